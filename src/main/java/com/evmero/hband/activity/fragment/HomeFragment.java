/*
 * Runs the home screen: a banner for the band's connection state, a step and sleep ring, a bar
 * that opens while device data is being read, and a column of cards, one for each function in the
 * saved "functionflag" list. Two local broadcast receivers drive the screen. One handles
 * connection, read and live-step events. The other refreshes one card when a save for the shown
 * day completes. Classic Bluetooth callbacks feed a separate banner that links to classic
 * Bluetooth control. Full refreshes go through updateAllHolderView: it recomputes mDate from
 * dayflag, then updates the cards in list order on a worker thread.
 */
package com.evmero.hband.activity.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.binderbluetooth3.ClassicBTControlActivity;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.backdoor.ShowBackActivity;
import com.evmero.hband.activity.connected.detect.PTTDetect1182_5515Activity;
import com.evmero.hband.activity.connected.detect.PTTDetect3220_5515Activity;
import com.evmero.hband.activity.connected.detect.PTTDetectActivity;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.activity.history.HistoryActivity;
import com.evmero.hband.activity.homehold.BloodCompositionViewHolder;
import com.evmero.hband.activity.homehold.BloodGlucoseViewHolder;
import com.evmero.hband.activity.homehold.BodyComponentViewHolder;
import com.evmero.hband.activity.homehold.BpViewHolder;
import com.evmero.hband.activity.homehold.EcgViewHolder;
import com.evmero.hband.activity.homehold.HolderTask;
import com.evmero.hband.activity.homehold.HrvViewHodler;
import com.evmero.hband.activity.homehold.ManagerViewHolder;
import com.evmero.hband.activity.homehold.RateViewHolder;
import com.evmero.hband.activity.homehold.SleepViewHolder;
import com.evmero.hband.activity.homehold.Spo2hViewHolder;
import com.evmero.hband.activity.homehold.SportViewHolder;
import com.evmero.hband.activity.homehold.TemptureViewHolder;
import com.evmero.hband.activity.homehold.WomenViewHolder;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.ble.readmanager.KDeviceBTHandler;
import com.evmero.hband.ble.readmanager.SportHandler;
import com.evmero.hband.ble.readmanager.SynDataCompleteManager;
import com.evmero.hband.j_l.classic.BluetoothEventCallback;
import com.evmero.hband.j_l.classic.BluetoothUtil;
import com.evmero.hband.j_l.classic.ClassicBTManager;
import com.evmero.hband.modle.BandFunction;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConnectTestManager;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.HomeFunctionShowUtil;
import com.evmero.hband.util.LocaleUtils;
import com.evmero.hband.util.LocalizedContextWrapper;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.UploadValveUtil;
import com.evmero.hband.util.WeatherUtilSDK;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.HomePopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import solid.ren.skinlibrary.base.SkinBaseFragment;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Home tab fragment; SwipeRefreshLayout calls onRefresh on a pull-down, which asks for a fresh
 * read from the band when one is connected.
 */
