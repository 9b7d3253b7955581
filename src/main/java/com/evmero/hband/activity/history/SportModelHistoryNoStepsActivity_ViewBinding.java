/*
 * Fills SportModelHistoryNoStepsActivity's annotated fields: each view is found by id in the
 * source view and cast, and colors and strings are read through the source's context. The
 * one-argument constructor uses the window's decor view as the source. unbind clears the target
 * reference and the view fields, then calls the base unbind. A second call to unbind throws
 * IllegalStateException.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class SportModelHistoryNoStepsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SportModelHistoryNoStepsActivity target;

  public SportModelHistoryNoStepsActivity_ViewBinding(SportModelHistoryNoStepsActivity target) {
    // Uses the whole window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SportModelHistoryNoStepsActivity_ViewBinding(SportModelHistoryNoStepsActivity target,
      View source) {
    // The base binding runs before this class sets its own fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another class; the
    // quoted field name goes into that error message.
    target.chartViewStep = Utils.findRequiredViewAsType(source, R.id.sport_model_history_step, "field 'chartViewStep'", LineChart.class);
    target.chartViewRate = Utils.findRequiredViewAsType(source, R.id.sport_model_history_rate, "field 'chartViewRate'", LineChart.class);
    target.chartViewSport = Utils.findRequiredViewAsType(source, R.id.sport_model_history_sport, "field 'chartViewSport'", LineChart.class);
    target.tvKcal = Utils.findRequiredViewAsType(source, R.id.sport_model_kcal, "field 'tvKcal'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.sport_model_date, "field 'tvDate'", TextView.class);
    target.tvSportTime = Utils.findRequiredViewAsType(source, R.id.sport_model_sporttime, "field 'tvSportTime'", TextView.class);
    target.tvOxgenSportTime = Utils.findRequiredViewAsType(source, R.id.sport_model_oxgensporttime, "field 'tvOxgenSportTime'", TextView.class);
    target.tvAverate = Utils.findRequiredViewAsType(source, R.id.sport_model_averate, "field 'tvAverate'", TextView.class);
    target.tvPauseTime = Utils.findRequiredViewAsType(source, R.id.sport_model_pausetime, "field 'tvPauseTime'", TextView.class);
    target.tvPauseCount = Utils.findRequiredViewAsType(source, R.id.sport_model_pasuecount, "field 'tvPauseCount'", TextView.class);
    target.tvStepUnit = Utils.findRequiredViewAsType(source, R.id.sport_model_stepunit, "field 'tvStepUnit'", TextView.class);
    target.tvSportUnit = Utils.findRequiredViewAsType(source, R.id.sport_model_sportunit, "field 'tvSportUnit'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView_sportmodel_history, "field 'mScrollView'", ScrollView.class);
    // vMapLayout is bound as a plain View, so only its presence is checked, not its class.
    target.vMapLayout = Utils.findRequiredView(source, R.id.vMap, "field 'vMapLayout'");
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mContainerLayout'", LinearLayout.class);

    // Colors come from ContextCompat.getColor and strings from Resources.getString, both resolved
    // through the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.bpHeadBackColor = ContextCompat.getColor(context, R.color.app_color_helper_four);
    target.colorRed = ContextCompat.getColor(context, R.color.sport_model_chartview_tv);
    target.colorWhite = ContextCompat.getColor(context, R.color.white);
    target.white = ContextCompat.getColor(context, R.color.white);
    target.sportbut = ContextCompat.getColor(context, R.color.fgm_viewpager_head);
    target.mUnitMinute = res.getString(R.string.minute);
    target.mUnitStep = res.getString(R.string.fgm_home_step_unit);
    target.mUnitkcal = res.getString(R.string.gps_kcal_s);
    target.mUnitkm = res.getString(R.string.fgm_fitness_km);
    target.mStrHeadTitle = res.getString(R.string.sport_model_data_detail);
    target.mStrSportTime = res.getString(R.string.sport_model_item_sportime);
    target.mStrPeisu = res.getString(R.string.gps_peisu);
    target.mStrOxgenSporttime = res.getString(R.string.sport_model_item_oxgensporttime);
    target.mStrAverate = res.getString(R.string.sport_model_item_averate);
    target.mStrPauseTime = res.getString(R.string.sport_model_item_pausetime);
    target.mStrPauseCount = res.getString(R.string.sport_model_item_pausecount);
    target.mStrKcal = res.getString(R.string.ai_kcal);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran; the reference is cleared before the fields are
    // cleared.
    SportModelHistoryNoStepsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the color ints and strings stay on the activity.
    target.chartViewStep = null;
    target.chartViewRate = null;
    target.chartViewSport = null;
    target.tvKcal = null;
    target.tvDate = null;
    target.tvSportTime = null;
    target.tvOxgenSportTime = null;
    target.tvAverate = null;
    target.tvPauseTime = null;
    target.tvPauseCount = null;
    target.tvStepUnit = null;
    target.tvSportUnit = null;
    target.mScrollView = null;
    target.vMapLayout = null;
    target.mContainerLayout = null;

    // The base class unbind runs last.
    super.unbind();
  }
}
