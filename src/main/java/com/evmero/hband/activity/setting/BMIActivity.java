/*
 * Reads the BMI passed in the intent and shows the number with its band label from getLevel.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

/**
 * Shows the BMI worked out on the profile screen (extra "bmivalue") and its band: below 18.5
 * underweight, below 25 normal, below 30 overweight, else obese.
 */
public class BMIActivity extends BaseActivity {
    private static final String TAG = "BMIActivity";
    private Context mContext = this;

    @BindView(R.id.bmi_value)
    TextView mBmiValueTv;
    @BindView(R.id.bmi_level)
    TextView mBmiLevelTv;

    @BindString(R.string.head_title_bmi)
    String mStrHeadTitle;
    @BindString(R.string.bmi_level_thin)
    String mStrThin;
    @BindString(R.string.bmi_level_normal)
    String mStrNormal;
    @BindString(R.string.bmi_level_fat)
    String mStrFat;
    @BindString(R.string.bmi_level_obese)
    String mStrObese;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_bmi, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // A missing extra gives 0, which lands in the lowest band.
        double bmi = getIntent().getDoubleExtra("bmivalue", 0);
        // The double is shown as Java prints it, with no rounding: 22.5 stays "22.5" and 22
        // becomes "22.0".
        mBmiValueTv.setText(bmi + "");
        mBmiLevelTv.setText(getLevel(bmi));
    }

    /**
     * Each bound is exclusive, so 18.5 counts as normal, 25 as overweight and 30 as obese; NaN
     * fails every test and also ends as obese.
     */
    String getLevel(double bmi) {
        if (bmi < 18.5) {
            return mStrThin;
        } else if (bmi < 25) {
            return mStrNormal;
        } else if (bmi < 30) {
            return mStrFat;
        }
        return mStrObese;
    }
}
