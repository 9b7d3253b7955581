/*
 * Tells whether a call comes within 800 ms of the previous one, sharing one static last-click time
 * across all callers.
 */
package com.evmero.hband.util;

/**
 * 连续点击的控制器
 *
 */
public class ClickUtil {
    // 上次点击的时间
    private static long lastClickTime;
    // 间隔时间800ms
    private static final int FAST_CLICK_DELAY_TIME = 800;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = (time - lastClickTime) < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return isFast;
    }

}
