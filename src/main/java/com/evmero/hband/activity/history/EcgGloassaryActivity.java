/*
 * Shows an explanation page for one sleep, ECG or diagnosis item, chosen by the integer "type" and
 * "value" extras of the launching intent. initData reads the extras and two skin colours, then
 * calls showView. showView fills the header, subtitle and description, and makes one of two panels
 * visible. For types below 10 that is a panel with reference range, state badge, unit and value;
 * otherwise it is a single line of text. Each lookup (title, subtitle, description, unit, state,
 * range) is its own switch over the same type codes, and several sleep codes also branch on the
 * value, so a new code must be added to every switch that should know it. onResume reuses the two
 * colours stored by initData to tint the status bar.
 */
package com.evmero.hband.activity.history;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 专业术语解释页面
 */

public class EcgGloassaryActivity extends BaseActivity {


    /**
     * Inflates activity_ecg_gloassary with a null parent, so the root element's layout_ attributes
     * are not turned into layout parameters by a container here.
     */
    @Override
    public View initVew() {

        View view = LayoutInflater.from(this).inflate(R.layout.activity_ecg_gloassary, null);
        return view;
    }

    /**
     * Butter Knife assigns these views when binding runs and they are null before that; showView
     * writes to all eight of them, so it may only run after binding.
     */
    @BindView(R.id.ecg_glossary_des)
    TextView gloassayDes;
    @BindView(R.id.ecg_glossary_secondtitle)
    TextView gloassaySecodTitle;
    @BindView(R.id.ecg_glossary_stand)
    TextView gloassayStand;
    @BindView(R.id.ecg_glossary_state)
    TextView gloassayState;
    @BindView(R.id.ecg_glossary_format)
    TextView gloassayFormat;
    @BindView(R.id.ecg_glossary_value)
    TextView gloassayValue;
    /**
     * gloassayType1 is the container for types below 10 and gloassayType2 the single text for all
     * other types; showView makes exactly one of the two visible.
     */
    @BindView(R.id.ecg_glossary_type1)
    LinearLayout gloassayType1;
    @BindView(R.id.ecg_glossary_type2)
    TextView gloassayType2;


    //ai
    @BindString(R.string.ai_sleep_prepare_explain)
    String mPrepareExplain;//入睡准备时长说明
    /**
     * Description texts for the sleep codes, picked by getDes, which switches nap against full
     * sleep at 120 minutes for -1 and sleep preparation against insomnia at 30 for -3.
     */
    @BindString(R.string.ai_sleep_duration_explain)
    String mSleepDuration;//全程睡眠时长说明
    @BindString(R.string.ai_lightsleep_duration_explain)
    String mLightsleepDuration;//浅睡时长说明
    @BindString(R.string.ai_deepsleep_duration_explain)
    String mDeepsleepDuration;//深睡时长说明
    @BindString(R.string.ai_eyemovement_duration_explain)
    String mEyemovementDuration;//眼动时长说明
    @BindString(R.string.ai_awake_duration_explain)
    String mAwakeDuration;//清醒次数说明
    @BindString(R.string.ai_insomnia_duration_explain)
    String mInsomniaDuration;//失眠时长说明
    @BindString(R.string.ai_nap_duration_explain)
    String mNapDuration;//午睡时长说明
    @BindString(R.string.ai_firsttodeep_explain)
    String mFirsttodeep;//应准确的入睡时间
    @BindString(R.string.ai_getuptodeep_explain)
    String mGetuptodeep;//应准确的起床时间
    /**
     * Descriptions returned by getDes for ECG codes 1, 2 and 3.
     */
    @BindString(R.string.ai_ecg_heart_explain)
    String mEcgHeart;//心率的说明
    @BindString(R.string.ai_ecg_hrv_explain)
    String mEcgHrv;//hrv的说明
    @BindString(R.string.ai_ecg_qt_explain)
    String mEcgQt;//qt的说明

