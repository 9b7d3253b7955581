/*
 * Runs as a sticky background service that holds one BLE GATT link to the band and is driven by
 * local broadcasts, which mCommandReceiver turns into connect, disconnect, scan, write and
 * transfer requests. A connect goes through connectGatt, service discovery, a chain of
 * notification descriptor writes done one at a time, and a password check. Only after the band
 * accepts the password are the device-number, time, language and battery requests sent and success
 * broadcast. Frames passed to write join one FIFO queue that drains on the main-thread handler,
 * with at most one GATT write in flight, and each completion releases the next. Notifications are
 * routed by characteristic: JieLi data goes straight to its manager, Bluetrum OTA and watch-face
 * answers go to their handlers, and the rest are partly consumed by handleInside and then
 * rebroadcast. resetLinkState clears all per-link state together whenever the link ends.
 */
package com.evmero.hband.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.connected.backdoor.ShowLogActivity;
import com.evmero.hband.ble.bluetrum.ota.BluetrumBleManager;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.ble.readmanager.BluetrumUIUpdateHandler;
import com.evmero.hband.ble.readmanager.BodyComponentHandler;
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler;
import com.evmero.hband.ble.readmanager.DeviceNumberHandler;
import com.evmero.hband.ble.readmanager.HuitopUIUpdateHandler;
import com.evmero.hband.ble.readmanager.KDeviceBTHandler;
import com.evmero.hband.ble.readmanager.MultiAlarmHandler;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.ble.readmanager.SynDataCompleteManager;
import com.evmero.hband.ble.readmanager.TextAlarmHandler;
import com.evmero.hband.ble.readmanager.WorldClockHandler;
import com.evmero.hband.j_l.JLBLEDataOptManager;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.HomeFunctionShowUtil;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * The service that owns the GATT link to the band. The app talks to it with local broadcasts:
 * <ul>
 * <li>"bbc_want_connect_device" (ble_device_address, ble_device_name, connect_type) connects,
 * "bbc_want_disconnecting_device" disconnects;</li>
 * <li>"auto_connect_device_by_scan_after_oad_success" (a firmware update done) scans for the bound band and connects it;</li>
 * <li>"bbc_batter_server" writes the frame in "ble_cmd" to the band (the one write path), as do
 * "ecg_server" and "huitop_ui_server" (the latter on the UI service);</li>
 * <li>"battery_server_read_data" starts the sync (BleReadManager);</li>
 * <li>"huitop_ui_server_start" starts a watch-face transfer, "read_rssi_value" reads the RSSI;</li>
 * <li>"ACTION_JL_SEND_DATE_2_DEVICE", "ACTION_JL_OTA_INIT" and WatchManager.ACTION_WATCH_INIT carry
 * the JieLi traffic.</li>
 * </ul>
 * Each notification of the band becomes the action BleProfileUtil.getAction names, with the bytes
 * in "ble_cmd", after the service has taken what it needs itself (password, device number,
 * functions, battery, the sync's records, the band's alarms and world clocks, its PTT mode).
 */
public class BluetoothService extends Service {
    private static final String TAG = "BluetoothService";

    /**
     * Kind of the current or last connection, set by connect. onLinkReady skips the automatic
     * password check only when it is CONNECT_TYPE_HANDLE_FROM_BROADCAST.
     */
    public static ConnectDetails.ConnectType CONNECT_TYPE = ConnectDetails.ConnectType.UNKNOWN;
    /** True when the connected band offers the JieLi service. */
    public static volatile boolean isFindJLService = false;
    /** True once notifications on the JieLi characteristic are on. */
    public static volatile boolean isJLNotificationOpen = false;

    /**
     * Set in onCreate. Until then, sendLogByLocalBroadcast only writes to Logger and broadcasts
     * nothing.
     */
    private static Context sAppContext;

    /**
     * Puts a line into the real-time log screen (back door).
     */
    public static void sendLogByLocalBroadcast(String log, ShowLogActivity.ShowLog.Level level) {
        Logger.t(TAG).i(log);
        // Before onCreate the line still reaches Logger, but there is no context to broadcast
        // with.
        if (sAppContext == null) {
            return;
        }
        Intent intent = new Intent(HBLogger.ACTION_WRITE_LOG);
        intent.putExtra(HBLogger.KEY_LOG, log);
        intent.putExtra(HBLogger.KEY_LEVEL, level);
        LocalBroadcastManager.getInstance(sAppContext).sendBroadcast(intent);
    }

    /** One write waiting for the link. */
    private static final class PendingWrite {
        final UUID service;
        final UUID characteristic;
        /**
         * Never null or empty, because write drops such frames before a PendingWrite is made.
         */
        final byte[] data;
        /**
         * Used in logs. When it starts with UI_BLOCK it marks a watch-face block, so finishWrite
         * can count transfer progress.
         */
        final String label;

        PendingWrite(UUID service, UUID characteristic, byte[] data, String label) {
            this.service = service;
            this.characteristic = characteristic;
            this.data = data;
            this.label = label;
        }
    }

