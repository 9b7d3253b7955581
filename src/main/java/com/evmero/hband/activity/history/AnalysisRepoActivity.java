/*
 * Shows one day's night report. The day is loaded from the database on a thread pool, and the
 * result is drawn on the UI thread only if it still belongs to the date on screen. Every way of
 * choosing a day (the start intent, the left and right arrows, the calendar popup) sets date and
 * calls showDay. showDay refreshes the arrows and title, then updateView fills the twelve value
 * cells, the two state labels and the breathing-pause counts. Today is the latest reachable day.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.Spo2hOriginUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;

import java.util.List;
import java.util.Map;

/**
 * The night report of one day: averages and highest values of SpO2, breathing rate, low-oxygen
 * time, heart rate, sleep activity and pulse-rate variation, and the breathing pauses (how many
 * ten-minute spans had one, and their minutes). Values beyond the normal range are shown in red.
 */
public class AnalysisRepoActivity extends BaseActivity {
    private static final String TAG = AnalysisRepoActivity.class.getSimpleName();

    @BindView(R.id.analysis_date_right)
    ImageView mDayRightImg;
    @BindView(R.id.analysis_date_left)
    ImageView mDayLeftImg;
    @BindView(R.id.analysis_date)
    TextView mDateTv;
    @BindView(R.id.breathbreak_time)
    TextView mBreathBreakTime;
    @BindView(R.id.breathbreak_time_count)
    TextView mBreathBreakTimeCount;
    @BindView(R.id.analysis_ave_spo2h)
    TextView mAveSpo2h;
    @BindView(R.id.analysis_ave_beath)
    TextView mAveBeath;
    @BindView(R.id.analysis_ave_lowspo2h)
    TextView mAveLpo2h;
    @BindView(R.id.analysis_ave_heart)
    TextView mAveHeart;
    @BindView(R.id.analysis_ave_sleep)
    TextView mAvelpSleep;
    @BindView(R.id.analysis_ave_ratev)
    TextView mAvelpRatev;
    @BindView(R.id.analysis_repo_item_beath)
    TextView mItemBeath;
    @BindView(R.id.analysis_repo_item_sleep)
    TextView mItemSleep;
    @BindView(R.id.analysis_high_spo2h)
    TextView mHighSpo2h;
    @BindView(R.id.analysis_high_beath)
    TextView mHighBeath;
    @BindView(R.id.analysis_high_lowspo2h)
    TextView mHighLpo2h;
    @BindView(R.id.analysis_high_heart)
    TextView mHighHeart;
    @BindView(R.id.analysis_high_sleep)
    TextView mHighlpSleep;
    @BindView(R.id.analysis_high_ratev)
    TextView mHighRatev;
    @BindString(R.string.analysis_repo_title)
    String mStrHeadTitle;
    @BindString(R.string.analysis_time_min)
    String timeMin;
    @BindString(R.string.alalysis_state_calm)
    String stateCalm;
    @BindString(R.string.alalysis_state_mulsport)
    String stateMulSport;
    @BindString(R.string.alalysis_state_mulmulsport)
    String stateMulMulSport;
    @BindColor(R.color.analysis_breath_arrowColor)
    int colorRed;
    @BindColor(R.color.white)
    int colorWhite;

