package com.evmero.hband.util;

import android.app.Activity;

/**
 * Opens where the user grants this app its permissions: the system page of the app.
 */
public class PermissionSettingUtil {
    Activity activity;

    public PermissionSettingUtil(Activity activity) {
        this.activity = activity;
    }

    public void toPerssionUI() {
        new SettingUtil(activity).toSettingUI();
    }
}
