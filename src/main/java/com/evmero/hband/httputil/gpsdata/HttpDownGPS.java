/*
 * Brings server-kept GPS trips down to the phone in two requests. getDataVersion sends the account
 * and the last 30 days to ask for the server's version of each day, and compares each version with
 * the one kept locally through HttpUploadGPS.getLocalDataVersion. The days where the server is
 * ahead go to downloadData, whose reply is stored one day at a time by saveGpsData inside a
 * database transaction. The stored version is the one HttpUploadGPS also reads and writes, so
 * uploads and downloads share one record of what the phone holds.
 */
package com.evmero.hband.httputil.gpsdata;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.SportModelDataBean;
import com.evmero.hband.httputil.bean.TGpsData;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Downloads the account's phone-GPS trips of the last 30 days: getDataVersion asks which days the
 * server holds, and the days whose server version is newer than the local one are fetched and
 * stored as trips and points, keeping the server's version for the day.
 */
public class HttpDownGPS {
    private static final String TAG = "HttpDownGPS";
    /**
     * Days asked for: offsets 0 to -29 are passed to DateUtil.getOffsetDay, so thirty dates
     * counting back from offset 0.
     */
    private static final int DOWN_DAYS = 30;

    private String account;
    private String appVersion;

    public HttpDownGPS(String account, String appVersion) {
        this.account = account;
        this.appVersion = appVersion;
    }

    /**
     * 查询有哪些日期的GPS数据需要下载
     */
    public void getDataVersion() {
        JsonObject jsonObject = new JsonObject();
        // The body is {"username": account, "dates": [...]}, the same shape downloadData sends.
        jsonObject.addProperty("username", account);
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < DOWN_DAYS; i++) {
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
                List<String> needDown = new ArrayList<>();
                for (SportModelDataBean bean : serverVersions) {
                    // A null entry in the server list is skipped rather than failing the whole
                    // comparison.
                    if (bean == null) {
                        continue;
                    }
                    // With no local record this is 0, so any server version above 0 is fetched.
                    // For example, server 3 against local 2 is fetched, and server 2 against local
                    // 2 is skipped.
                    int local = HttpUploadGPS.getLocalDataVersion(account, bean.getDate());
                    if (bean.getDataVersionInt() > local) {
                        needDown.add(bean.getDate());
                    }
                }
                // No second request is made when the phone is not behind on any day.
                if (!needDown.isEmpty()) {
                    downloadData(needDown);
                }
            }
        };
        // onError only logs, so a failed check downloads nothing and is not retried here.
        CHttpUtilCommon.getInstance(appVersion).getGpsDataVersion(jsonObject, subscriber);
    }

    /**
     * Public, so it can also be called directly with any list of days, skipping the version check.
     */
    public void downloadData(List<String> days) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", account);
        JsonArray jsonArray = new JsonArray();
        for (String day : days) {
            jsonArray.add(day);
        }
        jsonObject.add("dates", jsonArray);

        Subscriber<List<TGpsData>> subscriber = new Subscriber<List<TGpsData>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("downloadData onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("downloadData onError:" + e.getMessage());
            }

            @Override
            public void onNext(List<TGpsData> gpsDatas) {
                // Each day is saved in its own transaction, so one failing day does not undo those
                // already saved.
                for (TGpsData gpsData : gpsDatas) {
                    if (gpsData != null) {
                        Logger.t(TAG).i("downloadData onNext=" + gpsData);
                        saveGpsData(gpsData);
                    }
                }
            }
        };
        CHttpUtilCommon.getInstance(appVersion).downloadMultGpsData(jsonObject, subscriber);
    }

    /**
     * A trip already on the phone is replaced with the server's copy, points included.
     */
    private void saveGpsData(TGpsData gpsData) {
        TravelDao dao = TravelDao.getInstance();
        // The trips, their points and the day's version are written together: if any save throws,
        // endTransaction runs without setTransactionSuccessful and all of them are rolled back.
        ActiveAndroid.beginTransaction();
        try {
            if (gpsData.getDataObject() != null) {
                for (TGpsData.TravelData data : gpsData.getDataObject()) {
                    Travel travel = new Travel();
                    travel.setAccount(account);
                    travel.setTravelId(data.travelId);
                    travel.setStartTime(data.startTime);
                    travel.setEndTime(data.endTime);
                    travel.setDistnce(data.distance);
                    travel.setCal(data.cal);
                    travel.setUseTime(data.useTime);
                    travel.setUseTimeInt(data.useTimeInt);
                    travel.setPeiSu(data.peiSu);
                    travel.setDescription(data.description);
                    // The trip's old points are removed before the server's are added, so a second
                    // download of the same trip does not leave its points doubled.
                    dao.deleteLocationPoint(data.travelId);
                    if (data.points != null) {
                        for (TGpsData.PointData pointData : data.points) {
                            LocationPoint point = new LocationPoint();
                            point.setTravelId(data.travelId);
                            point.setTime(pointData.time);
                            point.setLatitude(pointData.latitude);
                            point.setLongitutde(pointData.longitude);
                            point.setDistance(pointData.distance);
                            dao.saveLoactionPoint(point);
                        }
                    }
                    // The trip row is saved after its points.
                    dao.saveTravel(travel);
                }
            }
            // Saved even when the day held no trips, so a day the server holds empty is not asked
            // for again until its server version rises.
            HttpUploadGPS.saveDataVersion(account, gpsData.getDate(), gpsData.getDataVersionInt());
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
