/*
 * Binds the ECG detail screen's widgets, click handlers and text resources onto an
 * EcgDetailActivity, then releases them in unbind. The constructor looks up each required view
 * under a source view, stores it in an activity field, and gives each clickable view a debounced
 * listener that forwards to an activity method. It then copies ten strings from resources into the
 * activity. The binding keeps the activity and each clickable view in private fields so unbind can
 * detach all eight listeners and clear the eleven view fields, which may happen only once.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.EcgHeartDetailView;

public class EcgDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity that receives the views; unbind sets it to null and treats an already-null value as a
   * second unbind.
   */
  private EcgDetailActivity target;

  /**
   * Clickable views are kept here because several have no activity field, and unbind still needs
   * them to remove their listeners.
   */
  private View view7f090280;

  private View view7f090274;

  private View view7f090281;

  private View view7f090282;

  private View view7f0908b8;

  private View view7f0908b9;

  private View view7f090284;

  private View view7f0903e1;

  public EcgDetailActivity_ViewBinding(EcgDetailActivity target) {
    // The window's decor view is the search root, so the activity's content must already be set,
    // or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public EcgDetailActivity_ViewBinding(final EcgDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws rather than returning null when the id is absent or the view
    // has another class, so a layout lacking any widget fails during binding.
    target.mBottomRepo = Utils.findRequiredViewAsType(source, R.id.view_bottom_repo, "field 'mBottomRepo'", RelativeLayout.class);
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menus, "field 'mMenu'", RelativeLayout.class);
    target.mEcgText = Utils.findRequiredViewAsType(source, R.id.no_ecg_text, "field 'mEcgText'", TextView.class);
    // A view used as both a field and a click target is found once, cast for the field, and kept
    // privately for unbind; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ecg_detail_screen_small, "field 'screenImg' and method 'onLand'");
    target.screenImg = Utils.castView(view, R.id.ecg_detail_screen_small, "field 'screenImg'", ImageView.class);
    view7f090280 = view;
    // The anonymous listener captures the final target, so this view keeps the activity reachable
    // until unbind removes the listener; the debouncing base drops a click arriving before it
    // re-enables clicks on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLand();
      }
    });
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.history_ecg_head, "field 'headLayout'", RelativeLayout.class);
    target.ecgHeartDetailView = Utils.findRequiredViewAsType(source, R.id.ecg_list_ecgresult, "field 'ecgHeartDetailView'", EcgHeartDetailView.class);
    view = Utils.findRequiredView(source, R.id.ecg_detail_play, "field 'playView' and method 'onPlay'");
    target.playView = Utils.castView(view, R.id.ecg_detail_play, "field 'playView'", ImageView.class);
    view7f090274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.ecg_detail_progress, "field 'mProgressBar'", ProgressBar.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.ecg_detail_speed_tv, "field 'speedTv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.detail_result_des, "field 'desTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    // The speed buttons have no activity field, so the private field is unbind's only way to reach
    // them.
    view = Utils.findRequiredView(source, R.id.ecg_detail_speed_left, "method 'leftLevel'");
    view7f090281 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftLevel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ecg_detail_speed_right, "method 'leftRight'");
    view7f090282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftRight();
      }
    });
    // repo_left_img and repo_left_tv both call onRepo, but each has its own listener and field,
    // and both are cleared in unbind.
    view = Utils.findRequiredView(source, R.id.repo_left_img, "method 'onRepo'");
    view7f0908b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepo();
      }
    });
    view = Utils.findRequiredView(source, R.id.repo_left_tv, "method 'onRepo'");
    view7f0908b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepo();
      }
    });
    // onStop is the only handler here that is passed the clicked view.
    view = Utils.findRequiredView(source, R.id.ecg_detail_stop, "method 'onStop'");
    view7f090284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img_backlayout, "method 'back'");
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });

    // Strings are read once from the source view's context, so the activity holds fixed copies
    // until it is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.headEcg = res.getString(R.string.ai_ecg_detail_title);
    target.mStrTime = res.getString(R.string.ai_ecg_bpm);
    target.mStrMsec = res.getString(R.string.ai_msec);
    target.noEcgSignal = res.getString(R.string.ai_no_ecg_singal_data_tip);
    target.mNoData = res.getString(R.string.command_nodata);
    target.mStrStopReplay = res.getString(R.string.ai_please_stop_replay);
    target.normalStr = res.getString(R.string.ai_ecg_test_normal_new_tip);
    target.unNormalStr = res.getString(R.string.ai_ecg_test_noresult_tip);
    target.heartRateLow = res.getString(R.string.ai_heart_rate_low);
    target.heartRateHight = res.getString(R.string.ai_heart_rate_hight);
  }

  @Override
  public void unbind() {
    // Clearing this.target before anything else makes a repeated unbind throw before it can touch
    // views that are already cleared.
    EcgDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the string fields stay set because they hold no view
    // references.
    target.mBottomRepo = null;
    target.mMenu = null;
    target.mEcgText = null;
    target.screenImg = null;
    target.headLayout = null;
    target.ecgHeartDetailView = null;
    target.playView = null;
    target.mProgressBar = null;
    target.speedTv = null;
    target.desTv = null;
    target.progressBar = null;

    // Removing a listener breaks that view's link to the activity; nulling the field then drops
    // the binding's own reference.
    view7f090280.setOnClickListener(null);
    view7f090280 = null;
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f090281.setOnClickListener(null);
    view7f090281 = null;
    view7f090282.setOnClickListener(null);
    view7f090282 = null;
    view7f0908b8.setOnClickListener(null);
    view7f0908b8 = null;
    view7f0908b9.setOnClickListener(null);
    view7f0908b9 = null;
    view7f090284.setOnClickListener(null);
    view7f090284 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;

    // Superclass cleanup runs after this class's own, the reverse of the constructor's order.
    super.unbind();
  }
}
