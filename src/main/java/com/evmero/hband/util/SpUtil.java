/*
 * Every save and get goes through getSp, which opens the same private hband_sp file from the
 * application context, so all callers share one store. Saves use apply, which updates memory at
 * once and writes to disk in the background without reporting failure.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file, read and written by key. A read of a key
 * never written gives the default passed in.
 */
public class SpUtil {

    private static final String SP_NAME = "hband_sp";

    private static SharedPreferences getSp(Context context) {
        // Using the application context means any Context passed in reaches the same file and no
        // activity is held.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply returns at once; a read right after it already sees the new value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // A null value removes the key, so a later getString gives the default.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored under another type throws ClassCastException instead of giving the
        // default.
        return getSp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }
}
