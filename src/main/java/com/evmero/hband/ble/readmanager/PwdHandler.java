package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;

/**
 * Password check (head 0xA1). The app sends [0xA1, 0x01, d0, d1, d2, d3] (the four digits, 0-9
 * each, in a 20-byte frame); the band answers [0xA1, 0x01, 1] when they match its password and
 * [0xA1, 0x01, 0] when not. 0x02 in byte 1 is the password change (ModifyWatchPwdActivity).
 */
public class PwdHandler {
    private static final String TAG = "PwdHandler";
    public static final byte PWD_CHECK = 0x01;
    public static final byte PWD_MODIFY = 0x02;

    /** The password last sent for checking; kept once the band accepts it. */
    private static volatile String pendingPwd = "0000";

    private final Context mContext;

    public PwdHandler(Context context) {
        mContext = context;
    }

    public void comfirmPassWord(String pwd) {
        if (pwd == null || !pwd.matches("[0-9]{4}")) {
            Logger.t(TAG).e("密码格式错误:" + pwd);
            return;
        }
        pendingPwd = pwd;
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xA1;
        cmd[1] = PWD_CHECK;
        for (int i = 0; i < 4; i++) {
            cmd[2 + i] = (byte) (pwd.charAt(i) - '0');
        }
        Logger.t(TAG).i("校验密码:" + pwd);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "校验密码");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public static String getPendingPwd() {
        return pendingPwd;
    }

    /** True for an answer to the check (not to a change). */
    public static boolean isCheckAnswer(byte[] data) {
        return data != null && data.length >= 3 && data[0] == (byte) 0xA1 && data[1] == PWD_CHECK;
    }

    public static boolean isCheckPass(byte[] data) {
        return isCheckAnswer(data) && data[2] == 0x01;
    }
}
