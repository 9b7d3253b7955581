/*
 * Sends the current account's locally stored multi-sport records to the server, starting as soon
 * as an instance is built. Head records from the last 30 days are grouped by day. A day is sent
 * only when its record count exceeds the one in its local SportModelVcsBean, or when the counts
 * are equal and its hidden count is higher. Each day that is sent gets the local version plus one,
 * and it carries its head records, their minute data found by crc, and each minute's GPS points.
 * The days being sent are queued in uploadMapList, and their new versions are saved only after a
 * successful response.
 */
package com.evmero.hband.httputil.sportmodeldata;

import androidx.collection.ArrayMap;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.SportModelVcsBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

public class HttpUploadSportModel {
    private static final String TAG = "HttpUploadSportModel";

    String testVersion;
    String account;
    String mac;
    String deviceNumber;
    String appVersion;
    int sportMode;

    /**
     * Version rows pending for the days in the current payload, one map per day holding date,
     * dataVersion, onedayDataCount and hideCount as strings. getUploadString fills it, and
     * saveDataVersionByMapList commits and clears it.
     */
    List<Map<String, String>> uploadMapList = new ArrayList<>();

    public HttpUploadSportModel(String account, String mac, String testVersion, String deviceNumber, String appVersion) {
        this.account = account;
        this.mac = mac;
        this.testVersion = testVersion;
        this.deviceNumber = deviceNumber;
        this.appVersion = appVersion;
        // Read once from shared preferences; 0 is used when the key is absent.
        sportMode = SpUtil.getInt(HBandApplication.mContext, "multsportmode_function_type", 0);
        clearData();
        // Construction starts the upload at once; the response is handled later in the subscriber.
        uploadData();
    }

    private void clearData() {
        if (!uploadMapList.isEmpty()) {
            uploadMapList.clear();
        }
    }

    /**
     * 上传运动数据
     * 最近30天以内的数据
     */
    private void uploadData() {
        List<SportModelHeadBean> allSportD = getSportModelHeadBeenDaylist();
        List<SportModelHeadBean> realUploadSportList = new ArrayList<>();
        try {
            // Removing the dashes lets days compare as integers, with later days larger. The
            // cutoff day itself is kept, so the window spans 31 calendar days counting today.
            String offsetDay = DateUtil.getOffsetDay(-30);
            int date30day = Integer.parseInt(offsetDay.replace("-", "").trim());
            for (SportModelHeadBean data : allSportD) {
                int theDay = Integer.parseInt(data.getDate().replace("-", "").trim());
                if (theDay >= date30day) {
                    realUploadSportList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            realUploadSportList.clear();
            realUploadSportList.addAll(allSportD);
        }

        Subscriber subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("uploadSportmodel,onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("uploadSportmodel,onError");
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    Logger.t(TAG).e("uploadData error-->" + e.getStackTrace()[i].toString());
                }
            }

            @Override
            public void onNext(Response<String> response) {
                String result = response.body();
                Logger.t(TAG).i("uploadSportmodel,onNext ->" + result);
                // A non-success response leaves the pending versions unsaved, so the same days
                // qualify again on the next run.
                if (!response.isSuccessful()) {
                    return;
                }
                //上传成功,这里直接保存上传的版本号
                saveDataVersionByMapList();
            }
        };

        JsonArray jsonarray = getUploadString(realUploadSportList);
        // A null result means a day that needed uploading produced no JSON records; in that case
        // nothing is sent.
        if(jsonarray == null){
            return;
        }
        Logger.t(TAG).i("getUploadString=" + jsonarray);
        // An empty array means no day needs uploading, so no request is made.
        if (jsonarray.size() > 0) {
            CHttpUtilCommon.getInstance(appVersion).updateMultSportModelData(jsonarray, subscriber);
        }
    }

