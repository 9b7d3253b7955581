/*
 * Builds a dialog from dialog_permission_deny and fills its icon, title, text and button labels
 * from the arguments. Each button press closes the window and then reports to the listener; no
 * button here calls areAllPermissionsGranted.
 */
package com.evmero.hband.permission;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;

/**
 * Explains why a permission is needed. The left button (hidden when its text is empty) and the
 * cancel mark ignore the request, the right one leads to the settings.
 */
public class PermissionDenyWindow extends Dialog {
    /**
     * Public, so code outside can still reach the cancel mark after construction.
     */
    public final TextView cancel;

    public PermissionDenyWindow(Activity activity, int iconRes, String title, String content, String leftText,
                                String rightText, boolean cancelable, OnAllPermissionsGranted listener) {
        super(activity);
        setContentView(R.layout.dialog_permission_deny);
        // When cancelable is true, back closes the window without telling the listener, because no
        // cancel listener is set.
        setCancelable(cancelable);
        ((ImageView) findViewById(R.id.permission_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.permission_title)).setText(title);
        ((TextView) findViewById(R.id.permission_content)).setText(content);
        TextView left = findViewById(R.id.permission_left);
        TextView right = findViewById(R.id.permission_right);
        left.setText(leftText);
        // A null or empty leftText hides the left button and leaves the cancel mark as the only
        // way to ignore; the right button is always shown.
        left.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        right.setText(rightText);
        cancel = findViewById(R.id.permission_cancel);
        // dismiss runs before the callback, so the window is already closing when the listener
        // acts.
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.onIngore();
        });
        left.setOnClickListener(v -> {
            dismiss();
            listener.onIngore();
        });
        right.setOnClickListener(v -> {
            dismiss();
            listener.onEverDenied();
        });
    }
}
