/*
 * Callback that receives a start value and a last value each time the data changes.
 */
package com.evmero.hband.activity.callback;

public interface OnRulerCallBack {
    void onDataChange(float startData,float lastData);
}
