/*
 * Binds the toggle settings row: the constructor stores the row's icon, label and ToggleButton in
 * the holder, and unbind clears them after marking the binding spent.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_Toggle_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_Toggle target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_Toggle_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_Toggle target, View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent = Utils.findRequiredViewAsType(source, R.id.item_connnect_content, "field 'mConnectContent'", TextView.class);
    // The holder's click listener on the toggle reads this field, and this binding runs inside the
    // holder constructor before that listener is attached, so the field is always set by then.
    target.mConnectToggle = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle, "field 'mConnectToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_Toggle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent = null;
    target.mConnectToggle = null;
  }
}
