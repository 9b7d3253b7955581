/*
 * Binds the icon, label and battery image of a battery row to its holder. unbind clears those
 * three fields and the holder reference.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapter$ItemViewHolder_battery_ViewBinding implements Unbinder {
  private RecleViewBaseAdapter.ItemViewHolder_battery target;

  public RecleViewBaseAdapter$ItemViewHolder_battery_ViewBinding(RecleViewBaseAdapter.ItemViewHolder_battery target,
      View source) {
    this.target = target;

    // This row reuses the setting_list_img0 and setting_list_content_0 ids of the two-content
    // layout, so both layouts must keep these ids.
    target.mSettingImg0 = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mSettingImg0'", ImageView.class);
    target.mSettingContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mSettingContent0'", TextView.class);
    target.mSettingBattery = Utils.findRequiredViewAsType(source, R.id.setting_list_img_battery, "field 'mSettingBattery'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapter.ItemViewHolder_battery target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg0 = null;
    target.mSettingContent0 = null;
    target.mSettingBattery = null;
  }
}
