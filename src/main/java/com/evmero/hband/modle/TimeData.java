package com.evmero.hband.modle;

import java.io.Serializable;

/**
 * A point in time as the band sends it, field by field. Reminders use only hour and minute.
 */
public class TimeData implements Serializable {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public TimeData() {
    }

    public TimeData(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * "HH:mm", for example 8:05 gives "08:05".
     */
    public String getColck() {
        return getTwoStr(hour) + ":" + getTwoStr(minute);
    }

    private String getTwoStr(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
