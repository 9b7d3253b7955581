/*
 * Persists one reading record as a row of the ActiveAndroid table OriginalDaily, keyed by account,
 * bind state, device address and time. The constructors derive the unique key ODBFlag and the Date
 * column from the TimeBean, so a row's identity is fixed when it is built, and the database skips
 * any later insert with the same key. Scalar readings are int columns. Array-valued series such as
 * ppgs, ecgs, oxygens and bloodSugars are stored in String columns as JSON text, converted by a
 * per-instance Gson on every set and get. getCalDouble and getDistanceDouble scale the stored
 * integers to decimals through BigDecimalUtil.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.evmero.hband.util.BigDecimalUtil;

/**
 * 描述：与手环交互的原始数据
 */
@Table(name = "OriginalDaily")
public class OriginalDailyBean extends Model {
    /**
     * With a unique constraint and IGNORE, saving a second object whose ODBFlag matches an
     * existing row is silently dropped by SQLite: no exception is thrown and the existing row is
     * not overwritten. Changing how the key is built changes what counts as a duplicate.
     */
    @Column(name = "ODBFlags", unique = true,
            onUniqueConflict = Column.ConflictAction.IGNORE)
    private String ODBFlag;
    /**
     * The name strings are the SQLite column names and can differ from the field names. Editing
     * one maps the field to a different column, so values already saved under the old name are no
     * longer loaded into it.
     */
    @Column(name = "BluetoothAddresss")
    private String BluetoothAddress;
    /**
     * Holds only mTime.getDateForDb(), set by the constructors, so rows for one date can be
     * matched on this column without reading mTime.
     */
    @Column(name = "Dates")
    private String Date;
    @Column(name = "Accounts")
    private String Account;
    @Column(name = "positions")
    private int position;
    @Column(name = "mTimes")
    private TimeBean mTime;
    @Column(name = "rateValues")
    private int rateValue;
    @Column(name = "sportValues")
    private int sportValue;
    @Column(name = "stepValues")
    private int stepValue;
    @Column(name = "highValues")
    private int highValue;
    @Column(name = "lowValues")
    private int lowValue;
    @Column(name = "wears")
    private int wear;
    @Column(name = "tempOnes")
    private int tempOne;
    @Column(name = "tempTwos")
    private int tempTwo;
    @Column(name = "isBinds")
    private boolean isBind;

    @Column(name = "disValues")
    public int disValue;
    @Column(name = "calValues")
    public int calValue;
    @Column(name = "protocolTypes")
    public int protocolType;

    @Column(name="drinkPartOnes")
    public String drinkPartOne;
    @Column(name="drinkPartTwos")
    public String drinkPartTwo;

    @Column(name="gestures")
    public String gesture;
    /**
     * These array-valued columns are public Strings holding JSON. Anything written to them
     * directly must be a JSON array of numbers or null; otherwise the matching int[] or float[]
     * getter throws Gson's JsonSyntaxException.
     */
    @Column(name="ppgss")
    public String ppgs;
    @Column(name="ecgss")
    public String ecgs;
    @Column(name="resRatess")
    public String resRates;
    @Column(name="sleepStatess")
    public String sleepStates;
    @Column(name="sleepState2ss")
    public String sleepStates2;
    @Column(name="rebootStatuss")
    public String rebootStatus;
    @Column(name="oxygenss")
    public String oxygens;
    @Column(name="cardiacLoadss")
    public String cardiacLoads;
    @Column(name="apneaResultss")
    public String apneaResults;
    @Column(name="hypoxiaTimess")
    public String hypoxiaTimes;
    @Column(name="isHypoxiass")
    public String isHypoxias;
    @Column(name="correctss")
    public String corrects;
    @Column(name="bloodSugarss")
    public String bloodSugars;

    Gson gson=new Gson();
    /**
     * ActiveAndroid creates instances reflectively through this constructor when loading rows and
     * then fills the columns. A bare instance has a null mTime, so toLogString must not be called
     * on it until mTime is set.
     */
    public OriginalDailyBean() {
    }

    public OriginalDailyBean(String BluetoothAddress, String Account, int position, TimeBean mTime, int rateValue, int sportValue, int stepValue, int highValue, int lowValue, int wear, int tempOne, int tempTwo, boolean isBind) {
        // Joins account, bind flag, address and mTime.getDateAndClockForDb() with hyphens. For
        // example, account "u1", isBind true and address "A1" give "u1-true-A1-" followed by the
        // time text. A null account or address becomes the text null, and a null mTime makes this
        // line throw NullPointerException.
        this.ODBFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        this.Date = mTime.getDateForDb();
        this.Account = Account;
        this.position = position;
        this.mTime = mTime;
        this.rateValue = rateValue;
        this.sportValue = sportValue;
        this.stepValue = stepValue;
        this.highValue = highValue;
        this.lowValue = lowValue;
        this.wear = wear;
        this.tempOne = tempOne;
        this.tempTwo = tempTwo;
        this.isBind = isBind;
    }

