/*
 * Reads the stored per-interval records (steps, heart rate, blood pressure) from a Bluetooth band
 * one day at a time and persists them. readOriginalFirst sends the first request. Each 20-byte
 * reply reaches handlerCmd and is buffered until an end-of-day packet arrives. saveCurrentDayInfo
 * then cancels that day's timeout and records read progress. It parses and saves a copy of the
 * buffer on a background thread, then requests the next day that still needs reading, or reports
 * completion. A 35-second timer per day moves on or stops if replies never end. setContent must be
 * called before reading, because the write callback and the binding data are used throughout.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.SportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 原始数据，计步  心率  血压
 */
public class OriginalHander implements BaseHandler {


    private static final String TAG = "OriginalHander";

    /**
     * Number of days read, counting today as day 0, so days 0 to ORIGIN_DATA_DAY-1 are requested.
     * readOriginalFirst overwrites it from preferences, and a stored 0 falls back to 3.
     */
    private static int ORIGIN_DATA_DAY = 3;//读多少天

    BindDataBean mBindDataBean;
    OnBleWriteCallback mBleWriterCall;
    OnReadFinishCallBack mReadFinishCallBack;
    /**
     * Packets of the day being read, in arrival order. It is synchronized because the timeout
     * timer thread and the BLE callback can both reach it, and it is emptied before each new day
     * is requested.
     */
    List<byte[]> originOnedayData = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Milliseconds a single day may take before StopTask fires; createTime arms it for each
     * requested day.
     */
    final int MAX_ONE_DAY_READING_TIME = 35000;
    private final byte ORIGINAL_NULL = 0x00; // 原始数据当前为空
    /**
     * Packet type codes compared in handOriginalDataForDrink against the type field of bytes 2–3;
     * type 3 is also the code isFinishType treats as closing a group.
     */
    private int data_type_origin = 0x01;
    private int data_type_drink_1 = 0x02;
    private int data_type_drink_2 = 0x03;

    private Context mContext;

    /**
     * Keeps the context for preference reads and the local broadcast sent after today's data is
     * saved.
     */
    public OriginalHander(Context context) {
        this.mContext = context;
    }

    /**
     * Must run before readOriginalFirst: mBleWriterCall sends every request and mBindDataBean
     * supplies account, address and bind flag to each saved record.
     */
    @Override
    public void setContent(OnBleWriteCallback bleWriteCallback, OnReadFinishCallBack mReadFinishCallBack, BindDataBean mBindDataBean) {
        this.mBindDataBean = mBindDataBean;
        this.mBleWriterCall = bleWriteCallback;
        this.mReadFinishCallBack = mReadFinishCallBack;
    }

    /**
     * Height and the kmNew flag feed SportUtil's calorie and distance formulas for models without
     * sport-model data.
     */
    double height = 0;
    boolean iskmNew = false;
    public void setSupportSportModel(double height, boolean kmNew) {
        this.height = height;
        this.iskmNew = kmNew;
    }

    public void setBindDataBean(BindDataBean bindDataBean) {
        this.mBindDataBean = bindDataBean;
    }

    // 当前处理是否是同一天情况
    int lastDay = -1;
    /**
     * lastDay and lastTime hold the day and moment of the last accepted end-of-day packet, so
     * handlerCmd can drop repeated end packets; readOriginalFirst resets lastDay to -1.
     */
    long lastTime = -1;

    /**
     * Entry point for every reply packet of the original-data stream; only an end-of-day packet
     * advances the read.
     */
    @Override
    public void handlerCmd(byte[] value) {
        // Shorter packets are dropped entirely, so parsers that index up to byte 19 never see
        // them.
        if (value.length < 20) {
            Logger.t(TAG).e("原始数据长度有误");
            return;
        }
        // Added before the end check so the end packet itself is part of the day's buffer.
        originOnedayData.add(value);
        if (!isFinishToday(value)) {
            return;
        }
        int day = getReadingDay(value);

        long nowTime = System.currentTimeMillis();
        long incompleteTime = nowTime - lastTime;
        // A second end packet for the same past day is always ignored. For today (day 0) it is
        // ignored only within 1000 ms of the last one, so a fresh read of today later still goes
        // through.
        if (lastDay == day) {
            if (day !=0){
                Logger.t(TAG).i("数据读取处理，同一天返回两个结束包,第二个不处理");
                return;
            }else{
                if (incompleteTime < 1000){//防止当天返回两个结束包
                    Logger.t(TAG).i("数据读取处理，当天返回两个结束包,第二个不处理");
                    return;
                }
            }
        }

        // Saves and moves to the next day first, then records lastDay and lastTime for the
        // duplicate check above.
        saveCurrentDayInfo(value, day);
        lastDay = day;
        lastTime = System.currentTimeMillis();
    }

    /**
     * Protocol type from preferences; the value 4 selects the same packed day/hour parsing as the
     * sport-model flag.
     */
    private int protoclType = 0;

    /**
     * Plain models carry the day offset directly in byte 5. Sport-model or protocol-4 models pack
     * day and hour into byte 5, and drink models take it from byte 1. Example: byte 5 = 69 on a
     * sport model gives day 69/32 = 2.
     */
    private int getReadingDay(byte[] value) {
        int[] data = ConvertHelper.byte2HexToIntArr(value);
        Logger.t(TAG).i("数据读取处理，getReadingDay byte=" + ConvertHelper.byte2HexForShow(value));
        int day = data[5];
        if (isSportModelProject || protoclType == 4) {
            Logger.t(TAG).i("数据读取处理，getReadingDay isSportModelProject,protoclType=" + protoclType);
            day = getDay(day);
        }

        if (isDrinkProject) {
            Logger.t(TAG).i("数据读取处理，getReadingDay isDrinkProject");
            day = ConvertHelper.getFirstBit16(data[1], 4);
        }
        Logger.t(TAG).i("数据读取处理，getReadingDay:" + day);
        return day;
    }

