/*
 * Collects one ECG measurement field by field. The no-argument constructor leaves every int 0 and
 * every reference null, and the setters fill it in as the parts arrive. No field is derived from
 * another and nothing here checks ranges. Array setters keep the caller's array rather than a
 * copy, so later writes to that array show through the getters.
 */
package com.evmero.hband.modle;

/**
 * One ECG measurement as the band reports it: type, state, time, sample rates, duration, the eight
 * lead voltages, averages, lead sign and the raw and filtered waveforms.
 */
public class EcgResult {
    private int type;
    private int state;
    /**
     * Stays null until setTimeBean is called, so reading it from a fresh object gives null.
     */
    private TimeBean timeBean;
    private int frequency;
    /**
     * Kept apart from frequency; nothing here converts one into the other.
     */
    private int drawfrequency;
    private int duration;
    /**
     * Meant to hold one value per lead, but the setter accepts an array of any length.
     */
    private int[] result8;
    private int aveHeart;
    private int aveResRate;
    private int aveHrv;
    private int aveQT;
    private int leadSign;
    /**
     * Kept as text, unlike the other arrays, which hold ints.
     */
    private String[] maxPower;
    private int[] originSign;
    private int[] filterSignals;
    private int progress;

    public EcgResult() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TimeBean getTimeBean() {
        return timeBean;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getDrawfrequency() {
        return drawfrequency;
    }

    public void setDrawfrequency(int drawfrequency) {
        this.drawfrequency = drawfrequency;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int[] getResult8() {
        return result8;
    }

    public void setResult8(int[] result8) {
        this.result8 = result8;
    }

    public int getAveHeart() {
        return aveHeart;
    }

    public void setAveHeart(int aveHeart) {
        this.aveHeart = aveHeart;
    }

    public int getAveResRate() {
        return aveResRate;
    }

    public void setAveResRate(int aveResRate) {
        this.aveResRate = aveResRate;
    }

    public int getAveHrv() {
        return aveHrv;
    }

    public void setAveHrv(int aveHrv) {
        this.aveHrv = aveHrv;
    }

    public int getAveQT() {
        return aveQT;
    }

    public void setAveQT(int aveQT) {
        this.aveQT = aveQT;
    }

    public int getLeadSign() {
        return leadSign;
    }

    public void setLeadSign(int leadSign) {
        this.leadSign = leadSign;
    }

    public String[] getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String[] maxPower) {
        this.maxPower = maxPower;
    }

    public int[] getOriginSign() {
        return originSign;
    }

    public void setOriginSign(int[] originSign) {
        this.originSign = originSign;
    }

    public int[] getFilterSignals() {
        return filterSignals;
    }

    public void setFilterSignals(int[] filterSignals) {
        this.filterSignals = filterSignals;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
