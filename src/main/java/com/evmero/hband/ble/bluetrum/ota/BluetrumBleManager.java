package com.evmero.hband.ble.bluetrum.ota;

import com.bluetrum.fota.abota.ABOta;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;

/**
 * Joins the Bluetrum OTA library to the GATT link: the library's frames go out on the band's OTA
 * characteristic (BleProfile.ZK_OTA_DATA_IN_UUID) through the channel BluetoothService attaches,
 * the band's answers (ZK_OTA_DATA_OUT_UUID notifications) come back to the listener.
 */
public class BluetrumBleManager implements ABOta.SendCallback {
    private static final String TAG = "BluetrumBleManager";

    /** The write side of the link, given by BluetoothService while a band with the OTA service is connected. */
    public interface OtaChannel {
        boolean writeOtaData(byte[] data);
    }

    private static final class Holder {
        private static final BluetrumBleManager INSTANCE = new BluetrumBleManager();
    }

    public static BluetrumBleManager getInstance() {
        return Holder.INSTANCE;
    }

    private volatile OtaChannel channel;
    private volatile BluetoothEventListener listener;

    private BluetrumBleManager() {
    }

    public void setEventListener(BluetoothEventListener listener) {
        this.listener = listener;
    }

    public void attachChannel(OtaChannel channel) {
        this.channel = channel;
    }

    public void detachChannel() {
        this.channel = null;
    }

    /** Tells the listener the OTA channel is usable (on the main thread). */
    public void callReady() {
        if (channel == null) {
            Logger.t(TAG).e("没有中科OTA通道");
            return;
        }
        HBandApplication.instance.uiHandler.post(() -> {
            BluetoothEventListener l = listener;
            if (l != null) l.onBluetoothReady();
        });
    }

    @Override
    public boolean sendOtaData(byte[] data) {
        OtaChannel c = channel;
        return c != null && c.writeOtaData(data);
    }

    /** A notification from the band's OTA characteristic. */
    public void onReceive(byte[] data) {
        BluetoothEventListener l = listener;
        if (l != null) l.onReceive(data);
    }

    /** A write on the OTA characteristic has gone out. */
    public void onSendComplete(byte[] data) {
        BluetoothEventListener l = listener;
        if (l != null) l.onSend(data);
    }
}
