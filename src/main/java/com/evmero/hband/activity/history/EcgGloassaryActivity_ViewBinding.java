/*
 * Binds an EcgGloassaryActivity to its layout and to its string resources, in the form the
 * ButterKnife library uses. The constructor lets the base binding run first. It then looks up
 * eight views under the source view and copies several dozen localized strings into fields of the
 * target, so the activity can read them as plain fields. unbind later clears only the view fields
 * and then passes on to the base class. The stored target doubles as the bound/unbound flag, so
 * each binding can be unbound once.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class EcgGloassaryActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set while bound and cleared by unbind; null means this binding has already been released.
     */
    private EcgGloassaryActivity target;

    public EcgGloassaryActivity_ViewBinding(EcgGloassaryActivity target) {
        // Uses the window's decor view as the search root, so each id below must be found
        // somewhere in the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    public EcgGloassaryActivity_ViewBinding(EcgGloassaryActivity target, View source) {
        // The base binding runs before any lookup here, so whatever it binds is already set when
        // the fields below are assigned.
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the given
        // class; the quoted text names the field in that error. The first glossary view is bound
        // as a LinearLayout and the other seven as TextView.
        target.gloassayType1 = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_type1, "field 'gloassayType1'", LinearLayout.class);
        target.gloassayType2 = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_type2, "field 'gloassayType2'", TextView.class);
        target.gloassayStand = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_stand, "field 'gloassayStand'", TextView.class);
        target.gloassayValue = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_value, "field 'gloassayValue'", TextView.class);
        target.gloassayState = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_state, "field 'gloassayState'", TextView.class);
        target.gloassaySecodTitle = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_secondtitle, "field 'gloassaySecodTitle'", TextView.class);
        target.gloassayDes = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_des, "field 'gloassayDes'", TextView.class);
        target.gloassayFormat = Utils.findRequiredViewAsType(source, R.id.ecg_glossary_format, "field 'gloassayFormat'", TextView.class);

        // Strings are read from the source view's context, so they follow that context's locale at
        // bind time and are fetched only once, here.
        Context ctx = source.getContext();
        Resources res = ctx.getResources();
        target.mStrReference = res.getString(R.string.ai_reference_range);
        target.mExplainStatement =res.getString(R.string.ai_explain_statement);
        target.mSleepOptimizationDirection =res.getString(R.string.ai_sleep_optimization_direction);
        target.mMedicalExplain =res.getString(R.string.ai_medical_explain);
        target.mFgmHomeHours =res.getString(R.string.fgm_home_hours);
        target.mAiMinute =res.getString(R.string.ai_minute);
        target.mAnalysisListTime =res.getString(R.string.analysis_list_time);
        target.mAnalysisTimeMin =res.getString(R.string.ai_ecg_bpm);
        target.mAimsec =res.getString(R.string.ai_msec);
        target.mNapDuration =res.getString(R.string.ai_nap_duration_explain);
        target.mSleepDuration =res.getString(R.string.ai_sleep_duration_explain);
        target.mAwakeDuration =res.getString(R.string.ai_awake_duration_explain);
        target.mPrepareExplain =res.getString(R.string.ai_sleep_prepare_explain);
        target.mInsomniaDuration =res.getString(R.string.ai_insomnia_duration_explain);
        target.mEyemovementDuration =res.getString(R.string.ai_eyemovement_duration_explain);
        target.mLightsleepDuration =res.getString(R.string.ai_lightsleep_duration_explain);
        target.mDeepsleepDuration =res.getString(R.string.ai_deepsleep_duration_explain);
        target.mFirsttodeep =res.getString(R.string.ai_firsttodeep_explain);
        target.mGetuptodeep =res.getString(R.string.ai_getuptodeep_explain);
        // Explanation texts for the ECG measures and for each rhythm finding follow; the matching
        // short titles are loaded in a later group.
        target.mEcgHeart =res.getString(R.string.ai_ecg_heart_explain);
        target.mEcgHrv =res.getString(R.string.ai_ecg_hrv_explain);
        target.mEcgQt =res.getString(R.string.ai_ecg_qt_explain);
        target.mSinusTachycardia =res.getString(R.string.ai_sinus_tachycardia_explain);
        target.mSinusBradycardia =res.getString(R.string.ai_sinus_bradycardia_explain);
        target.mSinusArrhythmia =res.getString(R.string.ai_sinus_arrhythmia_explain);
        target.mSinusArrest =res.getString(R.string.ai_sinus_arrest_explain);
        target.mVentricularPremature =res.getString(R.string.ai_ventricular_premature_contraction_explain);
        target.mBigeminys =res.getString(R.string.ai_bigeminy_explain);
        target.mTrigeminys =res.getString(R.string.ai_trigeminy_explain);
        target.mParoxysmalVentricularTachycardia =res.getString(R.string.ai_paroxysmal_ventricular_tachycardia_explain);
        target.mAtrialFlutter =res.getString(R.string.ai_atrial_flutter_explain);
        target.mVentricularFlutter =res.getString(R.string.ai_ventricular_flutter_explain);
        target.mMyocardialzIschemia =res.getString(R.string.ai_myocardialz_ischemia_explain);
        target.mVentricularEscape =res.getString(R.string.ai_ventricular_escape_explain);
        target.mAtrialEscape =res.getString(R.string.ai_atrial_escape_explain);

        // Headings for the sleep and ECG detail items, kept apart from the explanation texts
        // above.
        target.mHistorySleepAlltime =res.getString(R.string.history_sleep_alltime);
        target.mAiAwakeTime =res.getString(R.string.ai_awake_time);
        target.mAiSleepPrepare =res.getString(R.string.ai_sleep_prepare);
        target.mAiInsomniaTime =res.getString(R.string.ai_insomnia_time);
        target.mAiEyemovementTime =res.getString(R.string.ai_eyemovement_time);
        target.mHistorySleepLighttime =res.getString(R.string.history_sleep_lighttime);
        target.mHistorySleepDeeptime =res.getString(R.string.history_sleep_deeptime);
        target.mAiAccurateFirsttodeep =res.getString(R.string.ai_accurate_firsttodeep);
        target.mAiAccurateGetuptodeep =res.getString(R.string.ai_accurate_getuptodeep);
        target.mHistorySleepWakecounts =res.getString(R.string.history_sleep_wakecounts);
        target.mAiHeartDetailTitle =res.getString(R.string.ai_heart_detail_title);
        target.mAiHrvDetailTitle =res.getString(R.string.ai_hrv_detail_title);
        target.mAiQtDetailTitle =res.getString(R.string.ai_qt_detail_title);
        target.mAiDiseaseDiagnosis =res.getString(R.string.ai_disease_diagnosis);
        target.mHistorySleepState =res.getString(R.string.history_sleep_state);

        // Titles for each rhythm finding; each pairs with an explanation field of a similar name
        // loaded earlier, for example mSinus_tachycardia with mSinusTachycardia.
        target.mSinus_tachycardia =res.getString(R.string.ai_sinus_tachycardia_title);
        target.mSinus_bradycardia =res.getString(R.string.ai_sinus_bradycardia_title);
        target.mSinus_arrhythmia =res.getString(R.string.ai_sinus_arrhythmia_title);
        target.mSinus_arrest =res.getString(R.string.ai_sinus_arrest_title);
        target.mVentricular_premature_contraction =res.getString(R.string.ai_ventricular_premature_contraction_title);
        target.mBigeminy =res.getString(R.string.ai_bigeminy_title);
        target.mTrigeminy =res.getString(R.string.ai_trigeminy_title);
        target.mParoxysmal_ventricular_tachycardia =res.getString(R.string.ai_paroxysmal_ventricular_tachycardia_title);
        target.mAtrial_flutter =res.getString(R.string.ai_atrial_flutter_title);
        target.mVentricular_flutter =res.getString(R.string.ai_ventricular_flutter_title);
        target.mMyocardialz_ischemia =res.getString(R.string.ai_myocardialz_ischemia_title);
        target.mVentricular_escape =res.getString(R.string.ai_ventricular_escape_title);
        target.mAtrial_escape =res.getString(R.string.ai_atrial_escape_title);

        // Sleep-quality grade titles, from poor through perfect.
        target.mStrSleepPoor =res.getString(R.string.ai_sleep_poor_title);
        target.mStrSleepBad =res.getString(R.string.ai_sleep_bad_title);
        target.mStrSleepGenerally =res.getString(R.string.ai_sleep_generally_title);
        target.mStrSleepGood =res.getString(R.string.ai_sleep_good_title);
        target.mStrSleepPerfect =res.getString(R.string.ai_sleep_perfect_title);

        // General state labels for normal, high, low and error results.
        target.mStrNormal =res.getString(R.string.alalysis_state_normal);
        target.mStrHigh =res.getString(R.string.heartdetect_rate_hight);
        target.mStrLow =res.getString(R.string.heartdetect_rate_low);
        target.mStrError =res.getString(R.string.alalysis_state_error);
        // mMS and mHour come from the same resources as mAimsec and mFgmHomeHours, so each pair
        // holds identical text.
        target.mMS =res.getString(R.string.ai_msec);
        target.mHour =res.getString(R.string.fgm_home_hours);
        
    }

    /**
     * Releases the view references so the activity no longer holds these views once binding ends.
     */
    @Override
    public void unbind() {
        EcgGloassaryActivity target = this.target;
        // A second call fails with IllegalStateException, because the first call already nulled
        // the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so this binding counts as released even if a
        // later step fails.
        this.target = null;

        // Only the eight view fields are nulled; the string fields set in the constructor keep
        // their values.
        target.gloassayType1 = null;
        target.gloassayType2 = null;
        target.gloassayStand = null;
        target.gloassayValue = null;
        target.gloassayState = null;
        target.gloassaySecodTitle = null;
        target.gloassayDes = null;
        target.gloassayFormat = null;

        // The base class releases its own bindings last, after this subclass's fields.
        super.unbind();
    }
}
