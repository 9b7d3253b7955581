/*
 * Shows one day of precision sleep and lets the user step by day or pick a date. initData takes
 * the date from the "day" extra, falling back to today, and builds the calendar popup, whose
 * choice also leads to showDay. showDay updates the header at once, reads the day's sleep records
 * on a pool thread and applies them on the UI thread, but only if the date is still the one asked
 * for. updateView merges the records by sleep time, sums durations and times got up, keeps the
 * best quality, and joins the sleep lines into one, filling the minutes between records.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SleepCombineUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.PrecisionSleepView;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Precision sleep of one day: the merged sleep line of the day's segments (awake gaps between
 * segments filled with '4' per minute, as on the home card), bed and wake time, total, deep and
 * light sleep, times got up and quality. The home card passes the day in "day".
 */
public class SleepV1HistroyActivity extends BaseActivity {
    private static final String TAG = SleepV1HistroyActivity.class.getSimpleName();

    @BindView(R.id.history_sleep_date)
    TextView mDateTv;
    @BindView(R.id.sleep_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_sleep_view)
    PrecisionSleepView mSleepView;
    @BindView(R.id.history_sleep_time)
    TextView mSleepTimeTv;
    @BindView(R.id.history_sleep_all)
    TextView mAllSleepTv;
    @BindView(R.id.history_sleep_deep)
    TextView mDeepSleepTv;
    @BindView(R.id.history_sleep_low)
    TextView mLowSleepTv;
    @BindView(R.id.history_sleep_wakecount)
    TextView mWakeCountTv;
    @BindView(R.id.history_sleep_quality)
    TextView mQualityTv;
    @BindView(R.id.history_sleep_nodata)
    TextView mNoDataTv;
    @BindString(R.string.head_title_history_sleep)
    String mStrHeadTitle;

    private Context mContext = this;
    /**
     * The date on show. It is compared by string equality with DateUtil's dates, so it has to keep
     * their format.
     */
    String date;
    boolean mModelIs24 = true;
    /**
     * Kept so onResume can repaint the status bar in the header's colour each time the screen
     * returns.
     */
    int headBackColor;
    CalendarPopView calendarPopView;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_sleep_v1, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        headBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_two);
        mHeadLayout.setBackgroundColor(headBackColor);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            // Without a "day" extra the screen opens on today, unlike the other sleep screen,
            // which falls back to yesterday.
            date = DateUtil.getToday();
        }
        // Empty selections from the popup are ignored and leave the date as it is.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (!TextUtils.isEmpty(currentDate)) {
                date = currentDate;
                showDay();
            }
        }, CalendarPopView.DataType.SLEEP_V1);
        showDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, headBackColor);
    }

    private void showDay() {
        boolean isToday = date.equals(DateUtil.getToday());
        // On today the right arrow is greyed and disabled, since no later day can be shown.
        mDayRightImg.setEnabled(!isToday);
        mDayRightImg.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
        mDateTv.setText(date);
        // Captures the date that was asked for, so the result can be matched to it when it
        // returns.
        final String day = date;
        HBThreadPools.getInstance().execute(() -> {
            final List<SleepInfoBean> list = SqlHelperUtil.getInstance().getSleepInfoListData(day);
            runOnUiThread(() -> {
                // Rapid taps can start several loads. Only the one for the current date is
                // applied, and none is applied once the activity is finishing.
                if (!isFinishing() && day.equals(date)) {
                    updateView(list);
                }
            });
        });
    }

    private void updateView(List<SleepInfoBean> oldList) {
        // Null or empty input skips the merge and goes straight to the no-data branch. Otherwise
        // the merged list replaces the raw one for everything below.
        List<SleepInfoBean> list = oldList == null || oldList.isEmpty() ? oldList : SleepCombineUtil.getMergeSleepListBySleepTime(oldList);
        // Set before both branches, so the view is in its non-home mode even when no data is
        // shown.
        mSleepView.setHomeView(false);
        if (list == null || list.isEmpty()) {
            mSleepView.setSleepLine("");
            mNoDataTv.setVisibility(View.VISIBLE);
            mSleepTimeTv.setText("--");
            mAllSleepTv.setText("--");
            mDeepSleepTv.setText("--");
            mLowSleepTv.setText("--");
            mWakeCountTv.setText("--");
            mQualityTv.setText("--");
            return;
        }
        mNoDataTv.setVisibility(View.GONE);
        int all = 0;
        int deep = 0;
        int low = 0;
        int getUp = 0;
        int quality = 0;
        StringBuilder line = new StringBuilder();
        // Stays empty until the first record is added, so no gap is put before the first record.
        String lastWake = "";
        for (SleepInfoBean item : list) {
            // Sleep and wake times are read in the same form, so the gap can be measured in
            // minutes between them.
            String sleep = item.getSleepTime().getDateAndClockForSleepSecond();
            if (!TextUtils.isEmpty(lastWake)) {
                // For example, a wake at 03:10 and the next sleep at 03:25 give 15, so fifteen '4'
                // characters stand for the awake minutes. A gap of zero or less adds nothing.
                int gap = DateUtil.getDiffDaybetweenMinute(lastWake, sleep);
                for (int i = 0; i < gap; i++) {
                    line.append('4');
                }
            }
            line.append(item.getSleepLine());
            // This record's wake time becomes the start of the next gap.
            lastWake = item.getWakeTime().getDateAndClockForSleepSecond();
            all += item.getSleepDuration();
            deep += item.getDeepDuration();
            low += item.getLightDuration();
            getUp += item.getGetUpTimes();
            // Quality takes the best record's value, while durations and times got up are totals.
            quality = Math.max(quality, item.getSleepQuality());
        }
        mSleepView.setSleepLine(line.toString());
        // There is no sort here. First and last follow the merge's order and supply the bed and
        // wake times.
        SleepInfoBean first = list.get(0);
        SleepInfoBean last = list.get(list.size() - 1);
        mSleepTimeTv.setText(mModelIs24
                ? first.getSleepTime().getClock() + "-" + last.getWakeTime().getClock()
                : first.getSleepTime().getClock12() + "-" + last.getWakeTime().getClock12());
        mAllSleepTv.setText(toHourMinute(all));
        mDeepSleepTv.setText(toHourMinute(deep));
        mLowSleepTv.setText(toHourMinute(low));
        // The wake-count field shows the total times got up for this kind of record.
        mWakeCountTv.setText(String.valueOf(getUp));
        mQualityTv.setText(String.valueOf(quality));
        Logger.t(TAG).i("updateView date=" + date + ",segments=" + list.size() + ",all=" + all);
    }

    /**
     * Minutes as "7h30m".
     */
    static String toHourMinute(int minutes) {
        // 450 minutes give "7h30m" and 0 gives "0h0m". Minutes are not zero-padded.
        return minutes / 60 + "h" + minutes % 60 + "m";
    }

    @OnClick(R.id.sleep_top_left)
    public void onClickLeft() {
        date = DateUtil.getOffsetDate(date, -1);
        showDay();
    }

    @OnClick(R.id.sleep_top_right)
    public void onClickRight() {
        // Guards the forward step even if the disabled arrow still reports a click, so the date
        // never moves past today.
        if (date.equals(DateUtil.getToday())) {
            return;
        }
        date = DateUtil.getOffsetDate(date, 1);
        showDay();
    }

    @OnClick(R.id.sleep_top_clendar)
    public void onClickClendar() {
        // The popup is given the current date before it shows, and it is not shown again if
        // already open.
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