public class HomeFragment extends SkinBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    /**
     * HomeFragment + 经典蓝牙连接状态信息专用
     */
    private static final String TAG_BT = TAG + "【经典蓝牙】";
    /**
     * Created in the constructor on the main looper, so messages and posts sent from broadcast or
     * worker threads are handled on the UI thread.
     */
    Handler mHandler;
    /**
     * Message code that handleMessage checks to run a full card refresh; "original_date_update"
     * sends it.
     */
    public static final int MSG_REFRESH_VIEWS = 16;
    /**
     * 从HomeFragment获取数据连接状态广播
     */
    private final BroadcastReceiver homeFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While connection test mode is on, every event is dropped before the action is read,
            // so the screen does not react to test traffic.
            if (ConnectTestManager.isEnableConnectTest) {
                return;
            }

            final String action = intent.getAction();
            // An intent with no action falls through without touching any view.
            if (!TextUtils.isEmpty(action) && action != null) {
                switch (action) {
                    // Connect success clears isAutoConnecting, so a later "bbc_server_problem"
                    // redraws the banner again. The banner is drawn before updateBattery because
                    // updateBattery returns early unless the connected view is already visible.
                    case "bbc_connecting_device_success":
                        Logger.t(TAG).i("连接上了");
                        isAutoConnecting = false;
                        showConnectStateView(context);
                        updateBattery(context);
                        break;
                    case "connect_success_have_service_but_unexit":
                        showConnectStateView(context);
                        break;
                    // Both disconnect actions redraw the banner and also hide the classic
                    // Bluetooth banner, which only applies while a band is connected.
                    case "bbc_disconnected_device_success":
                    case "disconnected_device_code_257":
                        showConnectStateView(context);
                        if (v2SettingBT != null) {
                            v2SettingBT.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "bbc_server_problem":

                        // Clears the "reading data" flag before the banner decision, so it is
                        // reset even while an automatic reconnect keeps the reconnect view on
                        // screen.
                        SpUtil.saveBoolean(mContext, "language_is_read_data", false);
                        Logger.t(TAG).i("断开了:" + action);
                        // While an automatic reconnect is running, the reconnect view stays, so a
                        // server problem does not swap it for the disconnected banner.
                        if (!isAutoConnecting) {
                            showConnectStateView(context);
                        }
                        break;
                    case "auto_connect_ing"://调用重连
                        Logger.t(TAG).i("调用重连");
                        // Marks reconnect in progress, then shows the reconnect view for the
                        // address in the extra, unless GPS, the adapter or permission sends it
                        // back to the plain banner.
                        isAutoConnecting = true;
                        String address = intent.getStringExtra("auto_scan_address");
                        showReconnect(address);
                        break;
                    case "scan_device_ovet_time":
                        Logger.t(TAG).i("连接超时");
                        // A scan timeout ends the automatic reconnect and shows the timeout
                        // banner; the read flag is cleared because no read can follow.
                        isAutoConnecting = false;
                        SpUtil.saveBoolean(mContext, "language_is_read_data", false);
                        showConnectOverTimeView();
                        break;
                    case "read_current_sport_oprate"://实时计步
                        // A null bound view means ButterKnife has not bound the layout yet; both
                        // receivers are registered in onAttach, before onCreateView, so these
                        // early events are skipped.
                        if (mReadStateTv == null) {
                            return;
                        }
                        byte[] dataSport = intent.getByteArrayExtra("ble_cmd");
                        // Live step total from the band's bytes: it is saved on a pool thread and
                        // shown on the ring only when today is selected.
                        int sumStep = SportHandler.getSportByValue(dataSport);
                        saveToSql(context, sumStep);
                        updateStepToHomeCircleView(sumStep);
                        break;
                    case "read_current_sport_sportmodel_oprate"://实时计步，运动模式
                        if (mReadStateTv == null) {
                            return;
                        }
                        byte[] dataSportModel = intent.getByteArrayExtra("ble_cmd");
                        // Sport-mode packets carry steps, calories and distance; all three are
                        // saved, but only the step count reaches the ring.
                        int step = SportHandler.getSportModeStepByValue(dataSportModel);
                        int cal = SportHandler.getSportModeCalByValue(dataSportModel);
                        int dis = SportHandler.getSportModeDisByValue(dataSportModel);
                        saveStepToSql(context, step, cal, dis);
                        updateStepToHomeCircleView(step);
                        break;
                    case "original_date_update"://原始数据更新
                        if (mReadStateTv == null) {
                            return;
                        }
                        Logger.t(TAG).e("RefreshUIBroadcastReceiver->读取数据结束-更新所有UI");
                        //新同步协议的手环在这里不刷新
                        if (!(SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN
                                && isNewSynProtocol)) {
                            mHandler.sendEmptyMessage(MSG_REFRESH_VIEWS);
                        }
                        break;
                    case "read_device_data_start":
                        if (mReadStateTv == null) {
                            return;
                        }
                        // The battery icon is refreshed as soon as a read begins. The bar is then
                        // expanded, which also sets MainActivity.isReadTenMinuteData through the
                        // animator method.
                        updateBattery(context);
                        Logger.t(TAG).i("数据读取开始");
                        SpUtil.saveBoolean(mContext, "language_is_read_data", true);
                        Logger.t(TAG + "--动画").e("-BleBroadCast.READ_DEVICE_DATA_START- isShow = true");
                        HBLogger.bleConnectLog("-------------------【开始读取数据】-------------------");
                        enableOrDisableLoadingDataLayoutAnimator(true);
                        //设置文字和进度条显示
                        mReadStateTv.setText(mIsReading);
                        mProgressBar.setVisibility(View.VISIBLE);

                        break;
                    case "read_device_data_finish":
                        if (mReadStateTv == null) {
                            return;
                        }
                        Logger.t(TAG).i("数据读取结束");
                        ToastUtils.showDebug("~数据读取结束~");

                        // Cleared at once, so a pull-to-refresh that arrives before the bar
                        // collapses is not blocked by a stale reading flag.
                        MainActivity.isReadTenMinuteData = false;
                        //设置文字和进度条隐藏
                        mReadStateTv.setText(mEndReading);
                        mProgressBar.setVisibility(View.GONE);
                        // The bar stays open for 500 ms showing the finished text, then collapses.
                        // The handler uses the current thread's looper, which for
                        // LocalBroadcastManager delivery is the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SpUtil.saveBoolean(mContext, "language_is_read_data", false);
                                Logger.t(TAG + "--动画").e("-BleBroadCast.READ_DEVICE_DATA_FINISH delay(500)- isShow = false");
                                HBLogger.bleConnectTestLog("-------------------【结束读取数据】-------------------");
                                enableOrDisableLoadingDataLayoutAnimator(false);
                            }
                        }, 500);
                        // For protocol types other than 3 and 5, finishing a read also resets the
                        // selection to today and refreshes every card. Types 3 and 5 rely on the
                        // per-type save broadcasts instead.
                        int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);
                        if (protocolType != 3 && protocolType != 5) {
                            checkedDayAndRefresh(R.id.fragment_home_tv_today_linear);
                        }
                        break;
                    case "CHANGE_FRAGMENT_LAYOUT":

                        if (mReadStateTv == null) {
                            return;
                        }
                        // A changed function list rebuilds the card column first, so the refresh
                        // that follows updates the new holders.
                        dynamicShowLayout(context);
                        updateAllHolderView("CHANGE_FRAGMENT_LAYOUT");
                        break;
                    case "original_ecg_auto":
                        // ECG and body-composition events update only their own card, with the
                        // current date and time format.
                        if (mEcgViewHolder != null) {
                            mEcgViewHolder.updateView(mModelIs24, mDate);
                        }
                        break;
                    case "original_body_component":
                        if (mBodyComponentViewHolder != null) {
                            mBodyComponentViewHolder.updateView(mModelIs24, mDate);
                        }
                        break;
                    case "ptt_model_state":
                        String state = intent.getStringExtra("state");
                        Logger.t(TAG).i("PTT 模式状态：" + state);
                        // The cast works because initView sets R.drawable.home_ptt_img as the icon
                        // background. Only the extra value "open" starts the frame animation; any
                        // other value stops it and hides the icon.
                        AnimationDrawable rocketAnimation = (AnimationDrawable) mHomePttImg.getBackground();
                        if (state.equals("open")) {
                            mHomePttImg.setVisibility(View.VISIBLE);
                            rocketAnimation.start();
                        } else {
                            rocketAnimation.stop();
                            mHomePttImg.setVisibility(View.GONE);
                        }
                        break;
                    case "_ACTION_READ_PROGRESS":
                        // Progress is shown as a percentage after the reading text; for example 40
                        // gives the reading string followed by "(40%)". A missing extra shows 0%.
                        int progress = intent.getIntExtra("_KEY_READ_PROGRESS", 0);
                        if (mReadStateTv != null) {
                            mReadStateTv.setText(mIsReading + "(" + progress + "%)");
                        }
                        break;
                    case "_ACTION_MAIN_2_CONNECT_BT":
                        break;

                    case "_ACTION_BT_BROADCASTING":
                    case "_ACTION_BT_CONNECT_TIME_OUT":
                    case "_ACTION_BT_CONNECTED":
                    case "_ACTION_BT_DISCONNECTED":
                    case "_ACTION_BT_CONNECTING":
                        Logger.t(TAG_BT).e("收到BT action action = " + action);
                        // The five classic Bluetooth actions share one handler that maps each
                        // action to a banner state.
                        resetBTStatusBannerByAction(action);
                        break;

                    default:

                        break;
                }
            }
        }
    };
    /**
     * Column that holds the function cards; dynamicShowLayout adds and removes only the views it
     * tracks in mViewDataList.
     */
    private LinearLayout mHomeContainer;
    /**
     * Application context of the host activity, assigned in onCreateView or onActivityCreated once
     * the activity is available. Most preference reads and registrations use it.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Self reference set in onCreateView; until then updateAllHolderView and initViewHolder return
     * early, so refreshes that come before the view exists do nothing.
     */
    private HomeFragment mHomeFragment;
    /**
     * Text colours for the selected and unselected day tabs; checkedDay resets all three tabs to
     * the unselected colour before it marks one.
     */
    @BindColor(R.color.fragment_home_day_tv_seclet)
    int mColorSeclect;
    @BindColor(R.color.fragment_home_day_tv_unseclet)
    int mColorUnseclect;
    @BindView(R.id.fragment_home_disconnectview)
    RelativeLayout mDisconnectView;
    @BindView(R.id.fragment_home_connectview)
    RelativeLayout mConnectView;
    @BindView(R.id.fragment_home_reconnectview)
    RelativeLayout mReConnectView;
    @BindView(R.id.head_img_left)
    ImageView mHomeImgLeft;
    @BindView(R.id.head_tv_center)
    TextView mHomeHeadTv;
    @BindView(R.id.head_img_right0)
    ImageView mHomeHistoryImg;
    @BindView(R.id.head_img_right)
    ImageView mHomeShare;
    @BindView(R.id.head_layout)
    RelativeLayout mHomeLayout;
    @BindView(R.id.fragment_home_tv)
    RelativeLayout mRelativelayout;
    @BindView(R.id.fragment_home_readstate)
    LinearLayout mRelativelayoutReadState;
    @BindView(R.id.head_reconnect_tv)
    TextView mReconnectTv;
    @BindView(R.id.setting_disconnect)
    TextView mTextDisconnectTv;
    @BindView(R.id.fragment_home_connectview_battery)
    ImageView mConnectBattery;
    @BindView(R.id.fragment_home_connectview_name)
    TextView mConnectName;
    @BindView(R.id.fragment_home_img_ptt)
    ImageView mHomePttImg;
    /**
     * Connect-bar button text: "more operations" when the band has a detect function, otherwise
     * "settings"; updateConnectButView picks one on every full refresh.
     */
    @BindString(R.string.ai_more_operation)
    String mStrMoreOpreate;
    @BindString(R.string.main_tab_setting)
    String mStrTabSetting;
    @BindView(R.id.fragment_home_connectview_setting)
    TextView connectBut;
    @BindView(R.id.fragment_home_connectview_setarrow)
    ImageView mSetArrowImg;
    @BindView(R.id.home_swiperefreshlayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fragment_home_readstate_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.homehead)
    LinearLayout headLayout;
    @BindView(R.id.homescrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.fragment_home_readstate_tv)
    TextView mReadStateTv;
    @BindString(R.string.home_fgm_endreading)
    String mEndReading;
    @BindString(R.string.home_fgm_isreading)
    String mIsReading;
    @BindString(R.string.reconnecting)
    String mStrReconnect;
    @BindString(R.string.reconnect_overtime)
    String mReConnectFailStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnectStr;
    /**
     * Same string resource as mDisconnectStr; the PTT tap uses it for the "not connected" toast.
     */
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.main_tab_home)
    String mStrHomeTitle;
    @BindView(R.id.fragment_home_maincircle)
    HomeCircleView homeCircleView;
    @BindView(R.id.fragment_home_tv_yesterday)
    TextView yestodayTv;
    @BindView(R.id.fragment_home_tv_beforeyesterday)
    TextView beforeyesterdayTv;
    @BindView(R.id.fragment_home_tv_today)
    TextView todayTv;
    @BindView(R.id.fragment_home_move0)
    ImageView moveImg0;
    @BindView(R.id.fragment_home_move1)
    ImageView moveImg1;
    @BindView(R.id.fragment_home_move2)
    ImageView moveImg2;
    @BindView(R.id.fragment_home_currnetSleep)
    TextView currentSleep;
    @BindView(R.id.fragment_home_currnetStep)
    TextView currentStep;
    /**
     * Banner that opens classic Bluetooth control. It is hidden in initView and shown only by
     * enable2SettingBT or setIsShow2SettingBT, and only when the "_IS_HAVE_BT_CALL" preference is
     * true.
     */
    @BindView(R.id.v2SettingBT)
    View v2SettingBT;
    /**
     * setIsShow2SettingBT toggles these four views as a pair: the "open" text and its companion
     * for the prompt state, the status text and spinner for the connecting state.
     */
    @BindView(R.id.tvBT2Open)
    TextView tvBT2Open;
    @BindView(R.id.tv_)
    TextView tv_;
    @BindView(R.id.tvConnectStatus)
    TextView tvLoading;
    @BindView(R.id.ivLoading)
    ProgressBar ivLoading;
    @BindView(R.id.tvHour)
    TextView tvHolder;


    /**
     * Drives the ring's circleProgress property from 0 to 1 over 1000 ms at linear speed;
     * updateStepCirlceView starts it after setting the step progress.
     */
    ObjectAnimator mHomeObjecAnima;
    /**
     * Read from the skin resources once in initView, so it holds the colour of the skin active at
     * that time.
     */
    int spo2hDotColor;

    HomeFunctionShowUtil mHomeFunctionShowUtil;

    /**
     * Popup of extra operations anchored to the connect-bar button; it is dismissed on scroll, on
     * pause, on a tap on the header areas and when the band disconnects.
     */
    HomePopWindow mHomePop = null;

    /**
     * Every view dynamicShowLayout added to the column, separators and the manager card included,
     * so the next rebuild can remove exactly those and keep the static layout.
     */
    private List<View> mViewDataList = new ArrayList<>();

    /**
     * Card holders are assigned only when their function is in the list. A rebuild replaces a
     * holder but never sets it back to null, so a holder whose function was removed keeps its old
     * instance.
     */
    SportViewHolder mSportViewHolder = null;

    RateViewHolder mRateViewHolder;
    BpViewHolder mBpViewHolder;
    HrvViewHodler mHrvViewHolder;
    SleepViewHolder mSleepViewHolder;
    Spo2hViewHolder mSpo2hViewHolder;
    ManagerViewHolder mManagerHolder;
    TemptureViewHolder mTemptureViewHolder = null;
    EcgViewHolder mEcgViewHolder;
    BodyComponentViewHolder mBodyComponentViewHolder;
    WomenViewHolder mWomenViewHolder;
    BloodGlucoseViewHolder mBloodGlucoseViewHolder;
    BloodCompositionViewHolder mBloodCompositionViewHolder;

    /**
     * Refreshed from the system 24-hour setting in getSomeBaseInfo before each full refresh, then
     * passed to every card's updateView.
     */
    boolean mModelIs24 = true;

    /**
     * Date of the selected day as returned by DateUtil. Cards are drawn for it, and save
     * broadcasts compare their "_KEY_DATE" extra against it.
     */
    private String mDate = DateUtil.getToday();
    /**
     * dayflag holds one of today, yesterday or beforyesterday (0, 1, 2). Those three are used as
     * constants, and getSomeBaseInfo maps the flag back to a date offset of 0, -1 or -2 days.
     */
    public int dayflag = 0;
    public int today = 0;
    public int yesterday = 1;
    public int beforyesterday = 2;
    /**
     * Step goal used for ring progress until mUser provides its own; for example 2500 steps
     * against the default 1000 gives progress 2.5.
     */
    float targetStep = 1000f;


    /**
     * Receives the per-type "save complete" actions. Registered in onAttach through the
     * application context, and unregistered in onDetach, or in onPause during connection test.
     */
    private RefreshUIBroadcastReceiver mUIRefreshReceiver = new RefreshUIBroadcastReceiver();

    /**
     * Bond and connection states reported by the classic Bluetooth callbacks for the last
     * connected band address; -1 until the first callback for that address.
     */
    private int deviceBTBoundStatus = -1;
    private int deviceBTConnectStatus = -1;
    /**
     * Reloaded from preferences on each classic Bluetooth callback, so matching follows the most
     * recently connected band.
     */
    String connectBLEAddress = "";
    /**
     * True for protocol types 3 and 5, set by checkSynProtocol in initView; it suppresses the full
     * refresh on "original_date_update".
     */
    private boolean isNewSynProtocol = false;
    /**
     * Built once in initDialog; showReconnect shows it when GPS is off.
     */
    AlertDialog mGpsDialog = null;

    public HomeFragment() {
        // The handler is tied to the main looper here rather than to the constructing thread, so
        // sendEmptyMessage from any thread refreshes views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_REFRESH_VIEWS) {
                    updateAllHolderView("read orgin data");
                }
            }
        };
    }

    /**
     * 初始化经典蓝牙广播接口
     */
    private void initClassicBTManager() {
        // Registers a callback on the shared classic Bluetooth manager every time onAttach runs.
        // Only bond and device-connection changes affect the screen; the other callbacks only log.
        ClassicBTManager.getInstance().registerBluetoothCallback(new BluetoothEventCallback() {

            @Override
            public void onAdapterStatus(boolean isEnabled, boolean isDiscovering) {
                super.onAdapterStatus(isEnabled, isDiscovering);
            }

            @Override
            public void onBondStatus(BluetoothDevice dev, int bondStatus) {
                super.onBondStatus(dev, bondStatus);
                Logger.t(TAG_BT).e("-onBondStatus- dev = " + BluetoothUtil.printBtDeviceInfo(dev) + " status = " + BluetoothUtil.printBondStatus2Str
                        (bondStatus));
                // Events for any device other than the last connected band are ignored, so pairing
                // other headsets does not change this screen.
                connectBLEAddress = SpUtil.getString(HBandApplication.mContext, "ble_last_connect_address", "");
                if (dev.getAddress().equals(connectBLEAddress)) {
                    deviceBTBoundStatus = bondStatus;
                }
            }

            @Override
            public void onBtDeviceConnectStatus(BluetoothDevice dev, int connectionStatus) {
                super.onBtDeviceConnectStatus(dev, connectionStatus);
                Logger.t(TAG_BT).e("-onBtDeviceConnectStatus- dev = " + BluetoothUtil.printBtDeviceInfo(dev) + " status = " + BluetoothUtil.printConnectStatus2Str(connectionStatus));

                connectBLEAddress = SpUtil.getString(HBandApplication.mContext, "ble_last_connect_address", "");
                if (dev.getAddress().equals(connectBLEAddress)) {
                    deviceBTConnectStatus = connectionStatus;
                    boolean isConnectedBLE = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                    // The classic Bluetooth banner is offered when the band is not bonded, its
                    // classic connection status is 0 and the BLE link is up.
                    if (deviceBTBoundStatus == BluetoothDevice.BOND_NONE && deviceBTConnectStatus == 0 && isConnectedBLE) {
                        enable2SettingBT();
                    } else {
                        // When those conditions fail but BLE is still connected, the banner is
                        // left as it is; it is hidden only once BLE is down.
                        if (!isConnectedBLE) {
                            v2SettingBT.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onConnection(BluetoothDevice dev, int connectionStatus) {
                super.onConnection(dev, connectionStatus);
                Logger.t(TAG_BT).e("-onConnection- dev = " + BluetoothUtil.printBtDeviceInfo(dev) + " status = " + BluetoothUtil.printConnectStatus2Str(connectionStatus));
            }

            @Override
            public void onA2dpStatus(BluetoothDevice dev, int status) {
                super.onA2dpStatus(dev, status);
                Logger.t(TAG_BT).e("-onA2dpStatus- dev = " + BluetoothUtil.printBtDeviceInfo(dev) + " status = " + BluetoothUtil.printConnectStatus2Str(status));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        Logger.t(TAG).d("HomeFragment  onAttach");
        super.onAttach(context);
        registerUIRefreshReceiver();
        registerLocalBroadCaster();
        initClassicBTManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.t(TAG).d("HomeFragment  onCreateView");
        // The context is taken as the application context of the host activity; when getActivity
        // returns null here, onActivityCreated tries again.
        if (mActivity == null) {
            mActivity = getActivity();
            if (mActivity != null) {
                mContext = mActivity.getApplicationContext();
            }
        }
        mHomeFragment = HomeFragment.this;

        if (mHomeRootView == null) {
            Logger.t(TAG).d("HomeFragment  onCreateView first time");
            mHomeRootView = inflater.inflate(R.layout.fragment_home, null);
            mHomeContainer = (LinearLayout) mHomeRootView.findViewById(R.id.home_layout_container);

            ButterKnife.bind(this, mHomeRootView);
            initView();
        }

        // A view can have only one parent, so the cached root is detached from the previous
        // container before the framework adds it again; otherwise addView would throw.
        ViewGroup parent = (ViewGroup) mHomeRootView.getParent();
        if (parent != null) {
            Logger.t(TAG).d("HomeFragment  removeCreateView");
            parent.removeView(mHomeRootView);
        }

        // Reads the database version on the app's thread pool, keeping database access off the UI
        // thread; the result is only logged.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int version = ActiveAndroid.getDatabase().getVersion();
                Logger.t(TAG).e("version === " + version);
            }
        });


        return mHomeRootView;
    }

    private View mHomeRootView;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.t(TAG).d("HomeFragment  onActivityCreated");
        // Same context setup as onCreateView, for the case where the activity was not yet
        // available there.
        if (mActivity == null) {
            mActivity = getActivity();
            if (mActivity != null) {
                mContext = mActivity.getApplicationContext();
            }
        }
        mHomeFragment = HomeFragment.this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.t(TAG).d("HomeFragment  onStart");
    }

    /**
     * Sets up the static parts once per cached root: the read-bar height, header, GPS dialog, ring
     * animator, popup and the first card column. It ends with a delayed check of the classic
     * Bluetooth banner.
     */
    private void initView() {
        v2SettingBT.setVisibility(View.GONE);
        // Target height of the read-state bar: 50 dp in pixels, for example 150 px at density 3.0;
        // the bar animates between 0 and this value.
        height = dip2px(mContext, 50f);
        initHeadView();
        initDialog();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        float[] xy = {0, 1};
        mHomeObjecAnima = ObjectAnimator.ofFloat(homeCircleView, "circleProgress", xy).setDuration(1000);
        mHomeObjecAnima.setInterpolator(new LinearInterpolator());
        mHomeFunctionShowUtil = new HomeFunctionShowUtil();

        mHomePop = new HomePopWindow(getActivity());
        spo2hDotColor = SkinResourcesUtils.getColor(R.color.analysis_dot_spo2h_2);
        dynamicShowLayout(mContext);
        // The PTT icon background must be an animation drawable before any "ptt_model_state"
        // event, because that handler casts it.
        mHomePttImg.setBackgroundResource(R.drawable.home_ptt_img);
        //监听滑动事件来进行控制dimiss
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                unShowpop();
            }
        });

        checkSynProtocol();
        //当首页初始化 需要检查 2.0连接状态
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isConnectedBLE = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);
                if (isConnectedBLE && cpuType == 1) {
                    if (KDeviceBTHandler.isBTOpen() && !KDeviceBTHandler.isBTDisconnected()) {
                        if (KDeviceBTHandler.isBTBroadcasting()) {
                            enable2SettingBT();
                        }
                    } else {
                        enable2SettingBT();
                    }
                }
            }
        }, 500);
    }


    /**
     * Protocol types 3 and 5 count as the new sync protocol; any other stored value, including the
     * default 0, counts as old.
     */
    private void checkSynProtocol() {
        int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);
        if (protocolType == 3 || protocolType == 5) {
            isNewSynProtocol = true;
        } else {
            isNewSynProtocol = false;
        }
    }

    /**
     * 更新连接状态头部显示布局内的显示：设备的当前连接状态（包括区分连接设备）
     */
    private void updateConnectStateBar() {
        boolean isConnectedBLE = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        String lastBLEAdress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (isConnectedBLE || TextUtils.isEmpty(lastBLEAdress)) {
            showConnectStateView(mContext);
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. Its positive button opens the location
     * settings with request code 119, which onActivityResult checks; the neutral button just
     * closes it.
     */
    private void initDialog() {
        mGpsDialog = new AlertDialog.Builder(mActivity).setCancelable(false).setMessage(getString(R.string.open_gps))
                .setPositiveButton(getString(R.string.gps_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentOpenGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intentOpenGPS, 119);
                    }
                }).setNeutralButton(getString(R.string.gps_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.t(TAG).e("requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 119) {
            if (isOpenTheGps()) {
                Logger.t(TAG).e("---------------GPS 打开了 开始重连设备");
                MainActivity homeActivity = (MainActivity) getActivity();
                homeActivity.scanInMain();
            }
        }

    }

    /**
     * Header setup: the back icon is hidden and the title is set to scroll. Background views are
     * registered with the skin base class so their colours follow skin changes. Tourist accounts
     * get no history icon.
     */
    private void initHeadView() {

        //样式设置
        mHomeImgLeft.setVisibility(View.GONE);
        mHomeHeadTv.setText(mStrHomeTitle);
        mHomeHeadTv.setBackgroundColor(Color.TRANSPARENT);
        setTextViewMarqueeStyle(mHomeHeadTv);
        dynamicAddView(mHomeLayout, "background", R.color.app_background);
        dynamicAddView(mRelativelayout, "background", R.color.app_background);
        dynamicAddView(mDisconnectView, "background", R.color.fragment_home_disconnect_bg);
        dynamicAddView(mConnectView, "background", R.color.fragment_home_connect_bg);
        dynamicAddView(mReConnectView, "background", R.color.fragment_home_sleep_reconnect);

        boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        mHomeHistoryImg.setImageResource(R.drawable.hband_home_nav_history_icon);
        if (isTourist) {
            //如果是游客
            mHomeHistoryImg.setVisibility(View.GONE);
        } else {
            mHomeHistoryImg.setVisibility(View.VISIBLE);
        }

        mHomeShare.setImageResource(R.drawable.app_share);
        mHomeShare.setVisibility(View.VISIBLE);
    }

    /**
     * A marquee scrolls only on a single-line, focused text view with MARQUEE ellipsis. On API 26
     * and later the int focusable flag is set as well as the boolean one.
     */
    private void setTextViewMarqueeStyle(TextView... ms) {
        for (TextView m : ms) {
            m.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= 26) {
                m.setFocusable(View.FOCUSABLE);
            }
            m.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            m.setSingleLine();
            m.setFocusableInTouchMode(true);
            m.setHorizontallyScrolling(true);
            m.setFocusable(true);
        }
    }

    /**
     * Counts taps on the header title; onResume resets it to 0.
     */
    int click = 0;
    final int ALL_CLICK_COUNT = 8;

    @OnClick(R.id.head_tv_center)
    public void showdb() {
        // Opens ShowBackActivity only on exactly the eighth tap. Further taps go past 8 and do
        // nothing until onResume resets the count.
        click++;
        if (click == ALL_CLICK_COUNT) {
            Intent intent = new Intent(mActivity, ShowBackActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.fragment_home_img_ptt)
    public void onPtt() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
        } else {
            int function = SpUtil.getInt(mContext, "ecg_function_int", 0);

            Logger.t(TAG).i("点击进入PTT测量页面，ecg类型：" + function);
            if (EcgUtils.isEcgDetect_initial(function)) {
                Logger.t(TAG).i("PTTDetectActivity");
                Intent intent = new Intent(mActivity, PTTDetectActivity.class);
                startActivity(intent);
            } else if (EcgUtils.isEcgDetectG_3220_5515(function)) {
                Logger.t(TAG).i("PTTDetect3220_5515Activity");
                Intent intent = new Intent(mActivity, PTTDetect3220_5515Activity.class);
                startActivity(intent);
            } else if (EcgUtils.isEcgDetect_1182_5515(function)) {
                Logger.t(TAG).i("PTTDetect1182_5515Activity");
                Intent intent = new Intent(mActivity, PTTDetect1182_5515Activity.class);
                startActivity(intent);
            } else {
                Logger.t(TAG).i("PTTDetectActivity");
                Intent intent = new Intent(mActivity, PTTDetectActivity.class);
                startActivity(intent);
            }


        }
    }

    /**
     * Connection state comes from the shared preference flag, not from the Bluetooth stack.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    @OnClick(R.id.head_img_right)
    public void shareHomeImg() {
        if (lastOnclickTime == 0 || (System.currentTimeMillis() - lastOnclickTime) > MIN_DELAY_TIME) {
            shareBg();
        }
    }

    /**
     * Incremented once per TaskTimer tick and reset by start60SCountDown; for a full 60 s run it
     * reaches about 60.
     */
    int countDownCurrent = 0;

    long lastOnclickTime = 0;
    private final int MIN_DELAY_TIME = 1000;  // 两次点击间隔不能少于1000ms

    /**
     * A new timer is made on each start: 60 s long with a 1 s tick.
     */
    void initTaskTimer() {
        mTaskTimer = new TaskTimer(60 * 1000, 1000);
    }

    private void start60SCountDown() {
        initTaskTimer();
        countDownCurrent = 0;
        mTaskTimer.start();
    }

    /**
     * Set by "auto_connect_ing" and cleared on connect success or scan timeout; while true,
     * "bbc_server_problem" leaves the reconnect view in place.
     */
    boolean isAutoConnecting = false;//当前是否正在自动连接中

    /**
     * 测试天气接口定位
     */
    private void testVCWeatherLocation() {
        WeatherUtilSDK mWeatherUtil = new WeatherUtilSDK(mContext);
        mWeatherUtil.requestVCWeatherTest(38.961863, 117.22189, "湘阴县");
    }

    private void shareBg() {
        // The time is recorded before capture, so a failed capture still starts the throttle
        // window. The header and the full scroll content are captured separately and joined into
        // one image for sharing.
        lastOnclickTime = System.currentTimeMillis();
        // Bitmap capture and sharing run on the UI thread, and any exception there is only
        // printed.
        requireActivity().runOnUiThread(() -> {
            try {
                Bitmap bitBg = BaseUtil.getViewBitmap(headLayout);
                Bitmap bitHome = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                Bitmap bitMap = BaseUtil.combineBitmap(bitBg, bitHome);

                ShareUtil shareUtil = new ShareUtil(getActivity());
                shareUtil.shareAction(bitMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    @OnClick({R.id.fragment_home_connectview, R.id.fragment_home_tv, R.id.homehead})
    public void disspop() {
        unShowpop();
    }

    @OnClick(R.id.fragment_home_connectview_setting)
    public void toSetting() {

        if (HomeFunctionShowUtil.isHaveDetect(getContext())) {
            showPocWindow();
        } else {
            Intent intent = new Intent(getActivity(), BleConnectSuccess.class);
            startActivity(intent);
        }
    }

    private void showPocWindow() {

        if (mHomePop.isShowing()) {
            unShowpop();
        } else {
            showPop();
        }
        // The listener is set again on each toggle. Whatever dismisses the popup also hides the
        // arrow under the button.
        mHomePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSetArrowImg.setVisibility(View.INVISIBLE);
                Logger.t(TAG).i("dismiss");
            }
        });
    }

    /**
     * The arrow is hidden even when no popup was showing, so calling this repeatedly is harmless.
     */
    private void unShowpop() {
        if (mHomePop != null && mHomePop.isShowing()) {
            mHomePop.dismiss();
            Logger.t(TAG).i("unShowpop dismiss");
        }
        mSetArrowImg.setVisibility(View.INVISIBLE);
    }

    private void showPop() {
        // Skips showing when the host activity is finishing, which would otherwise fail to attach
        // the window. The arrow is still made visible.
        if (!mActivity.isFinishing() && !mHomePop.isShowing()) {
            mHomePop.showPopupWindow(connectBut);
        }
        Logger.t(TAG).i("show");
        mSetArrowImg.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fragment_home_disconnectview)
    public void disconnect() {
        // 跳转界面
        if (!isFastClick()) {
            Intent intent = new Intent(mActivity, BleScanActivity.class);
            startActivity(intent);
        }


    }

    @OnClick(R.id.fragment_home_reconnectview)
    public void reconnect() {
        // 跳转界面
        if (!isFastClick()) {
            Intent intent = new Intent(mActivity, BleScanActivity.class);
            startActivity(intent);
        }

    }


    private long lastClickTime;

    /**
     * 是否快速点击
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = (time - lastClickTime < MIN_DELAY_TIME);
        lastClickTime = time;
        return isFast;
    }

    /**
     * 注册广播 用于重连
     */
    private void registerLocalBroadCaster() {
        // Registers homeFragment for the actions in getFilter; onDetach unregisters it, and so
        // does onPause during connection test.
        Logger.t(TAG).i("注册监听-重连");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(homeFragment, getFilter());
    }

    /**
     * 注销广播 用于重连
     */
    private void unRegisterLocalBroadCaster() {
        Logger.t(TAG).i("取消监听-重连");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(homeFragment);
    }

    /**
     * Each action the switch in homeFragment handles must be added here, or it never reaches the
     * switch.
     */
    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("connect_success_have_service_but_unexit");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("disconnected_device_code_257");
        filter.addAction("bbc_server_problem");
        filter.addAction("original_date_update");
        filter.addAction("read_current_sport_oprate");
        filter.addAction("read_current_sport_sportmodel_oprate");
        filter.addAction("read_device_data_start");
        filter.addAction("read_device_data_finish");
        filter.addAction("CHANGE_FRAGMENT_LAYOUT");
        filter.addAction("original_ecg_auto");
        filter.addAction("original_body_component");
        filter.addAction("ptt_model_state");
        filter.addAction("auto_connect_ing");
        filter.addAction("scan_device_ovet_time");
        filter.addAction("_ACTION_READ_PROGRESS");
        filter.addAction("_ACTION_BT_CONNECTED");
        filter.addAction("_ACTION_BT_DISCONNECTED");
        filter.addAction("_ACTION_BT_BROADCASTING");
        filter.addAction("_ACTION_BT_CONNECTING");
        filter.addAction("_ACTION_BT_CONNECT_TIME_OUT");
        filter.addAction("_ACTION_MAIN_2_CONNECT_BT");
        filter.addAction("_BLE_CONNECT_ACTION");

        return filter;
    }


    /**
     * ========================表：Sport======================             START
     */
    private void saveToSql(Context context, int sumStep) {
        HBThreadPools.getInstance().execute(() -> {
            SqlHelperUtil.saveSport(sumStep, mUser);
        });

    }

    private void saveStepToSql(Context context, int step, int cal, int dis) {
        // Same as saveToSql, but stores the step, calorie and distance totals from a sport-mode
        // packet.
        HBThreadPools.getInstance().execute(() -> SqlHelperUtil.saveSportFormSportModel(step, cal, dis, mUser));
    }

    /**
     * 更新计步主页
     *
     * @param sumStep
     */
    private void updateStepToHomeCircleView(int sumStep) {
        if (currentStep == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dayflag == today) {
                    currentStep.setText("" + sumStep);
                    if (mUser != null) {
                        String targetStepS = mUser.getTargetStep();
                        targetStep = BaseUtil.getFloatValue(targetStepS);
                    }
                    float progress = sumStep / targetStep;
                    homeCircleView.setInnerProgress(progress);
                }
            }
        });

    }

    /**
     * ========================表：Sport======================            END
     */
    @OnClick({R.id.fragment_home_tv_today_linear,
            R.id.fragment_home_tv_yesterday_linear,
            R.id.fragment_home_tv_beforeyesterday_linear})
    public void onClickEvent(View view) {

        // The three day tabs share this handler; it switches the selection and refreshes every
        // card for that day.
        checkedDayAndRefresh(view.getId());
    }

    private void checkedDayAndRefresh(int viewId) {
        checkedDay(viewId);
        updateAllHolderView("day");
    }

    /**
     * Resets all three tabs, then marks the tapped one and sets mDate to today, -1 day or -2 days.
     * An id that matches none leaves all tabs unselected and mDate and dayflag unchanged.
     */
    private void checkedDay(int viewId) {
        todayTv.setTextColor(mColorUnseclect);
        yestodayTv.setTextColor(mColorUnseclect);
        beforeyesterdayTv.setTextColor(mColorUnseclect);
        moveImg0.setVisibility(View.INVISIBLE);
        moveImg1.setVisibility(View.INVISIBLE);
        moveImg2.setVisibility(View.INVISIBLE);
        if (viewId == R.id.fragment_home_tv_today_linear) {
            todayTv.setTextColor(mColorSeclect);
            moveImg0.setVisibility(View.VISIBLE);
            mDate = DateUtil.getToday();
            dayflag = today;
        } else if (viewId == R.id.fragment_home_tv_yesterday_linear) {
            yestodayTv.setTextColor(mColorSeclect);
            moveImg1.setVisibility(View.VISIBLE);
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -1);
            dayflag = yesterday;
        } else if (viewId == R.id.fragment_home_tv_beforeyesterday_linear) {
            beforeyesterdayTv.setTextColor(mColorSeclect);
            moveImg2.setVisibility(View.VISIBLE);
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -2);
            dayflag = beforyesterday;
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, to round. For example 50 dp at
     * density 2.625 is 131.25, plus 0.5 gives 131.75, which truncates to 131 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * fontScale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).d("HomeFragment  onResume");
        // Order on resume: banner, card resume hooks, then the user record before the full
        // refresh, so cards and the ring use the current targets.
        updateConnectStateBar();
        SpUtil.saveBoolean(mContext, "is_in_ptt", false);
        updateViewHolderOnResume();//小的viewholder的onresume
        mUser = SqlHelperUtil.getUserbean(mContext);

        updateAllHolderView("onresume");
        updateBattery(mContext);
        click = 0;
        // When the stored "_FUNCTION_VALUE_SPO" value is 224, the SpO2 card reloads its value
        // after 600 ms, after the full refresh has started.
        int spo2hFun = SpUtil.getInt(HBandApplication.mContext, "_FUNCTION_VALUE_SPO", 0);
        if (spo2hFun == 224 && mSpo2hViewHolder != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSpo2hViewHolder.initSpoh2Value();
                }
            }, 600);
        }
        mHomeHeadTv.setFocusable(true);
    }

    /**
     * Passes the fragment pause to each card holder that exists; the holders' own code decides
     * what pausing does.
     */
    private void updateViewHolderOnPause() {
        if (mSportViewHolder != null) {
            mSportViewHolder.onFragmentPause();
        }
        if (mTemptureViewHolder != null) {
            mTemptureViewHolder.onFragmentPause();
        }
        if (mSleepViewHolder != null) {
            mSleepViewHolder.onFragmentPause();
        }
        if (mRateViewHolder != null) {
            mRateViewHolder.onFragmentPause();
        }
        if (mBpViewHolder != null) {
            mBpViewHolder.onFragmentPause();
        }
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.onFragmentPause();
        }
        if (mHrvViewHolder != null) {
            mHrvViewHolder.onFragmentPause();
        }
        if (mEcgViewHolder != null) {
            mEcgViewHolder.onFragmentPause();
        }
        if (mBodyComponentViewHolder != null) {
            mBodyComponentViewHolder.onFragmentPause();
        }
        if (mWomenViewHolder != null) {
            mWomenViewHolder.onFragmentPause();
        }
        if (mBloodGlucoseViewHolder != null) {
            mBloodGlucoseViewHolder.onFragmentPause();
        }
        if (mBloodCompositionViewHolder != null) {
            mBloodCompositionViewHolder.onFragmentPause();
        }
    }

    /**
     * Matching resume pass; onResume calls it before the full refresh.
     */
    private void updateViewHolderOnResume() {
        if (mSportViewHolder != null) {
            mSportViewHolder.onFragmentResume();
        }
        if (mTemptureViewHolder != null) {
            mTemptureViewHolder.onFragmentResume();
        }
        if (mSleepViewHolder != null) {
            mSleepViewHolder.onFragmentResume();
        }
        if (mRateViewHolder != null) {
            mRateViewHolder.onFragmentResume();
        }
        if (mBpViewHolder != null) {
            mBpViewHolder.onFragmentResume();
        }
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.onFragmentResume();
        }
        if (mHrvViewHolder != null) {
            mHrvViewHolder.onFragmentResume();
        }
        if (mEcgViewHolder != null) {
            mEcgViewHolder.onFragmentResume();
        }
        if (mBodyComponentViewHolder != null) {
            mBodyComponentViewHolder.onFragmentResume();
        }
        if (mWomenViewHolder != null) {
            mWomenViewHolder.onFragmentResume();
        }
        if (mBloodGlucoseViewHolder != null) {
            mBloodGlucoseViewHolder.onFragmentResume();
        }
        if (mBloodCompositionViewHolder != null) {
            mBloodCompositionViewHolder.onFragmentResume();
        }
    }

    /**
     * Worker for the step-ring query; replaced on each reload, and its identity decides whose
     * result is shown.
     */
    Thread mThreadSport;

    /**
     * Worker for the card updates started by updateAllHolderView.
     */
    Thread mThread;

    private void updateStepCirlceView(Context context) {
        // Each reload interrupts the previous worker and starts a new one; only the newest one's
        // result is shown. mDate is read inside the worker, so the query uses the date selected
        // when the thread runs.
        if (mThreadSport != null) {
            mThreadSport.interrupt();
        }

        mThreadSport = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread's identity is captured so the UI-thread runnable can tell whether a
                // newer reload has replaced it.
                final Thread self = Thread.currentThread();
                Logger.t(TAG).d("context:" + String.valueOf(context) + ",mDate:" + mDate);
                SportBean sportBean = SqlHelperUtil.getInstance().getSportData(mDate);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results from a replaced worker are dropped here, so a slow query for an
                        // earlier day cannot overwrite the current one.
                        if (self != mThreadSport) {
                            return;
                        }
                        // No sport row for the day shows 0 steps and an empty inner ring.
                        // Otherwise progress is steps over target, for example 3000 over 6000
                        // gives 0.5, and the ring animation restarts.
                        if (sportBean == null) {
                            //需要置空并刷新页面
                            Logger.t(TAG).d(" updateStepCirlceView sportBean is null");
                            currentStep.setText("0");
                            homeCircleView.setInnerProgress(0f);
                        } else {
                            int stepCount = sportBean.getStepCount();
                            currentStep.setText("" + stepCount);
                            Logger.t(TAG).e(" ----------------------------- sportBean step = " + stepCount);
                            if (mUser != null) {
                                String targetStepS = mUser.getTargetStep();
                                targetStep = BaseUtil.getFloatValue(targetStepS);
                            }
                            float progress = stepCount / targetStep;
                            Logger.t(TAG).d("countStep=" + stepCount + ",targetStep=" + targetStep + "运动进度=" + progress);
                            homeCircleView.setInnerProgress(progress);
                            mHomeObjecAnima.start();
                        }
                    }
                });
            }
        });

        mThreadSport.start();

    }

    @OnClick({R.id.head_img_right0})
    public void showHistory() {
        Intent intent = new Intent(mActivity, HistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Loaded from the database in onResume; the step ring, sleep ring, saves and the women card
     * read targets from it.
     */
    UserBean mUser;


    /**
     * Returns quietly until the fragment, activity and context are set. It recomputes the date and
     * time format, relabels the button, restarts the card worker, and updates the manager card on
     * the calling thread without waiting for the worker.
     */
    private void updateAllHolderView(String function) {
        if (mHomeFragment == null || mActivity == null || mContext == null) {
            Logger.t(TAG).i("updateAllHolderView");
            return;
        }
        Logger.t(TAG).i("updateAllHolderView:" + function);
        getSomeBaseInfo();
        updateConnectButView();

        if (mThread != null) {
            mThread.interrupt();
        }
        // A new worker replaces the previous one after interrupting it. Card updateView calls
        // therefore run on this background thread, and any exception is only printed.
        mThread = new Thread(() -> {
            try {
                updateHealthData();
                Log.i(TAG, "updateView thread_id:" + Thread.currentThread().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mThread.start();


        updateViewHolderManager();
    }

    /**
     * 更新健康数据页面
     */
    private synchronized void updateHealthData() {
        mHolderTask.clear();
        String functionStr = SpUtil.getString(mContext, "functionflag", "show,sport,sleep,unshow");
        String[] functions = functionStr.split(",");
        int length = functions.length;
        if (length > 0) {
            for (String functionOne : functions) {
                if (functionOne.equals(BandFunction.SHOW.getValue())) {
                    continue;
                }
                if (functionOne.equals(BandFunction.UNSHOW.getValue())) {
                    break;
                }
                BandFunction function = BandFunction.getFunction(functionOne);
                HolderTask task = new HolderTask(function, false);
                mHolderTask.offer(task);
            }
            updateData();//按照顺序分批次读取数据
        }
    }

    Queue<HolderTask> mHolderTask = new LinkedList<>();
    HolderTask mPoll;

    /**
     * Polls one task, runs it, and recurses while the result is 1. Every card update here returns
     * 1, so one call empties the queue in list order, with recursion depth equal to the number of
     * queued cards.
     */
    public synchronized void updateData() {
        if (mHolderTask.isEmpty()) {
            return;
        }

        mPoll = mHolderTask.poll();
        int updateResult = getUpdateFunction(mPoll.getBandFunction());
        if (updateResult == 1) {
            updateData();
        }
    }

    /**
     * Maps each function to its card update; a function without a case returns 1 so the queue
     * keeps going.
     */
    private int getUpdateFunction(BandFunction function) {
        switch (function) {
            case SPORT:
                return updateViewHolderSport();
            case HEART:
                return updateViewHolderRate();
            case SLEEP:
                return updateViewHolderSleep();
            case BP:
                return updateViewHolderBp();
            case SPO2H:
                return updateViewHodlerSpo2h();
            case TEMPTURE:
                return updateViewHolderTemperature();
            case HRV:
                return updateViewHolderHrv();
            case ECG:
                return updateViewHolderEcg();
            case BLOOD_GLUCOSE:
                return updateViewHolderBloodGlucose();
            case BLOOD_COMPOSITION:
                return updateViewHolderBloodComposition();
            case WOMEN:
                return updateViewHolderWomen();
            case BODY_COMPONENT:
                return updateViewHolderBodyComponent();
        }
        return 1;

    }


    /**
     * Rebuilds mDate from dayflag on each full refresh, so a selection of "today" moves to the new
     * date after midnight instead of keeping a stale day.
     */
    private void getSomeBaseInfo() {
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        if (dayflag == today) {
            mDate = DateUtil.getToday();
        } else if (dayflag == yesterday) {
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -1);
        } else if (dayflag == beforyesterday) {
            mDate = DateUtil.getOffsetDate(DateUtil.getToday(), -2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).d("HomeFragment  onPause");
        updateViewHolderOnPause();
        unShowpop();
        if (ConnectTestManager.isEnableConnectTest) {
            unregisterUIRefreshReceiver();
            unRegisterLocalBroadCaster();
        }
    }

    @Override
    public void onDestroyView() {
        Logger.t(TAG).d("HomeFragment  onDestroyView");
        super.onDestroyView();

    }


    @Override
    public void onDetach() {
        // Unregisters both local receivers; the classic Bluetooth callback registered in onAttach
        // is not removed here.
        super.onDetach();
        Logger.t(TAG).d("HomeFragment  onDetach");
        unRegisterLocalBroadCaster();
        unregisterUIRefreshReceiver();
    }


    /**
     * Rebuilds the card column from "functionflag". Cards are inflated through a context wrapped
     * with the user's chosen locale, so they use that language even when the system language
     * differs. Old cards are removed through mViewDataList before the new ones are added.
     */
    private void dynamicShowLayout(Context context) {
        if (mContext == null) {
            return;
        }
        Locale locale = LocaleUtils.getUserLocale(mContext);
        Context languageContext = LocalizedContextWrapper.wrap(mContext, locale);

        String functionStr = SpUtil.getString(context, "functionflag", "show,sport,sleep,unshow");
        for (View viewAll : mViewDataList) {
            mHomeContainer.removeView(viewAll);
        }
        mViewDataList.clear();
        int length = functionStr.length();
        Logger.t(TAG).i("HomeFunctionShowUtil dynamicShowLayout homefragment:" + functionStr);
        String[] functions = functionStr.split(",");
        if (length > 0) {
            for (int i = 0; i < functions.length; i++) {
                String one = functions[i];
                if (one.equals(BandFunction.SHOW.getValue())) {
                    continue;
                }
                if (one.equals(BandFunction.UNSHOW.getValue())) {
                    break;
                }
                View view = getView(languageContext, one);

                initViewHolder(one, view);//初始化功能变量

                // The index counts the leading "show" entry, so with "show,sport,sleep" the sport
                // card at index 1 gets no separator and the sleep card at index 2 gets one.
                if (i > 1) {
                    @SuppressLint("InflateParams") View viewline = LayoutInflater.from(languageContext).inflate(R.layout.home_item_line, null);
                    mViewDataList.add(viewline);
                    mHomeContainer.addView(viewline);
                }
                mViewDataList.add(view);
                mHomeContainer.addView(view);
            }
        }

        // The manager card is always appended last, even when no function card was added, so
        // updateViewHolderManager always has a holder after the first build.
        @SuppressLint("InflateParams") View viewManager = LayoutInflater.from(languageContext).inflate(R.layout.home_item_manager, null);

        Logger.t(TAG).e("mHomeFragment add managerlayout");
        mViewDataList.add(viewManager);
        mHomeContainer.addView(viewManager);
        mManagerHolder = new ManagerViewHolder(viewManager);
    }


    /**
     * Creates the holder for a function name; names without a matching branch create no holder,
     * and their view is still added.
     */
    private void initViewHolder(String one, View view) {
        if (mHomeFragment == null) {
            Logger.t(TAG).e("mHomeFragment is nulll");
            return;
        }
        if (one.equals(BandFunction.SPORT.getValue())) {
            mSportViewHolder = new SportViewHolder(view);
        } else if (one.equals(BandFunction.SLEEP.getValue())) {
            mSleepViewHolder = new SleepViewHolder(view);
        } else if (one.equals(BandFunction.HEART.getValue())) {
            mRateViewHolder = new RateViewHolder(view);
        } else if (one.equals(BandFunction.BP.getValue())) {
            mBpViewHolder = new BpViewHolder(view);
        } else if (one.equals(BandFunction.SPO2H.getValue())) {
            mSpo2hViewHolder = new Spo2hViewHolder(view);
        } else if (one.equals(BandFunction.HRV.getValue())) {
            mHrvViewHolder = new HrvViewHodler(view);
        } else if (one.equals(BandFunction.ECG.getValue())) {

            mEcgViewHolder = new EcgViewHolder(view);

        } else if (one.equals(BandFunction.BODY_COMPONENT.getValue())) {
            mBodyComponentViewHolder = new BodyComponentViewHolder(view);
        } else if (one.equals(BandFunction.TEMPTURE.getValue())) {
            mTemptureViewHolder = new TemptureViewHolder(view);
        } else if (one.equals(BandFunction.WOMEN.getValue())) {
            mWomenViewHolder = new WomenViewHolder(view);
        } else if (one.equals(BandFunction.BLOOD_GLUCOSE.getValue())) {
            mBloodGlucoseViewHolder = new BloodGlucoseViewHolder(view);
        } else if (one.equals(BandFunction.BLOOD_COMPOSITION.getValue())) {
            mBloodCompositionViewHolder = new BloodCompositionViewHolder(view);
        }


    }


    /**
     * Chooses the card layout for a function; any function without a case falls back to the sport
     * layout.
     */
    private View getView(Context context, String one) {
        BandFunction function = BandFunction.getFunction(one);
        Logger.t(TAG).e("-----------------------获取功能视图  = " + function);
        int layout;
        switch (function) {
            case SPORT:
                layout = R.layout.home_item_sport;
                break;
            case HEART:
                layout = R.layout.home_item_rate;
                break;
            case SLEEP:
                layout = R.layout.home_item_sleep;
                break;
            case HRV:
                layout = R.layout.home_item_hrv;
                break;
            case BP:
                layout = R.layout.home_item_bp;
                break;
            case SPO2H:
                layout = R.layout.home_item_spo2h;
                break;
            case TEMPTURE:
                layout = R.layout.home_item_tempure;
                break;
            case ECG:
                layout = R.layout.home_item_ecg;
                break;
            case BODY_COMPONENT:
                layout = R.layout.home_item_body_component;
                break;
            case WOMEN:
                layout = R.layout.home_item_women;
                break;
            case BLOOD_GLUCOSE:
                layout = R.layout.home_item_blood_glucose;
                break;
            case BLOOD_COMPOSITION:
                layout = R.layout.home_item_blood_composition;
                break;
            default:
                layout = R.layout.home_item_sport;
                break;
        }

        return LayoutInflater.from(context).inflate(layout, null);

    }

    /**
     * 显示连接状态
     */
    private void showConnectStateView(Context context) {
        // Returns if any bound view is missing, which happens when a broadcast arrives before
        // onCreateView.
        if (mReConnectView == null || mDisconnectView == null || mConnectView == null || mRelativelayoutReadState == null || v2SettingBT == null || mHomePttImg == null) {
            Logger.t(TAG).e("这里居然会出现空指针异常，可能是因为这块来自于广播更新：1.收到广播时UI还未初始化。2.对象被回收？");
            return;
        }
        mReConnectView.setVisibility(View.GONE);
        boolean isConnectedBLE = SpUtil.getBoolean(context, "ble_is_connect_device_success", false);
        final String UI_SHOW = "主界面显示：";
        HBLogger.bleConnectLog(UI_SHOW + (isConnectedBLE ? "连接成功" : "未连接"));
        //设备相关信息显示
        if (isConnectedBLE) {
            mDisconnectView.setVisibility(View.GONE);
            mConnectView.setVisibility(View.VISIBLE);
            dynamicAddView(mConnectView, "background", R.color.fragment_home_connect_bg);
        } else {
            mConnectView.setVisibility(View.GONE);
            String lastBleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
            if (TextUtils.isEmpty(lastBleAddress)) {
                mRelativelayoutReadState.setVisibility(View.GONE);
            } else {
                Logger.t(TAG + "--动画").e("-showConnectStateView- isShow = false");
                enableOrDisableLoadingDataLayoutAnimator(false);
            }
            mDisconnectView.setVisibility(View.VISIBLE);
            v2SettingBT.setVisibility(View.INVISIBLE);
            mTextDisconnectTv.setText(mDisconnectStr);
            mHomePttImg.setVisibility(View.GONE);
            unShowpop();
            dynamicAddView(mDisconnectView, "background", R.color.fragment_home_disconnect_bg);
        }

        // Both branches end by reloading the step ring for the selected day.
        updateStepCirlceView(context);

    }

    /**
     * 显示重连信息
     *
     * @param address
     */
    public void showReconnect(String address) {
        // Gate order: GPS off shows the dialog once and falls back to the banner; adapter off
        // falls back to the banner. On API 23 to 30 a missing fine-location permission is
        // requested with code 2 and also falls back. Only after all checks pass does the reconnect
        // view appear.
        if (!this.isOpenTheGps()) {
            if (mGpsDialog != null && !mActivity.isFinishing()) {
                if (!mGpsDialog.isShowing()) {
                    mGpsDialog.show();
                    Logger.t(TAG).i("打开Gps窗口");
                }
            }

            showConnectStateView(mContext);
        } else {
            BluetoothManager levelBleManager;
            try {
                // Tries the activity's Bluetooth service first and falls back to the application's
                // if that call throws.
                levelBleManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            } catch (Exception e) {
                levelBleManager = (BluetoothManager) HBandApplication.instance.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            BluetoothAdapter mBluetoothAdapter = null;
            if (levelBleManager != null) {
                mBluetoothAdapter = levelBleManager.getAdapter();
            }


            if (!mBluetoothAdapter.isEnabled()) {
                showConnectStateView(mContext);
                return;
            }
            //6.0动态授权
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // -1 is PERMISSION_DENIED; with no activity to ask, the code goes straight to the
                // reconnect view.
                if (ContextCompat.checkSelfPermission(HBandApplication.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
                    if (mActivity != null) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                        Logger.t(TAG).i("申请定位权限");
                        showConnectStateView(mContext);
                        return;
                    }
                }
                reconnectView(address);
            } else {
                reconnectView(address);
            }
        }
    }


    /**
     * 是否需要申请定位权限
     */
    private boolean isNeedGrantedLocationPermission() {
        // True on API 23 and later when fine location has not been granted.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == -1;
    }

    /**
     * Shows only the reconnect view, with the address after the reconnecting text, for example
     * "<reconnecting>:<address>". It returns if either banner is not bound yet.
     */
    private void reconnectView(String address) {
        if (mDisconnectView == null || mReConnectView == null) {
            return;
        }
        mDisconnectView.setVisibility(View.GONE);
        mConnectView.setVisibility(View.GONE);
        mReConnectView.setVisibility(View.VISIBLE);
        mReconnectTv.setText(mStrReconnect + ":" + address);
    }

    private boolean isOpenTheGps() {
        // API 22 and lower count as GPS on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }

        boolean open = GPSUtil.isOPen(mContext);
        Logger.t(TAG).i("isGPSOpen:" + open);
        return open;

    }


    /**
     * Same layout as a disconnect but with the timeout text, and the read bar collapses.
     */
    private void showConnectOverTimeView() {
        mDisconnectView.setVisibility(View.VISIBLE);
        v2SettingBT.setVisibility(View.INVISIBLE);
        Logger.t(TAG + "动画").e("-showConnectOverTimeView-  isShow = false");
        enableOrDisableLoadingDataLayoutAnimator(false);
        mConnectView.setVisibility(View.GONE);
        mReConnectView.setVisibility(View.GONE);
        mTextDisconnectTv.setText(mReConnectFailStr);

    }

    /**
     * Registered through the application context, so it works before mContext is set; the
     * unregister call uses the same LocalBroadcastManager instance.
     */
    public void registerUIRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("_SaveDataCompleteAction.SLEEP");
        filter.addAction("_SaveDataCompleteAction.SPO2H");
        filter.addAction("_SaveDataCompleteAction.BLOOD_GLUCOSE");
        filter.addAction("_SaveDataCompleteAction.BLOOD_COMPOSITION");
        filter.addAction("_SaveDataCompleteAction.HRV");
        filter.addAction("_SaveDataCompleteAction.ORIGINAL_DAILY");
        filter.addAction("_SaveDataCompleteAction.RATE_FIVE_THIRTY");
        filter.addAction("_SaveDataCompleteAction.BODY_TEMPERATURE");
        filter.addAction("_SaveDataCompleteAction.BODY_COMPONENT");

        LocalBroadcastManager.getInstance(HBandApplication.mContext)
                .registerReceiver(mUIRefreshReceiver, filter);
    }

    public void unregisterUIRefreshReceiver() {
        LocalBroadcastManager.getInstance(HBandApplication.mContext).unregisterReceiver(mUIRefreshReceiver);
    }


    /**
     * Runs only while the connected view is visible. A low-battery flag picks the last icon;
     * otherwise the index is the stored capacity divided by 5, and an index past the end uses the
     * middle icon. For example, the default capacity 2 gives index 0.
     */
    private void updateBattery(Context context) {
        if (mConnectView == null) {
            return;
        }
        if (mConnectView.getVisibility() != View.VISIBLE) {
            return;
        }
        String devName = SpUtil.getString(context, "ble_last_connect_name", "device");
        mConnectName.setText(devName);
        mConnectBattery.setVisibility(View.VISIBLE);
        int batteryCapatily = SpUtil.getInt(mContext, "info_battery_capacity", 2);
        boolean isLowBattery = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.dash_head_battery_icon_list);
        int length = typedArray.length();
        // Integer division: capacities 0 to 4 share index 0, 5 to 9 index 1, and so on.
        int position = isLowBattery ? length - 1 : batteryCapatily / 5;
        if (position >= length) {
            position = length / 2;
        }
        @SuppressLint("ResourceType") int res = typedArray.getResourceId(position, 0);

        Logger.t(TAG).e("【电量】：：：：：：：：batteryCapatily = " + batteryCapatily + "  position = " + position + "  isLowBattery = " + isLowBattery);
        mConnectBattery.setImageResource(res);
        // The TypedArray is recycled once the resource id is read.
        typedArray.recycle();
    }


    /**
     * @param sumSleep 睡眠总时长（分钟）
     */
    public void setSleepCircleView(float sumSleep) {
        Logger.t(TAG).e("=============================setSleepCircleView sumSleep = " + sumSleep);
        updateStepCirlceView(mContext);
        currentSleep.setText("" + (BigDecimalUtil.getDownFloat(String.valueOf(sumSleep / 60), 1)));
        float targetTime = 7.5f * 60;//变成分钟着
        if (mUser != null) {
            if (!TextUtils.isEmpty(mUser.getTargetSleepTime())) {
                targetTime = BaseUtil.getFloatValue(mUser.getTargetSleepTime()) * 60;//变成分钟着
            }
        }
        if (targetTime <= 0) {
            targetTime = 7.5f * 60;
        }
        float progress = sumSleep / targetTime;

        homeCircleView.setOutProgress(progress);
        Logger.t(TAG).d("sumSleep=" + sumSleep + ",targetSleep=" + targetTime + "睡眠进度=" + progress);
    }

    /**
     * The manager holder is created by dynamicShowLayout and gets the fragment and activity again
     * before each update.
     */
    private void updateViewHolderManager() {
        mManagerHolder.setContext(mHomeFragment, mActivity);
        mManagerHolder.updateView(mModelIs24, mDate);
    }

    /**
     * Like the other card updates, it does nothing when the card is absent and always returns 1 so
     * updateData continues; this card also receives the current user.
     */
    private int updateViewHolderWomen() {
        if (mWomenViewHolder != null) {
            mWomenViewHolder.setUser(mUser);
            mWomenViewHolder.setContext(mHomeFragment, mActivity);
            mWomenViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    /**
     * ECG card update, also reached directly from the "original_ecg_auto" event.
     */
    private int updateViewHolderEcg() {
        if (mEcgViewHolder != null) {
            mEcgViewHolder.setContext(mHomeFragment, mActivity);
            mEcgViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    /**
     * Body-composition card update; the event handler and the save-complete receiver both reach
     * it.
     */
    private int updateViewHolderBodyComponent() {

        if (mBodyComponentViewHolder != null) {
            mBodyComponentViewHolder.setContext(mHomeFragment, mActivity);
            mBodyComponentViewHolder.updateView(mModelIs24, mDate);
        }

        return 1;
    }

    /**
     * The next updates follow one pattern: set the context, then draw the card for mDate in the
     * current time format.
     */
    private int updateViewHolderHrv() {
        if (mHrvViewHolder != null) {
            mHrvViewHolder.setContext(mHomeFragment, mActivity);
            mHrvViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHodlerSpo2h() {
        if (mSpo2hViewHolder != null) {
            mSpo2hViewHolder.setContext(mHomeFragment, mActivity);
            mSpo2hViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHolderBp() {
        if (mBpViewHolder != null) {
            mBpViewHolder.setContext(mHomeFragment, mActivity);
            mBpViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHolderRate() {
        if (mRateViewHolder != null) {
            mRateViewHolder.setContext(mHomeFragment, mActivity);
            mRateViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHolderSleep() {
        if (mSleepViewHolder != null) {
            mSleepViewHolder.setContext(mHomeFragment, mActivity);
            mSleepViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHolderTemperature() {
        Logger.t(TAG).e("-------------->updateViewHolderTemperature mTemptureViewHolder = " + mTemptureViewHolder);
        if (mTemptureViewHolder != null) {
            mTemptureViewHolder.setContext(mHomeFragment, mActivity);
            mTemptureViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    private int updateViewHolderSport() {
        if (mSportViewHolder != null) {
            mSportViewHolder.setContext(mHomeFragment, mActivity);
            mSportViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    /**
     * 更新连接栏按钮文字：有评测功能时显示更多操作，否则显示设置
     */
    private int updateConnectButView() {

        if (HomeFunctionShowUtil.isHaveDetect(getContext())) {
            connectBut.setText(mStrMoreOpreate);
        } else {
            connectBut.setText(mStrTabSetting);
        }
        return 1;
    }

    /**
     * 血糖
     *
     * @return
     */
    private int updateViewHolderBloodGlucose() {
        if (mBloodGlucoseViewHolder != null) {
            mBloodGlucoseViewHolder.setContext(mHomeFragment, mActivity);
            mBloodGlucoseViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    /**
     * 血液成分
     *
     * @return
     */
    private int updateViewHolderBloodComposition() {
        if (mBloodCompositionViewHolder != null) {
            mBloodCompositionViewHolder.setContext(mHomeFragment, mActivity);
            mBloodCompositionViewHolder.updateView(mModelIs24, mDate);
        }
        return 1;
    }

    @Override
    public void onRefresh() {
        if (MainActivity.isReadTenMinuteData) {
            HBLogger.bleConnectLog("【HomeFragment#onRefresh】 是否处于十分钟读取：" + MainActivity.isReadTenMinuteData
                    + "  十分钟读取次数：" + HBandApplication.TEN_MINUTE_READ_COUNT);
            if (mRelativelayoutReadState.getVisibility() != View.GONE) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showDebug("正在读取中...");
                return;
            } else {
                MainActivity.isReadTenMinuteData = false;
            }
        }
        boolean isConnectedBLE = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        // With a link: tag the sync as manual, ask for a read and select today without refreshing;
        // the read events do the redraw later. The spinner is stopped after 3 s whatever happens.
        if (isConnectedBLE) {//connected
            HBLogger.dataUploadLog("【-onRefresh-】 标记此次为手动同步");
            UploadValveUtil.manualSyncDataTag();
            readBleData();
            checkedDay(R.id.fragment_home_tv_today_linear);
            mHandler0.postDelayed(() -> {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 3000);
        } else {//disconnected
            HBLogger.bleConnectLog("下拉刷新---【设备未连接】");
            ToastUtils.show(R.string.ai_bt_disconnected);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Created during field initialization on the thread that builds the fragment; only onRefresh
     * uses it, to stop the spinner.
     */
    Handler mHandler0 = new Handler();

    private void readBleData() {
        // Sends a local broadcast asking for a data read and does not wait for it. Any progress
        // reaches this screen only through the read events it has registered for.
        Logger.t(TAG + "--动画").e("-Home readBleData ");
        Logger.t(TAG).d("BATTERY_SERVER_READ_DATA");
        Intent intent = new Intent("battery_server_read_data");
        intent.putExtra("ble_optinon", "我想要读取数据");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 读取数据使能 START
     */
    public static final int DURATION_ANIMATION = 1000;
    private int height;
    private TaskTimer mTaskTimer;

    /**
     * Disconnect or timeout offers the banner; connecting or broadcasting shows the loading state;
     * connected hides the banner.
     */
    private void resetBTStatusBannerByAction(String action) {
        switch (action) {
            case "_ACTION_BT_DISCONNECTED":
            case "_ACTION_BT_CONNECT_TIME_OUT":
                enable2SettingBT();
                break;
            case "_ACTION_BT_CONNECTING":
            case "_ACTION_BT_BROADCASTING":
                setIsShow2SettingBT(false);
                break;
            case "_ACTION_BT_CONNECTED":
                if (v2SettingBT != null) {
                    v2SettingBT.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The banner shows only when the classic link is down and the band supports Bluetooth calls.
     * Tapping it opens classic Bluetooth control. A check 1 s later hides it if BLE dropped
     * meanwhile.
     */
    private void enable2SettingBT() {
        if (null == v2SettingBT) {
            return;
        }
        boolean isBTConnected = SpUtil.getBoolean(mContext,
                "_K_IS_BT_CONNECTED", false);
        boolean isHaveBTCall = SpUtil.getBoolean(mContext,
                "_IS_HAVE_BT_CALL", false);
        if (!isBTConnected && isHaveBTCall) {
            v2SettingBT.setVisibility(View.VISIBLE);
            v2SettingBT.setOnClickListener(v -> {
                //跳转控制操作界面
                Intent intent = new Intent(mContext, ClassicBTControlActivity.class);
                startActivity(intent);
            });
            setIsShow2SettingBT(true);

            HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isConnectedBLE = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                    if (!isConnectedBLE) {
                        v2SettingBT.setVisibility(View.GONE);
                    }
                }
            }, 1000);

        } else {
            v2SettingBT.setVisibility(View.GONE);
        }
    }

    /**
     * 是否是打开2设置蓝牙界面
     * true:文字显示打开
     * false:显示正在连接
     */
    private void setIsShow2SettingBT(boolean isShow) {
        boolean isHaveBTCall = SpUtil.getBoolean(mContext,
                "_IS_HAVE_BT_CALL", false);

        if (null == v2SettingBT) {
            return;
        }

        if (!isHaveBTCall) {//没有蓝牙呼叫功能 就不去打开该入口
            v2SettingBT.setVisibility(View.GONE);
            return;
        }
        v2SettingBT.setVisibility(View.VISIBLE);
        tvBT2Open.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        tv_.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        tvLoading.setVisibility(!isShow ? View.VISIBLE : View.INVISIBLE);
        ivLoading.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Last state requested for the read bar; it makes show and hide requests idempotent.
     */
    private boolean currentAnimatorStatus = false;

    /**
     * A request for the state the bar is already in is ignored. The state is also copied to
     * MainActivity.isReadTenMinuteData. The bar is made visible and its height animated between 0
     * and height over 350 ms; after a collapse it stays visible at height 0.
     */
    private void enableOrDisableLoadingDataLayoutAnimator(boolean isShow) {
        Logger.t(TAG).d("刷新UI------------------isShow = " + isShow);
        if (mRelativelayoutReadState == null) {
            return;
        }
        if (isShow && currentAnimatorStatus) {
            //防止重复刷新UI
            Logger.t(TAG).d("刷新UI------------------ 1 isShow = " + isShow);
            return;
        }
        if (!isShow && !currentAnimatorStatus) {
            //防止重复刷新UI
            Logger.t(TAG).d("刷新UI------------------ 2 isShow = " + isShow);
            return;
        }
        HBLogger.bleConnectLog(isShow ? "-展开读取数据UI-" : "-收起读取数据UI-");
        currentAnimatorStatus = isShow;
        MainActivity.isReadTenMinuteData = isShow;
        mRelativelayoutReadState.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator;
        if (isShow) {
            valueAnimator = ValueAnimator.ofInt(0, height);
        } else {
            valueAnimator = ValueAnimator.ofInt(height, 0);
        }

        valueAnimator.addUpdateListener(
                animation -> {
                    int value = (int) animation.getAnimatedValue();
                    mRelativelayoutReadState.getLayoutParams().height = value;
                    mRelativelayoutReadState.requestLayout();
                }
        );
        valueAnimator.setDuration(350);
        valueAnimator.start();

    }

    /**
     * Counts one tick per interval into countDownCurrent; nothing happens on finish.
     */
    final class TaskTimer extends CountDownTimer {

        public TaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownCurrent++;
            Logger.t(TAG).e("-------> onTick = " + countDownCurrent);
        }

        @Override
        public void onFinish() {
        }
    }
    /**
     * 读取数据使能 END
     */

    public class RefreshUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dropped in connection test mode, like the other receiver. Each save action redraws
            // only its own card, and only when the saved date equals mDate, so saves for other
            // days leave the screen alone.
            if (ConnectTestManager.isEnableConnectTest) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            String date = intent.getStringExtra("_KEY_DATE");
            switch (action) {
                case "_SaveDataCompleteAction.ORIGINAL_DAILY":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到原始数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        // Original daily data feeds both the sport card and the blood pressure
                        // card, so a save of it redraws both.
                        updateViewHolderSport();
                        updateViewHolderBp();//需要读取原始数据的步数和心率更新bp数据。
                    }
                    break;
                case "_SaveDataCompleteAction.RATE_FIVE_THIRTY":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到心率数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderRate();
                    }
                    break;
                case "_SaveDataCompleteAction.SLEEP":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到睡眠数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderSleep();
                    }
                    break;
                case "_SaveDataCompleteAction.SPO2H":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到血氧数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHodlerSpo2h();
                    }
                    break;
                case "_SaveDataCompleteAction.BODY_TEMPERATURE":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到体温数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderTemperature();
                    }
                    break;
                case "_SaveDataCompleteAction.HRV":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到HRV数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderHrv();
                    }
                    break;
                case "_SaveDataCompleteAction.BODY_COMPONENT":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到身体成分保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderBodyComponent();
                    }
                    break;
                case "_SaveDataCompleteAction.BLOOD_GLUCOSE":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到血糖数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderBloodGlucose();
                    }
                    break;
                case "_SaveDataCompleteAction.BLOOD_COMPOSITION":
                    Logger.t(TAG).e("RefreshUIBroadcastReceiver->收到血液成分数据读取保存成功消息  date = " + date + " ,mDate = " + mDate);
                    if (date.equals(mDate)) {
                        updateViewHolderBloodComposition();
                    }
                    break;
            }

        }
    }
}
