/*
 * Pulls several days of HRV records from a connected band over BLE, one day at a time, and stores
 * them in the local database. readOriginalFirst sends the day-0 request; each incoming packet goes
 * through handlerCmd into a shared buffer until the packet that ends the day arrives. That day's
 * buffer is then copied and saved on a background thread, and its sync record is updated before
 * the next day is requested. Days already marked finished, or already downloaded with a nonzero
 * version, are skipped. A 35-second timer guards each day, and readFinish is reported once after
 * the last day or an abort.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnBleWriteCallback;
import com.evmero.hband.activity.callback.OnReadFinishCallBack;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HRVHandler implements BaseHandler {
    private static final String TAG = "HRVHandler";
    private Context mContext;
    public HRVHandler(Context mContext) {
        this.mContext=mContext;
    }
    OnBleWriteCallback mBleWriterCall;
    OnReadFinishCallBack mReadFinishCallBack;
    BindDataBean mBindDataBean;
    @Override
    public void setContent(OnBleWriteCallback ble,OnReadFinishCallBack callBack,BindDataBean bing) {
        this.mBindDataBean=bing;
        this.mBleWriterCall=ble;
        this.mReadFinishCallBack=callBack;
    }
    public void setBindDataBean(BindDataBean b){
        this.mBindDataBean=b;
    }
    /**
     * Number of days to sync, with day offsets running 0..ORIGIN_DATA_DAY-1. It is static, so
     * every instance shares the value last set by readOriginalFirst.
     */
    private static int ORIGIN_DATA_DAY = 3;
    /**
     * Packets received for the day being read. needReadDay and readOriginalFirst empty it before
     * each request, so it only ever holds one day.
     */
    List<byte[]> originHrvOnedayData = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * 单天读取的超时时间（毫秒）
     */
    final int MAX_ONE_DAY_READING_TIME = 35 * 1000;
    private final byte ORIGINAL_NULL = 0;
    /**
     * Set by StopTask when a day times out; clearTime and completeRead reset it.
     */
    boolean isStopByOverTime = false;
    @Override
    public void handlerCmd(byte[] datas) {
        // Parsing reads indexes up to 19, so shorter packets are dropped and not buffered.
        if (datas.length < 20) {
            Logger.t(TAG).e("HRV数据长度有误");
            return;
        }
        // Every valid packet is buffered, including the one that ends the day, before the
        // end-of-day checks run.
        originHrvOnedayData.add(datas);
        int day = ConvertHelper.byte2HexToIntArr(datas)[5];

        // A day ends when bytes 1-2 equal bytes 3-4 (handHrvData reads these as the data version
        // and the current packet number). It also ends when bytes 3 and 4 are both 0, or bytes 1
        // and 2 are both 0; since && binds tighter than ||, each pair is tested separately. Other
        // packets just wait in the buffer.
        if (datas[1] == datas[3] && datas[2] == datas[4]) {
            Logger.t(TAG).i("HRV数据读取处理，正常包数相同");
            saveCurrentDayInfo(datas, day);
        } else if (datas[3] == datas[4] && datas[3] == ORIGINAL_NULL
                || datas[1] == datas[2] && datas[1] == ORIGINAL_NULL) {
            Logger.t(TAG).i("HRV数据读取处理，不正常包数相同，都为0包");
            saveCurrentDayInfo(datas, day);
            Logger.t(TAG).i("5分钟HRV[HRV]数据," + day + "天，为空读取结束||只有一包读取结束");
        }
    }

    /**
     * 保存当前时间数据
     *
     * @param datas
     */
    private  void  saveCurrentDayInfo(final byte[] datas, final int day) {
        String[] datastr = ConvertHelper.byte2HexToStrArr(datas);
        // Joins the hex text of byte 2 and then byte 1, so the pair is read low byte first. For
        // example, "01" and "05" give 0x0105 = 261. This is the value stored as hrvPosition.
        int dataVer = Integer.valueOf(datastr[2] + datastr[1], 16);
        clearTime(day);
        Logger.t(TAG).i("HRV数据读取处理，5分钟HRV[HRV]数据," + day + "天，读取结束");
        long start=System.currentTimeMillis();
        // The save works on a copy because the next day's needReadDay clears the shared buffer
        // while the background save may still be iterating.
        final List<byte[]> datass= BaseUtil.cloneList(originHrvOnedayData);
        Logger.t(TAG).i("数据读取处理"+"，"+datass.size()+",拷贝时长："+(System.currentTimeMillis()-start));
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveByteData(datass, day);
            }
        }).start();
        if(!isStopByOverTime){
            saveDateVersion(DateUtil.getOffsetDay(-day),dataVer);
        }
        // With ORIGIN_DATA_DAY = 3, finishing day 2 ends the sync; finishing day 0 or 1 moves on
        // to the following day.
        if (day > ORIGIN_DATA_DAY - 1) {
            completeRead();
        } else {
            readNextDay(day + 1);
        }
    }

    Timer mTimer = null;

    /**
     * Only one timeout is armed at a time; the previous Timer is cancelled before a new one is
     * scheduled for this day.
     */
    private void createTime(int day) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new StopTask(day), MAX_ONE_DAY_READING_TIME);
        Logger.t(TAG).i("HRV数据读取处理，添加" + day + "天的超时判断");
    }

    private void clearTime(int day) {
        isStopByOverTime=false;
        Logger.t(TAG).i("HRV数据读取处理，清除" + day + "天的超时判断");
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Fires MAX_ONE_DAY_READING_TIME after a day's request if no end-of-day packet arrived. Any
     * packets already buffered for that day are not saved.
     */
    class StopTask extends TimerTask {
        int readDay;

        public StopTask(int day) {
            this.readDay = day;
        }

        @Override
        public void run() {
            Logger.t(TAG).e("HRV数据读取处理,执行35秒超时判断");
            isStopByOverTime=true;
            // If the connection flag says the device is still connected, the stuck day is skipped.
            // Otherwise the whole sync is ended.
            if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
                Logger.t(TAG).e("HRV数据读取处理,因为读取卡住了");
                readNextDay(readDay + 1);
            }else{
                Logger.t(TAG).e("HRV数据读取处理,因为读取到一半断开了");
                completeRead();
            }
        }
    }

    public synchronized void clear() {
        if (!originHrvOnedayData.isEmpty()) {
            originHrvOnedayData.clear();
        }
    }

    public void readOriginalFirst() {
        Logger.t(TAG).i("HRV数据读取处理，读取第" + 0 + "天数据");
        clear();
        // 读取需要同步的天数，未设置时按3天处理
        ORIGIN_DATA_DAY = SpUtil.getInt(mContext, "fuction_data_day", 3);
        if (ORIGIN_DATA_DAY == 0) {
            ORIGIN_DATA_DAY = 3;
        }
        createTime(0);
        // Day 0 is requested without the isNeedRead check that readNextDay applies to later days.
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, getDateBytes(0));
    }

    /**
     * 得到一个指定天的读取命令的byte数组
     *
     * @param dayNum
     * @param version
     * @return
     */
    private byte[] getDayByte(int dayNum, int version) {
        // Builds the request: a fixed command byte, the version as low/high bytes in 1-2, and the
        // low byte of the day in 3, with bytes 4-19 left 0. For example, day 2 with version 261
        // gives bytes 0x05, 0x01, 0x02 after the command byte.
        byte[] bytePackage = new byte[20];
        bytePackage[0] = -39;
        bytePackage[1] = ConvertHelper.loUint16((short) version);
        bytePackage[2] = ConvertHelper.hiUint16((short) version);
        bytePackage[3] = ConvertHelper.loUint16((short) dayNum);
        return bytePackage;
    }

    /**
     * 此为读第day天的数据
     */
    private void readNextDay(int day) {
        // Skipped days recurse straight into the next day, so the recursion depth is bounded by
        // ORIGIN_DATA_DAY.
        if (day > ORIGIN_DATA_DAY - 1) {
            completeRead();
            return;
        }
        Logger.t(TAG).i("HRV数据读取处理，读取第" + day + "天数据");
        if (isNeedRead(DateUtil.getOffsetDay(-day))) {
            needReadDay(day);
        }else{
            Logger.t(TAG).i("HRV数据读取处理，读取第" + day + "天数据,无需读取");
            readNextDay(day+1);
        }
    }

    private void needReadDay(int day) {
        clear();
        createTime(day);
        byte[] data = getDateBytes(day);
        mBleWriterCall.bleWriteCallback(BATTERY_SERVICE_UUID, BATTERY_CONFIG_UUID, data);
    }

    private byte[] getDateBytes(int day) {
        byte[] data;
        // The request carries the hrvPosition saved from the last finished read of that date. A
        // missing record or a stored 0 falls back to version 1.
        DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(DateUtil.getOffsetDay(-day));
        if (dateVersionReadAgain == null) {
            data = getDayByte(day,1);
        } else {
            int version = dateVersionReadAgain.getHrvPosition();
            if (version == 0) {
                version = 1;
            }
            data = getDayByte(day,version);
        }
        return data;
    }


    /**
     * Creates or updates the sync record for a date. Today is left unfinished with dateVersion 0,
     * so isNeedRead will request it again next time. A past day is marked finished with
     * dateVersion raised to at least 1.
     */
    private void saveDateVersion(String date, int curVersion) {
        DateVersionReadAgain dateVersionReadAgain;
        if (isDayReadExits(date)) {
            Logger.t(TAG).i("the day is exits=" + date);
            dateVersionReadAgain = getDateVersionReadAgain(date);
        } else {
            Logger.t(TAG).i("the day is not exits=" + date);
            dateVersionReadAgain = new DateVersionReadAgain(mBindDataBean.getAccount(), mBindDataBean.getBluetoothAddress(), mBindDataBean.isBind(), date);
        }
        dateVersionReadAgain.setHrvPosition(curVersion);
        if(date.equals(DateUtil.getToday())){
            dateVersionReadAgain.setIsFinishHRV(0);
            dateVersionReadAgain.setDateVersion(0);
        }else{
            int version=dateVersionReadAgain.getDateVersion();
            if(version<=1){
                version=1;
            }
            dateVersionReadAgain.setIsFinishHRV(1);
            dateVersionReadAgain.setDateVersion(version);
        }
        dateVersionReadAgain.save();
    }
    /**
     * 保存数据数据
     *
     * @param originHrvOnedayData
     * @param i
     */
    private void saveByteData(List<byte[]> originHrvOnedayData, int i) {
        // The copy is taken from a day that just ended, so it normally includes at least the last
        // packet. This guard only covers an empty or null list.
        if (originHrvOnedayData == null || originHrvOnedayData.isEmpty()) {
            return;
        }
        Logger.t(TAG).e("HRV数据读取处理，开始保存第" + i + "天数据"+",共"+originHrvOnedayData.size()+"条");
        List<HRVBean> hrvBeans = new ArrayList<>();
        for (int k = 0; k < originHrvOnedayData.size(); k++) {
            HRVBean hrvBean = handHrvData(originHrvOnedayData.get(k));
            hrvBeans.add(hrvBean);
        }
        long start=System.currentTimeMillis();
        // All of the day's rows are written in one ActiveAndroid transaction. It is committed only
        // if every save returns without throwing, and endTransaction runs either way.
        ActiveAndroid.beginTransaction();
        try {
            for (HRVBean o : hrvBeans) {
                if (o != null) {
                    o.save();
                }
            }
            Logger.t(TAG).i("HRV数据读取处理，保存HRV数据");
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // Only day 0's save sends the refresh broadcast, and because it sits in finally it is
            // sent even if the transaction was not committed.
            if (i==0) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("original_date_update"));
            }
        }
        Logger.t(TAG).i("刷新UI，hrv保存数据1="+hrvBeans.size()+",处理时长："+(System.currentTimeMillis()-start));
        Logger.t(TAG).e("HRV数据读取处理，结束保存第" + i + "天数据");
        Logger.t(TAG).e("HRV数据读取处理，********------********------********------********");
    }

    /**
     * 读取完成
     */
    private void completeRead() {
        // Reached either normally or from StopTask. It cancels any pending timeout so no further
        // day is requested after readFinish.
        if (mTimer != null) {
            mTimer.cancel();
        }
        isStopByOverTime=false;
        Logger.t(TAG).e("HRV数据读取处理，HRV读取完成");
        if (mReadFinishCallBack != null) {
            mReadFinishCallBack.readFinish(OnReadFinishCallBack.Oprate.HRV);
        }
    }

    /**
     * 处理原始数据
     *
     * @param datas
     * @return
     */
    private HRVBean handHrvData(byte[] datas) {
        HRVBean hrvBean;
        int[] hexDataInt = ConvertHelper.byte2HexToIntArr(datas);
        String[] datastr = ConvertHelper.byte2HexToStrArr(datas);
        // Version and packet number use the same low-byte-first hex join as saveCurrentDayInfo.
        // Note that packNumCur is only computed and not stored.
        int dataVer = Integer.valueOf(datastr[2] + datastr[1], 16);
        int packNumCur = Integer.valueOf(datastr[4] + datastr[3], 16);
        int curdate = hexDataInt[5];
        int hour = hexDataInt[6];
        int minute = hexDataInt[7];
        int meanpr = hexDataInt[8];
        // Bytes 9-18 hold ten rate samples; byte 8 is stored as the mean and byte 19 as crc.
        int[] rate_orgins = new int[10];
        for (int i = 0; i < rate_orgins.length; i++) {
            rate_orgins[i] = hexDataInt[9+i];
        }
        int crc = hexDataInt[19];
        Logger.t(TAG).d("mRate arr："+Arrays.toString(rate_orgins));
        String mRate = BaseUtil.intArrtoString(rate_orgins);
        Logger.t(TAG).d("mRate："+mRate);
        // The day offset in byte 5 becomes a date, and the packet's hour and minute are saved on
        // its TimeBean before it is linked to the HRVBean.
        TimeBean bean = DateUtil.getDateBean(DateUtil.getOffsetDay(-curdate));
        bean.setHour(hour);
        bean.setMinute(minute);
        bean.save();
        hrvBean=new HRVBean(mBindDataBean.getBluetoothAddress(),bean.getDateForDb(),mBindDataBean.isBind(),mBindDataBean.getAccount(),dataVer,bean,mRate,meanpr,crc);
        Logger.t(TAG).d("[HRV]数据,细节" + curdate + "天：" + hrvBean.toString());
        return hrvBean;
    }

    /**
     * 当前的天这个包，是否已经读取过数据，如果读取过就没必要再读取了
     */
    private boolean isNeedRead(String date1) {
        // Defaults to reading. A day is skipped only when its sync record is finished, or when it
        // has no sync record but its download record has a nonzero version while the bound flag is
        // set.
        boolean isNeed = true;
        String currentMac=mBindDataBean.getBluetoothAddress();
        if (isDayReadExits(date1)) {
            DateVersionReadAgain dateVersionReadAgain = getDateVersionReadAgain(date1);
            Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + date1);
            String lasterMac = dateVersionReadAgain.getBluetoothAddress();
            // A record that exists but is not finished, such as today's, is always read again.
            if (dateVersionReadAgain.getIsFinishHRV() != 1) {
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + date1 + ",读取没有结束，还要读取=true，currentMac=" + currentMac + ",lasterMac=" + lasterMac);
                isNeed = true;
            } else {
                Logger.t(TAG).e("读取上传 isNeedRead 这天读取过了=" + date1 + ", 并且标志读取结束，所以不要读取了，isNeedRead=false");
                // For a finished past day, dateVersion is raised to at least 1 and saved, even
                // though nothing is read.
                if(!date1.equals(DateUtil.getToday())){
                    int version = dateVersionReadAgain.getDateVersion();
                    if(version<=1){
                        version=1;
                    }
                    dateVersionReadAgain.setDateVersion(version);
                    dateVersionReadAgain.save();
                }
                isNeed = false;
            }
        } else {
            // The bound flag defaults to true, so download records are consulted unless it was
            // explicitly stored as false.
            if(SpUtil.getBoolean(mContext, "ble_is_binder",true)){
                if (isDayDownExits(date1)) {
                    DateVersionDown dateVersionDown = getDateVersionDown(date1);
                    if (dateVersionDown.getVersionInt() == 0) {
                        isNeed = true;
                        Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过了，但是下载过了，版本号为0，再读取一次=" + date1 + ", 还要读取=true，currentMac=" + currentMac + ",lasterMac=");
                    } else {
                        // Writing a finished record with position 1 means the next sync decides
                        // through the first branch without looking at the download table again.
                        isNeed = false;
                        //插入同步表，避免下次判断是否要读取错误
                        saveDateVersion(date1,1);
                        Logger.t(TAG).e("读取上传 isNeedRead 这天没有读取过，但是下载过了，版本号不为0，不读取了=" + date1);
                    }
                }
            }
        }
        Logger.t(TAG).i("the day is isNeedRead=" + date1 + ","+isNeed);
        return isNeed;
    }

    private boolean isDayReadExits(String date) {
        return getDateVersionReadAgain(date) != null;
    }
    private boolean isDayDownExits(String date) {
        return getDateVersionDown(date) != null;
    }
    private DateVersionReadAgain getDateVersionReadAgain(String date) {
        Logger.t(TAG).e("getDateVersionReadAgain=" + mBindDataBean.toString());
        DateVersionReadAgain dateVersionReadAgain = SqlHelperUtil.getInstance().getDateVersionRead(date);
        return dateVersionReadAgain;
    }

    private DateVersionDown getDateVersionDown(String date) {
        Logger.t(TAG).e("getDateVersionDown="+mBindDataBean.toString());
        DateVersionDown dateVersionDown = SqlHelperUtil.getInstance().getDateVersionDown(date);
        return dateVersionDown;
    }
}
