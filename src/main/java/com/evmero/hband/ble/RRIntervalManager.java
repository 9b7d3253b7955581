/*
 * Singleton that requests RR interval blocks from the device and rebuilds them from 20-byte
 * fragment packets. getRRHopByHopCmd builds the request for a day and block position, and the
 * device's replies are fed to handler one packet at a time. Fragment 0 of a block carries a header
 * and creates an RRIntervalData, which is stored per day in listSparseArray. Later fragments find
 * that record again through the shared fields currentReadDay and recordFillPos and keep filling
 * it, so a block's fragments must arrive in order and must not be interleaved with another
 * block's. When a block's last fragment arrives, listeners get a progress update; after the final
 * block, they get the whole day's list.
 */
package com.evmero.hband.ble;

import android.util.SparseArray;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.DayState;
import com.evmero.hband.modle.RRIntervalData;
import com.evmero.hband.modle.TimeData;
import com.evmero.hband.util.ConvertHelper;

import java.util.ArrayList;
import java.util.List;

public class RRIntervalManager {



    private List<RRIntervalData> rrIntervalDataList = new ArrayList<>();


    /**
     * Keyed by DayState.getState(), one list per day. Blocks accumulate across reads, and a block
     * with the same number replaces the stored one.
     */
    private SparseArray<List<RRIntervalData>> listSparseArray = new SparseArray<>();
    private List<IRRIntervalProgressListener> listenerArray = new ArrayList<>();



    /**
     * Pre-creating the three day lists matters because putRRIntervalData2Array and
     * getRRIntervalDataByDayAndBlock use the list from get without a null check.
     */
    private RRIntervalManager() {
        listSparseArray = new SparseArray<>();

        listSparseArray.put(DayState.TODAY.getState(), new ArrayList<RRIntervalData>());
        listSparseArray.put(DayState.YESTERDAY.getState(), new ArrayList<RRIntervalData>());
        listSparseArray.put(DayState.BEFORE_YESTERDAY.getState(), new ArrayList<RRIntervalData>());

    }

    public static RRIntervalManager getInstance() {
        // The holder class is initialized on the first call, so the JVM creates INSTANCE once,
        // lazily.
        return RRIntervalManagerHolder.INSTANCE;
    }

    public byte[] getRRHopByHopCmd(DayState dayState, int blockReadPosition) {
        // Byte 0 is 0x07 << 4 = 0x70 and byte 1 is the day state. Bytes 2 and 3 hold the low and
        // high halves of the block position; the rest stay zero.
        int state = dayState.getState();
        byte[] resultb = new byte[20];
        resultb[0] = (byte) 0x07 << 4;
        resultb[1] = ConvertHelper.loUint16((short) state);
        resultb[2] = ConvertHelper.loUint16((short) blockReadPosition);
        resultb[3] = ConvertHelper.hiUint16((short) blockReadPosition);
        return resultb;
    }

    public void addRRIntervalProgressListener(IRRIntervalProgressListener listener) {
        // Null listeners are logged and dropped. Adding a listener that is already registered is a
        // no-op, checked by equals, so each listener is notified once.
        if (listener == null) {
            Logger.t(TAG).e("监听不能为空");
            return;
        }
        if (listenerArray.contains(listener)) {
            return;
        } else {
            listenerArray.add(listener);
        }
    }

    public void removeRRIntervalProgressListener(IRRIntervalProgressListener listener) {
        listenerArray.remove(listener);
    }


    public final static String TAG = "RRIntervalManager";

