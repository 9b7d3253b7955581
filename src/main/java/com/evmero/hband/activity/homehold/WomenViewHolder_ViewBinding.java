/*
 * Connects WomenViewHolder's annotated fields to views found in the item layout and routes taps on
 * the fgm_detail_daystautus_visable view to showDay through a debouncing listener; unbind reverses
 * every assignment and removes that listener.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomenViewHolder_ViewBinding implements Unbinder {
  private WomenViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View visableView;

  public WomenViewHolder_ViewBinding(final WomenViewHolder target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is absent from the layout or has another view
    // type, so a layout change fails here at bind time rather than later.
    target.mWomanLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_woman, "field 'mWomanLayout'", LinearLayout.class);
    target.mWomanDayLinearLayout = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_bg, "field 'mWomanDayLinearLayout'", LinearLayout.class);
    target.mWomanDayText = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_day, "field 'mWomanDayText'", TextView.class);
    // This view is looked up once and used twice: cast into mWomanVisable and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.fgm_detail_daystautus_visable, "field 'mWomanVisable' and method 'showDay'");
    target.mWomanVisable = Utils.castView(view, R.id.fgm_detail_daystautus_visable, "field 'mWomanVisable'", LinearLayout.class);
    visableView = view;
    // DebouncingOnClickListener filters repeated clicks arriving in quick succession, so rapid
    // taps reach showDay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDay();
      }
    });
    target.mWomanViableImg = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_img, "field 'mWomanViableImg'", ImageView.class);
    target.mWomanDaynumber = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_number, "field 'mWomanDaynumber'", TextView.class);
    target.mWomanDaystatus = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_status, "field 'mWomanDaystatus'", TextView.class);
    target.mWomanNodata = Utils.findRequiredViewAsType(source, R.id.fgm_detail_nodata, "field 'mWomanNodata'", TextView.class);
    target.mDetailDayRealayout = Utils.findRequiredViewAsType(source, R.id.fgm_detail_daystautus_next, "field 'mDetailDayRealayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WomenViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWomanLayout = null;
    target.mWomanDayLinearLayout = null;
    target.mWomanDayText = null;
    target.mWomanVisable = null;
    target.mWomanViableImg = null;
    target.mWomanDaynumber = null;
    target.mWomanDaystatus = null;
    target.mWomanNodata = null;
    target.mDetailDayRealayout = null;

    // The listener refers to target, so clearing it drops the view's link to the holder.
    visableView.setOnClickListener(null);
    visableView = null;
  }
}
