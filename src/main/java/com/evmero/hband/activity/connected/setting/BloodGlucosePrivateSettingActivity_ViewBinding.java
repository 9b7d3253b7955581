/*
 * Wires BloodGlucosePrivateSettingActivity's views, click handlers and two error strings to its
 * layout, and undoes that wiring on unbind. The constructor looks up each required view under the
 * given root and stores it in the activity's field. For clickable views it also keeps the view in
 * a private field, so unbind can later detach that view's listener. unbind may run only once after
 * construction: it clears the activity's references first, then the listeners, then hands over to
 * the base binding.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.font.Dincondmediumfont;

public class BloodGlucosePrivateSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private BloodGlucosePrivateSettingActivity target;

  /**
   * Kept only so unbind can clear the listener on the breakfast-before view; each view field below
   * plays the same role for its own clickable view.
   */
  private View view2131296454;

  private View view2131296455;

  private View view2131296456;

  private View view2131296457;

  private View view2131296458;

  private View view2131296459;

  private View view2131296402;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be in
   * its window when this runs.
   */
  public BloodGlucosePrivateSettingActivity_ViewBinding(
      BloodGlucosePrivateSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodGlucosePrivateSettingActivity_ViewBinding(final BloodGlucosePrivateSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception carrying the description string if the id is absent, so a
    // layout missing any of these views fails construction instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tvBreakfastBefore, "field 'tvBreakfastBefore' and method 'onTVClick'");
      // castView also checks that the view is a Dincondmediumfont; all six meal views share
      // onTVClick, which is handed the clicked view because one handler serves all six.
      target.tvBreakfastBefore = Utils.castView(view, R.id.tvBreakfastBefore, "field 'tvBreakfastBefore'", Dincondmediumfont.class);
      view2131296454 = view;
      // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
      // finished, so a fast double tap reaches onTVClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBreakfastAfter, "field 'tvBreakfastAfter' and method 'onTVClick'");
      target.tvBreakfastAfter = Utils.castView(view, R.id.tvBreakfastAfter, "field 'tvBreakfastAfter'", Dincondmediumfont.class);
      view2131296455 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLunchBefore, "field 'tvLunchBefore' and method 'onTVClick'");
      target.tvLunchBefore = Utils.castView(view, R.id.tvLunchBefore, "field 'tvLunchBefore'", Dincondmediumfont.class);
      view2131296456 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLunchAfter, "field 'tvLunchAfter' and method 'onTVClick'");
      target.tvLunchAfter = Utils.castView(view, R.id.tvLunchAfter, "field 'tvLunchAfter'", Dincondmediumfont.class);
      view2131296457 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDinnerBefore, "field 'tvDinnerBefore' and method 'onTVClick'");
      target.tvDinnerBefore = Utils.castView(view, R.id.tvDinnerBefore, "field 'tvDinnerBefore'", Dincondmediumfont.class);
      view2131296458 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDinnerAfter, "field 'tvDinnerAfter' and method 'onTVClick'");
      target.tvDinnerAfter = Utils.castView(view, R.id.tvDinnerAfter, "field 'tvDinnerAfter'", Dincondmediumfont.class);
      view2131296459 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    // tvErrorTips only gets a field; it has no listener, so no view is kept for it.
    target.tvErrorTips = Utils.findRequiredViewAsType(source, R.id.tvErrorTips, "field 'tvErrorTips'", TextView.class);
      // The save button goes to onSave rather than to onTVClick.
      view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSave'");
      target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
      view2131296402 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    // tv0, tv1 and tv2 are bound as plain TextView fields with no listener.
    target.tv0 = Utils.findRequiredViewAsType(source, R.id.tv0, "field 'tv0'", TextView.class);
      target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
      target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
      // Resources come from the source view's context, so the two error strings follow that
      // context's configuration, such as its locale.
      Resources res = source.getContext().getResources();
      target.strError1 = res.getString(R.string.ai_blood_glucose_setting_samemeal_error);
      target.strError2 = res.getString(R.string.ai_blood_glucose_setting_diffmeal_error);}

  @Override
  public void unbind() {
    BloodGlucosePrivateSettingActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be released even if the activity outlives its
    // layout.
    target.tvBreakfastBefore = null;
      target.tvBreakfastAfter = null;
      target.tvLunchBefore = null;
      target.tvLunchAfter = null;
      target.tvDinnerBefore = null;
      target.tvDinnerAfter = null;
      target.tvErrorTips = null;
      target.btnSave = null;
      target.tv0 = null;
      target.tv1 = null;
      target.tv2 = null;

    // Each anonymous listener captures target, so it is removed before its view reference is
    // dropped.
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
      view2131296455.setOnClickListener(null);
      view2131296455 = null;
      view2131296456.setOnClickListener(null);
      view2131296456 = null;
      view2131296457.setOnClickListener(null);
      view2131296457 = null;
      view2131296458.setOnClickListener(null);
      view2131296458 = null;
      view2131296459.setOnClickListener(null);
      view2131296459 = null;
      view2131296402.setOnClickListener(null);
      view2131296402 = null;
    // Base cleanup runs last, after this subclass has released everything it added.
    super.unbind();
  }
}
