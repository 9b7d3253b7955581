/*
 * Throttles data uploads by comparing the current time with a stored timestamp of the last upload.
 * The threshold depends on which mode was tagged last: 30 seconds for manual sync, 4 hours for
 * timed sync. Callers tag the mode first, then ask isUploadDataEnable, and call
 * saveCurrentUploadTime after uploading so the next check measures from then.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.log.HBLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 数据上传阀门类，包括手动上传、定时上传
 **/
public class UploadValveUtil {

    /** 打印的tag */
    private static final String TAG = "-数据上传阀门-";
    /** 上次数据上传时间 */
    public static final String KEY_UPLOAD_DATA_TIME = "UPLOAD_DATA_TIME";

    /** 设置数据上传时间间隔 */
    /** 30s，手动上传时间间隔 */
    public static final long UPLOAD_INTERVAL_30S = 30 * 1000;
    /** 4小时，定时上传时间间隔 */
    public static final long UPLOAD_INTERVAL_4HOUR = 4 * 60 * 60 * 1000;

    /**
     * The two flags are always set as an opposite pair by the tag methods. If neither tag method
     * has run, both are false, and isUploadDataEnable returns false.
     */
    private static volatile boolean isSyncDataByManual = false;
    private static volatile boolean isSyncDataByTiming = false;

    /**  由用户点击触发同步，时间控制为30s一次 */
    public static void manualSyncDataTag() {
        isSyncDataByManual = true;
        isSyncDataByTiming = false;
    }

    /** 定时同步，时间控制为4小时一次 */
    public static void timingSyncDataTag() {
        isSyncDataByManual = false;
        isSyncDataByTiming = true;
    }

    /** 获取上次数据上传时间 */
    public static long getLastUploadTime() {
        // Defaults to 0 when nothing is saved. The interval then equals the full epoch time and
        // passes both thresholds, so a first upload is allowed.
        return SpUtil.getLong(HBandApplication.mContext, KEY_UPLOAD_DATA_TIME, 0);
    }

    /** 保存当前上传数据时间戳 */
    public static void saveCurrentUploadTime() {
        SpUtil.saveLong(HBandApplication.mContext, KEY_UPLOAD_DATA_TIME, System.currentTimeMillis());
    }

    /**
     * A single shared formatter, used only to build the log text.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS", Locale.CHINA);

    /** 本地时间戳与本次执行同步间隔时间，判断多少ms内只能同步一次，如果为0，则是没有上传过，也要上传 */
    public static boolean isUploadDataEnable() {

        boolean enable = false;
        long lastUploadTime = getLastUploadTime();
        long currentTime = System.currentTimeMillis();
        // Neither branch checks for a negative interval, so a stored time later than the clock
        // never passes a threshold.
        long interval = currentTime - lastUploadTime;

        /** 上一次时间点和当前时间点 */
        String lastUploadTimeString = sdf.format(new Date(lastUploadTime));
        String currentTimeString = sdf.format(new Date(currentTime));

        /** 两次同步时间间隔 */
        String interval_ = timeMillis2HMS(interval);
        /** 先打印本次时间间隔 */
        String stackTraceElement = "同步管理，上一次上传时间：" + lastUploadTimeString + "，当前上传时间：" + currentTimeString + " ,两次上传时间间隔：" + timeMillis2HMS(interval);
        Logger.t(TAG).i(stackTraceElement);
        HBLogger.dataUploadLog(stackTraceElement);

        /** 手动同步 */
        if (isSyncDataByManual && !isSyncDataByTiming) {
            // At exactly 30000 ms the upload is allowed, since the test is inclusive.
            if (interval >= UPLOAD_INTERVAL_30S) {
                enable = true;
            } else {
                enable = false;
            }
            String string_manual = "同步管理, 当前为【手动同步】时间保持在" + UPLOAD_INTERVAL_30S/1000 +"s间隔，本次间隔：" + interval_ +
                    (enable ? "允许数据上传" : "不允许数据上传");
            HBLogger.dataUploadLog(string_manual);
            Logger.t(TAG).i(string_manual);

        }

        /** 定时同步 */
        if (isSyncDataByTiming && !isSyncDataByManual) {
            if (interval >= UPLOAD_INTERVAL_4HOUR) {
                enable = true;
            } else {
                enable = false;
            }
            String string_timing = "同步管理, 当前为【定时同步】时间保持在" + UPLOAD_INTERVAL_4HOUR/1000/60/60 +"小时间隔，本次间隔：" + interval_ +
                    (enable ? "允许数据上传" : "不允许数据上传");
            HBLogger.dataUploadLog(string_timing);
            Logger.t(TAG).i(string_timing);
        }

        /** 如果时间间隔大于阈值，则可以上传 */
        return enable;
    }

    /** ms转 时:分:秒 */
    private static String timeMillis2HMS(long timeMillis) {
        // Example: 3,725,000 ms gives 3725 s, then 62 min, then 1 h, which formats as "01:02:05".
        // The hours are not wrapped, so they can exceed 99.
        int total_s  = (int) (timeMillis / 1000);
        int total_mi = total_s / 60;
        int total_h  = total_mi / 60;
        return String.format(Locale.getDefault(),"%02d:%02d:%02d", total_h, total_mi % 60, total_s % 60);
    }
}
