/*
 * Stores one HRV reading as an ActiveAndroid row in the HRVBeans table, keyed by a flag built from
 * account, bind state, Bluetooth address and the reading's time. Only the constructors build that
 * flag; setters never rebuild it, so changing those fields later leaves the key as it was.
 * Readings sort by the time's HM value, and isSameData spots duplicates by value, time, date and
 * address.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HRVBeans")
public class HRVBean extends Model implements Comparable<HRVBean> {

    /**
     * With IGNORE, saving a row whose flag already exists keeps the stored row and drops the new
     * one, so the first save for a given account, bind state, address and time wins.
     */
    @Column(name = "HRVFlags",onUniqueConflict = Column.ConflictAction.IGNORE,unique = true)
    public String HRVFlag;

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    @Column(name = "Dates")
    public String Date;

    @Column(name = "isBinds")
    public boolean isBind;

    @Column(name = "Accounts")
    public String Account;

    @Column(name = "positions")
    public int position;

    /**
     * getHourMinute, toSimpleString and isSameData use this without a null check; only compareTo
     * tolerates null.
     */
    @Column(name = "mTimes")
    public TimeBean mTime;
    @Column(name = "mRates")
    public String mRate;
    @Column(name = "mHRVs")
    public int mHRV;
    @Column(name = "mTempOnes")
    public int mTempOne;

    @Column(name = "mTestTypes")
    public int mTestType;/*测试类型*/

    @Column(name = "mProtocolTypes")
    public int mProtocolType;/* 协议类型*/

    public HRVBean() {
        super();
    }

    /**
     * The flag joins account, isBind, blueTooth and mTime's date-clock string with hyphens, so
     * account "a", true and "X" give "a-true-X-" followed by that string; mTime must be non-null.
     * mTestType and mProtocolType stay 0 until their setters run.
     */
    public HRVBean(String blueTooth, String date, boolean isBind, String account, int position, TimeBean mTime, String mRate, int mHRV, int mTempOne) {
        HRVFlag = account + "-" + isBind + "-" + blueTooth + "-" + mTime.getDateAndClockForDb();
        BluetoothAddress = blueTooth;
        Date = date;
        this.isBind = isBind;
        Account = account;
        this.position = position;
        this.mTime = mTime;
        this.mRate = mRate;
        this.mHRV = mHRV;
        this.mTempOne = mTempOne;
    }


    /**
     * Builds the same flag, but leaves position, mHRV and mTempOne at 0 and mRate null.
     */
    public HRVBean(String blueTooth, String date, boolean isBind, String account, TimeBean mTime) {
        HRVFlag = account + "-" + isBind + "-" + blueTooth + "-" + mTime.getDateAndClockForDb();
        BluetoothAddress = blueTooth;
        Date = date;
        this.isBind = isBind;
        Account = account;
        this.mTime = mTime;
    }


    public String getHRVFlag() {
        return HRVFlag;
    }

    public void setHRVFlag(String HRVFlag) {
        this.HRVFlag = HRVFlag;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TimeBean getmTime() {
        return mTime;
    }

    public void setmTime(TimeBean mTime) {
        this.mTime = mTime;
    }

    public String getmRate() {
        return mRate;
    }

    public void setmRate(String mRate) {
        this.mRate = mRate;
    }

    public int getmHRV() {
        return mHRV;
    }

    public void setmHRV(int mHRV) {
        this.mHRV = mHRV;
    }

    public int getmTempOne() {
        return mTempOne;
    }

    public void setmTempOne(int mTempOne) {
        this.mTempOne = mTempOne;
    }

    public void setmTestType(int mTestType) {
        this.mTestType = mTestType;
    }

    public void setmProtocolType(int mProtocolType) {
        this.mProtocolType = mProtocolType;
    }


    public int getmTestType() {
        return mTestType;
    }

    public int getmProtocolType() {
        return mProtocolType;
    }


    /**
     * Only protocol types 3 and 4 count; the default 0 left by both constructors does not.
     */
    public boolean isAllDayHrv() {
        return mProtocolType == 3 ||
                mProtocolType == 4;
    }

    public int getHourMinute(){return mTime.getHMValue();}

    @Override
    public String toString() {
        return "HRVBean{" +
                "HRVFlag='" + HRVFlag + '\'' +
                ", position=" + position +
                ", mRate=" + mRate +
                ", mHRV=" + mHRV +
                ", mTempOne=" + mTempOne +
                ", mTestType=" + mTestType +
                ", mProtocolType=" + mProtocolType +
                '}';
    }

    public String toSimpleString() {
        return "【位置 = " + position +
                "， 时间 = " + mTime.getClockAndSecond() +
                " ，hrv = " + mHRV +
                '】';

    }

    /**
     * Sorts ascending by HM value: with 600 here and 300 in the other bean, the difference is -300
     * and Integer.compare(0, -300) is 1, so this bean sorts after. A null time on either side
     * returns 0.
     */
    @Override
    public int compareTo(HRVBean hrvBean) {
        if (hrvBean.getmTime()==null||getmTime()==null){
            return 0;
        }
        return Integer.compare(0, hrvBean.getmTime().getHMValue()-getmTime().getHMValue());
    }

    /**
     * Ignores flag, rate, position and bind state. Throws NullPointerException if the other bean's
     * date, address or time is null, or if this bean's time is null.
     */
    public boolean isSameData(HRVBean hrvBean){
        return hrvBean.mHRV == mHRV
                &&hrvBean.getmTime().getHMValue()==mTime.getHMValue()
                &&hrvBean.getDate().equals(getDate())
                &&hrvBean.BluetoothAddress.equals(BluetoothAddress);
    }
}
