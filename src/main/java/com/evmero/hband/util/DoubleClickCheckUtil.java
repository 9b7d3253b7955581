/*
 * Reports whether a tap came too soon after the last accepted one, using the time since boot. Both
 * overloads share the static lastClickTime, and only a call that returns false moves it forward.
 */
package com.evmero.hband.util;

import android.os.SystemClock;

/**
 * 双击检测工具类
 */

public class DoubleClickCheckUtil {
    private static final long TIME=800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick(){
        long time = SystemClock.elapsedRealtime();

        if ( time - lastClickTime < TIME) {
            ToastUtils.showDebug("你点的太快了");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(int x) {
        // Any window under 600 ms is raised to 600, so isFastDoubleClick(300) uses 600.
        x = x < 600 ? 600 : x;
        long time = SystemClock.elapsedRealtime();

        if ( time - lastClickTime < x) {
            ToastUtils.showDebug("你点的太快了");
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
