/*
 * Reads a device's raw DF records over BLE, one day offset at a time, and stores them as
 * per-minute, half-hour, blood pressure, step, heart-rate, HRV, SpO2, glucose, blood-composition
 * and temperature rows. readOriginalDfFirst sends the first DF command for today. handlerCmd then
 * buffers each packet in originOnedayData and broadcasts read progress. At a day's end marker,
 * saveCurrentDayInfo records the day's read version, files the buffer in dfDataArray and asks
 * readNextDay for the next offset, until completeRead notifies the finish callback. A per-day
 * Timer skips a stalled day or ends the read, and saving runs per day on a pool or for all days
 * after completion, per SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI; setContent
 * must run before readOriginalDfFirst, which uses the write callback and the bind data.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.activity.connected.backdoor.ShowLogActivity;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.FiveMinuteBean;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.HRVFiveMinuteBean;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.Spo2hMinuteBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.SportFiveMinuteBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 即读取DF的原始数据
 */

public class OriginalDFHander implements BaseHandler {

    /**
     * Logger tag for every log line in this handler; it is also the tag the read-progress debug
     * lines are filtered by.
     */
    private static final String TAG = OriginalDFHander.class.getSimpleName();
    //需要读取的天数
    private static  int ORIGIN_DATA_DAY = 1;

    /**
     * Raw packets of the day being read, in arrival order, end marker included. It is synchronized
     * because packets arrive from the BLE callback while Timer threads call clear() before a new
     * day.
     */
    List<byte[]> originOnedayData = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Delay before StopTask fires for a day that has not reached its end marker; each new day
     * replaces the previous timer, so the limit is per day, not per whole read.
     */
    private final int MAX_ONE_DAY_READING_TIME = 300 * 1000;//5分钟
    /**
     * Zero placed at byte 3 of the resume command built by getByte.
     */
    private final byte ORIGINAL_NULL = (byte) 0x00;
    /**
     * Turns one day's raw packets into sorted five-minute records in saveByteData; it is created
     * once per handler and reused for every day.
     */
    FiveMinuteHandler fiveMinuteHandler;

    /**
     * Set by StopTask when a day times out, and cleared by clearTime and completeRead.
     */
    boolean isStopByOverTime = false;
    /**
     * Timeout timer for the day being read; a cancelled Timer cannot be scheduled again, so
     * createTime builds a new one each time.
     */
    Timer mTimer = null;
    /**
     * Account, Bluetooth address and bind flag stamped on every row saved here; it must be set
     * before any read, as getDateVersionReadAgain calls its toString.
     */
    BindDataBean mBindDataBean;

    /**
     * Day offset of the packets being received (0 today, 1 yesterday); -1 between a day's end
     * marker and the next day's header packet.
     */
    int readingDay = 0;
    /**
     * Sends the DF commands to the device; used by readOriginalDfFirst and needReadDay.
     */
    OnBleWriteCallback mBleWriterCall;
    /**
     * Told once per completed read, with Oprate.ORIGINAL, from completeRead.
     */
    OnReadFinishCallBack mReadFinishCallBack;
    private Context mContext;
    /**
     * Starts at 1 so calculateReadProgress has a non-zero divisor before the first header packet
     * supplies the real block count.
     */
    private int totalBlock = 1;
    /**
     * Block number of the latest data packet, kept across calls so later progress steps can use
     * it.
     */
    private int currentBlock;

    /**
     * Local broadcast action for read progress; the int extra under KEY_READ_PROGRESS holds a
     * percentage from 0 to 99 while reading.
     */
    public static final String ACTION_READ_PROGRESS = "_ACTION_READ_PROGRESS";
    public static final String KEY_READ_PROGRESS = "_KEY_READ_PROGRESS";

    //保存每一天的原始数据
    private SparseArray<List<byte[]>> dfDataArray = new SparseArray<>();

    //保存每一天的原始数据到数据库
    public static final String ACTION_SAVE_ONE_DAY_ORIGINAL_DATA = "_ACTION_SAVE_ONE_DAY_ORIGINAL_DATA";
    /**
     * Int extra on ACTION_SAVE_ONE_DAY_ORIGINAL_DATA holding the saved day's offset, 0 being
     * today.
     */
    public static final String KEY_DAY_TAG = "_KEY_DAY_TAG";

    //用来做数据保存的监听
    private final ReentrantLock mLock = new ReentrantLock();
    //一共要保存的天数
    public int needSavedCount = 0;
    //记录保存完成的天数的数量
    public static int SAVE_COMPLETE_COUNT = 0;


    /**
     * The context is used for preferences and local broadcasts; the five-minute parser is created
     * here once and kept.
     */
    public OriginalDFHander(Context context) {
        mContext = context;
        fiveMinuteHandler = new FiveMinuteHandler();
    }

    /**
     * Stores the write callback, the finish callback and the bind data; must be called before
     * readOriginalDfFirst, which needs all three.
     */
    @Override
    public void setContent(OnBleWriteCallback bleWriterCall, OnReadFinishCallBack readFinishCallBack, BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
        mBleWriterCall = bleWriterCall;
        mReadFinishCallBack = readFinishCallBack;
    }

    /**
     * Replaces only the bind data, leaving both callbacks as they are.
     */
    public void setBindDataBean(BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
    }

    /**
     * Receives every DF packet; header packets give the day and block count, data packets the
     * block number, and an end marker closes the day and starts the next one.
     */
    @Override
    public void handlerCmd(byte[] value) {
        // Shorter packets are dropped before buffering, so later byte reads up to index 7 (and up
        // to 14 in handTempture) stay in range.
        if (value.length < 20) {
            Logger.t(TAG).e("原始数据长度有误");
            return;
        }
        // Added before the checks below, so header and end-marker packets are kept in the day's
        // buffer too.
        originOnedayData.add(value);
        int[] byte2HexToIntArr = ConvertHelper.byte2HexToIntArr(value);
        // Bytes 1 and 2 both 0xff mark the end of a day's data; other packets are a header (byte 3
        // is 0) or a data block.
        boolean isEndOneDay = (value[1] == value[2]) && (value[2] == (byte) 0xff);//区分某天的开始还是结束 都是ff 的结束
        // A header packet carries the day offset at byte 7; e.g. byte 7 = 0x01 makes readingDay 1.
        if (!isEndOneDay && value[3] == 0) {
            readingDay = byte2HexToIntArr[7];
        }
        handlerReadProgress(value);// 每次接收到原始数据都要更新一下进度
        if (isEndOneDay) {
            // If no header arrived since the last end marker, the day offset is taken from byte 7
            // of the end marker itself.
            if (readingDay == -1) {
                readingDay = byte2HexToIntArr[7];
            }
            Logger.t(TAG).i("数据DF读取处理，结束:" + ConvertHelper.byte2HexForShow(value) + ",readingDay:" + readingDay);
            saveCurrentDayInfo(value, readingDay);//该天的数据读取完成了====》不停止读取了的
            // Reset so a day whose header never arrives is detected at its end marker.
            readingDay = -1;
        }
    }

    //handler 原始读取进度
    private void handlerReadProgress(byte[] value) {
        // Same packet in two forms: ints for single-byte fields, two-character hex strings for
        // concatenating multi-byte fields.
        int[] intArr = ConvertHelper.byte2HexToIntArr(value);
        String[] strArr = ConvertHelper.byte2HexToStrArr(value);

        boolean isEndOneDay = (value[1] == value[2]) && (value[2] == (byte) 0xff);
        //读取进度的百分比
        float readProgress;
        if (!isEndOneDay) {
            if (value[3] == 0) {
                // Bytes 5 and 4 joined as hex, high byte first; e.g. strArr[5] "01" and strArr[4]
                // "2C" give "012C", so 300 blocks.
                totalBlock = Integer.valueOf(strArr[5] + strArr[4], 16);// 总块数
            } else {
                // Bytes 2 and 1 joined as hex, high byte first; e.g. "00" and "96" give block 150.
                currentBlock = Integer.valueOf(strArr[2] + strArr[1], 16);// 当前块数
            }
            readProgress = calculateReadProgress(readingDay + 1, currentBlock, totalBlock);
        }//一天读完
        else {
            // At a day's end the progress is whole days done; with 3 days and byte 7 = 1, (1 + 1)
            // / 3 gives about 0.67, so 66 percent.
            readProgress = (intArr[7] + 1) / (ORIGIN_DATA_DAY * 1.0f);
        }
        int percent = (int) (100 * readProgress);
        // Exactly 100 is held at 99 here; e.g. the last of 3 days ends with (2 + 1) / 3 = 1.0,
        // sent as 99.
        if (percent == 100) {
            percent = 99;
        }
        sendReadProgressBroadcast(percent);
    }

