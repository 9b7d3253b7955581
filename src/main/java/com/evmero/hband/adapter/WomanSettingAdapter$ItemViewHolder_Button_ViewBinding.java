/*
 * Binds the single Button of an ItemViewHolder_Button row by id on construction and clears it on
 * unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_Button_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_Button target;

  public WomanSettingAdapter$ItemViewHolder_Button_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_Button target, View source) {
    this.target = target;

    // Throws, naming mButton, if setting_list_but is missing or is not a Button.
    target.mButton = Utils.findRequiredViewAsType(source, R.id.setting_list_but, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_Button target = this.target;
    // unbind works once per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
  }
}
