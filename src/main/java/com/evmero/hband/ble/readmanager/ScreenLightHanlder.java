/*
 * Builds brightness setting and read frames, sends them to the band as local broadcasts, and
 * classifies the band's answer by its operation byte and result flag. On a successful answer it
 * copies the reported mode and levels into shared preferences. settingScreenLight and
 * readScreenLight only send; handler must be given the answer frame before the stored values
 * change.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.ScreenData;
import com.evmero.hband.util.SpUtil;

/**
 * Screen brightness (head 0xB1). Setting: [0xB1, 1, startH, startM, endH, endM, nightLevel,
 * normalLevel, model] (model 1 automatic, 2 custom); read: [0xB1, 2]. The band answers
 * [0xB1, op, ok(1/0), startH, startM, endH, endM, nightLevel, normalLevel, model, maxLevel].
 */
public class ScreenLightHanlder {
    private static final String TAG = "ScreenLightHanlder";

    public enum ScreenLight {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
    }

    private final Context mContext;

    public ScreenLightHanlder(Context context) {
        mContext = context;
    }

    /**
     * data must not be null; each field is cast to a single byte in the order the band expects.
     */
    public void settingScreenLight(ScreenData data) {
        byte[] cmd = new byte[]{BleProfile.HEAD_SCREEN_LIGTH, 1, (byte) data.getStartHour(), (byte) data.getStartMinute(),
                (byte) data.getEndHour(), (byte) data.getEndMinute(), (byte) data.getNightLevel(),
                (byte) data.getNormalLevel(), (byte) data.getModel()};
        sendCmd(cmd, "设置屏幕亮度:" + data);
    }

    public void readScreenLight() {
        sendCmd(new byte[]{BleProfile.HEAD_SCREEN_LIGTH, 2}, "读取屏幕亮度");
    }

    /**
     * Operation 1 marks a setting answer and 2 a read answer, and byte 2 equal to 1 marks success.
     * Null, short or foreign frames and other operations give UNKONW.
     */
    public static ScreenLight getScreenLightStatus(byte[] data) {
        if (data == null || data.length < 3 || data[0] != BleProfile.HEAD_SCREEN_LIGTH) {
            return ScreenLight.UNKONW;
        }
        boolean ok = data[2] == 1;
        if (data[1] == 1) {
            return ok ? ScreenLight.SETTING_SUCCESS : ScreenLight.SETTING_FAIL;
        } else if (data[1] == 2) {
            return ok ? ScreenLight.READ_SUCCESS : ScreenLight.READ_FAIL;
        }
        return ScreenLight.UNKONW;
    }

    /**
     * Stores what the band reports (automatic or custom, the level and the highest level).
     */
    public ScreenLight handler(byte[] data) {
        ScreenLight status = getScreenLightStatus(data);
        // The length check is needed because a success status needs only three bytes, while the
        // levels sit at offsets 8 to 10.
        if ((status == ScreenLight.SETTING_SUCCESS || status == ScreenLight.READ_SUCCESS) && data.length >= 11) {
            int normalLevel = data[8] & 0xFF;
            int model = data[9] & 0xFF;
            int maxLevel = data[10] & 0xFF;
            // Example: level byte 3, model 2 and max 5 store automatic false, level 3 and max 5.
            // With model 1 the stored level is left as it was, and a zero max never overwrites the
            // stored one.
            SpUtil.saveBoolean(mContext, "screenlight_autosetting", model == 1);
            if (model != 1) {
                SpUtil.saveInt(mContext, "screenlight_level", normalLevel);
            }
            if (maxLevel > 0) {
                SpUtil.saveInt(mContext, "screenlight_level_max", maxLevel);
            }
        }
        Logger.t(TAG).i("屏幕亮度返回:" + status);
        return status;
    }

    private void sendCmd(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
