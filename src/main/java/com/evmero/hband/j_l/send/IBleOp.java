/*
 * Abstracts the two GATT operations a sender needs: writing a byte array to one service
 * characteristic, and reading the MTU.
 */
package com.evmero.hband.j_l.send;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

public interface IBleOp {
    /**
     * 写
     */
    boolean writeDataByBle(BluetoothGatt bluetoothGatt, UUID serviceUUID, UUID characteristicUUID, byte[] data);

    /**
     * 获取 mtu 值
     */
    int getBleMtu();
}
