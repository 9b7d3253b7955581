/*
 * Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), which is not served: its log settings.
 */
package com.jieli.jl_rcsp.util;

import android.content.Context;
import android.util.Log;

public class JL_Log {
    private static String tagPrefix = "";
    private static boolean log = true;

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix == null ? "" : prefix;
    }

    public static void configureLog(Context context, boolean isLog, boolean isSaveFile) {
        log = isLog;
    }

    public static void i(String tag, String msg) {
        if (log) Log.i(tagPrefix + tag, msg);
    }
}
