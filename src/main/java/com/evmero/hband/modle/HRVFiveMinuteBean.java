package com.evmero.hband.modle;

/**
 * The HRV part of a five-minute block: the HRV type, one HRV value per minute and the RR values.
 */
public class HRVFiveMinuteBean {
    private int hrvType;
    private int[] hrv5;
    private int[] rr50;

    public HRVFiveMinuteBean(int hrvType, int[] hrv5, int[] rr50) {
        this.hrvType = hrvType;
        this.hrv5 = hrv5;
        this.rr50 = rr50;
    }

    public int getHrvType() {
        return hrvType;
    }

    public int[] getHrv5() {
        return hrv5;
    }

    public int[] getRr50() {
        return rr50;
    }
}
