/*
 * Sends the band's night screen-on commands through the same local broadcast as the alarm
 * commands, and reads its replies. open, close and read send fixed commands, while setting builds
 * a 20-byte 0xAA command from a start and end time in minutes, an on or off flag and a level.
 * getReturnData reads the reply under one of two layouts, chosen by the stored
 * "nightTurnsettingFuction" flag, and records the result in shared preferences. The older layout
 * updates "is_open_trun_handler"; the newer one updates "is_night_trun_wrist" and saves the time
 * window and levels.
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

public class NightTurnWristHandler {
    private Context mContext;
    private final static String TAG = "NightTurnWristHandler";

    public NightTurnWristHandler(Context context) {
        this.mContext = context;
    }

    public void close() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.NIGHT_TURN_CLOSE);
        intent.putExtra("ble_optinon", "关闭夜间亮屏");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void open() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.NIGHT_TURN_OPEN);
        intent.putExtra("ble_optinon", "打开夜间亮屏");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void read() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.NIGHT_TURN_READ);
        intent.putExtra("ble_optinon", "读取夜间亮屏");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * startTime and endTime are minutes since midnight; the option label sent with this command is
     * the same as the one for open.
     */
    public void setting(int startTime, int endTime, boolean isOpen,int level) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", getCmd(startTime, endTime, isOpen,level));
        intent.putExtra("ble_optinon", "打开夜间亮屏");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /***
     * AA+功能开启设置标志位+开始时间H+开始时间M+结束时间H+结束时间M+等级
     */
    private byte[] getCmd(int startTime, int endTime, boolean isOpen,int level) {
        // Byte 1 is 1 to enable and 0 to disable; each time is split into hour and minute, so 1350
        // becomes 22 and 30 in bytes 2 and 3. Element 3 of each intToBytes result is copied in,
        // and bytes 7 to 19 stay zero.
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xAA;
        if (isOpen) {
            cmd[1] = (byte) 0x01;
        } else {
            cmd[1] = (byte) 0x00;
        }
        byte[] startH = ConvertHelper.intToBytes(startTime / 60);
        byte[] startL = ConvertHelper.intToBytes(startTime % 60);
        byte[] endH = ConvertHelper.intToBytes(endTime / 60);
        byte[] endL = ConvertHelper.intToBytes(endTime % 60);
        cmd[2] = startH[3];
        cmd[3] = startL[3];
        cmd[4] = endH[3];
        cmd[5] = endL[3];
        // The level is taken modulo 60 before encoding, so 5 stays 5 while 65 is sent as 5.
        byte[] level_byte = ConvertHelper.intToBytes(level%60);
        cmd[6] = level_byte[3];

        return cmd;
    }

    /**
     * Results of getReturnData; the older reply layout only yields OPEN_SUCCESS or OPEN_FAIL,
     * whatever state it reports.
     */
    public enum NightTurnWristOprate {
        OPEN_SUCCESS, OPEN_FAIL,
        CLOSE_SUCCESS, CLOSE_FAIL,
        READ_SUCCESS, READ_FAIL,
        UNKONW
    }

    /**
     * 夜间亮屏回显
     */
    public NightTurnWristOprate getReturnData(byte[] data, boolean isFitsWord) {
        // Replies shorter than 3 bytes are UNKONW under either layout; the newer layout needs at
        // least 10 bytes.
        if (data.length < 3) {
            return NightTurnWristOprate.UNKONW;
        } else {
            String openUp = mContext.getString(R.string.setting_nightturn_open_success);
            String openFail = mContext.getString(R.string.setting_nightturn_open_fail);
            String closeSucess = mContext.getString(R.string.setting_nightturn_close_success);
            String closeFail = mContext.getString(R.string.setting_nightturn_close_fail);

            // The flag defaults to false, which selects the older layout: the result in byte 1 and
            // the state in byte 2.
            boolean isOverFuction = SpUtil.getBoolean(mContext, "nightTurnsettingFuction", false);
            if (!isOverFuction) {
                Logger.t(TAG).e("老协议-isNightSetting");
                byte operate = data[1];//1为成功，0为失败
                byte status = data[2];//1为打开，0为关闭
                // Only states 1 and 0 update the stored flag; other values leave it untouched.
                if (status == 1) {
                    Logger.t(TAG).e("老协议-打开");
                    SpUtil.saveBoolean(mContext, "is_open_trun_handler", true);
                } else if (status == 0) {
                    Logger.t(TAG).e("老协议-关闭");
                    SpUtil.saveBoolean(mContext, "is_open_trun_handler", false);
                }

                // Toasts appear only when isFitsWord is true; any result other than 1 is treated
                // as a failed open, but only a result of 0 shows the failure toast.
                if (operate == 1) {
                    if (isFitsWord) {
                        Toast.makeText(mContext, openUp, Toast.LENGTH_SHORT).show();
                    }
                    return NightTurnWristOprate.OPEN_SUCCESS;
                } else if (operate == 0) {
                    if (isFitsWord) {
                        Toast.makeText(mContext, openFail, Toast.LENGTH_SHORT).show();
                    }
                    return NightTurnWristOprate.OPEN_FAIL;
                } else {
                    return NightTurnWristOprate.OPEN_FAIL;
                }
            } else {
                Logger.t(TAG).e("新协议");
                if (data.length < 10) {
                    return NightTurnWristOprate.UNKONW;
                }
                // In the newer layout, bytes 3 to 6 are start hour, start minute, end hour and end
                // minute; byte 7 is the function flag; byte 8 is the custom level and byte 9 the
                // default level.
                int[] dataInt = ConvertHelper.byte2HexToIntArr(data);
                int startTimeH = dataInt[3];
                int startTimeM = dataInt[4];
                int endTimeH = dataInt[5];
                int endTimeM = dataInt[6];
                int function = dataInt[7];
                int customRangeLevel = dataInt[8];
                int defaultRangeLevel = dataInt[9];

                //第7位功能标志：1是打开，2是关闭
                if (function == 1) {
                    Logger.t(TAG).e("第7位打开");
                    SpUtil.saveBoolean(mContext, "is_night_trun_wrist", true);
                } else if (function == 2) {
                    Logger.t(TAG).e("第7位关闭");
                    SpUtil.saveBoolean(mContext, "is_night_trun_wrist", false);
                }

                byte operate = data[1];//1成功，0失败
                byte statusHandlerByte = data[2];//0关闭，1打开，2读取
                // The window and levels are saved whenever the result is 1, before the state and
                // result bytes are checked, so a reply later returned as UNKONW can still update
                // them.
                if (operate == 1) {
                    save(startTimeH, startTimeM, endTimeH, endTimeM, defaultRangeLevel, customRangeLevel);
                }

                if (statusHandlerByte == 0 || statusHandlerByte == 1
                        || statusHandlerByte == 2) {
                } else {
                    return NightTurnWristOprate.UNKONW;
                }

                if (operate == 1 || operate == 0) {
                } else {
                    return NightTurnWristOprate.UNKONW;
                }

                // For open and close, the stored flag is overwritten from the result: a failed
                // open stores false and a failed close stores true, replacing what byte 7 set
                // above.
                if (statusHandlerByte == 1) {//开启
                    if (operate == 1) {
                        SpUtil.saveBoolean(mContext, "is_night_trun_wrist", true);
                        Logger.t(TAG).e("设置打开成功 - 打开夜间亮屏");
                        if (isFitsWord) {
                            Toast.makeText(mContext, openUp, Toast.LENGTH_SHORT).show();
                        }
                        return NightTurnWristOprate.OPEN_SUCCESS;
                    } else {
                        SpUtil.saveBoolean(mContext, "is_night_trun_wrist", false);
                        Logger.t(TAG).e("设置打开失败 - 打开夜间亮屏");
                        if (isFitsWord) {
                            Toast.makeText(mContext, openFail, Toast.LENGTH_SHORT).show();
                        }
                        return NightTurnWristOprate.OPEN_FAIL;
                    }
                } else if (statusHandlerByte == 0) {//关闭
                    if (operate == 1) {
                        if (isFitsWord) {
                            Toast.makeText(mContext, closeSucess, Toast.LENGTH_SHORT).show();
                        }
                        Logger.t(TAG).e(" 设置关闭成功- 夜间亮屏");
                        SpUtil.saveBoolean(mContext, "is_night_trun_wrist", false);
                        return NightTurnWristOprate.CLOSE_SUCCESS;
                    } else {
                        if (isFitsWord) {
                            Toast.makeText(mContext, closeFail, Toast.LENGTH_SHORT).show();
                        }
                        Logger.t(TAG).e(" 设置关闭失败- 夜间亮屏");
                        SpUtil.saveBoolean(mContext, "is_night_trun_wrist", true);
                        return NightTurnWristOprate.CLOSE_FAIL;
                    }
                } else {//2的读取
                    // A read changes no flag here; the value it logs is the one byte 7 just
                    // stored, and no toast is shown.
                    if (operate == 1) {
                        boolean readStatus = SpUtil.getBoolean(mContext, "is_night_trun_wrist", false);
                        Logger.t(TAG).e("读取成功：" + readStatus);
                        return NightTurnWristOprate.READ_SUCCESS;
                    } else {
                        boolean readStatus = SpUtil.getBoolean(mContext, "is_night_trun_wrist", false);
                        Logger.t(TAG).e("读取失败：" + readStatus);
                        return NightTurnWristOprate.READ_FAIL;
                    }

                }

            }
        }
    }

    /**
     * Stores start and end as minutes since midnight, the same unit setting takes, so 22 and 30
     * become 1350.
     */
    private void save(int startTimeH, int startTimeM, int endTimeH, int endTimeM, int defaultLevel, int customLevel) {
        int startTime = startTimeH * 60 + startTimeM;
        int endTime = endTimeH * 60 + endTimeM;
        SpUtil.saveInt(mContext, "night_turn_start_time", startTime);
        SpUtil.saveInt(mContext, "night_turn_end_time", endTime);

        SpUtil.saveInt(mContext,"night_turn_level_default",defaultLevel);
        SpUtil.saveInt(mContext,"night_turn_level_custom",customLevel);
    }

}
