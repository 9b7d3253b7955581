/*
 * A registration step that collects height and weight on wheel pickers, using the unit flags
 * stored by RegisterFormatActivity. initData reads those flags, plus birth, sex and skin color
 * from the intent, then picks sex-based default selections. It fills each pair of wheels with
 * ranges for the chosen units and attaches listeners that copy every selection into string fields.
 * On next, getWeightValue and getHeightValue turn those strings into the values sent on,
 * converting through LButil when a flag is set, and pass them with the other data to
 * RegisterPerGoalActivity.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class RegisterPerDataActivity extends BaseActivity {
    private static final String TAG = "RegisterPerDataActivity";
    private Context mContext = this;
    private String bornValue = "";
    private String sexValue = "";
    private int skinValue;
    /**
     * Despite their names, the _inch_1 and _inch_2 pairs hold the current selections in both unit
     * systems (whole part and fraction, or feet and inches); the listeners write them and next
     * reads them.
     */
    private String weightValue_inch_1 = "60";
    private String weightValue_inch_2 = ".0";
    private String heightValue_inch_1 = "175";
    private String heightValue_inch_2 = ".0";
    //公制数据
    private String weightValue = "60.0";
    private String heightValue = "175";

    @BindView(R.id.register_height)
    LoopView mHeight;
    @BindView(R.id.register_height_inch)
    LoopView mHeightInch;
    @BindView(R.id.register_weight)
    LoopView mWeight;
    @BindView(R.id.register_weight_inch)
    LoopView mWeightInch;
    @BindView(R.id.register_height_format)
    TextView mForMatTvHeight;
    @BindView(R.id.register_weight_format)
    TextView mForMatTv;

    @BindString(R.string.head_title_personaldata)
    String mStrHeadTitle;

    /**
     * Both flags are read once from preferences in getIntentData and decide wheel contents, labels
     * and conversion.
     */
    boolean isOpenLengthInch;//英寸
    boolean isOpenWeightInch;//英磅
    /**
     * Inclusive ranges: 25..300 gives 276 metric weight entries, 50..605 gives 556 pound entries,
     * and height 50..250 gives 201 entries.
     */
    public static final int WEIGHT_MAX = 300;
    public static final int WEIGHT_MIN = 25;
    public static final int WEIGHT_MAX_AN = 605;
    public static final int WEIGHT_MIN_AN = 50;
    private static final int HEIGHT_MIN = 50;
    private static final int HEIGHT_MAX = 250;


    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_register_perdata, null);
    }

    @Override
    public void initData() {
        Logger.t(TAG).e("initData");
        initHeadView();
        getIntentData();
        initPickViewData();
    }


//================标题部分================
    private void initHeadView() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }
//================标题部分================

