/*
 * Looks up each view of an ECG list row by its id in the inflated row, stores it in the matching
 * field of the holder, and clears those fields again on unbind. findRequiredViewAsType fails when
 * an id is absent or the view has another type, so a layout mismatch throws while the holder is
 * built rather than leaving a null field.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class EcgDataBaseAdapter$ItemViewHolder_ECG_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private EcgDataBaseAdapter.ItemViewHolder_ECG target;

  public EcgDataBaseAdapter$ItemViewHolder_ECG_ViewBinding(EcgDataBaseAdapter.ItemViewHolder_ECG target,
      View source) {
    this.target = target;

    target.hrvTv = Utils.findRequiredViewAsType(source, R.id.hrv_tv, "field 'hrvTv'", TextView.class);
    target.ecgDisease = Utils.findRequiredViewAsType(source, R.id.ecg_disease, "field 'ecgDisease'", ImageView.class);
    target.ecgListImg = Utils.findRequiredViewAsType(source, R.id.ecg_list_img, "field 'ecgListImg'", ImageView.class);
    target.ecgListType = Utils.findRequiredViewAsType(source, R.id.ecg_list_type, "field 'ecgListType'", TextView.class);
    target.hrvUpTv = Utils.findRequiredViewAsType(source, R.id.hrv_updown, "field 'hrvUpTv'", TextView.class);
    target.heartTv = Utils.findRequiredViewAsType(source, R.id.heart_tv, "field 'heartTv'", TextView.class);
    target.heartUpTv = Utils.findRequiredViewAsType(source, R.id.heart_updown, "field 'heartUpTv'", TextView.class);
    target.qtTv = Utils.findRequiredViewAsType(source, R.id.qt_tv, "field 'qtTv'", TextView.class);
    target.qtUpTv = Utils.findRequiredViewAsType(source, R.id.qt_updown, "field 'qtUpTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.ecg_list_time, "field 'timeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EcgDataBaseAdapter.ItemViewHolder_ECG target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so unbind works at most once per binding; after it the holder's
    // view fields are null and must not be read.
    this.target = null;

    target.hrvTv = null;
    target.ecgDisease = null;
    target.ecgListImg = null;
    target.ecgListType = null;
    target.hrvUpTv = null;
    target.heartTv = null;
    target.heartUpTv = null;
    target.qtTv = null;
    target.qtUpTv = null;
    target.timeTv = null;
  }
}
