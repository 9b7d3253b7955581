/*
 * Callback that LoopView's release handler calls with the centred item's text.
 */
package com.evmero.hband.view.wheelview;

/**
 * 滚轮选中回调：滚动停下后回调当前居中的文字
 */
public interface OnItemSelectedListener {
    void onSelect(String item);
}
