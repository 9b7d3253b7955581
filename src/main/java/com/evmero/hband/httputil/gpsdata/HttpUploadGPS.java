/*
 * Sends the phone's GPS trips of the last 30 days to the server. getDataVersion asks the server
 * for each day's version and trip count, and passes the reply to uploadData. uploadData groups the
 * local trips by start day through getDayTravels, turns each trip and its points into
 * TGpsData.TravelData with getTravelData, and sends every chosen day in one request. The same
 * per-day version record is read by getLocalDataVersion and written by saveDataVersion, and
 * HttpDownGPS uses both of these.
 */
package com.evmero.hband.httputil.gpsdata;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.SportModelDataBean;
import com.evmero.hband.httputil.bean.TGpsData;
import com.evmero.hband.modle.GpsVcsBean;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Uploads the account's phone-GPS trips of the last 30 days. getDataVersion first asks the server
 * which days it holds and how many trips each; a day is sent when the phone holds more trips than
 * the server, with the server's version + 1, which is kept locally once the server accepts it.
 */
public class HttpUploadGPS {
    private static final String TAG = "HttpUploadGPS";
    /**
     * Used both for the dates sent in the version query and for the oldest day getDayTravels
     * keeps, so the two stay the same window.
     */
    private static final int UPLOAD_DAYS = 30;

    private String account;
    private String appVersion;

    public HttpUploadGPS(String account, String appVersion) {
        this.account = account;
        this.appVersion = appVersion;
    }

    /**
     * 查询服务器各日期的GPS版本，再上传需要上传的日期
     */
    public void getDataVersion() {
        JsonObject jsonObject = new JsonObject();
        // Same request shape as HttpDownGPS's version query: the account and thirty dates.
        jsonObject.addProperty("username", account);
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < UPLOAD_DAYS; i++) {
            jsonArray.add(DateUtil.getOffsetDay(i * (-1)));
        }
        jsonObject.add("dates", jsonArray);

        Subscriber<List<SportModelDataBean>> subscriber = new Subscriber<List<SportModelDataBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("getDataVersion onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("getDataVersion onError:" + e.getMessage());
            }

