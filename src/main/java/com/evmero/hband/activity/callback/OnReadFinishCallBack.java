/*
 * Callback that is told which kind of read has finished, named by one constant of the nested
 * Oprate enum.
 */
package com.evmero.hband.activity.callback;

public interface OnReadFinishCallBack {
    void readFinish(Oprate oprate);

    enum Oprate {
        SLEEP,
        ORIGINAL,
        SPO2H_ORIGINAL,
        HRV,
        SPORT_MODEL,
        DRINK,
        ECG_HANDLE,
        ECG_AUTO,
        GPS_DATA,
        TEMPTURE_ORIGINAL,
        BODY_COMPONENT
    }
}