    private boolean isSportModelProject = false;

    /**
     * Day offset is the quotient by 32, and the hour is the remainder (getHour). Example: 69 gives
     * day 2 and hour 5.
     */
    private int getDay(int value5) {
        int day = (value5 / 32);
        return day;
    }

    private int getHour(int value5) {
        int hour = (value5 % 32);
        return hour;
    }

    /**
     * Decides whether a packet ends the current day. Bytes 1–2 equal to bytes 3–4 count as the
     * end. Bytes 3–4 both zero, or bytes 1–2 both zero, also end the day, so an empty day still
     * finishes.
     */
    private boolean isFinishToday(byte[] value) {
        boolean isReadingFinishToday = false;
        if (((value[1] == value[3]) && (value[2] == value[4]))) {
            isReadingFinishToday = true;
            Logger.t(TAG).i("数据读取处理，正常包数相同");
        } else if (((value[3] == value[4]) && (value[3] == ORIGINAL_NULL)) || ((value[1] == value[2]) && (value[1] == ORIGINAL_NULL))) {
            isReadingFinishToday = true;
            Logger.t(TAG).i("数据读取处理，不正常包数相同，都为0包");
        }
        // Drink models override with their own rule: the low part of byte 1, as getLastBit16 with
        // width 4 returns it, equal to 3 marks the end.
        if (isDrinkProject) {
            int[] datas = ConvertHelper.byte2HexToIntArr(value);
            int data3 = datas[1];

            int lastPartNo = (ConvertHelper.getLastBit16(data3, 4));
            if (lastPartNo == 3) {
                isReadingFinishToday = true;
            }
        }
        return isReadingFinishToday;
    }