    /**
     * Main-thread handler. Most GATT callbacks, queue draining and the scan timeout run through
     * it, so they see link state in arrival order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Writes not yet started, in FIFO order. Every access locks on this deque, and mWriting is
     * read and set under the same lock.
     */
    private final ArrayDeque<PendingWrite> mWriteQueue = new ArrayDeque<>();
    /**
     * Characteristics whose notifications still have to be turned on. onServicesFound fills it and
     * enableNextNotify drains it one descriptor write at a time.
     */
    private final ArrayDeque<BluetoothGattCharacteristic> mNotifyQueue = new ArrayDeque<>();
    /**
     * The write currently in flight, or null. While it is non-null, writeNext starts nothing, so
     * at most one GATT write is outstanding.
     */
    private PendingWrite mWriting;
    private BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;
    private String mAddress;
    private String mName;
    /**
     * Becomes true in onLinkReady, once every queued notification has been handled. write drops
     * frames until then, and resetLinkState clears it.
     */
    private boolean isServiceReady = false;
    /** The app ended the link (disconnect, or the band told to drop it): no reconnect follows. */
    private boolean isWantDisconnect = false;
    /**
     * Created in onCreate with a writer that sends every sync frame through write.
     */
    private BleReadManager mReadManager;
    /** Keeps the packets of one alarm read until the last one, then saves them. */
    private final MultiAlarmHandler mMultiAlarmHandler = new MultiAlarmHandler(this);
    private LocalBroadcastManager mLocalBroadcastManager;

    // watch-face transfer
    private HuitopUIUpdateHandler mHuitopHandler;
    /**
     * startWatchFaceTransfer clears this and mHuitopHandler, then sets at most one of them.
     * sendUiBlocks prefers this one when it is set.
     */
    private BluetrumUIUpdateHandler mBluetrumHandler;
    /**
     * Total number of blocks in the current transfer. onUiBlockSent compares mUiBlockSent against
     * it to signal the end.
     */
    private int mUiBlockCount = 0;
    private int mUiBlockSent = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, so static log broadcasts work from here on.
        sAppContext = getApplicationContext();
        SynDataCompleteManager.getInstance().init(getApplication());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // mAdapter stays null on a device without a Bluetooth manager, and connect then refuses
        // every address.
        mAdapter = manager == null ? null : manager.getAdapter();
        mReadManager = new BleReadManager(this, (service, characteristic, value) -> write(service, characteristic, value, "同步数据"));
        // A fresh service process starts out as not connected in preferences, whatever value was
        // stored before.
        SpUtil.saveBoolean(this, "ble_is_connect_device_success", false);
        // Registered last, so no command is handled before the adapter and the read manager exist.
        mLocalBroadcastManager.registerReceiver(mCommandReceiver, getCommandFilter());
        Logger.t(TAG).i("BluetoothService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so all traffic goes through local broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new commands from reaching a link that is about to be closed.
        mLocalBroadcastManager.unregisterReceiver(mCommandReceiver);
        closeLink(ConnectDetails.CloseType.BLUE_SERVER_DESTROY);
        super.onDestroy();
    }

