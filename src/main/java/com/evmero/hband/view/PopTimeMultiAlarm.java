/*
 * Year-month-day picker built on PopTime3 whose selectable years end ten years after the current
 * year; the title shows only when it is non-empty.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Context;

import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.TimeBean;

/**
 * 单次闹钟的日期选择（年月日），年份可选到今年之后 10 年
 */
public class PopTimeMultiAlarm extends PopTime3 {

    public PopTimeMultiAlarm(Context context, String title, String[] defaultValues, OnPopClickCallback callback) {
        // The context must be an Activity, or this cast throws.
        super((Activity) context, title, defaultValues, callback);
        setMaxYear(TimeBean.getSysYear() + 10);
        setTitleVisable(title != null && title.length() > 0);
    }
}
