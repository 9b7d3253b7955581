/*
 * A registration step in which the user picks one of two unit options for length and one for
 * weight on two wheel pickers. initData sets the header and builds each wheel's two labels from
 * bound strings. It also reads birth, sex and skin color passed in by the previous screen, resets
 * both unit preferences to false, fills the wheels with the first option selected and attaches
 * listeners that rewrite a preference on each selection. The next button forwards the three
 * received values to RegisterPerDataActivity, which reads the two unit preferences set here.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class RegisterFormatActivity extends BaseActivity {
    private static final String TAG = "RegisterFormatActivity";
    private Context mContext = this;

    @BindView(R.id.registerformat_weight_value)
    LoopView mWeightLoopView;
    @BindView(R.id.registerformat_length_value)
    LoopView mLengthLoopView;

    @BindString(R.string.pwsetting_milekm)
    String mStrHeadTitle;

    @BindString(R.string.settingfragment_kg)
    String mGZStr;
    @BindString(R.string.ai_m)
    String mGZmStr;
    @BindString(R.string.ai_km)
    String mGZkmStr;
    @BindString(R.string.ai_kg)
    String mGZkgStr;
    @BindString(R.string.settingfragment_inch)
    String mInchStr;
    @BindString(R.string.ai_feet)
    String mInchFeetStr;
    @BindString(R.string.ai_mile)
    String mInchMileStr;
    @BindString(R.string.ai_lbs)
    String mInchLbsStr;


    /**
     * Values received from the previous screen and passed on unchanged to the next.
     */
    private String bornValue;
    private String sexValue;
    private int skinValue;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_register_format, null);
    }

    @Override
    public void initData() {
        initHeadView();
        // initStr must run before initPickViewData, because the wheels are filled with, and the
        // listeners compare against, the labels it builds.
        initStr();
        getIntentData();
        initPickViewData();
    }

    /**
     * For each wheel, Data1 is the option that leaves the inch flag false and Data2 the one that
     * sets it; Value tracks the current selection.
     */
    String mLengthData1 = "";
    String mLengthData2 = "";
    String mLengthValue = "";

    String mWeightData1 = "";
    String mWeightData2 = "";
    String mWeightValue = "";

    private void initStr() {
        // Each label joins a heading with its unit words in parentheses, e.g. mGZStr + "(" +
        // mGZmStr + "," + mGZkmStr + ")"; the listeners match items against these exact strings.
        mLengthData1 = mGZStr + "(" + mGZmStr + "," + mGZkmStr + ")";
        mLengthData2 = mInchStr + "(" + mInchFeetStr + "," + mInchMileStr + ")";
        mLengthValue = mLengthData1;
        mWeightData1 = mGZStr + "(" + mGZkgStr + ")";
        mWeightData2 = mInchStr + "(" + mInchLbsStr + ")";
        mWeightValue = mWeightData1;
    }


//================标题部分================
    private void initHeadView() {
        // The header title comes from a bound string and the right header image is hidden.
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }
//================标题部分================

//================数据部分===============

    private void getIntentData() {
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
        // A missing skin color extra defaults to 0, while missing string extras stay null and are
        // forwarded as null.
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
    }


    @OnClick(R.id.registerformat_img_next)
    public void OnClick(View view) {
        // Only sex, birth and skin color travel in the intent; the chosen units reach the next
        // screen through the two preference flags.
        Intent intent = new Intent(mContext, RegisterPerDataActivity.class);
        intent.putExtra("registerinfo_person_sex", sexValue);
        intent.putExtra("registerinfo_person_born", bornValue);
        intent.putExtra("registerinfo_person_skincolor", skinValue);
        startActivity(intent);
    }
//================数据部分===============

//==============滚轮部分=================
    private void initPickViewData() {
        // Both flags are reset on every entry to match the Data1 items selected just below, so a
        // choice from an earlier visit cannot carry over unseen.
        SpUtil.saveBoolean(mContext, "format_length_inch", false);
        SpUtil.saveBoolean(mContext, "format_weight_inch", false);
        initLengthData(mLengthData1);
        initWeightData(mWeightData1);
        onSelectListenerpickView();
    }

    //选择滚轮监听
    private void onSelectListenerpickView() {
        selectWeightListener();
        selectHeightListener();
    }


    private void initLengthData(String lengthData) {
        List<String> lengthList = new ArrayList<String>();
        lengthList.add(mLengthData1);
        lengthList.add(mLengthData2);
        mLengthLoopView.setData(lengthList);
        // The starting selection is given as the label text itself.
        mLengthLoopView.setSelected(lengthData);

    }

    private void initWeightData(String weightData) {
        List<String> weightList = new ArrayList<String>();
        weightList.add(mWeightData1);
        weightList.add(mWeightData2);
        mWeightLoopView.setData(weightList);
        mWeightLoopView.setSelected(weightData);

    }

    private void selectHeightListener() {
        mLengthLoopView.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mLengthValue = item;
                // Only an exact match with mLengthData2 turns the length flag on; any other item
                // writes false, so the flag always mirrors the latest selection.
                if (mLengthValue.equals(mLengthData2)) {
                    SpUtil.saveBoolean(mContext, "format_length_inch", true);
                } else {
                    SpUtil.saveBoolean(mContext, "format_length_inch", false);
                }
            }
        });

    }

    private void selectWeightListener() {
        mWeightLoopView.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mWeightValue = item;
                // Same rule for weight: only mWeightData2 sets the flag to true.
                if (mWeightValue.equals(mWeightData2)) {
                    SpUtil.saveBoolean(mContext, "format_weight_inch", true);
                } else {
                    SpUtil.saveBoolean(mContext, "format_weight_inch", false);
                }
            }
        });


    }
//==============滚轮部分=================
}
