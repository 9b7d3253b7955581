/*
 * Binds the widgets, click handlers and text resources of an EcgDetailG01DiagnosisActivity screen
 * and releases them in unbind. As in the other detail bindings, each required view is found under
 * a source view, written into the activity, and clickable views get a debounced listener that
 * calls an activity method; ten strings are then copied from resources. This version adds
 * ivExpand, which is both an activity field and a click target passing the view to onExpandClick,
 * and a tvPowerChange button bound to changePower. unbind runs once after construction, removing
 * ten listeners and clearing twelve view fields before calling the superclass.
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
import com.evmero.hband.view.EcgHeartDetailViewG01;

public class EcgDetailG01DiagnosisActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private EcgDetailG01DiagnosisActivity target;

  /**
   * Private references to each of the ten clickable views, kept so unbind can remove their
   * listeners whether or not the activity has a field for them.
   */
  private View view7f090280;

  private View view7f090274;

  private View view7f09054f;

  private View view7f090281;

  private View view7f090282;

  private View view7f090b4b;

  private View view7f0908b8;

  private View view7f0908b9;

  private View view7f090284;

  private View view7f0903e1;

  public EcgDetailG01DiagnosisActivity_ViewBinding(EcgDetailG01DiagnosisActivity target) {
    // The decor view serves as the search root, so the activity must have set its layout first, or
    // a required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public EcgDetailG01DiagnosisActivity_ViewBinding(final EcgDetailG01DiagnosisActivity target, View source) {
    // The superclass binds before this class, and unbind releases in the opposite order.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw with the quoted name when an id is absent or the view's class
    // differs, so the layout must contain every widget listed here.
    target.mBottomRepo = Utils.findRequiredViewAsType(source, R.id.view_bottom_repo, "field 'mBottomRepo'", RelativeLayout.class);
    target.mMenu = Utils.findRequiredViewAsType(source, R.id.menus, "field 'mMenu'", RelativeLayout.class);
    target.mEcgText = Utils.findRequiredViewAsType(source, R.id.no_ecg_text, "field 'mEcgText'", TextView.class);
    // Fetched once, cast into screenImg, stored for unbind and given the onLand listener.
    view = Utils.findRequiredView(source, R.id.ecg_detail_screen_small, "field 'screenImg' and method 'onLand'");
    target.screenImg = Utils.castView(view, R.id.ecg_detail_screen_small, "field 'screenImg'", ImageView.class);
    view7f090280 = view;
    // The listener captures the final target, so the view keeps the activity reachable until
    // unbind; a second tap before the debouncing base re-enables clicks on the main thread is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLand();
      }
    });
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.history_ecg_head, "field 'headLayout'", RelativeLayout.class);
    // The target's ecgHeartDetailView field must accept EcgHeartDetailViewG01, the class castView
    // checks against for this id.
    target.ecgHeartDetailView = Utils.findRequiredViewAsType(source, R.id.ecg_list_ecgresult_g01, "field 'ecgHeartDetailView'", EcgHeartDetailViewG01.class);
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
    // ivExpand is both stored on the activity and clickable, so unbind clears it in both places.
    view = Utils.findRequiredView(source, R.id.ivExpand, "field 'ivExpand' and method 'onExpandClick'");
    target.ivExpand = Utils.castView(view, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
    view7f09054f = view;
    // onExpandClick receives the tapped view, unlike most handlers here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick(p0);
      }
    });
    // Speed controls are click-only, so only the private fields refer to them.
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
    // tvPowerChange has no activity field; its listener is still released in unbind through the
    // private field.
    view = Utils.findRequiredView(source, R.id.tvPowerChange, "method 'changePower'");
    view7f090b4b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePower();
      }
    });
    // repo_left_img and repo_left_tv both call onRepo through two separate listeners, each removed
    // on its own.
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
    // onStop also receives the clicked view.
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

    // The strings are copied once from the source view's context and are not refreshed afterwards
    // unless the screen binds again.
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
    // Nulling this.target before clearing anything makes a second call throw instead of reaching
    // fields already set to null.
    EcgDetailG01DiagnosisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Twelve view fields are cleared, ivExpand included; string fields keep their values since
    // they hold no views.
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
    target.ivExpand = null;

    // Removing each listener breaks the view's hold on the activity; nulling the field then drops
    // the binding's reference.
    view7f090280.setOnClickListener(null);
    view7f090280 = null;
    view7f090274.setOnClickListener(null);
    view7f090274 = null;
    view7f09054f.setOnClickListener(null);
    view7f09054f = null;
    view7f090281.setOnClickListener(null);
    view7f090281 = null;
    view7f090282.setOnClickListener(null);
    view7f090282 = null;
    view7f090b4b.setOnClickListener(null);
    view7f090b4b = null;
    view7f0908b8.setOnClickListener(null);
    view7f0908b8 = null;
    view7f0908b9.setOnClickListener(null);
    view7f0908b9 = null;
    view7f090284.setOnClickListener(null);
    view7f090284 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;

    // Superclass cleanup comes after this class's own.
    super.unbind();
  }
}
