/*
 * Buffers ECG packets on a worker thread and hands them out in small slices for live drawing.
 * putPTTData queues raw packets. run() decodes each packet into sample and power values, stages
 * them, and moves each full batch into beforeFilter and powerList. It then calls filterToAfter2,
 * which refreshes afterFilter and, while PTTDetect3220_5515Activity's recording flags allow,
 * gathers samples for OnFilterPointDataListener. On the main looper, GetPTTDataTask takes 20
 * unread samples at lastPosition, passes them to OnPTTDataChangedListener and reschedules itself
 * after getFrequency() milliseconds.
 */
package com.evmero.hband.activity.connected.detect;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PTTDataDisposeThread extends Thread {
    private final static String TAG = PTTDataDisposeThread.class.getSimpleName();
    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    /**
     * Samples per second, used for window sizes: 2*HZ is 1024, 3*HZ is 1536 and HZ*30 is 15360.
     */
    static int HZ = 512;
    /**
     * Loop flag for run(). The worker reads it, and clear() and stopDispose() write it.
     */
    boolean isStartDispose = true;
    /**
     * Chooses how BaseUtil.byteArray2ADCInts decodes a packet. The constructor always overwrites
     * the default 2.
     */
    int ecgType = 2;

    public PTTDataDisposeThread(int ecgType, OnPTTDataChangedListener listener) {
        this.ecgType = ecgType;
        this.listener = listener;
    }

    public void removeListener(){
        listener = null;
        filterPointDataListener = null;
    }

    @Override
    public void run() {
        while (isStartDispose) {
            try {
                // take() blocks until a packet is queued. putPTTData only queues packets of at
                // least 20 bytes, so bytes.length - 1 is a valid index.
                byte[] bytes = mQueue.take();
                Logger.t(TAG).i("处理PTT数据->" + ConvertHelper.byte2HexForShow(bytes));
                int power = BaseUtil.getAdcPower(bytes);
                this.power = power;
                // The last byte is read unsigned (0..255). lastValue then maps 255 to -1, so a
                // 0xFF byte is stored as -1 while other bytes keep 0..254.
                int resultFlag = bytes[bytes.length - 1] & 0xff;
                lastByte = bytes[bytes.length - 1];
                lastValue = resultFlag;
                if (lastValue == 255) {
                    lastValue = -1;
                }
                int[] adc = BaseUtil.byteArray2ADCInts(bytes, ecgType);
                for (int value : adc) {
                    // Entries equal to Integer.MAX_VALUE are skipped and never reach any buffer.
                    // Each kept sample gets the packet's power at the same index in tempPower.
                    // powValueList takes it at once as "value$power", not batch by batch.
                    if (value != Integer.MAX_VALUE) {
                        tempHZ.add(value);
                        tempPower.add(power);
                        powValueList.add(value + "$" + power);
                    }
                }

                // beforeFilter and powerList always grow together by the same batch.
                // getEcgRealViewData relies on their indexes matching. They are shared with the
                // main thread's draw tick and clear(), so they are touched under beforeFilter's lock.
                // Past MAX_DATA_LENGTH their oldest NEED_CLEAR_DATA_LENGTH samples, once drawn, are
                // dropped with powValueList's and lastPosition moves back with them; the filter reads
                // only the newest three seconds. afterFilter drops its oldest the same way.
                if (tempHZ.size() >= EcgDetectG01Activity.DRAW_FREQUENCY * 2) {
                    synchronized (beforeFilter) {
                        beforeFilter.addAll(tempHZ);
                        powerList.addAll(tempPower);
                        if (beforeFilter.size() > MAX_DATA_LENGTH && lastPosition >= NEED_CLEAR_DATA_LENGTH) {
                            beforeFilter.subList(0, NEED_CLEAR_DATA_LENGTH).clear();
                            powerList.subList(0, NEED_CLEAR_DATA_LENGTH).clear();
                            powValueList.subList(0, NEED_CLEAR_DATA_LENGTH).clear();
                            lastPosition -= NEED_CLEAR_DATA_LENGTH;
                        }
                    }
                    // The staging lists are emptied only after the batch has been copied, so the
                    // next packet starts a fresh batch.
                    tempHZ.clear();
                    tempPower.clear();
                    // A failure in the filter step is only printed, and the loop goes on to the
                    // next packet.
                    try {
                        filterToAfter2(beforeFilter,powerList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, at 46081 entries afterFilter drops 23040 and keeps 23041.
                    if (afterFilter.size() > MAX_DATA_LENGTH) {
                        afterFilter.subList(0, NEED_CLEAR_DATA_LENGTH).clear();
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works on copies of the shared lists, so the main thread's reads of beforeFilter are not
     * disturbed by this pass. At exactly 2*HZ samples it seeds afterFilter with them. From 3*HZ
     * samples upward it uses the newest 3*HZ samples. Sizes 1025 to 1535 match neither branch and
     * leave afterFilter unchanged.
     */
    private void filterToAfter2(LinkedList<Integer> before,LinkedList<Integer> power) {
        try {
            LinkedList<Integer> tempBefore = new LinkedList<>(before);
            LinkedList<Integer> tempPower = new LinkedList<>(power);
            int beforeSize = tempBefore.size();
            Logger.t(TAG).e("filterToAfter2 == size = " + beforeSize );
            if (beforeSize == HZ * 2) {
                Logger.t(TAG).e("filterToAfter2  两秒数据  size = " + beforeSize
                        + " power :" + power.get(0) + " , " + tempPower.get(12)
                );

                int[] ecgData = new int[HZ * 2];
                int[] saveEcgPower = new int[HZ * 2];

                for (int i = 0; i < HZ * 2; i++) {
                    ecgData[i] = tempBefore.get(i);
                    saveEcgPower[i] = tempPower.get(i);
                }

                // afterFilter receives all 1024 samples unchanged, in order.
                for (int i = 0; i < ecgData.length; i++) {
                    int temp = ecgData[i];
                    afterFilter.add(temp);
                }

                // The gate reads static flags of PTTDetect3220_5515Activity, and collection is
                // skipped while timeCount is 300 or less.
                if (PTTDetect3220_5515Activity.isStartRecording && PTTDetect3220_5515Activity.isInPttModel
                        && PTTDetect3220_5515Activity.isWear
                        && PTTDetect3220_5515Activity.timeCount>300 //去除前五分钟数据分析
                ) {
                    // time is the position within each 300-count cycle. For example, timeCount 650
                    // gives 50, which is below 60, so afterFilter is copied into filterPointData.
                    int time = PTTDetect3220_5515Activity.timeCount % 300;
                    //如果循环到第一分钟
                    if (time < 60) {
                        Logger.t(TAG).e("filterToAfter2  time = " + time + " timeCount = "
                                + PTTDetect3220_5515Activity.timeCount);
                        for (int temp : afterFilter) {
                            filterPointData.add(temp);
                        }
                    }
                }
            } else if (beforeSize >= HZ * 3) {
                Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【数据量 = " + beforeSize
                        + "~~" + (beforeSize / 512) + "秒】, timeCount = " + PTTDetect3220_5515Activity.timeCount
                        + " power :" + power.get(0) + " , " + tempPower.get(12)
                );

                int[] ecgData = new int[HZ * 3];
                int[] saveEcgPower = new int[HZ * 3];

                int size = ecgData.length;
                // diff is the index where the newest 1536 samples begin. With beforeSize 2048,
                // diff is 512 and indexes 512..2047 are copied.
                int diff = beforeSize - size;
                int index = 0;

                for (int i = diff; i < beforeSize; i++) {
                    ecgData[index] = tempBefore.get(i);
                    saveEcgPower[index] = tempPower.get(i);
                    index++;
                }

                int afterFilterSize = afterFilter.size();
                Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【取ecg过滤前的最近的512*3s个数据】"
                        + ", ecgData count = " + ecgData.length + " afterFilter size = " + afterFilter.size());

                // Window samples 512..1023 overwrite the last HZ entries of afterFilter, and
                // samples 1024..1535 are appended. For example, an afterFilter of size 1024 has
                // indexes 512..1023 replaced and grows to 1536. If afterFilter holds fewer than HZ
                // entries, every sample is appended instead.
                int startIndex = HZ;
                int count = 0;
                for (int i = startIndex; i < ecgData.length; i++) {
                    if (count >= HZ || (afterFilterSize - HZ + count) < 0) {
                        afterFilter.add(ecgData[i]);
                        continue;
                    }
                    afterFilter.set(afterFilterSize - HZ + count, ecgData[i]);
                    count++;
                }

                // Only the local copies shrink here; run() drops the oldest drawn samples of
                // beforeFilter and powerList past MAX_DATA_LENGTH.
                for (int i = 0; i < HZ; i++) {
                    tempBefore.pollFirst();
                    tempPower.pollFirst();
                }

                if (PTTDetect3220_5515Activity.isStartRecording && PTTDetect3220_5515Activity.isInPttModel
                        && PTTDetect3220_5515Activity.isWear
                        && PTTDetect3220_5515Activity.timeCount>300 //去除前五分钟数据分析
                ) {
                    int time = PTTDetect3220_5515Activity.timeCount % 300;
                    // The count is taken before any append, so the size limit is checked against
                    // the size at the start of this call.
                    int filterDataCount = filterPointData.size();
                    Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【每5分钟后的第1分内收集 30*HZ 条数据】, time  = "
                            + time + " filterPointData size = " + filterPointData.size());
                    if (time < 60) {
                        // The whole 1536-sample window is added while the count is at most 15360,
                        // so the list can reach 16896.
                        if (filterDataCount <= HZ * 30) {//每5分钟后的第1分内收集 30*HZ 条数据
                            for (int temp : ecgData) {
                                filterPointData.add(temp);
                            }
                        }
                        Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【第五分钟--第六分钟】, time  = "
                                + time + " filterPointData size = " + filterPointData.size());
                    } else {
                        Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【超过六分钟了----》》】, time  = "
                                + time + " filterPointData size = " + filterPointData.size());

                        if (!filterPointData.isEmpty()) {
                            if (filterDataCount >= HZ * 30) {//每5分钟后的第1分内收集 30*HZ 条数据
                                Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【每5分钟后的第1分内收集 30*HZ 条数据】, time  = "
                                        + time + " filterPointData size = " + filterPointData.size());
                                if (filterPointDataListener != null) {
                                    Logger.t(TAG).e("filterToAfter2 【3s 后的数据】  【超过六分钟了--》》》》 有数据保存】, time  = "
                                            + time + " filterPointData size = " + filterPointData.size());
                                    // The listener gets a copy, so the clear() below does not
                                    // empty the list it received.
                                    List<Integer> save = new ArrayList<>(filterPointData);
                                    filterPointDataListener.filterPointDataListener(save);
                                }
                            }

                            Logger.t(TAG).i("filterToAfter2  一分钟内结束清除");
                            // The list is cleared whether or not it was delivered, so a run of
                            // fewer than 15360 points is discarded.
                            filterPointData.clear();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Staging for the current batch. Each tempHZ entry is paired with the tempPower entry at the
     * same index.
     */
    public final LinkedList<Integer> tempHZ = new LinkedList<>();
    public final LinkedList<Integer> tempPower = new LinkedList<>();

    public final LinkedList<Integer> afterFilter = new LinkedList<>();

    public final LinkedList<Integer> powerList = new LinkedList<>();
    public final LinkedList<String> powValueList = new LinkedList<>();
    /**
     * Raw samples kept for drawing. This list is also the lock that guards it, powerList and
     * lastPosition.
     */
    final LinkedList<Integer> beforeFilter = new LinkedList<>();

    List<Integer> filterPointData = new ArrayList<>();

    /**
     * Starts at -99 until the first packet is processed.
     */
    int lastValue = -99;
    byte lastByte = -99;

    public int power;

    private static final int INTER_RECORD = 15;
    private static final int INTER_RECORD_DATA_SUM = INTER_RECORD * 512;
    /**
     * 15 * 512 = 7680, so 23040 samples (45 s at HZ) are dropped per trim, and the cap is 46080
     * samples.
     */
    public static final int NEED_CLEAR_DATA_LENGTH = 3 * INTER_RECORD_DATA_SUM;

    public static final int MAX_DATA_LENGTH = 2 * NEED_CLEAR_DATA_LENGTH;

    //最后从这个position切出数据用来刷新ui
    int lastPosition = 0;
    /**
     * Number of samples handed out per draw tick.
     */
    int item_content = 20;
    private final AtomicInteger savePreviousECGPosition = new AtomicInteger(0);
    private final AtomicInteger saveNextECGPosition = new AtomicInteger(0);

    /**
     * Bound to the main looper, so GetPTTDataTask and OnPTTDataChangedListener run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GetPTTDataTask task = new GetPTTDataTask();
    /**
     * Set by the constructor and nulled by removeListener().
     */
    private OnPTTDataChangedListener listener;

    public void setFilterPointDataListener(OnFilterPointDataListener filterPointDataListener) {
        this.filterPointDataListener = filterPointDataListener;
    }

    public OnFilterPointDataListener filterPointDataListener;

    public interface OnFilterPointDataListener {
        void filterPointDataListener(List<Integer> points);
    }

    public interface OnPTTDataChangedListener {
        void onPTTDataChanged(final EcgData ecgData);
    }

    private class GetPTTDataTask implements Runnable {

        @Override
        public void run() {
            // Without a listener the tick still runs and reschedules itself, but its samples are
            // consumed without being drawn.
            if (listener != null) {
                listener.onPTTDataChanged(getEcgRealViewData());
            } else {
                Logger.t(TAG).e("onPTTDataChanged->@@@@@@@@@@@@@@@@@@@@@@@@@ nullllllllllllllllllllll");
            }
            Logger.t(TAG).e("采用频率  :::  " + "采用频率 = " + getFrequency() + "ms");
            // Each tick reschedules itself, so ticks go on until stopGetNewData removes them.
            mHandler.postDelayed(this, getFrequency());
        }
    }

    /**
     * Returns EcgData(null, null) when too little is buffered, when fewer than 20 unread samples
     * remain, or on any exception. Otherwise it copies 20 samples and their powers from
     * lastPosition and moves lastPosition past them.
     */
    public EcgData getEcgRealViewData() {
        try {
            synchronized (beforeFilter) {
                if (beforeFilter.size() < EcgDetectG01Activity.DRAW_FREQUENCY) {
                    return new EcgData(null, null);
                }

                // For example, with lastPosition 100, at least 120 entries are needed in both
                // lists. Indexes 100..119 are then returned and lastPosition becomes 120.
                if (
                        beforeFilter.size() < lastPosition + item_content
                                || powerList.size() < lastPosition + item_content
                ) {
                    return new EcgData(null, null);
                }
                int[] ecgData = new int[item_content];
                int[] powerData = new int[item_content];

                int tempLast = lastPosition + item_content;
                for (int i = lastPosition; i < tempLast; i++) {
                    ecgData[i - lastPosition] = beforeFilter.get(i);
                    powerData[i - lastPosition] = powerList.get(i);
                }
                lastPosition = tempLast;
                EcgData data = new EcgData(ecgData, powerData);
                return data;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new EcgData(null, null);
        }
    }

    public void startGetNewData() {
        // Removing pending posts first keeps a single chain of ticks even when this is called
        // repeatedly.
        stopGetNewData();
        Logger.t(TAG).e("采用频率  ::: " + "开启定时获取ECG数据任务" + "  采用频率 = " + getFrequency() + "ms");
        // The first tick is delayed by one extra second beyond the computed interval.
        mHandler.postDelayed(task, getFrequency() + 1000);
    }

    public void stopGetNewData() {
        Logger.t(TAG).e("onPTTDataChanged->@@@@@@@@@@@@@@@@@@@@@@@@@ stopGetNewDatastopGetNewDatastopGetNewData");
        mHandler.removeCallbacks(null);
        // Drops every pending post on mHandler, including the scheduled GetPTTDataTask.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns 40 ms while no more than 2000 samples beyond lastPosition are waiting. Past that,
     * the delay is 1000 / ((1000 + surplus) / 20). A surplus of 0 gives 20 ms, 1000 gives 10 ms,
     * and a surplus above 20000 gives 0 ms.
     */
    public int getFrequency() {
        int frequency = 40;
        int totalDataLength = beforeFilter.size();
        int restDataSize = totalDataLength - lastPosition;
        int exceedingDataSize = restDataSize - 2000;
        Logger.t(TAG).e("getFrequency  totalDataLength = " + totalDataLength
                + " restDataSize = " + restDataSize + " exceedingDataSize = " + exceedingDataSize);
        if (exceedingDataSize < 0) {
            return frequency;
        }
        int rate = 20;
        int times = (1000 + exceedingDataSize) / rate;
        frequency = 1_000 / times;
        Logger.t(TAG).e("getFrequency  times = " + times + " (1_000 / times) = " + frequency);
        return frequency;
    }

    public void putPTTData(byte[] pttData) {
        // Null packets and packets shorter than 20 bytes are logged and dropped.
        if (pttData == null || pttData.length < 20) {
            Logger.t(TAG).e("PTT 数据长度有误 ："+ConvertHelper.byte2HexForShow(pttData));
            return;
        }
        try {
            // The queue has no capacity limit, so put does not wait.
            mQueue.put(pttData);
            Logger.t(TAG).i("PTT数据添加到队列中->" + ConvertHelper.byte2HexForShow(pttData));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startDispose() {
        clear();
        // Thread.start may run only once per instance, so a second startDispose on the same object
        // throws IllegalThreadStateException.
        start();
    }

    public void clear() {
        // clear() re-arms the flag. beforeFilter is emptied with powerList and tempPower with
        // tempHZ, so samples stay paired with their power when data arrives again.
        isStartDispose = true;
        tempHZ.clear();
        tempPower.clear();
        afterFilter.clear();
        synchronized (beforeFilter) {
            beforeFilter.clear();
            powerList.clear();
        }
        powValueList.clear();
        filterPointData.clear();
        mQueue.clear();
        lastPosition = 0;
    }

    public void stopDispose() {
        stopGetNewData();
        // clear() sets isStartDispose back to true, so the flag has to be set to false after it.
        // The worker checks the flag only after take() returns a packet.
        clear();
        isStartDispose = false;
    }
}
