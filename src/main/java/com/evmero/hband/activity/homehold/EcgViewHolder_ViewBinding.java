/*
 * Connects the twelve views of the ECG panel to an EcgViewHolder and clears them again on unbind.
 * Each lookup is by resource id and throws an IllegalStateException naming the field if the view
 * is missing or has another type. The layout must therefore contain all twelve ids.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class EcgViewHolder_ViewBinding implements Unbinder {
  private EcgViewHolder target;

  public EcgViewHolder_ViewBinding(EcgViewHolder target, View source) {
    this.target = target;

    target.mImgECG = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_ecg, "field 'mImgECG'", ImageView.class);
    target.mECGLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_ecg, "field 'mECGLayout'", LinearLayout.class);
    target.mECGDataLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_ecg, "field 'mECGDataLayout'", LinearLayout.class);
    target.mEcgLasterTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterecg_time, "field 'mEcgLasterTimeTv'", TextView.class);
    target.mEcgTextTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterecg_value, "field 'mEcgTextTimeTv'", TextView.class);
    target.mEcgHeartTv = Utils.findRequiredViewAsType(source, R.id.ecg_heart_tv, "field 'mEcgHeartTv'", TextView.class);
    target.mEcgHeartUpdownTv = Utils.findRequiredViewAsType(source, R.id.ecg_heart_updown, "field 'mEcgHeartUpdownTv'", TextView.class);
    target.mEcgQtTv = Utils.findRequiredViewAsType(source, R.id.ecg_qt_tv, "field 'mEcgQtTv'", TextView.class);
    target.mEcgQtUpdownTv = Utils.findRequiredViewAsType(source, R.id.ecg_qt_updown, "field 'mEcgQtUpdownTv'", TextView.class);
    target.mEcgHrvTv = Utils.findRequiredViewAsType(source, R.id.ecg_hrv_tv, "field 'mEcgHrvTv'", TextView.class);
    target.mEcgHrvUpdownTv = Utils.findRequiredViewAsType(source, R.id.ecg_hrv_updown, "field 'mEcgHrvUpdownTv'", TextView.class);
    target.mEcgNodata = Utils.findRequiredViewAsType(source, R.id.ecg_nodata, "field 'mEcgNodata'", TextView.class);
  }

  @Override
  public void unbind() {
    EcgViewHolder target = this.target;
    // unbind() works only once. It drops its own target first, so a repeated call throws. It then
    // sets every view field to null so the holder no longer refers to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgECG = null;
    target.mECGLayout = null;
    target.mECGDataLayout = null;
    target.mEcgLasterTimeTv = null;
    target.mEcgTextTimeTv = null;
    target.mEcgHeartTv = null;
    target.mEcgHeartUpdownTv = null;
    target.mEcgQtTv = null;
    target.mEcgQtUpdownTv = null;
    target.mEcgHrvTv = null;
    target.mEcgHrvUpdownTv = null;
    target.mEcgNodata = null;
  }
}
