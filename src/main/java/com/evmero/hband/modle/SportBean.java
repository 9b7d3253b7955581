/*
 * Maps a daily step summary onto the ActiveAndroid "Sport" table. The full constructor derives the
 * day column and the unique SBFlag key from its arguments. A second bean saved for the same
 * account, bind state, address and day therefore replaces the earlier row instead of adding one.
 * The no-argument constructor leaves every field at its default.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A day's step total with its calories (kcal) and distance (km), one row per account, bind state,
 * device and day.
 */
@Table(name = "Sport")
public class SportBean extends Model {
    /**
     * Unique key: account-isBind-bluetoothAddress-date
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
    @Column(name = "Times")
    TimeBean Time;
    @Column(name = "StepCounts")
    int StepCount;
    @Column(name = "CalValues")
    double CalValue;
    @Column(name = "DisValues")
    double DisValue;

    public SportBean() {
        super();
    }

    public SportBean(String account, TimeBean time, int stepCount, double calValue, double disValue,
                     String bluetoothAddress, boolean isBind) {
        super();
        this.Account = account;
        this.Time = time;
        this.StepCount = stepCount;
        this.CalValue = calValue;
        this.DisValue = disValue;
        this.BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        // time must be non-null, or this line throws a NullPointerException; Date is taken from
        // time alone, and the key below is built from it.
        this.Date = time.getDateForDb();
        // Example: account "a", isBind true, address "AA:BB" and Date "d" give "a-true-AA:BB-d". A
        // null account or address becomes the text "null" inside the key.
        this.SBFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + Date;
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

    public TimeBean getTime() {
        return Time;
    }

    public int getStepCount() {
        return StepCount;
    }

    public double getCalValue() {
        return CalValue;
    }

    public double getDisValue() {
        return DisValue;
    }

    /**
     * Shorter than toString: it leaves out the key, the account and the bind state, and labels the
     * values with their units.
     */
    public String toLogString() {
        return "SportBean{" + Date + ", " + BluetoothAddress + ", step=" + StepCount + ", kcal=" + CalValue
                + ", km=" + DisValue + "}";
    }

    @Override
    public String toString() {
        return "SportBean{" +
                "SBFlag='" + SBFlag + '\'' +
                ", Date='" + Date + '\'' +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", StepCount=" + StepCount +
                ", CalValue=" + CalValue +
                ", DisValue=" + DisValue +
                '}';
    }
}