    /**
     * The thirteen-argument form plus distance, calorie and protocol values. The key and Date
     * derivation must stay identical across constructors, or the same reading would get different
     * ODBFlag values and slip past the duplicate check.
     */
    public OriginalDailyBean(String BluetoothAddress, String Account, int position, TimeBean mTime, int rateValue, int sportValue, int stepValue, int highValue, int lowValue, int wear, int tempOne, int tempTwo, boolean isBind, int disValue, int calValue, int protocolType) {
        this.ODBFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        this.Date = mTime.getDateForDb();
        this.Account = Account;
        this.position = position;
        this.mTime = mTime;
        this.rateValue = rateValue;
        this.sportValue = sportValue;
        this.stepValue = stepValue;
        this.highValue = highValue;
        this.lowValue = lowValue;
        this.wear = wear;
        this.tempOne = tempOne;
        this.tempTwo = tempTwo;
        this.isBind = isBind;

        this.disValue = disValue;
        this.calValue = calValue;
        this.protocolType = protocolType;
    }

    /**
     * Sets only the identity fields. Every int column stays 0 and the JSON columns stay null, so
     * their getters return null until the setters run.
     */
    public OriginalDailyBean(String BluetoothAddress, String Account, TimeBean mTime, boolean isBind) {
        this.ODBFlag = Account + "-" + isBind + "-" + BluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.BluetoothAddress = BluetoothAddress;
        this.Date = mTime.getDateForDb();
        this.Account = Account;
        this.isBind = isBind;
        this.mTime = mTime;
    }

    public int getTempOne() {
        return tempOne;
    }

    public void setTempOne(int tempOne) {
        this.tempOne = tempOne;
    }

    public int getTempTwo() {
        return tempTwo;
    }

    public void setTempTwo(int tempTwo) {
        this.tempTwo = tempTwo;
    }

    public int getWear() {
        return wear;
    }

