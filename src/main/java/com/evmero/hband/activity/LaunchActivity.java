/*
 * Splash screen that prepares per-launch state, starts the Bluetooth service and, after a
 * two-second delay, opens the login or main screen. onCreate resets stored connection flags and
 * units, starts the service if notification permission is already held and builds the permission
 * window. Each onResume re-syncs the locale, then either proceeds through start2Next or, on
 * Android 13 and later, shows the window or asks for notification permission. start2Next acts only
 * once and posts SelectNext, which reads stored flags and the saved user to choose the next screen
 * and then finishes this one.
 */
package com.evmero.hband.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionDenyWindow;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.LocaleUtils;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;

import java.util.List;

public class LaunchActivity extends Activity {
    private final String TAG = LaunchActivity.class.getSimpleName();
    @BindView(R.id.launch_bg)
    View mRelative;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    /**
     * Read once in reStoreSp and used later by SelectNext to choose the next screen.
     */
    private boolean isLoginOut;
    private boolean isFirstimeUse;

    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.permission_control_notify)
    String title;
    @BindString(R.string.request_post_notify_permission)
    String tips;

    private Context mContext;
    String welcomeWords = "Start your healthy journey";

    /**
     * Built in onCreate; shown from onResume when a rationale is due, and dismissed once
     * permission is granted.
     */
    private PermissionDenyWindow permissionDenyWindow;

    private boolean isTest = false;

    /**
     * Logo and info stay visible only for the two package names checked here; any other package
     * hides both.
     */
    private void setLogoAndTvInfoGone() {//仅这两个包名显示logo和信息
        String packageName = getPackageName();
        boolean isTimaimee = packageName.equals("com.timaimee.hband2");
        boolean isEvmero = packageName.equals("com.evmero.hband");
        boolean isVisible = isTimaimee || isEvmero;
        if (!isVisible) {
            ivLogo.setVisibility(View.GONE);
            tvInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        setContentView(R.layout.activity_launch);
        // A launch on top of an existing task just closes this copy; finishing in onCreate skips
        // onResume, so no routing or permission request happens.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        ButterKnife.bind(this);
        setBackground();
        reStoreSp();
        // Below Android 13 this check is always true; otherwise the service waits for start2Next,
        // which calls startService again.
        if (checkPostNotifications()) {
            startService();
        }

        initBLEPermissionDenyWindow();

        setLogoAndTvInfoGone();

        // The green theme selects the alternative launch background and logo.
        mRelative.setBackgroundResource(TintImgUtils.Companion.getInstance().isGreenTheme() ? R.drawable.hb2_app_launch : R.drawable.app_launch);
        ivLogo.setImageResource(TintImgUtils.Companion.getInstance().isGreenTheme() ? R.drawable.hb2_logo : R.drawable.app_logo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorWhite(this);


        // Runs on each resume, before the permission checks and the isTest early return.
        initLanguage();

        if (isTest) {
            return;
        }
        // With permission held, any open window is closed and the flow moves on; start2Next
        // ignores repeat calls.
        if (checkPostNotifications()) {
            if (permissionDenyWindow != null) {
                if (permissionDenyWindow.isShowing()) {
                    permissionDenyWindow.dismiss();
                }
            }
            start2Next();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // True after an earlier denial that was not permanent: the custom window is shown
                // 200 ms later on the application's UI handler instead of a new system prompt. Its
                // cancel button continues via start2Next and its settings action opens a settings
                // screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                    HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permissionDenyWindow.show();
                        }
                    }, 200);
                    return;
                }

                // If this request is denied but not permanently, nothing moves on. The screen waits
                // for the next onResume or the window's buttons.
                requestPostNotifications();
            }
        }
    }

    /**
     * Notification permission is a runtime permission only from Android 13 (TIRAMISU); on older
     * versions it counts as granted.
     */
    private boolean checkPostNotifications() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        int permissionState = ContextCompat.checkSelfPermission(mContext, "android.permission.POST_NOTIFICATIONS");
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Replaces any earlier window; a reference to one that is still showing is dropped before the
     * new one is built.
     */
    private void initBLEPermissionDenyWindow() {
        if (permissionDenyWindow != null) {
            boolean showing = permissionDenyWindow.isShowing();
            if (showing) {
                permissionDenyWindow = null;
            }
        }

        // Of the callbacks only onEverDenied acts, opening a settings screen through SettingUtil.
        permissionDenyWindow = new PermissionDenyWindow(this, R.drawable.permission_icon_notification, title, tips, "", mSettingStr, true, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {

            }

            @Override
            public void onEverDenied() {
                new SettingUtil(LaunchActivity.this).toSettingUI();
            }

            @Override
            public void onIngore() {

            }
        });

        // Cancel is rebound so that dismissing the window still lets the user continue without the
        // permission.
        permissionDenyWindow.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDenyWindow.dismiss();
                start2Next();
            }
        });
    }

    /**
     * Asks for POST_NOTIFICATIONS through Dexter. Granting or a permanent denial both lead to
     * start2Next; a plain denial and the rationale callback only log and show a debug toast.
     */
    private void requestPostNotifications() {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Logger.t(TAG).e("onPermissionGranted:Granted::::" + response.getRequestedPermission().toString());
                        ToastUtils.showDebug("POST_NOTIFICATIONS 权限已授予");
                        Logger.t(TAG).e("======================> requestPostNotifications#start2Next");
                        start2Next();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Logger.t(TAG).e("onPermissionDenied:Denied::::" + response.getRequestedPermission().toString());
                        ToastUtils.showDebug("POST_NOTIFICATIONS 权限已拒绝");
                        if (response.isPermanentlyDenied()) {
                            start2Next();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        Logger.t(TAG).e("onPermissionRationaleShouldBeShown:Granted::::" + permission.getName());
                        ToastUtils.showDebug("POST_NOTIFICATIONS 权限多次拒绝");
                    }
                }).check();
    }

    /**
     * Ensures BluetoothService runs and sets the flags the main screen reads. Not running: the
     * connect flag is cleared, the service is started with this app's package set and
     * is_need_scan_in_main is set false. Running and connected: nothing changes. Running, not
     * connected, with a saved last address: is_need_scan_in_main becomes true; with no address
     * nothing is written.
     */
    private void startService() {
        boolean serviceIsRunning = isServiceRunning(mContext, BluetoothService.class.getName());
        if (!serviceIsRunning) {
            SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);

            Intent i = new Intent(this, BluetoothService.class);
            i.setPackage(mContext.getPackageName());
            startService(i);
            Logger.t(TAG).i("can not find BluetoothService,startBleService");
            SpUtil.saveBoolean(mContext, "is_need_scan_in_main", false);
        } else {
            boolean aBoolean = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
            if (aBoolean) {
                Logger.t(TAG).i("don't need startBleService,is connected device");
            } else {
                String lateMacStr = SpUtil.getString(mContext, "ble_last_connect_address", "");
                if (!TextUtils.isEmpty(lateMacStr)) {
                    Logger.t(TAG).i("don't need startBleService,reconnect,lateMacStr=" + lateMacStr);
                    SpUtil.saveBoolean(mContext, "is_need_scan_in_main", true);
                    //如果有最后一次连接的手环，就重连。
                } else {
                    Logger.t(TAG).i("don't need startBleService,don't have late mac");
                }
            }
        }
    }

    /**
     * start2Next can be reached from onResume, the Dexter callbacks and the window's cancel
     * button; this flag lets only the first call post SelectNext, so the next screen opens once.
     */
    private boolean isStart2Next = false;

    private void start2Next() {
        if (isStart2Next) {
            return;
        }

        isStart2Next = true;
        // Covers the case where onCreate skipped startService because permission was missing.
        startService();
        selectNext();

        // With a custom host stored, the HTTP client's base URL is switched to
        // custom_service_host, falling back to HttpUtil.BASE_URL when that key is absent.
        boolean customHost = BleInfoUtil.isCustomHost(mContext);
        if (customHost) {
            Logger.t(TAG).e("使用客户服务器");
            String customUrl = SpUtil.getString(mContext, "custom_service_host", HttpUtil.BASE_URL);
            CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).changeApiBaseUrl(customUrl);
        }
    }

    /**
     * Scans the running services for a class name match and stops at the first one; the result is
     * true only if that entry's package is this app's. An empty list gives false. From Android 8
     * getRunningServices returns only the caller's own services.
     */
    public boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (servicesList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < servicesList.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = servicesList.get(i);
            ComponentName service = runningServiceInfo.service;
            if (service.getClassName().equals(serviceName)) {
                String currentPackageName = service.getPackageName();
                String myPackageName = context.getPackageName();
                Logger.t(TAG).i("find service:" + serviceName + ",packageName:" + currentPackageName + ",app pack name:" + myPackageName);

                isRunning = currentPackageName.equals(myPackageName);
                break;
            }

        }
        return isRunning;
    }

    private void setBackground() {

        String packName = this.getPackageName();

        if (packName.equals("com.timaimee.hband2")) {

        } else {

        }
    }

    /**
     * Resets per-launch state: the new-version flag, the band's connected state in the database
     * and the stored phone state. It then loads the logout and first-use flags, and on the first
     * run only copies is_open_fuction_inch (default true) into both the weight and length unit
     * flags.
     */
    private void reStoreSp() {

        SpUtil.saveBoolean(mContext, "version_is_new_app", false);
        SqlHelperUtil.updateBleConnect(mContext);//设置手环未连接
        SpUtil.saveInt(mContext, "phone_laster_state", 0);

        isLoginOut = SpUtil.getBoolean(this, "is_logginout", false);
        isFirstimeUse = SpUtil.getBoolean(this, "is_firstime_use", true);


        boolean formatFirstTime = SpUtil.getBoolean(this, "format_fistt_time", true);
        if (formatFirstTime) {
            boolean open_fuction_inch = SpUtil.getBoolean(this, "is_open_fuction_inch", true);

            SpUtil.saveBoolean(mContext, "format_weight_inch", open_fuction_inch);
            SpUtil.saveBoolean(mContext, "format_length_inch", open_fuction_inch);
        }
        // Written after the block on every launch, so the unit copy never repeats.
        SpUtil.saveBoolean(mContext, "format_fistt_time", false);

    }

    private void initLanguage() {
        Logger.t(TAG).i("刚进入app,获取并保存系统语言，同步app语言");
        LocaleUtils.updateLocale(this);
    }

    private Handler uiHandler;

    /**
     * The user is read now, when scheduling, and handed to SelectNext, which runs after a 2000 ms
     * splash delay on a handler bound to this thread.
     */
    private void selectNext() {
        UserBean user = SqlHelperUtil.getUserbean(mContext);
        uiHandler = new Handler();
        uiHandler.postDelayed(new SelectNext(user), 2000);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending SelectNext so a destroyed splash cannot start another screen.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    class SelectNext implements Runnable {
        UserBean user;

        public SelectNext(UserBean user) {
            this.user = user;
        }

        /**
         * Picks the next screen in order: a logged-out user goes to LoginActivity; a returning
         * user gets an account update, then MainActivity; a first-time user without a complete
         * profile, or with one but notifications never set up, goes to LoginActivity; otherwise
         * MainActivity.
         */
        @Override
        public void run() {
            Logger.t(TAG).e("SelectNext");
            boolean have_init_set_notify = SpUtil.getBoolean(mContext, "have_init_set_notify", false);
            boolean catchUserInfo = true;
            // The profile counts as incomplete if the user is missing, has no birth date, has skin
            // color 0 or a stature whose getInterValue is below 1; for example getInterValue 0
            // with isLoginOut false and isFirstimeUse true leads to LoginActivity.
            if (user == null ||
                    TextUtils.isEmpty(user.getBirthDate()) ||
                    user.getSkinColor() == 0 ||
                    BaseUtil.getInterValue(user.getStature()) < 1) {
                catchUserInfo = false;
            }

            if (isLoginOut) {//退出的 一切等同于第一次安装
                Logger.t(TAG).e("退出主界面了");
                startActivity(new Intent(mContext, LoginActivity.class));
            } else if (!isFirstimeUse) {
                Logger.t(TAG).e("过往的app 不是第一次使用");
                SqlHelperUtil.updateAccount(mContext);
                startActivity(new Intent(mContext, MainActivity.class));
            } else if (!catchUserInfo) {
                Logger.t(TAG).e("如果没有用户资料");
                startActivity(new Intent(mContext, LoginActivity.class));
            } else if (!have_init_set_notify) {
                Logger.t(TAG).e("如果没有设置过通知");
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                Logger.t(TAG).e("SelectNext else");
                startActivity(new Intent(mContext, MainActivity.class));
            }

            // Always finishes, so Back from the next screen does not return to the splash.
            finish();
        }
    }
}
