/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.bean.base;

/**
 * Status codes of a reply.
 */
public enum Code {
    OK("200", "success"),
    NO_DATA("204", "no data for the location"),
    BAD_REQUEST("400", "bad request"),
    UNAUTHORIZED("401", "unauthorized"),
    NO_MORE_REQUESTS("402", "no more requests"),
    NO_PERMISSION("403", "no permission"),
    NOT_FOUND("404", "not found"),
    TOO_MANY_REQUESTS("429", "too many requests"),
    SERVER_ERROR("500", "server error");

    private final String code;
    private final String txt;

    Code(String code, String txt) {
        this.code = code;
        this.txt = txt;
    }

    public String getCode() {
        return code;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * The constant with this code; SERVER_ERROR for an unknown one.
     */
    public static Code toEnum(String code) {
        for (Code value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return SERVER_ERROR;
    }
}
