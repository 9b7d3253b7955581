/*
 * Stores one sleep segment as an ActiveAndroid row in the Sleep table. The twelve-argument
 * constructor copies the read values and derives two more from the fall-asleep time: Date through
 * getSleepDate, and the SBFlag key from account, bind state, address and that time. SBFlag
 * replaces on conflict, so saving the same segment again overwrites the earlier row. compareTo
 * orders segments by their fall-asleep time text, and the two string methods give a short form for
 * logs and a full dump.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.hband.util.DateUtil;

/**
 * One sleep segment read from a band without precise sleep (protocol 0), stored through
 * ActiveAndroid. The row belongs to the night it started on: see getSleepDate.
 */
@Table(name = "Sleep")
public class SleepBean extends Model implements Comparable<SleepBean> {
    /**
     * Unique key: account-isBind-bluetoothAddress-sleep down time
     */
    @Column(name = "SBFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String SBFlag;
    @Column(name = "Dates")
    String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "BluetoothAddresss")
    String BluetoothAddress;
    @Column(name = "isBinds")
    boolean isBind;
    @Column(name = "sleepQulitys")
    int sleepQulity;
    @Column(name = "allWakeTimes")
    int allWakeTime;
    @Column(name = "wakeCounts")
    int wakeCount;
    @Column(name = "deepSleepTimes")
    int deepSleepTime;
    @Column(name = "lowSleepTimes")
    int lowSleepTime;
    @Column(name = "allSleepTimes")
    int allSleepTime;
    @Column(name = "sleepLines")
    String sleepLine;
    @Column(name = "sleepDowns")
    TimeBean sleepDown;
    @Column(name = "sleepUps")
    TimeBean sleepUp;

    /**
     * ActiveAndroid creates instances through this constructor when it loads rows, so Date and
     * SBFlag then come from the stored columns, not from getSleepDate.
     */
    public SleepBean() {
        super();
    }

    public SleepBean(String account, int sleepQulity, int allWakeTime, int wakeCount, int deepSleepTime,
                     int lowSleepTime, int allSleepTime, String sleepLine, TimeBean sleepDown,
                     TimeBean sleepUp, String bluetoothAddress, boolean isBind) {
        super();
        this.Account = account;
        this.sleepQulity = sleepQulity;
        this.allWakeTime = allWakeTime;
        this.wakeCount = wakeCount;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = allSleepTime;
        this.sleepLine = sleepLine;
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        // Derived from sleepDown, so Date and SBFlag agree on the start time; a null sleepDown
        // throws NullPointerException here.
        this.Date = getSleepDate(sleepDown);
        // For account a, bound, address X the key is "a-true-X-" followed by the fall-asleep time
        // text, so segments from different devices or bind states never replace each other.
        this.SBFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + sleepDown.getDateAndClockForDb();
    }

    /**
     * The night a sleep belongs to: a sleep that starts at noon or later counts for that day, one
     * that starts before noon for the day before. So 23:00 on D and 01:00 on D+1 both give D.
     */
    public static String getSleepDate(TimeBean sleepDown) {
        String date = sleepDown.getDateForDb();
        // Hour 12 itself counts for the same day, while 11:59 goes on to the step below.
        if (sleepDown.getHour() >= 12) {
            return date;
        }
        // A sleep starting at 01:00 on D+1 takes its own date, then steps one day back to D.
        return DateUtil.getOffsetDate(date, -1);
    }

    public String getSBFlag() {
        return SBFlag;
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

    public int getSleepQulity() {
        return sleepQulity;
    }

    public int getAllWakeTime() {
        return allWakeTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public TimeBean getSleepDown() {
        return sleepDown;
    }

    public TimeBean getSleepUp() {
        return sleepUp;
    }

    /**
     * Earlier sleep down time first.
     */
    @Override
    public int compareTo(SleepBean another) {
        // Compares the two time strings with String.compareTo; two segments with the same
        // fall-asleep text return 0.
        return sleepDown.getDateAndClockForDb().compareTo(another.sleepDown.getDateAndClockForDb());
    }

    /**
     * Reads sleepUp and sleepDown directly, so either being null throws; leaves out the account,
     * the address and the stage times.
     */
    public String toLogString() {
        return "SleepBean{" + Date + ", " + sleepDown.getDateAndClockForDb() + " - "
                + sleepUp.getDateAndClockForDb() + ", quality=" + sleepQulity + ", all=" + allSleepTime
                + ", wakeCount=" + wakeCount + "}";
    }

    @Override
    public String toString() {
        return "SleepBean{" +
                "SBFlag='" + SBFlag + '\'' +
                ", Date='" + Date + '\'' +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", sleepQulity=" + sleepQulity +
                ", allWakeTime=" + allWakeTime +
                ", wakeCount=" + wakeCount +
                ", deepSleepTime=" + deepSleepTime +
                ", lowSleepTime=" + lowSleepTime +
                ", allSleepTime=" + allSleepTime +
                ", sleepLine='" + sleepLine + '\'' +
                ", sleepDown=" + sleepDown +
                ", sleepUp=" + sleepUp +
                '}';
    }
}
