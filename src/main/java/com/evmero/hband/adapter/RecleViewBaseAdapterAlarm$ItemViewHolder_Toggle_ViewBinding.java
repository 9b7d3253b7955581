/*
 * Finds the icon, two labels and the toggle of an alarm-list toggle row in its layout and stores
 * them in the holder. unbind sets those fields and the held holder back to null.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterAlarm$ItemViewHolder_Toggle_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterAlarm.ItemViewHolder_Toggle target;

  public RecleViewBaseAdapterAlarm$ItemViewHolder_Toggle_ViewBinding(RecleViewBaseAdapterAlarm.ItemViewHolder_Toggle target,
      View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent = Utils.findRequiredViewAsType(source, R.id.item_connnect_content, "field 'mConnectContent'", TextView.class);
    // item_connnect_content_1 is a second label id that this layout needs in addition to the ids
    // shared with the settings toggle row.
    target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.item_connnect_content_1, "field 'mConnectContent1'", TextView.class);
    // This toggle is checked only as a ToggleButton, unlike the settings toggle row, which
    // requires a TintToggleButton under the same id.
    target.mConnectToggle = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle, "field 'mConnectToggle'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterAlarm.ItemViewHolder_Toggle target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent = null;
    target.mConnectContent1 = null;
    target.mConnectToggle = null;
  }
}
