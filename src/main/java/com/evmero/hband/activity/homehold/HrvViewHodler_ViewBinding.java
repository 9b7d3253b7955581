/*
 * Connects an HrvViewHodler to its layout: five views are looked up by id and type, and two colors
 * and two strings are read from resources for the source view's context. unbind releases the view
 * fields and may be called only once.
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

import com.github.mikephil.charting.charts.LineChart;
import com.evmero.hband.R;

public class HrvViewHodler_ViewBinding implements Unbinder {
  private HrvViewHodler target;

  public HrvViewHodler_ViewBinding(HrvViewHodler target, View source) {
    this.target = target;

    // A missing id or a mismatched view type throws, naming the field in the message.
    target.mHrvLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_hrv, "field 'mHrvLayout'", LinearLayout.class);
    target.mChartViewHRV = Utils.findRequiredViewAsType(source, R.id.fragment_home_hrvview, "field 'mChartViewHRV'", LineChart.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lastlay_hrvs, "field 'mLinearLayout'", LinearLayout.class);
    target.mLastHRV = Utils.findRequiredViewAsType(source, R.id.fragment_home_laster_hrv, "field 'mLastHRV'", TextView.class);
    target.mLastHRVvalue = Utils.findRequiredViewAsType(source, R.id.fragment_home_lasterhrvvalue, "field 'mLastHRVvalue'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color consistently across API levels.
    target.noDataColor = ContextCompat.getColor(context, R.color.app_color_helper_sp);
    target.noDataHRVColor = ContextCompat.getColor(context, R.color.app_color_helper_hrv);
    target.stringNoData = res.getString(R.string.command_nodata);
    // Both string fields receive the same command_nodata text.
    target.mNodata = res.getString(R.string.command_nodata);
  }

  @Override
  public void unbind() {
    HrvViewHodler target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are released; the colors and strings stay assigned.
    target.mHrvLayout = null;
    target.mChartViewHRV = null;
    target.mLinearLayout = null;
    target.mLastHRV = null;
    target.mLastHRVvalue = null;
  }
}
