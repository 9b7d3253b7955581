/*
 * Shows one day of stored temperature readings as a chart, a max/min/average summary and an
 * expandable list of half-hour slots, with day arrows, a calendar picker, a body/skin switch and
 * screenshot sharing. Each date change, mode switch or resume goes through getTemptureView, which
 * queries the database on a worker thread and passes the rows to updateTemptureUi on the UI
 * thread. updateTemptureUi drops invalid readings. changeView then computes the summary and fills
 * two 48-slot max/min arrays plus the parallel group and child lists shared with the adapter. An
 * auto-measure toggle sends a command through a local broadcast, and a registered receiver sets
 * the toggle from the settings bytes the device reports back.
 */
package com.evmero.hband.activity.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.TemphistroyExpandlistAdapter;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TemptureDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.NonScrollExpandableListView;
import com.evmero.hband.view.TemptureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

/**
 * Fields with ButterKnife annotations are filled from the layout inflated in initVew. The
 * remaining fields are shared between the loader callback and the click handlers, all of which run
 * on the UI thread.
 */
public class TemptureHistoryActivity extends BaseActivity {
    private final static String TAG = TemptureHistoryActivity.class.getSimpleName();
    private Context mContext = this;

    //头部
    @BindView(R.id.tempture_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_tempture_date)
    TextView mDateTv;
    @BindView(R.id.linear_head_tempture)
    LinearLayout headLayout;
    @BindString(R.string.ai_temperature)
    String mStrHeadTitle;
    @BindColor(R.color.app_color_helper_tempture)
    int mHeadBackColor;

    //温度view
    @BindView(R.id.history_tempture_expandable_list)
    NonScrollExpandableListView mTemptureListExpand;
    @BindView(R.id.history_temptureview)
    TemptureView mTemptureView;
    @BindView(R.id.history_tempture_expandable_list_line)
    LinearLayout mExpandableListLine;
    @BindView(R.id.item_toggle_auto_tempture)
    ToggleButton mAutoTemputeToggle;

    @BindView(R.id.tempture_nestedscrool)
    NestedScrollView nestedScrollView;

    @BindView(R.id.tempture_max_value)
    TextView mTemptureMaxValueTv;
    @BindView(R.id.tempture_max_time)
    TextView mTemptureMaxTimeTv;
    @BindView(R.id.tempture_min_value)
    TextView mTemptureMinValueTv;
    @BindView(R.id.tempture_min_time)
    TextView mTemptureMinTimeTv;
    @BindView(R.id.tempture_ave_value)
    TextView mTemptureAveValueTv;
    @BindView(R.id.tempture_ave_time)
    TextView mTemptureAveTimeTv;
    @BindString(R.string.tempture_unit_c)
    String mStrUnitC;
    @BindString(R.string.tempture_unit_f)
    String mStrUnitF;
    @BindView(R.id.history_tempture_unit)
    TextView mTemptureUnitStr;

    @BindView(R.id.history_layout_tempture)
    RelativeLayout rootview;
    @BindView(R.id.tempture_set)
    RelativeLayout mRelativeLayout;

    //体表温度、肤表温度切换
    @BindView(R.id.btnBodyTemp)
    TextView btnBodyTemp;
    @BindView(R.id.btnSkinTemp)
    TextView btnSkinTemp;
    @BindView(R.id.tvTempProfile)
    TextView tvTempProfile;
    @BindView(R.id.clTP4)
    View viewTp4;

    CalendarPopView calendarPopView;

    //adapter
    TemphistroyExpandlistAdapter mTemphistroyExpandlistAdapter;
    /**
     * Group rows for the adapter, one per half-hour slot. It is index-aligned with mChildData, so
     * every insert, trim or reversal is done to both lists.
     */
    private ArrayList<TemptureDataItem> mGroupData = new ArrayList<>(48);
    /**
     * Readings per slot, at the same index as mGroupData. changeView pre-fills 48 empty entries so
     * that slot keys can be written with set.
     */
    private LinkedList<List<TemptureBean>> mChildData = new LinkedList<>();