//================数据部分================

    private void getIntentData() {
        isOpenLengthInch = SpUtil.getBoolean(mContext, "format_length_inch", false);
        isOpenWeightInch = SpUtil.getBoolean(mContext, "format_weight_inch", false);
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
    }

    private void initPickViewData() {
        // Without a sex extra nothing is filled and no listeners are attached, so next sends the
        // field defaults through the same conversion.
        if (sexValue == null) return;
        // Any sex value other than "M" takes the second set of defaults.
        if (sexValue.equals("M")) {
            if (isOpenLengthInch) {
                // A male default of 5' 9" becomes 5*12 + 9 = 69 inches once getHeightValue
                // combines the two wheels; the female default of 5' 5" gives 65.
                heightValue_inch_1 = "5" + "'";//feet =1'<=> 30cm
                heightValue_inch_2 = "9" + "\"";//inch=1"<=>2.5cm
            } else {
                //公制性别
                heightValue = "175";
            }

            if (isOpenWeightInch) {
                // "132" + ".3" concatenates to "132.3", which getWeightValue parses in the pound
                // branch; the female default is "99.2".
                weightValue_inch_1 = "132";
                weightValue_inch_2 = ".3";
            } else {
                weightValue_inch_1 = "60";
                weightValue_inch_2 = ".0";
            }
        } else {
            if (isOpenLengthInch) {
                heightValue_inch_1 = "5" + "'";//feet =1'<=> 30cm
                heightValue_inch_2 = "5" + "\"";//inch=1"<=>2.5cm
            } else {
                //公制性别
                heightValue = "165";
            }

            if (isOpenWeightInch) {
                weightValue_inch_1 = "99";
                weightValue_inch_2 = ".2";
            } else {
                weightValue_inch_1 = "45";
                weightValue_inch_2 = ".0";
            }
        }
        initWeightData();
        initHeightData();
        onSelectListenerpickView();
    }

    //选择滚轮监听
    private void onSelectListenerpickView() {
        selectWeightListener();
        selectHeightListener();
    }


    //========体重========
    private void initWeightData() {
        // The fraction wheel always offers ".0" to ".9", so the two selections concatenate into a
        // number with one decimal.
        if (isOpenWeightInch) {
            List<String> data = new ArrayList<>();
            for (int i = WEIGHT_MIN_AN; i <= WEIGHT_MAX_AN; i++) {
                data.add(i + "");
            }
            mWeight.setData(data);
            mWeight.setSelected(weightValue_inch_1);
            List<String> dataInch = new ArrayList<>();
            for (int i = 0; i <= 9; i++) {
                dataInch.add("." + i);
            }
            mWeightInch.setData(dataInch);
            mWeightInch.setSelected(weightValue_inch_2);
            mForMatTv.setText("lbs");
        } else {
            List<String> data = new ArrayList<>();
            for (int i = WEIGHT_MIN; i <= WEIGHT_MAX; i++) {
                data.add(i + "");
            }
            mWeight.setData(data);
            // The metric wheel is seeded from weightValue_inch_1, not weightValue, because next
            // reads the weight from the pair.
            mWeight.setSelected(weightValue_inch_1);
            List<String> dataInch = new ArrayList<>();
            for (int i = 0; i <= 9; i++) {
                dataInch.add("." + i);
            }
            mWeightInch.setData(dataInch);
            mWeightInch.setSelected(weightValue_inch_2);
            mForMatTv.setText("kg");
        }
    }

    //========身高========
    private void initHeightData() {
        // Feet run 1' to 7' and inches 0" to 11"; the mark characters stay in the items and are
        // stripped only in getHeightValue.
        if (isOpenLengthInch) {
            mHeightInch.setVisibility(View.VISIBLE);
            List<String> data = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                data.add(i + "'");
            }
            mHeight.setData(data);
            mHeight.setSelected(heightValue_inch_1);
            List<String> dataInch = new ArrayList<>();
            for (int i = 0; i <= 11; i++) {
                dataInch.add(i + "\"");
            }
            mHeightInch.setData(dataInch);
            mHeightInch.setSelected(heightValue_inch_2);
            // The unit label is blank here because the feet and inch marks are already in each
            // item.
            mForMatTvHeight.setText("");
        } else {
            // The second wheel is hidden in metric mode, and getHeightValue ignores
            // heightValue_inch_2 there.
            mHeightInch.setVisibility(View.GONE);
            List<String> data = new ArrayList<>();
            for (int i = HEIGHT_MIN; i <= HEIGHT_MAX; i++) {
                data.add(i + "");
            }
            mHeight.setData(data);
            mHeight.setSelected(heightValue);
            // the metric height is read back from heightValue_inch_1, keep it in step with the shown selection
            heightValue_inch_1 = heightValue;
            mForMatTvHeight.setText("cm");
        }
    }


    private void selectWeightListener() {
        // The listeners store the raw item text; all parsing waits until next is tapped.
        mWeight.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                weightValue_inch_1 = item;
            }
        });
        mWeightInch.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                weightValue_inch_2 = item;
            }
        });

    }

    private void selectHeightListener() {
        mHeight.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                heightValue_inch_1 = item;
            }
        });
        mHeightInch.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                heightValue_inch_2 = item;
            }
        });
    }

//================数据部分==============

    @OnClick(R.id.register_perdata_img_next)
    public void OnClick(View view) {
        Logger.t(TAG).e("bornValue=" + bornValue + ",sexValue=" + sexValue);
        Logger.t(TAG).e("weight_1=" + weightValue_inch_1 + ",weight_2=" + weightValue_inch_2);
        Logger.t(TAG).e("height_1=" + heightValue_inch_1 + ",height_2=" + heightValue_inch_2);
        // Conversion runs at tap time, so the latest wheel selections are what is sent.
        weightValue = getWeightValue();
        heightValue = getHeightValue();
        Logger.t(TAG).e("weightValue=" + weightValue + ",heightValue=" + heightValue);

        Intent intent = new Intent(mContext, RegisterPerGoalActivity.class);
        intent.putExtra("registerinfo_person_sex", sexValue);
        intent.putExtra("registerinfo_person_born", bornValue);
        intent.putExtra("registerinfo_person_weight", weightValue);
        intent.putExtra("registerinfo_person_height", heightValue);
        intent.putExtra("registerinfo_person_skincolor", skinValue);
        startActivity(intent);
    }


    private String getWeightValue() {
        if (isOpenWeightInch) {
            // E.g. "132" + ".3" parses to 132.3 before lbkgToKG converts it; the metric branch
            // returns the concatenated text as is, e.g. "60.0".
            float weightlb = BaseUtil.getFloatValue(weightValue_inch_1 + weightValue_inch_2);
            return LButil.lbkgToKG(weightlb) + "";
        }
        return weightValue_inch_1 + weightValue_inch_2;
    }

    private String getHeightValue() {
        if (isOpenLengthInch) {
            // E.g. 5' and 9": the marks are removed, giving 5*12 + 9 = 69, which is turned into a
            // string, parsed back to a float and passed to lbcmToCM.
            float inch = BaseUtil.getInterValue(heightValue_inch_1.replace("'", "")) * 12 + BaseUtil.getInterValue(heightValue_inch_2.replace("\"", ""));
            float heightcm = LButil.lbcmToCM(BaseUtil.getFloatValue(inch + ""));
            return heightcm + "";
        }
        // Metric height is the selected item itself, e.g. "175", with no decimal part.
        return heightValue_inch_1;
    }


}
