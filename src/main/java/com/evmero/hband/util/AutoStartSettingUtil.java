package com.evmero.hband.util;

import android.app.Activity;

/**
 * Opens where the user lets this app start by itself: the phone maker's startup manager where
 * there is one, otherwise the system page of the app.
 */
public class AutoStartSettingUtil {
    Activity activity;

    public AutoStartSettingUtil(Activity activity) {
        this.activity = activity;
    }

    public void toAutoStartUI() {
        if (ManuFacturerUtil.isHuawei() || ManuFacturerUtil.isXiaomi() || ManuFacturerUtil.isOppo()
                || ManuFacturerUtil.isVivo() || ManuFacturerUtil.isSamsung() || ManuFacturerUtil.isMeizu()) {
            new SecurityManageSettingUtil(activity).toSecurityManageUI();
        } else {
            new SettingUtil(activity).toSettingUI();
        }
    }
}
