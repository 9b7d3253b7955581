/*
 * Runs the first-use screen that searches for nearby BLE bands, lists them and connects to the one
 * the user taps. confirm() checks Bluetooth and location state and starts a Nordic compat scan.
 * Two delayed runnables first hold the list hidden for 3 s and then stop the scan at 6 s. Scan
 * callbacks fill the address-deduplicated mBleList, which the adapter displays. Tapping a row
 * sends a manual-connect broadcast, and the local receiver reacts to connection, password and
 * failure actions. On success it opens NotifySettingActivity, and the skip button jumps straight
 * to MainActivity.
 */
package com.evmero.hband.activity.desingguide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.ble.BleUtil;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.modle.BLEDevice;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BluetoothUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.WaveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Implements the list-row listener (onItemClick), the legacy LeScanCallback (onLeScan, which
 * onDestroy passes to stopLeScan) and the key listener attached to the progress dialog.
 */
public class GuideScanListActivity extends BaseActivity implements AdapterView.OnItemClickListener, BluetoothAdapter.LeScanCallback, DialogInterface.OnKeyListener {
    private static final String TAG = "GuideScanListActivity";

    @BindView(R.id.scanlist_scan) Button mButton;
    @BindView(R.id.scanlist_gifview) GifImageView mGifImageView;
    @BindView(R.id.lay_listview) ListView mListView;
    @BindView(R.id.lay_gifView) LinearLayout mGifLayout;
    @BindView(R.id.head_img_right_tv) TextView baseHelperTv;

    /**
     * Animated wave shown with the searching GIF while a scan runs and stopped when the list is
     * shown.
     */
    @BindView(R.id.wv) WaveView wv;

    //跳过 此页面
    @BindString(R.string.women_status_skip) String skipStr;

    @BindString(R.string.cancel) String mStrCancel;
    @BindString(R.string.head_title_bleconnect) String mStrHeadTitle;
    @BindString(R.string.notify_comfirm) String mStrOpen;
    @BindString(R.string.open_gps) String mStrOpenGps;
    @BindString(R.string.open_location) String mStrOpenLocatinPermission;
    @BindString(R.string.blescan_help_4_title) String mCannotFindServer;
    @BindString(R.string.exit_app) String exitApp;

    private Context mContext;
    private Activity mActivity;
    /**
     * GPS dialog sends the user to system location settings, and the location dialog sends them to
     * this app's settings page; both are built once in initData and only shown or dismissed later.
     */
    private Dialog mDialogGps, mDialogLocation;
    private CustomProgressDialog mInfoDialog;
    /**
     * Rebuilt on every showUnConnect call, so it may be null until the first connection failure.
     */
    AlertDialog mUnConnectDialog;

    ScanListAdapter mScanListAdapter;
    Handler mHandler = new Handler();

    /**
     * Time of the last back press, compared against the next press in onBackPressed.
     */
    long lastOnclickTime = 0;//双击离开的时间。

    /**
     * 是否是手动点击设备连接
     */
    private boolean isHandClickConnect = false;
    /**
     * Four-digit password dialog, shown when the receiver reports a failed password check.
     */
    private Dialog mDialogPwd;
    private EditText mEdit;
    private TextView mYesTv, mNoTv;


    @Override
    public View initVew() {
        // The application context is kept for toasts, preferences and the adapter, while mActivity
        // is kept because the AlertDialog builder needs an activity context.
        mContext = getApplicationContext();
        mActivity = this;
        return LayoutInflater.from(mContext).inflate(R.layout.activity_scan_list, null);
    }

    GifDrawable mMediaPlayerControl;
    MediaController mMediaController;

    @Override
    public void initData() {
        // Order matters here: the receiver is registered and every dialog is built before the
        // closing confirm() call, which may show the GPS dialog. The adapter is also attached
        // before any scan result arrives.
        initHeadView(mStrHeadTitle);
        baseImgLeft.setVisibility(View.GONE);
        baseHelperTv.setVisibility(View.VISIBLE);
        baseHelperTv.setText(skipStr);//跳过 此页面

        //设置头部背景色
        int headColor = SkinResourcesUtils.getColor(R.color.app_background);
        mHeadLayout.setBackgroundColor(headColor);
        dynamicAddView(mButton, "background", R.drawable.login_buttons);
        // Compat scanner used by startScanTool and stopScanTool; the legacy adapter callback is
        // only stopped in onDestroy.
        mScanner = BluetoothLeScannerCompat.getScanner();

        registerBroadCaster();
        initDialogGps();
        initDialocation();
        initInfoDialog();
        initEditDialog();
        initBLE();
        initListView();
        initGifView();

        //开始搜索
        confirm();
    }

