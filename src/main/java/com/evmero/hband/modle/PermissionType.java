/*
 * Lists the kinds a PermissionCheck is tagged with; ordinals follow declaration order.
 */
package com.evmero.hband.modle;

public enum PermissionType {
    BLUETOOTH,
    LOCATION,
    NOTIFY_SERVICE,
    AUTO_RUN_MANAGER,
    ALLOW_BACKGROUND_RUN,
    BATTERY_MANAGER,
    PHONE_STATE,
    CALL,
    CONTACT,
    SMS,
    STORAGE,
    CMAERA, ;//本地相册权限

}