            @Override
            public void onNext(List<SportModelDataBean> serverVersions) {
                // The list is passed on as received, even null; uploadData then treats every local
                // day as unknown to the server.
                uploadData(serverVersions);
            }
        };
        CHttpUtilCommon.getInstance(appVersion).getGpsDataVersion(jsonObject, subscriber);
    }

    /**
     * For each local day, the server's entry for that date is found. If several entries share a
     * date, the last one wins, since the loop does not stop. A day is sent when the phone holds
     * more trips than the server counts. For example, 3 local trips against a count of 2 and
     * version 5 are sent as version 6. 2 trips against a count of 2 are skipped, and a day the
     * server lacks goes out as version 1.
     */
    private void uploadData(List<SportModelDataBean> serverVersions) {
        Map<String, List<Travel>> dayTravels = getDayTravels();
        JsonArray upload = new JsonArray();
        final Map<String, Integer> uploadVersions = new ArrayMap<>();
        Gson gson = new Gson();
        for (Map.Entry<String, List<Travel>> entry : dayTravels.entrySet()) {
            String date = entry.getKey();
            List<Travel> travels = entry.getValue();
            int serverVersion = 0;
            int serverCount = 0;
            if (serverVersions != null) {
                for (SportModelDataBean bean : serverVersions) {
                    if (bean != null && date.equals(bean.getDate())) {
                        serverVersion = bean.getDataVersionInt();
                        serverCount = bean.getCount();
                    }
                }
            }
            // Only counts are compared, so a day with the same number of trips is skipped even if
            // a trip's contents differ.
            if (travels.size() <= serverCount) {
                continue;
            }
            int version = serverVersion + 1;
            JsonArray dataObject = new JsonArray();
            for (Travel travel : travels) {
                // Each trip is built with its points read from the database, then turned into a
                // JSON tree with Gson, so the layout follows TGpsData.TravelData's field names.
                dataObject.add(gson.toJsonTree(getTravelData(travel)));
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.addProperty("dataVersion", version);
            day.add("dataObject", dataObject);
            upload.add(day);
            // The versions are remembered per day, so that only the days actually sent are
            // recorded after the request succeeds.
            uploadVersions.put(date, version);
        }
        // No request is made when no day has more trips locally than on the server.
        if (upload.size() == 0) {
            Logger.t(TAG).i("uploadData: nothing to upload");
            return;
        }
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("uploadData onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("uploadData onError:" + e.getMessage());
            }

            @Override
            public void onNext(Response<String> response) {
                Logger.t(TAG).i("uploadData onNext:" + response.code());
                // Versions are kept only for a response with a 2xx status. Errors and other
                // statuses leave the local record as it was. If the server keeps the sent version,
                // HttpDownGPS then finds the two versions equal and does not fetch the day back.
                if (response.isSuccessful()) {
                    for (Map.Entry<String, Integer> entry : uploadVersions.entrySet()) {
                        saveDataVersion(account, entry.getKey(), entry.getValue());
                    }
                }
            }
        };
        // Every chosen day goes out in this single request, so they succeed or fail together.
        CHttpUtilCommon.getInstance(appVersion).updateMultGpsModelData(upload, subscriber);
    }

    /**
     * The account's trips of the last 30 days, by start day.
     */
    private Map<String, List<Travel>> getDayTravels() {
        Map<String, List<Travel>> result = new ArrayMap<>();
        TravelDao dao = TravelDao.getInstance();
        // The DAO is a shared instance, and its account is set here before the trips are read.
        dao.setAccountName(account);
        List<Travel> travels = dao.getTravel();
        // The oldest day in the window, offset -29, turned into a number by dropping its dashes,
        // so that days can be compared as integers, later days being larger. It is parsed without
        // a catch.
        int firstDay = Integer.parseInt(DateUtil.getOffsetDay(-(UPLOAD_DAYS - 1)).replace("-", ""));
        for (Travel travel : travels) {
            String startTime = travel.getStartTime();
            // Trips without at least ten characters of start time have no usable day and are left
            // out.
            if (TextUtils.isEmpty(startTime) || startTime.length() < 10) {
                continue;
            }
            // The first ten characters of the start time are taken as the day key, for example the
            // date part of "yyyy-MM-dd HH:mm:ss".
            String date = startTime.substring(0, 10);
            int day;
            try {
                // A day key that is not numeric once the dashes are removed is skipped.
                day = Integer.parseInt(date.replace("-", ""));
            } catch (NumberFormatException e) {
                continue;
            }
            // Only a lower bound is checked, so trips dated after today would still be kept.
            if (day < firstDay) {
                continue;
            }
            // A list is created on a day's first trip, so every list in the result holds at least
            // one trip.
            List<Travel> list = result.get(date);
            if (list == null) {
                list = new ArrayList<>();
                result.put(date, list);
            }
            list.add(travel);
        }
        return result;
    }

    private TGpsData.TravelData getTravelData(Travel travel) {
        TGpsData.TravelData data = new TGpsData.TravelData();
        data.travelId = travel.getTravelId();
        data.startTime = travel.getStartTime();
        data.endTime = travel.getEndTime();
        data.distance = travel.getDistnce();
        data.cal = travel.getCal();
        data.useTime = travel.getUseTime();
        data.useTimeInt = travel.getUseTimeInt();
        data.peiSu = travel.getPeiSu();
        data.description = travel.getDescription();
        data.points = new ArrayList<>();
        // Points are read from the database once for each trip, so uploading a day costs one query
        // per trip.
        for (LocationPoint point : TravelDao.getInstance().getLoactionPoint(travel.getTravelId())) {
            TGpsData.PointData pointData = new TGpsData.PointData();
            pointData.time = point.getTime();
            pointData.latitude = point.getLatitude();
            pointData.longitude = point.getLongitutde();
            pointData.distance = point.getDistance();
            data.points.add(pointData);
        }
        return data;
    }

    /**
     * Local GPS version of the account's day; 0 when none was kept yet.
     */
    static int getLocalDataVersion(String account, String date) {
        GpsVcsBean bean = new Select().from(GpsVcsBean.class)
                .where("Accounts=?", account)
                .where("Dates=?", date)
                .executeSingle();
        // 0 makes any positive server version count as newer in HttpDownGPS.
        return bean == null ? 0 : bean.getDataVersion();
    }

    /**
     * Called after each downloaded day and after a successful upload, each time with the version
     * the server holds or was sent.
     */
    static void saveDataVersion(String account, String date, int version) {
        new GpsVcsBean(account, date, version).save();
    }
}
