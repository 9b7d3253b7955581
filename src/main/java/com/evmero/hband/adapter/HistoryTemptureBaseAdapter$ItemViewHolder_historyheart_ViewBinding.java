/*
 * Puts the time, icon and value views of one temperature history row into the holder of
 * HistoryTemptureBaseAdapter. unbind releases them so the holder no longer references the row's
 * views.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistoryTemptureBaseAdapter$ItemViewHolder_historyheart_ViewBinding implements Unbinder {
  private HistoryTemptureBaseAdapter.ItemViewHolder_historyheart target;

  public HistoryTemptureBaseAdapter$ItemViewHolder_historyheart_ViewBinding(HistoryTemptureBaseAdapter.ItemViewHolder_historyheart target,
      View source) {
    this.target = target;

    // These ids must exist in item_history_tempture, the layout the adapter inflates; a missing id
    // throws when the row is created.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.history_time_tempture, "field 'mTime'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.history_img_tempture, "field 'mImg'", ImageView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.history_value_tempture, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryTemptureBaseAdapter.ItemViewHolder_historyheart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mImg = null;
    target.mValue = null;
  }
}
