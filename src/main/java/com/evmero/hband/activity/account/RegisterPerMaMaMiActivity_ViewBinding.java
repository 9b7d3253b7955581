/*
 * Wires a RegisterPerMaMaMiActivity to its inflated layout. The constructor looks up five
 * TextViews and stores them in the activity's fields. It attaches a debounced click listener to
 * six rows, each calling one activity method, and copies six string resources into activity
 * fields. Each clickable view is also kept in a field of its own so unbind can detach its
 * listener. The constructor runs once and unbind at most once; a second unbind throws because
 * target has already been cleared.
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

public class RegisterPerMaMaMiActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterPerMaMaMiActivity target;

  private View viewBabyGendar;

  private View viewBabyBirthday;

  private View viewMensesLength;

  private View viewMensesInterval;

  private View viewMensesLaster;

  private View viewSkip;

  /**
   * Uses the window's decor view as the search root, so every id looked up below must exist
   * somewhere in the activity's current content.
   */
  public RegisterPerMaMaMiActivity_ViewBinding(RegisterPerMaMaMiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPerMaMaMiActivity_ViewBinding(final RegisterPerMaMaMiActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view found is not a TextView; the
    // quoted text names the field in that error message.
    target.mBabyBirthdayTv = Utils.findRequiredViewAsType(source, R.id.mamami_content_bady_birthday, "field 'mBabyBirthdayTv'", TextView.class);
    target.mBabyGendarTv = Utils.findRequiredViewAsType(source, R.id.mamami_content_bady_gendar, "field 'mBabyGendarTv'", TextView.class);
    target.mMensesLengthTv = Utils.findRequiredViewAsType(source, R.id.mamami_content_menses_lenght, "field 'mMensesLengthTv'", TextView.class);
    target.mMensesIntevalTv = Utils.findRequiredViewAsType(source, R.id.mamami_content_menses_interval, "field 'mMensesIntevalTv'", TextView.class);
    target.mMensesLasterTv = Utils.findRequiredViewAsType(source, R.id.mamami_content_menses_laster, "field 'mMensesLasterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mamami_bady_gendar, "method 'changeGendar'");
    viewBabyGendar = view;
    // The debouncing listener ignores clicks that arrive before it has been re-enabled on the main
    // thread after the previous one, so near-simultaneous taps give a single changeGendar call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.mamami_bady_birthday, "method 'changeBirthday'");
    viewBabyBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.mamami_menses_length, "method 'changeMenseLength'");
    viewMensesLength = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseLength();
      }
    });
    view = Utils.findRequiredView(source, R.id.mamami_menses_interval, "method 'changeMenseInterval'");
    viewMensesInterval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseInterval();
      }
    });
    view = Utils.findRequiredView(source, R.id.mamami_menses_laster, "method 'changeMenseLaster'");
    viewMensesLaster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMenseLaster();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerinfo_skip_women_mamami, "method 'onSkipClick'");
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });

    // The strings are read once here, at bind time, from the source view's resources and stored as
    // plain strings.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_mamami);
    target.mStrsexF = res.getString(R.string.profile_sex_f);
    target.mStrsexM = res.getString(R.string.profile_sex_m);
    target.mStrpopsex = res.getString(R.string.profile_pop_sex);
    target.mFurture = res.getString(R.string.womendetail_furture);
    target.mCannotOverToday = res.getString(R.string.settingmense_canont_overtoday);
  }

  @Override
  public void unbind() {
    RegisterPerMaMaMiActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBabyBirthdayTv = null;
    target.mBabyGendarTv = null;
    target.mMensesLengthTv = null;
    target.mMensesIntevalTv = null;
    target.mMensesLasterTv = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listeners hold the activity through the captured target.
    viewBabyGendar.setOnClickListener(null);
    viewBabyGendar = null;
    viewBabyBirthday.setOnClickListener(null);
    viewBabyBirthday = null;
    viewMensesLength.setOnClickListener(null);
    viewMensesLength = null;
    viewMensesInterval.setOnClickListener(null);
    viewMensesInterval = null;
    viewMensesLaster.setOnClickListener(null);
    viewMensesLaster = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;

    // Base-class cleanup runs last, after this subclass has released its own bindings.
    super.unbind();
  }
}
