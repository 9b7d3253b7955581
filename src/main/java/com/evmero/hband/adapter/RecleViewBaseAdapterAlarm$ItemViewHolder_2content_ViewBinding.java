/*
 * Finds the icon and three text views of an alarm-list two-content row and assigns them to the
 * holder. unbind clears all four fields and releases the holder reference.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterAlarm$ItemViewHolder_2content_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterAlarm.ItemViewHolder_2content target;

  public RecleViewBaseAdapterAlarm$ItemViewHolder_2content_ViewBinding(RecleViewBaseAdapterAlarm.ItemViewHolder_2content target,
      View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mConnectContent0'", TextView.class);
    // setting_list_content_0_1 is a third text id that this layout must contain alongside the ids
    // shared with the settings two-content row; a layout without it fails at lookup.
    target.mConnectContent0_1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0_1, "field 'mConnectContent0_1'", TextView.class);
    target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_1, "field 'mConnectContent1'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterAlarm.ItemViewHolder_2content target = this.target;
    // After the first unbind target is null, so any further call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent0 = null;
    target.mConnectContent0_1 = null;
    target.mConnectContent1 = null;
  }
}
