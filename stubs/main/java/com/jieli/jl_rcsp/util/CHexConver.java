/*
 * Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp): bytes as hex text.
 */
package com.jieli.jl_rcsp.util;

public class CHexConver {
    public static String byte2HexStr(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
