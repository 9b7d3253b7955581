/*
 * Fills the annotated view, color and string fields of a Spo2hViewHolder from a root view, and
 * clears the view fields again on unbind. The constructor looks up each id under source, casts the
 * result to the field's type and stores it. It then reads one color and two strings through that
 * view's context. A binding can be unbound only once.
 */
package com.evmero.hband.activity.homehold;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evmero.hband.R;
import com.evmero.hband.view.Spo2hLineHistoryView;

public class Spo2hViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null, which marks the binding as cleared.
   */
  private Spo2hViewHolder target;

  public Spo2hViewHolder_ViewBinding(Spo2hViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a description naming its field, so a missing view or one of the wrong
    // type produces an error that says which field failed.
    target.mSpo2hLasterlayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_spo2h, "field 'mSpo2hLasterlayout'", LinearLayout.class);
    target.mSpo2hLayoutLaseter = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_spo2h, "field 'mSpo2hLayoutLaseter'", LinearLayout.class);
    target.mChartViewSpo2h = Utils.findRequiredViewAsType(source, R.id.fragment_home_spo2hcustomview, "field 'mChartViewSpo2h'", Spo2hLineHistoryView.class);
    target.mAverSpo2hTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterspo2h, "field 'mAverSpo2hTv'", TextView.class);
    target.mImgSp02h = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_spo2h, "field 'mImgSp02h'", ImageView.class);
    target.mAverSpo2hTvTime = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterspo2h_time, "field 'mAverSpo2hTvTime'", TextView.class);
    target.mAverSpo2hTvspo2h = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterspo2h_spo2h, "field 'mAverSpo2hTvspo2h'", TextView.class);
    target.mBreathlvLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_breathlv, "field 'mBreathlvLayout'", LinearLayout.class);
    target.mBreathlvHeadImg = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_breathlv, "field 'mBreathlvHeadImg'", ImageView.class);
    target.mBreathlvHeadTitle = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterbreathlv, "field 'mBreathlvHeadTitle'", TextView.class);
    target.mBreathlvRightLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlaybreathlv, "field 'mBreathlvRightLayout'", LinearLayout.class);
    target.mBreathlvRightLayoutTime = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterbreathlv_time, "field 'mBreathlvRightLayoutTime'", TextView.class);
    target.tvSPOV = Utils.findRequiredViewAsType(source, R.id.tvSPOV, "field 'tvSPOV'", TextView.class);
    target.mBreathlvRightLayoutValue = Utils.findRequiredViewAsType(source, R.id.fragment_home_laster_breathlv, "field 'mBreathlvRightLayoutValue'", TextView.class);
    target.mBreathlvChartView = Utils.findRequiredViewAsType(source, R.id.fragment_home_breathlvview, "field 'mBreathlvChartView'", LineChart.class);
    // rootView is a plain View, so it is looked up without a type cast.
    target.rootView = Utils.findRequiredView(source, R.id.fragment_home_spo2h, "field 'rootView'");
    Context context = source.getContext();
    Resources res = context.getResources();
    // noDataColor gets the SpO2 helper color here; updateBreathlvView later replaces it with the
    // breathing background color.
    target.noDataColor = ContextCompat.getColor(context, R.color.app_color_helper_sp);
    target.stringNoData = res.getString(R.string.command_nodata);
    target.noDataStr = res.getString(R.string.nodata);
  }

  @Override
  public void unbind() {
    Spo2hViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. noDataColor, stringNoData and noDataStr keep their bound
    // values after unbind.
    target.mSpo2hLasterlayout = null;
    target.mSpo2hLayoutLaseter = null;
    target.mChartViewSpo2h = null;
    target.mAverSpo2hTv = null;
    target.mImgSp02h = null;
    target.mAverSpo2hTvTime = null;
    target.mAverSpo2hTvspo2h = null;
    target.mBreathlvLayout = null;
    target.mBreathlvHeadImg = null;
    target.mBreathlvHeadTitle = null;
    target.mBreathlvRightLayout = null;
    target.mBreathlvRightLayoutTime = null;
    target.tvSPOV = null;
    target.mBreathlvRightLayoutValue = null;
    target.mBreathlvChartView = null;
    target.rootView = null;
  }
}
