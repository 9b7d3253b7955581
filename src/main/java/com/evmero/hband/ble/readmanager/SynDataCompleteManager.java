/*
 * Announces over the app-local broadcast bus that one kind of data read from the band has been
 * saved, so that listeners can refresh for that date. One shared instance is used: init must store
 * the Application first, because every sender gets the broadcast manager from it. Each sender
 * first checks the global switch, except the variant whose name ends in an underscore. It then
 * builds an Intent with one action from SaveDataCompleteAction, puts a date string under KEY_DATE,
 * logs and broadcasts. Most senders turn a day offset into that date through day2Date; the sleep
 * sender takes the date from the bean instead.
 */
package com.evmero.hband.ble.readmanager;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.util.DateUtil;

public class SynDataCompleteManager {

    /**
     * Used only as the Logger tag for the log lines written before each broadcast.
     */
    private static final String TAG = SynDataCompleteManager.class.getSimpleName();

    /**
     * 开启 数据同步完成 的监听广播开关
     */
    public static boolean IS_SYN_DATA_COMPLETE_SWITCH_OPEN = true;

    /**
     * 是否开启多线程同步情况下刷新界面，不需要开 设置为false
     */
    public static boolean MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = false;

    /**
     * Null until init runs; every send method passes it to LocalBroadcastManager.getInstance, so
     * init has to be called before the first send.
     */
    private Application app;

    /**
     * Private so that the holder class makes the only instance.
     */
    private SynDataCompleteManager() {
    }

