/*
 * Turns the wear-check feature on the watch on or off and reacts to the watch's reply. The open
 * and close methods post a local broadcast carrying the matching command, which a receiver of that
 * action writes to the device. When a reply arrives, handlerCheckWear decodes it through
 * getReturnData. It then stores the resulting on/off state under the is_open_check_wear preference
 * and shows a short message.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

public class CheckWearHanlder {
    private Context mContext;
    private static final String TAG = CheckWearHanlder.class.getSimpleName();

    public CheckWearHanlder(Context mContext) {
        this.mContext = mContext;
    }

    public void openCheckOpen() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.CHECK_WEAR_OPEN);
        intent.putExtra("ble_optinon", "打开佩戴检测");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void closeCheckOpen() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.CHECK_WEAR_CLOSE);
        intent.putExtra("ble_optinon", "关闭佩戴检测");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    enum CheckWear {
        OPEN_SUCCESS,
        OPEN_FAIL,
        CLOSE_SUCCESS,
        CLOSE_FAIL,
        READ_SUCCESS,
        READ_FAIL,
        UNKONW;
    }

    /**
     * Byte 2 picks the operation: 0x01 open, 0x00 close, and any other value a read. Byte 1 gives
     * the outcome, where only 0x01 counts as success and every other value as failure. So xx 01 01
     * gives OPEN_SUCCESS, and xx 05 00 gives CLOSE_FAIL. Packets shorter than 3 bytes give UNKONW.
     */
    public static CheckWear getReturnData(byte[] data) {
        if (data.length < 3) {
            return CheckWear.UNKONW;
        }
        byte status = data[1];
        byte operation = data[2];
        if (operation == (byte) 0x01) {
            if (status == (byte) 0x01) {
                return CheckWear.OPEN_SUCCESS;
            } else {
                return CheckWear.OPEN_FAIL;
            }
        } else if (operation == (byte) 0x00) {
            if (status == (byte) 0x01) {
                return CheckWear.CLOSE_SUCCESS;
            } else {
                return CheckWear.CLOSE_FAIL;
            }
        } else {
            if (status == (byte) 0x01) {
                return CheckWear.READ_SUCCESS;
            } else {
                return CheckWear.READ_FAIL;
            }
        }

    }

    /**
     * READ_SUCCESS and READ_FAIL have no case here, so a read reply changes no preference and
     * shows no message.
     */
    public void handlerCheckWear(byte[] data) {
        final String success = mContext.getString(R.string.setting_longseat_open_success);
        final String fail = mContext.getString(R.string.setting_longseat_open_fail);
        final String success_ = mContext.getString(R.string.setting_longseat_close_success);
        final String fail_ = mContext.getString(R.string.setting_longseat_close_fail);
        CheckWear checkWear = getReturnData(data);
        switch (checkWear) {
            case OPEN_SUCCESS:
                Logger.t(TAG).i("open_success");
                SpUtil.saveBoolean(mContext, "is_open_check_wear", true);
                Toast.makeText(mContext, success, Toast.LENGTH_SHORT).show();
                break;
            case OPEN_FAIL:
                Logger.t(TAG).i("open_fail");
                // A failed open records the feature as off, the same value a successful close
                // records.
                SpUtil.saveBoolean(mContext, "is_open_check_wear", false);
                Toast.makeText(mContext, fail, Toast.LENGTH_SHORT).show();
                Logger.t(TAG).e("设置失败-打开配带检测：" + ConvertHelper.byte2HexForShow(data));
                break;
            case CLOSE_SUCCESS:
                Logger.t(TAG).i("close_success");
                SpUtil.saveBoolean(mContext, "is_open_check_wear", false);
                Toast.makeText(mContext, success_, Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_FAIL:
                Logger.t(TAG).i("close_fail");
                // A failed close records the feature as on, matching what a successful open
                // records.
                SpUtil.saveBoolean(mContext, "is_open_check_wear", true);
                Logger.t(TAG).e("设置失败-关闭配带检测：" + ConvertHelper.byte2HexForShow(data));
                Toast.makeText(mContext, fail_, Toast.LENGTH_SHORT).show();
                break;
            case UNKONW:
                // Reached only for replies under 3 bytes; it shows a fixed text and leaves the
                // stored flag untouched.
                Toast.makeText(mContext, "seat unkonw", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
