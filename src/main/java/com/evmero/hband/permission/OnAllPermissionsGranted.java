package com.evmero.hband.permission;

/**
 * Answer of a permission request: all granted, the explanation window ignored, or the user sent to
 * the settings because the permission stays denied.
 */
public interface OnAllPermissionsGranted {
    void areAllPermissionsGranted();

    void onIngore();

    void onEverDenied();
}
