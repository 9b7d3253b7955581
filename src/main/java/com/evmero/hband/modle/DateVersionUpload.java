/*
 * Maps one upload checkpoint per row through ActiveAndroid, with plain getters and setters. Unlike
 * DateVersionRead, the class never builds its unique flag from the other fields, so the caller
 * must call setDataVersionUploadFlag before saving. The two position fields start at 0 on a new
 * instance.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The last positions (minutes of the day) of today's original and SpO2 data that reached the
 * server, one row per account and day.
 */
@Table(name = "DateVersionUploads")
public class DateVersionUpload extends Model {
    /**
     * Unique key: account-date; a newer save replaces the row.
     */
    @Column(name = "DataVersionUploadFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String DataVersionUploadFlag;
    /**
     * Queries must use the column names, which differ from the field names, e.g. "Accounts" and
     * "positionTimes".
     */
    @Column(name = "Accounts")
    private String account;
    /**
     * Stored with the row, but part of the key only if the caller includes it in the flag string.
     */
    @Column(name = "BluetoothAddresss")
    private String bluetoothAddress;
    @Column(name = "Dates")
    private String date;
    /**
     * The position reached for original data. It is 0 on a new row, which puts the checkpoint at
     * the start of the day.
     */
    @Column(name = "positionTimes")
    private int positionTime;
    /**
     * Tracked separately from positionTime, so original and SpO2 uploads can stop at different
     * points of the same day.
     */
    @Column(name = "positionTimeSpo2hs")
    private int positionTimeSpo2h;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances from rows.
     */
    public DateVersionUpload() {
    }

    public String getDataVersionUploadFlag() {
        return DataVersionUploadFlag;
    }

    public void setDataVersionUploadFlag(String dataVersionUploadFlag) {
        // Sets the unique key. Two saves with the same string share one row, and the later save
        // wins.
        DataVersionUploadFlag = dataVersionUploadFlag;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPositionTime() {
        return positionTime;
    }

    public void setPositionTime(int positionTime) {
        // Stored as given, with no check against the day's length in minutes.
        this.positionTime = positionTime;
    }

    public int getPositionTimeSpo2h() {
        return positionTimeSpo2h;
    }

    public void setPositionTimeSpo2h(int positionTimeSpo2h) {
        // Stored as given. Nothing here keeps it in step with positionTime.
        this.positionTimeSpo2h = positionTimeSpo2h;
    }

    @Override
    public String toString() {
        // Prints the flag as well, so a log shows which row a record would replace.
        return "DateVersionUpload{" +
                "flag='" + DataVersionUploadFlag + '\'' +
                ", account='" + account + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", date='" + date + '\'' +
                ", positionTime=" + positionTime +
                ", positionTimeSpo2h=" + positionTimeSpo2h +
                '}';
    }
}
