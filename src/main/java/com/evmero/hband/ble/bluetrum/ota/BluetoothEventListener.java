package com.evmero.hband.ble.bluetrum.ota;

/**
 * What the Bluetrum OTA screen hears from the link: the OTA channel is ready, the band sent bytes,
 * a write went out.
 */
public interface BluetoothEventListener {
    void onBluetoothReady();

    void onReceive(byte[] bytes);

    void onSend(byte[] bytes);
}
