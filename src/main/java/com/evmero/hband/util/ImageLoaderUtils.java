/*
 * Decides whether an image load for a context may go ahead. It returns false only when the context
 * is an Activity, or directly wraps one, that is finishing or destroyed; only one wrapper level is
 * checked.
 */
package com.evmero.hband.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) wrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }

        return true;
    }

    private static boolean isDestroy(Activity activity) {
        if (activity == null)
            return true;

        // Equal to isFinishing() || isDestroyed(); a null activity counts as destroyed.
        return !(!activity.isFinishing() && !activity.isDestroyed());
    }

}
