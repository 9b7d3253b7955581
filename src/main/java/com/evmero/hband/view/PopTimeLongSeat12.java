/*
 * 12-hour reminder picker that links its columns when isGanged is set: choosing AM or PM rebuilds
 * the hour column, and any column change rebuilds the minute column so PM 06 offers only 00. With
 * isGanged false or fewer than three columns it behaves like the base picker.
 */
package com.evmero.hband.view;

import android.content.Context;

import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒 12 小时制时间选择（时、分、上午/下午）。isGanged 为 true 时（久坐时段 08:00AM-06:00PM）
 * 三列联动：上午只列 08-11 时，下午列 01-06 时和 12 时，下午 06 时只能选 00 分。
 */
public class PopTimeLongSeat12 extends PopTimeAlarm {
    private static final int GANGED_AM_START = 8;
    private static final int GANGED_PM_END = 6;

    /**
     * Read on each selection; the first column contents still come from the beans.
     */
    public boolean isGanged = false;
    private static final String AM = "AM";

    public PopTimeLongSeat12(Context context, String title, List<PopDataBean> popDataBeanList, OnPopClickCallback callback) {
        super(context, title, popDataBeanList, callback);
    }

    @Override
    protected void onColumnSelected(int column, String item) {
        if (!isGanged || mPickValues.length < 3) {
            return;
        }
        // Anything other than exactly "AM" is treated as PM.
        boolean isAm = AM.equals(mPickValues[2]);
        if (column == 2) {
            List<String> hours = new ArrayList<>();
            if (isAm) {
                for (int i = GANGED_AM_START; i <= 11; i++) {
                    hours.add(twoStr(i));
                }
            } else {
                for (int i = 1; i <= GANGED_PM_END; i++) {
                    hours.add(twoStr(i));
                }
                // 12 is appended after 06, so PM hours read 01 to 06, then 12.
                hours.add("12");
            }
            resetColumn(0, hours);
        }
        List<String> minutes = new ArrayList<>();
        // PM with hour "06" gives the single minute "00"; otherwise 0 to 59 inclusive, 60 entries.
        int minuteSize = (!isAm && twoStr(GANGED_PM_END).equals(mPickValues[0])) ? 0 : 59;
        for (int i = 0; i <= minuteSize; i++) {
            minutes.add(twoStr(i));
        }
        resetColumn(1, minutes);
    }

    private static String twoStr(int n) {
        return n < 10 ? "0" + n : "" + n;
    }
}
