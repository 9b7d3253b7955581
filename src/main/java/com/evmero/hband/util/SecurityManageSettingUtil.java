/*
 * Opens a device maker's own security or permission management screen. toSecurityManageUI tests
 * ManuFacturerUtil checks in a fixed else-if order, so only the first matching branch runs, and an
 * unmatched device gets nothing. Each branch calls settingSecurity with explicit package and
 * activity names. When startActivity throws, for example because the component is absent, some
 * branches try further names, and every branch finally prints or ignores the failure.
 */
package com.evmero.hband.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class SecurityManageSettingUtil {
    /**
     * Launches the screens, so it must be non-null when toSecurityManageUI runs.
     */
    Activity activity;

    public SecurityManageSettingUtil(Activity activity) {
        this.activity = activity;
    }

    public void toSecurityManageUI() {
        if (ManuFacturerUtil.isHuawei()) {
            settingSecurityHuawei();
        } else if (ManuFacturerUtil.isXiaomi()) {
            settingSecurityXiaomi();
        } else if (ManuFacturerUtil.isOppo()) {
            settingSecurityOppo();
        } else if (ManuFacturerUtil.isSamsung()) {
            settingSecuritySamsung();
        } else if (ManuFacturerUtil.isLetv()) {
            settingSecurityLesi();
        } else if (ManuFacturerUtil.isVivo()) {
            settingSecurityVivo();
        } else if (ManuFacturerUtil.isMeizu()) {
            settingSecurityMeizu();
        }
    }

    /**
     * Tries four components in turn, each only after the previous launch threw; if all four fail,
     * the last exception is only printed.
     */
    private void settingSecurityOppo() {
        try {
            settingSecurity("com.coloros.phonemanager", "com.coloros.phonemanager.newrequest.SecurityScanActivity");
        } catch (Exception e) {
            try {
                settingSecurity("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            } catch (Exception e2) {
                try {
                    settingSecurity("com.coloros.safecenter",
                            "com.coloros.safecenter.SecureSafeMainActivity");
                } catch (Exception e3) {
                    try {
                        settingSecurity("com.coloros.safecenter",
                                "com.coloros.privacypermissionsentry.PermissionTopActivity");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
    }

    private void settingSecurityLesi() {
        try {
            settingSecurity("com.letv.android.letvsafe", "com.letv.android.supermanager.activity.PermissionManagerActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the first launch throws, the same activity class is tried under a second package; the
     * first exception is printed even when the second attempt succeeds.
     */
    private void settingSecuritySamsung() {
        try {
            settingSecurity("com.samsung.android.sm_cn", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        } catch (Exception e) {
            try {
                settingSecurity("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    private void settingSecurityHuawei() {
        try {
            settingSecurity("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void settingSecurityXiaomi() {
        try {
            settingSecurity("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
        } catch (Exception e) {

        }
    }


    private void settingSecurityMeizu() {
        try {
            settingSecurity("com.meizu.safe", "com.meizu.safe.SecurityCenterActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void settingSecurityVivo() {
        try {
            settingSecurity("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an explicit intent to the named component, adds FLAG_ACTIVITY_NEW_TASK and puts a
     * fixed string in the "packageName" extra. A failure in startActivity, such as
     * ActivityNotFoundException, propagates to the caller's fallback chain.
     */
    private void settingSecurity(String packaName, String className) throws Exception {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", "com.gn4.fitness");
        intent.setComponent(new ComponentName(packaName, className));
        activity.startActivity(intent);
    }
}
