/*
 * Drives the SpO2 card on the home screen. The card shows a day's SpO2 range chart with its
 * average, or a breathing chart with its average. When the stored function value is 224 it shows
 * only the last measured reading as text. The constructor styles both charts and calls
 * initSpoh2Value to pick the layout; updateView then loads the day's records from SqlHelperUtil on
 * an HBThreadPools thread, and every view change on that path is posted back through
 * runOnUiThread. A stored boolean flag chooses between updateBreathlvView and updateSpo2hView, and
 * Spo2hOriginUtil condenses the raw records into chart slots and a one-day summary array. onClick
 * opens SPDetectActivity or AnalysisHistoryActivity for mHomeDate, the date from the last update
 * call.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.connected.detect.SPDetectActivity;
import com.evmero.hband.activity.history.AnalysisHistoryActivity;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DisplayUtils;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;
import com.evmero.hband.util.Spo2hOriginUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.Spo2hLineHistoryView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class Spo2hViewHolder extends BaseViewHolder {
    public static final String TAG = Spo2hViewHolder.class.getSimpleName();

    @BindView(R.id.fragment_home_spo2h)
    View rootView;
    @BindView(R.id.fragment_home_lay_spo2h)
    LinearLayout mSpo2hLasterlayout;
    @BindView(R.id.fragment_home_lastlay_spo2h)
    LinearLayout mSpo2hLayoutLaseter;
    @BindView(R.id.fragment_home_spo2hcustomview)
    Spo2hLineHistoryView mChartViewSpo2h;
    @BindView(R.id.fragment_home_lasterspo2h)
    TextView mAverSpo2hTv;
    @BindView(R.id.fgm_headimg_spo2h)
    ImageView mImgSp02h;
    @BindView(R.id.fragment_home_lasterspo2h_time)
    TextView mAverSpo2hTvTime;
    @BindView(R.id.fragment_home_lasterspo2h_spo2h)
    TextView mAverSpo2hTvspo2h;

    //呼吸率
    @BindView(R.id.fragment_home_lay_breathlv)
    LinearLayout mBreathlvLayout;
    @BindView(R.id.fgm_headimg_breathlv)
    ImageView mBreathlvHeadImg;
    @BindView(R.id.fragment_home_lasterbreathlv)
    TextView mBreathlvHeadTitle;

    @BindView(R.id.fragment_home_lastlaybreathlv)
    LinearLayout mBreathlvRightLayout;
    @BindView(R.id.fragment_home_lasterbreathlv_time)
    TextView mBreathlvRightLayoutTime;
    @BindView(R.id.tvSPOV)
    TextView tvSPOV;

    @BindView(R.id.fragment_home_laster_breathlv)
    TextView mBreathlvRightLayoutValue;
    @BindView(R.id.fragment_home_breathlvview)
    LineChart mBreathlvChartView;

    @BindColor(R.color.app_color_helper_sp)
    int noDataColor;
    @BindString(R.string.command_nodata)
    String stringNoData;
    @BindString(R.string.nodata)
    String noDataStr;

    int spo2hDotColor;

    public Spo2hViewHolder(View view) {
        // The bound views and resources must already be set when super(view) returns, because the
        // following lines use them. Field initializers also run at this point, so lineIndex
        // already holds {70, 94, 100} before initProperty receives it.
        super(view);


        // The breathing chart gets its no-data text and the breathing color before any data
        // arrives.
        mBreathlvChartView.setNoDataText(noDataStr);
        mBreathlvChartView.setNoDataTextColor(SkinResourcesUtils.getColor(R.color.ananly_backgroud_beath));

        mChartViewSpo2h.setEnabled(true);

        // lowColor and lowColor_50 are declared further down but filled here, before initProperty
        // receives them along with lineIndex and the no-data string.
        lowColor = SkinResourcesUtils.getColor(R.color.app_color_helper_sp);
        lowColor_50 = SkinResourcesUtils.getColor(R.color.app_color_helper_sp_50);
        mChartViewSpo2h.initProperty(lineIndex, noDataStr, true, lowColor, lowColor_50);
        // An all-zero TimeBean with null data leaves the chart empty until updateSpo2h supplies
        // slots.
        mChartViewSpo2h.updateVlaue(new TimeBean(0, 0), null);
        initSpoh2Value();
    }

    /**
     * Switches the card between the text-only reading and the chart layout. The stored function
     * value is read on every call, so calling this again after that value changes re-applies the
     * matching layout.
     */
    public void initSpoh2Value() {
        // function value 224: only the last measured value is shown
        if (SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0) == 224){
            mBreathlvChartView.setVisibility(View.GONE);
            mChartViewSpo2h.setVisibility(View.GONE);
            tvSPOV.setVisibility(View.VISIBLE);
            // A missing key yields noDataStr. An empty value or the placeholder "--" is also
            // mapped to noDataStr, which leaves two display states: a real reading or the no-data
            // string.
            String value = SpUtil.getString(mHomeContext, "_KEY_LAST_SPO_VALUE", noDataStr);
            if (TextUtils.isEmpty(value) || value.equals("--")) {
                value = noDataStr;
            }
            // A real reading gets the larger text size and the no-data string gets the smaller
            // one.
            if(!value.equals(noDataStr)){
                tvSPOV.setTextSize(DisplayUtils.sp2px(HBandApplication.mContext, 20));
                tvSPOV.setTextSize(18);
            }
            else{
                tvSPOV.setTextSize(DisplayUtils.sp2px(HBandApplication.mContext, 14));
                tvSPOV.setTextSize(14);
            }
            Logger.t(TAG).e("获取最后一次血氧数据 --》 " + value);
            tvSPOV.setText(value);
            mSpo2hLayoutLaseter.setVisibility(View.GONE);
            // In this mode updateView returns early and never attaches the chart listeners, so the
            // root view is the only tap target and leads to SPDetectActivity.
            rootView.setOnClickListener(this);
        }else{
            // The chart mode sets no click listener here; updateView attaches listeners to the
            // chart and layout views instead.
            mBreathlvChartView.setVisibility(View.VISIBLE);
            tvSPOV.setVisibility(View.GONE);
            mChartViewSpo2h.setVisibility(View.VISIBLE);
            mSpo2hLayoutLaseter.setVisibility(View.VISIBLE);
        }
    }

    int lowColor;
    int lowColor_50;

    /**
     * Acts only when the breathing flag is off. It then reloads the SpO2 colors from the skin
     * resources and registers mAverSpo2hTv's text color with the fragment through dynamicAddView.
     */
    @Override
    void changeTheme() {
        if (!SpUtil.getBoolean(mHomeContext, "fuction_spo2h_breathbreak_zero", false)) {
            spo2hDotColor = SkinResourcesUtils.getColor(R.color.analysis_dot_spo2h_2);
            lowColor = SkinResourcesUtils.getColor(R.color.app_color_helper_sp);
            mHomeFragment.dynamicAddView(mAverSpo2hTv, "textColor", R.color.app_color_helper_sp);
        }
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped when DoubleClickCheckUtil reports a fast double click, so two quick
        // taps do not open two activities.
        if (DoubleClickCheckUtil.isFastDoubleClick()) return;
        // Any exception from building or starting the intent is printed and swallowed, and the
        // home screen stays as it was.
        try {
            // This is the same mode check as initSpoh2Value, so the tap target matches the layout
            // that was chosen.
            if (SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0) == 224){
                Intent intent = new Intent(mHomeActivity, SPDetectActivity.class);
                mHomeActivity.startActivity(intent);
            } else{
                Intent intent = new Intent(mHomeActivity, AnalysisHistoryActivity.class);
                // mHomeDate holds the date from the last update call, so the history screen opens
                // on the day the card shows.
                intent.putExtra("day", mHomeDate);
                mHomeActivity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateView(final boolean format24, final String date) {
        super.updateView(format24, date);
        // The text-only mode has no chart to refresh, so nothing beyond the base update runs.
        if (SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0) == 224){
            return;
        }
        // Listeners are attached on the UI thread on every update; setting the same listener again
        // simply replaces it.
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChartViewSpo2h.setOnClickListener(Spo2hViewHolder.this);
                mSpo2hLasterlayout.setOnClickListener(Spo2hViewHolder.this);
                mBreathlvLayout.setOnClickListener(Spo2hViewHolder.this);
                mBreathlvChartView.setOnClickListener(Spo2hViewHolder.this);
            }
        });

        // The database query runs off the UI thread. The breathing flag is read inside the task,
        // so it takes the value current when the task runs, not when updateView was called.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (SpUtil.getBoolean(mHomeContext, "fuction_spo2h_breathbreak_zero", false)) {
                    updateBreathlvView(format24, date);
                } else {
                    updateSpo2hView(format24, date);
                }
            }
        });

    }

    /**
     * Called from the pool thread, so the query runs there and only the view work is posted. It
     * hides the SpO2 block, shows the breathing block and charts getTenMinuteData(3) from
     * Spo2hOriginUtil.
     */
    public void updateBreathlvView(final boolean formate24, String date) {

        final List spohOriginalDailyBeanList = SqlHelperUtil.getInstance().getSpohOriginalDailyListData(date, AppSPUtil.isAllDaySPO2());
        // Set on the calling thread, while onClick reads it on the UI thread.
        mHomeDate = date;

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpo2hLasterlayout.setVisibility(View.GONE);
                mBreathlvLayout.setVisibility(View.VISIBLE);
                //breath  chartview
                Spo2hChartViewUtil spo2hChartViewUtil = new Spo2hChartViewUtil(mBreathlvChartView, null, formate24, 50, 0f, stringNoData, 3);
                noDataColor = SkinResourcesUtils.getColor(R.color.ananly_backgroud_beath);
                spo2hChartViewUtil.setChartLineColor(noDataColor, false);
                mBreathlvChartView.getAxisLeft().setDrawLabels(false);
                mBreathlvChartView.getXAxis().setTextColor(noDataColor);
                mBreathlvChartView.getXAxis().setDrawLabels(true);
                mBreathlvChartView.getPaint(Chart.PAINT_INFO).setTextSize(BaseUtil.spToPx(mHomeContext));
                mBreathlvChartView.setTouchEnabled(false);// disable touch
                mBreathlvChartView.setNoDataText(noDataStr);
                mBreathlvChartView.setNoDataTextColor(noDataColor);
                mBreathlvChartView.invalidate();
                // With no records, the breathing value block and the SpO2 average views are
                // hidden. An empty list is still passed, so the chart redraws as empty instead of
                // keeping the previous day's line.
                if (spohOriginalDailyBeanList == null || spohOriginalDailyBeanList.isEmpty()) {
                    mBreathlvRightLayout.setVisibility(View.GONE);
                    mAverSpo2hTvTime.setVisibility(View.INVISIBLE);
                    mAverSpo2hTv.setVisibility(View.INVISIBLE);
                    spo2hChartViewUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
                } else {
                    Spo2hOriginUtil spo2hOriginUtil = new Spo2hOriginUtil(spohOriginalDailyBeanList);

                    List<Map<String, Float>> tenMinuteData = spo2hOriginUtil.getTenMinuteData(3);
                    spo2hChartViewUtil.updateChartView(tenMinuteData);

                    // The value block is shown only when the condensed data has entries.
                    if (tenMinuteData == null || tenMinuteData.isEmpty()) {
                        mBreathlvRightLayout.setVisibility(View.GONE);
                    } else {
                        mBreathlvRightLayout.setVisibility(View.VISIBLE);
                        int[] onedayDataArr = spo2hOriginUtil.getOnedayDataArr(3);
                        // Index 2 of the one-day array is shown as the average, and 0 means there
                        // is no valid value. For example, 96 shows "96%" while 0 shows "--".
                        int aveValue = onedayDataArr[2];
                        if (aveValue == 0) {
                            mBreathlvRightLayoutValue.setText("--");
                        } else {
                            mBreathlvRightLayoutValue.setText(aveValue + "%");
                        }
                    }
                }
            }
        });

    }

    /**
     * Works like updateBreathlvView, but for SpO2. getMaxMinlist(5) condenses the records into
     * slots for the range chart, and getOnedayDataArr(5)[2] becomes the average text.
     */
    public void updateSpo2hView(final boolean formate24, String date) {

        mHomeDate = date;
        final List spohOriginalDailyBeanList = SqlHelperUtil.getInstance().getSpohOriginalDailyListData(date, AppSPUtil.isAllDaySPO2());
        mHomeActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBreathlvLayout.setVisibility(View.GONE);
                mSpo2hLasterlayout.setVisibility(View.VISIBLE);
                // With no records, the average block is hidden and its text cleared. The chart is
                // reset to the same empty state the constructor sets.
                if (spohOriginalDailyBeanList == null || spohOriginalDailyBeanList.isEmpty()) {
                    mSpo2hLayoutLaseter.setVisibility(View.GONE);
                    mAverSpo2hTv.setText("");
                    mAverSpo2hTvTime.setVisibility(View.INVISIBLE);
                    mAverSpo2hTv.setVisibility(View.INVISIBLE);
                    mChartViewSpo2h.updateVlaue(new TimeBean(0, 0), null);

                } else {
                    mSpo2hLayoutLaseter.setVisibility(View.VISIBLE);
                    Logger.t(TAG).e("===========>>>>>>>>>  data size = " + spohOriginalDailyBeanList.size());
                    Spo2hOriginUtil util = new Spo2hOriginUtil(spohOriginalDailyBeanList);
                    List<Map<String, Float>> create5minuteData = util.getMaxMinlist(5);
                    // The chart is drawn before the emptiness check, so updateSpo2h itself clears
                    // the chart when the list is empty.
                    updateSpo2h(create5minuteData);
                    if (create5minuteData == null || create5minuteData.isEmpty()) {
                        Logger.t(TAG).e("===========>>>>>>>>>  tenMinuteData isEmpty ");
                        mSpo2hLayoutLaseter.setVisibility(View.GONE);
                        mAverSpo2hTv.setText("");
                    } else {
                        int[] oneDayDataArr = util.getOnedayDataArr(5);
                        int aveSpo2hValue = oneDayDataArr[2];
                        mSpo2hLayoutLaseter.setVisibility(View.VISIBLE);
                        Logger.t(TAG).e("===========>>>>>>>>>  aveValue = " + aveSpo2hValue);
                        // An average of 0 counts as invalid. The text is set to "--" but both
                        // average views are hidden, and showDebug reports the value.
                        if (aveSpo2hValue == 0) {
                            mAverSpo2hTv.setText("--");
                            mAverSpo2hTvTime.setVisibility(View.INVISIBLE);
                            mAverSpo2hTv.setVisibility(View.INVISIBLE);
                            ToastUtils.showDebug("血氧数据统计无效 aveValue = " + 0);
                        } else {
                            // All three views are made visible again, because an earlier update
                            // with no data or a zero average may have hidden them.
                            mSpo2hLayoutLaseter.setVisibility(View.VISIBLE);
                            mAverSpo2hTvTime.setVisibility(View.VISIBLE);
                            mAverSpo2hTv.setVisibility(View.VISIBLE);
                            mAverSpo2hTv.setText(aveSpo2hValue + "%");
                        }
                    }
                }
            }
        });

    }

    /**
     * These reach the chart only through lineIndex, which is built once when the object is
     * constructed. Changing these fields afterwards does not change what initProperty received.
     */
    private int MIN_SPO2H = 70;
    private int MIDDLE_SPO2H = 94;
    private int MAX_SPO2H = 100;

    int[] lineIndex = {MIN_SPO2H, MIDDLE_SPO2H, MAX_SPO2H};

    /**
     * Builds the same 42-slot array as the non-all-day branch of updateSpo2h. Unlike that method,
     * it returns without touching the chart when the list is empty.
     */
    private void updateSpo2h1(List<Map<String, Float>> create5minuteData) {

        if (create5minuteData.isEmpty()) {
            return;
        } else {

            int number = 42;
            int[][] spo2hArr = new int[3][number];
            TimeBean timeBean = new TimeBean();
            timeBean.setHour(0);
            timeBean.setMinute(0);

            float api = 0;

            for (int i = 0; i < number; i++) {
                Map<String, Float> map = create5minuteData.get(i);
                float min = map.get("min");
                float max = map.get("max");
                float breahbreak = map.get("breahbreak");
                spo2hArr[0][i] = (int) min;
                spo2hArr[1][i] = (int) max;
                spo2hArr[2][i] = (int) breahbreak;
                api += min + max;
            }

            if (api != 0) {
                mChartViewSpo2h.updateVlaue(timeBean, spo2hArr);
            } else {
                mChartViewSpo2h.updateVlaue(timeBean, null);
            }

        }
    }

    /**
     * Draws the SpO2 chart: 48 slots in all-day mode, 42 otherwise.
     * @param create5minuteData
     */
    private void updateSpo2h(List<Map<String, Float>> create5minuteData) {

        // An empty list resets the chart to no data rather than leaving the previous day drawn.
        if (create5minuteData.isEmpty()) {
            mChartViewSpo2h.updateVlaue(new TimeBean(0, 0), null);
            return;
        } else {
            // The slot count comes from the all-day setting, so the list must hold at least 48 or
            // 42 maps. Every index below that count is read with get(i). Each map must hold "min",
            // "max" and "breahbreak", because the Float values are unboxed.
            if (AppSPUtil.isAllDaySPO2()) {
                int number = 48;
                // Row 0 holds each slot's minimum, row 1 its maximum and row 2 its breahbreak
                // value. The int cast truncates, so 95.8 becomes 95.
                int[][] spo2hArr = new int[3][number];
                // The chart's time axis starts at 00:00.
                TimeBean timeBean = new TimeBean();
                timeBean.setHour(0);
                timeBean.setMinute(0);

                float api = 0;

                for (int i = 0; i < number; i++) {
                    Map<String, Float> map = create5minuteData.get(i);
                    float min = map.get("min");
                    float max = map.get("max");
                    float breahbreak = map.get("breahbreak");
                    spo2hArr[0][i] = (int) min;
                    spo2hArr[1][i] = (int) max;
                    spo2hArr[2][i] = (int) breahbreak;
                    // api sums only min and max. If every slot has a zero minimum and maximum, the
                    // chart gets null and shows no data, even when some breahbreak value is
                    // nonzero.
                    api += min + max;
                }

                if (api != 0) {
                    mChartViewSpo2h.updateVlaue(timeBean, spo2hArr);
                } else {
                    mChartViewSpo2h.updateVlaue(timeBean, null);
                }
            } else {

                // Fills the array the same way as the all-day branch but stops after 42 slots, so
                // entries past index 41 are not drawn.
                int number = 42;
                int[][] spo2hArr = new int[3][number];
                TimeBean timeBean = new TimeBean();
                timeBean.setHour(0);
                timeBean.setMinute(0);

                float api = 0;

                for (int i = 0; i < number; i++) {
                    Map<String, Float> map = create5minuteData.get(i);
                    float min = map.get("min");
                    float max = map.get("max");
                    float breahbreak = map.get("breahbreak");
                    spo2hArr[0][i] = (int) min;
                    spo2hArr[1][i] = (int) max;
                    spo2hArr[2][i] = (int) breahbreak;
                    api += min + max;
                }

                if (api != 0) {
                    mChartViewSpo2h.updateVlaue(timeBean, spo2hArr);
                } else {
                    mChartViewSpo2h.updateVlaue(timeBean, null);
                }
            }

        }
    }

}
