package com.evmero.hband.ble.bluetooth3.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Events of the watch's classic Bluetooth (BT 3.0) link: discovery, bonding, connection and the
 * adapter state. Every method is empty here; listeners override what they need.
 */
public abstract class Bluetooth3EventCallback {

    public void onDiscoveryDeviceStart() {
    }

    public void onDiscoveryDeviceStop(List<BluetoothDevice> deviceList) {
    }

    public void onDiscoveryDeviceFailed(String msg) {
    }

    public void onDeviceFound(BluetoothDevice device) {
    }

    /** event: BluetoothProfile.STATE_* of the link. */
    public void onConnectionStatusChanged(BluetoothDevice device, int event) {
    }

    public void onDeviceConnecting(BluetoothDevice device) {
    }

    public void onDeviceConnected(BluetoothDevice device) {
    }

    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    /** bondState: BluetoothDevice.BOND_*. */
    public void onDeviceBondStateChanged(BluetoothDevice device, int bondState) {
    }

    public void onDeviceBoundSuccess(BluetoothDevice device) {
    }

    public void onDeviceBounding(BluetoothDevice device) {
    }

    public void onDeviceUnbound(BluetoothDevice device) {
    }

    public void onDeviceConnectSuccess(BluetoothDevice device) {
    }

    public void onDeviceConnectFailed(BluetoothDevice device, Exception e) {
    }

    /** state: BluetoothAdapter.STATE_*. */
    public void onBluetoothStateChanged(int state) {
    }
}
