/*
 * Reads several days of sleep data from a band over BLE, one day at a time, and stores the parsed
 * sleep segments in the local database. readSleepFirst resets state and requests day 0. handlerCmd
 * collects each packet of at least 20 bytes into sleepOneDayList until one is flagged as the day's
 * last. saveCurrentDayInfo then marks the day read, parses and stores it, and readNextDay requests
 * the next day that still needs reading, after a 100 ms delay. Parsing goes through SleepV1Handler
 * when precision sleep is on, or through the segment decoder in getSleepBean otherwise; storing a
 * segment replaces an overlapping earlier record and bumps the per-date version record. When the
 * day limit is passed, completeRead notifies the finish callback.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepItemBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

import rx.Subscriber;

public class SleepHandler implements BaseHandler {
    private static final String TAG = "SleepHandler";

    private Context mContext;
    /**
     * Static, so shared by every instance; days 0 to SLEEP_DATA_DAY - 1 are read. It is reloaded
     * from preferences in readSleepFirst, where a stored 0 falls back to 3.
     */
    private static int SLEEP_DATA_DAY = 3;
    BindDataBean mBindDataBean;
    /**
     * 低位byte
     * 0 结束
     * 1 未结束
     */
    private byte SLEEP_READ_END = 0;
    OnBleWriteCallback mBleWriterCall;

    OnReadFinishCallBack mReadFinishCallBack;

    /**
     * Chooses the parser in saveByteData: true hands the day's bytes to SleepV1Handler, false uses
     * the segment decoder in this class.
     */
    boolean supportPrecisionSleep;
    /**
     * Only written to the logs when a day is saved.
     */
    int protoclType;
    /**
     * Raw packets of the day being received; cleared by readSleepFirst, before each day request in
     * needReadDay, and in completeRead, so it holds one day's packets at a time.
     */
    List<byte[]> sleepOneDayList = new ArrayList<>();

    public SleepHandler(Context context) {
        mContext = context;
    }

    @Override
    public void setContent(OnBleWriteCallback bleWriteCallback, OnReadFinishCallBack readFinishCallBack, BindDataBean bindDataBean) {
        // Must be called before readSleepFirst, since every device write goes through
        // mBleWriterCall and the end of the cycle is reported to mReadFinishCallBack.
        this.mBleWriterCall = bleWriteCallback;
        this.mReadFinishCallBack = readFinishCallBack;
        this.mBindDataBean = bindDataBean;
    }

    /**
     * Replaces only the bind bean, whose account, address and bind flag are stamped on every
     * record this class creates.
     */
    public void setBindDataBean(BindDataBean bindDataBean) {
        this.mBindDataBean = bindDataBean;
    }


    /**
     * Starts a read cycle: loads the settings, empties the packet list and resets is_sleep_update,
     * which haveSameSleep sets back to true when a new or changed sleep is stored. It then
     * requests day 0; the replies arrive through handlerCmd.
     */
    public void readSleepFirst() {
        supportPrecisionSleep = SpUtil.getBoolean(mContext, "precision_sleep_function", false);
        protoclType = SpUtil.getInt(mContext, "int_proticl_type", 0);
        SLEEP_DATA_DAY = SpUtil.getInt(mContext, "fuction_data_day", 3);
        if (SLEEP_DATA_DAY == 0) {
            SLEEP_DATA_DAY = 3;
        }
        clearSleepItem();
        String test = "数据读取处理，读取0天数据";
        Logger.t(TAG).i("" + test);
        HBLogger.bleChangeLog(test);
        SpUtil.saveBoolean(mContext, "is_sleep_update", false);
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, SLEEP_READ_TODAY);
    }

    public void clearSleepItem() {
        if (!sleepOneDayList.isEmpty()) {
            sleepOneDayList.clear();
        }
    }


    @Override
    public void handlerCmd(byte[] b) {
        // Packets shorter than 20 bytes are dropped without touching the list, because the parsers
        // read up to byte 19.
        if (b.length < 20) {
            String test = "睡眠数据长度有误";
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
            return;
        }

        int[] tempIntArr = ConvertHelper.byte2HexToIntArr(b);
        // 低位，0结束，1未结束
        int endState = tempIntArr[1];
        //接收的为第几天
        int recvDay = tempIntArr[3];

        // The packet is appended before the end check, so the day's final packet is part of what
        // gets saved.
        sleepOneDayList.add(b);

        // Byte 1 equal to 0 marks the last packet of the day; only then is the day stored and the
        // next one requested.
        if (endState == SLEEP_READ_END) {
            saveCurrentDayInfo(recvDay);
        }

    }

    private void saveCurrentDayInfo(int currentDay) {
        Logger.t(TAG).i("读取" + currentDay + "睡眠结束");
        HBLogger.bleChangeLog("读取" + "第" + currentDay + "天睡眠结束");
        // The day is marked read before its data is parsed, and the next day is requested only
        // after both steps.
        saveDateVersion(currentDay);


        saveByteData(sleepOneDayList);

        //下一天继续
        readNextDay(currentDay + 1);
    }

    /**
     * 读取第几天的数据
     *
     * @param nextDay
     */
    private void readNextDay(int nextDay) {

        String test = "数据读取处理，读取" + nextDay + "天数据";
        Logger.t(TAG).i("" + test);
        HBLogger.bleChangeLog("数据读取处理，读取" + "第" + nextDay + "天数据");

        // With SLEEP_DATA_DAY 3, days 0, 1 and 2 are read; after day 2, readNextDay(3) ends the
        // cycle here.
        if (nextDay > (SLEEP_DATA_DAY - 1)) {
            completeRead();
            return;
        }

        // Days already marked finished are skipped by recursing straight to the next day without
        // any device request, so one call can pass over several days.
        if (isNeedRead(nextDay)) {
            needReadDayDelay(nextDay);
        } else {
            Logger.t(TAG).i("数据读取处理，第" + nextDay + "天数据,无需读取");
            HBLogger.bleChangeLog("数据读取处理，第" + nextDay + "天数据,无需读取");
            readNextDay(nextDay + 1);
        }

    }

    /**
     * Sends the request from a Timer thread after 100 ms; the timer cancels itself after its
     * single run, so the write happens off the caller's thread.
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

    private void needReadDay(int day) {
        clearSleepItem();
        // The request is 0xe0 followed by the day number passed through loUint16; the list is
        // cleared first so the new day's packets start fresh.
        byte[] cmd = {(byte) 0xe0, ConvertHelper.loUint16((short) day)};
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, cmd);
    }


    /**
     * 睡眠数据入库
     *
     * @param dataList
     */
    private void saveByteData(List<byte[]> dataList) {
        // A day with fewer than 6 packets is not stored, though for days from 2 on saveDateVersion
        // has already marked it finished.
        if (dataList.size() < 6) {
            return;
        }
        Logger.t(TAG).i("saveByteData: " + protoclType);
        HBLogger.bleChangeLog("保存睡眠数据: 协议类型 = " + protoclType);
        if (supportPrecisionSleep) {
            SleepV1Handler sleepV1Handler = new SleepV1Handler();
            sleepV1Handler.setContext(mContext);
            sleepV1Handler.setBindDataBean(mBindDataBean);
            // Flattens the packets into one payload for SleepV1Handler; any exception it throws is
            // printed and the read cycle goes on.
            byte[] startMonthDayByte = getBytesByList(dataList);
            try {
                sleepV1Handler.handler(startMonthDayByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each packet becomes one SleepItemBean in arrival order, and handlerOneDayData joins
            // their contents.
            List<SleepItemBean> SleepItemBeanList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                SleepItemBeanList.add(handSleepData(dataList.get(i)));
            }
            handlerOneDayData(SleepItemBeanList);
        }
    }

    private byte[] getBytesByList(List<byte[]> dataList) {
        if (dataList.isEmpty()) {
            return new byte[0];
        }
        // Each packet's bytes from index 4 on go to offset m * 16; for 20-byte packets that fills
        // 16 bytes per slot, so packet 2 fills bytes 32 to 47.
        byte[] sourceData = new byte[dataList.size() * 16];
        for (int m = 0; m < dataList.size(); m++) {
            byte[] temp = dataList.get(m);
            if (temp.length - 4 >= 0) {
                //这样实现,有可能数组越界了
                System.arraycopy(temp, 4, sourceData, 4 + m * 16 - 4, temp.length - 4);
            }
        }
        return sourceData;
    }

    /**
     * Days 0 and 1 are never recorded here, so isNeedRead always re-reads them. For other days an
     * existing read record is reused. Otherwise a new one starts at version 1, with the
     * original-data flags marked done when the download record has a nonzero version. In both
     * cases the record is marked finish-sleep and saved.
     */
    private void saveDateVersion(int currentDay) {
        if (currentDay == 0 || currentDay == 1) {
            return;
        }
        String onDay = DateUtil.getOffsetDay(-currentDay);
        DateVersionReadAgain dateVersionReadAgain;

        if (isDayExits(onDay)) {
            Logger.t(TAG).i("读取上传 the day is exits" + "=" + currentDay);
            HBLogger.bleChangeLog("读取上传 the day is exits" + "=" + currentDay);
            dateVersionReadAgain = getDateVersionReadAgain(onDay);
        } else {
            Logger.t(TAG).i("读取上传 the day is not exits" + "=" + currentDay);
            HBLogger.bleChangeLog("读取上传 the day is not exits" + "=" + currentDay);
            dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), onDay);
            dateVersionReadAgain.setDateVersion(1);

            DateVersionDown downBean = SqlHelperUtil.getInstance().getDateVersionDown(onDay);
            if (downBean != null && downBean.getVersionInt() != 0) {
                dateVersionReadAgain.setFinishOriginal(true);
                dateVersionReadAgain.setFinishspo2hOriginal(1);
            }
        }
        dateVersionReadAgain.setFinishSleep(true);

        dateVersionReadAgain.save();
    }

    /**
     * True for days 0 and 1. For older days it is true unless a read record exists for that date
     * with finish-sleep set, so a missing record means the day is read.
     */
    private boolean isNeedRead(int currentDay) {
        boolean isNeedRead = true;
        if (currentDay == 0 || currentDay == 1) {
            return isNeedRead;
        }
        String onDay = DateUtil.getOffsetDay(-currentDay);
        if (isDayExits(onDay)) {
            DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(onDay);
            isNeedRead = !dateVersionReadAgain.isFinishSleep();
        }

        Logger.t(TAG).i("读取上传 the day is isNeedRead" + "=" + currentDay + "," + isNeedRead);
        HBLogger.bleChangeLog("读取上传，第" + currentDay + "天睡眠是否需要读取：" + isNeedRead);
        return isNeedRead;
    }

    /**
     * Existence is only a non-null lookup through SqlHelperUtil.
     */
    private boolean isDayExits(String date) {
        DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(date);
        return (dateVersionReadAgain != null);
    }

    private DateVersionReadAgain getDateVersionReadAgain(String date) {
        return SqlHelperUtil.getInstance().getDateVersionRead(date);
    }


    /**
     * 数据解析处理
     *
     * @param data
     */
    private SleepItemBean handSleepData(byte[] data) {
        // Uses the same header that handlerCmd reads: byte 1 is the end flag, byte 2 the segment
        // count, byte 3 the day. Bytes 4 to 19 are joined as hex text for the content.
        int[] tempIntArr = ConvertHelper.byte2HexToIntArr(data);
        String[] tempStrArr = ConvertHelper.byte2HexToStrArr(data);
        int index = tempIntArr[1];
        int count = tempIntArr[2];
        int current = tempIntArr[3];
        String contents = "";
        for (int i = 4; i < 20; i++) {
            contents += tempStrArr[i];
        }

        return new SleepItemBean(index, count, current, contents);

    }

    /**
     * Clears the packet list and, if a callback was set, reports SLEEP; nothing more is requested
     * after this.
     */
    private void completeRead() {
        clearSleepItem();
        String test = "睡眠读取完成";
        Logger.t(TAG).e("" + test);
        HBLogger.bleChangeLog(test);
        if (null != mReadFinishCallBack) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.SLEEP);
        }
    }

    /**
     * 一天睡眠数据的处理
     *
     * @param sleepItemBeanList
     */
    private void handlerOneDayData(List<SleepItemBean> sleepItemBeanList) {
        StringBuffer sleepBuffer = new StringBuffer();
        if (sleepBuffer.length() != 0) {
            sleepBuffer.setLength(0);//清空buffer
        }
        // Starts at 1 and ends as the count from the last packet in the list, since each iteration
        // overwrites it.
        int sleepCount = 1;
        for (SleepItemBean sleepItemBean : sleepItemBeanList) {
            Logger.t(TAG).i(sleepItemBean.getContent());
            HBLogger.bleChangeLog(sleepItemBean.getContent());
            sleepCount = sleepItemBean.getSleepCount();
            sleepBuffer.append(sleepItemBean.getContent());
        }

        //得到具体多少段睡眠
        String[] singleContentArr = new String[sleepCount];
        try {
            for (int i = 0; i < sleepCount; i++) {
                // Each segment takes 192 characters (16 * 12) of the joined content, so 2 segments
                // need 384. A shorter buffer throws, which is caught below after any earlier
                // segments have already been saved.
                singleContentArr[i] = sleepBuffer.substring(i * 16 * 12, (i + 1) * 16 * 12);
                Logger.t(TAG).i("singleContentArr=" + singleContentArr[i]);
                SleepBean sleepBean = getSleepBean(ConvertHelper.spilt2word(singleContentArr[i]));
                Logger.t(TAG).i(" Save the Data,SleepBean=" + sleepBean.toString());
                saveSleep(sleepBean);
            }
        } catch (StringIndexOutOfBoundsException e) {
            String test = "多断睡眠截取出错-StringIndexOutOfBoundsException";
            Logger.t(TAG).e(test);
            HBLogger.bleChangeLog(test);
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            String test = "多断睡眠截取出错-ArrayIndexOutOfBoundsException";
            Logger.t(TAG).e(test);
            HBLogger.bleChangeLog(test);
            e.printStackTrace();
        } catch (Exception e) {
            String test = "多断睡眠截取出错-Exception";
            Logger.t(TAG).e(test);
            HBLogger.bleChangeLog(test);
            e.printStackTrace();
        }

    }

    /**
     * 睡眠数据入库
     *
     * @param sleepBean
     */
    private void saveSleep(SleepBean sleepBean) {

        // A segment is dropped if its flag is empty, if the fall-asleep or wake-up time is
        // invalid, or if its quality is 0xFF. A quality outside 1 to 5 that is not 0xFF is only
        // logged and the segment is still stored.
        if (TextUtils.isEmpty(sleepBean.getSBFlag())) {
            return;
        }
        String sleepDownTime = sleepBean.getSleepDown().getDateAndClockForDb();
        String sleepUpTime = sleepBean.getSleepUp().getDateAndClockForDb();
        if (!DateUtil.isDateVailt(sleepDownTime)) {
            String test = "睡眠日期不合法，睡下：" + sleepDownTime;
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
            return;
        }

        if (!DateUtil.isDateVailt(sleepUpTime)) {
            String test = "睡眠日期不合法，起床：" + sleepUpTime;
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
            return;
        }

        if (sleepBean.getSleepQulity() == 0xFF) {
            String test = "睡眠质量等级是FF=" + sleepBean.getSleepQulity();
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
            return;
        }

        if ((sleepBean.getSleepQulity() > 5) || (sleepBean.getSleepQulity() < 1)) {
            String test = "睡眠质量等级不是1-5=" + sleepBean.getSleepQulity();
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
        }

        // The wake-up time, the fall-asleep time and then the segment are saved only when
        // haveSameSleep found no identical record.
        boolean isSave = haveSameSleep(sleepBean);
        if (!isSave) {
            Logger.t(TAG).i("数据库中，不存在的睡眠【sql】:" + sleepBean.toLogString());
            HBLogger.bleChangeLog("数据库中，不存在的睡眠【sql】:" + sleepBean.toLogString());
            sleepBean.getSleepUp().save();
            sleepBean.getSleepDown().save();
            sleepBean.save();
        }

    }

    /**
     * 判断睡眠中是否有相同的睡眠
     *
     * @param sleepBean
     * @return
     */
    private boolean haveSameSleep(SleepBean sleepBean) {
        boolean isHaveSame = false;
        // Stored segments are looked up for the date taken from the fall-asleep time. Despite
        // their names, currentSleepUp holds the fall-asleep time and currentSleepDown the wake-up
        // time, and the temp pair has the same swap.
        String sleepDate = SleepBean.getSleepDate(sleepBean.getSleepDown());
        List<SleepBean> sleepBeanList = SqlHelperUtil.getInstance().getSleepList(sleepDate);
        String currentSleepUp = sleepBean.getSleepDown().getDateAndClockForDb();
        String currentSleepDown = sleepBean.getSleepUp().getDateAndClockForDb();

        for (SleepBean bean : sleepBeanList) {
            String tempSleepUp = bean.getSleepDown().getDateAndClockForDb();
            String tempSleepDown = bean.getSleepUp().getDateAndClockForDb();
            // Two segments overlap unless the new one starts at or after the old end, or ends at
            // or before the old start, compared as strings. A new segment that starts exactly at
            // an old one's end is no conflict.
            int c1 = currentSleepUp.compareTo(tempSleepDown);
            int c2 = currentSleepDown.compareTo(tempSleepUp);
            if (c1 >= 0) {
                Logger.t(TAG).i("睡眠无冲突!");
                HBLogger.bleChangeLog("睡眠无冲突!");
                continue;
            }
            if (c2 <= 0) {
                Logger.t(TAG).i("睡眠无冲突!");
                HBLogger.bleChangeLog("睡眠无冲突!");
                continue;
            }
            //睡眠存在冲突
            if ((currentSleepUp.equals(tempSleepUp) && (currentSleepDown.equals(tempSleepDown)))) {
                boolean compareCurve = sleepBean.getSleepLine().equals(bean.getSleepLine());
                if (compareCurve) {
                    isHaveSame = true;
                    Logger.t(TAG).i("睡眠一致!");
                    HBLogger.bleChangeLog("睡眠一致!");
                    break;
                } else {
                    new Delete().from(SleepBean.class).where("SBFlags=?", bean.getSBFlag()).execute();
                    Logger.t(TAG).i("睡眠一致，曲线不同，睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                    HBLogger.bleChangeLog("睡眠一致，曲线不同，睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                    break;
                }
            } else {
                Logger.t(TAG).i("睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                HBLogger.bleChangeLog("睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                new Delete().from(SleepBean.class).where("SBFlags=?", bean.getSBFlag()).execute();
                break;
            }


        }

        // A new or replaced segment sets is_sleep_update and, when the band is bound, bumps the
        // read record for its date. An existing record goes up by one. A missing one is created at
        // the download version plus one (3 gives 4), or at 1 when there is no download record.
        if (!isHaveSame) {
            SpUtil.saveBoolean(mContext, "is_sleep_update", true);

            String accounts = SpUtil.getString(mContext, "info_account_name", "");

            if (SpUtil.getBoolean(mContext, "ble_is_binder", false)) {
                DateVersionReadAgain sleepItem = new Select().from(DateVersionReadAgain.class).where("Accounts=?", accounts).where("isBinds=?", true).where("Dates=?", sleepDate).executeSingle();
                if (sleepItem == null) {
                    DateVersionDown downItem = new Select().from(DateVersionDown.class).where("Accounts=?", accounts).where("Dates=?", sleepDate).executeSingle();
                    if (downItem != null) {
                        String test = "读取上传插入睡眠,即不存在读取表，但存在下载表";
                        Logger.t(TAG).i("" + test);
                        HBLogger.bleChangeLog(test);
                        int downVer = downItem.getVersionInt();
                        DateVersionReadAgain dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), sleepDate);
                        dateVersionReadAgain.setDateVersion(downVer + 1);
                        //downVer为0时，需要重新读取原始数据
                        if (downVer == 0) {
                            dateVersionReadAgain.setFinishOriginal(false);
                            dateVersionReadAgain.setFinishspo2hOriginal(0);
                        } else {
                            dateVersionReadAgain.setFinishOriginal(true);
                            dateVersionReadAgain.setFinishspo2hOriginal(1);
                        }
                        dateVersionReadAgain.save();
                    } else {
                        String test = "读取上传插入睡眠,即不存在读取表，也不存在下载表";
                        Logger.t(TAG).i("" + test);
                        HBLogger.bleChangeLog(test);

                        DateVersionReadAgain dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), sleepDate);
                        dateVersionReadAgain.setDateVersion(1);
                        dateVersionReadAgain.setFinishOriginal(false);
                        dateVersionReadAgain.setFinishspo2hOriginal(0);
                        dateVersionReadAgain.save();
                    }
                } else {
                    String test = "读取上传插入睡眠,存在读取表,版本号自动加1";
                    Logger.t(TAG).i("" + test);
                    HBLogger.bleChangeLog(test);
                    int readVer = sleepItem.getDateVersion();
                    sleepItem.setDateVersion(readVer + 1);
                    sleepItem.save();
                }
            }
        }

        return isHaveSame;
    }


    /**
     * Takes one segment split into words, each parsed as hex. Words 1 to 4 give the start time, 5
     * to 8 the end time, 9 wake, 10 light, 11 total wake time, 12 to 42 the curve, 43 the number
     * of curve bits kept and 55 the wake count. Wake starts are read from word 45 on and wake ends
     * from word 57 on.
     */
    private SleepBean getSleepBean(String[] bloodStrArr) {
        StringBuilder builder = new StringBuilder();

        int[] tempIntArr = new int[bloodStrArr.length];
        for (int i = 0; i < bloodStrArr.length; i++) {
            tempIntArr[i] = Integer.valueOf(bloodStrArr[i], 16);
        }
        TimeBean startTime = new TimeBean(tempIntArr[1], tempIntArr[2], tempIntArr[3], tempIntArr[4]);

        TimeBean endTime = new TimeBean(tempIntArr[5], tempIntArr[6], tempIntArr[7], tempIntArr[8]);
        // A start later than the end gives a bare SleepBean, as do a kept length over 248 and a
        // failing wake insertion.
        if (startTime.getDateAndClockForDb().compareTo(endTime.getDateAndClockForDb()) > 0) {
            String test = "入睡时间大于起床时间,入睡=" + startTime.getDateAndClockForDb() + ",起床=" + endTime.getDateAndClockForDb();
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
            return new SleepBean();
        }
        int wake = tempIntArr[9];
        int light = tempIntArr[10];
        int allWakeTime = tempIntArr[11];
        for (int i = 12; i < 31 + 12; i++) {
            builder.append(bloodStrArr[i]);
        }
        int sleepTimeItem = tempIntArr[43];
        Logger.t(TAG).e("1.16进制，总长31->" + builder);
        // The 31 curve words become binary text, 248 characters when each word has two digits, and
        // only the first sleepTimeItem characters are kept.
        String str16to2 = hexString2binaryString(builder.toString());
        builder = new StringBuilder(str16to2);
        Logger.t(TAG).e("2.16进制转8位，总共248->" + builder);
        if (sleepTimeItem > 248) {
            Logger.t(TAG).e("2.截取超过248");
            HBLogger.bleChangeLog("2.截取超过248");
            return new SleepBean();
        } else {
            builder = new StringBuilder(builder.substring(0, sleepTimeItem));
            Logger.t(TAG).e("3.16进制转8位，总共248，截取" + sleepTimeItem + "位->" + builder);
        }

        int wakeCount = tempIntArr[55];
        if (wakeCount > 6) {
            String test = "苏醒时间大于6次";
            Logger.t(TAG).e("" + test);
            HBLogger.bleChangeLog(test);
        }
        String wakeStartBuffer = "";
        for (int i = 44; i <= 54; i++) {
            wakeStartBuffer += bloodStrArr[i];
        }
        String wakeEndBuffer = "";
        for (int i = 56; i <= 66; i++) {
            wakeEndBuffer += bloodStrArr[i];
        }
        // The arrays are sized by wakeCount; a count above 6 is only logged.
        int[] wakeStartItem = new int[wakeCount];
        int[] wakeEndItem = new int[wakeCount];
        for (int j = 0; j < wakeCount; j++) {
            Logger.t(TAG).e("4.拿到睡眠起始点" + j + "," + tempIntArr[j + 45]);
            wakeStartItem[j] = tempIntArr[j + 45];
        }
        for (int j = 0; j < wakeCount; j++) {
            Logger.t(TAG).e("5.拿到睡眠结束点" + j + "," + tempIntArr[j + 57]);
            wakeEndItem[j] = tempIntArr[j + 57];
        }
        // Wake ranges are written into the curve only when the wake value is nonzero, and light is
        // passed as the limit that insertWakeTime compares range lengths against.
        if (wake != 0) {
            try {
                builder = new StringBuilder(insertWakeTime(wakeCount, wakeStartItem, wakeEndItem, builder.toString(), light));
            } catch (Exception e) {
                String test = "多断睡眠截取出错-StringIndexOutOfBoundsException";
                Logger.t(TAG).e("" + test);
                HBLogger.bleChangeLog(test);
                return new SleepBean();
            }
        }
        Logger.t(TAG).e("8.最终结果：" + builder);

        // Wake, light and kept length are multiplied by 5 before storing; account, address and
        // bind flag come from mBindDataBean.
        return new SleepBean(mBindDataBean.getAccount(), 0, allWakeTime, wakeCount, wake * 5, light * 5, sleepTimeItem * 5, builder.toString(), startTime, endTime, mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind());
    }

    /**
     * For each range, when the limit (called wake here, light at the caller) is at least end minus
     * start, that stretch of the curve becomes '2'. With start 10, end 13 and limit 5, 5 >= 3, so
     * characters 10, 11 and 12 are replaced.
     */
    private String insertWakeTime(int wakeCount, int[] wakeStartItemArr, int[] wakeEndItemArr, String str, int wake) {
        Logger.t(TAG).e("6.." + "----替换" + wakeCount + "次曲线");
        for (int i = 0; i < wakeCount; i++) {
            if (wake >= (wakeEndItemArr[i] - wakeStartItemArr[i])) {
                str = repalce(str, wakeStartItemArr[i], wakeEndItemArr[i] - wakeStartItemArr[i]);
            }
            Logger.t(TAG).e("7." + "----替换" + i + "次曲线：" + str);
        }
        return str;
    }


    /**
     * Each hex digit becomes four binary digits, zero-padded, so "A3" gives "10100011". Null or
     * odd-length input returns null.
     */
    public static String hexString2binaryString(String hexString) {
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * Sets the characters from start through start + len - 1 to '2' in a copy and leaves the rest
     * unchanged; a range past the end of the string throws.
     */
    public static String repalce(String str, int start, int len) {
        String test = "position=" + start + ",length=" + len;
        Logger.t(TAG).e(test);
        char[] charArray = str.toCharArray();
        int end = start + len;
        for (int i = start; i < end; i++) {
            charArray[i] = '2';
        }

        return new String(charArray);
    }


    /**
     * Sends an error report as JSON with DataType, Mac when a bind bean is set, ErrorNote holding
     * json, and Data as a one-element array with nightline. The subscriber only logs the outcome.
     */
    public void updateErrorSleep(String json, String nightline) {
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("onError");
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                Logger.t(TAG).i("onNext");
            }
        };


        JsonObject jp = new JsonObject();
        jp.addProperty("DataType", "睡眠错误-Android");
        if (mBindDataBean != null) {
            jp.addProperty("Mac", mBindDataBean.getBluetoothAddress());
        }
        jp.addProperty("ErrorNote", json);
        JsonArray array = new JsonArray();
        array.add(nightline);
        jp.add("Data", array);

        // The HttpUtil instance is obtained with the app version.
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).updateErrorSleep(jp, subscriber);

    }

}
