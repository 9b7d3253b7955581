/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): the firmware facts the device reports.
 */
package com.jieli.jl_bt_ota.model.response;

public class TargetInfoResponse {
    private final int versionCode;
    private final String versionName;
    private final String projectCode;
    private final boolean mandatoryUpgrade;

    public TargetInfoResponse(int versionCode, String versionName, String projectCode, boolean mandatoryUpgrade) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.projectCode = projectCode;
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }
}
