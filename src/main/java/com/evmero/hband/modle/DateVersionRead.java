/*
 * Maps the older per-day read record to the DateVersionReads table. The flag is built only by the
 * four-argument constructor, and a second save with the same flag replaces the stored row. The
 * version and finish fields have no setters here, so they carry values only when a row is loaded
 * from the table; a newly built instance reads 0 and false.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The older per-day read record (data version and finish markers for one binding state, address,
 * account and date). MainActivity moves its rows into DateVersionReadAgain and deletes them.
 */
@Table(name = "DateVersionReads")
public class DateVersionRead extends Model {
    /**
     * Unique key: isBind-address-account-date
     */
    @Column(name = "DVRFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String DVRFlag;
    /**
     * Column names such as "Accounts" and "BluetoothAddresss" differ from the field names, and raw
     * queries must use the column names.
     */
    @Column(name = "Accounts")
    private String account;
    @Column(name = "BluetoothAddresss")
    private String bluetoothAddress;
    @Column(name = "isBinds")
    private boolean isBind;
    @Column(name = "Dates")
    private String date;
    @Column(name = "dateversions")
    private int dateVersion;
    @Column(name = "isFinishOriginals")
    private boolean isFinishOriginal;
    @Column(name = "isFinishSleeps")
    private boolean isFinishSleep;

    /**
     * Used by ActiveAndroid when loading rows. It leaves every field, including the unique flag,
     * at its default until the row's columns are copied in.
     */
    public DateVersionRead() {
    }

    public DateVersionRead(String account, String bluetoothAddress, boolean isBind, String date) {
        // Joins the four parts with dashes, and the boolean prints as "true" or "false". For
        // example, isBind true, address "A", account "u" and date "d" give "true-A-u-d", so the
        // same binding state, address, account and date always map to one row.
        this.DVRFlag = isBind + "-" + bluetoothAddress + "-" + account + "-" + date;
        this.account = account;
        this.bluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getDate() {
        return date;
    }

    /**
     * Comes only from a loaded row. It is 0 on an instance built by either constructor.
     */
    public int getDateVersion() {
        return dateVersion;
    }

    public boolean isFinishOriginal() {
        return isFinishOriginal;
    }

    public boolean isFinishSleep() {
        return isFinishSleep;
    }

    @Override
    public String toString() {
        // Prints the record for logging but leaves out the flag.
        return "DateVersionRead{" +
                "account='" + account + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", date='" + date + '\'' +
                ", dateVersion=" + dateVersion +
                ", isFinishOriginal=" + isFinishOriginal +
                ", isFinishSleep=" + isFinishSleep +
                '}';
    }
}
