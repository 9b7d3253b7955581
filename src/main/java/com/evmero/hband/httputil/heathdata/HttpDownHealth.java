/*
 * Writes one day of health data received from the server into the local ActiveAndroid tables. A
 * caller builds it with the day's HealthDataBean, the account and the current band address, then
 * calls saveToSQL. saveToSQL turns each original and SpO2 item into a record with its own TimeBean
 * row and then records the day's data version, all inside one database transaction. getTimeBean
 * builds each TimeBean from the day text and the item's clock text, and items whose time does not
 * parse are left out.
 */
package com.evmero.hband.httputil.heathdata;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

/**
 * Stores one downloaded day of health data (HealthDataBean) in the local tables: the original
 * and SpO2 records as bound records of the account, then the day's server version in
 * DateVersionDown, so the next download and upload compare against it.
 */
public class HttpDownHealth {
    private static final String TAG = "HttpDownHealth";

    private Context mContext;
    /**
     * May be null: getDate then gives an empty string and saveToSQL writes nothing.
     */
    private HealthDataBean healthDataBean;
    private String account;
    private String bluetoothAddress;

    public HttpDownHealth(Context context, HealthDataBean healthDataBean, String account, String bluetoothAddress) {
        this.mContext = context;
        this.healthDataBean = healthDataBean;
        this.account = account;
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getDate() {
        return healthDataBean == null ? "" : healthDataBean.getDate();
    }

    public void saveToSQL() {
        // Without a day there is no key for the records or the version row, so nothing is written.
        if (healthDataBean == null || TextUtils.isEmpty(healthDataBean.getDate())) {
            Logger.t(TAG).i("saveToSQL: nothing to save");
            return;
        }
        String date = healthDataBean.getDate();
        // Records carry the band address they were uploaded with; the current band stands in when
        // the server has none.
        String mac = healthDataBean.getMac();
        if (TextUtils.isEmpty(mac)) {
            mac = bluetoothAddress;
        }
        // Records and the version row go in one transaction. If any save throws, endTransaction
        // runs without setTransactionSuccessful, so the whole day is rolled back and the exception
        // still reaches the caller.
        ActiveAndroid.beginTransaction();
        try {
            if (healthDataBean.getOriginals() != null) {
                for (HealthDataBean.OriginalItem item : healthDataBean.getOriginals()) {
                    TimeBean timeBean = getTimeBean(date, item.time);
                    // An item whose clock does not parse is skipped silently, and the other items
                    // and the version are still saved.
                    if (timeBean == null) {
                        continue;
                    }
                    OriginalDailyBean bean = new OriginalDailyBean(mac, account, item.position, timeBean,
                            item.rate, item.sport, item.step, item.high, item.low, item.wear,
                            item.tempOne, item.tempTwo, true, item.dis, item.cal, item.protocolType);
                    // The TimeBean row is saved before the record because ActiveAndroid stores a
                    // Model field as the referenced row's id, and that id exists only once the row
                    // is saved.
                    timeBean.save();
                    bean.save();
                }
            }
            if (healthDataBean.getSpo2hs() != null) {
                for (HealthDataBean.Spo2hItem item : healthDataBean.getSpo2hs()) {
                    TimeBean timeBean = getTimeBean(date, item.time);
                    if (timeBean == null) {
                        continue;
                    }
                    SpohOriginalDailyBean bean = new SpohOriginalDailyBean(mac, true, account, timeBean,
                            item.heart, item.sport, item.oxygen, item.apneaResult, item.isHypoxia,
                            item.hypoxiaTime, item.hypopnea, item.cardiacLoad, item.hrv, item.step,
                            item.respirationRate, item.temp1);
                    timeBean.save();
                    bean.save();
                }
            }
            // The version is written last, so it is committed only together with the day's
            // records. It is stored as the decimal text of the parsed number.
            int version = BaseUtil.getInterValue(healthDataBean.getDataVersion());
            new DateVersionDown(date, version + "", account, true).save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        Logger.t(TAG).i("saveToSQL: " + toLogString());
    }

    /**
     * "yyyy-MM-dd" and "HH:mm" to a TimeBean; null when either does not parse.
     */
    private TimeBean getTimeBean(String date, String clock) {
        // Only fixed character positions are read and the separators are not checked, so any text
        // of at least 10 and 5 characters gets as far as parsing.
        if (TextUtils.isEmpty(date) || date.length() < 10 || TextUtils.isEmpty(clock) || clock.length() < 5) {
            return null;
        }
        try {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(5, 7));
            int day = Integer.parseInt(date.substring(8, 10));
            // For "08:30" the hour is characters 0-1 (8) and the minute characters 3-4 (30). A
            // longer clock such as "08:30:15" also gives 8 and 30, because the rest is ignored.
            int hour = Integer.parseInt(clock.substring(0, 2));
            int minute = Integer.parseInt(clock.substring(3, 5));
            return new TimeBean(year, month, day, hour, minute);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String toLogString() {
        return "HttpDownHealth{" +
                "account='" + account + '\'' +
                ", data=" + healthDataBean +
                '}';
    }
}
