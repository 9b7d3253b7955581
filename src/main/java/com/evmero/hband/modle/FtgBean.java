/*
 * Stores one level reading for an account and device at a second-precise time as an ActiveAndroid
 * row. The FtgFlag key joins account, binding state, device address, time and level. Saving the
 * same combination again replaces the row, while a different level at the same second adds a
 * second row. compareTo sorts by the date string and then the clock string, in reverse.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FtgBeans")
public class FtgBean extends Model implements Comparable {

    @Column(name = "FtgFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String FtgFlag;

    @Column(name = "Dates")
    public String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "Times")
    public TimeBean Time;
    @Column(name = "Levels")
    public int level;
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;
    @Column(name = "isBinds")
    public boolean isBind;// 是连接设备绑定

    public FtgBean() {
    }


    /**
     * Example: account "u1", unbound, level 3 gives "u1-false-<address>-<second-precise time>-3".
     * time must be non-null, since both the key and Date come from it.
     */
    public FtgBean(String account, TimeBean time, int level, String bluetoothAddress, boolean isBind) {
        this.FtgFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + time.getDateAndClockAndSecondForDb() + "-" + level;
        this.Date = time.getDateForDb();
        this.Account = account;
        this.Time = time;
        this.level = level;
        this.BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
    }

    public String getFtgFlag() {
        return FtgFlag;
    }

    public void setFtgFlag(String ftgFlag) {
        FtgFlag = ftgFlag;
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

    @Override
    public int compareTo(Object o) {
        // Raw Comparable with an unchecked cast, so comparing against anything other than an
        // FtgBean throws ClassCastException.
        FtgBean bean = (FtgBean) o;
        String date = Time.getDateForDb();

        // On the same date it compares the clock-and-second strings, otherwise the date strings.
        // Both are plain String comparisons, so the order is the strings' lexical order.
        int value = date.equals(bean.getTime().getDateForDb()) ? Time.getClockAndSecond().equals(bean.getTime().getClockAndSecond()) ? 0 : Time.getClockAndSecond().compareTo(bean.getTime().getClockAndSecond()) : Time.getDateForDb().compareTo(bean.getTime().getDateForDb());
        // Negated, so the lexically larger date or clock sorts first, the reverse of
        // EcgResultSql's ascending order.
        return -value;
    }
}
