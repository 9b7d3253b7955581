/*
 * Holds one meal's glucose readings from before and after eating, each with a time in minutes.
 * Every reading is kept in two forms, a float in mmol/L and an int in mg/dL scaled by 18. The
 * setters and copy keep the two forms in step. The isUnitMmolL flag decides which form the string
 * getters return and how setBgBeforeMeal and setBgAfterMeal read their input. A reading of 0 and a
 * time of -1 both mean unset, and the boolean checks combine these markers to tell complete,
 * partial and empty halves apart and to test time order and the rise from before to after. The
 * time getters split minutes into hour and minute and format them as 24-hour or 12-hour text.
 */
package com.evmero.hband.modle;

import java.util.Locale;

public class MealInfo {

    /**
     * Stored in mmol/L; 0 marks a missing reading, which checkSelf and every completeness check
     * rely on.
     */
    private float bgBeforeMeal = 0;
    private float bgAfterMeal = 0;

    /**
     * Rounded mg/dL mirrors of the private floats; the constructors, copy and setters rewrite both
     * forms together.
     */
    public int bgBeforeMeal_mgDL = 0;
    public int bgAfterMeal_mgDL = 0;

    //单位分钟，例如0000 1111 =15表示是15分钟。
    public int beforeMealTime = -1;
    //单位分钟
    public int afterMealTime = -1;

    //true:mmol/L单位;false:mg/dL单位
    public boolean isUnitMmolL = true;

    public int index;

    /**
     * Readings stay at 0 and both times at -1, so a new object counts as fully unset for
     * isAllNotSetting.
     */
    public MealInfo(int index) {
        this.index = index;
        beforeMealTime = -1;
        afterMealTime = -1;
    }

    /**
     * Readings arrive in mmol/L and the mg/dL fields are derived; for example 7.0 gives 7.0*18+0.5
     * = 126.5, truncated to 126.
     */
    public MealInfo(int index, float bgBeforeMeal, float bgAfterMeal, int beforeMealTime, int afterMealTime) {
        this.index = index;
        this.bgBeforeMeal = bgBeforeMeal;
        this.bgAfterMeal = bgAfterMeal;
        this.bgBeforeMeal_mgDL = mmolL2mgdL(bgBeforeMeal);
        this.bgAfterMeal_mgDL = mmolL2mgdL(bgAfterMeal);
        this.beforeMealTime = beforeMealTime;
        this.afterMealTime = afterMealTime;
    }

    /**
     * Only readings and times are copied; this object's index and isUnitMmolL are kept, and the
     * mg/dL values are recomputed from the copied mmol/L values rather than taken from mealInfo.
     */
    public void copy(MealInfo mealInfo) {
        this.bgAfterMeal = mealInfo.bgAfterMeal;
        this.bgBeforeMeal = mealInfo.bgBeforeMeal;
        this.afterMealTime = mealInfo.afterMealTime;
        this.beforeMealTime = mealInfo.beforeMealTime;

        this.bgAfterMeal_mgDL = mmolL2mgdL(bgAfterMeal);
        this.bgBeforeMeal_mgDL = mmolL2mgdL(bgBeforeMeal);
    }

    /**
     * 检查餐前餐后血糖是否自洽，有何血糖没有设置值，就给时间赋值-1
     */
    public void checkSelf() {
        if (bgBeforeMeal == 0) {
            beforeMealTime = -1;
        }
        if (bgAfterMeal == 0) {
            afterMealTime = -1;
        }
    }

    public static float mgdL2mmolL(int bgDL) {
        // Plain division with no rounding, e.g. 126 / 18 = 7.0 and 100 / 18 ≈ 5.556.
        float bgIce = (float) bgDL / (float) 18;
        return bgIce;
    }