    @Override
    public boolean isEnableLeftClick() {
        // Returning false keeps the header's left button inactive, which matches hiding it just
        // above.
        return false;
    }

    /**
     * 初始化Gif
     */
    private void initGifView() {
        // The cast relies on searching_31 being decoded by the GIF library as a GifDrawable; a
        // speed factor of 0.8 plays the animation at 80% of normal speed.
        mGifImageView.setImageResource(R.drawable.searching_31);
        mMediaPlayerControl = (GifDrawable) mGifImageView.getDrawable();
        mMediaController = new MediaController(mContext);
        mMediaController.setMediaPlayer(mMediaPlayerControl);
        mMediaController.setAnchorView(mGifImageView);
        mMediaPlayerControl.setSpeed(0.8f);
    }

    private void initDialocation() {
        // Not cancelable by back or an outside touch, so the user must pick OK or cancel.
        mDialogLocation = new Dialog(this, R.style.loading_dialog);
        View vv = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogLocation.setContentView(vv);
        mDialogLocation.setCancelable(false);
        mDialogLocation.setCanceledOnTouchOutside(false);
        TextView toggle = (TextView) vv.findViewById(R.id.dialog_ok);
        TextView localCancel = (TextView) vv.findViewById(R.id.dialog_cancel);
        TextView localContent = (TextView) vv.findViewById(R.id.dialog_content);

        localContent.setText(mStrOpenLocatinPermission);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // OK opens this app's settings screen through SettingUtil so a permanently denied
                // location permission can be granted by hand.
                SettingUtil settingUtil = new SettingUtil(GuideScanListActivity.this);
                settingUtil.toSettingUI();
                mDialogLocation.dismiss();
            }
        });
        localCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogLocation.dismiss();
            }
        });
    }

    private void initDialogGps() {
        // Same layout as the location dialog, but OK opens the system location-source settings.
        mDialogGps = new Dialog(this, R.style.loading_dialog);
        View vv = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogGps.setContentView(vv);
        mDialogGps.setCancelable(false);
        mDialogGps.setCanceledOnTouchOutside(false);
        TextView toggle = (TextView) vv.findViewById(R.id.dialog_ok);
        TextView localCancel = (TextView) vv.findViewById(R.id.dialog_cancel);
        TextView localContent = (TextView) vv.findViewById(R.id.dialog_content);
        localContent.setText(mStrOpenGps);
        toggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                // Started with request code REQUEST_SYSTEM_GPS_UI (1); the scan is not restarted
                // automatically, so the user taps the scan button again after returning.
                startActivityForResult(localIntent, REQUEST_SYSTEM_GPS_UI);
                mDialogGps.dismiss();
            }
        });

        localCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogGps.dismiss();
            }
        });
    }

    private void initInfoDialog() {
        // Progress dialog shown while a tapped device connects; outside touches do not close it,
        // and back-key handling goes to onKey.
        mInfoDialog = new CustomProgressDialog(this);
        mInfoDialog.setCanceledOnTouchOutside(false);
        mInfoDialog.setOnKeyListener(this);
    }

    private void initEditDialog() {
        // The number input type plus LengthFilter(4) limit the field to at most four digits.
        mDialogPwd = new Dialog(this, R.style.loading_dialog);
        View vv = LayoutInflater.from(this).inflate(
                R.layout.dialog_connect_pop, null);
        mEdit = (EditText) vv.findViewById(R.id.conect_dialog_edit);
        mYesTv = (TextView) vv.findViewById(R.id.connect_dialog_yes);
        mNoTv = (TextView) vv.findViewById(R.id.connect_dialog_no);
        mDialogPwd.setContentView(vv);
        mDialogPwd.setCancelable(false);
        mEdit.setText("");
        //设置输入数字类型为数字，4位
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Example: typing 12345 stops at 1234; the Yes handler below still rejects shorter entries
        // such as 123.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(4)};
        mEdit.setFilters(inputFilters);

        mDialogPwd.setCanceledOnTouchOutside(false);

        mYesTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the attempt as user-typed so that a later password-fail broadcast shows
                // the wrong-password toast; the automatic "0000" attempt clears this flag.
                isHandClickConnect = true;
                String addString = mEdit.getText().toString();
                // Only an exact four-character entry is sent to PwdHandler; anything else only
                // shows the illegal-password toast and leaves the dialog open.
                if (addString.length() == 4) {
                    PwdHandler pwdHandler = new PwdHandler(mContext);
                    pwdHandler.comfirmPassWord(addString);
                } else {
                    Toast.makeText(mContext, getString(R.string.ble_connect_pwd_illegal), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining the password asks the connection layer to disconnect before closing
                // the dialog.
                LocalBroadcastSender.getInstance().sendDisconnectAction();
                mDialogPwd.dismiss();
            }
        });
    }

    private void showUnConnect() {
        // Closes the progress and password dialogs first so the failure alert is the only dialog
        // left; isFinishing guards avoid touching windows of a closing activity.
        if (!this.isFinishing() && mInfoDialog.isShowing()) {
            mInfoDialog.dismiss();
        }

        if (!this.isFinishing() && mDialogPwd.isShowing()) {
            mDialogPwd.dismiss();
        }

        String title = getString(R.string.main_oad_dialog_title);//对话框标题
        String middleBtnStr = getString(R.string.command_pop_ok);

        // Any earlier failure alert is dismissed before a new one replaces the field, so repeated
        // failures never stack alerts.
        if (!this.isFinishing() && mUnConnectDialog != null) {
            mUnConnectDialog.dismiss();
        }
        mUnConnectDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mCannotFindServer)
                .setPositiveButton(middleBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The alert's only button requests a disconnect; the receiver then
                        // dismisses the alert when the disconnect broadcast arrives.
                        LocalBroadcastSender.getInstance().sendDisconnectAction();
                    }
                }).create();
        // A new alert is created even while finishing, but it is shown only if the activity is
        // still alive.
        if (!this.isFinishing()) {
            mUnConnectDialog.show();
        }
    }

    private void checkScanPermission() {
        // Requests fine location only from Android 6 upward and only when it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    private void initBLE() {
        // Fills mBAdapter, the adapter used by startScan, startScanTool and onDestroy; mAdapter is
        // a separate field refreshed by isOpenBluetooth.
        mBManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }
        if (!mBAdapter.isEnabled()) {
            // Below Android 12 the adapter is switched on directly; from Android 12 BluetoothUtil
            // handles it and runs the callback, which shows a "Bluetooth is close" toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mBAdapter.enable();
            } else {
                BluetoothUtil.openBluetooth(GuideScanListActivity.this, () -> {
                    ToastUtils.show(GuideScanListActivity.this, "Bluetooth is close");
                });
            }
        }
    }

    /**
     * Posted 6000 ms after confirm(); it ends the scan, swaps the wave view for the list, allows
     * row taps again and sorts any found devices by BLEDevice's natural order.
     */
    final Runnable ScanFinishRunable = new Runnable() {
        @Override
        public void run() {
            Logger.t(TAG).i("ScanFinishRunable");
            stopScan();
            showListView();
            setListviewCanClick(true);

            // An empty result skips sorting and refreshing, leaving the list empty.
            if (mBleList != null && !mBleList.isEmpty()) {
                //sort 内部是merge排序
                Collections.sort(mBleList);
                mScanListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posted 3000 ms after confirm(); until it runs, scan batches fill mBleList without switching
     * the screen to the list.
     */
    final Runnable ScanFlagRunable = new Runnable() {
        @Override
        public void run() {
            isScanAfter3Sescnds = true;
            Logger.t(TAG).i("ScanFlagRunable");
        }
    };

    /**
     * The same LinkedList instance is handed to ScanListAdapter, so clear(), addFirst() and sort()
     * here change the adapter's data directly; notifyDataSetChanged then redraws it.
     */
    LinkedList<BLEDevice> mBleList = new LinkedList<BLEDevice>();
    /**
     * Addresses already taken this scan, used by addBleList to drop repeats; it is cleared
     * together with mBleList in startScan.
     */
    List<String> mBleAddressList = new ArrayList();
    /**
     * Signal threshold in dBm: a reading of -95 or weaker is dropped, while -94 is kept.
     */
    final int RSSI_LIMMIT = -95;
    /**
     * Adapter reassigned by every isOpenBluetooth call; isCanScan and isCanStart2Scan call
     * enable() on it right after that check.
     */
    BluetoothAdapter mAdapter;
    BluetoothManager mManager;

    /**
     * True from startScan until stopScan; scan callbacks return early when it is false, so a batch
     * arriving after the stop adds nothing.
     */
    boolean isScaning = false;
    /**
     * Reset to false by each confirm() and set by ScanFlagRunable; the scan callbacks show the
     * list only once it is true.
     */
    boolean isScanAfter3Sescnds = false;
    private static final int REQUEST_SYSTEM_GPS_UI = 1;
    private static final int REQUEST_ACCESS_FINE_LOCATION = 2;

    BluetoothManager mBManager;
    BluetoothAdapter mBAdapter;
    BluetoothLeScannerCompat mScanner;//新的扫描
    /**
     * Callback of the current compat scan, kept so stopScanTool can pass the same object to
     * stopScan.
     */
    ScanCallback mScanCallback;

    @OnClick(R.id.scanlist_scan)
    public void confirm() {
        // When Bluetooth is off or location is needed, the list and scan button are shown so the
        // user can retry once the prerequisite is met.
        if (!isCanStart2Scan()) {
            showListView();
            return;
        }
        // A second tap during a scan cancels both pending runnables and stops the old scan, so the
        // 3 s and 6 s timers restart from this tap instead of firing early.
        if (isScaning) {
            mHandler.removeCallbacks(ScanFlagRunable);
            mHandler.removeCallbacks(ScanFinishRunable);
            stopScan();
        }
        showGifView();
        startScan();
        // Example: a tap at t=0 with Bluetooth on starts scanning about 10 ms later, allows the
        // list to appear from t=3000 ms and stops everything at t=6000 ms, when rows become
        // tappable again.
        setListviewCanClick(false);
        isScanAfter3Sescnds = false;
        mHandler.postDelayed(ScanFlagRunable, 3000);//3秒内不显示
        mHandler.postDelayed(ScanFinishRunable, 6000);//6秒停止扫描
    }

    /**
     * Checks in order: Bluetooth on, location on, then permission; each failure triggers its own
     * remedy and returns false, so only one prompt appears per call.
     */
    private boolean isCanScan() {
        //没打开蓝牙，去打开
        if (!isOpenBluetooth()) {
            mAdapter.enable();
            return false;
        }

        //检测位置信息
        if (!isOpenGps()) {
            if (!mDialogGps.isShowing()) {
                mDialogGps.show();
            }
            return false;
        }

        //检测定位权限，permission
        if (!isGetPermission()) {


            // Rationale true means an earlier request was denied but can be asked again, so the
            // system prompt is shown; false is taken as a permanent denial and the settings dialog
            // is shown instead.
            boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (isNeedExplanation) {
                Log.i(TAG, "需要解释说明权限" + isNeedExplanation);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
            } else {
                Log.i(TAG, "无需解释说明权限，不是第一次申请权限，被永久拒绝了" + isNeedExplanation);
                if (!mDialogLocation.isShowing()) {
                    mDialogLocation.show();
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Result depends on the API level. Below Android 12 with Bluetooth off it calls enable() and
     * returns false. At 5.1 or lower it returns true. From Android 12 it always calls
     * openBluetooth and then returns true. Between 6 and 11 it returns whether location is on,
     * showing the GPS dialog if not.
     */
    private boolean isCanStart2Scan() {
        boolean isOpenBT = isOpenBluetooth();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isOpenBT) {
            mAdapter.enable();
            return false;
        }
        // Runs on every call from Android 12, whatever the current Bluetooth state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothUtil.openBluetooth(GuideScanListActivity.this, () -> {
                ToastUtils.show(GuideScanListActivity.this, "Bluetooth is close");
            });
        }

        //小于6.0系统，不需要开定位权限，直接扫描
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Scanning without location access is allowed on these releases, so no further check
            // is made.
            return true;
        }
        //判断GPS是否打开，Android 12 后，允许不用开启定位信息，即可直接进入
        boolean isCanScan = false;
        // Android 12 and later skip the location-services check entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isCanScan = true;
        } else {
            boolean isOpenGPS = isOpenGps();
            if (!isOpenGPS) {
                isCanScan = false;
                if (!mDialogGps.isShowing()) {
                    mDialogGps.show();
                }
            } else {
                isCanScan = true;
            }
        }

        return isCanScan;
    }

    /**
     * 是否获取权限
     */
    private boolean isGetPermission() {
        // The permission that counts is BLUETOOTH_SCAN from Android 12 and ACCESS_FINE_LOCATION on
        // Android 6 to 11; Android 5.1 and lower need no runtime grant.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 在Android6-Android11的版本上  检测是否获取了BLE搜索权限，未获取，去获取；已获取，返回true
     * true: 已获取权限
     * false：未获取
     */
    private boolean checkBLEScanPermissionWithAndroid6ToAndroid11() {
        Logger.t(TAG).e("**在Android6-Android11版本中检查BLE搜索权限");
        // Outside Android 6 to 11 this logs and returns false without prompting.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)) {

            //检测位置信息
            boolean isOpenGPS = isOpenGps();
            if (!isOpenGPS) {
                if (!mDialogGps.isShowing()) {
                    mDialogGps.show();
                }
                return false;
            }
            //检测定位权限，permission
            boolean hasScanPermission = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);

            if (!hasScanPermission) {
                boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (isNeedExplanation) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
                } else {
                    Log.i(TAG, "无需解释说明权限，不是第一次申请权限，被永久拒绝了" + isNeedExplanation);
                    if (!mDialogLocation.isShowing()) {
                        mDialogLocation.show();
                    }
                }
                return false;
            }
            return true;
        }
        Logger.t(TAG).e("当前版本不是在Android6-Android11之间");
        return false;
    }


    /**
     * 在Android12以上版本  检测是否获取了BLE搜索权限，未获取，去获取；已获取，去扫描。
     */
    @SuppressLint("CheckResult")
    private boolean checkBLEScanPermissionAboveAndroid11() {
        Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限");
        // Below Android 12 this returns false right away, since BLUETOOTH_SCAN exists only from
        // that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Logger.t(TAG).e("当前版本低于Android12");
            return false;
        }

        boolean hasScanPermission = isGetPermission();
        Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission);
        // Every branch without the grant returns false; with the grant, the method opens another
        // instance of this activity and returns true.
        if (!hasScanPermission) {
            boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(GuideScanListActivity.this
                    , Manifest.permission.BLUETOOTH_SCAN);
            Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission
                    + " , isNeedExplanation = " + isNeedExplanation);
            if (isNeedExplanation) {
                // When the system would show a rationale, only a debug toast is shown and no
                // request is made.
                ToastUtils.showDebug("您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
            } else {
                //提示进行授权/跳转设置
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
                permissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);

                // Dexter requests the three Android 12 Bluetooth permissions together; the
                // listener only logs each granted and denied entry and reports the count.
                Dexter.withContext(this)
                        .withPermissions(
                                permissionList)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                List<PermissionGrantedResponse> grantedPermissionResponses = report.getGrantedPermissionResponses();
                                for (PermissionGrantedResponse response : grantedPermissionResponses) {
                                    Logger.t(TAG).e("onPermissionsChecked:Granted::::" + response.getRequestedPermission().toString());
                                }
                                List<PermissionDeniedResponse> deniedPermissionResponses = report.getDeniedPermissionResponses();
                                for (PermissionDeniedResponse response : deniedPermissionResponses) {
                                    Logger.t(TAG).e("onPermissionsChecked:Denied::::" + response.getRequestedPermission().toString());
                                }
                                // Exactly three granted responses means every requested permission
                                // was given; any smaller count takes the other branch.
                                if ((report.getGrantedPermissionResponses().size() == 3)) {
                                    ToastUtils.showDebug("Android12三个新蓝牙权限都给了");
                                } else {
                                    ToastUtils.showDebug("Android12三个新蓝牙权限--授权异常" + " size" + report.getGrantedPermissionResponses().size());
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                for (PermissionRequest request : permissions) {
                                    Logger.t(TAG).e("onPermissionRationaleShouldBeShown::::" + request.toString());
                                }
                            }
                        }).check();
            }
            return false;
        }
        Logger.t(TAG).i("获取权限");
        // Launches GuideScanListActivity again, so a fresh instance runs initData and its scan
        // with the permission now held.
        startActivity(new Intent(mActivity,GuideScanListActivity.class));
        return true;
    }


    /**
     * Row taps are turned off while a scan runs, so a tap cannot pick from a list that is still
     * being cleared and refilled; both the enabled state and the listener are switched.
     */
    private void setListviewCanClick(boolean enabled) {
        mListView.setEnabled(enabled);
        if (enabled) {
            mListView.setOnItemClickListener(this);
        } else {
            mListView.setOnItemClickListener(null);
        }
    }

    private void startScan() {
        // Both lists are cleared first so the deduplication and the shown rows start fresh for
        // each scan.
        mBleAddressList.clear();
        mBleList.clear();
        isScaning = true;
        // Waits 10 ms when the adapter is already on and 1000 ms otherwise, to give a
        // just-requested adapter time to start; startScanTool still checks isEnabled afterwards.
        new Handler().postDelayed(this::startScanTool, mBAdapter.isEnabled() ? 10 : 1000);
    }

    private void startScanTool() {
        Logger.t(TAG).i("startScanTool");
        // Report delay 1000 makes the scanner deliver results in batches about once a second
        // through onBatchScanResults; onScanResult is not used for filling the list.
        ScanSettings settings = new ScanSettings.Builder().setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false).build();

        List<ScanFilter> filters = new ArrayList<>();
        // One empty filter matches every advertiser; devices are sorted out later by
        // BaseUtil.isShowDevice and addBleList.
        filters.add(new ScanFilter.Builder().build());
        if (mScanCallback != null) {
            mScanCallback = null;
        }
        // A new callback is created per scan, and mScanCallback always holds the one in use, so
        // stopScanTool stops the right scan.
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                Log.i(TAG, "onBatchScanResults");
                // Batches can still arrive after stopScan has cleared isScaning; they are ignored
                // here.
                if (!isScaning) {
                    return;
                }
                for (ScanResult result : results) {
                    BluetoothDevice device = result.getDevice();
                    int rssi = result.getRssi();
                    // Each accepted advertisement's name is parsed from the raw record; a
                    // malformed record that overruns an array is caught, so one bad packet skips
                    // only that device.
                    byte[] scanRecord = result.getScanRecord().getBytes();

                    try {
                        if (BaseUtil.isShowDevice(scanRecord)) {
                            String blueName = BleUtil.parseAdertisedData(scanRecord).getName();
                            String address = device.getAddress();
                            //过滤设备
                            addBleList(rssi, device, blueName);
                            String name = device.getName();//需要系统获取到，才有值
                            Log.i(TAG, "nrfScan:" + blueName + ",address=" + address + ",deviceName=" + name);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                // Before the 3 s flag, devices are only collected; after it, any non-empty list is
                // sorted and redrawn on the UI thread, so the list can appear before the 6 s stop.
                if (isScanAfter3Sescnds) {
                    if (mBleList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showListView();
                                Collections.sort(mBleList);
                                mScanListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.i(TAG, "onScanFailed:" + errorCode);
            }
        };

        // If the adapter is still off after the start delay, no scan starts; the 6 s finish
        // runnable still runs and shows an empty list.
        if (mBAdapter.isEnabled()) {
            mScanner.startScan(filters, settings, mScanCallback);
        } else {
            ToastUtils.showDebug("蓝牙未打开");
        }
    }

    private void stopScan() {
        // The flag is cleared before stopping so callbacks still in flight return early.
        isScaning = false;
        stopScanTool();
    }

    /**
     * 停止扫描
     */
    private void stopScanTool() {
        Logger.t(TAG).i("stopScanTool");
        // Both null checks let this run before any scan has started, as onDestroy and a repeated
        // confirm() may do.
        if (mScanner != null && mScanCallback != null) {
            mScanner.stopScan(mScanCallback);
        }
    }

    private void showGifView() {
        mButton.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mGifLayout.setVisibility(View.VISIBLE);
        wv.setVisibility(View.VISIBLE);
        // Sets the wave colour from four components: 55 first, then 128 for the next three.
        wv.setWaveColor(55, 128, 128, 128);
        wv.start();
    }

    /**
     * The wave is made INVISIBLE rather than GONE, so it keeps its layout space while the list is
     * shown.
     */
    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);
        mGifLayout.setVisibility(View.GONE);

        wv.setVisibility(View.INVISIBLE);
        wv.stop();
    }

    private void initListView() {
        // The adapter and this activity share mBleList, so later changes need only
        // notifyDataSetChanged.
        mScanListAdapter = new ScanListAdapter(mContext, mBleList);
        mListView.setAdapter(mScanListAdapter);
        mListView.setOnItemClickListener(this);
        mScanListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unbinds all stored devices before sending the manual-connect broadcast, so the chosen
        // device is the only one being connected.
        SqlHelperUtil.clearAllUnBinder();
        BLEDevice bleModel = mBleList.get(position);
        String bleName = bleModel.getName();
        String bleAddress = bleModel.getAddress();
        // The connection runs elsewhere; this screen learns the outcome only through the
        // broadcasts handled by mBleConnectBroadcast.
        LocalBroadcastSender.getInstance().sendConnectActionByManual(bleName, bleAddress);
        saveBleDeviceName(bleName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInfoDialog.show(getString(R.string.ble_connect_activity_having_connecting));
            }
        });

        // Timeout of 60000 ms: if the stored success flag is still false and the progress dialog
        // is still open, the failure alert is shown. A success broadcast that already closed the
        // dialog cancels this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isConnectSuccess = SpUtil.getBoolean(mContext.getApplicationContext(), "ble_is_connect_device_success", false);
                if (!isConnectSuccess && mInfoDialog.isShowing()) {
                    showUnConnect();
                }
            }
        }, 60000);
    }

    private void saveBleDeviceName(String bleName) {
        // An empty or null name is stored as "None".
        if (TextUtils.isEmpty(bleName)) {
            bleName = "None";
        }
        if (!TextUtils.isEmpty(bleName)) {
            // Trailing spaces are stripped one at a time, so "Band  " is saved as "Band"; leading
            // spaces are kept.
            while (bleName.endsWith(" ")) {
                bleName = bleName.substring(0, bleName.length() - 1);
            }
        }
        SpUtil.saveString(mContext, "ble_last_connect_name", bleName);
    }

    @Override
    public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
        Log.i(TAG, device.getAddress());
        if (!isScaning) {
            return;
        }

        try {
            if (BaseUtil.isShowDevice(scanRecord)) {
                String blueName = BleUtil.parseAdertisedData(scanRecord).getName();
                String address = device.getAddress();
                //过滤设备
                addBleList(rssi, device, blueName);
                String name = device.getName();//需要系统获取到，才有值
                Log.i(TAG, "nrfScan:" + blueName + ",address=" + address + ",deviceName=" + name);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (isScanAfter3Sescnds) {
            if (mBleList.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showListView();
                        Collections.sort(mBleList);
                        mScanListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void scanFilter(BluetoothDevice device, final int rssi, byte[] scanRecord) {
        // Walks the advertising record as length-prefixed structures: each structure's first byte
        // is its length, and the next structure starts length + 1 bytes later.
        int[] scanRecordInt = ConvertHelper.byte2HexToIntArr(scanRecord);
        String name = "";
        try {
            name = BleUtil.parseAdertisedData(scanRecord).getName();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        int startindex = 0;
        int len = 0;
        // The loop only acts when t reaches startindex, so only structure headers are inspected,
        // and a zero length byte ends the walk.
        for (int t = 0; t < scanRecord.length; t++) {
            if (startindex == t) {
                if (scanRecord[startindex] == 0x00)
                    break;
                // A device is added when a structure's type byte is 0x03 and the two bytes after
                // it match one of the three listed pairs; the first match ends the walk.
                if (scanRecord[startindex + 1] == 0x03) {
                    if (scanRecord[startindex + 2] == (byte) 0xFF && scanRecord[startindex + 3] == (byte) 0xFF) {
                        addBleList(rssi, device, name);
                        break;
                    }
                    if (scanRecord[startindex + 2] == (byte) 0xE7 && scanRecord[startindex + 3] == (byte) 0xFE) {
                        addBleList(rssi, device, name);
                        break;
                    }
                    if (scanRecord[startindex + 2] == (byte) 0x01 && scanRecord[startindex + 3] == (byte) 0x00) {
                        addBleList(rssi, device, name);
                        break;
                    }
                }
                // The length is read from the unsigned int copy of the record, so a byte such as
                // 0x80 counts as 128, not -128.
                len = scanRecordInt[startindex];
                startindex += (len + 1);
            } else {
                continue;
            }
        }
    }

    /**
     * 添加到扫描列表
     *
     * @param rssi
     * @param device
     */
    synchronized private void addBleList(int rssi, BluetoothDevice device, String advName) {
        // A name known to the system overrides the advertised name; the advertised one is used
        // only when the device name is empty.
        String dName = device.getName();//需要系统获取到
        String address = device.getAddress();
        if (!TextUtils.isEmpty(dName)) {
            advName = dName;
        }
        // Duplicates by address and signals at or below RSSI_LIMMIT are dropped; synchronized
        // keeps the check and the two adds together when callbacks overlap.
        if (mBleAddressList.contains(address) || rssi <= RSSI_LIMMIT) {
            return;
        }
        mBleAddressList.add(address);
        // New devices go to the front; the sort done before display decides the final order.
        mBleList.addFirst(new BLEDevice(rssi, advName, address));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the legacy and the compat scan, but only while a scan is flagged and the
        // adapter is on.
        if (isScaning && mBAdapter.isEnabled()) {
            mBAdapter.stopLeScan(this);
            stopScan();
        }
        // Pairs with the registration in initData; the receiver gets connection events only while
        // this activity exists.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleConnectBroadcast);
        if (mInfoDialog != null && mInfoDialog.isShowing()) {
            mInfoDialog.dismiss();
        }
    }

    private boolean isOpenBluetooth() {
        // Refreshes mManager and mAdapter on every call, which the enable() calls in isCanScan and
        // isCanStart2Scan rely on.
        mManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mAdapter = mManager.getAdapter();
        if (mAdapter.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOpenGps() {
        //Android 6.0 之前的版本是允许 非定位信息  进行搜索的
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        //Android 6.0 之后版本，必须打开定位信息，才能进行搜索
        boolean isOPen = GPSUtil.isOPen(mContext);
        return isOPen;
    }


    /**
     * Only forwards to the base class; a new grant does not restart the scan here, so the user
     * taps the scan button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void registerBroadCaster() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBleConnectBroadcast, getFilter());
    }

    private IntentFilter getFilter() {
        // Local-broadcast actions the receiver handles, covering connecting, connected,
        // disconnected, two disconnect codes, password failure and server problem.
        IntentFilter fi = new IntentFilter();
        fi.addAction("bbc_connecting_device");
        fi.addAction("bbc_connecting_device_success");
        fi.addAction("bbc_disconnected_device_success");
        fi.addAction("disconnected_device_code_133");
        fi.addAction("disconnected_device_code_257");
        fi.addAction("bbc_check_pasword_fail");//密码校验失败
        fi.addAction("bbc_server_problem");
        return fi;
    }

    @OnClick(R.id.head_img_right_tv)
    public void skip() {
        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so back from
        // MainActivity does not return here.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Records that the first-use guide is done and that notification setup counts as
        // initialised.
        SpUtil.saveBoolean(mContext, "is_firstime_use", false);
        SpUtil.saveBoolean(mContext, "have_init_set_notify", true);
    }

    private final BroadcastReceiver mBleConnectBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The action checks are independent ifs; each received action matches at most one of
            // them.
            String action = intent.getAction();
            if (action.equals("bbc_connecting_device")) {
                Logger.t(TAG).i("CONNECTING_DEVICE_AND_FINDER_SERVER..");
                // Once connecting starts, the default password "0000" is tried after 600 ms;
                // clearing isHandClickConnect keeps a failure of this automatic try from showing
                // the wrong-password toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isHandClickConnect = false;
                        PwdHandler pwdHandler = new PwdHandler(mContext);
                        pwdHandler.comfirmPassWord("0000");
                    }
                }, 600);
            }

            // A failed check closes the progress dialog and opens the password dialog with an
            // empty field; the error toast appears only after a typed password fails.
            if (action.equals("bbc_check_pasword_fail")) {
                if (!GuideScanListActivity.this.isFinishing() && mInfoDialog.isShowing()) {
                    mInfoDialog.dismiss();
                }

                mEdit.setText("");
                mDialogPwd.show();
                if (isHandClickConnect) {
                    Toast.makeText(mContext, getString(R.string.ble_connect_pwd_error), Toast.LENGTH_SHORT).show();
                }
            }

            // On success both dialogs are closed, the guide moves to NotifySettingActivity and
            // this screen finishes, which unregisters the receiver in onDestroy.
            if (action.equals("bbc_connecting_device_success")) {
                Logger.t(TAG).i("CONNECTED_DEVICE_SUCCESS..");
                if (!GuideScanListActivity.this.isFinishing() && mInfoDialog.isShowing()) {
                    mInfoDialog.dismiss();
                }

                if (!GuideScanListActivity.this.isFinishing() && mDialogPwd.isShowing()) {
                    mDialogPwd.dismiss();
                }
                Intent intentSet = new Intent(mContext, NotifySettingActivity.class);
                startActivity(intentSet);
                finish();
            }

            // A completed disconnect closes the progress, password and failure dialogs, returning
            // the screen to the plain list.
            if (action.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("DISCONNECTED_DEVICE_SUCCESS..");
                if (!GuideScanListActivity.this.isFinishing() && mInfoDialog.isShowing()) {
                    mInfoDialog.dismiss();
                }

                if (!GuideScanListActivity.this.isFinishing() && mDialogPwd.isShowing()) {
                    mDialogPwd.dismiss();
                }
                if (!GuideScanListActivity.this.isFinishing() && mUnConnectDialog != null && mUnConnectDialog.isShowing()) {
                    mUnConnectDialog.dismiss();
                }
            }

            // A server problem and disconnect codes 133 and 257 all end in the same failure alert.
            if (action.equals("bbc_server_problem")
                    || action.equals("disconnected_device_code_133")
                    || action.equals("disconnected_device_code_257")
            ) {
                showUnConnect();
            }
        }
    };

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event of a press (repeat count 0) requests a disconnect; returning
        // false leaves the dialog's normal back handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LocalBroadcastSender.getInstance().sendDisconnectAction();
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. Example: presses at 0 ms and 1500 ms exit,
        // while presses at 0 ms and 2500 ms only show the toast again and restart the window.
        if (System.currentTimeMillis() - lastOnclickTime < 2000) {
            HBandApplication.instance.exit();
        } else {
            lastOnclickTime = System.currentTimeMillis();
            Toast.makeText(this, exitApp, Toast.LENGTH_SHORT).show();
        }
    }

}
