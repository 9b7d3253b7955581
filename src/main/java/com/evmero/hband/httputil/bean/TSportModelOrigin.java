/*
 * Holds one element of TSportModelHead's oneMinuteData list, with heart, sport, step, calorie and
 * distance readings, a pause flag and an optional list of TSportGPSData points. All readings are
 * Strings, so numeric use needs parsing by the caller. Two accessor pairs,
 * getPackagecount/setPackagecount and getPackageCount/setPackageCount, read and write the same
 * packageCount field.
 */
package com.evmero.hband.httputil.bean;

import java.util.List;

public class TSportModelOrigin {

    /**
     * When nested inside TSportModelHead, the JSON key is the field name packageCount, since Gson
     * reads fields directly rather than going through either differently cased accessor.
     */
    private String packageCount;
    private String heartValue;
    private String sportValue;
    private String stepValue;
    private String calValue;
    private String disValue;
    private String isPause;
    /**
     * Null when absent; the getter hands out this same list, so edits made through it change the
     * record.
     */
    private List<TSportGPSData> gpsDatas;

    public String getPackagecount() {
        return packageCount;
    }

    public void setPackagecount(String packageCount) {
        this.packageCount = packageCount;
    }

    public String getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(String heartValue) {
        this.heartValue = heartValue;
    }

    public String getSportValue() {
        return sportValue;
    }

    public void setSportValue(String sportValue) {
        this.sportValue = sportValue;
    }

    public String getStepValue() {
        return stepValue;
    }

    public void setStepValue(String stepValue) {
        this.stepValue = stepValue;
    }

    public String getCalValue() {
        return calValue;
    }

    public void setCalValue(String calValue) {
        this.calValue = calValue;
    }

    public String getDisValue() {
        return disValue;
    }

    public void setDisValue(String disValue) {
        this.disValue = disValue;
    }

    public String getIsPause() {
        return isPause;
    }

    public void setIsPause(String isPause) {
        this.isPause = isPause;
    }

    public List<TSportGPSData> getGpsDatas() {
        return gpsDatas;
    }

    public void setGpsDatas(List<TSportGPSData> gpsDatas) {
        this.gpsDatas = gpsDatas;
    }

    public String getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(String packageCount) {
        this.packageCount = packageCount;
    }

    /**
     * Prints gpsDatas through each TSportGPSData.toString, which shows the packed rssi value
     * rather than the separate signal and sport state.
     */
    @Override
    public String toString() {
        return "TSportModelOrigin{" +
                "packageCount='" + packageCount + '\'' +
                ", heartValue='" + heartValue + '\'' +
                ", sportValue='" + sportValue + '\'' +
                ", stepValue='" + stepValue + '\'' +
                ", calValue='" + calValue + '\'' +
                ", disValue='" + disValue + '\'' +
                ", isPause='" + isPause + '\'' +
                ", gpsDatas=" + gpsDatas +
                '}';
    }
}
