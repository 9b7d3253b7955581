/*
 * Shows one day's blood-oxygen analysis: it loads the stored records for the selected date, draws
 * them in charts and summary gauges, and grades each measure. updateListChartData queries the
 * database on HBThreadPools, then returns to the UI thread. There it rebuilds spo2hOriginUtil,
 * which the chart, list, gauge and OSAHS methods read. The left and right arrows, the calendar
 * popup and onResume all change or reuse the shared date field and call updateListChartData. A
 * local broadcast receiver, registered in initData and unregistered in onDestroy, updates the
 * reminder row. setRemindView picks remindType from stored flags, and that value decides which
 * blocks are visible and which read command sendWatchReadToggle sends.
 */
package com.evmero.hband.activity.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.activity.connected.AnalysisMarkerView;
import com.evmero.hband.activity.connected.setting.BreakBreathRemindActivity;
import com.evmero.hband.activity.setting.LowSpo2hRemindActivity;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.ble.readmanager.Spo2hBreathBreakRemainHandler;
import com.evmero.hband.modle.BreathBreakRemindBean;
import com.evmero.hband.modle.EnumGloossary;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AnimationUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;
import com.evmero.hband.util.Spo2hOriginUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.RoundObject;
import com.evmero.hband.view.RoundRectView;
import com.evmero.hband.view.Spo2hLineHistoryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The activity itself is the touch listener for the six line charts and the scroll view; onTouch
 * routes each event by view id, so chart drags can be handed back to the scroll view after a
 * vertical threshold.
 */
public class AnalysisHistoryActivity extends BaseActivity implements OnTouchListener {
    private static final String TAG = "AnalysisHistoryActivity";
    @BindView(R.id.analysis_list_top_clendar)
    ImageView mCalendarView;
    @BindView(R.id.analysis_list_top_date)
    TextView mAnalysisDateTv;
    @BindView(R.id.analysis_list_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.linear_head_ananly)
    LinearLayout headLayout;
    @BindView(R.id.ananly_scroll_view)
    NestedScrollView scrollview;
    @BindView(R.id.state_tv_breathlv)
    TextView mStateBreathlvTv;
    @BindView(R.id.state_tv_breathbreak)
    TextView mStateBreathBreakTv;
    @BindView(R.id.state_tv_spo2h)
    TextView mStateSpo2hTv;
    @BindView(R.id.state_tv_lowsp)
    TextView mStateLowspTv;
    @BindView(R.id.state_tv_heart)
    TextView mStateHeartTv;
    @BindView(R.id.state_tv_sleep)
    TextView mStateSleepTv;
    @BindView(R.id.analysis_chartview_title_spo2h)
    TextView spo2hTitile;
    /**
     * Marker views are built in initMarkView and passed to the chart utilities in ininUtil. They
     * need mModelIs24, which defalutHead sets, so initData must keep that call order.
     */
    AnalysisMarkerView mMarkviewHeart;
    AnalysisMarkerView mMarkviewRateV;
    AnalysisMarkerView mMarkviewBeathUp;
    AnalysisMarkerView mMarkviewLowspo2h;
    AnalysisMarkerView mMarkviewSleep;
    @BindView(R.id.repo_first_chart)
    LinearLayout mRepoTopChartView;
    @BindView(R.id.repo_top_analy)
    RelativeLayout mRepoTopView;
    @BindView(R.id.analysis_layout_repo_detail_list)
    TextView mTextListTv;
    @BindView(R.id.analysis_layout_repo_detail_more)
    TextView tipDetailMore;
    @BindView(R.id.analysis_tip_lowsp)
    TextView tipLowsp;
    @BindView(R.id.analysis_tip_heart)
    TextView tipHeart;
    @BindView(R.id.analysis_tip_beath_up)
    TextView tipBeathUp;
    @BindView(R.id.analysis_tip_beath)
    TextView tipBeath;
    @BindView(R.id.analysis_tip_ratev)
    TextView tipRatev;
    @BindView(R.id.breathbreak_list_breath)
    TextView mBreathTip;
    @BindView(R.id.breathbreak_list_lowspo2h)
    TextView mLowSpo2hTip;
    @BindView(R.id.breathbreak_list_sleep)
    TextView mSleepTip;
    @BindView(R.id.breathbreak_list_tip)
    TextView mBreathbreakTip;
    @BindView(R.id.glossary_breathbreak_title)
    TextView mBreakTitile;
    @BindView(R.id.glossary_oxygen_title)
    TextView mOxygenTitile;
    @BindView(R.id.glossary_breath_title)
    TextView mBreathTitile;
    @BindView(R.id.glossary_lowoxygen_title)
    TextView mSpo2hTitile;
    @BindView(R.id.glossary_heart_title)
    TextView mHeartTitile;
    @BindView(R.id.glossary_sleep_title)
    TextView mSleepTitile;
    @BindView(R.id.breathbreak_list_heart)
    TextView mHeartTip;
    @BindView(R.id.breathbreak_list_spo2h)
    TextView mSpo2hTip;
    @BindView(R.id.osaha_level_normal)
    TextView mTvMormal;
    @BindView(R.id.osaha_level_light)
    TextView mTvLight;
    @BindView(R.id.osaha_level_moder)
    TextView mTvModer;
    @BindView(R.id.osaha_level_server)
    TextView mTvServer;
    @BindColor(R.color.app_color_helper_three)
    int mFrontColorHeart;
    @BindColor(R.color.roundbg)
    int mRoundbgColor;
    @BindColor(R.color.breathlv_start)
    int mStartColorBreathlv;
    @BindColor(R.color.breathlv_end)
    int mEndColorBreathlv;
    @BindColor(R.color.heart_start)
    int mStartColorHeart;
    @BindColor(R.color.heart_end)
    int mEndColorHeart;
    @BindColor(R.color.sleep_start)
    int mStartColorSleep;
    @BindColor(R.color.sleep_end)
    int mEndColorSleep;
    @BindColor(R.color.breath_start)
    int mStartColorBreath;
    @BindColor(R.color.breath_end)
    int mEndColorBreath;
    @BindColor(R.color.lowsp_start)
    int mStartColorLowsp;
    @BindColor(R.color.lowsp_end)
    int mEndColorLowsp;
    @BindColor(R.color.spo2h_start)
    int mStartColorSpo2h;
    @BindColor(R.color.spo2h_end)
    int mEndColorSpo2h;
    @BindColor(R.color.sleep_text_color)
    int mTopTextColorSleep;
    @BindColor(R.color.lowsp_text_color)
    int mTopTextColorLowsp;
    @BindColor(R.color.spo2h_text_color)
    int mTopTextColorSpo2h;
    @BindColor(R.color.heart_text_color)
    int mTopTextColorHeart;
    @BindColor(R.color.breath_text_color)
    int mTopTextColorBreath;
    @BindColor(R.color.breathlv_text_color)
    int mTopTextColorBreathlv;
    /**
     * Value ranges for the round gauges built in updateListNullView and updateRoundObject. The
     * chart axis bounds are the separate float fields further down, such as MAX_HEART and
     * MAX_LOWSPO2H.
     */
    private static final int MIN_SLEEPS = 0;
    private static final int MAX_SLEEPS = 50;
    private static final int MIN_HEARTS = 0;
    private static final int MAX_HEARTS = 60;
    private static final int MIN_SPO2HS = 0;
    private static final int MAX_SPO2HS = 99;
    private static final int MIN_LOWSPS = 0;
    private static final int MAX_LOWSPS = 100;
    private static final int MIN_BREATHLVS = 0;
    private static final int MAX_BREATHLVS = 40;
    private static final int MIN_BREATHBREAK = 0;
    private static final int MAX_BREATHBREAK = 20;
    /**
     * Holds the three horizontal levels {70, 94, 100} that ininUtil passes to the history view's
     * initProperty.
     */
    int[] lineIndex;
    @BindView(R.id.analysis_chartview_rate_variation)
    LineChart mChartViewRateVariation;
    @BindView(R.id.analysis_chartview_breath)
    LineChart mChartViewBreath;
    @BindView(R.id.analysis_chartview_breath_up)
    LineChart mChartViewBreathUp;
    @BindView(R.id.analysis_chartview_lowspo2h)
    LineChart mChartViewLowspo2h;
    @BindView(R.id.analysis_chartview_sleep)
    LineChart mChartViewSleep;
    @BindView(R.id.analysis_chartview_heart)
    LineChart mChartViewHeart;
    @BindView(R.id.analysis_tip_sleep)
    TextView tipSleep;
    @BindView(R.id.analysis_tip_spo2h)
    TextView tipSpo2h;
    /**
     * Each utility wraps one LineChart with its axis bounds and marker. It is created once in
     * ininUtil and refilled by updateChartView or updateChartNullView on every date change.
     */
    Spo2hChartViewUtil heartUtil;
    Spo2hChartViewUtil sleepUtil;
    Spo2hChartViewUtil rateVUtil;
    Spo2hChartViewUtil beathUtil;
    Spo2hChartViewUtil beathUtilUp;
    Spo2hChartViewUtil lowspo2hUtil;
    /**
     * Thresholds read by the state methods and the reference tip texts. For example, a heart
     * average of 45 is above HEART_VALUE_RIGHT (40), so getHeartState returns high.
     */
    private static int BREATHLV_VALUE_LEFT = 18;
    private static int BREATHLV_VALUE_RIGHT = 26;
    private static int HEART_VALUE_LEFT = 20;
    private static int HEART_VALUE_RIGHT = 40;
    private static int LOW_SPO2H_VALUE_STAND = 20;
    private static int LOW_RATEV_VALUE_STAND = 70;
    private static int SPO2H_VALUE_LEFT = 95;
    private static int SPO2H_VALUE_RIGHT = 99;
    /**
     * Set in defalutHead from the system 24-hour setting, then handed to every marker view and
     * chart utility for time labels.
     */
    boolean mModelIs24;
    @BindString(R.string.analysis_result)
    String mStrResult;
    @BindView(R.id.analysis_layout_main_right)
    View vData;
    @BindView(R.id.analysis_layout_main_left)
    View vList;
    @BindView(R.id.analysis_other_chart)
    LinearLayout chartLayout;
    @BindView(R.id.analysis_layout_list)
    LinearLayout listLayout;
    @BindView(R.id.analysis_layout_main_chart)
    ImageView mLayoutMainChartImg;
    @BindView(R.id.analysis_layout_main_list)
    ImageView mLayoutMainListImg;
    @BindColor(R.color.text_three)
    int mColorThere;
    @BindColor(R.color.item_line)
    int mColorFour;
    @BindString(R.string.analysis_sleep_sportvalue)
    String mStrSleep;
    @BindString(R.string.analysis_time_min)
    String timeMin;
    @BindString(R.string.analysis_list_time)
    String times;
    @BindString(R.string.alalysis_spo2h_level)
    String mStrOxygen;
    @BindString(R.string.alalysis_tilte_item_breath)
    String mStrBreath;
    @BindString(R.string.alalysis_tilte_item_heart)
    String mStrHeart;
    @BindString(R.string.osahs)
    String mStrOSAHS;
    @BindString(R.string.alalysis_tilte_item_averge)
    String mStrAve;
    @BindString(R.string.alalysis_tilte_item_count)
    String mStrCount;
    @BindString(R.string.alalysis_tilte_item_spo2h)
    String mStrHeadTitle;
    @BindString(R.string.title_item_breathbreak)
    String mStrBreathBreak;
    @BindString(R.string.alalysis_tilte_item_lowspo2h)
    String mStrSpo2h;

