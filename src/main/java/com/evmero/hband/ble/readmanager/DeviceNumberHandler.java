package com.evmero.hband.ble.readmanager;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evmero.hband.util.AfterGetDeviceNumber;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;

import java.util.Locale;

/**
 * Device number and firmware version (head 0xA4). The app asks with DEVICENUMBER_CMD [0xA4, 1];
 * the band answers [0xA4, 1, number(2, big endian), v1, v2, v3, v4]. The number is stored as
 * info_devicenumber_form_connect and as info_devicenumber, little endian there for the bands that
 * report it reversed (BleInfoUtil.isDeviceNumberReverse), the version as "v1.v2.v3" (info_oadverison,
 * info_oadverison_forshow) and "v1.v2.v3.v4" (info_oadverison_fortest); then AfterGetDeviceNumber
 * runs its checks.
 */
public class DeviceNumberHandler {
    private static final String TAG = "DeviceNumberHandler";
    private final Context mContext;

    public DeviceNumberHandler(Context context) {
        mContext = context;
    }

    public boolean handler(byte[] data) {
        if (data == null || data.length < 8 || data[0] != (byte) 0xA4) {
            return false;
        }
        int number = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        int reversed = ((data[3] & 0xFF) << 8) | (data[2] & 0xFF);
        String version = String.format(Locale.US, "%02d.%02d.%02d", data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF);
        String testVersion = version + String.format(Locale.US, ".%02d", data[7] & 0xFF);
        SpUtil.saveString(mContext, "info_devicenumber_form_connect", String.valueOf(number));
        SpUtil.saveString(mContext, "info_devicenumber", String.valueOf(BleInfoUtil.isDeviceNumberReverse(String.valueOf(number)) ? reversed : number));
        SpUtil.saveString(mContext, "info_oadverison", version);
        SpUtil.saveString(mContext, "info_oadverison_forshow", version);
        SpUtil.saveString(mContext, "info_oadverison_fortest", testVersion);
        Logger.t(TAG).i("设备号=" + number + ",版本=" + testVersion);
        new AfterGetDeviceNumber(mContext).doIt();
        return true;
    }
}
