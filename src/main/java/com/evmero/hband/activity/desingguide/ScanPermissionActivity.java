/*
 * Controls entry to the BLE scan list screen: pressing the scan button checks that Bluetooth is on
 * and, on Android 6 to 11, that location services are on. It then requests the scan permissions
 * for the running Android version and opens GuideScanListActivity, finishing itself, once they are
 * granted. Below Android 12 the fine-location permission goes through PermissionRequestUtil; from
 * Android 12 the three Bluetooth permissions go through Dexter, with a PermissionDenyWindow
 * offering the way to settings. Two modal dialogs, built once in initData, are reused on every
 * click and shown only when not already showing. The isClickedScan flag set by confirm lets
 * onResume refresh the location tip after the user comes back from settings.
 */
package com.evmero.hband.activity.desingguide;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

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
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionDenyWindow;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScanPermissionActivity extends BaseActivity {

    public static final String TAG = "ScanPermissionActivity";
    /**
     * 开启gps
     */
    private static final int REQUEST_SYSTEM_GPS_UI = 1;
    /**
     * 定位权限
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 2;
    @BindView(R.id.permission_scan)
    Button mButton;
    /**
     * Set to this in initData so anonymous listeners can build intents and SettingUtil instances
     * from the activity.
     */
    Activity mActivity;
    PermissionRequestUtil mPermissionRequestUtil;
    /**
     * Both fields are overwritten on every isOpenBluetooth call, so mAdapter is only current right
     * after that call, which is why enable() is always preceded by it.
     */
    BluetoothManager mManager;
    BluetoothAdapter mAdapter;
    /**
     * Application context assigned in initVew and used for permission checks, GPS checks and the
     * scan-failure toast.
     */
    Context mContext;
    @BindString(R.string.head_title_bleconnect)
    String mStrHeadTitle;
    @BindString(R.string.permission_locaiton)
    String mStrPermissionLocation;
    @BindString(R.string.permission_locaiton_content)
    String mStrPermissionContent;
    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.exit_app)
    String exitApp;
    @BindString(R.string.open_gps)
    String mStrOpenGps;
    @BindString(R.string.open_location)
    String mStrOpenLocatinPermission;
    @BindView(R.id.vLocationTips)
    View vLocationTips;
    /**
     * Built once in initData; shown from several checks, each guarded by isShowing so repeated
     * clicks never stack copies.
     */
    private Dialog mDialogGps;
    private Dialog mDialogLocation;
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always toasts.
     */
    long lastOnclickTime = 0;

    @BindString(R.string.notify_comfirm)
    String mStrOpen;
    @BindString(R.string.cancel)
    String mStrCancel;

    @BindString(R.string.bluetooth_scan_permission)
    String mStrBluetoothScanPermissionTips;
    @BindString(R.string.ssdk_bluetooth)
    String mStrBluetooth;

    /**
     * Replaced with a new instance by initBLEPermissionDenyWindow each time it is needed.
     */
    private PermissionDenyWindow permissionDenyWindow;

    @Override
    public View initVew() {
        // mContext is assigned here, and the layout is inflated with the application context and
        // no parent view.
        mContext = getApplicationContext();
        return LayoutInflater.from(mContext).inflate(R.layout.activity_scan_permission, null);
    }

    /**
     * Becomes true on the first scan click; onResume refreshes the location tip only after that.
     */
    boolean isClickedScan = false;

    @Override
    public void initData() {
        // Reset so onResume does not touch the tip view before the user has pressed scan.
        isClickedScan = false;
        initHeadView(mStrHeadTitle);
        // The left header icon is hidden and isEnableLeftClick returns false, so back navigation
        // only happens through onBackPressed.
        baseImgLeft.setVisibility(View.GONE);
        mActivity = this;
        mPermissionRequestUtil = new PermissionRequestUtil();
        //  设置标题栏背景色
        int bgColor = SkinResourcesUtils.getColor(R.color.app_background);
        mHeadLayout.setBackgroundColor(bgColor);
        int bgDrawableRes = R.drawable.login_buttons;
        dynamicAddView(mButton, "background", bgDrawableRes);

        // Dialogs are created here, before any click can reach code that calls show() on them.
        initDialogGps();
        initDialocation();

    }

    @Override
    public boolean isEnableLeftClick() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app: a press at t=10000 toasts and stores 10000, a
        // press at 11500 gives 1500 < 2000 and exits, while a press at 12500 gives 2500 and only
        // toasts again and resets the time.
        if (System.currentTimeMillis() - lastOnclickTime < 2000) {
            HBandApplication.instance.exit();
        } else {
            lastOnclickTime = System.currentTimeMillis();
            Toast.makeText(ScanPermissionActivity.this, exitApp, Toast.LENGTH_SHORT).show();
        }
    }

    private void initDialogGps() {
        mDialogGps = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogGps.setContentView(view);
        // Not cancelable by back or outside touch, so only the OK and cancel buttons close the
        // dialog.
        mDialogGps.setCancelable(false);
        mDialogGps.setCanceledOnTouchOutside(false);
        TextView okBtn = view.findViewById(R.id.dialog_ok);
        TextView cancelBtn = view.findViewById(R.id.dialog_cancel);
        TextView content = view.findViewById(R.id.dialog_content);
        content.setText(mStrOpenGps);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The dialog is dismissed after the settings screen is launched; cancel only
                // dismisses, and the user must press scan again to recheck.
                startActivityForResult(intent, REQUEST_SYSTEM_GPS_UI);
                mDialogGps.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogGps.dismiss();
            }
        });
    }

    private void initDialocation() {
        mDialogLocation = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogLocation.setContentView(view);
        mDialogLocation.setCancelable(false);
        mDialogLocation.setCanceledOnTouchOutside(false);
        TextView okBtn = view.findViewById(R.id.dialog_ok);
        TextView cancelBtn = view.findViewById(R.id.dialog_cancel);
        TextView content = view.findViewById(R.id.dialog_content);
        // Same two-button layout as the GPS dialog, but the text asks for the location permission
        // and OK opens the app's settings through SettingUtil.
        content.setText(mStrOpenLocatinPermission);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SettingUtil(mActivity).toSettingUI();
                mDialogLocation.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogLocation.dismiss();
            }
        });
    }

    @OnClick(R.id.permission_scan)
    public void confirm() {
        // Marks that scan was pressed so later resumes keep the location tip in sync with the
        // permission state.
        isClickedScan = true;
        if (isCanStart2Scan()) {
            //12版本 需要权限（临近设备）
            initLocationTipsView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                checkBLEScanPermissionAboveAndroid11();
            } else {
                // Below Android 12 the fine-location permission is requested through
                // PermissionRequestUtil; a grant opens the scan list and finishes, and a permanent
                // denial opens app settings. Each callback refreshes the tip view.
                mPermissionRequestUtil.requestSinglePermission(this, Manifest.permission.ACCESS_FINE_LOCATION, R.drawable.permission_icon_location, mStrPermissionLocation, mStrPermissionContent, "", mSettingStr, REQUEST_ACCESS_FINE_LOCATION, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        initLocationTipsView();
                        startActivity(new Intent(mActivity, GuideScanListActivity.class));
                        finish();
                    }

                    @Override
                    public void onIngore() {
                        initLocationTipsView();
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        initLocationTipsView();
                        Logger.t(TAG).i("永久拒绝权限");
                        new SettingUtil(ScanPermissionActivity.this).toSettingUI();
                    }
                });
            }
        } else {
            // Reached when isCanStart2Scan returns false, right after it asked to enable Bluetooth
            // or showed the GPS dialog.
            Toast.makeText(mContext, "无法扫描", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bluetooth off leads to an enable request and false; Bluetooth on but GPS off shows the GPS
     * dialog and returns false; otherwise true. The SDK level matters only inside isOpenGps.
     */
    private boolean isCanScan() {
        if (!isOpenBluetooth()) {
            mAdapter.enable();
            return false;
        } else {
            if (!isOpenGps()) {
                if (!mDialogGps.isShowing()) {
                    mDialogGps.show();
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 是否允许扫描
     *
     * @return
     */
    private boolean isCanStart2Scan() {
        // This call also refreshes mAdapter, which the enable() call below needs.
        boolean isBlueToothOpen = isOpenBluetooth();
        //首先保证蓝牙开启，否则返回false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isBlueToothOpen) {
            mAdapter.enable();
            return false;
        }
        boolean openGps = false;
        //然后判断gps，5.1及以下，不需要开启gps，其他版本，需要判断gps
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On Android 5.1 and below, Bluetooth alone is enough.
            return true;
        } else {
            // On Android 6 to 11 with GPS off, the dialog is shown and openGps stays false; on
            // Android 12+ the else branch always runs, so the method returns true even with
            // Bluetooth off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isOpenGps()) {
                //gps没开启，弹出提示
                if (!mDialogGps.isShowing()) {
                    mDialogGps.show();
                }
            } else {
                openGps = true;
            }
        }
        return openGps;
    }

    /**
     * 根据不同版本，判断是否已经获取权限
     *
     * @return
     */
    private boolean isGetPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        //Android12及以上判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12+ only BLUETOOTH_SCAN is checked, though three Bluetooth permissions
            // are requested.
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 是否需要显示定位提示框
     *
     * @return true 需要显示定位提示框 false 不需要显示定位提示框（表示已经获取了定位权限）
     */
    private boolean isNeedShowLocationTips() {
        //5.1及以下，申请权限直接允许
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        //12以上，权限是BLUETOOTH_SCAN，不需要定位提示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return false;
        }
        // True only on Android 6 to 11 when fine location is not yet granted.
        return !(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 根据定位权限状态显示或隐藏定位提示
     */
    private void initLocationTipsView() {
        boolean permission = isNeedShowLocationTips();
        // The tip is shown when location permission is still missing and hidden otherwise.
        vLocationTips.setVisibility(permission ? View.VISIBLE : View.GONE);
    }

    /**
     * 在Android6-Android11版本中选择判断，需要获取定位权限
     *
     * @return
     */
    private boolean checkBLEScanPermissionWithAndroid6ToAndroid11() {
        // Checks GPS first, showing the GPS dialog and returning false if it is off. It returns
        // true only when fine location is already granted. If the permission is missing and a
        // rationale is due, it asks the system again. Otherwise it shows the location-settings
        // dialog; both paths return false while the outcome is pending.
        Logger.t(TAG).e("**在Android6-Android11版本中检查BLE搜索权限");
        //首先检查GPS，是否开启
        if (!GPSUtil.isOPen(mContext)) {
            //gps没开启，弹出提示
            if (!mDialogGps.isShowing()) {
                mDialogGps.show();
            }
            return false;
        }
        //有定位权限，直接返回
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasLocationPermission) {
            boolean isNeedExplain = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (isNeedExplain) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_ACCESS_FINE_LOCATION);
            } else {
                //被永久拒绝，弹出去设置开启定位权限的提示
                String logTxt = "无需解释说明权限，不是第一次申请权限，被永久拒绝了";
                Log.i(TAG, logTxt + isNeedExplain);
                if (!mDialogLocation.isShowing()) {
                    mDialogLocation.show();
                }
            }
            return false;

        }
        return true;
    }

    private void initBLEPermissionDenyWindow() {
        // Any existing window loses its reference before a new one is made; callers call show()
        // right after this method.
        if (permissionDenyWindow != null && permissionDenyWindow.isShowing()) {
            permissionDenyWindow = null;
        }
        permissionDenyWindow = new PermissionDenyWindow(this, R.drawable.permission_icon_searchbt,
                mStrBluetooth, mStrBluetoothScanPermissionTips, "", mSettingStr, false, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                //不需要实现
            }

            // The only callback that acts: a permanent denial sends the user to app settings.
            @Override
            public void onEverDenied() {
                new SettingUtil(ScanPermissionActivity.this).toSettingUI();
            }

            @Override
            public void onIngore() {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this); //设置状态栏颜色
        // After the user returns from settings, the tip is refreshed to reflect any permission
        // change made there.
        if (isClickedScan) {
            initLocationTipsView();
        }

    }

    /**
     * 12版本 需要 BLUETOOTH_SCAN 、BLUETOOTH_ADVERTISE、BLUETOOTH_CONNECT权限
     *
     * @return
     */
    private boolean checkBLEScanPermissionAboveAndroid11() {
        // Returns true only when BLUETOOTH_SCAN is already granted, and in that case also opens
        // the scan list and finishes. A new request is asynchronous, so its result arrives in the
        // Dexter listener and the method returns false.
        Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限");
        // Guards against calls below Android 12, where the Bluetooth permissions named below do
        // not apply.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Logger.t(TAG).e("当前版本低于Android12");
            return false;
        }
        boolean hasScanPermission = isGetPermission();
        Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission);
        if (!hasScanPermission) {
            // The tip is forced visible here even though isNeedShowLocationTips would hide it on
            // this Android version.
            vLocationTips.setVisibility(View.VISIBLE);
            //是否需要重新申请
            //首先判断有没有拒绝过该权限，如果用户拒绝多次，再进行多次请求的话
            //将不再显示对话框
            boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN);
            Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission + " , isNeedExplanation = " + isNeedExplanation);
            //提示用户已经拒绝授权，请手动授权
            if (isNeedExplanation) {
                ToastUtils.showDebug("您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
                initBLEPermissionDenyWindow();
                permissionDenyWindow.show();
            } else {
                List<String> permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.BLUETOOTH_SCAN);
                permissionsList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                permissionsList.add(Manifest.permission.BLUETOOTH_CONNECT);
                // Dexter asks for the three permissions together and reports them in one
                // MultiplePermissionsReport.
                Dexter.withContext(this)
                        .withPermissions(
                                permissionsList
                        ).withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        for (PermissionGrantedResponse permissionGrantedResponse : report.getGrantedPermissionResponses()) {
                            Logger.t(TAG).e("onPermissionsChecked:Granted::::" + permissionGrantedResponse.getRequestedPermission().toString());
                        }
                        for (PermissionDeniedResponse permissionDeniedResponses : report.getDeniedPermissionResponses()) {
                            Logger.t(TAG).e("onPermissionsChecked:Denied::::" + permissionDeniedResponses.getRequestedPermission().toString());
                        }
                        // Opens the scan list only when all three are granted; with two granted
                        // the size is 2 and the else branch runs.
                        if (report.getGrantedPermissionResponses().size() == 3) {
                            ToastUtils.showDebug("Android12三个新蓝牙权限都给了");
                            startActivity(new Intent(mActivity, GuideScanListActivity.class));
                            finish();
                        } else {
                            ToastUtils.showDebug("Android12三个新蓝牙权限--授权异常 size" + report.getGrantedPermissionResponses().size());
                            // The deny window appears only for a permanent denial; a plain denial
                            // leaves the user on this screen to press scan again.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                initBLEPermissionDenyWindow();
                                permissionDenyWindow.show();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Only logs each pending request; nothing here continues or cancels the
                        // request through permissionToken.
                        for (PermissionRequest permissionRequest : list) {
                            Logger.t(TAG).e("onPermissionRationaleShouldBeShown::::" + permissionRequest.toString());
                        }
                    }

                }).check();
            }

        } else {
            // Permission already held: the tip is hidden, the scan list opens and this activity
            // finishes.
            vLocationTips.setVisibility(View.GONE);
            Logger.t(TAG).i("获取权限");
            startActivity(new Intent(mActivity, GuideScanListActivity.class));
            finish();
            return true;
        }
        return false;
    }

    /**
     * 检查蓝牙是否开启
     */
    private boolean isOpenBluetooth() {
        //蓝牙开关
        mManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored in fields so isCanStart2Scan and isCanScan can call enable() on the same adapter.
        mAdapter = mManager.getAdapter();
        return mAdapter.isEnabled();
    }

    /**
     * 检查gps是否开启
     */
    private boolean isOpenGps() {
        // API level 22 is Android 5.1, the same cut-off the other checks express as LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT <= 22) {
            //5.1及以下不需要开启gps
            return true;
        }
        return GPSUtil.isOPen(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for REQUEST_ACCESS_FINE_LOCATION are handled; any other request code is
        // ignored.
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
            // An empty result array arrives when the request is interrupted, so nothing is done.
            if (grantResults.length < 1) {
                return;
            }
            // Only the first result is read, because the direct request asks for fine location
            // alone.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i(TAG, "定位权限被拒绝");
            } else {
                Log.i(TAG, "定位权限被允许");
                startActivity(new Intent(mActivity, GuideScanListActivity.class));
                finish();
            }
        }
    }
}
