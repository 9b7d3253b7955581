/*
 * Connects the blood-pressure panel's views and one label string to a BpViewHolder, and later
 * releases them. The constructor looks up five views by resource id, each of which must exist and
 * have the stated type, and reads the label text from the view's context resources. unbind()
 * detaches the holder and clears the view fields, and it can do this only once.
 */
package com.evmero.hband.activity.homehold;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.BPView;

public class BpViewHolder_ViewBinding implements Unbinder {
  private BpViewHolder target;

  public BpViewHolder_ViewBinding(BpViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // absent or the view has another type.
    target.mBpLinerview = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_bp, "field 'mBpLinerview'", LinearLayout.class);
    target.mBPLasterLay = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_bp, "field 'mBPLasterLay'", LinearLayout.class);
    target.mLaterBpTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterbp_time, "field 'mLaterBpTimeTv'", TextView.class);
    target.mLaterBpTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterbp, "field 'mLaterBpTv'", TextView.class);
    target.bpView = Utils.findRequiredViewAsType(source, R.id.fragment_home_bpview, "field 'bpView'", BPView.class);
    Context context = source.getContext();
    // The label is plain text read once here, so unbind() leaves it in place and clears only the
    // five view fields.
    target.mStrLaster = context.getResources().getString(R.string.fgm_home_block_bpm_laster);
  }

  @Override
  public void unbind() {
    BpViewHolder target = this.target;
    // target is set to null first, so a second unbind() call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBpLinerview = null;
    target.mBPLasterLay = null;
    target.mLaterBpTimeTv = null;
    target.mLaterBpTv = null;
    target.bpView = null;
  }
}
