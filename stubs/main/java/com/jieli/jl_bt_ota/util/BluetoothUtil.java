/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): address conversion and bonding.
 */
package com.jieli.jl_bt_ota.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Locale;

public class BluetoothUtil {
    /** "12:34:56:78:9A:BC" -> {0x12,0x34,0x56,0x78,0x9A,0xBC}; null for a malformed address. */
    public static byte[] addressCovertToByteArray(String address) {
        if (address == null) return null;
        String[] parts = address.split(":");
        if (parts.length != 6) return null;
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return out;
    }

    public static String hexDataCovetToAddress(byte[] data) {
        if (data == null || data.length != 6) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(':');
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean createBond(BluetoothDevice device) {
        return device != null && device.createBond();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean createBond(Context context, BluetoothDevice device) {
        return device != null && device.createBond();
    }
}
