/*
 * Connects SportViewHolder's view fields to the views under a given root, and later disconnects
 * them. The constructor looks up each id under source and casts it to the field's type. It fails
 * on a missing or mismatched view, so all eight fields are set once it returns. unbind clears the
 * target reference first and then nulls every field, so a second call throws instead of clearing
 * twice.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.SportBarView;

public class SportViewHolder_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind; null marks the bindings as already cleared.
   */
  private SportViewHolder target;

  public SportViewHolder_ViewBinding(SportViewHolder target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent or the view
    // has another type.
    target.sportBarView = Utils.findRequiredViewAsType(source, R.id.fragment_home_sportview, "field 'sportBarView'", SportBarView.class);
    target.mSporLasterLay = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_sport, "field 'mSporLasterLay'", LinearLayout.class);
    target.mImgSport = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_sport, "field 'mImgSport'", ImageView.class);
    target.mLargestSprotTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastsport, "field 'mLargestSprotTv'", TextView.class);
    target.mLargestSprotTv1 = Utils.findRequiredViewAsType(source, R.id.fragment_home_sport_tv1, "field 'mLargestSprotTv1'", TextView.class);
    target.mLargestSprotTv2 = Utils.findRequiredViewAsType(source, R.id.fragment_home_sport_tv2, "field 'mLargestSprotTv2'", TextView.class);
    target.mLargestSprotTv3 = Utils.findRequiredViewAsType(source, R.id.fragment_home_sport_tv3, "field 'mLargestSprotTv3'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_sport, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SportViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sportBarView = null;
    target.mSporLasterLay = null;
    target.mImgSport = null;
    target.mLargestSprotTv = null;
    target.mLargestSprotTv1 = null;
    target.mLargestSprotTv2 = null;
    target.mLargestSprotTv3 = null;
    target.mLayout = null;
  }
}
