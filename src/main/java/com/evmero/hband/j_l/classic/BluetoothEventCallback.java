package com.evmero.hband.j_l.classic;

import android.bluetooth.BluetoothDevice;

/**
 * Classic Bluetooth events ClassicBTManager hands on; override what is needed.
 */
public abstract class BluetoothEventCallback {

    public void onAdapterStatus(boolean isEnabled, boolean isDiscovering) {
    }

    /** bondStatus: BluetoothDevice.BOND_NONE / BOND_BONDING / BOND_BONDED. */
    public void onBondStatus(BluetoothDevice device, int bondStatus) {
    }

    /** connectionStatus: BluetoothProfile.STATE_* of the device's classic link (ACL). */
    public void onBtDeviceConnectStatus(BluetoothDevice device, int connectionStatus) {
    }

    /** connectionStatus: BluetoothProfile.STATE_* of the headset (HFP) profile. */
    public void onConnection(BluetoothDevice device, int connectionStatus) {
    }

    /** status: BluetoothProfile.STATE_* of the A2DP profile. */
    public void onA2dpStatus(BluetoothDevice device, int status) {
    }
}
