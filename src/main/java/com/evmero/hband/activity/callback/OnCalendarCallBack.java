package com.evmero.hband.activity.callback;

public interface OnCalendarCallBack {
    /**
     * Receives the day picked in the calendar pop-up, as "yyyy-MM-dd".
     */
    void getDate(String date);
}
