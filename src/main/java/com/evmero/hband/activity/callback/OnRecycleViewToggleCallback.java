package com.evmero.hband.activity.callback;

public interface OnRecycleViewToggleCallback {
    /**
     * The switch of the list row at this position was turned on (true) or off (false).
     */
    void OnRecycleViewToggleClick(int position, boolean isCheck);
}