    public void handler(byte[] data) {

        // Packet layout: bytes 1–2 are the block number, bytes 3–4 the total block count, byte 5
        // the fragment number and byte 6 the number of the last fragment. A block number of 0
        // means the device does not support RR reads.
        if (data.length < 20){
            Logger.t(TAG).e("原始数据长度有误");
            return;
        }

        int blockNumber = ConvertHelper.twoByteToUnsignedInt(data[2], data[1]);
        if (blockNumber == 0) {
            Logger.t(TAG).e("当前设备不支持本功能");
            return;
        }
        allBlock = ConvertHelper.twoByteToUnsignedInt(data[4], data[3]);
        // Java bytes are signed, so fragment numbers above 127 read as negative. Both values are
        // read the same way, so the end-of-block equality check still works.
        int fragNumber = data[5];
        int fragNumberEnd = data[6];

        int[] intArr = ConvertHelper.byte2HexToIntArr(data);
        RRIntervalData rrIntervalData;

        if (fragNumber == 0) {
            // Only fragment 0 has a header: byte 7 is the day, byte 8 the year offset from 2000,
            // bytes 9–13 month to second, and bytes 14–15 the RR value count. RR values start at
            // byte 16.
            int isDayState = intArr[7];
            currentReadDay = isDayState;

            int year = intArr[8] + 2000;
            int month = intArr[9];
            int date = intArr[10];
            int hour = intArr[11];
            int minute = intArr[12];
            int second = intArr[13];
            int dataLength = ConvertHelper.twoByteToUnsignedInt(data[15], data[14]);

            rrIntervalData = new RRIntervalData();
            rrIntervalData.setBlockNumber(blockNumber);
            TimeData timeData = new TimeData();
            timeData.setYear(year);
            timeData.setMonth(month);
            timeData.setDay(date);
            timeData.setHour(hour);
            timeData.setMinute(minute);
            timeData.setSecond(second);
            rrIntervalData.setDate(timeData);

            rrIntervalData.setDayState(isDayState);
            rrIntervalData.setTotalBlock(allBlock);
            rrIntervalData.setData(new int[dataLength]);

            // Reset so the new block starts at index 0. A stale value from the previous block
            // would shift where later fragments write.
            recordFillPos = 0;

            // Copies intArr[16..19] into data[0..3] when the count is at least 4, which leaves
            // recordFillPos at 3.
            rrIntervalData = fillData(rrIntervalData, 0, 16, intArr);

            //先保存数据，然后再回调
            putRRIntervalData2Array(isDayState, rrIntervalData);

        } else {

            // Fragments after the first carry 13 values in bytes 7–19, written right after the
            // last filled index. For example, after the header fragment leaves recordFillPos at 3,
            // fragment 1 fills data[4..16]. If no record is found, for instance because fragment 0
            // was missed, the fragment is dropped.
            rrIntervalData = getRRIntervalDataByDayAndBlock(currentReadDay, blockNumber);
            if (rrIntervalData != null) {
                rrIntervalData = fillData(rrIntervalData, recordFillPos + 1, 7, intArr);
            }
        }

        //一簇数据完毕一次性回调
        if (fragNumber == fragNumberEnd) {

            // The record is looked up again because a last fragment can be fragment 0 itself or a
            // later one.
            rrIntervalData = getRRIntervalDataByDayAndBlock(currentReadDay, blockNumber);
            if (rrIntervalData != null) {
                Logger.t(TAG).i("一块逐跳帧数据解析完毕：RRIntervalData " + rrIntervalData.toString());
                for (IRRIntervalProgressListener listener : listenerArray) {
                    if (listener != null) {
                        // Each listener gets the whole finished block, not just this fragment.
                        listener.onReadRRIntervalProgressChanged(getProgress(blockNumber, allBlock), rrIntervalData);
                    }
                }
            } else {
                Logger.t(TAG).e("未知错误：一块逐跳帧数据解析完毕，获取数据为空。");
            }


            // After the final block, listeners receive the live stored list for the day, which
            // also holds blocks from earlier reads of that day.
            if (blockNumber == allBlock) {
                for (IRRIntervalProgressListener listener : listenerArray) {
                    if (listener != null) {
                        Logger.t(TAG).e("onReadRRIntervalComplete --》 currentReadDay = " + currentReadDay + " || -> blockNumber = " + blockNumber + " || -> allBlock = " + allBlock);
                        listener.onReadRRIntervalComplete(DayState.getDayState(currentReadDay), listSparseArray.get(currentReadDay));
                    }
                }
            }
        }

    }


