/*
 * Year-month-day picker built on PopTime3 whose latest selectable year is the year after the
 * current one.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Context;

import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.TimeBean;

/**
 * 孕期日期选择（年月日），预产期可能在明年，年份可选到今年之后 1 年
 */
public class PopTimePreing extends PopTime3 {

    public PopTimePreing(Context context, String title, String[] defaultValues, OnPopClickCallback callback) {
        // The context must be an Activity, or this cast throws.
        super((Activity) context, title, defaultValues, callback);
        setMaxYear(TimeBean.getSysYear() + 1);
    }
}
