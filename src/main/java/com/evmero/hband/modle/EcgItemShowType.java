/*
 * Enumerates five ECG item show types, with no fields or behavior.
 */
package com.evmero.hband.modle;

public enum EcgItemShowType {

    APP_HANDLER_TEST,
    DEVICE_HANDLE_TEST,
    DEVICE_AUTO_TEST_HAVE_DISEASE,
    SPORT_MODEL_TEST,
    PTT_TEST
}