    public void setWear(int wear) {
        this.wear = wear;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getODBFlag() {
        return ODBFlag;
    }

    public void setODBFlag(String ODBFlag) {
        this.ODBFlag = ODBFlag;
    }

    public int getRateValue() {
        return rateValue;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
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

    public int getSportValue() {
        return sportValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    /**
     * Reads and writes the same field as isBind and setBind, so the two pairs are interchangeable.
     */
    public boolean isBinds() {
        return isBind;
    }

    public void setBinds(boolean binds) {
        isBind = binds;
    }

    public int getCalValue() {
        return calValue;
    }

    public void setCalValue(int calValue) {
        this.calValue = calValue;
    }

    public int getDisValue() {
        return disValue;
    }

    public void setDisValue(int disValue) {
        this.disValue = disValue;
    }

    public double getCalDouble() {
        // The cast comes before the division so the tenths are kept: calValue 1234 gives 123.4,
        // which is passed as the text "123.4" to BigDecimalUtil.getDownDouble together with 1.
        // Integer division would give 123.
        double cal = (double) calValue / 10;
        return BigDecimalUtil.getDownDouble("" + cal, 1);
    }

    public double getDistanceDouble() {
        // Divides by 1000 in the same way: disValue 2500 gives 2.5, which is passed as the text
        // "2.5" together with 3.
        double distance = (double) disValue / 1000;
        return BigDecimalUtil.getDownDouble("" + distance, 3);
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getDrinkPartOne(){
        return drinkPartOne;
    }
    public void setDrinkPartOne(String drinkPartOne){
        this.drinkPartOne=drinkPartOne;
    }
    public String getDrinkPartTwo(){
        return drinkPartTwo;
    }
    public void setDrinkPartTwo(String drinkPartTwo){
        this.drinkPartTwo=drinkPartTwo;
    }

    public String getGesture() {
        return gesture;
    }
    public void setGesture(String gesture) {
        this.gesture=gesture;
    }

    public int[] getPpgs() {
        // Parses the stored JSON on each call, so the returned array is a new object and changing
        // it does not change the row. A null or empty column gives null, and malformed text throws
        // JsonSyntaxException.
        int[] values=gson.fromJson(ppgs,int[].class);
        return values;
    }
    /**
     * Returns the stored JSON text as is, without parsing it or creating an array.
     */
    public String getPpgsjson() {
        return ppgs;
    }
    public void setPpgs(int[] values) {
        // Serializes the array to JSON, so {1, 2, 3} becomes "[1,2,3]". A null argument is stored
        // as the text "null", which reads back as null. The database row changes only when save()
        // is called.
        ppgs=gson.toJson(values);
    }

    public void setBloodSugars(float[] values){
        // Floats go through Gson's number formatting, so {5.6f} is stored as "[5.6]" and read back
        // as a float[]. There is no raw-JSON getter for this column, so code that needs the text
        // reads the public field.
        bloodSugars=gson.toJson(values);
    }
    public float[] getBloodSugars(){
        float[] values=gson.fromJson(bloodSugars,float[].class);
        return values;
    }

    public int[] getEcgs() {
        int[] values=gson.fromJson(ecgs,int[].class);
        return values;
    }
    public String getECGJson() {
        return ecgs;
    }
    public void setEcgs(int[] values) {
        ecgs=gson.toJson(values);
    }

    public int[] getResRates() {
        int[] values=gson.fromJson(resRates,int[].class);
        return values;
    }
    public String getRerRateJson() {
        return resRates;
    }
    public void setResRates(int[] values) {
        resRates=gson.toJson(values);
    }

    public int[] getSleepStates() {
        int[] values=gson.fromJson(sleepStates,int[].class);
        return values;
    }
    public String getSleepStateJson() {
        return sleepStates;
    }
    public void setSleepStates(int[] values) {
        sleepStates=gson.toJson(values);
    }

    public void setSleepStates2(int[] values){
        sleepStates2=gson.toJson(values);
    }
    public int[] getSleepStates2(){
        int[] values=gson.fromJson(sleepStates2,int[].class);
        return values;
    }

    public void setRebootStatus(int[] values){
        rebootStatus=gson.toJson(values);
    }
    public int[] getRebootStatus(){
        int[] values=gson.fromJson(rebootStatus,int[].class);
        return values;
    }

    public int[] getOxygens() {
        int[] values=gson.fromJson(oxygens,int[].class);
        return values;
    }
    public String getOxygensJson() {
        return oxygens;
    }
    public void setOxygens(int[] values) {
        oxygens=gson.toJson(values);
    }

    public int[] getCardiacLoads() {
        int[] values=gson.fromJson(cardiacLoads,int[].class);
        return values;
    }
    public String getCardiacLoadJson() {
        return cardiacLoads;
    }
    public void setCardiacLoads(int[] values) {
        cardiacLoads=gson.toJson(values);
    }

    public int[] getApneaResults() {
        int[] values=gson.fromJson(apneaResults,int[].class);
        return values;
    }
    public String getApneaResultJson() {
        return apneaResults;
    }
    public void setApneaResults(int[] values) {
        apneaResults=gson.toJson(values);
    }

    public int[] getHypoxiaTimes() {
        int[] values=gson.fromJson(hypoxiaTimes,int[].class);
        return values;
    }
    public String getHypoxiaTimesJson() {
        return hypoxiaTimes;
    }
    public void setHypoxiaTimes(int[] values) {
        hypoxiaTimes=gson.toJson(values);
    }

    public int[] getIsHypoxias() {
        int[] values=gson.fromJson(isHypoxias,int[].class);
        return values;
    }
    public String getIsHypoxiasJson() {
        return isHypoxias;
    }
    public void setIsHypoxias(int[] values) {
        isHypoxias=gson.toJson(values);
    }

    public int[] getCorrects() {
        int[] values=gson.fromJson(corrects,int[].class);
        return values;
    }
    public String getCorrectsJson() {
        return corrects;
    }
    public void setCorrects(int[] values) {
        corrects=gson.toJson(values);
    }

    /**
     * Needs mTime to be non-null. ecgs, ppgs and bloodSugars appear as their raw JSON text, and
     * null columns print as null.
     */
    public String toLogString() {
        return " 时间=" + mTime.getDateAndClockForDb() +
                ", 计步=" + stepValue +
                ", 运动量=" + sportValue +
                ", 心率=" + rateValue +
                ", 距离=" + disValue+
                ", 卡路里=" + calValue +
                ", ecgs=" + ecgs +
                ", ppgs=" + ppgs +
                ", bloodSugars=" + bloodSugars ;
    }

    @Override
    public String toString() {
        // Prints bloodSugars as raw JSON and the drink columns as plain text. Unlike toLogString
        // it never touches mTime, so it also works on an instance built with the no-arg
        // constructor.
        return "ODBFlag='" + ODBFlag + "', \n" +
                "日期=" + Date +
                ", 包名=" + position + ", \n" +
                "心率=" + rateValue +
                ", 运动量=" + sportValue +
                ", 计步=" + stepValue +
                ", 血糖=" + bloodSugars +
                ", 高压=" + highValue +
                ", 低压=" + lowValue +
                ", 配带=" + wear +
                ", 参数1=" + tempOne +
                ", 参数2=" + tempTwo+
                ", 饮水1=" + drinkPartOne+
                ", 饮水2=" + drinkPartTwo+
                '}';
    }
}
