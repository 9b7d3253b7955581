/*
 * Walks the user through granting the runtime permissions and special system settings the app
 * relies on, and then moves on to LoginActivity. Each row's status button is refreshed in
 * onResume. Tapping a button either asks for the permission or opens the matching system settings
 * screen. The confirm button checks, in order, notification listener access, then the battery
 * optimization exemption, then five permission groups, and shows a blocking dialog at the first
 * gap. When every check passes it saves a boolean flag through SpUtil and starts LoginActivity.
 * Per-group request flags, combined with shouldShowRequestPermissionRationale, decide whether a
 * tap asks for the permission again or sends the user to the app settings page.
 */
package com.evmero.hband.activity.desingguide;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.util.AutoStartSettingUtil;
import com.evmero.hband.util.BatterySettingUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;

/**
 * Every annotated field below stays null until ButterKnife.bind runs in onCreate, so no bound
 * view, drawable, color or string can be used before that point.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Row containers whose visibility onCreate sets once by API level; below M only the
     * notification row and this class's vendor battery row stay visible.
     */
    @BindView(R.id.relativelayout_floatwindow)
    RelativeLayout mRlayoutFloatWidow;
    /**
     * The vendor battery settings row, shown only below M; on M and above onCreate hides it in
     * favour of the battery optimization exemption row.
     */
    @BindView(R.id.relativelayout_battery)
    RelativeLayout mRlayoutBattery;

    @BindView(R.id.permission_but_notify)
    TextView mNotifyButTv;
    @BindView(R.id.permission_but_floatwindow)
    TextView mNotifyFloatWindowTv;
    @BindView(R.id.permission_but_battery_ingore)
    TextView mNotifyBatteryIngoreTv;
    @BindView(R.id.permission_quick_start)
    TextView mQuickStartBut;
    @BindView(R.id.permission_but_stroage)
    TextView mNotifyStroageTv;
    @BindView(R.id.permission_but_location)
    TextView mNotifyLocationTv;
    @BindView(R.id.permission_but_read_contact)
    TextView mNotifyReadContactTv;
    @BindView(R.id.permission_but_phone)
    TextView mNotifyPhoneTv;
    @BindView(R.id.permission_but_sms)
    TextView mNotifySMSTv;
    @BindView(R.id.permission_but_camera)
    TextView mNotifyCameraTv;

    @BindView(R.id.relativelayout_storage)
    RelativeLayout mRlayoutStorage;
    @BindView(R.id.relativelayout_battery_ingore)
    RelativeLayout mRlayoutBatteryIngore;
    @BindView(R.id.relativelayout_location)
    RelativeLayout mRlayoutLocation;
    @BindView(R.id.relativelayout_read_contact)
    RelativeLayout mRlayoutReadcontact;
    @BindView(R.id.relativelayout_phone)
    RelativeLayout mRlayoutPhone;
    @BindView(R.id.relativelayout_sms)
    RelativeLayout mRlayoutSms;
    @BindView(R.id.relativelayout_camera)
    RelativeLayout mRlayoutCamera;

    /**
     * The drawables and colors form two looks for showTextView: the "unable" background with white
     * text means still needs opening, and the "enable" background with enable_color text means
     * already opened.
     */
    @BindDrawable(R.drawable.guide_block_but_bg_unable)
    Drawable mNeedOpenDrawable;
    @BindDrawable(R.drawable.guide_block_but_bg_enable)
    Drawable mOpenedDrawable;
    @BindColor(R.color.white)
    int mNeedOpenColor;
    @BindColor(R.color.enable_color)
    int mOpenedColor;

    /**
     * Display names for the permission groups; comfirm joins the missing ones into the message
     * shown by the permission request dialog.
     */
    @BindString(R.string.permission_stroage)
    String mStrStroage;
    @BindString(R.string.permission_locaiton)
    String mStrLocaiton;
    @BindString(R.string.permission_read_contact)
    String mStrReadContact;
    @BindString(R.string.permission_sms)
    String mStrSms;
    @BindString(R.string.permission_phone)
    String mStrPhone;
    @BindString(R.string.permission_camera)
    String mStrCamera;

    /**
     * mContext is the application context, used for permission checks and SpUtil. mActivity is
     * this instance, needed by ActivityCompat and by the settings utility constructors.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Permission request codes; onRequestPermissionsResult branches only on RC_PERMISSION_ALL,
     * RC_PERMISSION_ALL_FROM_DIALOG and RC_PHONE, so the other per-group codes just reach the
     * default path.
     */
    static final int RC_PERMISSION_ALL = 0;
    static final int RC_PERMISSION_ALL_FROM_DIALOG = 1;
    static final int RC_WRITE_EXTERNAL_STORAGE = 3;
    static final int RC_LOCATIN_FINE = 4;
    static final int RC_PHONE = 5;
    static final int RC_CAMERA = 6;
    private static final int RC_READ_CONATACT = 7;
    private static final int RC_READ_SMS = 8;
    /**
     * Passed to startActivityForResult when the overlay settings screen opens; onActivityResult
     * has no case for it, so the new state is only picked up by the onResume refresh.
     */
    private static final int RC_OVERLAY_PERMISSION = 9;

    /**
     * Each flag starts false and becomes true once this activity instance has asked for that
     * group. Because rationale is false both before the first request and after a permanent
     * denial, the flag tells the two cases apart. Example: on the first location tap rationale is
     * false and the flag is false, so the code requests and sets the flag; on a second tap, if
     * rationale is still false, the code opens the settings page instead.
     */
    private boolean requestBeforeStorage = false;
    private boolean requestBeforeLocation = false;
    private boolean requestBeforeContact = false;
    private boolean requestBeforePhone = false;
    private boolean requestBeforeSMS = false;
    private boolean requestBeforeCamera = false;

    /**
     * Each dialog is built once in onCreate and reused; callers show it only when it is not
     * already showing.
     */
    private Dialog mDialogNotifySet;
    private Dialog mDialogPermissionRequest;
    private Dialog mDialogBatteryIgnore;
    /**
     * Kept as a field so comfirm can rewrite the permission dialog message with the current list
     * of missing groups.
     */
    TextView contentTv;
    /**
     * Takes exactly one %s, which comfirm fills with the missing group names joined by "、".
     */
    String mPermissionRequestStr = "为保证服务的正常使用，请检查未开启的权限(%s)";
    /**
     * Labels for the two states drawn by showTextView; mNeedOpenStr means still to open and
     * mOpenedStr means already opened.
     */
    String mNeedOpenStr = "开启";
    String mOpenedStr = "已开启";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // The layout must be set before ButterKnife.bind, or the view lookups have nothing to
        // find.
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
        mContext = getApplicationContext();
        mActivity = this;
        // The dialogs are built after binding; the request dialog also formats
        // mPermissionRequestStr, which field initialization has already set.
        initDialogPermissionRequest();
        initDialogBatteryIgnore();
        initNotifySetDialog();

        // Below M, runtime permissions are granted at install time and these settings screens do
        // not apply, so only notification access and the vendor battery row remain.
        if (getIsDownAndroid23()) {
            mRlayoutFloatWidow.setVisibility(View.GONE);
            mRlayoutBatteryIngore.setVisibility(View.GONE);
            mRlayoutStorage.setVisibility(View.GONE);
            mRlayoutLocation.setVisibility(View.GONE);
            mRlayoutReadcontact.setVisibility(View.GONE);
            mRlayoutPhone.setVisibility(View.GONE);
            mRlayoutSms.setVisibility(View.GONE);
            mRlayoutCamera.setVisibility(View.GONE);
            mQuickStartBut.setVisibility(View.GONE);
        } else {
            mRlayoutBattery.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable dialog whose only exit is the OK button, which opens notification listener
     * settings before dismissing; comfirm shows it while checkNotify is false.
     */
    private void initNotifySetDialog() {
        mDialogNotifySet = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_settingnotify, null);
        mDialogNotifySet.setContentView(view);
        mDialogNotifySet.setCancelable(false);
        mDialogNotifySet.setCanceledOnTouchOutside(false);
        TextView sureTv = view.findViewById(R.id.dialog_notify_ok);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNotifyAccess();
                mDialogNotifySet.dismiss();
            }
        });
    }

    /**
     * Non-cancelable dialog whose OK button opens the exemption request with
     * REQUEST_IGNORE_BATTERY_CODE. onActivityResult ignores that code, so the outcome appears only
     * through the onResume refresh.
     */
    private void initDialogBatteryIgnore() {
        mDialogBatteryIgnore = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_settingbatteryingnore, null);
        mDialogBatteryIgnore.setContentView(view);
        mDialogBatteryIgnore.setCancelable(false);
        mDialogBatteryIgnore.setCanceledOnTouchOutside(false);
        TextView sureTv = view.findViewById(R.id.dialog_notify_ok);
        sureTv.setOnClickListener((v)->{
            //跳转到忽略电池优化的设置界面
            setIgnoreBattery(REQUEST_IGNORE_BATTERY_CODE);
            mDialogBatteryIgnore.dismiss();
        });
    }

    /**
     * The OK button asks for all permissions with RC_PERMISSION_ALL_FROM_DIALOG, so
     * onRequestPermissionsResult knows the request came from here and can fall back to the
     * settings page.
     */
    private void initDialogPermissionRequest() {
        mDialogPermissionRequest = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogPermissionRequest.setContentView(view);
        mDialogPermissionRequest.setCancelable(false);
        mDialogPermissionRequest.setCanceledOnTouchOutside(false);
        TextView sureTv = view.findViewById(R.id.dialog_ok);
        TextView cancelTv = view.findViewById(R.id.dialog_cancel);
        contentTv = view.findViewById(R.id.dialog_content);
        // Starts with an empty list; comfirm replaces this text before each show.
        contentTv.setText(String.format(mPermissionRequestStr, ""));
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAllPermission(RC_PERMISSION_ALL_FROM_DIALOG);
                mDialogPermissionRequest.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogPermissionRequest.dismiss();
            }
        });
    }

    /**
     * Refreshing here catches changes the user made on the settings screens this activity opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateButView();
    }

    /**
     * Notification access is always shown; below M the method stops there because the other rows
     * are hidden. After that it refreshes overlay, battery exemption and the six groups, then sets
     * the quick start button. Example: all six granted hides it; location denied with
     * requestBeforeLocation still false shows it; every flag true and no rationale left hides it,
     * because a request would not show a system prompt.
     */
    private void updateButView() {
        boolean isNotifyOpend = checkNotify();
        showTextView(mNotifyButTv, isNotifyOpend);
        if (getIsDownAndroid23()) {
            return;
        }
        boolean isFloatWindowOpend = checkFloatWindow();
        showTextView(mNotifyFloatWindowTv, isFloatWindowOpend);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isBatteryIngore = checkIgnoreBattery();
            showTextView(mNotifyBatteryIngoreTv, isBatteryIngore);
        }

        boolean isStorageOpend = false;
        // From TIRAMISU on, the storage row reflects READ_MEDIA_IMAGES instead of
        // WRITE_EXTERNAL_STORAGE; storage, comfirm, requestAllPermission and
        // isShowRequestPermissionHaveTrue make the same switch.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU){
            isStorageOpend = checkPermissionIMAGS();
        }else{
            isStorageOpend = checkPermissionStorage();
        }
        showTextView(mNotifyStroageTv, isStorageOpend);
        boolean isLocationOpend = checkPermissionAccessFineLocation();
        showTextView(mNotifyLocationTv, isLocationOpend);
        boolean isContactOpend = checkPermissionReadContact();
        showTextView(mNotifyReadContactTv, isContactOpend);
        boolean isPhoneOpen = checkPermissionPhone();
        showTextView(mNotifyPhoneTv, isPhoneOpen);
        boolean isSMSOpend = checkPermissionReadSMS();
        showTextView(mNotifySMSTv, isSMSOpend);
        boolean isCameraOpend = checkPermissionCamera();
        showTextView(mNotifyCameraTv, isCameraOpend);

        // All six groups count here, camera included.
        if (isStorageOpend && isLocationOpend && isContactOpend && isPhoneOpen && isSMSOpend && isCameraOpend) {
            mQuickStartBut.setVisibility(View.GONE);
        } else if (isShowRequestPermissionHaveTrue()) {
            mQuickStartBut.setVisibility(View.VISIBLE);
        } else {
            mQuickStartBut.setVisibility(View.GONE);
        }
    }

    /**
     * Below M there is no overlay permission to check, so the result stays true.
     */
    private boolean checkFloatWindow() {
        boolean isOpened = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            isOpened = Settings.canDrawOverlays(this);
        }
        return isOpened;
    }

    /**
     * Hands off to AutoStartSettingUtil, which receives this activity.
     */
    @OnClick(R.id.permission_but_backrun)
    public void backRunBut() {
        AutoStartSettingUtil autoStartSettingUtil = new AutoStartSettingUtil(mActivity);
        autoStartSettingUtil.toAutoStartUI();
    }

    /**
     * Opens the vendor battery screen through BatterySettingUtil; this row is visible only below
     * M.
     */
    @OnClick(R.id.permission_but_battery)
    public void batteryBut() {
        BatterySettingUtil batterySettingUtil = new BatterySettingUtil(mActivity);
        batterySettingUtil.toBatteryUI();
    }

    /**
     * Launches the exemption request only when the app is not already exempt; the row is hidden
     * below M, where isIgnoringBatteryOptimizations is unavailable.
     */
    @OnClick(R.id.permission_but_battery_ingore)
    public void batteryIngore() {
        boolean isOpend = checkIgnoreBattery();
        if (!isOpend) {
            setIgnoreBattery(REQUEST_IGNORE_BATTERY_CODE);
        }

    }

    /**
     * Opens the overlay settings only when canDrawOverlays is false; a tap on an already-open row
     * does nothing.
     */
    @OnClick(R.id.permission_but_floatwindow)
    public void floatWindowBut() {
        boolean isWindowOpened = checkFloatWindow();
        if (!isWindowOpened) {
            setFloatWindow();
        }
    }

    /**
     * Opens notification listener settings only when this package is not yet listed as an enabled
     * listener.
     */
    @OnClick(R.id.permission_but_notify)
    public void notifyBut() {
        boolean isOpend = checkNotify();
        if (!isOpend) {
            setNotifyAccess();
        }
    }



    /**
     * Shared pattern for the single-group buttons: do nothing if granted; request again if
     * rationale is true (denied earlier, may still ask); otherwise request once and set the flag,
     * and on a later tap with rationale still false open the app settings page.
     */
    @OnClick(R.id.permission_but_stroage)
    public void storage() {
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU){
            if(!checkPermissionIMAGS()){
                // Rationale is checked only for READ_MEDIA_IMAGES, the permission this branch
                // requests.
                boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES);
                Log.i(TAG, "是否需要解释权限:" + isShowRequest);
                if (isShowRequest) {
                    //申请权限
                    Log.i(TAG, "申请读取存储权限");
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, RC_WRITE_EXTERNAL_STORAGE);
                } else {
                    //申请开启
                    Log.i(TAG, "不可申请读取存储权限");
                    // A false rationale after a request this instance already made means the
                    // system will not prompt again, so the only path left is the settings page.
                    if (requestBeforeStorage) {
                        SettingUtil settingUtil = new SettingUtil(mActivity);
                        settingUtil.toSettingUI();
                    } else {
                        requestBeforeStorage = true;
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, RC_WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }else {
            if (!checkPermissionStorage()) {
                boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Log.i(TAG, "是否需要解释权限:" + isShowRequest);
                if (isShowRequest) {
                    //申请权限
                    Log.i(TAG, "申请读取存储权限");
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL_STORAGE);
                } else {
                    //申请开启
                    Log.i(TAG, "不可申请读取存储权限");
                    if (requestBeforeStorage) {
                        SettingUtil settingUtil = new SettingUtil(mActivity);
                        settingUtil.toSettingUI();
                    } else {
                        requestBeforeStorage = true;
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_EXTERNAL_STORAGE);
                    }
                }

            }
        }
    }

    /**
     * Same request-or-settings flow as storage, for ACCESS_FINE_LOCATION with RC_LOCATIN_FINE.
     */
    @OnClick(R.id.permission_but_location)
    public void location() {
        if (!checkPermissionAccessFineLocation()) {
            boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            Log.i(TAG, "是否需要解释定位权限:" + isShowRequest);
            if (isShowRequest) {
                //申请权限
                Log.i(TAG, "申请读取定位权限");
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATIN_FINE);
            } else {
                //申请开启
                Log.i(TAG, "不可申请读取定位权限");
                if (requestBeforeLocation) {
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                } else {
                    requestBeforeLocation = true;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATIN_FINE);
                }
            }

        }
    }

    /**
     * Same request-or-settings flow, for READ_CONTACTS with RC_READ_CONATACT.
     */
    @OnClick(R.id.permission_but_read_contact)
    public void readContact() {
        if (!checkPermissionReadContact()) {
            boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS);
            Log.i(TAG, "是否需要解释读取联系人权限:" + isShowRequest);
            if (isShowRequest) {
                //申请权限
                Log.i(TAG, "申请读取读取联系人权限");
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, RC_READ_CONATACT);
            } else {
                //申请开启
                Log.i(TAG, "不可申请读取联系人权限");
                if (requestBeforeContact) {
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                } else {
                    requestBeforeContact = true;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, RC_READ_CONATACT);
                }
            }
        }
    }

    /**
     * The phone group covers four permissions: it counts as granted only when all four are
     * granted, and it can be asked again when any one of them still reports rationale.
     */
    @OnClick(R.id.permission_but_phone)
    public void phone() {
        if (!checkPermissionPhone()) {
            boolean have = isShowRequestPhonePermissionHaveTrue();
            Log.i(TAG, "showRequestPhonePermissionHaveTrue:" + have);
            if (have) {
                //申请权限
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CALL_LOG}, RC_PHONE);
            } else {
                //申请开启
                if (requestBeforePhone) {
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                } else {
                    requestBeforePhone = true;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.PROCESS_OUTGOING_CALLS,
                            Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CALL_LOG}, RC_PHONE);
                }
            }
        }
    }

    /**
     * Same request-or-settings flow, for READ_SMS with RC_READ_SMS.
     */
    @OnClick(R.id.permission_but_sms)
    public void readSms() {
        if (!checkPermissionReadSMS()) {
            boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_SMS);
            Log.i(TAG, "是否需要解释读取短信内容权限:" + isShowRequest);
            if (isShowRequest) {
                //申请权限
                Log.i(TAG, "申请读取短信内容权限");
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_SMS}, RC_READ_SMS);
            } else {
                //申请开启
                Log.i(TAG, "不可申请读取短信内容权限");
                if (requestBeforeSMS) {
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                } else {
                    requestBeforeSMS = true;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_SMS}, RC_READ_SMS);
                }
            }

        }
    }

    /**
     * Same request-or-settings flow, for CAMERA with RC_CAMERA.
     */
    @OnClick(R.id.permission_but_camera)
    public void camera() {
        if (!checkPermissionCamera()) {
            boolean isShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA);
            Log.i(TAG, "是否需要解释拍照权限:" + isShowRequest);
            if (isShowRequest) {
                //申请权限
                Log.i(TAG, "申请拍照权限");
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
            } else {
                //申请开启
                Log.i(TAG, "不可申请拍照权限");
                if (requestBeforeCamera) {
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                } else {
                    requestBeforeCamera = true;
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
                }
            }
        }
    }

    /**
     * Activity result codes for the exemption screen: 2 gets no handling in onActivityResult,
     * while 16 makes onActivityResult go on to request every permission.
     */
    private static final int REQUEST_IGNORE_BATTERY_CODE = 2;
    private static final int REQUEST_IGNORE_BATTERY_CODE_FROM_QUICKSTART = 16;
    //忽略电池优化
    private boolean checkIgnoreBattery() {
        boolean isWhite = false;
        //获取本应用的PowerManager对象
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        //判断该应用是否已在其不受电池优化的白名单中
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            isWhite = true;
        }
        return isWhite;
    }

    /**
     * The package: URI points the request at this app; requestCode decides whether
     * onActivityResult continues the quick start chain.
     */
    private void setIgnoreBattery(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    private void setFloatWindow() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, RC_OVERLAY_PERMISSION);
    }

    /**
     * Started without a result code, so the new state is picked up only by updateButView in
     * onResume or by the next comfirm.
     */
    private void setNotifyAccess() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }

    //快速启动
    @OnClick(R.id.permission_quick_start)
    public void quickStart() {
        Log.i(TAG, "quickStart");
        // Below M this does nothing. Otherwise the battery exemption comes first; when it is
        // missing, the permission request is deferred to onActivityResult with code 16, which runs
        // whatever the result code is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWhite = checkIgnoreBattery();
            if (!isWhite) {
                //跳转到权限
                setIgnoreBattery(REQUEST_IGNORE_BATTERY_CODE_FROM_QUICKSTART);
                return;
            } else {
                requestAllPermission(RC_PERMISSION_ALL);
            }
        }
    }

    //确认
    @OnClick(R.id.permission_comfirm)
    public void comfirm() {
        String log = "----";
        Log.i(TAG, log);
        if (!checkNotify()) {
            Log.i(TAG, "通知权限没有开启");
            if (!mDialogNotifySet.isShowing()) {
                mDialogNotifySet.show();
            }
            return;
        } else {
            Log.i(TAG, "通知权限已开启");
        }
        if (getIsDownAndroid23()) {
            SpUtil.saveBoolean(mContext, "have_init_set_permission", true);
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // Shows the battery dialog only when the app is not exempt, and returns so the permission
        // checks wait until the user comes back and confirms again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isOpend = checkIgnoreBattery();
            if (!isOpend) {
                Log.i(TAG, "忽略电池优化没有开启");
                if (!mDialogBatteryIgnore.isShowing()) {
                    mDialogBatteryIgnore.show();
                }
                return;
            } else {
                Log.i(TAG, "忽略电池优化已开启");
            }
        }

        boolean isStorageOpend = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? checkPermissionIMAGS() : checkPermissionStorage();
        boolean isLocationOpend = checkPermissionAccessFineLocation();
        boolean isContactOpend = checkPermissionReadContact();
        boolean isPhoneOpend = checkPermissionPhone();
        boolean isSMSOpend = checkPermissionReadSMS();
        boolean isCameraOpend = checkPermissionCamera();
        // Each missing group appends its name plus "、". Example: storage and SMS missing gives
        // "storage、sms、", and setLength then drops the trailing separator.
        StringBuffer sb = new StringBuffer();
        if (!isStorageOpend) {
            Log.i(TAG, "存储权限没有开启");
            sb.append(mStrStroage).append("、");
        } else {
            Log.i(TAG, "存储权限已开启");
        }
        if (!isLocationOpend) {
            Log.i(TAG, "定位权限没有开启");
            sb.append(mStrLocaiton).append("、");
        } else {
            Log.i(TAG, "定位权限已开启");
        }
        if (!isContactOpend) {
            Log.i(TAG, "读取联系人权限没有开启");
            sb.append(mStrReadContact).append("、");
        } else {
            Log.i(TAG, "读取联系人权限已开启");
        }
        if (!isPhoneOpend) {
            Log.i(TAG, "电话权限没有开启");
            sb.append(mStrPhone).append("、");
        } else {
            Log.i(TAG, "电话权限已开启");
        }
        if (!isSMSOpend) {
            Log.i(TAG, "短信权限没有开启");
            sb.append(mStrSms).append("、");
        } else {
            Log.i(TAG, "短信权限已开启");
        }
        if (!isCameraOpend) {
            Log.i(TAG, "拍照没有开启");
            sb.append(mStrCamera).append("、");
        } else {
            Log.i(TAG, "拍照已开启");
        }

        // 拍照权限不是必要权限，不影响进入登录界面
        if (isStorageOpend && isLocationOpend && isContactOpend && isPhoneOpend && isSMSOpend) {
            Log.i(TAG, "必要权限全部允许了");
            SpUtil.saveBoolean(mContext, "have_init_set_permission", true);
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            if (!mDialogPermissionRequest.isShowing()) {
                Log.i(TAG, "必要权限存在不允许的");
                // At least one of the five checks failed here, so sb holds at least one name plus
                // separator, and shortening by one char cannot go negative.
                sb.setLength(sb.length() - 1);
                contentTv.setText(String.format(mPermissionRequestStr, sb.toString()));
                mDialogPermissionRequest.show();
            }

        }
    }

    /**
     * Marks every group as requested, so a later single-button tap with no rationale goes straight
     * to the settings page. It then asks for nine permissions in one system request, with the
     * storage entry chosen by API level.
     */
    private void requestAllPermission(int requestCode) {
        Log.i(TAG, "requestAllPermission:" + requestCode);
        requestBeforeStorage = true;
        requestBeforeLocation = true;
        requestBeforeContact = true;
        requestBeforePhone = true;
        requestBeforeSMS = true;
        requestBeforeCamera = true;
        ActivityCompat.requestPermissions(mActivity,

                new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * grantResults is not read; the buttons show the new state only through updateButView, called
     * from onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_ALL:
                Log.i(TAG, "权限申请完毕");
                break;
            case RC_PERMISSION_ALL_FROM_DIALOG:
                Log.i(TAG, "权限申请完毕,弹窗过来");
                // After requestAllPermission every flag is true, so this reduces to the rationale
                // checks. When none of the nine reports rationale, the system will not prompt
                // again, and the user is sent to the app settings page.
                if (isShowRequestPermissionHaveTrue()) {
                    Log.i(TAG, "虽然权限被拒绝了，但是还存在可以申请的权限");
                } else {
                    Log.i(TAG, "虽然权限被拒绝了，不存在可以申请的权限");
                    SettingUtil settingUtil = new SettingUtil(mActivity);
                    settingUtil.toSettingUI();
                }
                break;
            case RC_PHONE:
                Log.i(TAG, "");
                break;
        }
    }

    /**
     * Only the quick start code 16 is acted on; REQUEST_IGNORE_BATTERY_CODE and
     * RC_OVERLAY_PERMISSION fall through with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IGNORE_BATTERY_CODE_FROM_QUICKSTART:
                Log.i(TAG, "onActivityResult:16");
                requestAllPermission(RC_PERMISSION_ALL);
                break;
        }
    }

    /**
     * Returns true when any group has not yet been requested by this instance. Otherwise it
     * returns true when any of the nine underlying permissions still reports rationale, checking
     * the phone group member by member. Used to decide whether the quick start button and the
     * dialog request can still trigger a system prompt.
     */
    private boolean isShowRequestPermissionHaveTrue() {
        if (!requestBeforeStorage) {
            Log.i(TAG, "还没有申请过Storage");
            return true;
        }
        if (!requestBeforeLocation) {
            Log.i(TAG, "还没有申请过Location");
            return true;
        }
        if (!requestBeforeContact) {
            Log.i(TAG, "还没有申请过Contact");
            return true;
        }
        if (!requestBeforePhone) {
            Log.i(TAG, "还没有申请过Phone");
            return true;
        }
        if (!requestBeforeSMS) {
            Log.i(TAG, "还没有申请过SMS");
            return true;
        }
        if (!requestBeforeCamera) {
            Log.i(TAG, "还没有申请过Camera");
            return true;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CALL_LOG)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_SMS)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * All four phone permissions are queried and logged before the checks, then the method returns
     * true as soon as one reports rationale; with none, the result is false.
     */
    private boolean isShowRequestPhonePermissionHaveTrue() {
        boolean flag = false;
        boolean isPhonePermissionRequest_0 = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE);
        boolean phonePermissionRequest_1 = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.PROCESS_OUTGOING_CALLS);
        boolean phonePermissionRequest_2 = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_PHONE_STATE);
        boolean phonePermissionRequest_3 = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CALL_LOG);
        String log = "----isShowRequestPhonePermissionHaveTrue----";
        Log.i(TAG, log);
        Log.i(TAG, "call_phone:" + isPhonePermissionRequest_0);
        Log.i(TAG, "process_outgoing_calls:" + phonePermissionRequest_1);
        Log.i(TAG, "read_phone_state:" + phonePermissionRequest_2);
        Log.i(TAG, "read_call_log:" + phonePermissionRequest_3);
        if (isPhonePermissionRequest_0) {
            flag =true;
            return flag;
        }
        if (phonePermissionRequest_1) {
            flag = true;
            return flag;
        }
        if (phonePermissionRequest_2) {
            flag = true;
            return flag;
        }
        if (phonePermissionRequest_3) {
            flag = true;
            return flag;
        }
        return false;
    }

    /**
     * The secure setting holds colon-separated flattened component names of enabled listeners. A
     * null or empty value returns false, entries that fail to parse are skipped, and only the
     * package part is compared. Example: "pkg.a/.Svc:this.pkg/.Listener" matches on the second
     * entry.
     */
    private boolean checkNotify() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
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

    private boolean checkPermissionStorage() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    private boolean checkPermissionIMAGS() {
        return checkPermission(Manifest.permission.READ_MEDIA_IMAGES);
    }
    private boolean checkPermissionAccessFineLocation() {
        return checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean checkPermissionReadContact() {
        return checkPermission(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Short-circuit AND: once one of the four permissions is missing, the later checks are skipped
     * and the result stays false.
     */
    private boolean checkPermissionPhone() {
        boolean flag = true;
        flag = checkPermission(Manifest.permission.CALL_PHONE);
        flag = flag && checkPermission(Manifest.permission.PROCESS_OUTGOING_CALLS);
        flag = flag && checkPermission(Manifest.permission.READ_PHONE_STATE);
        flag = flag && checkPermission(Manifest.permission.READ_CALL_LOG);
        return flag;
    }

    private boolean checkPermissionReadSMS() {
        return checkPermission(Manifest.permission.READ_SMS);
    }

    private boolean checkPermissionCamera() {
        return checkPermission(Manifest.permission.CAMERA);
    }

    /**
     * Any result other than PERMISSION_DENIED counts as granted; the check goes through the
     * application context held in mContext.
     */
    private boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True below API 23 (M), the level where runtime permissions and these settings screens begin;
     * onCreate, updateButView and comfirm all branch on it.
     */
    private boolean getIsDownAndroid23() {
        boolean isDown23 = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isDown23 = true;
        }
        return isDown23;
    }

    /**
     * Sets label, text color and background together, so one button never mixes the opened and
     * need-open looks.
     */
    private void showTextView(TextView textView, boolean isOpened) {
        if (isOpened) {
            textView.setText(mOpenedStr);
            textView.setTextColor(mOpenedColor);
            textView.setBackground(mOpenedDrawable);
        } else {
            textView.setText(mNeedOpenStr);
            textView.setBackground(mNeedOpenDrawable);
            textView.setTextColor(mNeedOpenColor);
        }
    }
}
