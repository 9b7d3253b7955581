/*
 * Binds the single button of a button row to its holder from the layout's setting_list_but id.
 * unbind clears that field and the held holder.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapter$ItemViewHolder_Button_ViewBinding implements Unbinder {
  private RecleViewBaseAdapter.ItemViewHolder_Button target;

  public RecleViewBaseAdapter$ItemViewHolder_Button_ViewBinding(RecleViewBaseAdapter.ItemViewHolder_Button target,
      View source) {
    this.target = target;

    target.mButton = Utils.findRequiredViewAsType(source, R.id.setting_list_but, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapter.ItemViewHolder_Button target = this.target;
    // A binding can be unbound once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
  }
}
