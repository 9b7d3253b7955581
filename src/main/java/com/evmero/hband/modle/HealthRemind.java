/*
 * Holds one reminder setting: a type, start and end TimeData, an interval and an on/off status.
 * Start and end convert between hour and minute fields and minutes since midnight. Serializing it
 * works only if its HealthRemindType and TimeData values are serializable too.
 */
package com.evmero.hband.modle;

import java.io.Serializable;

public class    HealthRemind implements Serializable {
    public HealthRemindType remindType;
    public TimeData startTime;
    public TimeData endTime;
    public int interval;

    public boolean status;

    public HealthRemind(HealthRemindType remindType, TimeData startTime, TimeData endTime, int interval, boolean status) {
        this.remindType = remindType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
        this.status = status;
    }

    public HealthRemindType getRemindType() {
        return remindType;
    }

    public void setRemindType(HealthRemindType remindType) {
        this.remindType = remindType;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    /**
     * Computes hour*60+minute, so 8:30 gives 510.
     */
    public int getStartTimeByMinute(){
        return startTime.minute+startTime.hour*60;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public int getEndTimeByMinute(){
        return endTime.minute+ endTime.hour*60;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    /**
     * Changes the existing startTime in place, so startTime must be non-null and every holder of
     * that TimeData sees the change. 510 gives 8:30, and nothing wraps past midnight, so 1500
     * gives hour 25.
     */
    public void setStartTimeByMinute(int startTimeByMinute) {
        int shi = startTimeByMinute / 60;
        int fen =startTimeByMinute%60 ;
        this.startTime.hour = shi;
        this.startTime.minute=fen;
    }

    public void setEndTimeByMinute(int endTimeByMinute) {
        int shi = endTimeByMinute / 60;
        int fen =endTimeByMinute%60 ;
        this.endTime.hour = shi;
        this.endTime.minute=fen;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * remindType, startTime and endTime must all be non-null.
     */
    @Override
    public String toString() {
        return "HealthRemind{" +
                "remindType=" + remindType.getDes() +
                ", startTime=" + startTime.getColck() +
                ", endTime=" + endTime.getColck() +
                ", interval=" + interval +
                ", status=" + status +
                '}';
    }
}
