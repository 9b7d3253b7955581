/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): remembers the address the OTA manager
 * must reconnect to (the device comes back under a new address after the first OTA stage).
 */
package com.jieli.jl_bt_ota.tool;

import android.content.Context;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

public class DeviceReConnectManager {
    private final BluetoothOTAManager manager;
    private String reconnectAddress;

    public DeviceReConnectManager(Context context, BluetoothOTAManager manager) {
        this.manager = manager;
    }

    public void setReconnectAddress(String address) {
        this.reconnectAddress = address;
    }

    public String getReconnectAddress() {
        return reconnectAddress;
    }
}
