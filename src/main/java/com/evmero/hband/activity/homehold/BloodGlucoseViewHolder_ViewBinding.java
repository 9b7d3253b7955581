/*
 * Wires BloodGlucoseViewHolder to its layout. The constructor looks up each required view by id
 * under the source view, checks its class, stores it in the holder's field, and reads the "latest"
 * label from resources. unbind sets the view fields back to null and may run only once; a second
 * call throws IllegalStateException.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.BloodGlucoseView;

public class BloodGlucoseViewHolder_ViewBinding implements Unbinder {
  private BloodGlucoseViewHolder target;

  public BloodGlucoseViewHolder_ViewBinding(BloodGlucoseViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here, and the error message names the field.
    target.llBloodGlucoseLastValue = Utils.findRequiredViewAsType(source, R.id.llBloodGlucoseLastValue, "field 'llBloodGlucoseLastValue'", LinearLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.llBloodGlucose, "field 'mLayout'", LinearLayout.class);
    target.tvLastBG = Utils.findRequiredViewAsType(source, R.id.tvLastBG, "field 'tvLastBG'", TextView.class);
    target.tvLastBGTime = Utils.findRequiredViewAsType(source, R.id.tvLastBGTime, "field 'tvLastBGTime'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.bgVVV = Utils.findRequiredViewAsType(source, R.id.bgVVV, "field 'bgVVV'", BloodGlucoseView.class);
    // The label is read once at bind time and is not cleared by unbind.
    target.mStrLaster = source.getContext().getResources().getString(R.string.fgm_home_block_bpm_laster);
  }

  @Override
  public void unbind() {
    BloodGlucoseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBloodGlucoseLastValue = null;
    target.mLayout = null;
    target.tvLastBG = null;
    target.tvLastBGTime = null;
    target.tvNoData = null;
    target.bgVVV = null;
  }
}
