package com.evmero.hband.modle;

/**
 * One sleep packet from the band: end flag, count of sleep segments, day index and the 16 payload
 * bytes as hex text.
 */
public class SleepItemBean {
    private int index;
    private int sleepCount;
    private int current;
    private String content;

    public SleepItemBean(int index, int sleepCount, int current, String content) {
        this.index = index;
        this.sleepCount = sleepCount;
        this.current = current;
        this.content = content;
    }

    public int getSleepCount() {
        return sleepCount;
    }

    public String getContent() {
        return content;
    }
}
