/*
 * Shows one day of steps and lets the user step by day or pick a date. initData sets up the
 * adapter over mItems, takes the date from the "day" extra or today, and builds the calendar
 * popup. showDay loads the day's totals and half-hour records together on a pool thread and
 * applies them on the UI thread, but only if the date is unchanged. updateView spreads the
 * half-hour records into 48 slots for the bar chart, lists the slots with steps from latest to
 * earliest and fills in the totals. The no-data text appears only when neither source has steps.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.SportBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Steps of one day: the day's steps, distance and calories, the half-hour step bars (as on the
 * home card) and the half hours that had steps, latest first. The home card passes the day in
 * "day".
 */
public class SportHistroyActivity extends BaseActivity {
    private static final String TAG = SportHistroyActivity.class.getSimpleName();

    @BindView(R.id.history_sport_date)
    TextView mDateTv;
    @BindView(R.id.sport_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_sport_barview)
    SportBarView mSportBarView;
    @BindView(R.id.history_sport_step)
    TextView mStepTv;
    @BindView(R.id.history_sport_dis)
    TextView mDisTv;
    @BindView(R.id.history_sport_kcal)
    TextView mKcalTv;
    @BindView(R.id.history_sport_list)
    ListView mListView;
    @BindView(R.id.history_sport_nodata)
    TextView mNoDataTv;
    @BindString(R.string.head_title_history_sport)
    String mStrHeadTitle;

    private Context mContext = this;
    String date;
    boolean mModelIs24 = true;
    int headBackColor;
    CalendarPopView calendarPopView;
    /**
     * Backs mAdapter. updateView refills this same list and then notifies the adapter.
     */
    final List<String> mItems = new ArrayList<>();
    ArrayAdapter<String> mAdapter;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_sport, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        headBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_one);
        mHeadLayout.setBackgroundColor(headBackColor);
        // Bars for empty slots are painted in the header colour.
        mSportBarView.setNullPaintColor(headBackColor);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems);
        mListView.setAdapter(mAdapter);
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getToday();
        }
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (!TextUtils.isEmpty(currentDate)) {
                date = currentDate;
                showDay();
            }
        }, CalendarPopView.DataType.SPORT);
        showDay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, headBackColor);
    }

    private void showDay() {
        boolean isToday = date.equals(DateUtil.getToday());
        mDayRightImg.setEnabled(!isToday);
        mDayRightImg.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
        mDateTv.setText(date);
        // Captures the date that was asked for. Both queries use it, so totals and half hours
        // always belong to the same day.
        final String day = date;
        HBThreadPools.getInstance().execute(() -> {
            final SportBean sportBean = SqlHelperUtil.getInstance().getSportData(day);
            final List<HalfHourRate> halfHours = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
            runOnUiThread(() -> {
                // Rapid taps can start several loads. Only the one for the current date is
                // applied, and none is applied once the activity is finishing.
                if (!isFinishing() && day.equals(date)) {
                    updateView(sportBean, halfHours);
                }
            });
        });
    }

    private void updateView(SportBean sportBean, List<HalfHourRate> halfHours) {
        // Slot k covers minutes 30k to 30k + 29 of the day, so 48 slots span 24 hours.
        int[] steps = new int[48];
        boolean hasSteps = false;
        if (halfHours != null) {
            for (HalfHourRate item : halfHours) {
                TimeBean time = item.getTime();
                // getHMValue is treated as minutes of the day, so 13:45 is 825, which falls in
                // slot 825 / 30 = 27. Values of 1440 or more and records without steps are
                // skipped, and a later record for the same slot overwrites an earlier one.
                if (time != null && time.getHMValue() / 30 < 48 && item.getStepValue() > 0) {
                    steps[time.getHMValue() / 30] = item.getStepValue();
                    hasSteps = true;
                }
            }
        }
        // Passes null rather than an array of zeros when no slot has steps.
        mSportBarView.setSportData(hasSteps ? steps : null, mModelIs24);
        mItems.clear();
        // Counting down from slot 47 lists the latest half hour first.
        for (int slot = 47; slot >= 0; slot--) {
            if (steps[slot] > 0) {
                // Each row is labelled with its slot's start, so slot 27 gives 810 minutes, shown
                // as 13:30.
                TimeBean start = new TimeBean(slot * 30);
                mItems.add((mModelIs24 ? start.getClock() : start.getClock12()) + "    " + steps[slot]);
            }
        }
        mAdapter.notifyDataSetChanged();

        // Totals need a positive step count. The half-hour list can still show when this is false.
        boolean hasDay = sportBean != null && sportBean.getStepCount() > 0;
        // The no-data text appears only when both the day total and every half hour are empty.
        mNoDataTv.setVisibility(hasDay || hasSteps ? View.GONE : View.VISIBLE);
        if (hasDay) {
            mStepTv.setText(String.valueOf(sportBean.getStepCount()));
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale.
            // Distance shows two decimals and calories one.
            mDisTv.setText(String.format(Locale.ENGLISH, "%.2f", sportBean.getDisValue()));
            mKcalTv.setText(String.format(Locale.ENGLISH, "%.1f", sportBean.getCalValue()));
        } else {
            mStepTv.setText("--");
            mDisTv.setText("--");
            mKcalTv.setText("--");
        }
        Logger.t(TAG).i("updateView date=" + date + ",hasDay=" + hasDay + ",halfHours=" + mItems.size());
    }

    @OnClick(R.id.sport_top_left)
    public void onClickLeft() {
        // Stepping back has no lower limit.
        date = DateUtil.getOffsetDate(date, -1);
        showDay();
    }

    @OnClick(R.id.sport_top_right)
    public void onClickRight() {
        // Guards the forward step even if the disabled arrow still reports a click, so the date
        // never moves past today.
        if (date.equals(DateUtil.getToday())) {
            return;
        }
        date = DateUtil.getOffsetDate(date, 1);
        showDay();
    }

    @OnClick(R.id.sport_top_clendar)
    public void onClickClendar() {
        // The popup is given the current date before it shows, and it is not shown again if
        // already open.
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
