/*
 * Finds the icon, label, custom toggle and arrow image of a toggle row in its layout and assigns
 * them to the holder. unbind sets all four fields and the held holder to null.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.TintToggleButton;

public class RecleViewBaseAdapter$ItemViewHolder_Toggle_ViewBinding implements Unbinder {
  private RecleViewBaseAdapter.ItemViewHolder_Toggle target;

  public RecleViewBaseAdapter$ItemViewHolder_Toggle_ViewBinding(RecleViewBaseAdapter.ItemViewHolder_Toggle target,
      View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent = Utils.findRequiredViewAsType(source, R.id.item_connnect_content, "field 'mConnectContent'", TextView.class);
    // The view with this id must be a TintToggleButton; a plain toggle here fails the type check
    // when the view is looked up.
    target.mConnectToggle = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle, "field 'mConnectToggle'", TintToggleButton.class);
    target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle_arrow, "field 'mArrowImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapter.ItemViewHolder_Toggle target = this.target;
    // Throws on a repeated unbind because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent = null;
    target.mConnectToggle = null;
    target.mArrowImg = null;
  }
}
