/*
 * Pulls multi-sport records for the current account from the server and stores them locally,
 * starting as soon as an instance is built. A version query covers the last 30 days, and
 * getSportDataNeedDown keeps only the dates whose server version is newer than the local
 * SportModelVcsBean, or that have no local row; downloadData then fetches those dates. Each
 * returned day is written in one ActiveAndroid transaction as head rows, per-minute origin rows
 * and GPS rows, tied together by the record's crc. The day's version, record count and hidden
 * count are then saved, so the next check can skip that day. Network replies arrive through RxJava
 * subscriber callbacks.
 */
package com.evmero.hband.httputil.sportmodeldata;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.SportModelDataBean;
import com.evmero.hband.httputil.bean.TSportGPSData;
import com.evmero.hband.httputil.bean.TSportModelData;
import com.evmero.hband.httputil.bean.TSportModelHead;
import com.evmero.hband.httputil.bean.TSportModelOrigin;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.SportModelVcsBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class HttpDownSportModel {


    private static final String TAG = "HttpDownSportModel";
    /**
     * Number of days sent in the version query: offsets 0 through -29, which is today plus the 29
     * days before it.
     */
    private static final int GET_SPORT_MODEL_DATA_VERSION = 30;
    /**
     * Fallback device address for downloaded records whose own mac field is empty.
     */
    private String bluetoothAddress;
    private String account;
    private TimeBean timebean;
    private String appVersion;

    public HttpDownSportModel(String account, String bluetoothAddress, String appVersion) {
        this.account = account;
        this.bluetoothAddress = bluetoothAddress;
        this.appVersion = appVersion;

        // Construction starts the network request right away. Results are handled later in
        // subscriber callbacks, so the constructor returns before anything is stored.
        download();
    }

    public void download() {
        getDataVersion();
    }


    /**
     * 查询有哪些日期的数据需要下载
     */
    public void getDataVersion() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", account);

        JsonArray jsonArray = new JsonArray();
        // i = 0 gives today's date and i = 29 the date 29 days back, so the array holds 30
        // entries, newest first.
        for (int i = 0; i < GET_SPORT_MODEL_DATA_VERSION; i++) {
            String offsetDay = DateUtil.getOffsetDay(i * (-1));
            jsonArray.add(offsetDay);
        }

        jsonObject.add("dates", jsonArray);
        if (jsonArray.size() > 0 && !jsonArray.isJsonNull()) {

            Subscriber subcriber = new Subscriber<List<SportModelDataBean>>() {
                @Override
                public void onCompleted() {
                    Logger.t(TAG).i("onCompleted");


                }

                @Override
                public void onError(Throwable e) {
                    Logger.t(TAG).i("onError");
                }

                @Override
                public void onNext(List<SportModelDataBean> sportModelDataBeens) {
                    // Only dates with a newer server version, or with no local version row, are
                    // requested, so an unchanged day is fetched again only after its server
                    // version rises.
                    List<String> sportDataNeedDown = getSportDataNeedDown(sportModelDataBeens);
                    if (null != sportDataNeedDown && !sportDataNeedDown.isEmpty()) {
                        downloadData(sportDataNeedDown);
                    }
                }
            };

            CHttpUtilCommon.getInstance(appVersion).getSportDataVersion(jsonObject, subcriber);
        } else {
            String offsetDay = DateUtil.getOffsetDay(-24);
            Logger.t(TAG).e("jsonArray is null:" + offsetDay);
        }
    }


    /**
     * Requests the full records for all given dates in one call. Each element of the reply carries
     * one day's head list and its dataVersion, and each element is saved on its own.
     */
    public void downloadData(List<String> days) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", account);
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            jsonArray.add(days.get(i));
        }
        jsonObject.add("dates", jsonArray);

        Subscriber subcriber = new Subscriber<List<TSportModelData>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("onError");
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    Logger.t(TAG).e("downloadData error-->" + e.getStackTrace()[i].toString());
                }
            }

            @Override
            public void onNext(List<TSportModelData> tSportModelDatas) {
                Logger.t(TAG).i("onsuccess");
                for (TSportModelData sportData : tSportModelDatas) {
                    // Null elements are skipped. A day whose dataObject is null is dropped by
                    // saveSportModelHead before its version is saved, so that day is requested
                    // again on the next check.
                    if (sportData != null) {

                        Logger.t(TAG).i("onNext=" + sportData.toString());

                        List<TSportModelHead> dataObject = sportData.getDataObject();
                        saveSportModelHead(dataObject, sportData.getDataVersionInt());

                    }


                }
            }
        };

        CHttpUtilCommon.getInstance(appVersion).downloadMultSportData(jsonObject, subcriber);
    }


    /**
     * 保存运动总表
     *
     * @param tsmhs 运动总表列表
     */
    private void saveSportModelHead(List<TSportModelHead> tsmhs, int version) {
        // A null list returns before any transaction starts, leaving the day's version row
        // untouched.
        if (null == tsmhs) {
            return;
        }

        //事务
        ActiveAndroid.beginTransaction();
        int listSize = tsmhs.size();
        // Each record overwrites this with its own start date, so the version row below is keyed
        // by the day of the last record in the list.
        String date = "";
        // The stored count includes hidden records, which are also tallied separately: 5 records
        // with 2 hidden are saved as count 5, hidden 2.
        int sportModelDataCount = listSize;
        int sportModelDataCountHide = 0;
        // All writes for the list happen inside one transaction. If any step throws,
        // setTransactionSuccessful is not reached, and endTransaction in the finally block
        // discards the partial writes.
        try {

            //列表
            for (int i = 0; i < listSize; i++) {
                TSportModelHead item = tsmhs.get(i);
                String itemedAddres = item.getMac();
                // An empty mac in the reply falls back to the current device's address.
                if (TextUtils.isEmpty(itemedAddres)) {
                    itemedAddres = bluetoothAddress;
                }

                //时间，开始结束
                String startTime = item.getBeginTime();
                TimeBean startTb = getTimeBean(startTime);

                String endTime = item.getEndTime();

                TimeBean stopTb = getTimeBean(endTime);

                //总步数，2
                int totalStep = BaseUtil.getInterValue(item.getTotalStep());
                //总距离，3
                int totalDis = BaseUtil.getInterValue(item.getTotalDis());
                //总的卡路里，4
                int totalCal = BaseUtil.getInterValue(item.getTotalCal());
                //运动时长，5
                int totalSport = BaseUtil.getInterValue(item.getTotalSport());
                //运动数据记录条数，6
                int recordCount = BaseUtil.getInterValue(item.getRecordCount());
                //暂停，7
                int pauseCount = BaseUtil.getInterValue(item.getPauseCount());
                //暂停时长
                int pauseTime = BaseUtil.getInterValue(item.getPauseTime());
                //CRC校验码，9
                int crcValue = BaseUtil.getInterValue(item.getCrcValue());
                //是否隐藏
                int isHide = BaseUtil.getInterValue(item.getIsHide());
                boolean hasGps = false;
                // Only mode "1" marks a GPS record; null or any other value means no GPS. The
                // upload side maps this flag back to model "1" or "0".
                if (item.getMode() != null && item.getMode().equals("1")){
                    hasGps = true; //有gps的模式
                }

                if(isHide==1){
                    sportModelDataCountHide ++;
                }
                //类型
                int type = BaseUtil.getInterValue(item.getType());
                date = startTb.getDateForDb();
                SportModelHeadBean sgmh = new SportModelHeadBean(
                        this.account,
                        itemedAddres,
                        true,
                        startTb,
                        stopTb,
                        totalStep,
                        totalDis,
                        totalCal,
                        totalSport,
                        recordCount,
                        pauseCount,
                        pauseTime,
                        crcValue,
                        isHide,
                        type,hasGps);
                int averHeart = BaseUtil.getInterValue(item.getAverHeart());
                sgmh.setAverrate(averHeart);
                int aerobTime = BaseUtil.getInterValue(item.getAerobTime());
                sgmh.setOxsporttimes(aerobTime);
                //分钟数据
                List<TSportModelOrigin> oneMinuteData = item.getOneMinuteData();
                // Minute rows and their GPS rows are written before the head row. All of them
                // carry the same crc, and the upload side uses that crc to find a head's minute
                // data.
                saveSportModelOrigin(oneMinuteData, startTb, itemedAddres, crcValue, type);
                // The start and stop TimeBeans are saved as records of their own before the head
                // row is saved.
                sgmh.getStartTime().save();
                sgmh.getStopTime().save();
                sgmh.save();

            }

            // This runs only after every record is stored and still inside the transaction, so if
            // anything fails the version update is discarded along with the records.
            saveDataVersion(date, version, sportModelDataCount, sportModelDataCountHide);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }


    }


    /**
     * Upserts the per-day version row for this account. An existing row for the date is updated in
     * place; otherwise a new one is created.
     */
    private void saveDataVersion(String date, int version, int count, int hideCount) {
        SportModelVcsBean sprotModelVcs = getLocalSprotModelVcs(date);
        if (null != sprotModelVcs) {
            sprotModelVcs.setDataVersion(version);
            sprotModelVcs.setOneDayDataCount(count);
            sprotModelVcs.setOneDayDataHideCount(hideCount);
        } else {
            sprotModelVcs = new SportModelVcsBean(account, date, version, count, hideCount);
        }
        Logger.t(TAG).i(sprotModelVcs.toString());
        sprotModelVcs.save();

    }

    /**
     * 保存运动的分钟数据
     */
    private void saveSportModelOrigin(List<TSportModelOrigin> tsmos, TimeBean startTB, String itemedAddres, int crc, int type) {
        // Each non-null entry becomes one origin row. Null entries are skipped but still count
        // toward the packet total below.
        for (int j = 0; j < tsmos.size(); j++) {
            TSportModelOrigin tsmo = tsmos.get(j);
            if (null != tsmo) {

                //包，1
                int packagecount = BaseUtil.getInterValue(tsmo.getPackagecount());
                //包数量
                int packagecountCount = tsmos.size();
                //心率，2
                int heartValue = BaseUtil.getInterValue(tsmo.getHeartValue());
                //步数，3
                int stepValue = BaseUtil.getInterValue(tsmo.getStepValue());
                //运动，4
                int sportValue = BaseUtil.getInterValue(tsmo.getSportValue());
                //距离，5
                int disValue = BaseUtil.getInterValue(tsmo.getDisValue());
                //卡，6
                int calValue = BaseUtil.getInterValue(tsmo.getCalValue());
                //暂停，7
                int isPause = BaseUtil.getInterValue(tsmo.getIsPause());

                SportModelOriginBean sgmo = new SportModelOriginBean(
                        account, itemedAddres, true, startTB, packagecount, packagecountCount,
                        heartValue, stepValue, sportValue, disValue, calValue, isPause, crc);

                // The GPS points of this minute packet go into their own row, tagged with this
                // packet's packagecount.
                saveSportGPSData(tsmo, startTB, itemedAddres, crc, type);

                sgmo.getStartTime().save();
                sgmo.save();
            }
        }
    }


    /**
     * 存储GPS的点数据
     */
    private void saveSportGPSData(TSportModelOrigin item, TimeBean startTB, String itemedAddres, int crc, int type) {

        //包，1
        int packagecount = BaseUtil.getInterValue(item.getPackagecount());
        List<TSportGPSData> gpss = item.getGpsDatas();
        int len = gpss.size();
        // A packet without GPS points writes no GPS row.
        if (len == 0) {
            return;
        }
        // The point list is split into four parallel arrays, where index i of each array describes
        // the same point.
        int[] signals = new int[len];
        int[] sportStates = new int[len];
        double[] latitudes = new double[len];
        double[] longitudes = new double[len];

        for (int i = 0; i < len; i++) {
            TSportGPSData gps = gpss.get(i);
            signals[i] = gps.getSignal();
            sportStates[i] = gps.getSportState();
            latitudes[i] = gps.getLatitude();
            longitudes[i] = gps.getLongitude();
        }
        SportModeGpsBean gps = new SportModeGpsBean(
                account, itemedAddres, true, startTB, type, crc, packagecount, signals, sportStates, latitudes, longitudes);
        gps.getStartTime().save();
        gps.save();

    }

    /**
     * 将时间字符串2017-06-26 12:34:58
     * ===>>> TimeBean
     */
    public static TimeBean getTimeBean(String strTime) {
        TimeBean tb = new TimeBean();
        // Parses the format shown above. Calendar.MONTH is zero-based, hence the +1, so June is
        // stored as 6.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parseTime = simpleDateFormat.parse(strTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseTime);
            tb.setYear(calendar.get(Calendar.YEAR));
            tb.setMonth(calendar.get(Calendar.MONTH) + 1);
            tb.setDay(calendar.get(Calendar.DATE));
            tb.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            tb.setMinute(calendar.get(Calendar.MINUTE));
            tb.setSecond(calendar.get(Calendar.SECOND));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tb;

    }

    /**
     * 获取需要下载的
     */
    public List<String> getSportDataNeedDown(List<SportModelDataBean> sportModelDataBeen) {
        List<String> needDownDays = new ArrayList<>();
        // Null or empty input gives an empty list, which the caller treats as nothing to download.
        if (null == sportModelDataBeen || sportModelDataBeen.isEmpty()) {
            return needDownDays;
        }
        for (SportModelDataBean data : sportModelDataBeen) {
            // Entries without a version string are skipped.
            if (null == data || TextUtils.isEmpty(data.getDataversion())) {
                continue;
            }
            Logger.t(TAG).i("onNext=" + data.toString());
            String date = data.getDate();
            int dataVersion = data.getDataVersionInt();

            SportModelVcsBean sprotModelVcs = getLocalSprotModelVcs(date);
            // With no local row the day is fetched. Otherwise it is fetched only when the server
            // version is strictly higher: server 4 against local 3 downloads, while 3 against 3
            // does not.
            if (null == sprotModelVcs) {
                needDownDays.add(date);
            } else {
                int localDataVersion = sprotModelVcs.getDataVersion();
                if (dataVersion > localDataVersion) {
                    needDownDays.add(date);
                }
            }
        }
        return needDownDays;
    }

    private SportModelVcsBean getLocalSprotModelVcs(String date) {

        // Returns the single version row for this account and date, or null when there is none.
        return (SportModelVcsBean) new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", account)
                .where("Dates=?", date)
                .executeSingle();

    }
}
