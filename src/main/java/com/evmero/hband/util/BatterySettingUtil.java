package com.evmero.hband.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.orhanobut.logger.Logger;

/**
 * Opens the system list of battery optimisation, where the user lets this app keep running in
 * the background; the system page of the app where that list is missing.
 */
public class BatterySettingUtil {
    private static final String TAG = "BatterySettingUtil";
    Activity activity;

    public BatterySettingUtil(Activity activity) {
        this.activity = activity;
    }

    public void toBatteryUI() {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.t(TAG).e("toBatteryUI failed: " + e);
            new SettingUtil(activity).toSettingUI();
        }
    }
}
