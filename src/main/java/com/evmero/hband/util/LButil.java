package com.evmero.hband.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Metric/imperial conversions for the inch setting: kg and lb (1 kg = 2.20462 lb), cm and inch
 * (1 inch = 2.54 cm), km and mile (1 km = 0.621371 mile). Results are rounded half up.
 */
public class LButil {

    private static final double LB_PER_KG = 2.20462;
    private static final double CM_PER_INCH = 2.54;
    private static final double MILE_PER_KM = 0.621371;

    /**
     * kg to lb, one decimal: 60 gives 132.3.
     */
    public static float kgToLBKG(float kg) {
        return (float) getPositionDoubleUP(kg * LB_PER_KG, 1);
    }

    /**
     * lb to kg, one decimal: 132.3 gives 60.0.
     */
    public static float lbkgToKG(float lb) {
        return (float) getPositionDoubleUP(lb / LB_PER_KG, 1);
    }

    /**
     * cm to inch, one decimal: 170 gives 66.9.
     */
    public static float cmToLBCM(float cm) {
        return (float) getPositionDoubleUP(cm / CM_PER_INCH, 1);
    }

    /**
     * inch to cm, one decimal: 66.9 gives 169.9.
     */
    public static float lbcmToCM(float inch) {
        return (float) getPositionDoubleUP(inch * CM_PER_INCH, 1);
    }

    /**
     * km to mile, one decimal: 10 gives 6.2.
     */
    public static double kmToLBKM1(double km) {
        return getPositionDoubleUP(km * MILE_PER_KM, 1);
    }

    /**
     * km to mile, two decimals: 10 gives 6.21.
     */
    public static double kmToLBKM2(double km) {
        return getPositionDoubleUP(km * MILE_PER_KM, 2);
    }

    /**
     * A value rounded half up to scale decimals: (3.9999, 0) gives 4, (2.345, 2) gives 2.35.
     */
    public static double getPositionDoubleUP(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
