/*
 * Shows one day of blood-composition readings (uric acid plus the four lipid values TAG, TCHO, HDL
 * and LDL) and lets the user switch days, switch between the uric-acid and lipid panels, toggle
 * device auto-detection and share a screenshot. initData must run initUI first, because it creates
 * the list, the adapter and the date that the calendar and onUABFChecked then use. Each date
 * change goes through resetBloodCompositionDataUI. It queries and summarises on a pool thread,
 * then on the UI thread fills the text views, rebuilds the half-hour groups for the expandable
 * list and redraws the chart. The worker writes the min, max and average string fields and the UI
 * block reads them, so they are shared between the two threads.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.adapter.BloodCompositionExpandListAdapter;
import com.evmero.hband.ble.readmanager.BloodCompositionHandler;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.BloodCompositionDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.UnitConvertUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.BloodCompositionView;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.NonScrollExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

/**
 * Host screen for the blood-composition history; the layout comes from initVew and setup from
 * initData, both called by BaseActivity.
 */
public class BloodCompositionHistoryActivity extends BaseActivity {


    /**
     * Tag passed to Logger.t for every log line of this screen.
     */
    public static final String TAG = "BloodCompositionHistoryActivity";


    /**
     * The activity itself, used for inflating, preference reads and the 24-hour format check.
     */
    private Context mContext = BloodCompositionHistoryActivity.this;
    /**
     * Day currently on screen, in the same string form as DateUtil.getToday(); the arrows, the
     * calendar and stale-result checks all compare against it.
     */
    String date;
    /**
     * Set once in initUI; stepping right from this day lands on today, which disables the right
     * arrow.
     */
    String yesterday;