    /**
     * Long explanations for the diagnosis codes, returned by getDes; the codes in use are 11-14,
     * 21-23, 33, 34, 42, 52, 63 and 64.
     */
    @BindString(R.string.ai_sinus_tachycardia_explain)
    String mSinusTachycardia;//窦性心动过速说明
    @BindString(R.string.ai_sinus_bradycardia_explain)
    String mSinusBradycardia;//窦性心动过缓说明
    @BindString(R.string.ai_sinus_arrhythmia_explain)
    String mSinusArrhythmia;//窦性心律不齐说明
    @BindString(R.string.ai_sinus_arrest_explain)
    String mSinusArrest;//窦性静止说明
    @BindString(R.string.ai_ventricular_premature_contraction_explain)
    String mVentricularPremature;//早搏说明
    @BindString(R.string.ai_bigeminy_explain)
    String mBigeminys;//二联律说明
    @BindString(R.string.ai_trigeminy_explain)
    String mTrigeminys;//三联律说明
    @BindString(R.string.ai_atrial_escape_explain)
    String mAtrialEscape;//房性逸搏说明
    @BindString(R.string.ai_ventricular_escape_explain)
    String mVentricularEscape;//室性逸搏说明
    @BindString(R.string.ai_atrial_flutter_explain)
    String mAtrialFlutter;//房性扑动说明
    @BindString(R.string.ai_ventricular_flutter_explain)
    String mVentricularFlutter;//室性扑动说明
    @BindString(R.string.ai_paroxysmal_ventricular_tachycardia_explain)
    String mParoxysmalVentricularTachycardia;//阵发性室性心动过速说明
    @BindString(R.string.ai_myocardialz_ischemia_explain)
    String mMyocardialzIschemia;//陈旧性心肌梗死说明

    /**
     * Short names for the same diagnosis codes, which getType2String shows alone in gloassayType2;
     * each explanation field above has a matching title field here.
     */
    @BindString(R.string.ai_sinus_tachycardia_title)
    String mSinus_tachycardia;//窦性心动过速
    @BindString(R.string.ai_sinus_bradycardia_title)
    String mSinus_bradycardia;//窦性心动过缓
    @BindString(R.string.ai_sinus_arrhythmia_title)
    String mSinus_arrhythmia;//窦性心律不齐
    @BindString(R.string.ai_sinus_arrest_title)
    String mSinus_arrest;//窦性静止
    @BindString(R.string.ai_ventricular_premature_contraction_title)
    String mVentricular_premature_contraction;//室性早搏
    @BindString(R.string.ai_bigeminy_title)
    String mBigeminy;//二联律
    @BindString(R.string.ai_trigeminy_title)
    String mTrigeminy;//三联律
    @BindString(R.string.ai_atrial_escape_title)
    String mAtrial_escape;//房性逸搏
    @BindString(R.string.ai_ventricular_escape_title)
    String mVentricular_escape;//室性逸搏
    @BindString(R.string.ai_atrial_flutter_title)
    String mAtrial_flutter;//房性扑动
    @BindString(R.string.ai_ventricular_flutter_title)
    String mVentricular_flutter;//室性扑动
    @BindString(R.string.ai_paroxysmal_ventricular_tachycardia_title)
    String mParoxysmal_ventricular_tachycardia;//阵发性室性心动过速
    @BindString(R.string.ai_myocardialz_ischemia_title)
    String mMyocardialz_ischemia;//陈旧性心肌梗死

    /**
     * Header titles for ECG codes 1-3, chosen in getGloasaryString.
     */
    @BindString(R.string.ai_heart_detail_title)
    String mAiHeartDetailTitle;//心率 详情界面位置title

    @BindString(R.string.ai_hrv_detail_title)
    String mAiHrvDetailTitle;//HRV详情界面位置title

    @BindString(R.string.ai_qt_detail_title)
    String mAiQtDetailTitle;//QT 详情界面位置title


