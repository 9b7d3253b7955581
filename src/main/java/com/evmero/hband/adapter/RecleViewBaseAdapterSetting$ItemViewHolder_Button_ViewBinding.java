/*
 * Binds the button settings row by finding its single Button by id and storing it in the holder;
 * unbind clears it.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_Button_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_Button target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_Button_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_Button target, View source) {
    this.target = target;

    target.mButton = Utils.findRequiredViewAsType(source, R.id.setting_list_but, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_Button target = this.target;
    // The target is nulled before the field is cleared, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
  }
}
