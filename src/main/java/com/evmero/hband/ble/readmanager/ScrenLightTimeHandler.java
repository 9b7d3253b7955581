/*
 * Sends commands that read or set how long the screen stays lit, and stores the values the device
 * reports back. The setting and reading methods build 20-byte frames starting with 0xb4. They
 * broadcast the frames locally under the "ble_cmd" and "ble_optinon" extras. handler decodes a
 * reply in two steps, an outcome status and then four duration values. It writes the durations to
 * SpUtil under fixed keys only when the outcome is a success.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.ScreenLightTimeData;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

public class ScrenLightTimeHandler {

    private static final String TAG = "ScreenLightHanlder";
    private Context mContext;

    /**
     * Outcome of one reply as decoded by getScreenLightTimeStatus.
     */
    public static enum ScreenLightTime {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
    }

    public ScrenLightTimeHandler(Context context) {
        this.mContext = context;
    }

    public void settingScreenLightTime(int screenLightTimeInt) {

        byte[] cmd = getScreenLightCmd(screenLightTimeInt, (byte) 0x01);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "调节屏幕亮屏时长");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        // The frame is logged in hex at error level after it has been broadcast.
        Logger.e(TAG, ConvertHelper.byte2HexToIntForShow(cmd));
    }

    public void readScreenLightTime() {
        byte[] cmd = getScreenLightCmd(0, (byte) 0x02);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "读取屏幕亮屏时长");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Logger.e(TAG, ConvertHelper.byte2HexToIntForShow(cmd));
    }

    /**
     * A read frame carries only the header and operate byte. A set frame also takes the last
     * element of ConvertHelper.intToBytes(timeInt) as byte 2. Bytes 3 to 19 are zero in both.
     */
    private byte[] getScreenLightCmd(int timeInt, byte operate) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xb4;
        cmd[1] = operate;
        if (operate == 0x02) {
            return cmd;
        } else {
            cmd[2] = ConvertHelper.intToBytes(timeInt)[3];
            return cmd;
        }
    }

    public void handler(byte[] bbcCmd) {
        Logger.t(TAG).i("处理调节屏幕亮度的命令");
        // Frames under 20 bytes are dropped before any parsing, so nothing is saved or logged for
        // them beyond the first line.
        if (20 > bbcCmd.length) {
            return;
        }
        ScreenLightTime screenLightTime = getScreenLightTimeStatus(bbcCmd);
        ScreenLightTimeData data = getScreenLightData(bbcCmd);
        if (data != null) {
            //保存
            saveScreenLight(screenLightTime, data);
        }
        Logger.t(TAG).i("screenLightState:" + screenLightTime.toString() + ",screenLightData:" + data.toString());
    }

    /**
     * Failure and unknown outcomes leave the previously stored durations untouched.
     */
    private void saveScreenLight(ScreenLightTime screenLightTime, ScreenLightTimeData data) {
        if (screenLightTime == ScreenLightTime.READ_SUCCESS || screenLightTime == ScreenLightTime.SETTING_SUCCESS) {
            SpUtil.saveInt(mContext, "screenlight_time_currentduration", data.getCurrentDuration());
            SpUtil.saveInt(mContext, "screenlight_time_recommend", data.getRecommendDuration());
            SpUtil.saveInt(mContext, "screenlight_time_maxduration", data.getMaxDuration());
            SpUtil.saveInt(mContext, "screenlight_time_minduration", data.getMinDuration());
        }
    }

    //获取屏幕亮灭屏时长数据
    public static ScreenLightTimeData getScreenLightData(byte[] bbcCmd) {
        // There is no length check here; entries 3 to 6 must exist, which handler ensures by
        // rejecting frames under 20 bytes first.
        int[] bbc = ConvertHelper.byte2HexToIntArr(bbcCmd);
        int currentDuration = bbc[3];
        int recommendDuration = bbc[4];
        int maxDuration = bbc[5];
        int minDuration = bbc[6];
        return new ScreenLightTimeData(currentDuration, recommendDuration, maxDuration, minDuration);
    }

    /**
     * 获取屏幕亮灭时长状态值
     */
    public ScreenLightTime getScreenLightTimeStatus(byte[] bbcCmd) {
        // Here byte 2 selects the operation and byte 1 is the success flag, the reverse of
        // ScreenStyleHanlder's reading. A reply with byte 1 = 0x01 and byte 2 = 0x02 gives
        // READ_SUCCESS, and byte 2 = 0x05 gives UNKONW.
        byte byteStatus = bbcCmd[1];
        byte byteResultStatus = bbcCmd[2];

        if (byteResultStatus == 0x01) {
            if (byteStatus == 0x01) {
                return ScreenLightTime.SETTING_SUCCESS;
            } else {
                return ScreenLightTime.SETTING_FAIL;
            }
        } else if (byteResultStatus == 0x02) {
            if (byteStatus == 0x01) {
                return ScreenLightTime.READ_SUCCESS;
            } else {
                return ScreenLightTime.READ_FAIL;
            }
        } else {
            return ScreenLightTime.UNKONW;
        }
    }
}
