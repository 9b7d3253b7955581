/*
 * Persists one body-temperature reading as an ActiveAndroid row, with the reading, a base
 * temperature and the owner's account and device. The unique flag joins account, address, bind
 * state, time and temperature, so only an identical reading replaces a row; a different value at
 * the same time gets a new row. compareTo orders readings by clock, latest first. equals and
 * hashCode both depend on Time alone, so readings at the same time count as equal in hash-based
 * collections.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 体温
 */
@Table(name = "TemptureBeans")
public class TemptureBean extends Model implements Comparable{

    @Column(name = "TBFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String TBFlag;

    @Column(name = "Dates")
    public String Date;

    @Column(name = "Accounts")
    public String Account;

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    @Column(name = "Times")
    public TimeBean Time;

    @Column(name = "isBinds")
    private boolean isBind;

    @Column(name = "isFormHandlers")
    public boolean isFormHandler;


    @Column(name = "Temptures")
    public float tempture;

    @Column(name = "BaseTemptures")
    public float baseTempture;


    public TemptureBean() {
        super();
    }

    //account-bluetoothAddress-isBind-dateAndClockAndSecondForDb-tempture
    public TemptureBean(String Date, String account, String bluetoothAddress, TimeBean time, boolean isBind,
                        float tempture, float baseTempture, boolean isFormHandler) {
        // For account "a", address "b", isBind true, time text t and 36.5, the flag is
        // "a-b-true-t-36.5". time must be non-null because it is dereferenced here.
        this.TBFlag = account + "-" + bluetoothAddress+"-"+isBind+"-"+time.getDateAndClockAndSecondForDb()+"-"+tempture;
        this.Date = Date;
        this.Account = account;
        this.BluetoothAddress = bluetoothAddress;
        this.Time = time;
        this.isBind = isBind;
        this.tempture = tempture;
        this.baseTempture = baseTempture;
        this.isFormHandler = isFormHandler;
    }

    public String getTBFlag() {
        return TBFlag;
    }

    public void setTBFlag(String TBFlag) {
        this.TBFlag = TBFlag;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public TimeBean getTime() {
        return Time;
    }

    public void setTime(TimeBean time) {
        Time = time;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public float getTempture() {
        return tempture;
    }

    public void setTempture(float tempture) {
        this.tempture = tempture;
    }

    public float getBaseTempture() {
        return baseTempture;
    }

    public void setBaseTempture(float baseTempture) {
        this.baseTempture = baseTempture;
    }

    @Override
    public String toString() {
        return "TemptureBean{" +
                "TBFlag='" + TBFlag + '\'' +
                ", Date='" + Date + '\'' +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Time=" + Time +
                ", isBind=" + isBind +
                ", isFormHandler=" + isFormHandler +
                ", tempture=" + tempture +
                ", baseTempture=" + baseTempture +
                '}';
    }

    /**
     * The != test compares the two clock references: the same object gives 0, and otherwise the
     * values are compared with compareTo. The result is negated so that later clocks sort first.
     */
    @Override
    public int compareTo(Object another) {
        TemptureBean bb = (TemptureBean) another;
        int i = 0;
        if (Time.getClock() != bb.getTime().getClock()) {
            i = Time.getClock().compareTo(bb.getTime().getClock());
        }
        return -i;
    }

    /**
     * Two readings are equal when their TimeBeans are equal; temperature, account and device are
     * ignored. This matches hashCode, which also uses only Time.
     */
    @Override
    public boolean equals(Object obj) {
        TemptureBean bb = (TemptureBean) obj;
        return bb.getTime().equals(getTime());
    }

    /**
     * A null Time hashes to 0, so such beans share one bucket.
     */
    @Override
    public int hashCode() {
        return Time != null ? Time.hashCode() : 0;
    }
}
