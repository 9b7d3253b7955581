/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): its log switch, written to android.util.Log.
 */
package com.jieli.jl_bt_ota.util;

import android.content.Context;
import android.util.Log;

public class JL_Log {
    private static boolean log = true;

    public static void setLog(boolean isLog) {
        log = isLog;
    }

    public static void setIsSaveLogFile(Context context, boolean isSave) {
        // Log files are not kept by this stand-in.
    }

    public static void i(String tag, String msg) {
        if (log) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (log) Log.e(tag, msg);
    }
}
