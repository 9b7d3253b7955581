/*
 * Stores one time-stamped record of rate, step, sport, calorie and distance values as an
 * ActiveAndroid row in HalfHourRates, keyed by a flag built from account, bind state, Bluetooth
 * address and time. Both constructors derive the flag and Date from the given TimeBean, and
 * setters change fields without rebuilding either. Records sort in descending clock order, the
 * reverse of HRVBean's ascending order.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@SuppressWarnings("ConstantConditions")
@Table(name ="HalfHourRates")
public class HalfHourRate extends Model implements Comparable{

    /**
     * With REPLACE, saving a record whose flag already exists deletes the stored row and inserts
     * this one, so the latest save for an account, bind state, address and time wins.
     */
    @Column(name = "HHRFlags",onUniqueConflict = Column.ConflictAction.REPLACE,unique = true)
    public String HHRFlag;

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    @Column(name = "isBinds")
    private boolean isBind;

    /**
     * No constructor sets ppgCount or ecgCount; both stay 0 until setPpgCount or setEcgCount is
     * called.
     */
    @Column(name = "ppgCounts")
    public int ppgCount;

    @Column(name = "ecgCounts")
    public int ecgCount;

    @Column(name = "Accounts")
    public String Account;

    @Column(name = "Dates")
    public String Date;

    @Column(name = "Times")
    public TimeBean Time;

    @Column(name = "Rates")
    public int Rate;

    @Column(name = "StepValues")
    public int StepValue;

    @Column(name = "SportValues")
    public int SportValue;

    @Column(name = "calValues")
    public double calValue;

    @Column(name = "disValues")
    public double disValue;

    /**
     * Only the long constructor sets this; the short one leaves it, calValue and disValue at 0.
     */
    @Column(name = "protocolTypes")
    public int protocolType;

    public HalfHourRate(){}

    /**
     * time must be non-null, because it supplies both the flag suffix and Date through
     * getDateForDb.
     */
    public HalfHourRate(String account, TimeBean time, int rate,int stepValue,int sportValue,String blueTooth,boolean isBind) {
        Account = account;
        Time = time;
        HHRFlag =  account + "-" + isBind+ "-" + blueTooth + "-"+ time.getDateAndClockForDb();
        this.isBind = isBind;
        Date = time.getDateForDb();
        Rate = rate;
        BluetoothAddress = blueTooth;
        StepValue = stepValue;
        SportValue=sportValue;
    }

    public HalfHourRate(String account, TimeBean time, int rate,int stepValue,int sportValue,double calValue,double disValue,int protocolType,String blueTooth,boolean isBind) {
        Account = account;
        Time = time;
        HHRFlag =  account + "-" + isBind+ "-" + blueTooth + "-"+ time.getDateAndClockForDb();
        this.isBind = isBind;
        Date = time.getDateForDb();
        Rate = rate;
        BluetoothAddress = blueTooth;
        StepValue = stepValue;
        SportValue=sportValue;
        this.calValue = calValue;
        this.disValue = disValue;
        this.protocolType = protocolType;
    }


    public int getStepValue() {
        return StepValue;
    }

    public void setStepValue(int stepValue) {
        StepValue = stepValue;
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

    public String getDate() {
        return Date;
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

    public String getHHRFlag() {
        return HHRFlag;
    }

    public void setHHRFlag(String HHRFlag) {
        this.HHRFlag = HHRFlag;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public int getSportValue() {
        return SportValue;
    }

    public void setSportValue(int sportValue) {
        SportValue = sportValue;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public double getCalValue() {
        return calValue;
    }

    public void setCalValue(double calValue) {
        this.calValue = calValue;
    }

    public double getDisValue() {
        return disValue;
    }

    public void setDisValue(double disValue) {
        this.disValue = disValue;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }



    public void setPpgCount(int ppgCount) {
        this.ppgCount = ppgCount;
    }

    public void setEcgCount(int ecgCount) {
        this.ecgCount = ecgCount;
    }

    public int getPpgCount() {
        return ppgCount;
    }

    public int getEcgCount() {
        return ecgCount;
    }


    @Override
    public String toString() {
        return "HalfHourRate{" +
                "HHRFlag='" + HHRFlag + '\'' +
                ", Time=" + Time +
                ", Rate=" + Rate +
                ", SportValue=" + SportValue +
                ", StepValue=" + StepValue +
                ", calValue=" + calValue +
                ", disValue=" + disValue +
                ", protocolType=" + protocolType +
                '}';
    }



    /**
     * The argument is cast, so any object that is not a HalfHourRate throws ClassCastException,
     * and a null Time on either side throws NullPointerException. Clocks are first checked by
     * reference: the same object gives 0, and otherwise their compareTo decides. The result is
     * negated, so the clock that compares greater sorts first.
     */
    @Override
    public int compareTo(Object o) {
        HalfHourRate RO = (HalfHourRate) o;
        int value = 0;
        if (Time.getClock()!=RO.getTime().getClock()){
            value =  Time.getClock().compareTo(RO.getTime().getClock());
        }
        return -value;
    }
}
