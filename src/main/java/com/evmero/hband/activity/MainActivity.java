/*
 * Hosts the app's three-tab main screen and coordinates much of the work that follows a watch
 * connection. Local broadcasts from the Bluetooth service drive it: MainBleBroadCast reacts to
 * connect, disconnect, password, read-finished, firmware, camera, call and battery actions, and in
 * turn starts binding checks, server uploads, weather, permission prompts and update dialogs.
 * Health data flows from the local database through version comparisons in uploadHeathData to the
 * server, while download brings recent history back. A Timer-driven scan loop looks for the last
 * connected watch when the service reports it cannot find it, and a scheduled executor polls
 * current sport data while the activity is resumed. Much shared state lives in SpUtil keys and a
 * few static flags read by other classes.
 */
package com.evmero.hband.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.activity.account.SettingPerWomenActivity;
import com.evmero.hband.activity.binderbluetooth3.BindBluetooth3;
import com.evmero.hband.activity.connected.backdoor.JLOTATestActivity;
import com.evmero.hband.activity.connected.camera.CameraActivity;
import com.evmero.hband.activity.connected.oad.BluetrumOTAActivity;
import com.evmero.hband.activity.connected.oad.JLOTAActivity;
import com.evmero.hband.activity.connected.oad.OadNoricActivity;
import com.evmero.hband.activity.fragment.FitSportFragment;
import com.evmero.hband.activity.fragment.HomeFragment;
import com.evmero.hband.activity.fragment.SettingFragment;
import com.evmero.hband.activity.setting.AboutUsActivity;
import com.evmero.hband.ble.BleChipPlatform;
import com.evmero.hband.ble.BleUtil;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.readmanager.BatterManagerHandler;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.ble.readmanager.CarmeraHandler;
import com.evmero.hband.ble.readmanager.KDeviceBTHandler;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.ble.readmanager.SportHandler;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.GoogleFitSyncUtil;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.httputil.ecgdata.HttpECGUtil;
import com.evmero.hband.httputil.gpsdata.HttpDownGPS;
import com.evmero.hband.httputil.heathdata.HttpDownHealth;
import com.evmero.hband.httputil.heathdata.HttpUploadHealth;
import com.evmero.hband.httputil.sportmodeldata.HttpDownSportModel;
import com.evmero.hband.httputil.sportmodeldata.HttpUploadSportModel;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.modle.AppVersion;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionRead;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.DateVersionUpload;
import com.evmero.hband.modle.MealInfo;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionDenyWindow;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.BluetoothUtil;
import com.evmero.hband.util.ConnectTestManager;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FragmentWomanStatusUtil;
import com.evmero.hband.util.HomeFunctionShowUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.PhoneUtil;
import com.evmero.hband.util.RejectCallUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.UploadValveUtil;
import com.evmero.hband.util.WeatherUtilSDK;
import com.evmero.hband.util.log.AppLogManager;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CustomProgressDialog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import retrofit2.Response;

import rx.Subscriber;

import solid.ren.skinlibrary.base.SkinBaseFragmentActivity;

/**
 * Implements the tab-change callback so label colors follow the selected tab; dynamicAddView, used
 * throughout, comes from the skin base class and registers a view attribute with it.
 */
public class MainActivity extends SkinBaseFragmentActivity implements TabHost.OnTabChangeListener {

    private final static String TAG = "MainActivity";

    /**
     * Alias for this activity, used for preferences, database helpers, toasts and dialogs; calls
     * whose listeners or receivers outlive a single screen take its application context instead.
     */
    private Context mContext = this;

