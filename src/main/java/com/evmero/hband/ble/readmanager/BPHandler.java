package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;

/**
 * Blood pressure measurement (head 0x90). Start [0x90, 1, model], stop [0x90, 0, model], model 0
 * normal and 1 private. The band reports [0x90, high, low, progress, state, progressType]: 0/0
 * while measuring, the pair at the end; state other than 0 or 3 means busy.
 */
public class BPHandler {
    private static final String TAG = "BPHandler";
    private final Context mContext;

    public BPHandler(Context context) {
        mContext = context;
    }

    /**
     * @param modelType       0 normal, 1 private
     * @param needReadCurrent false sends nothing (the measurement was started on the band)
     */
    public void readCurrentBp(int modelType, boolean needReadCurrent) {
        if (!needReadCurrent) {
            return;
        }
        byte[] cmd = modelType == 1 ? BleProfile.READ_BP_PRIVATE : BleProfile.READ_BP_NORMAL;
        sendCmd(cmd, "开始测量血压");
    }

    public void closeCurrentBp(int modelType) {
        byte[] cmd = modelType == 1 ? BleProfile.CLOSE_BP_PRIVATE : BleProfile.CLOSE_BP_NORMAL;
        sendCmd(cmd, "停止测量血压");
    }

    private void sendCmd(byte[] cmd, String info) {
        Logger.t(TAG).i(info);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