    public static SynDataCompleteManager getInstance() {
        return SynDataCompleteManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class SynDataCompleteManagerHolder {
        private static final SynDataCompleteManager INSTANCE = new SynDataCompleteManager();
    }

    /**
     * Replaces any Application stored earlier; call it once at startup, before data sync starts
     * sending messages.
     */
    public void init(Application app) {
        this.app = app;
    }

    /**
     * Action strings that receivers register for, plus the extra key; every sender in this class
     * puts its date under KEY_DATE.
     */
    public interface SaveDataCompleteAction {

        public static final String KEY_DAY = "_KEY_DAY";
        public static final String KEY_DATE = "_KEY_DATE";

        /**
         * 读取原始数据、保存数据 一天数据的广播
         */
        public static final String ONE_DAY_DATA = "_SaveDataCompleteAction.ONE_DAY_DATA";

        /**
         * 读取原始数据、保存数据 睡眠的广播
         */
        public static final String SLEEP = "_SaveDataCompleteAction.SLEEP";

        /**
         * 读取原始数据、保存数据 5分钟 的广播
         */
        public static final String ORIGINAL_DAILY = "_SaveDataCompleteAction.ORIGINAL_DAILY";

        /**
         * 读取原始数据、保存数据 5 : 30 的广播
         */
        public static final String RATE_FIVE_THIRTY = "_SaveDataCompleteAction.RATE_FIVE_THIRTY";

        /**
         * 读取原始数据、保存数据 Hrv 的广播
         */
        public static final String HRV = "_SaveDataCompleteAction.HRV";

        /**
         * 读取原始数据、保存数据 血氧 的广播
         */
        public static final String SPO2H = "_SaveDataCompleteAction.SPO2H";

        /**
         * 读取原始数据、保存数据 血糖 的广播
         */
        public static final String BLOOD_GLUCOSE = "_SaveDataCompleteAction.BLOOD_GLUCOSE";

        /**
         * 读取原始数据、保存数据 血液成分 的广播
         */
        public static final String BLOOD_COMPOSITION = "_SaveDataCompleteAction.BLOOD_COMPOSITION";

        /**
         * 读取原始数据、保存数据 体温 的广播
         */
        public static final String BODY_TEMPERATURE = "_SaveDataCompleteAction.BODY_TEMPERATURE";

        /**
         * 读取原始数据、保存数据 ECG的广播
         */
        public static final String ECG = "_SaveDataCompleteAction.ECG";

        /**
         * 读取原始数据、保存数据 身体成分 的广播
         */
        public static final String BODY_COMPONENT = "_SaveDataCompleteAction.BODY_COMPONENT";

    }

    /**
     * 发送睡眠 把解析得到的睡眠数据保存之后发送此广播
     */
    public void sendSaveSleepDataCompleteMsg(SleepInfoBean sleepInfoBean) {
        // Like the other guarded senders, this does nothing while the switch is off.
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.SLEEP);
        // The date comes as-is from the bean rather than from day2Date, so sleepInfoBean must not
        // be null or the call throws before any broadcast.
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, sleepInfoBean.getDate());
        Logger.t(TAG).e("管理-->睡眠数据读取保存------------- 【" + sleepInfoBean.getDate() + "】 刷新睡眠UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }


    /**
     * 发送 一天所有数据 保存之后发送此广播
     */
    public void sendOneDayDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.ONE_DAY_DATA);
        // The one-day message carries only the date and, unlike the per-type senders, writes no
        // log line.
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 原始数据 把解析得到的原始数据保存之后发送此广播  则运动、血压
     *
     * @param readType 读取哪天的数据，距今天的天数
     */
    public void sendSaveOriginalDailyDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.ORIGINAL_DAILY);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        // day2Date is computed again for each log string and for the extra; each call reads
        // today's date, so the results could differ if the day changes between calls.
        Logger.t(TAG).e("发送五分钟数据保存完成消息 day = " + readType + " strDate = " + day2Date(readType));
        // int2Day names only offsets 0 to 2; larger offsets appear in the log with the unknown
        // label, but the broadcast date is still exact.
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新运动和血压UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 心率数据 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveRateFiveThirtyDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.RATE_FIVE_THIRTY);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新心率UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 Hrv数据 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveHRVDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.HRV);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新HRV UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 血氧(动态) 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveSpo2hDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.SPO2H);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新血氧UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 血糖(动态) 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveBloodGlucoseDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.BLOOD_GLUCOSE);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新血糖UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 血液成分(动态) 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveBloodCompositionDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.BLOOD_COMPOSITION);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->原始数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新血液成分UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 体温(动态) 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveBodyTemperatureDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.BODY_TEMPERATURE);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->体温数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新体温UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送 ECG(动态) 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveECGDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.ECG);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->ECG数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新ECG UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 发送身体成分数据 把解析得到的原始数据保存之后发送此广播
     */
    public void sendSaveBodyComponentDataCompleteMsg(int readType) {
        if (!IS_SYN_DATA_COMPLETE_SWITCH_OPEN) {
            return;
        }
        Intent intent = new Intent(SaveDataCompleteAction.BODY_COMPONENT);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->身体成分数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新身体成分 UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 同上，但不检查广播开关
     */
    public void sendSaveBodyComponentDataCompleteMsg_(int readType) {
        Intent intent = new Intent(SaveDataCompleteAction.BODY_COMPONENT);
        intent.putExtra(SaveDataCompleteAction.KEY_DATE, day2Date(readType));
        Logger.t(TAG).e("管理-->身体成分数据读取保存------------- 【" + int2Day(readType) + "$" + day2Date(readType) + "】 刷新身体成分 UI");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * 将读取的日期转化为日期格式
     */
    private static String day2Date(int readType) {
        // A negative offset gives an empty date string in the extra, and receivers must handle
        // that.
        if (readType < 0) return "";
        // The offset is negated, so readType 1 asks DateUtil for today shifted by -1, i.e. one day
        // back; readType 0 gives today.
        return DateUtil.getOffsetDate(DateUtil.getToday(), -readType);
    }

    /**
     * Gives a readable label for log text only: 0, 1 and 2 map to today, yesterday and the day
     * before; any other value, negative ones included, gives the unknown label.
     */
    private String int2Day(int day) {
        if (day == 0) {
            return "今天";
        } else if (day == 1) {
            return "昨天";
        } else if (day == 2) {
            return "前天";
        } else {
            return "未知";
        }
    }
}
