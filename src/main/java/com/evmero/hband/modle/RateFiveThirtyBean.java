/*
 * Stores one timed activity summary row for an account and device through ActiveAndroid: sport,
 * steps, calories, distance, heart value and wear state, with optional ECG and PPG text. Each full
 * constructor builds the unique key from account, bind flag, Bluetooth address and mTime. Because
 * the key column ignores conflicts, saving a row whose key already exists leaves the stored row
 * unchanged. Rows sort by the HM value of mTime.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "RateFiveThirtyBeans")
public class RateFiveThirtyBean extends Model implements Comparable<RateFiveThirtyBean> {


    /**
     * IGNORE on conflict: an insert with an existing key is dropped, so the first saved row for a
     * key is kept.
     */
    @Column(name = "RateOneThirtyBeansFlags", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    public String mRateOneThirtyBeansFlag;//账号+bind+蓝牙地址+时间

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    /**
     * Taken from the caller as given; it is not derived from mTime.
     */
    @Column(name = "Dates")
    public String Date;
    @Column(name = "isBinds")
    public boolean isBind;



    @Column(name = "Accounts")
    public String Account;

    @Column(name = "mTimes")
    public TimeBean mTime;

    @Column(name = "mDataTypes")
    public int mDataTypes;
    @Column(name = "mSports")
    public int mSport;
    @Column(name = "mSteps")
    public int mStep;
    @Column(name = "mCals")
    public String mCal;
    @Column(name = "mDiss")
    public String mDis;
    @Column(name = "mHeart30s")
    public int mHeart30;

    @Column(name = "mWears")
    public int mWear;//穿戴数据

    @Column(name = "mEcgs")
    public String mEcg;
    @Column(name = "mPpgs")
    public String mPpg;

    public int getmWear() {
        return mWear;
    }

    public void setmWear(int mWear) {
        this.mWear = mWear;
    }

    public String getmRateOneThirtyBeansFlag() {
        return mRateOneThirtyBeansFlag;
    }

    public void setmRateOneThirtyBeansFlag(String mRateOneThirtyBeansFlag) {
        this.mRateOneThirtyBeansFlag = mRateOneThirtyBeansFlag;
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

    /**
     * Used by ActiveAndroid to build objects when loading rows.
     */
    public RateFiveThirtyBean() {
    }

    /**
     * 心率半小时总数据
     */
    public RateFiveThirtyBean(String bluetoothAddress, String date, boolean isBind, String account, TimeBean mTime, int mDataTypes, int mSport, int mStep, String mCal, String mDis, int mHeart, int mWear) {
        // Example: account "acc", isBind true and address "addr" give "acc-true-addr-<mTime date
        // and clock>".
        this.mRateOneThirtyBeansFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.BluetoothAddress = bluetoothAddress;
        this.Date = date;
        this.isBind = isBind;
        this.Account = account;
        this.mTime = mTime;
        this.mDataTypes = mDataTypes;
        this.mSport = mSport;
        this.mStep = mStep;
        this.mCal = mCal;
        this.mDis = mDis;
        this.mHeart30 = mHeart;
        this.mWear = mWear;
    }



    /**
     * 心率半小时总数据，带ECG与PPG数据
     */
    public RateFiveThirtyBean(String bluetoothAddress, String date, boolean isBind, String account, TimeBean mTime, int mDataTypes, int mSport, int mStep, String mCal, String mDis, String mEcg, String mPpg, int mWear) {
        this.mRateOneThirtyBeansFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.BluetoothAddress = bluetoothAddress;
        this.Date = date;
        this.isBind = isBind;
        this.Account = account;
        this.mTime = mTime;
        this.mDataTypes = mDataTypes;
        this.mSport = mSport;
        this.mStep = mStep;
        this.mCal = mCal;
        this.mDis = mDis;
        this.mEcg = mEcg;
        this.mPpg = mPpg;
        this.mWear = mWear;
    }

    public int getmDataTypes() {
        return mDataTypes;
    }

    public void setmDataTypes(int mDataTypes) {
        this.mDataTypes = mDataTypes;
    }

    public int getmSport() {
        return mSport;
    }

    public void setmSport(int mSport) {
        this.mSport = mSport;
    }

    public int getmStep() {
        return mStep;
    }

    public void setmStep(int mStep) {
        this.mStep = mStep;
    }

    public String getmCal() {
        return mCal;
    }

    public void setmCal(String mCal) {
        this.mCal = mCal;
    }

    public String getmDis() {
        return mDis;
    }

    public void setmDis(String mDis) {
        this.mDis = mDis;
    }

    public int getmHeart30() {
        return mHeart30;
    }

    public void setmHeart30(int mHeart30) {
        this.mHeart30 = mHeart30;
    }

    public String getmEcg() {
        return mEcg;
    }

    public void setmEcg(String mEcg) {
        this.mEcg = mEcg;
    }

    public String getmPpg() {
        return mPpg;
    }

    public void setmPpg(String mPpg) {
        this.mPpg = mPpg;
    }

    public TimeBean getmTime() {
        return mTime;
    }

    public void setmTime(TimeBean mTime) {
        this.mTime = mTime;
    }

    //按照时间段排序
    @Override
    public int compareTo(RateFiveThirtyBean o) {
        // o instanceof is false only for a null o, so a null argument or a missing mTime on either
        // side compares as equal.
        if (o instanceof RateFiveThirtyBean && o.getmTime() != null && this.getmTime() != null) {
            // Only getHMValue is compared, so rows from different dates with the same HM value
            // compare as equal.
            int compare = o.getmTime().getHMValue() - this.getmTime().getHMValue();
            if (compare == 0) {
                return 0;
            }
            // Example: this HM 100 and o HM 130 give compare 30, which returns -1, so the earlier
            // time sorts first.
            if (compare > 0) {
                return -1;
            } else {
                return 1;
            }

        } else return 0;
    }

    /**
     * Prints the ECG and PPG text in full, with mWear shown inside quotes.
     */
    @Override
    public String toString() {
        return "RateFiveThirtyBean{" +
                "mRateOneThirtyBeansFlag='" + mRateOneThirtyBeansFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", mTime=" + mTime +
                ", mDataTypes=" + mDataTypes +
                ", mSport=" + mSport +
                ", mStep=" + mStep +
                ", mCal='" + mCal + '\'' +
                ", mDis='" + mDis + '\'' +
                ", mHeart30=" + mHeart30 +
                ", mEcg='" + mEcg + '\'' +
                ", mPpg='" + mPpg + '\'' +
                ", mWear='" + mWear + '\'' +
                '}';
    }
}
