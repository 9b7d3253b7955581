/*
 * Builds countdown timer commands for the watch and parses the watch's countdown replies. Set,
 * read and cancel each encode a 20-byte frame with getBytes, differing only in the mode byte. Each
 * posts the frame in a local broadcast for a receiver to write to the device. handler decodes a
 * 20-byte reply into a CountDownBackBean holding the success flag, phase, ID, default and app
 * seconds, and two watch flags.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.modle.CountDownBackBean;
import com.evmero.hband.modle.CountDownBean;
import com.evmero.hband.util.ConvertHelper;

public class CountDownHandler {

    /**
     * Mode values written to byte 1 of an outgoing frame.
     */
    byte setting = 1;
    byte read = 2;
    byte cancel = 0;
    private Context mContext;

    public CountDownHandler(Context mContext) {
        this.mContext = mContext;
    }

    public void cancleCountDown(CountDownBean countDownBean) {
        byte[] cmd = getBytes(countDownBean, cancel);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "取消倒计时");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void readCountDown(CountDownBean countDownBean) {
        byte[] cmd = getBytes(countDownBean, read);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "读取倒计时");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void settingCountDown(CountDownBean countDownBean) {
        byte[] cmd = getBytes(countDownBean, setting);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "设置倒计时");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Byte 0 is 0xb2 and byte 1 the mode. The rest stays zero for read, for cancel, and for a set
     * request with a null bean. For a set, byte 2 is the low byte of the ID, and bytes 3 to 5 take
     * intToBytes entries 3, 2 and 1 in that order. Byte 6 is 0x02 when isTestByWatch is false;
     * otherwise it is 0x01 or 0x00, following isOpenWatchUI.
     */
    private byte[] getBytes(CountDownBean countDownBean, byte cmd) {
        byte[] cmdBuffer = new byte[20];
        cmdBuffer[0] = (byte) 0xb2;
        cmdBuffer[1] = cmd;

        if (cmd == read || cmd == cancel) {
            return cmdBuffer;
        } else {
            if (countDownBean == null) {
                return cmdBuffer;
            }
            cmdBuffer[2] = ConvertHelper.loUint16((short) countDownBean.getCountDownID());
            int time = countDownBean.getCountDownSecond();
            cmdBuffer[3] = ConvertHelper.intToBytes(time)[3];
            cmdBuffer[4] = ConvertHelper.intToBytes(time)[2];
            cmdBuffer[5] = ConvertHelper.intToBytes(time)[1];
            if (countDownBean.isTestByWatch()) {
                if (countDownBean.isOpenWatchUI()) {
                    cmdBuffer[6] = 0x01;
                } else {
                    cmdBuffer[6] = 0x00;
                }
            } else {
                cmdBuffer[6] = 0x02;
            }

            return cmdBuffer;
        }
    }

    /**
     * Replies under 20 bytes return a default bean, and a zero in byte 2 returns a bean with only
     * the failure flag set. Byte 1 gives the phase, and unknown values are treated as a read.
     */
    public CountDownBackBean handler(byte[] data) {
        CountDownBackBean countDownBackBean = new CountDownBackBean();
        if (data.length < 20) {
            return countDownBackBean;
        }
        if (data[2] == (byte) 0x00) {
            countDownBackBean.setOprateSuccess(false);
            return countDownBackBean;
        } else {
            countDownBackBean.setOprateSuccess(true);
        }
        if ((byte) 0x01 == data[1]) {
            countDownBackBean.setStatus(CountDownBackBean.CountDownStatus.COUNT_SETTING);
        } else if ((byte) 0x02 == data[1]) {
            countDownBackBean.setStatus(CountDownBackBean.CountDownStatus.COUNT_READ);
        } else if ((byte) 0x03 == data[1]) {
            countDownBackBean.setStatus(CountDownBackBean.CountDownStatus.COUNT_ING);
        } else if ((byte) 0x04 == data[1]) {
            countDownBackBean.setStatus(CountDownBackBean.CountDownStatus.COUNT_END);
        } else {
            countDownBackBean.setStatus(CountDownBackBean.CountDownStatus.COUNT_READ);
        }
        int[] intData = ConvertHelper.byte2HexToIntArr(data);
        countDownBackBean.setCountDownID(intData[3]);
        String[] strs = ConvertHelper.byte2HexToStrArr(data);
        // Byte 6 goes first in the hex string, so it is the most significant and byte 4 the least.
        // With two hex digits per byte, bytes 4 to 6 of 3C 00 00 read as 0x00003C = 60. Bytes 8 to
        // 10 are decoded the same way.
        String secondDefHex = strs[6] + strs[5] + strs[4];
        String secondAppHex = strs[10] + strs[9] + strs[8];
        int secondDef = Integer.valueOf(secondDefHex, 16);
        int secondApp = Integer.valueOf(secondAppHex, 16);
        countDownBackBean.setCountDownSecondDefault(secondDef);
        countDownBackBean.setCountDownSecondApp(secondApp);
        if (data[7] == 0x00) {
            countDownBackBean.setOpenWatchUI(false);
        } else {
            countDownBackBean.setOpenWatchUI(true);
        }

        // Only 0x01 in byte 11 counts as watch-driven, and any other value reads as false. Byte 7,
        // by contrast, treats any non-zero value as true.
        if (data[11] == 0x01) {
            countDownBackBean.setCountDownByWatch(true);
        } else {
            countDownBackBean.setCountDownByWatch(false);
        }
        return countDownBackBean;
    }

}
