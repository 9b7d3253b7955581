/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.bean.base;

/**
 * Reply languages.
 */
public enum Lang {
    ZH_HANS("zh"),
    ZH_HANT("zh-hant"),
    EN("en"),
    DE("de"),
    ES("es"),
    FR("fr"),
    IT("it"),
    JA("ja"),
    KO("ko"),
    RU("ru");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
