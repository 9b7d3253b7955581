/*
 * Connects a blood pressure history row holder to its time, level picture and value views, and
 * releases them on unbind. Each id must be present in the row layout, or the lookup throws with
 * the field name in its message.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistoryBPBaseAdapter$ItemViewHolder_historybp_ViewBinding implements Unbinder {
  private HistoryBPBaseAdapter.ItemViewHolder_historybp target;

  public HistoryBPBaseAdapter$ItemViewHolder_historybp_ViewBinding(
      HistoryBPBaseAdapter.ItemViewHolder_historybp target, View source) {
    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.history_bp_time, "field 'mTime'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.history_bp_img, "field 'mImg'", ImageView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.history_bp_vlaue, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryBPBaseAdapter.ItemViewHolder_historybp target = this.target;
    // Clearing target first makes a repeated unbind throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mImg = null;
    target.mValue = null;
  }
}
