package com.evmero.hband.modle;

/**
 * The heart-rate warning the app sets on the band: upper and lower limit and whether it is on.
 */
public class HeartWaringSetting {
    private int heartHigh;
    private int heartLow;
    private boolean open;

    public HeartWaringSetting(int heartHigh, int heartLow, boolean open) {
        this.heartHigh = heartHigh;
        this.heartLow = heartLow;
        this.open = open;
    }

    public int getHeartHigh() {
        return heartHigh;
    }

    public int getHeartLow() {
        return heartLow;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public String toString() {
        return "HeartWaringSetting{" +
                "heartHigh=" + heartHigh +
                ", heartLow=" + heartLow +
                ", open=" + open +
                '}';
    }
}
