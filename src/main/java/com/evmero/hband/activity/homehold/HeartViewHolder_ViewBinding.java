/*
 * Binds a HeartViewHolder's view fields to child views of a source view and loads one string
 * resource into it, then releases the view references on unbind. The constructor looks up each
 * view by id and expected type before reading the string through the source view's context. unbind
 * may run only once per binding.
 */
package com.evmero.hband.activity.homehold;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.HeartRateView;

public class HeartViewHolder_ViewBinding implements Unbinder {
  private HeartViewHolder target;

  public HeartViewHolder_ViewBinding(HeartViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.heartRateView = Utils.findRequiredViewAsType(source, R.id.fragment_home_heartview, "field 'heartRateView'", HeartRateView.class);
    target.mImgHeart = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_heart, "field 'mImgHeart'", ImageView.class);
    target.mLasterHeartTimeTv0 = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterheart_heart, "field 'mLasterHeartTimeTv0'", TextView.class);
    target.mHeartLasterLay = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_heart, "field 'mHeartLasterLay'", LinearLayout.class);
    target.mLasterHeartTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterheart_time, "field 'mLasterHeartTimeTv'", TextView.class);
    target.mLaterheartTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterheart, "field 'mLaterheartTv'", TextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_heart, "field 'mLayout'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrLaster = res.getString(R.string.fgm_home_block_bpm_laster);
  }

  @Override
  public void unbind() {
    HeartViewHolder target = this.target;
    // Clearing target first means any second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are released; mStrLaster keeps its string.
    target.heartRateView = null;
    target.mImgHeart = null;
    target.mLasterHeartTimeTv0 = null;
    target.mHeartLasterLay = null;
    target.mLasterHeartTimeTv = null;
    target.mLaterheartTv = null;
    target.mLayout = null;
  }
}
