/*
 * Static helpers for classic Bluetooth: they turn an address into a BluetoothDevice and turn
 * devices, bond states and connection states into short texts for the logs.
 */
package com.evmero.hband.j_l.classic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * Classic Bluetooth helpers: the device of an address and readable texts for logs.
 */
public class BluetoothUtil {

    /** The device of a valid address, or null. */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case "XX:XX:XX:XX:XX:XX" form, so a
        // lower-case address also yields null, as does a phone without an adapter.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    @SuppressLint("MissingPermission")
    public static String printBtDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return "null";
        }
        String name;
        try {
            // On newer Android versions reading the name needs a runtime permission; without it a
            // SecurityException is thrown and "?" is printed. A name the system does not know
            // prints as null.
            name = device.getName();
        } catch (SecurityException e) {
            name = "?";
        }
        return "[" + name + " , " + device.getAddress() + "]";
    }

    public static String printBondStatus2Str(int status) {
        switch (status) {
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            default:
                // Unknown values keep their number, for example 9 prints as BOND_UNKNOWN(9).
                return "BOND_UNKNOWN(" + status + ")";
        }
    }

    public static String printConnectStatus2Str(int status) {
        switch (status) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                // The -1 that ClassicBTManager passes on for a missing state extra prints as
                // STATE_UNKNOWN(-1).
                return "STATE_UNKNOWN(" + status + ")";
        }
    }
}
