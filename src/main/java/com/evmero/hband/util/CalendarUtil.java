package com.evmero.hband.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendars from and to the app's texts: form 1 is a day "yyyy-MM-dd", form 2 a time
 * "yyyy-MM-dd HH:mm:ss". Unreadable text gives now.
 */
public class CalendarUtil {

    private static final String FORMAT_1 = "yyyy-MM-dd";
    private static final String FORMAT_2 = "yyyy-MM-dd HH:mm:ss";

    public static Calendar getNowCalendar() {
        return Calendar.getInstance();
    }

    /**
     * "yyyy-MM-dd" as a calendar at 00:00 of that day.
     */
    public static Calendar getCalendar1(String day) {
        return parse(day, FORMAT_1);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as a calendar.
     */
    public static Calendar getCalendar2(String time) {
        return parse(time, FORMAT_2);
    }

    public static String toString1(Calendar calendar) {
        return new SimpleDateFormat(FORMAT_1, Locale.US).format(calendar.getTime());
    }

    public static String toString2(Calendar calendar) {
        return new SimpleDateFormat(FORMAT_2, Locale.US).format(calendar.getTime());
    }

    /**
     * A copy of the calendar moved by days; the given one is not changed.
     */
    public static Calendar getCalendarAddDay(Calendar calendar, int days) {
        Calendar copy = (Calendar) calendar.clone();
        copy.add(Calendar.DAY_OF_MONTH, days);
        return copy;
    }

    private static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (text == null) {
            return calendar;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            Date date = format.parse(text.trim());
            calendar.setTime(date);
        } catch (ParseException e) {
            // unreadable: now
        }
        return calendar;
    }
}
