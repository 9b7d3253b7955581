/*
 * Computes menstrual-cycle positions for date strings from a last period start day, a period
 * length and a cycle length, all held in mutable fields set by the constructor and the setters.
 * Each query takes the day difference from lasterMenseDay to the given date through DateUtil. Most
 * queries then fold it into one cycle with the remainder by intervalDay, so every later cycle
 * repeats the same pattern. The ovulation day sits 14 days before the next cycle start, inside a
 * window running from 19 to 10 days before it.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * @Description 女性经期Util
 */
public class WomenMenseUtil {
    private static final String TAG = "WomenMenseUtil";

    String lasterMenseDay;
    int lengthDay;//长度几天
    int intervalDay;//间隔几天
    /**
     * Captured once at construction, and changed only through setmToDay. getDiffOvulation() and
     * isInCurrentMenseAndTodayDay compare against this value, so a long-lived instance keeps the
     * old day.
     */
    String mToDay = DateUtil.getToday();

    boolean isPreing;//是否处于怀孕状态

    /**
     * Only stores the four values; the Logger calls below just print the derived dates, e.g. with
     * intervalDay 28 the ovulation day is offset 14 and its window runs from offset 9 to offset
     * 18.
     */
    public WomenMenseUtil(String lasterMenseDay, int lengthDay, int intervalDay, boolean isPreing) {
        this.lasterMenseDay = lasterMenseDay;
        this.lengthDay = lengthDay;
        this.intervalDay = intervalDay;
        this.isPreing = isPreing;
        Logger.t(TAG).i("上一次月经=" + lasterMenseDay);
        Logger.t(TAG).i("下次经期日=" + DateUtil.getOffsetDate(lasterMenseDay, intervalDay));
        Logger.t(TAG).i("月经长度=" + lengthDay);
        Logger.t(TAG).i("周期长度=" + intervalDay);
        // lengthDay - 1 because the start day counts as the first day: a 5-day period ends at
        // offset 4.
        Logger.t(TAG).i("经期期间=" + DateUtil.getOffsetDate(lasterMenseDay, 0) + "到" + DateUtil.getOffsetDate(lasterMenseDay, lengthDay - 1));
        Printer printer = Logger.t(TAG);
        printer.i("排卵日=" + DateUtil.getOffsetDate(lasterMenseDay, intervalDay - 14));
        Logger.t(TAG).i("排卵期间=" + DateUtil.getOffsetDate(lasterMenseDay, intervalDay - 14 - 5) + "到" + DateUtil.getOffsetDate(lasterMenseDay, intervalDay - 14 + 4));
    }

    /**
     * 获取当次经期结束日期
     */
    public String getStartMenseEndDay() {
        String minusMenseEndDay = DateUtil.getOffsetDate(lasterMenseDay, lengthDay - 1);

        return minusMenseEndDay;
    }

    /**
     * 日期距离上次经期开始的天数不超过经期长度+4且不超过14天 为true,否则为false
     *
     * @param date
     * @return
     */
    public boolean isInMenseAddfive(String date) {
        int diffMense = DateUtil.getDiffDaybetweenDate(lasterMenseDay, date);

        // True only when the difference is at most the smaller of lengthDay + 4 and 14, e.g.
        // lengthDay 5 allows up to 9 days while lengthDay 12 is capped at 14; a negative
        // difference also returns true.
        if (diffMense > lengthDay + 4 || diffMense > 14) {
            return false;
        }
        return true;
    }


    /**
     * 探测的日期是否在上次经期开始日到今天之间
     *
     * @param date 判断的日期
     * @return true在, false不在
     */
    public boolean isInCurrentMenseAndTodayDay(String date) {
        int diffMense = DateUtil.getDiffDaybetweenDate(lasterMenseDay, date);
        int diffToday = DateUtil.getDiffDaybetweenDate(lasterMenseDay, mToDay);

        // Both differences start from the same day, so this keeps 0 <= diffMense <= diffToday;
        // when mToDay is before lasterMenseDay, diffToday is negative and no date passes.
        if (diffMense < 0 || diffMense > diffToday) {
            return false;
        }
        return true;
    }

