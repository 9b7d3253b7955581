/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): the OTA options (chained setters).
 */
package com.jieli.jl_bt_ota.model;

public class BluetoothOTAConfigure {
    private int priority;
    private boolean needChangeMtu;
    private int mtu = 20;
    private boolean useAuthDevice;
    private boolean useReconnect;
    private String firmwareFilePath;

    public static BluetoothOTAConfigure createDefault() {
        return new BluetoothOTAConfigure();
    }

    public BluetoothOTAConfigure setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BluetoothOTAConfigure setNeedChangeMtu(boolean needChangeMtu) {
        this.needChangeMtu = needChangeMtu;
        return this;
    }

    public BluetoothOTAConfigure setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public BluetoothOTAConfigure setUseAuthDevice(boolean useAuthDevice) {
        this.useAuthDevice = useAuthDevice;
        return this;
    }

    public BluetoothOTAConfigure setUseReconnect(boolean useReconnect) {
        this.useReconnect = useReconnect;
        return this;
    }

    public BluetoothOTAConfigure setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isNeedChangeMtu() {
        return needChangeMtu;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean isUseAuthDevice() {
        return useAuthDevice;
    }

    public boolean isUseReconnect() {
        return useReconnect;
    }

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }
}
