/*
 * Changes the band's four-digit password. The click handler checks the connection, the format of
 * all three fields, the old password against the stored "ble_last_connect_pwd" and that both new
 * entries match. It then broadcasts an A1 modify frame and keeps the new password in mModifyPwd.
 * The receiver reacts only to A1 modify answers: on success it stores mModifyPwd as the current
 * password and closes the screen, and otherwise it shows a failure toast.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

/**
 * 修改手表密码。旧密码和连接时校验通过的密码（ble_last_connect_pwd）比对，新密码两次一致且为4位数字后，
 * 发A1修改指令给手表，手表回复A1后提示结果。
 * <p>
 * A1 modify request: [0]=0xA1, [1]=0x02 (modify), [2..5]=the new password's four digits (0-9 each),
 * [6..9]=the old password's four digits. Reply: [0]=0xA1, [1]=0x02, [2]=1 success / 0 failure.
 */
public class ModifyWatchPwdActivity extends BaseActivity {
    private static final String TAG = "ModifyWatchPwdActivity";

    /**
     * 密码操作类型：修改
     */
    private static final byte PWD_MODIFY = 0x02;

    @BindView(R.id.modify_pwdwatch_origin)
    EditText mOriginPwd;
    @BindView(R.id.modify_pwdwatch_new)
    EditText mNewPwd;
    @BindView(R.id.modify_pwdwatch_again)
    EditText mAgainPwd;

    @BindString(R.string.head_title_resetpwd)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.modify_watchpwd_err_length)
    String mStrLengthisfour;
    @BindString(R.string.modify_watchpwd_err_oldpwd)
    String mStroldPwdWrong;
    @BindString(R.string.modify_watchpwd_err_notsame)
    String mStrNotSame;
    @BindString(R.string.modify_watchpwd_success)
    String mStrmodifySuccess;
    @BindString(R.string.modify_watchpwd_fail)
    String mStrmodifyfail;

    private final Context mContext = ModifyWatchPwdActivity.this;
    /**
     * Set just before the frame is sent and read when the answer arrives, so a success stores the
     * password that was actually requested.
     */
    private String mModifyPwd = "";

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_modify_watchpwd, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // The answers come on "bbc_battery_password_check". Other password operations may share
        // this action, which is why the receiver filters on the operation byte.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPwdReceiver, new IntentFilter("bbc_battery_password_check"));
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Exactly four characters, each 0–9. Null, "123", "12345" and "12a4" all fail.
     */
    private static boolean isFourDigits(String pwd) {
        return pwd != null && pwd.matches("[0-9]{4}");
    }

    @OnClick(R.id.modify_watchpwd_but)
    public void onClick(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Surrounding spaces are trimmed off, so " 1234 " passes as "1234".
        String origin = mOriginPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String again = mAgainPwd.getText().toString().trim();
        // One toast covers a bad format in any of the three fields, and it is checked before the
        // old password is compared.
        if (!isFourDigits(origin) || !isFourDigits(newPwd) || !isFourDigits(again)) {
            Toast.makeText(mContext, mStrLengthisfour, Toast.LENGTH_SHORT).show();
            return;
        }
        // When no password was ever saved, the old password is compared with "0000".
        String currentPwd = SpUtil.getString(mContext, "ble_last_connect_pwd", "0000");
        if (!origin.equals(currentPwd)) {
            Toast.makeText(mContext, mStroldPwdWrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(again)) {
            Toast.makeText(mContext, mStrNotSame, Toast.LENGTH_SHORT).show();
            return;
        }
        mModifyPwd = newPwd;
        // Only bytes 0–9 are filled; the other ten bytes of the 20-byte frame stay 0.
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xA1;
        cmd[1] = PWD_MODIFY;
        for (int i = 0; i < 4; i++) {
            // Each digit character becomes its numeric value, so new "1234" puts 1, 2, 3, 4 in
            // bytes 2–5, and old "0000" puts zeros in bytes 6–9.
            cmd[2 + i] = (byte) (newPwd.charAt(i) - '0');
            cmd[6 + i] = (byte) (origin.charAt(i) - '0');
        }
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "修改密码");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private final BroadcastReceiver mPwdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            // Frames shorter than three bytes, and answers to operations other than modify, are
            // ignored.
            if (data == null || data.length < 3 || data[1] != PWD_MODIFY) {
                return;
            }
            Logger.t(TAG).i("modify pwd back:" + ConvertHelper.byte2HexForShow(data));
            // Only a result byte of exactly 1 counts as success. The stored password changes only
            // then, so a failed attempt still has to be started with the old password.
            if (data[2] == 0x01) {
                SpUtil.saveString(mContext, "ble_last_connect_pwd", mModifyPwd);
                Toast.makeText(mContext, mStrmodifySuccess, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, mStrmodifyfail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered on destroy; after a success, finish() leads here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPwdReceiver);
        super.onDestroy();
    }
}
