package com.evmero.hband.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;

/**
 * Facts about the phone the app runs on, as sent to the server and shown in feedback.
 */
public class PhoneUtil {

    /**
     * The phone model, e.g. "Pixel 7".
     */
    public static String getBand() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The Android version name, e.g. "14".
     */
    public static String getSysversion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Android API level, e.g. 34.
     */
    public static int getAPIVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getPhoneWid(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getPhoneHei(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The name of the process the app runs in; the package name if it cannot be found.
     */
    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
