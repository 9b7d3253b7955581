/*
 * Reacts to 20-byte status reports from a band about its classic Bluetooth (3.0) audio link. It
 * reads the band's MAC address from each report. If that address is already bonded, it connects
 * through Bluetooth3Manager; otherwise it scans for the address and starts pairing when the
 * address is found. A dialog tracks progress, and a reminder dialog appears when the link is
 * reported off. handler() and the broadcast receiver share three fields: mWantSearchDevice,
 * isFindDevice and mBluetoothDevice. Twelve-second timers read isFindDevice to decide whether a
 * scan failed. The constructor registers the receiver, so unRegisterBindBluetooth3Receiver must be
 * called before the activity goes away.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.ble.bluetooth3.Bluetooth3Manager;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BindBluetooth3 {

    private final String TAG = "BindBluetooth3";
    /**
     * Request code passed to startActivityForResult by setFloatWindow; the hosting activity
     * receives it back in its result callback.
     */
    public static final int RC_OVERLAY_PERMISSION = 0xaa;
    BluetoothAdapter mBluetoothAdapter;
    Activity mActivity;
    BindDialog mAlertDialogFindDevice;
    RemindOpen3Dialog mRemindOpen3Dialog;
    String mStrFindConnect;
    String mStrConnecting;
    String mStrConnectSuccess;
    String mStrBind;
    String mStrReScan;
    String mStrNotFound;
    String mStrFloatWindowPermission;
    /**
     * Reset to false when each scan starts and set true only when ACTION_FOUND matches
     * mWantSearchDevice; the 12-second timeouts read it to choose between success and failure.
     */
    boolean isFindDevice = false;
    /**
     * Device from the last matching ACTION_FOUND; it stays null until a scan finds the wanted
     * address, and showFindedDevice and removeBond rely on it.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Bound to the main looper, so its timeout runs on the UI thread whatever thread started the
     * scan.
     */
    private Handler mUIHandler;
    /**
     * MAC string from the most recent report; ACTION_FOUND compares each device against it with
     * exact, case-sensitive equals.
     */
    private String mWantSearchDevice;
    Bluetooth3ConnectDialog mConnectDialog;

    /**
     * Creates the dialogs and registers the receiver at once, so this must run on a thread that
     * may build dialogs, and each instance must later be unregistered.
     */
    public BindBluetooth3(Activity activity) {
        mActivity = activity;
        initStr();
        mAlertDialogFindDevice = new BindDialog(mActivity);
        mRemindOpen3Dialog = new RemindOpen3Dialog(mActivity);
        mConnectDialog = new Bluetooth3ConnectDialog(mActivity);
        registerReceiver();
        mUIHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Resolves the display strings once from the application context so later dialog setup needs
     * no resource lookups.
     */
    private void initStr() {
        mStrConnectSuccess = mActivity.getApplicationContext().getString(R.string.connected_success);
        mStrReScan = mActivity.getApplicationContext().getString(R.string.ai_rescan);
        mStrNotFound = mActivity.getApplicationContext().getString(R.string.ai_not_found_device);
        mStrConnecting = mActivity.getApplicationContext().getString(R.string.dfu_status_connecting);
        mStrBind = mActivity.getApplicationContext().getString(R.string.wechatsport_unbind);
        mStrFindConnect = mActivity.getApplicationContext().getString(R.string.find_device_toconnect);
        mStrFloatWindowPermission = mActivity.getApplicationContext().
                getString(R.string.permission_floatwindow_set_content);

    }

    /**
     * 处理绑定3.0流程的内容
     */
    public void handler(byte[] value) {
        // Other lengths are ignored before any indexing, which guarantees indices up to value[10]
        // exist.
        if (value.length != 20) {
            return;
        }
        // Bytes 5 to 10 hold the address in transmission order, with value[5] becoming the first
        // pair of the MAC string.
        byte[] addressByte = new byte[]{value[5], value[6], value[7], value[8], value[9], value[10]};
        String address = getMacAddress(addressByte);
        mWantSearchDevice = address;
        Logger.t(TAG).i("address:" + address);
        // Returns null when there is no adapter or the address is not bonded. That sends an
        // unconnected report down the scan path.
        BluetoothDevice bluetoothDevice = getBinderDevice(address);
//  主动上报3.0的状态
        if (value[1] == 3 && value[2] == 1) {
            // By its log text, value[3] == 0 is the "3.0 on" report and value[4] == 0 means not
            // yet connected.
            if (value[3] == 0) {
                Logger.t(TAG).i("主动上报,3.0开启状态,未连接状态:" + ConvertHelper.byte2HexForShow(value));
                if (value[4] == 0) {
                    if (bluetoothDevice != null) {
                        // The device is already in the bonded list, so its 3.0 (A2DP) link is
                        // connected directly with no scan or dialog; bonding it again does nothing.
                        Logger.t(TAG).i("主动上报,3.0开启状态,在绑定列表,直接绑定，不弹窗:" + ConvertHelper.byte2HexForShow(value));
                        //直接连接
                        Bluetooth3Manager.getInstance().connectClassicByAddress(address);
                    } else {
                        // The address is not bonded, so a scan for mWantSearchDevice starts and
                        // the connecting dialog appears; the receiver's ACTION_FOUND branch
                        // continues the flow.
                        Logger.t(TAG).i("主动上报,3.0开启状态,不在绑定列表,开户扫描:" + ConvertHelper.byte2HexForShow(value));
                        startDiscoveryAndShowConnectingDialog();

                    }
                } else {//连接状态
                    Logger.t(TAG).i("主动上报,3.0开启状态,连接状态:" + ConvertHelper.byte2HexForShow(value));
                    // The link is already up, so any scan still running and any connecting dialog
                    // are no longer needed.
                    cancleDiscovery();
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        mConnectDialog.dismiss();
                    }
                }
            } else if (value[3] == 1) {

                if (mConnectDialog != null && mConnectDialog.isShowing()) {
                    mConnectDialog.dismiss();
                }

                // The 3.0 link is off: the connecting UI and the scan stop, and the reminder
                // appears unless the user ticked its checkbox (the key defaults to true, so it
                // shows the first time).
                Logger.t(TAG).i("主动上报,3.0关闭状态:" + ConvertHelper.byte2HexForShow(value));
                cancleDiscovery();
                if (SpUtil.getBoolean(mActivity, "is_show_remind_open_bluetooth3", true)) {
                    showUnConnectDialog();
                }
            }
        }
//      app设置或者获取蓝牙状态
        else if (value[1] == 1 && value[2] == 1) {
            if (value[3] == 1) {
                // Reply to the app's own set or get command; value[3] == 1 is logged as off and
                // any other value as on, and nothing else happens.
                Logger.t(TAG).i("app设置成功,3.0开启状态:关:" + ConvertHelper.byte2HexForShow(value));
            } else {
                Logger.t(TAG).i("app设置成功,3.0开启状态:开:" + ConvertHelper.byte2HexForShow(value));
            }
        }
    }

    //check float window
    private void setFloatWindow() {
        // Opens the system overlay-permission page for this package; the outcome comes back with
        // RC_OVERLAY_PERMISSION.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivityForResult(intent, RC_OVERLAY_PERMISSION);
    }

    //check float window
    private boolean checkFloatWindow() {
        // Below API 23 overlay permission is granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mActivity.getApplicationContext());
        }
        return true;
    }

    private String getMacAddress(byte[] data) {
        // The last character of the helper's output is dropped. The result must equal
        // BluetoothDevice.getAddress() character for character for the bonded-list lookup and the
        // ACTION_FOUND match to succeed. An empty result would make substring throw.
        String address = ConvertHelper.byte2HexForMac(data);
        return address.substring(0, address.length() - 1);
    }

    /**
     * 提醒打开3.0
     * just want to remind open blue3
     */
    public void showUnConnectDialog() {
        // A second "off" report while the reminder is up does nothing, so listeners are not
        // replaced mid-display.
        if (mRemindOpen3Dialog != null && mRemindOpen3Dialog.isShowing()) {
            return;
        }

        // Only one of the two dialogs is on screen at a time.
        if (mAlertDialogFindDevice != null && mAlertDialogFindDevice.isShowing()) {
            mAlertDialogFindDevice.disMissDialog();
        }

        mRemindOpen3Dialog.setOncheckBox(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stores false, which makes handler() skip this reminder from then on;
                // unticking turns it back on.
                if (isChecked) {
                    SpUtil.saveBoolean(mActivity, "is_show_remind_open_bluetooth3", false);
                } else {
                    SpUtil.saveBoolean(mActivity, "is_show_remind_open_bluetooth3", true);
                }
            }
        });
        mRemindOpen3Dialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "open" button sends the command; any other click just closes the
                // dialog.
                if (v.getId() == R.id.remind_bluetooth3_open) {
                    openBlueTooth3();
                }
                mRemindOpen3Dialog.disMissDialog();
            }
        });
        mRemindOpen3Dialog.showDialog();
    }

    /**
     * open 3.0
     */
    private void openBlueTooth3() {
        // A fixed 20-byte command with the first three bytes set and the other seventeen left
        // zero. It is handed through a local broadcast to whatever component listens for
        // "bbc_batter_server" and forwards it to the band.
        byte[] cmd = new byte[20];
        cmd[0] = 113;
        cmd[1] = 0x01;
        cmd[2] = 0x00;
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "打开3.0");
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 找到蓝牙设备，提示用户去点击绑定，如果点击绑定，直接绑定
     */
    public void showFindedDevice() {
        // Returns if the find dialog is already up, whatever content it currently shows.
        if (mAlertDialogFindDevice != null && mAlertDialogFindDevice.isShowing()) {
            return;
        }
        if (mRemindOpen3Dialog != null && mRemindOpen3Dialog.isShowing()) {
            mRemindOpen3Dialog.disMissDialog();
        }
        mAlertDialogFindDevice.setExpectedTimeTv(mStrFindConnect);
        mAlertDialogFindDevice.setImageView(R.drawable.find_bluetooth);
        mAlertDialogFindDevice.setButText(mStrBind);
        // The cancel button is hidden, so the dialog closes only through the bind button; that
        // click pairs with mBluetoothDevice, which must already be set by a scan.
        mAlertDialogFindDevice.setCancleBut(View.GONE);
        mAlertDialogFindDevice.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogFindDevice.disMissDialog();
                binderDevice(mBluetoothDevice);
            }
        });
        mAlertDialogFindDevice.show();
    }

    /**
     * 没有搜索到蓝牙设备
     * You can try again to scan the devices
     */
    public void showUnFindDevice() {
        if (mAlertDialogFindDevice != null && mAlertDialogFindDevice.isShowing()) {
            return;
        }
        // The message combines "not found" and "rescan" with a comma, and the same rescan text
        // labels the button.
        mAlertDialogFindDevice.setExpectedTimeTv(mStrNotFound + "," + mStrReScan);
        mAlertDialogFindDevice.setImageView(R.drawable.refresh_bluetooth);
        mAlertDialogFindDevice.setButText(mStrReScan);
        mAlertDialogFindDevice.setCancleBut(View.VISIBLE);
        mAlertDialogFindDevice.setOnCancleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogFindDevice.disMissDialog();
            }
        });
        mAlertDialogFindDevice.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each retry starts a fresh scan with its own 12-second timer.
                startDiscovery();
                mAlertDialogFindDevice.disMissDialog();
            }
        });
        mAlertDialogFindDevice.show();
    }


    //////////////////////////
    //search and connect device
    ////////////////////////

    /**
     * 开始扫描
     * start discovery , 12s
     */
    public void startDiscovery() {
        // Clears the found flag before scanning, so a match from an earlier scan cannot count as
        // success for this one.
        isFindDevice = false;
        initBluetoothAdapter();
        mBluetoothAdapter.startDiscovery();
        // new Handler() binds to the calling thread's looper, so callers need a looper thread.
        // These timers are never removed: two calls within 12 s each run their own check against
        // the shared flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFindDevice) {
                    showUnFindDevice();
                }
            }
        }, 12 * 1000);

    }

    /**
     * 蓝牙服务端的设备关闭3.0之后，再开启3.0
     * app提示正在连接状态
     */
    public void startDiscoveryAndShowConnectingDialog(){
        // Same scan as startDiscovery, but failure is shown in the connecting dialog instead of
        // the find dialog.
        isFindDevice = false;
        initBluetoothAdapter();
        mBluetoothAdapter.startDiscovery();
        // Dismissing first restarts an already visible dialog in its connecting state.
        if(mConnectDialog.isShowing()){
            mConnectDialog.dismiss();
        }
        mConnectDialog.showConnecting();
        // Drops any earlier pending timeout, so an old 12-second check cannot fail this newer scan
        // early.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no match arrived in 12 s, the scan stops and the dialog switches to failure.
                // The receiver's A2DP events can also switch it to success or failure
                // independently.
                if(!isFindDevice){
                    mBluetoothAdapter.cancelDiscovery();
                    mConnectDialog.connectFailed();
                }
            }
        },12*1000);
    }


    /**
     * 绑定设备
     * binder device use generate paired connection
     */
    private void binderDevice(BluetoothDevice bluetoothDevice) {
        // Pairing runs asynchronously; its progress arrives as ACTION_BOND_STATE_CHANGED, which
        // the receiver only logs.
        bluetoothDevice.createBond();
    }

    /**
     * 取消扫描
     * cancel discovery
     */
    public void cancleDiscovery() {
        // Goes through initBluetoothAdapter, so cancelling a scan also turns Bluetooth on if it
        // was off.
        initBluetoothAdapter();
        mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * 在已经绑定列表，匹配地址获取相应的device
     * 主要用于不弹框，直接连接
     * only use determine wheath or not in bind list
     */
    public BluetoothDevice getBinderDevice(String address) {
        // Fetches the adapter lazily but, unlike initBluetoothAdapter, never enables it. It
        // returns the first bonded device whose address equals the argument exactly, and null for
        // an empty bonded set or no match.
        List<BluetoothDevice> binderDeviceList = new ArrayList<BluetoothDevice>();
        Set<BluetoothDevice> devices = null;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        //如果蓝牙适配器为空，则获取不到已绑定设备
        if (mBluetoothAdapter == null) {
            return null;
        }
        devices = mBluetoothAdapter.getBondedDevices();
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                if (device.getAddress().equals(address)) {
                    return device;
                }
            }
        }
        return null;
    }

    //解除配对
    private void removeBond() {
        // removeBond is not public API, so it is looked up and invoked by reflection. Lookup or
        // invocation errors are printed and swallowed. mBluetoothDevice must already be set.
        Logger.t(TAG).i("removeBond");
        try {
            Method m = mBluetoothDevice.getClass()
                    .getDeclaredMethod("removeBond");
            m.invoke(mBluetoothDevice);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * init bluetooth adapter
     */
    private void initBluetoothAdapter() {
        // Always re-reads the default adapter. enable() only starts turning the radio on and
        // returns at once, so a scan started right after may run before the adapter is on.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        //open bluetooth
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }


    /**
     * 设置3的广播
     */
    public void registerReceiver() {
        // Listens for A2DP connection changes, discovery results, bond changes and adapter on/off
        // changes through the activity's context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mActivity.registerReceiver(mBluetoothReceiver, filter);
    }


    /**
     * 监听3.0蓝牙的搜索情况，就是扫描到设备连接
     * when blue tooth is changed, this broadcast can get result
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.t(TAG).i("=========蓝牙接收处理广播========" + intent.getAction());
            // Every event is dropped unless the "fuction_music" preference is true (default
            // false). With the preference off, ACTION_FOUND is ignored and any scan ends in the
            // 12-second failure path.
            if (!SpUtil.getBoolean(context, "fuction_music", false)) {
                Logger.t(TAG).i("不支持音乐功能");
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Uses -1 when the extra is missing, which matches no case and logs nothing.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Logger.t(TAG).i("BluetoothAdapter is off.");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger.t(TAG).i("BluetoothAdapter is turning off.");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Logger.t(TAG).i("BluetoothAdapter is on.");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Logger.t(TAG).i("BluetoothAdapter is turning on.");
                            break;
                    }
                    break;

                case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
                    final int playstate = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    switch (playstate) {
                        case BluetoothA2dp.STATE_PLAYING:
                            Logger.t(TAG).i("state: playing.");
                            break;
                        case BluetoothA2dp.STATE_NOT_PLAYING:
                            Logger.t(TAG).i("state: not playing");
                            break;
                        default:
                            Logger.t(TAG).i("state: unkown");
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    int major = bluetoothClass.getDeviceClass();
                    Logger.t(TAG).i("Found device:" + device.getName() + "   address:" + device.getAddress());
                    //检测是要搜索的设备
                    if (device.getAddress().equals(mWantSearchDevice)) {
                        // The flag is set before discovery stops, so the pending 12-second check
                        // sees success. Pairing then starts directly without showing the find
                        // dialog.
                        isFindDevice = true;
                        mBluetoothDevice = device;
                        //取消扫描
                        cancleDiscovery();
                        //直接绑定
                        binderDevice(mBluetoothDevice);
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // A missing extra defaults to BOND_NONE and is logged as "not bonded".
                    final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    BluetoothDevice bDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (bondState) {
                        case BluetoothDevice.BOND_BONDING:
                            Logger.t(TAG).i("Device:" + bDevice.getName() + " bonding.");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Logger.t(TAG).i("Device:" + bDevice.getName() + " bonded.");
                            break;
                        case BluetoothDevice.BOND_NONE:
                            Logger.t(TAG).i("Device:" + bDevice.getName() + " not bonded.");
                            break;
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // Reacts to A2DP state changes of any device, not only mWantSearchDevice.
                    // CONNECTED marks the connecting dialog successful and DISCONNECTED marks it
                    // failed.
                    int state1 = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    switch (state1) {
                        case BluetoothProfile.STATE_CONNECTING:
                            BluetoothDevice device_c = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            Logger.t(TAG).i("device: " + device_c.getName() + " connecting");
                            break;
                        case BluetoothProfile.STATE_CONNECTED:
                            BluetoothDevice device_ed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            mConnectDialog.connectSuccess();
                            Logger.t(TAG).i("device: " + device_ed.getName() + " connected");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            BluetoothDevice device_di = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            Logger.t(TAG).i("device: " + device_di.getName() + " disconnecting");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            BluetoothDevice device_d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            Logger.t(TAG).i("device: " + device_d.getName() + " disconnected");
                            mConnectDialog.connectFailed();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * unregister receiver
     */
    public void unRegisterBindBluetooth3Receiver() {
        // Call once for each registration; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        if (mBluetoothReceiver != null) {
            mActivity.unregisterReceiver(mBluetoothReceiver);
        }
    }


}