    /**
     * Subtitle used only for type 1000; getSecondTitle gives mExplainStatement to the sleep codes
     * and mMedicalExplain to every other code.
     */
    @BindString(R.string.ai_sleep_optimization_direction)
    String mSleepOptimizationDirection;//睡眠优化方向
    @BindString(R.string.analysis_list_time)
    String mAnalysisListTime;//次
    @BindString(R.string.ai_msec)
    String mAimsec;//毫秒
    @BindString(R.string.ai_minute)
    String mAiMinute;//分钟
    @BindString(R.string.fgm_home_hours)
    String mHour;//小时
    /**
     * Bound to the same resource as mAimsec; getFormat uses mAimsec for the unit cell and
     * getStandValue uses mMS inside the reference range text.
     */
    @BindString(R.string.ai_msec)
    String mMS;//毫秒
    /**
     * Unit for code 1, appended both in the unit cell and to the "60-100" reference text.
     */
    @BindString(R.string.ai_ecg_bpm)
    String mAnalysisTimeMin; //次/分钟

    @BindString(R.string.ai_medical_explain)
    String mMedicalExplain;//医学解释
    @BindString(R.string.history_sleep_state)
    String mHistorySleepState;//睡眠状态
    @BindString(R.string.ai_explain_statement)
    String mExplainStatement;//说明
    /**
     * Sleep grade labels that getSleepState picks from the values 0 to 4 when the type is 1000.
     */
    @BindString(R.string.ai_sleep_generally_title)
    String mStrSleepGenerally;//睡眠状态一般
    @BindString(R.string.ai_sleep_good_title)
    String mStrSleepGood;//睡眠状态良
    @BindString(R.string.ai_sleep_perfect_title)
    String mStrSleepPerfect;//睡眠状态优
    @BindString(R.string.ai_sleep_poor_title)
    String mStrSleepPoor;//睡眠状态差
    @BindString(R.string.ai_sleep_bad_title)
    String mStrSleepBad;//睡眠状态不好
    /**
     * State badge labels; getState returns one of these and turns the badge red whenever it
     * returns low, high or error.
     */
    @BindString(R.string.heartdetect_rate_low)
    String mStrLow;//偏低
    @BindString(R.string.alalysis_state_normal)
    String mStrNormal;//正常
    @BindString(R.string.heartdetect_rate_hight)
    String mStrHigh;//偏高
    @BindString(R.string.alalysis_state_error)
    String mStrError;//异常

    /**
     * Prefix of the reference line; showView formats it as "<label>: <range> " with a trailing
     * space.
     */
    @BindString(R.string.ai_reference_range)
    String mStrReference;//参考区间

    /**
     * Header titles for the sleep codes, chosen in getGloasaryString.
     */
    @BindString(R.string.ai_accurate_getuptodeep)
    String mAiAccurateGetuptodeep;//应准确浅睡时间
    @BindString(R.string.ai_accurate_firsttodeep)
    String mAiAccurateFirsttodeep;//应准确深睡时间
    @BindString(R.string.ai_awake_time)
    String mAiAwakeTime;//清醒时长
    @BindString(R.string.ai_insomnia_time)
    String mAiInsomniaTime;//失眠时长
    @BindString(R.string.ai_sleep_prepare)
    String mAiSleepPrepare;//入睡准备时长
    @BindString(R.string.ai_eyemovement_time)
    String mAiEyemovementTime;//眼动时长
    @BindString(R.string.history_sleep_lighttime)
    String mHistorySleepLighttime;//浅睡
    @BindString(R.string.history_sleep_deeptime)
    String mHistorySleepDeeptime;//深睡
    @BindString(R.string.history_sleep_wakecounts)
    String mHistorySleepWakecounts;//醒来次数
    /**
     * Same resource as mHour; getFormat uses this field as the unit for code -1 while
     * getStandValue uses mHour.
     */
    @BindString(R.string.fgm_home_hours)
    String mFgmHomeHours; //时长 单位
    @BindString(R.string.history_sleep_alltime)
    String mHistorySleepAlltime;//全程时间
    /**
     * Header title for every code from 11 to 99, which getGloasaryString applies after its switch.
     */
    @BindString(R.string.ai_disease_diagnosis)
    String mAiDiseaseDiagnosis;


