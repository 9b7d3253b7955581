/*
 * Pushes the phone's clock to a connected band whenever the system time or time zone changes.
 * onReceive filters for those two actions and calls resetTime2Watch only while HBandApplication
 * reports a connection. resetTime2Watch packs the date, the time and the 12/24-hour setting into a
 * 20-byte command and sends it as a local broadcast, so whichever component listens for that
 * action does the actual write to the band.
 */
package com.evmero.hband.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.ConvertHelper;

public class TimeChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String nowAct = intent.getAction();
        // A broadcast with a null or empty action is ignored before any comparison.
        if (TextUtils.isEmpty(nowAct)) {
            return;
        }
        if (Intent.ACTION_TIME_CHANGED.equals(nowAct) || Intent.ACTION_TIMEZONE_CHANGED.equals(nowAct)) {
            Logger.t(TAG).e("时间改变了__________________________>>>>");
            if (HBandApplication.isConnected()) {
                resetTime2Watch(context);
            }
        }
    }


    private void resetTime2Watch(Context context) {
        //获取设置的时间
        TimeBean timeBean = new TimeBean();
        boolean is24hour = DateFormat.is24HourFormat(context);
        // ConvertHelper.intToTwoByte splits the year into two bytes, which go to indexes 1 and 2.
        byte[] year = ConvertHelper.intToTwoByte(timeBean.getYear());
        byte[] ble_cmd = new byte[20];
        ble_cmd[0] = (byte) 0xa5;
        ble_cmd[1] = year[0];
        ble_cmd[2] = year[1];
        ble_cmd[3] = (byte) timeBean.getMonth();
        ble_cmd[4] = (byte) timeBean.getDay();
        ble_cmd[5] = (byte) timeBean.getHour();
        ble_cmd[6] = (byte) timeBean.getMinute();
        ble_cmd[7] = (byte) timeBean.getSecond();
        // DateFormat.is24HourFormat picks the flag: 2 for a 24-hour phone, 1 for a 12-hour one.
        // Bytes 9 to 19 stay zero.
        ble_cmd[8] = (byte) (is24hour == true ? 2 : 1);
        Logger.t(TAG).e("时间改变了，更新时间到手表>>>>>:" + ConvertHelper.byte2HexForShow(ble_cmd));

        // The packet travels in the "ble_cmd" extra and a text label in "ble_optinon", on the
        // action "bbc_batter_server".
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", ble_cmd);
        intent.putExtra("ble_optinon", "时间改变了，更新时间到手表");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


}
