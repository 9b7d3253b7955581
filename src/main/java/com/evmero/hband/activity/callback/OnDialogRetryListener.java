package com.evmero.hband.activity.callback;

public interface OnDialogRetryListener {
    /**
     * Called when the user asks to try again from a failure dialog.
     */
    void onDialogRetry();
}
