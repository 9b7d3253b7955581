/*
 * Runs device authentication through RcspAuth for a singleton shared by the watch and OTA paths. A
 * start method records the mode, stops any earlier run for the device and starts a new one.
 * RcspAuth hands its outgoing bytes to sendAuthDataToDevice, which wraps them in a local
 * broadcast, while replies from the device come back in through handleAuthData. The result
 * callbacks update isAuthPass, send a success or failure broadcast and call the optional listener.
 */
package com.evmero.hband.j_l;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jieli.jl_rcsp.impl.RcspAuth;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.ota.JLOTAManager;

public class RcspAuthManager implements RcspAuth.OnRcspAuthListener {

    public final static String TAG = "RcspAuthManager" + "-杰理-";

    public final static String ACTION_AUTH_SUCCESS = "_ACTION_AUTH_SUCCESS";

    public final static String ACTION_AUTH_FAILED = "ACTION_AUTH_FAILED";

    /**
     * Replaced by initRcsp, so a reference taken before a startAuth call still points to the old
     * instance.
     */
    private RcspAuth mRcspAuth;

    private RcspAuthListener listener;

    private static class RcspAuthManagerHolder {
        private static RcspAuthManager INSTANCE = new RcspAuthManager();
    }

    public static RcspAuthManager getInstance() {
        return RcspAuthManagerHolder.INSTANCE;
    }

    /**
     * Chooses which manager onAuthSuccess notifies; only the two startDevAuth methods set it, so
     * startAuth keeps whichever mode was set last.
     */
    private boolean isOTAOpt;

    private boolean isAuthPass = false;

    private RcspAuthManager() {
        initRcsp();
    }


    public void startDevAuthByWatchManager(BluetoothDevice bluetoothDevice) {
        Logger.t(TAG).e("-startDevAuthByWatchManager- 开始设备认证 【通过杰理健康库调用】");
        isAuthPass = false;
        isOTAOpt = false;
        // Stop comes before start so a new run does not begin on top of an earlier one for the
        // same device.
        mRcspAuth.stopAuth(bluetoothDevice, false);
        mRcspAuth.startAuth(bluetoothDevice);
    }

    public void startDevAuthByOTAManager(BluetoothDevice bluetoothDevice) {
        Logger.t(TAG).e("-startDevAuthByOTAManager- 开始设备认证 【通过杰理OTA库调用】");
        isAuthPass = false;
        isOTAOpt = true;
        mRcspAuth.stopAuth(bluetoothDevice, false);
        mRcspAuth.startAuth(bluetoothDevice);
    }

    /**
     * Builds a fresh RcspAuth and swaps in the listener; unlike the startDevAuth methods, it
     * leaves isOTAOpt unchanged.
     */
    public void startAuth(BluetoothDevice bluetoothDevice, RcspAuthListener rcspAuthListener) {
        initRcsp();
        this.listener = rcspAuthListener;
        mRcspAuth.stopAuth(bluetoothDevice, false);
        mRcspAuth.startAuth(bluetoothDevice);
    }

    private void initRcsp() {
        isAuthPass = false;
        if (mRcspAuth != null) {
            mRcspAuth = null;
        }
        // RcspAuth sends its outgoing bytes through sendAuthDataToDevice and reports its results
        // to this object's callbacks.
        mRcspAuth = new RcspAuth(this::sendAuthDataToDevice, this);
    }

    /**
     * Passes bytes received from the device to the current RcspAuth instance.
     */
    public void handleAuthData(BluetoothDevice device, byte[] data) {
        if (mRcspAuth != null) {
            mRcspAuth.handleAuthData(device, data);
        }
    }

    public boolean sendAuthDataToDevice(BluetoothDevice bluetoothDevice, byte[] data) {
        Logger.t(TAG).e("-sendAuthDataToDevice- 发送设备认证数据, 杰理通知服务是否打开 = " + BluetoothService.isJLNotificationOpen);
        return sendData2DeviceBroadcast(data);
    }


    /**
     * Returns true as soon as the local broadcast is sent; it does not report whether any receiver
     * wrote the bytes to the device.
     */
    public static boolean sendData2DeviceBroadcast(byte[] data) {
        Intent intent = new Intent("ACTION_JL_SEND_DATE_2_DEVICE");
        intent.putExtra("JL_DATA", data);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
        return true;
    }


    @Override
    public void onInitResult(boolean isSuccess) {
        Logger.t(TAG).e("-onInitResult-  设备认证 初始化结果 = " + isSuccess);
    }

    @Override
    public void onAuthSuccess(BluetoothDevice device) {
        Logger.t(TAG).e("-onAuthSuccess- 设备认证通过 【 name = " + device.getName() + " , address = " + device.getAddress() + " 】");
        isAuthPass = true;
        // Connection state 1 goes to the OTA manager after an OTA-started run and to the watch
        // manager otherwise.
        if (isOTAOpt) {
            Logger.t(TAG).e("-onAuthSuccess- 设备认证通过 更新OTA库连接状态");
            JLOTAManager.getInstance().onBtDeviceConnection(device, 1);
        } else {
            Logger.t(TAG).e("-onAuthSuccess- 设备认证通过 更新Watch库连接状态");
            WatchManager.getInstance().notifyBtDeviceConnection(device, 1);
        }

        // The success broadcast goes out on both paths, and then the optional listener is called.
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(new Intent(ACTION_AUTH_SUCCESS));
        if (listener != null) {
            listener.onRcspAuthSuccess();
        }
    }

    @Override
    public void onAuthFailed(BluetoothDevice device, int errorCode, String message) {
        Logger.t(TAG).e("-onAuthSuccess- 设备认证失败 【 name = " + device.getName() + " , address = " + device.getAddress() + " 】 code = " + errorCode + " , msg = " + message);
        // Failure only clears the flag and notifies; neither manager is told.
        isAuthPass = false;
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(new Intent(ACTION_AUTH_FAILED));
        if (listener != null) {
            listener.onRcspAuthFailed();
        }
    }

    public boolean isAuthPass() {
        return isAuthPass;
    }

    public void setAuthPass(boolean authPass) {
        isAuthPass = authPass;
    }

    public void setRcspAuthListener(RcspAuthListener rcspAuthListener) {
        this.listener = rcspAuthListener;
    }

    public interface RcspAuthListener {
        void onRcspAuthSuccess();

        void onRcspAuthFailed();
    }
}