    // 类型: -1 全程/午睡时长, -2 清醒, -3 入睡准备/失眠, -4 眼动, -5 浅睡, -6 深睡,
    // -11 入睡到深睡, -12 起床, -13 醒来次数, 1 心率, 2 HRV, 3 QT, 1000 睡眠状态
    private String getFormat(int type, int value) {
        // Gives the unit shown beside the value. Codes -2, -4, -5 and -6 fall to the empty default
        // because changeValueforSleep appends a percent sign to their value instead. -1 gets the
        // hours unit because that method converts its minutes into hours.
        switch (type) {
            case -1:
                return mFgmHomeHours;//定值为小时
            case -12:
                return mAiMinute;//单位为分钟
            case -11:
                return mAiMinute;//单位为分钟
            // For -3, values up to 30 are minutes of sleep preparation; above 30 the page treats
            // it as insomnia and shows a percentage, so no unit is needed. For example 20 yields
            // the minute unit and 45 yields "".
            case -3:
                if (value <= 30) {
                    return mAiMinute;//分钟
                } else {
                    return "";
                }
            case -13:
                return mAnalysisListTime;//次
            case 1:
                return mAnalysisTimeMin;//60-100次/分钟
            case 2:
                return mAimsec;//0-230ms
            case 3:
                return mAimsec;//300-450ms

            default:
                return "";
        }


    }

    /**
     * All sleep codes share one subtitle and 1000 has its own. The default covers ECG codes 1-3,
     * every diagnosis code, and also the -255 that initData uses when the extra is missing.
     */
    private String getSecondTitle(int type) {
        switch (type) {

            case -2:
                return mExplainStatement;
            case -1:
                return mExplainStatement;
            case -6:
                return mExplainStatement;
            case -12:
                return mExplainStatement;
            case -11:
                return mExplainStatement;
            case -3:
                return mExplainStatement;
            case -5:
                return mExplainStatement;
            case -4:
                return mExplainStatement;
            case -13:
                return mExplainStatement;//次
            case 1000:
                return mSleepOptimizationDirection;
            default:
                return mMedicalExplain;
        }
    }

    /**
     * Fills every view for one code. It paints the header with the two colour fields, so initData
     * sets them just before calling it.
     */
    private void showView(int type, int glossaryValue) {
        // Codes 1 to 99 (ECG and diagnosis) take the ECG header colour; sleep codes, 1000 and the
        // -255 fallback take the sleep colour. onResume repeats the same split for the status bar.
        if (type >= 1 && type < 100) {
            mHeadLayout.setBackgroundColor(bpHeadBackColor);
        } else {
            mHeadLayout.setBackgroundColor(sleepHeadBackColor);

        }
        initHeadView(getGloasaryString(type, glossaryValue));
        gloassaySecodTitle.setText(getSecondTitle(type));
        gloassayDes.setText(getDes(type, glossaryValue));

        // The panel split is at 10, not 100: sleep codes and 1-3 get the measurement panel, while
        // 11-64 and 1000 get the one-line panel.
        if (type < 10) {
            String gloassaryStr = "";
            gloassaryStr = mStrReference + ": %s ";
            gloassayType1.setVisibility(View.VISIBLE);
            gloassayType2.setVisibility(View.GONE);
            // getStandValue supplies the range; for code 1 the line reads "<reference label>:
            // 60-100<bpm unit> ".
            String format = String.format(gloassaryStr, getStandValue(type, glossaryValue));
            gloassayStand.setText(format);
            // getState also sets the badge background, red or normal, as a side effect of
            // returning the label.
            gloassayState.setText(getState(type, glossaryValue));
            String formatTime = getFormat(type, glossaryValue);
            gloassayFormat.setText(formatTime);
            // The raw value is written first, and changeValueforSleep then overwrites it for -1
            // and -2 to -6; codes -11, -12, -13 and 1-3 keep this raw number.
            gloassayValue.setText("" + glossaryValue);


            changeValueforSleep(type, glossaryValue);
        } else {
            gloassayType2.setVisibility(View.VISIBLE);
            gloassayType1.setVisibility(View.GONE);
            // This local name shadows the gloassayState field, so in this branch the text goes to
            // gloassayType2 only and the badge is left untouched.
            String gloassayState = getType2String(type, glossaryValue);

            gloassayType2.setText(gloassayState);

        }

    }