    /**
     * 获取推送日期日，距离上个月的周期日
     *
     * @param date 传入日期
     * @return 距离
     */
    public int getDiffMense(String date) {
        int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, date);
        // Only positive differences are folded into the cycle; zero and negative ones get just the
        // increment, and with intervalDay 0 the raw difference is returned without it.
        if (diffDay > 0) {
            if (intervalDay == 0) {
                return diffDay;
            }
            // Example with intervalDay 28: a difference of 30 gives 2 and returns day 3, and a
            // difference of 28 gives 0 and returns day 1 of the next period.
            diffDay = diffDay % intervalDay;
        }
        diffDay++;//经期第一天计为1
        return diffDay;
    }

    /**
     * 获取推送日期日，距离下个月的周期日
     *
     * @param date 传入日期
     * @return 距离
     */
    public int getDiffNextMense(String date) {
        int diffDay = getDiffMense(date);
        // getDiffMense returns a 1-based cycle day, so day 3 with intervalDay 28 gives 25; a zero
        // or negative result, from a date before lasterMenseDay, returns its magnitude.
        if (diffDay > 0) {
            return intervalDay - diffDay;
        } else {
            return Math.abs(diffDay);
        }
    }

    /**
     * 获取推送日期日，距离排卵日的周期日
     *
     * @param date 传入日期
     * @return 距离
     */
    public int getDiffOvulation(String date) {
        // Counts 1-based from the first day of the ovulation window, intervalDay - 19 days after
        // lasterMenseDay; with intervalDay 28 the window starts at offset 9, so a date at offset
        // 12 gives 4.
        int diffDay = DateUtil.getDiffDaybetweenDate(DateUtil.getOffsetDate(lasterMenseDay, intervalDay - 14 - 5), date) + 1;
        if (intervalDay == 0) {
            return diffDay;
        } else if (diffDay >= intervalDay) {
            diffDay = diffDay % intervalDay;
        }
        return diffDay;
    }

    /**
     * 获取推送日期日，距离排卵日的周期日
     *
     * @return 距离
     */
    public int getDiffOvulation() {
        return getDiffOvulation(this.mToDay);
    }

    /**
     * 是否处于排卵期内，根据上次周期的第一次开始计算，每过一个周期减去周期长度
     *
     * @param day 格式2016-08-08
     * @return 处于排卵期内返回true
     */
    public boolean isInOvlution(String day) {
        int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, day);
        if (intervalDay == 0) {
            return false;
        }
        // Java's remainder keeps the sign, so dates before lasterMenseDay give a negative diffOv.
        // With intervalDay 28, offsets 9 to 18 of each cycle match, so offset 37 (remainder 9) is
        // true.
        int diffOv = diffDay % intervalDay;
        if ((intervalDay - 19) <= diffOv &&  diffOv <= (intervalDay - 10)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是排卵日
     *
     * @param day 格式2016-08-08
     */
    public boolean isOvulationDay(String day) {
        int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, day);
        if (intervalDay == 0) {
            return false;
        }
        int diffOv = diffDay % intervalDay;
        // Matches day intervalDay - 14 of every cycle, e.g. offsets 14 and 42 for intervalDay 28.
        if (diffOv == intervalDay - 14) {
            return true;
        }
        return false;
    }

    /**
     * 是否是月经期内，根据上次周期的第一次开始计算，每过一个周期减去周期长度
     *
     * @param day 格式2016-08-08
     */
    public boolean isInMense(String day) {
        int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, day);
        // Dates before lasterMenseDay are never treated as period days.
        if (diffDay >= 0) {
            if (intervalDay == 0) {
                return false;
            }
            int diffOv = diffDay % intervalDay;
            // Offsets 0 to lengthDay - 1 of each cycle match; with lengthDay 5 and intervalDay 28,
            // offset 30 (remainder 2) is true.
            if (diffOv < lengthDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是下次月经期
     *
     * @param day
     */
    public boolean isInNextMense(String day) {
        if (isInMense(day)) {
            int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, day);
            // Any predicted period from the second cycle onward counts, including ones several
            // cycles ahead.
            if (diffDay >= intervalDay) {
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentMense(String day) {
        if (isInMense(day)) {
            int diffDay = DateUtil.getDiffDaybetweenDate(lasterMenseDay, day);
            // Only the period starting at lasterMenseDay itself, i.e. the first cycle.
            if (diffDay < intervalDay) {
                return true;
            }
        }
        return false;
    }

    public boolean isPreing() {
        return isPreing;
    }

    public void setPreing(boolean preing) {
        isPreing = preing;
    }

    /*获取最近一次月经时间*/
    public String getLasterMenseDay() {
        return lasterMenseDay;
    }

    /*设置最近一次月经时间*/
    public void setLasterMenseDay(String lasterMenseDay) {
        this.lasterMenseDay = lasterMenseDay;
    }

    public void setLengthDay(int lengthDay) {
        this.lengthDay = lengthDay;
    }

    public int getLengthDay() {
        return lengthDay;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public String getmToDay() {
        return mToDay;
    }

    public void setmToDay(String mToDay) {
        this.mToDay = mToDay;
    }
}
