package com.evmero.hband.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes in dp and sp as pixels of the phone's screen.
 */
public class DisplayUtils {

    public static float getDpVlaue(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getSpVlaue(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * sp as whole pixels, rounded.
     */
    public static int sp2px(Context context, float sp) {
        return Math.round(getSpVlaue(context, sp));
    }
}
