/*
 * Persists raw temperature readings as ActiveAndroid rows, one per device, account and time, with
 * the value kept as the int temptureC. The unique flag column uses IGNORE on conflict, so a second
 * insert with an existing flag leaves the stored row untouched and drops the new data; the tables
 * that use REPLACE behave the opposite way. There is no field-setting constructor, so the caller
 * must set the flag and the other fields through setters before saving.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TemptureOriginalDaily")
public class TemptureOriginalDailyBean extends Model {

    /**
     * 用于标示设备，以防重复数据出现在表中
     */
    @Column(name = "TemptureOriginFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    private String TemptureOriginFlag;

    /**
     * Together with Account and isBind, this ties a reading to a device and user; none of them is
     * filled automatically.
     */
    @Column(name = "BluetoothAddresss")
    private String BluetoothAddress;

    @Column(name = "Dates")
    private String Date;

    @Column(name = "isBinds")
    private boolean isBind;

    @Column(name = "Accounts")
    private String Account;

    /**
     * Reading time as a TimeBean column; Date holds the day text separately for day queries.
     */
    @Column(name = "mTimes")
    private TimeBean mTime;

    /**
     * Stored as an int, so the reading carries no fractional part unless the caller encodes one.
     */
    @Column(name = "temptureC")
    private int temptureC;


    public String getTemptureOriginFlag() {
        return TemptureOriginFlag;
    }

    public void setTemptureOriginFlag(String temptureOriginFlag) {
        TemptureOriginFlag = temptureOriginFlag;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public TimeBean getmTime() {
        return mTime;
    }

    public void setmTime(TimeBean mTime) {
        this.mTime = mTime;
    }

    public int getTemptureC() {
        return temptureC;
    }

    public void setTemptureC(int temptureC) {
        this.temptureC = temptureC;
    }

    /**
     * Lists every field, flag included, for logging.
     */
    @Override
    public String toString() {
        return "TemptureOriginalDailyBean{" +
                "TemptureOriginFlag='" + TemptureOriginFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", mTime=" + mTime +
                ", temptureC=" + temptureC +
                '}';
    }
}
