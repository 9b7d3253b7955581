package com.evmero.hband.activity.callback;

public interface OnPopClickCallback {
    /**
     * Receives the values picked in a pop-up, one per wheel, in wheel order.
     */
    void OnPopClickC(String[] values);
}
