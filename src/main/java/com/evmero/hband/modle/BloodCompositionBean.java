/*
 * Stores one blood-composition reading (five float measures) as an ActiveAndroid row. Both full
 * constructors build the unique key BCFlag from the account, bind flag, address and the time's
 * date-and-clock string, and leave the values out of it. Two readings for the same account, device
 * and instant therefore share a key, and the IGNORE conflict action keeps whichever was saved
 * first. compareTo sorts by the time's HM value in ascending order and treats a missing time as
 * equal.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 血液成分
 */
@Table(name = "BloodCompositionBeans")
public class BloodCompositionBean extends Model implements Comparable<BloodCompositionBean> {
    /**
     * IGNORE means inserting a row whose BCFlag already exists is silently dropped, so a later
     * reading with the same key never replaces the stored values.
     */
    @Column(name = "BCFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public String BCFlag;
    @Column(name = "Dates")
    public String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "times")
    public TimeBean time;

    /**
     * 尿酸
     */
    @Column(name = "uricAcid")
    public float uricAcid;
    /**
     * 总胆固醇
     */
    @Column(name = "tCHO")
    public float tCHO;
    /**
     * 甘油三酯
     */
    @Column(name = "tAG")
    public float tAG;
    /**
     * 高密度脂蛋白
     */
    @Column(name = "hDL")
    public float hDL;
    /**
     * 低密度脂蛋白
     */
    @Column(name = "lDL")
    public float lDL;


    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;
    @Column(name = "isBinds")
    public boolean isBind;

    public BloodCompositionBean(String BluetoothAddress, String Date,
                                boolean isBind, String Account, TimeBean time, float uricAcid, float tCHO,
                                float tAG, float hDL, float lDL) {
        super();
        // time must be non-null. Example: account "a", isBind false, address "AA" and date-clock
        // "D" give "a-false-AA-D", whatever the five values are.
        this.BCFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + time.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        // Date is taken from the caller, not from time, so it can disagree with the date inside
        // BCFlag.
        this.Date = Date;
        this.isBind = isBind;
        this.Account = Account;
        this.time = time;
        this.uricAcid = uricAcid;
        this.tCHO = tCHO;
        this.tAG = tAG;
        this.hDL = hDL;
        this.lDL = lDL;
    }


    /**
     * This builds the same key as the constructor above and copies the five values from bc, so
     * both bc and time must be non-null.
     */
    public BloodCompositionBean(String BluetoothAddress, String Date,
                                boolean isBind, String Account, TimeBean time, BloodComposition bc) {
        super();
        this.BCFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + time.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        this.Date = Date;
        this.isBind = isBind;
        this.Account = Account;
        this.time = time;
        this.uricAcid = bc.getUricAcid();
        this.tCHO = bc.getTCHO();
        this.tAG = bc.getTAG();
        this.hDL = bc.getHDL();
        this.lDL = bc.getLDL();
    }

    /**
     * ActiveAndroid uses this no-argument constructor when loading rows; BCFlag stays null and the
     * measures stay 0.
     */
    public BloodCompositionBean() {
        super();
    }

    public String getBCFlag() {
        return BCFlag;
    }

    /**
     * The key is not recomputed when time, account or address change, so only this setter keeps it
     * in step.
     */
    public void setBCFlag(String BCFlag) {
        this.BCFlag = BCFlag;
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

    public TimeBean getTime() {
        return time;
    }

    public void setTime(TimeBean time) {
        this.time = time;
    }

    public float getUricAcid() {
        return uricAcid;
    }

    public void setUricAcid(float uricAcid) {
        this.uricAcid = uricAcid;
    }

    public float gettCHO() {
        return tCHO;
    }

    public void settCHO(float tCHO) {
        this.tCHO = tCHO;
    }

    public float gettAG() {
        return tAG;
    }

    public void settAG(float tAG) {
        this.tAG = tAG;
    }

    public float gethDL() {
        return hDL;
    }

    public void sethDL(float hDL) {
        this.hDL = hDL;
    }

    public float getlDL() {
        return lDL;
    }

    public void setlDL(float lDL) {
        this.lDL = lDL;
    }


    @Override
    public String toString() {
        return "BloodCompositionBean{" +
                "BCFlag='" + BCFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", time=" + time +
                ", 尿酸=" + uricAcid +
                ", 总胆固醇=" + tCHO +
                ", 甘油三酯=" + tAG +
                ", 高密度脂蛋白=" + hDL +
                ", 低密度脂蛋白=" + lDL +
                '}';
    }

    @Override
    public int compareTo(BloodCompositionBean otherBc) {
        // If either time is null the pair compares as equal, and the sort leaves their relative
        // order to its stability.
        if (otherBc.getTime() == null || getTime() == null) {
            return 0;
        } else {
            // Example: this HM 480 and other HM 600 give compare 120. Integer.compare(0, 120) is
            // -1, so the earlier reading sorts first.
            int compare = otherBc.getTime().getHMValue() - getTime().getHMValue();
            return Integer.compare(0, compare);
        }
    }
}
