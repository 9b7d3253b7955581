/*
 * Holds one drink record as an ActiveAndroid row in the Drink table. The eight-argument
 * constructor copies the read values and builds the DBFlag key from account, bind state, address
 * and start time. That column replaces on conflict, so saving a second record with the same four
 * parts overwrites the first instead of adding a row. The getters only read the fields, so a
 * stored record is not changed through this class.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One drink record read from the band: start and end time, the target count and whether the
 * target was met.
 */
@Table(name = "Drink")
public class DrinkBean extends Model {
    /**
     * Unique key: account-isBind-bluetoothAddress-start time
     */
    @Column(name = "DBFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String DBFlag;
    @Column(name = "BluetoothAddresss")
    String BluetoothAddress;
    /**
     * Stored exactly as passed in; unlike SleepBean, nothing here derives it from startTime.
     */
    @Column(name = "Dates")
    String Date;
    @Column(name = "isBinds")
    boolean isBind;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "startTimes")
    TimeBean startTime;
    @Column(name = "endTimes")
    TimeBean endTime;
    @Column(name = "targetDrinks")
    int targetDrink;
    @Column(name = "isTargetAims")
    boolean isTargetAim;

    /**
     * ActiveAndroid creates instances through this constructor when it loads rows, then fills the
     * fields from the columns.
     */
    public DrinkBean() {
        super();
    }

    public DrinkBean(String bluetoothAddress, String date, boolean isBind, String account, TimeBean startTime,
                     TimeBean endTime, int targetDrink, boolean isTargetAim) {
        super();
        this.BluetoothAddress = bluetoothAddress;
        this.Date = date;
        this.isBind = isBind;
        this.Account = account;
        this.startTime = startTime;
        this.endTime = endTime;
        this.targetDrink = targetDrink;
        this.isTargetAim = isTargetAim;
        // Calls startTime, so a null start time throws NullPointerException here; for account a,
        // bound, address X the key is "a-true-X-" followed by the start time text.
        this.DBFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + startTime.getDateAndClockForDb();
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public String getDate() {
        return Date;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getAccount() {
        return Account;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public TimeBean getEndTime() {
        return endTime;
    }

    public int getTargetDrink() {
        return targetDrink;
    }

    public boolean isTargetAim() {
        return isTargetAim;
    }

    @Override
    public String toString() {
        return "DrinkBean{" +
                "Date='" + Date + '\'' +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", targetDrink=" + targetDrink +
                ", isTargetAim=" + isTargetAim +
                '}';
    }
}