    private void saveDataVersionByMapList() {
        if (uploadMapList.isEmpty()) {
            return;
        }
        // All pending days are saved in one transaction. The list is cleared in the finally block
        // even when a save throws.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < uploadMapList.size(); i++) {
                Map<String, String> stringStringMap = uploadMapList.get(i);
                String date = stringStringMap.get("date");
                int dataVersionInt = BaseUtil.getInterValue(stringStringMap.get("dataVersion"));
                int onedayDataCount = BaseUtil.getInterValue(stringStringMap.get("onedayDataCount"));
                int hideCount = BaseUtil.getInterValue(stringStringMap.get("hideCount"));

                saveDataVersion(date, dataVersionInt, onedayDataCount, hideCount);
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
            uploadMapList.clear();
        }

    }

    /**
     * Returns one JSON object per day that needs uploading and queues that day's new version in
     * uploadMapList. An empty input gives an empty array, and a needed day whose record array is
     * empty makes the whole result null.
     */
    public JsonArray getUploadString(List<SportModelHeadBean> sportModelHeadBeen) {
        for (SportModelHeadBean data : sportModelHeadBeen) {
            Logger.t(TAG).e(data.toString());
        }
        JsonArray data = new JsonArray();
        List<Map<String, String>> dateDataCount = new ArrayList<>();
        // dateList tracks which days already have a counting map in dateDataCount, so each day
        // gets a single map.
        List<String> dateList = new ArrayList<>();

        if (sportModelHeadBeen.isEmpty()) {
            return data;
        }
        for (int i = 0; i < sportModelHeadBeen.size(); i++) {
            SportModelHeadBean sportModelHeadBean = sportModelHeadBeen.get(i);
            int isHide = sportModelHeadBean.getIsHide();
            TimeBean startTime = sportModelHeadBean.getStartTime();
            // Records without a start time have no day to be grouped under, so they are left out
            // of the counts.
            if(startTime == null){
                Logger.t(TAG).e("getUploadString----sstartTime == null");
                continue;
            }
            String date = startTime.getDateForDb();
            if (dateList.contains(date)) {
                for (Map<String, String> map : dateDataCount) {
                    String mapDate = map.get("date");
                    if (mapDate.equals(date)) {
                        // Counts are kept as strings and re-parsed on each increment. For example,
                        // a day with three records, one of them hidden, ends with onedayDataCount
                        // "3" and hideCount "1".
                        String onedayDataCount = (BaseUtil.getInterValue(map.get("onedayDataCount"))) + 1 + "";
                        map.put("onedayDataCount", onedayDataCount);

                        if(isHide == 1){
                            String hideCount = (BaseUtil.getInterValue(map.get("hideCount"))) + 1 + "";
                            map.put("hideCount", hideCount);
                        }
                        break;

                    }
                }
            } else {
                Logger.t(TAG).e("getUploadString----dateList.add(date) = " + date);
                dateList.add(date);
                Map<String, String> map = new ArrayMap<>();
                map.put("date", date);
                map.put("onedayDataCount", "1");
                if(isHide == 1){
                    map.put("hideCount", "1");
                }else{
                    map.put("hideCount", "0");
                }
                dateDataCount.add(map);
            }
        }
        for (Map<String, String> map : dateDataCount) {
            String date = map.get("date");
            int onedayDataCount = BaseUtil.getInterValue(map.get("onedayDataCount"));
            int hideCount = BaseUtil.getInterValue(map.get("hideCount"));
            boolean needUpload = isNeedUpload(date, onedayDataCount, hideCount);
            if (!needUpload) {
                continue;
            }
            // The new version is one more than the local one, or 1 when the day has no version row
            // yet.
            int version = getLocalSprotModelVcsVersion(date);
            int uploadVersion = version + 1;

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("date", date);
            jsonObject.addProperty("dataVersion", uploadVersion);
            // Re-reads the day's records from the database by their stored date column, rather
            // than reusing the list grouped above.
            JsonArray sportModelJsonArrayByDate = getSportModelJsonArrayByDate(date);
            if (sportModelJsonArrayByDate != null && sportModelJsonArrayByDate.size() > 0 && !sportModelJsonArrayByDate.isJsonNull()) {
                jsonObject.add("dataObject", sportModelJsonArrayByDate);
                data.add(jsonObject);
                Map<String, String> stringStringMap = new ArrayMap<>();
                stringStringMap.put("date", date);
                stringStringMap.put("dataVersion", uploadVersion + "");
                stringStringMap.put("onedayDataCount", onedayDataCount + "");
                stringStringMap.put("hideCount", hideCount + "");
                uploadMapList.add(stringStringMap);
            }else{
                return null;
            }
        }

        return data;
    }

    /**
     * 获取这一天的数据
     */
    public JsonArray getSportModelJsonArrayByDate(String date) {
        // Each head record with a start time becomes one JSON object. The mac, testVersion and
        // deviceNumber values come from this instance, not from the stored record.
        List<SportModelHeadBean> sportModelHeadBeenDaylist = getSportModelHeadBeenDaylistByDay(date);
        JsonArray data = new JsonArray();
        for (int i = 0; i < sportModelHeadBeenDaylist.size(); i++) {
            JsonObject jo = new JsonObject();
            SportModelHeadBean modelHeadBean = sportModelHeadBeenDaylist.get(i);
            if (modelHeadBean.getStartTime() == null) {
                continue;
            }
            jo.addProperty("mac", mac);

            String model = "0";
            // model "1" marks a GPS record, matching the mode value that the download side reads
            // back into hasGps.
            if(modelHeadBean.isHasGpsInfo()){
                model = "1";
            }
            jo.addProperty("model", model);
            jo.addProperty("testVersion", testVersion);
            jo.addProperty("deviceNumber", deviceNumber);


            jo.addProperty("totalTime", modelHeadBean.getSportTime());
            jo.addProperty("beginTime", modelHeadBean.getStartTime().getDateAndClockForSleepSecond());
            jo.addProperty("endTime", modelHeadBean.getStopTime().getDateAndClockForSleepSecond());
            jo.addProperty("averPace", modelHeadBean.getPeisuInt());
            jo.addProperty("aerobTime", modelHeadBean.getOxsporttimes());
            jo.addProperty("totalSport", modelHeadBean.getSportCount());
            jo.addProperty("totalStep", modelHeadBean.getStepCount());
            jo.addProperty("totalCal", modelHeadBean.getCal());
            jo.addProperty("totalDis", modelHeadBean.getDistance());
            jo.addProperty("averHeart", modelHeadBean.getAverrate());
            jo.addProperty("recordCount", modelHeadBean.getRecordCount());
            jo.addProperty("pauseTime", modelHeadBean.getPauseTime());
            jo.addProperty("pauseCount", modelHeadBean.getPauseCount());
            jo.addProperty("crcValue", modelHeadBean.getCrc());
            jo.addProperty("type", modelHeadBean.getSportType());


            // Minute data is linked to its head record only through the crc value.
            jo.add("oneMinuteData", getSportModelOriginOneMinute(modelHeadBean.getCrc()));

            data.add(jo);
        }

        return data;
    }

    /**
     * 获取表1
     */
    private List<SportModelHeadBean> getSportModelHeadBeenDaylist() {
        // Returns every row of the account with isBinds true, across all dates; uploadData applies
        // the date filter afterwards.
        return new Select().from(SportModelHeadBean.class).where("Accounts=?", account)
                .where("isBinds=?", true).execute();
    }

    /**
     * 获取表1
     */
    private List<SportModelHeadBean> getSportModelHeadBeenDaylistByDay(String date) {
        return new Select().from(SportModelHeadBean.class).where("Accounts=?", account)
                .where("isBinds=?", true).where("Dates=?", date).execute();
    }

    /**
     * 获取表2
     */
    private JsonArray getSportModelOriginOneMinute(int crc) {
        JsonArray data = new JsonArray();
        List<SportModelOriginBean> sportModelOriginBeens = new Select().from(SportModelOriginBean.class).
                where("Accounts=?", account)
                .where("isBinds=?", true)
                .where("crcs=?", crc)
                .execute();
        for (int i = 0; i < sportModelOriginBeens.size(); i++) {
            JsonObject jo = new JsonObject();
            SportModelOriginBean originBean = sportModelOriginBeens.get(i);

            jo.addProperty("packageCount", originBean.getMinute());
            jo.addProperty("heartValue", originBean.getRate());
            jo.addProperty("sportValue", originBean.getSportCount());
            jo.addProperty("stepValue", originBean.getStepCount());
            jo.addProperty("calValue", originBean.getKcal());
            jo.addProperty("disValue", originBean.getDistance());
            jo.addProperty("isPause", originBean.getBeathPause());
            // GPS rows are looked up by crc and the 1-based position of this minute row in the
            // query result, so the GPS match depends on that row order.
            jo.add("gpsDatas", getSportGps(crc,i+1));
            data.add(jo);

        }

        return data;
    }

    /**
     * 获取表3
     */
    private JsonArray getSportGps(int crc,int nPkg) {
        JsonArray gpsDatas = new JsonArray();

        // When there is no GPS row for this crc and packet, an empty gpsDatas array is returned.
        SportModeGpsBean gpsBean =  SqlHelperUtil.getInstance().getSportModeGpsBean(crc,nPkg);
        if (gpsBean == null) {
            return gpsDatas;
        }

        // Points are rebuilt from the stored parallel arrays, one JSON object per index, with
        // latitude, longitude and signal read at the same index.
        for (int i = 0; i < gpsBean.getLatArray().length; i++) {
            JsonObject jo = new JsonObject();
            jo.addProperty("latitude", gpsBean.getLatArray()[i]);
            jo.addProperty("longitude", gpsBean.getLngArray()[i]);
            jo.addProperty("rssi", gpsBean.getRssiByIndex(i));
            gpsDatas.add(jo);
        }
        Logger.t(TAG).e("上传GPS运动数据："+gpsDatas.toString());
        return gpsDatas;
    }


    /**
     * 判断某一天的数据是否需要上传
     */
    private boolean isNeedUpload(String date, int onedayDataCount, int hideCount) {
        // With no version row the day is sent. Otherwise, with local 3 records and 0 hidden: 4
        // records is sent, 3 records with 1 hidden is sent, and 3 records with 0 hidden is not.
        SportModelVcsBean sprotModelVcs = getLocalSprotModelVcs(date);
        if (null == sprotModelVcs) {
            return true;
        }
        int localOneDayDataCount = sprotModelVcs.getOneDayDataCount();
        //如果已记录的数据条数少于当前的，那么就上传
        if (onedayDataCount > localOneDayDataCount) {
            return true;
        }
        if(onedayDataCount == localOneDayDataCount && hideCount > sprotModelVcs.getOneDayDataHideCount()){
            return true;
        }
        return false;
    }

    /**
     * Same upsert as on the download side: the day's row is updated when present, otherwise a new
     * one is created, and then it is saved.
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

    private int getLocalSprotModelVcsVersion(String date) {
        SportModelVcsBean sprotModelVcs = getLocalSprotModelVcs(date);
        // Defaults to 0 when no row exists, so a day's first upload is sent as version 1.
        int version = 0;
        if (null != sprotModelVcs) {
            version = sprotModelVcs.getDataVersion();
        }
        return version;
    }


    private SportModelVcsBean getLocalSprotModelVcs(String date) {

        return (SportModelVcsBean) new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", account)
                .where("Dates=?", date)
                .executeSingle();

    }
}
