/*
 * Connects BPSettingActivity to its layout. It looks up the mode text, the two wheels and the save
 * button, and sends clicks on the save button and the mode row to onClickEvent. It also fills the
 * activity's string fields from resources once, when binding runs. unbind reverses this by
 * clearing the view fields and both click listeners, and it throws if bindings were already
 * cleared.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class BPSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BPSettingActivity target;

    /**
     * Both clickable views are kept so unbind can detach their listeners.
     */
    private View view7f090127;
    private View view7f090129;

    public BPSettingActivity_ViewBinding(BPSettingActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public BPSettingActivity_ViewBinding(final BPSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has a different
        // type.
        target.mModelcontent = Utils.findRequiredViewAsType(source, R.id.bpsetting_model_content, "field 'mModelcontent'", TextView.class);
        target.mPickHight = Utils.findRequiredViewAsType(source, R.id.bpsetting_pick_high, "field 'mPickHight'", LoopView.class);
        target.mPickLow = Utils.findRequiredViewAsType(source, R.id.bpsetting_pick_low, "field 'mPickLow'", LoopView.class);
        view = Utils.findRequiredView(source, R.id.bpsetting_but_save, "field 'mButtonSave' and method 'onClickEvent'");
        target.mButtonSave = Utils.castView(view, R.id.bpsetting_but_save, "field 'mButtonSave'", Button.class);
        view7f090127 = view;
        // Drops a second tap that arrives before the first has been handled, so one tap leads to
        // one onClickEvent call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bpsetting_model, "method 'onClickEvent'");
        view7f090129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        // Strings are read once at bind time. Fields set here are not updated if resources change
        // later.
        Resources res = source.getContext().getResources();
        target.mStrHeadTitle = res.getString(R.string.bp_model_private);
        target.mContent = res.getString(R.string.bp_setting_content);
        target.mModelNormal = res.getString(R.string.bp_setting_content_normal);
        target.mModelPrivate = res.getString(R.string.bp_setting_content_private);
        target.mWaringTip = res.getString(R.string.bp_setting_warning_tip);
        target.mSaveText = res.getString(R.string.bp_setting_but);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mStrModleSelect = res.getString(R.string.bp_setting_poptitle);
    }

    @Override
    public void unbind() {
        BPSettingActivity target = this.target;
        // A second unbind call fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mModelcontent = null;
        target.mPickHight = null;
        target.mPickLow = null;
        target.mButtonSave = null;

        view7f090127.setOnClickListener(null);
        view7f090127 = null;
        view7f090129.setOnClickListener(null);
        view7f090129 = null;

        super.unbind();
    }
}
