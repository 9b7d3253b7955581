/*
 * A hidden developer screen for the band app: it shows stored data, flips debug switches and runs
 * connection, OTA, logging and call-handling tests. Check boxes save logging flags through SpUtil
 * and then broadcast "update_log_write". Buttons toggle static flags on HBandApplication,
 * HttpUtil, ConnectTestManager and SynDataCompleteManager. One ButterKnife click handler sends
 * most buttons either to ShowDataActivity with a "view" extra or to a share, test or logout
 * action. A local broadcast receiver is registered in initData and removed in onDestroy. It passes
 * connection outcomes to ConnectTestManager during a repeated-connect test, and closes the loading
 * dialog when device authentication finishes for the OTA flow.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.internal.telephony.ITelephony;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.activity.account.WelcomeActivity;
import com.evmero.hband.activity.music.WeatherActivityDemo;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.ble.readmanager.SynDataCompleteManager;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.classic.BluetoothUtil;
import com.evmero.hband.j_l.classic.ClassicBTManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.phone.MessageNotifyCollectService;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConnectTestManager;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.PhoneUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.WeatherUtilSDK;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.ConnectTestDialog;
import com.evmero.hband.view.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 设置后门查看数据库数据Activity、本地测试的时候用的
 */

public class ShowBackActivity extends BaseActivity {
    private static final int MSG_CONNECT_TIMEOUT_60S = 72;
    private static final String TAG = "ShowBackActivity";
    /**
     * Set when the instance is created, so it always refers to this activity; logout casts it to
     * Activity to call finish.
     */
    private Context mContext = ShowBackActivity.this;

    /**
     * ButterKnife binds this from R.layout.fragment_setting_app. It holds the rbOld, rbNew1 and
     * rbNew2 radios, which initData maps onto the two SynDataCompleteManager switches.
     */
    @BindView(R.id.rbSynDataType)
    RadioGroup rbSynDataType;
    @BindView(R.id.btnThirdPictureCrop)
    Button btnPictureCrop;
    @BindView(R.id.check_gps)
    CheckBox mCheckBoxGps;
    @BindView(R.id.check_weather)
    CheckBox mCheckBoxWeather;
    @BindView(R.id.check_sch_10)
    CheckBox mCheckBoxSch10;
    @BindView(R.id.check_reconnect)
    CheckBox mCheckBoxReconnect;
    @BindView(R.id.check_write_change)
    CheckBox mCheckBoxWrite;
    @BindView(R.id.btnEnableDataUpload)
    Button btnEnableDataUpload;
    @BindView(R.id.btnControlBTConnectType)
    Button btnControlBTConnectType;
    @BindView(R.id.btnStartMsgService)
    Button btnStartMsgService;
    @BindView(R.id.btnSwitchUrlPath)
    Button btnSwitchUrlPath;
    @BindView(R.id.btnNoAccount)
    Button btnNoAccount;
    @BindView(R.id.btnAutoConnectClassic)
    Button btnAutoConnectClassic;
    @BindView(R.id.cbLog)
    CheckBox cbLog;
    @BindView(R.id.btn4SecondReConnect)
    Button btn4SecondReConnect;
    /**
     * The OTA block. initData shows it only when the stored "function_cpu_type" is not 0.
     */
    @BindView(R.id.llJL)
    View vJL;
    /**
     * Created in initData. It is shown with no tip text while the OTA SDK initializes and closed
     * by either the init callback or the auth broadcasts.
     */
    CustomProgressDialog mLoadingDialog;

