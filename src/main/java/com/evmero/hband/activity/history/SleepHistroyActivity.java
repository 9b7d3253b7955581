/*
 * Shows one night's sleep summary and lets the user step by day or pick a date. initData takes the
 * date from the "day" extra, falling back to yesterday, and builds the calendar popup, whose
 * choice also leads to showDay. showDay updates the header at once, loads the night's segments on
 * a pool thread and passes them to updateView on the UI thread, but only if the date has not
 * changed meanwhile. updateView sorts the segments, sums their durations and wake counts, keeps
 * the highest quality and joins their curves for the chart.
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
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.SleepCustomView;

import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Sleep of one night (bands without precision sleep): the sleep curve of the night's segments,
 * bed and wake time, total, deep and light sleep, wake count and quality. The home card passes
 * the night's date in "day".
 */
public class SleepHistroyActivity extends BaseActivity {
    private static final String TAG = SleepHistroyActivity.class.getSimpleName();

    @BindView(R.id.history_sleep_date)
    TextView mDateTv;
    @BindView(R.id.sleep_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_sleep_view)
    SleepCustomView mSleepView;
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
    /**
     * Picks 24-hour or 12-hour clock text for the bed-to-wake range.
     */
    boolean mModelIs24 = true;
    /**
     * Kept so onResume can repaint the status bar in the header's colour each time the screen
     * returns.
     */
    int headBackColor;
    CalendarPopView calendarPopView;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_sleep, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        headBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_two);
        mHeadLayout.setBackgroundColor(headBackColor);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            // Without a "day" extra the screen opens on yesterday, the night that ended this
            // morning.
            date = DateUtil.getYesterday();
        }
        // Empty selections from the popup are ignored and leave the date as it is.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (!TextUtils.isEmpty(currentDate)) {
                date = currentDate;
                showDay();
            }
        }, CalendarPopView.DataType.SLEEP);
        showDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, headBackColor);
    }

    private void showDay() {
        // On today the right arrow is greyed and disabled, since no later day can be shown.
        boolean isToday = date.equals(DateUtil.getToday());
        mDayRightImg.setEnabled(!isToday);
        mDayRightImg.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
        mDateTv.setText(date);
        // Captures the date that was asked for, so the result can be matched to it when it
        // returns.
        final String day = date;
        HBThreadPools.getInstance().execute(() -> {
            final List<SleepBean> list = SqlHelperUtil.getInstance().getSleepListData(day);
            runOnUiThread(() -> {
                // Rapid taps can start several loads. Only the one for the current date is
                // applied, and none is applied once the activity is finishing.
                if (!isFinishing() && day.equals(date)) {
                    updateView(list);
                }
            });
        });
    }

    private void updateView(List<SleepBean> list) {
        // With no segments, the curve is cleared, the no-data text is shown and every field gets
        // "--".
        if (list == null || list.isEmpty()) {
            mSleepView.setSleepCurve("");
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
        // Relies on SleepBean's own ordering. The first and last entries after sorting supply the
        // bed and wake times below.
        Collections.sort(list);
        int all = 0;
        int deep = 0;
        int low = 0;
        int wakeCount = 0;
        int quality = 0;
        // Segments are joined with a '2' before each and one after the last, as on the home card.
        StringBuilder curve = new StringBuilder();
        for (SleepBean bean : list) {
            // Two segments A and B build the curve "2A2B2".
            curve.append('2').append(bean.getSleepLine());
            all += bean.getAllSleepTime();
            deep += bean.getDeepSleepTime();
            low += bean.getLowSleepTime();
            wakeCount += bean.getWakeCount();
            // Quality takes the best segment's value, while durations and wake counts are totals
            // over all segments.
            quality = Math.max(quality, bean.getSleepQulity());
        }
        curve.append('2');
        mSleepView.setSleepCurve(curve.toString());
        SleepBean first = list.get(0);
        SleepBean last = list.get(list.size() - 1);
        // The range runs from the first segment's fall-asleep time to the last segment's wake-up
        // time.
        mSleepTimeTv.setText(mModelIs24
                ? first.getSleepDown().getClock() + "-" + last.getSleepUp().getClock()
                : first.getSleepDown().getClock12() + "-" + last.getSleepUp().getClock12());
        mAllSleepTv.setText(toHourMinute(all));
        mDeepSleepTv.setText(toHourMinute(deep));
        mLowSleepTv.setText(toHourMinute(low));
        mWakeCountTv.setText(String.valueOf(wakeCount));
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
        // Stepping back has no lower limit.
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
