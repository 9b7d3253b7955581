/*
 * Wires GoogleFitSportActivity to its layout. It looks up the two state layouts into the
 * activity's fields and gives each of seven buttons a click listener that calls the matching
 * handler. The constructor must run before the activity touches those fields or handlers; unbind
 * undoes all of it, after which the activity's layout fields are null. Each button view is kept in
 * its own field only so unbind can remove its listener.
 */
package com.evmero.hband.activity.setting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class GoogleFitSportActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private GoogleFitSportActivity target;

  private View view2131298869;

  private View view2131298868;

  private View view2131297221;

  private View view2131298383;

  private View view2131297222;

  private View view2131297218;

  private View view2131297219;

  /**
   * Uses the window's decor view as root, so every id is searched in the whole activity window.
   */
  public GoogleFitSportActivity_ViewBinding(GoogleFitSportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoogleFitSportActivity_ViewBinding(final GoogleFitSportActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // These lookups throw if the id is absent from source; the quoted text names the field or
    // method in that error.
    target.mLayoutBinder = Utils.findRequiredViewAsType(source, R.id.view_binder, "field 'mLayoutBinder'", LinearLayout.class);
    target.mLayoutUnBinder = Utils.findRequiredViewAsType(source, R.id.view_unbinder, "field 'mLayoutUnBinder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sync_open, "method 'openSyncGoogleFit'");
    view2131298869 = view;
    // DebouncingOnClickListener drops a click that arrives before its posted reset runs, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSyncGoogleFit();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_close, "method 'closeSyncGoogleFit'");
    view2131298868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSyncGoogleFit();
      }
    });
    view = Utils.findRequiredView(source, R.id.googlefit_update_step, "method 'updateTodayStep'");
    view2131297221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateTodayStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_today_step, "method 'readTodayStep'");
    view2131298383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readTodayStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.googlefit_update_step_ys, "method 'updateYeStep'");
    view2131297222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateYeStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.googlefit_update_heart, "method 'updateTodayHeart'");
    view2131297218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateTodayHeart();
      }
    });
    view = Utils.findRequiredView(source, R.id.googlefit_update_heart_ys, "method 'updateYesHeart'");
    view2131297219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateYesHeart();
      }
    });
  }

  @Override
  public void unbind() {
    GoogleFitSportActivity target = this.target;
    // A second unbind throws instead of passing silently, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBinder = null;
    target.mLayoutUnBinder = null;

    // Removing the listeners means the views no longer hold callbacks that reach the activity.
    view2131298869.setOnClickListener(null);
    view2131298869 = null;
    view2131298868.setOnClickListener(null);
    view2131298868 = null;
    view2131297221.setOnClickListener(null);
    view2131297221 = null;
    view2131298383.setOnClickListener(null);
    view2131298383 = null;
    view2131297222.setOnClickListener(null);
    view2131297222 = null;
    view2131297218.setOnClickListener(null);
    view2131297218 = null;
    view2131297219.setOnClickListener(null);
    view2131297219 = null;

    // The parent binding is released last, after this class's own bindings.
    super.unbind();
  }
}