    @BindView(R.id.analysis_linear_sleep)
    LinearLayout mLaySleep;
    @BindView(R.id.analysis_linear_heart)
    LinearLayout mLayHeart;
    @BindView(R.id.analysis_linear_breathbreak)
    LinearLayout mLayBreathbreak;
    @BindView(R.id.analysis_linear_breathlv)
    LinearLayout mLayBreathlv;
    @BindView(R.id.analysis_linear_lowspo2h)
    LinearLayout mLayLowspo2h;
    @BindView(R.id.analysis_linear_spo2h)
    LinearLayout mLaySpo2h;

    @BindView(R.id.analysis_linear_block_breathlv_up)
    LinearLayout mLinearyoutViewBreathlvup;
    @BindView(R.id.analysis_linear_block_breathlv)
    LinearLayout mLinearyoutViewBreathlv;
    @BindView(R.id.analysis_linear_block_spo2h)
    LinearLayout mLinearyoutViewSpo2h;
    @BindView(R.id.analysis_linear_block_lowsp)
    LinearLayout mLinearyoutViewLowsp;
    @BindView(R.id.analysis_linear_block_heart)
    LinearLayout mLinearyoutViewHeart;
    @BindView(R.id.analysis_linear_block_sleep)
    LinearLayout mLinearyoutViewSleep;
    @BindView(R.id.analysis_linear_block_ratev)
    LinearLayout mLinearyoutViewRatev;
    CalendarPopView calendarPopView;
    /**
     * Starts as today, but defalutHead replaces it with the launching intent's "day" extra. All
     * navigation, list, report and calendar code reads and writes this one field.
     */
    String date = DateUtil.getToday();

    @BindView(R.id.analysis_line_history_spo2h)
    Spo2hLineHistoryView mSpo2hLineHistoryView;

    private Context mContext = AnalysisHistoryActivity.this;
    /**
     * The top of the heart chart axis. initMarkView and addLimitLine derive values from it, for
     * example the marker midpoint (70 + 0) / 2 = 35.
     */
    public static float MAX_HEART = 70;
    private int MIN_SPO2H = 70;
    private int MIDDLE_SPO2H = 94;
    private int MAX_SPO2H = 100;
    public static float MAX_SLEEP = 80;
    /**
     * Y position of the last ACTION_DOWN. It is shared by the history view's inline listener and
     * handleTouchChart, and each move measures its distance from this value.
     */
    private float mLastDownY = 0;
    /**
     * Vertical travel, in MotionEvent.getY units, after which a drag that started on a chart is
     * handed back to the scroll view.
     */
    public static final float SCROOL_Y = 150f;
    private float minHeart = 0;
    private float minSleep = 0;
    private float MAX_RATEVARI = 210;
    private float minRateVaria = 0;
    private float MAX_BREATH = 50;
    private float minBreath = 0;
    private float MAX_LOWSPO2H = 300;
    private float minlowSpo2h = 0;

    @BindString(R.string.ai_screenlight_open)
    String mOpen;
    @BindString(R.string.ai_screenlight_close)
    String mClose;

    @BindString(R.string.title_item_breathbreak)
    String breathBreakStr;
    @BindString(R.string.alalysis_tilte_item_spo2h)
    String spo2hStr;
    @BindView(R.id.analysis_title_osahs)
    TextView mOSAHSTitile;
    @BindString(R.string.bleconnected_title_more)
    String mStrmore;
    @BindString(R.string.bleconnected_title_pickup)
    String mStrPickup;
    @BindString(R.string.command_nodata)
    String stringNoData;
    /**
     * Type codes passed to Spo2hOriginUtil, the chart utilities, the marker views and
     * AnalysisListActivity (as "valueType") to choose which measure to read or draw.
     */
    public static final int TYPE_HEART = 0;
    public static final int TYPE_SLEEP = 1;
    public static final int TYPE_RATEV = 2;
    public static final int TYPE_BREATH = 3;
    public static final int TYPE_LOWSPO2H = 4;
    public static final int TYPE_SPO2H = 5;
    public static final int TYPE_BEATH_BREAK = 6;
    public static final int TYPE_HRV = 7;
    public static final int TYPE_SPO2H_MIN = 8;
    public static final int TYPE_SPO2H_MAX = 9;
    public static final int TYPE_BLOOD_GLUCOSE = 10;
    /**
     * State codes returned by the get...State helpers and turned into display strings by
     * getStateStr.
     */
    final int normal = 0;
    final int low = -1;
    final int high = 1;
    String strDown = "↓";
    String strUp = "↑";
    /**
     * Each mSings array gives the mark positions for one gauge, and the matching m...Value holds
     * that measure's day value. updateListView writes the values and updateRoundObject reads them
     * 200 ms later.
     */
    int[] mSingsBreathBreak = new int[]{7};
    int mBreathBreakValue = 0;
    /**
     * The single gauge mark at 94, one below the normal lower bound 95 used by getSpo2hState.
     */
    int[] mSingsSpo2h = new int[]{95 - 1};
    int mSpo2hValue = 0;
    int[] mSingsBreathlv = new int[]{18, 26};
    int mBreathlvValue = 0;
    int[] mSingsLowsp = new int[]{20};
    int mLowspValue = 0;
    int[] mSingsHeart = new int[]{20, 40};
    int mHeartValue = 0;
    int[] mSingsSleep = new int[]{20};
    int mSleepValue = 0;
    AnimationUtil animationUtil;

    @BindView(R.id.roundviewbreathbreak)
    RoundRectView mRoundRectViewBreath;
    @BindView(R.id.roundrectviewbreathlv)
    RoundRectView mRoundRectViewBreathlv;
    @BindView(R.id.roundrectviewlowsp)
    RoundRectView mRoundRectViewLowsp;
    @BindView(R.id.roundrectviewheart)
    RoundRectView mRoundRectViewHeart;
    @BindView(R.id.roundrectviewsleep)
    RoundRectView mRoundRectViewSleep;
    @BindView(R.id.roundrectviewspo2h)
    RoundRectView mRoundRectViewSpo2h;

