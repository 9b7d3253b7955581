/*
 * Builds the 20-byte start and stop commands for temperature measurement and parses the device's
 * reply into a TemptureDetectBean. The two sides share no state.
 */
package com.evmero.hband.ble.readmanager;

import com.evmero.hband.modle.TemptureDetectBean;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConvertHelper;

public class TemptureDetectHandler {

    public byte[] getStartDetectCmd() {
        return getDetectCmd((byte) 1);
    }

    public byte[] getStopDetectCmd() {
        return getDetectCmd((byte) 2);
    }

    /**
     * 测温相关
     */
    public TemptureDetectBean handlerCmd(byte[] value) {
        String[] hexString = ConvertHelper.byte2HexToStrArr(value);
        int[] hexInt = ConvertHelper.byte2HexToIntArr(value);
        // The reply must have at least 9 bytes, because indexes 1 to 8 are read.
        int cmd = hexInt[1];
        int index = hexInt[2];
        int state = hexInt[3];
        int num = hexInt[4];


        //两字节数值，低字节在前，除以10得到温度
        int tempLow = Integer.valueOf(hexString[6] + hexString[5], 16);
        int tempHigh = Integer.valueOf(hexString[8] + hexString[7], 16);

        float wd = BigDecimalUtil.getDownFloat(String.valueOf(tempLow * 1.0f / 10), 1);
        float hjwd = BigDecimalUtil.getDownFloat(String.valueOf(tempHigh * 1.0f / 10), 1);
        return new TemptureDetectBean(index, state, num, wd, hjwd);
    }


    /**
     * 测温相关
     *
     * @param type 0x01 开始 0x02 停止
     */
    private byte[] getDetectCmd(byte type) {
        // Bytes 3 to 19 stay zero; only the header, the flag 1 and the start or stop type are set.
        byte[] datas = new byte[20];
        datas[0] = (byte) 0x87;
        datas[1] = 1;

        datas[2] = type;
        return datas;
    }


}
