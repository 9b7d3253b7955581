/*
 * Static helpers that convert dp to pixels and read the screen size and the height-to-width ratio
 * from the display metrics.
 */
package com.evmero.hband.activity.connected.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 拍照界面的尺寸换算：屏幕像素大小、屏幕高宽比、dp转px。
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 屏幕宽高（像素）
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display metrics follow the current orientation, so width and height swap in landscape,
        // and so does the ratio below.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕高宽比，例如 1920x1080 得到 1.777
     */
    public static float getScreenRate(Context context) {
        Point p = getScreenMetrics(context);
        float h = p.y;
        float w = p.x;
        return h / w;
    }
}
