/*
 * Stores one blood-glucose reading as an ActiveAndroid row with a value, risk level and type, plus
 * account, device, date and time. The full constructor builds BGFlag from the account, bind flag,
 * address and the time's date-and-clock string, and the unique column's IGNORE action keeps the
 * first row saved under a key. riskLevel and bloodGlucoseType are set only through their setters.
 * compareTo sorts by HM value, latest first, which is the opposite of BloodCompositionBean.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BloodGlucoseBeans")
public class BloodGlucoseBean extends Model implements Comparable<BloodGlucoseBean>{
    @Column(name = "BGFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public String BGFlag;
    @Column(name = "Dates")
    public String Date;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "times")
    public TimeBean time;
    /**
     * 血糖值
     */
    @Column(name = "bloodGlucoses")
    public int bloodGlucose;
    /**
     * 风险等级
     */
    @Column(name = "riskLevel")
    public int riskLevel;
    /**
     * 血糖类型
     */
    @Column(name = "bloodGlucoseType")
    public int bloodGlucoseType;

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;
    @Column(name = "isBinds")
    public boolean isBind;

    public BloodGlucoseBean() {
        super();
        // This explicit 0 is the same as the int default. The full constructor sets neither
        // riskLevel nor bloodGlucoseType, so both start at 0 there too.
        riskLevel = 0;
    }

    public BloodGlucoseBean(String BluetoothAddress, String Date,
                            boolean isBind, String Account, TimeBean time, int bloodGlucose) {
        super();
        // time must be non-null. The key leaves out the glucose value, so a second reading at the
        // same instant for the same account and device is dropped on save.
        this.BGFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + time.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        this.Date = Date;
        this.isBind = isBind;
        this.Account = Account;
        this.bloodGlucose = bloodGlucose;
        this.time = time;
    }

    public String getBGFlag() {
        return BGFlag;
    }

    public void setBGFlag(String BGFlag) {
        this.BGFlag = BGFlag;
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

    public int getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(int bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public int getBloodGlucoseType() {
        return bloodGlucoseType;
    }

    public void setBloodGlucoseType(int bloodGlucoseType) {
        this.bloodGlucoseType = bloodGlucoseType;
    }

    @Override
    public String toString() {
        return "BloodGlucoseBean{" +
                "BGFlag='" + BGFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", time=" + time +
                ", bloodGlucose=" + bloodGlucose +
                ", riskLevel=" + riskLevel +
                ", bloodGlucoseType=" + bloodGlucoseType +
                '}';
    }

    /**
     * Prints only the three measurement fields, with Chinese labels, and leaves out the key,
     * account and time.
     */
    public String toStr() {
        return "血糖值=" + bloodGlucose +
                ", 风险等级=" + riskLevel +
                ", 血糖类型=" + bloodGlucoseType;
    }

    @Override
    public int compareTo(BloodGlucoseBean otherBg) {
        // A null time on either side makes the pair equal, the same as in BloodCompositionBean.
        if (otherBg.getTime() == null || getTime() == null) {
            return 0;
        } else {
            int compareValue = otherBg.getTime().getHMValue();
            int compare = getTime().getHMValue() - compareValue;
            // Example: this HM 600 and other HM 480 give compare 120. Integer.compare(0, 120) is
            // -1, so the later reading sorts first.
            return Integer.compare(0, compare);
        }
    }

    /**
     * 血糖类型为 5、6、7 时返回 true
     */
    public boolean isBloodGlucoseRiskType() {
        // Every other type returns false, including the default 0 that the constructors leave in
        // place.
        return (bloodGlucoseType == 5 || bloodGlucoseType == 6 || bloodGlucoseType == 7);
    }
}
