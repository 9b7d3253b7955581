/*
 * Binds the title TextView of an ItemViewHolder_Title row by id on construction and clears it on
 * unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_Title_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_Title target;

  public WomanSettingAdapter$ItemViewHolder_Title_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_Title target, View source) {
    this.target = target;

    // Throws, naming mSettingListTitle, if the id is missing or not a TextView.
    target.mSettingListTitle = Utils.findRequiredViewAsType(source, R.id.setting_list_title, "field 'mSettingListTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_Title target = this.target;
    // unbind works once per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingListTitle = null;
  }
}
