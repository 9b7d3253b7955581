/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): byte/int helpers.
 */
package com.jieli.jl_bt_ota.util;

public class CHexConver {
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte intToByte(int i) {
        return (byte) i;
    }
}
