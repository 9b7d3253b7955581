/*
 * Reads stored temperature records from a BLE wristband one day at a time and saves them to the
 * local database. Starting from a configured day count, readNextDay skips days whose read or
 * download records show they are done, and needReadDay sends a 20-byte request for the next day
 * that still needs reading. handlerCmd collects the reply packets until a packet marks the day's
 * end, and saveCurrentDayInfo then records progress, stores the packets on a worker thread and
 * requests the next day. A per-day Timer ends a stalled day after 70 seconds, and the shared
 * mStopTask field tells the timer and the packet path which of them owns the current day.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The caller must supply mBindDataBean through setContent or setBindDataBean before reading,
 * because the record lookups, progress saves and bean builders all dereference it.
 */
public class TemptureOriginalHander implements BaseHandler {

    /**
     * Time limit in milliseconds for one day's read, counted from the request until the end packet
     * arrives.
     */
    final int MAX_ONE_DAY_READING_TIME = 70 * 1000;// 设置读取的超时时间
    private final byte ORIGINAL_NULL = 0x00;
    private static final String TAG = TemptureOriginalHander.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and overwritten from preferences on each
     * readTemptureFirst.
     */
    private static int ORIGIN_DATA_DAY = 3;
    /**
     * Packet buffer for the day in progress; handlerCmd appends to it and needReadDay empties it
     * when the next day is requested.
     */
    List<byte[]> tempOriginOnedayData = Collections.synchronizedList(new ArrayList<byte[]>());//原始数据
    OnBleWriteCallback mBleWriterCall;
    OnReadFinishCallBack mReadFinishCallBack;

    /**
     * Set when the timeout ended a day, and reset by clearTime and completeRead.
     */
    boolean isStopByOverTime = false;
    BindDataBean mBindDataBean;
    Timer mTimer = null;
    StopTask mStopTask = null;
    class StopTask extends TimerTask {

        int readDay;

        public StopTask(int readday) {
            this.readDay = readday;
        }

