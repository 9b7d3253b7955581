package com.evmero.hband.httputil.bean;

/**
 * Reply of system/customappavailable: 0 means this app may not run, any other value means it may.
 */
public class TAppAvailable {
    private int available;

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "TAppAvailable{" +
                "available=" + available +
                '}';
    }
}
