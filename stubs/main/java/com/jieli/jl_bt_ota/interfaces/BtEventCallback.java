/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): connection events of the OTA manager.
 * status: 1 connected, 0 disconnected, 3 connecting.
 */
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public abstract class BtEventCallback {
    public void onConnection(BluetoothDevice device, int status) {
    }
}
