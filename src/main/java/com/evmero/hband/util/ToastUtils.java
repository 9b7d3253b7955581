/*
 * Shows toasts through one shared static Toast, so a new message replaces the text of the one on
 * screen instead of stacking. The String and resource-id overloads post to the main thread when
 * called off it. The Context overload instead tries directly and falls back to a post only if that
 * throws.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.evmero.hband.HBandApplication;

public class ToastUtils {

    /**
     * Shared by every overload. Its duration is set by whichever call creates it first, since
     * later calls change only the text.
     */
    static Toast toast;

    public static void show(Context context, String msg) {
        try {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // A thread without a looper cannot create the toast, so it is shown from the main thread.
            HBandApplication.instance.uiHandler.post(() -> {
                // This fallback toast is separate from the shared one and is not reused.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * 屏蔽调试信息
     */
    public static void showDebug(int strid) {
    }

    public static void show(int strid) {
        // Compares the calling thread with the main looper's thread to decide whether the toast
        // can be shown now or must be posted through uiHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInMainThread(HBandApplication.instance.getString(strid));
        } else {
            HBandApplication.instance.uiHandler.post(() -> {
                showInMainThread(HBandApplication.instance.getString(strid));
            });
        }
    }

    /**
     * 屏蔽调试信息
     */
    public static void showDebug(String toast) {
    }

    public static void show(String toast) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInMainThread(toast);
        } else {
            HBandApplication.instance.uiHandler.post(() -> {
                showInMainThread(toast);
            });
        }
    }

    /**
     * Must run on the main thread. It creates the shared toast with LENGTH_LONG from the
     * application context when none exists yet.
     */
    private static void showInMainThread(String message) {
        if (toast != null) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(HBandApplication.mContext, message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

}
