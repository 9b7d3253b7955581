/*
 * Bridges the JieLi OTA library to a GATT connection that the rest of the app owns, as a
 * process-wide singleton. The app pushes connection changes, received bytes and MTU updates in
 * through the handler methods, and the library pulls the current device and GATT back through the
 * overridden getters. When the library wants to send, connect or disconnect, the request goes out
 * as a local broadcast instead of touching Bluetooth directly. Incoming bytes go to
 * RcspAuthManager until authentication passes. A library "connection OK" marks init as done,
 * notifies the registered listener on the UI handler and queries the mandatory-update state.
 */
package com.evmero.hband.j_l.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.DeviceReConnectManager;
import com.jieli.jl_rcsp.util.CHexConver;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.dial.AppUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.ToastUtils;

import java.io.File;
import java.util.Locale;

public class JLOTAManager extends BluetoothOTAManager {
    public static final String ACTION_JL_OTA_INIT = "ACTION_JL_OTA_INIT";
    private static final String TAG = JLOTAManager.class.getSimpleName()+"-杰理-";
    public static final String OTA_ZIP_SUFFIX = ".zip";
    public static final String OTA_FILE_SUFFIX = ".ufw";
    /**
     * Resolves to "update.ufw"; configureOTA uses it as the fallback firmware file when no
     * existing .ufw path is found in the folder.
     */
    public static final String OTA_FILE_NAME = "update"+ OTA_FILE_SUFFIX;
    /**
     * Handed to the library by getConnectedDevice; set by init, initConnection, initByConnect and
     * handlerBtDeviceConnection, and nulled by the latter on STATE_DISCONNECTED.
     */
    private BluetoothDevice mTargetDevice;
    private BluetoothGatt mConnectGatt;
    /**
     * Set true or false by the registered callback on library status 1 or 0, and also writable
     * through setJLOTAInitSuccess.
     */
    private boolean isJLOTAInitSuccess = false;
    /**
     * Written only by the query issued from the connection callback: true on onSuccess, false on
     * onError; checkDeviceIsInMandatoryUpdate leaves it untouched.
     */
    public boolean isDeviceInMandatoryUpdate = false;
    DeviceReConnectManager reConnectManager = null;

    /**
     * Holder-class idiom: the instance is built on the first call, when the JVM initialises
     * InstanceHolder.
     */
    public static JLOTAManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs configureOTA(false), so the default folder path is used and the connection callback is
     * registered once here; the reconnect manager is built afterwards around this same instance.
     */
    private JLOTAManager(Context context) {
        super(context);
        isJLOTAInitSuccess = false;
        configureOTA(false);
        reConnectManager = new DeviceReConnectManager(context, JLOTAManager.this);
    }

    /**
     * If authentication already passed, the library is told directly that the connection is OK
     * (status 1); otherwise only device authentication is started and no connection state is
     * reported here.
     */
    public void init(BluetoothGatt gatt) {
        mTargetDevice = gatt.getDevice();
        mConnectGatt = gatt;
        if (RcspAuthManager.getInstance().isAuthPass()) {
            Logger.t(TAG).e("-init- 初始化杰理OTA库 （已通过设备认证）更新连接状态");
            // 1: 杰理库的 CONNECTION_OK
            onBtDeviceConnection(mTargetDevice, 1);
        } else {
            RcspAuthManager.getInstance().startDevAuthByOTAManager(mTargetDevice);
        }
    }

    public boolean isJLOTAInitSuccess() {
        return isJLOTAInitSuccess;
    }

    public void setJLOTAInitSuccess(boolean isJLOTAInitSuccess) {
        this.isJLOTAInitSuccess = isJLOTAInitSuccess;
    }

