/*
 * Shows one day of blood glucose readings. resetBloodGlucoseDataUI loads the day on a thread pool,
 * drops unusable rows and sorts them, then posts to updateUI only if the day is still the one on
 * screen. updateUI fills the max, min and average cells, hands a curve of BloodGlucose points to
 * the chart, and rebuilds the half-hour groups in groupData and childData, which the expandable
 * list adapter reads. The arrows, the calendar popup and the start intent all set date, refresh
 * the right arrow and the date label, then reload. The share button merges the header and the
 * scrolled content into one image.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.BloodGlucoseExpandListAdapter;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.BloodGlucoseDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.BloodGlucoseView;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.NonScrollExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Blood glucose of one day: maximum, minimum and average, the day's curve and the readings grouped
 * by half hour (latest first). Values are stored in hundredths of mmol/L and shown in the unit the
 * user chose.
 */
public class BloodGlucoseHistoryActivity extends BaseActivity {
    public static final String TAG = "BloodGlucoseHistoryActivity";

    @BindView(R.id.tvMaxValue)
    TextView tvMaxValue;
    @BindView(R.id.tvMinValue)
    TextView tvMinValue;
    @BindView(R.id.tvAvgValue)
    TextView tvAvgValue;
    @BindView(R.id.rvBloodGlucose)
    NonScrollExpandableListView rvBloodGlucose;
    @BindView(R.id.tbAutoDetect)
    ToggleButton tbAutoDetect;
    @BindView(R.id.ivCalendar)
    ImageView ivCalendar;
    @BindView(R.id.ivDateRight)
    ImageView ivDateRight;
    @BindView(R.id.ivDateLeft)
    ImageView ivDateLeft;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvMaxValueUnit)
    TextView tvMaxValueUnit;
    @BindView(R.id.tvMinValueUnit)
    TextView tvMinValueUnit;
    @BindView(R.id.tvAvgValueUnit)
    TextView tvAvgValueUnit;
    @BindView(R.id.tvBGValue)
    TextView tvBGValue;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.clBloodGlucoseDetail)
    ConstraintLayout clBloodGlucoseDetail;
    @BindView(R.id.bgVIEW)
    BloodGlucoseView bgVIEW;
    @BindView(R.id.vLevel)
    ConstraintLayout vLevel;
    @BindView(R.id.clHeader)
    View headLayout;
    @BindView(R.id.nsvBloodGlucose)
    NestedScrollView nestedScrollView;
    @BindColor(R.color.app_color_helper_blood_glucose)
    int mHeadBackColor;
    @BindString(R.string.ai_blood_glucose)
    String strBloodGlucose;
    @BindString(R.string.command_nodata)
    String stringNoData;

    private Context mContext = this;
    String date;
    String yesterday;
    /**
     * Passed to both the adapter and the chart.
     */
    boolean mModelIs24 = true;
    /**
     * Chooses the unit for every label and for showValue.
     */
    boolean isMmolL = true;
    /**
     * Controls whether the level legend is visible and is passed to the adapter and the chart.
     */
    boolean isBloodGlucoseRisk = false;
    CalendarPopView calendarPopView;
    /**
     * groupData and childData are parallel: entry i of childData holds the readings of group i.
     * The adapter is built on these same list objects, so updateUI clears and refills them rather
     * than replacing them.
     */
    private final List<BloodGlucoseDataItem> groupData = new ArrayList<>();
    private final List<List<BloodGlucoseBean>> childData = new ArrayList<>();
    private BloodGlucoseExpandListAdapter mAdapter;
    /**
     * Time of the last accepted share press, used for a 2 s debounce.
     */
    private long mPressedTime = 0;

    /**
     * One reading on the day's curve: value in mmol/L, time in minutes of the day, the risk level
     * (1 low, 2 medium, 3 high) and the minutes the reading stands for.
     */
    public static class BloodGlucose implements Comparable<BloodGlucose> {
        public float value;
        public int time;
        public int level;
        public int interval = 5;

        public BloodGlucose(float value, int time) {
            this.value = value;
            this.time = time;
            // The level comes from the value here; updateUI may overwrite it with a stored risk
            // level.
            this.level = getLevel(value);
        }

        /**
         * Risk level of a value in mmol/L: below 6.1 low, below 7.0 medium, else high.
         */
        public static int getLevel(float mmol) {
            if (mmol < 6.1f) {
                return 1;
            } else if (mmol < 7.0f) {
                return 2;
            }
            return 3;
        }

        @Override
        public int compareTo(@NonNull BloodGlucose o) {
            // Orders points by minute of day only, so two readings at the same minute compare
            // equal whatever their values.
            return Integer.compare(time, o.time);
        }

        @Override
        public String toString() {
            return "BloodGlucose{value=" + value + ", time=" + time + ", level=" + level + ", interval=" + interval + "}";
        }
    }

    /**
     * 1 mmol/L = 18 mg/dL, kept to one decimal: 5.6 gives 100.8.
     */
    public static float mmolL2mgdL(float mmol) {
        // Multiplying by 10 before rounding keeps one decimal place: 6.15 × 18 × 10 = 1107, which
        // gives 110.7.
        return Math.round(mmol * 18f * 10f) / 10f;
    }

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blood_glucose_history, null);
    }

    @Override
    public void initData() {
        initHeadView(strBloodGlucose);
        mHeadLayout.setBackgroundColor(mHeadBackColor);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        // Follows the system 12/24-hour setting.
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        isMmolL = AppSPUtil.isBloodGlucoseUnit_mmol_L();
        isBloodGlucoseRisk = HBandApplication.isDeviceHaveBGRiskAssessment(null);
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getToday();
        }
        yesterday = DateUtil.getYesterday();
        // The right arrow and date label are set before any data arrives, so they are correct even
        // while the load is running.
        updateRightArrow();
        tvDate.setText(date);
        String unit = isMmolL ? "mmol/L" : "mg/dL";
        tvMaxValueUnit.setText(unit);
        tvMinValueUnit.setText(unit);
        tvAvgValueUnit.setText(unit);
        tvBGValue.setText(String.format("(%s)", unit));
        vLevel.setVisibility(isBloodGlucoseRisk ? View.VISIBLE : View.GONE);

        // The adapter is created once; later loads only refill its lists and notify it.
        mAdapter = new BloodGlucoseExpandListAdapter(groupData, childData, mModelIs24, mContext, isBloodGlucoseRisk);
        // A null indicator removes the list's built-in expand arrow.
        rvBloodGlucose.setGroupIndicator(null);
        rvBloodGlucose.setAdapter(mAdapter);

        // The stored switch state is applied before the listener is attached, so restoring it does
        // not send a command. Later changes reach the device only while it is connected.
        tbAutoDetect.setChecked(SpUtil.getBoolean(mContext, "is_open_blood_glucose_auto_test", false));
        tbAutoDetect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (HBandApplication.isConnected()) {
                BloodGlucoseHandler.getInstance().changeBloodGlucoseAutoDetectSwitch(isChecked);
            }
        });
        // An empty selection from the popup is ignored.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (TextUtils.isEmpty(currentDate)) {
                return;
            }
            date = currentDate;
            updateRightArrow();
            tvDate.setText(date);
            resetBloodGlucoseDataUI(date);
        }, CalendarPopView.DataType.BLOOD_GLUCOSE);
        resetBloodGlucoseDataUI(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours the status bar to match the header each time the screen returns.
        BaseUtil.setWindowStatusColor(this, mHeadBackColor);
    }

    private void updateRightArrow() {
        boolean isToday = date.equals(DateUtil.getToday());
        ivDateRight.setEnabled(!isToday);
        ivDateRight.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
    }

    private String showValue(float mmol) {
        // Locale.ENGLISH keeps a '.' decimal point in every locale. A stored 5.63 shows "5.6" in
        // mmol/L, or "101.3" in mg/dL, because 5.63 × 18 = 101.34.
        return isMmolL ? String.format(Locale.ENGLISH, "%.1f", mmol) : String.valueOf(mmolL2mgdL(mmol));
    }

    private void resetBloodGlucoseDataUI(final String day) {
        HBThreadPools.getInstance().execute(() -> {
            List<BloodGlucoseBean> dbList = SqlHelperUtil.getInstance().getBloodGlucoseDailyListData(day);
            final List<BloodGlucoseBean> list = new ArrayList<>();
            if (dbList != null) {
                for (BloodGlucoseBean bean : dbList) {
                    // Rows without a time or with a value of 0 or below are dropped. updateUI
                    // reads getTime() without a null check, and a zero would pull the minimum
                    // down.
                    if (bean.getTime() != null && bean.getBloodGlucose() > 0) {
                        list.add(bean);
                    }
                }
            }
            // Sorted by the bean's own natural ordering.
            Collections.sort(list);
            runOnUiThread(() -> {
                // A result for a day the user has already left, or one arriving while the activity
                // is finishing, is discarded.
                if (!isFinishing() && day.equals(date)) {
                    updateUI(list);
                }
            });
        });
    }

    private void updateUI(List<BloodGlucoseBean> list) {
        Logger.t(TAG).i("updateUI date=" + date + ",size=" + list.size());
        // Both lists are emptied first, so a day with no data does not keep the previous day's
        // groups.
        groupData.clear();
        childData.clear();
        if (list.isEmpty()) {
            tvMaxValue.setText("--");
            tvMinValue.setText("--");
            tvAvgValue.setText("--");
            tvNoData.setVisibility(View.VISIBLE);
            clBloodGlucoseDetail.setVisibility(View.GONE);
            bgVIEW.setVisibility(View.GONE);
            // The adapter is still notified on the empty path so the old groups disappear.
            mAdapter.notifyDataSetChanged();
            return;
        }
        tvNoData.setVisibility(View.GONE);
        clBloodGlucoseDetail.setVisibility(View.VISIBLE);
        bgVIEW.setVisibility(View.VISIBLE);

        // A max starting at 0 is safe because every kept value is positive; min starts at
        // Float.MAX_VALUE so the first reading replaces it.
        float max = 0;
        float min = Float.MAX_VALUE;
        float sum = 0;
        ArrayList<BloodGlucose> curve = new ArrayList<>();
        for (BloodGlucoseBean bean : list) {
            // Values are stored in hundredths: 563 becomes 5.63 mmol/L.
            float mmol = bean.getBloodGlucose() / 100f;
            max = Math.max(max, mmol);
            min = Math.min(min, mmol);
            sum += mmol;
            BloodGlucose bg = new BloodGlucose(mmol, bean.getTime().getHMValue());
            // For readings of type 5, the stored risk level replaces the one derived from the
            // value.
            if (bean.getBloodGlucoseType() == 5) {
                bg.level = bean.getRiskLevel();
            }
            curve.add(bg);
        }
        tvMaxValue.setText(showValue(max));
        tvMinValue.setText(showValue(min));
        // For example, readings of 5.0, 6.0 and 7.3 sum to 18.3, and 18.3 / 3 gives an average of
        // 6.1.
        tvAvgValue.setText(showValue(sum / list.size()));
        bgVIEW.setBloodGlucoseData(curve, isMmolL, true, mModelIs24, false, isBloodGlucoseRisk);

        // Half-hour groups, latest first; today keeps only the groups up to now.
        int nowHM = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
        boolean isToday = date.equals(DateUtil.getToday());
        // There are 48 slots, and slot s covers minutes s × 30 up to s × 30 + 30. Counting down
        // puts the latest group first.
        for (int slot = 47; slot >= 0; slot--) {
            // At 14:20 (860), slot 28 starts at 840 and is kept, while slot 29 starts at 870 and
            // is skipped.
            if (isToday && slot * 30 > nowHM) {
                continue;
            }
            List<BloodGlucoseBean> children = new ArrayList<>();
            float slotMax = 0;
            float slotMin = Float.MAX_VALUE;
            int riskLevel = 0;
            // Every slot scans the whole list; a reading at minute 845 belongs to slot 845 / 30 =
            // 28.
            for (BloodGlucoseBean bean : list) {
                if (bean.getTime().getHMValue() / 30 == slot) {
                    children.add(bean);
                    float mmol = bean.getBloodGlucose() / 100f;
                    slotMax = Math.max(slotMax, mmol);
                    slotMin = Math.min(slotMin, mmol);
                    // The group's risk is the highest risk of its readings, or 0 when it has none.
                    riskLevel = Math.max(riskLevel, bean.getRiskLevel());
                }
            }
            if (children.isEmpty()) {
                // An empty slot would otherwise keep Float.MAX_VALUE, so both its bounds are
                // reported as 0.
                slotMin = 0;
            }
            BloodGlucoseDataItem item = new BloodGlucoseDataItem(slot * 30, slot * 30 + 30, slotMax, slotMin);
            item.setRiskLevel(riskLevel);
            groupData.add(item);
            childData.add(children);
        }
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ivCalendar)
    public void onClickCalendar() {
        if (calendarPopView == null) {
            return;
        }
        // The popup is preselected from the date label, which every date change updates together
        // with date.
        calendarPopView.setSelectDate(tvDate.getText().toString());
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.ivDateLeft)
    public void onDateLeftClick() {
        date = DateUtil.getOffsetDate(date, -1);
        updateRightArrow();
        tvDate.setText(date);
        resetBloodGlucoseDataUI(date);
    }

    @OnClick(R.id.ivDateRight)
    public void onDateLeftRight() {
        // Repeats the arrow's disabled state as a guard.
        if (date.equals(DateUtil.getToday())) {
            return;
        }
        date = DateUtil.getOffsetDate(date, 1);
        updateRightArrow();
        tvDate.setText(date);
        resetBloodGlucoseDataUI(date);
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        long now = System.currentTimeMillis();
        // A press within 2000 ms of the last accepted one is ignored.
        if (now - mPressedTime > 2000) {
            mPressedTime = now;
            runOnUiThread(() -> {
                try {
                    // The header and the full scroll content are captured separately and stacked
                    // into one bitmap for sharing. Any exception is printed and the share is
                    // skipped.
                    Bitmap headBmp = BaseUtil.getViewBitmap(headLayout);
                    Bitmap scrollBmp = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                    new ShareUtil(BloodGlucoseHistoryActivity.this).shareAction(BaseUtil.combineBitmap(headBmp, scrollBmp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
