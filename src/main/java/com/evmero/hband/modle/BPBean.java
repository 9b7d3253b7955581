/*
 * Stores one blood-pressure reading as an ActiveAndroid row. The seven-argument constructor builds
 * the unique key BpFlag from the account, bind flag, address, the time's date-and-clock string and
 * the high/low values, and it derives Date from the same TimeBean. The setters never rebuild the
 * key. compareTo sorts readings by clock in reverse order.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "bloodprussure")
public class BPBean extends Model implements Comparable {
    /**
     * The unique column uses REPLACE, so saving a bean whose BpFlag matches a stored row
     * overwrites that row instead of adding a second one.
     */
    @Column(name = "bpFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String BpFlag;
    @Column(name = "Dates")
    public String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "Times")
    public TimeBean Time;
    @Column(name = "highvalus")
    public int HighValue;
    @Column(name = "lowvalus")
    public int LowValue;
    @Column(name = "isManuals")
    public boolean isManual;
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;
    @Column(name = "isBinds")
    public boolean isBind;

    /**
     * ActiveAndroid needs this no-argument constructor to create instances when it loads rows; it
     * leaves BpFlag and every other field at its default.
     */
    public BPBean() {
        super();
    }

    public BPBean(String Account, TimeBean Time, int HighValue, int LowValue,
                  boolean isManual, String BluetoothAddress, boolean bool) {
        super();
        // Time must be non-null because it is dereferenced here. Example: account "a", bool true,
        // address "AA", date-clock "D" and 120/80 give "a-true-AA-D-120/80". Because the values
        // are part of the key, two readings with the same time but different values get separate
        // rows.
        this.BpFlag = Account + "-" + bool + "-" + BluetoothAddress + "-" + Time.getDateAndClockForDb() + "-" + HighValue + "/" + LowValue;
        this.Account = Account;
        this.isBind = bool;
        this.Time = Time;
        this.HighValue = HighValue;
        this.LowValue = LowValue;
        this.isManual = isManual;
        this.BluetoothAddress = BluetoothAddress;
        // Date comes from the same TimeBean as the key, so the two agree until setTime or setDate
        // changes one of them.
        this.Date = Time.getDateForDb();
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getSBFlag() {
        return BpFlag;
    }

    /**
     * This is the only way to change the key. Changing Time, the values or the address through the
     * other setters leaves BpFlag describing the old reading.
     */
    public void setSBFlag(String SBFlag) {
        BpFlag = SBFlag;
    }

    public void setDate(String date) {
        Date = date;
    }

    public TimeBean getTime() {
        return Time;
    }

    public void setTime(TimeBean time) {
        Time = time;
    }

    public int getHighValue() {
        return HighValue;
    }

    public void setHighValue(int highValue) {
        HighValue = highValue;
    }

    public int getLowValue() {
        return LowValue;
    }

    public void setLowValue(int lowValue) {
        LowValue = lowValue;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getDate() {
        return Date;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.BluetoothAddress = bluetoothAddress;
    }

    public String toLogString() {
        return
                "BPBean{" +
                        "SBFlag='" + BpFlag + '\'' +
                        '}';
    }

    @Override
    public String toString() {
        return
                "BPBean{" +
                        "SBFlag='" + BpFlag + '\'' +
                        ", Date='" + Date + '\'' +
                        ", Account='" + Account + '\'' +
                        ", Time=" + Time +
                        ", HighValue=" + HighValue +
                        ", LowValue=" + LowValue +
                        ", isManual=" + isManual +
                        ", BluetoothAddress='" + BluetoothAddress + '\'' +
                        ", isBind=" + isBind +
                        '}';
    }

    @Override
    public int compareTo(Object other) {
        // The raw Comparable type lets any object through, and a non-BPBean argument throws
        // ClassCastException at this cast.
        BPBean otherBp = (BPBean) other;
        TimeBean timeHm = otherBp.getTime();
        int c = 0;
        // This is a reference test. When both getClock calls return the same object, c stays 0 and
        // the value comparison is skipped. A null Time on either side throws NullPointerException.
        if (Time.getClock() != timeHm.getClock()) {
            c = Time.getClock()
                    .compareTo(timeHm.getClock());
        }
        // Negating the comparison reverses the natural clock order, so a sort puts larger clocks
        // first.
        return -c;
    }


}
