/*
 * Reads the stored user profile, turns its text fields into numbers with defaults, packs them into
 * a seven-byte frame and sends that frame to the band connection as a local broadcast. The
 * broadcast carries the bytes under ble_cmd and a text label under ble_optinon.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;

/**
 * Sends the user's body data to the band (head 0xA3): [0xA3, height(cm), weight(kg), age,
 * sex(1 male, 0 female), stepGoal(2, big endian)]. The band echoes the frame.
 */
public class PersonHandle {
    private static final String TAG = "PersonHandle";
    private final Context mContext;

    public PersonHandle(Context context) {
        mContext = context;
    }

    /**
     * If no user is stored, the method only logs. Each value goes out as one byte, and the step
     * goal is split big endian, so 8000 (0x1F40) becomes 0x1F then 0x40.
     */
    public void setPerson() {
        UserBean user = SqlHelperUtil.getUserbean(mContext);
        if (user == null) {
            Logger.t(TAG).e("没有用户信息");
            return;
        }
        int height = toInt(user.getStature(), 170);
        int weight = toInt(user.getWeight(), 60);
        int goal = toInt(user.getTargetStep(), 8000);
        byte[] cmd = new byte[]{BleProfile.HEAD_PERSON_INFO, (byte) height, (byte) weight, (byte) user.getAge(),
                (byte) ("M".equals(user.getSex()) ? 1 : 0), (byte) (goal >> 8), (byte) goal};
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "设置个人信息");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Parses a number that may have decimals and rounds it, so "172.6" gives 173. Null or
     * unparsable text gives the fallback.
     */
    private static int toInt(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
