/*
 * Collects menstrual-cycle settings during registration: period length, cycle interval and the
 * start day of the last period. initData sets up the header, reads the sex, birth and skin-colour
 * extras from the previous step, and shows defaults of 5, 28 and today's date. Each row click
 * records the field being edited in mProfileClick and opens a picker; the picker reports back
 * through OnPopClickC, which updates both the TextView and the matching string field. The skip
 * button queues a save of the three strings to the stored WomenBean on a pool thread and passes
 * the received extras on to RegisterFormatActivity.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTime3;

import java.util.ArrayList;
import java.util.List;

public class RegisterPerMensesActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "RegisterPerMensesActivity";
    private Context mContext = this;
    View view;
    @BindView(R.id.menses_content_menses_lenght)
    TextView mMensesLengthTv;
    @BindView(R.id.menses_content_menses_interval)
    TextView mMensesIntevalTv;
    @BindView(R.id.menses_content_menses_laster)
    TextView mMensesLasterTv;
    @BindString(R.string.head_title_menes)
    String mStrHeadTitle;

    private int skinValue;
    private String bornValue, sexValue;
    /**
     * Picker bounds are inclusive at both ends, so lengths 2 to 14 give 13 choices and intervals
     * 15 to 100 give 86.
     */
    private static final int MAX_MENSES_LENGTH = 14;
    private static final int MIN_MENSES_LENGTH = 2;
    private static final int MIN_MENSES_INTERVAL = 15;
    private static final int MAX_MENSES_INTERVAL = 100;
    PopTime3 mPopMenseLaster;
    PopTime1 mPopMenseLength, mPopMenseInterval;
    /**
     * The values are held as strings, the form the pickers hand back; these same strings are
     * written to WomenBean on save.
     */
    String menseIntervalValue, menseLengthValue, menseLasterValue = DateUtil.getToday();


    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women_menses,
                null);
        return view;
    }

    @Override
    public void initData() {
        // setDefaultValue writes to the bound TextViews, so they must already be injected when
        // this runs.
        initHeadView();
        getIntentData();
        setDefaultValue();
    }

    private void getIntentData() {
        // A missing skin-colour extra yields 0; missing string extras stay null and are forwarded
        // as null.
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
    }

    private void initHeadView() {
        int color = getResources().getColor(R.color.app_color_helper_women);
        mHeadLayout.setBackgroundColor(color);

        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    private void setDefaultValue() {
        // The defaults are a 5-day period and a 28-day interval, both inside the picker ranges.
        menseLengthValue = 5 + "";
        menseIntervalValue = 28 + "";
        menseLasterValue = DateUtil.getToday();
        mMensesLengthTv.setText(menseLengthValue);
        mMensesIntevalTv.setText(menseIntervalValue);
        mMensesLasterTv.setText(menseLasterValue);
    }

    @OnClick(R.id.menses_length)
    public void changeMenseLength() {
        // This is recorded before the popup opens, so that OnPopClickC can tell which field the
        // picked value belongs to.
        mProfileClick = ProfileClick.MENSESLENGTH;
        mPopMenseLength = new PopTime1(RegisterPerMensesActivity.this, "MenseLength",
                getMensesLengthPopData(), this);
        // The popup is anchored to the inflated root view at the bottom centre of the window.
        mPopMenseLength.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.menses_interval)
    public void changeMenseInterval() {
        mProfileClick = ProfileClick.MENSESINTERVAL;
        mPopMenseInterval = new PopTime1(RegisterPerMensesActivity.this, "mensesinterval",
                getMensesIntervalPopData(), this);
        mPopMenseInterval.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.menses_laster)
    public void changeMenseLaster() {
        mProfileClick = ProfileClick.MENSESLASTER;
        // The picker starts from the date the TextView currently shows, so reopening it resumes
        // from the last choice.
        String mMensesLasterValue = mMensesLasterTv.getText().toString().trim();
        String[] values = getBirthdayString(mMensesLasterValue);
        mPopMenseLaster = new PopTime3(RegisterPerMensesActivity.this, "mensesLaster", values,
                this);
        mPopMenseLaster.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Splits the text into year, month and day at fixed positions 0–3, 5–6 and 8–9, which is the
     * yyyy-MM-dd layout. Text shorter than 10 characters is replaced by DateUtil.getToday(), and
     * longer text is cut at the same positions.
     */
    private String[] getBirthdayString(String s) {
        String[] values = {"1895", "01", "05"};
        if (s.length() < 10) {
            s = DateUtil.getToday();
        }
        values[0] = s.substring(0, 4);
        values[1] = s.substring(5, 7);
        values[2] = s.substring(8, 10);
        return values;
    }

    private List<PopDataBean> getMensesLengthPopData() {
        List<PopDataBean> listdata = new ArrayList<PopDataBean>();
        PopDataBean bean;
        List<String> stringList = new ArrayList<String>();
        // Builds the single column of choices "2" through "14" and pairs it with the current
        // length in one PopDataBean.
        for (int i = MIN_MENSES_LENGTH; i <= MAX_MENSES_LENGTH; i++) {
            stringList.add(i + "");
        }
        bean = new PopDataBean(menseLengthValue, stringList);
        listdata.add(bean);
        return listdata;
    }

    private List<PopDataBean> getMensesIntervalPopData() {
        List<PopDataBean> listdata = new ArrayList<PopDataBean>();
        PopDataBean bean;
        List<String> stringList = new ArrayList<String>();
        // The same loop over 15..100 yields 86 entries, paired with the current interval.
        for (int i = MIN_MENSES_INTERVAL; i <= MAX_MENSES_INTERVAL; i++) {
            stringList.add(i + "");
        }
        bean = new PopDataBean(menseIntervalValue, stringList);
        listdata.add(bean);
        return listdata;
    }

    ProfileClick mProfileClick;

    enum ProfileClick {
        GENDAR, BIRTHDAY, MENSESLENGTH, MENSESINTERVAL, MENSESLASTER;

    }

    @Override
    public void OnPopClickC(String[] strings) {
        // Length and interval use only the first picked string. The date case joins three parts
        // with dashes, which is the layout getBirthdayString cuts apart when the picker is
        // reopened. GENDAR and BIRTHDAY have no case here, so a result for them changes nothing.
        switch (mProfileClick) {
            case MENSESLENGTH:
                mMensesLengthTv.setText(strings[0]);
                menseLengthValue = strings[0];
                break;
            case MENSESINTERVAL:
                mMensesIntevalTv.setText(strings[0]);
                menseIntervalValue = strings[0];
                break;
            case MENSESLASTER:
                mMensesLasterTv.setText(strings[0] + "-" + strings[1] + "-" + strings[2]);
                menseLasterValue = strings[0] + "-" + strings[1] + "-" + strings[2];
                break;
        }
    }

    @OnClick(R.id.registerinfo_skip_women_menses)
    public void onSkipClick() {
        // The save is only queued, and navigation starts at once without waiting for the write.
        saveWomenVlaue();
        Intent mIntentToHeight = new Intent(mContext, RegisterFormatActivity.class);
        mIntentToHeight.putExtra("registerinfo_person_sex", sexValue);
        mIntentToHeight.putExtra("registerinfo_person_born", bornValue);
        mIntentToHeight.putExtra("registerinfo_person_skincolor", skinValue);
        startActivity(mIntentToHeight);
    }

    private void saveWomenVlaue() {
        // Runs on a pool thread. The lambda reads the three fields when it executes, not when it
        // is queued, and it sets the prediction flag to true on every save.
        HBThreadPools.getInstance().execute(() -> {
            WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
            womenBean.setMenseLength(menseLengthValue);
            womenBean.setMenesInterval(menseIntervalValue);
            womenBean.setMeneslasterday(menseLasterValue);
            womenBean.setMenesprediction(true);
            womenBean.save();
        });
    }
}
