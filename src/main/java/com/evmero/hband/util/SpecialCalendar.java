package com.evmero.hband.util;

import java.util.Calendar;

/**
 * Month facts for calendar grids that start on Sunday.
 */
public class SpecialCalendar {

    /**
     * Days in a month (1-12): February 2024 gives 29.
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The weekday of the month's first day, 0 Sunday to 6 Saturday, which is also the number of
     * cells before it in a grid that starts on Sunday: March 2024 gives 5 (Friday).
     */
    public static int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
