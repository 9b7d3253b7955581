package com.evmero.hband.util;

import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.TimeBeanJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them: days as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss", and the
 * database form of a time "yyyy-MM-dd-HH:mm". All in the phone's time zone.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String SECOND = "yyyy-MM-dd HH:mm:ss";
    private static final String DB_MINUTE = "yyyy-MM-dd-HH:mm";

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    public static String getToday() {
        return getOffsetDay(0);
    }

    public static String getYesterday() {
        return getOffsetDay(-1);
    }

    public static String getBeforeYesterday() {
        return getOffsetDay(-2);
    }

    /**
     * Today moved by offset days: -1 gives yesterday, 1 tomorrow.
     */
    public static String getOffsetDay(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format(DAY).format(calendar.getTime());
    }

    /**
     * A day moved by offset days: ("2024-02-28", 2) gives "2024-03-01". A day that is not
     * "yyyy-MM-dd" comes back unchanged.
     */
    public static String getOffsetDate(String date, int offset) {
        Date day = parse(date, DAY);
        if (day == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return format(DAY).format(calendar.getTime());
    }

    /**
     * Whole days from start to end: ("2024-01-30", "2024-02-02") gives 3, the other way -3.
     * Either day unreadable gives 0.
     */
    public static int getDiffDaybetweenDate(String start, String end) {
        Date startDate = parse(start, DAY);
        Date endDate = parse(end, DAY);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return daysBetween(startDate, endDate);
    }

    /**
     * Whole weeks from start to end, rounded down: 20 days give 2.
     */
    public static int getDiffWeekbetweenDate(String start, String end) {
        return getDiffDaybetweenDate(start, end) / 7;
    }

    /**
     * Whole minutes from start to end, both "yyyy-MM-dd HH:mm:ss": 08:00:00 to 22:59:00 gives 899.
     * Either time unreadable gives 0.
     */
    public static int getDiffDaybetweenMinute(String start, String end) {
        Date startDate = parse(start, SECOND);
        Date endDate = parse(end, SECOND);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return (int) ((endDate.getTime() - startDate.getTime()) / (60 * 1000L));
    }

    /**
     * Day of the week of "yyyy-MM-dd" as Calendar counts it: 1 Sunday to 7 Saturday. An
     * unreadable day gives 1.
     */
    public static int getDayofWeek(String day) {
        Date date = parse(day, DAY);
        if (date == null) {
            return Calendar.SUNDAY;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * "yyyy-MM-dd" as a TimeBean of that day at 00:00. An unreadable day gives today.
     */
    public static TimeBean getDateBean(String day) {
        Date date = parse(day, DAY);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return new TimeBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Orders two times: negative when first is earlier, 0 when equal to the second, positive
     * when later.
     */
    public static int comparteTime(TimeBean first, TimeBean second) {
        return first.getDateAndClockForSleepSecond().compareTo(second.getDateAndClockForSleepSecond());
    }

    /**
     * The same order for weather times.
     */
    public static int comparteTime(TimeBeanJson first, TimeBeanJson second) {
        return first.getDateAndClockForSleepSecond().compareTo(second.getDateAndClockForSleepSecond());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getSystemTime() {
        return format(SECOND).format(new Date());
    }

    /**
     * Now as "yyyyMMddHHmmss", for file names.
     */
    public static String getSystemTimeSimple() {
        return format("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * A minute of the day as clock text, wrapping past midnight: 1500 gives "01:00", or
     * "01:00AM" in 12-hour form.
     */
    public static String getSpo2hTimeString(int minuteOfDay, boolean is24) {
        return TimeBean.getSleepLineString(((minuteOfDay % 1440) + 1440) % 1440, is24);
    }

    /**
     * "yyyy-MM-dd" as a Date at 00:00; unreadable text gives null.
     */
    public static Date str2Date(String day) {
        return parse(day, DAY);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as a Date; unreadable text gives null.
     */
    public static Date str2DateMinute(String time) {
        return parse(time, SECOND);
    }

    /**
     * True when a database time "yyyy-MM-dd-HH:mm" is a real calendar time, e.g.
     * "2024-02-30-10:00" or "2024-255-255-10:00" is not.
     */
    public static boolean isDateVailt(String time) {
        return parse(time, DB_MINUTE) != null;
    }

    /**
     * True when "yyyy-MM-dd HH:mm:ss" is a real calendar time.
     */
    public static boolean isDateVailtSportModel(String time) {
        return parse(time, SECOND) != null;
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return format(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static int daysBetween(Date start, Date end) {
        Calendar startDay = Calendar.getInstance();
        startDay.setTime(start);
        Calendar endDay = Calendar.getInstance();
        endDay.setTime(end);
        // Compared as UTC midnights so a daylight-saving change does not lose a day.
        long startUtc = Date.UTC(startDay.get(Calendar.YEAR) - 1900, startDay.get(Calendar.MONTH),
                startDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long endUtc = Date.UTC(endDay.get(Calendar.YEAR) - 1900, endDay.get(Calendar.MONTH),
                endDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (int) ((endUtc - startUtc) / (24 * 60 * 60 * 1000L));
    }
}
