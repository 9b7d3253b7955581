package com.evmero.hband.activity.callback;

public interface OnECGViewClickCallback {
    /**
     * A tap on the ECG row at this position.
     */
    void OnEcgClick(int position);

    /**
     * A long press on the ECG row at this position.
     */
    void onLongClick(int position);
}
