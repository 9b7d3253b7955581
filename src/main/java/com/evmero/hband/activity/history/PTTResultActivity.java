/*
 * Shows one stored PTT measurement, picked by the "flag" intent extra, as three trend charts with
 * max, min and average labels, a selectable ECG trace and a list of detected result types, and
 * lets the user share a picture of the page. initData sets the header and unit labels, then
 * updateECGView loads the PttDataBean through ActiveAndroid and hands it to updateTv,
 * updateFttEcgView, updatePttView and updateDisease in turn. When no record matches, every section
 * gets "--" placeholders and empty charts instead. The view and string fields are assigned by
 * PTTResultActivity_ViewBinding, and its header-button listener drives onClick and the share path.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.EcgGloassAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.modle.FttEcgFilterPointData;
import com.evmero.hband.modle.FttResultData;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RoutineValueData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.PttEcgView;
import com.evmero.hband.view.PttView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PTTResultActivity extends BaseActivity {
    private static final String TAG = "PTTResultActivity";

    private Context mContext = this;
    /**
     * Time in milliseconds of the last accepted share press; starting at 0 means the first press
     * always passes the two-second check in onClick.
     */
    private long mPressedTime = 0;

    @BindView(R.id.pttView_heart)
    PttView mPttViewHeart;
    @BindView(R.id.pttView_hrv)
    PttView mPttViewHrv;
    @BindView(R.id.pttView_qt)
    PttView mPttViewQT;
    @BindView(R.id.ftt_heart_max)
    TextView mTextHeartMax;
    @BindView(R.id.ftt_heart_min)
    TextView mTextHeartMin;
    @BindView(R.id.ftt_heart_aver)
    TextView mTextHeartAver;
    @BindView(R.id.ftt_hrv_max)
    TextView mTextHrvMax;
    @BindView(R.id.ftt_hrv_min)
    TextView mTextHrvMin;
    @BindView(R.id.ftt_hrv_aver)
    TextView mTextHrvAver;
    @BindView(R.id.ftt_qt_max)
    TextView mTextQtMax;
    @BindView(R.id.ftt_qt_min)
    TextView mTextQtMin;
    @BindView(R.id.ftt_qt_aver)
    TextView mTextQtAver;

    @BindView(R.id.pttecgview)
    PttEcgView pttEcgView;
    @BindView(R.id.ptt_result_list)
    RecyclerView diseaseListView;
    @BindView(R.id.ftt_stop_time)
    TextView mStopTimeTv;
    @BindView(R.id.ftt_start_time)
    TextView mStartTimeTv;
    @BindView(R.id.ptt_ecg_layout)
    LinearLayout mPttEcgLayout;
    @BindView(R.id.layout_no_disease)
    RelativeLayout mNoDiseaseRelayout;
    @BindView(R.id.layout_have_disease)
    RelativeLayout mHaveDiseaseRelayout;
    @BindView(R.id.spinner)
    Spinner mSpinner;

    @BindView(R.id.hrv_unit)
    TextView hrvUnitTv;
    @BindView(R.id.qt_unit)
    TextView qtUnitTv;
    @BindView(R.id.heart_unit)
    TextView heatUnitTv;
    @BindString(R.string.ai_msec)
    String mStrMsec;
    @BindString(R.string.ai_ecg_bpm)
    String mStrBpm;
    @BindString(R.string.ai_ecg_ptt_data_detail)
    String mStrHeadTitle;
    /**
     * Stays at 20 when no record is found, because only the found-record path overwrites it and
     * calls pttEcgView.setPower.
     */
    int power = 20;
    @BindView(R.id.ivDot1)
    ImageView ivDot1;
    @BindView(R.id.ivDot2)
    ImageView ivDot2;
    @BindView(R.id.ivDot3)
    ImageView ivDot3;
    @BindView(R.id.llPTTHead)
    LinearLayout headLayout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_pttresult, null);
    }

    /**
     * The first two dots and the third take different drawables, each tinted with the app theme
     * color.
     */
    private void tintIcons() {
        TintImgUtils.Companion.getInstance().tintAppThemeColor(ivDot1, R.drawable.ecg_ptt_detail_time_circle);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(ivDot2, R.drawable.ecg_ptt_detail_time_circle);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(ivDot3, R.drawable.ecg_ptt_detail_timedot);
    }

    @Override
    public void initData() {
        // The header and unit labels are set before the record is loaded, so they show even when
        // updateECGView returns early on an empty "flag" extra.
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        heatUnitTv.setText("(" + mStrBpm + ")");
        hrvUnitTv.setText("(" + mStrMsec + ")");
        qtUnitTv.setText("(" + mStrMsec + ")");
        updateECGView();

        tintIcons();
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        // The share icon is set again on every press, whether or not the press is accepted below.
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        long timeMillis = System.currentTimeMillis();
        // Ignore repeated share clicks within two seconds
        if (timeMillis - mPressedTime > 2000) {
            showShareView();
            // The stamp moves only on an accepted press, so ignored presses do not extend the
            // window: with presses at 0, 1500 and 2100 ms after a share, the 1500 ms press is
            // dropped and the 2100 ms press shares.
            mPressedTime = timeMillis;
        }
    }

    /**
     * Captures the header and the whole scroll content, joins them into one bitmap and shares it
     * on the UI thread; any failure is only printed.
     */
    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The header and the full scroll content are captured separately, and the
                    // header bitmap is passed first to combineBitmap.
                    Bitmap bgBitmap = BaseUtil.getViewBitmap(headLayout);
                    Bitmap bitmap = BaseUtil.getNetScrollViewBitMap(nestedScrollView);

                    bitmap = BaseUtil.combineBitmap(bgBitmap, bitmap);
                    new ShareUtil(PTTResultActivity.this).shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSpinnerData(final List<FttEcgFilterPointData> fttEcgFilterPoint) {
        // Spinner labels are the entries' time strings in list order, so position i labels entry
        // i.
        final String[] data = new String[fttEcgFilterPoint.size()];
        for (int i = 0; i < fttEcgFilterPoint.size(); i++) {
            data[i] = fttEcgFilterPoint.get(i).getTimeFormat();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_layout, data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry is found again by comparing labels, not by position, so when two
                // entries share a label the first of them is always drawn.
                String time = data[position];
                for (int i = 0; i < fttEcgFilterPoint.size(); i++) {
                    FttEcgFilterPointData data = fttEcgFilterPoint.get(i);
                    if (data.getTimeFormat().equals(time)) {
                        pttEcgView.setOriginSign(data.getValue());
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateECGView() {
        // With a null or empty extra the method returns before any view is touched, leaving the
        // layout's own defaults instead of the "--" placeholders.
        String flag = getIntent().getStringExtra("flag");
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        // ActiveAndroid's executeSingle yields one matching row, or null when none match, which
        // selects the branch below.
        PttDataBean pttDataBean = new Select().from(PttDataBean.class).where("pdbFlags=?", flag).executeSingle();
        if (pttDataBean != null) {
            power = pttDataBean.getPower();
            // The power value is pushed to the ECG view before any trace is drawn, together with
            // the record's ECG type.
            pttEcgView.setPower(power, pttDataBean.getEcgType());
            updateTv(pttDataBean);
            updateFttEcgView(pttDataBean);
            updatePttView(pttDataBean);
            updateDisease(pttDataBean);
        } else {
            // Without a record, the times, ECG section and all three charts are blanked in the
            // same way the per-chart empty cases are.
            mStartTimeTv.setText("--");
            mStopTimeTv.setText("--");

            mPttEcgLayout.setVisibility(View.GONE);
            pttEcgView.setOriginSign(null);
            updateNullHeart();
            updateNullHRV();
            updateNullQT();
        }
    }

    private void updateTv(PttDataBean pttDataBean) {
        TimeBean testTime = pttDataBean.getTestTime();
        TimeBean stopTime = pttDataBean.getStopTime();
        // Both labels use the same TimeBean formatter, so start and stop read in one format.
        mStartTimeTv.setText(testTime.getDateAndClockForSleepSecond());
        mStopTimeTv.setText(stopTime.getDateAndClockForSleepSecond());
    }

    private void updateFttEcgView(PttDataBean pttDataBean) {
        List<FttEcgFilterPointData> fttEcgFilterPoint = pttDataBean.getFttEcgFilterPoint();
        // A null or empty point list hides the whole ECG section, which also keeps setECGView from
        // reading index 0 of an empty list.
        if (fttEcgFilterPoint == null || fttEcgFilterPoint.isEmpty()) {
            mPttEcgLayout.setVisibility(View.GONE);
        } else {
            mPttEcgLayout.setVisibility(View.VISIBLE);
            setECGView(fttEcgFilterPoint);
            initSpinnerData(fttEcgFilterPoint);
        }
    }

    private void setECGView(List<FttEcgFilterPointData> fttEcgFilterPoint) {
        // The first entry is drawn at once; the caller has already ruled out an empty list.
        FttEcgFilterPointData pointData = fttEcgFilterPoint.get(0);
        int[] value = pointData.getValue();
        pttEcgView.setOriginSign(value);

    }


    private void updatePttView(PttDataBean pttDataBean) {
        List<RoutineValueData> routiineValue = pttDataBean.getRoutiineValue();

        TimeBean startTimeBean = pttDataBean.getTestTime();
        TimeBean stopTimeBean = pttDataBean.getStopTime();

        int listDataSize = routiineValue.size();
        List<Map<String, Integer>> heartList = new ArrayList<>(listDataSize);
        List<Map<String, Integer>> hrvList = new ArrayList<>(listDataSize);
        List<Map<String, Integer>> qtList = new ArrayList<>(listDataSize);
        // The -1 and 999999 seeds are replaced by the first accepted sample, and they reach the
        // labels only through paths that are not taken when a count is 0.
        int heart_max = -1, heart_min = 999999, heart_aver = 0, heart_total = 0;
        int hrv_max = -1, hrv_min = 999999, hrv_aver = 0, hrv_total = 0;
        int qt_max = -1, qt_min = 999999, qt_aver = 0, qt_total = 0;

        int startSecond = startTimeBean.getHMSValue();
        int stopSecond = stopTimeBean.getHMSValue();
        Logger.t(TAG).i("startSecond=" + startTimeBean + ",stopSecond=" + stopTimeBean);
        Logger.t(TAG).i("startSecond=" + startSecond + ",stopSecond=" + stopSecond);

        int heartCount = 0;
        int hrvCount = 0;
        int qtCount=0;
        for (int i = 0; i < listDataSize; i++) {
            RoutineValueData data = routiineValue.get(i);
            // Each sample's time is its offset added to the start value: with startSecond 3600 and
            // getTime() 30, the point is plotted at 3630.
            int time = data.getTime() + startSecond;


            Logger.t(TAG).i("time=" + time + ",RoutineValueData=" + data);
            int heart = data.getHeart();
            int hrv = data.getHrv();

            int qt = data.getQt();

            // Heart and QT treat 0 as no reading, while HRV keeps 0 and drops only 255, so the
            // three charts can end up with different point counts.
            if (heart != 0) {
                heartList.add(getMap(time, heart));
                heart_total += heart;
                if (heart > heart_max)
                    heart_max = heart;
                if (heart < heart_min)
                    heart_min = heart;
                heartCount += 1;
            }
            // 255 marks an invalid HRV value
            if (hrv != 255) {
                hrvList.add(getMap(time, hrv));
                hrv_total += hrv;
                if (hrv > hrv_max)
                    hrv_max = hrv;
                if (hrv < hrv_min)
                    hrv_min = hrv;
                hrvCount += 1;
            }

            if (qt != 0) {
                qtList.add(getMap(time, qt));
                qt_total += qt;
                if (qt > qt_max)
                    qt_max = qt;
                if (qt < qt_min)
                    qt_min = qt;
                qtCount += 1;
            }
        }
        // Averages use integer division: heart samples 0, 70 and 81 give heartCount 2, total 151
        // and an average of 75, with max 81 and min 70.
        heart_aver = heartCount == 0 ? 99 : heart_total / heartCount;
        hrv_aver =hrvCount==0?99: hrv_total / hrvCount;
        qt_aver=qtCount==0?99:qt_total / qtCount;
        // An empty series is drawn with the placeholder chart and "--" labels, so the 99 fallback
        // average is never displayed.
        if (heartCount == 0) {
            updateNullHeart();
        } else {
            updateHeart(startSecond, stopSecond, heartList, heart_max, heart_min, heart_aver);
        }
        if (hrvCount == 0) {
            updateNullHRV();
        } else {
            updateHRV(startSecond, stopSecond, hrvList, hrv_max, hrv_min, hrv_aver);
        }
        if (qtCount == 0) {
            updateNullQT();
        } else {
            updateQT(startSecond,stopSecond,qtList,qt_max,qt_min,qt_aver);
        }
    }

    /**
     * Each chart point is a two-key map, "time" and "value", built from the plotted time and the
     * reading.
     */
    private Map<String, Integer> getMap(int time, int value) {
        Map<String, Integer> m = new ArrayMap<>();
        m.put("time", time);
        m.put("value", value);
        return m;
    }


    private void updateNullHeart() {
        // The bounds match those in updateHeart, so the empty chart keeps the same scale as a
        // filled one.
        int[] minMax = new int[]{30, 60, 100, 180};
        mPttViewHeart.setData(minMax, null, null, null);
        mTextHeartMax.setText("--");
        mTextHeartMin.setText("--");
        mTextHeartAver.setText("--");
    }

    private void updateHeart(int startTime, int stopTime, List<Map<String, Integer>> list, int max, int min, int aver) {
        // Three colors go with four bounds here, as in updateQT; updateHRV pairs two colors with
        // three bounds.
        int[] minMaxData = new int[]{30, 60, 100, 180};
        int[] startStop = new int[]{startTime, stopTime};
        int[] color = new int[3];
        color[0] = getResources().getColor(R.color.heart_low);
        color[1] = getResources().getColor(R.color.heart_noramls);
        color[2] = getResources().getColor(R.color.heart_hight);
        mPttViewHeart.setData(minMaxData, startStop, list, color);
        mTextHeartMax.setText("" + max);
        mTextHeartMin.setText("" + min);
        mTextHeartAver.setText("" + aver);
    }


    private void updateNullHRV() {
        // The bounds match those in updateHRV, so the empty chart keeps the same scale as a filled
        // one.
        int[] minMax = new int[]{0, 230, 260};
        mPttViewHrv.setData(minMax, null, null, null);
        mTextHrvMax.setText("--");
        mTextHrvMin.setText("--");
        mTextHrvAver.setText("--");

    }

    private void updateHRV(int startTime, int stopTime, List<Map<String, Integer>> list, int max, int min, int aver) {
        int low_color = getResources().getColor(R.color.hrv_normal);
        int high_color = getResources().getColor(R.color.hrv_error);
        int[] minMaxData = new int[]{0, 230, 260};
        int[] startStop = new int[]{startTime, stopTime};
        int[] color = new int[]{low_color, high_color};
        mPttViewHrv.setData(minMaxData, startStop, list, color);
        mTextHrvMax.setText("" + max);
        mTextHrvMin.setText("" + min);
        mTextHrvAver.setText("" + aver);
    }

    private void updateNullQT() {
        // The bounds match those in updateQT, so the empty chart keeps the same scale as a filled
        // one.
        int[] minMax = new int[]{100, 300, 450, 600};
        mPttViewQT.setData(minMax, null, null, null);
        mTextQtMax.setText("--");
        mTextQtMin.setText("--");
        mTextQtAver.setText("--");

    }

    private void updateQT(int startTime, int stopTime, List<Map<String, Integer>> list, int max, int min, int aver) {
        int normal_color = getResources().getColor(R.color.qt_normal);
        int high_color = getResources().getColor(R.color.qt_high);
        int low_color = getResources().getColor(R.color.qt_low);
        int[] minMaxData = new int[]{100, 300, 450, 600};
        int[] startStop = new int[]{startTime, stopTime};
        // Colors are ordered low, normal, high, not in the order they were read above.
        int[] color = new int[]{low_color, normal_color, high_color};
        mPttViewQT.setData(minMaxData, startStop, list, color);
        mTextQtMax.setText("" + max);
        mTextQtMin.setText("" + min);
        mTextQtAver.setText("" + aver);
    }


    /**
     * Gathers distinct result types from every result8 array of every FttResultData and shows them
     * in a list, or shows the no-result panel when none survive the filter.
     */
    private void updateDisease(PttDataBean bean) {
        List<FttResultData> fttResultData = bean.getFttResultData();

        List<Integer> diseaseList = new ArrayList<>();
        // A null list shows the no-result panel at once; an empty list reaches the same panel
        // through the empty check below.
        if (fttResultData == null) {
            mHaveDiseaseRelayout.setVisibility(View.GONE);
            mNoDiseaseRelayout.setVisibility(View.VISIBLE);
            return;
        }

        for (int i = 0; i < fttResultData.size(); i++) {
            FttResultData data = fttResultData.get(i);
            int[] result8 = data.getResult8();

            if (result8 == null) continue;
            for (int j = 0; j < result8.length; j++) {
                int source = result8[j];
                // A zero entry adds nothing; non-zero entries are expanded by
                // BaseUtil.getDiseaseArr using both the value and its index j.
                if (source == 0) continue;
                int[] ints = BaseUtil.getDiseaseArr(source, j);

                for (int k = 0; k < ints.length; k++) {
                    if (BaseUtil.fliterDisease(ints[k])) {
                        // Filtered codes are grouped by integer division by ten, so codes 23 and
                        // 27 both give type 2 and add one list row; the list keeps first-seen
                        // order.
                        int type = ints[k] / 10;
                        if (!diseaseList.contains(type))
                            diseaseList.add(type);
                    }
                }
            }

        }

        if (diseaseList.isEmpty()) {
            mNoDiseaseRelayout.setVisibility(View.VISIBLE);
            mHaveDiseaseRelayout.setVisibility(View.GONE);
        } else {
            mNoDiseaseRelayout.setVisibility(View.GONE);
            mHaveDiseaseRelayout.setVisibility(View.VISIBLE);

            LinearLayoutManager lay = new LinearLayoutManager(mContext);
            lay.setCanScroolList(false);
            diseaseListView.setLayoutManager(lay);
            EcgGloassAdapter adapter = new EcgGloassAdapter(mContext, diseaseList);
            // The list is not focusable and has a fixed size, and the adapter is built with the
            // finished list before being attached.
            diseaseListView.setFocusable(false);
            diseaseListView.setHasFixedSize(true);
            diseaseListView.setAdapter(adapter);
            diseaseListView.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();
        }

    }


}
