/*
 * Launches the system app-details screen for this package from the held activity. A failure to
 * start it is logged and otherwise ignored.
 */
package com.evmero.hband.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.orhanobut.logger.Logger;

/**
 * Opens the system page of this app, where its permissions and notifications are set.
 */
public class SettingUtil {
    private static final String TAG = "SettingUtil";
    Activity activity;

    public SettingUtil(Activity activity) {
        this.activity = activity;
    }

    public void toSettingUI() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme Uri chooses which app's details page opens, here this app's own.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.t(TAG).e("toSettingUI failed: " + e);
        }
    }
}
