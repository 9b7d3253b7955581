/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota), which is not served: the GATT service and
 * characteristics the JieLi chip talks through. The band stand-in offers the same ones.
 */
package com.jieli.jl_bt_ota.constant;

import java.util.UUID;

public class BluetoothConstant {
    public static final UUID UUID_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
}
