/*
 * Connects TemptureViewHolder's five view fields to views under a root and loads its colour and
 * three strings from that root's resources. Each lookup fails on a missing or mismatched view.
 * unbind clears the target reference first, so a second call throws. It nulls only the view
 * fields, so the colour and strings stay on the holder.
 */
package com.evmero.hband.activity.homehold;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.TemptureView;

public class TemptureViewHolder_ViewBinding implements Unbinder {
  private TemptureViewHolder target;

  public TemptureViewHolder_ViewBinding(TemptureViewHolder target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_tempture, "field 'mLayout'", LinearLayout.class);
    target.mLasterTemptureValueTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasttempture_value, "field 'mLasterTemptureValueTv'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.fragment_home_tempture_last, "field 'tvLastTime'", TextView.class);
    target.mLayoutLast = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_tempture, "field 'mLayoutLast'", LinearLayout.class);
    target.mTemptureView = Utils.findRequiredViewAsType(source, R.id.fragment_home_view_tempture, "field 'mTemptureView'", TemptureView.class);

    // Resources come from the source view's context, so the colour and strings follow that
    // context's configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the colour on every platform level and stores it as a packed
    // ARGB int.
    target.mTemptureColor = ContextCompat.getColor(context, R.color.app_color_helper_tempture);
    target.mStrUnitC = res.getString(R.string.tempture_unit_c);
    target.mStrUnitF = res.getString(R.string.tempture_unit_f);
    target.mStrLast = res.getString(R.string.fgm_home_block_bpm_laster);
  }

  @Override
  public void unbind() {
    TemptureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mLasterTemptureValueTv = null;
    target.tvLastTime = null;
    target.mLayoutLast = null;
    target.mTemptureView = null;
  }
}
