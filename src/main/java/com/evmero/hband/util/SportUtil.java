/*
 * Estimates step length, walking distance and calories from step counts, taking height in
 * centimetres and weight in kilograms. It also derives a suggested daily step goal from sex,
 * weight and height. The goal goes from base calories through base distance to steps, and is
 * rounded up to the next thousand. BigDecimalUtil fixes the decimal places of each result, with
 * the mode argument as its precision.
 */
package com.evmero.hband.util;

import android.content.Context;

public class SportUtil {
    public static final String MALE = "M";
    public static final String FEMALE = "F";

    /**
     * Rounds a step count up to a whole thousand: 9698 becomes 10000, while 10000 and 0 stay as
     * they are.
     */
    private static int getKcount(int step) {
        if (step % 1000 != 0) {
            return ((step / 1000) + 1) * 1000;
        }
        return step;
    }

    public static double getDistance(int step, double height, int mode) {
        double strpeLength = getStepLength(height);
        // The step length is in metres, so dividing by 1000 gives kilometres. With 10000 steps at
        // 0.789 m, this is 7.89 km before the mode-place step.
        double distance = (step * strpeLength) / (double) (1000);
        distance = BigDecimalUtil.getDownDouble("" + distance, mode);
        return distance;
    }

    public static double getDistance1(int step, double height) {
        return getDistance(step, height, 1);
    }

    public static double getDistance2(int step, double height) {
        return getDistance(step, height, 2);
    }

    public static double getDistance3(int step, double height) {
        return getDistance(step, height, 3);
    }

    public static double getKcal(int step, double height, int mode, Context context) {
        boolean isNewKm = SpUtil.getBoolean(context, "km_is_new", false);
        // The SpUtil flag "km_is_new" picks three decimal places for the distance instead of one.
        // This changes the calorie total, because kcal is taken from the reduced distance.
        double distance = isNewKm ? getDistance(step, height, 3) : getDistance(step, height, 1);//保留3位小数
        // Uses a flat 65.4 kcal per kilometre, independent of weight.
        double kcal = distance * 65.4;
        kcal = BigDecimalUtil.getDownDouble(kcal + "", mode);
        return kcal;
    }

    /**
     * Same calculation, but the caller supplies the precision flag instead of reading SpUtil.
     */
    public static double getKcal(int step, double height, int mode, boolean isNewKm) {
        double distance = isNewKm ? getDistance(step, height, 3) : getDistance(step, height, 1);//保留3位小数
        double kcal = distance * 65.4;
        kcal = BigDecimalUtil.getDownDouble(kcal + "", mode);
        return kcal;
    }

    public static int getKcal0(int step, double height, Context context) {
        // With mode 0, the cast to int only drops a zero fraction.
        return (int) getKcal(step, height, 0, context);
    }


    public static int getKcal0(int step, double height, boolean isKmNew) {
        return (int) getKcal(step, height, 0, isKmNew);
    }

    public static double getKcal1(int step, double height, Context context) {
        return getKcal(step, height, 1, context);
    }

    public static double getKcal1(int step, double height, boolean isKmNew) {
        return getKcal(step, height, 1, isKmNew);
    }

    public static double getStepLength(double height) {
        //H<155cm.  MSI=(H×20÷42÷100)。
        //155cm<=H<174cm.  MSI=（H×13÷28÷100）。
        //H>=174cm. MSI=（H×19÷42÷100）。
        double lengthStep = 0;
        double strpeLength = 0;

        // Example: at 170 cm the middle band applies, so 170×13÷28÷100 is about 0.789 m before
        // BigDecimalUtil's three-place step.
        if (height < 155) {
            strpeLength = height * 20;
            lengthStep = 42;
        } else if (height < 174) {
            strpeLength = height * 13;
            lengthStep = 28;
        } else {
            strpeLength = height * 19;
            lengthStep = 42;
        }
        return BigDecimalUtil.getDownDouble(strpeLength / lengthStep / 100 + "", 3);
    }

    //获取bmi
    public static double getBMI(double height, double weight) {
        // Converts cm to m. At 170 cm and 65 kg, 65 ÷ 1.7² gives about 22.5.
        height = height / 100;
        return BigDecimalUtil.getDownDouble(weight / (height * height) + "", 1);
    }

    public static int getAimSportCount(String sex, double weight, double height) {
        double distance = getBaseDistance(sex, weight, height);
        double strideLength = getStepLength(height);
        // Base distance in km ÷ step length in m × 1000 gives steps. For example, 7.652 ÷ 0.789 ×
        // 1000 gives about 9698, and getKcount rounds it up to 10000.
        double sport = (distance / strideLength) * 1000;
        return getKcount((int) sport);
    }

    public static double getAimKcal(String sex, double weight, double height, boolean isKmmiles) {
        // The isKmmiles argument is passed on as the precision flag of getKcal1.
        return getKcal1(getAimSportCount(sex, weight, height), height, isKmmiles);
    }

    public static double getAimDistance(String sex, double weight, double height) {
        int step = getAimSportCount(sex, weight, height);
        return getDistance3(step, height);
    }

    public static double getBaseKcal(String sex, double weight, double height) {
        // The result stays 1 when sex matches neither MALE nor FEMALE. A null sex throws
        // NullPointerException at equals.
        double baseKcalValue = 1;
        double bmi = getBMI(height, weight);
        if (bmi < 19) {
            if (sex.equals(MALE)) {
                baseKcalValue = weight * 77 * 0.08;
            } else if (sex.equals(FEMALE)) {
                baseKcalValue = weight * 77 * 0.09;
            }

        }
        if (19 <= bmi && bmi <= 25) {
            if (sex.equals(MALE)) {
                // Example: a male of 65 kg with a BMI of 22.5 gets 65×77×0.10 = 500.5.
                baseKcalValue = weight * 77 * 0.10;
            } else if (sex.equals(FEMALE)) {
                baseKcalValue = weight * 77 * 0.15;

            }
        }
        if (bmi > 25) {
            if (sex.equals(MALE)) {
                baseKcalValue = weight * 77 * 0.16;
            } else if (sex.equals(FEMALE)) {
                baseKcalValue = weight * 77 * 0.17;

            }
        }
        return BigDecimalUtil.getDownDouble(baseKcalValue + "", 1);
    }

    public static double getBaseDistance(String sex, double weight, double height) {
        double baseKcal = getBaseKcal(sex, weight, height);
        // Inverts the 65.4 kcal/km rate: 500.5 ÷ 65.4 is about 7.65 km.
        double baseDistance = baseKcal / 65.4;
        return BigDecimalUtil.getDownDouble(baseDistance + "", 3);
    }
}
