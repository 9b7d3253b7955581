/*
 * Reuses the sign-up mother-status screen for editing. initData runs the parent's setup first,
 * which sets the defaults and labels, then overwrites each value with the stored one when it
 * passes a check. onSkipClick does not move on to RegisterFormatActivity. Instead it fills the
 * record from SettingPerMensesActivity.getOrNewWomen, marks the MAMAMI status and hands the record
 * to SettingPerMensesActivity.saveAndSend.
 */
package com.evmero.hband.activity.account;

import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;

/**
 * Edits the mother status on the same screen as the sign-up step (baby's sex and birthday, the
 * cycle), starting from the stored values. Saving stores the status, sends it to the band and the
 * server, and returns to the women's calendar.
 */
public class SettingMaMaMiActivity extends RegisterPerMaMaMiActivity {

    @Override
    public void initData() {
        super.initData();
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean == null) {
            return;
        }
        // Only "F" or "M" is taken; any other stored value keeps the default "M" and its label.
        if ("F".equals(womenBean.getBabygender()) || "M".equals(womenBean.getBabygender())) {
            babyGenderValue = womenBean.getBabygender();
            mBabyGendarTv.setText(babyGenderValue.equals("F") ? mStrsexF : mStrsexM);
        }
        // Dates are only checked for length, at least 10 characters, which is what getDateString
        // needs to split them.
        if (isDay(womenBean.getBabybirthday())) {
            babyBirthdayValue = womenBean.getBabybirthday();
            mBabyBirthdayTv.setText(babyBirthdayValue);
        }
        // The two numbers are only checked for null, so an empty stored string replaces the
        // default.
        if (womenBean.getMenseLength() != null) {
            menseLengthValue = womenBean.getMenseLength();
            mMensesLengthTv.setText(menseLengthValue);
        }
        if (womenBean.getMenesInterval() != null) {
            menseIntervalValue = womenBean.getMenesInterval();
            mMensesIntevalTv.setText(menseIntervalValue);
        }
        if (isDay(womenBean.getMeneslasterday())) {
            menseLasterValue = womenBean.getMeneslasterday();
            mMensesLasterTv.setText(menseLasterValue);
        }
    }

    private boolean isDay(String s) {
        return s != null && s.length() >= 10;
    }

    @Override
    public void onSkipClick() {
        WomenBean womenBean = SettingPerMensesActivity.getOrNewWomen(this);
        womenBean.setWomenstatus(WomenStatus.MAMAMI.getValue());
        womenBean.setBabygender(babyGenderValue);
        womenBean.setBabybirthday(babyBirthdayValue);
        womenBean.setMenseLength(menseLengthValue);
        womenBean.setMenesInterval(menseIntervalValue);
        womenBean.setMeneslasterday(menseLasterValue);
        SettingPerMensesActivity.saveAndSend(this, womenBean);
    }
}
