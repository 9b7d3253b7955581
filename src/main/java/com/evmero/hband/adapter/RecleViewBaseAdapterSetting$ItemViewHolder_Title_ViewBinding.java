/*
 * Binds the title settings row by storing its single TextView in the holder's field at
 * construction and clearing it in unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_Title_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_Title target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_Title_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_Title target, View source) {
    this.target = target;

    // Throws if the inflated title layout has no view with this id or the view found is not a
    // TextView.
    target.mSettingListTitle = Utils.findRequiredViewAsType(source, R.id.setting_list_title, "field 'mSettingListTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_Title target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingListTitle = null;
  }
}
