/*
 * Connects an already-inflated fitness screen layout to a FitSportFragment: it looks up the views
 * by resource id and stores them in the fragment's fields, attaches debounced click handlers to
 * two layouts, and copies more than sixty localized strings into string fields. The constructor
 * must run before the fragment reads any of these fields. unbind() reverses only the view and
 * listener part, and can be called only once per binding.
 */
package com.evmero.hband.activity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class FitSportFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value is how unbind() tells that the
   * bindings were already cleared.
   */
  private FitSportFragment target;

  /**
   * Kept only so unbind() can remove the click listener attached to this view.
   */
  private View viewLayoutSportmodel;

  /**
   * Like viewLayoutSportmodel, kept only so unbind() can detach the listener.
   */
  private View viewLayoutGps;

  public FitSportFragment_ViewBinding(final FitSportFragment target, View source) {
    this.target = target;

    // Reused scratch reference for each view that needs both a field and a listener.
    View view;
    // If the id is absent from the inflated layout or the view has another type, ButterKnife's
    // Utils throws an IllegalStateException that includes the quoted description, so a layout
    // mismatch fails here at bind time.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_fitsportness_viewgroup, "field 'mViewpager'", ViewPager.class);
    target.mDotSport = Utils.findRequiredViewAsType(source, R.id.fgm_pager_dot_sport, "field 'mDotSport'", ImageView.class);
    target.mDotGps = Utils.findRequiredViewAsType(source, R.id.fgm_pager_dot_gps, "field 'mDotGps'", ImageView.class);
    // This view is found once and cast separately because it serves as both the mSportLayout field
    // and the source of the onSelectTwo click.
    view = Utils.findRequiredView(source, R.id.layout_sportmodel, "field 'mSportLayout' and method 'onSelectTwo'");
    target.mSportLayout = Utils.castView(view, R.id.layout_sportmodel, "field 'mSportLayout'", LinearLayout.class);
    viewLayoutSportmodel = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks from any debounced view until
    // the main thread re-enables clicking, so a fast double tap calls onSelectTwo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTwo();
      }
    });
    target.headOne = Utils.findRequiredViewAsType(source, R.id.fitsport_head_one, "field 'headOne'", RelativeLayout.class);
    // No type is given here, so headOneLine is bound as a plain View.
    target.headOneLine = Utils.findRequiredView(source, R.id.fitsport_head_one_line, "field 'headOneLine'");
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_tv_center, "field 'headTitle'", TextView.class);
    target.headLeft = Utils.findRequiredViewAsType(source, R.id.head_img_left, "field 'headLeft'", ImageView.class);
    target.headTwo = Utils.findRequiredViewAsType(source, R.id.fitsport_head_two, "field 'headTwo'", LinearLayout.class);
    target.tvGps = Utils.findRequiredViewAsType(source, R.id.tvGps, "field 'tvGps'", TextView.class);
    target.vLocationTips = Utils.findRequiredView(source, R.id.vLocationTips, "field 'vLocationTips'");
    // The GPS layout gets no fragment field; it is only the click source for onSelectOne, and the
    // reference is kept for unbind().
    view = Utils.findRequiredView(source, R.id.layout_gps, "method 'onSelectOne'");
    viewLayoutGps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectOne();
      }
    });
    // Resources come from the context of the source view, so the strings below resolve in that
    // context's configuration at bind time and are not looked up again later.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrFitnessTitle = res.getString(R.string.main_tab_fitness);
    target.mStrStart = res.getString(R.string.start);
    target.mStrEnd = res.getString(R.string.stop);
    target.mStrNetErr = res.getString(R.string.gps_net_err);
    target.mStrGps = res.getString(R.string.sport_model_gps);
    target.mStrYearMonth = res.getString(R.string.sport_model_yearamonth);
    target.mStrMonth = res.getString(R.string.sport_model_month);
    target.mStringGaode = res.getString(R.string.gaode_map);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrUnsupportFunction = res.getString(R.string.unsupport_function);
    target.mStrDeviceBusy = res.getString(R.string.watch_is_busy);
    target.mStrReading = res.getString(R.string.command_ble_device_isreading);
    target.mStringContentClose = res.getString(R.string.ask_close_sport_model);
    target.mStringSelectMode = res.getString(R.string.ai_select_sport_mode);
    target.mStringContentOpen = res.getString(R.string.ask_open_sport_model);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mStringNo = res.getString(R.string.fgm_home_binder_dialog_no);
    target.mStrElliptical = res.getString(R.string.ai_elliptical);
    target.mStrHiking = res.getString(R.string.ai_hiking);
    target.mStrIndoorRun = res.getString(R.string.ai_indoor_run);
    target.mStrIndoorWalk = res.getString(R.string.ai_indoor_walk);
    target.mStrOutdoorCycle = res.getString(R.string.ai_outdoor_cycle);
    target.mStrOutdoorRun = res.getString(R.string.ai_outdoor_run);
    target.mStrOutdoorWalk = res.getString(R.string.ai_outdoor_walk);
    target.mStrRowingMachine = res.getString(R.string.ai_rowing_machine);
    target.mStrStairStepper = res.getString(R.string.ai_stair_stepper);
    target.mStrMountain = res.getString(R.string.ai_moutain);
    target.mStrDiving = res.getString(R.string.ai_diving);
    target.mStrClimbing = res.getString(R.string.ai_climbing);
    target.mStrStationaryBike = res.getString(R.string.ai_stationary_bike);
    target.mStrStationarySwimming = res.getString(R.string.ai_rowing_swim);
    target.mStrSitup = res.getString(R.string.ai_situp);
    target.mStrSki = res.getString(R.string.ai_ski);
    target.mStrRope = res.getString(R.string.ai_rope);
    target.mStrYoga = res.getString(R.string.ai_yoga);
    target.mStrTabletennis = res.getString(R.string.ai_table_tennis);
    target.mStrBasketball = res.getString(R.string.ai_basketball);
    target.mStrVolleyball = res.getString(R.string.ai_volleyball);
    target.mStrFootball = res.getString(R.string.ai_football);
    target.mStrBadmintonball = res.getString(R.string.ai_badminton);
    target.mStrTennisball = res.getString(R.string.ai_tennis);
    target.mStrWeightLifting = res.getString(R.string.ai_weightlifting);
    target.mStrBoxing = res.getString(R.string.ai_boxing);
    target.mStrFitnessBall = res.getString(R.string.ai_fitness_ball);
    target.mStrSquatTraining = res.getString(R.string.ai_squat_training);
    target.mStrTriathlon = res.getString(R.string.ai_triathlon);
    target.mStrDance = res.getString(R.string.ai_dance);
    target.mStrHIIT = res.getString(R.string.ai_hiit);
    target.mStrClimbingNew = res.getString(R.string.ai_climbing_new);
    target.mStrAthletic = res.getString(R.string.ai_athletic);
    target.mStrBall = res.getString(R.string.ai_ball);
    target.mStrFitnessGaming = res.getString(R.string.ai_fitness_gaming);
    target.mStrFitness = res.getString(R.string.ai_fitness);
    target.mStrFreesPlay = res.getString(R.string.ai_free_play);
    target.mStrWatch = res.getString(R.string.gps_read);
    target.mStrDelete = res.getString(R.string.gps_delete);
    target.mSportModleOpenSuccess = res.getString(R.string.sport_model_setting_sport_success);
    target.mSportModleOpenFail = res.getString(R.string.sport_model_open_fail);
    target.mSportModleCloseSuccess = res.getString(R.string.sport_model_closed);
    target.mSportModleCloseFail = res.getString(R.string.sport_model_close_fail);
    target.mStrContent = res.getString(R.string.sport_model_have_open_sport);
    // mStrOk here and mOk at the end of this method are both filled from the same command_pop_ok
    // resource.
    target.mStrRemaind = res.getString(R.string.command_remaind);
    target.mStrOk = res.getString(R.string.command_pop_ok);
    target.mStrCancel = res.getString(R.string.command_pop_cancel);
    target.mGoogleSeviceUnuse = res.getString(R.string.google_service_unuse);
    target.mOk = res.getString(R.string.command_pop_ok);
  }

  @Override
  public void unbind() {
    FitSportFragment target = this.target;
    // A second call to unbind() fails at this point instead of calling setOnClickListener on the
    // nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own target reference is cleared first; the local copy is used for the rest of
    // the teardown.
    this.target = null;

    // Only the view fields are nulled; the string fields set in the constructor keep their values
    // on the fragment.
    target.mViewpager = null;
    target.mDotSport = null;
    target.mDotGps = null;
    target.mSportLayout = null;
    target.headOne = null;
    target.headOneLine = null;
    target.headTitle = null;
    target.headLeft = null;
    target.headTwo = null;
    target.tvGps = null;
    target.vLocationTips = null;

    // Each anonymous listener holds the final target parameter, so removing it stops these views
    // from keeping the fragment reachable; the null assignment then drops the binding's own
    // reference.
    viewLayoutSportmodel.setOnClickListener(null);
    viewLayoutSportmodel = null;
    viewLayoutGps.setOnClickListener(null);
    viewLayoutGps = null;
  }
}
