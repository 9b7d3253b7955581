/*
 * Collects the mother-status profile: baby's sex and birthday, cycle length, cycle interval and
 * the last period start. Each row's opener records its row in mProfileClick and shows a PopTime1
 * list or PopTime3 date popup. Every popup answers through the one OnPopClickC, which switches on
 * mProfileClick to know which value the strings belong to. onSkipClick saves the values to the
 * stored women record, if one exists, and continues to RegisterFormatActivity with the sex,
 * birthday and skin colour from the step before.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTime3;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration step for the mother status: the baby's sex and birthday and the cycle (length,
 * interval, last period). The values are stored and the flow moves on to RegisterFormatActivity.
 */
public class RegisterPerMaMaMiActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "RegisterPerMaMaMiActivity";
    private Context mContext = this;
    View view;

    TextView mBabyBirthdayTv;
    TextView mBabyGendarTv;
    TextView mMensesLengthTv;
    TextView mMensesIntevalTv;
    TextView mMensesLasterTv;
    String mStrHeadTitle;
    String mStrsexF;
    String mStrsexM;
    String mStrpopsex;
    String mFurture;
    String mCannotOverToday;

    /**
     * Cycle length is offered from 2 to 14 (13 entries) and the interval from 15 to 100 (86
     * entries).
     */
    private static final int MAX_MENSES_LENGTH = 14;
    private static final int MIN_MENSES_LENGTH = 2;
    private static final int MIN_MENSES_INTERVAL = 15;
    private static final int MAX_MENSES_INTERVAL = 100;

    private int skinValue;
    /**
     * Received from the earlier step and only passed on to the next screen.
     */
    private String bornValue, sexValue;
    /**
     * The baby's sex as "M" or "F", the codes WomenHandler turns into the band's byte.
     */
    String babyGenderValue = "M";
    /**
     * Computed when the screen is created. The code treats these dates as yyyy-MM-dd text read at
     * fixed positions.
     */
    String babyBirthdayValue = DateUtil.getToday();
    String menseLengthValue = "5", menseIntervalValue = "28", menseLasterValue = DateUtil.getToday();

    /**
     * Set by each opener just before its popup is shown, so the shared callback can tell which row
     * the answer is for.
     */
    ProfileClick mProfileClick;

    enum ProfileClick {
        GENDAR, BIRTHDAY, MENSESLENGTH, MENSESINTERVAL, MENSESLASTER
    }

    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women_mamami, null);
        return view;
    }

    @Override
    public void initData() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        mHeadLayout.setBackgroundColor(getResources().getColor(R.color.app_color_helper_women));
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
        // Shows the label for the default "M", so the display matches babyGenderValue.
        mBabyGendarTv.setText(mStrsexM);
        mBabyBirthdayTv.setText(babyBirthdayValue);
        mMensesLengthTv.setText(menseLengthValue);
        mMensesIntevalTv.setText(menseIntervalValue);
        mMensesLasterTv.setText(menseLasterValue);
    }

    private String[] getDateString(String s) {
        // A null value or one shorter than 10 characters falls back to today, so the substrings
        // below are then taken from today's text.
        if (s == null || s.length() < 10) {
            s = DateUtil.getToday();
        }
        return new String[]{s.substring(0, 4), s.substring(5, 7), s.substring(8, 10)};
    }

    /**
     * Builds one list column of the numbers min through max as strings, for example 2, 3, … 14,
     * wrapped in a single PopDataBean with the current value.
     */
    private List<PopDataBean> getRangeData(String value, int min, int max) {
        List<String> stringList = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            stringList.add(i + "");
        }
        List<PopDataBean> listdata = new ArrayList<PopDataBean>();
        listdata.add(new PopDataBean(value, stringList));
        return listdata;
    }

    public void changeGendar() {
        mProfileClick = ProfileClick.GENDAR;
        List<String> sexList = new ArrayList<String>();
        sexList.add(mStrsexM);
        sexList.add(mStrsexF);
        List<PopDataBean> listdata = new ArrayList<PopDataBean>();
        // The popup is given the shown label, not the "M"/"F" code, as its current item.
        listdata.add(new PopDataBean(mBabyGendarTv.getText().toString(), sexList));
        PopTime1 pop = new PopTime1(this, mStrpopsex, listdata, this);
        pop.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void changeBirthday() {
        mProfileClick = ProfileClick.BIRTHDAY;
        PopTime3 pop = new PopTime3(this, "birthday", getDateString(babyBirthdayValue), this);
        pop.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void changeMenseLength() {
        mProfileClick = ProfileClick.MENSESLENGTH;
        PopTime1 pop = new PopTime1(this, "MenseLength",
                getRangeData(menseLengthValue, MIN_MENSES_LENGTH, MAX_MENSES_LENGTH), this);
        pop.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void changeMenseInterval() {
        mProfileClick = ProfileClick.MENSESINTERVAL;
        PopTime1 pop = new PopTime1(this, "mensesinterval",
                getRangeData(menseIntervalValue, MIN_MENSES_INTERVAL, MAX_MENSES_INTERVAL), this);
        pop.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    public void changeMenseLaster() {
        mProfileClick = ProfileClick.MENSESLASTER;
        PopTime3 pop = new PopTime3(this, "mensesLaster", getDateString(menseLasterValue), this);
        pop.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dates after today are refused: a baby born in the future or a last period not yet begun.
     */
    @Override
    public void OnPopClickC(String[] strings) {
        switch (mProfileClick) {
            case GENDAR:
                // The chosen label is mapped back to a code; anything not equal to mStrsexF
                // becomes "M".
                babyGenderValue = strings[0].equals(mStrsexF) ? "F" : "M";
                mBabyGendarTv.setText(strings[0]);
                break;
            case BIRTHDAY: {
                String day = strings[0] + "-" + strings[1] + "-" + strings[2];
                // Plain string comparison gives date order here because both sides are zero-padded
                // yyyy-MM-dd. A later day is refused and the old value stays.
                if (day.compareTo(DateUtil.getToday()) > 0) {
                    Toast.makeText(mContext, mFurture, Toast.LENGTH_SHORT).show();
                    return;
                }
                babyBirthdayValue = day;
                mBabyBirthdayTv.setText(day);
                break;
            }
            case MENSESLENGTH:
                // List popups answer with a single column, so only strings[0] is used.
                menseLengthValue = strings[0];
                mMensesLengthTv.setText(strings[0]);
                break;
            case MENSESINTERVAL:
                menseIntervalValue = strings[0];
                mMensesIntevalTv.setText(strings[0]);
                break;
            case MENSESLASTER: {
                String day = strings[0] + "-" + strings[1] + "-" + strings[2];
                if (day.compareTo(DateUtil.getToday()) > 0) {
                    Toast.makeText(mContext, mCannotOverToday, Toast.LENGTH_SHORT).show();
                    return;
                }
                menseLasterValue = day;
                mMensesLasterTv.setText(day);
                break;
            }
        }
    }

    public void onSkipClick() {
        // Saved before leaving, but saveWomenVlaue does nothing when no women record is stored
        // yet. This screen is not finished, so Back returns to it.
        saveWomenVlaue();
        Intent intent = new Intent(mContext, RegisterFormatActivity.class);
        intent.putExtra("registerinfo_person_sex", sexValue);
        intent.putExtra("registerinfo_person_born", bornValue);
        intent.putExtra("registerinfo_person_skincolor", skinValue);
        startActivity(intent);
    }

    private void saveWomenVlaue() {
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean == null) {
            return;
        }
        womenBean.setBabygender(babyGenderValue);
        womenBean.setBabybirthday(babyBirthdayValue);
        womenBean.setMenseLength(menseLengthValue);
        womenBean.setMenesInterval(menseIntervalValue);
        womenBean.setMeneslasterday(menseLasterValue);
        womenBean.save();
    }
}
