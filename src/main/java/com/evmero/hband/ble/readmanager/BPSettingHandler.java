package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.SpUtil;

/**
 * Blood-pressure mode (head 0x91). Requests: [0x91, op, high, low, 0, 0, 0, dynamic] with op 0
 * normal mode, 1 private mode (with the user's own high/low), 2 read, 3 cancel the dynamic
 * calibration. The band answers [0x91, result, high, low, mode, 0, progress, dynamic] with result
 * 1 normal set, 2 private set, 3 read, 4 normal fail, 5 private fail, 6 cancelled; while a dynamic
 * calibration runs it reports progress with result 0, 8 when done, 7 or 9 when it failed.
 */
public class BPSettingHandler {
    private static final String TAG = "BPSettingHandler";

    public enum BPOprate {
        NORMAL_SUCCESS, PRIVATE_SUCCESS, READ_SUCCESS, NORMAL_FAIL, PRIVATE_FAIL, CANCEL_SUCCESS,
        ADJUSTING, ADJUST_SUCCESS, ADJUST_FAIL, UNKONW
    }

    private final Context mContext;
    private final int mHigh;
    private final int mLow;

    public BPSettingHandler(Context context, int high, int low) {
        mContext = context;
        mHigh = high;
        mLow = low;
    }

    public void settingNormal(boolean isDynamic) {
        sendCmd(getCmd((byte) 0, isDynamic), "血压通用模式");
    }

    public void settingPrivate(boolean isDynamic) {
        sendCmd(getCmd((byte) 1, isDynamic), "血压私人模式");
    }

    public void readModel() {
        sendCmd(BleProfile.BP_MODEL_READ, "读取血压模式");
    }

    public void cancelAdjuste() {
        sendCmd(getCmd((byte) 3, true), "取消血压动态校准");
    }

    private byte[] getCmd(byte op, boolean isDynamic) {
        byte[] cmd = new byte[8];
        cmd[0] = BleProfile.HEAD_BP_MODEL;
        cmd[1] = op;
        cmd[2] = (byte) mHigh;
        cmd[3] = (byte) mLow;
        cmd[7] = (byte) (isDynamic ? 1 : 0);
        return cmd;
    }

    /**
     * Decodes an answer and, when the band accepted or reported a mode, stores it under the keys
     * the screens read (bp_setting_hight, bp_setting_low, bp_setting_model).
     */
    public BPOprate getReturnData(byte[] data) {
        if (data == null || data.length < 5 || data[0] != BleProfile.HEAD_BP_MODEL) {
            return BPOprate.UNKONW;
        }
        BPOprate oprate;
        switch (data[1]) {
            case 0:
                oprate = BPOprate.ADJUSTING;
                break;
            case 1:
                oprate = BPOprate.NORMAL_SUCCESS;
                break;
            case 2:
                oprate = BPOprate.PRIVATE_SUCCESS;
                break;
            case 3:
                oprate = BPOprate.READ_SUCCESS;
                break;
            case 4:
                oprate = BPOprate.NORMAL_FAIL;
                break;
            case 5:
                oprate = BPOprate.PRIVATE_FAIL;
                break;
            case 6:
                oprate = BPOprate.CANCEL_SUCCESS;
                break;
            case 8:
                oprate = BPOprate.ADJUST_SUCCESS;
                break;
            case 7:
            case 9:
                oprate = BPOprate.ADJUST_FAIL;
                break;
            default:
                oprate = BPOprate.UNKONW;
                break;
        }
        if (oprate == BPOprate.NORMAL_SUCCESS || oprate == BPOprate.PRIVATE_SUCCESS
                || oprate == BPOprate.READ_SUCCESS || oprate == BPOprate.ADJUST_SUCCESS) {
            SpUtil.saveString(mContext, "bp_setting_hight", "" + (data[2] & 0xFF));
            SpUtil.saveString(mContext, "bp_setting_low", "" + (data[3] & 0xFF));
            SpUtil.saveString(mContext, "bp_setting_model", "" + (data[4] & 0xFF));
        }
        Logger.t(TAG).i("血压模式返回:" + oprate);
        return oprate;
    }

    private void sendCmd(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