        @Override
        public void run() {
            // Locks the same monitor as saveCurrentDayInfo, so a timeout and an end packet for the
            // same day never run at once; Timer.cancel does not stop a task already running, so
            // the identity check below is needed.
            synchronized (TemptureOriginalHander.this) {
                // A task whose day was already finished or replaced after it started does nothing.
                if (mStopTask != this) {
                    return;
                }
                // Cleared first so that a late end packet for this day is ignored by
                // saveCurrentDayInfo.
                mStopTask = null;
                Logger.t(TAG).e("数据读取处理,执行" + MAX_ONE_DAY_READING_TIME / 1000 + "秒超时判断");
                isStopByOverTime = true;
                // If the connection flag in preferences is still true, the stalled day is skipped
                // and the following day is read; otherwise the whole read ends.
                boolean connectflag = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                if (connectflag) {
                    Logger.t(TAG).e("数据读取处理,因为读取卡住了");
                    readNextDay(readDay);
                } else {
                    Logger.t(TAG).e("数据读取处理,因为读取到一半断开了");
                    completeRead();
                }
            }
        }
    }
    private Context mContext;
    public TemptureOriginalHander(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Stores the write channel, the finish listener and the binding data used by every later step.
     */
    @Override
    public void setContent(final OnBleWriteCallback mBleWriterCall, final OnReadFinishCallBack mReadFinishCallBack, BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
        this.mBleWriterCall = mBleWriterCall;
        this.mReadFinishCallBack = mReadFinishCallBack;
    }

    public void setBindDataBean(BindDataBean bindDataBean) {
        mBindDataBean = bindDataBean;
    }


    /**
     * Handles one notification packet. Bytes 3–4 carry the total packet count and bytes 5–6 the
     * index of this packet, each low byte first, and byte 2 carries the day offset. A day ends
     * when index equals total, for example 0A 00 0A 00 for packet 10 of 10, or when either pair is
     * zero, meaning an empty day.
     */
    @Override
    public void handlerCmd(byte[] data) {
        // Packets shorter than 20 bytes are dropped before parsing, because the parser reads
        // indexes up to 14.
        if (data.length < 20) {
            Logger.t(TAG).e("温度数据长度有误");
            return;
        }
        // Each packet is appended before the end check, so the final packet is saved with the rest
        // of the day.
        tempOriginOnedayData.add(data);//这里是多条连续的数据，后边处理数据时候注意下
        int readDay = data[2];
        if (data[3] == data[5] && data[4] == data[6]) {//正常

            Logger.t(TAG).i("数据读取处理，正常包数相同");
            //读取完毕
            saveCurrentDayInfo(data);

        } else if (data[3] == ORIGINAL_NULL && data[4] == ORIGINAL_NULL ||
                data[5] == ORIGINAL_NULL && data[6] == ORIGINAL_NULL) {//包数为0，结束判断

            Logger.t(TAG).i("数据读取处理，不正常包数相同，都为0包");

            saveCurrentDayInfo(data);
            Logger.t(TAG).i("5分钟温度[体温]数据," + readDay + "天，为空读取结束||只有一包读取结束");

        }
    }

    /**
     * Synchronized against StopTask so that only one of them finishes a day. It stores the total
     * packet count as the resume position, gives the collected packets to a background save, and
     * then continues with the next lower day offset.
     */
    private synchronized void saveCurrentDayInfo(byte[] value) {

        // The high byte's hex text is placed before the low byte's, then parsed in base 16, so
        // bytes 0x2C, 0x01 give 0x012C = 300.
        String tempDataPackageNumbers = ConvertHelper.byte2HexToStrArr(value)[4] +
                ConvertHelper.byte2HexToStrArr(value)[3];
        Integer tempReadPackageNumbers = Integer.valueOf(tempDataPackageNumbers, 16);

        // Day offset in days before today: 0 is today, 2 is two days ago.
        int readDay = ConvertHelper.byte2HexToIntArr(value)[2];
        // A timeout that already moved past this day has taken over the read.
        if (mStopTask == null || mStopTask.readDay != readDay) {
            return;
        }

        // The day's timeout is cancelled before this day is saved, so the StopTask cannot act
        // while this day is being saved and the next one requested.
        clearTime(readDay);//清除当前的判断

        Logger.t(TAG).i("数据读取处理，5分钟温度[体温]数据," + readDay + "天，读取结束");
        //标志当前读取完了 存读取完的标志
        if (!isStopByOverTime) {
            // Progress is saved for the date this offset stands for; for an empty day the stored
            // position is 0, which needReadDay later treats as 1.
            saveDateVersion(DateUtil.getOffsetDay(-readDay), tempReadPackageNumbers);
        }
        //执行读取后操作
        long startSaveTemp = System.currentTimeMillis();
        // The worker thread gets the list returned by cloneList rather than the live buffer, which
        // needReadDay clears as soon as the next day is requested.
        List<byte[]> beenArrayList = BaseUtil.cloneList(tempOriginOnedayData);

        Logger.t(TAG).i("数据读取处理，" + beenArrayList.size() + ",拷贝时长：" + (System.currentTimeMillis() - startSaveTemp));
        final int currentDay = readDay;
        new Thread(() -> {
            saveByteData(beenArrayList, currentDay);
        }).start();

        // Offset 0 is today and the last day, so the read ends there; any higher offset moves on
        // to the next day.
        if (readDay <= 0) {
            completeRead();//完成读取了
        } else {
            readNextDay(readDay);
        }
    }

    /*** 添加当前天数最长读取时长 **/
    private void createTime(int currentday) {
        // Each day gets a new Timer and the previous one is cancelled; clearTime or completeRead
        // cancels it.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A fresh Timer is created each time because a cancelled java.util.Timer cannot schedule
        // new tasks.
        mTimer = new Timer();
        mStopTask = new StopTask(currentday);
        mTimer.schedule(mStopTask, MAX_ONE_DAY_READING_TIME);
        Logger.t(TAG).i("数据读取处理，添加" + currentday + "天的超时判断");
    }

    /*** 清除当前天数最长读取时长 **/
    private void clearTime(int currentday) {
        // Clearing mStopTask makes a StopTask that has already fired return without acting.
        isStopByOverTime = false;
        mStopTask = null;
        Logger.t(TAG).i("数据读取处理，清除" + currentday + "天的超时判断");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
    public synchronized void clear() {
        if (!tempOriginOnedayData.isEmpty()) {
            tempOriginOnedayData.clear();
        }
    }
    /**
     * Starts a full read. The day count comes from preferences, and a stored 0 falls back to 3.
     */
    public void readTemptureFirst() {
        Logger.t(TAG).i("read_battery_tempture_original,start");
        clear();
        ORIGIN_DATA_DAY = SpUtil.getInt(mContext, "fuction_data_day", 3);
        if(ORIGIN_DATA_DAY==0){
            ORIGIN_DATA_DAY = 3;
        }
        // With a count of 3, readNextDay reads offsets 2, 1 and then 0, oldest day first.
        readNextDay(ORIGIN_DATA_DAY);
    }

    /**
     * Decrements first, so readNextDay(3) handles offset 2. Days that need no reading recurse
     * straight to the next one, and reaching zero ends the read.
     */
    private void readNextDay(int nextDay) {
        if (nextDay <= 0) {
            completeRead();
            return;
        }
        nextDay--;

        Logger.t(TAG).i("数据读取处理，读取第" + nextDay + "天数据");

        if (isNeedRead(DateUtil.getOffsetDay(-nextDay))) {
            Logger.t(TAG).i("数据读取处理，读取" + nextDay + "天数据,需要读取");

            needReadDay(nextDay);

        } else {

            Logger.t(TAG).i("数据读取处理，读取" + nextDay + "天数据,无需读取");

            readNextDay(nextDay);
        }

    }

    /**
     * Clears the buffer and starts the day's timeout before sending the request, so packets and
     * the timer always belong to the day just requested.
     */
    private void needReadDay(int readday) {
        int tposition;
        byte[] data;
        Logger.t(TAG).i("read_battery_tempture_original,nextDay=" + readday);
        clear();
        createTime(readday);
        // A saved read record lets the request resume at its stored position; with no record, or a
        // stored 0, the request starts at position 1.
        DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(DateUtil.getOffsetDay(-readday));
        if (dateVersionReadAgain == null) {
            data = getByte(1, readday);
        } else {
            tposition = dateVersionReadAgain.getTempturePosition();
            data = getByte(tposition == 0 ? 1 : tposition, readday);
        }
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, data);

    }

    /**
     * Builds the request: bytes 0x88 0x01, the day offset, then the 16-bit start position low byte
     * first; bytes 5–19 stay zero. Position 300 (0x012C) is written as 0x2C, 0x01.
     */
    private byte[] getByte(int position, int nextday) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x88;
        data[1] = (byte) 0x01;
        data[2] = ConvertHelper.loUint16((short) nextday);
        data[3] = ConvertHelper.loUint16((short) position);
        data[4] = ConvertHelper.hiUint16((short) position);
        return data;
    }