    /**
     * Set true only when the inner OTA button starts authentication and SDK init. The receiver
     * acts on auth success or failure only while it is true and clears it, so auth broadcasts from
     * other flows do not toast or touch the dialog.
     */
    private boolean isClickOTAItem2Init = false;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_setting_app, null);
    }

    /**
     * Can be called from both the OTA init listener and the auth broadcast branches; a null or
     * already hidden dialog is left alone, so a second call does nothing.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @BindView(R.id.btnOpenTestOptimize)
    Button btnConnectTestOptimize;
    @BindView(R.id.btnWeatherSDKLocationType)
    Button btnWeatherSDKLocationType;
    @BindView(R.id.tvConnectTestCount)
    TextView tvConnectTestCount;

    /**
     * Order matters here. The receiver is registered before any test can start.
     * ConnectTestManager.isEnableConnectTest is forced false so broadcasts are recorded only after
     * btnConnectTest is pressed. notifyListenComponent is assigned before
     * isNotifyCollectServiceRunning compares against it.
     */
    @Override
    public void initData() {
        initHeadView("back door");
        registerConnectionAction();
        initDataUploadBtn();
        initControlBTConnectTypeBtn();
        ConnectTestManager.isEnableConnectTest = false;
        // Defaults when a key was never saved: GPS logging and keeping logs are off; weather,
        // ten-minute reads, reconnect and write logging are on. The check boxes start from these
        // values.
        boolean isRecordingGps = SpUtil.getBoolean(mContext, "recording_gps", false);
        boolean isRecodingWeather = SpUtil.getBoolean(mContext, "recording_weather", true);
        boolean isSch10 = SpUtil.getBoolean(mContext, "read_data_10_minute", true);
        boolean isRecodingReConnect = SpUtil.getBoolean(mContext, "recording_reconnect", true);
        boolean isRecodingWrite = SpUtil.getBoolean(mContext, "recording_write", true);
        boolean isLogDelete = SpUtil.getBoolean(mContext, "not_delete_log", false);

        // Must exist before the connect-test branch of onClick, which shows and updates this
        // dialog from posted runnables.
        connectTestDialog = new ConnectTestDialog(this);

        mCheckBoxGps.setChecked(isRecordingGps);
        mCheckBoxReconnect.setChecked(isRecodingReConnect);
        mCheckBoxWrite.setChecked(isRecodingWrite);
        mCheckBoxWeather.setChecked(isRecodingWeather);
        mCheckBoxSch10.setChecked(isSch10);
        cbLog.setChecked(isLogDelete);

        mLoadingDialog = new CustomProgressDialog(this);
        // The label names the mode a press would switch to, not the current one: with third-party
        // crop active it offers the system camera, album and crop.
        if (HBandApplication.isUseThirdPictureCrop()) {
            btnPictureCrop.setText("切换为系统拍照/相册/裁剪");
        } else {
            btnPictureCrop.setText("切换为第三方拍照/相册/裁剪");
        }

        notifyListenComponent = new ComponentName(this, MessageNotifyCollectService.class);
        // Reads "stopped" when isNotifyCollectServiceRunning returns false and "running"
        // otherwise. The label is set once here and is not refreshed after a restart.
        String status = "（当前状态：" + (!isNotifyCollectServiceRunning() ? "停止运行）" : "正在运行）");
        btnStartMsgService.setText("重启通知服务" + status);
        resetNoAccountBtnInfo();
        // Maps each radio onto two static switches: rbOld leaves both false, rbNew1 opens only the
        // completion switch, and rbNew2 sets both true. The values stay in memory only and are not
        // written to SpUtil.
        rbSynDataType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbOld) {
                    SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN = false;
                    SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = false;
                }
                if (checkedId == R.id.rbNew1) {
                    SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN = true;
                    SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = false;
                }
                if (checkedId == R.id.rbNew2) {
                    SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN = true;
                    SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = true;
                }
            }
        });
        // Picks the radio that matches the current static switches. The check calls the listener
        // installed just above, which writes back the same pair. If the completion switch is off
        // but the multi-thread flag is on, no branch matches and no radio is checked.
        if (!SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN && !SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) {
            rbSynDataType.check(R.id.rbOld);
        }
        if (SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN && !SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) {
            rbSynDataType.check(R.id.rbNew1);
        }
        if (SynDataCompleteManager.IS_SYN_DATA_COMPLETE_SWITCH_OPEN && SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) {
            rbSynDataType.check(R.id.rbNew2);
        }
        // Like the crop label, this names the target: while the test URL is in use, the button
        // offers the production server.
        if (HttpUtil.isUseTestURL) {
            btnSwitchUrlPath.setText("服务器切换为正式地址");
        } else {
            btnSwitchUrlPath.setText("服务器切换为测试地址");
        }
        // A stored value of 0, which is also the default when unset, hides the OTA block; any
        // other value shows it.
        int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);
        vJL.setVisibility(cpuType == 0 ? View.GONE : View.VISIBLE);
        // Shows the current run count from ConnectTestManager; btnjia and btnJian later change it
        // in steps of ten.
        tvConnectTestCount.setText("测试" + ConnectTestManager.getInstance().getConnectTestCount() + "次");
        btnConnectTestOptimize.setText("连接测试优化：" + (ConnectTestManager.isOpenConnectOptimize ? "已开启" : "已关闭"));
        btnWeatherSDKLocationType.setText(HBandApplication.isWeatherSDKOnlyUseGoogleLocation ? "天气定位方式：高德(x)->谷歌" : "天气定位方式：高德->谷歌");
        // Flips the static location flag and relabels the button. The flag is not saved, so it
        // returns to its initial value when the process restarts.
        btnWeatherSDKLocationType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBandApplication.isWeatherSDKOnlyUseGoogleLocation = !HBandApplication.isWeatherSDKOnlyUseGoogleLocation;
                btnWeatherSDKLocationType.setText(HBandApplication.isWeatherSDKOnlyUseGoogleLocation ? "天气定位方式：高德(x)->谷歌" : "天气定位方式：高德->谷歌");
            }
        });

        setConnectType();
        findViewById(R.id.btnInsertSportModeDB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SportModeTestUtil.test runs on the shared pool rather than the main thread, so
                // this database insert cannot block the UI.
                HBThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SportModeTestUtil.test();
                    }
                });
            }
        });
    }

    /**
     * A true flag means that when the password check gets no reply within 4 s, the app reconnects
     * straight away; false means it sends the check again. Called from initData and after each
     * toggle.
     */
    private void setConnectType() {
        if (HBandApplication.IS_PWD_4_SECOND_NOT_CALLBACK_DISCONNECT) {
            btn4SecondReConnect.setText("连接方式:密码校验4秒没有返回直接重连");
        } else {
            btn4SecondReConnect.setText("连接方式:密码校验4秒没有返回重新校验");
        }
    }

    /**
     * LocalBroadcastManager delivers only intents sent inside this process. The seven actions
     * cover connection progress, two disconnect codes, a server problem and the two device-auth
     * outcomes. onDestroy must unregister the same receiver.
     */
    private void registerConnectionAction() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("disconnected_device_code_133");
        intentFilter.addAction("bbc_server_problem");
        intentFilter.addAction("disconnected_device_code_257");
        intentFilter.addAction("bbc_connecting_device");
        intentFilter.addAction("_ACTION_AUTH_SUCCESS");
        intentFilter.addAction("ACTION_AUTH_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectionReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectionReceiver);
        ConnectTestManager.isEnableConnectTest = false;
        ConnectTestManager.getInstance().stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Once a connection starts, a password confirmation goes out 600 ms later through a
            // new PwdHandler. new Handler() binds to the looper of the thread running onReceive,
            // which is the main thread for local broadcasts.
            if (action.equals("bbc_connecting_device")) {
                Logger.t(TAG).i("CONNECTING_DEVICE_AND_FINDER_SERVER..");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.t("【密码校验发送】").i("------------延迟600ms校验密码");
                        PwdHandler pwdHandler = new PwdHandler(mContext);
                        String pwd = "0000";
                        pwdHandler.comfirmPassWord(pwd);
                    }
                }, 600);
            } else if (action.equals("bbc_connecting_device_success")) {
                // Results are passed on only while a connect test is running, so ordinary connects
                // and disconnects outside a test leave ConnectTestManager untouched.
                if (ConnectTestManager.isEnableConnectTest) {
                    ConnectTestManager.getInstance().putConnectResult(true, ConnectTestManager.Result.SUCCESS);
                }
            } else if (action.equals("disconnected_device_code_133")) {
                if (ConnectTestManager.isEnableConnectTest) {
                    ConnectTestManager.getInstance().putConnectResult(false, ConnectTestManager.Result.ERROR_133);
                }
            } else if (action.equals("bbc_server_problem") || action.equals("disconnected_device_code_257")) {
                if (ConnectTestManager.isEnableConnectTest) {
                    ConnectTestManager.Result result = (ConnectTestManager.Result) intent.getSerializableExtra("BLE_ERROR_MSG");
                    ConnectTestManager.getInstance().putConnectResult(false, result);
                }
            } else if (action.equals("_ACTION_AUTH_SUCCESS")) {
                // Fires after the inner OTA button started authentication. It closes the loading
                // dialog and clears the flag so a repeated broadcast is ignored.
                if (isClickOTAItem2Init) {
                    dismissLoadingDialog();
                    isClickOTAItem2Init = false;
                    ToastUtils.showDebug("设备认证已通过，前往OTA页面");
                }
            } else if (action.equals("ACTION_AUTH_FAILED")) {
                if (isClickOTAItem2Init) {
                    dismissLoadingDialog();
                    isClickOTAItem2Init = false;
                    ToastUtils.showDebug("设备认证未通过，无法进行OTA");
                }
            }
        }
    };


    ComponentName notifyListenComponent = null;
    Timer timerCall = null;
    Timer timerReject = null;

    /**
     * Scans the running services for notifyListenComponent in this app's own process id. A null or
     * empty list, or no match, gives false. On newer Android versions getRunningServices lists
     * only the caller's own services, which is enough here because the target belongs to this app.
     */
    private boolean isNotifyCollectServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(Integer.MAX_VALUE);
        boolean isAlive = false;

        if (infos != null && !infos.isEmpty()) {
            for (ActivityManager.RunningServiceInfo info : infos) {
                int pid = info.pid;
                if (info.service.equals(notifyListenComponent) && pid == android.os.Process.myPid()) {
                    isAlive = true;
                    break;
                }
            }
        }
        Logger.t(TAG).i("notifyListen find the notifylistener service:" + isAlive);

        return isAlive;
    }

    /**
     * Disabling and then enabling the listener component with DONT_KILL_APP makes the system drop
     * and re-establish its notification listener binding without killing the process. Enabling
     * must come last, or the component would stay disabled.
     */
    private void rebootServiceEnable() {

        Logger.t(TAG).i("notifyListen rebootServiceEnable:" + Build.VERSION.SDK_INT);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(notifyListenComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(notifyListenComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The toggle always runs. requestRebind exists only from API 24, so older devices rely on the
     * toggle alone.
     */
    private void judgeNotifyListenerService() {
        rebootServiceEnable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.t(TAG).i("notifyListen requestRebind");
            NotificationListenerService.requestRebind(notifyListenComponent);
        }
    }

    /**
     * Flips a static flag only, so the choice lasts as long as the process.
     */
    @OnClick(R.id.btnAutoConnectClassic)
    public void setAutoConnectClassicBT() {
        HBandApplication.isAutoConnectClassicBT = !HBandApplication.isAutoConnectClassicBT;
        resetAutoConnectClassicBT();
    }

    private void resetAutoConnectClassicBT() {
        btnAutoConnectClassic.setText("自动连接蓝牙3.0（" + (HBandApplication.isAutoConnectClassicBT ? "是）" : "否）"));
    }

    /**
     * Reads "_KEY_NO_ACCOUNT", which defaults to false, to choose between "on" and "off" in the
     * label.
     */
    private void resetNoAccountBtnInfo() {
        boolean isNoAccount = SpUtil.getBoolean(this, "_KEY_NO_ACCOUNT", false);
        btnNoAccount.setText("无账号登录:(" + (isNoAccount ? "已开启" : "已关闭") + "已开启)：无账号将自动退出登录");
    }

    @OnClick(R.id.btnStartMsgService)
    public void startMsgService() {
        //重启消息通知服务
        judgeNotifyListenerService();
        // The service is started only after the component toggle and rebind, so it runs with the
        // listener component enabled again.
        Intent intent = new Intent(this, MessageNotifyCollectService.class);
        startService(intent);
        Logger.t(TAG).i("重新启动消息通知服务:sdk = " + Build.VERSION.SDK_INT);
    }

    /**
     * Writes the inverse of the stored value and relabels the button. Logout, always to the
     * welcome screen, happens only when the mode was off and is now turned on; switching it off
     * keeps the session.
     */
    @OnClick(R.id.btnNoAccount)
    public void switch2NoAccount() {
        boolean isNoAccount = SpUtil.getBoolean(this, "_KEY_NO_ACCOUNT", false);
        SpUtil.saveBoolean(this, "_KEY_NO_ACCOUNT", !isNoAccount);
        resetNoAccountBtnInfo();
        if (!isNoAccount) {//如果为false表示默认之前是要登录的，重启切换到无账号登录，就需要注销退出
            logout(true);
        }
    }

    /**
     * If the last connection succeeded, a disconnect command goes to the device first. The cleanup
     * then waits 200 ms on the app's UI handler. Inside the delayed block, unPair has to run
     * before "ble_last_connect_address" is cleared, because it reads that address right away.
     * isLogout2Welcome picks WelcomeActivity when true and LoginActivity when false.
     */
    private void logout(boolean isLogout2Welcome) {
        boolean is_ble_connect_device_success = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (is_ble_connect_device_success) {
            LocalBroadcastSender.getInstance().sendDisconnectCMD();
        }
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            unPair();
            SpUtil.saveBoolean(mContext, "_K_BT_ON_OFF_STATE", false);
            SpUtil.saveBoolean(mContext, "_K_IS_BT_CONNECTED", false);
            LocalBroadcastSender.getInstance().sendDisconnectAction();
            SpUtil.saveBoolean(mContext, "is_logginout", true);
            SpUtil.saveString(mContext, "ble_last_connect_pwd", "");
            SpUtil.saveString(mContext, "ble_last_connect_address", "");
            SqlHelperUtil.updateMac(mContext);//重置mac地址
            SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
            SqlHelperUtil.updateBleConnect(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, isLogout2Welcome ? WelcomeActivity.class : LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK clears every activity in the task, this one
            // included, before the target starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((Activity) mContext).finish();
        }, 200);
    }

    /**
     * Reads the address now, then unpairs 2 s later. An empty address, for example after a logout
     * has already cleared it, skips the whole step. Profiles are disconnected before the unpair
     * attempt on the same remote device.
     */
    private void unPair() {
        String bluetoothAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (!TextUtils.isEmpty(bluetoothAddress)) {
            HBandApplication.instance.uiHandler.postDelayed(() -> {
                //兼容蓝牙3.0移除配对
                BluetoothDevice remoteDevice = BluetoothUtil.getRemoteDevice(bluetoothAddress);
                ClassicBTManager.getInstance().disconnectByProfiles(remoteDevice);
                ClassicBTManager.getInstance().tryToUnPair(remoteDevice);
            }, 2000);
        }
    }

    @OnClick(R.id.check_gps)
    public void checkGps() {
        SpUtil.saveBoolean(mContext, "recording_gps", mCheckBoxGps.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    @OnClick(R.id.check_weather)
    public void checkWeather() {
        SpUtil.saveBoolean(mContext, "recording_weather", mCheckBoxWeather.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    @OnClick(R.id.check_sch_10)
    public void READ_DATA_10_MINUTE() {
        SpUtil.saveBoolean(mContext, "read_data_10_minute", mCheckBoxSch10.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    @OnClick(R.id.cbLog)
    public void notDeleteLog() {
        SpUtil.saveBoolean(mContext, "not_delete_log", cbLog.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    @OnClick(R.id.check_reconnect)
    public void checkReconnect() {
        SpUtil.saveBoolean(mContext, "recording_reconnect", mCheckBoxReconnect.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    @OnClick(R.id.check_write_change)
    public void checkWriteChange() {
        SpUtil.saveBoolean(mContext, "recording_write", mCheckBoxWrite.isChecked());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("update_log_write"));
    }

    /**
     * Copies the stored "ENABLE_DATA_UPLOAD_LOG" flag (default false) into
     * HBandApplication.isEnableDataUploadLog as well as the label, so each call re-syncs the
     * static flag from storage.
     */
    private void initDataUploadBtn() {
        HBandApplication.isEnableDataUploadLog = SpUtil.getBoolean(this, "ENABLE_DATA_UPLOAD_LOG", false);
        if (HBandApplication.isEnableDataUploadLog) {
            btnEnableDataUpload.setText("记录数据上传日志[是]");
        } else {
            btnEnableDataUpload.setText("记录数据上传日志[否]");
        }
    }

    /**
     * Updates the label only; the stored "ENABLE_CONTROL_BT_CONNECT" flag is not copied into any
     * static field here.
     */
    private void initControlBTConnectTypeBtn() {
        boolean isControl = SpUtil.getBoolean(this, "ENABLE_CONTROL_BT_CONNECT", false);
        if (isControl) {
            btnControlBTConnectType.setText("控制蓝牙3.0连接方式[是]");
        } else {
            btnControlBTConnectType.setText("控制蓝牙3.0连接方式[否]");
        }
    }

    ConnectTestDialog connectTestDialog = null;

    /**
     * Requests weather for fixed coordinates and a fixed city name instead of the device location,
     * so results can be compared between runs.
     */
    private void testVCWeatherLocation() {
        //天气SDK定位测试
        double latitude = 22.545789;
        double longitude = 113.945698;
        String cityName = "湘阴县";
        WeatherUtilSDK weatherUtilSDK = new WeatherUtilSDK(mContext);
        weatherUtilSDK.requestVCWeatherTest(latitude, longitude, cityName);
    }

    /**
     * One handler serves every listed view id. Most database buttons differ only in the "view"
     * string put into the shared ShowDataActivity intent. The other ids start activities, toggle
     * flags, share logs or run tests.
     */
    @OnClick({R.id.back_origindb, R.id.sport_model_origin, R.id.sport_model_head, R.id.sport_model_vcs, R.id.back_drinkdb, R.id.back_sportdb, R.id.back_ratedb, R.id.back_rate_five_thirty
            , R.id.back_sleepdb, R.id.back_downloaddb, R.id.back_uploadtime, R.id.back_alarmlist, R.id.back_binder, R.id.back_bpdb, R.id.back_readdb, R.id.cute_sleepdb,
            R.id.back_cleardb, R.id.send_message, R.id.back_spu, R.id.back_readdbagain, R.id.back_rejectCall, R.id.translate_watch, R.id.ecg_app, R.id.ecg_auto
            , R.id.back_spo2hdb, R.id.back_spo2hdb_all, R.id.ecg_handler, R.id.ecg_version, R.id.hrv, R.id.hrv_str, R.id.send_setting, R.id.low_power, R.id.gps_head, R.id.gps_vcs
            , R.id.delete_crash, R.id.share_logble_unlogin, R.id.share_logble_login, R.id.share_log_crash, R.id.btnConnectTest, R.id.pttdata, R.id.btnRealTimeLog
            , R.id.btn4SecondReConnect
            , R.id.btnInnerOta
            , R.id.btnTestVCWeather
            , R.id.weather
            , R.id.weather_demo
            , R.id.cancle_account
            , R.id.btnSwitchUrlPath
            , R.id.btnjia
            , R.id.btnJian
            , R.id.back_rejectCall_demo0
            , R.id.back_rejectCall_demo1
            , R.id.back_rejectCall_demo2
            , R.id.btnThirdPictureCrop
            , R.id.sendmsg
            , R.id.btnEnableDataUpload
            , R.id.btnControlBTConnectType
            , R.id.btnShareDataUploadLog
            , R.id.btnShareJLWatch
            , R.id.btnShareJLOTA
            , R.id.btnShareReport
            , R.id.btnShareWeatherLog
            , R.id.btnOpenTestOptimize
            , R.id.btnSendSMS})
    public void onClick(View v) {
        int i = v.getId();
        // Built on every click but used only by the branches that open ShowDataActivity.
        final Intent getDataIntent = new Intent(mContext, ShowDataActivity.class);
        if (i == R.id.back_origindb) {
            getDataIntent.putExtra("view", "origin");
            startActivity(getDataIntent);
        } else if (i == R.id.sport_model_origin) {
            getDataIntent.putExtra("view", "model_origin");
            startActivity(getDataIntent);
        } else if (i == R.id.sport_model_head) {
            getDataIntent.putExtra("view", "model_head");
            startActivity(getDataIntent);
        } else if (i == R.id.sport_model_vcs) {
            getDataIntent.putExtra("view", "sport_model_vcs");
            startActivity(getDataIntent);
        } else if (i == R.id.back_drinkdb) {
            getDataIntent.putExtra("view", "drink");
            startActivity(getDataIntent);
        } else if (i == R.id.back_sportdb) {
            getDataIntent.putExtra("view", "sport");
            startActivity(getDataIntent);
        } else if (i == R.id.back_ratedb) {
            getDataIntent.putExtra("view", "rate");
            startActivity(getDataIntent);
        } else if (i == R.id.back_rate_five_thirty) {
            getDataIntent.putExtra("view", "rate_five_thirty");
            startActivity(getDataIntent);
        } else if (i == R.id.back_sleepdb) {
            getDataIntent.putExtra("view", "sleep");
            startActivity(getDataIntent);
        } else if (i == R.id.back_downloaddb) {
            getDataIntent.putExtra("view", "download");
            startActivity(getDataIntent);
        } else if (i == R.id.back_uploadtime) {
            getDataIntent.putExtra("view", "uploadtime");
            startActivity(getDataIntent);
        } else if (i == R.id.back_alarmlist) {
            getDataIntent.putExtra("view", "alarm");
            startActivity(getDataIntent);
        } else if (i == R.id.back_binder) {
            getDataIntent.putExtra("view", "binder");
            startActivity(getDataIntent);
        } else if (i == R.id.back_bpdb) {
            getDataIntent.putExtra("view", "bp");
            startActivity(getDataIntent);
        } else if (i == R.id.back_readdb) {
            getDataIntent.putExtra("view", "read");
            startActivity(getDataIntent);
        } else if (i == R.id.back_readdbagain) {
            getDataIntent.putExtra("view", "readagin");
            startActivity(getDataIntent);
        } else if (i == R.id.cute_sleepdb) {
            getDataIntent.putExtra("view", "cute_sleep");
            startActivity(getDataIntent);
        } else if (i == R.id.back_cleardb) {
            // Clears the tables through SqlHelperUtil and then toasts; a duration of 0 is
            // Toast.LENGTH_SHORT.
            SqlHelperUtil.clearAllData();
            Toast.makeText(mContext, "清除", 0).show();

        } else if (i == R.id.send_message) {
            startActivity(new Intent(mContext, SendMessageActivity.class));

        } else if (i == R.id.back_spu) {
            startActivity(new Intent(mContext, ShowSPUActivity.class));

        } else if (i == R.id.back_rejectCall) {
            // Without CALL_PHONE, the call is not ended. The permission is requested with code 17
            // unless the system says a rationale should be shown, in which case the state is only
            // logged. With the permission granted, the call is ended through the binder route.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Logger.t(TAG).d("PERMISSION_DENIED");

                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Logger.t(TAG).i("永久拒绝-联系人");
                    } else {
                        Logger.t(TAG).i("请求-联系人");
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }
                }

            } else {
                rejectCallUseHBand();
            }
        } else if (i == R.id.translate_watch) {
            startActivity(new Intent(this, TranslateActivity.class));

        } else if (i == R.id.ecg_auto) {
            getDataIntent.putExtra("view", "ecg_auto");
            startActivity(getDataIntent);
        } else if (i == R.id.ecg_app) {
            getDataIntent.putExtra("view", "ecg_app");
            startActivity(getDataIntent);
        } else if (i == R.id.back_spo2hdb) {
            getDataIntent.putExtra("view", "spo2hdb");
            startActivity(getDataIntent);
        } else if (i == R.id.back_spo2hdb_all) {
            getDataIntent.putExtra("view", "spo2hdball");
            startActivity(getDataIntent);
        } else if (i == R.id.ecg_handler) {
            getDataIntent.putExtra("view", "ecg_handler");
            startActivity(getDataIntent);
        } else if (i == R.id.gps_head) {
            getDataIntent.putExtra("view", "gps_head");
            startActivity(getDataIntent);
        } else if (i == R.id.gps_vcs) {
            getDataIntent.putExtra("view", "gps_vcs");
            startActivity(getDataIntent);
        } else if (i == R.id.ecg_version) {
            getDataIntent.putExtra("view", "ecg_version");
            startActivity(getDataIntent);
        } else if (i == R.id.hrv) {
            getDataIntent.putExtra("view", "hrv");
            startActivity(getDataIntent);

        } else if (i == R.id.hrv_str) {
            getDataIntent.putExtra("view", "hrvstr");
            startActivity(getDataIntent);

        } else if (i == R.id.send_setting) {
            // Opens the system notification-listener settings through its action string, where the
            // user can grant or revoke listener access.
            startToNOTIFYActivity();
        } else if (i == R.id.low_power) {

            startActivity(new Intent(this, LowPowerSettingActivity.class));
        } else if (i == R.id.pttdata) {
            getDataIntent.putExtra("view", "ptt");
            startActivity(getDataIntent);
        } else if (i == R.id.share_logble_unlogin) {
            //未登录状态下分享到APP内
            HBLogger.getInstance().shareLogFile(this);
        } else if (i == R.id.share_log_crash) {
            shareCrashFile();
        } else if (i == R.id.share_logble_login) {
            //登录状态下分享到服务器
            updateBleLog();
        } else if (i == R.id.btnConnectTest) {
            // A connect test needs a live connection plus a saved address and name; if any is
            // missing, a toast appears and nothing else happens.
            if (!HBandApplication.isConnected()) {
                ToastUtils.show("设备未连接");
                return;
            }
            final String address = SpUtil.getString(mContext, "ble_last_connect_success_address", "");
            final String name = SpUtil.getString(mContext, "ble_last_connect_name", "");
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                ToastUtils.show("没有设备信息");
                return;
            }
            // The flag is set before the disconnect so that the receiver starts passing connection
            // broadcasts to ConnectTestManager from this point on.
            ConnectTestManager.isEnableConnectTest = true;
            LocalBroadcastSender.getInstance().sendDisconnectAction();
            HBLogger.getInstance().clearBLEConnectTestLog();
            // After the 3 s delay, the dialog is reset and any earlier run is stopped. A new run
            // is set up with this device, unbound data is cleared, and the first connect is
            // scheduled through connectDevice, which waits a further 8 s.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMsg("设备：" + name + "-" + address + "开始" + ConnectTestManager.getInstance().getConnectTestCount() + "次连接测试");
                    if (connectTestDialog.isShowing()) {
                        connectTestDialog.disMissDialog();
                    }
                    connectTestDialog.showDialog();
                    // Stopping before init keeps state from an earlier run from mixing with the
                    // new one.
                    ConnectTestManager.getInstance().stop();
                    ConnectTestManager.getInstance().init(name, address, new ConnectTestManager.ConnectTestListener() {
                        @Override
                        public void onConnectTest(ConnectTestManager.ConnectResult result, String name, String address) {
                            Logger.t("连接测试").d("-onConnectTest-" + result.toString());
                            // Each reported result schedules the next connect attempt. The dialog
                            // shows the result's id as the current count against the configured
                            // total, for example 3 of 50, and reopens if it was closed.
                            connectDevice(name, address);
                            int count = result.getId();
                            int total = ConnectTestManager.getInstance().getConnectTestCount();
                            if (connectTestDialog.isShowing()) {
                                connectTestDialog.change(count, total, result);
                            } else {
                                connectTestDialog.showDialog();
                                connectTestDialog.change(count, total, result);
                            }
                        }

                        @Override
                        public void onTestFinished() {
                            Logger.t("连接测试").i("连接测试结束");
                            // After a one-second delay, the progress dialog is closed and the
                            // connect-test report is offered for sharing.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectTestDialog.disMissDialog();
                                    showMsg("连接测试结束，开始分享报告");
                                    HBLogger.getInstance().shareConnectTestReport(ShowBackActivity.this);
                                }
                            }, 1000);
                            HBLogger.getInstance().shareConnectTestReport(ShowBackActivity.this);
                        }
                    });
                    SqlHelperUtil.clearAllUnBinder();
                    connectDevice(name, address);
                    saveBleDeviceName(name);
                }
            }, 3000);
        } else if (i == R.id.btnRealTimeLog) {
            //实时显示日志
            Intent intent = new Intent(this, ShowLogActivity.class);
            startActivity(intent);
        } else if (i == R.id.btn4SecondReConnect) {
            //快速重连开关
            HBandApplication.IS_PWD_4_SECOND_NOT_CALLBACK_DISCONNECT = !HBandApplication.IS_PWD_4_SECOND_NOT_CALLBACK_DISCONNECT;
            setConnectType();
        } else if (i == R.id.btnInnerOta) {
            // Only a cpu type of 1 or a detected JL service lets the OTA entry continue; otherwise
            // the click is ignored with no message.
            int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);
            if (cpuType != 1 && !BluetoothService.isFindJLService) {
                return;
            }
            // If authentication has passed and the SDK is initialized, the test page opens
            // directly. Otherwise the loading dialog is shown and the SDK is initialized, and
            // whichever outcome comes first closes the dialog.
            if (RcspAuthManager.getInstance().isAuthPass() && JLOTAManager.getInstance().isJLOTAInitSuccess()) {
                Logger.t(TAG).e("-杰理-设备认证已过直接进入升级界面");
                startActivity(new Intent(mContext, JLOTATestActivity.class));
            } else {
                Logger.t(TAG).e("-杰理-设备认证未通过---发送广播进行设备认证和初始化");
                isClickOTAItem2Init = true;
                ToastUtils.showDebug("杰理OTA库初始化...");
                mLoadingDialog.showNoTips();
                JLOTAManager.getInstance().initSDK(new JLOTAManager.OnOTASDKInitListener() {
                    @Override
                    public void onInitSuccess() {
                        dismissLoadingDialog();
                        startActivity(new Intent(mContext, JLOTATestActivity.class));
                        // The init listener is removed on success and on failure, so JLOTAManager
                        // does not keep calling back into this activity.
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

        } else if (i == R.id.btnTestVCWeather) {
            testVCWeatherLocation();
        } else if (i == R.id.weather) {
            getDataIntent.putExtra("view", "weather");
            startActivity(getDataIntent);
        } else if (i == R.id.weather_demo) {
            startActivity(new Intent(this, WeatherActivityDemo.class));
        } else if (i == R.id.cancle_account) {
            //注销账号
            new ThreadLocal<>();
            // Sends the account-cancel request. The subscriber only logs completion, errors and
            // whether the response succeeded; nothing in the UI changes.
            CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).cancleAccount(new Subscriber<Response<String>>() {
                @Override
                public void onCompleted() {
                    Logger.t(TAG).i("onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t(TAG).i("error");
                }

                @Override
                public void onNext(Response<String> stringResponse) {
                    Logger.t(TAG).i("stringResponse:" + stringResponse.isSuccessful());
                }
            });
        } else if (i == R.id.btnSwitchUrlPath) {
            // Flips between test and production URLs and relabels the button. It then logs out to
            // LoginActivity (logout(false)), clearing the stored device and session keys.
            HttpUtil.isUseTestURL = !HttpUtil.isUseTestURL;
            if (HttpUtil.isUseTestURL) {
                btnSwitchUrlPath.setText("服务器切换为正式地址");
            } else {
                btnSwitchUrlPath.setText("服务器切换为测试地址");
            }
            logout(false);
        } else if (i == R.id.back_rejectCall_demo1) {
            rejectCallDemo5();
        } else if (i == R.id.back_rejectCall_demo2) {
            rejectCallDemo2(mContext);
        } else if (i == R.id.btnThirdPictureCrop) {
            // The value is a static flag, so the new crop mode lasts as long as the process; the
            // label again names the other mode.
            HBandApplication.isUseThirdPictureCrop = !HBandApplication.isUseThirdPictureCrop;
            if (HBandApplication.isUseThirdPictureCrop) {
                btnPictureCrop.setText("切换为系统拍照/相册/裁剪");
            } else {
                btnPictureCrop.setText("切换为第三方拍照/相册/裁剪");
            }
        } else if (i == R.id.sendmsg) {
            // Sends a fixed message to a fixed number through sendSMS, which splits the text if
            // needed.
            sendSMS("13800000000", "帅哥");
        } else if (i == R.id.btnjia) {
            // changeTestCount returns the updated total, which is shown straight away; btnJian
            // uses −10 the same way.
            tvConnectTestCount.setText("测试" + ConnectTestManager.getInstance().changeTestCount(10) + "次");
        } else if (i == R.id.btnJian) {
            tvConnectTestCount.setText("测试" + ConnectTestManager.getInstance().changeTestCount(-10) + "次");
        } else if (i == R.id.btnEnableDataUpload) {
            //记录上传日志
            boolean is = SpUtil.getBoolean(this, "ENABLE_DATA_UPLOAD_LOG", false);
            SpUtil.saveBoolean(this, "ENABLE_DATA_UPLOAD_LOG", !is);
            HBandApplication.isEnableDataUploadLog = !is;
            initDataUploadBtn();
        } else if (i == R.id.btnControlBTConnectType) {
            //控制蓝牙3.0的连接方式
            final boolean is = SpUtil.getBoolean(this, "ENABLE_CONTROL_BT_CONNECT", false);
            SpUtil.saveBoolean(this, "ENABLE_CONTROL_BT_CONNECT", !is);
            initControlBTConnectTypeBtn();
        } else if (i == R.id.btnShareDataUploadLog) {
            HBLogger.getInstance().shareDataUploadLog(this);
        } else if (i == R.id.btnShareJLWatch) {
            HBLogger.getInstance().shareJLWatchLog(this);
        } else if (i == R.id.btnShareJLOTA) {
            HBLogger.getInstance().shareJLOTALog(this);
        } else if (i == R.id.btnShareReport) {
            HBLogger.getInstance().shareConnectTestReport(this);
        } else if (i == R.id.btnShareWeatherLog) {
            HBLogger.getInstance().shareWeatherLog(this);
        } else if (i == R.id.btnOpenTestOptimize) {
            //连接优化开关
            ConnectTestManager.isOpenConnectOptimize = !ConnectTestManager.isOpenConnectOptimize;
            btnConnectTestOptimize.setText("连接测试优化：" + (ConnectTestManager.isOpenConnectOptimize ? "已开启" : "已关闭"));
        } else if (i == R.id.btnSendSMS) {
            //发送短信
            startActivity(new Intent(this, SendSMSActivity.class));
        } else if (v.getId() == R.id.delete_crash) {
            // Deletes the crash text file if present; a missing file is ignored. shareCrashFile
            // resolves the same path.
            FileUtilQ fileUtil = new FileUtilQ(mContext);
            String file_name_crash = fileUtil.get_pack_files_hbands_crash_txt();
            File file = new File(file_name_crash);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * A null or empty name is saved as "None". Trailing spaces are stripped one at a time, so
     * "Band  " is stored as "Band"; leading spaces stay.
     */
    private void saveBleDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "None";
        }
        if (!TextUtils.isEmpty(name)) {
            while (name.endsWith(" ")) {
                name = name.substring(0, name.length() - 1);
            }
        }
        SpUtil.saveString(mContext, "ble_last_connect_name", name);
    }

    /**
     * Bound to the main looper. Every delayed step of the connect test is posted here, so the
     * single removeCallbacksAndMessages in onDestroy cancels them all.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears unbound data and sends a disconnect at once. The manual connect and the name save run
     * 8 s later, so each test attempt keeps the disconnect and the new connect request apart.
     */
    private void connectDevice(final String name, final String address) {
        SqlHelperUtil.clearAllUnBinder();//清除未登录用户所有信息
        LocalBroadcastSender.getInstance().sendDisconnectAction();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.t("连接测试").i("=============】】】】】连接>>>" + ConnectTestManager.getInstance().getCount());
                LocalBroadcastSender.getInstance().sendConnectActionByManual(name, address);
                saveBleDeviceName(name);
            }
        }, 8000);
    }

    /**
     * Same permission gate as the rejectCall button, but with request code 18 so a result can be
     * told apart from code 17. A granted permission leads to the getITelephony reflection route.
     */
    private void rejectDemo0(Intent intent) {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Logger.t(TAG).d("rejectCallUseHBand");

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    Logger.t(TAG).i("永久拒绝-联系人");
                } else {
                    Logger.t(TAG).i("请求-联系人");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 18);
                }
            }

        } else {
            rejectCallDemo1(mContext, intent);
        }
    }

    /**
     * The secure setting holds flattened component names separated by ':'. Any entry whose package
     * equals this app's package gives true. Entries that fail to parse are skipped, and a null or
     * empty setting gives false.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void test() {
        Looper.getMainLooper();
        Looper.prepare();
        Looper.loop();
    }

    public void testHC() {
    }

    /**
     * Builds a one-element JSON array whose fields all hold the literal "string", then posts it
     * through addPowerInfo. Only the response code is logged, plus a second line when it
     * succeeded.
     */
    private void testPowerInfo() {
        //创建字段功耗的接口的请求数据封装
        Logger.t(TAG).i("testPowerInfo addPowerInfo ");
        JsonArray array = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mac", "string");
        jsonObject.addProperty("date", "string");
        jsonObject.addProperty("deviceVersion", "string");
        jsonObject.addProperty("deviceNumber", "string");
        jsonObject.addProperty("appType", "string");
        jsonObject.addProperty("appVersion", "string");
        jsonObject.addProperty("phoneName", "string");
        jsonObject.addProperty("phoneVersion", "string");
        jsonObject.addProperty("brightTimes", "string");
        jsonObject.addProperty("brightDuration", "string");
        jsonObject.addProperty("motorTimes", "string");
        jsonObject.addProperty("motorDuration", "string");
        jsonObject.addProperty("bleConnectDuration", "string");
        jsonObject.addProperty("charge", "string");
        jsonObject.addProperty("resetTimes", "string");
        jsonObject.addProperty("content", "string");
        array.add(jsonObject);

        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).addPowerInfo(array, new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("testPowerInfo onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("testPowerInfo Throwable ");
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                Logger.t(TAG).i("addPowerInfo :" + stringResponse.code());
                if (stringResponse.isSuccessful()) {
                    Logger.t(TAG).i("addPowerInfo success:" + stringResponse.code());
                }
            }
        });
    }

    /**
     * Returns true when CALL_PHONE is missing and no call is placed. Returns false after an
     * ACTION_CALL intent has been started.
     */
    private boolean callPhone() {
        String phone = "";
        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Logger.t(TAG).i("onClick: reject");
            return true;
        }
        startActivity(intent);
        return false;
    }

    /**
     * 发送短信
     *
     * @param str     手机号
     * @param message 短信内容
     */
    public void sendSMS(String str, String message) {
        //1、获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //2、发送短信
        List<String> divideContents = smsManager.divideMessage(message);
        // divideMessage splits the text into parts that each fit one SMS. Every part is sent to
        // the same number with a broadcast PendingIntent built from request code 0 and
        // FLAG_ONE_SHOT for the sent result. No delivery intent is supplied.
        Intent sentIntent = new Intent("com.android.TinySMS.RESULT");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, sentIntent,
                PendingIntent.FLAG_ONE_SHOT);

        for (String text : divideContents) {
            smsManager.sendTextMessage(str, null, text, pendingIntent, null);
        }
    }


    private void startToNOTIFYActivity() {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    public void shareCrashFile() {
        FileUtilQ fileUtil = new FileUtilQ(mContext);
        String file_name_crash = fileUtil.get_pack_files_hbands_crash_txt();
        Logger.t(TAG).e("file_name_crash:" + file_name_crash);
        if (!new File(file_name_crash).exists()) {
            return;
        }
        Uri uri = getUri(file_name_crash);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    private Uri getUri(String filePath) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, HBandApplication.appProvider, new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    /**
     * Starts 1000 raw threads at once, each issuing a profile fetch and a profile update. The
     * index is copied into a local variable so the anonymous Runnable can capture it and each log
     * line can be matched to its thread.
     */
    private void httpTest() {
        for (int i = 0; i < 1000; i++) {
            int index = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getPerson(index);
                    udapterPerson(index);
                }
            }).start();

        }
    }

    /**
     * The authorization string is read once from CHttpUtilCommon and passed back into
     * getPersonInfo. The index appears in every callback log.
     */
    private void getPerson(int index) {
        String appVersion = BaseUtil.getAppVersion(mContext);
        String authorization = CHttpUtilCommon.getInstance(appVersion).getAuthorization();
        CHttpUtilCommon.getInstance(appVersion).getPersonInfo(new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("httpTest onCompleted=" + index);
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("httpTest onError=" + index);
            }

            @Override
            public void onNext(Response<TUserBean> tUserBeanResponse) {
                Logger.t(TAG).e("httpTest onNext=" + index);
            }
        }, authorization);
    }

    /**
     * Sends a single fixed "UUID" parameter to updatePersonInfo; only the index is logged in each
     * callback.
     */
    private void udapterPerson(int index) {
        Map<String, String> params = new ArrayMap<>();
        params.put("UUID", "00:11:22:33:44:55");
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(params, new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("udapterPerson onCompleted=" + index);
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("udapterPerson onError=" + index);
            }

            @Override
            public void onNext(Response<TUserBean> tUserBeanResponse) {
                Logger.t(TAG).e("udapterPerson onNext=" + index);
            }
        });
    }

    /**
     * Sends one ordered MEDIA_BUTTON broadcast carrying only a key-down event; only receivers
     * holding CALL_PRIVILEGED get it.
     */
    public void rejectCall3() {
        Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON);
        localIntent1.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                KeyEvent.ACTION_DOWN, 79));
        mContext.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
    }


    public void rejectCallUseHBand() {
        Logger.t(TAG).d("rejectCallUseHBand");
        try {
            // The "phone" binder is fetched through ServiceManager by reflection and wrapped as
            // ITelephony. Any exception is logged.
            Method method = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            // getService is static, so it is invoked with a null receiver. The returned IBinder is
            // wrapped with ITelephony.Stub.asInterface before endCall.
            IBinder binder = (IBinder) method.invoke(null, new Object[]{"phone"});
            method.setAccessible(true);
            ITelephony telephony = ITelephony.Stub.asInterface(binder);
            telephony.endCall();

        } catch (NoSuchMethodException e) {
            Logger.t(TAG).d(e);
        } catch (ClassNotFoundException e) {
            Logger.t(TAG).d(e);
        } catch (Exception e) {
            Logger.t(TAG).d(e);
        }
    }


    /**
     * 拒接电话
     */
    private void rejectCallDemo1(Context context, Intent intent) {
        // getITelephony is a non-public method of the TelephonyManager implementation, so
        // setAccessible is needed before invoking it. The result is cast to ITelephony and endCall
        // is called; any failure only prints the stack trace.
        Logger.t(TAG).i("rejectCallUseHBand 1");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony iTelephony = (ITelephony) m.invoke(tm);
            iTelephony.endCall();// 挂断电话
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒接电话
     */
    private void rejectCallDemo2(Context context) {

        // Same lookup as rejectCallDemo1, but endCall is also found and invoked by reflection on
        // the returned object's class, so no cast to ITelephony takes place. Failures are printed
        // and logged.
        Logger.t(TAG).i("rejectCallUseHBand 2");
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object iTelephony = m.invoke(tm);

            Method m_endCall = Class.forName(iTelephony.getClass().getName()).getDeclaredMethod("endCall");
            m_endCall.setAccessible(true);
            m_endCall.invoke(iTelephony);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "rejectCallUseHBand: " + e.toString());
        }
    }

    public void rejectCallDemo5() {
        // From API 28, TelecomManager.endCall is used, and only when ANSWER_PHONE_CALLS has been
        // granted; without it nothing happens. Lower versions fall back to invoking getITelephony
        // by reflection.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            final TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                //Android 9 新增的权限 ANSWER_PHONE_CALLS
                if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.ANSWER_PHONE_CALLS)) {
                    telecomManager.endCall();
                }
            }
        } else {
            if (mContext != null) {
                final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
                    getITelephonyMethod.setAccessible(true);
                    ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
                    iTelephony.endCall();
                } catch (Exception e) { // Many things can go wrong with reflection calls
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads both BLE log files in one request. The success toast appears only when the response
     * is successful; errors are just logged.
     */
    public void updateBleLog() {
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("onError");

            }

            @Override
            public void onNext(Response<String> objectResponse) {
                Logger.t(TAG).i("onNext");
                if (objectResponse.isSuccessful()) {
                    Toast.makeText(mContext, "上传成功 ", Toast.LENGTH_SHORT).show();
                }
            }
        };
        String time = DateUtil.getSystemTimeSimple();
        String userId = PhoneUtil.getBand();
        String accountName = PhoneUtil.getSysversion();
        String appVersion = BaseUtil.getAppVersion(mContext);
        // Joins the time, the stored account name, PhoneUtil.getBand, the app type, the app
        // version and PhoneUtil.getSysversion with underscores, for example
        // time_name_band_type_version_sys, and sends the result as "ErrorNote". The "Mac" field
        // carries the same time string.
        String lastPwd = time + "_" + SpUtil.getString(mContext, "info_account_name", "") + "_" + userId + "_" + HBandApplication.httpAppType + "_" + appVersion + "_" + accountName;
        JsonObject params = new JsonObject();
        params.addProperty("DataType", "蓝牙日志-Android");
        params.addProperty("Mac", time);
        params.addProperty("ErrorNote", lastPwd);
        FileUtilQ fileUtilQ = new FileUtilQ(mContext);
        JsonArray allData = new JsonArray();
        JsonObject object = new JsonObject(); //存储数组中的一个实体
        object.addProperty("appType", HBandApplication.httpAppType);
        object.addProperty("phoneBand", userId);
        object.addProperty("sysVersion", accountName);
        object.addProperty("appVersion", appVersion);
        object.addProperty("readLog", getFileString(HBLogger.getInstance().getBleChangeFilePath()));
        object.addProperty("writeLog", getFileString(HBLogger.getInstance().getBleWriteFilePath()));
        // The array element is the object's JSON text added as a string, so "Data" holds one
        // string instead of a nested object.
        allData.add(object.toString());
        params.add("Data", allData);
        HttpUtil.getInstance(appVersion).updateErrorSleep(params, subscriber);
    }

    /**
     * Returns a fixed message instead of file content when external storage is not mounted, when
     * the app's hbands folder is missing, or when the file itself is missing. Otherwise every line
     * is appended with a trailing "\n", so a file holding "a" and "b" on two lines yields
     * "a\nb\n". On an IOException, whatever was read before the failure is returned.
     */
    private String getFileString(String filePath) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return "没有内部储存";
        }
        String parent = new FileUtilQ(mContext).get_pack_files_hbands();
        File file = new File(parent);
        if (!file.exists()) {
            return "没有对应文件夹";
        }
        File file1 = new File(filePath);
        if (!file1.exists()) {
            return "没有对应文件";
        }
        InputStream instream = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            instream = new FileInputStream(filePath);
            InputStreamReader inputreader = new InputStreamReader(
                    instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            //分行读取
            while ((line = buffreader.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            buffreader.close();
            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
