/*
 * Date and time helpers for "yyyy-MM-dd HH:mm:ss" strings, elapsed-time spans and time-zone
 * offsets. The single-field parsing helpers each build their own formatter; on a parse failure
 * they return 0, null or true, while getTimeDis uses the shared static formatter and throws.
 * Duration helpers convert between seconds and zero-padded "HH:mm:ss" text. The zone helpers
 * derive offsets from TimeZone.getDefault().getRawOffset(), which excludes daylight saving,
 * expressed in hours, minutes or 15-minute units.
 */
package com.evmero.hband.activity.gps.util;

import android.text.TextUtils;
import android.text.format.Time;

import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.TimeDisBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Shared default-locale formatter, used only by getTimeDis.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());



    /**
     * 获取本月
     *
     * @Title: getMonth
     */
    @SuppressWarnings("static-access")
    public static int getMonth() {
        Time t = new Time();
        t.setToNow();
        // The Time month field counts from 0, hence the +1.
        return t.month + 1;
    }

    /**
     * 获取本年
     *
     * @Title: getYear
     */
    @SuppressWarnings("static-access")
    public static int getYear() {
        Time t = new Time();
        t.setToNow();
        return t.year;
    }

    @SuppressWarnings("static-access")
    public static int getDay() {
        Time t = new Time();
        t.setToNow();
        // monthDay is the 1-based day of the month.
        return t.monthDay;
    }


    /**
     * 获取时间差
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return
     * @throws ParseException
     */
    public static TimeDisBean getTimeDis(String start, String end)
            throws ParseException {
        // An empty or null input yields an all-zero bean.
        TimeDisBean bean = new TimeDisBean(0, 0, 0, 0, 0);
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return bean;
        }
        Date endDate = df.parse(end);
        Date startDate = df.parse(start);
        // l is end minus start in milliseconds; if end is earlier, every part comes out negative,
        // since integer division truncates toward zero.
        long l = endDate.getTime() - startDate.getTime();
        // Each unit is peeled off what the larger ones leave. For example, 93784000 ms gives day
        // 1, hour 26 − 24 = 2, min 1563 − 1440 − 120 = 3, and s 93784 − 86400 − 7200 − 180 = 4.
        long day = l / (24 * 60 * 60 * 1000);
        long hour = (l / (60 * 60 * 1000) - day * 24);
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        return new TimeDisBean(l, day, hour, min, s);
    }

    /**
     * 格式化时间
     *
     * @Title: formmaterDate
     */
    public static String formmaterDate(Date date) {
        // Same pattern as df, but a new formatter per call, using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * 时间转TimeBean
     *
     * @param text 2017-05-03 12:00:00
     * @return
     */
    public static TimeBean getTimeBean(String text) {
        TimeBean bean = new TimeBean();
        // Returns null when the text does not parse.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formmat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            bean.setYear(calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, hence the +1.
            bean.setMonth(calendar.get(Calendar.MONTH) + 1);
            bean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            bean.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            bean.setMinute(calendar.get(Calendar.MINUTE));
            bean.setSecond(calendar.get(Calendar.SECOND));
            return bean;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getDay(String text) {
        // Returns 0 when the text does not parse.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formmat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getYear(String text) {
        // Returns 0 when the text does not parse.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formmat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getMonth(String text) {
        // Returns 0 when the text does not parse; otherwise it returns a month from 1 to 12.
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formmat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * True for hours 0 to 11, and also true when the text does not parse.
     */
    public static boolean isMoring(String text) {
        SimpleDateFormat formmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formmat.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 12) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * eg:input 1683
     * output 00:28:03
     *
     * @param time
     */
    public static String CalculateTime(int time) {
        // 356400 s is 99 hours, so the hour part is at most 98 and always fits two digits; for
        // example, 360000 wraps to 3600, which gives "01:00:00".
        time = time % 356400;
        int hour = time / 3600;
        int min = (time - hour * 3600) / 60;
        int s = time % 60;

        String showS = (s <= 9) ? "0" + String.valueOf(s) : String.valueOf(s);
        String showMin = (min <= 9) ? "0" + String.valueOf(min) : String.valueOf(min);
        String showHour = (hour <= 9) ? "0" + String.valueOf(hour) : String.valueOf(hour);
        return showHour + ":" + showMin + ":" + showS;
    }

    /**
     * Formats the bean's hour, minute and second fields without wrapping, so 100 hours or more
     * prints with more than two hour digits.
     */
    public static String TimeBean2String(TimeDisBean barChartBean) {
        long s = barChartBean.getS();
        long min = barChartBean.getMin();
        long hour = barChartBean.getHour();

        String showS = (s <= 9) ? "0" + String.valueOf(s) : String.valueOf(s);
        String showMin = (min <= 9) ? "0" + String.valueOf(min) : String.valueOf(min);
        String showHour = (hour <= 9) ? "0" + String.valueOf(hour) : String.valueOf(hour);
        return showHour + ":" + showMin + ":" + showS;
    }

    /**
     * Reads the fixed positions of "HH:mm:ss", the reverse of CalculateTime: "01:02:03" gives
     * 3723. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    public static int String2Int(String stampleStr) {
        int hour = Integer.valueOf(stampleStr.subSequence(0, 2).toString());
        int min = Integer.valueOf(stampleStr.subSequence(3, 5).toString());
        int s = Integer.valueOf(stampleStr.subSequence(6, 8).toString());
        return hour * 60 * 60 + min * 60 + s;
    }

    /**
     * 根据偏移时区 显示当前时区的时间
     */
    public static String getWorldClockByTimeZoneOffset(int mHourOffset) {
        // 当前时区的时间戳
        Calendar calendar = Calendar.getInstance();
        /// 时区偏移量，单位是毫秒
        calendar.setTimeInMillis(calendar.getTime().getTime() + mHourOffset * 60L * 60L * 1000L);
        // The shifted instant is read in the device's zone, so the result is local time plus
        // mHourOffset hours; for example, 10:15 local with −3 gives "07:15".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }


    /**
     * 获取本地时区的 小时偏移量
     */
    public static int getLocalTimeZoneHourOffset() {
        // Integer division truncates, so +05:30 gives 5 and −03:30 gives −3.
        int default_timezone_hours_offset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        return default_timezone_hours_offset;
    }


    /**
     * 获取本地时区 的 GMT
     */
    public static String getLocalGMTStr() {
        // For example, a zone at +05:30 gives 330 minutes, which becomes "+05:30".
        int timezone_minutes_offset = TimeZone.getDefault().getRawOffset() / 1000 / 60;
        return getGMTStr(timezone_minutes_offset);
    }


    /**
     * 要调整表 时区 就传入对应的时区偏移量
     *
     * @param timezone15Min 15分钟为1个单位
     * @return 纠正时区的值
     */
    public static int correctionTimezoneOffset2DefaultLocal(int timezone15Min) {

        // For example, UTC+8 is 28800000 ms, or 32 quarter-hours; passing −4 then returns 28.
        int default_timezone_15minutes_offset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 15;

        return default_timezone_15minutes_offset + timezone15Min;
    }

    /**
     * 只显示当前时区的15分钟为单位
     */
    public static int getLocalTimezone15Min() {
        // For example, +05:45 gives 23 quarter-hours.
        int default_timezone_15minutes_offset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 15;
        return default_timezone_15minutes_offset;
    }


    /**
     * 根据分钟偏移量生成 GMT 字符串，如 +08:00
     *
     * @param timezone_minutes 以分钟为单位的偏移量
     */
    public static String getGMTStr(int timezone_minutes) {
        String timezone = "";
        // A zero offset counts as positive and gives "+00:00".
        if (timezone_minutes >= 0) {
            timezone += "+";
        } else {
            timezone += "-";
        }
        // The sign is already written, so the absolute value is split; for example, −210 becomes 3
        // h 30 m, giving "-03:30".
        int offsets_abs = Math.abs(timezone_minutes);
        int offset_hour = offsets_abs / 60;
        int offset_minute = offsets_abs % 60;

        //UTC- 加上绝对值
        timezone += String.format(Locale.getDefault(), "%02d:%02d", offset_hour, offset_minute);

        return timezone;
    }


    public static String getTimeWithOffset(int offset_hour, int offset_minute, boolean 是否是24小时) {
        // Subtracting the local raw offset and adding the target offset moves from local wall time
        // to the target zone's wall time while daylight saving is not in effect. For example,
        // 12:00 at UTC+8 with a target of 5 h 30 m gives 12:00 − 8:00 + 5:30 = "09:30".
        int default_timezone_offset = TimeZone.getDefault().getRawOffset();
        // 当前时区的时间戳
        Calendar calendar = Calendar.getInstance();
        /// 时区偏移量，单位是毫秒
        calendar.setTimeInMillis(calendar.getTime().getTime() + (offset_hour * 60 * 60 + offset_minute * 60) * 1000 - default_timezone_offset);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        if (是否是24小时) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
        } else {
            return get12HourModel(hour, min);
        }
    }

    private static String get12HourModel(int hour, int min) {
        // Hour 0 shows as 12 AM, 12 as 12 PM, and 13 to 23 as 1 to 11 PM.
        String type = hour < 12 ? "AM" : "PM";
        hour = hour == 0 ? 12 : hour;
        hour = hour > 12 ? hour % 12 : hour;
        return String.format(Locale.getDefault(), "%02d:%02d %s", hour, min, type);
    }


    /// 12小时 时间制显示 上午下午
    public static String get12HourFlag() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Decided from the device's current local hour.
        return hour<12?"AM":"PM";
    }
}
