/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.bean;

/**
 * Reply header: when the data was updated ("yyyy-MM-dd'T'HH:mm+08:00").
 */
public class Basic {
    private String updateTime;
    private String fxLink;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFxLink() {
        return fxLink;
    }

    public void setFxLink(String fxLink) {
        this.fxLink = fxLink;
    }

    @Override
    public String toString() {
        return "Basic{updateTime='" + updateTime + "'}";
    }
}