    /**
     * -1 until the first header fragment arrives; it is then set from byte 7.
     */
    int currentReadDay = -1;

    int allBlock = 1;

    /**
     * Index in the current block's data array that was written last; fillData updates it.
     */
    int recordFillPos = 0;

    private float getProgress(int blockNumber, int totalBlocks) {


        // readPosition is never assigned, so it stays 0 and the result is blockNumber /
        // totalBlocks; for example, block 3 of 12 gives 0.25. A total of 0 returns 0 instead of
        // dividing by zero.
        int cur = blockNumber - readPosition;
        int tot = totalBlocks - readPosition;
        if (tot == 0) {
            return 0;
        }
        return cur / (tot * 1.0f);
    }

    /**
     * Replacing in place keeps a block's position in the list, and each day holds at most one
     * record per block number.
     */
    private void putRRIntervalData2Array(int dayState, RRIntervalData rrIntervalData) {

        DayState dayState1 = DayState.getDayState(dayState);
        List<RRIntervalData> dayList = listSparseArray.get(dayState1.getState());
        RRIntervalData old = getRRIntervalDataByDayAndBlock(dayState, rrIntervalData.getBlockNumber());
        if (old != null) {
            dayList.set(dayList.indexOf(old), rrIntervalData);
        } else {
            dayList.add(rrIntervalData);
        }
    }

    /**
     * Linear scan that returns the first record with that block number, or null if none matches.
     */
    public RRIntervalData getRRIntervalDataByDayAndBlock(int day, int blockNumber) {
        DayState dayState = DayState.getDayState(day);
        List<RRIntervalData> rrIntervalDatas = listSparseArray.get(dayState.getState());

        for (RRIntervalData rrIntervalData : rrIntervalDatas) {
            if (rrIntervalData.getBlockNumber() == blockNumber) {
                return rrIntervalData;
            }
        }
        return null;
    }

    /**
     * Copies intArr[arrPos..end] into data from fillPos onward and skips indexes past the data
     * length, so padding in the last fragment cannot overflow. recordFillPos moves only when
     * something is written.
     */
    private RRIntervalData fillData(RRIntervalData rrIntervalData, int fillPos, int arrPos, int[] intArr) {

        int dataLength = intArr.length;
        int[] data = rrIntervalData.getData();
        int rrCount =
                data.length;

        Logger.t(TAG).e("-- rrCount[rr数据长度] = " + rrCount + "  fillIndex[rr源数据开始填充位置] = " + fillPos + " startIndex[data 开始截取的位置] = " + arrPos + "  dataLength = " + dataLength);
        for (int i = arrPos; i < dataLength; i++) {
            int fillPos0 =
                    (fillPos + i - arrPos);
            if (fillPos0 < rrCount) {
                data[fillPos0] = intArr[i];
                recordFillPos = fillPos0;
            }
        }
        rrIntervalData.setData(data);
        return rrIntervalData;
    }

    private int readPosition;

    public interface IRRIntervalProgressListener {
        /**
         * 逐跳帧阅读进度变化
         *
         * @param progress         正常取值[0, 1]
         * @param rrIntervalData 读取完毕具体数据
         */
        void onReadRRIntervalProgressChanged(float progress, RRIntervalData rrIntervalData);

        /**
         * 逐跳帧读取完毕
         *
         * @param today         今天
         * @param rrIntervalData 读取完毕具体数据
         */
        void onReadRRIntervalComplete(DayState today,         List<RRIntervalData> rrIntervalData);
    }


    static final class RRIntervalManagerHolder {

        private static RRIntervalManager INSTANCE = new RRIntervalManager();
    }
}
