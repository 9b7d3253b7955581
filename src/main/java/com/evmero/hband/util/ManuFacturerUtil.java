/*
 * Tells which device maker the app runs on by comparing Build.MANUFACTURER, read once when the
 * class loads, against fixed names without regard to case. isLetv accepts either of two names.
 * isHaveCompatible is true for seven of the makers checked here and leaves out the other four
 * checks.
 */
package com.evmero.hband.util;

import android.os.Build;

public class ManuFacturerUtil {

    /**
     * Read once at class load; Build.MANUFACTURER does not change while the app runs, so every
     * check compares against the same value.
     */
    static String manufacturer = Build.MANUFACTURER;

    public static boolean isRealme() {
        return manufacturer.equalsIgnoreCase("realme");
    }

    public static boolean isOppo() {
        return manufacturer.equalsIgnoreCase("oppo");
    }

    public static boolean isXiaomi() {
        return manufacturer.equalsIgnoreCase("xiaomi");
    }

    public static boolean isMeizu() {
        return manufacturer.equalsIgnoreCase("meizu");
    }

    public static boolean isBiojuet() {
        return manufacturer.equalsIgnoreCase("BIOJUET");
    }

    public static boolean isVivo() {
        return manufacturer.equalsIgnoreCase("vivo");
    }

    public static boolean isHuawei() {
        return manufacturer.equalsIgnoreCase("huawei");
    }

    public static boolean isSamsung() {
        return manufacturer.equalsIgnoreCase("samsung");
    }

    public static boolean isBlackview() {
        return manufacturer.equalsIgnoreCase("Blackview");
    }

    public static boolean isOnePlus() {
        return manufacturer.equalsIgnoreCase("oneplus");
    }

    public static boolean isLetv() {
        return manufacturer.equalsIgnoreCase("letv") || manufacturer.equalsIgnoreCase("lemobile");
    }

    public static boolean isHaveCompatible() {
        // Combines seven of the checks; a device matching either name that isLetv accepts also
        // counts.
        return isOppo() || isXiaomi() || isMeizu() || isVivo() || isHuawei() || isSamsung() ||
                isLetv();
    }
}
