/*
 * Fills the home screen's ECG panel for one date and opens the ECG history screen when the panel
 * is tapped. updateView reads three kinds of stored ECG records for the date on a pool thread. It
 * turns each record into an EcgItemsBean through the overloaded getEcgItem methods and passes the
 * merged list to the UI thread. There updateEcgUi either shows the no-data state or sorts the
 * list. updateEcgData then shows the first item's start time, heart rate, QT and HRV, with arrows
 * for out-of-range values.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.ECGExpandHistoryActivity;
import com.evmero.hband.httputil.EcgItemsBean;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.FttResultData;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcgViewHolder extends BaseViewHolder {
    private static final String TAG = "EcgViewHolder";

    @BindView(R.id.fgm_headimg_ecg)
    ImageView mImgECG;
    @BindView(R.id.fragment_home_lay_ecg)
    LinearLayout mECGLayout;
    @BindView(R.id.fragment_home_lastlay_ecg)
    LinearLayout mECGDataLayout;
    @BindView(R.id.fragment_home_lasterecg_time)
    TextView mEcgLasterTimeTv;
    @BindView(R.id.fragment_home_lasterecg_value)
    TextView mEcgTextTimeTv;
    @BindView(R.id.ecg_heart_tv)
    TextView mEcgHeartTv;
    @BindView(R.id.ecg_heart_updown)
    TextView mEcgHeartUpdownTv;
    @BindView(R.id.ecg_qt_tv)
    TextView mEcgQtTv;
    @BindView(R.id.ecg_qt_updown)
    TextView mEcgQtUpdownTv;
    @BindView(R.id.ecg_hrv_tv)
    TextView mEcgHrvTv;
    @BindView(R.id.ecg_hrv_updown)
    TextView mEcgHrvUpdownTv;
    @BindView(R.id.ecg_nodata)
    TextView mEcgNodata;

    public EcgViewHolder(View view) {
        super(view);
    }

    @Override
    void changeTheme() {
        // The paint takes its text size in pixels, so the value is converted for the current
        // context before it is applied.
        mEcgNodata.getPaint().setTextSize(BaseUtil.spToPx(mHomeContext));

    }

    @Override
    public void onClick(View view) {//点击跳转ECG历史记录界面
        // Rapid repeated taps are ignored, so a quick double tap opens the history screen only
        // once.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        try {
            Intent intent = new Intent(mHomeActivity, ECGExpandHistoryActivity.class);
            // The history screen receives the date currently shown, under the key "day".
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            // If the activity fails to start, the error is only printed and the panel stays as it
            // is.
            e.printStackTrace();
        }
    }


    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void updateView(final boolean modelIs24, final String date) {//更新首页ECG面板
        Logger.t(TAG).e("更新ECG 数据面板");
        // The database reads below run on HBThreadPools, and the views are touched only inside
        // runOnUiThread.
        super.updateView(modelIs24, date);
        //此方法为了全面更新ECG的值，需要涉及：ECG模块：整点测量+ 单次测量 +E800的ptt测量

        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {//在线程池中读取数据
                //整点测量数据加载 + 单次测量数据
                List<EcgResultSql> list = SqlHelperUtil.getInstance().getEcgResultSqls(date);
                // All three queries use the same date string, and any of them may return null or
                // an empty list, which the loops below skip.
                List<EcgDiagnosisSql> diagnosisSqlList = SqlHelperUtil.getInstance().getEcgDiagnosisSql(date);
                List<PttDataBean> pttDataBeans = SqlHelperUtil.getInstance().getPttDataBeans(date);

                // Items are appended as result records, then diagnosis records, then PTT records.
                // This order has no effect on the display because updateEcgUi sorts the list
                // before use.
                final List<EcgItemsBean> itemsBeanList = new ArrayList<EcgItemsBean>();
                if (list != null && !list.isEmpty()) {//整点数据条目不为空
                    for (EcgResultSql result : list) {
                        itemsBeanList.add(getEcgItem(result));
                    }
                }

                if (diagnosisSqlList != null && !diagnosisSqlList.isEmpty()){
                    for (EcgDiagnosisSql diagnosis : diagnosisSqlList) {

                        itemsBeanList.add(getEcgItem(diagnosis));
                    }
                }

                if (pttDataBeans != null && !pttDataBeans.isEmpty()) {
                    for (PttDataBean pttData : pttDataBeans) {

                        itemsBeanList.add(getEcgItem(pttData));
                    }
                }

                // Attaching the listener and updating the views both happen on the UI thread,
                // because Android views may only be changed from that thread.
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mECGLayout.setOnClickListener(EcgViewHolder.this);
                        updateEcgUi(itemsBeanList, modelIs24);
                    }
                });
            }
        });
    }

    //展现首页ECG数据
    private void updateEcgUi(List<EcgItemsBean> list, boolean modelIs24) {
        if (list != null && !list.isEmpty()) {
            // Sorting uses EcgItemsBean's natural order, and updateEcgData then displays the item
            // at index 0.
            Collections.sort(list);
        } else {//无数据
            // With no items, only the time text is reset and the data block is swapped for the
            // no-data text. The value fields keep whatever they showed before.
            mEcgTextTimeTv.setText("--");
            mEcgNodata.setVisibility(View.VISIBLE);
            mECGDataLayout.setVisibility(View.GONE);
            return;
        }

        mECGDataLayout.setVisibility(View.VISIBLE);
        mEcgNodata.setVisibility(View.GONE);

        updateEcgData(list, modelIs24);


    }

    private void updateEcgData(List<EcgItemsBean> list, boolean modelIs24) {
        //列表已排序，取第一条
        EcgItemsBean item = list.get(0);
        String clockTime;
        int heart = item.getHeartValue();
        int qt = item.getQtValue();
        int hrv = item.getHrvValue();
        TimeBean startTime = item.getStartTime();
        // The time format here follows the modelIs24 argument. The range string that getEcgItem
        // builds follows the system's 24-hour setting instead.
        clockTime = modelIs24 ? startTime.getClockAndSecond() : startTime.getClock12();
        mEcgTextTimeTv.setText(clockTime);

        mEcgHeartTv.setText(heart + "");
        // Heart rate arrows work as follows: below 60 shows down, above 100 shows up, and 60 to
        // 100 shows none. For example, 55 gives "55" with "↓", and 120 gives "120" with "↑".
        if (heart < 60) {//上下箭头
            mEcgHeartUpdownTv.setText("↓");
        } else if (heart > 100) {
            mEcgHeartUpdownTv.setText("↑");
        } else {
            mEcgHeartUpdownTv.setText("");
        }
        // This check runs after the arrows, so it overrides them. A stored 0 first gets "↓" (since
        // 0 < 60) and is then shown as "--" with no arrow.
        if (heart == -1 || heart == 0) {
            mEcgHeartTv.setText("--");
            mEcgHeartUpdownTv.setText("");
        }

        mEcgQtTv.setText(qt + "");
        // QT arrows use 300 and 450 as their bounds. As with heart rate, -1 or 0 means no value,
        // and the check below replaces the number with "--".
        if (qt < 300) {
            mEcgQtUpdownTv.setText("↓");
        } else if (qt > 450) {
            mEcgQtUpdownTv.setText("↑");
        } else {
            mEcgQtUpdownTv.setText("");
        }
        if (qt == -1 || qt == 0) {
            mEcgQtTv.setText("--");
            mEcgQtUpdownTv.setText("");
        }

        mEcgHrvTv.setText(hrv + "");
        // HRV arrows mean below 0 and above 230. Only the two arrow branches make the arrow view
        // visible; the in-range branch just empties its text.
        if (hrv < 0) {
            mEcgHrvUpdownTv.setVisibility(View.VISIBLE);
            mEcgHrvUpdownTv.setText("↓");
        } else if (hrv > 230) {
            mEcgHrvUpdownTv.setVisibility(View.VISIBLE);
            mEcgHrvUpdownTv.setText("↑");
        } else {
            mEcgHrvUpdownTv.setText("");
        }
        // -1 and 255 mark a missing HRV. Because -1 also matched hrv < 0 above, this later check
        // clears that arrow again.
        if (hrv == -1 ||
                hrv == 255) {
            mEcgHrvTv.setText("--");
            mEcgHrvUpdownTv.setText("");
        }
    }

    /**
     * 从ptt获得ecginfo
     */
    private EcgItemsBean getEcgItem(PttDataBean dataBean) {

        // Builds a display item from a PTT record. The averages come straight from the record, the
        // result codes are flattened by getResult8, and the mode is always 0.
        String numStr = dataBean.getPdbFlag();
        TimeBean startBean = dataBean.getTestTime();
        TimeBean stopBean = dataBean.getStopTime();
        String clockTime = startBean.getClockAndSecond() + "-" + stopBean.getClockAndSecond();
        // The range string uses the system's 24-hour setting read from the application context,
        // not the modelIs24 flag.
        if (!DateFormat.is24HourFormat(HBandApplication.instance)) {//12小时制
            clockTime = startBean.get12HourClockAndSecond() + "-" + stopBean.get12HourClockAndSecond();

        }
        int heart = dataBean.getAveHeart();
        int qt = dataBean.getAveQt();
        int hrv = dataBean.getAveHrv();
        int[] ecg8s = getResult8(dataBean);
        int hz = dataBean.getFrequenry();
        int ecgModel = 0;

        EcgItemsBean itemsBean = new EcgItemsBean(numStr, clockTime, heart, qt,
                hrv, ecg8s, hz, ecgModel);
        // The start TimeBean is stored separately because updateEcgData formats it again using the
        // caller's 12/24-hour choice.
        itemsBean.setStartTime(startBean);
        return itemsBean;
    }

    /**
     * Joins the result8 arrays of all FttResultData entries in list order, skipping null or empty
     * arrays. For example, [1, 2] and [3] give [1, 2, 3]. It returns null, not an empty array,
     * when nothing is collected.
     */
    private int[] getResult8(PttDataBean dataBean) {
        List<FttResultData> resultData = dataBean.getFttResultData();
        if (resultData != null && !resultData.isEmpty()) {
            List<Integer> result8 = new ArrayList<>();
            for (int i = 0; i < resultData.size(); i++) {
                FttResultData fttResultData = resultData.get(i);
                int[] ecg8 = fttResultData.getResult8();
                if (ecg8 != null && ecg8.length > 0) {
                    for (int j = 0; j < ecg8.length; j++) {
                        result8.add(ecg8[j]);
                    }
                }
            }
            if (result8.size() > 0) {
                int[] ecgResult = new int[result8.size()];
                for (int i = 0; i < result8.size(); i++) {
                    ecgResult[i] = result8.get(i);
                }
                return ecgResult;
            }
        }
        return null;
    }

    /**
     * 由数据库中的EcgResultSql生成首页ECG条目
     */
    private EcgItemsBean getEcgItem(EcgResultSql resultSql) {
        // Builds a display item from a stored ECG result. Unlike PTT items, the frequency, mode
        // and result codes all come from the record itself.
        String numStr = resultSql.getEDBFlag();

        TimeBean startBean = resultSql.getTimeBean();
        TimeBean stopBean = resultSql.getEndTimeBean();
        String clockTime = startBean.getClockAndSecond() + "-" + stopBean.getClockAndSecond();
        if (!DateFormat.is24HourFormat(HBandApplication.instance)) {
            clockTime = startBean.get12HourClockAndSecond()
                    + "-" + stopBean.get12HourClockAndSecond();
        }
        int heart = 0;
        int qt = 0;
        int hrv = 0;
        // A zero average heart rate is read as "no average". Each value then falls back to the
        // last entry of its detection array and stays 0 if that array is null or empty; for
        // example, hearts [70, 72, 75] give 75. Otherwise all three averages are used together,
        // even if the QT or HRV average is zero.
        if (resultSql.getAveHeart() == 0) {//无平均值时取最后一次检测值
            int[] heartArray = resultSql.getEcgDetectHearts();
            int[] qtArray = resultSql.getEcgDetectQtcs();
            int[] hrvArray = resultSql.getEcgDetectHrvs();
            if (heartArray != null && heartArray.length >= 1) {
                heart = heartArray[heartArray.length - 1];
            }
            if (qtArray != null && qtArray.length >= 1) {
                qt = qtArray[qtArray.length - 1];
            }
            if (hrvArray != null && hrvArray.length >= 1) {
                hrv = hrvArray[hrvArray.length - 1];
            }
        } else {
            heart = resultSql.getAveHeart();
            qt = resultSql.getAveQT();
            hrv = resultSql.getAveHrv();
        }


        int hz = resultSql.getFrequency();
        int ecgModel = resultSql.getEcgmodel();

        EcgItemsBean itemsBean = new EcgItemsBean(numStr, clockTime, heart, qt,
                hrv, resultSql.getResult8(), hz, ecgModel);
        itemsBean.setStartTime(startBean);
        return itemsBean;

    }

    /**
     * Applies the same conversion as the EcgResultSql overload, including the fallback to the last
     * detection value. The panel treats both sources alike only while the two methods keep
     * identical logic.
     */
    private EcgItemsBean getEcgItem(EcgDiagnosisSql diagnosisSql) {


        String numStr = diagnosisSql.getEDBFlag();
        TimeBean startBean = diagnosisSql.getTimeBean();
        TimeBean stopBean = diagnosisSql.getEndTimeBean();
        String clockTime = startBean.getClockAndSecond() + "-" + stopBean.getClockAndSecond();
        if (!DateFormat.is24HourFormat(HBandApplication.instance)) {
            clockTime = startBean.get12HourClockAndSecond()
                    + "-" + stopBean.get12HourClockAndSecond();
        }
        int heart = 0;
        int qt = 0;
        int hrv = 0;
        if (diagnosisSql.getAveHeart() == 0) {
            int[] heartArray = diagnosisSql.getEcgDetectHearts();
            int[] qtArray = diagnosisSql.getEcgDetectQtcs();
            int[] hrvArray = diagnosisSql.getEcgDetectHrvs();
            if (heartArray != null && heartArray.length >= 1) {
                heart = heartArray[heartArray.length - 1];
            }
            if (qtArray != null && qtArray.length >= 1) {
                qt = qtArray[qtArray.length - 1];
            }
            if (hrvArray != null && hrvArray.length >= 1) {
                hrv = hrvArray[hrvArray.length - 1];
            }
        } else {
            heart = diagnosisSql.getAveHeart();
            qt = diagnosisSql.getAveQT();
            hrv = diagnosisSql.getAveHrv();
        }

        int hz = diagnosisSql.getFrequency();
        int ecgModel = diagnosisSql.getEcgmodel();

        EcgItemsBean itemsBean = new EcgItemsBean(numStr, clockTime, heart, qt,
                hrv, diagnosisSql.getResult8(), hz, ecgModel);
        itemsBean.setStartTime(startBean);
        return itemsBean;
    }

}
