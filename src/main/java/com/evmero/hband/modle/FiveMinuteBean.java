/*
 * Gathers the readings for one five-minute slot keyed by a TimeBean: sport, sleep, heart, breath,
 * blood pressure, HRV, blood oxygen, blood composition, temperature and blood glucose. Arrays and
 * nested beans are stored by reference, with no checks and no copies. The ten-argument constructor
 * fills the core readings, while sleep state, reboot status, sleep sport, blood composition, both
 * temperatures and the glucose risk level are set only through setters. Slots sort in ascending
 * order of their TimeBean's getLongTime() value.
 */
package com.evmero.hband.modle;

import java.util.Arrays;

public class FiveMinuteBean implements Comparable<FiveMinuteBean> {
    //时间
    TimeBean timeBean;
    //运动
    SportFiveMinuteBean sportFiveMinuteBean;
    //睡眠
    int[] sleep;
    /**
     * 0-清醒
     * 1-浅睡
     * 2-中睡
     * 3-深睡
     * 4-未知
     */
    int[] sleepState2;
    /**
     * 1-关机
     * 0-开机
     */
    int[] rebootStatus;
    int[] sleepSport;
    int[] rate;
    //心跳
    int[] heart;
    //呼吸率
    int[] breath;
    //血压
    int[] bp;
    // hrv
    HRVFiveMinuteBean hrvFiveMinuteBean;
    //血氧
    Spo2hMinuteBean spo2hMinuteBean;
    //血液成分
    BloodComposition bloodComposition;
    // 原始温度
    public float temperature;
    //体温
    public float bodyTemperature;
    // 血糖
    int bloodGlucose;
    // 血糖风险级别
    int bloodGlucoseRiskLevel = 0;

    /**
     * Every field stays at its default: null for arrays and beans, 0 for the numbers, including
     * the risk level.
     */
    public FiveMinuteBean() {
    }

    /**
     * Keeps the caller's arrays and beans themselves, so later changes the caller makes to them
     * show through the getters.
     */
    public FiveMinuteBean(TimeBean timeBean, SportFiveMinuteBean sportFiveMinuteBean, int[] sleep, int[] rate,
                          int[] heart, int[] breath, int[] bp, int bloodGlucose,
                          HRVFiveMinuteBean hrvFiveMinuteBean, Spo2hMinuteBean spo2hMinuteBean) {
        this.timeBean = timeBean;
        this.sportFiveMinuteBean = sportFiveMinuteBean;
        this.sleep = sleep;
        this.rate = rate;
        this.heart = heart;
        this.breath = breath;
        this.bp = bp;
        this.bloodGlucose = bloodGlucose;
        this.hrvFiveMinuteBean = hrvFiveMinuteBean;
        this.spo2hMinuteBean = spo2hMinuteBean;
    }

    public int[] getSleepSport() {
        return sleepSport;
    }

    public void setSleepSport(int[] sleepSport) {
        this.sleepSport = sleepSport;
    }

    public Spo2hMinuteBean getSpo2hMinuteBean() {
        return spo2hMinuteBean;
    }

    public void setSpo2hMinuteBean(Spo2hMinuteBean spo2hMinuteBean) {
        this.spo2hMinuteBean = spo2hMinuteBean;
    }

    public int[] getSleepState2() {
        return sleepState2;
    }
    public void setSleepState2(int[] sleepState2) {
        this.sleepState2 = sleepState2;
    }
    public int[] getRebootStatus() { return rebootStatus; }
    public void setRebootStatus(int[] rebootStatus) { this.rebootStatus = rebootStatus; }
    public TimeBean getTimeBean() {
        return timeBean;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    public SportFiveMinuteBean getSportFiveMinuteBean() {
        return sportFiveMinuteBean;
    }

    public void setSportFiveMinuteBean(SportFiveMinuteBean sportFiveMinuteBean) {
        this.sportFiveMinuteBean = sportFiveMinuteBean;
    }

    public int[] getSleep() {
        return sleep;
    }

    public void setSleep(int[] sleep) {
        this.sleep = sleep;
    }

    public int[] getRate() {
        return rate;
    }

    public void setRate(int[] rate) {
        this.rate = rate;
    }

    public int[] getHeart() {
        return heart;
    }

    public void setHeart(int[] heart) {
        this.heart = heart;
    }

    public int[] getBreath() {
        return breath;
    }

    public void setBreath(int[] breath) {
        this.breath = breath;
    }

    public HRVFiveMinuteBean getHrvFiveMinuteBean() {
        return hrvFiveMinuteBean;
    }

    public void setHrvFiveMinuteBean(HRVFiveMinuteBean hrvFiveMinuteBean) {
        this.hrvFiveMinuteBean = hrvFiveMinuteBean;
    }

    public int[] getBp() {
        return bp;
    }

    public void setBp(int[] bp) {
        this.bp = bp;
    }

    public int getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(int bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public BloodComposition getBloodComposition() {
        return bloodComposition;
    }

    public void setBloodComposition(BloodComposition bloodComposition) {
        this.bloodComposition = bloodComposition;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(float bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public int getBloodGlucoseRiskLevel() {
        return bloodGlucoseRiskLevel;
    }

    public void setBloodGlucoseRiskLevel(int bloodGlucoseRiskLevel) {
        this.bloodGlucoseRiskLevel = bloodGlucoseRiskLevel;
    }

    /**
     * Maps 1, 2 and 3 to the low, medium and high risk labels. 0, which is the default, and any
     * other value fall through to the text for unsupported or app-side calculation.
     */
    public String getBloodGlucoseRiskLevelDes() {
        switch (bloodGlucoseRiskLevel) {
            case 1:
                return "低风险";
            case 2:
                return "中风险";
            case 3:
                return "高风险";
        }
        return "【0】：不支持或app端计算";
    }

    @Override
    public String toString() {
        // timeBean must be non-null or this throws. Arrays.toString prints "null" for an unset
        // array, and sleepState2, rebootStatus and sleepSport are not shown.
        return "FiveMinuteBean{" +
                "时间=" + timeBean.getDateAndClockForSleepSecond() +
                ", sportFiveMinuteBean=" + sportFiveMinuteBean +
                ", 睡眠曲线=" + Arrays.toString(sleep) +
                ", rate=" + Arrays.toString(rate) +
                ", 心率=" + Arrays.toString(heart) +
                ", 呼吸率=" + Arrays.toString(breath) +
                ", 血压=" + Arrays.toString(bp) +
                ", hrv=" + hrvFiveMinuteBean +
                ", 血氧=" + spo2hMinuteBean +
                ", 血液成分=" + bloodComposition +
                ", 原始温度=" + temperature +
                ", 体温=" + bodyTemperature +
                ", 血糖=" + bloodGlucose +
                ", 血糖风险=" + getBloodGlucoseRiskLevelDes() +
                '}';
    }

    @Override
    public int compareTo(FiveMinuteBean o) {
        // Both beans need a non-null timeBean, and getLongTime() must return a non-null object,
        // since compareTo is called on its result.
        return getTimeBean().getLongTime().compareTo(o.getTimeBean().getLongTime());
    }

}
