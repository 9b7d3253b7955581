/*
 * Connects RateViewHolder's view fields to a layout and later clears them, through ButterKnife's
 * Unbinder interface. The constructor finds each view by id in source with
 * Utils.findRequiredViewAsType, which also checks the view's class, and loads mStrLaster from
 * resources. unbind nulls the same view fields and drops its reference to the holder.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.view.RateHistoryHalfHourViewHome;
import com.evmero.hband.activity.view.RateHistoryOneminuteViewHomes;

public class RateViewHolder_ViewBinding implements Unbinder {
    /**
     * Held until unbind and set to null there, so a second unbind throws.
     */
    private RateViewHolder target;

    public RateViewHolder_ViewBinding(RateViewHolder target, View source) {
        this.target = target;

        target.heartRateView5 = Utils.findRequiredViewAsType(source, R.id.fgm_ratehistory_oneminute, "field 'heartRateView5'", RateHistoryOneminuteViewHomes.class);
        target.heartRateView30 = Utils.findRequiredViewAsType(source, R.id.fgm_ratehistory_halfhour, "field 'heartRateView30'", RateHistoryHalfHourViewHome.class);
        target.mImgHeart = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_heart, "field 'mImgHeart'", ImageView.class);
        target.mLasterHeartTimeTv0 = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterheart_heart, "field 'mLasterHeartTimeTv0'", TextView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        target.mHeartLasterLay = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_rate, "field 'mHeartLasterLay'", LinearLayout.class);
        target.mLasterHeartTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterrate_time, "field 'mLasterHeartTimeTv'", TextView.class);
        target.mLaterheartTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterrate, "field 'mLaterheartTv'", TextView.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_rate, "field 'mLayout'", LinearLayout.class);
        // Read from resources rather than found as a view, so unbind leaves it set.
        target.mStrLaster=source.getContext().getResources().getString(R.string.fgm_home_block_bpm_laster);
    }

    @Override
    public void unbind() {
        RateViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeated call reaches the IllegalStateException above.
        this.target = null;

        target.heartRateView5 = null;
        target.heartRateView30 = null;
        target.mImgHeart = null;
        target.mLasterHeartTimeTv0 = null;
        target.tvNoData = null;
        target.mHeartLasterLay = null;
        target.mLasterHeartTimeTv = null;
        target.mLaterheartTv = null;
        target.mLayout = null;
    }
}
