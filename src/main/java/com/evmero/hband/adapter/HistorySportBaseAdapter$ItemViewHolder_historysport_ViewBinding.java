/*
 * Looks up the time, image and value views of one HistorySportBaseAdapter row by id, stores them
 * in the holder's fields and nulls them again on unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistorySportBaseAdapter$ItemViewHolder_historysport_ViewBinding implements Unbinder {
  private HistorySportBaseAdapter.ItemViewHolder_historysport target;

  public HistorySportBaseAdapter$ItemViewHolder_historysport_ViewBinding(HistorySportBaseAdapter.ItemViewHolder_historysport target,
      View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the id is missing, which points
    // to the field that failed.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.history_sport_time, "field 'mTime'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.history_sport_img, "field 'mImg'", ImageView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.history_sport_vlaue, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistorySportBaseAdapter.ItemViewHolder_historysport target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mImg = null;
    target.mValue = null;
  }
}
