/*
 * Assembles the JSON object for one day's upload of a bound band from the local tables.
 * getUploadString writes the header fields, then reads the day's original and SpO2 records through
 * getOriginalList and getSpo2hList. It copies each record's values into the HealthDataBean item
 * types that HttpDownHealth reads back on download. When the day is today and a todayMax row is
 * given, each list is cut at its own stored position; otherwise the whole day is sent. Nothing is
 * written to the database here.
 */
package com.evmero.hband.httputil.heathdata;

import android.content.Context;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionUpload;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;

import java.util.List;

/**
 * Builds the upload entry of one day for healths/batchaddhealthforv4android: the day's original
 * and SpO2 records of the bound band. For today only the records after the position stored at the
 * last successful upload are sent; the server adds them to what it already holds.
 */
public class HttpUploadHealth {
    private static final String TAG = "HttpUploadHealth";

    private Context mContext;
    private BindDataBean bindDataBean;
    private String day;
    private String deviceVersion;
    private String dataVersion;
    /**
     * Used only when isToday is true. It holds separate positions for original and SpO2 records.
     */
    private DateVersionUpload todayMax;
    private boolean isToday;
    private boolean isFinished;

    public HttpUploadHealth(Context context, BindDataBean bindDataBean, String day, String deviceVersion,
                            String dataVersion, DateVersionUpload todayMax, boolean isToday, boolean isFinished) {
        this.mContext = context;
        this.bindDataBean = bindDataBean;
        this.day = day;
        this.deviceVersion = deviceVersion;
        this.dataVersion = dataVersion;
        this.todayMax = todayMax;
        this.isToday = isToday;
        this.isFinished = isFinished;
    }

    public JsonObject getUploadString() {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.addProperty("account", bindDataBean.getAccount());
        json.addProperty("mac", bindDataBean.getBluetoothAddress());
        json.addProperty("date", day);
        json.addProperty("dataVersion", dataVersion);
        json.addProperty("deviceVersion", deviceVersion);
        json.addProperty("isFinished", isFinished);

        // Today's records already sent end at the stored position (minutes of the day).
        int fromPosition = -1;
        int fromPositionSpo2h = -1;
        if (isToday && todayMax != null) {
            fromPosition = todayMax.getPositionTime();
            fromPositionSpo2h = todayMax.getPositionTimeSpo2h();
        }

        JsonArray originals = new JsonArray();
        for (OriginalDailyBean bean : getOriginalList()) {
            TimeBean time = bean.getmTime();
            // The test is inclusive: with a stored position of 600, a record at 600 is skipped as
            // already sent and one at 601 goes out. A record without a time row is never sent.
            if (time == null || time.getHMValue() <= fromPosition) {
                continue;
            }
            HealthDataBean.OriginalItem item = new HealthDataBean.OriginalItem();
            // Only the clock text goes into the item. The day travels once in the object's date
            // field, the same pair HttpDownHealth's getTimeBean parses back together.
            item.time = time.getClock();
            item.position = bean.getPosition();
            item.rate = bean.getRateValue();
            item.sport = bean.getSportValue();
            item.step = bean.getStepValue();
            item.high = bean.getHighValue();
            item.low = bean.getLowValue();
            item.wear = bean.getWear();
            item.tempOne = bean.getTempOne();
            item.tempTwo = bean.getTempTwo();
            item.dis = bean.getDisValue();
            item.cal = bean.getCalValue();
            item.protocolType = bean.getProtocolType();
            // Gson builds the JSON element from the item's fields.
            originals.add(gson.toJsonTree(item));
        }
        json.add("originals", originals);

        JsonArray spo2hs = new JsonArray();
        for (SpohOriginalDailyBean bean : getSpo2hList()) {
            TimeBean time = bean.getmTime();
            // SpO2 records are cut at their own position, which may differ from the original
            // records' one.
            if (time == null || time.getHMValue() <= fromPositionSpo2h) {
                continue;
            }
            HealthDataBean.Spo2hItem item = new HealthDataBean.Spo2hItem();
            item.time = time.getClock();
            item.heart = bean.getHeartValue();
            item.sport = bean.getSportValue();
            item.oxygen = bean.getOxygenValue();
            item.apneaResult = bean.getApneaResult();
            item.isHypoxia = bean.getIsHypoxia();
            item.hypoxiaTime = bean.getHypoxiaTime();
            item.hypopnea = bean.getHypopnea();
            item.cardiacLoad = bean.getCardiacLoad();
            item.hrv = bean.getHRVariation();
            item.step = bean.getStepValue();
            item.respirationRate = bean.getRespirationRate();
            item.temp1 = bean.getTemp1();
            spo2hs.add(gson.toJsonTree(item));
        }
        json.add("spo2hs", spo2hs);
        Logger.t(TAG).i("getUploadString date=" + day + ",originals=" + originals.size() + ",spo2hs=" + spo2hs.size());
        return json;
    }

    private List<OriginalDailyBean> getOriginalList() {
        // Selects rows of this account and band address that are marked bound and fall on the day.
        // No ORDER BY is given, so the array order is whatever order the database returns.
        return new Select().from(OriginalDailyBean.class)
                .where("Accounts=?", bindDataBean.getAccount())
                .where("BluetoothAddresss=?", bindDataBean.getBluetoothAddress())
                .where("isBinds=?", true)
                .where("Dates=?", day).execute();
    }

    private List<SpohOriginalDailyBean> getSpo2hList() {
        return new Select().from(SpohOriginalDailyBean.class)
                .where("Accounts=?", bindDataBean.getAccount())
                .where("BluetoothAddresss=?", bindDataBean.getBluetoothAddress())
                .where("isBinds=?", true)
                .where("Dates=?", day).execute();
    }

    @Override
    public String toString() {
        // The bound account and band address are not part of this text.
        return "HttpUploadHealth{" +
                "day='" + day + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", isToday=" + isToday +
                ", isFinished=" + isFinished +
                '}';
    }
}
