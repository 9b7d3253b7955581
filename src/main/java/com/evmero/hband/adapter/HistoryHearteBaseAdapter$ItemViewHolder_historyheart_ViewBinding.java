/*
 * Puts the three views of one heart history row into the holder's fields and clears them again in
 * unbind. ButterKnife.bind in the holder's constructor finds this class by the holder's binary
 * name and runs this constructor once for each inflated row.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class HistoryHearteBaseAdapter$ItemViewHolder_historyheart_ViewBinding implements Unbinder {
  private HistoryHearteBaseAdapter.ItemViewHolder_historyheart target;

  public HistoryHearteBaseAdapter$ItemViewHolder_historyheart_ViewBinding(HistoryHearteBaseAdapter.ItemViewHolder_historyheart target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type, so the
    // layout and the holder must stay in step.
    target.mHeartTime = Utils.findRequiredViewAsType(source, R.id.history_heart_time, "field 'mHeartTime'", TextView.class);
    target.mSportVauleImg = Utils.findRequiredViewAsType(source, R.id.history_heart_sportvalue, "field 'mSportVauleImg'", ImageView.class);
    target.mHeartValue = Utils.findRequiredViewAsType(source, R.id.history_heart_vlaue, "field 'mHeartValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryHearteBaseAdapter.ItemViewHolder_historyheart target = this.target;
    // target is cleared before the fields are, so a second unbind fails at once with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeartTime = null;
    target.mSportVauleImg = null;
    target.mHeartValue = null;
  }
}
