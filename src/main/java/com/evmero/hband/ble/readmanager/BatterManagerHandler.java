package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.os.Build;

import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;

import java.util.Locale;

/**
 * Battery-use records the band pushes (head 0xEF): [0xEF, year-2000, month, day, brightTimes(2),
 * brightDuration(2, s), motorTimes(2), motorDuration(2, s), bleConnectDuration(2, min),
 * charge(1), resetTimes(1)], numbers big endian. Day 0x00 means the band has nothing; day 0xFE
 * closes the batch (the app then uploads what it collected).
 */
public class BatterManagerHandler {
    private final Context mContext;

    public BatterManagerHandler(Context context) {
        mContext = context;
    }

    /**
     * @return the record, or null when the frame is not one
     */
    public BatterManagerBean handerBattery(byte[] value) {
        if (value == null || value.length < 4 || value[0] != BleProfile.HEAD_BATTERY_MANAGER) {
            return null;
        }
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        BatterManagerBean bean = new BatterManagerBean();
        bean.setMac(mac);
        bean.setAppType("android");
        bean.setPhoneName(Build.MODEL);
        bean.setPhoneVersion(Build.VERSION.RELEASE);
        bean.setDeviceNumber(BleInfoUtil.getDeviceNumber(mContext));
        bean.setDeviceVersion(SpUtil.getString(mContext, "info_oadverison", ""));
        if (value[3] == (byte) 0xFE || value[3] == 0x00) {
            // The end or empty marker is no record; its flag only has to differ from every stored one.
            bean.setDate("");
            bean.setBatterManagerBeanFlag(mac + "-mark-" + System.currentTimeMillis());
            return bean;
        }
        if (value.length < 16) {
            return null;
        }
        String date = String.format(Locale.US, "%04d-%02d-%02d", 2000 + (value[1] & 0xFF), value[2] & 0xFF, value[3] & 0xFF);
        bean.setDate(date);
        bean.setBrightTimes(u16(value, 4));
        bean.setBrightDuration(u16(value, 6));
        bean.setMotorTimes(u16(value, 8));
        bean.setMotorDuration(u16(value, 10));
        bean.setBleConnectDuration(u16(value, 12));
        bean.setCharge(value[14] & 0xFF);
        bean.setResetTimes(value[15] & 0xFF);
        bean.setBatterManagerBeanFlag(mac + "-" + date);
        return bean;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }
}
