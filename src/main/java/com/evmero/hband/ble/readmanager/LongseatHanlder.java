/*
 * Builds the 7-byte long-sitting reminder command, sends it as a local broadcast, and decodes the
 * device's reply. Start and end times are minutes since midnight. handlerLongseat first overwrites
 * the instance times from the reply, then classifies the reply with getReturnData, saves the
 * result through SpUtil and optionally shows a toast. After a successful read with values outside
 * the allowed window, it corrects the instance fields and calls openLongSeat, so the corrected
 * fields become the next command sent.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

// 设置长坐的接口，接收接口的返回值，并且解析该值， 如果成功，就保存起来，如果失败，就弹出提示
// 如果是读取接口，那么保存值，然后跟默认的值比较，如果是超出范围，则调用openLongseat，设置默认。
// 如果没有超出范围，则不设置，
    public class LongseatHanlder {

        private Context mContext;
        /**
         * Times are minutes since midnight and howLong is the reminder interval. The constructor
         * sets all three, and every reply passed to handlerLongseat replaces them.
         */
        private int startTime, endTime, howLong;
        private static final String TAG = "LongseatHanlder";

        /**
         * Allowed window for values read back from the device, 08:00 to 18:00.
         */
        public static final int DEFAULT_HOUR_START = 8;
        public static final int DEFAULT_HOUR_END = 18;
        /**
         * Fallback used when a read-back window is too short for its interval: 14:00 to 18:00,
         * every 60.
         */
        public static final int DEFAULT_SETTING_HOUR_START = 14;
        public static final int DEFAULT_SETTING_HOUR_END = 18;
        public static final int DEFAULT_SETTING_HOWLONG = 60;


        public LongseatHanlder(Context context, int startTime, int endTime, int howLong) {
            mContext = context;
            this.startTime = startTime;
            this.endTime = endTime;
            this.howLong = howLong;
        }

        /**
         * 长坐命令
         *
         * @param startTime   开始时间 08:00 = 8*60 = 480 ; 即 startTime = 480
         * @param endTime     结束时间 19:00 = 19*60 = 1140
         * @param howLong     时间间隔
         * @param openOrClose 2为读取 1为打开 0 为关闭
         * @return byte[]. 出问题的时候，请打印这个byte[]
         */
        public static byte[] getLongSeatTime(int startTime, int endTime, int howLong, int openOrClose) {
            // Layout is 0xe1, start hour, start minute, end hour, end minute, interval, then mode.
            // Each value is cut to one byte taken from index 3 of ConvertHelper.intToBytes. For
            // example, a startTime of 480 gives hour 8 and minute 0.
            byte[] data = new byte[7];
            data[0] = (byte) 0xe1;
            byte[] startHour = ConvertHelper.intToBytes(startTime / 60);
            data[1] = startHour[3];
            byte[] startMinute = ConvertHelper.intToBytes(startTime % 60);
            data[2] = startMinute[3];
            byte[] endHour = ConvertHelper.intToBytes(endTime / 60);
            data[3] = endHour[3];
            byte[] endMinute = ConvertHelper.intToBytes(endTime % 60);
            data[4] = endMinute[3];
            byte[] interval = ConvertHelper.intToBytes(howLong);
            data[5] = interval[3];
            byte[] isopen = ConvertHelper.intToBytes(openOrClose);
            data[6] = isopen[3];
            return data;
        }

        /**
         * 开启长坐默认
         */
        public void openLongSeat() {
            // Mode 1 opens the reminder. The command travels under "ble_cmd" on the
            // "bbc_batter_server" action, together with a text label under "ble_optinon".
            byte[] data = getLongSeatTime(startTime, endTime, howLong, 1);
            Intent intent = new Intent("bbc_batter_server");
            intent.putExtra("ble_cmd", data);//写入的命令
            intent.putExtra("ble_optinon", "打开久坐");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Logger.e(TAG, ConvertHelper.byte2HexToIntForShow(data));
        }

        /**
         * 关闭长坐默认
         */
        public void closeLongSeat() {
            // Mode 0 closes the reminder, using the same broadcast as openLongSeat.
            byte[] data = getLongSeatTime(startTime, endTime, howLong, 0);
            Intent intent = new Intent("bbc_batter_server");
            intent.putExtra("ble_cmd", data);//写入的命令
            intent.putExtra("ble_optinon", "关闭久坐");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Logger.e(TAG, ConvertHelper.byte2HexToIntForShow(data));
        }

        /**
         * 读取长坐默认
         */
        public void readLongSeat() {
            Logger.t(TAG).i("读取久坐");
            // Mode 2 asks the device to report its current settings, and the time fields are sent
            // along unchanged.
            byte[] data = getLongSeatTime(startTime, endTime, howLong, 2);
            Intent intent = new Intent("bbc_batter_server");
            intent.putExtra("ble_cmd", data);//读取的命令
            intent.putExtra("ble_optinon", "读取久坐");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Logger.e(TAG, ConvertHelper.byte2HexToIntForShow(data));
        }

        /**
         * Outcomes that getReturnData decodes from a reply and that handlerLongseat acts on.
         */
        public enum Longseat {
            // 长坐不支持
            UNSUPPORT,
            // 长坐开启成功
            OPEN_SUCCESS,
            // 长坐开启失败
            OPEN_FAIL,
            // 长坐关闭成功
            CLOSE_SUCCESS,
            // 长坐关闭失败
            CLOSE_FAIL,
            // 长坐读取成功
            READ_SUCCESS,
            // 长坐读取失败
            READ_FAIL,
            // 未知,
            UNKONW;
        }


        /**
         * 返回值获取
         * 操作码：长度不足9取第7位，否则取第8位
         * 第1位为结果代码：01成功，0x10表示不支持
         *
         * @return 解析出的操作结果
         */
        public static Longseat getReturnData(byte[] bytes) {
            // Replies shorter than 9 bytes carry the operation at index 7, and longer ones at
            // index 8. Either way the reply needs at least 8 bytes.
            int operation = bytes.length < 9 ? bytes[7] : bytes[8];
            int resultCode = bytes[1];
            // A result byte of 0x10 marks the feature as unsupported, and any other value goes on
            // to matching the operation.
            if (bytes[1] != (byte) 0x10 && resultCode != (byte) 0x10) {
                Logger.t(TAG).i("支持此功能");


                // A result byte of 1 means success and any other value means failure. Operations
                // other than 0, 1 or 2 fall through to UNKONW.
                if (operation == 1) {
                    // 打开
                    if (resultCode == 1) {

                        return Longseat.OPEN_SUCCESS;
                    } else {

                        return Longseat.OPEN_FAIL;
                    }
                } else if (operation == 0) {
                    //关闭
                    if (resultCode == 1) {

                        return Longseat.CLOSE_SUCCESS;
                    } else {

                        return Longseat.CLOSE_FAIL;
                    }
                } else if (operation == 2) {
                    // 读取
                    if (resultCode == 1) {

                        return Longseat.READ_SUCCESS;
                    } else {

                        return Longseat.READ_FAIL;
                    }
                }
            } else {
                Logger.t(TAG).i("不支持此功能");

                return Longseat.UNSUPPORT;
            }
            return Longseat.UNKONW;
        }

        /**
         * 提示，保存是否开启长坐等
         *
         * @param bytes
         * @param flag  true 弹出提示 false 不提示
         */
        public void handlerLongseat(byte[] bytes, boolean flag) {

            String openSucc = mContext.getString(R.string.setting_longseat_open_success);
            String openFail = mContext.getString(R.string.setting_longseat_open_fail);
            String closeSucc = mContext.getString(R.string.setting_longseat_close_success);
            String closeFail = mContext.getString(R.string.setting_longseat_close_fail);
            // Entries 2 to 5 hold start hour, start minute, end hour and end minute, entry 6 holds
            // the interval and entry 7 the on flag. For example, 9, 30, 17, 0, 45 gives startTime
            // 570, endTime 1020 and howLong 45. The fields are overwritten even when the reply
            // reports a failure.
            int[] data = ConvertHelper.byte2HexToIntArr(bytes);
            startTime = data[2] * 60 + data[3];
            endTime = data[4] * 60 + data[5];
            howLong = data[6];

            Longseat operation = getReturnData(bytes);
            boolean setTimeSuccess = true;
            switch (operation) {
                case READ_SUCCESS:
                    Logger.t(TAG).i("read_success");
                    SpUtil.saveInt(mContext, "long_seat_start_time", startTime);
                    SpUtil.saveInt(mContext, "long_seat_end_time", endTime);
                    SpUtil.saveInt(mContext, "long_seat_howlong_time", howLong);
                    // Any flag value other than 0 is saved as on.
                    if (data[7] == 1) {
                        SpUtil.saveBoolean(mContext, "is_open_longseat", true);
                    } else if (data[7] == 0) {
                        SpUtil.saveBoolean(mContext, "is_open_longseat", false);
                    } else {
                        SpUtil.saveBoolean(mContext, "is_open_longseat", true);
                    }

                    // A start before 08:00 is moved to 08:00, which is 480 minutes.
                    if (startTime < DEFAULT_HOUR_START * 60) {
                        Logger.t(TAG).i("read_success,但是起始不在范围内，重新设置起始");
                        startTime = DEFAULT_HOUR_START * 60;
                        setTimeSuccess = false;
                    }
                    // An end after 18:00 is reset to DEFAULT_SETTING_HOUR_END, which is also
                    // 18:00, or 1080 minutes.
                    if (endTime > DEFAULT_HOUR_END * 60) {
                        Logger.t(TAG).i("read_success,但是结束不在范围内，重新设置结束");
                        endTime = DEFAULT_SETTING_HOUR_END * 60;
                        setTimeSuccess = false;
                    }

                    // 起始时间到结束时间差值未达到howLong提醒间隔时间,按照默认处理
                    if (endTime - startTime < howLong) {
                        Logger.t(TAG).i("read_success,但是未超过阈值，设置默认[14-18,60]");
                        startTime = DEFAULT_SETTING_HOUR_START * 60;
                        endTime = DEFAULT_SETTING_HOUR_END * 60;
                        howLong = DEFAULT_SETTING_HOWLONG;
                        setTimeSuccess = false;
                    }
                    // 读取后重置了，则需要openLong
                    if (!setTimeSuccess) {
                        openLongSeat();
                    }


                    break;
                // Saves the times decoded from the reply and marks the reminder as on. The toast
                // appears only when flag is true.
                case OPEN_SUCCESS:
                    Logger.t(TAG).i("open_success");
                    SpUtil.saveInt(mContext, "long_seat_start_time", startTime);
                    SpUtil.saveInt(mContext, "long_seat_end_time", endTime);
                    SpUtil.saveInt(mContext, "long_seat_howlong_time", howLong);
                    SpUtil.saveBoolean(mContext, "is_open_longseat", true);
                    if (flag) {
                        Toast.makeText(mContext, openSucc, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A failed open keeps the saved times and marks the reminder as off.
                case OPEN_FAIL:
                    Logger.t(TAG).i("open_fail");
                    SpUtil.saveBoolean(mContext, "is_open_longseat", false);
                    if (flag) {
                        Toast.makeText(mContext, openFail, Toast.LENGTH_SHORT).show();
                        Logger.t(TAG).e("设置失败-打开久坐：" + ConvertHelper.byte2HexForShow(bytes));
                    }
                    break;
                case CLOSE_SUCCESS:
                    Logger.t(TAG).i("close_success");
                    SpUtil.saveInt(mContext, "long_seat_start_time", startTime);
                    SpUtil.saveInt(mContext, "long_seat_end_time", endTime);
                    SpUtil.saveInt(mContext, "long_seat_howlong_time", howLong);
                    SpUtil.saveBoolean(mContext, "is_open_longseat", false);
                    if (flag) {
                        Toast.makeText(mContext, closeSucc, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CLOSE_FAIL:
                    Logger.t(TAG).i("close_fail");
                    // A failed close marks the reminder as still on.
                    SpUtil.saveBoolean(mContext, "is_open_longseat", true);
                    if (flag) {
                        Toast.makeText(mContext, closeFail, Toast.LENGTH_SHORT).show();
                        Logger.t(TAG).e("设置失败-关闭久坐：" + ConvertHelper.byte2HexForShow(bytes));
                    }
                    break;
                case UNKONW:
                    if (flag) {
                        Toast.makeText(mContext, "seat unkonw", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // UNSUPPORT and READ_FAIL land here, with no saving and no toast.
                default:
                    break;


            }
        }
    }
