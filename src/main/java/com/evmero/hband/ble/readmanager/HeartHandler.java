package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;

/**
 * Live heart rate (head 0xD0). The band answers with [0xD0, rate, 0, 0, 0, state], state 0 idle
 * and measuring, 2/3 measuring, anything else busy; rate 1 or 2 means a wear error. The answer
 * reaches the screens as "rate_current_read_oprate".
 */
public class HeartHandler {
    private static final String TAG = "HeartHandler";
    private final Context mContext;

    public HeartHandler(Context context) {
        mContext = context;
    }

    public void readCurrentHeart() {
        sendCmd(BleProfile.RATE_CURRENT_READ, "开始测量心率");
    }

    public void closeCurrentHeart() {
        sendCmd(BleProfile.RATE_CURRENT_CLOSE, "停止测量心率");
    }

    private void sendCmd(byte[] cmd, String info) {
        Logger.t(TAG).i(info);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
