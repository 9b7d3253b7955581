package com.evmero.hband.modle;

/**
 * One insomnia stretch of a night's sleep, from start to stop, in minutes as the band counts them.
 */
public class InsomniaTimeBean {
    private int startTime;
    private int stopTime;

    public InsomniaTimeBean(int startTime, int stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStopTime() {
        return stopTime;
    }
}