    /**
     * Replaces the raw value for some sleep codes. -2 to -6 become percentages, except -3 at 30 or
     * less, which stays in minutes. -1 is converted from minutes to hours. Every other code keeps
     * the text showView wrote.
     */
    private void changeValueforSleep(int type, int glossaryValue) {
        if (type <= -2 && type >= -6) {
            if (type == -3) {
                if (glossaryValue <= 30) {
                    gloassayValue.setText("" + glossaryValue);
                } else {
                    // Above 30 the figure shown is not the value but perscentvalue, taken from the
                    // "insinu_perscent_value" extra; when that extra is missing it reads "-255%".
                    gloassayValue.setText(perscentvalue + "%");
                }
            } else {
                gloassayValue.setText(glossaryValue + "%");
            }
        } else if (type == -1) {
            // 分钟换算为小时
            int wholeHours = glossaryValue / 60;
            // Precedence makes the string "" + (minutes % 60.0 / 60.0), so only the leftover
            // fraction of an hour goes through getDownDouble with scale 1 before being added to
            // the whole hours. For 450 minutes wholeHours is 7 and the fraction string is "0.5";
            // for 475 the fraction is 55/60, about 0.917.
            double hours = wholeHours + BigDecimalUtil.getDownDouble("" + glossaryValue % 60.0 / 60.0, 1);
            gloassayValue.setText("" + hours);
        }
    }


    /**
     * Builds the header title. The switch handles the sleep codes and 1-3, and the two checks
     * after it set the title for 11 to 99 and for 1000, which the switch leaves empty. Unknown
     * codes, including the -255 fallback, get "".
     */
    private String getGloasaryString(int type, int glossaryValue) {
        String gloStr = "";
        switch (type) {
            case -2:
                gloStr = mAiAwakeTime;
                break;
            case -1:
                gloStr = mHistorySleepAlltime;
                break;
            case -6:
                gloStr = mHistorySleepDeeptime;
                break;
            case -12:
                gloStr = mAiAccurateGetuptodeep;
                break;
            case -11:
                gloStr = mAiAccurateFirsttodeep;
                break;
            // Same 30 split as getFormat: 30 or less titles the page as sleep preparation, above
            // that as insomnia.
            case -3:
                if (glossaryValue <= 30) {
                    gloStr = mAiSleepPrepare;
                } else {
                    gloStr = mAiInsomniaTime;
                }
                break;
            case -5:
                gloStr = mHistorySleepLighttime;
                break;
            case -4:
                gloStr = mAiEyemovementTime;
                break;
            case -13:
                gloStr = mHistorySleepWakecounts;
                break;
            case 1:
                gloStr = mAiHeartDetailTitle;
                break;
            case 2:
                gloStr = mAiHrvDetailTitle;
                break;
            case 3:
                gloStr = mAiQtDetailTitle;
                break;
        }

        if (type > 10 && type < 100) {
            gloStr = mAiDiseaseDiagnosis;
        }
        if (type == 1000) {
            gloStr = mHistorySleepState;
        }
        return gloStr;
    }