    /**
     * Posts the percentage through LocalBroadcastManager, so only receivers in this app process
     * get it.
     */
    public void sendReadProgressBroadcast(int readProgress) {
        Intent readProgressIntent = new Intent(ACTION_READ_PROGRESS);
        readProgressIntent.putExtra(KEY_READ_PROGRESS, readProgress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(readProgressIntent);
    }

    private float calculateReadProgress(int readingDay, int currentBlock, int totalBlock) {
        // Each day is weighted as 1/ORIGIN_DATA_DAY. With 3 days, the second day (offset 1,
        // passed as 2) at block 50 of 100 gives 1/3 + 0.5/3 = 0.5.
        float progress = (readingDay - 1) / (ORIGIN_DATA_DAY * 1.0f) + currentBlock * 1.0f / (totalBlock * 1.0f) / ORIGIN_DATA_DAY;
        Logger.t(TAG).d("日常数据读取进度 => [ day = " + readingDay + ": (" + currentBlock + "/" + totalBlock + ") ]  进度 = " + progress + " , ORIGIN_DATA_DAY = " + ORIGIN_DATA_DAY);
        return progress;
    }

    /**
     * Closes one day: stops its timeout, records the day's read version, stores the buffered
     * packets by day offset, and then reads on or completes.
     */
    private void saveCurrentDayInfo(byte[] value, int day) {
        String[] strArr = ConvertHelper.byte2HexToStrArr(value);
        // The end marker's bytes 4 and 3 joined as hex, high byte first, become the day's original
        // position; e.g. "00" and "1E" give 30.
        int innerDay = Integer.valueOf(strArr[4] + strArr[3], 16);
        // Cancels the day's timeout and resets isStopByOverTime to false, which the check below
        // reads.
        clearTime(day);
        Logger.t(TAG).i("数据DF读取处理，5分钟原始[心率]数据," + day + "天，读取结束");
        if (!isStopByOverTime) {
            // The offset is negated into a date string; e.g. day 1 gives yesterday's date.
            String dayStr = DateUtil.getOffsetDay(-day);
            int dayVersion = innerDay;
            // 这里还是找原始的版本，看看是不是都成功读完了
            saveDateVersion(dayStr, dayVersion);
        }
        long startTime = System.currentTimeMillis();
        // The list returned by BaseUtil.cloneList is what dfDataArray keeps for this day;
        // needReadDay clears originOnedayData before the next day's packets arrive.
        List<byte[]> byteList = BaseUtil.cloneList(originOnedayData);
        Logger.t(TAG).i("数据DF读取处理，" + byteList.size() + ",拷贝时长：" + (System.currentTimeMillis() - startTime));
        // In the multi-thread mode the day is counted before it is stored, so a save that ends
        // meanwhile does not find every day saved and clear it.
        if (SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) needSavedCount++;
        // Keyed by day offset, so a day that is read twice in one session keeps only its latest
        // packets.
        dfDataArray.put(day, byteList);
        Logger.t(TAG).d("日常数据读取进度 => [ day = " + day + " ]  一共 = , ORIGIN_DATA_DAY = " + ORIGIN_DATA_DAY);
        // In the multi-thread mode each day is saved as soon as it is read; otherwise everything
        // waits for completeRead.
        if (SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) {//多线程保存数据
            //读取到某一天  就保存  一边数据就保存
            saveOriginalDataByDay(day);
        }

        // With ORIGIN_DATA_DAY 3, offsets 0 and 1 go on to readNextDay; offset 2 also calls
        // readNextDay(3), which completes there.
        if (day > ORIGIN_DATA_DAY - 1) {
            completeRead();
        } else {
            Logger.t(TAG).d("日常数据读取进度 => [ day = " + day + " ]  开始读下一天 ");
            readNextDay(day + 1);
        }
    }

    /**
     * Starts the timeout for one day offset, replacing any running timer so only one timeout is
     * pending.
     */
    private void createTime(int readDay) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Fires once after MAX_ONE_DAY_READING_TIME unless clearTime or another createTime cancels
        // it first.
        mTimer.schedule(new StopTask(readDay), MAX_ONE_DAY_READING_TIME);
        Logger.t(TAG).i("数据DF读取处理，添加" + readDay + "天的超时判断");
    }

    /**
     * Timeout action for one day, run on the Timer's own thread rather than the BLE callback
     * thread.
     */
    class StopTask extends TimerTask {
        int readDay;

        public StopTask(int day) {
            this.readDay = day;
        }

