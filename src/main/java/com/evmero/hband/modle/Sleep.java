/*
 * Pairs the start and stop TimeBean of one sleep period; the fields are package-private, so
 * classes in the same package can read and change them directly.
 */
package com.evmero.hband.modle;

public class Sleep {
     TimeBean startTime,stopTime;

    public Sleep(TimeBean startTime, TimeBean stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public TimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeBean startTime) {
        this.startTime = startTime;
    }

    public TimeBean getStopTime() {
        return stopTime;
    }

    public void setStopTime(TimeBean stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        // Prints only the clock part of each time, so the date is left out; a null start or stop
        // throws here.
        return "Sleep{" +
                "startTime=" + startTime.getClockAndSecond() +
                ", stopTime=" + stopTime.getClockAndSecond() +
                '}';
    }
}