    Spo2hOriginUtil spo2hOriginUtil;
    /**
     * -1 until setRemindView finds a flag. It is only set to 0, 4 or 1, so when no flag is stored
     * it keeps whatever value it already had.
     */
    int remindType = -1;
    /**
     * Codes compared with remindType: 1 opens the low-oxygen reminder, 4 opens the breath-break
     * reminder, and 0 switches the page to the breath layout with no reminder row.
     */
    final int remindLowSpo2hType = 1;
    final int remindBreathType = 4;
    final int remindEFType = 0;

    @BindString(R.string.analy_low_remain)
    String mStrLowRemind;
    @BindView(R.id.remind_layout)
    RelativeLayout mAnalyRemindLayout;
    @BindView(R.id.remind_status_tv)
    TextView mRemindStatus;

    @BindString(R.string.unsupport_function)
    String unSupport;

    @BindString(R.string.ai_ssbr_title)
    String mStrSSBRTitle;
    @BindView(R.id.remind_title_tv)
    TextView mRemindTitleTv;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    /**
     * Time of the last accepted share tap, used by onClick to ignore taps within 2000 ms.
     */
    private long mPressedTime = 0;
    @BindString(R.string.alalysis_state_normal)
    String Normal;
    @BindString(R.string.alalysis_state_osa_little)
    String litter;
    @BindString(R.string.alalysis_state_osa_middle)
    String middle;
    @BindString(R.string.alalysis_state_osa_heavy)
    String Severe;
    @BindView(R.id.remind_arrow_tv)
    TextView mRemindArrowTv;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    //head
    @BindView(R.id.head_layout)
    RelativeLayout mHeadLyaoutView;
    AnalysisMarkerView mMarkviewBeath;
    View view;
    @BindString(R.string.command_ble_disconnect_toast)
    String unDisconnect;
    @BindColor(R.color.ananly_backgroud_spo2h)
    int headbackcolor;
    @BindColor(R.color.white)
    int mBgColorHeart;
    @BindString(R.string.alalysis_state_calm)
    String mStrCalm;
    @BindString(R.string.alalysis_tilte_item_refervalue)
    String mStrRefer;
    @BindString(R.string.alalysis_state_normal)
    String stateNormal;
    @BindString(R.string.alalysis_state_little)
    String stateLittle;
    @BindString(R.string.alalysis_state_calm)
    String stateCalm;
    @BindString(R.string.alalysis_state_mulsport)
    String stateMulSport;
    @BindString(R.string.alalysis_state_mulmulsport)
    String stateMulMulSport;
    @BindString(R.string.alalysis_state_error)
    String stateError;
    @BindString(R.string.alalysis_state_high)
    String stateHigh;
    @BindString(R.string.alalysis_state_low)
    String stateLow;


