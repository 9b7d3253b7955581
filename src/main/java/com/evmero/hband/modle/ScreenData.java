/*
 * Holds one brightness setting whose seven values are fixed at construction and read through
 * getters; toString prints them for logs. Start and end are kept as separate hour and minute
 * values, and nothing here checks their ranges or their order.
 */
package com.evmero.hband.modle;

/**
 * Screen brightness setting for the band: a night window (start and end time), the level inside and
 * outside that window, and the mode (1 automatic, 2 custom).
 */
public class ScreenData {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int nightLevel;
    private int normalLevel;
    private int model;

    /**
     * Seven int arguments in the order start hour, start minute, end hour, end minute, night
     * level, normal level, mode, so a swapped pair still compiles.
     */
    public ScreenData(int startHour, int startMinute, int endHour, int endMinute, int nightLevel, int normalLevel, int model) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.nightLevel = nightLevel;
        this.normalLevel = normalLevel;
        this.model = model;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getNightLevel() {
        return nightLevel;
    }

    public int getNormalLevel() {
        return normalLevel;
    }

    public int getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "ScreenData{" +
                "startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", nightLevel=" + nightLevel +
                ", normalLevel=" + normalLevel +
                ", model=" + model +
                '}';
    }
}
