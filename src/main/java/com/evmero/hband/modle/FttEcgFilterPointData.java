package com.evmero.hband.modle;

/**
 * One recorded stretch of the filtered PTT/ECG waveform: its second count in the test, the time text
 * shown to pick it, and the wave points.
 */
public class FttEcgFilterPointData {
    private int time;
    private String timeFormat;
    private int[] value;

    public FttEcgFilterPointData(int time, String timeFormat, int[] value) {
        this.time = time;
        this.timeFormat = timeFormat;
        this.value = value;
    }

    public int getTime() {
        return time;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int[] getValue() {
        return value;
    }
}
