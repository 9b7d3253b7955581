/*
 * Holds the signal strength, name and address of one scanned device and orders devices by signal.
 */
package com.evmero.hband.modle;

/**
 * A band found by a scan. Devices sort strongest signal first.
 */
public class BLEDevice implements Comparable<BLEDevice> {
    private int rssi;
    private String name;
    private String address;

    public BLEDevice(int rssi, String name, String address) {
        this.rssi = rssi;
        this.name = name;
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int compareTo(BLEDevice other) {
        // The arguments are swapped so a stronger signal sorts first. For rssi -40 against -70,
        // compare(-70, -40) is negative, so the -40 device comes first. Integer.compare avoids the
        // overflow that subtraction could cause.
        return Integer.compare(other.rssi, rssi);
    }

    @Override
    public String toString() {
        return "BLEDevice{" +
                "rssi=" + rssi +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
