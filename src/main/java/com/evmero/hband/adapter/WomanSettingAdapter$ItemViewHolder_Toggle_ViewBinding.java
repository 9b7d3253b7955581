/*
 * Fills an ItemViewHolder_Toggle row's icon, label and ToggleButton fields by resource id when
 * constructed, and nulls all three on unbind so the holder no longer keeps those views.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_Toggle_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_Toggle target;

  public WomanSettingAdapter$ItemViewHolder_Toggle_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_Toggle target, View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent = Utils.findRequiredViewAsType(source, R.id.item_connnect_content, "field 'mConnectContent'", TextView.class);
    // Each lookup throws, naming the quoted field, if its id is absent or holds another view type;
    // the ToggleButton cast fails for a plain button.
    target.mConnectToggle = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle, "field 'mConnectToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_Toggle target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent = null;
    target.mConnectToggle = null;
  }
}
