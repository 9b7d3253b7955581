/*
 * Puts the time text, level image and value text of one row into the holder of
 * HistorySpo2hBaseAdapter and clears them in unbind. ButterKnife.bind finds this class by the
 * holder's binary name.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistorySpo2hBaseAdapter$ItemViewHolder_historySpo2h_ViewBinding implements Unbinder {
  private HistorySpo2hBaseAdapter.ItemViewHolder_historySpo2h target;

  public HistorySpo2hBaseAdapter$ItemViewHolder_historySpo2h_ViewBinding(HistorySpo2hBaseAdapter.ItemViewHolder_historySpo2h target,
      View source) {
    this.target = target;

    // Throws if a required id is absent from the inflated layout or the view is not of the named
    // type.
    target.spTime = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_time, "field 'spTime'", TextView.class);
    target.splevelImg = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_levelimg, "field 'splevelImg'", ImageView.class);
    target.spValue = Utils.findRequiredViewAsType(source, R.id.item_sp_child_history_value, "field 'spValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistorySpo2hBaseAdapter.ItemViewHolder_historySpo2h target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spTime = null;
    target.splevelImg = null;
    target.spValue = null;
  }
}
