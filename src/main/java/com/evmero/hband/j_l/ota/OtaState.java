/*
 * Carries a mutable snapshot of upgrade progress. Each setter returns this, so a state can be
 * built in one chain, e.g. new OtaState().setState(4).setOtaType(2).setOtaProgress(37.5f). A field
 * that is never set keeps its Java default of 0 or null. Since 0 is none of the listed codes, a 0
 * in state, otaType or stopResult means that part was never filled in.
 */
package com.evmero.hband.j_l.ota;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * One step of a JieLi firmware upgrade for the OTA screens, built with chained setters.
 * state: 3 started, 4 working, 5 stopped; otaType: 1 checking, 2 upgrading, 3 resources
 * (otaIndex of otaTotal); stopResult: 1 success, 2 failed (see error), 3 cancelled.
 */
public class OtaState {
    private int state;
    private int otaType;
    private float otaProgress;
    private int otaIndex;
    private int otaTotal;
    private int stopResult;
    /**
     * Stays null unless setError is called, and toString then prints "null".
     */
    private BaseError error;

    public int getState() {
        return state;
    }

    public OtaState setState(int state) {
        this.state = state;
        return this;
    }

    public int getOtaType() {
        return otaType;
    }

    public OtaState setOtaType(int otaType) {
        this.otaType = otaType;
        return this;
    }

    public float getOtaProgress() {
        return otaProgress;
    }

    public OtaState setOtaProgress(float otaProgress) {
        this.otaProgress = otaProgress;
        return this;
    }

    public int getOtaIndex() {
        return otaIndex;
    }

    public OtaState setOtaIndex(int otaIndex) {
        this.otaIndex = otaIndex;
        return this;
    }

    public int getOtaTotal() {
        return otaTotal;
    }

    public OtaState setOtaTotal(int otaTotal) {
        this.otaTotal = otaTotal;
        return this;
    }

    public int getStopResult() {
        return stopResult;
    }

    public OtaState setStopResult(int stopResult) {
        this.stopResult = stopResult;
        return this;
    }

    public BaseError getError() {
        return error;
    }

    public OtaState setError(BaseError error) {
        this.error = error;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including the error's own toString, for logging.
        return "OtaState{state=" + state + ", otaType=" + otaType + ", otaProgress=" + otaProgress
                + ", otaIndex=" + otaIndex + ", otaTotal=" + otaTotal + ", stopResult=" + stopResult
                + ", error=" + error + "}";
    }
}
