package com.evmero.hband.util;

import android.content.Context;

import com.evmero.hband.R;
import com.evmero.hband.ble.readmanager.WomenHandler;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenMenseDetailStatus;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;

/**
 * The women's card of the home screen for one day, from the stored women's record: what the day
 * is in the cycle (or the pregnancy), the label and number shown large, and the card background.
 * Also switches the band's women's function on or off.
 */
public class FragmentWomanStatusUtil {
    private final Context mContext;
    private String mDate;

    private WomenStatus mWomenStatus = WomenStatus.NONE;
    private WomenMenseDetailStatus mDetailStatus = WomenMenseDetailStatus.NONE;
    private String mDayString = "";
    private String mDayNumber = "";
    private String mDayStatus = "";

    public FragmentWomanStatusUtil(Context context) {
        this.mContext = context;
    }

    public FragmentWomanStatusUtil(Context context, String date) {
        this.mContext = context;
        this.mDate = date;
        load();
    }

    /**
     * Sends the stored women's record to the band, which turns its women's function on with that
     * stage. Without a record nothing is sent.
     */
    public void openWomenStatus() {
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean != null) {
            new WomenHandler(mContext).settingWomenStatus(womenBean);
        }
    }

    /**
     * Sends a record without a stage, which turns the band's women's function off. The stored
     * record is kept.
     */
    public void closeWomenStatus() {
        WomenBean off = new WomenBean();
        off.setWomenstatus(WomenStatus.NONE.getValue());
        new WomenHandler(mContext).settingWomenStatus(off);
    }

    /**
     * The card background for the day's cycle phase.
     */
    public int getBg() {
        switch (mDetailStatus) {
            case SECURITYPERIOD:
                return R.drawable.womendetail_period_mense_before;
            case OVULATIIONPERIOD:
                return R.drawable.womendetail_period_mense_after;
            case OVULATIONDAY:
                return R.drawable.womendetail_ovulation;
            default:
                return R.drawable.womendetail_period_mense;
        }
    }

    /**
     * The label above the number, e.g. "Period"; "" when the day shows no number.
     */
    public String getDayString() {
        return mDayString;
    }

    /**
     * The number of the day, e.g. "3" for day 3 of the period; "" when there is none.
     */
    public String getDayNumber() {
        return mDayNumber;
    }

    /**
     * What the day is, e.g. "Period, day 3" or "Safe days".
     */
    public String getDayStatus() {
        return mDayStatus;
    }

    private void load() {
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean == null || mDate == null) {
            return;
        }
        mWomenStatus = WomenStatus.getStatusByValue(womenBean.getWomenstatus());
        if (mWomenStatus == WomenStatus.NONE) {
            return;
        }
        if (mWomenStatus == WomenStatus.PREING) {
            String due = womenBean.getExpecteday();
            int weeksLeft = DateUtil.getDiffWeekbetweenDate(mDate, due);
            mDayString = mContext.getString(R.string.womendetail_stauts_childbirth);
            mDayNumber = due == null ? "" : due;
            mDayStatus = String.format(mContext.getString(R.string.womendetail_preing_stauts), "" + weeksLeft);
            return;
        }
        if (mWomenStatus == WomenStatus.MAMAMI) {
            mDayStatus = mContext.getString(R.string.womendetail_babybirthday);
            String birthday = womenBean.getBabybirthday();
            mDayNumber = birthday == null ? "" : birthday;
            return;
        }
        String lastMense = womenBean.getMeneslasterday();
        if (lastMense == null || lastMense.isEmpty()) {
            return;
        }
        WomenMenseUtil menseUtil = new WomenMenseUtil(lastMense, BaseUtil.getInterValue(womenBean.getMenseLength()),
                BaseUtil.getInterValue(womenBean.getMenesInterval()), false);
        if (menseUtil.isCurrentMense(mDate)) {
            mDetailStatus = WomenMenseDetailStatus.MENSEPERIOD;
            int day = menseUtil.getDiffMense(mDate);
            mDayString = mContext.getString(R.string.womendetail_stauts_menstrual);
            mDayNumber = String.valueOf(day);
            mDayStatus = String.format(mContext.getString(R.string.womendetail_preing_stauts_mense), day);
        } else if (menseUtil.isInNextMense(mDate)) {
            mDetailStatus = WomenMenseDetailStatus.NEXTMENSEPERIOD;
            mDayStatus = mContext.getString(R.string.womendetail_preing_stauts_nextmense);
        } else if (menseUtil.isInOvlution(mDate)) {
            if (menseUtil.isOvulationDay(mDate)) {
                mDetailStatus = WomenMenseDetailStatus.OVULATIONDAY;
                mDayStatus = mContext.getString(R.string.womendetail_stauts_ovulation_day);
            } else {
                mDetailStatus = WomenMenseDetailStatus.OVULATIIONPERIOD;
                String ovulationDay = DateUtil.getOffsetDate(lastMense, menseUtil.getIntervalDay() - 14);
                int days = Math.abs(DateUtil.getDiffDaybetweenDate(mDate, ovulationDay));
                mDayString = mContext.getString(R.string.womendetail_stauts_ovulation);
                mDayNumber = String.valueOf(days);
                mDayStatus = String.format(mContext.getString(R.string.womendetail_preing_stauts_ovalue), days);
            }
        } else {
            mDetailStatus = WomenMenseDetailStatus.SECURITYPERIOD;
            mDayString = mContext.getString(R.string.womendetail_preing_stauts_nextmensestr);
            mDayNumber = String.valueOf(menseUtil.getDiffNextMense(mDate));
            mDayStatus = mContext.getString(R.string.womendetail_sericuty);
        }
    }
}
