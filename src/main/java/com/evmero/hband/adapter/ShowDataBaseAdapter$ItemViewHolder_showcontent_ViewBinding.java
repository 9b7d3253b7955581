/*
 * Binds and clears the one TextView field of a ShowDataBaseAdapter item holder: the constructor
 * looks the view up in the item layout and stores it, and unbind releases it.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class ShowDataBaseAdapter$ItemViewHolder_showcontent_ViewBinding implements Unbinder {
  private ShowDataBaseAdapter.ItemViewHolder_showcontent target;

  public ShowDataBaseAdapter$ItemViewHolder_showcontent_ViewBinding(
      ShowDataBaseAdapter.ItemViewHolder_showcontent target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if the id is absent from the source view or is not a
    // TextView.
    target.mSettingContent = Utils.findRequiredViewAsType(source, R.id.showdata_list_content, "field 'mSettingContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowDataBaseAdapter.ItemViewHolder_showcontent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail at the check above.
    this.target = null;

    target.mSettingContent = null;
  }
}
