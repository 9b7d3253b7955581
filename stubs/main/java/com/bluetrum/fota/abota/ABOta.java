/*
 * Stand-in for the Bluetrum firmware-upgrade SDK (com.bluetrum.fota.abota.ABOta), which is not
 * served. It moves a firmware image to the device through the SendCallback and reads the device's
 * answers given to handleData:
 *   version: app [0x01]                       device [0x81,verHi,verLo,channel(1 = left)]
 *   start:   app [0x02,length(4, BE)]         device [0x82,result(2, BE; 0 = go on)]
 *   data:    app [0x03,offset(4, BE),chunk]   (the next chunk goes on nextRun(), after each write)
 *   end:     app [0x04,crc32(4, BE)]          device [0x84,result(2, BE; 0 = done)]
 * Status codes for EventListener.onStatusChanged: 0 ready, 1 start, 2 sending (extra = percent),
 * 5 finished, 6 waiting for the device to restart, 7 error (extra = error code).
 */
package com.bluetrum.fota.abota;

import java.util.zip.CRC32;

public class ABOta {
    public static final int CHUNK = 180;

    public interface EventListener {
        void onStatusChanged(int status, int extra);

        void onReceiveVersion(int verCode);

        void onReceiveChannel(boolean bLeft);

        void onReceiveTwsInfo(boolean isTws, boolean isOnlyOne);
    }

    public interface SendCallback {
        boolean sendOtaData(byte[] data);
    }

    private EventListener eventListener;
    private SendCallback sendCallback;
    private byte[] otaData;
    private int offset;
    private boolean updating;
    private boolean endSent;

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setSendCallback(SendCallback callback) {
        this.sendCallback = callback;
    }

    public void setOtaData(byte[] data) {
        this.otaData = data;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void prepareToUpdate() {
        send(new byte[]{0x01});
    }

    public void startOTA() {
        if (otaData == null || otaData.length == 0) {
            status(7, 4097);
            return;
        }
        updating = true;
        endSent = false;
        offset = 0;
        status(1, 0);
        byte[] frame = new byte[5];
        frame[0] = 0x02;
        put4(frame, 1, otaData.length);
        send(frame);
    }

    /** Sends the next block; called after each write has gone out. */
    public void nextRun() {
        if (!updating || offset == 0 && !started) return;
        if (offset >= otaData.length) {
            if (!endSent) {
                endSent = true;
                CRC32 crc = new CRC32();
                crc.update(otaData);
                byte[] frame = new byte[5];
                frame[0] = 0x04;
                put4(frame, 1, (int) crc.getValue());
                send(frame);
            }
            return;
        }
        int len = Math.min(CHUNK, otaData.length - offset);
        byte[] frame = new byte[5 + len];
        frame[0] = 0x03;
        put4(frame, 1, offset);
        System.arraycopy(otaData, offset, frame, 5, len);
        offset += len;
        send(frame);
        status(2, (int) (offset * 100L / otaData.length));
    }

    private boolean started;

    public void handleData(byte[] data) {
        if (data == null || data.length == 0) return;
        switch (data[0]) {
            case (byte) 0x81:
                if (data.length >= 4 && eventListener != null) {
                    eventListener.onReceiveVersion(((data[1] & 0xFF) << 8) | (data[2] & 0xFF));
                    eventListener.onReceiveChannel(data[3] == 1);
                }
                status(0, 0);
                break;
            case (byte) 0x82: {
                int result = data.length >= 3 ? ((data[1] & 0xFF) << 8) | (data[2] & 0xFF) : 4097;
                if (result != 0) {
                    updating = false;
                    status(7, result);
                } else {
                    started = true;
                    nextRun();
                }
                break;
            }
            case (byte) 0x84: {
                int result = data.length >= 3 ? ((data[1] & 0xFF) << 8) | (data[2] & 0xFF) : 11;
                updating = false;
                started = false;
                if (result == 0) {
                    status(6, 0);
                    status(5, 0);
                } else {
                    status(7, result);
                }
                break;
            }
            default:
                break;
        }
    }

    private void send(byte[] frame) {
        if (sendCallback == null || !sendCallback.sendOtaData(frame)) {
            if (updating) {
                updating = false;
                status(7, 4100);
            }
        }
    }

    private void status(int status, int extra) {
        if (eventListener != null) eventListener.onStatusChanged(status, extra);
    }

    private static void put4(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