    /**
     * Gives the body text. Codes -2 and -13 share one text. Code 1000 gets "" here, and initData
     * afterwards replaces it with the "sleepqualitydes" extra.
     */
    private String getDes(int type, int glossaryValue) {
        String gloStr = "";
        switch (type) {
            case 1:
                gloStr = mEcgHeart;
                break;
            case 2:
                gloStr = mEcgHrv;
                break;
            case 3:
                gloStr = mEcgQt;
                break;
            case -2:
                gloStr = mAwakeDuration;
                break;
            case -1:
                // Less than 120 minutes selects the nap text. 120 or more selects the full-sleep
                // text.
                if (glossaryValue < 120) {
                    gloStr = mNapDuration;
                } else {
                    gloStr = mSleepDuration;
                }
                break;
            case -6:
                gloStr = mDeepsleepDuration;
                break;
            case -12:
                gloStr = mGetuptodeep;
                break;
            case -11:
                gloStr = mFirsttodeep;
                break;
            case -3:
                if (glossaryValue <= 30) {
                    gloStr = mPrepareExplain;
                } else {
                    gloStr = mInsomniaDuration;
                }
                break;
            case -5:
                gloStr = mLightsleepDuration;
                break;
            case -4:
                gloStr = mEyemovementDuration;
                break;
            case -13:
                gloStr = mAwakeDuration;
                break;


            // These diagnosis cases match the set in getType2String, so a code shown in the
            // one-line panel also gets a description.
            case 11:
                gloStr = mSinusTachycardia;
                break;

            case 12:
                gloStr = mSinusBradycardia;
                break;

            case 13:
                gloStr = mSinusArrhythmia;
                break;

            case 14:
                gloStr = mSinusArrest;
                break;

            case 21:
                gloStr = mVentricularPremature;
                break;

            case 22:
                gloStr = mBigeminys;
                break;

            case 23:
                gloStr = mTrigeminys;
                break;

            case 64:
                gloStr = mAtrialEscape;
                break;

            case 63:
                gloStr = mVentricularEscape;
                break;

            case 34:
                gloStr = mAtrialFlutter;
                break;

            case 42:
                gloStr = mVentricularFlutter;
                break;

            case 33:
                gloStr = mParoxysmalVentricularTachycardia;
                break;

            case 52:
                gloStr = mMyocardialzIschemia;
                break;

        }
        return gloStr;
    }

    /**
     * Text for the one-line panel: a diagnosis name for the codes 11 to 64, or, for 1000, the
     * sleep grade looked up from the value. Any other code leaves the panel empty.
     */
    private String getType2String(int type, int value) {
        String gloStr = "";
        switch (type) {

            case 11:
                gloStr = mSinus_tachycardia;
                break;

            case 12:
                gloStr = mSinus_bradycardia;
                break;

            case 13:
                gloStr = mSinus_arrhythmia;
                break;

            case 14:
                gloStr = mSinus_arrest;
                break;

            case 21:
                gloStr = mVentricular_premature_contraction;
                break;

            case 22:
                gloStr = mBigeminy;
                break;

            case 23:
                gloStr = mTrigeminy;
                break;

            case 64:
                gloStr = mAtrial_escape;
                break;

            case 63:
                gloStr = mVentricular_escape;
                break;

            case 34:
                gloStr = mAtrial_flutter;
                break;

            case 42:
                gloStr = mVentricular_flutter;
                break;

            case 33:
                gloStr = mParoxysmal_ventricular_tachycardia;
                break;

            case 52:
                gloStr = mMyocardialz_ischemia;
                break;

            case 1000:
                gloStr = getSleepState(value);
                break;

        }
        return gloStr;
    }

