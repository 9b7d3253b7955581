/*
 * Carries the values of one ECG progress packet after the caller has split its bytes into fields.
 * The constructor takes them in packet order and stores them without checks or conversion, and the
 * object never changes afterwards. Getters expose the values a screen reads, and toString prints
 * all fifteen fields for logs.
 */
package com.evmero.hband.modle;

/**
 * A progress packet of an app-started ECG test (01 01 01 in bytes 1-3). Layout: byte 4 device state
 * (0 idle, else busy), byte 5 wear (1 lead off), bytes 6-7 heart rates, 8-9 RR values, 10-11
 * breath rates, 12 HRV (0xff none), 13 reserved, 14-15 QTc little-endian, 19 progress in percent.
 */
public class EcgAppDetect {
    private int cmd;
    private int type;
    private int packageType;
    private int deviceState;
    private int wear;
    private int hr1;
    private int hr2;
    private int rr1;
    private int rr2;
    private int br1;
    private int br2;
    private int hrv;
    private int reserve;
    private int qtc;
    private int progress;

    /**
     * All fifteen arguments are ints, so a swapped pair still compiles; keep the order of the
     * packet layout.
     */
    public EcgAppDetect(int cmd, int type, int packageType, int deviceState, int wear, int hr1, int hr2, int rr1, int rr2, int br1, int br2, int hrv, int reserve, int qtc, int progress) {
        this.cmd = cmd;
        this.type = type;
        this.packageType = packageType;
        this.deviceState = deviceState;
        this.wear = wear;
        this.hr1 = hr1;
        this.hr2 = hr2;
        this.rr1 = rr1;
        this.rr2 = rr2;
        this.br1 = br1;
        this.br2 = br2;
        this.hrv = hrv;
        this.reserve = reserve;
        this.qtc = qtc;
        this.progress = progress;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public int getWear() {
        return wear;
    }

    public int getHr1() {
        return hr1;
    }

    public int getRr1() {
        return rr1;
    }

    public int getBr1() {
        return br1;
    }

    /**
     * Returned as stored, so the 0xff no-value mark reaches the caller as 255 and must be checked
     * there.
     */
    public int getHrv() {
        return hrv;
    }

    /**
     * Holds the value already joined from bytes 14 and 15; for bytes 0x90 and 0x01 that is 0x0190,
     * which is 400.
     */
    public int getQtc() {
        return qtc;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "EcgAppDetect{" +
                "cmd=" + cmd +
                ", type=" + type +
                ", packageType=" + packageType +
                ", deviceState=" + deviceState +
                ", wear=" + wear +
                ", hr1=" + hr1 +
                ", hr2=" + hr2 +
                ", rr1=" + rr1 +
                ", rr2=" + rr2 +
                ", br1=" + br1 +
                ", br2=" + br2 +
                ", hrv=" + hrv +
                ", reserve=" + reserve +
                ", qtc=" + qtc +
                ", progress=" + progress +
                '}';
    }
}
