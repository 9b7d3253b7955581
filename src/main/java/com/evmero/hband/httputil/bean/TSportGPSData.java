/*
 * Carries one GPS point as latitude and longitude plus a packed int, rssi, which getSignal and
 * getSportState split into two values on each read.
 */
package com.evmero.hband.httputil.bean;

public class TSportGPSData {

    private double latitude;
    private double longitude;

    /**
     * low 2 bits: signal, remaining bits: sport state
     */
    private int rssi;

    public TSportGPSData(){}

    public TSportGPSData(double latitude, double longitude, int rssi) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.rssi = rssi;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Masks off the low 2 bits, so the result is always 0 to 3; for rssi 13 (binary 1101) this
     * returns 1.
     */
    public int getSignal(){
        return rssi & 0x03;
    }

    /**
     * The arithmetic shift drops the two signal bits: rssi 13 gives 3, while a negative rssi stays
     * negative, e.g. -1 gives -1.
     */
    public int getSportState(){
        return rssi >> 2;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "TSportGPSData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", rssi=" + rssi +
                '}';
    }
}
