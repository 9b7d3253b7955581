/*
 * Describes one recorded workout as a header of summary values plus a list of TSportModelOrigin
 * entries, each of which may hold TSportGPSData points, so the data forms a three-level tree. Gson
 * maps JSON keys to these field names, and the mode field also accepts the key "model" when
 * reading. Every summary value, including times, counts and totals, is kept as a String, so
 * callers parse numbers themselves and must handle null or non-numeric text. With no explicit
 * constructor, the implicit no-argument one lets Gson create an empty instance and fill the fields
 * directly.
 */
package com.evmero.hband.httputil.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TSportModelHead {
    private String mac;
    /**
     * When writing JSON the key is always "mode"; when reading, either "mode" or "model" fills
     * this field.
     */
    @SerializedName(value = "mode", alternate = {"model"})
    private String mode;
    private String testVersion;
    private String deviceNumber;
    private String totalTime;
    private String beginTime;
    private String endTime;
    private String averPace;
    private String aerobTime;
    private String totalSport;
    private String totalStep;
    private String totalCal;
    private String totalDis;
    private String averHeart;
    /**
     * Stored separately from oneMinuteData, so nothing in this class ties this count to the list's
     * size.
     */
    private String recordCount;
    /**
     * 暂停时长计算
     **/
    private String pauseTime;
    /**
     * 暂停次数
     **/
    private String pauseCount;
    /**
     * Kept as an opaque string; nothing in this class computes it or checks it against the other
     * values.
     */
    private String crcValue;
    /**
     * 是否隐藏轨迹
     **/
    private String isHide;
    private String type;
    /**
     * Per-entry detail records; null when the JSON omits the key, and the getter returns this same
     * list rather than a copy, so changes made through it alter this object.
     */
    private List<TSportModelOrigin> oneMinuteData;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 轨迹隐藏标记位 is_hide=1时隐藏轨迹
     **/
    public String getIsHide() {
        // Returns the stored text unchanged, and null when the key was absent, which callers must
        // handle separately from any flag value.
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Accessors use the field name, so Java code sees only mode regardless of which JSON key
     * supplied it.
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTestVersion() {
        return testVersion;
    }

    public void setTestVersion(String testVersion) {
        this.testVersion = testVersion;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAverPace() {
        return averPace;
    }

    public void setAverPace(String averPace) {
        this.averPace = averPace;
    }

    public String getAerobTime() {
        return aerobTime;
    }

    public void setAerobTime(String aerobTime) {
        this.aerobTime = aerobTime;
    }

    public String getTotalSport() {
        return totalSport;
    }

    public void setTotalSport(String totalSport) {
        this.totalSport = totalSport;
    }

    public String getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(String totalStep) {
        this.totalStep = totalStep;
    }

    public String getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(String totalCal) {
        this.totalCal = totalCal;
    }

    public String getTotalDis() {
        return totalDis;
    }

    public void setTotalDis(String totalDis) {
        this.totalDis = totalDis;
    }

    public String getAverHeart() {
        return averHeart;
    }

    public void setAverHeart(String averHeart) {
        this.averHeart = averHeart;
    }

    public String getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(String pauseTime) {
        this.pauseTime = pauseTime;
    }

    public String getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(String pauseCount) {
        this.pauseCount = pauseCount;
    }

    public String getCrcValue() {
        return crcValue;
    }

    public void setCrcValue(String crcValue) {
        this.crcValue = crcValue;
    }

    public List<TSportModelOrigin> getOneMinuteData() {
        return oneMinuteData;
    }

    public void setOneMinuteData(List<TSportModelOrigin> oneMinuteData) {
        this.oneMinuteData = oneMinuteData;
    }

    public String getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Includes every field, and appending oneMinuteData calls each TSportModelOrigin's toString,
     * which in turn prints its GPS points, so the output grows with the length of the recording.
     */
    @Override
    public String toString() {
        return "TSportModelHead{" +
                "mac='" + mac + '\'' +
                ", mode='" + mode + '\'' +
                ", testVersion='" + testVersion + '\'' +
                ", deviceNumber='" + deviceNumber + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", averPace='" + averPace + '\'' +
                ", aerobTime='" + aerobTime + '\'' +
                ", totalSport='" + totalSport + '\'' +
                ", totalStep='" + totalStep + '\'' +
                ", totalCal='" + totalCal + '\'' +
                ", totalDis='" + totalDis + '\'' +
                ", averHeart='" + averHeart + '\'' +
                ", recordCount='" + recordCount + '\'' +
                ", pauseTime='" + pauseTime + '\'' +
                ", pauseCount='" + pauseCount + '\'' +
                ", crcValue='" + crcValue + '\'' +
                ", isHide='" + isHide + '\'' +
                ", type='" + type + '\'' +
                ", oneMinuteData=" + oneMinuteData +
                '}';
    }
}