    /**
     * Opens the reminder settings screen that matches remindType, but only when the stored
     * connection flag is set. remindEFType and the initial -1 both fall to the default branch and
     * show the unsupported toast.
     */
    @OnClick(R.id.remind_layout)
    public void toAnalyRemainBreathbreak() {

        if (isConnected()) {
            switch (remindType) {
                default:
                    Toast.makeText(mContext, unSupport, Toast.LENGTH_SHORT).show();
                    break;
                case remindLowSpo2hType:
                    startActivity(new Intent(this, LowSpo2hRemindActivity.class));
                    break;
                case remindBreathType:
                    startActivity(new Intent(this, BreakBreathRemindActivity.class));
                    break;
            }
        } else {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the five actions listed in getFilter. Every branch only updates the reminder row or
     * re-reads the reminder state.
     */
    private final BroadcastReceiver mLowRemainBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("spo2h_breath_break_remind_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                // The raw payload is parsed by Spo2hBreathBreakRemainHandler; an open status of 1
                // shows the "open" text and any other value shows "close".
                BreathBreakRemindBean breathBreakRemindBean = new Spo2hBreathBreakRemainHandler(mContext).handler(data);
                Logger.t(TAG).i("读取到86 SPO2H_BREATH_BREAK_REMIND_OPRATE:" + breathBreakRemindBean.getOpenStatus());
                mRemindStatus.setText(breathBreakRemindBean.getOpenStatus() == 1 ? mOpen : mClose);
            } else if (action.equals("person_watch_setting_oprate")) {
                Logger.t(TAG).i("读取到B8");
                byte[] bytes = intent.getByteArrayExtra("ble_cmd");
                // Reads the payload only when it has at least 20 bytes and byte 19 is zero. Byte
                // 10 then chooses open (1) or close (any other value); shorter payloads are
                // ignored.
                if (bytes.length >= 20) {
                    if (bytes[19] == 0x00) {
                        mRemindStatus.setText(bytes[10] == 1 ? mOpen : mClose);
                    }
                }
            } else if (action.equals("read_device_data_start")) {
                Logger.t(TAG).i("读取到标志位");
                // Rechecks the stored function flags, which can change remindType and the visible
                // layout, and then sends a fresh status read.
                setRemindView();
            } else if (action.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("断开了");
                // Looks at the stored flag again before replacing the status text, so a disconnect
                // broadcast leaves the text alone if the flag still says connected.
                if (!isConnected()) {
                    mRemindStatus.setText(unDisconnect);
                }
            } else if (action.equals("bbc_connecting_device_success")) {
                // setRemindView already sends one status read at once; the delayed runnable sends
                // another read one second later.
                setRemindView();
                /**
                 * 读取状态
                 */
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sendWatchReadToggle();
                    }
                }, 1000);
            }
        }
    };

    @Override
    public View initVew() {
        // Inflated with a null parent; the base class places the returned view.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_multi_main_list, null);
        return view;
    }

    /**
     * The order matters here. defalutHead sets date and mModelIs24, initMarkView builds the
     * markers that ininUtil hands to the charts, and initCalendar captures date. initKHDeviceViews
     * runs after setRemindView so it can hide rows that isEFView made visible.
     */
    @Override
    public void initData() {
        BaseUtil.anchorPoint(TAG + ",initData");
        registerBroadcaseter();
        defalutHead();
        setTipView();
        setRemindView();
        initMarkView();
        ininUtil();
        setSpanListTv();
        initCalendar();
        setOnTouchInter();
        initKHDeviceViews();

        // In all-day mode the sleep chart block is hidden; otherwise it is shown, whatever
        // isEFView did.
        mLinearyoutViewSleep.setVisibility(AppSPUtil.isAllDaySPO2() ? View.GONE : View.VISIBLE);
        // This read defaults to 0, while initKHDeviceViews defaults to 1. Neither default is 5 or
        // 7, so when nothing is stored no row is hidden here or there.
        int kh_device_function = SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0);


        // The sleep summary row is shown only when all-day mode is off and the stored function
        // value is not 5. This overrides the visibility set earlier by isEFView and
        // initKHDeviceViews.
        mLaySleep.setVisibility(
                !AppSPUtil.isAllDaySPO2()
                        &&
                        kh_device_function != 5
                        ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * For a stored function value of 5, hides both tab buttons, the breath-rate, low-oxygen, heart
     * and sleep rows and the reminder row. For 7, it hides the same four rows and the reminder row
     * but keeps the tabs.
     */
    private void initKHDeviceViews() {
        int kh_device_function = SpUtil.getInt(this,
                "_FUNCTION_VALUE_SPO", 1);

        if (kh_device_function == 5) {
            vList.setVisibility(View.GONE);
            vData.setVisibility(View.GONE);
            mLayBreathlv.setVisibility(View.GONE);
            mLayLowspo2h.setVisibility(View.GONE);
            mLayHeart.setVisibility(View.GONE);
            mLaySleep.setVisibility(View.GONE);
            mAnalyRemindLayout.setVisibility(View.GONE);
        } else if (kh_device_function == 7) {
            mLaySleep.setVisibility(View.GONE);
            mLayBreathlv.setVisibility(View.GONE);
            mLayLowspo2h.setVisibility(View.GONE);
            mLayHeart.setVisibility(View.GONE);
            mAnalyRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ACTION_DOWN stops the scroll view from stealing the drag on the history view. A vertical
     * move of more than SCROOL_Y hands it back: a down at y=300 followed by a move to y=460 is 160
     * > 150. Any other action, such as up or cancel, releases it too. Returning false lets the
     * view still handle the event.
     */
    private void setOnTouchInter() {
        mSpo2hLineHistoryView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollview.requestDisallowInterceptTouchEvent(true);
                        mLastDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float scrollY = Math.abs(event.getY() - mLastDownY);
                        if (scrollY > SCROOL_Y) {
                            scrollview.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    default:
                        scrollview.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Requires the launching intent to carry a "day" string, because date.equals is called on it
     * directly. When that day is today, the right arrow is greyed and disabled since there is no
     * later day to show.
     */
    private void defalutHead() {
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        mHeadLayout.setBackgroundColor(headbackcolor);
        dynamicAddView(mHeadLayout, "background", R.color.ananly_backgroud_spo2h);
        dynamicAddView(mLinearyoutViewSpo2h, "background", R.drawable.analysis_round_spo2h);

        mModelIs24 = DateFormat.is24HourFormat(mContext);
        animationUtil = new AnimationUtil();
        date = getIntent().getStringExtra("day");

        if (date.equals(DateUtil.getToday())) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            mDayRightImg.setEnabled(false);
        }

        mAnalysisDateTv.setText(date);
    }

    /**
     * Reports the stored connection flag, not a live Bluetooth query.
     */
    private boolean isConnected() {
        boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnected;
    }

    /**
     * Flag priority is breath-break-zero, then breath-break, then plain SpO2, giving remindType 0,
     * 4 or 1.
     */
    private void setRemindView() {

        boolean isSpo2h = SpUtil.getBoolean(mContext, "fuction_spo2h", false);
        boolean isBreathBreak = SpUtil.getBoolean(mContext, "fuction_spo2h_breathbreak", false);
        boolean isBreathBreakZero = SpUtil.getBoolean(mContext, "fuction_spo2h_breathbreak_zero", false);

        if (isBreathBreakZero) {
            remindType = 0;
        } else if (isBreathBreak) {
            remindType = 4;
        } else if (isSpo2h) {
            remindType = 1;
        }

        // Type 0 hides the reminder row and switches to the breath layout. Types 1 and 4 show the
        // row with their own title. Any other type keeps the current layout and only writes the
        // unsupported text.
        switch (remindType) {
            case remindEFType:
                mAnalyRemindLayout.setVisibility(View.GONE);
                isEFView(true);
                break;
            case remindLowSpo2hType:
                mAnalyRemindLayout.setVisibility(View.VISIBLE);
                mRemindTitleTv.setText(mStrLowRemind);
                mRemindArrowTv.setVisibility(View.VISIBLE);
                isEFView(false);
                break;
            case remindBreathType:
                mAnalyRemindLayout.setVisibility(View.VISIBLE);
                mRemindArrowTv.setVisibility(View.VISIBLE);
                mRemindTitleTv.setText(mStrSSBRTitle);
                isEFView(false);
                break;
            default:
                mRemindStatus.setText(unSupport);
                break;
        }
        // Sends a status read after every layout decision; sendWatchReadToggle sends nothing for
        // types other than 1 and 4.
        sendWatchReadToggle();

        // The calendar button is hidden for type 0 and shown otherwise.
        if (remindType == 0) {
            mCalendarView.setVisibility(View.INVISIBLE);
        } else {
            mCalendarView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * true swaps the SpO2 chart block for the upward breath chart, hides the low-oxygen and
     * breath-break rows and uses the breath background colour. false restores the SpO2 layout and
     * colour. The rate-variation block is hidden in both cases.
     */
    private void isEFView(boolean isEngeryFox) {
        if (isEngeryFox) {
            mLinearyoutViewSpo2h.setVisibility(View.GONE);
            mLinearyoutViewBreathlvup.setVisibility(View.VISIBLE);
            mLinearyoutViewHeart.setVisibility(View.VISIBLE);
            mLinearyoutViewSleep.setVisibility(View.VISIBLE);
            mLinearyoutViewRatev.setVisibility(View.GONE);
            mLinearyoutViewBreathlv.setVisibility(View.GONE);
            mLinearyoutViewLowsp.setVisibility(View.GONE);
            mLayBreathbreak.setVisibility(View.GONE);

            mLaySpo2h.setVisibility(View.GONE);
            mLayLowspo2h.setVisibility(View.GONE);
            mLayBreathlv.setVisibility(View.VISIBLE);
            mLayHeart.setVisibility(View.VISIBLE);
            mLaySleep.setVisibility(View.VISIBLE);

            setBackGround(getResources().getColor(R.color.ananly_backgroud_beath));
        } else {
            mLinearyoutViewBreathlvup.setVisibility(View.GONE);

            mLinearyoutViewSpo2h.setVisibility(View.VISIBLE);
            setBackGround(getResources().getColor(R.color.ananly_backgroud_spo2h));
            mLinearyoutViewHeart.setVisibility(View.VISIBLE);
            mLinearyoutViewSleep.setVisibility(View.VISIBLE);
            mLinearyoutViewRatev.setVisibility(View.GONE);
            mLinearyoutViewBreathlv.setVisibility(View.VISIBLE);
            mLinearyoutViewLowsp.setVisibility(View.VISIBLE);
            mLayBreathbreak.setVisibility(View.VISIBLE);

            mLaySpo2h.setVisibility(View.VISIBLE);
            mLayLowspo2h.setVisibility(View.VISIBLE);
            mLayBreathlv.setVisibility(View.VISIBLE);
            mLayHeart.setVisibility(View.VISIBLE);
            mLaySleep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one colour to the header, the top report area, the top chart area and the status
     * bar, so they always match.
     */
    private void setBackGround(int color) {
        mHeadLyaoutView.setBackgroundColor(color);
        mRepoTopView.setBackgroundColor(color);
        mRepoTopChartView.setBackgroundColor(color);
        BaseUtil.setWindowStatusColor(this, color);
    }

    /**
     * Wraps the bytes in a local "bbc_batter_server" broadcast under the "ble_cmd" extra.
     * LocalBroadcastManager delivers it only within this app process.
     */
    public void sendContentToWatch(byte[] data) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", data);
        intent.putExtra("ble_optinon", "发内容给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Writes the range legends under each chart. Their bounds follow addLimitLine; for example,
     * the heart labels [0-20], [21-40] and [≥41] line up with the limit values 0, 20, 41 and 70.
     */
    private void setTipView() {
        spo2hTitile.setText(spo2hStr + "/" + breathBreakStr);
        tipSpo2h.setText("[95-99]" + stateNormal);
        tipHeart.setText("[0-20]" + stateLittle + "\t\t[21-40]" + stateNormal + "\t\t[≥41]" + stateError);
        tipSleep.setText("[0-20]" + stateCalm + "\t\t[21-50]" + stateMulSport + "\t\t[51-80]" + stateMulMulSport);
        tipRatev.setText("[0-70]" + stateNormal + "\t\t[71-180]" + stateLittle + "\t\t[181-210]" + stateError);
        tipBeath.setText("[0-26]" + stateNormal + "\t\t[27-50]" + stateError);
        tipBeathUp.setText("[0-26]" + stateNormal + "\t\t[27-50]" + stateError);
        tipLowsp.setText("[0-20]" + stateNormal + "\t\t[21-300]" + stateError);
        defalutTipTextView();
    }

    /**
     * Fills the reference line under each summary item, for example "≤7" for breath breaks, which
     * matches the getBreathBreakState threshold.
     */
    private void defalutTipTextView() {
        mBreathbreakTip.setText(mStrRefer + ":\n" + "≤" + 7);
        mSpo2hTip.setText(mStrRefer + ":\n" + 95 + "%-" + 99 + "%");
        mBreathTip.setText(mStrRefer + ":\n" + 18 + "-" + 26 + "(" + timeMin + ")");
        mLowSpo2hTip.setText(mStrRefer + ":\n" + "≤" + LOW_SPO2H_VALUE_STAND + "(" + timeMin + ")");
        mHeartTip.setText(mStrRefer + ":\n" + HEART_VALUE_LEFT + "-" + HEART_VALUE_RIGHT + "(pi)");
        mSleepTip.setText(mStrRefer + ":\n" + "≤" + 20 + "(" + mStrCalm + ")");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData. Without it, the receiver would keep updating
        // views of a destroyed activity.
        unregisterBroadcaseter();
    }

    /**
     * The fourth argument is the midpoint of each chart's axis range. For example, low oxygen
     * gives (300 + 0) / 2 = 150 and rate variation gives (210 + 0) / 2 = 105.
     */
    private void initMarkView() {
        mMarkviewHeart = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_HEART + minHeart) / 2f, TYPE_HEART);
        mMarkviewSleep = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_SLEEP + minSleep) / 2f, TYPE_SLEEP);
        mMarkviewRateV = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_RATEVARI + minRateVaria) / 2f, TYPE_RATEV);
        mMarkviewBeath = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_BREATH + minBreath) / 2f, TYPE_BREATH);
        mMarkviewBeathUp = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_BREATH + minBreath) / 2f, TYPE_BREATH);
        mMarkviewLowspo2h = new AnalysisMarkerView(this, R.layout.activity_markerview, mModelIs24, (MAX_LOWSPO2H + minlowSpo2h) / 2f, TYPE_LOWSPO2H);
    }

    private void ininUtil() {
        lineIndex = new int[]{MIN_SPO2H, MIDDLE_SPO2H, MAX_SPO2H};
        // #50FF5A61 is the same RGB as #FF5A61 with alpha 0x50, giving a translucent second colour
        // for the history view.
        mSpo2hLineHistoryView.initProperty(lineIndex, stringNoData, false, Color.parseColor("#FF5A61"), Color.parseColor("#50FF5A61"));

        heartUtil = new Spo2hChartViewUtil(mChartViewHeart, mMarkviewHeart, mModelIs24, MAX_HEART, minHeart, stringNoData, TYPE_HEART);
        sleepUtil = new Spo2hChartViewUtil(mChartViewSleep, mMarkviewSleep, mModelIs24, MAX_SLEEP, minSleep, stringNoData, TYPE_SLEEP);
        rateVUtil = new Spo2hChartViewUtil(mChartViewRateVariation, mMarkviewRateV, mModelIs24, MAX_RATEVARI, minRateVaria, stringNoData, TYPE_RATEV);
        beathUtil = new Spo2hChartViewUtil(mChartViewBreath, mMarkviewBeath, mModelIs24, MAX_BREATH, minBreath, stringNoData, TYPE_BREATH);
        // Both breath charts are built with mMarkviewBeath, so updateChartView's setData on
        // mMarkviewBeath serves both charts.
        beathUtilUp = new Spo2hChartViewUtil(mChartViewBreathUp, mMarkviewBeath, mModelIs24, MAX_BREATH, minBreath, stringNoData, TYPE_BREATH);
        lowspo2hUtil = new Spo2hChartViewUtil(mChartViewLowspo2h, mMarkviewLowspo2h, mModelIs24, MAX_LOWSPO2H, minlowSpo2h, stringNoData, TYPE_LOWSPO2H);

        setOnTouchListener();
        addLimitLine();
    }

    /**
     * Registers the activity on each chart and on the scroll view; onTouch tells them apart by the
     * scroll view's id.
     */
    private void setOnTouchListener() {
        mChartViewHeart.setOnTouchListener(this);
        mChartViewSleep.setOnTouchListener(this);
        mChartViewRateVariation.setOnTouchListener(this);
        mChartViewBreath.setOnTouchListener(this);
        mChartViewBreathUp.setOnTouchListener(this);
        mChartViewLowspo2h.setOnTouchListener(this);

        scrollview.setOnTouchListener(this);
    }

    /**
     * Each array lists the band boundaries for one chart, from the axis minimum to the axis
     * maximum. For heart this is {0, 20, 41, 70}, where 41 is HEART_VALUE_RIGHT + 1. The last
     * argument is passed through to addLimmitLine unchanged.
     */
    private void addLimitLine() {
        heartUtil.addLimmitLine(new int[]{MIN_HEARTS, HEART_VALUE_LEFT, HEART_VALUE_RIGHT + 1, (int) MAX_HEART}, TYPE_HEART, 8);
        sleepUtil.addLimmitLine(new int[]{MIN_SLEEPS, 20, 50, (int) MAX_SLEEP}, TYPE_SLEEP, 9);
        rateVUtil.addLimmitLine(new int[]{MIN_HEARTS, 70, 180, (int) MAX_RATEVARI}, TYPE_RATEV, 22);
        beathUtil.addLimmitLine(new int[]{MIN_BREATHLVS, 26, 50}, TYPE_BREATH, 3);
        beathUtilUp.addLimmitLine(new int[]{MIN_BREATHLVS, 26, 50}, TYPE_BREATH, 3);
        lowspo2hUtil.addLimmitLine(new int[]{MIN_LOWSPS, LOW_SPO2H_VALUE_STAND, (int) MAX_LOWSPO2H}, TYPE_LOWSPO2H, 4);
    }

    /**
     * The left button shows the list layout, hides the charts and swaps the icon and text colours
     * so the active tab uses mColorThere.
     */
    @OnClick(R.id.analysis_layout_main_left)
    public void list() {
        chartLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        mLayoutMainChartImg.setImageResource(R.drawable.analy_main_chartgray);
        mLayoutMainListImg.setImageResource(R.drawable.analy_main_list);
        mTextListTv.setTextColor(mColorThere);
        tipDetailMore.setTextColor(mColorFour);
    }

    /**
     * The mirror of list(): shows the charts, hides the list and gives the active colour to the
     * chart tab's text.
     */
    @OnClick(R.id.analysis_layout_main_right)
    public void onClickMore() {
        chartLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        mLayoutMainChartImg.setImageResource(R.drawable.analy_main_chart);
        mLayoutMainListImg.setImageResource(R.drawable.analy_main_list_gray);
        tipDetailMore.setTextColor(mColorThere);
        mTextListTv.setTextColor(mColorFour);
    }

    /**
     * Opens the report screen for the date currently shown.
     */
    @OnClick(R.id.repo_top_analy)
    public void showRepo() {
        Intent intent = new Intent(this, AnalysisRepoActivity.class);
        intent.putExtra("day", date);
        startActivity(intent);
    }

    /**
     * Maps the tapped glossary row to its EnumGloossary value. An id not in the switch leaves type
     * at 0.
     */
    @OnClick({R.id.glossary_breathbreak, R.id.glossary_oxygen, R.id.glossary_breath, R.id.glossary_osahs,
            R.id.glossary_sleep, R.id.glossary_heart, R.id.glossary_lowoxygen, R.id.glossary_sleepbreathbreak})
    public void showGlossary(View v) {
        int type = 0;
        Intent intent = new Intent(this, AnalysisGlossaryActivity.class);
        switch (v.getId()) {
            case R.id.glossary_breathbreak:
                type = EnumGloossary.BREATHBREAK.getValue();
                break;

            case R.id.glossary_oxygen:
                type = EnumGloossary.OXGEN.getValue();
                break;

            case R.id.glossary_breath:
                type = EnumGloossary.BREATH.getValue();
                break;

            case R.id.glossary_osahs:
                type = EnumGloossary.OSHAHS.getValue();
                break;

            case R.id.glossary_sleepbreathbreak:
                type = EnumGloossary.SLEEPBREATHBREAKTIP.getValue();
                break;

            case R.id.glossary_sleep:
                type = EnumGloossary.SLEEP.getValue();
                break;
            case R.id.glossary_heart:
                type = EnumGloossary.HEART.getValue();
                break;
            case R.id.glossary_lowoxygen:
                type = EnumGloossary.LOWOXGEN.getValue();
                break;
        }
        BaseUtil.anchorPoint(TAG + ",showGlossary");
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Steps one day back. A past day always has a next day, so the right arrow is enabled again if
     * it was disabled.
     */
    @OnClick(R.id.analysis_list_top_left)
    public void onClickLeft() {
        date = DateUtil.getOffsetDate(date, -1);
        if (!mDayRightImg.isEnabled()) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
            mDayRightImg.setEnabled(true);
        }
        mAnalysisDateTv.setText(date);
        updateListChartData(date);
    }

    @OnClick(R.id.analysis_list_top_right)
    public void onClickRight() {
        // If the current day is yesterday, this step lands on today, so the arrow is disabled
        // before date moves forward.
        if (date.equals(DateUtil.getYesterday())) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            mDayRightImg.setEnabled(false);
        }
        date = DateUtil.getOffsetDate(date, 1);
        mAnalysisDateTv.setText(date);
        updateListChartData(date);

    }

    /**
     * The popup starts at the current date. Its callback ignores an empty result, sets the right
     * arrow for today versus other days, and writes the outer field through
     * AnalysisHistoryActivity.this because the parameter shadows it.
     */
    private void initCalendar() {
        calendarPopView = new CalendarPopView(this, mContext, date, 0, new OnCalendarCallBack() {

            @Override
            public void getDate(String date) {
                if (!TextUtils.isEmpty(date)) {
                    if (!date.equals(DateUtil.getToday())) {
                        mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                        mDayRightImg.setEnabled(true);
                    } else {
                        mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                        mDayRightImg.setEnabled(false);
                    }
                    AnalysisHistoryActivity.this.date = date;
                    mAnalysisDateTv.setText(date);
                    updateListChartData(date);
                }
            }
        }, CalendarPopView.DataType.ANALYSIS);
    }

    /**
     * Syncs the popup to the current date before showing it, and does nothing if it is already
     * showing or was never created.
     */
    @OnClick(R.id.analysis_list_top_clendar)
    public void onClickClendar() {
        if (calendarPopView == null)
            return;
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing())
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * histroy_list_heart has no case, so valueType stays 0, which equals TYPE_HEART. Both breath
     * rows map to TYPE_BREATH.
     */
    @OnClick({R.id.histroy_list_heart, R.id.histroy_list_beath, R.id.histroy_list_spo2h,
            R.id.histroy_list_sleep, R.id.histroy_list_lowsp, R.id.histroy_list_beath_up, R.id.histroy_list_ratev})
    public void showList(View v) {
        int valueType = 0;
        switch (v.getId()) {
            case R.id.histroy_list_beath_up:
            case R.id.histroy_list_beath:
                valueType = TYPE_BREATH;
                break;

            case R.id.histroy_list_ratev:
                valueType = TYPE_RATEV;
                break;

            case R.id.histroy_list_spo2h:
                valueType = TYPE_SPO2H;
                break;

            case R.id.histroy_list_sleep:
                valueType = TYPE_SLEEP;
                break;

            case R.id.histroy_list_lowsp:
                valueType = TYPE_LOWSPO2H;
                break;
        }
        Intent intent = new Intent(AnalysisHistoryActivity.this, AnalysisListActivity.class);
        intent.putExtra("day", date);
        intent.putExtra("valueType", valueType);
        startActivity(intent);
    }

    /**
     * get 原始血氧数据
     *
     * @param date
     */
    private synchronized void updateListChartData(final String date) {

        HBThreadPools.getInstance().execute(() -> {
            final List<SpohOriginalDailyBean> searchResult = SqlHelperUtil.getInstance().getSpohOriginalDailyListData(date, AppSPUtil.isAllDaySPO2());
            //获取血氧数据
            Logger.t(TAG).i("查询血氧数据 - date = " + date + "， 是否支持全天血氧 ：" + AppSPUtil.isAllDaySPO2() + " 查询数据个数：" + searchResult.size());
            for (SpohOriginalDailyBean bean : searchResult) {
                Logger.t("狗日的血氧").i(bean.toString());
            }
            runOnUiThread(() -> {
                // Replaced before the branch, so every later read of spo2hOriginUtil, including
                // getBreathBreakCount and updateOsahs, sees the data for this date.
                spo2hOriginUtil = new Spo2hOriginUtil(searchResult);

                if (searchResult == null || searchResult.isEmpty()) {
                    Logger.t(TAG).i("无数据");
                    // On an empty result, the charts are cleared at once, the list texts and
                    // gauges reset after 200 ms, and level -1 leaves all four OSAHS labels
                    // unhighlighted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateListNullView();
                        }
                    }, 200);
                    updateChartNullView();
                    setOsahsLevel(-1);
                } else {
                    Logger.t(TAG).e("SpohOriginalDailyBean size = " + searchResult.size());
                    for (SpohOriginalDailyBean bean : searchResult) {
                        Logger.t(TAG).e(bean.toString());
                        Logger.t(TAG).e(date + "-" + bean.getmTime().getClockAndSecond() + " ----- " + bean.getOxygenValue());
                    }
                    Logger.t(TAG).i("有数据");
                    // The order here is charts, then OSAHS level, then list texts; updateListView
                    // itself delays the gauges by another 200 ms.
                    updateChartView();
                    updateOsahs();
                    updateListView();
                }
            });
        });
    }


    private void updateChartView() {
        Logger.t(TAG).i("updateChartView");
        // Each call returns ten-minute maps with "time" and "value" keys for one measure. The same
        // breath list feeds both breath charts and both breath markers.
        List<Map<String, Float>> sleepData = spo2hOriginUtil.getTenMinuteData(TYPE_SLEEP);
        spo2hOriginUtil.getTenMinuteData(TYPE_BEATH_BREAK);
        List<Map<String, Float>> rateVData = spo2hOriginUtil.getTenMinuteData(TYPE_RATEV);
        List<Map<String, Float>> heartData = spo2hOriginUtil.getTenMinuteData(TYPE_HEART);
        List<Map<String, Float>> breathData = spo2hOriginUtil.getTenMinuteData(TYPE_BREATH);
        List<Map<String, Float>> lowSpo2hData = spo2hOriginUtil.getTenMinuteData(TYPE_LOWSPO2H);
        //最值
        List<Map<String, Float>> mms = spo2hOriginUtil.getMaxMinlist(TYPE_SPO2H);

        updateSpo2h(mms);

        heartUtil.updateChartView(heartData);
        sleepUtil.updateChartView(sleepData);
        rateVUtil.updateChartView(rateVData);
        beathUtil.updateChartView(breathData);
        beathUtilUp.updateChartView(breathData);
        lowspo2hUtil.updateChartView(lowSpo2hData);

        mMarkviewHeart.setData(heartData);
        mMarkviewSleep.setData(sleepData);
        mMarkviewRateV.setData(rateVData);
        mMarkviewBeath.setData(breathData);
        mMarkviewBeathUp.setData(breathData);
        mMarkviewLowspo2h.setData(lowSpo2hData);

        Logger.t(TAG).e("呼吸率：：：： 数据个数：" + breathData.size());
        for (Map<String, Float> bbb : breathData) {
            Logger.t(TAG).e("time => " + bbb.get("time") + " value = " + bbb.get("value"));
        }


    }


    /**
     * 更新血氧图表
     *
     * @param data
     */
    private void updateSpo2h(List<Map<String, Float>> data) {
        // Builds a 3×N array with rows min, max and breath-break, starting at 0:00. N is 48 in
        // all-day mode and 42 otherwise, so data must hold at least N entries. If every min and
        // max is zero, the sum stays 0 and null is passed so the view shows its no-data text.
        if (data.isEmpty())
            return;
        if (AppSPUtil.isAllDaySPO2()) {
            int[][] mSpo2hValues = new int[3][48];
            TimeBean mTime = new TimeBean();
            mTime.setHour(0);
            mTime.setMinute(0);
            float all = 0;
            for (int i = 0; i < 48; i++) {
                Map<String, Float> map = data.get(i);
                float min = map.get("min");
                float max = map.get("max");
                float breath = map.get("breahbreak");
                mSpo2hValues[0][i] = (int) min;
                mSpo2hValues[1][i] = (int) max;
                mSpo2hValues[2][i] = (int) breath;
                all = all + min + max;
            }
            if (all != 0) {
                mSpo2hLineHistoryView.updateVlaue(mTime, mSpo2hValues);
            } else {
                mSpo2hLineHistoryView.updateVlaue(mTime, null);
            }
        } else {
            int[][] mSpo2hValues = new int[3][42];
            TimeBean mTime = new TimeBean();
            mTime.setHour(0);
            mTime.setMinute(0);
            float all = 0;
            for (int i = 0; i < 42; i++) {
                Map<String, Float> map = data.get(i);
                float min = map.get("min");
                float max = map.get("max");
                float breath = map.get("breahbreak");
                mSpo2hValues[0][i] = (int) min;
                mSpo2hValues[1][i] = (int) max;
                mSpo2hValues[2][i] = (int) breath;
                all = all + min + max;
            }
            if (all != 0) {
                mSpo2hLineHistoryView.updateVlaue(mTime, mSpo2hValues);
            } else {
                mSpo2hLineHistoryView.updateVlaue(mTime, null);
            }
        }
    }

    /**
     * Resets the history view to no data at 0:00 and gives every chart utility an empty list.
     */
    private void updateChartNullView() {
        Logger.t(TAG).i("updateChartNullView");
        TimeBean mTime = new TimeBean();
        mTime.setHour(0);
        mTime.setMinute(0);
        mSpo2hLineHistoryView.updateVlaue(mTime, null);

        heartUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
        sleepUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
        rateVUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
        beathUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
        beathUtilUp.updateChartView(Collections.<Map<String, Float>>emptyList());
        lowspo2hUtil.updateChartView(Collections.<Map<String, Float>>emptyList());
    }

    @Override
    public void onResume() {
        // Reloads the data on every resume, so a return from the list, report or reminder screens
        // shows current data. The status bar colour is reapplied first.
        super.onResume();
        changeCo();
        updateListChartData(date);
    }

    /**
     * Chooses the status bar colour from the same flag setRemindView uses for type 0, read through
     * SkinResourcesUtils so the current skin applies.
     */
    private void changeCo() {
        if (SpUtil.getBoolean(mContext, "fuction_spo2h_breathbreak_zero", false)) {
            BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.ananly_backgroud_beath));
        } else {
            BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.ananly_backgroud_spo2h));
        }
    }

    /**
     * 更新无数据
     */
    private void updateListNullView() {
        Logger.t(TAG).i("updateListNullView");
        mStateSpo2hTv.setText("--");
        mStateBreathBreakTv.setText("--");
        mStateBreathlvTv.setText("--");
        mStateLowspTv.setText("--");
        mStateHeartTv.setText("--");
        mStateSleepTv.setText("--");

        RoundObject mRoundObjectBreak = new RoundObject(0, MIN_BREATHBREAK, MAX_BREATHBREAK, mSingsBreathBreak, mRoundbgColor, mStartColorBreath, mEndColorBreath, mTopTextColorBreath);
        mRoundRectViewBreath.setDrawTop(false);
        mRoundRectViewBreath.setRoundObject(mRoundObjectBreak);


        RoundObject mRoundObjectSpo2h = new RoundObject(0, MIN_SPO2HS, MAX_SPO2HS, mSingsSpo2h, mRoundbgColor, mStartColorSpo2h, mEndColorSpo2h, mTopTextColorSpo2h);
        mRoundObjectSpo2h.setSpecailStr("%");
        mRoundRectViewSpo2h.setDrawTop(false);
        mRoundRectViewSpo2h.setRoundObject(mRoundObjectSpo2h);

        RoundObject mRoundObjectBreathlv = new RoundObject(0, MIN_BREATHLVS, MAX_BREATHLVS, mSingsBreathlv, mRoundbgColor, mStartColorBreathlv, mEndColorBreathlv, mTopTextColorBreathlv);
        mRoundRectViewBreathlv.setDrawTop(false);
        mRoundRectViewBreathlv.setRoundObject(mRoundObjectBreathlv);

        RoundObject mRoundObjectLowsp = new RoundObject(0, MIN_LOWSPS, MAX_LOWSPS, mSingsLowsp, mRoundbgColor, mStartColorLowsp, mEndColorLowsp, mTopTextColorLowsp);
        mRoundRectViewLowsp.setDrawTop(false);
        mRoundRectViewLowsp.setRoundObject(mRoundObjectLowsp);

        RoundObject mRoundObjectHeart = new RoundObject(0, MIN_HEARTS, MAX_HEARTS, mSingsHeart, mRoundbgColor, mStartColorHeart, mEndColorHeart, mTopTextColorHeart);
        mRoundRectViewHeart.setDrawTop(false);
        mRoundRectViewHeart.setRoundObject(mRoundObjectHeart);

        RoundObject mRoundObjectSleep = new RoundObject(0, MIN_SLEEPS, MAX_SLEEPS, mSingsSleep, mRoundbgColor, mStartColorSleep, mEndColorSleep, mTopTextColorSleep);
        mRoundRectViewSleep.setDrawTop(false);
        mRoundRectViewSleep.setRoundObject(mRoundObjectSleep);
    }

    /**
     * 更新listview
     */
    private void updateListView() {
        // Each array is read at index 2, which the log labels as the day average. The breath-break
        // figure is a count instead (see getBreathBreakCount).
        Logger.t(TAG).i("updateListView");
        int[] heart = spo2hOriginUtil.getOnedayDataArr(TYPE_HEART);
        int[] sleep = spo2hOriginUtil.getOnedayDataArr(TYPE_SLEEP);
        int[] rateV = spo2hOriginUtil.getOnedayDataArr(TYPE_RATEV);
        int[] breath = spo2hOriginUtil.getOnedayDataArr(TYPE_BREATH);
        int[] lowspo2h = spo2hOriginUtil.getOnedayDataArr(TYPE_LOWSPO2H);
        int[] spo2h = spo2hOriginUtil.getOnedayDataArr(TYPE_SPO2H);

        Logger.t(TAG).i("HEART(0 MAX;1 MIN;2 AVE):" + Arrays.toString(heart));
        Logger.t(TAG).i("Sleep(0 MAX;1 MIN;2 AVE):" + Arrays.toString(sleep));
        Logger.t(TAG).i("Ratev(0 MAX;1 MIN;2 AVE):" + Arrays.toString(rateV));
        Logger.t(TAG).i("Breat(0 MAX;1 MIN;2 AVE):" + Arrays.toString(breath));
        Logger.t(TAG).i("Lowsp(0 MAX;1 MIN;2 AVE):" + Arrays.toString(lowspo2h));
        Logger.t(TAG).i("spo2h(0 MAX;1 MIN;2 AVE):" + Arrays.toString(spo2h));

        mBreathBreakValue = getBreathBreakCount();

        mSpo2hValue = spo2h[2];
        mBreathlvValue = breath[2];
        mLowspValue = lowspo2h[2];
        mHeartValue = heart[2];
        mSleepValue = sleep[2];

        Logger.t(TAG).i("get ave");

        // For example, an SpO2 average of 93 is below 95, so it shows stateLow, and a heart
        // average of 45 is above 40, so it shows stateHigh. Sleep and breath-break return their
        // strings directly.
        mStateBreathBreakTv.setText(getBreathBreakState(mBreathBreakValue));
        mStateSpo2hTv.setText(getStateStr(getSpo2hState(mSpo2hValue)));
        mStateBreathlvTv.setText(getStateStr(getBreathlvState(mBreathlvValue)));
        mStateLowspTv.setText(getStateStr(getLowSpo2h(mLowspValue)));
        mStateHeartTv.setText(getStateStr(getHeartState(mHeartValue)));
        mStateSleepTv.setText(getSleepState(mSleepValue));

        // The gauges are filled 200 ms after the texts, reading the m...Value fields that were
        // just written.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                updateRoundObject();
            }
        }, 200);
    }

    /**
     * 在刷新UI之后的200毫秒设值Roundobject
     */
    private void updateRoundObject() {
        Logger.t(TAG).i("mBreathBreakValue：" + mBreathBreakValue);
        RoundObject mRoundObjectBreak = new RoundObject(mBreathBreakValue, MIN_BREATHBREAK, MAX_BREATHBREAK, mSingsBreathBreak, mRoundbgColor, mStartColorBreath, mEndColorBreath, mTopTextColorBreath);
        mRoundRectViewBreath.setDrawTop(true);
        mRoundRectViewBreath.setRoundObject(mRoundObjectBreak);

        RoundObject mRoundObjectSpo2h = new RoundObject(mSpo2hValue, MIN_SPO2HS, MAX_SPO2HS, mSingsSpo2h, mRoundbgColor, mStartColorSpo2h, mEndColorSpo2h, mTopTextColorSpo2h);
        mRoundObjectSpo2h.setSpecailStr("%");
        mRoundRectViewSpo2h.setDrawTop(true);
        mRoundRectViewSpo2h.setRoundObject(mRoundObjectSpo2h);

        RoundObject mRoundObjectBreathlv = new RoundObject(mBreathlvValue, MIN_BREATHLVS, MAX_BREATHLVS, mSingsBreathlv, mRoundbgColor, mStartColorBreathlv, mEndColorBreathlv, mTopTextColorBreathlv);
        mRoundRectViewBreathlv.setDrawTop(true);
        mRoundRectViewBreathlv.setRoundObject(mRoundObjectBreathlv);

        RoundObject mRoundObjectLowsp = new RoundObject(mLowspValue, MIN_LOWSPS, MAX_LOWSPS, mSingsLowsp, mRoundbgColor, mStartColorLowsp, mEndColorLowsp, mTopTextColorLowsp);
        mRoundRectViewLowsp.setDrawTop(true);
        mRoundRectViewLowsp.setRoundObject(mRoundObjectLowsp);

        RoundObject mRoundObjectHeart = new RoundObject(mHeartValue, MIN_HEARTS, MAX_HEARTS, mSingsHeart, mRoundbgColor, mStartColorHeart, mEndColorHeart, mTopTextColorHeart);
        mRoundRectViewHeart.setDrawTop(true);
        mRoundRectViewHeart.setRoundObject(mRoundObjectHeart);

        RoundObject mRoundObjectSleep = new RoundObject(mSleepValue, MIN_SLEEPS, MAX_SLEEPS, mSingsSleep, mRoundbgColor, mStartColorSleep, mEndColorSleep, mTopTextColorSleep);
        mRoundRectViewSleep.setDrawTop(true);
        mRoundRectViewSleep.setRoundObject(mRoundObjectSleep);
    }


    /**
     * 7 is still normal; 8 and above is high.
     */
    private String getBreathBreakState(int breathBreakValue) {
        if (breathBreakValue <= 7) {
            return stateNormal;
        }

        return stateHigh;
    }

    /**
     * Only an upper bound is checked: 20 or below is normal, and 21 and above is high.
     */
    private String getSleepState(int sleeps) {
        if (sleeps <= 20) {
            return stateNormal;
        }

        return stateHigh;
    }

    /**
     * 获取呼吸暂停值
     */
    private int getBreathBreakCount() {
        List<Map<String, Float>> sleepdata = spo2hOriginUtil.getTenMinuteData(TYPE_BEATH_BREAK);

        if (sleepdata == null || sleepdata.isEmpty()) {
            return 0;
        }

        List<Map<String, Float>> breathBreadkList = getTempList(sleepdata, sleepdata.size());
        return breathBreadkList.size();
    }

    /**
     * 获取值不为0的数据列表
     *
     * @param arr
     * @param length
     * @return
     */
    private List<Map<String, Float>> getTempList(List<Map<String, Float>> arr, int length) {
        List<Map<String, Float>> list = new ArrayList<>();

        //数据清理
        for (int i = 0; i < length; i++) {
            float value = arr.get(i).get("value");
            float time = arr.get(i).get("time");
            if (value != 0) {
                Map<String, Float> data = new ArrayMap<>();
                data.put("value", value);
                data.put("time", time);
                list.add(data);
            }
        }
        return list;
    }

    /**
     * 付给状态的值
     *
     * @param type
     * @return
     */
    private String getStateStr(int type) {
        String str = stateNormal;
        switch (type) {
            case normal:
                str = stateNormal;
                break;
            case low:
                str = stateLow;
                break;
            case high:
                str = stateHigh;
                break;
        }
        return str;
    }

    /**
     * 血氧值范围-->正常 - 偏低
     *
     * @param value
     * @return
     */
    private int getSpo2hState(int value) {
        int state = 0;
        if (value < SPO2H_VALUE_LEFT) {
            state = low;
        }
        return state;
    }

    /**
     * 呼吸率--> 正常 - 偏低
     *
     * @param value
     * @return
     */
    private int getBreathlvState(int value) {
        int state = 0;
        if (value < BREATHLV_VALUE_LEFT) {
            state = low;
        }
        return state;
    }

    /**
     * 低氧事件--> 偏低 - 正常
     *
     * @param value
     * @return
     */
    private int getLowSpo2h(int value) {
        int state = 0;
        if (value > LOW_SPO2H_VALUE_STAND) {
            state = high;
        }
        return state;
    }

    /**
     * 心率--> 正常 - 偏高
     *
     * @param value
     * @return
     */
    private int getHeartState(int value) {
        int state = 0;
        if (value > HEART_VALUE_RIGHT) {
            state = high;
        }
        return state;
    }

    /**
     * 呼吸率变异
     *
     * @param state
     * @return
     */
    private int getRateV(int state) {
        if (state > LOW_RATEV_VALUE_STAND) {
            return high;
        } else {
            return normal;
        }
    }


    /**
     * 注册提醒与连接状态广播
     * registerBroadcast()
     */
    private void registerBroadcaseter() {
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app reach
        // the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mLowRemainBroadcast, getFilter());
    }

    /**
     * Each action here matches one branch of mLowRemainBroadcast. An action added here without a
     * branch would be received and then ignored.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("read_device_data_start");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("spo2h_breath_break_remind_oprate");
        intentFilter.addAction("person_watch_setting_oprate");
        return intentFilter;
    }

    /**
     * 注销提醒与连接状态广播
     * unregisterBroadcaseter()
     */
    public void unregisterBroadcaseter() {
        // Public, but in the code shown it is only called from onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLowRemainBroadcast);
    }

    /**
     * 发86读取状态
     * 获取呼吸暂停状态
     */
    private void sendWatchReadToggle() {
        // Type 4 reads the breath-break reminder through the handler, and type 1 sends READ_B8.
        // Other types send nothing. The receiver's "spo2h_breath_break_remind_oprate" and
        // "person_watch_setting_oprate" branches update the status text when those actions arrive.
        if (remindType == remindBreathType) {
            Logger.t(TAG).i("发送86");
            new Spo2hBreathBreakRemainHandler(mContext).readSBBR();
        } else if (remindType == remindLowSpo2hType) {
            //读取低血氧PC
            Logger.t(TAG).i("发送B8");
            byte[] content = BleProfile.READ_B8;
            sendContentToWatch(content);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both paths return false, so the charts and the scroll view still receive and handle
        // every event themselves.
        if (v.getId() != R.id.ananly_scroll_view) {
            handleTouchChart(event);
        } else {
            handleTouchScroll(event);
        }
        return false;
    }

    /**
     * 处理ScrollView 滑动事件
     */
    private void handleTouchScroll(MotionEvent event) {
        // Lifting a finger on the scroll view re-enables the charts that handleTouchChart disabled
        // during a long vertical drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                setChartViewEnable(true);
                break;
        }
    }

    /**
     * 处理chatViewer滑动事件，在down与up中间都视为拦截NestedScrollView的事件
     *
     * @param event
     */
    private void handleTouchChart(MotionEvent event) {
        // 每个事件先拦截，移动超过阈值后再交还给ScrollView
        scrollview.requestDisallowInterceptTouchEvent(true);
        // For example, a down at y=200 followed by a move to y=380 is 180 > 150, so the scroll
        // view may scroll and the charts are disabled until the scroll view sees ACTION_UP. Each
        // later event asks for the intercept again before this check.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float scrollY = Math.abs(event.getY() - mLastDownY);
                if (scrollY > SCROOL_Y) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                    setChartViewEnable(false);
                }
                break;
        }
    }

    /**
     * 设置ChartView 触控交互事件
     *
     * @param enable 是否可操作的
     */
    private void setChartViewEnable(boolean enable) {
        // Enables or disables the history view and five of the charts as a group, which blocks
        // their own drag handling while the page scrolls.
        mSpo2hLineHistoryView.setEnabled(enable);
        mChartViewHeart.setEnabled(enable);
        mChartViewSleep.setEnabled(enable);
        mChartViewRateVariation.setEnabled(enable);
        mChartViewBreath.setEnabled(enable);
        mChartViewLowspo2h.setEnabled(enable);
    }

    public void updateOsahs() {
        // Turns the hypoxia figure from spo2hOriginUtil into a label index from 0 to 3 and
        // highlights that label.
        int osashsTv = getOsashsTv(spo2hOriginUtil.getIsHypoxia());
        setOsahsLevel(osashsTv);
    }

    /**
     * Highlights the label at index level and dims the rest. -1, or any value outside 0 to 3, dims
     * all four.
     */
    private void setOsahsLevel(int level) {
        List<TextView> tipView = new ArrayList<>();
        tipView.add(mTvMormal);
        tipView.add(mTvLight);
        tipView.add(mTvModer);
        tipView.add(mTvServer);
        for (int i = 0; i < tipView.size(); i++) {
            if (i == level) {
                tipView.get(i).setTextColor(mColorThere);
            } else {
                tipView.get(i).setTextColor(mColorFour);
            }
        }
    }

    /**
     * 设置列表标题及单位样式
     */
    private void setSpanListTv() {
        mOSAHSTitile.setText(mStrOSAHS + "(" + mStrResult + ")");
        setSpan(mBreakTitile, mStrBreathBreak, mStrCount);
        setSpan(mOxygenTitile, mStrOxygen, mStrAve);
        setSpan(mBreathTitile, mStrBreath, mStrAve);
        setSpan(mSpo2hTitile, mStrSpo2h, mStrAve);
        setSpan(mHeartTitile, mStrHeart, mStrAve);
        setSpan(mSleepTitile, mStrSleep, mStrAve);
    }

    @BindColor(R.color.text_five)
    int colorHint;

    /**
     * Appends " (unit)" after the title and applies colorHint and 0.6 scale only to that part. For
     * example, a heart title followed by " (" + mStrAve + ")" shows the average unit smaller and
     * tinted.
     */
    private void setSpan(TextView mTextTv, String mString, String mStrUnit) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(mString);
        int start = spannableString.length();
        String mStrMiddle = " (" + mStrUnit + ")";
        spannableString.append(mStrMiddle);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorHint);
        spannableString.setSpan(colorSpan, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(relativeSizeSpan, start, spannableString.length(), Spanned.SPAN_COMPOSING);
        mTextTv.setText(spannableString);
    }

    @OnClick(R.id.analysis_list_top_share)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long newTime = System.currentTimeMillis();
        // A second tap within 2000 ms is ignored. mPressedTime moves only when a share is actually
        // started.
        if (newTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = newTime;
        }
    }

    private void showShareView() {
        // Bitmaps are captured and shared on the UI thread. Any exception is printed and otherwise
        // dropped.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The header and the full scroll content are captured as two bitmaps and
                    // joined, so the shared image covers more than the visible screen.
                    Bitmap bp1 = BaseUtil.getViewBitmap(headLayout);
                    Bitmap bp2 = BaseUtil.getNetScrollViewBitMap(scrollview);
                    bitmap = BaseUtil.combineBitmap(bp1, bp2);
                    ShareUtil shareUtil = new ShareUtil(AnalysisHistoryActivity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clamps the input to 0 to 3: 5 gives 3, 2 gives 2, and 0 or any negative value gives 0.
     */
    public int getOsashsTv(int osahsLevel) {
        int level = -1;
        if (osahsLevel >= 3) {
            level = 3;
        } else if (osahsLevel >= 2) {
            level = 2;
        } else if (osahsLevel >= 1) {
            level = 1;
        } else {
            level = 0;
        }

        return level;
    }
}
