/*
 * Wires a RegisterPerMensesActivity to its layout: three TextViews are injected into the activity,
 * four rows get debounced click listeners that call the matching activity methods, and the header
 * title string is copied in. Each clickable view is also stored here so unbind can remove its
 * listener; unbind may run only once.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class RegisterPerMensesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterPerMensesActivity target;

  private View viewMensesLength;

  private View viewMensesInterval;

  private View viewMensesLaster;

  private View viewSkip;

  /**
   * The decor view serves as the search root, so all ids below must be present in the activity's
   * content.
   */
  public RegisterPerMensesActivity_ViewBinding(RegisterPerMensesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPerMensesActivity_ViewBinding(final RegisterPerMensesActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view is not a TextView; the quoted label
    // appears in that error.
    target.mMensesLengthTv = Utils.findRequiredViewAsType(source, R.id.menses_content_menses_lenght, "field 'mMensesLengthTv'", TextView.class);
    target.mMensesIntevalTv = Utils.findRequiredViewAsType(source, R.id.menses_content_menses_interval, "field 'mMensesIntevalTv'", TextView.class);
    target.mMensesLasterTv = Utils.findRequiredViewAsType(source, R.id.menses_content_menses_laster, "field 'mMensesLasterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menses_length, "method 'changeMenseLength'");
    viewMensesLength = view;
    // Near-simultaneous taps are collapsed into one call, so a double tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseLength();
      }
    });
    view = Utils.findRequiredView(source, R.id.menses_interval, "method 'changeMenseInterval'");
    viewMensesInterval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseInterval();
      }
    });
    view = Utils.findRequiredView(source, R.id.menses_laster, "method 'changeMenseLaster'");
    viewMensesLaster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseLaster();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerinfo_skip_women_menses, "method 'onSkipClick'");
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });

    // The title is read once from the source view's resources at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_menes);
  }

  @Override
  public void unbind() {
    RegisterPerMensesActivity target = this.target;
    // target is nulled before anything else, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMensesLengthTv = null;
    target.mMensesIntevalTv = null;
    target.mMensesLasterTv = null;

    // Listeners are cleared before their views are released, because each anonymous listener holds
    // the activity.
    viewMensesLength.setOnClickListener(null);
    viewMensesLength = null;
    viewMensesInterval.setOnClickListener(null);
    viewMensesInterval = null;
    viewMensesLaster.setOnClickListener(null);
    viewMensesLaster = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;

    super.unbind();
  }
}