    /**
     * Current tab icon set, copied from one of the two theme arrays by initView or changeTabView;
     * getTabItemView indexes it per tab, so it must be assigned before any tab is built.
     */
    private int[] mImageArray = null;
    /**
     * Icons for the default theme; index 0 is home, 1 fitness and 2 settings, matching
     * mFragmentArray and the title array built in initView.
     */
    private final int[] mImageArrayTheme0 =
            {R.drawable.main_tab_home_new, R.drawable.main_tab_fitness_new
                    , R.drawable.main_tab_setting_new};
    /**
     * Icons for the alternative theme, in the same tab order as mImageArrayTheme0.
     */
    private final int[] mImageArrayTheme1 =
            {R.drawable.main_tab_home_theme1_new, R.drawable.main_tab_fitness_theme1_new
                    , R.drawable.main_tab_setting_theme1_new};
    /**
     * One fragment class per tab; its length sets the tab count, and entry i is paired with title
     * i and icon i when tabs are added.
     */
    private final Class<?>[] mFragmentArray = {HomeFragment.class, FitSportFragment.class
            , SettingFragment.class};
    @BindString(R.string.main_tab_fitness)
    String mStrTabfitness;
    @BindString(R.string.ai_tabbar_mine)
    String mStrTabSetting;
    @BindString(R.string.main_tab_home)
    String mStrTabHome;
    @BindString(R.string.main_token_unuse)
    String mStrTokenUnuse;
    @BindString(R.string.fgm_home_binder_dialog_title)
    String mDialogTitle;
    @BindString(R.string.fgm_home_binder_dialog_content)
    String mDialogContent;
    @BindString(R.string.fgm_home_binder_dialog_ok)
    String mDialogoK;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mDialogNo;
    @BindString(R.string.main_binder_success)
    String mStrBinderSuccess;
    @BindString(R.string.main_binder_fail)
    String mStrBinderFail;
    @BindString(R.string.main_token_unuse)
    String mStrTokenUnuser;
    @BindString(R.string.launch_appupdate_title)
    String mStrTitle;
    @BindString(R.string.launch_appupdate_content)
    String mStrContent;
    @BindString(R.string.launch_appupdate_yes)
    String mStryes;
    @BindString(R.string.launch_appupdate_no)
    String mStrno;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_content)
    String mStringContent;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.exit_app)
    String exitApp;
    @BindString(R.string.connected_success)
    String mConnectSucces;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;
    @BindString(R.string.women_first_connect)
    String mWomanOpenNotify;
    @BindString(R.string.main_dialog_remandwoman)
    String mWomanContent;
    @BindString(R.string.ble_connect_pwd_illegal)
    String mStrPwdIllegal;
    @BindString(R.string.login_fail_wrong_pwd)
    String mPwdWrong;
    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ssdk_bluetooth)
    String mStrBluetooth;
    @BindString(R.string.permission_locaiton)
    String mStrPermissionLocation;
    @BindString(R.string.msg_setting_phonecall)
    String mStrPermissionPhone;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera_main)
    String mStrPermissionContentCamera;
    @BindString(R.string.bluetooth_scan_permission)
    String mStrBluetoothScanPermissionTips;

    /**
     * Location rationale text, rebuilt from two string resources each time checkLocationPermission
     * runs.
     */
    String mStrPermissionContent;
    /**
     * Fixed rationale text shown for both phone-call permission requests, CALL_PHONE and
     * ANSWER_PHONE_CALLS.
     */
    String mStrPermissionPhoneContent = "挂断电话需要申请电话权限";

    /**
     * Tab host found in the layout; initView and changeTabView both set it up again and clear its
     * tabs before adding them.
     */
    private FragmentTabHost mTabHost;
    LayoutInflater mLayoutInflater;

    /**
     * Most dialogs are created once during onCreate and then only shown or dismissed;
     * mBinderDisalog is built lazily by binderDevice and set back to null after a button press or
     * a disconnect.
     */
    AlertDialog mBinderDisalog;
    AlertDialog mOadMustDisalog;
    AlertDialog mOadHaveDisalog;
    AlertDialog mWomenDialog;
    AlertDialog mSettngCameraAlertDialog;
    AlertDialog mSettngStorageAlertDialog;
    AlertDialog mWomenNotifyDialog;
    private PermissionDenyWindow permissionDenyWindow;
    /**
     * Progress dialog replaced by a fresh instance on every start2OTAActivity call and closed by
     * dismissLoadingDialog.
     */
    CustomProgressDialog mLoadingDialog;

    /**
     * Helper created in onCreate when isSupportBindBluetooth3 is set; it receives
     * bluetooth3_oprate commands and its receiver is removed in onDestroy.
     */
    private BindBluetooth3 mBindBluetooth3;
    /**
     * Bundle key under which the fragment library stores saved fragment state; removing it keeps
     * fragments from being restored.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";

    /**
     * Read once in onCreate from account_is_tourist; tourists skip server downloads and uploads
     * and bind devices only locally.
     */
    boolean isTourist;
    // 连接密码输入框
    private EditText mEdit;
    /**
     * Both Bluetooth handles are fetched lazily by scanInMain and kept for later scan rounds.
     */
    BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Single-thread scheduler that polls sport data; created in onResume and shut down in onPause,
     * so polling runs only while the screen is resumed.
     */
    ScheduledExecutorService scheduledSport;
    // 输入连接密码对话框
    private Dialog mPassWordDialog;

    private Dialog mDialogBluetoothScan;
    /**
     * Action posted 800 ms after a notification launch when KDeviceBTHandler is not yet connected
     * but has received a report action.
     */
    public static final String ACTION_MAIN_2_CONNECT_BT = "_ACTION_MAIN_2_CONNECT_BT";

    /**
     * True between onResume and onPause so other classes can tell whether this screen is in front.
     */
    public static boolean isShow = false;
    public static boolean isReadECGData = false;
    public static boolean isDetectRate = false;
    public static boolean isDetectBP = false;
    public static boolean isOAD = false;

    /**
     * Number of scan rounds startScanLooper runs before giving up and broadcasting
     * scan_device_ovet_time.
     */
    private static final int SCAN_COUNT = 2;
    /**
     * Period in seconds between sport-data polls; volatile because the scheduler thread reads it.
     */
    private static volatile int SPORT_LOOP_TIME = 3;
    SportHandler mSportHandler;
    WeatherUtilSDK weatherUtilSDK = null;
    /**
     * Starts true and nothing in this class changes it, so onCreate always creates mBindBluetooth3
     * and onDestroy always unregisters it.
     */
    boolean isSupportBindBluetooth3 = true;

    /**
     * Volatile because the sport poller thread reads it; while true, polling is skipped, and
     * read_device_data_finish sets it back to false.
     */
    public static volatile boolean isReadTenMinuteData = false;
    boolean isHasInit = false;

    private boolean isClickOtaDialog2Init = false;
    private boolean isClickOTAItem2Init = false;
    /**
     * Index of the selected tab, updated by onTabChanged.
     */
    private int currentSelectTabInex = 0;

    /**
     * Delegates to the skin base class unchanged.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统回收后重建时，不恢复已保存的Fragment状态，避免页面重叠
        if (savedInstanceState != null) {
            if (clearFragmentsTag()) {
                savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
            }
        }
        initDialogBluetoothScan();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The weather helper gets the application context so it is not tied to this screen's
        // lifetime.
        weatherUtilSDK = new WeatherUtilSDK(mContext.getApplicationContext());
        // The scanner is fetched once; startScanTool and stopScanTool both use this instance and
        // the current mScanCallback.
        mScanner = BluetoothLeScannerCompat.getScanner();
        SqlHelperUtil.updateBleConnect(mContext);
        isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        // Must exist before any permission flow, since checkLocationPermission,
        // checkPermissionCamera and the phone-call checks all go through it.
        mPermissionRequestUtil = new PermissionRequestUtil();
        Logger.t(TAG).i("onCreate");


        // Order matters here: initView builds the firmware and women dialogs that
        // showWomenFunction and needUpdateOAD use, and setEditDialog creates the password dialog
        // that afterConenct dismisses in the notification path below.
        askOpenBle();
        registerBroadCast();
        initView();
        setEditDialog();
        showWomenFunction();
        copyDateVersionRead();
        initSettngCamera();
        // 启动音乐推送服务
        startMusicService();//音乐推送服务
        if (isSupportBindBluetooth3) {
            mBindBluetooth3 = new BindBluetooth3(this);
        }

        boolean isSupportMusic = SpUtil.getBoolean(mContext, "fuction_music", false);
        String tag = TAG;
        Logger.t(tag).e("isSupportBindBluetooth3 = " + isSupportBindBluetooth3 + "----------------- isSupportMusic = " + isSupportMusic);
        // Queries the server for a newer app only when the conditions in checkappVersion hold.
        checkappVersion();

        // When started with extra form=notify, the post-connect steps run at once instead of
        // waiting for bbc_connecting_device_success.
        String dealTo = getIntent().getStringExtra("form");
        if (!TextUtils.isEmpty(dealTo) && dealTo.equals("notify")) {
            Logger.t(tag + "--动画").e("-Main afterConenct ----notify ");

            afterConenct(mContext);
            // If KDeviceBTHandler is not CONNECTED but a report action has already arrived, the
            // connect request is broadcast 800 ms later on the application's UI handler so
            // listeners set up during onCreate can receive it.
            if (KDeviceBTHandler.getInstance().currentBTStatus != KDeviceBTHandler.BTStatus.CONNECTED) {
                if (KDeviceBTHandler.hasReceiveBTReportAction) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    HBandApplication.instance.uiHandler.postDelayed(() -> localBroadcastManager.sendBroadcast(new Intent(ACTION_MAIN_2_CONNECT_BT)), 800L);
                }
            }
        }


        // Runs last so the Bluetooth permission prompt appears after the screen and its dialogs
        // are set up.
        checkAndroid12Scan();//检查android 12 蓝牙搜索权限


    }


    /**
     * Does nothing below API 31, where the three new Bluetooth permissions do not exist.
     */
    public void checkAndroid12Scan() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            checkBLEScanPermissionAboveAndroid11();
        }
    }

    /**
     * 检查android12 蓝牙权限，如果没有则申请权限
     */
    private boolean checkBLEScanPermissionAboveAndroid11() {
        String tag = TAG;
        Logger.t(tag).e("**在Android12及以上版本检查BLE搜索权限");

        //低于android12，无需判断
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
            Logger.t(tag).e("当前版本低于Android12");
            return false;
        }

        // Returns true only when the permission is already held; every other path, including one
        // that has just started a request, returns false, and the request's outcome is only logged
        // and shown as debug toasts.
        boolean hasScanPermission = BluetoothUtil.isBluetoothPermissionEnable(this);
        Logger.t(tag).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission);

        if (!hasScanPermission) {
            // shouldShowRequestPermissionRationale is true after an earlier denial, which leads to
            // the guide window; it is false both before the first request and after a permanent
            // denial, and both cases fall through to a direct request.
            boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN);
            Logger.t(tag).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission + " , isNeedExplanation = " + isNeedExplanation);
            if (isNeedExplanation) {
                ToastUtils.showDebug("您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
                //开始弹窗引导打开androi12 蓝牙权限
                initBLEPermissionDenyWindow2Show();

            } else {
                //需要申请上述权限
                List<String> needPermissions = new ArrayList<>();

                //搜索，发现，连接
                needPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
                // Scan, advertise and connect are requested together, so the check at the end
                // expects exactly three granted responses.
                needPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                needPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);

                Dexter.withContext(MainActivity.this)
                        .withPermissions(needPermissions)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                                    Logger.t(TAG).e("onPermissionsChecked:Granted::::" + response.getRequestedPermission().toString());
                                }
                                for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                                    Logger.t(TAG).e("onPermissionsChecked:Denied::::" + response.getRequestedPermission().toString());
                                }

                                // Fewer than three granted permissions only produces a debug toast
                                // with the count; nothing here retries or blocks.
                                if (report.getGrantedPermissionResponses().size() == 3) {
                                    ToastUtils.showDebug("Android12三个新蓝牙权限都给了");
                                } else {
                                    ToastUtils.showDebug("Android12三个新蓝牙权限--授权异常 size" + report.getGrantedPermissionResponses().size());
                                }


                            }

                            // The rationale callback only logs the pending requests; it does not
                            // use the token.
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                for (PermissionRequest response : permissions) {
                                    Logger.t(TAG).e("onPermissionRationaleShouldBeShown::::" + response.toString());
                                }

                            }
                        })
                        .check();


            }
        } else {
            //权限已经包含
            Logger.t(tag).i("获取权限");
            return true;
        }
        return false;
    }

    /**
     * Builds a non-cancelable confirm dialog whose OK button opens the app's settings page through
     * SettingUtil and whose cancel button only closes it.
     */
    private void initDialogBluetoothScan() {
        mDialogBluetoothScan = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogBluetoothScan.setContentView(view);

        mDialogBluetoothScan.setCancelable(false);
        mDialogBluetoothScan.setCanceledOnTouchOutside(false);

        TextView okView = (TextView) view.findViewById(R.id.dialog_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
        contentTv.setText(mStrBluetoothScanPermissionTips);
        // 确认，跳转到设置界面
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingUtil settingUtilat = new SettingUtil(MainActivity.this);
                settingUtilat.toSettingUI();
                mDialogBluetoothScan.dismiss();
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogBluetoothScan.dismiss();
            }
        });

    }


    /**
     * The fragment state is removed after super has written it, so the outgoing bundle carries no
     * fragments while clearFragmentsTag returns true.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //MainActivity屏蔽保存Fragment状态
        if (clearFragmentsTag()) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    /**
     * 返回true时屏蔽保存Fragment的状态
     */
    protected boolean clearFragmentsTag() {
        // Always true here; being protected, a subclass could return false to keep fragment state
        // again.
        return true;
    }


    /**
     * 保证ble服务断掉后启动ble服务
     */
    private void checkBleService() {
        // Holds the service's fully qualified class name, which isServiceRunning compares with
        // ComponentName.getClassName.
        String packageName = "com.evmero.hband.ble.BluetoothService";
        boolean isRunning = isServiceRunning(mContext, packageName);
        if (!isRunning) {
            // With no service running the stored connected flag is reset before the start, and the
            // pending main-scan flag is cleared afterwards, so onResume will not start a main scan
            // right after starting the service.
            SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
            Intent startBLE = new Intent(this, BluetoothService.class);
            startBLE.setPackage(mContext.getPackageName());
            startService(startBLE);
            Logger.t(TAG).i("can not find BluetoothService,startBleService");
            SpUtil.saveBoolean(mContext, "is_need_scan_in_main", false);
        } else {
            Logger.t(TAG).i("don't need checkBleService");
        }

    }

    /**
     * Scans the running-service list for the class name and returns true only if the first entry
     * with that name belongs to this app's package; an empty list gives false.
     */
    public boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 26 this call reports only the caller's own services, which is enough here
        // because only this app's service is looked for.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

        if (runningService.size() <= 0) {
            return false;
        }

        boolean isRunning = false;
        for (int i = 0; i < runningService.size(); i++) {
            ComponentName service = runningService.get(i).service;
            if (service.getClassName().equals(serviceName)) {
                String packageName = service.getPackageName();
                String appPackageName = context.getPackageName();
                Logger.t(TAG).i("find service:" + serviceName + ",packageName:" + packageName + ",app pack name:" + appPackageName);
                if (packageName.equals(appPackageName)) {
                    isRunning = true;
                }
                // Stops at the first class-name match, so a same-named service from another
                // package ends the search with false.
                break;
            }
        }
        return isRunning;
    }

    /**
     * Started on every onCreate; starting an already running service only delivers another start
     * request to it.
     */
    private void startMusicService() {
        Intent musicService = new Intent(this, MusicOpraterService.class);
        startService(musicService);
    }

    /**
     * Each case re-checks the permission with checkSelfPermission rather than reading
     * grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String tag = TAG;
        Logger.t(tag).i("requestCode:" + requestCode);
        switch (requestCode) {
            // Camera granted opens CameraActivity; otherwise exitTakePhoto tells the watch to
            // leave photo mode. Storage, also requested under this code, is not checked here.
            case MainActivity.RC_CAMERA_5:
                int permission = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Logger.t(tag).i("获取权限返回:" + requestCode);
                    toCamerActivity();
                } else {
                    exitTakePhoto();
                }
                break;
            // Only the granted outcome acts; a denial leaves the call as is.
            case RC_CALLPHONE:
                int callphoneper = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE);
                if (callphoneper == PackageManager.PERMISSION_GRANTED) {
                    Logger.t(tag).i("获取权限返回:" + requestCode);
                    new RejectCallUtil().rejectCall_2(mContext);
                }
                break;
            case RC_ANSWER_PHONE_CALLS:
                int per = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ANSWER_PHONE_CALLS);
                if (per == PackageManager.PERMISSION_GRANTED) {
                    Logger.t(tag).i("获取权限返回:" + requestCode);
                    new RejectCallUtil().rejectCall_1(mContext);
                }
                break;
        }
    }

    /**
     * Both dialogs are non-cancelable and their OK button opens the app settings page; the storage
     * dialog also dismisses itself and logs it.
     */
    private void initSettngCamera() {
        String cameraNoPermission = getResources().getString(R.string.camera_no_permission);
        mSettngCameraAlertDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false).setMessage(cameraNoPermission).setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingUtil util = new SettingUtil(MainActivity.this);
                        util.toSettingUI();
                    }
                }).create();

        String storagePermission = getResources().getString(R.string.please_storagte);
        mSettngStorageAlertDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false).setMessage(storagePermission).setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingUtil util = new SettingUtil(MainActivity.this);
                        util.toSettingUI();
                        mSettngStorageAlertDialog.dismiss();
                        Logger.t(TAG).i("mSettngStorageAlertDialog.dismiss");
                    }
                }).create();
    }

    /**
     * 批量下载服务器上的数据
     */
    private void downloadThread() {
        if (isTourist) {
            return;
        }
        new Thread(() -> {
            download();

            downloadSportModel();
            downGpsData();
            downECG();
        }).start();

    }


    /**
     * 把DateVersionRead中的记录迁移到DateVersionReadAgain
     */
    private void copyDateVersionRead() {
        // Runs on the shared pool so the database copy stays off the UI thread.
        HBThreadPools hbThreadPools = HBThreadPools.getInstance();
        hbThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                // Every old DateVersionRead row is copied into DateVersionReadAgain and then
                // deleted, so after a full run the old table is empty and later runs copy nothing.
                List<DateVersionRead> downandRead = new Select().from(DateVersionRead.class).execute();
                if (downandRead == null) {
                    return;
                }
                for (int i = 0; i < downandRead.size(); i++) {
                    DateVersionRead dateVersionRead = downandRead.get(i);
                    // If reading the version throws, 0 is stored instead and the copy still
                    // happens.
                    int dateVersion = 0;
                    try {
                        dateVersion = dateVersionRead.getDateVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DateVersionReadAgain readAgain = new DateVersionReadAgain(dateVersionRead.getAccount(), dateVersionRead.getBluetoothAddress(), dateVersionRead.isBind(), dateVersionRead.getDate(), dateVersion);
                    readAgain.setDateVersion(dateVersion);
                    readAgain.setFinishOriginal(dateVersionRead.isFinishOriginal());
                    readAgain.setFinishSleep(dateVersionRead.isFinishSleep());
                    // The old row is deleted only after its copy is saved, so a save that throws
                    // leaves the old row to be copied on the next run.
                    readAgain.save();
                    dateVersionRead.delete();
                }
            }
        });
    }

    private void needUpdateOAD() {
        // Both dialogs are closed first so that only the one chosen below is on screen.
        if (mOadMustDisalog != null && mOadMustDisalog.isShowing()) {
            mOadMustDisalog.dismiss();
        }
        if (mOadHaveDisalog != null && mOadHaveDisalog.isShowing()) {
            mOadHaveDisalog.dismiss();
        }

        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String oadversion = SpUtil.getString(mContext, "info_oadverison", "00.01.01");
        Logger.t(TAG).e("deviceNumber=" + deviceNumber + ",oadversion=" + oadversion);
        boolean doupdate = false;
        // The forced dialog is chosen only for device number 14 with firmware 00.06.22 exactly;
        // any other pair, including the default 00.01.01 when no version is stored, gets the
        // optional dialog.
        if (TextUtils.equals(deviceNumber, "14")) {
            if (TextUtils.equals(oadversion, "00.06.22")) {
                doupdate = true;
            }
        }

        if (doupdate) {
            if (!mOadMustDisalog.isShowing()) {
                mOadMustDisalog.show();
            }
        } else {
            if (!mOadHaveDisalog.isShowing()) {
                mOadHaveDisalog.show();
            }
        }
    }

    /**
     * Builds the connect-password dialog once; it is non-cancelable, so only its two buttons close
     * it.
     */
    private void setEditDialog() {
        mPassWordDialog = new Dialog(mContext, R.style.loading_dialog);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_connect_pop, null);
        mEdit = (EditText) view.findViewById(R.id.conect_dialog_edit);
        // Numeric keyboard and a four-character limit; the confirm handler additionally demands
        // exactly four characters.
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        TextView comfirTV = (TextView) view.findViewById(R.id.connect_dialog_yes);
        TextView cancelTV = (TextView) view.findViewById(R.id.connect_dialog_no);

        mPassWordDialog.setContentView(view);

        mPassWordDialog.setCancelable(false);
        mPassWordDialog.setCanceledOnTouchOutside(false);

        comfirTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = mEdit.getText().toString();//输入的密码
                // For example 123 shows the illegal-password toast, while 1234 is handed to
                // PwdHandler for checking.
                if (value.length() == 4) {
                    // Marks the attempt as typed by the user, so a following
                    // bbc_check_pasword_fail broadcast shows the wrong-password toast.
                    isHandClickConnect = true;
                    PwdHandler pwdHandler = new PwdHandler(mContext);
                    pwdHandler.comfirmPassWord(value);
                } else {
                    Toast.makeText(mContext, mStrPwdIllegal, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消连接
                LocalBroadcastSender.getInstance().sendDisconnectAction();
                mPassWordDialog.dismiss();
            }
        });
    }

    /**
     * All download-version rows stored for one account, whatever the date.
     */
    private List<DateVersionDown> getDownVersionList(String account) {
        List<DateVersionDown> downList = new Select().from(DateVersionDown.class).
                where("Accounts=?", account).execute();
        return downList;
    }

    /**
     * Chained where clauses are joined with AND, so only this account's rows dated today are
     * deleted.
     */
    private void deleteDownloadToday(String account) {
        new Delete().from(DateVersionDown.class).
                where("Accounts=?", account).where("Dates=?", DateUtil.getToday()).execute();
    }

    /**
     * The bind flag is part of the filter, so rows read while bound and while unbound are kept
     * apart.
     */
    private List<DateVersionReadAgain> getReadVersionList(BindDataBean bindDataBean) {
        List<DateVersionReadAgain> readList = new Select().from(DateVersionReadAgain.class).
                where("Accounts=?", bindDataBean.getAccount()).
                where("isBinds=?", bindDataBean.isBind()).execute();
        return readList;
    }


    /**
     * 服务器已有的数据列表，下载历史数据
     */
    private void download() {
        // Account and address are read from preferences; empty strings are used when nothing is
        // stored.
        String accountNname = SpUtil.getString(mContext, "info_account_name", "");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        List<DateVersionDown> downList = getDownVersionList(accountNname);
        Logger.t(TAG).d("name=" + accountNname);

        Map<String, String> params = new ArrayMap<>();
        params.put("UserName", accountNname);
        // Asks the server for the last 30 days of health data; downList is sent so the request
        // carries the versions already downloaded.
        params.put("Days", "30");
        Subscriber<Response<HealthDataBean>> subscriber = new Subscriber<Response<HealthDataBean>>() {
            @Override
            public void onCompleted() {
                // Completion broadcasts original_date_update so screens listening for it can
                // reload the saved data.
                Logger.t(TAG).i("healthData,onCompleted");
                Context applicationContext = mContext.getApplicationContext();
                Intent sportUpdate = new Intent("original_date_update");
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(sportUpdate);

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("healthData,err=" + e.getMessage());
            }

            @Override
            public void onNext(Response<HealthDataBean> response) {
                HealthDataBean data = response.body();
                if (data != null) {
                    Logger.t(TAG).i("healthData=" + data.toString());
                }

                // A 401 shows the token toast on the UI thread and logs out through back2Login;
                // nothing is saved for that response.
                if (response.code() == 401) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mContext, mStrTokenUnuser,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    back2Login();
                    return;
                }
                HealthDataBean bean = response.body();
                // 保存下载的数据
                HttpDownHealth down = new HttpDownHealth(mContext, bean, accountNname, mac);
                // Any other response code is passed to HttpDownHealth, which stores the body for
                // this account and address.
                down.saveToSQL();
            }
        };
        String versionName = BaseUtil.getAppVersion(mContext);
        CHttpUtilCommon.getInstance(versionName).downloadHealthData(accountNname, params, downList, subscriber);
    }

    /**
     * Only constructs HttpDownSportModel with account, address and app version; no reference to it
     * is kept.
     */
    private void downloadSportModel() {
        String accountNname = SpUtil.getString(mContext, "info_account_name", "");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        String verison = BaseUtil.getAppVersion(mContext);
        new HttpDownSportModel(accountNname, mac, verison);

    }

    /**
     * Bundles account, last address and bind flag for the upload queries; a missing address
     * becomes the text no mac, while a stored empty address stays empty.
     */
    private BindDataBean getBindDataBean() {
        String accountNname = SpUtil.getString(mContext, "info_account_name", "");
        boolean isBind = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "no mac");

        BindDataBean bindDataBean = new BindDataBean();
        bindDataBean.setAccount(accountNname);
        bindDataBean.setBluetoothAddress(mac);
        bindDataBean.setBind(isBind);
        return bindDataBean;
    }

    private void uploadHeathData() {
        //原始数据上传
        HBLogger.dataUploadLog("########## -上传健康数据- ##########");
        // Uploads the readable days of the last four, comparing local read versions with server
        // versions, and records positions and versions only after the server accepts the batch.
        BindDataBean bindDataBean = getBindDataBean();

        //得到今天手表数据中数据库的最后一个数据的存储位置
        int savePosition = getTodayMaxPositionFormWatch(bindDataBean);
        Logger.t(TAG).d(" 读取上传 获取今天数据库中 最后一条存储的运动数据位置=" + savePosition);
        AppLogManager.writeDataUploadInfoLog(bindDataBean);
        //得到今天血氧数据中数据库的最后一个数据的存储位置
        int savePositionSpoh = getTodayMaxPositionFormWatchSpo2h(bindDataBean);
        HBLogger.dataUploadLog("今天数据库中最后一条存储的运动数据位置:" + (savePosition / 5) + "/" + 288);
        HBLogger.dataUploadLog("今天数据库中最后一条存储的血氧数据位置:" + (savePositionSpoh / 5) + "/" + 288);

        // 得到手表已读的数据列表，包含版本信息，当作比对
        List<DateVersionReadAgain> readVersionList = getReadVersionList(bindDataBean);
        List<DateVersionReadAgain> haveDownList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // 只上传最近几天的数据
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -4);//四天之前
        String format = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        int daycompare = Integer.parseInt(format.replace("-", "").trim());
        HBLogger.dataUploadLog("只上传" + format + "之后的数据， [Day-Int]:" + daycompare);

        for (DateVersionReadAgain readAgain : readVersionList) {
            HBLogger.dataUploadLog("本地数据=》》" + readAgain.toSmartInfo());
        }

        for (DateVersionReadAgain readUp : readVersionList) {
            //读取
            try {
                Logger.t(TAG).d(" 读取上传 数据版本信息,date=" + readUp.toString());

                // Dates are stored as yyyy-MM-dd and compared as yyyyMMdd numbers; a date that
                // fails to parse is logged and that day is skipped.
                int readDay = Integer.parseInt(readUp.getDate().replace("-", "").trim());  //读取已读取的数据日期
                if (readDay > daycompare) {//已读取的数据日期在四天前之后
                    //保存为需要上传的数据
                    HBLogger.dataUploadLog("需要上传的数据=》》" + readUp.toSmartInfo() + "-[" + readDay + " - " + daycompare + "]");
                    haveDownList.add(readUp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                HBLogger.dataUploadLog("=======>数据解析出现异常：" + e.getMessage());
            }

        }


        //打印下载记录查看上传的数据是否合理
        List<DateVersionDown> downList = getDownVersionList(bindDataBean.getAccount());
        for (DateVersionDown smartInfo : downList) {
            HBLogger.dataUploadLog("服务器下载数据版本=》" + smartInfo.toSmartString());
            Logger.t(TAG).d("读取上传 数据下载的版本控制比对-->" + smartInfo.toString());
        }

        // Today's download rows are deleted from the database, but downList still holds them in
        // memory for the comparisons and saves that follow.
        for (DateVersionDown down : downList) {
            //处理下载信息
            if (down.getDate().equals(DateUtil.getToday())) {//如果date是今天，则删除今天的下载记录
                Logger.t(TAG).d("读取上传 1.7.9的版本上传成功后版本会变成1，这版本要修复一下,date=" + down.toLogString());
                deleteDownloadToday(bindDataBean.getAccount());
            }
            Logger.t(TAG).d(" 读取上传 数据下载的版本控制比对 DateVersionDown,date=" + down.toLogString());
        }

        // A final copy of savePosition so the subscriber can log it.
        int maxPosition = savePosition;
        Logger.t(TAG).i("读取上传读取上传当天最后一包时间：" + maxPosition);
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i(" 读取上传,fail=" + e.getLocalizedMessage());
                HBLogger.dataUploadLog("健康数据上传失败：" + e.getMessage());
            }

            @Override
            public void onNext(Response<String> response) {
                Logger.t(TAG).i(" 读取上传,code=" + response.code() + ",当天最后一包时间：" + maxPosition);
                // Any 2xx response counts as success; both saves use values captured before the
                // request was sent.
                if (response.code() >= 200 && response.code() < 300) {
                    //上传成功才保存当前的位置
                    HBLogger.dataUploadLog("=============>数据上传成功,保存今天的原始数据位置<=============");

                    saveUploadMaxPosition(bindDataBean, savePosition, savePositionSpoh);
                    saveUploadDay(haveDownList, downList, bindDataBean);
                } else if (response.code() == 401) {
                    runOnUiThread(() -> Toast.makeText(mContext, mStrTokenUnuser,
                            Toast.LENGTH_SHORT).show());
                    back2Login();
                }
            }
        };

        //读取
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        // The uploaded firmware label is the stored version, dash, device number; with nothing
        // stored it starts with 00.01.01.00.
        String version = SpUtil.getString(mContext, "info_oadverison_fortest", "00.01.01.00");
        version = version + "-" + deviceNumber;

        boolean isFinished = SpUtil.getBoolean(mContext, "km_is_new", false);

        // Dates only, so contains can tell whether the server already has a day.
        List<String> downListList = new ArrayList<>();
        for (int i = 0; i < downList.size(); i++) {
            downListList.add(downList.get(i).getDate());
            Logger.t(TAG).i(" 读取上传, downList => add " + downList.get(i).getDate());
        }

        Logger.t(TAG).i("读取上传 ================================================");
        JsonArray array = new JsonArray();
        HBLogger.dataUploadLog("=======================》开始判断是否上传《=======================");
        //上传数据

        for (int i = 0; i < haveDownList.size(); i++) {
            DateVersionReadAgain dateVersionReadAgain = haveDownList.get(i);
            HBLogger.dataUploadLog("=>开始判断本地数据版本：" + dateVersionReadAgain.toSmartInfo());

            int dateVersion = dateVersionReadAgain.getDateVersion();
            String mDay = dateVersionReadAgain.getDate();
            Logger.t(TAG).i("读取上传 ===> dateVersion = " + dateVersion + " mDay = " + mDay);

            DateVersionUpload todayMax = null;
            boolean isToday = mDay.equals(DateUtil.getToday());
            // Days with neither raw data nor sleep data are left out of the upload.
            if (isDataNull(mDay)) {
                HBLogger.dataUploadLog("今天【" + mDay + "】数据为null，跳过！");
                Logger.t(TAG).i(" 读取上传,数据为空，remove=" + mDay);
                continue;
            }
            // For a past day the server copy is checked first; a day the server lacks, or holds at
            // a lower version, is uploaded, and a stored version of 0 is sent as 1.
            if (!isToday) {
                if (downListList.contains(mDay)) {
                    // 如果服务器存在这天数据，比较数据版本，进行上传判断
                    boolean skip = isNeedSkipThisDay2Upload(downList, dateVersionReadAgain);
                    if (skip) {
                        HBLogger.dataUploadLog("【Date:" + mDay + ", Version:" + dateVersionReadAgain.getDateVersion() + "】，服务器下载的数据版本大于当前数据版本，不上传");
                        continue;//跳出本次循环
                    }
                }
                if (dateVersion == 0) {
                    dateVersion = 1;
                }
            } else {
                dateVersion = 0;
                todayMax = getTodayMaxPositionFromDb(bindDataBean);
            }

            // A stored empty address, as left by back2Login, prevents any day from being added.
            if (!TextUtils.isEmpty(bindDataBean.getBluetoothAddress())) {
                Logger.t(TAG).i(" 读取上传,add=" + mDay);
                HttpUploadHealth upload = new HttpUploadHealth(mContext, bindDataBean, mDay, version, dateVersion + "", todayMax, isToday, isFinished);
                String info = "\u3010上传\u3011:" + upload.getUploadString().toString();
                HBLogger.dataUploadLog(info);
                array.add(upload.getUploadString());
            }
        }

        int size = array.size();

        HBLogger.dataUploadLog("=======================》结束判断是否上传《=======================");
        // The upload time is recorded before sending, whether or not the request later succeeds.
        if (size != 0) {
            String appVersion = BaseUtil.getAppVersion(mContext);
            UploadValveUtil.saveCurrentUploadTime();
            HBLogger.dataUploadLog("\u3010\u3010\u3010\u3010\u3010\u3010\u3010\u3010\u3010\u3010\u3010记录上传时间：" + UploadValveUtil.sdf.format(new Date()) + "\u3011\u3011\u3011\u3011\u3011\u3011\u3011\u3011\u3011\u3011\u3011\u3011");
            CHttpUtilCommon.getInstance(appVersion).uploadMultHealthData(array, subscriber);
        } else {
            HBLogger.dataUploadLog("---数据为null,无需上传---");
        }
    }

    /**
     * 上传运动模式数据
     */
    private void uploadSportmodelData() {
        // Constructs HttpUploadSportModel with account, address, firmware version, device number
        // and app version; its defaults differ from the health upload, and the device number comes
        // straight from preferences.
        Logger.t(TAG).i("uploadSportmodelData");
        String accoutNanme = SpUtil.getString(mContext, "info_account_name", "");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        String oadVersion = SpUtil.getString(mContext,
                "info_oadverison_fortest", "00.00.00.01");
        String deviceNumber = SpUtil.getString(mContext, "info_devicenumber", "0");
        String versionName = BaseUtil.getAppVersion(mContext);
        new HttpUploadSportModel(accoutNanme, mac, oadVersion, deviceNumber, versionName);
    }

    /**
     * 下载gps数据
     */
    private void downGpsData() {
        String accoutNanme = SpUtil.getString(mContext, "info_account_name", "");
        String versionName = BaseUtil.getAppVersion(mContext);
        // Creates the GPS helper for this account and starts its data-version request.
        new HttpDownGPS(accoutNanme, versionName).getDataVersion();
    }

    /**
     * 下载ecg数据
     */
    private void downECG() {
        Logger.t(TAG).i("downECG");
        String accoutNanme = SpUtil.getString(mContext, "info_account_name", "");
        String versionName = BaseUtil.getAppVersion(mContext);
        // Creates the ECG helper for this account and starts its download.
        new HttpECGUtil(accoutNanme, versionName).downLoadEcg();
    }


    /**
     * Compares the local read version of one day with the first server record of the same date; no
     * matching date returns false, so the day is uploaded.
     */
    private boolean isNeedSkipThisDay2Upload(List<DateVersionDown> downList, DateVersionReadAgain dateVersionReadAgain) {
        boolean needSkip = false;

        String readDate = dateVersionReadAgain.getDate();
        int readVersion = dateVersionReadAgain.getDateVersion();

        Logger.t(TAG).e("读取上传 compareDownAndReadVersion  DateVersionReadAgain本地的数据版本 " + "日期=" + readDate + " 版本 = " + readVersion);

        String downDate;
        int downVersion;
        //下载的数据
        for (DateVersionDown downV : downList) {
            String downD = downV.getDate();
            downDate = downD;
            downVersion = downV.getVersionInt();
            // Examples: server 2 against local 1 skips; both 0 uploads; both 3 skips; server 1
            // against local 2 uploads. Only the first record with that date decides.
            if (downDate.equals(readDate)) {
                if (downVersion > readVersion) {
                    Logger.t(TAG).e("读取上传 compareDownAndReadVersion 因下载>读取 ，要进行过滤,不要进行上传=" + readDate);
                    needSkip = true;
                    break;
                } else if (downVersion == readVersion) {//下载的数据版本和读取的数据版本相等
                    if (downVersion == 0) {
                        Logger.t(TAG).e("读取上传 compareDownAndReadVersion 因下载和读取版本都是0，要进行上传=" + readDate);
                        break;
                    } else {
                        Logger.t(TAG).e("读取上传 compareDownAndReadVersion 因下载和读取版本相等，不是0，不要进行上传=" + readDate);
                        needSkip = true;
                        break;
                    }

                } else {
                    Logger.t(TAG).e("读取上传 compareDownAndReadVersion 因读取>下载 ，要进行上传=" + readDate);
                    needSkip = false;
                    break;
                }
            }
        }
        return needSkip;
    }


    /**
     * Returns false as soon as any raw daily row exists for this account, address and date with
     * the bind flag set; otherwise returns true only when the sleep list for the day is also
     * empty.
     */
    private boolean isDataNull(String day) {

        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        String accountNname = SpUtil.getString(mContext, "info_account_name", "");
        List<OriginalDailyBean> list = new Select().from(OriginalDailyBean.class)
                .where("Accounts=?", accountNname).where("BluetoothAddresss=?", mac)
                .where("Dates=?", day).where("isBinds=?", true).execute();

        List<SleepBean> sleepList = SqlHelperUtil.getInstance().getSleepList(day);
        if (list != null && !list.isEmpty()) {
            return false;
        } else {
            Logger.t(TAG).e("isDataNull 因这天没有数据，过滤=" + day);
        }
        return sleepList == null || sleepList.isEmpty();

    }

    /**
     * 对服务器存在数据的日期，添加版本的判断，有就添加下载版本，方便后面比对
     */
    private void saveUploadDay(List<DateVersionReadAgain> haveDownList,
                               List<DateVersionDown> downList, BindDataBean bindDataBean) {
        //读取
        List<String> downListList = new ArrayList<>();
        for (int i = 0; i < downList.size(); i++) {
            downListList.add(downList.get(i).getDate());
        }
        //上传数据
        for (int i = 0; i < haveDownList.size(); i++) {
            DateVersionReadAgain dateVersionReadAgain = haveDownList.get(i);
            String mDay = dateVersionReadAgain.getDate();
            if (mDay.equals(DateUtil.getToday())) {
                continue;
            }
            int dateVersion = dateVersionReadAgain.getDateVersion();
            if (dateVersion == 0) {
                Logger.t(TAG).e("读取上传 save ReadVersion 因存在下载版本，要进行保存版本=readDate=0，强制变成1" + mDay + "," + dateVersion);
                dateVersion = 1;
            }
            // Example: a past day read at version 2 with a server row at 1 gets a new row at 2; a
            // server row at 3 gets nothing; a day with no server row gets one row with its own
            // version.
            if (downListList.contains(mDay)) {//如果服务器存在这天数据，比较数据版本，进行版本dateVersion的保存
                // Each server row with the matching date is checked on its own, so several lower
                // rows for one date each lead to a save.
                for (DateVersionDown downV : downList) {
                    String downD = downV.getDate();
                    int downVersion = downV.getVersionInt();
                    if (downD.equals(mDay)) {
                        if (downVersion < dateVersion) {//保存读取的版本dateVersion
                            Logger.t(TAG).e("读取上传 save ReadVersion 因存在下载版本，要进行保存版本=readDate=" + mDay + "," + dateVersion);
                            DateVersionDown downUpload = new DateVersionDown(mDay, dateVersion + "", bindDataBean.getAccount(), true);
                            downUpload.save();

                            HBLogger.dataUploadLog("读取上传 save ReadVersion 因存在下载版本，要进行保存版本1:" + downUpload.toString());
                        }
                    }
                }
            } else {//如果服务器没有存在这天数据，保存当前的版本到下载的数据库，等下次进行版本比较
                Logger.t(TAG).e("读取上传 save ReadVersion 因存在下载版本，要进行保存版本=readDate=" + mDay + "," + dateVersion);
                DateVersionDown downUpload = new DateVersionDown(mDay, dateVersion + "", bindDataBean.getAccount(), true);
                downUpload.save();
                HBLogger.dataUploadLog("读取上传 save ReadVersion 因存在下载版本，要进行保存版本2:" + downUpload.toString());
            }

        }
    }

    /**
     * Records today's highest raw and blood-oxygen positions under an account-and-date flag, so
     * the next upload of today can send them.
     */
    private void saveUploadMaxPosition(BindDataBean bindDataBean, int savePosition, int savePositionSpo2h) {
        DateVersionUpload upload = new DateVersionUpload();
        upload.setDataVersionUploadFlag(bindDataBean.getAccount() + "-" + DateUtil.getToday());
        upload.setAccount(bindDataBean.getAccount());
        upload.setBluetoothAddress(bindDataBean.getBluetoothAddress());
        upload.setDate(DateUtil.getToday());
        upload.setPositionTime(savePosition);
        upload.setPositionTimeSpo2h(savePositionSpo2h);
        upload.save();
        HBLogger.dataUploadLog("上传成功后，保存当天最大的时间>>>>> " + upload.toString());
    }

    /**
     * 获取今天原始数据中最后一条数据的存储位置
     */
    private int getTodayMaxPositionFormWatch(BindDataBean bindDataBean) {
        int savePosition = 0;

        List<OriginalDailyBean> smartDatalist = new Select().from(OriginalDailyBean.class).where("Accounts=?",
                bindDataBean.getAccount()).where("BluetoothAddresss=?",
                bindDataBean.getBluetoothAddress()
        ).where("isBinds=?", true
        ).where("Dates=?", DateUtil.getToday()).execute();

        //获取数据库中今天最后一条数据的时间
        TimeBean timeBeanTemp;
        int valueTemp;
        int maxTime = 0;
        for (OriginalDailyBean smartData : smartDatalist) {
            timeBeanTemp = smartData.getmTime();
            if (timeBeanTemp == null) {
                continue;
            }
            valueTemp = timeBeanTemp.getHMValue();

            if (valueTemp > maxTime) {//得到最大时间
                maxTime = valueTemp;
            }
        }

        savePosition = maxTime;
        return savePosition;
    }

    /**
     * 获取今天血氧原始数据中最后一条数据的存储位置
     */
    private int getTodayMaxPositionFormWatchSpo2h(BindDataBean bindDataBean) {
        int savePosition = 0;

        List<SpohOriginalDailyBean> smartDatalist = new Select().from(SpohOriginalDailyBean.class).where("Accounts=?",
                bindDataBean.getAccount()).where("BluetoothAddresss=?",
                bindDataBean.getBluetoothAddress()
        ).where("isBinds=?", true
        ).where("Dates=?", DateUtil.getToday()).execute();
        //获取数据库中今天最后一条数据的时间
        TimeBean timeBeanTemp;
        int valueTemp;
        int maxTime = 0;
        for (SpohOriginalDailyBean smartData : smartDatalist) {
            timeBeanTemp = smartData.getmTime();
            if (timeBeanTemp == null) {
                continue;
            }
            valueTemp = timeBeanTemp.getHMValue();

            if (valueTemp > maxTime) {//得到最大时间
                maxTime = valueTemp;
            }
        }

        savePosition = maxTime;
        return savePosition;
    }

    /**
     * 读取上次上传成功时保存的当天最后数据存储位置
     */
    private DateVersionUpload getTodayMaxPositionFromDb(BindDataBean bindDataBean) {

        DateVersionUpload dateVersionUpload = new Select().from(DateVersionUpload.class).where("Accounts=?",
                bindDataBean.getAccount()).where("BluetoothAddresss=?",
                bindDataBean.getBluetoothAddress()
        ).where("Dates=?", DateUtil.getToday()).executeSingle();

        return dateVersionUpload;
    }

    /**
     * Set when the user confirms a typed password and cleared on disconnect; it decides whether a
     * password failure shows the wrong-password toast.
     */
    boolean isHandClickConnect = false;

    /**
     * Rebuilds the tabs after a theme change: any theme value other than 0 uses the second icon
     * set, and the settings tab at index 2 is selected.
     */
    public void changeTabView() {
        Context mContext = this.mContext;
        int themeValue = SpUtil.getInt(mContext, "theme_value", 0);
        if (themeValue == 0) {
            mImageArray = mImageArrayTheme0;
        } else {
            mImageArray = mImageArrayTheme1;
        }
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(MainActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = mFragmentArray.length;
        String[] tabTitle;
        tabTitle = new String[]{mStrTabHome, mStrTabfitness, mStrTabSetting};
        // Clearing first lets this run again without adding duplicate tabs.
        mTabHost.clearAllTabs();
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTitle[i]).setIndicator(getTabItemView(i, tabTitle));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.setTag(i);
        }
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(2);

        // Colors the selected label and registers that color with the skin base so later skin
        // changes keep it.
        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.textview);
        int tableColor = getTableColor();
        tv.setTextColor(getResources().getColor(tableColor));
        dynamicAddView(tv, "textColor", getTableColor());
    }

    /**
     * First tab build: only theme value 2 uses the second icon set, the home tab at index 0 is
     * selected, and the four dialogs used later are created.
     */
    @SuppressLint({"InflateParams", "ResourceAsColor"})
    private void initView() {
        Context mContext = this.mContext;
        int themeValue = SpUtil.getInt(mContext, "theme_value", 0);
        mImageArray = mImageArrayTheme0;
        if (themeValue == 2) {
            mImageArray = mImageArrayTheme1;
        }
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(MainActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = mFragmentArray.length;
        String[] tabTitle;
        tabTitle = new String[]{mStrTabHome, mStrTabfitness, mStrTabSetting};
        mTabHost.clearAllTabs();
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTitle[i]).setIndicator(getTabItemView(
                    i, tabTitle));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            mTabHost.setTag(i);
        }
        mTabHost.setOnTabChangedListener(this);
        // 默认为第一个tab
        mTabHost.setCurrentTab(0);
        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.textview);
        int tableColor = getTableColor();
        tv.setTextColor(getResources().getColor(tableColor));
        dynamicAddView(tv, "textColor", getTableColor());

        // Built here so that needUpdateOAD, showWomenFunction and remainWomenFuction find them
        // non-null.
        initDialogMustOAD();
        initDialogHaveOAD();//需要升级，但是不强制，用户可以选择不升级
        initWomanSettingDialog();
        initWomanNotifyDialog();
    }

    /**
     * 获取tab选中时的颜色
     */
    private int getTableColor() {
        String packageName = getPackageName();
        int tableColor;
        if (packageName.equals("com.timaimee.hband2")) {
            tableColor = R.color.theme_green;
        } else {
            int themeValue = SpUtil.getInt(mContext, "theme_value", 0);
            if (themeValue == 0) {
                tableColor = R.color.main_tab_tv_check;
            } else {
                tableColor = R.color.theme_green;
            }
        }
        return tableColor;
    }

    /**
     * The forced update dialog has only an OK button and cannot be cancelled, so leaving it always
     * runs start2OTAActivity.
     */
    private void initDialogMustOAD() {
        mOadMustDisalog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(
                android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStringContent)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start2OTAActivity();
                    }
                }).create();
        mOadMustDisalog.setCanceledOnTouchOutside(false);
    }

    /**
     * The optional update dialog routes by chip platform directly, and only the branch for
     * JLOTAActivity goes through start2OTAActivity and its version check.
     */
    private void initDialogHaveOAD() {
        mOadHaveDisalog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(
                android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStringContent)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //根据芯片平台进入对应的升级界面
                        int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);
                        if (BleChipPlatform.isNordicOrGoodix()) {
                            startActivity(new Intent(mContext, OadNoricActivity.class));
                        } else if (BleChipPlatform.isBluetrum()) {
                            startActivity(new Intent(mContext, BluetrumOTAActivity.class));
                        } else if (BleChipPlatform.isJieLi()) {
                            start2OTAActivity();
                        } else {
                            Toast.makeText(mContext, "Error:unknown bluetooth cpu-type : " + cpuType, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without any other action.
                        mOadHaveDisalog.dismiss();

                    }
                }).create();
        mOadHaveDisalog.setCanceledOnTouchOutside(false);
    }

    /***
     * 进入OTA界面之前的一些预操作：
     *  1、判断版本信息
     *  2、跳转
     */
    private void start2OTAActivity() {
        // A new progress dialog is made on every call so it is tied to this activity.
        mLoadingDialog = null;
        mLoadingDialog = new CustomProgressDialog(this);
        //已经是最新的版本提醒一下
        boolean b = SpUtil.getBoolean(mContext, "version_is_new_oad", true);
        if (b) {
            ToastUtils.show(R.string.aboutus_isnew);
        } else {
            ToastUtils.showDebug("固件可以更新");
            int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);
            ToastUtils.showDebug("固件可以更新 cpuType = " + cpuType);

            if (BleChipPlatform.isBluetrum()) {
                startActivity(new Intent(mContext, BluetrumOTAActivity.class));
            } else if (BleChipPlatform.isJieLi() || BluetoothService.isFindJLService) {//杰理OTA升级界面判断
                //判断设备是否认证通过
                if (RcspAuthManager.getInstance().isAuthPass() && JLOTAManager.getInstance().isJLOTAInitSuccess()) {
                    Logger.t(TAG).e("-杰理-设备认证已过直接进入升级界面");
                    ToastUtils.showDebug("-杰理-设备认证已过直接进入升级界面");
                    startActivity(new Intent(mContext, JLOTAActivity.class));
                } else {
                    Logger.t(TAG).e("-杰理-设备认证未通过---发送广播进行设备认证和初始化");
                    // Lets the _ACTION_AUTH_SUCCESS and ACTION_AUTH_FAILED branches of the
                    // receiver close the progress dialog and clear this flag.
                    isClickOTAItem2Init = true;
                    ToastUtils.showDebug("杰理OTA库初始化...");
                    mLoadingDialog.showNoTips();
                    // Closes the progress dialog after 8000 ms even if no init callback arrives.
                    HBandApplication.instance.uiHandler.postDelayed(() -> dismissLoadingDialog(), 8000);

                    JLOTAManager.getInstance().initSDK(new JLOTAManager.OnOTASDKInitListener() {
                        @Override
                        public void onInitSuccess() {
                            dismissLoadingDialog();
                            startActivity(new Intent(mContext, JLOTAActivity.class));
                            // The listener is removed after either outcome so a later init event
                            // does not open the OTA screen again.
                            JLOTAManager.getInstance().removeInitListener();

                        }

                        @Override
                        public void onInitFailed() {
                            dismissLoadingDialog();
                            ToastUtils.showDebug("杰理OTA库初始化失败，无法进入升级");
                            JLOTAManager.getInstance().removeInitListener();
                        }
                    });
                }
            } else if (BleChipPlatform.isNordicOrGoodix()) {
                startActivity(new Intent(mContext, OadNoricActivity.class));
            } else {
                Toast.makeText(mContext, "Error:unknown bluetooth cpu-type : " + cpuType, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Safe to call repeatedly; it only dismisses a dialog that exists and is showing.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Gates the women-health prompts: no user logs out, a missing feature flag or sex ends here,
     * any sex other than F only updates the home layout, and F goes on to remainWomenFuction.
     */
    private void showWomenFunction() {
        if (mWomenDialog != null && mWomenDialog.isShowing()) {
            mWomenDialog.dismiss();
        }

        UserBean useBean = SqlHelperUtil.getUserbean(mContext);
        if (useBean == null) {
            back2Login();
            Logger.t(TAG).e("用户有空");
            return;
        }

        boolean ishave = SpUtil.getBoolean(mContext, "fuction_have_women", false);
        if (!ishave) {//没有女性功能返回
            Logger.t(TAG).e("没有女性功能的表");
            return;
        }

        String sex = useBean.getSex();
        if (TextUtils.isEmpty(sex)) {
            Logger.t(TAG).e("没有性别");
            return;
        }
        if (!TextUtils.equals(sex, "F")) {
            //修改ui
            HomeFunctionShowUtil showUtil = new HomeFunctionShowUtil();
            showUtil.changeSex(useBean, mContext);
            return;
        }

        Logger.t(TAG).e("显示dialog");

        // Tourists are stored under the fixed account name tourister.
        if (isTourist) {
            remainWomenFuction("tourister", useBean);
        } else {
            remainWomenFuction(useBean.getAccount(), useBean);
        }

    }

    /**
     * 当有女性连接的时候根据手表的选择显示确认框
     *
     * @param account
     * @param useBean
     */
    private void remainWomenFuction(final String account, final UserBean useBean) {

        HBThreadPools pool = HBThreadPools.getInstance();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final WomenBean[] womenBean = {SqlHelperUtil.getInstance().getWomen()};
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No stored record means a first visit: an empty record is saved for the
                        // account and the setup dialog appears.
                        if (womenBean[0] == null) {
                            womenBean[0] = new WomenBean();
                            womenBean[0].setAccount(account);
                            womenBean[0].save();
                            //第一次显示确认框
                            if (mWomenDialog != null) {
                                Logger.t(TAG).e("mWomenDialog不为空，" + account);
                                mWomenDialog.show();
                            }
                        } else {
                            // The value under the per-address key is -1 until either dialog stores
                            // an answer, so the notify dialog can only appear until one is given.
                            int isEnableFunction = SpUtil.getInt(mContext, getNotifyMacString(), -1);
                            if (isEnableFunction == -1) {
                                //还没有提示过，连接时显示确认框
                                if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
                                    mWomenNotifyDialog.show();
                                }
                            } else {
                                HomeFunctionShowUtil showUtil = new HomeFunctionShowUtil();
                                showUtil.changeSex(useBean, mContext);
                            }
                        }
                    }
                });
            }
        });


    }

    /**
     * Both buttons store 1 under the per-address key and close the women status on the watch; OK
     * also opens SettingPerWomenActivity.
     */
    private void initWomanSettingDialog() {
        mWomenDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(
                android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mWomanContent)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtil.saveInt(mContext, getNotifyMacString(), 1);
                        startActivity(new Intent(mContext, SettingPerWomenActivity.class));
                        FragmentWomanStatusUtil statusUtil = new FragmentWomanStatusUtil(mContext);
                        statusUtil.closeWomenStatus();
                    }
                }).setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtil.saveInt(mContext, getNotifyMacString(), 1);

                        FragmentWomanStatusUtil statusUtil = new FragmentWomanStatusUtil(mContext);
                        statusUtil.closeWomenStatus();

                        mWomenDialog.dismiss();
                    }
                }).create();
        mWomenDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * OK stores 1 and opens the women status on the watch; the other button stores 0 and closes
     * it. Either answer stops remainWomenFuction from asking again.
     */
    private void initWomanNotifyDialog() {
        mWomenNotifyDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(
                android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mWomanOpenNotify)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtil.saveInt(mContext, getNotifyMacString(), 1);
                        //发送消息，打开手表的女性功能
                        FragmentWomanStatusUtil statusUtil = new FragmentWomanStatusUtil(mContext);
                        statusUtil.openWomenStatus();
                    }
                }).setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpUtil.saveInt(mContext, getNotifyMacString(), 0);
                        //不打开手表的女性功能
                        FragmentWomanStatusUtil statusUtil = new FragmentWomanStatusUtil(mContext);
                        statusUtil.closeWomenStatus();
                    }
                }).create();
        mWomenNotifyDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onTabChanged(String tabId) {
        String tag = TAG;
        Logger.t(tag).i("mTabHost.getTabWidget().getTabCount()=" + mTabHost.getTabWidget().getTabCount());
        Logger.t(tag).i("mTabHost.getTabCount()=" + mTabHost.getCurrentTab());

        // Every label is first reset to the unselected color, then the selected one is recolored,
        // and each color is registered with the skin base.
        int count = mTabHost.getTabWidget().getTabCount();
        currentSelectTabInex = mTabHost.getCurrentTab();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
            tv.setTextColor(getResources().getColor(R.color.main_tab_tv_uncheck));
            dynamicAddView(tv, "textColor", R.color.main_tab_tv_uncheck);
            if (i == currentSelectTabInex) {
                int tableColor = getTableColor();
                tv.setTextColor(getResources().getColor(tableColor));
                dynamicAddView(tv, "textColor", getTableColor());
            }
        }
    }

    /**
     * Builds one tab view from the current icon set and title; mImageArray must already be set.
     */
    private View getTabItemView(int index, String[] mTextviewArray) {
        mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.item_table_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageArray[index]);
        dynamicAddView(imageView, "src", mImageArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        int tableColor = getTableColor();
        // Tints the icon's drawable with the selected-tab color.
        setColor(imageView, getResources().getColor(tableColor));
        return view;
    }

    private void setColor(ImageView imageView, int color) {
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(drawable, color);
    }

    public void checkappVersion() {
        String s = BleInfoUtil.getDeviceNumber(mContext);
        Logger.t(TAG).e("deviceNumber=" + s);
        // The server is queried only when the network is up and a device number other than empty
        // or 0 is known.
        if ((BaseUtil.isNetworkConnected(getApplicationContext())) && (!TextUtils.isEmpty(s)) && (!s.equals("0"))) {
            Logger.t(TAG).e("getAppNetVersion");
            getAppNetVersion();
        }
    }

    public void getAppNetVersion() {
        Subscriber<Response<AppVersion>> subscriber = new Subscriber<Response<AppVersion>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("response,completed");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("response,err=" + e.getMessage());
            }

            @Override
            public void onNext(Response<AppVersion> response) {

                if (response.isSuccessful()) {
                    AppVersion body = response.body();
                    if (body == null) {
                        return;
                    }
                    Logger.t(TAG).i("response=" + body.toString());
                    String version = body.getVersion();
                    if (version == null) {
                        return;
                    }
                    // The server version is stored before comparing, whether or not it is newer.
                    SpUtil.saveString(mContext, "version_app", version);
                    String versionApp = BaseUtil.getAppVersion(mContext);
                    // Dot-separated parts are compared as numbers. Any positive result means the
                    // server version is newer than the installed one.
                    if (compareVersion(version, versionApp) >= 1) {//拿最新版本的version和app的版本比较，大了就更新
                        needUpdateApp();
                        SpUtil.saveBoolean(mContext, "version_is_new_app", true);
                    }
                }
            }
        };

        String type = HBandApplication.httpAppType;
        String s = BleInfoUtil.getDeviceNumber(mContext);
        String versionName = BaseUtil.getAppVersion(mContext);
        HttpUtil.getInstance(versionName).getAppChinaVersion(subscriber, type, s, versionName);
    }

    /**
     * Compares dot-separated parts numerically and pads the shorter one with 0: 1.10 against 1.9
     * gives 1, 2.0 against 2 gives 0. A part that is not a number falls back to string order, so
     * 1a against 1b gives a negative value.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(sa.trim()), Integer.parseInt(sb.trim()));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Any earlier instance is dismissed and a new dialog is built each time; Yes opens
     * AboutUsActivity and No only closes it.
     */
    private void needUpdateApp() {
        if (mDisalog != null && mDisalog.isShowing()) {
            mDisalog.dismiss();
        }
        mDisalog = new AlertDialog.Builder(this).
                setTitle(mStrTitle)
                .setCancelable(false).
                setMessage(mStrContent)
                .setPositiveButton(mStryes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(mContext, AboutUsActivity.class));
                    }
                }).setNegativeButton(mStrno, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        mDisalog.setCanceledOnTouchOutside(false);
        mDisalog.show();
    }

    AlertDialog mDisalog;

    @Override
    protected void onPause() {
        // With this false, a scan_device_null broadcast during pause only sets
        // is_need_scan_in_main, and onResume starts the scan.
        isOprateOnresume = false;
        isShow = false;
        Logger.t(TAG).i("onPause");
        super.onPause();
        if (mSportHandler != null) {
            mSportHandler = null;
        }
        // Stops the sport poller; onResume creates a new one.
        if (scheduledSport != null) {
            scheduledSport.shutdown();
            scheduledSport = null;
        }
        try {
            // Receivers stay registered across pause and are unregistered in onDestroy. Only in
            // connect-test mode are they removed here; onResume registers them again.
            if (ConnectTestManager.isEnableConnectTest) {
                unRegisterBroadCast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets onResume and onDestroy know whether the receivers are registered, so neither registers
     * nor unregisters twice.
     */
    private boolean isBroadCastRegistered = false;

    private void registerBroadCast() {
        registerLocalBroadCaster();
        registerSysBroadCaster();
        isBroadCastRegistered = true;
    }

    /**
     * The flag is cleared before unregistering, so it reads false even if an unregister call
     * throws.
     */
    private void unRegisterBroadCast() {
        isBroadCastRegistered = false;
        unRegisterLocalBroadCaster();
        unRegisterSysBroadCaster();
    }

    /**
     * Uses the application context's local broadcast manager, the same one the service and this
     * class use to send.
     */
    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .registerReceiver(MainBleBroadCast, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .unregisterReceiver(MainBleBroadCast);
    }

    /**
     * Registered with the activity context and removed in unRegisterSysBroadCaster.
     */
    private void registerSysBroadCaster() {
        // 注册广播,接收蓝牙变化广播,接收时间变化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.intent.action.TIME_SET");
        registerReceiver(BluetoothOpen, intentFilter);
    }

    private void unRegisterSysBroadCaster() {
        unregisterReceiver(BluetoothOpen);
    }

    private void askOpenBle() {
        // Asks BluetoothUtil to turn Bluetooth on and hands it the deny-window method as the
        // callback.
        BluetoothUtil.openBluetooth(MainActivity.this, this::initBLEPermissionDenyWindow2Show);
    }

    private void initBLEPermissionDenyWindow2Show() {
        // Shows the Bluetooth permission window after 1000 ms on a handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A window still on screen only loses its reference; a new window is created in
                // any case.
                if (permissionDenyWindow != null && permissionDenyWindow.isShowing()) {
                    permissionDenyWindow = null;
                }

                permissionDenyWindow = new PermissionDenyWindow(MainActivity.this,
                        R.drawable.permission_icon_searchbt, mStrBluetooth,
                        mStrBluetoothScanPermissionTips,
                        "",
                        mSettingStr, false, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {

                    }

                    @Override
                    public void onIngore() {

                    }

                    // Only a permanent denial opens the settings page; the other two callbacks do
                    // nothing.
                    @Override
                    public void onEverDenied() {
                        SettingUtil util = new SettingUtil(MainActivity.this);
                        util.toSettingUI();
                    }
                });
                permissionDenyWindow.show();
            }
        }, 1000);

    }


    /**
     * Every local action this screen receives; MainBleBroadCast compares the action string against
     * these names.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("chamge_theme");
        intentFilter.addAction("read_device_data_finish");
        intentFilter.addAction("bbc_check_pasword_fail");
        intentFilter.addAction("read_device_data_after_binder");
        intentFilter.addAction("find_phone_by_watch_operate");
        intentFilter.addAction("must_update_oad");
        intentFilter.addAction("have_connect_watch");
        intentFilter.addAction("battery_manager_oprate");
        intentFilter.addAction("take_photo_oprate_permission");
        intentFilter.addAction("bluetooth3_oprate");
        intentFilter.addAction("scan_device_null");

        intentFilter.addAction("premiss_answer_phone_calls");
        intentFilter.addAction("premiss_call_phone");
        intentFilter.addAction("_ACTION_AUTH_SUCCESS");
        intentFilter.addAction("ACTION_AUTH_FAILED");

        intentFilter.addAction("MessageNotifiCollectService");

        return intentFilter;
    }


    /**
     * Shared by all permission flows on this screen; created in onCreate.
     */
    PermissionRequestUtil mPermissionRequestUtil;

    /**
     * On grant it calls gettingWeather again, which now sees the permission and starts location.
     */
    private void checkLocationPermission() {
        mStrPermissionContent = getString(R.string.ai_need_read_location) + getString(R.string.ai_need_open_gps);
        mPermissionRequestUtil.requestSinglePermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                R.drawable.permission_icon_location,
                mStrPermissionLocation, mStrPermissionContent, "", mSettingStr, REQUEST_ACCESS_FINE_LOCATION, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        gettingWeather();//获取天气
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                        SettingUtil settingUtil = new SettingUtil(MainActivity.this);
                        settingUtil.toSettingUI();
                    }
                });
    }

    /**
     * Only runs when the multiple-adjust blood glucose feature is flagged; the listener is set
     * before the read so the reply is not missed.
     */
    private void readSixBloodGlucoseCalibrationValue() {
        if (!SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false)) {
            return;
        }
        BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(new BloodGlucoseHandler.SixBloodGlucoseCalibrationListener() {
            @Override
            public void onSettingSuccess(boolean isOn, MealInfo breakFastInfo, MealInfo lunchInfo, MealInfo supperInfo) {
            }

            @Override
            public void onSettingFailed() {
            }

            @Override
            public void onReadSuccess(boolean isOn, MealInfo breakFastInfo, MealInfo lunchInfo, MealInfo supperInfo) {
                // A successful read stores the switch state and removes the listener; the failure
                // callbacks leave it in place until the next call replaces it.
                SpUtil.saveBoolean(mContext, "blood_glucose_multiple_adjusting_switch", isOn);
                Logger.t(TAG).d("读取成功===> 是否打开:" + isOn);
                Logger.t(TAG).d("读取成功===> 早餐:" + breakFastInfo.toString());
                Logger.t(TAG).d("读取成功===> 午餐:" + lunchInfo.toString());
                Logger.t(TAG).d("读取成功===> 晚餐:" + supperInfo.toString());
                BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(null);
            }

            @Override
            public void onReadFailed() {
            }
        });
        BloodGlucoseHandler.getInstance().readSixCalibrationBGValue();
    }


    private void checkPermissionCamera() {
        String tag = TAG;
        Logger.t(tag).i("checkPermissionCamera");

        String storage;
        // Storage permission depends on API level: WRITE_EXTERNAL_STORAGE below 33,
        // READ_MEDIA_IMAGES from 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            storage = Manifest.permission.READ_MEDIA_IMAGES;
        }

        String[] pers = new String[]{Manifest.permission.CAMERA, storage};
        mPermissionRequestUtil.requestMultPermission(this,
                pers,
                R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera
                , mRecommandStr, mSettingStr,
                true, RC_CAMERA_5, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限,跳转在service中执行了");
                        toCamerActivity();
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        exitTakePhoto();
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                        exitTakePhoto();
                    }
                });
    }

    private void toCamerActivity() {
        Intent it = new Intent(this, CameraActivity.class);
        // The from=main extra tells CameraActivity where it was started.
        it.putExtra("from", "main");
        startActivity(it);
    }

    private void exitTakePhoto() {
        // Uses the application context so the handler does not keep this screen.
        new CarmeraHandler(mContext.getApplicationContext()).closeTakePhoto();
    }


    private void checkPermissionCallPhone() {
        String tag = TAG;
        Logger.t(tag).i("checkPermissionCamera");
        // On grant the call is ended through RejectCallUtil.rejectCall_2.
        mPermissionRequestUtil.requestSinglePermission(this, Manifest.permission.CALL_PHONE,
                R.drawable.permission_icon_call, mStrPermissionPhone, mStrPermissionPhoneContent
                , mRecommandStr, mKnowStr,
                RC_CALLPHONE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        new RejectCallUtil().rejectCall_2(mContext);
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    /**
     * 挂断电话
     */
    private void rejectCall_1() {
        // Ends the call only on API 28+ and only with ANSWER_PHONE_CALLS granted. Otherwise it
        // returns silently.
        String tag = TAG;
        Logger.t(tag).d("rejectCall_1");
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                boolean hasEnd = telecomManager.endCall();
                Logger.t(tag).d("rejectCall_1:" + hasEnd);
            }
        }
    }

    private void checkPermissionAnswerCallPhone() {
        String tag = TAG;
        Logger.t(tag).i("checkPermissionCamera");
        // On grant the call is ended through this class's rejectCall_1, while the system result in
        // onRequestPermissionsResult uses RejectCallUtil.rejectCall_1.
        mPermissionRequestUtil.requestSinglePermission(this, Manifest.permission.ANSWER_PHONE_CALLS,
                R.drawable.permission_icon_call, mStrPermissionPhone, mStrPermissionPhoneContent
                , mRecommandStr, mKnowStr,
                RC_ANSWER_PHONE_CALLS, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        rejectCall_1();
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    private void updateGoogleFit() {
        try {
            // Runs the fitness sync on a new thread; the try covers only creating and starting the
            // thread, not errors inside run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GoogleFitSyncUtil util = new GoogleFitSyncUtil(mContext.getApplicationContext());
                    util.updateData();
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Post-connect steps: toast, close the password dialog, check binding, report device info, and
     * upload phone info 3000 ms later.
     */
    private void afterConenct(Context context) {
        //连接成功之后的处理
        HBLogger.bleConnectLog("-连接上了-:" + mConnectSucces);
        Toast.makeText(mContext, mConnectSucces,
                Toast.LENGTH_SHORT).show();
        // The password dialog must already exist, which setEditDialog guarantees in onCreate.
        if (mPassWordDialog.isShowing()) {
            mPassWordDialog.dismiss();
        }
        binderDevice(context);// 手环绑定
        updateVersionAfterConnect();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //连接成功后，上传手机的详细信息
                uploadPhoneInfo();
            }
        }, 3000);
    }

    /**
     * True between onResume and onPause; it decides whether scan_device_null starts scanning at
     * once.
     */
    boolean isOprateOnresume = false;
    private static final int REQUEST_ACCESS_FINE_LOCATION = 1008;//位置权限请求码
    static final int RC_CALLPHONE = 1006;
    static final int RC_CAMERA_5 = 1005;
    static final int RC_ANSWER_PHONE_CALLS = 1007;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms moves
     * the task back.
     */
    long lastOnclickTime = 0;

    /**
     * Non-null only while a scan round is running; stopScanTool stops it and clears it.
     */
    ScanCallback mScanCallback = null;

    /**
     * Fetches the Bluetooth handles if needed, reads the last connected address and starts the
     * round loop.
     */
    public void scanInMain() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        mLateMacStr = SpUtil.getString(mContext, "ble_last_connect_address", "");

        startScanLooper();
    }

    /**
     * Period in milliseconds between the starts of two scan rounds.
     */
    private final static int SCAN_INTERVAL = 15 * 1000;//搜索的时间间隔，毫秒

    String mLateMacStr = "";
    Timer mScanScheTimer = new Timer();
    Timer mDelayTimer = null;
    int mScanCount = 0;

    /**
     * Timeline with SCAN_COUNT 2: round 1 starts at 0 s and stops at 10 s, round 2 starts at 15 s
     * and stops at 25 s, and the tick at 30 s ends the loop and broadcasts scan_device_ovet_time.
     * Rounds skipped because Bluetooth is off do not count.
     */
    private void startScanLooper() {
        String tag = TAG;
        Logger.t(tag).e("-----------");
        // Stopping first cancels any earlier timers, so only one loop runs.
        stopScanLooper();

        mScanCount = 0;
        // Timers are replaced under the activity lock because timer threads read and cancel them
        // too.
        synchronized (this) {
            mScanScheTimer = new Timer();
            mDelayTimer = new Timer();
        }
        Logger.t(tag).e("开启循环（main循环）");
        mScanScheTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mScanCount >= SCAN_COUNT) {
                    stopScanLooper();
                    Logger.t(tag).e("扫描了几分钟，没有找到设备（main循环结束）");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("scan_device_ovet_time"));
                    return;
                }

                // The round counter grows only when the adapter is on, so with Bluetooth off the
                // loop keeps ticking every 15 s until stopped.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                    isScaning = true;
                    mScanCount++;
                    Logger.t(tag).e("扫描中（main循环结束）:" + mScanCount);
                    scanResultList.clear();
                    startScanTool();
                }

                // Each round schedules its own stop 10 seconds later, leaving 5 seconds idle
                // before the next tick.
                synchronized (MainActivity.this) {
                    if (mDelayTimer != null) {
                        mDelayTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                                    isScaning = false;
                                    Logger.t(tag).e("暂停了（main循环结束）");
                                    stopScanTool();
                                    if (scanResultList.isEmpty()) {
                                        Logger.t(tag).e("扫描异常,扫不到null设备");
                                    }
                                }
                            }
                        }, 10 * 1000);
                    }
                }
            }
        }, 0, SCAN_INTERVAL);
    }

    /**
     * Set for each running round and cleared on stop or on the first match, so later batch results
     * cannot trigger a second connect request.
     */
    boolean isScaning = false;
    List<String> scanResultList = new ArrayList<>();

    /**
     * May run on a timer thread, on a scan callback or on the main thread; cancelling a Timer from
     * its own task is allowed.
     */
    private void stopScanLooper() {
        Logger.t(TAG).e("结束main循环");
        isScaning = false;
        stopScanTool();
        synchronized (this) {
            if (mDelayTimer != null) {
                mDelayTimer.cancel();
                mDelayTimer = null;
            }

            if (mScanScheTimer != null) {
                mScanScheTimer.cancel();
                mScanScheTimer = null;
            }
        }
    }


    /**
     * Battery records waiting for the upload marker; a successful upload removes the uploaded
     * ones.
     */
    List<BatterManagerBean> batteryInfoList = new ArrayList<BatterManagerBean>();
    BatterManagerHandler batterManagerHandler = new BatterManagerHandler(this);

    /**
     * True when a record with the same batterManagerBeanFlag is already in the database, which
     * means it was saved after an earlier upload.
     */
    private boolean isContainBattery(BatterManagerBean batterManagerBean) {
        From from = new Select().from(BatterManagerBean.class);

        List<BatterManagerBean> batteryInfoList = from.
                where("batterManagerBeanFlags=?", batterManagerBean.getBatterManagerBeanFlag()).execute();
        if (batteryInfoList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Turns each record into a 16-field JSON object; an empty list returns without a request.
     */
    private void updateLoadBatteryManager(final List<BatterManagerBean> managerBeanList) {
        Logger.t(TAG).i("电池信息:上传");
        JsonArray array = new JsonArray();
        for (int i = 0; i < managerBeanList.size(); i++) {
            BatterManagerBean entity = managerBeanList.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("appType", entity.getAppType());
            json.addProperty("mac", entity.getMac());
            json.addProperty("deviceVersion", entity.getDeviceVersion());
            json.addProperty("deviceNumber", entity.getDeviceNumber());
            json.addProperty("appVersion", entity.getAppVersion());
            json.addProperty("phoneName", entity.getPhoneName());
            json.addProperty("phoneVersion", entity.getPhoneVersion());
            json.addProperty("date", entity.getDate());
            json.addProperty("brightTimes", entity.getBrightTimes());
            json.addProperty("brightDuration", entity.getBrightDuration());
            json.addProperty("motorTimes", entity.getMotorTimes());
            json.addProperty("motorDuration", entity.getMotorDuration());
            json.addProperty("bleConnectDuration", entity.getBleConnectDuration());
            json.addProperty("charge", entity.getCharge());
            json.addProperty("resetTimes", entity.getResetTimes());
            json.addProperty("content", entity.getContent());
            array.add(json);
        }
        if (array.size() == 0) {
            return;
        }

        String versionName = BaseUtil.getAppVersion(mContext);
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("updateLoadBatteryManager onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("updateLoadBatteryManager Throwable ");
            }

            @Override
            public void onNext(Response<String> response) {
                Logger.t(TAG).i("updateLoadBatteryManager addPowerInfo :" + response.code());
                if (response.isSuccessful()) {
                    Logger.t(TAG).i("电池信息:上传成功");
                    Logger.t(TAG).i("addPowerInfo success:" + response.code());
                    // Records are saved in one transaction only after the server accepted them.
                    // The uploaded records are removed from the pending list in finally, even if
                    // saving throws.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < managerBeanList.size(); i++) {
                            BatterManagerBean entity = managerBeanList.get(i);
                            entity.save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        //数据上传成功后后才能清除
                        batteryInfoList.removeAll(managerBeanList);
                    }
                }
            }
        };

        HttpUtil.getInstance(versionName).addPowerInfo(array, subscriber);
    }

    /**
     * Resets the shown flags of the camera and OTA screens and leaves connect-test mode before
     * re-registering receivers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JLOTAActivity.isShow = false;
        JLOTATestActivity.isShow = false;
        CameraActivity.isShow = false;
        ConnectTestManager.isEnableConnectTest = false;//去掉测试模式


        Logger.t(TAG).i("onResume");
        isOprateOnresume = true;
        isShow = true;
        if (!isBroadCastRegistered) {
            registerBroadCast();
        }
        // Order: the poller starts, then checkBleService may start the service and clear the
        // pending scan flag read below.
        scheduledReadSport();
        checkBleService();

        BaseUtil.setWindowStatusColor(this);
        SqlHelperUtil.clearPttCache();

        // A pending request from scan_device_null is consumed here, so it leads to at most one
        // scan.
        boolean isNeedScanInMain = SpUtil.getBoolean(mContext, "is_need_scan_in_main", false);
        if (isNeedScanInMain) {
            SpUtil.saveBoolean(mContext, "is_need_scan_in_main", false);
            scanInMain();
        }
    }

    /**
     * A new SportHandler is made each time and any older scheduler is shut down first.
     */
    private void scheduledReadSport() {
        mSportHandler = new SportHandler(mContext);
        if (scheduledSport != null) {
            scheduledSport.shutdown();
            scheduledSport = null;
        }
        scheduledSport = Executors.newSingleThreadScheduledExecutor();
        if (scheduledSport != null) {
            schedReadSport schedule = new schedReadSport();
            // First poll 3 seconds after resume, then every SPORT_LOOP_TIME seconds.
            scheduledSport.scheduleAtFixedRate(schedule, 3, SPORT_LOOP_TIME, TimeUnit.SECONDS);
        }
    }

    private class schedReadSport implements Runnable {

        @Override
        public void run() {
            // Polls only when connected, not reading ten-minute data and not updating firmware;
            // otherwise the tick does nothing.
            if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)
                    && !isReadTenMinuteData && !HBandApplication.isJLOTAUpdating()) {
                boolean smartwatch = SpUtil.getBoolean(mContext, "fuction_sport_model", false); // 手表支持运动模式
                int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);
                // The sport-model read is used when the feature flag is set or the stored protocol
                // type is 4; every other case reads current sport.
                if (smartwatch || protocolType == 4) {
                    mSportHandler.readSportmodelCurrentSport();
                } else {
                    mSportHandler.readCurrentSport();
                }
            }
        }

    }

    /**
     * Compares the connected address with the user's bound UUID; a match keeps the binding and
     * reads data, a mismatch asks whether to bind the new device.
     */
    private void binderDevice(final Context context) {
        String mac1 = SpUtil.getString(mContext, "ble_last_connect_address", "none");
        final UserBean usebean = SqlHelperUtil.getUserbean(mContext);
        if (usebean == null) {
            Logger.t(TAG).e("---------------------> binderDevice usebean is null");
            return;
        }

        String newBindAddress = "";
        // Surrounding spaces are trimmed so the stored UUID matches the stored address text.
        if (!TextUtils.isEmpty(usebean.getUUID())) {
            newBindAddress = usebean.getUUID().trim();
        }
        String bindDeviceNumber = "";
        if (!TextUtils.isEmpty(usebean.getDeVersion())) {
            bindDeviceNumber = usebean.getDeVersion();
        }

        final String connectAddress = mac1;
        Logger.t(TAG).d("connectAddress=" + connectAddress + ",bindAddress=" + newBindAddress);
        if (connectAddress.equals(newBindAddress)) {
            if (!isTourist) {
                String oadVersion = SpUtil.getString(mContext, "info_oadverison", "00.01.01");
                Logger.t(TAG).d("deviceVersion=" + bindDeviceNumber + ",oadversion=" + oadVersion);
                // A stored device version different from the current firmware string is sent to
                // the server; tourists skip this.
                if (!bindDeviceNumber.equals(oadVersion))
                    updateDeviceVersion(usebean);
            }
            SpUtil.saveBoolean(context, "ble_is_binder", true);
            SqlHelperUtil.updateBleBinder(mContext);
            //读取设备数据
            Logger.t(TAG + "--动画").e("-Main binderDevice ----1 ");
            readBleData();
        } else {
            Logger.t(TAG).d("---------------------binderDevice >>>>> mBinderDisalog： " + (mBinderDisalog == null ? "为空" : "不为空"));
            // The dialog is built once and reused while it is still referenced. Its listeners
            // capture connectAddress and usebean, and both buttons and a disconnect clear the
            // field, so the next mismatch builds a dialog for the new address.
            if (mBinderDisalog == null) {
                mBinderDisalog = new AlertDialog.Builder(this)
                        .setTitle(mDialogTitle)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setCancelable(false)
                        .setMessage(mDialogContent)
                        .setPositiveButton(mDialogoK,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Today's data is cleared before binding so it is not
                                        // mixed with the new device's readings.
                                        SqlHelperUtil.clearTodaydata();//清除数据库中的今天的数据
                                        if (!isTourist) {
                                            // Logged-in users bind through the server, and
                                            // updateMAC reads data afterwards; tourists save the
                                            // address locally and read data at once.
                                            updateMAC(connectAddress, usebean);//上传绑定信息
                                        } else {
                                            usebean.setUUID(connectAddress);
                                            usebean.save();
                                            SqlHelperUtil.saveUserBean(mContext, usebean);
                                            Logger.t(TAG + "--动画").e("-Main binderDevice ----2 ");
                                            readBleData();//读取设备数据
                                            SpUtil.saveBoolean(mContext, "ble_is_binder", true);
                                            SqlHelperUtil.updateBleBinder(mContext);
                                        }
                                        mBinderDisalog = null;
                                    }
                                }
                        ).setNegativeButton(mDialogNo,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining marks the device unbound but still reads its data.
                                SpUtil.saveBoolean(context, "ble_is_binder", false);
                                SqlHelperUtil.updateBleBinder(mContext);
                                Logger.t(TAG + "--动画").e("-Main binderDevice ----3 ");
                                readBleData();//读取设备数据
                                mBinderDisalog = null;
                            }
                        }).create();

            }
            Logger.t(TAG).d("---------------------binderDevice >>>>> mBinderDisalog： " + (mBinderDisalog == null ? "为空" : "不为空"));

            // Shown only if not already on screen, so repeated connects do not stack it.
            if (!mBinderDisalog.isShowing()) {
                mBinderDisalog.show();
                Logger.t(TAG).d("---------------------binderDevice >>>>> " + " mBinderDisalog.show()");
            } else {
                Logger.t(TAG).d("---------------------binderDevice >>>>> " + "!!!! mBinderDisalog x show()");
            }
        }
    }

    /**
     * Sends address, device number and firmware to the server; success saves them in the user
     * record and marks the device bound, an error marks it unbound, and both read data, while a
     * 401 logs out instead.
     */
    private void updateMAC(final String connectAddress, final UserBean usebean) {
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String oadversion = SpUtil.getString(mContext, "info_oadverison", "00.01.01");

        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {

            @Override
            public void onCompleted() {
                // Releases the subscription once the request completes.
                this.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).d("update info onError");
                Toast.makeText(mContext, mStrBinderFail, Toast.LENGTH_SHORT).show();
                SpUtil.saveBoolean(mContext, "ble_is_binder", false);
                SqlHelperUtil.updateBleBinder(mContext);
                Logger.t(TAG + "--动画").e("-Main updateMAC ---- onError");
                readBleData();// 读取设备数据
            }

            @Override
            public void onNext(Response<TUserBean> response) {
                if (response.isSuccessful()) {
                    Logger.t(TAG).d("update info success");
                    Toast.makeText(mContext, mStrBinderSuccess, Toast.LENGTH_SHORT).show();//绑定成功
                    usebean.setDevType(deviceNumber);
                    usebean.setDeVersion(oadversion);
                    usebean.setUUID(connectAddress);
                    usebean.save();
                    SqlHelperUtil.saveUserBean(mContext, usebean);
                    SpUtil.saveBoolean(mContext, "ble_is_binder", true);
                    SqlHelperUtil.updateBleBinder(mContext);
                    readBleData();// 读取设备数据
                } else if (response.code() == 401) {//没有授权
                    Toast.makeText(mContext, mStrTokenUnuse, Toast.LENGTH_SHORT)
                            .show();
                    back2Login();
                }
            }
        };

        Map<String, String> params = new ArrayMap<>();
        params.put("UUID", connectAddress);
        params.put("DevType", deviceNumber);
        params.put("DevVersion", oadversion);

        String versionName = BaseUtil.getAppVersion(mContext);
        CHttpUtilCommon.getInstance(versionName).updatePersonInfo(params, subscriber);
    }

    /**
     * Sends only the firmware version; the local user record is updated after success, and a 401
     * logs out.
     */
    private void updateDeviceVersion(final UserBean usebean) {
        // 更新手环的版本到服务器
        String oadversion = SpUtil.getString(mContext, "info_oadverison", "00.01.01");
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {

            @Override
            public void onCompleted() {
                this.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).d("update oad version onError");
            }

            @Override
            public void onNext(Response<TUserBean> response) {
                if (response.isSuccessful()) {
                    Logger.t(TAG).d("update oad version success");
                    usebean.setDeVersion(oadversion);
                    usebean.save();
                } else if (response.code() == 401) {//授权过期
                    Toast.makeText(mContext, mStrTokenUnuse, Toast.LENGTH_SHORT)
                            .show();
                    back2Login();
                }
            }
        };

        Map<String, String> params = new ArrayMap<>();
        params.put("DevVersion", oadversion);
        String versionName = BaseUtil.getAppVersion(mContext);
        CHttpUtilCommon.getInstance(versionName).updatePersonInfo(params, subscriber);
    }

    /**
     * Builds a key of device number, address and firmware, for example 3_M_1.0, and reports only
     * when it differs from the last successfully reported key and the stored ble_is_dfulang flag
     * is false.
     */
    private void updateVersionAfterConnect() {
        Logger.t(TAG).d("updateVersionAfterConnect");
        String oadversion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.01.01");
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "address");
        final String updateDeviceInfo = deviceNumber + "_" + address + "_" + oadversion;
        String updateDeviceInfoLocal = SpUtil.getString(mContext, "update_device_info", "");
        boolean isDfu = SpUtil.getBoolean(mContext, "ble_is_dfulang", false);
        if (!updateDeviceInfo.equals(updateDeviceInfoLocal) && !isDfu) {
            // 更新手环的版本到服务器
            Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
                @Override
                public void onCompleted() {
                    this.unsubscribe();
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t(TAG).d("update oad version onError");
                }

                @Override
                public void onNext(Response<String> response) {
                    if (response.isSuccessful()) {
                        // The key is stored only after success, so a failed report is retried on
                        // the next connect.
                        SpUtil.saveString(mContext, "update_device_info", updateDeviceInfo);
                    }
                }
            };

            JsonObject params = new JsonObject();
            params.addProperty("Mac", address);
            params.addProperty("DeviceNumber", deviceNumber);
            params.addProperty("VersionNumber", oadversion);
            String versionName = BaseUtil.getAppVersion(mContext);
            params.addProperty("AppVersion", versionName);
            String phoneInfo = "Android_手机型号=" + Build.MODEL + "_手机版本=" + Build.VERSION.RELEASE + "_安卓版本=" + Build.VERSION.SDK_INT;
            params.addProperty("PhoneSystem", phoneInfo);
            HttpUtil.getInstance(versionName).updateVersionAfterConnect(params, subscriber);
        }
    }

    /**
     * Disconnects, clears the stored password, address and connected flag, marks the logout and
     * opens the login screen.
     */
    private void back2Login() {
        // 注销:设为非登录状态
        LocalBroadcastSender.getInstance().sendDisconnectAction();
        // 清除连接密码
        SpUtil.saveString(mContext, "ble_last_connect_pwd", "");
        SpUtil.saveString(mContext, "ble_last_connect_address", "");
        SqlHelperUtil.updateMac(mContext);
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        SqlHelperUtil.updateBleConnect(mContext);

        SpUtil.saveBoolean(MainActivity.this, "is_logginout", true);
        // 跳回登录界面
        Intent it = new Intent();
        it.setClass(mContext, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // this screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        Logger.t(TAG).e("============================>>>>> back2Login#finish");
        finish();
    }

    @Override
    public void onBackPressed() {
        // 两次返回间隔小于2秒时退到后台
        if (System.currentTimeMillis() - lastOnclickTime < 2000) {
            // Moves the whole task to the background without finishing this activity.
            moveTaskToBack(true);
        } else {
            lastOnclickTime = System.currentTimeMillis();
            Toast.makeText(this, exitApp, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).e("destrotry");

        // Always true here, so the helper made in onCreate is present and its receiver is removed.
        if (isSupportBindBluetooth3) {
            mBindBluetooth3.unRegisterBindBluetooth3Receiver();
        }

        // The dialogs are dismissed so none is left attached to the destroyed window.
        if (mBinderDisalog != null) {
            mBinderDisalog.dismiss();
        }
        if (mOadMustDisalog != null) {
            mOadMustDisalog.dismiss();
        }
        if (mOadHaveDisalog != null) {
            mOadHaveDisalog.dismiss();
        }
        if (mWomenDialog != null) {
            mWomenDialog.dismiss();
        }

        // Cancels both scan timers and any running scan so no timer task calls back into this
        // screen.
        stopScanLooper();
        if (isBroadCastRegistered) {
            unRegisterBroadCast();
        }
        finish();
    }

    /***
     * 告诉service中读取数据
     */
    private void readBleData() {
        Logger.t(TAG + "--动画").e("-Main readBleData");
        Intent intent = new Intent("battery_server_read_data");
        intent.putExtra("ble_optinon", "我想要读取数据");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Wraps a raw command in a bbc_batter_server broadcast for the service to write to the watch;
     * used for the time command.
     */
    public void sendCmdToWatch(byte[] value) {
        Logger.t(TAG).e("发断开给手表");

        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", value);
        intent.putExtra("ble_optinon", "发断开给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Per-device key for the women prompt answer, made from notify_ plus the address stored under
     * ble_last_connect_address_wonmendetail.
     */
    private String getNotifyMacString() {
        String mac = SpUtil.getString(mContext, "ble_last_connect_address_wonmendetail", "");
        return "notify_" + mac;
    }

    /**
     * 获取天气，没有定位权限时先请求权限
     */
    private void gettingWeather() {
        Logger.t(TAG).i("gettingWeather");
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        //获取天气
        boolean isSupportWeather = SpUtil.getBoolean(mContext, "fuction_weather", false);
        boolean isOpenWeather = SpUtil.getBoolean(mContext, "is_open_weather", false);
        int weatherType = SpUtil.getInt(mContext, "int_weather_type", 0);
        Logger.t(TAG).i("isSupportWeather:" + isSupportWeather + ",weatherType=" + weatherType);
        if (isConnect && isSupportWeather && weatherType != 2 && isOpenWeather) {
            boolean per = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            if (per) {
                HBLogger.weatherLocationLog("【开始获取天气...】");
                //重新开始定位
                weatherUtilSDK.stopLocation();
                weatherUtilSDK.startLocation();
            } else {
                //请求权限
                checkLocationPermission();
            }
        } else {
            HBLogger.weatherLocationLog("无法获取天气：" + "connect = " + isConnect + " , isSupportWeather = " + isSupportWeather
                    + " weatherType = " + weatherType);
        }

    }

    /**
     * Sends phone and device details once; update_phone_info is set only after a successful
     * response, so failures retry on the next connect.
     */
    private void uploadPhoneInfo() {
        // 上传手机信息到服务器
        String tag = TAG;
        Logger.t(tag).i("uploadPhoneInfo");
        boolean isUpdate = SpUtil.getBoolean(mContext, "update_phone_info", false);
        if (isUpdate) {
            return;
        }
        int apiVersion = PhoneUtil.getAPIVersion();
        String manu = PhoneUtil.getManufacturer();
        String band = PhoneUtil.getBand();
        String versionName = BaseUtil.getAppVersion(mContext);
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String oadversion = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        Locale locale = Locale.getDefault();
        String country = "none";
        // The country falls back to none when the locale has no country code.
        if (locale != null) {
            String c = locale.getCountry();
            if (!TextUtils.isEmpty(c)) {
                country = c;
            }
        }
        String phoneAddress;
        // A SocketException falls back to ANDROID_ID; a null result without an exception is sent
        // as a JSON null.
        try {
            phoneAddress = getMacAddress();
            Logger.t(tag).i("phoneAddress:" + phoneAddress);
        } catch (SocketException e) {
            phoneAddress = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            e.printStackTrace();
        }

        JsonArray array = new JsonArray();
        JsonObject obj = new JsonObject();
        obj.addProperty("connectState", "true");
        obj.addProperty("manufacturer", manu);
        obj.addProperty("phoneBrand", band);
        obj.addProperty("androidVersion", apiVersion + "");
        obj.addProperty("appVersion", versionName);
        obj.addProperty("deviceNumber", deviceNumber);
        obj.addProperty("deviceVersion", oadversion);
        obj.addProperty("phoneMac", phoneAddress);
        obj.addProperty("deviceMac", mac);
        obj.addProperty("tip", country);
        array.add(obj);
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<String> response) {
                if (response.isSuccessful()) {
                    SpUtil.saveBoolean(mContext, "update_phone_info", true);
                }
            }
        };

        HttpUtil.getInstance(versionName).uploadPhoneInfo(array, subscriber);
    }

    /**
     * Formats each interface's hardware bytes as two uppercase hex digits joined by colons and
     * returns the one named wlan0, or null when no such interface has an address.
     */
    public String getMacAddress() throws SocketException {
        String macSerial = null;
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : address) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            String mac = buf.toString();
            Log.d("mac", "interfaceName=" + networkInterface.getName() + ", mac=" + mac);
            if (networkInterface.getName().equals("wlan0")) {
                Log.d("mac", " interfaceName =" + networkInterface.getName() + ", mac=" + mac);
                macSerial = mac;
            }
        }
        return macSerial;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tag = TAG;
        Logger.t(tag).i("requestCode：" + requestCode + ",resultCode:" + resultCode);

        // Code 170 shows the bind dialog only when overlay drawing is allowed; code 99 only logs.
        switch (requestCode) {
            case 170://bind3权限
                if (isSupportBindBluetooth3 && checkFloatWindow()) {
                    mBindBluetooth3.showUnConnectDialog();
                }
                break;
            case 99: //从设置界面返回
                Logger.t(tag).i("RC_SETTING_RESULT mSettngStorageAlertDialog");
                break;
        }
    }

    /**
     * From API 23 overlay drawing needs the user's grant; older versions always allow it.
     */
    private boolean checkFloatWindow() {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(getApplicationContext());
        } else {
            return true;
        }
    }

    /**
     * Scanner instance from the compat library, set in onCreate.
     */
    BluetoothLeScannerCompat mScanner;


    private void stopScanTool() {
        Logger.t(TAG).i("stopScanTool");
        // Without the adapter permission the scan is not stopped and only a debug toast appears.
        boolean hasPermission = BluetoothUtil.isBluetoothAdapterPermissionEnable(this);
        if (hasPermission) {
            if (mScanner != null && mScanCallback != null) {
                mScanner.stopScan(mScanCallback);
                mScanCallback = null;
            }
        } else {
            ToastUtils.showDebug("没有蓝牙权限");
        }
    }

    private void startScanTool() {
        Logger.t(TAG).i("startScanTool");
        // Non-legacy, low-latency scanning with a 1000 ms report delay, so results arrive in
        // batches through onBatchScanResults, not onScanResult.
        ScanSettings settings = new ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000L)
                .setUseHardwareBatchingIfSupported(false)
                .build();

        mLateMacStr = SpUtil.getString(mContext, "ble_last_connect_address", "");
        // Each round broadcasts the address being searched so other screens can show that
        // auto-connect is running.
        tellMainConnecting(mLateMacStr);

        List<ScanFilter> filter = new ArrayList<>();
        // An empty or malformed stored address scans with an empty filter that matches every
        // device; a valid one filters on that address.
        if (TextUtils.isEmpty(mLateMacStr)
                || (!TextUtils.isEmpty(mLateMacStr) && !BluetoothAdapter.checkBluetoothAddress(mLateMacStr))) {
            filter.add(new ScanFilter.Builder().build());
        } else {
            filter.add(new ScanFilter.Builder().setDeviceAddress(mLateMacStr).build());
        }

        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                Log.i(TAG, "onBatchScanResults");
                boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                // If the service has connected meanwhile, the success broadcast is sent again,
                // which reaches this class's receiver and afterConenct, and the loop stops.
                if (isConnect) {
                    Intent i = new Intent("bbc_connecting_device_success");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                    stopScanLooper();
                } else {
                    for (ScanResult result : results) {
                        byte[] data = result.getScanRecord().getBytes();
                        BluetoothDevice device = result.getDevice();
                        String address = device.getAddress();
                        Logger.t(TAG).i("device:" + address + ",name:" + device.getName());

                        // Only the stored address while a round is active counts; its advertised
                        // name and the round number go to the connect request.
                        if (isScaning && TextUtils.equals(address, mLateMacStr)) {
                            isScaning = false;
                            String name = BleUtil.parseAdertisedData(data).getName();
                            stopScanLooper();
                            LocalBroadcastSender.getInstance().sendConnectActionByMain(name, address, mScanCount);
                        }
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.i(TAG, "onScanFailed:" + errorCode);
            }
        };

        boolean hasPermission = BluetoothUtil.isBluetoothAdapterPermissionEnable(this);
        if (hasPermission) {
            mScanner.startScan(filter, settings, mScanCallback);
        } else {
            ToastUtils.showDebug("没有蓝牙权限");
        }

    }


    /**
     * Sends auto_connect_ing with the address being searched.
     */
    private void tellMainConnecting(String mac) {
        Intent i = new Intent("auto_connect_ing");
        i.putExtra("auto_scan_address", mac);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * 系统广播：系统时间修改后把时间指令发给手表
     */
    private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connect-test mode ignores system broadcasts here.
            if (ConnectTestManager.isEnableConnectTest) {
                return;
            }
            // The receiver is also registered for Bluetooth state changes, but only a time change
            // acts, sending the time command built by BleInfoUtil.getB8Cmd_1.
            if (intent.getAction().equals("android.intent.action.TIME_SET")) {
                byte[] timeCmd = BleInfoUtil.getB8Cmd_1(mContext);
                sendCmdToWatch(timeCmd);
            }
        }
    };

    /**
     * 创建广播接收器，接受工作线程所发出的消息，
     * 并根据消息更新UI界面。
     */
    private final BroadcastReceiver MainBleBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // Connect-test mode ignores every local action on this screen.
            if (ConnectTestManager.isEnableConnectTest) {
                return;
            }
            String action = intent.getAction();//获得Action
            if (action.equals("MessageNotifiCollectService")) {
                // 不做处理
            } else if (action.equals("bbc_connecting_device_success")) {
                Logger.t(TAG).i("连接上了");
                HBLogger.bleConnectLog("-连接上了-");
                // The main scan loop is stopped before the post-connect steps so no further round
                // starts.
                stopScanLooper();
                Logger.t(TAG + "--动画").e("-Main afterConenct ----连接上了 ");
                afterConenct(context);


            } else if (action.equals("chamge_theme")) {


                ToastUtils.showDebug("修改了主题");
                // The status bar color is updated 100 ms later, while the tabs are rebuilt at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtil.setWindowStatusColor(MainActivity.this);
                    }
                }, 100);
                changeTabView();
            } else if (action.equals("bbc_disconnected_device_success")) {
                // Disconnect closes the password and update dialogs and forgets the bind dialog,
                // so the next mismatch builds one for the new address.
                isHandClickConnect = false;
                Logger.t(TAG).i("断开了");
                if (mPassWordDialog != null && mPassWordDialog.isShowing()) {
                    mPassWordDialog.dismiss();
                }
                if (mOadHaveDisalog != null && mOadHaveDisalog.isShowing()) {
                    mOadHaveDisalog.dismiss();
                }

                if (mOadMustDisalog != null && mOadMustDisalog.isShowing()) {
                    mOadMustDisalog.dismiss();
                }

                if (mBinderDisalog != null && mBinderDisalog.isShowing()) {
                    mBinderDisalog.dismiss();
                }
                mBinderDisalog = null;
            } else if (action.equals("bbc_check_pasword_fail")) {
                if (!mPassWordDialog.isShowing()) {
                    mPassWordDialog.show();
                }
                // The wrong-password toast appears only when the failure follows a password the
                // user typed.
                if (mPassWordDialog.isShowing() && isHandClickConnect) {
                    Toast.makeText(mContext, mPwdWrong, Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals("read_device_data_finish")) {
                showWomenFunction();
                // Clearing the flag lets the sport poller run again.
                isReadTenMinuteData = false;

                boolean isbind = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                gettingWeather();
                // Only bound, logged-in users upload; the upload runs once, 5000 ms later, on a
                // Timer that cancels itself to free its thread, and only if UploadValveUtil allows
                // it.
                if (isbind && !isTourist) {// 只有绑定和不是游客模式，才去上传
                    Logger.t(TAG).i("读取上传 数据读取结束");
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Logger.t(TAG).i("读取上传 上传吧");
                            if (UploadValveUtil.isUploadDataEnable()) {
                                Logger.t(TAG).i("上传数据管理--------------------> 允许上传");
                                // 原始数据上传
                                uploadHeathData();

                                uploadSportmodelData();
                                String accoutNanme = SpUtil.getString(mContext, "info_account_name", "");
                                String versionName = BaseUtil.getAppVersion(mContext);
                                new HttpECGUtil(accoutNanme, versionName).uploadEcg();
                                new HttpECGUtil(accoutNanme, versionName).uploadEcg_diagnosis();
                            } else {
                                Logger.t(TAG).i("上传数据管理--------------------> 不上传");
                            }
                        }
                    };
                    timer.schedule(task, 5000);
                } else {
                    Logger.t(TAG).i("读取上传 数据读取结束，非绑定，不用上传");
                }
                HBLogger.bleWriteLog("读数据结束---->更新6个血糖校准值(from main)");
                readSixBloodGlucoseCalibrationValue();

                //更新google fit相关数据
                updateGoogleFit();
            } else if (action.equals("read_device_data_after_binder")) {
                Logger.t(TAG + "--动画").e("-Main 来自于连接成功的是否绑定 ");
                readBleData();
            } else if (action.equals("take_photo_oprate_permission")) {


                byte[] byteArrayExtra = intent.getByteArrayExtra("ble_cmd");
                // A command whose bytes at index 1 and 2 are 1 and 0 is ignored; the length check
                // keeps shorter arrays from failing.
                if (byteArrayExtra != null && byteArrayExtra.length >= 3 && byteArrayExtra[1] == 1 && byteArrayExtra[2] == 0) {
                    Logger.t(TAG).e("忽略充电退出拍照！");
                    return;
                }

                checkPermissionCamera();
            } else if (action.equals("must_update_oad")) {
                // AlertType defaults to 1, so a missing extra also opens the update dialog; only 0
                // suppresses it.
                int tipsType = intent.getIntExtra("AlertType", 1);//默认是必须升级的
                if (tipsType != 0) {
                    needUpdateOAD();
                }
            } else if (action.equals("premiss_call_phone")) {
                //打开电话权限监听
                checkPermissionCallPhone();
            } else if (action.equals("premiss_answer_phone_calls")) {
                checkPermissionAnswerCallPhone();
            } else if (action.equals("scan_device_null")) {
                Logger.t(TAG).i("service扫不到设备(main循环)");
                String name = "is_need_scan_in_main";
                // The flag is always set first; a resumed screen clears it and scans at once,
                // while a paused one leaves it for onResume.
                SpUtil.saveBoolean(mContext, name, true);
                if (isOprateOnresume) {
                    SpUtil.saveBoolean(mContext, name, false);

                    scanInMain();
                }

            } else if (action.equals("bluetooth3_oprate")) {
                Logger.t(TAG).i("BLUETOOTH3_OPRATE:处理");
                boolean isSupportMusic = SpUtil.getBoolean(mContext, "fuction_music", false);
                // Commands reach the bind helper only when it exists and the music feature is
                // flagged.
                if (isSupportBindBluetooth3 && isSupportMusic) {//支持并且打开了
                    byte[] value = intent.getByteArrayExtra("ble_cmd");
                    mBindBluetooth3.handler(value);
                }
            } else if (action.equals("battery_manager_oprate")) {
                //电池管理信息
                byte[] value = intent.getByteArrayExtra("ble_cmd");
                BatterManagerBean batterManagerBean = batterManagerHandler.handerBattery(value);
                // Unparsable records and records already saved by an earlier upload are dropped.
                if (batterManagerBean == null) {
                    return;
                }
                if (isContainBattery(batterManagerBean)) {
                    return;
                }
                Logger.t(TAG).i("电池信息:处理");
                // Byte 3 selects the action: 0xFE uploads a copy of the pending list without
                // adding this record, 0x00 does nothing, and any other value queues the record.
                if (value[3] == (byte) 0xFE) {
                    Logger.t(TAG).i("电池信息:今天上传");
                    // A copy is sent so the pending list can still grow while the request runs;
                    // success removes the uploaded records from it.
                    updateLoadBatteryManager(new ArrayList<>(batteryInfoList));
                } else if (value[3] == 0x00) {
                    Logger.t(TAG).i("电池信息:今天不上传");
                } else {
                    batteryInfoList.add(batterManagerBean);
                }


            } else if (action.equals("_ACTION_AUTH_SUCCESS")) {
                //杰理设备认证通过
                if (isClickOTAItem2Init && JLOTAManager.getInstance().isJLOTAInitSuccess()) {
                    //手动停止dialog弹窗
                    dismissLoadingDialog();
                    isClickOTAItem2Init = false;
                    ToastUtils.showDebug("设备认证已通过，前往OTA页面");
                }

            } else if (action.equals("ACTION_AUTH_FAILED")) {
                // A failed check closes the progress dialog only if start2OTAActivity is waiting;
                // the debug toast appears either way.
                if (isClickOTAItem2Init) {
                    dismissLoadingDialog();
                    isClickOTAItem2Init = false;
                    ToastUtils.showDebug("设备认证未通过，无法进行OTA");
                }
                ToastUtils.showDebug("MainActivity:杰理设备认证失败");


            }
        }
    };


}