    /**
     * One filter covers every action the receiver's switch handles. An action left out here never
     * reaches the switch.
     */
    private static IntentFilter getCommandFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleBroadCast.WANT_CONNECT_DEVICE);
        filter.addAction(BleBroadCast.WANT_DISCONNECTING_DEVICE);
        filter.addAction(BleBroadCast.BATTERY_SERVER);
        filter.addAction(BleBroadCast.BATTERY_SERVER_READ_DATA);
        filter.addAction(BleBroadCast.ECG_SERVER);
        filter.addAction(BleBroadCast.HUITOP_UI_SERVER_START);
        filter.addAction(BleBroadCast.HUITOP_UI_SERVER);
        filter.addAction(BleBroadCast.READ_RSSI_VALUE);
        filter.addAction("ACTION_JL_SEND_DATE_2_DEVICE");
        filter.addAction(JLOTAManager.ACTION_JL_OTA_INIT);
        filter.addAction(WatchManager.ACTION_WATCH_INIT);
        filter.addAction(BleBroadCast.AUTO_CONNECT_DEVICE_BY_SCAN_AFTER_OAD_SUCCESS);
        return filter;
    }

    private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case BleBroadCast.WANT_CONNECT_DEVICE: {
                    // The extra is checked with instanceof, so a missing or foreign value falls
                    // back to UNKNOWN.
                    Object type = intent.getSerializableExtra("connect_type");
                    connect(intent.getStringExtra("ble_device_address"), intent.getStringExtra("ble_device_name"),
                            type instanceof ConnectDetails.ConnectType ? (ConnectDetails.ConnectType) type : ConnectDetails.ConnectType.UNKNOWN);
                    break;
                }
                case BleBroadCast.WANT_DISCONNECTING_DEVICE:
                    disconnect();
                    break;
                case BleBroadCast.BATTERY_SERVER:
                case BleBroadCast.ECG_SERVER:
                    // Once the disconnect-watch frame is sent, the coming link loss counts as
                    // wanted and no reconnect scan is asked for. The |= keeps an earlier true.
                    isWantDisconnect |= Arrays.equals(intent.getByteArrayExtra("ble_cmd"), BleProfile.DISCONNECT_WATCH);
                    write(BleProfile.BATTERY_SERVICE_UUID, BleProfile.BATTERY_CONFIG_UUID,
                            intent.getByteArrayExtra("ble_cmd"), intent.getStringExtra("ble_optinon"));
                    break;
                case BleBroadCast.BATTERY_SERVER_READ_DATA:
                    // Sync starts only after discovery has finished and the password has passed.
                    // resetLinkState clears both flags when the link ends.
                    if (isServiceReady && BleReadManager.getCheckPwdPassFlag()) {
                        mReadManager.startRead();
                    } else {
                        Logger.t(TAG).e("未连接，不读取数据");
                    }
                    break;
                case BleBroadCast.HUITOP_UI_SERVER_START:
                    startWatchFaceTransfer(intent);
                    break;
                case BleBroadCast.HUITOP_UI_SERVER:
                    write(BleProfile.UI_SERVICE_UUID, BleProfile.UI_CONFIG_UUID, intent.getByteArrayExtra("ble_cmd"),
                            intent.getStringExtra("ble_optinon"));
                    break;
                case BleBroadCast.READ_RSSI_VALUE:
                    // The result comes back through onReadRemoteRssi as GET_RSSI_VALUE with the
                    // "rssi" extra.
                    if (mGatt != null && isServiceReady) {
                        mGatt.readRemoteRssi();
                    }
                    break;
                case BleBroadCast.AUTO_CONNECT_DEVICE_BY_SCAN_AFTER_OAD_SUCCESS:
                    // the band restarts with its new firmware: the old link is over, the band is found again
                    closeLink(ConnectDetails.CloseType.HANDLE_TO_DISCONNECT);
                    scanAndConnect(ConnectDetails.AutoConnectByScanType.AUTO_CONNECT_BY_SCAN_TYPE_AFTER_OAD);
                    break;
                // JieLi frames come in JL_DATA rather than ble_cmd, but they use the same write
                // queue.
                case "ACTION_JL_SEND_DATE_2_DEVICE":
                    write(BleProfile.JL_BLE_UUID_SERVICE, BleProfile.JL_BLE_UUID_WRITE, intent.getByteArrayExtra("JL_DATA"), "杰理数据");
                    break;
                default:
                    // Both JieLi inits need a live link that has the JieLi service. isOTAOpt is
                    // set true before the OTA manager starts and false before the watch manager
                    // starts.
                    if (JLOTAManager.ACTION_JL_OTA_INIT.equals(action)) {
                        if (mGatt != null && isFindJLService) {
                            JLBLEDataOptManager.getInstance().isOTAOpt = true;
                            JLOTAManager.getInstance().init(mGatt);
                        }
                    } else if (WatchManager.ACTION_WATCH_INIT.equals(action)) {
                        if (mGatt != null && isFindJLService) {
                            JLBLEDataOptManager.getInstance().isOTAOpt = false;
                            WatchManager.getInstance().onLinkReady(mGatt.getDevice());
                        }
                    }
                    break;
            }
        }
    };

    // ------------------------------------------------------------------ link

    @SuppressLint("MissingPermission")
    private void connect(String address, String name, ConnectDetails.ConnectType type) {
        // checkBluetoothAddress accepts only the upper-case, colon-separated form, so a lower-case
        // address is refused here.
        if (TextUtils.isEmpty(address) || mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger.t(TAG).e("无效地址:" + address);
            return;
        }
        // An already ready link to the same address is kept. Any other existing link, including
        // one to the same band that is still being set up, is closed before the new attempt.
        if (mGatt != null) {
            if (address.equals(mAddress) && isServiceReady) {
                Logger.t(TAG).i("已经连接:" + address);
                return;
            }
            closeLink(ConnectDetails.CloseType.HANDLE_TO_DISCONNECT);
        }
        CONNECT_TYPE = type;
        // A new connection cancels an earlier wish to disconnect, so a later drop of this link can
        // trigger a reconnect scan again.
        isWantDisconnect = false;
        mAddress = address;
        mName = name;
        HBLogger.bleConnectLog("连接设备:" + name + "," + address + "," + type.getDes());
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        // autoConnect false makes a direct attempt, and TRANSPORT_LE forces LE on dual-mode bands.
        // mGatt is assigned at once, so callbacks can tell this link apart from stale ones.
        mGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /** Scans for the bound band (for 30 s) and connects it once it advertises. */
    @SuppressLint("MissingPermission")
    private void scanAndConnect(ConnectDetails.AutoConnectByScanType type) {
        // The address is the one onPasswordChecked saved after the last good connection. Without a
        // valid address no scan starts.
        String address = SpUtil.getString(this, "ble_last_connect_address", "");
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
        HBLogger.bleConnectLog("扫描设备:" + address + "," + type.getDes());
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The scan stops at the first result, because the filter lets only the bound
                // address through.
                scanner.stopScan(this);
                // Skipped when another link was opened while the scan ran.
                if (mGatt == null) {
                    // The stored address is used, together with the advertised name, which may be
                    // null.
                    connect(address, result.getDevice().getName(), ConnectDetails.ConnectType.CONNECT_TYPE_AFTER_SCAN);
                }
            }
        };
        scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setDeviceAddress(address).build()),
                new ScanSettings.Builder().build(), callback);
        // Ends the scan after 30 000 ms, whether or not the band was found.
        mHandler.postDelayed(() -> scanner.stopScan(callback), 30 * 1000);
    }

    @SuppressLint("MissingPermission")
    private void disconnect() {
        // Set first, so the STATE_DISCONNECTED handling that follows does not ask for a reconnect.
        isWantDisconnect = true;
        if (mGatt == null) {
            // With no link, success is reported at once.
            sendAction(BleBroadCast.DISCONNECTED_DEVICE_SUCCESS);
            return;
        }
        HBLogger.bleConnectLog(ConnectDetails.CloseType.HANDLE_TO_DISCONNECT.getMsg());
        // Cleanup happens later, in onLinkStateChange, when the stack reports the disconnect.
        mGatt.disconnect();
    }

    @SuppressLint("MissingPermission")
    private void closeLink(ConnectDetails.CloseType closeType) {
        Logger.t(TAG).i("断开:" + closeType.getMsg());
        // mGatt is cleared before the disconnect, so any later callbacks from this gatt fail the
        // gatt != mGatt checks and are dropped. No disconnect broadcast comes from this path.
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        resetLinkState();
        if (gatt != null) {
            // disconnect ends the link, and close then releases the client object.
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Shared by closeLink and onLinkStateChange. Every per-link flag, queue and transfer handler
     * returns to idle, and the stored connection state is set to not connected.
     */
    private void resetLinkState() {
        isServiceReady = false;
        isFindJLService = false;
        isJLNotificationOpen = false;
        BleReadManager.setCheckPwdPassFlag(false);
        mReadManager.stop();
        // mWriting is cleared under the queue lock, so writeNext starts fresh on the next link
        // instead of waiting for a write that will never complete.
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = null;
        }
        mNotifyQueue.clear();
        mHuitopHandler = null;
        mBluetrumHandler = null;
        // Undoes the attachChannel call made in onServicesFound.
        BluetrumBleManager.getInstance().detachChannel();
        SpUtil.saveBoolean(this, "ble_is_connect_device_success", false);
        SqlHelperUtil.updateBleConnect(this);
    }

    /**
     * These callbacks arrive on a binder thread. Most of them are reposted to mHandler, so link
     * handling runs on the main thread in arrival order.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> onLinkStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> onServicesFound(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> onNotifyEnabled(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> onWriteDone(gatt, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // The bytes are copied on the callback thread, so the posted handling sees this
            // notification's value even if the characteristic's value is replaced afterwards. A
            // null value becomes an empty array.
            onNotification(gatt, characteristic, value == null ? new byte[0] : Arrays.copyOf(value, value.length));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Intent intent = new Intent(BleBroadCast.GET_RSSI_VALUE);
            intent.putExtra("rssi", rssi);
            mLocalBroadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // MTU changes are passed on only to the JieLi OTA manager.
            if (isFindJLService) {
                JLOTAManager.getInstance().handlerMtuChanged(gatt, mtu, status);
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void onLinkStateChange(BluetoothGatt gatt, int status, int newState) {
        // Events from a gatt that is no longer current, because closeLink or connect replaced it,
        // are ignored.
        if (gatt != mGatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Logger.t(TAG).i("GATT已连接，发现服务");
            // A successful discovery leads on to onServicesFound.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Logger.t(TAG).i("GATT已断开 status=" + status);
            if (isFindJLService) {
                JLOTAManager.getInstance().handlerBtDeviceConnection(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
            }
            // wasReady is read before resetLinkState clears it. It separates a failed connect from
            // the loss of a working link.
            boolean wasReady = isServiceReady;
            mGatt = null;
            resetLinkState();
            gatt.close();
            // Example: a connect that fails with status 133 before discovery finishes sends
            // CONNECTED_DEVICE_FAIL, then DISCONNECTED_DEVICE_CODE_133, then
            // DISCONNECTED_DEVICE_SUCCESS.
            if (!wasReady && status != BluetoothGatt.GATT_SUCCESS) {
                sendAction(BleBroadCast.CONNECTED_DEVICE_FAIL);
            }
            if (status == 133) {
                sendAction(BleBroadCast.DISCONNECTED_DEVICE_CODE_133);
            } else if (status == 257) {
                sendAction(BleBroadCast.DISCONNECTED_DEVICE_CODE_257);
            }
            sendAction(BleBroadCast.DISCONNECTED_DEVICE_SUCCESS);
            // A reconnect is asked for only when a ready link ended without disconnect() or the
            // disconnect-watch frame having been used.
            if (wasReady && !isWantDisconnect) {
                // the band dropped the link: MainActivity scans for it and connects again
                sendAction(BleBroadCast.SCAN_DEVICE_NULL);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void onServicesFound(BluetoothGatt gatt, int status) {
        if (gatt != mGatt) return;
        // A failed discovery only disconnects. Cleanup and the failure broadcast come later from
        // onLinkStateChange.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            HBLogger.bleConnectLog(ConnectDetails.CloseType.CONNECT_SUCCESS_DISCOVERY_SERVICE_GATT_FAILED.getMsg());
            gatt.disconnect();
            return;
        }
        // Every command frame and the password check use the battery service, so a band without it
        // is dropped.
        BluetoothGattService battery = gatt.getService(BleProfile.BATTERY_SERVICE_UUID);
        if (battery == null) {
            HBLogger.bleConnectLog(ConnectDetails.CloseType.CONNECT_SUCCESS_HAVE_SERVICE_BUT_ABSENCE.getMsg());
            sendAction(BleBroadCast.CONNECT_SUCCESS_HAVE_SERVICE_BUT_UNEXIT);
            gatt.disconnect();
            return;
        }
        // Cleared so that entries left from an earlier discovery cannot leak into this chain.
        mNotifyQueue.clear();
        // Notifications are enabled in this queue order: battery, BP, UI, then JieLi and Bluetrum
        // when present. addNotify skips anything the band does not offer.
        addNotify(gatt, BleProfile.BATTERY_SERVICE_UUID, BleProfile.BATTERY_READ_UUID);
        addNotify(gatt, BleProfile.BP_SERVICE_UUID, BleProfile.BP_READ_UUID);
        addNotify(gatt, BleProfile.UI_SERVICE_UUID, BleProfile.UI_READ_UUID);
        isFindJLService = gatt.getService(BleProfile.JL_BLE_UUID_SERVICE) != null;
        if (isFindJLService) {
            addNotify(gatt, BleProfile.JL_BLE_UUID_SERVICE, BleProfile.JL_BLE_UUID_NOTIFICATION);
        }
        if (gatt.getService(BleProfile.ZK_OTA_SERVICE_UUID) != null) {
            addNotify(gatt, BleProfile.ZK_OTA_SERVICE_UUID, BleProfile.ZK_OTA_DATA_OUT_UUID);
            // The returned boolean tells the Bluetrum manager whether a link existed when the
            // frame was queued, not whether the write succeeded.
            BluetrumBleManager.getInstance().attachChannel(data -> {
                write(BleProfile.ZK_OTA_SERVICE_UUID, BleProfile.ZK_OTA_DATA_IN_UUID, data, "中科OTA");
                return mGatt != null;
            });
        }
        // Starts the chain. onLinkReady runs only once the queue is empty.
        enableNextNotify(gatt);
    }

    /**
     * A missing service or characteristic is skipped silently, so optional profiles need no checks
     * at the call site.
     */
    private void addNotify(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService s = gatt.getService(service);
        if (s == null) return;
        BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
        if (c != null) mNotifyQueue.add(c);
    }

    /**
     * Turns on one characteristic per call, and onNotifyEnabled calls it again after each
     * descriptor write, because Android runs one GATT operation at a time. Example: with battery
     * and UI present and BP missing, two descriptor writes happen, then onLinkReady runs.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private void enableNextNotify(BluetoothGatt gatt) {
        BluetoothGattCharacteristic c = mNotifyQueue.poll();
        if (c == null) {
            onLinkReady(gatt);
            return;
        }
        // Local delivery is switched on first, and the descriptor write then asks the band to
        // send.
        gatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor descriptor = c.getDescriptor(BleProfile.DEC_2);
        // A characteristic without DEC_2 gets only the local switch, and the chain moves on at
        // once.
        if (descriptor == null) {
            enableNextNotify(gatt);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // If the stack refuses to start the write, no callback will come, so the chain continues
        // here instead of stalling.
        if (!gatt.writeDescriptor(descriptor)) {
            enableNextNotify(gatt);
        }
    }

    @SuppressLint("MissingPermission")
    private void onNotifyEnabled(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (gatt != mGatt) return;
        // Any failed descriptor write drops the whole link.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            HBLogger.bleConnectLog(ConnectDetails.CloseType.CONNECT_SUCCESS_FAIL_TO_WRITE_DES.getMsg());
            gatt.disconnect();
            return;
        }
        // The JieLi channel is marked usable only after its own descriptor write succeeded.
        if (BleProfile.JL_BLE_UUID_NOTIFICATION.equals(descriptor.getCharacteristic().getUuid())) {
            isJLNotificationOpen = true;
        }
        enableNextNotify(gatt);
    }

    /**
     * Notifications are on: the screens may check the password now. Automatic connections check the
     * stored one themselves.
     */
    private void onLinkReady(BluetoothGatt gatt) {
        isServiceReady = true;
        Logger.t(TAG).i("服务已就绪，等待密码校验");
        sendAction(BleBroadCast.CONNECTING_DEVICE_AND_FINDER_SERVER);
        // Example: a reconnect after a scan (CONNECT_TYPE_AFTER_SCAN) sends the saved password
        // here, or 0000 when the saved one is empty.
        if (CONNECT_TYPE != ConnectDetails.ConnectType.CONNECT_TYPE_HANDLE_FROM_BROADCAST) {
            String pwd = SpUtil.getString(this, "ble_last_connect_pwd", "0000");
            new PwdHandler(this).comfirmPassWord(TextUtils.isEmpty(pwd) ? "0000" : pwd);
        }
    }

    /**
     * Called from handleInside for password answers. On success, the address, name and password
     * become the ones that scanAndConnect and automatic connects use next time.
     */
    private void onPasswordChecked(byte[] data) {
        if (!PwdHandler.isCheckPass(data)) {
            Logger.t(TAG).e("密码校验失败");
            BleReadManager.setCheckPwdPassFlag(false);
            sendAction(BleBroadCast.PASSWORD_CHECK_FAIL);
            return;
        }
        Logger.t(TAG).i("密码校验通过");
        BleReadManager.setCheckPwdPassFlag(true);
        SpUtil.saveString(this, "ble_last_connect_pwd", PwdHandler.getPendingPwd());
        SpUtil.saveBoolean(this, "ble_pwd_callback", true);
        SpUtil.saveString(this, "ble_last_connect_address", mAddress);
        SpUtil.saveString(this, "ble_last_connect_success_address", mAddress);
        if (!TextUtils.isEmpty(mName)) {
            SpUtil.saveString(this, "ble_last_connect_name", mName);
        }
        SpUtil.saveBoolean(this, "ble_is_connect_device_success", true);
        SqlHelperUtil.updateMac(this);
        SqlHelperUtil.updateBleConnect(this);
        // Device number and time are queued first. Their answers come back as notifications that
        // handleInside handles.
        write(BleProfile.BATTERY_SERVICE_UUID, BleProfile.BATTERY_CONFIG_UUID, BleProfile.DEVICENUMBER_CMD, "读取设备号");
        write(BleProfile.BATTERY_SERVICE_UUID, BleProfile.BATTERY_CONFIG_UUID, BleInfoUtil.getB8Cmd_1(this), "设置时间");
        new BatteryHandler(this).settingLanguage();
        new BatteryHandler(this).readBattery();
        // Success is broadcast only after the follow-up requests have been started.
        sendAction(BleBroadCast.PASSWORD_CHECK_SUCCESS);
        sendAction(BleBroadCast.CONNECTED_DEVICE_SUCCESS);
    }

    // ------------------------------------------------------------------ writes

    private void write(UUID service, UUID characteristic, byte[] data, String label) {
        // Null or empty frames are ignored without a log line.
        if (data == null || data.length == 0) {
            return;
        }
        // Frames are dropped, not kept, before the link is ready. onLinkReady sets the flag before
        // it sends the password, so frames from that point on are accepted.
        if (mGatt == null || !isServiceReady) {
            Logger.t(TAG).e("未连接，丢弃:" + label + "," + ConvertHelper.byte2HexForShow(data));
            return;
        }
        synchronized (mWriteQueue) {
            mWriteQueue.add(new PendingWrite(service, characteristic, data, label));
        }
        // Draining is always posted. If a write is already in flight, writeNext returns and this
        // frame waits for finishWrite.
        mHandler.post(this::writeNext);
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private void writeNext() {
        PendingWrite next;
        // Taking the head and marking it in flight happen under one lock, so two posted calls
        // cannot both start a write.
        synchronized (mWriteQueue) {
            if (mWriting != null) return;
            next = mWriteQueue.poll();
            mWriting = next;
        }
        BluetoothGatt gatt = mGatt;
        // With an empty queue or a link that has gone, the in-flight slot is released again.
        if (next == null || gatt == null) {
            synchronized (mWriteQueue) {
                mWriting = null;
            }
            return;
        }
        BluetoothGattService service = gatt.getService(next.service);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(next.characteristic);
        // A target the band does not offer counts as a failed write, and the queue moves on.
        if (c == null) {
            Logger.t(TAG).e("没有特征值:" + next.characteristic);
            finishWrite(false);
            return;
        }
        HBLogger.bleWriteLog("写入[" + next.label + "]" + ConvertHelper.byte2HexForShow(next.data));
        c.setValue(next.data);
        // WRITE_TYPE_DEFAULT waits for the band's response, so onCharacteristicWrite paces the
        // queue.
        c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // A refused start produces no callback, so the write is finished here as failed.
        if (!gatt.writeCharacteristic(c)) {
            finishWrite(false);
        }
    }

    private void onWriteDone(BluetoothGatt gatt, int status) {
        // Completions from a stale gatt are ignored, because resetLinkState has already cleared
        // the slot.
        if (gatt != mGatt) return;
        finishWrite(status == BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Frees the in-flight slot, reports the finished frame to the Bluetrum OTA or to the
     * watch-face progress, then starts the next write. Failures are only logged, and the frame is
     * not retried.
     */
    private void finishWrite(boolean success) {
        PendingWrite done;
        synchronized (mWriteQueue) {
            done = mWriting;
            mWriting = null;
        }
        if (done != null) {
            if (!success) {
                Logger.t(TAG).e("写入失败:" + done.label);
            }
            // onSendComplete is called for successful and failed OTA frames alike.
            if (BleProfile.ZK_OTA_DATA_IN_UUID.equals(done.characteristic)) {
                BluetrumBleManager.getInstance().onSendComplete(done.data);
            } else if (BleProfile.UI_CONFIG_UUID.equals(done.characteristic) && done.label != null
                    && done.label.startsWith(UI_BLOCK)) {
                onUiBlockSent();
            }
        }
        writeNext();
    }

    // ------------------------------------------------------------------ notifications

    private void onNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        UUID uuid = characteristic.getUuid();
        // JieLi data is handed over directly on the callback thread, without a repost or the
        // stale-link check.
        if (BleProfile.JL_BLE_UUID_NOTIFICATION.equals(uuid)) {
            JLBLEDataOptManager.getInstance().handlerReceiveDeviceData(gatt, characteristic);
            return;
        }
        mHandler.post(() -> {
            // Checked when the post runs, so a notification that arrived just before the link
            // closed is dropped.
            if (gatt != mGatt) return;
            if (BleProfile.ZK_OTA_DATA_OUT_UUID.equals(uuid)) {
                BluetrumBleManager.getInstance().onReceive(value);
            } else if (BleProfile.UI_READ_UUID.equals(uuid)) {
                onUiNotification(value);
            } else if (value.length > 0) {
                // the BP characteristic carries the band's ECG/PTT/BP waveform frames (0x88...)
                String action = BleProfile.BP_READ_UUID.equals(uuid) ? BleBroadCast.BP_ADC : BleProfileUtil.getAction(uuid, value);
                // Frames for which no action is named are dropped. Otherwise the service's own
                // handling runs before the broadcast, so a password answer has already saved its
                // results when screens see it.
                if (!TextUtils.isEmpty(action)) {
                    handleInside(action, value);
                    Intent intent = new Intent(action);
                    intent.putExtra("ble_cmd", value);
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * What the service itself takes from a notification before it is broadcast.
     */
    private void handleInside(String action, byte[] data) {
        switch (action) {
            case BleProfile.BATTERY_PASSWROD_CHECK:
                // Only frames that PwdHandler recognises as an answer to the check are used.
                if (PwdHandler.isCheckAnswer(data)) {
                    onPasswordChecked(data);
                }
                break;
            case BleProfile.DEVICE_NUMBER:
                new DeviceNumberHandler(this).handler(data);
                break;
            case BleProfile.DEVICE_FUNCTION:
                DeviceFunctionHandler.parseFunctionData(this, data);
                new HomeFunctionShowUtil().resetFunctionLine(this);
                sendAction(BleBroadCast.CHANGE_FRAGMENT_LAYOUT);
                // Example: a 20-byte function frame whose last byte is 1, with multi_alarm
                // enabled, starts a read of the band's alarms.
                if (data.length == 20 && data[19] == 1 && SpUtil.getBoolean(this, "multi_alarm", false)) {
                    mMultiAlarmHandler.readingAlarm();
                }
                break;
            case BleProfile.DEVICE_MSG_OPRATE:
                DeviceFunctionHandler.getDeviceMsgSupportData(this, data);
                break;
            case BleProfile.PERSON_WATCH_SETTING_OPRATE:
                DeviceFunctionHandler.getDevicePersonWatchSetting(this, data);
                break;
            case BleProfile.READ_BATTERY_OPRATE:
                new BatteryHandler(this).getReturnData(data);
                break;
            case BleProfile.MULTI_ALARM_OPRATE:
                // Example: data[1] = 0x13 has high nibble 0x10 and goes to the text alarms. A
                // 20-byte frame with the read operation in data[4] goes to the multi-alarm
                // handler. Anything else is only broadcast.
                if (data.length > 1 && (data[1] & 0xF0) == 0x10) {
                    TextAlarmHandler.getInstance().handler(this, data);
                } else if (data.length == 20 && data[4] == MultiAlarmHandler.operate_read) {
                    mMultiAlarmHandler.handlerMultiAlarm(data);
                }
                break;
            case BleProfile.WORLD_CLOCK_OPERATE:
                WorldClockHandler.Companion.getInstance().handler(data);
                break;
            case BleProfile.K_BT_OPERATE:
                KDeviceBTHandler.getInstance().handler(data);
                break;
            case BleProfile.BLOOD_GLUCOSE_ADJUSTING_OPERATE:
                BloodGlucoseHandler.getInstance().handlerBGAdjustingCmd(data);
                break;
            case BleProfile.BLOOD_GLUCOSE_SIX_ADJUSTING_OPERATE:
                BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(data);
                break;
            case BleProfile.BODY_COMPONENT_OPERATE:
                // Only sub-codes 0x05 and 0x06 go to handlerRead.
                if (data.length > 1 && (data[1] == 0x05 || data[1] == 0x06)) {
                    BodyComponentHandler.Companion.getInstance().handlerRead(data);
                }
                break;
            case BleProfile.ECG_DATA_APP_OPRATE:
                // the band entering (3) or leaving (4) PTT mode: [93, 1, 3|4, 3]; 3 with 0-2 are the PTT stream's packets
                if (data.length > 3 && (data[2] == 3 || data[2] == 4) && data[3] == 3) {
                    mLocalBroadcastManager.sendBroadcast(new Intent(BleBroadCast.PTT_MODEL_STATE).putExtra("state", data[2] == 3 ? "open" : "close"));
                }
                break;
            default:
                // Everything else goes to the sync manager.
                mReadManager.handle(action, data);
                break;
        }
    }

    // ------------------------------------------------------------------ watch-face transfer

    private static final String UI_BLOCK = "表盘数据块";

    /**
     * "huitop_ui_server_start": the picture (uri, or the bytes in watch_face_data) is cut into blocks;
     * the start frame goes to the band, whose answers on the UI characteristic drive the rest
     * ([0x44,0x4F,0x4F,0x47, code]: 5 ready for erase, 1 erased - the blocks go out, 2 end taken,
     * 3 checksum, followed by the CRC the band computed).
     */
    private void startWatchFaceTransfer(Intent intent) {
        // Passed as the package size to whichever handler cuts the picture into blocks.
        int packageSize = 180;
        EWatchUIType type = EWatchUIType.getEWatchUIType(intent.getIntExtra("watchui_type", 0));
        byte[] faceData = intent.getByteArrayExtra("watch_face_data");
        // Any earlier transfer's handlers are dropped, so late answers drive only the new
        // transfer.
        mHuitopHandler = null;
        mBluetrumHandler = null;
        // Raw bytes take precedence over a uri. With neither, the method returns after clearing
        // both handlers and sends no start frame.
        if (faceData != null) {
            mBluetrumHandler = new BluetrumUIUpdateHandler(this, faceData, packageSize, true, type, false);
            mUiBlockCount = mBluetrumHandler.getSumBlockCount();
        } else {
            String uri = intent.getStringExtra("fileuri");
            if (uri == null) return;
            mHuitopHandler = new HuitopUIUpdateHandler(this, Uri.parse(uri), null, packageSize,
                    intent.getBooleanExtra("isbinfile", false), type, intent.getBooleanExtra("isneedflip", false));
            mUiBlockCount = mHuitopHandler.getSumBlockCount();
        }
        // The counter is reset before the start frame is queued. That frame carries no UI_BLOCK
        // label, so it is not counted.
        mUiBlockSent = 0;
        write(BleProfile.UI_SERVICE_UUID, BleProfile.UI_CONFIG_UUID, intent.getByteArrayExtra("ble_cmd"),
                intent.getStringExtra("ble_optinon"));
    }

    private void onUiNotification(byte[] value) {
        // Frames shorter than five bytes, or without the four-byte header, are ignored.
        if (value.length < 5 || value[0] != 0x44 || value[1] != 0x4F || value[2] != 0x4F || value[3] != 0x47) {
            return;
        }
        switch (value[4]) {
            case 5:
                sendAction(BleBroadCast.UPDATE_UI_CALLBACK_05);
                break;
            case 1:
                sendAction(BleBroadCast.UPDATE_UI_CALLBACK_01);
                // Code 1 queues every block at once. The write queue still sends them one by one,
                // and onUiBlockSent counts each completion.
                sendUiBlocks();
                break;
            case 2:
                sendAction(BleBroadCast.UPDATE_UI_CALLBACK_02);
                break;
            case 3:
                // the band's CRC of what it received follows the code (ble_cmd[1..2], low first)
                mLocalBroadcastManager.sendBroadcast(new Intent(BleBroadCast.UPDATE_UI_CALLBACK_03)
                        .putExtra("ble_cmd", Arrays.copyOfRange(value, 4, value.length)));
                break;
            default:
                // Any other code is forwarded as UPDATE_UI_SEND_BLOCK.
                sendAction(BleBroadCast.UPDATE_UI_SEND_BLOCK);
                break;
        }
    }

    private void sendUiBlocks() {
        // Example: with 10 blocks, the labels run from UI_BLOCK + 0 to UI_BLOCK + 9. A null block
        // ends the loop early, and with both handlers null nothing is queued.
        for (int i = 0; i < mUiBlockCount; i++) {
            byte[] block = mBluetrumHandler != null ? mBluetrumHandler.getCmdBlock(i) : mHuitopHandler == null ? null : mHuitopHandler.getCmdBlock(i);
            if (block == null) break;
            write(BleProfile.UI_SERVICE_UUID, BleProfile.UI_CONFIG_UUID, block, UI_BLOCK + i);
        }
    }

    private void onUiBlockSent() {
        // Counted on every finished block write, whether it succeeded or failed. Example: with 10
        // blocks, the tenth completion broadcasts progress 10/10 and then
        // UPDATE_UI_DATA_SEND_FINISH.
        mUiBlockSent++;
        Intent intent = new Intent(BleBroadCast.BIG_DATA_CONTENT_PROGRESS);
        intent.putExtra("current_block", mUiBlockSent);
        intent.putExtra("all_block", mUiBlockCount);
        mLocalBroadcastManager.sendBroadcast(intent);
        if (mUiBlockSent >= mUiBlockCount) {
            sendAction(BleBroadCast.UPDATE_UI_DATA_SEND_FINISH);
        }
    }

    private void sendAction(String action) {
        // The action is broadcast locally with no extras.
        mLocalBroadcastManager.sendBroadcast(new Intent(action));
    }
}
