/*
 * String keys shared between screens for passing the connection type and count and the user's
 * birth date, height, sex, weight and skin colour values.
 */
package com.evmero.hband.config;

/**
 * 类名：IntentPut<p/>
 */
public interface IntentPut {
    String BLE_CONNECT_TYPE = "connect_type";
    String BLE_CONNECT_COUNT="connect_count";
    String PERSON_B0RN = "registerinfo_person_born";
    String PERSON_HEIGHT = "registerinfo_person_height";
    String PERSON_SEX = "registerinfo_person_sex";
    String PERSON_WEIGHT = "registerinfo_person_weight";
    String PERSON_SKINCOLOR = "registerinfo_person_skincolor";
}
