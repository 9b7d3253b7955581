/*
 * Shows one stored body composition report and lets the user share it as a single image. initData
 * reads two extras from the launching Intent, loads the record through SqlHelperUtil, converts it
 * to a BodyComponent, and fills all views through setData2UI; if no record is found, the views
 * keep their layout defaults. Weights appear in kilograms or pounds and height in centimetres or
 * feet and inches, chosen by two stored preferences read at fill time. The header share button
 * captures the header plus the whole scroll content into one bitmap and hands it to ShareUtil, at
 * most once every two seconds.
 */
package com.evmero.hband.activity.connected.detect;

import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.BodyComponent;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.BodyComponentView;

import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BodyComponentDetailActivity extends BaseActivity {

    private static final String TAG = BodyComponentDetailActivity.class.getSimpleName();
    /**
     * Intent extra keys; initData reads only KEY_FLAG and KEY_DB_ID_TYPE to look up the record.
     */
    public static final String KEY_FLAG = "FLAG";
    public static final String KEY_DB_ID = "DB_ID";
    public static final String KEY_DB_ID_TYPE = "DB_ID_TYPE";
    public static final String KEY_IS_FROM_DETECT = "IS_FROM_DETECT";
    @BindView(R.id.clHeader)
    View headLayout;
    @BindView(R.id.bcvBMI)
    public BodyComponentView bcvBMI;
    @BindView(R.id.bcvBodyFat)
    public BodyComponentView bcvBodyFat;
    @BindView(R.id.bcvFFM)
    public BodyComponentView bcvFFM;
    @BindView(R.id.bcvMuscle)
    public BodyComponentView bcvMuscle;
    @BindView(R.id.bcvSubcutaneousFat)
    public BodyComponentView bcvSubcutaneousFat;
    @BindView(R.id.bcvWaterContent)
    public BodyComponentView bcvWaterContent;
    @BindView(R.id.bcvSkeletalMuscleRate)
    public BodyComponentView bcvSkeletalMuscleRate;
    @BindView(R.id.bcvBoneMass)
    public BodyComponentView bcvBoneMass;
    @BindView(R.id.bcvProteinMass)
    public BodyComponentView bcvProteinMass;
    @BindView(R.id.bcvBasalMetabolicRate)
    public BodyComponentView bcvBasalMetabolicRate;
    @BindView(R.id.tvBasicMetabolismValue)
    public TextView tvBasicMetabolismValue;
    @BindView(R.id.tvBoneMassValue)
    public TextView tvBoneMassValue;
    @BindView(R.id.tvWaterContentValue)
    public TextView tvWaterContentValue;
    @BindView(R.id.tvProteinValue)
    public TextView tvProteinValue;
    @BindView(R.id.tvFatValue)
    public TextView tvFatValue;
    @BindView(R.id.tvTime)
    public TextView tvTime;
    @BindView(R.id.tvBodyWS)
    public TextView tvBodyWS;
    @BindView(R.id.tvHeight)
    public TextView tvHeight;
    @BindView(R.id.ivHuman)
    public ImageView ivHuman;
    @BindView(R.id.nsvBodyComposition)
    NestedScrollView nestedScrollView;
    /**
     * Time in milliseconds of the last accepted share tap; starting at 0 lets the first tap
     * through.
     */
    private long mPressedTime = 0;
    /**
     * Converted form of the bean that supplies computed values and level descriptions; null when
     * the lookup fails.
     */
    private BodyComponent bodyComponent;
    private BodyComponentBean bodyComponentBean;
    boolean mModelIs24;
    /**
     * Body weight taken from the bean in setData2UI; the fat, bone mass ratio and component mass
     * calculations all read it, so it must be set before them.
     */
    private float weight = 0;
    String unitKg = "Kg";

    String unitLbs = "Lbs";
    /**
     * True shows weights in pounds, false in kilograms; read from preferences on each fill.
     */
    boolean isInch = false;
    boolean isOpenLengthInch = false;
    /**
     * Feet and inches of the height, computed only when inch lengths are enabled.
     */
    int inchHeightOne = 0,inchHeightTwo = 0;
    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_body_component_detail, null);
    }

    @Override
    public void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(getString(R.string.ai_body_composition_report));
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        // The clock format is read once here and picks between the 24-hour and 12-hour time
        // strings in setData2UI.
        mModelIs24 = DateFormat.is24HourFormat(this);
        String flag =  getIntent().getStringExtra(KEY_FLAG);
        String dbId = getIntent().getStringExtra(KEY_DB_ID_TYPE);
        // The record is looked up by the flag and the DB_ID_TYPE extra; a null result leaves
        // bodyComponent null as well.
        bodyComponentBean = SqlHelperUtil.getInstance().getBodyComponentBeanByFlag(flag,dbId);
        bodyComponent = bodyComponentBean == null ? null : bodyComponentBean.toKTBodyComponent();
        Logger.t(TAG).e("==> "+ bodyComponentBean);
        // Views are filled before the share button is shown, so a shared image shows the loaded
        // values.
        setData2UI();
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
    }


    // 分享
    @OnClick(R.id.head_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long currentTimeStamp = System.currentTimeMillis();
        // Taps less than 2000 ms apart are dropped: with taps at 0, 1500 and 2100 ms after a
        // share, the 1500 ms tap is ignored and the 2100 ms tap shares again.
        if (currentTimeStamp - mPressedTime > 2000) {
            showShareView();
            mPressedTime = currentTimeStamp;
        }
    }

    // Combine header and scroll content into one bitmap and share it
    private void showShareView() {
        // Capture and sharing run on the main thread. Any failure is only printed, and nothing is
        // shown to the user.
        runOnUiThread(() -> {
            try {
                // The header bitmap is joined with a bitmap of the full scroll content, so the
                // image includes parts scrolled out of view.
                Bitmap bitmap = BaseUtil.combineBitmap(BaseUtil.getViewBitmap(headLayout), BaseUtil.getNetScrollViewBitMap(nestedScrollView));
                new ShareUtil(this).shareAction(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private float getRealWeight(float weight){
        // Stored weights are in kilograms; they are converted only when the pound preference is
        // on.
        return isInch?LButil.kgToLBKG(weight):weight;
    }

    private String getUnit(){
        return isInch?unitLbs:unitKg;
    }

    private void setData2UI(){
        // Nothing is filled without a record, which leaves the views at their layout defaults.
        if (bodyComponentBean == null || bodyComponent == null) {
            return;
        }
        isInch = SpUtil.getBoolean(this, "format_weight_inch", false);
        isOpenLengthInch = SpUtil.getBoolean(this, "format_length_inch", false);

        weight = BaseUtil.getFloatValue(bodyComponentBean.getWeight());
        String time = mModelIs24 ? bodyComponent.timeBean.getDateAndClockForSleepSecond() : bodyComponent.timeBean.getDate12AndClockForSleepSecond();
        tvTime.setText(getString(R.string.ai_body_composition_test_time) + time);

        // 脂肪 = 体重 - 瘦体重
        float fat = weight - bodyComponent.getFFM();
        // Fat mass is weight minus lean mass, rounded to one decimal by formatting and reparsing;
        // with weight 70.0 and FFM 54.37 it gives 15.63, then "15.6", then 15.6. Locale.CHINA uses
        // '.' as decimal point, so parseFloat accepts the text.
        float fatRPD = Float.parseFloat(String.format(Locale.CHINA, "%.01f", fat));

        String basalMetabolicRate = bodyComponent.getBasalMetabolicRate() + "";
        // Drops a trailing ".0" so whole values show without decimals, for example "1520.0"
        // becomes "1520".
        if (basalMetabolicRate.endsWith(".0")) {
            basalMetabolicRate = basalMetabolicRate.replace(".0", "");
        }
        tvBasicMetabolismValue.setText(String.format(Locale.CHINA, "%skcal",basalMetabolicRate));
        // Fat is rounded in kilograms first and converted afterwards, so the pound value is not
        // rounded again.
        tvFatValue.setText(getRealWeight(fatRPD) + getUnit());
        tvProteinValue.setText(getRealWeight(bodyComponent.getProteinMass()) + getUnit());
        tvWaterContentValue.setText(getRealWeight(bodyComponent.getWaterContent()) + getUnit());
        tvBoneMassValue.setText(getRealWeight(bodyComponent.getBoneMass()) + getUnit());

        bcvBMI.setData(bodyComponent.getBMILevelDes(), bodyComponent.getBMI());

        //body fat 脂肪 bodyfat = 体重 - fFm
        bcvBodyFat.setData(bodyComponent.getBodyFatRateLevelDes(bodyComponentBean.getGender().equals("M")), fatRPD, bodyComponent.getBodyFatRate(),isInch);

        // FFM gets -1.0f where the other views get a percentage.
        bcvFFM.setData(bodyComponent.getFFMLevelDes(), bodyComponent.getFFM(),-1.0f,isInch);
        bcvMuscle.setData(bodyComponent.getMuscleRateLevelDes(), bodyComponent.getMuscleMass(), bodyComponent.getMuscleRate(),isInch);

        // The stored subcutaneous fat percentage is turned into a mass of body weight for the
        // view, which also receives the percentage itself.
        float subcutaneousFat = getComponentValue(bodyComponent.getSubcutaneousFat());
        bcvSubcutaneousFat.setData(bodyComponent.getSubcutaneousFatLevelDes(), subcutaneousFat, bodyComponent.getSubcutaneousFat(),isInch);
        bcvWaterContent.setData(bodyComponent.getBodyWaterLevelDes(), bodyComponent.getWaterContent(), bodyComponent.getBodyWater(),isInch);
        float skeletalMuscleRate = getComponentValue(bodyComponent.getSkeletalMuscleRate());
        bcvSkeletalMuscleRate.setData(bodyComponent.getSkeletalMuscleRateLevelDes(), skeletalMuscleRate, bodyComponent.getSkeletalMuscleRate(),isInch);

        //骨量比例
        float boneMassPer = bodyComponent.getBoneMass() / weight * 100;
        boneMassPer = Float.parseFloat(String.format(Locale.CHINA, "%.01f", boneMassPer));

        bcvBoneMass.setData(bodyComponent.getBoneMassLevelDes(), bodyComponent.getBoneMass(), boneMassPer,isInch);
        bcvProteinMass.setData(bodyComponent.getProteinProportionLevelDes(), bodyComponent.getProteinMass(), bodyComponent.getProteinProportion(),isInch);
        bcvBasalMetabolicRate.setData(bodyComponent.getBasalMetabolicRateLevelDes(), bodyComponent.getBasalMetabolicRate());

        tvBodyWS.setText(getBodyWeightAndSex());
        if(isOpenLengthInch){
            // Height is converted to inches, truncated, then split: 70.9 inches becomes 70, which
            // shows as 5'10".
            float inchOne = LButil.cmToLBCM(Float.parseFloat(bodyComponentBean.getHeight()));
            int inch = (int)inchOne;
            inchHeightOne = inch/12;
            inchHeightTwo = inch%12;
            tvHeight.setText(String.format("%d\'%d\"",inchHeightOne,inchHeightTwo));
        }else {
            // The stored height string is shown as is, followed by "cm".
            tvHeight.setText(String.format("%scm", bodyComponentBean.getHeight()));
        }
        if (bodyComponentBean.getGender().equals("M")) {
            ivHuman.setImageResource(R.drawable.body_icon_report_male1);
        } else {
            ivHuman.setImageResource(R.drawable.body_icon_report_female1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar and header are recolored with the current skin color on each resume, so a
        // skin change made elsewhere shows on return.
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
    }

    // 身体部分对应数值换算
    private float getComponentValue(float value) {
        // The value is a percent of body weight and the result is rounded to two decimals; weight
        // 70 and 22.5 give 15.75.
        float componentValue = weight * value / 100;
        return Float.parseFloat(String.format(Locale.CHINA, "%.02f", componentValue));
    }

    // 获取性别及体重组合字符串
    private String getBodyWeightAndSex() {
        // Builds "<sex>, <weight><unit>", for example the male label followed by ", 70.0Kg" when
        // pounds are off.
        StringBuilder stringBuilder = new StringBuilder();
        if (bodyComponentBean.getGender().equals("M")) {
            stringBuilder.append(getString(R.string.profile_sex_m));
            stringBuilder.append(", ");
        } else {
            stringBuilder.append(getString(R.string.profile_sex_f));
            stringBuilder.append(", ");
        }
        stringBuilder.append(getRealWeight(weight)).append(getUnit());

        return stringBuilder.toString();
    }
}
