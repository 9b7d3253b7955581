/*
 * Drives the home-screen blood glucose panel. updateView hands the date to
 * resetBloodGlucoseDataUI, which reads that day's records from the database on a pool thread and
 * drops duplicates. Back on the UI thread it stores them in bloodGlucoseBeanList and draws them.
 * initBloodGlucoseLineView fills the latest-reading row from the last record, either as a value or
 * as a risk level, and feeds the chart from getBloodGlucoseBeanList. isBloodGlucoseRisk is written
 * by the constructor and by each background load, and a tap passes its current value to the
 * history screen along with the home date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.luck.picture.lib.thread.PictureThreadUtils;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity;
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity.BloodGlucose;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.BloodGlucoseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodGlucoseViewHolder extends BaseViewHolder {
    public static final String TAG = "BloodGlucoseViewHolder";

    @BindView(R.id.llBloodGlucose)
    LinearLayout mLayout;
    @BindView(R.id.bgVVV)
    BloodGlucoseView bgVVV;
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    @BindView(R.id.llBloodGlucoseLastValue)
    LinearLayout llBloodGlucoseLastValue;//有数据时显示
    @BindView(R.id.tvLastBGTime)
    TextView tvLastBGTime;//血糖测量时间
    @BindView(R.id.tvLastBG)
    TextView tvLastBG;//血糖值
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;
    /**
     * Whether the device supports risk assessment. The constructor fills it from a null record and
     * each load refreshes it from the day's first record, so a tap before a load finishes sends
     * the older value.
     */
    boolean isBloodGlucoseRisk = false;
    /**
     * Pixel text size of tvLastBG, captured the first time risk text is shown. Zero means it was
     * never captured, and the value path then leaves the size alone.
     */
    private float mLastBGDefaultTextSizePx = 0f;

    public BloodGlucoseViewHolder(View rootView) {
        super(rootView);

        // The home flag is set through the chart view's companion rather than on bgVVV itself, and
        // onFragmentResume sets it again.
        BloodGlucoseView.Companion.setHome(true);
        isBloodGlucoseRisk = HBandApplication.isDeviceHaveBGRiskAssessment(null);
        Logger.t(TAG).e("BloodGlucoseViewHolder====>血糖风险等级是否支持 = " + isBloodGlucoseRisk);
    }

    @Override
    public void onFragmentResume() {
        BloodGlucoseView.Companion.setHome(true);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    void changeTheme() {
    }

    @Override
    public void onClick(View v) {
        // A second tap within the double-click window opens nothing.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        try {
            Intent intent = new Intent(mHomeActivity, BloodGlucoseHistoryActivity.class);
            intent.putExtra("day", mHomeDate);
            intent.putExtra("isBloodGlucoseRisk", isBloodGlucoseRisk);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    List<BloodGlucoseBean> bloodGlucoseBeanList = new ArrayList<>();
    /**
     * Type of the last record in the drawn list; it is set and read only in
     * initBloodGlucoseLineView.
     */
    private int bloodGlucoseType = 0;

    @Override
    public void updateView(boolean modelIs24, String date) {
        super.updateView(modelIs24, date);
        // The load runs asynchronously, so this returns before the panel changes; the click
        // listener is attached on the UI thread independently of the load.
        resetBloodGlucoseDataUI(modelIs24, date);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayout.setOnClickListener(BloodGlucoseViewHolder.this);
            }
        });
    }

    /**
     * 重置血糖数据UI时间轴图
     */
    private void resetBloodGlucoseDataUI(boolean modelIs24, String date) {
        // The database read runs on the pool thread; views are touched only inside the UI-thread
        // block further down.
        HBThreadPools.getInstance().execute(() -> {
            List<BloodGlucoseBean> listData = SqlHelperUtil.getInstance().getBloodGlucoseDailyListData(date);
            List<BloodGlucoseBean> beans = new ArrayList<>();
            // With no rows, the risk flag is rechecked with a null record and an empty list is
            // drawn, which shows the no-data text.
            if (listData == null || listData.isEmpty()) {
                beans.clear();
                //判断设备是否支持血糖风险等级
                isBloodGlucoseRisk = HBandApplication.isDeviceHaveBGRiskAssessment(null);
            } else {
                beans.clear();
                //判断设备是否支持血糖风险等级
                isBloodGlucoseRisk = HBandApplication.isDeviceHaveBGRiskAssessment(listData.get(0));
                Logger.t(TAG).e("BloodGlucoseViewHolder-data[0]====>血糖风险等级是否支持 = " + isBloodGlucoseRisk);
                // contains relies on BloodGlucoseBean equality, so a record equal to an earlier
                // one is skipped while first-seen order is kept; the check is quadratic in the row
                // count.
                for (BloodGlucoseBean bean : listData) {
                    if (!beans.contains(bean)) {
                        beans.add(bean);
                    }
                }
                Logger.t(TAG).e("加载血糖数据：时间：" + date + ", 数据库 size = " + beans.size());
            }


            // This passes the list that becomes the shared field, not a copy. getBloodGlucoseBeanList
            // later reads the same field.
            PictureThreadUtils.runOnUiThread(() -> {
                bloodGlucoseBeanList = beans;
                initBloodGlucoseLineView(modelIs24, beans);
            });
        });

    }

    /**
     * 初始化血糖时间轴图
     */
    private void initBloodGlucoseLineView(boolean modelIs24, List<BloodGlucoseBean> bloodOxygenBeans) {
        if (bloodOxygenBeans == null) {
            bloodOxygenBeans = new ArrayList<>();
        }

        // An empty list shows only tvNoData; any data hides it and shows the chart and the
        // latest-value row.
        tvNoData.setVisibility(bloodOxygenBeans.isEmpty() ? View.VISIBLE : View.GONE);
        bgVVV.setVisibility(bloodOxygenBeans.isEmpty() ? View.GONE : View.VISIBLE);
        llBloodGlucoseLastValue.setVisibility(bloodOxygenBeans.isEmpty() ? View.GONE : View.VISIBLE);
        if (bloodOxygenBeans.isEmpty()) {
            tvLastBGTime.setText("");
            tvLastBG.setText("");
        } else {
            // The last element is treated as the latest reading; the list keeps the query's order,
            // so this depends on how the database returns rows.
            BloodGlucoseBean bloodGlucoseBean = bloodOxygenBeans.get(bloodOxygenBeans.size() - 1);

            boolean isHaveBloodGlucoseRisk = false;
            bloodGlucoseType = bloodGlucoseBean.bloodGlucoseType;
            // Types 5, 6 and 7 switch the row to risk-level text and tell the chart to draw risk;
            // every other type, 0 included, shows the numeric value.
            if (bloodGlucoseType == 5 || bloodGlucoseType == 6 || bloodGlucoseType == 7) {
                isHaveBloodGlucoseRisk = true;
            }

            if (bloodGlucoseType == 0 || !isHaveBloodGlucoseRisk) {//血糖数值展示
                showLastBGValueInfo(bloodGlucoseBean, modelIs24);
            } else {//健康风险等级展示
                showLastBGRiskLevelInfo(bloodGlucoseBean, modelIs24);
            }

            // The chart is fed from the field rather than the parameter; resetBloodGlucoseDataUI
            // assigns the field to the same list just before this call, so both hold the same
            // records.
            bgVVV.setBloodGlucoseData(getBloodGlucoseBeanList(), AppSPUtil.isBloodGlucoseUnit_mmol_L(), false, modelIs24, true, isHaveBloodGlucoseRisk);
        }
    }

    /**
     * 显示最近一次血糖值信息
     */
    private void showLastBGValueInfo(BloodGlucoseBean bloodGlucoseBean, boolean modelIs24) {
        if (modelIs24) {
            tvLastBGTime.setText(mStrLaster + bloodGlucoseBean.getTime().getClock());
        } else {
            tvLastBGTime.setText(mStrLaster + bloodGlucoseBean.getTime().getClock12());
        }
        //血糖单位
        boolean isUnitmmol_L = AppSPUtil.isBloodGlucoseUnit_mmol_L();
        // Stored values are hundredths: a stored 560 becomes 5.6 and is shown as "5.6mmol/L", or
        // is converted to mg/dL when the saved unit setting is not mmol/L.
        float bloodGlucose = bloodGlucoseBean.getBloodGlucose() / 100f;
        if (isUnitmmol_L) {//mmol/L
            tvLastBG.setText(bloodGlucose + "mmol/L");
        } else {//mg/dL
            tvLastBG.setText(BloodGlucoseHistoryActivity.mmolL2mgdL(bloodGlucose) + "mg/dL");
        }
        // Restores the size saved by the risk path, so going from risk text back to a value undoes
        // the 16 sp set there.
        if (mLastBGDefaultTextSizePx > 0f) {
            tvLastBG.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLastBGDefaultTextSizePx);
        }
    }

    /**
     * 展示最近一次血糖健康风险等级
     */
    private void showLastBGRiskLevelInfo(BloodGlucoseBean bloodGlucoseBean, boolean modelIs24) {
        if (modelIs24) {
            tvLastBGTime.setText(mStrLaster + bloodGlucoseBean.getTime().getClock());
        } else {
            tvLastBGTime.setText(mStrLaster + bloodGlucoseBean.getTime().getClock12());
        }

        // Level 2 maps to medium and 3 to high; any other level, including 0 or 1, shows the
        // low-risk text.
        switch (bloodGlucoseBean.riskLevel) {
            case 2:
                tvLastBG.setText(R.string.ai_ecg_diagnosis_medium_risk);
                break;
            case 3:
                tvLastBG.setText(R.string.ai_ecg_diagnosis_high_risk);
                break;
            default:
                tvLastBG.setText(R.string.ai_dido_risk_low_risk);
                break;
        }
        // setTextSize takes sp here. showLastBGValueInfo puts back the size the view had before.
        if (mLastBGDefaultTextSizePx == 0f) {
            mLastBGDefaultTextSizePx = tvLastBG.getTextSize();
        }
        tvLastBG.setTextSize(16);
    }

    /**
     * Builds chart points from bloodGlucoseBeanList. Records with no time are skipped, each value
     * is divided by 100, and the risk level is carried only for type 5.
     */
    private ArrayList<BloodGlucose> getBloodGlucoseBeanList() {
        ArrayList<BloodGlucose> bloodGlucoseList = new ArrayList<>();
        BloodGlucoseBean timedBean = null;
        for (int i = 0; i < bloodGlucoseBeanList.size(); i++) {
            BloodGlucoseBean bGBean = bloodGlucoseBeanList.get(i);
            if (bGBean.getTime() != null) {
                timedBean = bGBean;
                BloodGlucose bg = new BloodGlucose(bGBean.bloodGlucose / 100f, bGBean.getTime().getHMValue());
                if (bGBean.getBloodGlucoseType() == 5) {
                    bg.level = bGBean.riskLevel;
                }
                bloodGlucoseList.add(bg);
            }

        }

        // A lone point cannot draw a line, so a copy half a unit higher is added at the same time:
        // a single 5.6 reading gives points 5.6 and 6.1 at that minute.
        if (bloodGlucoseList.size() == 1) {//只有一个值，展示成一条直线
            BloodGlucoseBean bGBean = timedBean;
            BloodGlucose bg = new BloodGlucose(bGBean.bloodGlucose / 100f + 0.5f, bGBean.getTime().getHMValue());
            if (bGBean.getBloodGlucoseType() == 5) {
                bg.level = bGBean.riskLevel;
            }
            bloodGlucoseList.add(bg);
        }

        // Order comes from BloodGlucose's own compareTo.
        Collections.sort(bloodGlucoseList);//排序

        return bloodGlucoseList;

    }

    /**
     * Sets every slot to -1; a null or empty array is left untouched.
     */
    private void initData(float[] dataList) {
        if (dataList == null || dataList.length == 0) {
            return;
        }
        Arrays.fill(dataList, -1);
    }

    /**
     * Turns minutes since midnight into a clock label, following the home 24-hour setting: 545
     * gives "09:05" in 24-hour mode.
     */
    private String min2hm(int totalM) {
        if (mHomeModelIs24) {
            int h = totalM / 60;
            int m = totalM % 60;
            return String.format("%02d:%02d", h, m);
        } else {
            return getColck12(totalM);
        }
    }

    /**
     * Hours 0 to 11 are AM and the rest PM; hour 0 becomes 12 and hours above 12 wrap. So 0 gives
     * "12:00AM", 750 gives "12:30PM" and 810 gives "01:30PM".
     */
    public String getColck12(int totalM) {

        int h = totalM / 60;
        int m = totalM % 60;
        String native12 = "";
        if (h < 12) {
            native12 = "AM";
        } else {
            native12 = "PM";
        }
        if (h == 0) {
            h = 12;
        }
        if (h > 12) {
            h = h % 12;
        }
        String time = getTwoStr(h) + ":" + getTwoStr(m) + native12;
        // An input of 1440 reaches here as "00:00PM", because hour 24 wraps to 0, and is rewritten
        // as "12:00AM".
        if (time.equalsIgnoreCase("00:00PM")) {
            time = "12:00AM";
        }

        return time;

    }

    /**
     * Left-pads to two digits: 5 gives "05". Numbers of two or more characters, such as 12 or -5,
     * come back unchanged.
     */
    public static String getTwoStr(int n) {
        String str = n + "";
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Does the same conversion as getBloodGlucoseBeanList but into maps keyed "value" and "time".
     * Every record must have a time, and a single record is doubled with its value raised by 0.5.
     */
    private List<Map<String, Float>> bloodGlucoseBeanList2DataMap(List<BloodGlucoseBean> bloodGlucoseBeanList) {
        List<Map<String, Float>> result = new ArrayList<>();

        for (int i = 0; i < bloodGlucoseBeanList.size(); i++) {
            Map<String, Float> map = new HashMap<>();
            BloodGlucoseBean bGBean = bloodGlucoseBeanList.get(i);
            float bloodGlucose = bGBean.bloodGlucose / 100f;
            map.put("value", bloodGlucose);
            float time = (float) (bGBean.getTime().getHMValue());
            map.put("time", time);
            result.add(map);
        }

        if (result.size() == 1) {
            BloodGlucoseBean bGBean = bloodGlucoseBeanList.get(0);

            Map<String, Float> map2 = new HashMap<>();
            float bloodGlucose2 = bGBean.bloodGlucose / 100f;
            map2.put("value", bloodGlucose2 + 0.5f);
            float time2 = (float) (bGBean.getTime().getHMValue());
            map2.put("time", time2);
            result.add(map2);
        }
        return result;
    }
}
