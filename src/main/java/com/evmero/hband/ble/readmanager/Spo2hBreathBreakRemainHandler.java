/*
 * Sends the read request for the breath-pause remind switch and turns the band's answer into a
 * BreathBreakRemindBean.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.BreathBreakRemindBean;

/**
 * Breath-pause remind switch read during SpO2 monitoring (head 0x86). Read: [0x86, 2]; the band
 * answers [0x86, 2, open(1/0)].
 */
public class Spo2hBreathBreakRemainHandler {
    private final Context mContext;

    public Spo2hBreathBreakRemainHandler(Context context) {
        mContext = context;
    }

    public void readSBBR() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", new byte[]{BleProfile.HEAD_SPO2H_BREATH_BREAK_REMIND, 2});
        intent.putExtra("ble_optinon", "读取呼吸暂停提醒");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Never returns null. A null, short or foreign frame gives the same value 0 as an answer with
     * the switch off, and any flag other than 1 also counts as off.
     */
    public BreathBreakRemindBean handler(byte[] data) {
        if (data == null || data.length < 3 || data[0] != BleProfile.HEAD_SPO2H_BREATH_BREAK_REMIND) {
            return new BreathBreakRemindBean(0);
        }
        return new BreathBreakRemindBean(data[2] == 1 ? 1 : 0);
    }
}
