/*
 * Enumerates band features, and each constant stores a lowercase key in value. getFunction maps a
 * key back to its constant with an exact, case-sensitive string switch, and any key not listed
 * yields NONE. The keys in the switch are literals, so they must be kept in step with the
 * constructor arguments by hand.
 */
package com.evmero.hband.modle;

public enum BandFunction {
    SHOW("show"),
    UNSHOW("unshow"),
    SLEEP("sleep"),
    HEART("heart"),
    BP("bp"),
    SPO2H("spo2h"),
    HRV("hrv"),
    ECG("ecg"),
    WOMEN("women"),
    SPORT("sport"),
    TEMPTURE("tempture"),
    BLOOD_GLUCOSE("blood_glucose"),
    BLOOD_COMPOSITION("blood_composition"),
    BODY_COMPONENT("body_component"),
    NONE("none");

    /**
     * value is public and not final, so it can be reassigned. getValue would then return the new
     * text while getFunction still matches the original literals.
     */
    public String value;

    BandFunction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * "Sleep" or " sleep" returns NONE. A null argument throws NullPointerException, because
     * switching on a String dereferences it.
     */
    public static BandFunction getFunction(String funContent) {
        switch (funContent) {
            case "show":
                return SHOW;
            case "unshow":
                return UNSHOW;
            case "sleep":
                return SLEEP;
            case "heart":
                return HEART;
            case "bp":
                return BP;
            case "spo2h":
                return SPO2H;
            case "hrv":
                return HRV;
            case "ecg":
                return ECG;
            case "women":
                return WOMEN;
            case "sport":
                return SPORT;
            case "tempture":
                return TEMPTURE;
            case "blood_glucose":
                return BLOOD_GLUCOSE;
            case "blood_composition":
                return BLOOD_COMPOSITION;
            case "body_component":
                return BODY_COMPONENT;
            default:
                return NONE;
        }
    }
}
