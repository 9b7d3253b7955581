/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.view;

/**
 * The app's credentials and which service tier (free dev or paid biz) requests go to.
 */
public final class HeConfig {
    static String publicId = "";
    static String key = "";
    static boolean bizService = false;

    private HeConfig() {
    }

    public static void init(String publicId, String key) {
        HeConfig.publicId = publicId == null ? "" : publicId;
        HeConfig.key = key == null ? "" : key;
    }

    public static void switchToBizService() {
        bizService = true;
    }

    public static void switchToDevService() {
        bizService = false;
    }
}
