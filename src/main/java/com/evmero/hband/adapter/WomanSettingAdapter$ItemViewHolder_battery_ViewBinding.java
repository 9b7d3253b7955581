/*
 * Fills an ItemViewHolder_battery row's icon, label and battery image fields by id when
 * constructed, and nulls them on unbind. Its first two ids are the same ones the 2content binding
 * uses.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_battery_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_battery target;

  public WomanSettingAdapter$ItemViewHolder_battery_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_battery target, View source) {
    this.target = target;

    target.mSettingImg0 = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mSettingImg0'", ImageView.class);
    target.mSettingContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mSettingContent0'", TextView.class);
    // Throws, naming mSettingBattery, if setting_list_img_battery is missing or not an ImageView.
    target.mSettingBattery = Utils.findRequiredViewAsType(source, R.id.setting_list_img_battery, "field 'mSettingBattery'", ImageView.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_battery target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg0 = null;
    target.mSettingContent0 = null;
    target.mSettingBattery = null;
  }
}