    /**
     * Builds the library configuration: MTU change requested with 20, library-side device auth off
     * (auth data is routed through RcspAuthManager in handlerReceiveDeviceData instead), reconnect
     * on. isAnotherPath switches the firmware folder to <external files>/HBand/JLOta. Each call
     * registers another BtEventCallback.
     */
    public void configureOTA(boolean isAnotherPath){
        BluetoothOTAConfigure configure = BluetoothOTAConfigure.createDefault();
        configure.setPriority(0)
                .setNeedChangeMtu(true)
                .setMtu(20)
                .setUseAuthDevice(false)
                .setUseReconnect(true);
        String folderPath = AppUtil.createFilePath(HBandApplication.instance, "HBand");
        if (isAnotherPath){
            folderPath = HBandApplication.instance.getExternalFilesDir(null) + File.separator + "HBand" + File.separator + "JLOta";
        }
        File jLOta = new File(folderPath);
        // mkdirs runs only when the folder is missing; if it fails, no firmware path is set and
        // the configuration keeps whatever createDefault supplied.
        boolean existOrCreate = jLOta.exists() ? true : jLOta.mkdirs();
        if (existOrCreate) {
            String otaFilePath = AppUtil.obtainUpdateFilePath(folderPath, OTA_FILE_SUFFIX);
            // A null from obtainUpdateFilePath falls back to folder + "/update.ufw", which need
            // not exist yet.
            if (otaFilePath == null) {
                otaFilePath = folderPath + "/" + OTA_FILE_NAME;
            }
            Logger.t(TAG).e("otaFilePath = " + otaFilePath);
            configure.setFirmwareFilePath(otaFilePath);
        }
        configure(configure);
        //杰理设置蓝牙状态回调
        registerBluetoothCallback(new BtEventCallback() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                super.onConnection(device, status);
                Logger.t(TAG).e("onConnection->device:" + device.toString() + " , status = " + status);
                // 杰理状态: 1 = CONNECTION_OK, 0 = CONNECTION_DISCONNECT
                if (status == 1) {
                    // The listener is checked again inside the posted runnable because
                    // removeInitListener may clear it before the UI handler runs it.
                    isJLOTAInitSuccess = true;
                    if (listener !=null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) {
                                listener.onInitSuccess();
                            }
                        });
                    }
                    ToastUtils.showDebug("杰理OTA库已初始化成功");
                    Logger.t(TAG).e("-onConnection- -> device:" + device.toString() + " , status = " + status + "=>" + jlStatus2Str(status));
                    // Runs on every library "connection OK"; onSuccess is treated as the device
                    // requiring a forced update.
                    queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
                        @Override
                        public void onSuccess(TargetInfoResponse targetInfoResponse) {
                            int versionCode = targetInfoResponse.getVersionCode();
                            String versionName = targetInfoResponse.getVersionName();
                            String projectId =  targetInfoResponse.getProjectCode();
                            isDeviceInMandatoryUpdate =true;
                            Logger.t(TAG).e("需要强制升级->设备版本号:"+ versionCode + " , 设备版本名 = " + versionName + " , 设备产品ID = " + projectId);
                        }

