/*
 * Looks up the icon, text and battery-level image of a battery row by id and stores them in the
 * holder's fields. Unbind clears them once, and a second call throws.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterPWSetting$ItemViewHolder_battery_ViewBinding implements Unbinder {
    private RecleViewBaseAdapterPWSetting.ItemViewHolder_battery target;

    public RecleViewBaseAdapterPWSetting$ItemViewHolder_battery_ViewBinding(RecleViewBaseAdapterPWSetting.ItemViewHolder_battery target, View source) {
        this.target = target;

        // The icon and text share ids with the two-text row; each lookup searches only this row's
        // source view, so the two do not clash.
        target.mSettingImg0 = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mSettingImg0'", ImageView.class);
        target.mSettingContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mSettingContent0'", TextView.class);
        // Throws if the battery layout lacks this id or the view is not an ImageView.
        target.mSettingBattery = Utils.findRequiredViewAsType(source, R.id.setting_list_img_battery, "field 'mSettingBattery'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecleViewBaseAdapterPWSetting.ItemViewHolder_battery target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSettingImg0 = null;
        target.mSettingContent0 = null;
        target.mSettingBattery = null;
    }
}
