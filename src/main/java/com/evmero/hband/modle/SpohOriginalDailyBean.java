/*
 * Holds one timed reading from the band's blood-oxygen monitoring as a row of the
 * SpohOriginalDaily table. A reading includes heart rate, oxygen level, apnea and hypoxia results,
 * step count, breathing rate and temperature. The full constructor builds the unique key from
 * account, bind flag, device address and reading time. It then passes the time through setmTime,
 * which derives both date columns and the validity flag from that time. compareTo sorts readings
 * by the hour-minute value of their times.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 手环血氧监测日数据类
 */
@Table(name = "SpohOriginalDaily")
public class SpohOriginalDailyBean extends Model implements Comparable<SpohOriginalDailyBean> {
    /**
     * 唯一标示码
     */
    @Column(name = "SODBFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    private String SODBFlag;
    /**
     * 界定日期
     */
    @Column(name = "BeyongDates")
    private String BeyongDate;
    /**
     * 监测时间
     */
    @Column(name = "mTimes")
    private TimeBean mTime;
    /**
     * 心率值
     */
    @Column(name = "heartValues")
    private int heartValue;
    /**
     * 运动量值
     */
    @Column(name = "sportValues")
    private int sportValue;
    /**
     * 血氧值
     */
    @Column(name = "oxygenValues")
    private int oxygenValue;
    /**
     * 呼吸暂停结果
     */
    @Column(name = "apneaResults")
    private int apneaResult;
    /**
     * 是否低血氧状态
     */
    @Column(name = "isHypoxias")
    private int isHypoxia;
    /**
     * 有效时间区间
     */
    @Column(name = "IsVailts")
    private boolean IsVailt;
    /**
     * 低血氧时间
     */
    @Column(name = "hypoxiaTimes")
    private int hypoxiaTime;
    /**
     * 低通气
     */
    @Column(name = "hypopneas")
    private int hypopnea;
    /**
     * 心脏负荷
     */
    @Column(name = "cardiacLoads")
    private int cardiacLoad;
    /**
     * 心率变异性
     */
    @Column(name = "hRVariations")
    private int hRVariation;
    /**
     * 步数
     */
    @Column(name = "stepValues")
    private int stepValue;
    /**
     * 呼吸率
     */
    @Column(name = "respirationRates")
    private int respirationRate;
    /**
     * 手环温度1
     */
    @Column(name = "temp1s")
    private int temp1;

    /**
     * 这次记录所在的协议是什么
     */
    @Column(name = "protocolTypes")
    private int protocolType;

    /**
     * Bind flag, account and address, together with the reading time, make up SODBFlag in the full
     * constructor.
     */
    @Column(name = "isBinds")
    private boolean isBind;

    @Column(name = "Accounts")
    private String Account;

    /**
     * Filled by setmTime with the reading's database date string, the same value stored in
     * BeyongDate.
     */
    @Column(name = "Dates")
    private String Date;

    @Column(name = "BluetoothAddresss")
    private String BluetoothAddress;

    /**
     * Leaves every field at its default value. Key, dates and validity are derived only by the
     * full constructor or by setmTime.
     */
    public SpohOriginalDailyBean() {
    }

    /**
     * A null mTime throws NullPointerException while the key is built, before any field is set.
     * protocolType is not a parameter and stays 0 until setProtocolType is called.
     */
    public SpohOriginalDailyBean(String bluetoothAddress, boolean isBind, String account, TimeBean mTime, int heartValue, int sportValue, int oxygenValue, int apneaResult, int isHypoxia, int hypoxiaTime, int hypopnea, int cardiacLoad, int hRVariation, int stepValue, int respirationRate, int temp1) {
        // The key joins account, bind flag, address and the reading's date and clock with hyphens.
        // Under the IGNORE conflict rule, a save whose key already exists is dropped and the first
        // row stays.
        this.SODBFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + mTime.getDateAndClockForDb();
        BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.Account = account;
        // Calls the setter rather than assigning the field, so that Date, BeyongDate and the
        // validity flag follow the time.
        setmTime(mTime);
        this.heartValue = heartValue;
        this.sportValue = sportValue;
        this.oxygenValue = oxygenValue;
        this.apneaResult = apneaResult;
        this.isHypoxia = isHypoxia;
        this.hypoxiaTime = hypoxiaTime;
        this.hypopnea = hypopnea;
        this.cardiacLoad = cardiacLoad;
        this.hRVariation = hRVariation;
        this.stepValue = stepValue;
        this.respirationRate = respirationRate;
        this.temp1 = temp1;
    }

    public String getSODBFlag() {
        return SODBFlag;
    }

    public void setSODBFlag(String SODBFlag) {
        this.SODBFlag = SODBFlag;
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
        // Both date columns take the calendar day of the reading itself; no shift to another day
        // is applied here.
        this.Date = mTime.getDateForDb();
        this.BeyongDate = Date;
        // Readings before 07:00 are marked valid and later ones are not. For example, 06:59 (hour
        // 6) gives true and 07:00 (hour 7) gives false.
        if (mTime.getHour() < 7) {
            setVailt(true);
        } else {
            setVailt(false);
        }
        setDate(this.Date);
        setBeyongDate(this.BeyongDate);
    }

    public String getBeyongDate() {
        return BeyongDate;
    }

    public void setBeyongDate(String beyongDate) {
        BeyongDate = beyongDate;
    }

    public int getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(int heartValue) {
        this.heartValue = heartValue;
    }

    public int getSportValue() {
        return sportValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    public void setOxygenValue(int oxygenValue) {
        this.oxygenValue = oxygenValue;
    }

    public int getApneaResult() {
        return apneaResult;
    }

    public void setApneaResult(int apneaResult) {
        this.apneaResult = apneaResult;
    }

    public int getIsHypoxia() {
        return isHypoxia;
    }

    public void setIsHypoxia(int isHypoxia) {
        this.isHypoxia = isHypoxia;
    }

    public boolean isVailt() {
        return IsVailt;
    }

    public void setVailt(boolean vailt) {
        IsVailt = vailt;
    }

    public int getHypoxiaTime() {
        return hypoxiaTime;
    }

    public void setHypoxiaTime(int hypoxiaTime) {
        this.hypoxiaTime = hypoxiaTime;
    }

    public int getHypopnea() {
        return hypopnea;
    }

    public void setHypopnea(int hypopnea) {
        this.hypopnea = hypopnea;
    }

    public int getCardiacLoad() {
        return cardiacLoad;
    }

    public void setCardiacLoad(int cardiacLoad) {
        this.cardiacLoad = cardiacLoad;
    }

    public int getHRVariation() {
        return hRVariation;
    }

    public void setHRVariation(int HRVariation) {
        this.hRVariation = HRVariation;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    public int getRespirationRate() {
        return respirationRate;
    }

    public void setRespirationRate(int respirationRate) {
        this.respirationRate = respirationRate;
    }

    public int getTemp1() {
        return temp1;
    }

    public void setTemp1(int temp1) {
        this.temp1 = temp1;
    }


    /**
     * This pair and getHRVariation/setHRVariation read and write the same hRVariation field.
     */
    public int gethRVariation() {
        return hRVariation;
    }

    public void sethRVariation(int hRVariation) {
        this.hRVariation = hRVariation;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }


    @Override
    public int compareTo(SpohOriginalDailyBean o) {
        int compare;
        // If either reading has no time, the two compare equal, returning 0.
        if (o.getmTime() == null || getmTime() == null) {
            compare = 0;
        } else {
            int o1Value = 0;
            // The difference is other minus this, and comparing 0 against it flips the sign, so
            // sorting is ascending by getHMValue. For example, if this reading is 100 and the
            // other is 130, the difference is 30 and the result is -1, which puts this reading
            // first.
            int o2Value = o.getmTime().getHMValue() - getmTime().getHMValue();
            compare = Integer.compare(o1Value, o2Value);
        }
        return compare;
    }


    @Override
    public String toString() {
        // Account, address, bind flag and time appear only inside SODBFlag. mTime, Date and
        // protocolType are not printed.
        return "SpohOriginalDailyBean{" +
                "SODBFlag='" + SODBFlag + '\'' +
                ", BeyongDate=" + BeyongDate +
                ", heartValue=" + heartValue +
                ", sportValue=" + sportValue +
                ", oxygenValue=" + oxygenValue +
                ", apneaResult=" + apneaResult +
                ", isHypoxia=" + isHypoxia +
                ", IsVailt=" + IsVailt +
                ", hypoxiaTime=" + hypoxiaTime +
                ", hypopnea=" + hypopnea +
                ", cardiacLoad=" + cardiacLoad +
                ", hRVariation=" + hRVariation +
                ", stepValue=" + stepValue +
                ", respirationRate=" + respirationRate +
                ", temp1=" + temp1 +
                '}';
    }
}
