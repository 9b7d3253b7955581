/*
 * Builds blood glucose command packets for the band, sends them, and turns the band's replies into
 * listener callbacks and saved settings. The packets built here are 20 bytes long and start with
 * 0x89 and a sub-type: 2 for the single calibration value and switch, 3 for the six meal
 * calibration values. sendCmd hands each packet off as a local broadcast. Replies come in through
 * handlerCmd, handlerBGAdjustingCmd and handlerSixBGAdjustingCmd, which report through the
 * listener fields of the one shared instance. handlerBGAdjustingCmd saves the calibration value
 * and switch to SpUtil, and the bloodGlucoseAdjustingSwitch builders read them back for later
 * commands.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.MealInfo;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 血糖的指令类
 */
public class BloodGlucoseHandler {

    public static final String TAG = "BloodGlucoseHandler";

    private BloodGlucoseHandler() {

    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches ClassHolder, and class
     * initialization guarantees that happens once, even across threads.
     */
    private static final class ClassHolder {
        private static final BloodGlucoseHandler INSTANCE = new BloodGlucoseHandler();
    }

    public static BloodGlucoseHandler getInstance() {
        return ClassHolder.INSTANCE;
    }


    /**
     * Takes the packet from BleInfoUtil.getB8Cmd_2 and sets byte 7 to 1; the close variant sets it
     * to 2. Both therefore need that array to be at least 8 bytes long.
     */
    private void openBloodGlucoseAutoDetect() {
        byte[] cmd = BleInfoUtil.getB8Cmd_2(HBandApplication.mContext);
        cmd[7] = 1;
        sendCmd(cmd, "血糖自动监测-开启");
    }


    private void closeBloodGlucoseAutoDetect() {
        byte[] cmd = BleInfoUtil.getB8Cmd_2(HBandApplication.mContext);
        cmd[7] = 2;
        sendCmd(cmd, "血糖自动监测-关闭");
    }

    public void changeBloodGlucoseAutoDetectSwitch(boolean isOpen) {
        if (isOpen) {
            openBloodGlucoseAutoDetect();
        } else {
            closeBloodGlucoseAutoDetect();
        }
    }

    /**
     * 开启血糖检测
     */
    public void startBloodGlucoseDetect(boolean isAdjust) {
        sendCmd(isAdjust ? BleProfile.CMD_START_BLOOD_GLUCOSE_ADJUSTING_DETECT : BleProfile.CMD_START_BLOOD_GLUCOSE_DETECT,
                isAdjust ? "手动开启血糖校准检测" : "手动开启血糖检测");
    }

    public void stopBloodGlucoseDetect() {
        sendCmd(BleProfile.CMD_STOP_BLOOD_GLUCOSE_DETECT, "手动关闭血糖检测");
    }

    public void setBloodGlucoseAdjustingValue(byte[] data) {

        sendCmd(data, "设置血糖校准值");
    }


    /**
     * The value comes from the last saved target, so only the switch byte is taken from the
     * argument.
     */
    public void bloodGlucoseAdjustingSwitchChange(boolean isOpen) {
        byte[] data = bloodGlucoseAdjustingSwitch(HBandApplication.mContext, isOpen);
        Logger.t(TAG).e("---- 血糖校准设置/读取 -- 发送  data = " + ConvertHelper.byte2HexForShow(data));
        this.sendCmd(data, "设置血糖校准 开关");
    }

    public void readBloodGlucoseAdjustingSettings() {
        sendCmd(readBloodGlucoseAdjustingCmd(), "读取设置血糖校准");
    }

    /**
     * No Bluetooth work happens here. LocalBroadcastManager delivers the bbc_batter_server
     * broadcast only to receivers in this process, and it delivers it asynchronously, so returning
     * does not mean the band got the packet.
     */
    private void sendCmd(byte[] cmd, String optinon) {
        Intent mIntent = new Intent("bbc_batter_server");
        mIntent.putExtra("ble_cmd", cmd);
        mIntent.putExtra("ble_optinon", optinon);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(mIntent);
    }

    public void readSixCalibrationBGValue() {
        sendCmd(getReadSixCalibrationBGValue(), "读取餐前餐后六个血糖校准值");
    }

    /**
     * Holds the reply packets of one multi-packet six-value exchange. The read and set paths share
     * it, and it is cleared whenever sequence number 1 arrives, so two overlapping exchanges would
     * mix their packets.
     */
    List<byte[]> sixCalibrationDataList = new ArrayList<byte[]>();


    /**
     * Builds a 25-byte payload: byte 0 is the switch, bytes 1-8 breakfast, 9-16 lunch and 17-24
     * dinner. That does not fit one 20-byte packet, so it is split in two, and the second packet
     * is posted 100 ms after the first on the UI handler. All three MealInfo arguments must be
     * non-null.
     */
    public void setSixCalibrationBGValue(boolean isOpen, MealInfo breakfast, MealInfo lunch, MealInfo dinner) {
        final byte[] data = new byte[17 + 8];
        byte[] dataBreakfast = getMealInfoByte(breakfast);
        byte[] dataLunch = getMealInfoByte(lunch);
        byte[] dataDinner = getMealInfoByte(dinner);
        data[0] = (byte) (isOpen ? 1 : 0);
        // The +1 skips the switch byte. For example, i = 8 writes lunch byte 0 into data[9].
        for (int i = 0; i < 24; i++) {
            if (i < 8) {
                data[i + 1] = dataBreakfast[i];
            } else if (i < 16) {
                data[i + 1] = dataLunch[i - 8];
            } else {
                data[i + 1] = dataDinner[i - 16];
            }
        }
        final byte[] cmd1 = getSetSixCalibrationBGCmdByIndex(1, data);
        final byte[] cmd2 = getSetSixCalibrationBGCmdByIndex(2, data);

        sendCmd(cmd1, "设置血糖六个校准值");
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCmd(cmd2, "设置血糖六个校准值");
            }
        }, 100);
    }

    /**
     * The header is 0x89, 3, 1 (set), the packet index, then 2 for the packet count. Packet 1
     * carries payload bytes 0-14 in cmd[5..19]. Packet 2 carries bytes 15-24 in cmd[5..14] and
     * leaves the rest zero. A payload that is not exactly 25 bytes gives null.
     */
    private byte[] getSetSixCalibrationBGCmdByIndex(int index, byte[] data) {
        if (data == null || data.length != 25) {
            return null;
        }
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0x89;
        cmd[1] = (byte) 3;
        cmd[2] = (byte) 1;
        cmd[3] = (byte) index;
        cmd[4] = (byte) 2;

        if (index == 1) {
            System.arraycopy(data, 0, cmd, 5, 15);
        } else if (index == 2) {
            System.arraycopy(data, 15, cmd, 5, 10);
        }

        return cmd;
    }

    /**
     * The before and after halves each hold an hour byte, a minute byte and two value bytes. A
     * minute count is split by 60, so 450 becomes 7 and 30. A value is scaled by 100 and
     * truncated, so 6.5 becomes 650. A half whose info is not intact stays all zero.
     */
    private byte[] getMealInfoByte(MealInfo info) {
        int bgBefore = (int) (info.getBgBeforeMeal() * 100f);
        byte[] data = new byte[8];
        if (info.isBeforeInfoIntact()) {
            data[0] = (byte) (info.beforeMealTime / 60);
            data[1] = (byte) (info.beforeMealTime % 60);
            byte[] beforeValue = ConvertHelper.intToByteArray(bgBefore);
            data[2] = beforeValue[0];
            data[3] = beforeValue[1];
        }
        if (info.isAfterInfoIntact()) {
            int bgAfter = (int) (info.getBgAfterMeal() * 100f);
            data[4] = (byte) (info.afterMealTime / 60);
            data[5] = (byte) (info.afterMealTime % 60);
            byte[] afterValue = ConvertHelper.intToByteArray(bgAfter);
            data[6] = afterValue[0];
            data[7] = afterValue[1];
        }

        return data;
    }


    /**
     * Byte 1 must be 3. Byte 2 is 1 for a set reply and 2 for a read reply, and byte 3 is 0 for
     * failure and 1 for success. Bytes 4 and 5 are the sequence number and the total. Success
     * packets collect until the sequence number equals the total, and then the two packets are
     * joined.
     */
    public void handlerSixBGAdjustingCmd(byte[] data) {
        //data[2]=2  读，1 设置
        Logger.t(TAG).e(
                "---- 六个血糖校准" + (data[2] == 1 ? "【设置返回】" : "【读取返回】") + "  data = " + ConvertHelper.byte2HexForShow(data));
        if (data[1] != 0x03) {
            return;
        }
        if (data[2] == 1) {//设置
            if (data[3] == 0) {// 失败
                // The listener is checked here to skip the post, and checked again inside the
                // Runnable because the field can change before the post runs.
                if (null != sixBloodGlucoseCalibrationListener) {
                    HBandApplication.instance.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != sixBloodGlucoseCalibrationListener) {
                                sixBloodGlucoseCalibrationListener.onSettingFailed();
                            }
                        }
                    });
                }
                return;
            } else if (data[3] == 1) {// 成功
                if (data[4] == 1) {//设置的时候，sn是从1开始的
                    sixCalibrationDataList.clear();
                }
                sixCalibrationDataList.add(data);
                if (data[4] == data[5]) {
                    // Each reply's payload starts at byte 6. The 14 bytes of the first packet plus
                    // 11 of the second give 25 bytes: the switch at allData[6], then three 8-byte
                    // meals, the layout setSixCalibrationBGValue sends.
                    final byte[] allData = new byte[30 + 1];
                    System.arraycopy(sixCalibrationDataList.get(0), 0, allData, 0, 20);
                    System.arraycopy(sixCalibrationDataList.get(1), 6, allData, 20, 11);

                    if (null != sixBloodGlucoseCalibrationListener) {

                        byte[] breakfast = new byte[8];
                        byte[] lunch = new byte[8];
                        byte[] dinner = new byte[8];
                        final boolean isOpen = allData[6] == 1;
                        System.arraycopy(allData, 7, breakfast, 0, 8);
                        System.arraycopy(allData, 15, lunch, 0, 8);
                        System.arraycopy(allData, 23, dinner, 0, 8);
                        final MealInfo breakfastInfo = getMealInfoByData(1, breakfast);
                        final MealInfo lunchInfo = getMealInfoByData(2, lunch);
                        final MealInfo dinnerInfo = getMealInfoByData(3, dinner);

                        HBandApplication.instance.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != sixBloodGlucoseCalibrationListener) {
                                    sixBloodGlucoseCalibrationListener.onSettingSuccess(isOpen, breakfastInfo, lunchInfo, dinnerInfo);
                                }
                            }
                        });
                    }


                }
            }

        } else if (data[2] == 2) {
            if (data[3] == 0) {// 失败

                if (null != sixBloodGlucoseCalibrationListener) {
                    HBandApplication.instance.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != sixBloodGlucoseCalibrationListener) {
                                sixBloodGlucoseCalibrationListener.onReadFailed();
                            }
                        }
                    });
                }
            } else if (data[3] == 1) {// 成功
                if (data[4] == 1) {
                    sixCalibrationDataList.clear();
                }
                sixCalibrationDataList.add(data);
                if (data[4] == data[5]) {
                    final byte[] allData = new byte[30 + 1];
                    System.arraycopy(sixCalibrationDataList.get(0), 0, allData, 0, 20);
                    System.arraycopy(sixCalibrationDataList.get(1), 6, allData, 20, 11);
                    Logger.t(TAG).e("数据：：：：" + ConvertHelper.byte2HexForShow(allData));

                    if (null != sixBloodGlucoseCalibrationListener) {

                        byte[] breakfast = new byte[8];
                        byte[] lunch = new byte[8];
                        byte[] dinner = new byte[8];
                        final boolean isOpen = allData[6] == 1;
                        System.arraycopy(allData, 7, breakfast, 0, 8);
                        System.arraycopy(allData, 15, lunch, 0, 8);
                        System.arraycopy(allData, 23, dinner, 0, 8);
                        final MealInfo breakfastInfo = getMealInfoByData(1, breakfast);
                        final MealInfo lunchInfo = getMealInfoByData(2, lunch);
                        final MealInfo dinnerInfo = getMealInfoByData(3, dinner);
                        // Only read results go through checkSelf; the set branch delivers the
                        // decoded values unchanged.
                        breakfastInfo.checkSelf();
                        lunchInfo.checkSelf();
                        dinnerInfo.checkSelf();

                        HBandApplication.instance.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != sixBloodGlucoseCalibrationListener) {
                                    sixBloodGlucoseCalibrationListener.onReadSuccess(isOpen, breakfastInfo, lunchInfo, dinnerInfo);
                                }
                            }
                        });
                    }


                }
            }
        }
    }

    /**
     * Reverses getMealInfoByte: the time becomes hour * 60 + minute. The hex text of byte 3 (or 7)
     * comes before byte 2 (or 6), so values are little-endian. For example, 0x8A then 0x02 gives
     * 0x028A = 650, which is 6.5. An all-zero half decodes to time 0 and value 0.
     */
    private MealInfo getMealInfoByData(int mealType, byte[] data) {
        String[] strValues = ConvertHelper.byte2HexToStrArr(data);
        //血糖数据的格式: 小端 16进制
        MealInfo mealInfo = new MealInfo(mealType);
        //餐前信息
        int hour1 = data[0];// is hour
        int minutes1 = data[1];
        int value1 = Integer.valueOf(strValues[3] + strValues[2], 16);
        float floatValue1 = (float) value1 / 100;
        mealInfo.beforeMealTime = hour1 * 60 + minutes1;
        mealInfo.setBgBeforeMeal(floatValue1);


        //餐后信息
        int hour2 = data[4];// is hour
        int minutes2 = data[5];
        int value2 = Integer.valueOf(strValues[7] + strValues[6], 16);
        float floatValue2 = (float) value2 / 100;
        mealInfo.afterMealTime = hour2 * 60 + minutes2;
        mealInfo.setBgAfterMeal(floatValue2);

        return mealInfo;
    }


    /**
     * Byte 1 must be 2, byte 2 must be 1 (set) or 2 (read), and byte 3 is 1 on success. The reply
     * carries the value in bytes 4-5 and the switch in byte 6. That is one byte later than the
     * outgoing packet, because byte 3 holds the status.
     */
    public void handlerBGAdjustingCmd(byte[] data) {
        Logger.t(TAG).e("---- 血糖校准设置/读取  data = " + ConvertHelper.byte2HexForShow(data));
        if (data[1] != 0x02) {
            return;
        }
        //data[2]=2  读，1 设置
        if (data[2] != 1 && data[2] != 2) {
            return;
        }
        //data[3]=1 成功
        if (data[3] == 1) {
            // The value is in hundredths, so 650 is reported as 6.5. Saving it lets the
            // bloodGlucoseAdjustingSwitch builders resend it later.
            int target = ConvertHelper.twoByteToInt(data[5], data[4]);
            Logger.t(TAG).e("---- 血糖校准设置 成功 value = " + target);
            SpUtil.saveInt(HBandApplication.mContext, "blood_glucose_target", target);

            boolean isOpen = false;
            if (data[6] == 1) {
                isOpen = true;
            }
            SpUtil.saveBoolean(HBandApplication.mContext, "blood_glucose_adjusting_switch", isOpen);
            float value = target / 100f;
            Logger.t(TAG).e("---- 血糖校准 【读取】成功  bgValue = " + target + " isOpen = " + isOpen);
            // Unlike the six-value callbacks, this listener is called directly on the current
            // thread, not posted to the UI handler.
            if (null != this.listener) {
                this.listener.onBloodGlucoseAdjustingSettingSuccess(isOpen, value);
            }
            // Only set replies show a toast. A failed reply leaves the stored target and switch as
            // they were.
            if (data[2] == 1) {//1 设置
                ToastUtils.show(R.string.command_setting_success);
            }
        } else {
            if (data[2] == 1) {//1 设置
                ToastUtils.show(R.string.command_setting_fail);
            }
            Logger.t(TAG).e("---- 血糖校准 【读取】失败  data = " + ConvertHelper.byte2HexForShow(data));
            if (null != this.listener) {
                this.listener.onBloodGlucoseAdjustingSettingFailed();
            }
        }
    }

    /**
     * Packets are dropped while no listener is set. Byte 2 is the message type: 0 reports
     * NONSUPPORT, 1 carries progress and a reading, and 2 means detection stopped. Messages 1 and
     * 2 pass only under ENABLE or DETECTING. Any other status goes to onDetectError, and any other
     * message type under those statuses gives no callback.
     */
    public void handlerCmd(byte[] values) {
        if (this.listener == null) {
            Logger.t(TAG).e("血糖监测监听不能为空");
            return;
        }
        int[] hexInt = ConvertHelper.byte2HexToIntArr(values);
        String[] valuesStr = ConvertHelper.byte2HexToStrArr(values);

        int message = hexInt[2];

        if (message == 0) {
            listener.onDetectError(message, BloodGlucoseDetectStatus.NONSUPPORT);
            return;
        }
        int detectStatusValue = hexInt[3];
        BloodGlucoseDetectStatus detectStatus = getBloodGlucoseDetectStatusByValue(detectStatusValue);

        Logger.t(TAG).e("血糖监测监 ------ BloodGlucoseDetectStatus = " + detectStatus);

        if (detectStatus == BloodGlucoseDetectStatus.ENABLE ||
                detectStatus == BloodGlucoseDetectStatus.DETECTING) {//监测中
            if (message == 1) {
                int progress = hexInt[4];
                // The reading is little-endian in bytes 5 and 6 and is passed on without dividing
                // by 100, unlike the calibration paths.
                int targetValue = Integer.valueOf(valuesStr[6] + valuesStr[5], 16);
                listener.onBloodGlucoseDetect(progress, targetValue);
            }
            if (message == 2) {//手环结束血糖的监测,停止血糖按钮状态需要改变
                listener.onBloodGlucoseStopDetect();
            }
        } else {//监测中错误
            listener.onDetectError(message, detectStatus);
        }
    }


    /**
     * 生成血糖校准设置指令（校准值取自本地保存）
     */
    public static byte[] bloodGlucoseAdjustingSwitch(Context context, boolean isOpen) {
        // Set layout: 0x89, 2, 1, then the value in bytes 3-4 from ConvertHelper.intToByteArray,
        // the switch in byte 5, and zeros after. The getSettingBloodGlucoseCmd overloads use the
        // same layout.
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 2;
        data[2] = 1;
        // The stored target is in hundredths as saved by handlerBGAdjustingCmd. Before any reply
        // has been saved, the default 400 (4.0 mmol/L) is sent.
        int value = SpUtil.getInt(context, "blood_glucose_target", 400);
        byte[] valueBytes = ConvertHelper.intToByteArray(value);
        data[3] = valueBytes[0];
        data[4] = valueBytes[1];
        data[5] = (byte) (isOpen ? 1 : 0);
        Logger.t("-血糖校准-").e("设置血糖校准：血糖校准值[" + value + "] 开关状态[" + (isOpen ? "开" : "关") + "]");
        return data;
    }


    /**
     * This overload also takes the switch from storage, so it repeats the last saved state, or off
     * if nothing has been saved.
     */
    public static byte[] bloodGlucoseAdjustingSwitch(Context context) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 2;
        data[2] = 1;
        int value = SpUtil.getInt(context, "blood_glucose_target", 400);
        byte[] valueBytes = ConvertHelper.intToByteArray(value);
        data[3] = valueBytes[0];
        data[4] = valueBytes[1];
        data[5] = (byte) (SpUtil.getBoolean(context, "blood_glucose_adjusting_switch", false) ? 1 : 0);
        Logger.t("-血糖校准-").e("设置血糖校准：血糖校准值[" + value + "] 开关状态["
                + (SpUtil.getBoolean(context, "blood_glucose_adjusting_switch", false) ? "开" : "关") + "]");

        return data;
    }

    /**
     * The value is sent as given, in the same bytes where the other builders put the hundredths
     * target, while the switch is read from storage.
     */
    public static byte[] getSettingBloodGlucoseCmd(Context context, int value) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 2;
        data[2] = 1;
        byte[] valueBytes = ConvertHelper.intToByteArray(value);
        data[3] = valueBytes[0];
        data[4] = valueBytes[1];
        data[5] = (byte) (SpUtil.getBoolean(context, "blood_glucose_adjusting_switch", false) ? 1 : 0);
        return data;
    }

    public static byte[] getSettingBloodGlucoseCmd(Context context, int value, boolean isOpen) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 2;
        data[2] = 1;
        byte[] valueBytes = ConvertHelper.intToByteArray(value);
        data[3] = valueBytes[0];
        data[4] = valueBytes[1];
        data[5] = (byte) (isOpen ? 1 : 0);
        return data;
    }

    /**
     * A linear scan; values() returns a new array on each call. An unmatched code such as 5 falls
     * back to NONSUPPORT.
     */
    public static BloodGlucoseDetectStatus getBloodGlucoseDetectStatusByValue(int value) {
        for (int i = 0; i < BloodGlucoseDetectStatus.values().length; i++) {
            if (BloodGlucoseDetectStatus.values()[i].status == value) {
                return BloodGlucoseDetectStatus.values()[i];
            }
        }
        return BloodGlucoseDetectStatus.NONSUPPORT;
    }


    /**
     * The leading zeros make 00-04 octal literals, equal to 0-4. A code written as 08 would not
     * compile.
     */
    public enum BloodGlucoseDetectStatus {
        NONSUPPORT(-1),
        ENABLE(00),
        DETECTING(01),
        LOW_POWER(02),
        BUSY(03),
        WEARING_ERROR(04);
        int status;

        BloodGlucoseDetectStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Each setter replaces the previous listener. A null detection listener makes handlerCmd log
     * and return.
     */
    private BloodGlucoseDetectListenerImpl listener;

    private SixBloodGlucoseCalibrationListener sixBloodGlucoseCalibrationListener;

    public void setListener(BloodGlucoseDetectListenerImpl listener) {
        this.listener = listener;
    }

    public void setSixBloodGlucoseCalibrationListener(SixBloodGlucoseCalibrationListener sixBloodGlucoseCalibrationListener) {
        this.sixBloodGlucoseCalibrationListener = sixBloodGlucoseCalibrationListener;
    }

    /**
     * A no-op adapter, so callers override only the callbacks they need. setListener takes this
     * class, not the interface.
     */
    public static class BloodGlucoseDetectListenerImpl implements OnBloodGlucoseDetectListener {

        @Override
        public void onDetectError(int msgType, BloodGlucoseDetectStatus status) {

        }

        @Override
        public void onBloodGlucoseDetect(int progress, int bloodGlucoseValue) {

        }

        @Override
        public void onBloodGlucoseStopDetect() {

        }

        @Override
        public void onBloodGlucoseAdjustingSettingSuccess(boolean isOpen, float bgValue) {

        }

        @Override
        public void onBloodGlucoseAdjustingSettingFailed() {

        }
    }

    public interface OnBloodGlucoseDetectListener {
        void onDetectError(int msgType, BloodGlucoseDetectStatus status);

        void onBloodGlucoseDetect(int progress, int bloodGlucoseValue);

        void onBloodGlucoseStopDetect();

        void onBloodGlucoseAdjustingSettingSuccess(boolean isOpen, float bgValue);

        void onBloodGlucoseAdjustingSettingFailed();
    }


    /**
     * handlerSixBGAdjustingCmd calls all four methods through the UI handler.
     */
    public interface SixBloodGlucoseCalibrationListener {

        void onReadSuccess(boolean isOpen, MealInfo breakfast, MealInfo lunch, MealInfo dinner);

        void onReadFailed();

        void onSettingSuccess(boolean isOpen, MealInfo breakfast, MealInfo lunch, MealInfo dinner);

        void onSettingFailed();

    }

    /**
     * A six-value read request (3, then 2 for read), matching the read branch of
     * handlerSixBGAdjustingCmd. Bytes 3 and 4 are both 1.
     */
    public static byte[] getReadSixCalibrationBGValue() {
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 3;
        data[2] = 2;
        data[3] = 1;
        data[4] = 1;
        return data;
    }

    /**
     * A read request with no payload. Its reply takes the read branch of handlerBGAdjustingCmd,
     * which saves the values without a toast.
     */
    public static byte[] readBloodGlucoseAdjustingCmd() {
        byte[] data = new byte[20];
        data[0] = (byte) 0x89;
        data[1] = 2;
        data[2] = 2;
        return data;
    }

}
