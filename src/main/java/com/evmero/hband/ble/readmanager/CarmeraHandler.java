/*
 * Asks the watch to open or close its remote camera mode and decodes the device's reply. The two
 * send methods do not touch Bluetooth themselves: each posts a local broadcast with a command and
 * a label, and a receiver registered for that action does the write. getReturnValue turns a reply
 * packet into a CarmerEnum by reading its status byte, its direction byte and, in longer packets,
 * an initiator byte.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;

public class CarmeraHandler {
    private Context mContext;

    public CarmeraHandler(Context mContext) {
        this.mContext = mContext;
    }

    public void openTakePhoto() {
        Logger.t("CameraActivity").e("====================================通知设备打开照相");
        // The action string must match the one the receiver registered for; with no matching local
        // receiver, LocalBroadcastManager delivers the intent nowhere.
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.TAKE_PHOTO_OPEN);
        intent.putExtra("ble_optinon", "打开照相");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void closeTakePhoto() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.TAKE_PHOTO_CLOSE);
        intent.putExtra("ble_optinon", "关闭照相");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Byte 0 is not inspected. Byte 1 is the status, where 0x01 means success and 0x00 failure.
     * Byte 2 picks the action: 0x01 open, 0x02 take photo, 0x00 close. Any other status or
     * direction value, or a packet under 3 bytes, gives UNKONW. A 3-byte packet has no initiator
     * and decodes the same as an app-initiated one.
     */
    public CarmerEnum getReturnValue(byte[] data) {
        if (data.length < 3) {
            return CarmerEnum.UNKONW;
        }
        if (data.length == 3) {
            byte status = data[1];
            byte direction = data[2];
            if (direction == (byte) 0x01 && status == (byte) 0x00) {
                return CarmerEnum.OPEN_FALI;
            } else if (direction == (byte) 0x01 && status == (byte) 0x01) {
                return CarmerEnum.OPEN_SUCCESS;
            } else if (direction == (byte) 0x02 && status == (byte) 0x00) {
                return CarmerEnum.TAKEPHOTO_FAIL;
            } else if (direction == (byte) 0x02 && status == (byte) 0x01) {
                return CarmerEnum.TAKEPHOTO_SUCCESS;
            } else if (direction == (byte) 0x00 && status == (byte) 0x00) {
                return CarmerEnum.CLOSE_FAIL;
            } else if (direction == (byte) 0x00 && status == (byte) 0x01) {
                return CarmerEnum.CLOSE_SUCCESS;
            } else {
                return CarmerEnum.UNKONW;
            }
        } else {
            byte status = data[1];
            byte direction = data[2];
            // Packets of 4 or more bytes carry the initiator in byte 3. Values other than 0x00 and
            // 0x01 fall through to UNKONW.
            byte who = data[3];
            if (who == (byte) 0x00) {//0是App，1是手表
                if (direction == (byte) 0x01 && status == (byte) 0x00) {
                    return CarmerEnum.OPEN_FALI;
                } else if (direction == (byte) 0x01 && status == (byte) 0x01) {
                    return CarmerEnum.OPEN_SUCCESS;
                } else if (direction == (byte) 0x02 && status == (byte) 0x00) {
                    return CarmerEnum.TAKEPHOTO_FAIL;
                } else if (direction == (byte) 0x02 && status == (byte) 0x01) {
                    return CarmerEnum.TAKEPHOTO_SUCCESS;
                } else if (direction == (byte) 0x00 && status == (byte) 0x00) {
                    return CarmerEnum.CLOSE_FAIL;
                } else if (direction == (byte) 0x00 && status == (byte) 0x01) {
                    return CarmerEnum.CLOSE_SUCCESS;
                } else {
                    return CarmerEnum.UNKONW;
                }
            } else if (who == (byte) 0x01) {//由设备发起，含义同上
                // Open and close results get the BY_DEVICE variants, but take-photo results reuse
                // the app-initiated constants, so this result cannot show who triggered a photo.
                // For example, bytes xx 01 02 01 give TAKEPHOTO_SUCCESS.
                if (direction == (byte) 0x01 && status == (byte) 0x00) {
                    return CarmerEnum.OPEN_FALI_BY_DEVICE;
                } else if (direction == (byte) 0x01 && status == (byte) 0x01) {
                    return CarmerEnum.OPEN_SUCCESS_BY_DEVICE;
                } else if (direction == (byte) 0x00 && status == (byte) 0x00) {
                    return CarmerEnum.CLOSE_FAIL_BY_DEVICE;
                } else if (direction == (byte) 0x02 && status == (byte) 0x00) {
                    return CarmerEnum.TAKEPHOTO_FAIL;
                } else if (direction == (byte) 0x02 && status == (byte) 0x01) {
                    return CarmerEnum.TAKEPHOTO_SUCCESS;
                } else if (direction == (byte) 0x00 && status == (byte) 0x01) {
                    return CarmerEnum.CLOSE_SUCCESS_BY_DEVICE;
                } else {
                    return CarmerEnum.UNKONW;
                }
            }
            return CarmerEnum.UNKONW;
        }
    }


    /**
     * Decoded results of a camera packet. The BY_DEVICE constants mark open and close actions
     * started on the watch, and UNKONW covers every packet that is not recognised.
     */
    public enum CarmerEnum {
        OPEN_SUCCESS,
        OPEN_FALI,
        TAKEPHOTO_SUCCESS,
        TAKEPHOTO_FAIL,
        CLOSE_SUCCESS,
        CLOSE_FAIL,
        OPEN_SUCCESS_BY_DEVICE,
        OPEN_FALI_BY_DEVICE,
        CLOSE_FAIL_BY_DEVICE,
        CLOSE_SUCCESS_BY_DEVICE,
        UNKONW;
    }
}
