/*
 * Bootstraps app-wide services when the process starts and keeps shared state that the rest of the
 * app reads through static fields and helpers. onCreate runs the setup steps in a fixed order:
 * activity tracking, logging, database, weather keys, preference reset, skin, crash handlers, the
 * notification service and the device SDK logs. Activity lifecycle callbacks count started
 * activities to flip isBackground and keep a stack of live activities for exit(). The world-clock
 * list is parsed on a pool thread and published to data. Static helpers that read instance or
 * mContext work only after onCreate has assigned them.
 */
package com.evmero.hband;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.activeandroid.ActiveAndroid;
import com.jieli.jl_rcsp.util.JL_Log;
import com.mob.MobSDK;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.qweather.sdk.view.HeConfig;
import com.evmero.hband.activity.connected.backdoor.JLOTATestActivity;
import com.evmero.hband.activity.connected.oad.BluetrumOTAActivity;
import com.evmero.hband.activity.connected.oad.JLOTAActivity;
import com.evmero.hband.adapter.CustomLogAdapter;
import com.evmero.hband.ble.NotificationCollectorMonitorService;
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler;
import com.evmero.hband.ble.readmanager.EcgDeviceManager;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.TimeZoneBean;
import com.evmero.hband.phone.CrashHandler;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.LocaleUtils;
import com.evmero.hband.util.SortComparator;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TimeZoneBeanXMLParserUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.AppLogManager;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.util.thread.HBThreadPools;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.BackgroundAttr;
import solid.ren.skinlibrary.attr.ImageViewSrcAttr;
import solid.ren.skinlibrary.attr.TextColorAttr;
import solid.ren.skinlibrary.base.SkinBaseApplication;

public class HBandApplication extends SkinBaseApplication {
    private final String TAG = HBandApplication.class.getSimpleName();
    /*主线程Handler*/
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onCreate after the logger and switch setup, so it is null for anything that runs
     * before that point, including static helpers such as isConnected and getDeviceNumber.
     */
    public static volatile HBandApplication instance;
    public static Context mContext;
    /**
     * Filled by onActivityCreated and trimmed by onActivityDestroyed, so it holds activities that
     * exist now, in creation order; exit() drains it from the top.
     */
    private Stack<Activity> activityStack; // activity stack
    /*is background run*/
    public static boolean isBackground;
    public static final float CHAT_VIEW_TIME_SIZE = 20;
    public static boolean isShowRealTimeLog =false;

    public static String PACKEAGE_NAME_ID;

    public static volatile boolean isUpdatingUI = false;
    public static volatile boolean isEnableDataUploadLog = false;
    public static volatile boolean isDetecting = false;

    public static boolean IS_PWD_4_SECOND_NOT_CALLBACK_DISCONNECT = false;
    public static volatile boolean isOTAIng = false;

    /**
     * Both times stay -1 until the lifecycle callbacks see the first background or foreground
     * transition; they hold System.currentTimeMillis values after that.
     */
    public static volatile long enterBackgroundTime = -1;
    public static volatile long enterForegroundTime = -1;

    /**
     * The pattern puts the milliseconds after a literal "||" separator. SimpleDateFormat keeps
     * mutable state, so threads sharing this one instance must not format with it at the same
     * time.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS", Locale.CHINA);
    public static boolean isAutoConnectClassicBT = true;

    EcgDeviceManager ecgManager;
    /**
     * Stays null until parseTimeZoneData finishes. It is volatile so a list assigned on a pool
     * thread is seen by readers on other threads.
     */
    volatile List<TimeZoneBean> data;

    public static boolean isDetectDisEnable() {
        // Detection counts as disabled while TEN_MINUTE_READ_COUNT is 0, which is its initial
        // value.
        return TEN_MINUTE_READ_COUNT == 0;
    }

    public static boolean isEnableSMSWithNotification() {
        return isEnableSMSWithNotification;
    }

    public static boolean isEnableSMSPermission() {
        return isEnableSMSPermission;
    }

    public static boolean isEnablePhoneCallsPermission() {
        return isEnablePhoneCallsPermission;
    }