    /**
     * The parameter is the grade value, not a page code. Grades run 0 to 4, with 0 mapped to the
     * poor label and 1 to the bad label; any value outside 0-4, such as the -255 default, gives
     * "".
     */
    private String getSleepState(int type) {
        String gloStr = "";
        switch (type) {
            case 0:
                gloStr = mStrSleepPoor;
                break;
            case 1:
                gloStr = mStrSleepBad;
                break;
            case 2:
                gloStr = mStrSleepGenerally;
                break;
            case 3:
                gloStr = mStrSleepGood;
                break;
            case 4:
                gloStr = mStrSleepPerfect;
                break;

        }
        return gloStr;
    }

    /**
     * 15 is the exclusive upper limit of normal preparation time, read by getState and
     * getStandValue. 30 splits preparation minutes from insomnia percentages, but only
     * getStandValue reads this constant; the other methods compare with the literal 30, so
     * changing the constant alone moves only the reference text.
     */
    final int INSIMATIME_MINUTE_0_15_NORMAL = 15;
    final int INSIMATIME_MINUTE = 30;

    /**
     * Classifies the value against a fixed range per code and returns a low, normal, high or error
     * label. isNormal starts true, so a code with no case gets an empty label on the normal
     * background.
     */
    private String getState(int type, int value) {
        String state = "";
        boolean isNormal = true;
        switch (type) {
            case 1://正常范围是60-100
                if (value < 60) {
                    isNormal = false;
                    state = mStrLow;

                } else if (value > 100) {
                    isNormal = false;
                    state = mStrHigh;

                } else {
                    state = mStrNormal;
                }
                break;
            case 2://正常范围是0-230
                if (value > 230) {
                    isNormal = false;
                    state = mStrError;

                } else {
                    state = mStrNormal;
                }

                break;
            case 3://正常范围是300-450
                if (value < 300) {
                    isNormal = false;
                    state = mStrLow;

                } else if (value > 450) {
                    isNormal = false;
                    state = mStrHigh;

                } else {
                    state = mStrNormal;
                }
                break;

            // Below 120 minutes the value is judged as a nap, with 30-60 normal; otherwise it is
            // judged as a night, with 420-540 normal. For example 90 is a nap above 60, so high;
            // 480 is a night inside 420-540, so normal.
            case -1://正常范围是0.5小时到1小时或7小时到9小时
                if (value < 120) {
                    if (value < 30) {
                        isNormal = false;
                        state = mStrLow;
                    } else if (value <= 60) {
                        state = mStrNormal;
                    } else {
                        state = mStrHigh;
                        isNormal = false;
                    }
                } else {
                    if (value < 420) {
                        isNormal = false;
                        state = mStrLow;
                    } else if (value <= 540) {
                        state = mStrNormal;
                    } else {
                        state = mStrHigh;
                        isNormal = false;
                    }
                }

                break;
            case -6://正常范围是21%到100%
                if (value < 21) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 100) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;

            case -12://正常范围是0到4分钟
                if (value < 0) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 4) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;
            case -11://正常范围是0到29分钟
                if (value < 0) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 29) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;
            // Up to 30, minutes below 15 are normal and 15 to 30 are high. Above 30 the value is
            // treated as insomnia and is always labelled normal. For example 14 is normal, 15 is
            // high and 31 is normal.
            case -3://入睡准备时长正常范围是小于15分钟
                if (value <= 30) {
                    if (value < INSIMATIME_MINUTE_0_15_NORMAL) {
                        state = mStrNormal;
                    } else {
                        isNormal = false;
                        state = mStrHigh;
                    }

                } else {
                    state = mStrNormal;
                }
                break;
            case -5://正常范围是0到59%
                if (value < 0) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 59) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;
            case -4://正常范围是10到30%
                if (value < 10) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 30) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;
            // Wake count and awake time share the 0-1 rule, so a value of 2 or more is high.
            case -13:
            case -2://正常范围是0到1
                if (value < 0) {
                    isNormal = false;
                    state = mStrLow;
                } else if (value <= 1) {
                    state = mStrNormal;
                } else {
                    state = mStrHigh;
                    isNormal = false;
                }
                break;
        }
        // The background is set here, so calling getState has a visible effect even when its
        // result is ignored.
        if (isNormal) {
            gloassayState.setBackgroundResource(R.drawable.ecg_detail_gloass_bg);
        } else {
            gloassayState.setBackgroundResource(R.drawable.ecg_detail_gloass_bg_red);
        }

        return state;

    }

    /**
     * Builds the reference range text shown after the label. The ranges mirror the thresholds in
     * getState but are written as separate literals, so both methods must change together.
     */
    private String getStandValue(int type, int value) {
        String state = "";
        switch (type) {
            case 1://正常范围是60-100
                state = "60-100" + mAnalysisTimeMin;

                break;
            case 2://正常范围是0-230
                state = "0-230" + mMS;
                break;
            case 3://正常范围是300-450
                state = "300-450" + mMS;
                break;

            // Uses the same 120-minute nap/night split as getState: 90 gives "0.5-1" hours and 480
            // gives "7-9" hours.
            case -1://正常范围是0.5小时到1小时或7小时到9小时
                if (value < 120) {
                    state = "0.5-1" + mHour;
                } else {
                    state = "7-9" + mHour;
                }


                break;
            case -6://正常范围是大于等于21%
                state = "\u2265" + "21" + "%";
                break;

            case -12://正常范围是0到4分钟
                state = "0-4" + mAiMinute;
                break;
            case -11://正常范围是0到29分钟
                state = "0-29" + mAiMinute;
                break;
            case -3://入睡准备时长正常范围是小于15分钟
                // At 30 or less the text is "<15" plus the minute unit; above 30 the insomnia
                // percentage gets the full 0%-100% range.
                if (value <= INSIMATIME_MINUTE) {
                    state = "<" + INSIMATIME_MINUTE_0_15_NORMAL + mAiMinute;
                } else {
                    state = "0%-100%";

                }
                break;
            case -5://正常范围是0到59%
                state = "0%-59%";
                break;
            case -4://正常范围是10到30%
                state = "10%-30%";
                break;
            case -2://正常范围是0到1%
                state = "0%-1%";
                break;
            case -13://正常范围是0到1次
                state = "0-1" + mAnalysisListTime;
                break;
        }

        return state;

    }

    /**
     * The two colours are filled in initData and, as int fields, hold 0 until then. perscentvalue
     * holds the insomnia percentage extra that changeValueforSleep shows for -3 above 30.
     */
    int bpHeadBackColor;
    int sleepHeadBackColor;
    int perscentvalue;

    @Override
    protected void onResume() {
        super.onResume();
        int type = getIntent().getIntExtra("type", -255);
        // Reads the type extra again with the same -255 default and the same 1-99 split as
        // showView, and tints the status bar with a colour field set by initData.
        if (type >= 1 && type < 100) {
            BaseUtil.setWindowStatusColor(this, bpHeadBackColor);
        } else {
            BaseUtil.setWindowStatusColor(this, sleepHeadBackColor);
        }
    }

    @Override
    public void initData() {
        // -255 marks a missing extra. As a type it matches no case, so the page shows the
        // measurement panel with an empty header, an empty description and the sleep colour.
        int type = getIntent().getIntExtra("type", -255);
        int value = getIntent().getIntExtra("value", -255);
        perscentvalue = getIntent().getIntExtra("insinu_perscent_value", -255);
        String sleepqualitydes = getIntent().getStringExtra("sleepqualitydes");
        // The colours come from the skin library, so they follow the active skin; they must be set
        // before showView, which paints the header with them.
        bpHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        sleepHeadBackColor = SkinResourcesUtils.getColor(R.color.sleepv1_color_bg_0);
        showView(type, value);
        // Runs after showView so the free-text quality description replaces the empty text getDes
        // gives code 1000; if the extra is absent, getStringExtra returns null and the view shows
        // no text.
        if (type == 1000) {
            gloassayDes.setText(sleepqualitydes);
        }
    }
}
