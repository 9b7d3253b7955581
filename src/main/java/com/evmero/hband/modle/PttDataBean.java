/*
 * Stores one PTT test session for an account and device as an ActiveAndroid row, keeping three
 * per-sample lists as JSON text and decoding them with Gson when read. The full constructor builds
 * the unique key pdbFlag from account, mac, bind flag, start time and dataType, and takes the
 * stored date from the start time. Because the key column replaces on conflict, saving a second
 * record with the same key overwrites the earlier row. getFttResultData, getFttEcgFilterPoint and
 * getRoutiineValue parse the stored text back into lists, and the private ...Str helpers turn
 * lists into JSON with the same Gson instance and log the result. Records sort by testTime through
 * compareTo.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.List;

@Table(name = "PttData")
public class PttDataBean extends Model implements Comparable<PttDataBean> {

    /**
     * Unique key with REPLACE: inserting a row whose pdbFlag matches an existing one deletes the
     * old row and keeps the new one.
     */
    @Column(name = "pdbFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    String pdbFlag;//数据标识
    /**
     * The full constructor fills this from testTime.getDateForDb(), so it follows the start time's
     * date.
     */
    @Column(name = "dates")
    String date;//测试日期
    @Column(name = "accounts")
    public String account;
    @Column(name = "macs")
    String mac;
    @Column(name = "isBinds")
    boolean isBind;
    @Column(name = "testTimes")
    public TimeBean testTime;//测试开始时间
    @Column(name = "stopTimes")
    public TimeBean stopTime;//测试结束时间
    @Column(name = "durations")
    public int duration;//测试时长
    @Column(name = "types")
    public int type;//数据类型
    @Column(name = "frequenrys")
    private int frequenry;//数据频率
    @Column(name = "uploadFrequencys")
    private int uploadFrequency;//数据上传频率
    @Column(name = "states")
    private int state;//数据单双轨
    /**
     * JSON text of a List<FttResultData>, decoded by getFttResultData and by toString.
     */
    @Column(name = "fttResultLists")
    private String fttResultList;
    @Column(name = "fttEcgFilterPointLists")
    private String fttEcgFilterPointList;//ECG数据
    @Column(name = "routineValueLists")
    private String routineValueList;
    @Column(name = "aveHearts")
    private int aveHeart;//平均心率
    @Column(name = "aveHrvs")
    private int aveHrv;//平均HRV
    @Column(name = "aveQts")
    private int aveQt;//Q-T间距
    @Column(name = "dataTypes")
    private int dataType;
    /**
     * Starts at 20 and ecgType at 0; neither constructor assigns them, so they keep these values
     * until their setters are called.
     */
    @Column(name = "powers")
    private int power = 20;//功率
    @Column(name = "ecgTypes")
    private int ecgType = 0;//ECG类型

    Gson gson = new Gson();

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getEcgType() {
        return ecgType;
    }

    public void setEcgType(int ecgType) {
        this.ecgType = ecgType;
    }

    /**
     * ActiveAndroid needs this constructor to build objects when loading rows; all fields stay at
     * their defaults apart from power and ecgType.
     */
    public PttDataBean() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * testTime must not be null, because its methods are called to build the key and the date, and
     * a null throws NullPointerException.
     */
    public PttDataBean(
            String account,//当前用户
            String mac,
            boolean isBind,
            int state,//数据单双轨

            TimeBean testTime,//测试开始时间
            TimeBean stopTime,//测试结束时间
            int duration,//测试时长
            int type,//数据类型
            int frequenry,//数据频率
            int uploadFrequency,//数据上传频率
            String fttResultList,
            String fttEcgFilterPointList,//ECG数据
            String routineValueList,
            int aveHeart,//平均心率
            int aveHrv,//平均HRV
            int aveQt,//Q-T间距
            int dataType

    ) {
        // Example: account "a", mac "m", isBind true and dataType 1 give "a-m-true-<start
        // time>-1". dataType is part of the key, so two sessions with the same start but different
        // dataType stay separate rows.
        this.pdbFlag = account + "-" + mac + "-" + isBind + "-" + testTime.getDateAndClockAndSecondForDb() + "-" + dataType;
        this.date = testTime.getDateForDb();
        this.account = account;
        this.mac = mac;
        this.isBind = isBind;
        this.testTime = testTime;
        this.stopTime = stopTime;
        this.duration = duration;
        this.type = type;
        this.frequenry = frequenry;
        this.uploadFrequency = uploadFrequency;
        this.state = state;
        this.fttResultList = fttResultList;
        this.fttEcgFilterPointList = fttEcgFilterPointList;
        this.routineValueList = routineValueList;
        this.aveHeart = aveHeart;
        this.aveHrv = aveHrv;
        this.aveQt = aveQt;
        this.dataType = dataType;
    }

    /**
     * Serializes the list with Gson and logs the JSON under TAG before returning it.
     */
    private String getRoutineValueStr(List<RoutineValueData> vales){
        String jsonStr = gson.toJson(vales);
        Logger.t(TAG).i("getRoutineValueStr="+jsonStr);
        return jsonStr;
    }

    /**
     * Returns null when routineValueList is null, because Gson's fromJson gives null for null
     * input; malformed text makes Gson throw.
     */
    public List<RoutineValueData> getRoutiineValue(){
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // RoutineValueData objects instead of generic maps.
        Type listType = new TypeToken<List<RoutineValueData>>(){}.getType();
        List<RoutineValueData> list = gson.fromJson(routineValueList, listType);
            return  list;
    }

    private String getFilterPointDataStr(List<FttEcgFilterPointData> vales){
        String jsonStr = gson.toJson(vales);
        Logger.t(TAG).i("getFilterPointDataStr="+jsonStr);
        return jsonStr;
    }

    /**
     * Same decoding as getRoutiineValue, applied to fttEcgFilterPointList.
     */
    public List<FttEcgFilterPointData> getFttEcgFilterPoint(){
        Type listType = new TypeToken<List<FttEcgFilterPointData>>(){}.getType();
        List<FttEcgFilterPointData> list = gson.fromJson(fttEcgFilterPointList, listType);
        return  list;
    }

    public List<FttResultData> getFttResultData(){
        Type listType = new TypeToken<List<FttResultData>>(){}.getType();
        List<FttResultData> list = gson.fromJson(fttResultList, listType);
        return  list;
    }

    private String getFttResultStr(List<FttResultData> list){
        String jsonStr = gson.toJson(list);
        Logger.t(TAG).i("getFttResultStr="+jsonStr);
        return  jsonStr;
    }


    public String getPdbFlag() {
        return pdbFlag;
    }

    /**
     * Changing the key changes which stored row a later save will replace.
     */
    public void setPdbFlag(String pdbFlag) {
        this.pdbFlag = pdbFlag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public TimeBean getTestTime() {
        return testTime;
    }

    public TimeBean getStopTime() {
        return stopTime;
    }

    public void setStopTime(TimeBean stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Does not recompute pdbFlag or date, which were derived from the start time in the
     * constructor.
     */
    public void setTestTime(TimeBean testTime) {
        this.testTime = testTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrequenry() {
        return frequenry;
    }

    public void setFrequenry(int frequenry) {
        this.frequenry = frequenry;
    }

    public int getUploadFrequency() {
        return uploadFrequency;
    }

    public void setUploadFrequency(int uploadFrequency) {
        this.uploadFrequency = uploadFrequency;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFttResultList() {
        return fttResultList;
    }

    public void setFttResultList(String fttResultList) {
        this.fttResultList = fttResultList;
    }

    public String getFttEcgFilterPointList() {
        return fttEcgFilterPointList;
    }

    public void setFttEcgFilterPointList(String fttEcgFilterPointList) {
        this.fttEcgFilterPointList = fttEcgFilterPointList;
    }

    public String getRoutineValueList() {
        return routineValueList;
    }

    public void setRoutineValueList(String routineValueList) {
        this.routineValueList = routineValueList;
    }

    public int getAveHeart() {
        return aveHeart;
    }

    public void setAveHeart(int aveHeart) {
        this.aveHeart = aveHeart;
    }

    public int getAveHrv() {
        return aveHrv;
    }

    public void setAveHrv(int aveHrv) {
        this.aveHrv = aveHrv;
    }

    public int getAveQt() {
        return aveQt;
    }

    public void setAveQt(int aveQt) {
        this.aveQt = aveQt;
    }

    /**
     * Tag passed to Logger by the serialize helpers.
     */
    public static final String TAG = PttDataBean.class.getSimpleName();


    /**
     * Decodes the three JSON fields only to print their sizes; a null field prints 0, and
     * malformed JSON makes Gson throw from toString.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();


        Type listType1 = new TypeToken<List<FttResultData>>() {
        }.getType();
        Type listType2 = new TypeToken<List<FttEcgFilterPointData>>() {
        }.getType();
        Type listType3 = new TypeToken<List<RoutineValueData>>() {
        }.getType();

        List<FttResultData> result = gson.fromJson(fttResultList, listType1);
        List<FttEcgFilterPointData> list2 = gson.fromJson(fttEcgFilterPointList, listType2);
        List<RoutineValueData> list3 = gson.fromJson(routineValueList, listType3);


        return "PttDataBean{" +
                "pdbFlag='" + pdbFlag + '\'' +
                ", date='" + date + '\'' +
                ", account='" + account + '\'' +
                ", mac='" + mac + '\'' +
                ", isBind=" + isBind +
                ", testTime=" + testTime +
                ", duration=" + duration +
                ", type=" + type +
                ", frequenry=" + frequenry +
                ", uploadFrequency=" + uploadFrequency +
                ", state=" + state +
                ", dataType=" + dataType +
                ", fttResultList='" + ((result==null)?0:result.size()) + '\'' +
                ", fttEcgFilterPointList='" + ((list2==null)?0:list2.size()) + '\'' +
                ", routineValueList='" + ((list3==null)?0:list3.size()) + '\'' +
                '}';
    }

    /**
     * Delegates to TimeBean.compareTo and narrows its result to 1, 0 or -1; a null testTime on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(PttDataBean o) {
        if (this.testTime.compareTo(o.testTime) > 0) {
            return 1;
        } else if (this.testTime.compareTo(o.testTime) == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
