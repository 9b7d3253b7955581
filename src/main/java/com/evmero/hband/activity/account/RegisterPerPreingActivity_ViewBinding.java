/*
 * Wires RegisterPerPreingActivity to its layout. The constructor looks up four views into the
 * activity's fields and attaches debounced click listeners that call changeExpectday,
 * changePrediction, showIntellingView and onSkipClick, then loads the header title string. The
 * four clicked views are kept in view fields only so unbind can detach their listeners. unbind may
 * run once, and after it the activity's bound fields are null.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class RegisterPerPreingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterPerPreingActivity target;

  private View view7f0907bb;

  private View view7f0907be;

  private View view7f09087e;

  private View view7f090882;

  /**
   * Uses the window's decor view as the root, so every id below must be found in the activity's
   * own content.
   */
  public RegisterPerPreingActivity_ViewBinding(RegisterPerPreingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPerPreingActivity_ViewBinding(final RegisterPerPreingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has the wrong type, so a layout change shows up here at bind time.
    target.mPreExpectionDayTv = Utils.findRequiredViewAsType(source, R.id.preing_content_expectedday, "field 'mPreExpectionDayTv'", TextView.class);
    target.mPrePreLasterTv = Utils.findRequiredViewAsType(source, R.id.preing_content_prediction, "field 'mPrePreLasterTv'", TextView.class);
    target.mInterllingView = Utils.findRequiredViewAsType(source, R.id.registerinfo_preing_intelling_view, "field 'mInterllingView'", LinearLayout.class);
    target.mIntellimgImgRight = Utils.findRequiredViewAsType(source, R.id.registerinfo_profile_item_arrow_intelling, "field 'mIntellimgImgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.preing_expectedday, "method 'changeExpectday'");
    view7f0907bb = view;
    // The debouncing listener drops any click that arrives before its posted re-enable runs on the
    // main thread, so a rapid double tap reaches changeExpectday only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeExpectday();
      }
    });
    view = Utils.findRequiredView(source, R.id.preing_prediction, "method 'changePrediction'");
    view7f0907be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePrediction();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerinfo_preing_intelling, "method 'showIntellingView'");
    view7f09087e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showIntellingView();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerinfo_skip_preing, "method 'onSkipClick'");
    view7f090882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });

    // The header title is resolved through the source view's context resources, the same way for
    // every binding constructor.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_preing);
  }

  @Override
  public void unbind() {
    RegisterPerPreingActivity target = this.target;
    // Clearing target right after this check makes a second unbind fail fast instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreExpectionDayTv = null;
    target.mPrePreLasterTv = null;
    target.mInterllingView = null;
    target.mIntellimgImgRight = null;

    // Each anonymous listener captured the final target, so detaching it stops these views from
    // holding the activity after unbinding.
    view7f0907bb.setOnClickListener(null);
    view7f0907bb = null;
    view7f0907be.setOnClickListener(null);
    view7f0907be = null;
    view7f09087e.setOnClickListener(null);
    view7f09087e = null;
    view7f090882.setOnClickListener(null);
    view7f090882 = null;

    super.unbind();
  }
}