                        @Override
                        public void onError(BaseError baseError) {
                            isDeviceInMandatoryUpdate=false;
                            Logger.t(TAG).e("-onError- 不需要强制升级:" + baseError);
                            // Only when both code and sub-code are 0 is the cached getDeviceInfo()
                            // read and logged; any other error just logs.
                            if (baseError.getCode() == 0 && baseError.getSubCode() == 0) {
                                TargetInfoResponse deviceInfo = getDeviceInfo();
                                int versionCode = deviceInfo.getVersionCode();
                                String versionName = deviceInfo.getVersionName();
                                String projectId = deviceInfo.getProjectCode();
                                Logger.t(TAG).e("不需要强制升级->设备版本号:"+ versionCode + " , 设备版本名 = " + versionName + " , 设备产品ID = " + projectId);
                            }
                        }
                    });

                }else if (status == 0){
                    // Only 1 and 0 are acted on; other statuses such as 3 (connecting) leave the
                    // flag and the listener alone.
                    isJLOTAInitSuccess = false;
                    if (listener !=null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) {
                                listener.onInitFailed();
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Same query as the connection callback, but it only logs and does not change
     * isDeviceInMandatoryUpdate.
     */
    public void checkDeviceIsInMandatoryUpdate(){
        queryMandatoryUpdate(new IActionCallback<TargetInfoResponse>() {
            @Override
            public void onSuccess(TargetInfoResponse targetInfoResponse) {
                int versionCode = targetInfoResponse.getVersionCode();
                String versionName = targetInfoResponse.getVersionName();
                String projectId =  targetInfoResponse.getProjectCode();
                Logger.t(TAG).e("需要强制升级->设备版本号:"+ versionCode + " , 设备版本名 = " + versionName + " , 设备产品ID = " + projectId);
            }

            @Override
            public void onError(BaseError baseError) {
                Logger.t(TAG).e("-onError- 不需要强制升级:" + baseError);
                if (baseError.getCode() == 0 && baseError.getSubCode() == 0) {
                    TargetInfoResponse deviceInfo = getDeviceInfo();
                    int versionCode = deviceInfo.getVersionCode();
                    String versionName = deviceInfo.getVersionName();
                    String projectId = deviceInfo.getProjectCode();
                    Logger.t(TAG).e("不需要强制升级->设备版本号:"+ versionCode + " , 设备版本名 = " + versionName + " , 设备产品ID = " + projectId);
                }
            }
        });
    }

    /**
     * 更新连接状态
     * @param device
     * @param gatt
     */
    public void initConnection(BluetoothDevice device,BluetoothGatt gatt){
        Logger.t(TAG).e("JL-OTA 更新连接状态");
        // A null device returns before anything changes, so the stored device and GATT stay as
        // they were.
        if (device == null)
            return;
        mTargetDevice = device;
        mConnectGatt = gatt;
        // STATE_CONNECTED (2) is converted to library status 1 inside handlerBtDeviceConnection.
        handlerBtDeviceConnection(device, BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * 通过蓝牙连接状态初始化
     * @param gatt
     */
    private void initByConnect(BluetoothGatt gatt) {
        // Unlike initConnection, this skips state conversion and reports library status 1
        // directly.
        mConnectGatt = gatt;
        mTargetDevice = mConnectGatt.getDevice();
        onBtDeviceConnection(mConnectGatt.getDevice(), 1);
    }

    /**
     * 连接状态改变的回调
     *
     * @param status 连接状态 {@link BluetoothProfile#STATE_CONNECTED}
     *               {@link BluetoothProfile#STATE_DISCONNECTED}
     *               {@link BluetoothProfile#STATE_CONNECTING}
     *               {@link BluetoothProfile#STATE_DISCONNECTING}
     */
    public void handlerBtDeviceConnection(BluetoothDevice device, int status) {
        // Only DISCONNECTED clears and only CONNECTED sets the device; CONNECTING and
        // DISCONNECTING keep the previous value.
        if (status == BluetoothProfile.STATE_DISCONNECTED) {
            mTargetDevice = null;
        }
        if (status == BluetoothProfile.STATE_CONNECTED) {
            mTargetDevice = device;
        }
        // With Android's values, CONNECTED 2 → 1, CONNECTING 1 → 3, DISCONNECTED 0 → 0, and
        // DISCONNECTING 3 → 0 through the default branch.
        int changeStatus = changeConnectStatus(status);
        Logger.t(TAG).d(String.format("JL-OTA 原连接状态: %d ==> 转换后连接状态: %d%n", status, changeStatus));
        Logger.t(TAG).d("JL-OTA 传递连接状态 " + newStatus2Str(status) + "->" + jlStatus2Str(changeStatus) );
        System.out.printf(Locale.getDefault(),"JL-OTA 原连接状态: %d ==> 转换后连接状态: %d%n", status, changeStatus);
        onBtDeviceConnection(device, changeStatus);
    }

    /**
     * 接收到的设备的数据
     *
     * @param device 蓝牙设备
     * @param data   收到的数据
     */
    public void handlerReceiveDeviceData(BluetoothDevice device, byte[] data) {
        Logger.t(TAG).d("HBand-JLFace 是否通过设备认证[%s] 接收到设备[%s]的数据[%s]",
                RcspAuthManager.getInstance().isAuthPass()?"是":"否",
                device,
                CHexConver.byte2HexStr(data));
        // Until authentication passes, every incoming packet is consumed by the auth handshake and
        // the OTA library never sees it.
        if (!RcspAuthManager.getInstance().isAuthPass()) {
            RcspAuthManager.getInstance().handleAuthData(device,data);
        }else {
            onReceiveDeviceData(device,data);
        }
    }

    /**
     * 蓝牙近设备协商的MTU的回调
     *
     * @param gatt   蓝牙操作对象
     * @param mtu    最新的MTU
     * @param status {@link BluetoothGatt#GATT_SUCCESS}
     *               {@link BluetoothGatt#GATT_FAILURE}
     */
    public void handlerMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Logger.t(TAG).d("HBand-JL-OTA handlerMtuChanged mtu = " + mtu);
        // Forwards the MTU unchanged so the library can size its packets to the negotiated value.
        onMtuChanged(gatt, mtu, status);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mTargetDevice;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return mConnectGatt;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        ToastUtils.showDebug("杰理OTA自动回连");
        Logger.t(TAG).e("===杰理OTA自动回连===");
        LocalBroadcastSender.getInstance().sendConnectActionByJLOTA(device.getName(),device.getAddress());
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        LocalBroadcastSender.getInstance().sendDisconnectAction();
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        return sendData2DeviceBroadcast(data);
    }

    /**
     * 发送数据给到蓝牙设备
     *
     * @param data 待发送的数据
     * @return {@code true}
    */
    public static boolean sendData2DeviceBroadcast(byte[] data) {
        // Receivers must listen for exactly "ACTION_JL_SEND_DATE_2_DEVICE" and read the bytes from
        // the "JL_DATA" extra.
        Intent intent = new Intent("ACTION_JL_SEND_DATE_2_DEVICE");
        intent.putExtra("JL_DATA", data);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
        // Always true, so the library counts a packet as sent once the broadcast is queued, not
        // when the GATT write completes.
        return true;
    }

    /**
     * 初始化结果的回调
     */
    public interface OnOTASDKInitListener{
        void onInitSuccess();
        void onInitFailed();
    }

    /**
     * Carries no extras; only the ACTION_JL_OTA_INIT action distinguishes it.
     */
    private static void sendInitBroadcast() {
        Intent intent = new Intent(ACTION_JL_OTA_INIT);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
    }

    OnOTASDKInitListener listener;

    /**
     * Runnables already posted find the field null and skip the callback.
     */
    public void removeInitListener() {
        listener = null;
    }

    /**
     * The listener is stored before the broadcast so it is in place for any connection callback
     * the broadcast leads to.
     */
    public void initSDK(OnOTASDKInitListener listener){
        this.listener = listener;
        sendInitBroadcast();
    }

    @Override
    public void release(){
        // Only delegates to the library release; the listener, stored device and GATT are kept.
        super.release();
    }

    private static final class InstanceHolder {
        /**
         * Built from HBandApplication.instance, which must already be set before the first
         * getInstance call.
         */
        @SuppressLint("StaticFieldLeak")
        static final JLOTAManager instance = new JLOTAManager(HBandApplication.instance);

    }

    public void setReconnectAddr(String address) {
        // Malformed addresses are dropped silently and the reconnect address stays unchanged.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            reConnectManager.setReconnectAddress(address);
        }
    }

    /**
     * 系统蓝牙状态转换为杰理连接状态
     * (1 = CONNECTION_OK, 3 = CONNECTION_CONNECTING, 0 = CONNECTION_DISCONNECT)
     */
    private int changeConnectStatus(int newStatus) {
        // Anything other than connected or connecting falls through to 0, including
        // STATE_DISCONNECTING and unknown values.
        switch (newStatus) {
            case BluetoothProfile.STATE_CONNECTED:
                return 1;
            case BluetoothProfile.STATE_CONNECTING:
                return 3;
            case BluetoothProfile.STATE_DISCONNECTED:
            default:
                return 0;
        }
    }

    /**
     * Used only for logging; it also names 2 and 4, which changeConnectStatus never produces.
     */
    public static String jlStatus2Str(int state) {
        String stateStr;
        switch (state) {
            case 1:
                stateStr = "JL-CONNECTION_OK";
                break;
            case 0:
                stateStr = "JL-CONNECTION_DISCONNECT";
                break;
            case 3:
                stateStr = "JL-CONNECTION_CONNECTING";
                break;
            case 2:
                stateStr = "JL-CONNECTION_FAILED";
                break;
            case 4:
                stateStr = "JL-CONNECTION_CONNECTED";
                break;
            default:
                stateStr = "JL-Status-unknown";
                break;
        }
        return stateStr;
    }

    /**
     * Logging counterpart for the Android side, used to print the state before conversion.
     */
    public static String newStatus2Str(int state) {
        String stateStr;
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                stateStr = "STATE_CONNECTED";
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                stateStr = "STATE_DISCONNECTED";
                break;
            case BluetoothProfile.STATE_CONNECTING:
                stateStr = "STATE_CONNECTING";
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                stateStr = "STATE_DISCONNECTING";
                break;
            default:
                stateStr = "BLE-Status-unknown";
                break;
        }
        return stateStr;
    }
}
