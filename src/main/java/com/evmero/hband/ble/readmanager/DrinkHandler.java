/*
 * Reads drinking records from the watch and stores each one locally. readDrink asks the write
 * callback to send the read command, and handlerCmd takes each 20-byte packet. Each packet is
 * parsed into a start time, an end time and a target, then saved as a DrinkBean tied to the bound
 * device and account. The finish callback fires when a packet marks the end of the transfer.
 * setContent must be called first, because reading and saving use the callbacks and binding data
 * it stores.
 */
package com.evmero.hband.ble.readmanager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;

public class DrinkHandler implements BaseHandler {

    private String TAG = DrinkHandler.class.getSimpleName();
    OnBleWriteCallback mBleWriterCall;
    OnReadFinishCallBack mReadFinishCallBack;
    BindDataBean mBindDataBean;

    /**
     * Throws if called before setContent, since the write callback is only assigned there.
     */
    public void readDrink() {
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, DRINK_READ);
    }

    /**
     * Shorter packets are dropped without saving or signalling. Byte 1 is the current index, byte
     * 2 the last index and byte 3 the total.
     */
    @Override
    public void handlerCmd(final byte[] data) {
        if (data.length < 20) {
            return;
        }
        byte currentIndex = data[1];
        byte lastIndex = data[2];
        byte sumIndex = data[3];
        // The packet is saved before the end checks, so the final packet's record is stored too. A
        // packet with an invalid date is rejected inside saveDrink.
        saveDrink(data);
        // The transfer ends when bytes 2 and 3 are both 0xff, when both are 0x00, or when byte 1
        // is 0x00. Each of the three cases reports DRINK; any other packet reports nothing.
        if (lastIndex == sumIndex && sumIndex == (byte) 0xff) {
            if (mReadFinishCallBack != null) {
                mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.DRINK);
            }
        } else if (lastIndex == sumIndex && sumIndex == (byte) 0x00) {
            if (mReadFinishCallBack != null) {
                mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.DRINK);
            }
        } else if (currentIndex == (byte) 0x00) {
            if (mReadFinishCallBack != null) {
                mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.DRINK);
            }
        }
    }

    /**
     * Replaces the binding data used for new records without touching the callbacks.
     */
    public void setBindDataBean(BindDataBean mBindDataBean) {
        this.mBindDataBean = mBindDataBean;
    }

    private void saveDrinkWay2(byte[] data) {
        TimeBean timeBeanStart = new TimeBean();
        TimeBean timeBeanEnd = new TimeBean();
        int[] intData = ConvertHelper.byte2HexToIntArr(data);// 整数

        String[] strs = ConvertHelper.byte2HexToStrArr(data);// 字节字为了取某些位
        String startDateStr = strs[3] + strs[4];
        String startTimeStr = strs[5] + strs[6];
        timeBeanStart.setYear(ConvertHelper.getFirstBit16(Integer.valueOf(startDateStr, 16), 12));
        timeBeanStart.setMonth(ConvertHelper.getLastBit16(Integer.valueOf(startDateStr, 16), 4));

        timeBeanStart.setDay(ConvertHelper.getFirstBit16(Integer.valueOf(startTimeStr, 16), 5));
        timeBeanStart.setMinute(ConvertHelper.getLastBit16(Integer.valueOf(startTimeStr, 16), 6));
        timeBeanStart.setHour(ConvertHelper.getMiddleBit16(Integer.valueOf(startTimeStr, 16), 6, 5));

        String endDateStr = strs[7] + strs[8];
        String endTimeStr = strs[9] + strs[10];

        timeBeanEnd.setYear(ConvertHelper.getFirstBit16(Integer.valueOf(endDateStr, 16), 12));
        timeBeanEnd.setMonth(ConvertHelper.getLastBit16(Integer.valueOf(endDateStr, 16), 4));

        timeBeanEnd.setDay(ConvertHelper.getFirstBit16(Integer.valueOf(endTimeStr, 16), 5));
        timeBeanEnd.setMinute(ConvertHelper.getLastBit16(Integer.valueOf(endTimeStr, 16), 6));
        timeBeanEnd.setHour(ConvertHelper.getMiddleBit16(Integer.valueOf(endTimeStr, 16), 6, 5));
        if (!DateUtil.isDateVailt(timeBeanStart.getDateAndClockForDb())) {
            Logger.t(TAG).e("饮酒日期不合法，起：" + timeBeanStart.getDateAndClockForDb());
            return;
        }
        if (!DateUtil.isDateVailt(timeBeanEnd.getDateAndClockForDb())) {
            Logger.t(TAG).e("饮酒日期不合法，终：" + timeBeanEnd.getDateAndClockForDb());
            return;
        }
        int targetDrink = ConvertHelper.getFirstBit16(intData[11], 4);
        boolean isTargetAim = ConvertHelper.getLastBit16(intData[11], 4) == 0 ? false : true;
        DrinkBean drinkBean = new DrinkBean(mBindDataBean.getBluetoothAddress(),
                timeBeanStart.getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(),
                timeBeanStart, timeBeanEnd, targetDrink, isTargetAim);
        timeBeanStart.save();
        timeBeanEnd.save();
        drinkBean.save();
    }

    /**
     * The year is not in the packet, so the current system year is used, one year earlier for a
     * month later than the current one.
     */
    private void saveDrink(byte[] data) {
        TimeBean timeBeanStart = new TimeBean();
        TimeBean timeBeanEnd = new TimeBean();
        int[] intData = ConvertHelper.byte2HexToIntArr(data);// 整数
        // For example, with the system clock in March, a packet month of 11 is greater than 3, so
        // the record is dated November of the previous year. Months up to 3 keep the current year.
        timeBeanStart.setYear(TimeBean.getSysYear() - (intData[4] > TimeBean.getSysMonth() ? 1 : 0));
        timeBeanStart.setMonth(intData[4]);
        timeBeanStart.setDay(intData[5]);
        timeBeanStart.setHour(intData[6]);
        timeBeanStart.setMinute(intData[7]);

        timeBeanEnd.setYear(TimeBean.getSysYear() - (intData[10] > TimeBean.getSysMonth() ? 1 : 0));
        timeBeanEnd.setMonth(intData[10]);
        timeBeanEnd.setDay(intData[11]);
        timeBeanEnd.setHour(intData[12]);
        timeBeanEnd.setMinute(intData[13]);

        // If either time fails the date check, the record is discarded and nothing is saved, not
        // even the time beans.
        if (!DateUtil.isDateVailt(timeBeanStart.getDateAndClockForDb())) {
            Logger.t(TAG).e("饮酒日期不合法，起：" + timeBeanStart.getDateAndClockForDb());
            return;
        }
        if (!DateUtil.isDateVailt(timeBeanEnd.getDateAndClockForDb())) {
            Logger.t(TAG).e("饮酒日期不合法，终：" + timeBeanEnd.getDateAndClockForDb());
            return;
        }
        // Byte 14 is the target and byte 15 a flag, where any non-zero value means true.
        int targetDrink = intData[14];
        boolean isTargetAim = (intData[15] == 0 ? false : true);
        // mBindDataBean must already be set, through setContent or setBindDataBean, or this line
        // throws.
        DrinkBean drinkBean = new DrinkBean(mBindDataBean.getBluetoothAddress(),
                timeBeanStart.getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(),
                timeBeanStart, timeBeanEnd, targetDrink, isTargetAim);
        timeBeanStart.save();
        timeBeanEnd.save();
        drinkBean.save();
    }

    @Override
    public void setContent(OnBleWriteCallback mBleWriterCall, OnReadFinishCallBack mReadFinishCallBack,
                           BindDataBean mBindDataBean) {
        this.mBindDataBean = mBindDataBean;
        this.mBleWriterCall = mBleWriterCall;
        this.mReadFinishCallBack = mReadFinishCallBack;

    }

}
