package com.evmero.hband.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text and as milliseconds since 1970.
 */
public class TimeUtils {

    /**
     * Now in the given format.
     */
    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    /**
     * Text in the given format as milliseconds; -1 when it cannot be read.
     */
    public static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * Milliseconds as text in the given pattern, in the phone's time zone.
     */
    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
