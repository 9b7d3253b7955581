/*
 * Turns connection and disconnection requests into in-process broadcasts for receivers registered
 * with LocalBroadcastManager. Every connect method sends the same action, bbc_want_connect_device,
 * with the device address, name, a text label and a connect_type that tells the receiver which
 * flow asked. Both disconnect variants send bbc_want_disconnecting_device, and sendDisconnectCMD
 * sends bbc_batter_server carrying a watch command. Every send goes through the application
 * context in HBandApplication.instance, so that field must be set before any method is called. The
 * class keeps no state and hands out one shared instance.
 */
package com.evmero.hband.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.ble.ConnectDetails;

public class LocalBroadcastSender {

    private static final String TAG = "本地广播发送";

    private LocalBroadcastSender(){

    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialization guarantees that happens only once, even across threads.
     */
    private static final class Holder{
        private static final LocalBroadcastSender INSTANCE = new LocalBroadcastSender();
    }

    public static LocalBroadcastSender getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 发送手动连接广播
     * @param deviceName
     * @param address
     */
    public void sendConnectActionByManual(String deviceName,String address){
        Logger.t(TAG).i("*****发送手动连接设备事件*****");
        // Receivers look up extras by exact key string, so renaming any key here, including the
        // spelling ble_optinon, has to be matched on the receiving side.
        final Intent wantToConnectDeviceIntent = new Intent("bbc_want_connect_device");
        wantToConnectDeviceIntent.putExtra("ble_device_address",address);
        wantToConnectDeviceIntent.putExtra("ble_device_name", deviceName);
        wantToConnectDeviceIntent.putExtra("ble_optinon", "我想要连接设备");
        // connect_type is the only thing that separates this manual request from the main-screen
        // and OTA requests, because all three share the action and the other extras.
        wantToConnectDeviceIntent.putExtra("connect_type", ConnectDetails.ConnectType.CONNECT_TYPE_HANDLE_FROM_BROADCAST);
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(wantToConnectDeviceIntent);
    }

    /**
     * 发送主界面连接广播
     * @param deviceName
     * @param address
     * @param autoConnectCount
     */
    public void sendConnectActionByMain(String deviceName,String address,int autoConnectCount){
        Logger.t(TAG).i("*****发送主界面连接设备事件*****");
        final Intent wantToConnectDeviceIntent = new Intent("bbc_want_connect_device");
        wantToConnectDeviceIntent.putExtra(
                "ble_device_address",
                address);
        wantToConnectDeviceIntent.putExtra(
                "ble_device_name", deviceName);
        wantToConnectDeviceIntent.putExtra(
                "ble_optinon",
                "我想要连接设备-MainActivity");
        wantToConnectDeviceIntent.putExtra(
                "connect_type",
                ConnectDetails.ConnectType.CONNECT_TYPE_AUTO_MAIN);
        // Only this variant adds connect_count; a receiver that reads it from the other connect
        // intents gets the default it passes to getIntExtra.
        wantToConnectDeviceIntent.putExtra(
                "connect_count",
                autoConnectCount);
        // sendBroadcast only queues delivery and returns at once; matching receivers run later on
        // the main thread, not inside this call.
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(wantToConnectDeviceIntent);
    }

    /**
     * 发送连接杰理广播
     * @param deviceName
     * @param address
     */
    public void sendConnectActionByJLOTA(String deviceName,String address){
        Logger.t(TAG).i("*****发送连接杰理OTA的连接事件*****");
        final Intent wantToConnectDeviceIntent = new Intent("bbc_want_connect_device");
        wantToConnectDeviceIntent.putExtra(
                "ble_device_address",
                address);
        wantToConnectDeviceIntent.putExtra(
                "ble_device_name", deviceName);
        wantToConnectDeviceIntent.putExtra(
                "ble_optinon",
                "我想要连接设备-杰理");
        wantToConnectDeviceIntent.putExtra(
                "connect_type",
                ConnectDetails.ConnectType.CONNECT_TYPE_JL_OTA_RECONNECT);
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(wantToConnectDeviceIntent);
    }

    /**
     * 发送断开事件
     */
    public void sendDisconnectAction() {
        Logger.t(TAG).i("*****发送断开蓝牙连接事件*****");
        final Intent disconnectingDeviceIntent = new Intent("bbc_want_disconnecting_device");
        disconnectingDeviceIntent.putExtra("ble_optinon", "断开连接");
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(disconnectingDeviceIntent);
    }

    public void sendDisconnectAction(String deviceName){
        Logger.t(TAG).i("*****发送断开蓝牙连接事件*****");
        final Intent disconnectingDeviceIntent = new Intent("bbc_want_disconnecting_device");
        // deviceName goes only into the label text, not into its own extra, so a receiver sees the
        // same extras as from the no-argument version.
        disconnectingDeviceIntent.putExtra("ble_optinon", "断开连接:" + deviceName);
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(disconnectingDeviceIntent);
    }

    /**
     * 发断开事件给手表
     */
    public void sendDisconnectCMD() {
        Logger.t(TAG).i("*****发断开事件给手表*****");
        // This uses a different action from the disconnect methods above and puts
        // BleProfile.DISCONNECT_WATCH in ble_cmd, so only receivers registered for
        // bbc_batter_server get it.
        final Intent batteryCommand = new Intent("bbc_batter_server");
        batteryCommand.putExtra("ble_cmd",
                BleProfile.DISCONNECT_WATCH);
        batteryCommand.putExtra("ble_optinon", "发断开给手表");
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(batteryCommand);
    }


}
