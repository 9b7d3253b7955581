/*
 * Connects ContactSOSSettingActivity's five view fields to their layout ids and clears them again
 * on unbind.
 */
package com.evmero.hband.activity.contact;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ContactSOSSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ContactSOSSettingActivity target;

    public ContactSOSSettingActivity_ViewBinding(ContactSOSSettingActivity target) {
        // With only the activity given, every view is looked up under its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ContactSOSSettingActivity_ViewBinding(ContactSOSSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing from source, naming the quoted field in the
        // message; the typed variants also check the view's class.
        target.vCountSetting = Utils.findRequiredView(source, R.id.vCountSetting, "field 'vCountSetting'");
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
        target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.vHeader, "field 'mHomeLayout'", RelativeLayout.class);
        target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'tvTips2'", TextView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    }

    @Override
    public void unbind() {
        ContactSOSSettingActivity target = this.target;
        // A second unbind fails fast; target is cleared first, so the fields below are nulled once
        // per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vCountSetting = null;
        target.tvCount = null;
        target.mHomeLayout = null;
        target.tvTips2 = null;
        target.btnSave = null;

        super.unbind();
    }
}
