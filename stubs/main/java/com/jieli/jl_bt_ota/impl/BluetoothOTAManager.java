/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota), which is not served: the OTA manager the
 * app extends. It speaks a small frame set with the device through the subclass's
 * sendDataToDevice and is fed the device's answers through onReceiveDeviceData:
 *   info:  app [0x4A,0x01]                      device [0x4A,0x81,mandatory,verHi,verLo,"name|project"]
 *   data:  app [0x4A,0x02,offset(4, BE),chunk]  device [0x4A,0x82,offset(4, BE)]
 *   end:   app [0x4A,0x03,length(4, BE)]        device [0x4A,0x83,status(0 = ok)]
 * The firmware is the file at getBluetoothOption().getFirmwareFilePath().
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IActionCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothOTAManager {
    public static final byte FRAME_HEAD = 0x4A;
    public static final byte OP_INFO = 0x01;
    public static final byte OP_DATA = 0x02;
    public static final byte OP_END = 0x03;
    public static final int CHUNK = 180;

    protected final Context context;
    private BluetoothOTAConfigure option = BluetoothOTAConfigure.createDefault();
    private final List<BtEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<IActionCallback<TargetInfoResponse>> infoWaiters = new ArrayList<>();
    private TargetInfoResponse targetInfo;
    private IUpgradeCallback upgradeCallback;
    private volatile boolean ota;
    private byte[] firmware;
    private int mtu = 20;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    /**
     * The whole option set is stored, but this stub reads only the firmware file path from it, so
     * priority, MTU change, device authentication and reconnect settings have no effect here,
     * unlike in the JieLi SDK, which acts on them.
     */
    public void configure(BluetoothOTAConfigure configure) {
        this.option = configure;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        callbacks.remove(callback);
    }

    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        if (status != 1) {
            targetInfo = null;
            if (ota) {
                ota = false;
                IUpgradeCallback cb = upgradeCallback;
                if (cb != null) cb.onError(new BaseError(2, 0x4002, "device disconnected during OTA"));
            }
        }
        for (BtEventCallback callback : callbacks) {
            callback.onConnection(device, status);
        }
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) this.mtu = mtu;
    }

    public void queryMandatoryUpdate(IActionCallback<TargetInfoResponse> callback) {
        if (targetInfo != null) {
            answerInfo(callback);
            return;
        }
        synchronized (infoWaiters) {
            infoWaiters.add(callback);
        }
        sendDataToDevice(getConnectedDevice(), new byte[]{FRAME_HEAD, OP_INFO});
    }

    private void answerInfo(IActionCallback<TargetInfoResponse> callback) {
        if (callback == null) return;
        if (targetInfo.isMandatoryUpgrade()) {
            callback.onSuccess(targetInfo);
        } else {
            callback.onError(new BaseError(0, 0, "no mandatory upgrade"));
        }
    }

    public TargetInfoResponse getDeviceInfo() {
        return targetInfo;
    }

    public boolean isOTA() {
        return ota;
    }

    /**
     * This stub never calls onNeedReconnect on the upgrade callback, while the JieLi SDK uses it
     * when the device has to be reconnected partway through an upgrade.
     */
    public void startOTA(IUpgradeCallback callback) {
        upgradeCallback = callback;
        String path = option.getFirmwareFilePath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.onError(new BaseError(1, 0x4001, "firmware file not found: " + path));
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            firmware = new byte[(int) file.length()];
            int read = 0;
            while (read < firmware.length) {
                int n = in.read(firmware, read, firmware.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            callback.onError(new BaseError(1, 0x4003, e.getMessage()));
            return;
        }
        ota = true;
        callback.onStartOTA();
        sendChunk(0);
    }

    public void cancelOTA() {
        if (!ota) return;
        ota = false;
        if (upgradeCallback != null) upgradeCallback.onCancelOTA();
    }

    private void sendChunk(int offset) {
        if (offset >= firmware.length) {
            sendDataToDevice(getConnectedDevice(), concat(new byte[]{FRAME_HEAD, OP_END}, int4(firmware.length)));
            return;
        }
        int len = Math.min(CHUNK, firmware.length - offset);
        byte[] frame = new byte[6 + len];
        frame[0] = FRAME_HEAD;
        frame[1] = OP_DATA;
        System.arraycopy(int4(offset), 0, frame, 2, 4);
        System.arraycopy(firmware, offset, frame, 6, len);
        sendDataToDevice(getConnectedDevice(), frame);
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        // the SDK calls its callbacks on the main thread (the app updates its views in them)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onReceiveDeviceData(device, data));
            return;
        }
        if (data == null || data.length < 2 || data[0] != FRAME_HEAD) return;
        switch (data[1]) {
            case (byte) 0x81: {
                boolean mandatory = data.length > 2 && data[2] != 0;
                int ver = data.length > 4 ? ((data[3] & 0xFF) << 8) | (data[4] & 0xFF) : 0;
                String text = data.length > 5 ? new String(data, 5, data.length - 5, StandardCharsets.UTF_8) : "";
                String[] parts = text.split("\\|", 2);
                targetInfo = new TargetInfoResponse(ver, parts[0], parts.length > 1 ? parts[1] : "", mandatory);
                List<IActionCallback<TargetInfoResponse>> waiting;
                synchronized (infoWaiters) {
                    waiting = new ArrayList<>(infoWaiters);
                    infoWaiters.clear();
                }
                for (IActionCallback<TargetInfoResponse> cb : waiting) answerInfo(cb);
                break;
            }
            case (byte) 0x82: {
                if (!ota || data.length < 6) return;
                int acked = readInt4(data, 2);
                int next = Math.min(firmware.length, acked + CHUNK);
                if (upgradeCallback != null) {
                    upgradeCallback.onProgress(1, next * 100f / firmware.length);
                }
                sendChunk(next);
                break;
            }
            case (byte) 0x83: {
                if (!ota) return;
                ota = false;
                if (upgradeCallback != null) {
                    if (data.length > 2 && data[2] == 0) {
                        upgradeCallback.onStopOTA();
                    } else {
                        upgradeCallback.onError(new BaseError(3, data.length > 2 ? data[2] : -1, "device refused firmware"));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void release() {
        ota = false;
        callbacks.clear();
        synchronized (infoWaiters) {
            infoWaiters.clear();
        }
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static int readInt4(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
