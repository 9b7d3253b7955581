/*
 * Each request takes one of three paths. If every permission is already held, it answers at once.
 * If the system asks for a rationale on any missing one, it shows PermissionDenyWindow. Otherwise
 * it asks the system for just the missing ones. The optional dialogListener is shared by all
 * requests made through one instance and hears button presses before the caller's listener does.
 */
package com.evmero.hband.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions. Granted ones answer at once; after an earlier refusal the explanation window
 * shows; otherwise the system asks, and the activity gets the result in onRequestPermissionsResult
 * under the request code.
 */
public class PermissionRequestUtil {
    /** Told which button of the explanation window was pressed, before the request's own answer. */
    public interface OnDialogListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    /**
     * May stay null; each use checks it first.
     */
    private OnDialogListener dialogListener;

    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void requestSinglePermission(Activity activity, String permission, int iconRes, String title, String content,
                                        String leftText, String rightText, boolean cancelable, int requestCode,
                                        OnAllPermissionsGranted listener) {
        requestMultPermission(activity, new String[]{permission}, iconRes, title, content, leftText, rightText,
                cancelable, requestCode, listener);
    }

    /**
     * Same as the full form with cancelable set to true.
     */
    public void requestSinglePermission(Activity activity, String permission, int iconRes, String title, String content,
                                        String leftText, String rightText, int requestCode,
                                        OnAllPermissionsGranted listener) {
        requestSinglePermission(activity, permission, iconRes, title, content, leftText, rightText, true, requestCode,
                listener);
    }

    public void requestMultPermission(Activity activity, String[] permissions, int iconRes, String title, String content,
                                      String leftText, String rightText, boolean cancelable, int requestCode,
                                      OnAllPermissionsGranted listener) {
        List<String> denied = new ArrayList<>();
        boolean refusedBefore = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // One missing permission that wants a rationale is enough: with two missing and
                // one refused before, the window shows for both.
                refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        // An empty permissions array also lands here and counts as all granted.
        if (denied.isEmpty()) {
            listener.areAllPermissionsGranted();
        } else if (refusedBefore) {
            // dialogListener is read when a button is clicked, not when the window is built, so a
            // listener set after show() still applies.
            new PermissionDenyWindow(activity, iconRes, title, content, leftText, rightText, cancelable, new OnAllPermissionsGranted() {
                @Override
                public void areAllPermissionsGranted() {
                    listener.areAllPermissionsGranted();
                }

                @Override
                public void onIngore() {
                    if (dialogListener != null) dialogListener.onLeftBtnClick();
                    listener.onIngore();
                }

                @Override
                public void onEverDenied() {
                    if (dialogListener != null) dialogListener.onRightBtnClick();
                    listener.onEverDenied();
                }
            }).show();
        } else {
            // Only the denied permissions are requested, and this path calls no listener method;
            // the answer reaches the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }
}