    /**
     * Runs once per accepted end packet. It stops the day's timer, stores how far the read got,
     * hands a copy of the buffer to a worker thread for parsing, and asks for the next day.
     */
    private void saveCurrentDayInfo(byte[] data, int day) {
        String[] strData = ConvertHelper.byte2HexToStrArr(data);
        // Position from the end packet: the hex of byte 2 is placed before byte 1 and parsed base
        // 16, so byte 2 is the high part. Example: byte 1 = 0x34 and byte 2 = 0x12 give 0x1234 =
        // 4660.
        int HDList = Integer.valueOf(strData[2] + strData[1], 16);

        if (isDrinkProject) {
            HDList = Integer.valueOf(strData[4] + strData[5] + strData[6], 16);
            HDList = ConvertHelper.getFirstBit24(HDList, 12);
        }

        int readDay = day;
        // Cancels the timeout before anything else, so StopTask cannot also advance the read while
        // this day is being finished.
        clearTime(readDay);
        Logger.t(TAG).i("数据读取处理，5分钟原始[心率]数据," + readDay + "天，读取结束");

        if (!isStopByOverTime) {
            // Stores the position under the date that is readDay days before today, so a later
            // session can resume today from it.
            saveDateVersion(DateUtil.getOffsetDay(-readDay), HDList);
        }

        long start = System.currentTimeMillis();
        // The copy is what the worker thread parses, because the shared buffer is cleared when the
        // next day is requested.
        final List<byte[]> bytes = BaseUtil.cloneList(originOnedayData);
        Logger.t(TAG).i("数据读取处理，" + bytes.size() + ",拷贝时长：" + (System.currentTimeMillis() - start));
        final int readingDay = day;
        // Parsing and database writes run off the BLE callback thread; several days can therefore
        // be saved concurrently while later days are being read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveByteData(bytes, readingDay);
            }
        }).start();

        // Example with ORIGIN_DATA_DAY 3: day 2 finishes the read, while days 0 and 1 ask for day
        // 1 or 2.
        if (readingDay > ORIGIN_DATA_DAY - 1) {
            completeRead();
        } else {
            readNextDay(readingDay + 1);
        }


    }

    /**
     * At most one day timeout is live; createTime cancels the previous one before scheduling.
     */
    Timer mTimer = null;

    /**
     * Replaces any running timer with a fresh one that fires StopTask for dayOffset after 35
     * seconds.
     */
    private void createTime(int dayOffset) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new StopTask(dayOffset), MAX_ONE_DAY_READING_TIME);
        Logger.t(TAG).i("数据读取处理，添加" + dayOffset + "天的超时判断");
    }

    /**
     * Resets the overtime flag and cancels the current timer; the day value is only logged.
     */
    private void clearTime(int day) {
        isStopByOverTime = false;
        Logger.t(TAG).i("数据读取处理，清除" + day + "天的超时判断");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Empties the day buffer; called before each day's request so packets from different days
     * never mix.
     */
    public synchronized void clear() {
        if (!originOnedayData.isEmpty()) {
            originOnedayData.clear();
        }
    }

    /**
     * Starts a full read. It reloads the sport-model flag, protocol type and day count from
     * preferences, resets the buffer and duplicate check, and arms day 0's timeout. It then asks
     * for today, either from the start or from the position saved by an earlier session.
     */
    public void readOriginalFirst() {

        isSportModelProject = SpUtil.getBoolean(mContext, "fuction_sport_model", false);
        protoclType = SpUtil.getInt(mContext, "int_proticl_type", 0);
        Logger.t(TAG).i("数据读取处理，读取第0天数据");
        clear();
        lastDay = -1;
        // A stored value of 0 is treated as unset and replaced by 3.
        int dataDay = SpUtil.getInt(mContext, "fuction_data_day", 3);
        if (dataDay == 0) {
            dataDay = 3;
        }
        ORIGIN_DATA_DAY = dataDay;
        createTime(0);
        DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(DateUtil.getToday());
        // No progress record for today means today was never read, so the fixed today request is
        // sent instead of a resume position.
        if (dateVersionReadAgain == null) {//第一次阅读
            mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, ORIGA_READ_TODAY);
        } else {
            int position = dateVersionReadAgain.getOriginalPosition();
            // A saved position of 0 is raised to 1, so the resume request always carries at least
            // 1.
            if (position == 0) {
                position = 1;
            }
            byte[] indexAllLength = getByte(position);
            mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, indexAllLength);
        }
    }

    /**
     * Builds the 20-byte resume request. Byte 0 is 0xd1, bytes 1 and 2 carry pos through loUint16
     * then hiUint16, and the remaining bytes stay zero as Java initialises them.
     */
    private byte[] getByte(int pos) {
        byte[] indexAllLength = new byte[20];
        int POS_DATA = 1;
        indexAllLength[0] = (byte) 0xd1;
        indexAllLength[POS_DATA++] = ConvertHelper.loUint16((short) pos);
        indexAllLength[POS_DATA++] = ConvertHelper.hiUint16((short) pos);
        indexAllLength[POS_DATA++] = 0;
        return indexAllLength;
    }

    /**
     * Walks forward from nextDay, skipping days isNeedRead says are already complete, until it
     * reaches a day to request or runs past the last day and finishes.
     */
    private void readNextDay(int nextDay) {
        Logger.t(TAG).i("数据读取处理，读取第" + nextDay + "天数据");
        if (nextDay > ORIGIN_DATA_DAY - 1) {
            completeRead();
            return;
        } else {
            String dateStr = DateUtil.getOffsetDay(-nextDay);
            if (isNeedRead(dateStr)) {
                needReadDayDelay(nextDay);
            } else {
                Logger.t(TAG).i("数据读取处理，读取第" + nextDay + "天数据,无需读取");
                // Recursion depth is bounded by ORIGIN_DATA_DAY, since each call raises the day by
                // one.
                readNextDay(nextDay + 1);
            }
        }
    }

    /**
     * Sends the next request after 100 ms on a one-shot timer thread, which cancels itself after
     * running.
     */
    private void needReadDayDelay(final int finalNextDay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                needReadDay(finalNextDay);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Clears the buffer and arms the timeout before writing, so any reply is collected under the
     * new day.
     */
    private void needReadDay(int finalNextDay) {
        clear();
        createTime(finalNextDay);
        // Four-byte request: 0xD1, 0x01, 0x00, then the low byte of the day offset. Only offsets
        // up to 255 fit.
        byte[] sendValue = new byte[]{(byte) 0xD1, 0x01, 0x00, ConvertHelper.loUint16((short) finalNextDay)};
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, sendValue);
    }

    /**
     * Creates or updates the progress record for readDay. Today stays unfinished with version 0,
     * so it is read again next time. A past day is marked finished with a version of at least 1,
     * keeping a higher stored version.
     */
    private void saveDateVersion(String readDay, int pos) {
        DateVersionReadAgain dateVersionReadAgain = null;
        if (isDayReadExits(readDay)) {
            Logger.t(TAG).i("the day is exits=" + readDay);
            dateVersionReadAgain = getDateVersionReadAgain(readDay);
        } else {
            Logger.t(TAG).i("the day is not exits=" + readDay);
            dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(),
                    mBindDataBean.isBind(), readDay);
        }
        dateVersionReadAgain.setOriginalPosition(pos);

        if (readDay.equals(DateUtil.getToday())) {
            dateVersionReadAgain.setFinishOriginal(false);
            dateVersionReadAgain.setDateVersion(0);
        } else {

            // Example: a stored version of 0 or 1 is saved as 1, while a stored 3 stays 3.
            int pastVersion = dateVersionReadAgain.getDateVersion();
            if (pastVersion <= 1) {
                pastVersion = 1;
            }
            dateVersionReadAgain.setFinishOriginal(true);
            dateVersionReadAgain.setDateVersion(pastVersion);
        }
        dateVersionReadAgain.save();
    }


    /**
     * Worker-thread part of a day's save. It parses each packet into a record, writes them, then
     * reloads the whole day from the database. From that reload it derives blood-pressure,
     * daily-step and half-hour summaries.
     */
    private void saveByteData(final List<byte[]> bytes, final int readDay) {
        Logger.t(TAG).e("数据读取处理，开始保存第" + readDay + "天数据," + "共" + bytes.size() + "条");

        if (bytes == null || bytes.isEmpty()) {
            return;
        }
        // A single packet is only the end packet, with no interval data, so nothing is saved.
        if ((bytes.size() == 1)) {
            return;
        }
        List<OriginalDailyBean> oneDayOriginalAppList = new ArrayList<>();
        List<byte[]> drinkPartList = new ArrayList<>();
        String currentHMString = "";
        for (int i = 0; i < bytes.size(); i++) {
            OriginalDailyBean originalDailyBean = null;

            // Sport-model or protocol-4 models use the packed-hour parser. Otherwise drink models
            // group several packets per record, and the rest map one packet to one record.
            if (!isSportModelProject && protoclType != 4) {
                if (isDrinkProject) {
                    byte[] itemBytes = bytes.get(i);
                    String nextHMString = getHMString(itemBytes);
                    boolean isNext = isNextPart(itemBytes, nextHMString, currentHMString);
                    // A type 3 packet closes its own group; a new hour/minute starts the next one.
                    boolean isFinish = isFinishType(itemBytes);
                    if (isFinish) {
                        drinkPartList.add(itemBytes);
                    }
                    if (isNext) {
                        originalDailyBean = handOriginalDataForDrink(drinkPartList);
                        drinkPartList.clear();
                    }
                    if (!isFinish) {
                        drinkPartList.add(itemBytes);
                    }
                    currentHMString = nextHMString;
                } else {
                    // This parser returns null for packets whose day of month does not match the
                    // requested day; those are skipped below.
                    originalDailyBean = handOriginalData(bytes.get(i));
                }

            } else {
                originalDailyBean = handOriginalDataForMulticolour(bytes.get(i));
            }
            if (originalDailyBean != null) {
                oneDayOriginalAppList.add(originalDailyBean);
            }

        }


        // Flushes the last drink group, which no following packet closed.
        if (!drinkPartList.isEmpty()) {
            OriginalDailyBean lastDrinkBean = handOriginalDataForDrink(drinkPartList);
            if (lastDrinkBean != null) {
                oneDayOriginalAppList.add(lastDrinkBean);
            }
        }

        if (oneDayOriginalAppList == null || oneDayOriginalAppList.isEmpty()) {
            return;
        }
        //保存数据到表
        long startTime = System.currentTimeMillis();
        Logger.t(TAG).i("数据读取处理，保存原始数据，保存计步，保存血压");
        // Writes the parsed records, with their times, in one transaction before the summaries
        // reload them.
        saveOrgin(oneDayOriginalAppList);

        String dateStr = DateUtil.getOffsetDay(-readDay);
        Logger.t(TAG).i("保存30分钟的数据 dateStr =" + dateStr + "----- date = " + readDay);
        // The summaries work on everything stored for that date for this device and account, not
        // only on this session's packets.
        List<OriginalDailyBean> originalList = SqlHelperUtil.getInstance()
                .getListOriginaArr(dateStr, mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
        // 保存血压数据
        saveBP(originalList);
        //保存计步数据
        if (readDay != 0) {
            // The daily step total is written only for past days; today's total is skipped here.
            saveSport(originalList);
        }

        // Half-hour failures are caught so the broadcast below is still sent for today.
        try {
            saveRate(originalList, readDay);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only a save of today notifies listeners through the local broadcast.
        if (readDay == 0) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("original_date_update"));
        }

        Logger.t(TAG).i("刷新UI，original 保存数据=" + oneDayOriginalAppList.size() + ",处理时长：" + (System.currentTimeMillis() - startTime));
        Logger.t(TAG).e("数据读取处理，结束保存第" + readDay + "天数据");
        Logger.t(TAG).e("数据读取处理，********------********------********------********");

    }


    /**
     * True when the hour/minute key differs from the previous packet's, ignoring the first packet,
     * or when the packet itself is a closing type 3.
     */
    private boolean isNextPart(byte[] itemBytes, String nextHMString, String currentHMString) {
        boolean isNext = false;
        if (!TextUtils.isEmpty(currentHMString)) {
            if (!nextHMString.equals(currentHMString)) {
                isNext = true;
            }
        }
        boolean isFinish = isFinishType(itemBytes);
        if (isFinish) {
            isNext = true;
        }
        return isNext;
    }

    //get hour and minute for 3 type drink info
    private String getHMString(byte[] byteOne) {
        // Bytes 2–3 form a 16-bit value. The hour comes from getMiddleBit16 with 6 and 5, and the
        // minute from the last 6 bits; they are joined without a separator, so 10:05 gives "105".
        String[] datas = ConvertHelper.byte2HexToStrArr(byteOne);
        int part20 = Integer.valueOf(datas[2] + datas[3], 16);
        int hour = ConvertHelper.getMiddleBit16(part20, 6, 5);
        int min = ConvertHelper.getLastBit16(part20, 6);
        return hour + "" + min;
    }

    //判断是否是结束类型
    private boolean isFinishType(byte[] itemPart) {
        // Type is the leading field of bytes 2–3 as getFirstBit16 with width 5 returns it; only 3
        // counts as closing.
        String[] datas = ConvertHelper.byte2HexToStrArr(itemPart);
        int part20 = Integer.valueOf(datas[2] + datas[3], 16);
        int type = ConvertHelper.getFirstBit16(part20, 5);
        if (type == 0x03) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Records without a time are skipped. The time row is saved before the record that refers to
     * it, and the transaction ends in finally so a failure does not leave it open.
     */
    private void saveOrgin(List<OriginalDailyBean> oneDayOriginalAppList) {
        ActiveAndroid.beginTransaction();
        try {
            for (OriginalDailyBean originalDailyBean : oneDayOriginalAppList) {
                TimeBean timeBean = originalDailyBean.getmTime();
                if (timeBean == null) {
                    continue;
                }
                timeBean.save();
                originalDailyBean.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Saves one blood-pressure entry per valid record of the day, all in a single transaction.
     */
    private void saveBP(List<OriginalDailyBean> originalList) {
        ActiveAndroid.beginTransaction();
        try {
            for (OriginalDailyBean originalDailyBean : originalList) {

                if (isOriginalNotValit(originalDailyBean)) {
                    continue;
                }
                int mHpBpDBP = originalDailyBean.getHighValue();
                int mHpBpSBP = originalDailyBean.getLowValue();

                // The high value must lie in 60..300 and the low value in 20..200; otherwise the
                // record is skipped. Example: 130/85 is kept, while 130/15 is dropped.
                if (!((mHpBpDBP >= 60) && (mHpBpDBP <= 300))) {
                    continue;
                }
                if (!((mHpBpSBP >= 20) && (mHpBpSBP <= 200))) {
                    continue;
                }
                new BPBean(mBindDataBean.getAccount(), originalDailyBean.getmTime(), mHpBpDBP, mHpBpSBP,
                        false, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind()).save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Sums steps, calorie units and distance units over all valid records of the day into one
     * daily entry stamped with the first valid record's time.
     */
    private void saveSport(List<OriginalDailyBean> originalList) {
        int stepValue = 0;
        TimeBean timeBean = null;
        int calTime = 0;
        int disTime = 0;

        for (OriginalDailyBean originalDailyBean : originalList) {
            if (isOriginalNotValit(originalDailyBean)) {
                continue;
            }
            if (timeBean == null) {
                timeBean = originalDailyBean.getmTime();
            }
            stepValue += originalDailyBean.getStepValue();
            calTime += originalDailyBean.getCalValue();
            disTime += originalDailyBean.getDisValue();
        }

        double kcal = 0.0;
        double km = 0.0;

        // Plain models estimate kcal and km from the step total and height. Sport-model data
        // carries its own units, divided by 10 and 1000. Example: calTime 1234 gives "123.4", and
        // disTime 5678 gives "5.678" km.
        if (!isSportModelProject && protoclType != 4) {
            kcal = SportUtil.getKcal1(stepValue, height, iskmNew);
            km = SportUtil.getDistance3(stepValue, height);
        } else {
            String calStr = "" + (calTime / (10.0));
            kcal = BigDecimalUtil.getDownDouble(calStr, 1);

            String disStr = "" + (disTime / (1000.0));
            km = BigDecimalUtil.getDownDouble(disStr, 3);

        }
        try {
            SportBean sportBean = new SportBean(mBindDataBean.getAccount(), timeBean, stepValue,
                    kcal, km, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
            // Removes any existing entry with the same SBFlag first, so repeated reads of a day
            // replace the total instead of adding another row.
            new Delete().from(SportBean.class).where("SBFlags=?", sportBean.getSBFlag()).execute();

            timeBean.save();
            sportBean.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A record is unusable when it has no time or its date-and-clock string fails
     * DateUtil.isDateVailt.
     */
    private boolean isOriginalNotValit(OriginalDailyBean ori) {
        TimeBean mTime = ori.getmTime();
        if (mTime == null) {
            return true;
        }
        String dateStr = mTime.getDateAndClockForDb();
        if (!DateUtil.isDateVailt(dateStr)) {
            Logger.t(TAG).e("Original日期不合法：" + dateStr);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Buckets the day's records into 48 half-hour slots and saves an averaged heart rate plus
     * step, activity, calorie and distance totals per slot. Each slot is written both as a
     * HalfHourRate and as a RateFiveThirtyBeanNew.
     */
    private void saveRate(List<OriginalDailyBean> originalList, int readDay) {
        int[] rateTimeArr = initArrayzero();
        int[] laststep = initArrayzero();//步数总和

        int[] rateCountArr = initArrayzero();//有效心率条数

        int[] stepTimeArr = initArrayzero();

        int[] eachNumArr = initArrayzero();
        int[] eachSportArr = initArrayzero();

        int[] timeArr = initArrayzero();//每半小时的条数

        TimeBean rateItemTime = null;

        for (OriginalDailyBean originalDailyBean : originalList) {

            TimeBean timeBean = originalDailyBean.getmTime();
            String dateStr = timeBean.getDateAndClockForDb();
            // One invalid date stops the whole summary before anything is written.
            if (!DateUtil.isDateVailt(dateStr)) {
                return;
            }
            if (rateItemTime == null) {
                rateItemTime = originalDailyBean.getmTime();
            }
            // Slot index from minutes since midnight. Example: 13:45 gives 825/30 = 27, and 23:59
            // gives 47, the last of the 48 slots.
            int key = (timeBean.getHour() * 60 + timeBean.getMinute()) / 30;
            timeArr[key] = timeArr[key] + 1;
            laststep[key] += originalDailyBean.getStepValue();
            stepTimeArr[key] += originalDailyBean.getSportValue();
            eachNumArr[key] += originalDailyBean.getCalValue();
            eachSportArr[key] += originalDailyBean.getDisValue();

            // Rates outside 30..200 are left out of the average only. The record still counts
            // toward the slot's steps and totals, so a slot can be saved with rate 0.
            if (originalDailyBean.getRateValue() > 200 || originalDailyBean.getRateValue() < 30) {
                continue;
            }
            rateTimeArr[key] = rateTimeArr[key] + originalDailyBean.getRateValue();
            rateCountArr[key] = rateCountArr[key] + 1;

        }

        if (rateItemTime == null) {
            return;
        }
        // Past days cover all 48 slots. Today stops at the current slot: at 09:10 that is 550/30 =
        // 18, so slots 0..18.
        int rateItemHourMin = 47;

        if (readDay == 0) {
            rateItemHourMin = (TimeBean.getSysHour() * 60 + TimeBean.getSysMiute()) / 30;
        }

        {
            ActiveAndroid.beginTransaction();
            try {
                // Slots without records are skipped. Slot i maps back to hour i/2 and minute 0 or
                // 30; example: slot 27 gives 13:30.
                for (int i = 0; i <= rateItemHourMin; i++) {
                    if (timeArr[i] == 0) {
                        continue;
                    }
                    TimeBean rateItemTimeSave = new TimeBean();
                    rateItemTimeSave.setYear(rateItemTime.getYear());
                    rateItemTimeSave.setMonth(rateItemTime.getMonth());
                    rateItemTimeSave.setDay(rateItemTime.getDay());
                    rateItemTimeSave.setHour(i / 2);
                    int minute = 0;
                    if (i % 2 == 0) {
                        minute = 0;
                    } else {
                        minute = 30;
                    }
                    rateItemTimeSave.setMinute(minute);
                    rateItemTimeSave.save();

                    // Integer average; example: 70 + 75 + 80 = 225 over 3 valid readings gives 75.
                    int averageRate = 0;
                    if (rateTimeArr[i] == 0 || rateCountArr[i] == 0) {
                        averageRate = 0;
                    } else {
                        averageRate = rateTimeArr[i] / rateCountArr[i];
                    }
                    String dateStr = rateItemTimeSave.getDateAndClockForDb();
                    // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                    // every slot written so far.
                    if (!DateUtil.isDateVailt(dateStr)) {
                        Logger.t(TAG).e("5分钟原始[心率]数据 日期不合法：" + dateStr);
                        return;
                    }
                    double kcal = 0.0;
                    double km = 0.0;
                    int sportFlag = 0;

                    // Same unit choice as saveSport. sportFlag 1 marks values that came from the
                    // band rather than from the step estimate.
                    if (!isSportModelProject && protoclType != 4) {
                        kcal = SportUtil.getKcal1(laststep[i], height, iskmNew);
                        km = SportUtil.getDistance3(laststep[i], height);
                    } else {
                        String calStr = "" + (eachNumArr[i] / (10.0));
                        kcal = BigDecimalUtil.getDownDouble(calStr, 1);

                        String disStr = "" + (eachSportArr[i] / (1000.0));
                        km = BigDecimalUtil.getDownDouble(disStr, 3);
                        sportFlag = 1;

                    }

                    HalfHourRate halfHourRate = new HalfHourRate(mBindDataBean.getAccount(), rateItemTimeSave, averageRate, laststep[i], stepTimeArr[i],
                            kcal, km, sportFlag,
                            mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
                    halfHourRate.save();

                    // Saves the time object before the record that refers to it.
                    RateFiveThirtyBeanNew rateFiveThirtyBeanNew = getRateFiveThirtyBeanNew(halfHourRate);
                    rateFiveThirtyBeanNew.getmTime().save();
                    rateFiveThirtyBeanNew.save();


                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();

            }
        }

    }
    /**
     * Fresh 48-slot array, one per half hour; Java starts every element at 0.
     */
    private int[] initArrayzero() {
        int[] rateTimeArr;
        rateTimeArr = new int[48];
        for (int i : rateTimeArr) {
            i = 0;
        }
        return rateTimeArr;
    }

    /**
     * Copies the half-hour record's fields into the other summary type, with calorie and distance
     * passed as strings and the constants 30 and 0.
     */
    private RateFiveThirtyBeanNew getRateFiveThirtyBeanNew(HalfHourRate hHRItem) {
        TimeBean timeBean = hHRItem.getTime();
        return new RateFiveThirtyBeanNew(mBindDataBean.getBluetoothAddress(), timeBean.getDateForDb(), mBindDataBean.isBind(),
                mBindDataBean.getAccount(), timeBean, 30,
                hHRItem.getSportValue(),
                hHRItem.getStepValue(),
                hHRItem.getCalValue() + "", hHRItem.getDisValue() + "", hHRItem.getRate(), 0);
    }

    /**
     * Ends the whole read: it cancels the timer, clears the overtime flag and reports ORIGINAL to
     * the finish callback if one is set.
     */
    private void completeRead() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        isStopByOverTime = false;
        Logger.t(TAG).e("数据读取处理，原始读取完成");
        if (mReadFinishCallBack != null) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.ORIGINAL);
        }
    }

    /**
     * Plain-model layout: byte 5 is the day offset, bytes 7–9 are day of month, hour and minute,
     * byte 14 is the rate, and bytes 15–16 are extra values. Bytes 17–19 are kept as reserved
     * values.
     */
    private OriginalDailyBean handOriginalData(byte[] value) {
        int[] datas = ConvertHelper.byte2HexToIntArr(value);
        String[] strDatas = ConvertHelper.byte2HexToStrArr(value);
        int originalDayLast = datas[5];
        int day = datas[7];
        int hour = datas[8];
        int minute = datas[9];

        //心率
        int rata = datas[14];
        int tempOne = datas[15];
        int tempTwo = datas[16];
        int HDList = Integer.valueOf(strDatas[2] + strDatas[1], 16);
        // Unlike the position in bytes 1–2, steps (10–11) and activity (12–13) put the
        // lower-indexed byte first, as the high part.
        int step = Integer.valueOf(strDatas[10] + strDatas[11], 16);
        int actData = Integer.valueOf(strDatas[12] + strDatas[13], 16);
        int reservedOne = -1;
        int reservedTwo = -1;
        int reservedThree = -1;

        if (value.length >= 20) {
            reservedOne = datas[17];
            reservedTwo = datas[18];
            reservedThree = datas[19];
        }

        String dateStr = DateUtil.getOffsetDay(-originalDayLast);
        TimeBean date = DateUtil.getDateBean(dateStr);

        // Drops packets whose day of month differs from the date the offset points to. Example:
        // offset 1 on the 15th expects 14, so a packet saying 13 returns null.
        if (day != date.getDay()) {
            return null;
        }
        TimeBean timeBean = new TimeBean(date.getYear(), date.getMonth(), day,
                hour,
                minute);
        timeBean.save();
        OriginalDailyBean appOri = new OriginalDailyBean(mBindDataBean.getBluetoothAddress(), mBindDataBean.getAccount(),
                HDList, timeBean, rata, actData, step,
                tempOne, tempTwo,
                reservedOne, reservedTwo, reservedThree, mBindDataBean.isBind());
        appOri.setProtocolType(protoclType);
        return appOri;

    }

    /**
     * Decides whether a past date must be requested. A finished progress record means no. An
     * unfinished one means yes. With no progress record, a bound device that has a download record
     * with a version other than 0 is marked done without reading. Every other case reads.
     */
    private boolean isNeedRead(String dateTimeStr) {
        String currentMac = mBindDataBean.getBluetoothAddress();
        String lasterMac = "";

        boolean isNeedRead = true;
        if (isDayReadExits(dateTimeStr)) {
            DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(dateTimeStr);
            Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dateTimeStr);
            lasterMac = dateVersionReadAgain.getBluetoothAddress();
            if (!dateVersionReadAgain.isFinishOriginal()) {
                isNeedRead = true;
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dateTimeStr + ",读取没有结束，还要读取=" + isNeedRead + "，currentMac=" + currentMac + ",lasterMac=" + lasterMac);
            } else {
                isNeedRead = false;
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + dateTimeStr + ", 并且标志读取结束，所以不要读取了，isNeedRead=" + isNeedRead);

                // For finished past days, the stored version is raised to at least 1 and saved.
                if (!dateTimeStr.equals(DateUtil.getToday())) {
                    int version = dateVersionReadAgain.getDateVersion();
                    if (version <= 1) {
                        version = 1;//认为是旧版本
                    }
                    dateVersionReadAgain.setDateVersion(version);
                    dateVersionReadAgain.save();
                }
            }
        } else {
            // The bind flag defaults to true when the preference was never written.
            boolean isBind = SpUtil.getBoolean(mContext, "ble_is_binder", true);
            if (isBind && isDayDownExits(dateTimeStr)) {
                DateVersionDown dateVersionDown = getDateVersionDown(dateTimeStr);
                int version = dateVersionDown.getVersionInt();
                if (version == 0) {
                    isNeedRead = true;
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过了，但是下载过了，版本号为0，再读取一次=" + dateTimeStr + ", 还要读取=" + isNeedRead + "，currentMac=" + currentMac + ",lasterMac=" + lasterMac);
                } else {
                    // Creates a finished progress record at position 1, so the next session skips
                    // this date by the first branch.
                    saveDateVersion(dateTimeStr, 1);//保存版本号，不需要下载和读取
                    isNeedRead = false;
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过，但是下载过了，版本号不为0，不读取了=" + dateTimeStr);
                }
            }
        }
        Logger.t(TAG).i("the day is isNeedRead=" + dateTimeStr + "," + isNeedRead);
        return isNeedRead;
    }

    private boolean isDayReadExits(String dateTimeStr) {
        if (getDateVersionReadAgain(dateTimeStr) == null) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isDayDownExits(String dateTimeStr) {
        if (getDateVersionDown(dateTimeStr) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks records up by date string only; the binding data is only logged.
     */
    private DateVersionReadAgain getDateVersionReadAgain(String dateStr) {
        Logger.t(TAG).e("getDateVersionReadAgain=" + mBindDataBean.toString());
        DateVersionReadAgain dateVersionReadAgain = SqlHelperUtil.getInstance().getDateVersionRead(dateStr);
        return dateVersionReadAgain;
    }

    private DateVersionDown getDateVersionDown(String dateStr) {
        Logger.t(TAG).e("getDateVersionDown=" + mBindDataBean.toString());
        DateVersionDown dateVersionDown = SqlHelperUtil.getInstance().getDateVersionDown(dateStr);
        return dateVersionDown;
    }

    /**
     * Sport-model layout: byte 5 packs day offset and hour (value/32 and value%32), and byte 19 is
     * the minute. Bytes 6–7 and 8–9 are 16-bit high and low pressure values, with the lower index
     * as the high part. It never returns null.
     */
    private OriginalDailyBean handOriginalDataForMulticolour(byte[] value) {
        int[] datas = ConvertHelper.byte2HexToIntArr(value);
        String[] strDatas = ConvertHelper.byte2HexToStrArr(value);
        int originalDayHour = datas[5];
        int originalDayLast = getDay(originalDayHour);
        int hour = getHour(originalDayHour);

        int highValue = Integer.valueOf(strDatas[6] + strDatas[7], 16);
        int lowValue = Integer.valueOf(strDatas[8] + strDatas[9], 16);

        //心率
        int rate = datas[14];
        int tempOne = datas[15];
        int tempTwo = datas[16];

        int HDList = Integer.valueOf(strDatas[2] + strDatas[1], 16);
        int step = Integer.valueOf(strDatas[10] + strDatas[11], 16);
        int actData = Integer.valueOf(strDatas[12] + strDatas[13], 16);

        int reservedOne = -1;
        int reservedTwo = -1;
        int minute = 0;
        if (value.length >= 20) {
            reservedOne = datas[17];
            reservedTwo = datas[18];
            minute = datas[19];
        }

        String dateStr = DateUtil.getOffsetDay(-originalDayLast);
        TimeBean date = DateUtil.getDateBean(dateStr);
        // The minute defaults to 0 if the packet is shorter than 20 bytes, which handlerCmd
        // already prevents.
        date.setHour(hour);
        date.setMinute(minute);
        date.save();

        OriginalDailyBean appOri = new OriginalDailyBean(mBindDataBean.getBluetoothAddress(), mBindDataBean.getAccount(),
                HDList, date, rate, actData, step,
                tempOne, tempTwo, reservedOne, reservedTwo, -1, mBindDataBean.isBind(), lowValue, highValue, 1);
        Logger.t(TAG).d("[心率]数据,细节" + originalDayLast + "天：" + appOri.toString());
        return appOri;


    }

    //型号是否有喝酒功能
    private boolean isDrinkProject = false;

    /**
     * Builds one record from a group of drink-model packets. The date and time come from the first
     * packet only. Type 1 packets fill the measurements, type 2 and 3 packets are stored whole as
     * hex strings, and the last packet of each type wins.
     */
    private OriginalDailyBean handOriginalDataForDrink(List<byte[]> drinkPartList) {
        if (drinkPartList == null || drinkPartList.isEmpty()) {
            return null;
        }
        byte[] partOneTime = drinkPartList.get(0);
        int[] datas = ConvertHelper.byte2HexToIntArr(partOneTime);
        String[] strDatas = ConvertHelper.byte2HexToStrArr(partOneTime);
        int originalDayLast = ConvertHelper.getFirstBit16(datas[1], 4);
        String dateStr = DateUtil.getOffsetDay(-originalDayLast);
        TimeBean date = DateUtil.getDateBean(dateStr);
        // Bytes 2–3 of the first packet hold the type, hour and minute, split the same way as in
        // getHMString.
        int part20 = Integer.valueOf(strDatas[2] + strDatas[3], 16);
        int part20last = ConvertHelper.getLastBit16(part20, 6);
        int hour = ConvertHelper.getMiddleBit16(part20, 6, 5);
        date.setHour(hour);
        date.setMinute(part20last);

        OriginalDailyBean appOri = new OriginalDailyBean(mBindDataBean.getBluetoothAddress(), mBindDataBean.getAccount(),
                date, mBindDataBean.isBind());

        int stepValue = 0;
        int sportValue = 0;
        int calValue = 0;
        int disValue = 0;
        int rate = 0;
        int highValue = 0;
        int lowValue = 0;
        int wear = 0;
        int tempOne = 0;
        int position = 0;
        for (int i = 0; i < drinkPartList.size(); i++) {
            byte[] valueArr = drinkPartList.get(i);

            // A missing or short packet stops the scan; the record keeps whatever earlier packets
            // set.
            if (valueArr == null || valueArr.length < 20) {
                break;
            }

            String[] dataStrArr = ConvertHelper.byte2HexToStrArr(valueArr);
            int headInfo = ConvertHelper.getFirstBit16(datas[1], 4);//上传序号
            int datLen = ConvertHelper.getLastBit16(datas[1], 4);//还剩上传数据帧数
            int headPart20 = Integer.valueOf(dataStrArr[2] + dataStrArr[3], 16);
            int partHour20Type = ConvertHelper.getFirstBit16(headPart20, 5);
            int headPartLast15 = ConvertHelper.getLastBit16(headPart20, 6);
            int headPahrtHour = ConvertHelper.getMiddleBit16(headPart20, 6, 5);

            // Type 1 layout: bytes 4–6 give the position, bytes 7–14 are four 16-bit values
            // (steps, activity, calories, distance), and bytes 15–19 are rate, high, low, wear and
            // one extra value.
            if (partHour20Type == data_type_origin) {
                int part11 = Integer.valueOf(dataStrArr[4] + dataStrArr[5] + dataStrArr[6], 16);
                int part12 = ConvertHelper.getFirstBit16(part11, 12);//位置
                int part12Last = ConvertHelper.getLastBit16(part11, 12);

                stepValue = Integer.valueOf(dataStrArr[7] + dataStrArr[8], 16);
                sportValue = Integer.valueOf(dataStrArr[9] + dataStrArr[10], 16);//运动值
                calValue = Integer.valueOf(dataStrArr[11] + dataStrArr[12], 16);
                disValue = Integer.valueOf(dataStrArr[13] + dataStrArr[14], 16);
                int[] partDatas = ConvertHelper.byte2HexToIntArr(valueArr);
                rate = partDatas[15];//心率
                highValue = partDatas[16];
                lowValue = partDatas[17];

                wear = partDatas[18];
                tempOne = partDatas[19];
                position = part12;

                appOri.setPosition(position);
                appOri.setStepValue(stepValue);
                appOri.setSportValue(sportValue);
                appOri.setCalValue(calValue);
                appOri.setDisValue(disValue);
                appOri.setRateValue(rate);
                appOri.setHighValue(highValue);
                appOri.setLowValue(lowValue);
                appOri.setWear(wear);
                appOri.setTempOne(tempOne);

            } else if (partHour20Type == data_type_drink_1) {//喝酒分时间1
                // A type 3 packet matches data_type_drink_2, so the packet that closes a group is
                // kept as drink part two.
                String drinkPart=ConvertHelper.byte2Hex(valueArr);
                appOri.setDrinkPartOne(drinkPart);
            } else if (partHour20Type == data_type_drink_2) {//喝酒分时间2
                String drinkPart=ConvertHelper.byte2Hex(valueArr);
                appOri.setDrinkPartTwo(drinkPart);
            }
        }

        Logger.t(TAG).d("[心率]数据,[饮酒]细节" + originalDayLast + "天：" + appOri.toString());
        return appOri;
    }


    /**
     * Timeout for one requested day. When it fires it marks the read as stopped by overtime. If
     * the device still reports a connection, it skips to the next day; otherwise it ends the whole
     * read.
     */
    class StopTask extends TimerTask {
        int readDay = 0;

        public StopTask(int dayOffset) {
            this.readDay = dayOffset;
        }

        @Override
        public void run() {

            Logger.t(TAG).e("数据读取处理,执行35秒超时判断");
            isStopByOverTime = true;
            // The connection state is read from shared preferences, not from the BLE stack.
            boolean isDeviceConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
            if (isDeviceConnected) {
                Logger.t(TAG).e("数据读取处理,因为读取卡住了");
                readNextDay(readDay + 1);//读一下一天数据
            } else {
                Logger.t(TAG).e("数据读取处理,因为读取到一半断开了");
                completeRead();
            }

        }

    }

    /**
     * Set by StopTask, and cleared by clearTime and completeRead.
     */
    boolean isStopByOverTime = false;
}
