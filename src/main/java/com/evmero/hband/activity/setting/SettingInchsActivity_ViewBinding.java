/*
 * Connects SettingInchsActivity to its layout and resources: the constructor finds each required
 * view under the source root, assigns it to the activity's field, and gives each clickable row a
 * debouncing listener that calls the matching activity method. It also copies two colors and a set
 * of unit strings into the activity. The clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners. unbind may run only once: it drops the target,
 * nulls the activity's view fields, removes every listener, then lets the base binding finish. The
 * colors and strings are left on the activity.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class SettingInchsActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind. A null value marks the binding as already cleared, and a second unbind
     * fails on it.
     */
    private SettingInchsActivity target;

    /**
     * These copies exist so unbind can detach the listeners. The save, weight and length rows are
     * never stored on the activity, so this object holds the only reference to them.
     */
    private View viewInchTempture;
    private View viewUnitBloodGlucose;
    private View viewUnitUricAcid;
    private View viewUnitBloodFats;
    private View viewSaveInch;
    private View viewInchWeight;
    private View viewInchLength;

    public SettingInchsActivity_ViewBinding(SettingInchsActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        // Otherwise the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public SettingInchsActivity_ViewBinding(final SettingInchsActivity target, View source) {
        // The base binding runs first over the same source root, before any of this class's fields
        // are filled.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is
        // not a TextView. The quoted description names the field in that error.
        target.mWeightTv = Utils.findRequiredViewAsType(source, R.id.weight_value_tv, "field 'mWeightTv'", TextView.class);
        target.mDistanceTv = Utils.findRequiredViewAsType(source, R.id.distance_value_tv, "field 'mDistanceTv'", TextView.class);
        target.mTemptrueTv = Utils.findRequiredViewAsType(source, R.id.tempture_value_tv, "field 'mTemptrueTv'", TextView.class);
        // One view serves as both the field and the click target, so the description names both,
        // and a failed lookup points at each.
        View view = Utils.findRequiredView(source, R.id.inch_tempture, "field 'vTemperature' and method 'clickTempture'");
        target.vTemperature = view;
        viewInchTempture = view;
        // DebouncingOnClickListener drops repeat clicks that come too close together, so one tap
        // calls clickTempture only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTempture(v);
            }
        });
        // The separator lines are bound only as fields and have no click handling.
        target.vTempLine = Utils.findRequiredView(source, R.id.vTempLine, "field 'vTempLine'");
        target.tvBloodGlucoseUnit = Utils.findRequiredViewAsType(source, R.id.tvBloodGlucoseUnit, "field 'tvBloodGlucoseUnit'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.rlUnitBloodGlucose, "field 'vUnitBloodGlucose' and method 'clickBloodGlucose'");
        target.vUnitBloodGlucose = view2;
        viewUnitBloodGlucose = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBloodGlucose(v);
            }
        });
        target.vBloodGlucoseLine = Utils.findRequiredView(source, R.id.vBloodGlucoseLine, "field 'vBloodGlucoseLine'");
        target.tvUricAcidUnit = Utils.findRequiredViewAsType(source, R.id.tvUricAcidUnit, "field 'tvUricAcidUnit'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.rlUnitUricAcid, "field 'vUnitUricAcid' and method 'clickUricAcid'");
        target.vUnitUricAcid = view3;
        viewUnitUricAcid = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUricAcid(v);
            }
        });
        target.vUricAcidLine = Utils.findRequiredView(source, R.id.vUricAcidLine, "field 'vUricAcidLine'");
        target.tvBloodFatsUnit = Utils.findRequiredViewAsType(source, R.id.tvBloodFatsUnit, "field 'tvBloodFatsUnit'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.rlUnitBloodFats, "field 'vUnitBloodFats' and method 'clickBloodFats'");
        target.vUnitBloodFats = view4;
        viewUnitBloodFats = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBloodFats(v);
            }
        });
        target.vBloodFatsLine = Utils.findRequiredView(source, R.id.vBloodFatsLine, "field 'vBloodFatsLine'");
        // The save button is bound only for its click. Its one reference is viewSaveInch, which
        // unbind needs to detach the listener.
        View view5 = Utils.findRequiredView(source, R.id.save_inch, "method 'OnClick'");
        viewSaveInch = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.inch_weight, "method 'clickWeight'");
        viewInchWeight = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWeight(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.inch_length, "method 'clickLength'");
        viewInchLength = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLength(v);
            }
        });
        // The colors and strings are resolved from the source view's context.
        Context context = source.getContext();
        Resources resources = context.getResources();
        // ContextCompat.getColor resolves the color for the current theme on every API level.
        target.mTextColor = ContextCompat.getColor(context, R.color.text_one);
        target.mOkTextColor = ContextCompat.getColor(context, R.color.app_background);

        // The strings are read once, at bind time, and are never refreshed by this class.
        target.mStrHeadTitle = resources.getString(R.string.pwsetting_milekm);
        target.mGZStr = resources.getString(R.string.settingfragment_kg);

        target.mGZmStr = resources.getString(R.string.ai_m);
        target.mGZkmStr = resources.getString(R.string.ai_km);
        target.mGZkgStr = resources.getString(R.string.ai_kg);

        target.mInchStr = resources.getString(R.string.settingfragment_inch);
        target.mInchFeetStr = resources.getString(R.string.ai_feet);
        target.mInchMileStr = resources.getString(R.string.ai_mile);
        target.mInchLbsStr = resources.getString(R.string.ai_lbs);

        target.mTemptureDataC = resources.getString(R.string.weather_c);
        target.mTemptureDataF = resources.getString(R.string.weather_f);
        target.mTemptureDataUnitC = resources.getString(R.string.tempture_unit_c);
        target.mTemptureDataUnitF = resources.getString(R.string.tempture_unit_f);

        target.mTemptureUnitStr = resources.getString(R.string.ai_temperature_unit);
        target.strBloodGlucoseUnit = resources.getString(R.string.ai_blood_glucose_unit);
        target.strUricAridUnit = resources.getString(R.string.ai_uric_acid_unit);
        target.strBloodFatsUnit = resources.getString(R.string.ai_lipid_unit);
        target.mWeightUnitStr = resources.getString(R.string.ai_weight_unit);
        target.mLengthUnitStr = resources.getString(R.string.ai_length_unit);

    }

    @Override
    public void unbind() {
        SettingInchsActivity target = this.target;
        // Calling unbind a second time throws here instead of failing later on null fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the activity's fields are nulled, so the guard above
        // sees the cleared state even if the rest fails.
        this.target = null;

        target.mWeightTv = null;
        target.mDistanceTv = null;
        target.mTemptrueTv = null;
        target.vTemperature = null;
        target.vTempLine = null;
        target.tvBloodGlucoseUnit = null;
        target.vUnitBloodGlucose = null;
        target.vBloodGlucoseLine = null;
        target.tvUricAcidUnit = null;
        target.vUnitUricAcid = null;

        target.vUricAcidLine = null;
        target.tvBloodFatsUnit = null;
        target.vUnitBloodFats = null;
        target.vBloodFatsLine = null;
        // Each anonymous listener captures the activity. Removing the listeners stops the view
        // tree from holding a path back to it.
        viewInchTempture.setOnClickListener(null);
        viewInchTempture = null;
        viewUnitBloodGlucose.setOnClickListener(null);
        viewUnitBloodGlucose = null;
        viewUnitUricAcid.setOnClickListener(null);
        viewUnitUricAcid = null;
        viewUnitBloodFats.setOnClickListener(null);
        viewUnitBloodFats = null;
        viewSaveInch.setOnClickListener(null);
        viewSaveInch = null;
        viewInchWeight.setOnClickListener(null);
        viewInchWeight = null;
        viewInchLength.setOnClickListener(null);
        viewInchLength = null;

        // The base cleanup runs last, after this class's own references are released.
        super.unbind();
    }
}
