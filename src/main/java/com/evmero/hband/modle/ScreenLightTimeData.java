/*
 * Holds the band's four screen-on durations, fixed at construction and read through getters;
 * toString prints them for logs.
 */
package com.evmero.hband.modle;

/**
 * The band's screen-on durations in seconds: current, recommended, maximum and minimum.
 */
public class ScreenLightTimeData {
    private int currentDuration;
    private int recommendDuration;
    private int maxDuration;
    private int minDuration;

    /**
     * Arguments run current, recommended, maximum, minimum, all ints, so a swap compiles; nothing
     * checks that current lies between minimum and maximum.
     */
    public ScreenLightTimeData(int currentDuration, int recommendDuration, int maxDuration, int minDuration) {
        this.currentDuration = currentDuration;
        this.recommendDuration = recommendDuration;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public int getRecommendDuration() {
        return recommendDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    @Override
    public String toString() {
        return "ScreenLightTimeData{" +
                "currentDuration=" + currentDuration +
                ", recommendDuration=" + recommendDuration +
                ", maxDuration=" + maxDuration +
                ", minDuration=" + minDuration +
                '}';
    }
}
