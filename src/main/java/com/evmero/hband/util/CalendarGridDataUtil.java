package com.evmero.hband.util;

import android.content.Context;

import com.evmero.hband.modle.CalendarDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The day cells of one month of the women's calendar, in a grid that starts on Sunday: empty
 * cells up to the first weekday, then one cell per day. A day with a stored record gets that
 * record (flow, pain, sex, contraception); the chosen day is marked selected.
 */
public class CalendarGridDataUtil {
    private final Context mContext;
    private final WomenMenseUtil mWomenMenseUtil;
    private final String mExpectBirthDay;
    private final String mSelectDay;

    public CalendarGridDataUtil(Context context, WomenMenseUtil womenMenseUtil, String expectBirthDay, String selectDay) {
        this.mContext = context;
        this.mWomenMenseUtil = womenMenseUtil;
        this.mExpectBirthDay = expectBirthDay;
        this.mSelectDay = selectDay;
    }

    public List<CalendarDataBean> getCalendarInstance(int year, int month) {
        int days = SpecialCalendar.getDaysOfMonth(year, month);
        int leading = SpecialCalendar.getWeekdayOfMonth(year, month);
        List<CalendarDataBean> list = new ArrayList<>(leading + days);
        for (int i = 0; i < leading; i++) {
            // An empty title cell: it shows nothing and cannot be picked.
            list.add(new CalendarDataBean("", true));
        }
        String account = SpUtil.getString(mContext, "info_account_name", "");
        for (int day = 1; day <= days; day++) {
            String date = new TimeBean(year, month, day).getDateForDb();
            CalendarDataBean bean = SqlHelperUtil.getInstance().getCalendarDataBydate(date);
            if (bean == null) {
                bean = new CalendarDataBean(date, account, false);
            }
            bean.setSelected(date.equals(mSelectDay));
            list.add(bean);
        }
        return list;
    }
}