        /**
         * Decides between skipping the stalled day and ending the whole read, based on a stored
         * connection flag.
         */
        @Override
        public void run() {
            Logger.t(TAG).e("数据DF读取处理,执行35秒超时判断");
            // Left set for the day that follows; it is cleared again by clearTime at that day's
            // end or by completeRead.
            isStopByOverTime = true;
            // The preference flag is read as the connection state; when it is true the stalled day
            // is abandoned and the next offset is tried.
            if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
                Logger.t(TAG).e("数据DF读取处理,因为读取卡住了");
                readNextDay(readDay+1);//下一天数据
            } else {
                Logger.t(TAG).e("数据DF读取处理,因为读取到一半断开了");
                completeRead();//该天的数据不对，也停止读取了哦
            }
        }
    }

    /**
     * Cancels the timeout without creating a new timer; the next createTime creates one.
     */
    private void clearTime(int readDay) {
        isStopByOverTime = false;
        Logger.t(TAG).i("数据DF读取处理，清除" + readDay + "天的超时判断");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 清除所有的数据
     */
    public synchronized void clear() {
        // Empties the current day's packet buffer; dfDataArray keeps what earlier days stored.
        if (!originOnedayData.isEmpty()) {
            originOnedayData.clear();
        }
    }

    /**
     * Starts a full read at today's offset: resets the save counters, loads the day count, starts
     * the timeout and sends the first DF command.
     */
    public void readOriginalDfFirst() {
        Logger.t(TAG).i("数据DF读取处理，读取第0天数据");
        clear();
        // The multi-thread mode's day-by-day saves are counted from 0 for each read.
        SAVE_COMPLETE_COUNT = 0;
        needSavedCount = 0;
        // Number of day offsets to read, from preferences with a default of 3; a stored 0 is also
        // treated as 3.
        ORIGIN_DATA_DAY = SpUtil.getInt(mContext,"fuction_data_day",3);
        if (ORIGIN_DATA_DAY==0){
            ORIGIN_DATA_DAY =3;
        }
        // Day 0's timeout starts before the command is written, so a device that never answers
        // still ends in StopTask.
        createTime(0);
        DateVersionReadAgain todayInfo = getDateVersionReadAgain(DateUtil.getToday());
        byte[] value;
        //原始数据没有更新
        if (todayInfo == null) {
            // With no read record for today, the fixed today command is sent.
            value = ORIGA_DF_READ_TODAY;
        }
        //原始数据有更新，再读一遍
        else {
            // A stored position of 0 is raised to 1, so the resume command never asks for block 0.
            int pos = todayInfo.getOriginalPosition();
            if (pos == 0) {
                pos = 1;
            }
            int begin = 1;
            // The first read after this preference is cleared starts today at position 1 and sets
            // the flag; later reads resume from the stored position.
            boolean isBleDeleted = SpUtil.getBoolean(mContext, "_KEY_CLEAR_SYN_TAG", false);
            if (!isBleDeleted) {
                SpUtil.saveBoolean(mContext, "_KEY_CLEAR_SYN_TAG", true);
            } else {
                begin = pos;
            }
            // For example, pos 30 with the flag already set sends a resume command starting at 30.
            value = getByte(begin);
        }

        // Both command kinds go to the same service and characteristic UUID constants.
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, value);
    }

    /**
     * Builds the 20-byte resume command: 0xDF, the start position as two bytes from
     * ConvertHelper.loUint16 and hiUint16, then zeros.
     */
    private byte[] getByte(int begin) {
        byte[] commandType = new byte[20];
        commandType[0] = (byte) 0xDF;//df
        commandType[1] = ConvertHelper.loUint16((short) begin);//0 今天，1，昨天，2，往前顺
        commandType[2] = ConvertHelper.hiUint16((short) begin);
        commandType[3] = ORIGINAL_NULL;
        return commandType;
    }

    /**
     * Walks forward through day offsets, skipping those isNeedRead rejects, until one must be read
     * or the last offset is passed.
     */
    private void readNextDay(int day) {
        Logger.t(TAG).i("数据DF读取处理，读取第" + day + "天数据");
        // Past the last offset the read completes and 99 percent is sent; e.g. with 3 days, offset
        // 3 ends here.
        if (day > ORIGIN_DATA_DAY - 1) {
            completeRead();
            sendReadProgressBroadcast(99);
            return;
        }
        String dayStr = DateUtil.getOffsetDay(-day);
        // Decided from the stored read and download records of that date.
        boolean isNeedRead = isNeedRead(dayStr);
        if (isNeedRead) {
            needReadDayDelay(day);
        } else {
            Logger.t(TAG).i("数据DF读取处理，读取第" + day + "天数据,无需读取");
            //无需读取，读下一天
            int nextDay = day+1;
            // A skipped day still moves progress to whole days done; e.g. skipping offset 1 of 3
            // sends 2 / 3 as 66 percent.
            int percent = (int) (nextDay / (ORIGIN_DATA_DAY * 1.0f) * 100);
            if (percent == 100) {
                percent = 99;
            }
            sendReadProgressBroadcast(percent);
            // Recursion depth is bounded by ORIGIN_DATA_DAY, since each call raises the offset by
            // one.
            readNextDay(nextDay);
        }
    }

    /**
     * Sends the next day's command 100 ms later on a one-shot Timer thread, not on the thread that
     * called readNextDay.
     */
    private void needReadDayDelay(int day) {
        final int finalNextDay = day;
        final Timer delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                needReadDay(finalNextDay);
                // Cancelling after the run lets the one-shot Timer's thread end.
                delayTimer.cancel();
            }
        }, 100);
    }

    /**
     * Starts reading one day offset: empties the buffer, starts its timeout and writes the 4-byte
     * day command.
     */
    private void needReadDay(int day) {
        clear();//I want to clear my mind when reading another day.
        createTime(day);//start read for day .It start to count time.
        // Only the low byte of the offset is sent, so offsets above 255 would wrap.
        byte dayByte = ConvertHelper.loUint16((short) day);
        Logger.t("BluetoothService").i("写入数据 ===== 》 开始读第  " + day + "天数据");
        // Command layout: 0xDF, 0x01, 0x00, then the day offset byte; it has no position field,
        // unlike getByte.
        byte[] value = new byte[]{(byte) 0xDF, (byte) 0x01, (byte) 0x00, dayByte};
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, value);
    }

    /**
     * Creates or updates the read record of a date with the original position, the finished flag
     * and the date version.
     */
    private void saveDateVersion(String dayStr, int dayVersion) {
        DateVersionReadAgain dateVersionReadAgain;
        // An existing record is updated in place; otherwise a new one is built from the bind data.
        if (isDayReadExits(dayStr)) {
            Logger.t(TAG).i("the day is exits=" + dayStr);
            dateVersionReadAgain = getDateVersionReadAgain(dayStr);
        } else {
            Logger.t(TAG).i("the day is not exits=" + dayStr);
            dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), dayStr);
        }
        // The position set here is what readOriginalDfFirst reads back when resuming today.
        dateVersionReadAgain.setOriginalPosition(dayVersion);
        //当为今天的时候，即使读取完了，也不说明读取完了。所以设为false。这样来了数据就会重新读取
        if ((dayStr.equals(DateUtil.getToday()))) {
            dateVersionReadAgain.setFinishOriginal(false);
            dateVersionReadAgain.setDateVersion(0);
        } else {
            // Past days are marked finished with a version of at least 1; e.g. stored 0 becomes 1,
            // stored 4 stays 4.
            int version = dateVersionReadAgain.getDateVersion();
            if (version <= 1) {
                version = 1;
            }
            dateVersionReadAgain.setFinishOriginal(true);
            dateVersionReadAgain.setDateVersion(version);
        }
        // Saved through ActiveAndroid, outside any transaction opened here.
        dateVersionReadAgain.save();
    }


    /**
     * 保存原始数据
     */
    public void saveOriginalData() {
        // Saves every stored day on the thread pool, broadcasting each day's key, then sends the
        // general update broadcast and empties dfDataArray.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dfDataArray.size(); i++) {
                    int key = dfDataArray.keyAt(i);
                    saveByteData(dfDataArray.get(key), key);
                    Intent saveIntent = new Intent(ACTION_SAVE_ONE_DAY_ORIGINAL_DATA);
                    saveIntent.putExtra(KEY_DAY_TAG, key);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(saveIntent);
                    BluetoothService.sendLogByLocalBroadcast("日常数据读取并保存完成 day = " + key, ShowLogActivity.ShowLog.Level.ERROR);
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("original_date_update"));
                // Cleared only after the loop, so all stored days are saved first.
                dfDataArray.clear();
            }
        });
    }


    /**
     * Saves one day on the thread pool, broadcasts that day's offset and then counts the save
     * through onSaveDataEnd.
     */
    private void saveOriginalDataByDay(final int day) {
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveByteData(dfDataArray.get(day), day);
                Intent saveIntent = new Intent(ACTION_SAVE_ONE_DAY_ORIGINAL_DATA);
                saveIntent.putExtra(KEY_DAY_TAG, day);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(saveIntent);
                BluetoothService.sendLogByLocalBroadcast("日常数据读取并保存完成 day = " + day, ShowLogActivity.ShowLog.Level.ERROR);
                onSaveDataEnd();
            }
        });

    }

    /**
     * Counts finished saves under mLock; the save that brings the count to needSavedCount sends
     * the update broadcast and empties dfDataArray.
     */
    private void onSaveDataEnd() {
        mLock.lock();
        SAVE_COMPLETE_COUNT++;
        Logger.t(TAG).e("管理-->原始数据读取保存数据结束 ------------- SAVE_COMPLETE_COUNT = " + SAVE_COMPLETE_COUNT);
        // For example, with needSavedCount 3 the third finished save sends "original_date_update";
        // the first two only log.
        if (SAVE_COMPLETE_COUNT ==needSavedCount) {//所有数据保存完成
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("original_date_update"));
            dfDataArray.clear();
        }
        mLock.unlock();
    }

    /**
     * Saves every stored day at once, one new thread per day, with onSaveDataEnd counting them
     * down to the final broadcast.
     */
    private void saveAllData() {
        BluetoothService.sendLogByLocalBroadcast("数据DF读取处理，保存数据到数据库库库库库库库库库库库库库库库库库库库", ShowLogActivity.ShowLog.Level.ERROR);
        SAVE_COMPLETE_COUNT = 0;
        // Set before any thread starts, so the last finishing thread sees the full count; e.g.
        // days 0, 1 and 2 give 3.
        needSavedCount = dfDataArray.size();
        for (int i = 0; i < dfDataArray.size(); i++) {
            int key = dfDataArray.keyAt(i);
            // Each thread captures its own key, so the days save in parallel and may finish in any
            // order.
            new Thread(()->{
                saveByteData(dfDataArray.get(key), key);
                Intent saveIntent = new Intent(ACTION_SAVE_ONE_DAY_ORIGINAL_DATA);
                saveIntent.putExtra(KEY_DAY_TAG, key);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(saveIntent);
                BluetoothService.sendLogByLocalBroadcast("日常数据读取并保存完成 day = " + key, ShowLogActivity.ShowLog.Level.ERROR);
                //计数
                onSaveDataEnd();

            }).start();
        }
    }


    /**
     * 保存每一天读取的原始数据中获取的各种数据
     */
    private void saveByteData(List<byte[]> original, int date) {
        // Turns one day's packets into rows of each kind and saves them in a fixed order, sending
        // a SynDataCompleteManager message after each kind with the day offset.
        Logger.t(TAG).w("--------数据DF读取处理，保存数据-----------date = " + date);
        // A day with no packets stores nothing and sends none of the completion messages.
        if (original == null || original.isEmpty()) {
            Logger.t(TAG).i("saveByteData original: null");
            return;
        }
        // Whether the device puts glucose risk inside DF records changes how the parser reads
        // them.
        boolean bloodGlucoseRiskInDF = DeviceFunctionHandler.isBloodGlucoseRiskInDF();
        List<FiveMinuteBean> fiveMinuteBeanList = fiveMinuteHandler.handlerDayBytesList(original, bloodGlucoseRiskInDF);

        //对5分钟进行排序 然后保存，避免时间没有时间顺序出来的问题，分钟的不同转换秒存在问题
        Collections.sort(fiveMinuteBeanList);
        Logger.t(TAG).w("数据DF读取处理，开始保存第" + date + "天数据,原始byte共" + original.size() + "条");
        // If no five-minute record comes out, nothing is saved and no completion message is sent.
        if (fiveMinuteBeanList.isEmpty()) {
            Logger.t(TAG).e("数据DF读取处理，fiveMinuteBeanList数据为空");
            return;
        }
        //原始数据
        List<OriginalDailyBean> originalList = getOriginalList(fiveMinuteBeanList);
        //保存原始到数据库的
        saveOrgin(originalList,date);
        SynDataCompleteManager.getInstance().sendSaveOriginalDailyDataCompleteMsg(date);

        //心率数据
        saveRate(getRateList(fiveMinuteBeanList));
        SynDataCompleteManager.getInstance().sendSaveRateFiveThirtyDataCompleteMsg(date);

        //hrv
        saveHrv(getHrvList(fiveMinuteBeanList));
        SynDataCompleteManager.getInstance().sendSaveHRVDataCompleteMsg(date);


        Logger.t(TAG).w("数据DF读取处理，开始保存第" + date + "天数据,originalDailyBean共" + originalList.size() + "条");


        //血氧数据
        saveSpo2h(getSpo2hList(fiveMinuteBeanList));
        SynDataCompleteManager.getInstance().sendSaveSpo2hDataCompleteMsg(date);

        //血糖数据
        List<BloodGlucoseBean> bloodGlucoseBeenList = getBloodGlucoseList(fiveMinuteBeanList);
        Logger.t(TAG).w("数据DF读取处理，血糖数据个数 = " + bloodGlucoseBeenList.size());
        for (BloodGlucoseBean bgb : bloodGlucoseBeenList) {
            Logger.t(TAG).w("数据DF读取处理，bgb = " + bgb.toString());
        }
        saveBloodGlucose(bloodGlucoseBeenList);
        SynDataCompleteManager.getInstance().sendSaveBloodGlucoseDataCompleteMsg(date);

        //血液成份数据
        List<BloodCompositionBean> bloodCompositionBeanList = getBloodCompositionList(fiveMinuteBeanList);
        Logger.t(TAG).w("数据DF读取处理，血液成分数据个数 = " + bloodCompositionBeanList.size());
        for (BloodCompositionBean bgb : bloodCompositionBeanList) {
            Logger.t(TAG).w("血液成分 ：：：： = " + bgb.toString());
        }
        saveBloodComposition(bloodCompositionBeanList);
        SynDataCompleteManager.getInstance().sendSaveBloodCompositionDataCompleteMsg(date);

        //体温数据
        if (DeviceFunctionHandler.isBodyTemperatureInDF()) {
            List<TemptureBean> tempList = fiveMinuteBean2TemperatureBean(fiveMinuteBeanList);
            for (TemptureBean t : tempList) {
                Logger.t(TAG).w("体温数据 ：：：： = " + t.toString());
            }
            saveTemperature(tempList);
            SynDataCompleteManager.getInstance().sendSaveBodyTemperatureDataCompleteMsg(date);
        }

        Logger.t(TAG).w("数据DF读取处理，结束保存第" + date + "天数据");
        Logger.t(TAG).w("数据DF读取处理，********------********------********------********");
    }

    /**
     * Keeps only records where both temperatures pass BaseUtil.isTemptureValit, one row per
     * five-minute record with its time.
     */
    private List<TemptureBean> fiveMinuteBean2TemperatureBean(List<FiveMinuteBean> list) {
        List<TemptureBean> beanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FiveMinuteBean fiveMinuteBean = list.get(i);
            if (BaseUtil.isTemptureValit(fiveMinuteBean.getBodyTemperature()) && BaseUtil.isTemptureValit(fiveMinuteBean.getTemperature())) {
                TemptureBean temptureBean = new TemptureBean(fiveMinuteBean.getTimeBean().getDateForDb(), mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), fiveMinuteBean.getTimeBean(), mBindDataBean.isBind(), fiveMinuteBean.getBodyTemperature(), fiveMinuteBean.getTemperature(), false);
                beanList.add(temptureBean);
            }
        }
        return beanList;
    }

    /**
     * Parses one temperature packet into a row, or null when a temperature, the clock or the day
     * value is out of range.
     */
    private TemptureBean handTempture(boolean isValitnessTemptrue, byte[] value) {
        int[] intValue = ConvertHelper.byte2HexToIntArr(value);
        String[] strValue = ConvertHelper.byte2HexToStrArr(value);
        int day = intValue[2];
        // Bytes 4 and 3 joined as hex, high byte first; a result of 0 rejects the packet below.
        int dayByHandler = Integer.valueOf(strValue[4] + strValue[3], 16);
        int chunkCount = Integer.valueOf(strValue[6] + strValue[5], 16);
        int month = intValue[7];
        int day_one = intValue[8];
        int clockhour = intValue[9];
        int clockMinute = intValue[10];


        // Two bytes joined as hex, high byte first, in tenths of a degree; e.g. "01" and "6F" give
        // 367, so 36.7 below.
        int temp1 = Integer.valueOf(strValue[12] + strValue[11], 16);//体温1 0.1
        int temp2 = Integer.valueOf(strValue[14] + strValue[13], 16);//体温2 0.1

        float temp1_float = temp1 * 1.0f / 10;
        float temp2_float = temp2 * 1.0f / 10;

        temp1_float = BigDecimalUtil.getDownFloat(String.valueOf(temp1_float), 1);
        temp2_float = BigDecimalUtil.getDownFloat(String.valueOf(temp2_float), 1);

        Calendar sysCalendar = Calendar.getInstance();
        // The packet holds no year, so the current calendar year is used, one year earlier for a
        // month later than the current one.
        int year = sysCalendar.get(Calendar.YEAR);
        if (month > sysCalendar.get(Calendar.MONTH) + 1) {
            year--;
        }
        TimeBean timeBean = new TimeBean();
        timeBean.setYear(year);
        timeBean.setMonth(month);
        timeBean.setDay(day_one);
        timeBean.setHour(clockhour);
        timeBean.setMinute(clockMinute);
        // The time row is saved before the checks, so it stays in the database even when null is
        // returned.
        timeBean.save();
        // The first temperature must be valid; the second is checked only when the caller asks.
        if (!BaseUtil.isTemptureValit(temp1_float))
            return null;
        if (isValitnessTemptrue && !BaseUtil.isTemptureValit(temp2_float))
            return null;
        // Hour 24 or more, minute 60 or more, or day value 0 rejects the packet.
        if (clockhour >= 24 || clockMinute >= 60 || dayByHandler == 0)
            return null;
        TemptureBean tempture = new TemptureBean(timeBean.getDateForDb(), mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), timeBean, mBindDataBean.isBind(), temp1_float, temp2_float, false);
        Logger.t(TAG).d("[tempture data]数据,细节" + day + "天：" + tempture.toString() + ",timeDay=" + timeBean.getDateAndClockAndSecondForDb());
        return tempture;
    }

    /**
     * One heart-rate row per five-minute record; an empty or null list gives an empty result.
     */
    private List<RateFiveThirtyBeanNew> getRateList(List<FiveMinuteBean> fiveMinuteBeanList) {
        List<RateFiveThirtyBeanNew> rtbList = new ArrayList<>();
        if (fiveMinuteBeanList == null || fiveMinuteBeanList.isEmpty())
            return rtbList;
        for (FiveMinuteBean fiveMinuteBean : fiveMinuteBeanList) {
            RateFiveThirtyBeanNew rateThirtyFiveBeanNew = getRateFromFiveMinute(fiveMinuteBean);
            rtbList.add(rateThirtyFiveBeanNew);
        }
        return rtbList;
    }

    /**
     * The heart and pulse arrays are stored as JSON text, with the five-minute interval fixed at 5
     * and calories and distance as strings.
     */
    private RateFiveThirtyBeanNew getRateFromFiveMinute(FiveMinuteBean fiveMinuteBean) {

        Gson gson = new Gson();
        SportFiveMinuteBean sportFiveMinuteBean = fiveMinuteBean.getSportFiveMinuteBean();
        TimeBean timeBean = fiveMinuteBean.getTimeBean();//时间
        int[] heart = fiveMinuteBean.getHeart();//心率
        int[] rate = fiveMinuteBean.getRate();//脉率
        RateFiveThirtyBeanNew temp = new RateFiveThirtyBeanNew(mBindDataBean.getBluetoothAddress(), timeBean.getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(), timeBean, 5, sportFiveMinuteBean.getSport(), sportFiveMinuteBean.getStep(), sportFiveMinuteBean.getKal() + "", sportFiveMinuteBean.getDis() + "", gson.toJson(heart), gson.toJson(rate), sportFiveMinuteBean.getWear());
        return temp;
    }

    /**
     * Saves all rate rows in one ActiveAndroid transaction; an exception rolls it all back and
     * propagates after endTransaction.
     */
    private void saveRate(List<RateFiveThirtyBeanNew> rateBeanNew) {
        if (rateBeanNew == null || rateBeanNew.isEmpty())
            return;
        ActiveAndroid.beginTransaction();
        try {
            for (RateFiveThirtyBeanNew r : rateBeanNew) {
                if (r != null) {
                    // The time row is saved before the row that refers to it, so it has a database
                    // id first.
                    r.getmTime().save();
                    r.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Drops duplicates by equals, keeping the first of each, then saves the rest in one
     * transaction.
     */
    private void saveBloodGlucose(List<BloodGlucoseBean> bloodGlucoseBeenList) {
        Logger.t(TAG).i("数据DF读取处理，保存血糖数据:" + bloodGlucoseBeenList.size());
        if (bloodGlucoseBeenList.isEmpty())
            return;
        //去重
        List<BloodGlucoseBean> bloodGlucoseBeanList = new ArrayList<>();
        // contains uses the bean's equals; each item is compared with all kept so far.
        for (BloodGlucoseBean bgb : bloodGlucoseBeenList) {
            if (!bloodGlucoseBeanList.contains(bgb))
                bloodGlucoseBeanList.add(bgb);
        }

        ActiveAndroid.beginTransaction();
        try {
            for (BloodGlucoseBean t : bloodGlucoseBeanList) {
                t.getTime().save();
                long save = t.save();
                Logger.t(TAG).i("数据DF读取处理，保存血糖数据 -=====> :" + t.toString() + ",,,, id = " + save);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.t(TAG).i("数据DF读取处理，保存血氧数" + " 错误：" + e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same pattern as saveBloodGlucose: drop duplicates by equals, then one transaction whose
     * failure is logged and rolled back.
     */
    private void saveBloodComposition(List<BloodCompositionBean> bloodCompositionBeanList) {
        Logger.t(TAG).i("数据DF读取处理，保存血液成分数据:" + bloodCompositionBeanList.size());
        if (bloodCompositionBeanList.isEmpty())
            return;
        //去重
        List<BloodCompositionBean> bloodComposition = new ArrayList<>();
        for (BloodCompositionBean bgb : bloodCompositionBeanList) {
            if (!bloodComposition.contains(bgb))
                bloodComposition.add(bgb);
        }

        ActiveAndroid.beginTransaction();
        try {
            for (BloodCompositionBean t : bloodComposition) {
                t.getTime().save();
                long save = t.save();
                Logger.t(TAG).i("数据DF读取处理，保存血液成分数据 -=====> :" + t.toString() + ",,,, id = " + save);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.t(TAG).i("数据DF读取处理，保存血液成分数据-错误：" + e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same pattern again for temperature rows: duplicates by equals removed, one transaction,
     * failure logged and rolled back.
     */
    private void saveTemperature(List<TemptureBean> tempList) {
        Logger.t(TAG).i("数据DF读取处理，保存体温数据:" + tempList.size());
        if (tempList.isEmpty())
            return;
        //去重
        List<TemptureBean> temperatureList = new ArrayList<>();
        for (TemptureBean bgb : tempList) {
            if (!temperatureList.contains(bgb))
                temperatureList.add(bgb);
        }

        ActiveAndroid.beginTransaction();
        try {
            for (TemptureBean t : temperatureList) {
                t.getTime().save();
                long save = t.save();
                Logger.t(TAG).i("数据DF读取处理，保存体温数据 -=====> :" + t.toString() + ",,,, id = " + save);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.t(TAG).i("数据DF读取处理，保存体温数据-错误：" + e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves SpO2 rows in one transaction, skipping null entries; an exception rolls back and
     * propagates.
     */
    private void saveSpo2h(List<SpohOriginalDailyBean> spo2hList) {
        Logger.t(TAG).i("数据DF读取处理，保存血氧数据:" + spo2hList.size());
        if (spo2hList == null || spo2hList.isEmpty())
            return;
        ActiveAndroid.beginTransaction();
        try {
            for (SpohOriginalDailyBean s : spo2hList) {
                if (s != null) {
                    s.getmTime().save();
                    s.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves HRV rows in one transaction, skipping null entries and logging each new id.
     */
    private void saveHrv(List<HRVBean> hrvBeen) {
        Logger.t(TAG).i("数据DF读取处理，保存HRV数据:" + hrvBeen.size());
        if (hrvBeen == null || hrvBeen.isEmpty())
            return;
        ActiveAndroid.beginTransaction();
        try {
            for (HRVBean s : hrvBeen) {
                if (s != null) {
                    s.getmTime().save();
                    long save = s.save();
                    Logger.t(TAG).i("数据DF读取处理，保存HRV数据: id = " + save);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves per-minute rows whose time is set, then rebuilds the day's derived rows from the
     * database.
     */
    private void saveOrgin(List<OriginalDailyBean> oneDayOriginalData,int date) {
        if (oneDayOriginalData != null && !oneDayOriginalData.isEmpty()) {
            Logger.t(TAG).i("数据DF读取处理，保存原始数据");
            ActiveAndroid.beginTransaction();
            try {
                for (OriginalDailyBean oBean : oneDayOriginalData) {
                    TimeBean oneTime = oBean.getmTime();
                    if (oneTime == null)
                        continue;
                    oneTime.save();
                    oBean.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
                //这里是用sql语句保存30分钟的数据
                saveHalfHourHeathDataBySql(date);
            }
        }
    }

    /**
     * Reloads the day's stored per-minute rows for this account, address and bind flag, so derived
     * rows cover earlier reads of the same day too.
     */
    private void saveHalfHourHeathDataBySql(int date) {
        String dateStr = DateUtil.getOffsetDay(-date);
        Logger.t(TAG).i("保存30分钟的数据 dateStr =" + dateStr + "----- date = " + date);
        // 保存half表
        String firtTag = mBindDataBean.getAccount();
        String secondTag = mBindDataBean.getBluetoothAddress();
        boolean isSupportFile = mBindDataBean.isBind();
        List<OriginalDailyBean> mOriginList = SqlHelperUtil.getInstance().getListOriginaArr(dateStr,firtTag, secondTag, isSupportFile);
        Logger.t(TAG).i("saveHalfHourBySql: mOriginList=" + mOriginList.size());
        saveOneDayBP(mOriginList);
        // Step totals are written only for past days; today's total is not written from this data.
        if (date != 0)
            saveOneDaySport(mOriginList);
        try {
            // An exception in the half-hour save is printed and not rethrown, so the caller still
            // sends its completion messages.
            saveHalfData(mOriginList, date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one blood-pressure row per valid-time per-minute row whose values are in range, all in
     * one transaction.
     */
    private void saveOneDayBP(List<OriginalDailyBean> beans) {
        Logger.t(TAG).i("数据DF读取处理，保存血压");
        ActiveAndroid.beginTransaction();
        try {
            for (OriginalDailyBean bean : beans) {
                if (isOriginalNotValit(bean))
                    continue;
                int high = bean.getHighValue();
                int low = bean.getLowValue();
                // Both bounds inclusive; e.g. 120/80 is saved, while 0/0, the default when a
                // record had no pressure, is skipped.
                if (high >= 60 && high <= 300 && low >= 20 && low <= 200) {
                    BPBean bpBean = new BPBean(mBindDataBean.getAccount(), bean.getmTime(), high, low, false, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
                    long save = bpBean.save();//保存
                    Logger.t(TAG).i("细节数据，血压时间:" + bean.getmTime().getClock()+" ,,, id = "+save);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Sums steps, calories and distance over the day's valid-time rows into one day total, dated
     * with the first valid time.
     */
    private void saveOneDaySport(List<OriginalDailyBean> oneDayOriginalData) {
        Logger.t(TAG).i("数据DF读取处理，保存计步");
        TimeBean time = null;
        int cals = 0;
        int dis = 0;
        int step = 0;
        for (OriginalDailyBean bean : oneDayOriginalData) {
            if (isOriginalNotValit(bean))
                continue;
            if (time == null) {
                time = bean.getmTime();
            }
            step += bean.getStepValue();
            cals += bean.getCalValue();
            dis += bean.getDisValue();
        }
        // Calories are stored in tenths and distance in thousandths; e.g. 1234 gives 123.4 and
        // 5678 gives 5.678.
        double calorie = cals / 10.0;
        calorie = BigDecimalUtil.getDownDouble("" + calorie, 1);
        double distance = dis / 1000.0;
        distance = BigDecimalUtil.getDownDouble("" + distance, 3);
        try {
            if (time != null) {
                SportBean sportBean = new SportBean(mBindDataBean.getAccount(), time, step, calorie, distance, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
                // Any earlier row with the same flag is deleted first, so the day keeps one total.
                new Delete().from(SportBean.class).where("SBFlags=?", sportBean.getSBFlag()).execute();
                time.save();
                sportBean.save();
            } else {
                Logger.t(TAG).i("数据DF读取处理: time is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存半小时各个跟健康相关的数据
    private void saveHalfData(List<OriginalDailyBean> oneDayOriginalData, int date) {
        // Buckets the day's per-minute rows into 48 half-hour slots and saves one row per slot,
        // empty slots included.
        Logger.t(TAG).i("数据DF读取处理，保存30分钟:" + oneDayOriginalData.size());
        if (oneDayOriginalData == null || oneDayOriginalData.isEmpty())
            return;
        Iterator<OriginalDailyBean> iterator = oneDayOriginalData.iterator();
        // Each array has one cell per half hour; sums and counts are kept apart so averages can be
        // taken later.
        int[] ecgRateValue = new int[48];
        int[] heartCount = new int[48];
        int[] ppgValue = new int[48];
        int[] rateCount = new int[48];
        int[] stepValue = new int[48];
        int[] sportValue = new int[48];
        int[] calValue = new int[48];
        int[] disValue = new int[48];
        TimeBean time = null;
        while (iterator.hasNext()) {
            OriginalDailyBean next = iterator.next();
            TimeBean oneTime = next.getmTime();
            if (oneTime == null)
                continue;
            Logger.t(TAG).i("saveHalfData: timeBean=" + oneTime);
            if (!isOriginalNotValit(next) && time == null)
                time = next.getmTime();
            // Minutes since midnight divided by 30; e.g. 13:45 gives 825 / 30 = 27.
            int position = oneTime.getHour() * 60 + oneTime.getMinute();
            position = position / 30;
            stepValue[position] += next.getStepValue();
            sportValue[position] += next.getSportValue();
            calValue[position] += next.getCalValue();
            disValue[position] += next.getDisValue();
            int[] ecgs = next.getEcgs();
            int[] ppgs = next.getPpgs();
            if (ecgs != null && ecgs.length > 0) {
                for (int i : ecgs) {
                    // Only readings from 30 to 200 inclusive count; the same range applies to
                    // pulse below.
                    if (i <= 200 && i >= 30) {
                        ecgRateValue[position] += i;
                        heartCount[position] += 1;
                        Logger.t(TAG).d("saveHalfData，合法心率=" + oneTime.getDateAndClockForDb() + ",postion=" + position + ",心率sum：" + ecgRateValue[position] + ",心率itemcount：" + heartCount[position]);
                    }
                }
            }
            if (ppgs != null && ppgs.length > 0) {
                for (int i : ppgs) {
                    if (i <= 200 && i >= 30) {
                        ppgValue[position] += i;
                        rateCount[position] += 1;
                        Logger.t(TAG).d("saveHalfData，合法脉率=" + oneTime.getDateAndClockForDb() + ",postion=" + position + ",脉率：" + ppgValue);
                    }
                }
            }

        }

        Logger.t(TAG).i("saveHalfData: ppgValue:" + Arrays.toString(ppgValue));
        Logger.t(TAG).i("saveHalfData: ecgRateValue:" + Arrays.toString(ecgRateValue));
        Logger.t(TAG).i("saveHalfData: ppgValue:" + Arrays.toString(ppgValue));
        Logger.t(TAG).i("saveHalfData: stepValue:" + Arrays.toString(stepValue));
        Logger.t(TAG).i("saveHalfData: sportValue:" + Arrays.toString(sportValue));
        Logger.t(TAG).i("saveHalfData: calValue:" + Arrays.toString(calValue));
        int toPosition = 47;
        // For today only the slots up to now are saved; e.g. at 09:10 slots 0 to 18.
        if (date == 0)
            toPosition = (TimeBean.getSysHour() * 60 + TimeBean.getSysMiute()) / 30;
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i <= toPosition; i++) {
                TimeBean tb = new TimeBean();
                tb.setYear(time.getYear());
                tb.setMonth(time.getMonth());
                tb.setDay(time.getDay());
                // Slot index back to a clock time; e.g. slot 27 gives 13:30.
                int clockHour = i / 2;
                int clockMinute = (i % 2 == 0) ? 0 : 30;
                tb.setHour(clockHour);
                tb.setMinute(clockMinute);
                tb.save();
                int rateAvg;
                // Heart and pulse readings are averaged together with integer division; e.g. heart
                // 150 over 2 and pulse 80 over 1 give 230 / 3 = 76.
                if (ecgRateValue[i] + ppgValue[i] != 0 && heartCount[i] + rateCount[i] != 0) {
                    rateAvg = (ecgRateValue[i] + ppgValue[i]) / (heartCount[i] + rateCount[i]);
                    Logger.t(TAG).i("saveHalfData，all=" + i + "," + tb.getDateAndClockForDb() + "ecgRateValue[i]=" + ecgRateValue[i] + "ecgRateValue[i]=" + ecgRateValue[i] + "ppgValue[i]=" + ppgValue[i] +
                            "heartCount[i]=" + heartCount[i] + "rateCount[i]=" + rateCount[i] + "心率平均：" + (ecgRateValue[i] + ppgValue[i]) + "/" + (heartCount[i] + rateCount[i]) + "=" + rateAvg);
                } else {
                    rateAvg = 0;
                }
                String timeForDb = tb.getDateAndClockForDb();
                if (!DateUtil.isDateVailt(timeForDb)) {
                    Logger.t(TAG).e("保存30分钟数据,日期不合法：" + timeForDb);
                    // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                    // every slot of this call.
                    return;
                }
                // Read from preferences for each slot and stored with it.
                int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);

                double cal = calValue[i] / 10.0;
                double dis = disValue[i] / 1000.0;
                cal = BigDecimalUtil.getDownDouble("" + cal, 1);
                dis = BigDecimalUtil.getDownDouble("" + dis, 3);
                HalfHourRate hhr = new HalfHourRate(mBindDataBean.getAccount(), tb, rateAvg, stepValue[i], sportValue[i], cal, dis, protocolType, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
                hhr.setPpgCount(rateCount[i]);
                hhr.setEcgCount(heartCount[i]);
                hhr.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }


    /**
     * Ends the read: stops the timeout, reports ORIGINAL to the finish callback and, outside the
     * multi-thread mode, saves all stored days.
     */
    private void completeRead() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        isStopByOverTime = false;
        Logger.t(TAG).e("管理-->数据DF读取处理，原始读取完成");
        if (mReadFinishCallBack != null) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ORIGINAL);
        }
        //测试
        BluetoothService.sendLogByLocalBroadcast("=========数据DF读取处理，原始读取完成=======",ShowLogActivity.ShowLog.Level.ERROR);
            //保存所有数据
        //如果多线程保存 数据 则无需保存
        if (!SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI) {
            // In the multi-thread mode each day was already saved as it finished, so nothing is
            // saved here.
            saveAllData();
        }
    }


    /**
     * Converts each five-minute record that has a time into a per-minute row; records without one
     * are logged and skipped.
     */
    private List<OriginalDailyBean> getOriginalList(List<FiveMinuteBean> fiveMinuteBeanList) {
        List<OriginalDailyBean> list = new ArrayList<>();
        for (int i = 0; i < fiveMinuteBeanList.size(); i++) {
            FiveMinuteBean fiveMinuteBean = fiveMinuteBeanList.get(i);
            if (fiveMinuteBean.getTimeBean() == null) {
                Logger.t(TAG).i("数据DF读取处理，getOriginalList: null");
                continue;
            }
            OriginalDailyBean originBean = getOriginBean(fiveMinuteBean);
            list.add(originBean);
        }
        return list;
    }


    /**
     * One glucose row per five-minute record whose raw value is from 300 to 1500 inclusive; e.g.
     * 550 is kept and 0 is dropped.
     */
    private List<BloodGlucoseBean> getBloodGlucoseList(List<FiveMinuteBean> fiveMinuteBeanList) {
        List<BloodGlucoseBean> bloodGlucoseBeenList = new ArrayList<>();
        //当前是每5分钟得到一个血糖
        for (int i = 0; i < fiveMinuteBeanList.size(); i++) {
            FiveMinuteBean fiveMinuteBean = fiveMinuteBeanList.get(i);
            int bloodGlucose = fiveMinuteBean.getBloodGlucose();
            if (bloodGlucose < 300 || bloodGlucose > 1500) {
                continue;
            }
            BloodGlucoseBean bloodBean = new BloodGlucoseBean(mBindDataBean.getBluetoothAddress(), fiveMinuteBean.getTimeBean().getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(), fiveMinuteBean.getTimeBean(), bloodGlucose);
            // The risk level comes from the record and the glucose type from the static setting in
            // DeviceFunctionHandler.
            bloodBean.setRiskLevel(fiveMinuteBean.getBloodGlucoseRiskLevel());
            bloodBean.setBloodGlucoseType(DeviceFunctionHandler.bloodGlucoseType);
            bloodGlucoseBeenList.add(bloodBean);
        }
        return bloodGlucoseBeenList;
    }

    //血液成分数据
    private List<BloodCompositionBean> getBloodCompositionList(List<FiveMinuteBean> fiveMinuteBeanList) {
        // One blood-composition row per five-minute record that carries composition data.
        List<BloodCompositionBean> bloodCompositionBeanList = new ArrayList<>();
        //当前是每5分钟得到血液成分机
        for (int i = 0; i < fiveMinuteBeanList.size(); i++) {
            FiveMinuteBean fiveMinuteBean = fiveMinuteBeanList.get(i);
            if (fiveMinuteBean.getBloodComposition() != null) {
                BloodCompositionBean bloodBean = new BloodCompositionBean(mBindDataBean.getBluetoothAddress(), fiveMinuteBean.getTimeBean().getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(), fiveMinuteBean.getTimeBean(), fiveMinuteBean.getBloodComposition());
                bloodCompositionBeanList.add(bloodBean);
            }

        }
        return bloodCompositionBeanList;
    }

    /**
     * Joins the SpO2 rows of every five-minute record in order.
     */
    private List<SpohOriginalDailyBean> getSpo2hList(List<FiveMinuteBean> fiveMinuteBeanList) {
        List<SpohOriginalDailyBean> list = new ArrayList<>();
        for (int i = 0; i < fiveMinuteBeanList.size(); i++) {
            FiveMinuteBean fiveMinuteBean = fiveMinuteBeanList.get(i);
            List<SpohOriginalDailyBean> spo2hOrigins = getSpo2hOrigin(fiveMinuteBean);
            if (spo2hOrigins != null)
                list.addAll(spo2hOrigins);
        }
        return list;
    }


    /**
     * Expands one five-minute record into one SpO2 row per entry of its SpO2 array, taking every
     * other per-entry array at the same index.
     */
    private List<SpohOriginalDailyBean> getSpo2hOrigin(FiveMinuteBean fiveMinuteBean) {
        List<SpohOriginalDailyBean> spo2hList = new ArrayList<>();
        Spo2hMinuteBean spo2hMinuteBean = fiveMinuteBean.getSpo2hMinuteBean();
        if (spo2hMinuteBean == null) {
            Logger.t(TAG).e("数据DF读取处理，getSpo2hOrigin: null");
            return spo2hList;
        }

        SpohOriginalDailyBean spohOriginalDailyBean = null;
        TimeBean timeBean = fiveMinuteBean.getTimeBean();//时间
        int[] rate = fiveMinuteBean.getRate();//脉率
        int[] heart = fiveMinuteBean.getHeart();//心率
        int[] breath = fiveMinuteBean.getBreath();//呼吸
        int[] sleep = fiveMinuteBean.getSleepSport();//睡眠
        int[] hrvBeans = null;
        HRVFiveMinuteBean hrvFiveMinuteBean = fiveMinuteBean.getHrvFiveMinuteBean();
        if (hrvFiveMinuteBean != null) {
            hrvBeans = hrvFiveMinuteBean.getHrv5();
        }

        int[] spo2hValues = spo2hMinuteBean.getSpo2hValue();
        int[] apneaCounts = spo2hMinuteBean.getApneaCount();
        int[] apneaResults = spo2hMinuteBean.getApneaResult();
        int[] hypoxiaTimes = spo2hMinuteBean.getHypoxiaTime();
        int[] cardiacLoads = spo2hMinuteBean.getCardiacLoad();
        int[] checkFlags = spo2hMinuteBean.getCheckFlag();
        for (int i = 0; i < spo2hValues.length; i++) {
            // Entry i is timed from the record's start shifted by i * 60 through
            // BaseUtil.getEndTimeBean.
            TimeBean timeBeanNew = BaseUtil.getEndTimeBean(timeBean, i * 60);
            int cardiacLoad = cardiacLoads[i];
            int spo2hValue = spo2hValues[i];
            int apneaCount = apneaCounts[i];
            int apneaResult = apneaResults[i];
            int hypoxiaTime = hypoxiaTimes[i];
            int checkFlag = checkFlags[i];
            int hrv;
            // HRV, breath and sleep fall back to 0 when their arrays are missing; sleep also when
            // its array is empty.
            if (hrvBeans != null) {
                hrv = hrvBeans[i];
            } else {
                hrv = 0;
            }
            int breath_newEachMiute;
            if (breath != null) {
                breath_newEachMiute = breath[i];
            } else {
                breath_newEachMiute = 0;
            }

            int sleep_newEachMiute;
            if (sleep != null && sleep.length > 0) {
                sleep_newEachMiute = sleep[i];
            } else {
                sleep_newEachMiute = 0;
            }

            int rate_newEachMiute;
            // A heart reading from 30 to 200 wins; otherwise the pulse value is used as is; e.g.
            // heart 0 and pulse 72 give 72.
            if (heart != null && heart[i] >= 30 && heart[i] <= 200) {
                rate_newEachMiute = heart[i];
            } else {
                if (rate != null) {
                    rate_newEachMiute = rate[i];
                } else {
                    rate_newEachMiute = 0;
                }
            }
            // The two fixed 0 arguments are passed the same way for every row.
            spohOriginalDailyBean = new SpohOriginalDailyBean(mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), mBindDataBean.getAccount(), timeBeanNew, rate_newEachMiute, sleep_newEachMiute, spo2hValue,
                    apneaCount, apneaResult, hypoxiaTime, 0, cardiacLoad, hrv,
                    0, breath_newEachMiute, checkFlag);
            int protocolType = SpUtil.getInt(mContext, "int_proticl_type", 0);
            spohOriginalDailyBean.setProtocolType(protocolType);
            spo2hList.add(spohOriginalDailyBean);
        }


        return spo2hList;
    }


    /**
     * Joins the HRV rows of every five-minute record in order.
     */
    private List<HRVBean> getHrvList(List<FiveMinuteBean> fiveMinuteBeanList) {
        Logger.t(TAG).e("数据DF读取处理，fiveMinuteBeanList:"+fiveMinuteBeanList.size());
        List<HRVBean> list = new ArrayList<>();
        for (int i = 0; i < fiveMinuteBeanList.size(); i++) {
            FiveMinuteBean fiveMinuteBean = fiveMinuteBeanList.get(i);
            List<HRVBean> hrvBeans = getHrvBean(fiveMinuteBean);
            list.addAll(hrvBeans);
        }
        Logger.t(TAG).e("数据DF读取处理，开始获取HRVlist:"+list.size());
        return list;
    }

    /**
     * One HRV row per entry of the record's hrv5 array, each with ten RR values; records without
     * HRV data give an empty list.
     */
    private List<HRVBean> getHrvBean(FiveMinuteBean fiveMinuteBean) {
        List<HRVBean> list = new ArrayList<>();
        HRVFiveMinuteBean hrvFiveMinuteBean = fiveMinuteBean.getHrvFiveMinuteBean();
        TimeBean timeBean = fiveMinuteBean.getTimeBean();
        if (hrvFiveMinuteBean == null) {
            return list;
        }
        int hrvType = hrvFiveMinuteBean.getHrvType();
        // The HRV protocol type comes from preferences with default 0 and is stored on every row.
        int hrvFuctionType = SpUtil.getInt(mContext, "fuction_hrv_type",0);
        int[] hrv5 = hrvFiveMinuteBean.getHrv5();
        int[] rr50 = hrvFiveMinuteBean.getRr50();

        if (hrv5 == null) {
            return list;
        }

        for (int i = 0; i < hrv5.length; i++) {
            TimeBean timeBeanNew = BaseUtil.getEndTimeBean(timeBean, i * 60);
            // The row's date string comes from the record's start time, while its time row is the
            // shifted one.
            HRVBean bean = new HRVBean(mBindDataBean.getBluetoothAddress(), timeBean.getDateForDb(), mBindDataBean.isBind(), mBindDataBean.getAccount(), timeBeanNew);
            bean.setmTempOne(0);
            bean.setmHRV(hrv5[i]);
            String rate = getRate(rr50, i);
            bean.setmRate(rate);
            bean.setPosition(0);
            bean.setmProtocolType(hrvFuctionType);
            bean.setmTestType(hrvType);
            list.add(bean);
        }
        return list;
    }

    /**
     * Joins ten values starting at 10 * index with commas; e.g. index 1 gives rates[10] to
     * rates[19], so rates needs 10 entries per HRV value.
     */
    private String getRate(int[] rates, int index) {
        String rate = "";
        for (int start = 10 * index; start < 10 * index + 10; start++) {
            rate += rates[start];
            if (start != (10 * index + 10 - 1)) {
                rate += ",";
            }
        }


        return rate;
    }


    /**
     * Copies one five-minute record's activity, blood pressure, glucose, heart, pulse, breath,
     * sleep and SpO2 arrays onto a per-minute row.
     */
    private OriginalDailyBean getOriginBean(FiveMinuteBean fiveMinuteBean) {
        TimeBean timeBean = fiveMinuteBean.getTimeBean();
        OriginalDailyBean original = new OriginalDailyBean(mBindDataBean.getBluetoothAddress(), mBindDataBean.getAccount(), timeBean, mBindDataBean.isBind());
        SportFiveMinuteBean sportFiveMinuteBean = fiveMinuteBean.getSportFiveMinuteBean();
        original.setSportValue(sportFiveMinuteBean.getSport());
        original.setStepValue(sportFiveMinuteBean.getStep());
        original.setDisValue(sportFiveMinuteBean.getDis());
        original.setCalValue(sportFiveMinuteBean.getKal());
        // Without pressure data the high and low values keep their defaults, which saveOneDayBP
        // then skips by its range check.
        if (fiveMinuteBean.getBp() != null) {
            original.setHighValue(fiveMinuteBean.getBp()[0]);
            original.setLowValue(fiveMinuteBean.getBp()[1]);
        }
        original.setWear(sportFiveMinuteBean.getWear());
        original.setGesture(sportFiveMinuteBean.getPose() + "");
        int[] heart = fiveMinuteBean.getHeart();//心率
        int[] rate = fiveMinuteBean.getRate();//脉率
        // Glucose is stored divided by 100; e.g. 550 becomes 5.5.
        float bloodGlucose = fiveMinuteBean.getBloodGlucose() / 100f;//血糖
        original.setBloodSugars(new float[]{bloodGlucose});
        original.setPpgs(rate);
        original.setEcgs(heart);
        original.setResRates(fiveMinuteBean.getBreath());
        original.setSleepStates(fiveMinuteBean.getSleep());
        original.setSleepStates2(fiveMinuteBean.getSleepState2());
        original.setRebootStatus(fiveMinuteBean.getRebootStatus());
        Spo2hMinuteBean spo2hMinuteBean = fiveMinuteBean.getSpo2hMinuteBean();
        // Without SpO2 data the row is returned with its SpO2 fields left unset.
        if (spo2hMinuteBean == null)
            return original;
        original.setOxygens(spo2hMinuteBean.getSpo2hValue());
        int[] apneaCounts = spo2hMinuteBean.getApneaCount();
        // For these two device numbers the stored apnea values are replaced by five zeros.
        if (HBandApplication.isContainDeviceNumber("6521", "6545")) {
            int[] zeroCount = new int[]{0, 0, 0, 0, 0};
            apneaCounts = zeroCount;
        }
        original.setApneaResults(apneaCounts);
        original.setHypoxiaTimes(spo2hMinuteBean.getHypoxiaTime());
        original.setIsHypoxias(spo2hMinuteBean.getApneaResult());
        original.setCardiacLoads(spo2hMinuteBean.getCardiacLoad());
        original.setCorrects(spo2hMinuteBean.getCheckFlag());
        return original;

    }

    /**
     * True when the row has no time or its date string fails DateUtil.isDateVailt.
     */
    private boolean isOriginalNotValit(OriginalDailyBean original) {
        TimeBean oneTime = original.getmTime();
        if (oneTime == null)
            return true;
        String timeForDb = oneTime.getDateAndClockForDb();
        if (!DateUtil.isDateVailt(timeForDb)) {
            Logger.t(TAG).e("Original日期不合法：" + timeForDb);
            return true;
        }
        return false;
    }

    /**
     * Decides whether a date must be read from the device, based on its read record, or else its
     * download record.
     */
    private boolean isNeedRead(String dayStr) {
        boolean isReadNeed = true;
        String currentMac = mBindDataBean.getBluetoothAddress();
        // A date with a read record is read again only while it is not marked finished.
        if (isDayReadExits(dayStr)) {
            DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(dayStr);
            Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dayStr);
            String lasterMac = dateVersionReadAgain.getBluetoothAddress();
            if (!dateVersionReadAgain.isFinishOriginal()) {
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dayStr + ",读取没有结束，还要读取=" + isReadNeed + "，currentMac=" + currentMac+",lasterMac="+lasterMac);
            } else {
                isReadNeed = false;
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dayStr + ", 并且标志读取结束，所以不要读取了，isNeedRead="+isReadNeed);
                //判断是不是今天，今天读了也不代表一定读完，应该会有新的数据过来
                if (!(dayStr.equals(DateUtil.getToday()))) {
                    // A finished past date also has its version raised to at least 1 and saved;
                    // today is left unchanged.
                    int version = dateVersionReadAgain.getDateVersion();
                    if (version <= 1) {
                        version = 1;
                    }
                    dateVersionReadAgain.setDateVersion(version);
                    dateVersionReadAgain.save();
                }
            }
        } else {
            // A download record is checked only when this preference, default true, is set.
            boolean isBind = SpUtil.getBoolean(mContext,"ble_is_binder",true);//在绑定的时候使用
            if (isBind && isDayDownExits(dayStr)) {
                DateVersionDown dateVersionDown = getDateVersionDown(dayStr);
                int versionDown = dateVersionDown.getVersionInt();
                // A downloaded date with version 0 is still read from the device.
                if (versionDown == 0) {
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过了，但是下载过了，版本号为0，再读取一次=" + dayStr + ", 还要读取=" + isReadNeed + "，currentMac=" + currentMac+",lasterMac="+"");
                } else {
                    // Any other downloaded version marks the date read at position 1, so later
                    // checks use the read record instead.
                    saveDateVersion(dayStr, 1);//保存一下是1
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过，但是下载过了，版本号不为0，不读取了=" + dayStr);
                    isReadNeed = false;
                }
            }
        }
        Logger.t(TAG).i("the day is isNeedRead=" + dayStr + "," + isReadNeed);
        return isReadNeed;
    }

    /**
     * True when the date has a read record; this queries the database, and the record is queried
     * again by its caller.
     */
    private boolean isDayReadExits(String dayStr) {
        DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(dayStr);
        return dateVersionReadAgain != null;
    }

    /**
     * True when the date has a download record, through the same query getDateVersionDown makes.
     */
    private boolean isDayDownExits(String dayStr) {
        DateVersionDown dateVersionDown = getDateVersionDown(dayStr);
        return dateVersionDown != null;
    }

    /**
     * Looks the record up by date string only; the bind data is just logged, and a null bind data
     * would throw here.
     */
    private DateVersionReadAgain getDateVersionReadAgain(String day) {
        Logger.t(TAG).e("getDateVersionReadAgain=" + mBindDataBean.toString());
        return SqlHelperUtil.getInstance().getDateVersionRead(day);
    }

    /**
     * Same lookup for download records, also keyed by date string only.
     */
    private DateVersionDown getDateVersionDown(String day) {
        Logger.t(TAG).e("getDateVersionDown=" + mBindDataBean.toString());
        return SqlHelperUtil.getInstance().getDateVersionDown(day);
    }

    /**
     * Day offsets as used by the DF commands: 0 today, 1 yesterday, 2 the day before.
     */
    public enum Day {
        TOADY(0), Yesterday(1), BeforeYesterday(2),;
        private int value;

        Day(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the value of the enum constant itself, so every user of that constant sees the
         * new value.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

}
