package com.evmero.hband.httputil.bean;

/**
 * Reply of ecg/getecgfiltersignals read as numbers: the filtered signal of one ECG request.
 */
public class TEcgFilter {

    private int[] filterSignals;

    public int[] getFilterSignals() {
        return filterSignals;
    }

    public void setFilterSignals(int[] filterSignals) {
        this.filterSignals = filterSignals;
    }
}