    private Context mContext = this;
    /**
     * The day on screen. showDay's callback compares each finished load against it to drop results
     * for a day the user has already left.
     */
    String date;
    CalendarPopView calendarPopView;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_analysis_repo, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // A missing or empty "day" extra falls back to today.
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getToday();
        }
        // The popup's callback ignores an empty selection; otherwise it switches to the picked day
        // and reloads.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (!TextUtils.isEmpty(currentDate)) {
                date = currentDate;
                showDay();
            }
        }, CalendarPopView.DataType.ANALYSIS);
        showDay();
    }

    private void showDay() {
        // On today the right arrow is disabled and greyed, so the user cannot step past today.
        boolean isToday = date.equals(DateUtil.getToday());
        mDayRightImg.setEnabled(!isToday);
        mDayRightImg.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
        mDateTv.setText(date);
        // The day is copied into a final local before the load starts, so a later tap that changes
        // date cannot alter which day is queried.
        final String day = date;
        HBThreadPools.getInstance().execute(() -> {
            // Runs off the UI thread. The all-day SpO2 setting is read on every load, so a changed
            // setting applies to the next day shown.
            final List<SpohOriginalDailyBean> list = SqlHelperUtil.getInstance().getSpohOriginalDailyListData(day, AppSPUtil.isAllDaySPO2());
            runOnUiThread(() -> {
                // Several taps can start several loads; only the load whose day still matches date
                // is drawn, and nothing is drawn once the activity is finishing.
                if (!isFinishing() && day.equals(date)) {
                    updateView(list);
                }
            });
        });
    }

    private void updateView(List<SpohOriginalDailyBean> list) {
        // With no rows, every cell shows "--" in white and the method returns before any
        // per-metric arrays are built.
        if (list == null || list.isEmpty()) {
            for (TextView tv : new TextView[]{mAveSpo2h, mAveBeath, mAveLpo2h, mAveHeart, mAvelpSleep, mAvelpRatev,
                    mHighSpo2h, mHighBeath, mHighLpo2h, mHighHeart, mHighlpSleep, mHighRatev, mBreathBreakTime, mBreathBreakTimeCount}) {
                tv.setText("--");
                tv.setTextColor(colorWhite);
            }
            mItemBeath.setText("--");
            mItemSleep.setText("--");
            return;
        }
        // One helper instance serves all six metric arrays and the ten-minute pause series below.
        Spo2hOriginUtil util = new Spo2hOriginUtil(list);
        int[] heart = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_HEART);
        int[] sleep = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_SLEEP);
        int[] rateV = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_RATEV);
        int[] breath = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_BREATH);
        int[] lowspo2h = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_LOWSPO2H);
        int[] spo2h = util.getOnedayDataArr(AnalysisHistoryActivity.TYPE_SPO2H);

        // {max, min, average}: SpO2 is worst at its minimum, the others at their maximum.
        setValue(mAveSpo2h, spo2h[2], spo2h[2] < 95);
        setValue(mHighSpo2h, spo2h[1], spo2h[1] < 90);
        setValue(mAveBeath, breath[2], breath[2] > 26);
        setValue(mHighBeath, breath[0], breath[0] > 26);
        // Any low-oxygen time above 0 is shown in red.
        setValue(mAveLpo2h, lowspo2h[2], lowspo2h[2] > 0);
        setValue(mHighLpo2h, lowspo2h[0], lowspo2h[0] > 0);
        setValue(mAveHeart, heart[2], heart[2] > 40);
        setValue(mHighHeart, heart[0], heart[0] > 40);
        setValue(mAvelpSleep, sleep[2], sleep[2] > 50);
        setValue(mHighlpSleep, sleep[0], sleep[0] > 50);
        setValue(mAvelpRatev, rateV[2], rateV[2] >= 180);
        setValue(mHighRatev, rateV[0], rateV[0] >= 180);
        // Breathing state has two outcomes: an average of 26 or less gives stateCalm, so 24 is
        // calm and 28 gives stateMulSport.
        mItemBeath.setText(getStateStr(breath[2] <= 26 ? 0 : 1));
        // Sleep activity has three states split at 20 and 50; an average of 35 fails the first
        // test, passes the second and gives stateMulSport.
        mItemSleep.setText(getStateStr(sleep[2] <= 20 ? 0 : (sleep[2] <= 50 ? 1 : 2)));

        // Each map is one ten-minute span. A span counts when its "value" entry is present and
        // non-zero, and a null list counts as 0 spans.
        List<Map<String, Float>> breakList = util.getTenMinuteData(AnalysisHistoryActivity.TYPE_BEATH_BREAK);
        int spans = 0;
        if (breakList != null) {
            for (Map<String, Float> item : breakList) {
                Float value = item.get("value");
                if (value != null && value != 0) {
                    spans++;
                }
            }
        }
        Logger.t(TAG).i("updateView date=" + date + ",breath break spans=" + spans);
        mBreathBreakTimeCount.setText(String.valueOf(spans));
        // Pause time is spans times ten minutes, so 3 spans show 30 followed by the minute label.
        mBreathBreakTime.setText(spans * 10 + timeMin);
        mBreathBreakTime.setTextColor(spans > 0 ? colorRed : colorWhite);
        mBreathBreakTimeCount.setTextColor(spans > 0 ? colorRed : colorWhite);
    }

    private void setValue(TextView tv, int value, boolean isAbnormal) {
        // Zero or negative values show "--", except in the two low-oxygen cells, where 0 is shown
        // as a number. The colour is set separately, so an SpO2 average of 0 shows "--" in red
        // because 0 < 95.
        tv.setText(value <= 0 && tv != mAveLpo2h && tv != mHighLpo2h ? "--" : String.valueOf(value));
        tv.setTextColor(isAbnormal ? colorRed : colorWhite);
    }

    /**
     * 0 maps to calm, 1 to the middle state, and any other value to the highest state.
     */
    private String getStateStr(int state) {
        switch (state) {
            case 0:
                return stateCalm;
            case 1:
                return stateMulSport;
            default:
                return stateMulMulSport;
        }
    }

    @OnClick(R.id.analysis_date_left)
    public void onClickLeft() {
        // There is no lower bound, so the left arrow can step back any number of days.
        date = DateUtil.getOffsetDate(date, -1);
        showDay();
    }

    @OnClick(R.id.analysis_date_right)
    public void onClickRight() {
        // Repeats the arrow's disabled state as a guard.
        if (date.equals(DateUtil.getToday())) {
            return;
        }
        date = DateUtil.getOffsetDate(date, 1);
        showDay();
    }

    @OnClick(R.id.analy_top_clendar)
    public void clendar() {
        if (calendarPopView == null) {
            return;
        }
        // The popup is given the current date first so it opens on the day on screen; a tap while
        // it is already open only updates its selection.
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
