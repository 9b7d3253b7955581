package com.evmero.hband.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Cuts numbers to a number of decimals without rounding up, so a shown value never exceeds the
 * real one: ("3.14159", 2) gives 3.14, ("2.999", 1) gives 2.9.
 */
public class BigDecimalUtil {

    /**
     * Unreadable text gives 0.
     */
    public static double getDownDouble(String value, int scale) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.DOWN).doubleValue();
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Unreadable text gives 0.
     */
    public static float getDownFloat(String value, int scale) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, RoundingMode.DOWN).floatValue();
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
