package com.evmero.hband.activity.callback;

public interface OnDialogDismissListener {
    /**
     * Called when a dialog closes, with the position the dialog was opened for.
     */
    void onDialogdismiss(int position);
}
