/*
 * Binds RegisterFormatActivity to its layout. The constructor places the length and weight wheels
 * into the activity's fields and gives the next button a debounced listener that passes the tapped
 * view to OnClick. It also copies the header title and the eight unit strings the activity uses to
 * build its wheel labels. unbind works once: it clears the two wheels and the listener, then
 * defers to the base binding.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class RegisterFormatActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterFormatActivity target;

  private View nextView;

  public RegisterFormatActivity_ViewBinding(RegisterFormatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterFormatActivity_ViewBinding(final RegisterFormatActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLengthLoopView = Utils.findRequiredViewAsType(source, R.id.registerformat_length_value, "field 'mLengthLoopView'", LoopView.class);
    target.mWeightLoopView = Utils.findRequiredViewAsType(source, R.id.registerformat_weight_value, "field 'mWeightLoopView'", LoopView.class);
    // The next button is bound only for its click handler, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.registerformat_img_next, "method 'OnClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    // The string resources are copied into the activity's fields here; unbind leaves these strings
    // in place and clears only views.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.pwsetting_milekm);
    target.mGZStr = res.getString(R.string.settingfragment_kg);
    target.mGZmStr = res.getString(R.string.ai_m);
    target.mGZkmStr = res.getString(R.string.ai_km);
    target.mGZkgStr = res.getString(R.string.ai_kg);
    target.mInchStr = res.getString(R.string.settingfragment_inch);
    target.mInchFeetStr = res.getString(R.string.ai_feet);
    target.mInchMileStr = res.getString(R.string.ai_mile);
    target.mInchLbsStr = res.getString(R.string.ai_lbs);
  }

  @Override
  public void unbind() {
    RegisterFormatActivity target = this.target;
    // A null target marks the binding as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLengthLoopView = null;
    target.mWeightLoopView = null;

    nextView.setOnClickListener(null);
    nextView = null;

    super.unbind();
  }
}
