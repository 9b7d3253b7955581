/*
 * 24-hour picker that rebuilds the minute column each time the hour column changes. An hour list
 * not starting at "00" marks a limited range whose last hour offers only 00, and a nonzero
 * minHour:minMinute makes that hour list only minutes after minMinute.
 */
package com.evmero.hband.view;

import android.content.Context;

import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 久坐提醒 24 小时制时间选择（时、分）。时列不从 00 开始时（久坐时段）最后一个小时只能选 00 分；
 * minHour:minMinute 不为 0:0 时，选到 minHour 时只列 minMinute 之后的分钟。
 */
public class PopTimeLongSeat24 extends PopTimeAlarm {
    private final int minHour;
    private final int minMinute;

    public PopTimeLongSeat24(Context context, String title, List<PopDataBean> popDataBeanList, int minHour, int minMinute,
                             OnPopClickCallback callback) {
        super(context, title, popDataBeanList, callback);
        this.minHour = minHour;
        this.minMinute = minMinute;
    }

    @Override
    protected void onColumnSelected(int column, String item) {
        if (column != 0 || mPickValues.length < 2) {
            return;
        }
        List<String> hours = mPopDataBean.get(0).getPickData();
        // The limit is inferred from the first bean's hour list, not from a flag.
        boolean isLimited = !hours.isEmpty() && !"00".equals(hours.get(0));
        // An unparsable hour becomes -1, so the minimum rule does not match it.
        int hour = toInt(item);
        int from = 0;
        int to = 59;
        if (isLimited && item.equals(hours.get(hours.size() - 1))) {
            to = 0;
        }
        if ((minHour != 0 || minMinute != 0) && hour == minHour) {
            // Example: minHour 9, minMinute 30 gives 31 to 59; the min keeps from within range, so
            // minMinute 59 leaves only "59" and the limited last hour leaves only "00".
            from = Math.min(to, minMinute + 1);
        }
        List<String> minutes = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            minutes.add(i < 10 ? "0" + i : "" + i);
        }
        resetColumn(1, minutes);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