    @BindView(R.id.nsvBloodComposition)
    NestedScrollView nestedScrollView;
    @BindView(R.id.clHeader)
    View headLayout;
    View view;
    @BindView(R.id.ivDateLeft)
    ImageView ivDateLeft;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.ivDateRight)
    ImageView ivDateRight;
    @BindView(R.id.tvMaxValue)
    TextView tvMaxValue;
    @BindView(R.id.tvMinValue)
    TextView tvMinValue;
    @BindView(R.id.tvAvgValue)
    TextView tvAvgValue;
    @BindView(R.id.btnBF)
    Button btnBF;
    @BindView(R.id.btnUA)
    Button btnUA;
    @BindView(R.id.gpBF)
    Group gpBF;
    @BindView(R.id.gpUA)
    Group gpUA;
    @BindView(R.id.tvRangTAG)
    TextView tvRangTAG;
    @BindView(R.id.tvRangTCHO)
    TextView tvRangTCHO;
    @BindView(R.id.tvRangHDL)
    TextView tvRangHDL;
    @BindView(R.id.tvRangLDL)
    TextView tvRangLDL;
    @BindView(R.id.tvAvgTAG)
    TextView tvAvgTAG;
    @BindView(R.id.tvAvgTCHO)
    TextView tvAvgTCHO;
    @BindView(R.id.tvAvgHDL)
    TextView tvAvgHDL;
    @BindView(R.id.tvAvgLDL)
    TextView tvAvgLDL;
    @BindView(R.id.tvMaxValueUnit)
    TextView tvMaxValueUnit;
    @BindView(R.id.tvMinValueUnit)
    TextView tvMinValueUnit;
    @BindView(R.id.tvAvgValueUnit)
    TextView tvAvgValueUnit;
    @BindView(R.id.tvBGValue)
    TextView tvBGValue;
    @BindView(R.id.bcVIEW)
    BloodCompositionView bcVIEW;
    @BindView(R.id.rvBloodComposition)
    NonScrollExpandableListView rvBloodComposition;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.gpBCDotName)
    Group gpBCDotName;
    @BindView(R.id.tvBloodCompositionInfo)
    TextView tvBloodCompositionInfo;
    @BindView(R.id.ivBloodCompositionIcon)
    ImageView ivBloodCompositionIcon;
    @BindView(R.id.tbAutoDetect)
    ToggleButton tbAutoDetect;
    @BindString(R.string.ai_blood_components)
    String strBloodComposition;
    CalendarPopView calendarPopView;
    @BindColor(R.color.app_color_helper_blood_glucose)
    int mHeadBackColor;
    @BindView(R.id.ivCalendar)
    ImageView ivCalendar;
    @BindString(R.string.command_nodata)
    String stringNoData;

    /**
     * Read from the system 24-hour setting in initExpandList and again in initUI; handed to the
     * adapter once at construction and to the chart on every draw.
     */
    boolean mModelIs24 = true; //注意这里的数据 如果变化 需要改变 子元素中的格式
    /**
     * UI-thread copy of the loaded day; it is replaced only inside the runOnUiThread block of
     * resetBloodCompositionDataUI, and both the chart and the grouping read from it.
     */
    private List<BloodCompositionBean> bloodCompositionBeanList;
    private BloodCompositionExpandListAdapter mAdapter;
    /**
     * Time of the last accepted share click, for the two-second throttle in onClick.
     */
    private long mPressedTime = 0;
    /**
     * True shows the uric-acid panel, false the lipid panel.
     */
    boolean isShowUA = true;
    /**
     * One item per half-hour slot, at most 48; this same list object goes to the adapter
     * constructor, so it is cleared and refilled in place, never reassigned.
     */
    private ArrayList<BloodCompositionDataItem> groupData = new ArrayList<>(48);
    /**
     * Readings per slot, kept index-aligned with groupData.
     */
    private LinkedList<List<BloodCompositionBean>> childData = new LinkedList<>();
    boolean isMgdL_UA = false;//默认是umol/L
    boolean isMgdL_BF = true;//默认是mg/dL
    /**
     * Number of half-hour slots in a day (24 * 2), sizing the per-slot max and min arrays.
     */
    int bloodGlucoseValueCount = 48;


    /**
     * Display strings written on the worker thread after unit conversion and read on the UI
     * thread; when a day has no rows only the UA strings are reset to "--".
     */
    String maxHDLValue;
    String minHDLValue;
    String maxLDLValue;
    String minLDLValue;
    String maxTCHOValue;
    String minTCHOValue;
    String maxTAGValue;
    String minTAGValue;
    String maxUAValue;
    String minUAValue;
    String avgTCHOValue;
    String avgHDLValue;
    String avgLDLValue;
    String avgUAValue;
    String avgTAGValue;


    @Override
    public View initVew() {
        // Inflated with no parent; the root is also kept in the view field.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_blood_composition_history, null);
        return view;


    }


    @Override
    public void initData() {
        // isShowUA is reset before initUI so the adapter picks the uric-acid unit at construction,
        // and onUABFChecked must run last because it dereferences mAdapter and
        // bloodCompositionBeanList.
        isShowUA = true;
        initUI();
        bindListener();
        initCalendar();
        onUABFChecked();


    }


    @OnClick(R.id.baseImgRight)
    public void onClick() {

        Logger.t(TAG).e("Click Share");

        long nowTime = System.currentTimeMillis();

        // Throttle: with a click at 0 ms and another at 1500 ms, the second is ignored; one at
        // 2500 ms shares again. mPressedTime starts at 0, so the first click always passes.
        if (nowTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = nowTime;
        }


    }


    /**
     * Applies isShowUA to the buttons, panel groups, info text, icon, unit label, adapter flags
     * and chart, so every panel switch goes through here.
     */
    private void onUABFChecked() {


        if (isShowUA) {
            btnUA.setSelected(true);
            btnBF.setSelected(false);

            gpUA.setVisibility(View.VISIBLE);
            gpBCDotName.setVisibility(View.INVISIBLE);

            tvBloodCompositionInfo.setText(R.string.ai_blood_components_uric_acid_profile);
            ivBloodCompositionIcon.setImageResource(R.drawable.blc_icon_uricacid_situation);

            gpBF.setVisibility(View.GONE);

            tvBGValue.setText(String.format("(%s)", isMgdL_UA ? "mg/dL" : "μmol/L"));


        } else {
            btnUA.setSelected(false);
            btnBF.setSelected(true);

            gpUA.setVisibility(View.GONE);

            gpBF.setVisibility(View.VISIBLE);
            gpBCDotName.setVisibility(View.VISIBLE);

            tvBloodCompositionInfo.setText(R.string.ai_blood_components_lipid_profile);
            ivBloodCompositionIcon.setImageResource(R.drawable.blc_icon_lipids_situation);

            tvBGValue.setText(String.format("(%s)", isMgdL_BF ? "mg/dL" : "mmol/L"));


        }

        // The adapter gets the inverse flag and the unit of whichever panel is active, then
        // rebinds its rows.
        mAdapter.isShowBF = !this.isShowUA;
        mAdapter.isMgdL = this.isShowUA ? isMgdL_UA : isMgdL_BF;
        mAdapter.notifyDataSetChanged();

        // The chart is redrawn only when data exists; its visibility for an empty day is set in
        // resetBloodCompositionDataUI.
        if (!bloodCompositionBeanList.isEmpty()) {
            bcVIEW.setBloodCompositionData(bloodCompositionBeanList, this.isShowUA ? isMgdL_UA : isMgdL_BF, !this.isShowUA, this.mModelIs24, true, false);
        }


    }




    @OnClick({R.id.btnUA, R.id.btnBF})
    public void onUABFClick(View v) {

        // A view that matches neither button leaves isShowUA unchanged, but the panel is still
        // refreshed.
        if (v == btnUA) {
            isShowUA = true;
        } else if (v == btnBF) {
            isShowUA = false;
        }

        onUABFChecked();


    }


    private void showShareView() {
        // Bitmap capture and sharing run on the UI thread. Any exception is printed and the share
        // is dropped.
        runOnUiThread(() -> {

            try {
                // The header and the full scroll content are captured separately and joined into
                // one bitmap, so the share shows the whole page, not just the visible part.
                Bitmap headBmp = BaseUtil.getViewBitmap(headLayout);
                Bitmap scrollBmp = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                Bitmap shareBmp = BaseUtil.combineBitmap(headBmp, scrollBmp);
                ShareUtil shareUtil = new ShareUtil(BloodCompositionHistoryActivity.this);
                shareUtil.shareAction(shareBmp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    private void initExpandList() {
        // Unit preferences are read only here, so the converted strings use whatever units were
        // set when the screen opened.
        isMgdL_UA = AppSPUtil.isUricAcidUnit_MgdL();
        isMgdL_BF = AppSPUtil.isBloodFatsUnit_MgdL();

        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mAdapter = new BloodCompositionExpandListAdapter(groupData, childData, mModelIs24, mContext);
        mAdapter.isMgdL = isShowUA ? isMgdL_UA : isMgdL_BF;
        // Null removes the default expand indicator of the list.
        rvBloodComposition.setGroupIndicator(null);
        rvBloodComposition.setAdapter(mAdapter);

    }


    private void initUI() {
        initHeadView(strBloodComposition);
        this.bloodCompositionBeanList = new ArrayList<>();
        initExpandList();
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        // The starting day comes from the "day" intent extra.
        date = getIntent().getStringExtra("day");
        //昨天
        yesterday = DateUtil.getYesterday();
        // Future days cannot be browsed, so when opening on today the right arrow starts disabled
        // and grey.
        if (date.equals(DateUtil.getToday())) {
            ivDateRight.setEnabled(false);
            ivDateRight.setImageResource(R.drawable.healthrepo_see_right_gray);
        }

        mHeadLayout.setBackgroundColor(mHeadBackColor);

        BaseUtil.setWindowStatusColor(this, mHeadBackColor);
        tvDate.setText(date);
        // Defaults to on when the preference is missing; the toggle is set before bindListener
        // attaches its listener, so restoring the state sends nothing to the device.
        boolean isAutoDetect = SpUtil.getBoolean(mContext, "is_open_blood_composition_auto_test", true);
        tbAutoDetect.setChecked(isAutoDetect);

        resetBloodCompositionDataUI(date);


        //右上角分享

        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);


    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseUtil.setWindowStatusColor(this, mHeadBackColor);

        // The max/min/avg labels always show uric-acid units because tvMaxValue, tvMinValue and
        // tvAvgValue only ever receive the UA strings.
        tvMaxValueUnit.setText(isMgdL_UA ? "mg/dL" : "μmol/L");
        tvMinValueUnit.setText(isMgdL_UA ? "mg/dL" : "μmol/L");
        tvAvgValueUnit.setText(isMgdL_UA ? "mg/dL" : "μmol/L");
        if (isShowUA)
            tvBGValue.setText(String.format("(%s)", isMgdL_UA ? "mg/dL" : "μmol/L"));
        else
            tvBGValue.setText(String.format("(%s)", isMgdL_BF ? "mg/dL" : "mmol/L"));

    }


    private void bindListener() {

        tbAutoDetect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The switch is sent only while a device is connected; otherwise the toggle changes on
            // screen only and no toast appears.
            if (HBandApplication.isConnected()) {
                BloodCompositionHandler.Companion.getInstance().changeBloodCompositionAutoDetectSwitch(isChecked);
                ToastUtils.show(R.string.command_setting_success);
            }
        });


    }


    private void initCalendar() {
        // The calendar opens on the current date, and a picked day goes through the same
        // arrow-state and reload steps as the arrow buttons.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, new OnCalendarCallBack() {
            @Override
            public void getDate(String date) {
                // An empty pick leaves the current day untouched.
                if (TextUtils.isEmpty(date))
                    return;
                BloodCompositionHistoryActivity.this.date = date;


                if (!date.equals(DateUtil.getToday())) {
                    ivDateRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                    ivDateRight.setEnabled(true);
                } else {
                    ivDateRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                    ivDateRight.setEnabled(false);
                }
                tvDate.setText(date);
                resetBloodCompositionDataUI(date);
            }
        }, CalendarPopView.DataType.BLOOD_COMPOSITION);

    }


    /**
     * Builds 24 * (60 / 5) = 288 readings at five-minute steps, e.g. i = 13 gives totalMin 65,
     * which is 1:05.
     */
    public static List<BloodCompositionBean> genData() {
        List<BloodCompositionBean> dbList = new ArrayList<BloodCompositionBean>();
        for (int i = 0; i < 24 * (60 / 5); i++) {

            BloodCompositionBean bgb = new BloodCompositionBean();
            TimeBean timeBean = new TimeBean();
            int totalMin = i * 5;

            int hour = totalMin / 60;
            int minute = totalMin % 60;
            timeBean.hour = hour;
            timeBean.minute = minute;
            bgb.time = timeBean;
            bgb.uricAcid = randomFloat(100f, 600f);
            bgb.tAG = randomFloat(4.01f, 8.0f);
            bgb.tCHO = randomFloat(2.01f, 13.0f);
            bgb.hDL = randomFloat(12.01f, 20.0f);
            bgb.lDL = randomFloat(9.01f, 15.0f);
            dbList.add(bgb);

        }
        return dbList;
    }


    /**
     * Scales a uniform [0, 1) draw by max and lifts anything below min up to min, e.g. min 100,
     * max 600 and a draw of 0.1 gives 60, so 100 is returned.
     */
    public static Float randomFloat(float min, float max) {
        float f = (new Random().nextFloat()) * max;
        return Math.max(f, min);
    }


    /**
     * Two readings count as the same when their database time string and all five values are
     * exactly equal; an empty list never contains a match.
     */
    private boolean isContain(List<BloodCompositionBean> dbList, BloodCompositionBean bgb2) {
        if (dbList.isEmpty())
            return false;
        for (BloodCompositionBean bgb : dbList
        ) {

            if (bgb.time.getDateAndClockForDb().equals(bgb2.time.getDateAndClockForDb())
                    && bgb.lDL == bgb2.lDL
                    && bgb.hDL == bgb2.hDL
                    && bgb.tAG == bgb2.tAG
                    && bgb.tCHO == bgb2.tCHO
                    && bgb.uricAcid == bgb2.uricAcid
            ) {
                return true;
            }

        }

        return false;
    }

    private void resetBloodCompositionDataUI(String date) {
        // The query and the statistics run on a pool thread, and only the UI block at the end
        // touches views.
        HBThreadPools.getInstance().execute(() -> {
            //根据时间查询数据
            List<BloodCompositionBean> tempList = SqlHelperUtil.getInstance().getBloodCompositionDailyListData(date);
            List<BloodCompositionBean> loadedList = new ArrayList<>();
            // With no rows the lipid strings keep their earlier values, but the UI block shows "-
            // -" for lipids whenever the list is empty, so they are not displayed.
            if (tempList == null || tempList.isEmpty()) {
                loadedList.clear();
                maxUAValue = "--";
                minUAValue = "--";
                avgUAValue = "--";
            } else {
                loadedList.clear();
                // Sorting uses the bean's own natural order, so the duplicate check keeps the
                // first of equal readings in that order.
                Collections.sort(tempList);

                for (BloodCompositionBean bgb : tempList) {
                    if (isContain(loadedList, bgb)) {
                        continue;
                    }
                    if (!loadedList.contains(bgb))
                        loadedList.add(bgb);
                }
                Logger.t(TAG).e("加载血液成分数据：时间：" + date + ", 数据库 size = " + loadedList.size());
                // Max and min start from the first reading and are replaced by the first in-range
                // reading in the checks below.
                BloodCompositionBean bgb = loadedList.get(0);

                float maxUA = bgb.uricAcid;
                float minUA = bgb.uricAcid;
                float maxTAG = bgb.tAG;
                float minTAG = bgb.tAG;
                float maxTCHO = bgb.tCHO;
                float minTCHO = bgb.tCHO;
                float maxHDL = bgb.hDL;
                float minHDL = bgb.hDL;
                float maxLDL = bgb.lDL;
                float minLDL = bgb.lDL;


                float sumUA = 0;
                float sumTAG = 0;
                float sumTCHO = 0;
                float sumHDL = 0;
                float sumLDL = 0;


                float totalSumUA = 0;
                float totalSumTAG = 0;
                float totalSumTCHO = 0;
                float totalSumHDL = 0;
                float totalSumLDL = 0;

                for (BloodCompositionBean bgb2 : loadedList) {

                    Logger.t(TAG).e("resetBloodGlucoseDataUI = " + date + ", bgb = " + bgb.toString());
                    // Only in-range readings feed the statistics: uric acid 90 to 1000, each lipid
                    // value 0.01 to 20, bounds included.
                    if (bgb2.uricAcid >= 90 && bgb2.uricAcid <= 1000) {

                        // A zero count means no in-range reading yet, so the first valid one
                        // replaces the seed; e.g. a first reading of 50 followed by 300 and 200
                        // gives max 300 and min 200.
                        maxUA = totalSumUA == 0 || maxUA <= bgb2.uricAcid ? bgb2.uricAcid : maxUA;

                        minUA = totalSumUA == 0 || minUA >= bgb2.uricAcid ? bgb2.uricAcid : minUA;

                        sumUA += bgb2.uricAcid;

                        totalSumUA++;
                    }

                    if (bgb2.tCHO >= 0.01f && bgb2.tCHO <= 20f) {

                        maxTCHO = totalSumTCHO == 0 || maxTCHO <= bgb2.tCHO ? bgb2.tCHO : maxTCHO;

                        minTCHO = totalSumTCHO == 0 || minTCHO >= bgb2.tCHO ? bgb2.tCHO : minTCHO;

                        sumTCHO += bgb2.tCHO;

                        totalSumTCHO++;
                    }

                    if (bgb2.tAG >= 0.01f && bgb2.tAG <= 20) {

                        maxTAG = totalSumTAG == 0 || maxTAG <= bgb2.tAG ? bgb2.tAG : maxTAG;

                        minTAG = totalSumTAG == 0 || minTAG >= bgb2.tAG ? bgb2.tAG : minTAG;

                        sumTAG += bgb2.tAG;

                        totalSumTAG++;
                    }

                    if (bgb2.hDL >= 0.01f && bgb2.hDL <= 20) {

                        maxHDL = totalSumHDL == 0 || maxHDL <= bgb2.hDL ? bgb2.hDL : maxHDL;

                        minHDL = totalSumHDL == 0 || minHDL >= bgb2.hDL ? bgb2.hDL : minHDL;

                        sumHDL += bgb2.hDL;

                        totalSumHDL++;
                    }

                    if (bgb2.lDL >= 0.01f && bgb2.lDL <= 20) {

                        maxLDL = totalSumLDL == 0 || maxLDL <= bgb2.lDL ? bgb2.lDL : maxLDL;

                        minLDL = totalSumLDL == 0 || minLDL >= bgb2.lDL ? bgb2.lDL : minLDL;

                        sumLDL += bgb2.lDL;

                        totalSumLDL++;
                    }
                }

                // Averages divide each sum by its own in-range count, so every kind is filtered
                // separately.
                float avgUA = sumUA / totalSumUA;
                float avgTAG = sumTAG / totalSumTAG;
                float avgTCHO = sumTCHO / totalSumTCHO;
                float avgHDL = sumHDL / totalSumHDL;
                float avgLDL = sumLDL / totalSumLDL;


                //根据单位显示
                this.maxTAGValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TAG, maxTAG);
                this.minTAGValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TAG, minTAG);
                this.avgTAGValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TAG, avgTAG);

                this.maxTCHOValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TCHO, maxTCHO);
                this.minTCHOValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TCHO, minTCHO);
                this.avgTCHOValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.TCHO, avgTCHO);

                this.maxHDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.HDL, maxHDL);
                this.minHDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.HDL, minHDL);
                this.avgHDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.HDL, avgHDL);

                this.maxLDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.LDL, maxLDL);
                this.minLDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.LDL, minLDL);
                this.avgLDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL_BF, UnitConvertUtil.DataType.LDL, avgLDL);


                // Uric acid is converted with its own unit flag, while all four lipid values use
                // the lipid flag.
                this.maxUAValue = UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isMgdL_UA, maxUA);
                this.minUAValue = UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isMgdL_UA, minUA);
                this.avgUAValue = UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isMgdL_UA, avgUA);

            }

            // Results are applied on the UI thread.
            runOnUiThread(() -> {
                // The date passed in is compared with the current one, so a slow query for a day
                // the user has already left is dropped; e.g. two quick left clicks mean only the
                // second day's result is shown.
                if (!date.equals(this.date))
                    return;
                bloodCompositionBeanList.clear();
                bloodCompositionBeanList.addAll(loadedList);

                tvMaxValue.setText(maxUAValue);
                tvMinValue.setText(minUAValue);
                tvAvgValue.setText(avgUAValue);

                // "- -" for every lipid range and average when the day is empty.
                if (this.bloodCompositionBeanList == null || this.bloodCompositionBeanList.isEmpty()) {
                    tvRangTAG.setText("- -");
                    tvRangTCHO.setText("- -");
                    tvRangHDL.setText("- -");
                    tvRangLDL.setText("- -");

                    tvAvgTAG.setText("- -");
                    tvAvgTCHO.setText("- -");
                    tvAvgHDL.setText("- -");
                    tvAvgLDL.setText("- -");
                } else {
                    tvRangTAG.setText(String.format("%s-%s", minTAGValue, maxTAGValue));
                    tvRangTCHO.setText(String.format("%s-%s", minTCHOValue, maxTCHOValue));
                    tvRangHDL.setText(String.format("%s-%s", minHDLValue, maxHDLValue));
                    tvRangLDL.setText(String.format("%s-%s", minLDLValue, maxLDLValue));

                    tvAvgTAG.setText(avgTAGValue);
                    tvAvgTCHO.setText(avgTCHOValue);
                    tvAvgHDL.setText(avgHDLValue);
                    tvAvgLDL.setText(avgLDLValue);

                }
                // Grouping reads bloodCompositionBeanList, so it must run after the list has been
                // replaced above.
                bloodGlucoseList2GroupDataList();

                // An empty day hides the chart but keeps its space, and shows the no-data text
                // instead.
                bcVIEW.setVisibility(this.bloodCompositionBeanList.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                tvNoData.setVisibility(this.bloodCompositionBeanList.isEmpty() ? View.VISIBLE : View.GONE);

                if (!this.bloodCompositionBeanList.isEmpty()) {

                    bcVIEW.setBloodCompositionData(this.bloodCompositionBeanList, this.isShowUA ? isMgdL_UA : isMgdL_BF, !this.isShowUA, this.mModelIs24, true, false);
                }


            });
        });


    }


    @OnClick(R.id.ivCalendar)
    public void onClickCalendar() {
        if (calendarPopView == null)
            return;
        // The date is resynced from the shown text before the calendar opens on it.
        date = tvDate.getText().toString();
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.ivDateLeft)
    public void onDateLeftClick() {
        // A step back can never reach today, so the right arrow is always re-enabled.
        date = DateUtil.getOffsetDate(date, -1);
        if (!ivDateRight.isEnabled()) {
            ivDateRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
            ivDateRight.setEnabled(true);
        }

        tvDate.setText(date);
        resetBloodCompositionDataUI(date);
    }

    @OnClick(R.id.ivDateRight)
    public void onDateLeftRight() {
        // Checked before stepping: from yesterday the step lands on today, so the arrow is
        // disabled first.
        if (date.equals(yesterday)) {
            ivDateRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            ivDateRight.setEnabled(false);
        }

        date = DateUtil.getOffsetDate(date, +1);
        tvDate.setText(date);


        resetBloodCompositionDataUI(date);
    }


    /**
     * 将数据按半小时分成48组，生成列表的 group 与 child 数据
     * 当天只保留当前时间之前的分组
     */
    private void bloodGlucoseList2GroupDataList() {
        // Both lists are rebuilt from scratch on every load.
        childData.clear();
        groupData.clear();


        // Per-slot uric-acid max and min; slots without readings keep the array default 0.
        float[] uaMaxArr = new float[bloodGlucoseValueCount];
        float[] uaMinArr = new float[bloodGlucoseValueCount];

        // 48 empty placeholders let the group handler set a slot by index in any order.
        for (int i = 0; i < 48; i++) {
            childData.add(Collections.EMPTY_LIST);
        }


        Observable.from(bloodCompositionBeanList).groupBy(new Func1<BloodCompositionBean, Integer>() {
            @Override
            public Integer call(BloodCompositionBean bloodCompositionBean) {

                Logger.t(TAG).i("BloodGlucoseBean:" + bloodCompositionBean.toString());

                // Integer division by 30 picks the slot, e.g. a value of 885 gives slot 29, which
                // the code below treats as starting at 29 * 30 = 870.
                return bloodCompositionBean.getTime().getHMValue() / 30;
            }


            /**
             * 数据分组
             */
        }).subscribe(new Subscriber<GroupedObservable<Integer, BloodCompositionBean>>() {
            @Override
            public void onCompleted() {

                // 所有分组处理完毕，childData 已填满
                Logger.t(TAG).i("maxArr=" + Arrays.toString(uaMaxArr));
                Logger.t(TAG).i("minArr=" + Arrays.toString(uaMinArr));

                // For today, only slots starting at or before now are kept, e.g. sysHM 615 keeps
                // slots 0 to 20 because 20 * 30 = 600 ≤ 615 and 21 * 30 = 630 > 615; other days
                // keep all 48.
                final int sysHM = getCurrentHMValue();
                for (int i = 0; i < uaMaxArr.length; i++) {
                    float max = uaMaxArr[i];
                    float min = uaMinArr[i];
                    // 当前时间之前作图，当前时间之后不作图
                    if (!(date.equals(DateUtil.getToday())) || (i * 30 <= sysHM)) {
                        // Each item spans its slot's start and end in the same units as the slot
                        // start, with that slot's uric-acid max and min.
                        BloodCompositionDataItem item = new BloodCompositionDataItem(i * 30, i * 30 + 30, max, min);
                        // The kept slots always form an unbroken run from 0, so index i always
                        // equals the current size.
                        groupData.add(i, item);
                    }
                }

                // Drops placeholders past the last kept slot so the two lists stay the same
                // length.
                while (childData.size() > groupData.size()) {
                    childData.removeLast(); // 移除最后的无用子元素
                }

                // Both are reversed together so the latest slot comes first and indices stay
                // paired.
                Collections.reverse(groupData);
                Collections.reverse(childData);

                mAdapter.notifyDataSetChanged();


                // 调试日志
                Logger.t(TAG).e("###--> 组-" + groupData.size() + " 成员-" + childData.size());
                for (BloodCompositionDataItem g : groupData) {
                    Logger.t(TAG).e("###--> 组：" + g);
                }
                for (List<BloodCompositionBean> c : childData) {
                    Logger.t(TAG).e("###--> 成员：" + c.size());

                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(GroupedObservable<Integer, BloodCompositionBean> result) {

                // The slot key is captured so that toMultimap maps every reading of the group to
                // it, giving a map with a single entry.
                final Integer key = result.getKey();
                result.toMultimap(new Func1<BloodCompositionBean, Integer>() {
                    @Override
                    public Integer call(BloodCompositionBean bloodCompositionBean) {
                        return key;
                    }
                }).subscribe(new Action1<Map<Integer, Collection<BloodCompositionBean>>>() {
                    @Override
                    public void call(Map<Integer, Collection<BloodCompositionBean>> groupedMap) {
                        Set<Integer> keySet = groupedMap.keySet();
                        for (Integer k : keySet) {
                            // 分组下标 k = 0 1 2...47
                            Collection<BloodCompositionBean> c = groupedMap.get(k);

                            // start max min process
                            float max = 0.0f;
                            float min = 999.0f;
                            List<BloodCompositionBean> list = new ArrayList<>();
                            for (BloodCompositionBean bean : c) {
                                float ua = bean.getUricAcid();
                                max = Math.max(ua, max);
                                min = Math.min(ua, min);
                                list.add(bean);
                            }
                            uaMaxArr[k] = max;
                            uaMinArr[k] = min;
                            // end max min process

                            int sysHM = getCurrentHMValue();
                            // The slot start is compared with now using the same rule as
                            // onCompleted, so children of future slots today stay empty and are
                            // trimmed there.
                            int targetHM = k * 30;

                            // 构描数据 注意跳过某些值
                            if ((!(date.equals(DateUtil.getToday())) || (targetHM <= sysHM)) && !list.isEmpty()) {
                                // 补充子元素的数据
                                childData.set(k, list);
                            }
                        }
                    }
                });
            }
        });
    }

    private int getCurrentHMValue() {
        // Minutes since midnight from the system clock, e.g. 10:15 gives 615.
        return TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
    }


    public static float mgdL2mmolL(int input) {
        // Divides by 18, e.g. 90 gives 5.0.
        return input / 18f;
    }

    public static int mmolL2mgdL(float input) {
        // Multiplies by 18 and adds 0.5 before truncating, so values round half up, e.g. 2.03
        // gives 36.54 + 0.5 = 37.04, then 37.
        return (int) ((18f * input) + 0.5);
    }


}
