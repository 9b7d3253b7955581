/*
 * Binds the battery settings row: the icon, its label and a separate battery image are found by id
 * and stored in the holder, and unbind releases them.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_battery_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_battery target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_battery_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_battery target, View source) {
    this.target = target;

    target.mSettingImg0 = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mSettingImg0'", ImageView.class);
    target.mSettingContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mSettingContent0'", TextView.class);
    // The adapter shows, hides or swaps this image for each row, so the layout must contain it
    // even for rows that have no battery icon.
    target.mSettingBattery = Utils.findRequiredViewAsType(source, R.id.setting_list_img_battery, "field 'mSettingBattery'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_battery target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg0 = null;
    target.mSettingContent0 = null;
    target.mSettingBattery = null;
  }
}