    public static int mmolL2mgdL(float bgmmol) {
        // Adding 0.5 before the int cast rounds to the nearest whole number for non-negative
        // input, e.g. 5.53*18 = 99.54, then 100.04, giving 100.
        int bgdl = (int) (bgmmol * 18 + 0.5);
        return bgdl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getBgBeforeMeal() {
        return bgBeforeMeal;
    }

    public String getBgBeforeMealStr() {
        // Returns Java's float text such as "7.0" in mmol/L mode, otherwise the rounded integer
        // text such as "126".
        if (true == isUnitMmolL) {
            return "" + this.bgBeforeMeal;
        } else {
            return "" + this.bgBeforeMeal_mgDL;
        }
    }

    public String getBgAfterMealStr() {
        if (true == isUnitMmolL) {
            return "" + this.bgAfterMeal;
        } else {
            return "" + this.bgAfterMeal_mgDL;
        }
    }

    public void setBgBeforeMeal(float bgBeforeMeal) {
        // Only values above 53 in mg/dL mode are taken as mg/dL, truncated to int, e.g. 126.9
        // becomes 126 and then 7.0 mmol/L; any other value, in either mode, is stored as mmol/L
        // and scaled to mg/dL.
        if (bgBeforeMeal > 53 && !isUnitMmolL) {
            //如果大于53且是mgdL单位的，反算ice，否则就是ice的，反算mgdl
            this.bgBeforeMeal_mgDL = (int) bgBeforeMeal;
            this.bgBeforeMeal = mgdL2mmolL(this.bgBeforeMeal_mgDL);
        } else {
            this.bgBeforeMeal = bgBeforeMeal;
            this.bgBeforeMeal_mgDL = mmolL2mgdL(this.bgBeforeMeal);
        }
    }

    public float getBgAfterMeal() {
        return bgAfterMeal;
    }

    public void setBgAfterMeal(float bgAfterMeal) {
        // Same rule as setBgBeforeMeal, applied to the after-meal reading.
        if (bgAfterMeal > 53 && !isUnitMmolL) {
            this.bgAfterMeal_mgDL = (int) bgAfterMeal;
            this.bgAfterMeal = mgdL2mmolL(this.bgAfterMeal_mgDL);
        } else {
            this.bgAfterMeal = bgAfterMeal;
            this.bgAfterMeal_mgDL = mmolL2mgdL(this.bgAfterMeal);
        }
    }


    public int getBgBeforeMeal_mgDL() {
        return bgBeforeMeal_mgDL;
    }

    public void setBgBeforeMeal_mgDL(int bgBeforeMeal_mgDL) {
        // Sets the mg/dL form directly and derives the float by division, e.g. 90 gives 5.0.
        this.bgBeforeMeal_mgDL = bgBeforeMeal_mgDL;
        this.bgBeforeMeal = mgdL2mmolL(this.bgBeforeMeal_mgDL);
    }

    public int getBgAfterMeal_mgDL() {
        return bgAfterMeal_mgDL;
    }

    public void setBgAfterMeal_mgDL(int bgAfterMeal_mgDL) {
        this.bgAfterMeal_mgDL = bgAfterMeal_mgDL;
        this.bgAfterMeal = mgdL2mmolL(this.bgAfterMeal_mgDL);
    }


    public int getBeforeMealTime() {
        return beforeMealTime;
    }

    public void setBeforeMealTime(int beforeMealTime) {
        this.beforeMealTime = beforeMealTime;
    }

    public int getAfterMealTime() {
        return afterMealTime;
    }

    public void setAfterMealTime(int afterMealTime) {
        this.afterMealTime = afterMealTime;
    }

    public int getBeforeHour() {
        // Integer division of the minute count, e.g. 785 gives 13; for the unset value -1 this
        // yields 0, and getBeforeMinute yields -1.
        return beforeMealTime / 60;
    }

    public int getBeforeMinute() {
        return beforeMealTime % 60;
    }

    public int getAfterHour() {
        return afterMealTime / 60;
    }

    public int getAfterMinute() {
        return afterMealTime % 60;
    }

    /**
     * 餐前数据完整,有血糖和时间
     *
     * @return
     */
    public boolean isBeforeInfoIntact() {
        return beforeMealTime != -1 && bgBeforeMeal != 0;
    }

    /**
     * 餐前数据完全没有设置,数值全部一样有两类都是-1/0
     *
     * @return
     */
    public boolean isBeforeInfoNotSetting() {
        return beforeMealTime == -1 && bgBeforeMeal == 0;
    }

    /**
     * After-meal counterparts of the two checks above; a half with only one of time or reading set
     * is neither intact nor unset.
     */
    public boolean isAfterInfoIntact() {
        return afterMealTime != -1 && bgAfterMeal != 0;
    }

    public boolean isAfterInfoNotSetting() {
        return afterMealTime == -1 && bgAfterMeal == 0;
    }

    public boolean isMealInfoPerfectly() {
        // The product is below 0 only when one side is negative, such as time -1 with reading 5.5
        // (giving -5.5); a set time with reading 0 gives 0 and passes, so this step rejects only a
        // reading that has no time.
        if (afterMealTime * bgAfterMeal < 0) {
            return false;
        }
        if (beforeMealTime * bgBeforeMeal < 0) {
            return false;
        }

        // Even when both halves pass, an object with nothing entered still fails, so true needs at
        // least one value entered.
        if (isAllNotSetting()) {

            return false;
        }
        return true;
    }

    /**
     * 餐前餐后至少有一个完好
     *
     * @return
     */
    public boolean isJustOnePerfectly() {
        if (isAfterInfoIntact()) {
            return true;
        }
        if (isBeforeInfoIntact()) {
            return true;
        }
        return false;
    }

    public boolean isHaveSettingButNotPerfectly() {
        if (isAllNotSetting()) {
            return false;
        }

        // The sum picks out halves with something entered: unset gives -1 + 0 = -1 and is skipped,
        // time 30 with reading 0 gives 30, and time -1 with reading 5.5 gives 4.5; the inner test
        // then reports that half as partial.
        if (afterMealTime + bgAfterMeal > 0) {
            if (afterMealTime == -1 || bgAfterMeal == 0) {
                return true;
            }
        }

        if (beforeMealTime + bgBeforeMeal > 0) {
            if (beforeMealTime == -1 || bgBeforeMeal == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 完全没有设置
     *
     * @return
     */
    public boolean isAllNotSetting() {
        if (isBeforeInfoNotSetting() && isAfterInfoNotSetting()) {
            return true;
        }
        return false;
    }

    public boolean isBGValueRightful() {
        // Requires a strict rise in mmol/L, so equal readings return false, and so do both
        // readings at 0.
        if (bgAfterMeal - bgBeforeMeal > 0) {
            return true;
        }
        return false;
    }


    public boolean isSubBGInRightfulRang() {
        //差值(餐后血糖-餐前血糖)须>0且<=4.5
        if (bgAfterMeal != 0 && bgBeforeMeal != 0) {
            float bgSub = bgAfterMeal - bgBeforeMeal;
            if (bgSub > 0 && bgSub <= 4.5) {
                return true;
            }
            return false;
        }
        return true;
    }


    public boolean isIntactMeal() {
        // True when either half has both a reading and a time, the same condition
        // isJustOnePerfectly tests.
        if (bgBeforeMeal != 0 && beforeMealTime != -1) {
            return true;
        }
        if (bgAfterMeal != 0 && afterMealTime != -1) {
            return true;
        }
        return false;
    }


    public boolean isAllSetting() {
        if (bgBeforeMeal != 0 && beforeMealTime != -1 && bgAfterMeal != 0 && afterMealTime != -1) {
            return true;
        }
        return false;
    }

    public boolean isTimeValid() {
        // Checked only when both times are set; the after time must be strictly later, so equal
        // minutes fail, and a missing time passes.
        if (afterMealTime != -1 && beforeMealTime != -1) {
            if (afterMealTime <= beforeMealTime) {
                return false;
            }
        }
        return true;
    }

    /**
     * 餐后＞餐前血糖，或者一个没有设定，认为都是符合
     * 血糖按照餐后减餐前血糖，如果有=0，或者小于0，都属于血糖错误
     *
     * @return
     */
    public boolean isBloodGlucoseValid() {
        if (bgBeforeMeal != 0 && bgAfterMeal != 0) {
            if (bgAfterMeal - bgBeforeMeal > 0) {
                return true;
            }
            return false;
        }
        return true;

    }

    /**
     * 说明有血糖错误的，或有差值超出的
     *
     * @return
     */
    public boolean isBloodGlucoseValueWarning() {
        // Combines the rise check with the 4.5 mmol/L range; both pass when a reading is missing,
        // so only two entered readings can raise a warning.
        if (!isBloodGlucoseValid() || !isSubBGInRightfulRang()) {
            return true;
        }
        return false;
    }

    public boolean isIntactButTimeError() {
        // Uses > 0 rather than != -1, so a time of 0 minutes is never reported here, while
        // isTimeValid does check it.
        if (afterMealTime > 0 && beforeMealTime > 0) {
            if (beforeMealTime >= afterMealTime) {
                return true;
            }
        }
        return false;

    }


    private String getBeforeTime24() {
        // Zero-padded and wrapped in parentheses, e.g. 785 minutes gives (13:05).
        String time = String.format(Locale.CHINA, "(%02d:%02d)", getBeforeHour(), getBeforeMinute());
        return time;
    }

    private String getBeforeTime12() {
        int hour = getBeforeHour();
        int minute = getBeforeMinute();
        boolean isPM = false;
        int remainHour12 = hour;
        // Hours 12 to 23 are PM; 12 keeps its value and 13 to 23 drop by 12, e.g. 785 minutes
        // gives hour 13 and then (01:05 PM).
        if (hour >= 12) {
            isPM = true;
            if (hour != 12) {
                remainHour12 = hour - 12;
            }
        }
        // Exactly 0 minutes shows as 12:00 AM instead of 00:00.
        if (!isPM && remainHour12 == 0 && minute == 0) {
            remainHour12 = 12;
        }

        // Any other time in the first hour, 1 to 59 minutes, also shows hour 12, e.g. 30 gives
        // (12:30 AM); the unset value -1 does not match.
        if (beforeMealTime > 0) {
            if (beforeMealTime < 60) {
                remainHour12 = 12;
            }
        }

        String time = String.format(Locale.CHINA, "(%02d:%02d %s)", remainHour12, minute, isPM ? "PM" : "AM");
        return time;
    }


    public String getBeforeTime(boolean is24Hour) {
        if (is24Hour) {
            return getBeforeTime24();
        } else {
            return getBeforeTime12();
        }
    }


    private String getAfterTime24() {
        String time = String.format(Locale.CHINA, "(%02d:%02d)", getAfterHour(), getAfterMinute());
        return time;
    }

    private String getAfterTime12() {
        // Same 12-hour conversion as getBeforeTime12, applied to afterMealTime.
        int hour = getAfterHour();
        int minute = getAfterMinute();
        boolean isPM = false;
        int remainHour12 = hour;
        if (hour >= 12) {
            isPM = true;
            if (hour != 12) {
                remainHour12 = hour - 12;
            }
        }
        if (!isPM && remainHour12 == 0 && minute == 0) {
            remainHour12 = 12;
        }

        if (afterMealTime > 0) {
            if (afterMealTime < 60) {
                remainHour12 = 12;
            }
        }

        String time = String.format(Locale.CHINA, "(%02d:%02d %s)", remainHour12, minute, isPM ? "PM" : "AM");
        return time;
    }


    public String getAfterTime(boolean is24Hour) {
        if (is24Hour) {
            return getAfterTime24();
        } else {
            return getAfterTime12();
        }
    }


    @Override
    public String toString() {
        // Prints only the mmol/L readings; the mg/dL values and the unit flag are left out.
        return "MealInfo{" +
                "index=" + index +
                ", bgBeforeMeal=" + bgBeforeMeal +
                ", bgAfterMeal=" + bgAfterMeal +
                ", beforeMealTime=" + beforeMealTime +
                ", afterMealTime=" + afterMealTime +
                '}';
    }
}
