/*
 * Maps one per-minute packet of a sport-mode session onto the ActiveAndroid "SportModelOrigin"
 * table. The full constructor fills every column and derives both the day column and the unique
 * SMOFlag key. The key holds the session's start time to the second, its crc and the minute
 * number. Writing the same minute of the same session again replaces its row, while the other
 * minutes of that session stay separate rows sharing crc and start time.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One minute packet of a sport-mode session: heart rate, steps, sport amount, distance, calories
 * and the pause state. The rows of one session share its crc and start time; minute numbers the
 * packet from 1 and packageCount is how many packets the session has.
 */
@Table(name = "SportModelOrigin")
public class SportModelOriginBean extends Model {
    /**
     * Unique key: account-address-isBind-start time-crc-minute
     */
    @Column(name = "SMOFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String SMOFlag;
    @Column(name = "Dates")
    String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "BluetoothAddresss")
    String BluetoothAddress;
    @Column(name = "isBinds")
    boolean isBind;
    @Column(name = "startTimes")
    private TimeBean startTime;
    /**
     * Position of this packet in its session, counted from 1; read with packageCount it shows how
     * far the session's packets go, for example 3 of 10.
     */
    @Column(name = "minutes")
    private int minute;
    @Column(name = "packageCounts")
    private int packageCount;
    @Column(name = "rates")
    private int rate;
    @Column(name = "stepCounts")
    private int stepCount;
    @Column(name = "sportCounts")
    private int sportCount;
    @Column(name = "distances")
    private int distance;
    @Column(name = "kcals")
    private int kcal;
    @Column(name = "beathPauses")
    private int beathPause;
    @Column(name = "crcs")
    private int crc;

    public SportModelOriginBean() {
        super();
    }

    public SportModelOriginBean(String account, String bluetoothAddress, boolean isBind, TimeBean startTime,
                                int minute, int packageCount, int rate, int stepCount, int sportCount,
                                int distance, int kcal, int beathPause, int crc) {
        super();
        this.Account = account;
        this.BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.startTime = startTime;
        this.minute = minute;
        this.packageCount = packageCount;
        this.rate = rate;
        this.stepCount = stepCount;
        this.sportCount = sportCount;
        this.distance = distance;
        this.kcal = kcal;
        this.beathPause = beathPause;
        this.crc = crc;
        // startTime must be non-null; Date is taken from the start only, so every packet of a
        // session, however long it runs, is filed under the day it began.
        this.Date = startTime.getDateForDb();
        // Unlike SportBean's day key, this key separates two sessions on the same day by start
        // time and crc, and separates the packets of one session by minute. A packet arriving
        // again with the same values overwrites its own row.
        this.SMOFlag = account + "-" + bluetoothAddress + "-" + isBind + "-"
                + startTime.getDateAndClockAndSecondForDb() + "-" + crc + "-" + minute;
    }

    public String getDate() {
        return Date;
    }

    public String getAccount() {
        return Account;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public int getMinute() {
        return minute;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public int getRate() {
        return rate;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getSportCount() {
        return sportCount;
    }

    public int getDistance() {
        return distance;
    }

    public int getKcal() {
        return kcal;
    }

    public int getBeathPause() {
        return beathPause;
    }

    public int getCrc() {
        return crc;
    }

    /**
     * minute is printed together with packageCount as "minute/packageCount", for example "3/10".
     */
    @Override
    public String toString() {
        return "SportModelOriginBean{" +
                "Date='" + Date + '\'' +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", startTime=" + startTime +
                ", minute=" + minute + "/" + packageCount +
                ", rate=" + rate +
                ", stepCount=" + stepCount +
                ", sportCount=" + sportCount +
                ", distance=" + distance +
                ", kcal=" + kcal +
                ", beathPause=" + beathPause +
                ", crc=" + crc +
                '}';
    }
}