    //非操作变量
    boolean mModelIs24 = true;
    String date;
    String yesterDay;
    /**
     * Most recently started loader thread. A finished query updates the UI only while it is still
     * this thread.
     */
    Thread mThread;
    LinearLayoutManager layoutManager;
    boolean isBinder;
    String mac;
    View view;
    /**
     * Time of the last accepted share tap, used by the 2-second debounce in onClick.
     */
    private long mPressedTime = 0;

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_tempture, null);
        return view;
    }

    boolean isTemptureC = false;
    /**
     * Set from the fuction_tempture_skin preference. When true, the body/skin switch is visible
     * and a reading also needs a valid skin value to be shown.
     */
    boolean isTP4 = false;
    /**
     * Chooses which value, getTempture or getBaseTempture, the summary, the slot arrays and the
     * adapter use.
     */
    boolean isBodyTemp = true; //是体表温度、肤表温度切换
    /**
     * Number of half-hour slots in a day (48 × 30 = 1440 minutes); it sizes the max/min arrays.
     */
    int temptureValueCount = 48;

    @Override
    public void initData() {
        BaseUtil.anchorPoint(TAG + ",initData");
        initHeadView(mStrHeadTitle);
        registerBroadcaseter();
        // initVari must run before initExpandList and initCalendar, because they read mModelIs24,
        // isTemptureC and date, which initVari sets.
        initVari();
        initExpandList();
        initList();
        initCalendar();

        // The settings row for automatic measurement is shown only when the fuction_tempture
        // preference is true; it defaults to hidden.
        boolean visible = SpUtil.getBoolean(mContext, "fuction_tempture", false);
        if (visible) {
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
        }

        // 体表温度默认选中；设备支持肤表温度（TP4）时才显示切换UI
        btnBodyTemp.setSelected(true);
        isTP4 = SpUtil.getBoolean(this, "fuction_tempture_skin", false);
        viewTp4.setVisibility(isTP4 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btnBodyTemp, R.id.btnSkinTemp})
    public void onTP4ButtonsClick(View type) {
        // Data is reloaded only when the mode actually changes; tapping the already selected
        // button just reapplies the selected states.
        if (type == btnBodyTemp) {
            btnBodyTemp.setSelected(true);
            btnSkinTemp.setSelected(false);
            if (!isBodyTemp) {
                isBodyTemp = true;
                tvTempProfile.setText(R.string.ai_temperature_detail);
                getTemptureView(date);
            }
        } else if (type == btnSkinTemp) {
            btnBodyTemp.setSelected(false);
            btnSkinTemp.setSelected(true);
            if (isBodyTemp) {
                isBodyTemp = false;
                tvTempProfile.setText(R.string.ai_temperature_detail_v2);
                getTemptureView(date);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.t(TAG).i("onResume");
        BaseUtil.setWindowStatusColor(this, mHeadBackColor);
        // Reloads on every resume, using the date set in initVari or by the navigation handlers.
        getTemptureView(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcaseter in initData, so the receiver stops touching the toggle
        // once the screen is gone.
        unregisterBroadcaseter();
    }

    private void initVari() {
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mHeadLayout.setBackgroundColor(mHeadBackColor);

        date = getIntent().getStringExtra("day");
        // The day comes from the Intent extra "day" and is compared as a string with
        // DateUtil.getToday(), so both must use the same format. Viewing today disables the
        // forward arrow.
        if (date.equals(DateUtil.getToday())) {
            mDayRightImg.setEnabled(false);
            mDayRightImg.setImageResource(R.drawable.healthrepo_see_right_gray);
        }
        mDateTv.setText(date);

        yesterDay = DateUtil.getYesterday();
        isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);
        mac = SpUtil.getString(mContext, "ble_last_connect_address", "");

        isTemptureC = AppSPUtil.isTempUnitC();
        if (isTemptureC) {
            mTemptureUnitStr.setText(String.format("(%s)", mStrUnitC));
        } else {
            mTemptureUnitStr.setText(String.format("(%s)", mStrUnitF));
        }

        boolean autoTest = SpUtil.getBoolean(mContext, "is_open_tempture_auto_test", true);
        mAutoTemputeToggle.setChecked(autoTest);
        // Takes the command bytes from BleInfoUtil.getB8Cmd_2 and overwrites index 4 with 0x01
        // when the toggle is on or 0x02 when it is off. The receiver below reads that same index
        // back. The success toast appears only while HBandApplication reports a connection.
        mAutoTemputeToggle.setOnClickListener(view -> {
            if (mAutoTemputeToggle.isChecked()) {
                byte[] result = BleInfoUtil.getB8Cmd_2(mContext);
                result[4] = 0x01;
                sendCmd(result);
            } else {
                byte[] result = BleInfoUtil.getB8Cmd_2(mContext);
                result[4] = 0x02;
                sendCmd(result);
            }
            if (HBandApplication.isConnected()) {
                ToastUtils.show(R.string.command_setting_success);
            }
        });
    }

    private void initExpandList() {
        // The adapter gets the 24-hour and unit flags from initVari and the two shared list
        // objects. changeView refreshes it by changing those lists' contents and calling
        // notifyDataSetChanged.
        mTemphistroyExpandlistAdapter = new TemphistroyExpandlistAdapter(mModelIs24, isTemptureC, mContext, mGroupData, mChildData);
        mTemptureListExpand.setGroupIndicator(null);
        mTemptureListExpand.setAdapter(mTemphistroyExpandlistAdapter);
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
    }

    @OnClick(R.id.tempture_top_left)
    public void onClickLeft() {
        date = DateUtil.getOffsetDate(date, -1);
        // Stepping back re-enables the forward arrow if viewing today had disabled it.
        if (!mDayRightImg.isEnabled()) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
            mDayRightImg.setEnabled(true);
        }
        mDateTv.setText(date);
        getTemptureView(date);
    }

    @OnClick(R.id.tempture_top_right)
    public void onClickRight() {
        // Checked before moving: stepping forward from yesterday lands on today, so the forward
        // arrow is disabled at that point. yesterDay is computed once in initVari.
        if (date.equals(yesterDay)) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            mDayRightImg.setEnabled(false);
        }
        date = DateUtil.getOffsetDate(date, 1);
        mDateTv.setText(date);
        getTemptureView(date);
    }

    private void initCalendar() {
        OnCalendarCallBack onCalendarCallBack = new OnCalendarCallBack() {
            @Override
            public void getDate(String date) {
                // A null or empty pick is ignored. Otherwise the forward arrow is enabled unless
                // the picked day equals today's string.
                if (!TextUtils.isEmpty(date)) {
                    TemptureHistoryActivity.this.date = date;
                    if (!date.equals(DateUtil.getToday())) {
                        mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                        mDayRightImg.setEnabled(true);
                    } else {
                        mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                        mDayRightImg.setEnabled(false);
                    }
                    mDateTv.setText(date);
                    getTemptureView(date);
                }
            }
        };
        // Created once with the starting date; onClickClendar updates its selection before each
        // show.
        calendarPopView = new CalendarPopView(this, mContext, date, 0, onCalendarCallBack, CalendarPopView.DataType.TEMPTURE);
    }

    @OnClick(R.id.tempture_middle)
    public void onClickClendar() {
        if (calendarPopView == null) {
            return;
        }
        // Takes the date from the visible text so that the popup opens on the day currently
        // displayed.
        date = mDateTv.getText().toString();
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void getTemptureView(final String date) {
        // The lists are emptied at once on the UI thread and stay empty until the query result
        // reaches changeView or setNullview.
        mGroupData.clear();
        mChildData.clear();
        Logger.t(TAG).i("mChildData 1 size:" + mChildData.size());
        BaseUtil.anchorPoint(TAG + ",search tempture before");
        //关闭线程
        if (mThread != null) {
            // interrupt only flags the old thread; its result is still discarded by the identity
            // check below.
            mThread.interrupt();
        }
        //线程里面必须从数据库拿数据
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                List<TemptureBean> temptureBeanListlist = SqlHelperUtil.getInstance().getTemptureBeanDailyListData(date);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer call has replaced mThread since this query started, for example
                        // after two quick taps on the back arrow. Dropping the older result keeps
                        // the list matched to the date shown.
                        if (self != mThread) {
                            return;
                        }
                        updateTemptureUi(temptureBeanListlist);
                    }
                });
            }
        });
        mThread.start();
        BaseUtil.anchorPoint(TAG + ",search tempture after");
    }

    /**
     * 更新温度记录
     *
     * @param list 原一天温度数据
     */
    private void updateTemptureUi(List<TemptureBean> list) {
        // Null and empty input become an empty list, so changeView shows placeholders. Otherwise
        // the order comes from TemptureBean's own compareTo.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
        } else {
            Collections.sort(list);
        }

        // 过滤掉不合法的数据，避免展示一些无用内容
        List<TemptureBean> value = new ArrayList<>();
        for (TemptureBean bean : list) {
            boolean validBodyTemp = BaseUtil.isTemptureValit(bean.getTempture());
            boolean validSkinTemp = BaseUtil.isTemptureValit(bean.getBaseTempture());
            // 如果支持TP4的设备，skin temp也必须有效
            if (isTP4 && !validSkinTemp) {
                validBodyTemp = false;
            }
            if (validBodyTemp) {
                value.add(bean);
            }
        }

        changeView(value);
    }

    /**
     * 过滤展开View中的无效数据
     */
    private void filterInvalidData() {
        // Relies on mGroupData and mChildData having the same size and order. Kept child lists are
        // sorted with TemptureBean's ordering before being copied over.
        List<TemptureDataItem> filteredGroups = new ArrayList<>(48);
        LinkedList<List<TemptureBean>> filteredChildren = new LinkedList<>();
        for (int i = 0; i < mGroupData.size(); i++) {
            TemptureDataItem group = mGroupData.get(i);
            // A slot with no readings keeps the default 0 in both arrays, so max and min both
            // being 0.0 marks it as empty. The group is dropped together with its child list.
            if (group.getMaxTemptureC() == 0.0f && group.getMinTemptureC() == 0.0f) {
                Logger.t(TAG).i("===============>过滤掉改组：" + group.toString());
            } else {
                filteredGroups.add(group);
                Collections.sort(mChildData.get(i));
                filteredChildren.add(mChildData.get(i));
            }
        }
        // The contents are replaced in place, so the list objects passed to the adapter's
        // constructor stay the ones that hold the data.
        mGroupData.clear();
        mChildData.clear();
        mGroupData.addAll(filteredGroups);
        mChildData.addAll(filteredChildren);
    }

    private void changeView(List<TemptureBean> list) {
        //view
        mTemptureView.setModle24(mModelIs24, isTemptureC, false);
        // isBodyTemp = true 体表温度，反之肤表温度
        mTemptureView.updateTemperatureParameter(isBodyTemp);
        // Nothing valid for the day: show placeholders instead of computing anything.
        if (list == null || list.isEmpty()) {
            setNullview();
        } else {
            // 初始化时给48个空段落，被后面数据覆写
            for (int i = 0; i < 48; i++) {
                // The 48 placeholders let mChildData.set(key, …) in the group callback write any
                // slot 0–47. Slots it never writes stay empty lists.
                mChildData.add(Collections.EMPTY_LIST);
            }
            mExpandableListLine.setVisibility(View.VISIBLE);
            //最后的结束时间最晚
            TemptureBean endTempture = list.get(0);
            TemptureBean startTempture = list.get(list.size() - 1);

            // 1. Handle max
            float maxValue = list.get(0).getTempture(), maxBaseValue = list.get(0).getBaseTempture();
            String maxTime = mModelIs24 ? list.get(0).getTime().getClock() : list.get(0).getTime().getClock12(), maxBaseTime = mModelIs24 ? list.get(0).getTime().getClock() : list.get(0).getTime().getClock12();

            // 2. Handle min
            float minValue = list.get(0).getTempture(), minBaseValue = list.get(0).getBaseTempture();
            String minTime = mModelIs24 ? list.get(0).getTime().getClock() : list.get(0).getTime().getClock12(), minBaseTime = mModelIs24 ? list.get(0).getTime().getClock() : list.get(0).getTime().getClock12();

            // 3. Handle ave
            float sum = 0f, sumCount = 0f, sumBase = 0f, sumCountBase = 0f;

            for (int i = 0; i < list.size(); i++) {
                TemptureBean bean = list.get(i);
                Logger.t(TAG).e("TemptureBean ==> " + bean.toString());
                float temp = bean.getTempture();
                float baseTemp = bean.getBaseTempture();

                // Body values count only if isTemptureValit accepts them, and skin values only if
                // isSkinTemptureValit does, so the two averages and extremes can cover different
                // readings.
                if (BaseUtil.isTemptureValit(temp)) {
                    sum += temp;
                    sumCount += 1;
                    if (temp >= maxValue) {
                        maxValue = temp;
                        maxTime = mModelIs24 ? bean.getTime().getClock() : bean.getTime().getClock12();
                    }
                    if (temp <= minValue) {
                        minValue = temp;
                        minTime = mModelIs24 ? bean.getTime().getClock() : bean.getTime().getClock12();
                    }
                }

                if (BaseUtil.isSkinTemptureValit(baseTemp)) {
                    sumBase += baseTemp;
                    sumCountBase += 1;
                    if (baseTemp >= maxBaseValue) {
                        maxBaseValue = baseTemp;
                        maxBaseTime = mModelIs24 ? bean.getTime().getClock() : bean.getTime().getClock12();
                    }
                    if (baseTemp <= minBaseValue) {
                        minBaseValue = baseTemp;
                        minBaseTime = mModelIs24 ? bean.getTime().getClock() : bean.getTime().getClock12();
                        Logger.t(TAG).e("aaaaa = > skinTemp = " + baseTemp + "  minTempSkip = " + baseTemp + " minTempTimeSkip ==> " + minBaseTime);
                    }
                }
            }

            // Both modes are computed, but only the selected one is shown.
            maxValue = isBodyTemp ? maxValue : maxBaseValue;
            minValue = isBodyTemp ? minValue : minBaseValue;
            mTemptureMaxValueTv.setText(getTemptureStr(maxValue));
            mTemptureMaxTimeTv.setText(isBodyTemp ? maxTime : maxBaseTime);
            mTemptureMinValueTv.setText(getTemptureStr(minValue));
            Logger.t(TAG).e("TTTTTTTTT----> minTempTime = " + minTime + " minTempTimeSkip = " + minBaseTime);
            mTemptureMinTimeTv.setText(isBodyTemp ? minTime : minBaseTime);

            // 计算出一天的平均温度，呈现样式 (xxx - xxx)
            if (!isBodyTemp && sumCountBase != 0) {
                float aveBaseTemp = BigDecimalUtil.getDownFloat("" + sumBase / sumCountBase, 1);
                mTemptureAveValueTv.setText(getTemptureStr(aveBaseTemp));
                if (mModelIs24) {
                    mTemptureAveTimeTv.setText(startTempture.getTime().getClock() + " - " + endTempture.getTime().getClock());
                } else {
                    mTemptureAveTimeTv.setText(startTempture.getTime().getClock12() + " - " + endTempture.getTime().getClock12());
                }
            }

            if (isBodyTemp && sumCount != 0) {
                float ave = BigDecimalUtil.getDownFloat("" + (sum / sumCount), 1);
                mTemptureAveValueTv.setText(getTemptureStr(ave));
                if (mModelIs24) {
                    mTemptureAveTimeTv.setText(startTempture.getTime().getClock() + " - " + endTempture.getTime().getClock());
                } else {
                    mTemptureAveTimeTv.setText(startTempture.getTime().getClock12() + " - " + endTempture.getTime().getClock12());
                }
            }

            // Per-slot extremes for the chart, indexed by half-hour key. The group callbacks fill
            // them before onCompleted reads them.
            final float[] temptureMax = new float[temptureValueCount];
            final float[] temptureMin = new float[temptureValueCount];

            // 按30分钟分组
            Observable.from(list).groupBy(new Func1<TemptureBean, Integer>() {
                @Override
                public Integer call(TemptureBean temptureBean) {
                    Logger.t(TAG).i("TemptureBean:" + temptureBean.toString());
                    return temptureBean.getTime().getHMValue() / 30;
                }
            }).subscribe(new Subscriber<GroupedObservable<Integer, TemptureBean>>() {
                @Override
                public void onCompleted() {
                    Logger.t(TAG).i("maxArr=" + Arrays.toString(temptureMax));
                    Logger.t(TAG).i("minArr=" + Arrays.toString(temptureMin));
                    mTemptureView.setTemptureData(temptureMax, temptureMin, false);
                    mTemptureView.invalidate();

                    // Builds group rows in slot order and, for today, skips slots that start after
                    // the current minute. Skipped slots all come at the end, so add(i, …) always
                    // appends: at 10:15 (615), slots 0–20 are added and 21–47 are not.
                    int currentHm = getCurrentHmVlaue();
                    for (int i = 0; i < temptureMax.length; i++) {
                        float max = temptureMax[i];
                        float min = temptureMin[i];

                        //今天尚未到达的时间段不显示
                        if (!(date.equals(DateUtil.getToday()) && i * 30 > currentHm)) {
                            TemptureDataItem temptureDataItem = new TemptureDataItem(i * 30, i * 30 + 30, max, min);
                            mGroupData.add(i, temptureDataItem);
                        }
                    }

                    // 1. Handle mGroupData & mChildData
                    while (mChildData.size() > mGroupData.size()) {
                        mChildData.removeLast();
                    }
                    // Reversing both lists puts the most recent slot at the top.
                    Collections.reverse(mGroupData);
                    Collections.reverse(mChildData);

                    filterInvalidData();

                    // 2. 定义变量标识当前为体表或皮温
                    mTemphistroyExpandlistAdapter.setShowBodyTemp(isBodyTemp);
                    mTemphistroyExpandlistAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(GroupedObservable<Integer, TemptureBean> groupedObservable) {
                    final Integer key = groupedObservable.getKey();
                    // Mapping every bean to this group's key yields a single-entry map, emitted
                    // once the group ends.
                    groupedObservable.toMultimap(new Func1<TemptureBean, Integer>() {
                        @Override
                        public Integer call(TemptureBean temptureBean) {
                            return key;
                        }
                    }).subscribe(new Action1<Map<Integer, Collection<TemptureBean>>>() {
                        @Override
                        public void call(Map<Integer, Collection<TemptureBean>> map) {

                            Set<Integer> set = map.keySet();
                            for (Integer integer : set) {
                                //每个时间段中的记录
                                Collection<TemptureBean> temptureBeanCollection = map.get(integer);
                                Logger.t(TAG).i("TemptureHistoryActivity call:" + integer + ",temptureBeanCollection size=" + temptureBeanCollection.size());
                                // Max starts at 0 and min at 999, so the readings replace both.
                                // The value read depends on isBodyTemp; for example, readings 36.4
                                // and 36.9 give max 36.9 and min 36.4.
                                float max = 0;
                                float min = 999;
                                List<TemptureBean> childList = new ArrayList<>();
                                for (TemptureBean temptureBean : temptureBeanCollection) {
                                    float temptureVlue = 0;
                                    if (isBodyTemp) {
                                        temptureVlue = temptureBean.getTempture();
                                    } else {
                                        temptureVlue = temptureBean.getBaseTempture();
                                    }

                                    max = Math.max(temptureVlue, max);
                                    min = Math.min(temptureVlue, min);
                                    //不同时间才加入
                                    boolean same = false;
                                    // Only the first reading for each getHMValue becomes a child;
                                    // for example, two readings at 825 produce one row. The
                                    // duplicate still counts toward max and min.
                                    for (TemptureBean child : childList) {
                                        if (child.getTime().getHMValue() == temptureBean.getTime().getHMValue()) {
                                            same = true;
                                        }
                                    }
                                    if (!same) {
                                        childList.add(temptureBean);
                                    }
                                }
                                temptureMax[integer] = max;
                                temptureMin[integer] = min;
                                int currentHm = getCurrentHmVlaue();

                                //今天尚未到达的时间段不显示
                                //没有记录 就不显示
                                if (date.equals(DateUtil.getToday()) && integer * 30 > currentHm || childList.isEmpty()) {
                                    continue;
                                }
                                mChildData.set(integer, childList);
                            }
                        }
                    });
                }
            });
        }
    }

    private int getCurrentHmVlaue() {
        // Minutes since midnight from the system clock (10:15 gives 615), compared with slot
        // starts of key × 30.
        return TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
    }


    private void setNullview() {
        // Resets the summary to "--", clears the chart data, hides the list and empties the
        // adapter's lists when no valid reading remains.
        mTemptureMaxValueTv.setText("--");
        mTemptureMinValueTv.setText("--");
        mTemptureAveValueTv.setText("--");
        mTemptureMaxTimeTv.setText("--");
        mTemptureMinTimeTv.setText("--");
        mTemptureAveTimeTv.setText("--");
        mTemptureView.setTemptureData(null, null, false);
        mTemptureView.invalidate();
        mExpandableListLine.setVisibility(View.GONE);
        mGroupData.clear();
        mChildData.clear();
        mTemphistroyExpandlistAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.baseblehead_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long time = System.currentTimeMillis();
        // Only taps more than 2000 ms after the last accepted one share. For example, taps at t,
        // t+1500 and t+2100 share at t and t+2100, because the ignored tap does not reset
        // mPressedTime.
        if (time - mPressedTime > 2000) {
            showShareView();
            mPressedTime = time;
        }
    }


    private void showShareView() {
        // The screenshot is built and shared on the UI thread; any exception is only printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The header and the full scroll content are captured separately and joined by
                    // combineBitmap before ShareUtil receives the single image.
                    Bitmap bitmap = BaseUtil.getViewBitmap(headLayout);
                    Bitmap bitmap1 = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                    Bitmap bitmapResult = BaseUtil.combineBitmap(bitmap, bitmap1);

                    ShareUtil shareUtil = new ShareUtil(TemptureHistoryActivity.this);
                    shareUtil.shareAction(bitmapResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getTimeText(int index) {
        // Converts a slot index to its start minute (index 3 gives 90) and formats it with the
        // 24-hour flag.
        int time = index * 30;
        return TimeBean.getSleepLineString(time, mModelIs24);
    }

    public void sendCmd(byte[] bytes) {
        // The command bytes travel as a local broadcast with action bbc_batter_server; the
        // component registered for that action performs the write.
        Intent intent = new Intent();
        intent.setAction("bbc_batter_server");
        intent.putExtra("ble_cmd", bytes);
        intent.putExtra("ble_optinon", "温度自动测量");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void registerBroadcaseter() {
        // Registered from initData and removed in onDestroy, so it is live only while the screen
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, getFilter());
    }

    /**
     * 监听设备返回的B8设置，同步自动测量开关
     */
    private final BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("person_watch_setting_oprate")) {
                Logger.t(TAG).i("读取到B8");
                byte[] b8 = intent.getByteArrayExtra("ble_cmd");
                // Acts only on arrays of at least 20 bytes, which makes index 19 readable, and
                // only when that byte is 0x01. The toggle then takes its state from index 4, the
                // same byte the toggle listener writes.
                if (b8.length >= 20 && b8[19] == 0x01) {
                    mAutoTemputeToggle.setChecked(b8[4] == 0x01 ? true : false);
                }

            }
        }
    };


    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("person_watch_setting_oprate");

        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
    }

    private String getTemptureStr(float tc) {
        // Formats using the unit flag read once in initVari, so changing the unit takes effect
        // only when the screen is recreated.
        return BaseUtil.getTemptureStr(tc, isTemptureC);
    }

}
