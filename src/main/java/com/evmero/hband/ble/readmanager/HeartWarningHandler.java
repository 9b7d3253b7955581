/*
 * Sends heart-rate warning settings and reads to the band by local broadcast. It decodes the
 * band's 0xAC answers into a status plus the reported limits, and stores them when asked and the
 * band confirms. settingHeartWarning and readHeartWarning only build and hand off the command;
 * handler is called separately with each answer frame.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.HeartWaringSetting;
import com.evmero.hband.util.SpUtil;

/**
 * Heart-rate limit warning (head 0xAC). Setting: [0xAC, high, low, open(1/0)]; read: [0xAC, 0, 0, 2].
 * The band answers [0xAC, high, low, open(1/0), op(0 setting, 2 read), ok(1/0)]; it also sends the
 * same frame with op 2 when the limits are changed on the band.
 */
public class HeartWarningHandler {
    private static final String TAG = "HeartWarningHandler";

    public enum HWStatus {
        OPEN_SUCCESS, OPEN_FAIL, CLOSE_SUCCESS, CLOSE_FAIL, READ_SUCCESS, UNKNOWN
    }

    /**
     * Pairs the decoded status with the limits the band reported; setting is null only when the
     * frame was rejected.
     */
    public static class HeartWarningResult {
        private final HWStatus status;
        private final HeartWaringSetting setting;

        public HeartWarningResult(HWStatus status, HeartWaringSetting setting) {
            this.status = status;
            this.setting = setting;
        }

        public HWStatus getStatus() {
            return status;
        }

        public HeartWaringSetting getSetting() {
            return setting;
        }
    }

    private final Context mContext;

    public HeartWarningHandler(Context context) {
        mContext = context;
    }

    public void settingHeartWarning(HeartWaringSetting setting) {
        // Limits are cast to single bytes, so rates above 255 wrap on the wire.
        byte[] cmd = new byte[]{BleProfile.HEAD_HEART_WARING, (byte) setting.getHeartHigh(),
                (byte) setting.getHeartLow(), (byte) (setting.isOpen() ? 1 : 0)};
        sendCmd(cmd, "设置心率报警:" + setting);
    }

    public void readHeartWarning() {
        sendCmd(BleProfile.HEART_WARING_READ, "读取心率报警");
    }

    /**
     * @param isSave true stores the limits and the switch the band reports
     */
    public HeartWarningResult handler(byte[] data, boolean isSave) {
        // Six bytes are needed because the ok flag is byte 5.
        if (data == null || data.length < 6 || data[0] != BleProfile.HEAD_HEART_WARING) {
            return new HeartWarningResult(HWStatus.UNKNOWN, null);
        }
        int high = data[1] & 0xFF;
        int low = data[2] & 0xFF;
        boolean open = data[3] == 1;
        boolean read = data[4] == 2;
        boolean ok = data[5] == 1;
        HeartWaringSetting setting = new HeartWaringSetting(high, low, open);
        HWStatus status;
        // A read is checked first because its frame also carries the current open state. A failed
        // read gives UNKNOWN rather than a fail status, while [AC, 150, 50, 1, 0, 0] gives
        // OPEN_FAIL.
        if (read) {
            status = ok ? HWStatus.READ_SUCCESS : HWStatus.UNKNOWN;
        } else if (open) {
            status = ok ? HWStatus.OPEN_SUCCESS : HWStatus.OPEN_FAIL;
        } else {
            status = ok ? HWStatus.CLOSE_SUCCESS : HWStatus.CLOSE_FAIL;
        }
        Logger.t(TAG).i("心率报警返回:" + status + "," + setting);
        // Storing waits for ok, so a rejected setting leaves the saved limits and switch as they
        // were.
        if (isSave && ok) {
            SpUtil.saveBoolean(mContext, "is_open_heart_waring", open);
            SpUtil.saveInt(mContext, "heart_waring_highrate", high);
            SpUtil.saveInt(mContext, "heart_waring_lowrate", low);
        }
        return new HeartWarningResult(status, setting);
    }

    /**
     * Broadcast under the service's action with the bytes and a label; nothing is written to the
     * link here.
     */
    private void sendCmd(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
