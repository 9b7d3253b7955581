/*
 * Connects an HRV history row holder to its time text, level picture and value text, and releases
 * them on unbind. Each id must exist in the inflated layout, or the lookup throws naming the
 * missing field.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistoryHRVBaseAdapter$ItemViewHolder_historySpo2h_ViewBinding implements Unbinder {
  private HistoryHRVBaseAdapter.ItemViewHolder_historySpo2h target;

  public HistoryHRVBaseAdapter$ItemViewHolder_historySpo2h_ViewBinding(
      HistoryHRVBaseAdapter.ItemViewHolder_historySpo2h target, View source) {
    this.target = target;

    target.spTime = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_time, "field 'spTime'", TextView.class);
    target.splevelImg = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_levelimg, "field 'splevelImg'", ImageView.class);
    target.spValue = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_value, "field 'spValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryHRVBaseAdapter.ItemViewHolder_historySpo2h target = this.target;
    // With target already cleared, a second unbind throws, so the release happens once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spTime = null;
    target.splevelImg = null;
    target.spValue = null;
  }
}
