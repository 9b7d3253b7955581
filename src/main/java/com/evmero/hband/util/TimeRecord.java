package com.evmero.hband.util;

import com.orhanobut.logger.Logger;

/**
 * Measures how long a task runs, across pauses: each start/stop pair adds its span to the total.
 */
public class TimeRecord {
    private static final String TAG = "TimeRecord";
    private long startTime = -1;
    private long totalTime = 0;

    /**
     * Starts a span; with reset the total so far is dropped first.
     */
    public void startRecord(boolean reset) {
        if (reset) {
            totalTime = 0;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Ends the running span and adds it to the total. Without a running span nothing changes.
     */
    public void stopRecord() {
        if (startTime < 0) {
            return;
        }
        totalTime += System.currentTimeMillis() - startTime;
        startTime = -1;
        Logger.t(TAG).i("recorded " + totalTime + " ms");
    }
}
