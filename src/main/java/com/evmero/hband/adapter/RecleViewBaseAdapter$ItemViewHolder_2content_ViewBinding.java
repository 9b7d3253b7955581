/*
 * Finds the icon, two text views and the red-dot view of a two-content settings row in its layout
 * and assigns them to the holder. unbind clears all four fields and drops the holder reference.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapter$ItemViewHolder_2content_ViewBinding implements Unbinder {
  private RecleViewBaseAdapter.ItemViewHolder_2content target;

  public RecleViewBaseAdapter$ItemViewHolder_2content_ViewBinding(RecleViewBaseAdapter.ItemViewHolder_2content target,
      View source) {
    this.target = target;

    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mConnectContent0'", TextView.class);
    target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_1, "field 'mConnectContent1'", TextView.class);
    // The red dot is looked up as a plain View with no type check, because the holder only changes
    // its visibility.
    target.vRedDot = Utils.findRequiredView(source, R.id.vRedDot, "field 'vRedDot'");
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapter.ItemViewHolder_2content target = this.target;
    // Clearing target before the fields makes a repeated unbind throw here instead of working on a
    // holder that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent0 = null;
    target.mConnectContent1 = null;
    target.vRedDot = null;
  }
}
