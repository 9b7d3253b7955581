/*
 * Connects BloodCompositionSettingActivity to its layout. It binds five input fields (etUricAcid,
 * etTAG, etTCHO, etHDL, etLDL), a unit label and a range label for each, a private-mode label, an
 * error-tip label and a save button whose clicks go to onClickEvent. It then fills the activity's
 * string fields from resources. unbind clears every view field and the button listener, and it
 * throws if called a second time.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class BloodCompositionSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BloodCompositionSettingActivity target;

    private View view7f09015e;

    public BloodCompositionSettingActivity_ViewBinding(BloodCompositionSettingActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public BloodCompositionSettingActivity_ViewBinding(final BloodCompositionSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout or the view is not of the
        // requested type, so a layout change that drops one of these ids fails at bind time.
        target.etUricAcid = Utils.findRequiredViewAsType(source, R.id.etUricAcid, "field 'etUricAcid'", EditText.class);
        target.etTAG = Utils.findRequiredViewAsType(source, R.id.etTAG, "field 'etTAG'", EditText.class);
        target.etTCHO = Utils.findRequiredViewAsType(source, R.id.etTCHO, "field 'etTCHO'", EditText.class);
        target.etHDL = Utils.findRequiredViewAsType(source, R.id.etHDL, "field 'etHDL'", EditText.class);
        target.etLDL = Utils.findRequiredViewAsType(source, R.id.etLDL, "field 'etLDL'", EditText.class);
        target.tvUricAcidUnit = Utils.findRequiredViewAsType(source, R.id.tvUricAcidUnit, "field 'tvUricAcidUnit'", TextView.class);
        target.tvTCHOUnit = Utils.findRequiredViewAsType(source, R.id.tvTCHOUnit, "field 'tvTCHOUnit'", TextView.class);
        target.tvTAGUnit = Utils.findRequiredViewAsType(source, R.id.tvTAGUnit, "field 'tvTAGUnit'", TextView.class);
        target.tvHDLUnit = Utils.findRequiredViewAsType(source, R.id.tvHDLUnit, "field 'tvHDLUnit'", TextView.class);
        target.tvLDLUnit = Utils.findRequiredViewAsType(source, R.id.tvLDLUnit, "field 'tvLDLUnit'", TextView.class);
        target.tvUricAcidRange = Utils.findRequiredViewAsType(source, R.id.tvUricAcidRange, "field 'tvUricAcidRange'", TextView.class);
        target.tvTCHORange = Utils.findRequiredViewAsType(source, R.id.tvTCHORange, "field 'tvTCHORange'", TextView.class);
        target.tvTAGRange = Utils.findRequiredViewAsType(source, R.id.tvTAGRange, "field 'tvTAGRange'", TextView.class);
        target.tvHDLRange = Utils.findRequiredViewAsType(source, R.id.tvHDLRange, "field 'tvHDLRange'", TextView.class);
        target.tvLDLRange = Utils.findRequiredViewAsType(source, R.id.tvLDLRange, "field 'tvLDLRange'", TextView.class);
        target.tvPrivateModel = Utils.findRequiredViewAsType(source, R.id.tvPrivateModel, "field 'tvPrivateModel'", TextView.class);
        target.tvErrorTips = Utils.findRequiredViewAsType(source, R.id.tvErrorTips, "field 'tvErrorTips'", TextView.class);
        // The save button is both a field and a click target. Its view is kept so unbind can
        // detach the listener.
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClickEvent'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
        view7f09015e = view;
        // Taps that come before the previous one is handled are dropped, so one tap gives one
        // onClickEvent call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        // Apart from the title, strPrivateModelTips and the missing poptitle string, these use the
        // same resource ids as the blood pressure setting screen, so editing one of those strings
        // changes both screens.
        Resources res = source.getContext().getResources();
        target.mStrHeadTitle = res.getString(R.string.ai_blood_comonent_private_mode);
        target.mContent = res.getString(R.string.bp_setting_content);
        target.mModelNormal = res.getString(R.string.bp_setting_content_normal);
        target.mModelPrivate = res.getString(R.string.bp_setting_content_private);
        target.mWaringTip = res.getString(R.string.bp_setting_warning_tip);
        target.mSaveText = res.getString(R.string.bp_setting_but);
        target.strPrivateModelTips = res.getString(R.string.ai_common_personal_value_input_tip);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    }

    @Override
    public void unbind() {
        BloodCompositionSettingActivity target = this.target;
        // Guards against a second unbind after the target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field set in the constructor is cleared here, so the activity holds no views
        // after unbinding.
        target.etUricAcid = null;
        target.etTAG = null;
        target.etTCHO = null;
        target.etHDL = null;
        target.etLDL = null;
        target.tvUricAcidUnit = null;
        target.tvTCHOUnit = null;
        target.tvTAGUnit = null;
        target.tvHDLUnit = null;
        target.tvLDLUnit = null;
        target.tvUricAcidRange = null;
        target.tvTCHORange = null;
        target.tvTAGRange = null;
        target.tvHDLRange = null;
        target.tvLDLRange = null;
        target.tvPrivateModel = null;
        target.tvErrorTips = null;
        target.btnSave = null;

        // Detaching the listener stops the cleared target from receiving further clicks.
        view7f09015e.setOnClickListener(null);
        view7f09015e = null;

        super.unbind();
    }
}
