package com.evmero.hband.activity.callback;

public interface OnPopClickCancleCallback {
    /**
     * Called when a pop-up is cancelled.
     */
    void OnPopCancleCallback();
}
