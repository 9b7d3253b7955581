/*
 * Builds 20-byte screen-style commands that start with 0xc7 and hands them off as in-process
 * broadcasts, then decodes the device's reply. The three setting methods and readScreenStyle all
 * fill a frame, and sendCmd puts it under the "ble_cmd" extra, with a label under "ble_optinon".
 * The static getScreenStyleStatus turns a reply into a UiStyleDevice. It holds an outcome status,
 * a style id and type, and seven 16-bit watch UI ids. handler only logs and delegates to it.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.EUiStyleStatus;
import com.evmero.hband.modle.UiStyleDevice;
import com.evmero.hband.util.ConvertHelper;

public class ScreenStyleHanlder {

    private static final String TAG = "ScreenStyleHanlder";
    /**
     * Used only to look up the LocalBroadcastManager instance when a frame is sent.
     */
    private Context mContext;

    public ScreenStyleHanlder(Context context) {
        this.mContext = context;
    }

    /**
     * Frame with operate byte 0x01 and byte 2 from ConvertHelper.loUint16 of the value cast to
     * short; byte 3 stays 0.
     */
    public void settingScreenStyle(int screenStyleInteger) {
        byte[] cmd = getScreenStyleCmd((byte) 0x01);
        byte loUint16 = ConvertHelper.loUint16((short) screenStyleInteger);
        cmd[2] = loUint16;
        sendCmd(cmd, "调节屏幕样式");
    }

    /**
     * Same frame layout as settingScreenStyleServer; the only difference is byte 3, which is 0x02
     * here and 0x01 there.
     */
    public void settingScreenStyleCoustom(int screenStyleInteger) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xc7;
        cmd[1] = (byte) 0x01;
        cmd[2] = ConvertHelper.loUint16((short) screenStyleInteger);
        cmd[3] = (byte) 0x02;
        sendCmd(cmd, "调节屏幕样式-自定义");
    }

    public void settingScreenStyleServer(int screenStyleInteger) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xc7;
        cmd[1] = (byte) 0x01;
        cmd[2] = ConvertHelper.loUint16((short) screenStyleInteger);
        cmd[3] = (byte) 0x01;
        sendCmd(cmd, "调节屏幕样式-自定义");
    }

    public void readScreenStyle() {
        byte[] cmd = getScreenStyleCmd((byte) 0x02);
        sendCmd(cmd, "读取屏幕样式");
    }

    /**
     * Returns right after broadcasting; nothing here waits for or checks a reply.
     */
    private void sendCmd(byte[] cmd, String optionName) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", optionName);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public UiStyleDevice handler(byte[] bbcCmd) {
        Logger.t(TAG).i("处理调节屏幕样式的命令");
        UiStyleDevice styleDevice = getScreenStyleStatus(bbcCmd);
        return styleDevice;
    }

    /**
     * 屏幕样式状态
     */
    public static UiStyleDevice getScreenStyleStatus(byte[] bbcCmd) {
        UiStyleDevice single = new UiStyleDevice(EUiStyleStatus.UNKONW);
        // Frames shorter than 20 bytes come back with status UNKONW and no style or id fields set.
        if (20 > bbcCmd.length) {
            return single;
        }
        EUiStyleStatus status = EUiStyleStatus.UNKONW;

        int[] bbc = ConvertHelper.byte2HexToIntArr(bbcCmd);
        // Byte 1 selects the operation (0x01 adjust, 0x02 read) and byte 2 equal to 0x01 means
        // success; any other byte 1 leaves the status UNKONW.
        byte byteResultStatus = bbcCmd[1];
        int byteScreenStyle = bbcCmd[2];
        if (byteResultStatus == 0x01) {//调节
            if (byteScreenStyle == 0x01) {
                status = EUiStyleStatus.SETTING_SUCCESS;
            } else {
                status = EUiStyleStatus.SETTING_FAIL;
            }
        } else if (byteResultStatus == 0x02) {//读取
            if (byteScreenStyle == 0x01) {
                status = EUiStyleStatus.READ_SUCCESS;
            } else {
                status = EUiStyleStatus.READ_FAIL;
            }
        }
        int[] watchUiIds = new int[7];
        int length = bbc.length;
        // Each id is little-endian from entries 5+2i and 6+2i, each masked to 8 bits; entries 0x34
        // and 0x12 give 0x1234, and i=6 reads entries 17 and 18.
        for (int i = 0; i < 7; i++) {
            if (length > (8 + 2 * i - 2)) {
                int id = (0xff00 & (bbc[6 + 2 * i] << 8)) | (0xff & bbc[5 + 2 * i]);
                watchUiIds[i] = id;
            }
        }
        single.setOprate(status);
        int style_id = bbc[3];
        single.setStyleId(style_id);
        int styleType = bbc[4];
        single.setStyleType(styleType);
        single.setWatchUiId(watchUiIds);
        return single;
    }

    /**
     * Everything past the header and operate byte is zero.
     */
    private byte[] getScreenStyleCmd(byte operate) {
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xc7;
        cmd[1] = operate;
        return cmd;
    }
}
