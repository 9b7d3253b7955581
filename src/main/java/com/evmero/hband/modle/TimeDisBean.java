package com.evmero.hband.modle;

/**
 * The span between two times: the whole span in milliseconds and its days, hours, minutes and
 * seconds.
 */
public class TimeDisBean {
    private long l;
    private long day;
    private long hour;
    private long min;
    private long s;

    public TimeDisBean(long l, long day, long hour, long min, long s) {
        this.l = l;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.s = s;
    }

    public long getHour() {
        return hour;
    }

    public long getMin() {
        return min;
    }

    public long getS() {
        return s;
    }
}