    /**
     * Creates the day's read record if none exists, then stores the position. Today is kept
     * unfinished with version 0 so it is read again next time; past days are marked finished with
     * a version of at least 1, so a stored 0 becomes 1.
     */
    private void saveDateVersion(String day, int currentRead) {
        DateVersionReadAgain dayReadVersion;
        if (isDayReadExits(day)) {
            Logger.t(TAG).i("the day is exits=" + day);
            dayReadVersion = getDateVersionReadAgain(day);
        } else {
            Logger.t(TAG).i("the day is not exits=" + day);
            dayReadVersion = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), day);
        }
        dayReadVersion.setTempturePosition(currentRead);

        if (day.equals(DateUtil.getToday())) {//今天的数据还没有读取完
            dayReadVersion.setIsFinishTempture(0);//读取没有完成
            dayReadVersion.setDateVersion(0);//读取没有完成，版本号设置为0
        } else {

            int versionI = dayReadVersion.getDateVersion();

            versionI = versionI <= 1 ? 1 : versionI;
            dayReadVersion.setIsFinishTempture(1);//表明这一天的手环数据读取到手机完成
            dayReadVersion.setDateVersion(versionI);

        }
        dayReadVersion.save();
    }

    /**
     * Runs on the worker thread. An empty list returns with no notice; otherwise the completion
     * message for the day is sent even when no packet survives filtering.
     */
    private void saveByteData(List<byte[]> data, int readDay) {
        if (data == null || data.isEmpty()) {//数据为空的时候返回
            return;
        }
        Logger.t(TAG).e("数据读取处理，开始保存第" + readDay + "天数据" + ",共" + data.size() + "条");
        List<TemptureBean> allByteTemp = getTemptureOriginalDailyBeen(data);

        saveListTempData(allByteTemp);
        SynDataCompleteManager.getInstance().sendSaveBodyTemperatureDataCompleteMsg(readDay);//通知数据存储完成
    }

    private void saveListTempData(List<TemptureBean> temptureBeens) {
        if (temptureBeens == null || temptureBeens.size() <= 0) {
            return;
        }
        long flagSave = System.currentTimeMillis();
        // The saves share one ActiveAndroid transaction: if any save throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
        ActiveAndroid.beginTransaction();
        try {
            Logger.t(TAG).i("数据读取处理，保存温度数据");
            for (TemptureBean temptureBeen : temptureBeens) {
                temptureBeen.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        Logger.t(TAG).i("刷新UI，temptrue保存数据1=" + temptureBeens.size() + ",处理时长：" + (System.currentTimeMillis() - flagSave));
    }

    private List<TemptureBean> getTemptureOriginalDailyBeen(List<byte[]> oneDayAllData) {

        // The skin-temperature preference decides whether the skin value must also be valid for a
        // packet to be kept.
        boolean isSkin = SpUtil.getBoolean(HBandApplication.instance, "fuction_tempture_skin", false);

        List<TemptureBean> temptureBeens = new ArrayList<>();

        for (int i = 0; i < oneDayAllData.size(); i++) {
            byte[] value = oneDayAllData.get(i);
            TemptureBean temptureBean = handTempture(isSkin, value);
            if(null != temptureBean){
                temptureBeens.add(temptureBean);
            }
        }
        return temptureBeens;
    }



    /**
     * Cancels any pending timeout and reports TEMPTURE_ORIGINAL as finished to the listener, if
     * one was set.
     */
    private void completeRead() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        isStopByOverTime = false;
        Logger.t(TAG).e("数据读取处理，温度读取完成");
        if (mReadFinishCallBack != null) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.TEMPTURE_ORIGINAL);
        }
    }


    /**
     * Turns one packet into a bean: bytes 7–10 are month, day, hour and minute, bytes 11–12 the
     * temperature and bytes 13–14 the skin temperature, each in tenths. Returns null when a value
     * fails the checks.
     */
    private TemptureBean handTempture(boolean isSkin, byte[] value) {

        int[] data = ConvertHelper.byte2HexToIntArr(value);
        String[] dataStr = ConvertHelper.byte2HexToStrArr(value);
        int nowday = data[2];
        int allCount = Integer.valueOf(dataStr[4] + dataStr[3], 16);// 所有温度包数
        int thisCount = Integer.valueOf(dataStr[6] + dataStr[5], 16);
        int month = data[7];
        int day = data[8];
        int hour = data[9];
        int min = data[10];
        int temptureInt = Integer.valueOf(dataStr[12] + dataStr[11], 16);
        int temptureSkinInt = Integer.valueOf(dataStr[14] + dataStr[13], 16);
        // 365 tenths becomes 36.5, kept to one decimal place.
        float temptureF = BigDecimalUtil.getDownFloat(String.valueOf(temptureInt * 1.0F / 10.0F), 1);
        float temptureSkinF = BigDecimalUtil.getDownFloat(String.valueOf(temptureSkinInt * 1.0F / 10.0F), 1);
        // Packets carry only month, day, hour and minute, so the year is taken from the phone's
        // current date, one year earlier for a month later than the current one.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, hence the +1; in January, a packet dated month 12 is given
        // the previous year.
        if (month > c.get(Calendar.MONTH) + 1) {
            year--;
        }
        TimeBean timeParent = new TimeBean();
        timeParent.setYear(year);
        timeParent.setMonth(month);
        timeParent.setDay(day);
        timeParent.setHour(hour);
        timeParent.setMinute(min);
        // The time record is saved before the checks below, so it is stored even for a packet that
        // returns null.
        timeParent.save();
        //过滤
        if(!BaseUtil.isTemptureValit(temptureF)){
            return null;
        }
        if (isSkin&&!BaseUtil.isTemptureValit(temptureSkinF)) {
            return null;
        }
        // Out-of-range clock values and packets with a total count of 0 are dropped.
        if (hour >= 24 || min >= 60 || allCount == 0) {
            return null;
        }

        TemptureBean temptureData = new TemptureBean(timeParent.getDateForDb(), mBindDataBean.getAccount(),
                mBindDataBean.getBluetoothAddress(), timeParent, mBindDataBean.isBind(),
                temptureF, temptureSkinF, false);
        Logger.t(TAG).d("[tempture data]数据,细节" + nowday + "天：" + temptureData.toString()
                + ",timeDay=" + timeParent.getDateAndClockAndSecondForDb());

        return temptureData;
    }

    /**
     * Returns false for a day already marked finished, raising a stored version below 1 to 1 for
     * any day but today. With no read record, a download record with a nonzero version also skips
     * the day and saves a finished read record at position 1. Every other case returns true.
     */
    private boolean isNeedRead(String day) {
        String currentMac = mBindDataBean.getBluetoothAddress();
        boolean isNeedRead ;
        isNeedRead = true;
        if (isDayReadExits(day)) {
            DateVersionReadAgain dayReadVersion = getDateVersionReadAgain(day);
            Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + day);
            //存在，需要查找当前的版本号
            int isFinishdata = dayReadVersion.getIsFinishTempture();
            if (isFinishdata != 1) {
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + day + ",读取没有结束，还要读取=true，currentMac=" + currentMac);
                isNeedRead = true;
            } else {
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + day + ", 并且标志读取结束，所以不要读取了，isNeedRead=false");

                if (!day.equals(DateUtil.getToday())) {
                    int versions = dayReadVersion.getDateVersion();
                    versions = versions > 1 ? versions : 1;
                    dayReadVersion.setDateVersion(versions);
                    dayReadVersion.save();

                }
                isNeedRead = false;
            }
        } else {
            //查找是否有下载
            boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);

            // The binding preference defaults to true, so download records are checked unless it
            // is stored as false.
            if (isBinder && isDayDownExits(day)) {
                //这天下载过了，根据下载的版本号判断是否还要读取
                int currentVersion = getDateVersionDown(day).getVersionInt();
                if (currentVersion == 0) {
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过了，但是下载过了，版本号为0，再读取一次="
                            + day + ", 还要读取=true，currentMac=" + currentMac);
                    isNeedRead = true;
                } else {
                    saveDateVersion(day, 1);
                    Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过，但是下载过了，版本号不为0，不读取了=" + day);
                    isNeedRead = false;
                }

            }
        }
        Logger.t(TAG).i("the day is isNeedRead=" + day + "," + isNeedRead);
        return isNeedRead;
    }

    private boolean isDayReadExits(String day) {
        return getDateVersionReadAgain(day) != null;
    }

    private boolean isDayDownExits(String day) {
        return getDateVersionDown(day) != null;
    }

    /**
     * The lookup is made by date alone; the binding data appears only in the log line.
     */
    private DateVersionReadAgain getDateVersionReadAgain(String day) {
        Logger.t(TAG).e("getDateVersionReadAgain=" + mBindDataBean.toString());
        return SqlHelperUtil.getInstance().getDateVersionRead(day);
    }

    private DateVersionDown getDateVersionDown(String day) {
        Logger.t(TAG).e("getDateVersionDown=" + mBindDataBean.toString());
        return SqlHelperUtil.getInstance().getDateVersionDown(day);
    }
}
