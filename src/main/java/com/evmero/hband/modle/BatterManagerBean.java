/*
 * Stores one battery-use record per row through ActiveAndroid, with a plain getter and setter for
 * each column. Each column name differs from its field name, usually by a trailing s, and raw
 * queries must use the column names. Every int column defaults to 0 and every String column to
 * null until its setter runs. Deduplication depends entirely on the flag column, which nothing in
 * the class derives from the other fields, so the caller must set it before saving.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One day's battery-use record reported by the band (screen-on and motor counts and durations,
 * Bluetooth connection time, charging, resets) with the phone and app it was collected on. Kept
 * after it was uploaded, so a record with the same flag is not collected again.
 */
@Table(name = "BatterManager")
public class BatterManagerBean extends Model {
    /**
     * Saving a second record with the same flag replaces the stored row instead of failing. SQLite
     * treats NULL values as distinct, so records saved with a null flag are never merged.
     */
    @Column(name = "batterManagerBeanFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String batterManagerBeanFlag;
    /**
     * From here on, queries must use the column name ("appTypes"), not the field name.
     */
    @Column(name = "appTypes")
    private String appType;
    @Column(name = "macs")
    private String mac;
    @Column(name = "deviceVersions")
    private String deviceVersion;
    @Column(name = "deviceNumbers")
    private String deviceNumber;
    @Column(name = "appVersions")
    private String appVersion;
    @Column(name = "phoneNames")
    private String phoneName;
    @Column(name = "phoneVersions")
    private String phoneVersion;
    @Column(name = "dates")
    private String date;
    /**
     * The column name ends in "timess", with a doubled s, and queries must spell it that way.
     */
    @Column(name = "brightTimess")
    private int brightTimes;
    @Column(name = "brightDurations")
    private int brightDuration;
    @Column(name = "motorTimess")
    private int motorTimes;
    @Column(name = "motorDurations")
    private int motorDuration;
    @Column(name = "bleConnectDurations")
    private int bleConnectDuration;
    @Column(name = "charges")
    private int charge;
    @Column(name = "resetTimess")
    private int resetTimes;
    /**
     * A free-form String column stored as given, with no parsing here.
     */
    @Column(name = "contents")
    private String content;

    /**
     * ActiveAndroid builds instances from rows through this no-argument constructor, so it must
     * stay.
     */
    public BatterManagerBean() {
        super();
    }

    public String getBatterManagerBeanFlag() {
        return batterManagerBeanFlag;
    }

    /**
     * The only place the unique key is set. Nothing here builds it from mac, date or any other
     * field.
     */
    public void setBatterManagerBeanFlag(String batterManagerBeanFlag) {
        this.batterManagerBeanFlag = batterManagerBeanFlag;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getBrightTimes() {
        return brightTimes;
    }

    public void setBrightTimes(int brightTimes) {
        this.brightTimes = brightTimes;
    }

    public int getBrightDuration() {
        return brightDuration;
    }

    public void setBrightDuration(int brightDuration) {
        this.brightDuration = brightDuration;
    }

    public int getMotorTimes() {
        return motorTimes;
    }

    public void setMotorTimes(int motorTimes) {
        this.motorTimes = motorTimes;
    }

    public int getMotorDuration() {
        return motorDuration;
    }

    public void setMotorDuration(int motorDuration) {
        this.motorDuration = motorDuration;
    }

    public int getBleConnectDuration() {
        return bleConnectDuration;
    }

    public void setBleConnectDuration(int bleConnectDuration) {
        this.bleConnectDuration = bleConnectDuration;
    }

    public int getCharge() {
        return charge;
    }

    /**
     * The charge count is stored as given. Nothing here checks its range.
     */
    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getResetTimes() {
        return resetTimes;
    }

    public void setResetTimes(int resetTimes) {
        this.resetTimes = resetTimes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints every column, with a null String shown as "null", for logging before upload.
        return "BatterManagerBean{" +
                "batterManagerBeanFlag=" + batterManagerBeanFlag +
                ", appType=" + appType +
                ", mac=" + mac +
                ", deviceVersion=" + deviceVersion +
                ", deviceNumber=" + deviceNumber +
                ", appVersion=" + appVersion +
                ", phoneName=" + phoneName +
                ", phoneVersion=" + phoneVersion +
                ", date=" + date +
                ", brightTimes=" + brightTimes +
                ", brightDuration=" + brightDuration +
                ", motorTimes=" + motorTimes +
                ", motorDuration=" + motorDuration +
                ", bleConnectDuration=" + bleConnectDuration +
                ", charge=" + charge +
                ", resetTimes=" + resetTimes +
                ", content=" + content +
                '}';
    }
}
