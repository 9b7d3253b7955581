/*
 * Switches the watch's find feature on or off and handles the device's answer. openFindphone and
 * closeFindphone send fixed BleProfile commands as a local broadcast. getReturnData maps the
 * option and status bytes of a reply to a FindPhone result. handler stores the resulting state
 * under is_open_find_phone and shows a toast.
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

/**
 * 手机查找手表的管理类
 */

public class FindWathchByPhoneHanlder {
    private Context mContext;

    public FindWathchByPhoneHanlder(Context context) {
        super();
        this.mContext = context;
    }

    private static final String TAG = FindWathchByPhoneHanlder.class.getSimpleName();

    /**
     * Possible outcomes of one reply; UNKONW covers replies shorter than three bytes.
     */
    enum FindPhone {
        OPEN_SUCCESS, OPEN_FAIL, CLOSE_SUCCESS, CLOSE_FAIL, READ_SUCCESS, READ_FAIL, UNKONW

    }


    /**
     * 通过广播发送打开指令
     */
    public void openFindphone() {
        // Uses the same action and extra keys as EcgDeviceManager.sendCmd, so the same receiver
        // handles this command.
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.FIND_WATCH_BY_PHONE_OPEN);
        intent.putExtra("ble_optinon", "打开设备防丢");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 通过广播发送关闭指令
     */
    public void closeFindphone() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleProfile.FIND_WATCH_BY_PHONE_CLOSE);
        intent.putExtra("ble_optinon", "关闭设备防丢");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 解析设备返回的开关结果
     */
    public static FindPhone getReturnData(byte[] value) {
        // Status byte 2 picks the state (1 open, 0 closed, anything else read), and an option byte
        // 1 equal to 1 means success. Example: {x, 0x01, 0x00} gives CLOSE_SUCCESS, and {x, 0x00,
        // 0x01} gives OPEN_FAIL.
        if (value.length < 3) return FindPhone.UNKONW;
        int option = value[1];//操作位
        int status = value[2];//状态
        if (status == 0x01) {//打开状态
            if (option == 0x01) {//操作成功
                return FindPhone.OPEN_SUCCESS;
            }
            return FindPhone.OPEN_FAIL;
        } else if (status == 0x00) {//关闭状态
            if (option == 0x01) {//操作成功
                return FindPhone.CLOSE_SUCCESS;
            }
            return FindPhone.CLOSE_FAIL;
        } else {
            if (option == 0x01) {
                return FindPhone.READ_SUCCESS;
            }
            return FindPhone.READ_FAIL;
        }
    }

    public void handler(byte[] value) {
        // All four messages are loaded before the reply is parsed, even though at most one is
        // shown.
        String open_success = mContext.getString(R.string.setting_longseat_open_success);
        String open_fail = mContext.getString(R.string.setting_longseat_open_fail);
        String close_success = mContext.getString(R.string.setting_longseat_close_success);
        String close_fail = mContext.getString(R.string.setting_longseat_close_fail);
        FindPhone findPhone = getReturnData(value);
        switch (findPhone) {
            // A failed change stores the state opposite to the one requested: a failed open saves
            // false, and a failed close saves true.
            case OPEN_FAIL:
                Logger.t(TAG).i("open_fail");
                SpUtil.saveBoolean(mContext, "is_open_find_phone", false);
                Logger.t(TAG).e("设置失败-打开找到手表：" + ConvertHelper.byte2HexForShow(value));
                Toast.makeText(mContext, open_fail, Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_FAIL:
                Logger.t(TAG).i("close_fail");
                SpUtil.saveBoolean(mContext, "is_open_find_phone", true);
                Logger.t(TAG).e("设置失败-关闭找到手表：" + ConvertHelper.byte2HexForShow(value));
                Toast.makeText(mContext, close_fail, Toast.LENGTH_SHORT).show();
                break;
            case CLOSE_SUCCESS:
                Logger.t(TAG).i("close_success");
                SpUtil.saveBoolean(mContext, "is_open_find_phone", false);
                Toast.makeText(mContext, close_success, Toast.LENGTH_SHORT).show();
                break;
            case OPEN_SUCCESS:
                Logger.t(TAG).i("open_success");
                SpUtil.saveBoolean(mContext, "is_open_find_phone", true);
                Toast.makeText(mContext, open_success, Toast.LENGTH_SHORT).show();
                break;
            // Read results change neither the saved flag nor the screen.
            case READ_FAIL:
                break;
            case READ_SUCCESS:
                break;
            case UNKONW:
                // Unreadable replies show a fixed literal message instead of a string resource.
                Toast.makeText(mContext, "seat unkonw", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
