/*
 * Shows a screen that lists the app's system permissions and power settings, each as a row with a
 * granted flag, and lets a tap on a row open the matching request dialog or settings page.
 * initRecyclerView builds a fresh list and adapter, and getPermission then fills that list by
 * querying the system. checkPermissoin refreshes a single row in place once a result comes back
 * through onActivityResult, onRequestPermissionsResult, onResume or a Bluetooth state broadcast.
 * clickPermissionType is shared state: it records the last tapped row so that those callbacks know
 * which row to recheck. The Bluetooth receiver is registered in initData and unregistered in
 * onDestroy.
 */
package com.evmero.hband.activity.setting;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.PermissionCheckAdapter;
import com.evmero.hband.modle.PermissionCheck;
import com.evmero.hband.modle.PermissionType;
import com.evmero.hband.util.AutoStartSettingUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BatterySettingUtil;
import com.evmero.hband.util.BluetoothUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends BaseActivity implements OnRecycleViewClickCallback {
    private static final String TAG = "PermissionCheckActivity";
    private Context mContext = this;

    @BindView(R.id.app_provider_servcie)
    TextView mAppProviderServiceTv;

    @BindView(R.id.permission_recylist)
    RecyclerView mRecyclerView;
    /**
     * Both this list and the adapter are replaced on every initRecyclerView call, and the adapter
     * is built on this same list. Row positions reported by taps therefore index straight into it.
     */
    List<PermissionCheck> mPermissionCheckList;
    PermissionCheckAdapter mPermissionCheckAdapter;

    String mPermissionLocation = Manifest.permission.ACCESS_FINE_LOCATION;
    String mPermissionCamera = Manifest.permission.CAMERA;
    /**
     * Stays null until initData picks a value by API level, so initData must set it before
     * getPermission reads it for the storage row.
     */
    String mPermissionStorage = null;
    String mPermissionContact = Manifest.permission.READ_CONTACTS;
    String mPermissionSMS = Manifest.permission.READ_SMS;
    String mPermissionCallLog = Manifest.permission.READ_CALL_LOG;
    String mPermissionPhoneState = Manifest.permission.READ_PHONE_STATE;
    /**
     * Stays null until the first row tap, then keeps the last tapped type across later callbacks
     * and resumes.
     */
    PermissionType clickPermissionType;
    boolean isChangeBg = false;

    @BindString(R.string.permission_control)
    String mStrHeadTitle;
    @BindString(R.string.permission_control_service)
    String mStrControlService;
    @BindString(R.string.permission_control_auto)
    String mStrAuto;
    @BindString(R.string.permission_control_auto_des)
    String mStrAutoDes;
    @BindString(R.string.permission_control_battery)
    String mStrBattery;
    @BindString(R.string.permission_control_battery_des)
    String mStrBatteryDes;
    @BindString(R.string.permission_control_backrun)
    String mStrBackrun;
    @BindString(R.string.permission_control_backrun_des)
    String mStrBackrunDes;

    @BindString(R.string.permission_control_bluetooth)
    String mStrBluetooth;
    @BindString(R.string.permission_control_bluetooth_des)
    String mStrBluetoothDes;
    @BindString(R.string.permission_control_notify)
    String mStrNotify;
    @BindString(R.string.permission_control_notify_des)
    String mStrNotifyDes;
    @BindString(R.string.permission_control_location)
    String mStrLocation;
    @BindString(R.string.permission_control_location_des)
    String mStrLocationDes;

    @BindString(R.string.permission_control_phone)
    String mStrPhone;
    @BindString(R.string.permission_control_phone_des)
    String mStrPhoneDes;
    @BindString(R.string.permission_control_call)
    String mStrCall;
    @BindString(R.string.permission_control_call_des)
    String mStrCallDes;
    @BindString(R.string.permission_control_sms)
    String mStrSms;
    @BindString(R.string.permission_control_sms_des)
    String mStrSmsDes;
    @BindString(R.string.permission_control_contact)
    String mStrContact;
    @BindString(R.string.permission_control_contact_des)
    String mStrContactDes;


    @BindString(R.string.permission_control_stroage)
    String mStrStroage;
    @BindString(R.string.permission_control_stroage_des)
    String mStrStroageDes;
    @BindString(R.string.permission_control_camer)
    String mStrCamer;
    @BindString(R.string.permission_control_camer_des)
    String mStrCamerDes;


    @Override
    public View initVew() {
        // Inflated with no parent, so layout params come from the root of the layout file.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_permission_check, null);
        return view;
    }

    @Override
    public void initData() {

        // API levels below 33 check WRITE_EXTERNAL_STORAGE, while 33 and above check
        // READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mPermissionStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            mPermissionStorage = Manifest.permission.READ_MEDIA_IMAGES;
        }


        initHeadView(mStrHeadTitle);
        registerSysBroadCaster();
        // initRecyclerView must run before getPermission, because getPermission appends to the
        // list and notifies the adapter that initRecyclerView creates.
        initRecyclerView();

        getPermission();

        String appName = getApplicationContext().getResources().getString(R.string.app_name);
        String showAppName = "";
        // The fixed name is used only when the app_name string is empty and the package is
        // com.evmero.hband. In every other case the resource value is shown, even if empty.
        if (TextUtils.isEmpty(appName) && getApplication().getPackageName().equals("com.evmero.hband")) {
            showAppName = "H Band";
        } else {
            showAppName = appName;
        }
        // Puts showAppName into the placeholder of the permission_control_service format string.
        mAppProviderServiceTv.setText(String.format(mStrControlService, showAppName));
    }

    /**
     * Starts each call with an empty list and a new adapter, which drops the old rows. This is
     * what stops getPermission from adding duplicate rows each time onResume runs.
     */
    private void initRecyclerView() {
        mPermissionCheckList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mPermissionCheckAdapter = new PermissionCheckAdapter(mContext, mPermissionCheckList);
        mRecyclerView.setHasFixedSize(true);
        mPermissionCheckAdapter.setBleItemOnclick(this);
        mRecyclerView.setAdapter(mPermissionCheckAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The check stops repeated calls from stacking a second divider on the same RecyclerView.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
        }
        mPermissionCheckAdapter.notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour follows the theme flag: theme_green when it is set, app_background
        // otherwise.
        isChangeBg = BaseUtil.isChangeBg(this);
        int resColor;
        if (isChangeBg) {
            resColor = R.color.theme_green;
        } else {
            resColor = R.color.app_background;
        }
        BaseUtil.setWindowStatusColor(this, getColor(resColor));

        // Rebuilding and re-querying on every resume makes the rows show the current system state
        // after the user comes back from any settings screen.
        initRecyclerView();
        getPermission();
        Logger.t(TAG).i("onResume");
        // Only the background-run and notification-access rows get this extra recheck, because
        // both are opened with plain startActivity and return no permission result.
        if (null != clickPermissionType) {
            if (clickPermissionType == PermissionType.ALLOW_BACKGROUND_RUN) {
                checkPermissoin(PermissionType.ALLOW_BACKGROUND_RUN);
            } else if (clickPermissionType == PermissionType.NOTIFY_SERVICE) {
                checkPermissoin(PermissionType.NOTIFY_SERVICE);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getPermission() {
        // The auto start and battery flags are never queried, so those two rows are always added
        // as not granted, and checkPermissoin has no case that changes them.
        boolean hasAutoStartPermission = false;
        boolean hasBatteryManager = false;
        boolean hasBackRunPermission = false;

        mPermissionCheckList.add(new PermissionCheck(PermissionType.AUTO_RUN_MANAGER, R.drawable.permission_icon_autostart, mStrAuto, mStrAutoDes, hasAutoStartPermission));
        mPermissionCheckList.add(new PermissionCheck(PermissionType.BATTERY_MANAGER, R.drawable.permission_icon_battery, mStrBattery, mStrBatteryDes, hasBatteryManager));
        // Below API 23 the background-run row is left out, and every later position moves up by
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasBackRunPermission = isEnableBattery();
            mPermissionCheckList.add(new PermissionCheck(PermissionType.ALLOW_BACKGROUND_RUN, R.drawable.permission_icon_background, mStrBackrun, mStrBackrunDes, hasBackRunPermission));
        }


        boolean hasBluetoothPermission = isEnableBlue();
        mPermissionCheckList.add(new PermissionCheck(PermissionType.BLUETOOTH, R.drawable.permission_icon_bluetooth, mStrBluetooth, mStrBluetoothDes, hasBluetoothPermission));

        boolean hasNotifyAccessPermission = isEnableNotify();
        mPermissionCheckList.add(new PermissionCheck(PermissionType.NOTIFY_SERVICE, R.drawable.permission_icon_notification, mStrNotify, mStrNotifyDes, hasNotifyAccessPermission));

        boolean hasLocationPermission = isEnablePermission(mPermissionLocation);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.LOCATION, R.drawable.permission_icon_location, mStrLocation, mStrLocationDes, hasLocationPermission));

        boolean hasPhonePermission = isEnablePermission(mPermissionPhoneState);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.PHONE_STATE, R.drawable.permission_icon_system, mStrPhone, mStrPhoneDes, hasPhonePermission));

        boolean hasCallPermission = isEnablePermission(mPermissionCallLog);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.CALL, R.drawable.permission_icon_call, mStrCall, mStrCallDes, hasCallPermission));

        // The SMS row appears only when the application allows it. Without it, contact moves from
        // position 9 to 8, and the rows after it move up too.
        if(HBandApplication.isEnableSMSPermission()){
            boolean hasSMSPermission = isEnablePermission(mPermissionSMS);
            mPermissionCheckList.add(new PermissionCheck(PermissionType.SMS, R.drawable.permission_icon_sms, mStrSms, mStrSmsDes, hasSMSPermission));
        }


        boolean hasContactPermission = isEnablePermission(mPermissionContact);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.CONTACT, R.drawable.permission_icon_contacts, mStrContact, mStrContactDes, hasContactPermission));

        boolean hasStoragePermission = isEnablePermission(mPermissionStorage);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.STORAGE, R.drawable.permission_icon_storage, mStrStroage, mStrStroageDes, hasStoragePermission));

        boolean hasCameraPermission = isEnablePermission(mPermissionCamera);
        mPermissionCheckList.add(new PermissionCheck(PermissionType.CMAERA, R.drawable.permission_icon_camera, mStrCamer, mStrCamerDes, hasCameraPermission));

        mPermissionCheckAdapter.notifyDataSetChanged();

    }

    /**
     * Returns true for any result other than PERMISSION_DENIED. ContextCompat.checkSelfPermission
     * returns only GRANTED or DENIED.
     */
    private boolean isEnablePermission(String permissionLocation) {
        int checkSelfPermission = ContextCompat.checkSelfPermission(mContext, permissionLocation);
        return (checkSelfPermission != PackageManager.PERMISSION_DENIED);
    }

    /**
     * A single request code is used for every runtime request. The permission that was asked for
     * is known from clickPermissionType, not from the code.
     */
    public final int RE_PERMISSION = 0x6d;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestLocation(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, RE_PERMISSION);

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isEnableBlue() {
        boolean flag = false;
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            flag = manager.getAdapter().isEnabled();
        }
        return flag;
    }

    private void openBlue() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            manager.getAdapter().enable();
        }
    }

    /**
     * True only on API 23+ when the system already exempts this package from battery
     * optimizations, and false in every other case.
     */
    private boolean isEnableBattery() {
        boolean isBackground = false;
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null != manager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isBackground = manager.isIgnoringBatteryOptimizations(getPackageName());
            }
        }
        return isBackground;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {
        try {
            Logger.t(TAG).e("requestIgnoreBatteryOptimizations======================>startActivity:" + getPackageName());
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // When the app is already exempt, it opens the general optimization list. Otherwise it
            // opens the request dialog for this package, which needs the package: URI.
            if (pm.isIgnoringBatteryOptimizations(packageName))
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).e("requestIgnoreBatteryOptimizations======================>");
        }

    }

    /**
     * Splits the colon-separated setting into flattened component names and matches on package
     * only. With "p.q/.A:x.y/.B" and package x.y, the second entry sets the result to true.
     * Unparsable entries are skipped.
     */
    private boolean isEnableNotify() {
        boolean isEnable = false;
        String pkgName = getPackageName();
        // Reads the secure setting by its raw key string. An empty or missing value leaves the
        // result false.
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        isEnable = true;
                    }
                }
            }
        }
        return isEnable;
    }

    private void setNotifyAccess() {
        // startActivity gives no result here, so the row is rechecked in onResume through
        // clickPermissionType.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void OnRecycleViewClick(int position) {
        // The tapped type is stored before the switch so that onActivityResult,
        // onRequestPermissionsResult and onResume can later recheck this same row.
        clickPermissionType = mPermissionCheckList.get(position).getPermissionType();
        Logger.t(TAG).i("permissionCheck=" + clickPermissionType);
        switch (clickPermissionType) {
            case BLUETOOTH:
                // When the adapter is off, BluetoothUtil tries to turn it on and shows a toast
                // when its callback reports that Bluetooth stays off. When the adapter is already
                // on, the settings screen opens.
                if (!isEnableBlue()) {
                    BluetoothUtil.openBluetooth(this, new BluetoothUtil.IBluetoothCloseCallBack() {
                        @Override
                        public void disCloseCallBack() {
                            ToastUtils.show(PermissionCheckActivity.this, "Bluetooth is close");
                        }
                    });
                } else {
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case NOTIFY_SERVICE:
                setNotifyAccess();
                break;
            case ALLOW_BACKGROUND_RUN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestIgnoreBatteryOptimizations();
                }
                break;
            // The battery and auto-start rows only hand off to helper screens. Their flags are
            // never refreshed afterwards.
            case BATTERY_MANAGER:
                BatterySettingUtil batterySettingUtil = new BatterySettingUtil(PermissionCheckActivity.this);
                batterySettingUtil.toBatteryUI();

                break;
            case AUTO_RUN_MANAGER:
                AutoStartSettingUtil autoStartSettingUtil = new AutoStartSettingUtil(PermissionCheckActivity.this);
                autoStartSettingUtil.toAutoStartUI();
                break;
            // Every runtime-permission row follows the same pattern: request the permission when
            // it is not held, otherwise open the settings screen through SettingUtil.
            case LOCATION:
                if (!isEnablePermission(mPermissionLocation)) {
                    requestLocation(mPermissionLocation);
                } else {
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case PHONE_STATE:
                if (!isEnablePermission(mPermissionPhoneState)) {
                    requestLocation(mPermissionPhoneState);
                } else {
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case CALL:
                if (!isEnablePermission(mPermissionCallLog)) {
                    requestLocation(mPermissionCallLog);
                } else {
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case SMS:
                if (!isEnablePermission(mPermissionSMS)) {
                    requestLocation(mPermissionSMS);
                } else {
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case CONTACT:
                if (!isEnablePermission(mPermissionContact)) {
                    requestLocation(mPermissionContact);
                } else {
                    Logger.t(TAG).e("=========================================>>>>> CONTACT->toSettingUI");
                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case STORAGE:
                if (!isEnablePermission(mPermissionStorage)) {
                    requestLocation(mPermissionStorage);
                } else {
                    Logger.t(TAG).e("=========================================>>>>> STORAGE->toSettingUI");

                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
            case CMAERA:
                if (!isEnablePermission(mPermissionCamera)) {
                    requestLocation(mPermissionCamera);
                } else {
                    Logger.t(TAG).e("=========================================>>>>> CMAERA->toSettingUI");

                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.t(TAG).i("onActivityResult");
        // If no row has been tapped yet, clickPermissionType is null, no row matches, and the call
        // only notifies the adapter.
        checkPermissoin(clickPermissionType);
    }

    private void registerSysBroadCaster() {
        // Register for broadcasts on BluetoothAdapter state change
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Listens for adapter state changes so that the Bluetooth row updates even when Bluetooth
        // is toggled outside this screen.
        registerReceiver(BluetoothOpen, filter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermissoin(PermissionType permissionType) {
        for (PermissionCheck permissionCheck : mPermissionCheckList) {
            if (permissionCheck.getPermissionType() == permissionType) {
                switch (permissionType) {
                    case BLUETOOTH:
                        permissionCheck.setGrantedPermission(isEnableBlue());
                        break;
                    case NOTIFY_SERVICE:
                        permissionCheck.setGrantedPermission(isEnableNotify());
                        break;
                    case ALLOW_BACKGROUND_RUN:
                        permissionCheck.setGrantedPermission(isEnableBattery());
                        break;
                    case LOCATION:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionLocation));
                        break;
                    case PHONE_STATE:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionPhoneState));
                        break;
                    case CALL:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionCallLog));
                        break;
                    case SMS:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionSMS));
                        break;
                    case CONTACT:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionContact));
                        break;
                    case STORAGE:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionStorage));
                        break;
                    case CMAERA:
                        permissionCheck.setGrantedPermission(isEnablePermission(mPermissionCamera));
                        break;
                }
            }
        }
        mPermissionCheckAdapter.notifyDataSetChanged();
    }

    /**
     * ACTION_STATE_CHANGED also fires for the turning-on and turning-off states, so the row can be
     * rechecked several times during one toggle. It shows the final state only after the last
     * broadcast.
     */
    private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                checkPermissoin(PermissionType.BLUETOOTH);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RE_PERMISSION:
                // Only index 0 is read because each request asks for a single permission. An empty
                // result from an interrupted request is handled like a denial and opens the
                // settings screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissoin(clickPermissionType);
                } else {
                    Logger.t(TAG).e("=========================================>>>>> onRequestPermissionsResult->toSettingUI");

                    SettingUtil settingUtil = new SettingUtil(PermissionCheckActivity.this);
                    settingUtil.toSettingUI();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData, so the receiver stays active for the whole
        // life of the activity.
        unregisterReceiver(BluetoothOpen);
    }
}
