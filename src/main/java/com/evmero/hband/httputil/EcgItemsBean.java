/*
 * Holds one ECG result's flag, time, heart, QT and HRV values, rhythm array, frequency and test
 * model, and orders items by their start time so lists of them can be sorted chronologically.
 */
package com.evmero.hband.httputil;

import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.DateUtil;

public class EcgItemsBean implements Comparable<EcgItemsBean>{
    private String flag;
    private String time;
    private int heartValue;
    private int qtValue;
    private int hrvValue;
    /**
     * The constructor and setter keep the caller's array reference, so later changes to that array
     * show through getResult8.
     */
    private int[] result8;
    private int frequency;
    private int testModel;
    /**
     * Not set by the constructor; it stays null until setStartTime is called.
     */
    private TimeBean startTime;
    public EcgItemsBean(String flag, String time, int heartValue,
                        int qtValue, int hrvValue,
                        int[] result8,int frequency,int testModel) {
        this.flag = flag;
        this.time = time;
        this.heartValue = heartValue;
        this.qtValue = qtValue;
        this.hrvValue = hrvValue;
        this.result8 = result8;
        this.frequency = frequency;
        this.testModel = testModel;

    }

    public int getTestModel() {
        return testModel;
    }

    public void setTestModel(int testModel) {
        this.testModel = testModel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int[] getResult8() {
        return result8;
    }

    public void setResult8(int[] result8) {
        this.result8 = result8;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeBean startTime) {
        this.startTime = startTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(int heartValue) {
        this.heartValue = heartValue;
    }

    public int getQtValue() {
        return qtValue;
    }

    public void setQtValue(int qtValue) {
        this.qtValue = qtValue;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    public void setHrvValue(int hrvValue) {
        this.hrvValue = hrvValue;
    }

    @Override
    public int compareTo(EcgItemsBean b) {
        // Delegates to DateUtil.comparteTime, with this item's start time as the first argument.
        // The sign convention and the handling of an unset start time come from that method, so
        // each item should have setStartTime called before sorting.
        TimeBean time=b.getStartTime();
        int ret=DateUtil.comparteTime(startTime,time);
        return ret;
    }
}
