/*
 * Builds 20-byte low-power command frames, hands them off by local broadcast, and decodes the
 * band's replies. readLowPower and settingLowerPower each build a frame (getReadCmd or
 * getSettingCmd) and pass it to send, together with a label used only for logging. Reply frames
 * come back through handleByte, which turns them into a LowPowerSetting and also stores that
 * object as JSON through SpUtil under "low_batter_info".
 */
package com.evmero.hband.ble;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.LowPowerSetting;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

public class LowPowerHandler {

    private Context mContext;

    public LowPowerHandler(Context context) {
        mContext = context;
    }

    /**
     * Byte 1 of every frame is command, and byte 2 is a type byte (setting or read). The two state
     * bytes are matched against LowPowerSetting.getState().
     */
    byte command = (byte) 0x02;
    byte type_setting = (byte) 0x01;
    byte type_read = (byte) 0x02;
    byte state_open = (byte) 0x01;
    byte state_close = (byte) 0x02;

    private final static String TAG = "LowPowerHandler";

    public void readLowPower() {
        send(getReadCmd(), "读取低功耗");
    }

    public void settingLowerPower(LowPowerSetting lowPowerSetting) {
        // A state other than open (1) or close (2) still sends the frame; the log label's suffix
        // is just left empty.
        String oprate = "";
        if (lowPowerSetting.getState() == state_open) {
            oprate = "开";
        } else if (lowPowerSetting.getState() == state_close) {
            oprate = "关";
        }
        send(getSettingCmd(lowPowerSetting), "设置低功耗-" + oprate);
    }

    /**
     * The frame travels in extra "ble_cmd" and the label in extra "ble_optinon". Only receivers
     * registered with LocalBroadcastManager for action "bbc_batter_server" get it.
     */
    public void send(byte[] cmd, String oprate) {
        Logger.t(TAG).e("oprate=" + oprate);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", oprate);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private byte[] getReadCmd() {
        // Frame layout: byte 0 is 0x03, byte 1 is command, byte 2 is the type. A read request
        // leaves bytes 3–19 as zero.
        byte[] bytesRet = new byte[20];
        bytesRet[0] = (byte) 0x03;
        bytesRet[1] = command;
        bytesRet[2] = type_read;
        return bytesRet;
    }

    private byte[] getSettingCmd(LowPowerSetting lowPowerSetting) {
        byte[] bytesRet = new byte[20];
        bytesRet[0] = (byte) 0x03;
        bytesRet[1] = command;
        bytesRet[2] = type_setting;

        // Bytes 3–8 carry state, notify, wrist, light, shock delay and shock time in that order,
        // one byte each.
        bytesRet[3] = getByte(lowPowerSetting.getState());
        bytesRet[4] = getByte(lowPowerSetting.getNotifyInt());
        bytesRet[5] = getByte(lowPowerSetting.getTrunwristerInt());
        bytesRet[6] = getByte(lowPowerSetting.getNormallightInt());
        bytesRet[7] = getByte(lowPowerSetting.getShockdelayInt());
        bytesRet[8] = getByte(lowPowerSetting.getShocktimeInt());
        return bytesRet;
    }

    private byte getByte(int sourInt) {
        // The int is narrowed to short before ConvertHelper.loUint16 turns it into the single byte
        // placed in the frame.
        return ConvertHelper.loUint16((short) sourInt);
    }

    public LowPowerSetting handleByte(byte[] valueByte) {
        LowPowerSetting lowPowerSetting = new LowPowerSetting();
        // A frame shorter than 20 bytes returns an empty LowPowerSetting and skips the save below.
        if (valueByte.length < 20) {
            return lowPowerSetting;
        }
        // Read and setting replies are decoded the same way. Any other 20-byte frame leaves the
        // default object, which is still serialized and saved.
        if (valueByte[0] == (byte) 0x03 && valueByte[1] == command && valueByte[2] == type_read) {
            lowPowerSetting = getLowPowerSetting(valueByte);
        } else if (valueByte[0] == (byte) 0x03 && valueByte[1] == command && valueByte[2] == type_setting) {
            lowPowerSetting = getLowPowerSetting(valueByte);
        }
        Gson gson = new Gson();
        String lowPowerJsonString = gson.toJson(lowPowerSetting);
        SpUtil.saveString(mContext, "low_batter_info",lowPowerJsonString);
        return lowPowerSetting;
    }

    private LowPowerSetting getLowPowerSetting(byte[] valueByte) {
        // The reply is laid out one byte later than the request: byte 2 is the operation type,
        // byte 3 is a read state, and bytes 4–9 hold the six settings.
        int[] valueInt = ConvertHelper.byte2HexToIntArr(valueByte);
        int oprateType = valueInt[2];
        int readState = valueInt[3];
        int state = valueInt[4];
        int notify = valueInt[5];
        int wrist = valueInt[6];
        int light = valueInt[7];
        int shockDelay = valueInt[8];
        int shockTime = valueInt[9];
        LowPowerSetting lowPowerSetting = new LowPowerSetting(state, notify, wrist, light, shockDelay, shockTime);
        lowPowerSetting.setReadState(readState);
        lowPowerSetting.setOprateType(oprateType);
        return lowPowerSetting;
    }
}