    public static boolean isDisableSMSFunction() {
        // Gives true only when both switches are off. With the values from
        // initSMSAndPhoneCallSwitch (SMS false, notification true) it gives false.
        return !isEnableSMSPermission && !isEnableSMSWithNotification;
    }

    public static boolean isBothEnableSMSAndPhoneCallPermission() {
        // With the switch values set in onCreate this gives false, because the SMS permission
        // switch is false.
        return isEnableSMSPermission() && isEnablePhoneCallsPermission();
    }

    public static boolean isUseThirdPictureCrop() {
        return isUseThirdPictureCrop;
    }

    /**
     * 短信功能开关
     */
    private static boolean isEnableSMSPermission;
    /**
     * 电话功能开关
     */
    private static boolean isEnablePhoneCallsPermission;

    /**
     * 短信通知功能开关
     */
    private static boolean isEnableSMSWithNotification;
    /*是否处于固件升级中或升级页面显示中*/
    public static boolean isJLOTAUpdating() {
        // The three upgrade-in-progress flags are checked before the three page-shown flags, so
        // the progress toast wins when both hold. Either case makes the method return true.
        if (JLOTATestActivity.isOTAUpgrading || JLOTAActivity.isOTAUpgrading
                || BluetrumOTAActivity.isOTAUpgrading) {
            ToastUtils.showDebug("固件升级中...");
            return true;
        }
        if (JLOTATestActivity.isShow || JLOTAActivity.isShow || BluetrumOTAActivity.isShow) {
            ToastUtils.showDebug("固件升级页面显示中...");
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The stack must exist before the callbacks are registered, because onActivityCreated adds
        // to it.
        activityStack = new Stack<>();
        initBackgroundCallBack();
        super.onCreate();
        Logger.t(TAG).i("onCreate");
        HBLogger.getInstance().init(this);
        HBLogger.getInstance().start();
        initSMSAndPhoneCallSwitch();
        isUseThirdPictureCrop = true;

        // The static helpers that read instance or mContext depend on these two assignments.
        instance = this;
        mContext = this;

        // ProcessLifecycleOwner reports resume and pause for the whole process, not per activity,
        // so the observer reacts only when the app as a whole leaves or enters the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessObserver(mContext));

        // ActiveAndroid is initialised before updateSqlBaseInfo calls into SqlHelperUtil.
        initDB();
        initLog();  // 初始化Log

        // QWeather SDK
        HeConfig.init(getString(R.string.hekey), getString(R.string.hepwd));
        HeConfig.switchToBizService();

        // Clears the stored connected flag at every process start, so isConnected reports false
        // until connection code stores true again.
        updateSqlBaseInfo();

        ecgManager = EcgDeviceManager.getInstance(HBandApplication.this);
        PACKEAGE_NAME_ID = getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        initSkin();
        initCrash();
        initSMSSDK();
        startNotifyService();
        initTheme();
        initCrashS();

        // JLOADSDK Common init
        JL_Log.setTagPrefix("HBand-JLFace");
        JL_Log.configureLog(this, true, true);

        // JLOTASDK Common init
        com.jieli.jl_bt_ota.util.JL_Log.setLog(true);// sdk内部log 开关
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(this, true); // sdk 是否保存log到文件

        // Needs mContext, which was assigned earlier in this method.
        initLogFilePath();

        httpAppType = getString(R.string.http_app_type);
        appProvider = getString(R.string.app_package_name_provider);

        // isBackground starts false, so the first onActivityStarted never logs a foreground
        // transition. This call covers a process that is already in the foreground when it starts.
        if (isAppForeground(this)) {
            AppLogManager.writeTurnForegroundLog();
        }
        // Restores the upload-log switch from preferences; it stays false when nothing has been
        // saved.
        isEnableDataUploadLog = SpUtil.getBoolean(this, KEY_ENABLE_DATA_UPLOAD_LOG, false);
    }

    /**
     * 设置全局语言
     */
    private void setAppDefaultLanguage(String language) {
        Locale locale = new Locale(language);
        // Changes the JVM default locale as well as the resource configuration, so later
        // Locale.getDefault() callers see the new language too.
        Locale.setDefault(locale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration newConfig = res.getConfiguration();
        // apply locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale exists from API 17 on; older versions assign the public locale field
            // directly.
            newConfig.setLocale(locale);
        } else {
            newConfig.locale = locale;
        }
        // updateConfiguration
        res.updateConfiguration(newConfig, dm);
    }

    public static String appInSystemInfo() {
        return isBackground ? "【App处于后台】" : "【App处于前台】";
    }


    private void initBackgroundCallBack() {
        // countActivity counts activities that have started but not yet stopped. For example, A
        // starts (1), B starts (2), A stops (1) and the app stays foreground; B stops (0) and the
        // app turns background.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // get the current Activity instance
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                countActivity++;
                // A foreground transition is recorded only when the count reaches 1 and the app
                // was marked background. Otherwise starting a second activity or the first launch
                // would log one.
                if (countActivity == 1) { //若为第一个界面切入
                    if (isBackground) {
                        Logger.t(TAG).e("onActivityStarted: 应用进入前台");
                        AppLogManager.writeTurnForegroundLog();
                        enterForegroundTime = System.currentTimeMillis();

                        // The check-BLE broadcast is posted on the main looper 1000 ms after the
                        // transition. It is sent through instance, which onCreate has already set.
                        uiHandler.postDelayed(() -> LocalBroadcastManager.getInstance(instance)
                                .sendBroadcast(new Intent(ACTION_TURN_FOREGROUND_CHECK_BLE)), 1000);
                        isBackground = false;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                countActivity--;
                // Using <= 0 rather than == 0 still marks the app background if the count ever
                // drops below zero. The isBackground test keeps the log and the timestamp to one
                // write per transition.
                if (countActivity <= 0) {
                    if (!isBackground) {
                        enterBackgroundTime = System.currentTimeMillis();
                        AppLogManager.writeTurnBackgroundLog();
                        Logger.t(TAG).e("onActivityStarted: 应用进入后台");
                        isBackground = true;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps the stack to activities that have not been destroyed yet.
                activityStack.remove(activity);
            }
        });
    }

    public int countActivity = 0;

    /**
     * Finish all activities in the stack
     */
    public void exit() {
        Logger.t(TAG).e("============================================>>>>>>> EXIT...");
        // Pops newest first. When onActivityDestroyed later removes an activity that was already
        // popped, the remove finds nothing and changes nothing.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }

    private String enterTime;

    String mFileNameWrite;
    String mFileNameChange;
    String mFileNameBleConnect;
    String mFileNamePath;

    FileUtilQ mFileUtilQ;

    private void initLogFilePath() {
        mFileUtilQ = new FileUtilQ(mContext);
        // The path comes from FileUtilQ, which is built with mContext, so this must run after
        // onCreate assigns mContext.
        mFileNamePath = mFileUtilQ.get_pack_files_hbands();

    }

    private void initCrashS() {
        // The library is turned on with 2000 ms given as the minimum time between crashes it
        // handles and DefaultErrorActivity as its error screen. This install runs after
        // CrashHandler was set up in initCrash.
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .minTimeBetweenCrashesMs(2000)
                .errorActivity(DefaultErrorActivity.class)
                .apply();
        CustomActivityOnCrash.install(this);
    }

    private void initSMSAndPhoneCallSwitch() {
        // These fixed values drive isDisableSMSFunction, isEnableSMSPermission and the related
        // helpers: SMS permission off, phone calls on, SMS through notifications on.
        isEnableSMSPermission = false;
        isEnablePhoneCallsPermission = true;
        isEnableSMSWithNotification = true;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Pins fontScale to 1.0 so the system font size setting does not enlarge the app's text.
        // For example, a user scale of 1.3 is reset to 1.0 on each call. updateConfiguration runs
        // only when the scale differs.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public static Context getContext() {
        return mContext;
    }

    private void initTheme() {
        String packname = getPackageName();
        String targetPackageName = "com.timaimee.hband2";
        // Theme value 1 is saved only when the running package name equals this literal. Every
        // other package keeps whatever theme_value is already stored.
        if (!packname.equals(targetPackageName)) return;
        SpUtil.saveInt(getApplicationContext(), "theme_value", 1);
    }

    private void updateSqlBaseInfo() {
        // Runs on every process start after initDB, so the stored connection flag never carries
        // over from a previous process.
        SpUtil.saveBoolean(getApplicationContext(), "ble_is_connect_device_success", false);
        SqlHelperUtil.updateMac(getApplicationContext());
        SqlHelperUtil.updateAccount(getApplicationContext());
        SqlHelperUtil.updateBleBinder(getApplicationContext());
        SqlHelperUtil.updateMac(getApplicationContext());
    }


    private void startNotifyService() {
        try {
            Intent intent = new Intent(this, NotificationCollectorMonitorService.class);
            // On S and later the work is enqueued as a one-time BackupWorker instead of a direct
            // service start. O through R use startForegroundService and older versions use
            // startService. Any exception falls through to startMonitorService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(BackupWorker.class)
                        .addTag("BACKUP_WORKER_TAG")
                        .build();
                WorkManager.getInstance(this).enqueue(oneTimeWorkRequest);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent);
            } else {
                getApplicationContext().startService(intent);
            }
        } catch (Exception exception) {
            startMonitorService();
            exception.printStackTrace();
        }
    }

    private void startMonitorService() {
        try {
            // Foreground start is used only from O up to but not including S; S and later, and
            // versions before O, use plain startService. Exceptions are printed and swallowed so
            // onCreate continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                getApplicationContext().startForegroundService(new Intent(this, NotificationCollectorMonitorService.class));
            } else {
                getApplicationContext().startService(new Intent(this, NotificationCollectorMonitorService.class));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run after super.attachBaseContext, because it needs the attached
        // base context. It must also come before code that loads classes from secondary dex files
        // on pre-Lollipop devices.
        MultiDex.install(this);
    }


    /**
     * 连接设备判断的另一种判断
     */
    public static boolean isConnected() {
        // Reads the flag that updateSqlBaseInfo resets to false at startup. It uses instance, so
        // it needs onCreate to have run.
        return SpUtil.getBoolean(instance, "ble_is_connect_device_success", false);
    }

    public static String getLastConnectedDeviceName() {
        // Each of these getters gives the placeholder text when nothing has been stored under its
        // key yet.
        return SpUtil.getString(instance, "ble_last_connect_name", "【无连接记录】");
    }

    public static String getLastConnectedDeviceMac() {
        return SpUtil.getString(instance, "ble_last_connect_success_address", "【无连接记录】");
    }

    public static String getLastConnectedDeviceNumber() {
        return SpUtil.getString(instance, "info_devicenumber_form_connect", "【无连接记录】");
    }

    public static String getLastConnectedDeviceVersion() {
        return SpUtil.getString(instance, "info_oadverison_forshow", "【无连接记录】");
    }

    public static boolean isDisconnected() {
        return !isConnected();
    }

    public EcgDeviceManager getEcgManager() {
        return ecgManager;
    }

    private void initDB() {
        try {
            // A failure here is printed and swallowed, so the rest of onCreate still runs.
            ActiveAndroid.initialize(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initSkin() {
        // Registers the attribute names the skin library re-applies when the skin changes: text
        // color, background and image source.
        SkinConfig.addSupportAttr("textColor", new TextColorAttr());
        SkinConfig.addSupportAttr("background", new BackgroundAttr());
        SkinConfig.addSupportAttr("src", new ImageViewSrcAttr());
        SkinConfig.enableGlobalSkinApply();
    }

    private void initLog() {
        // LogLevel.NONE turns off Logger output, so Logger.t(...) calls made through this setup
        // print nothing.
        Logger.init("R-")
                .methodCount(0)
                .methodOffset(0)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE)
                .logAdapter(new CustomLogAdapter());
    }

    public static void switchLog(boolean isDisable) {
        // Re-initialises Logger with another tag and the same options, so the level stays NONE
        // after this call.
        Logger.init("timaimee")
                .methodCount(0)
                .methodOffset(0)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE)
                .logAdapter(new CustomLogAdapter());
    }

    private void initCrash() {
        Logger.t(TAG).i("initCrash");
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this dispose does
        // not run on real devices.
        super.onTerminate();
        Logger.t(TAG).i("onTerminate");

        ActiveAndroid.dispose();
    }

    private void initSMSSDK() {
        try {
            MobSDK.init(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is updated before the list is re-parsed on a pool thread, so time zone names
        // follow the new configuration. The re-parse runs even when data is already loaded.
        LocaleUtils.updateLocale(this);
        HBThreadPools.getInstance().execute(this::parseTimeZoneData);
    }

    /**
     * Parses and sorts the world-clock list, and publishes it only once it is sorted.
     */
    private void parseTimeZoneData() {
        // The list is parsed and sorted in a local variable and assigned to data only at the end.
        List<TimeZoneBean> list = TimeZoneBeanXMLParserUtil.INSTANCE.parseXml2TimeZoneBeanList(instance, R.xml.world_clock_datasource);
        Collections.sort(list, new SortComparator());
        data = list;
    }

    public static boolean isAppForeground() {
        // Same check as isAppForeground(Context) but through instance. It gives true only when a
        // process named after the package has IMPORTANCE_FOREGROUND, and false when the process
        // list is null.
        ActivityManager activityManager = ((ActivityManager) instance.getSystemService(
                ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(instance.getPackageName()) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(
                ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(Integer.MAX_VALUE);
        Logger.t("HBand").i("isServiceRunning:className = " + className + ",serviceList:" + serviceList.size());
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ComponentName serviceName = serviceList.get(i).service;
            String serviceClassName = serviceName.getClassName();
            Logger.t("HBand").i("isServiceRunning:serviceName = " + serviceClassName);
            if (serviceClassName.equals(className)) {
                String packageName = serviceName.getPackageName();
                String appPackageName = context.getPackageName();
                Logger.t("HBand").i("find service:" + className + ",packageName:" + packageName +
                        ",app pack name:" + appPackageName);
                if (packageName.equals(appPackageName)) {
                    isRunning = true;
                }
                break;
            }
            //end if
        }
        //end for ()
        return isRunning;
    }

    public static void setTopApp(Context context) {
        // Returns early when the app's process is already foreground. Otherwise it scans up to 100
        // running tasks and moves the first one whose top activity belongs to this package to the
        // front. moveTaskToFront needs the REORDER_TASKS permission.
        if (isRunningForeground(context)) {
            return;
        }
        // get the shared ActivityManager
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // get the running task info
        List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                activityManager.getRunningTasks(100);
        // get the ComponentName of the top activity
        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(info.id, 0);
                break;
            }
        }
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos =
                activityManager.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // Matches against the application's process name rather than the package name, and
            // gives true only when that process has IMPORTANCE_FOREGROUND.
            if (appProcessInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }//end if
        }//end for
        return false;
    }

    public static String getDeviceNumber() {
        return BleInfoUtil.getDeviceNumber(HBandApplication.instance);
    }

    /*血糖风险评估功能判断*/
    public static boolean isDeviceHaveBGRiskAssessment(BloodGlucoseBean bgBean) {
        // With no bean, the device feature flag decides, but only while connected. With a bean of
        // type 0 the device flag decides as well. Any other type uses the bean's own flag; for
        // example, type 1 gives bgBean.isBloodGlucoseRiskType().
        if (bgBean == null) {
            if (HBandApplication.isConnected()) {
                return DeviceFunctionHandler.isHaveBloodGlucoseRiskAssessment();  //设备特有功能
            } else {
                return false;
            }
        } else {
            if (bgBean.bloodGlucoseType == 0) {
                return DeviceFunctionHandler.isHaveBloodGlucoseRiskAssessment();  //设备特有功能
            } else {
                return bgBean.isBloodGlucoseRiskType();
            }
        }
    }

    public static boolean isContainDeviceNumber(String... deviceNumbers) {
        // A null array gives false. Otherwise each given number is compared with the current
        // device number; for example, ("A", "B") against a device number "B" gives true.
        if (deviceNumbers != null) {
            String deviceNumber = getDeviceNumber();
            for (String deviceNum : deviceNumbers) {
                if (deviceNum.equals(deviceNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isJLDeviceConnected() {
        // True only while connected and while the stored CPU type is 1; a missing value defaults
        // to 0, which gives false.
        return isConnected() && SpUtil.getInt(mContext, "function_cpu_type", 0) == 1;
    }

    /**
     * 初始化世界时钟数据源
     */
    public void initTimeZoneData() {
        // Starts a parse only while data is still null, so a list that is already loaded is
        // reused.
        if (data == null) {
            HBThreadPools.getInstance().execute(this::parseTimeZoneData);
        }
    }

    public List<TimeZoneBean> getTimeZoneDataList() {
        return data;
    }

    /**
     * 获取时间刻度
     *
     * @param countMark 刻度数
     * @param is24Hour  12/24小时
     * @return String
     */
    public static String getTimeScale(int countMark, boolean is24Hour) {
        String mTime;
        // Only the even marks 0 to 8 get labels, six hours apart; for example, 2 gives "06:00" or
        // "06:00AM". Mark 8 closes the day as "24:00" or "12:00AM". Odd or out-of-range marks give
        // "●".
        switch (countMark) {
            case 0:
                mTime = is24Hour ? "00:00" : "12:00AM";
                break;
            case 2:
                mTime = is24Hour ? "06:00" : "06:00AM";
                break;
            case 4:
                mTime = is24Hour ? "12:00" : "12:00PM";
                break;
            case 6:
                mTime = is24Hour ? "18:00" : "06:00PM";
                break;
            case 8:
                mTime = is24Hour ? "24:00" : "12:00AM";
                break;
            default:
                mTime = "●";
                break;
        }
        return mTime;
    }

    public static String getTimeScaleWith7Hour(int hour, boolean is24Hour) {
        String timeScale;
        // Hours 0 to 7 get labels and any other value gives "●". The 12-hour form keeps the
        // leading zero; for example, 3 gives "03:00AM".
        switch (hour) {
            case 0:
                timeScale = is24Hour ? "00:00" : "12:00AM";
                break;
            case 1:
                timeScale = is24Hour ? "01:00" : "01:00AM";
                break;
            case 2:
                timeScale = is24Hour ? "02:00" : "02:00AM";
                break;
            case 3:
                timeScale = is24Hour ? "03:00" : "03:00AM";
                break;
            case 4:
                timeScale = is24Hour ? "04:00" : "04:00AM";
                break;
            case 5:
                timeScale = is24Hour ? "05:00" : "05:00AM";
                break;
            case 6:
                timeScale = is24Hour ? "06:00" : "06:00AM";
                break;
            case 7:
                timeScale = is24Hour ? "07:00" : "07:00AM";
                break;
            default:
                timeScale = "●";
                break;
        }
        return timeScale;
    }

    public static boolean isUseThirdPictureCrop = true;

    public static boolean isWeatherSDKOnlyUseGoogleLocation;

    public static final String KEY_CLEAR_SYN_TAG = "_KEY_CLEAR_SYN_TAG";
    public static final String KEY_ENABLE_DATA_UPLOAD_LOG = "ENABLE_DATA_UPLOAD_LOG";
    public static final String KEY_ENABLE_CONTROL_BT_CONNECT = "ENABLE_CONTROL_BT_CONNECT";
    public static final String CONTROL_BT_CONNECT_TYPE = "CONTROL_BT_CONNECT_TYPE";

    public static final String ACTION_TURN_FOREGROUND_CHECK_BLE = "ACTION_TURN_FOREGROUND_CHECK_BLE";
    /**
     * isDetectDisEnable reads this count; it reports detection disabled while the count is 0.
     */
    public static volatile int TEN_MINUTE_READ_COUNT = 0;
    public static volatile int JL_BIG_DATA_SEND_DURATION;
    public static String appProvider;
    public static String httpAppType;

}
