/*
 * Stores one sp reading with its level, tied to an account, a Bluetooth address and a bind flag,
 * as an ActiveAndroid row in table SPBeans. The full constructor derives the unique key and the
 * lookup date from the TimeBean. compareTo lets lists of readings be sorted newest first.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "SPBeans")
public class SPBean extends Model implements Comparable {

    /**
     * The unique constraint with REPLACE means saving a bean whose key already exists overwrites
     * that row instead of adding a duplicate; since the key ends with the value, two different
     * values at the same second are kept as separate rows.
     */
    @Column(name = "SpFlags",onUniqueConflict = Column.ConflictAction.REPLACE,unique = true)
    public String SpFlag;//标识key  用 "用户-绑定-蓝牙地址-时间-值" 唯一标识

    @Column(name = "Dates")
    public String Date;//日期用于查表
    @Column(name = "Accounts")
    public String Account;//用户
    @Column(name = "Times")
    public TimeBean Time;//包含日期详细时间
    @Column(name = "Spvalues")
    public int spvalue;
    @Column(name = "Levels")
    public int level;
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;//蓝牙地址
    @Column(name = "isBinds")
    public boolean isBind;//是否绑定了

    /**
     * ActiveAndroid needs a no-argument constructor to create instances when loading rows; all
     * fields stay unset here.
     */
    public SPBean() {
        super();
    }

    public SPBean(String Account, TimeBean time, int spvalue, int level, String bluetoothAddress, boolean isBind) {
        // Builds the key as account-bind-address-datetime-value, for example "u1-true-AA:BB-<date
        // and clock to the second>-97"; time must not be null or this line throws.
        this.SpFlag = Account + "-" + isBind + "-" + bluetoothAddress + "-" + time.getDateAndClockAndSecondForDb() + "-" + spvalue;
        this.Date = time.getDateForDb();
        this.Account = Account;
        Time = time;
        this.spvalue = spvalue;
        this.level = level;
        BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
    }

    public String getSpFlag() {
        return SpFlag;
    }

    public void setSpFlag(String spFlag) {
        SpFlag = spFlag;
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

    public TimeBean getTime() {
        return Time;
    }

    public void setTime(TimeBean time) {
        Time = time;
    }

    public int getSpvalue() {
        return spvalue;
    }

    public void setSpvalue(int spvalue) {
        this.spvalue = spvalue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    //按日期、时间降序排列，时间越近排序靠前；时间相同时按spvalue排序
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not an SPBean.
        SPBean bean = (SPBean) o;
        // Compares date strings, then clock strings, then spvalue, and negates the result so later
        // entries come first; for the same date and time, spvalues 98 and 95 give 1, negated to
        // -1, so 98 sorts before 95.
        return -(this.Time.getDateForDb().equals(bean.getTime().getDateForDb()) ?
                this.Time.getClockAndSecond().equals(bean.getTime().getClockAndSecond()) ?
                this.spvalue > bean.getSpvalue() ?
                        1 : this.spvalue < bean.getSpvalue() ? -1 : 0 :
                this.Time.getClockAndSecond().compareTo(
                        bean.getTime().getClockAndSecond()) :
                this.Time.getDateForDb().compareTo(
                        bean.getTime().getDateForDb()));
    }
}
