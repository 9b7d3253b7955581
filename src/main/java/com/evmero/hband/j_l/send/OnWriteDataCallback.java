/*
 * Callback for the outcome of one BLE write, carrying the device, both UUIDs, a success flag and
 * the payload.
 */
package com.evmero.hband.j_l.send;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface OnWriteDataCallback {
    void onBleResult(BluetoothDevice device, UUID serviceUuid, UUID characterUuid, boolean success, byte[] data);
}
