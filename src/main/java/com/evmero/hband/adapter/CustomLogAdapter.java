/*
 * Implements the Logger library's LogAdapter so its messages end up in Android's log. Each level
 * method passes tag and message unchanged to the matching android.util.Log call, with no filtering
 * by level.
 */
package com.evmero.hband.adapter;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;

/**
 * Sends the Logger output to logcat, one call per level.
 */
public class CustomLogAdapter implements LogAdapter {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
