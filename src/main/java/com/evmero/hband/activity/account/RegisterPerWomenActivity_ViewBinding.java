/*
 * Binds RegisterPerWomenActivity to its layout. It sets two text views, the skip image (which also
 * calls onSkipClick through a debounced listener), the four status check boxes as one list, and
 * six status strings. unbind clears these fields and the one listener and can run only once.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class RegisterPerWomenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterPerWomenActivity target;

  private View view7f09088d;

  /**
   * Binds against the window's decor view.
   */
  public RegisterPerWomenActivity_ViewBinding(RegisterPerWomenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterPerWomenActivity_ViewBinding(final RegisterPerWomenActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRegisterWomanTip = Utils.findRequiredViewAsType(source, R.id.registerinfo_women_tip, "field 'mRegisterWomanTip'", TextView.class);
    target.mRegisterWomanStatusTv = Utils.findRequiredViewAsType(source, R.id.registerinfo_women_status, "field 'mRegisterWomanStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.registerinfo_women_skipimg, "field 'mRegisterSkipImg' and method 'onSkipClick'");
    target.mRegisterSkipImg = Utils.castView(view, R.id.registerinfo_women_skipimg, "field 'mRegisterSkipImg'", ImageView.class);
    view7f09088d = view;
    // The debounce drops a repeat tap that arrives before the main thread re-enables clicks, so a
    // double tap starts the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
    // The list order menses, pregnantready, pregnanting, mamami is the order
    // RegisterPerWomenActivity loops over. Each lookup throws when its view is missing, so the
    // null filtering never shortens the list here.
    target.mCheckBoxList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.registerinfo_women_menses, "field 'mCheckBoxList'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.registerinfo_women_pregnantready, "field 'mCheckBoxList'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.registerinfo_women_pregnanting, "field 'mCheckBoxList'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.registerinfo_women_mamami, "field 'mCheckBoxList'", CheckBox.class));

    // The six strings come from the source view context's resources and are what changeStatusText
    // shows.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_women);
    target.mStatusSkip = res.getString(R.string.women_status_skip);
    target.mStatusMenes = res.getString(R.string.women_status_menes);
    target.mStatusPreing = res.getString(R.string.women_status_preing);
    target.mStatusPreready = res.getString(R.string.women_status_preready);
    target.mStatusMamami = res.getString(R.string.women_status_mamami);
  }

  @Override
  public void unbind() {
    RegisterPerWomenActivity target = this.target;
    // Throws on a second call, since target is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegisterWomanTip = null;
    target.mRegisterWomanStatusTv = null;
    target.mRegisterSkipImg = null;
    target.mCheckBoxList = null;

    // Only the skip image has a listener from this binding; the check-box listeners set by the
    // activity itself are left in place.
    view7f09088d.setOnClickListener(null);
    view7f09088d = null;

    super.unbind();
  }
}
