/*
 * Builds and parses the 0xB3 timed-switch frames. setting and read cast the bean's fields or the
 * type to bytes and broadcast the command under the bbc_batter_server action. handler turns the
 * band's answer back into an operation result plus a bean, and saves the SpO2 night-monitor switch
 * when the band confirms it.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.AllSettingBean;
import com.evmero.hband.modle.AllSettingData;
import com.evmero.hband.util.SpUtil;

/**
 * Timed switches kept in one table on the band (head 0xB3). Setting: [0xB3, 1, type, startH,
 * startM, endH, endM, value, open]; read: [0xB3, 2, type]. The band answers with the same layout
 * plus ok(1/0) in byte 9.
 */
public class AllSettingHanlder {
    private static final String TAG = "AllSettingHanlder";

    public enum ALLSETTINGTYPE {
        SPO2H_NIGHT_MONITOR(1);

        private final int value;

        ALLSETTINGTYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Looks up the enum by its wire code; an unknown code returns null, which handler turns
         * into UNKONW.
         */
        public static ALLSETTINGTYPE valueOf(int value) {
            for (ALLSETTINGTYPE type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public enum ALLSETTIN_OPRATE {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, OPEN_SUCCESS, OPEN_FAIL, CLOSE_SUCCESS, CLOSE_FAIL, UNKONW
    }

    private final Context mContext;

    public AllSettingHanlder(Context context) {
        mContext = context;
    }

    public void setting(AllSettingBean bean) {
        // Every field is cast to one byte, so values above 255 wrap; an hour of 23 and a minute of
        // 30 go out as 0x17 and 0x1E.
        byte[] cmd = new byte[]{BleProfile.HEAD_ALL_SETTING, 1, (byte) bean.getType().getValue(),
                (byte) bean.getStartHour(), (byte) bean.getStartMinute(), (byte) bean.getEndHour(),
                (byte) bean.getEndMinute(), (byte) bean.getValue(), (byte) bean.getOpen()};
        sendCmd(cmd, "设置B3:" + bean.getType());
    }

    public void read(ALLSETTINGTYPE type) {
        sendCmd(new byte[]{BleProfile.HEAD_ALL_SETTING, 2, (byte) type.getValue()}, "读取B3:" + type);
    }

    public AllSettingData handler(byte[] data) {
        // Answers shorter than ten bytes are rejected because the ok flag sits in byte 9.
        if (data == null || data.length < 10 || data[0] != BleProfile.HEAD_ALL_SETTING) {
            return new AllSettingData(ALLSETTIN_OPRATE.UNKONW, null);
        }
        ALLSETTINGTYPE type = ALLSETTINGTYPE.valueOf(data[2] & 0xFF);
        if (type == null) {
            return new AllSettingData(ALLSETTIN_OPRATE.UNKONW, null);
        }
        AllSettingBean bean = new AllSettingBean(type, data[3] & 0xFF, data[4] & 0xFF, data[5] & 0xFF,
                data[6] & 0xFF, data[7] & 0xFF, data[8] & 0xFF);
        boolean ok = data[9] == 1;
        ALLSETTIN_OPRATE oprate;
        // Byte 1 = 2 marks a read; otherwise the open byte tells whether a setting turned the
        // switch on or off, so [B3, 1, 1, ..., open 0, ok 1] gives CLOSE_SUCCESS.
        if (data[1] == 2) {
            oprate = ok ? ALLSETTIN_OPRATE.READ_SUCCESS : ALLSETTIN_OPRATE.READ_FAIL;
        } else if (bean.getOpen() == 1) {
            oprate = ok ? ALLSETTIN_OPRATE.OPEN_SUCCESS : ALLSETTIN_OPRATE.OPEN_FAIL;
        } else {
            oprate = ok ? ALLSETTIN_OPRATE.CLOSE_SUCCESS : ALLSETTIN_OPRATE.CLOSE_FAIL;
        }
        if (ok && type == ALLSETTINGTYPE.SPO2H_NIGHT_MONITOR) {
            // Only a confirmed answer updates the stored switch, so a failed setting keeps the
            // previous value.
            SpUtil.saveBoolean(mContext, "is_open_spoh2_night_monitor", bean.getOpen() == 1);
        }
        Logger.t(TAG).i("B3返回:" + type + "," + oprate);
        return new AllSettingData(oprate, bean);
    }

    private void sendCmd(byte[] cmd, String info) {
        // The command is not written to the link here; the broadcast carries the bytes and a log
        // label to the receiver of this action.
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
