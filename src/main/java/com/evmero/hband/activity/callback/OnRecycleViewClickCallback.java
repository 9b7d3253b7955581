package com.evmero.hband.activity.callback;

public interface OnRecycleViewClickCallback {
    /**
     * A tap on the list row at this position.
     */
    void OnRecycleViewClick(int position);
}
