/*
 * Bundles one PermissionType with an image id, title, description and granted flag. All five
 * values come through the constructor and can be replaced by setters, with no checks and no query
 * to the system here.
 */
package com.evmero.hband.modle;

public class PermissionCheck {
    private PermissionType permissionType;
    private int imgId;
    private String title;
    private String des;
    /**
     * Holds whatever was passed in or last set and is not refreshed from the system, so callers
     * must update it after the grant state changes.
     */
    private boolean grantedPermission;//是否被允许

    public PermissionCheck(PermissionType permissionType, int imgId, String title, String des, boolean grantedPermission) {
        this.permissionType = permissionType;
        this.imgId = imgId;
        this.title = title;
        this.des = des;
        this.grantedPermission = grantedPermission;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isGrantedPermission() {
        return grantedPermission;
    }

    public void setGrantedPermission(boolean grantedPermission) {
        this.grantedPermission = grantedPermission;
    }

    @Override
    public String toString() {
        // A null title or des prints as 'null' inside quotes.
        return "PermissionCheck{" +
                "permissionType=" + permissionType + ", imgId=" + imgId +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", grantedPermission=" + grantedPermission +
                '}';
    }
}
