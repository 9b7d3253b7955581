/*
 * Connects UnRegisterAccountActivity to its layout. It binds the header TextView, sends clicks on
 * the unregister button to unReigsterAccount through a debouncing listener, and fills the
 * activity's dialog and title strings from resources. unbind clears the view field and the
 * listener, then hands off to the base binding, and it may run only once.
 */
package com.evmero.hband.activity.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class UnRegisterAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UnRegisterAccountActivity target;

  private View viewUnregister;

  public UnRegisterAccountActivity_ViewBinding(UnRegisterAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnRegisterAccountActivity_ViewBinding(final UnRegisterAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    target.baseHelperTv = Utils.findRequiredViewAsType(source, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
    // The button is bound only for its click, so viewUnregister is its sole reference.
    View view = Utils.findRequiredView(source, R.id.unregister_but, "method 'unReigsterAccount'");
    viewUnregister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no View argument, so the clicked view is not passed on.
        target.unReigsterAccount();
      }
    });

    // These fill the activity's BindString fields, which creatUnReigsterDialog reads later in
    // initData.
    Resources resources = source.getContext().getResources();
    target.mUnReigsterAccount=resources.getString(R.string.ai_unregister_account);
    target.mStrUnregister=resources.getString(R.string.ai_unregister);
    target.mStrDialogTitle= resources.getString(R.string.ai_unregister_account_dialog_title);
    target.mStrDialogContent= resources.getString(R.string.ai_unregister_account_dialog_content);
    target.mStrDialogOk= resources.getString(R.string.ai_unregister_now);
    target.mStrDialogCancel= resources.getString(R.string.command_pop_cancel);
  }

  @Override
  public void unbind() {
    UnRegisterAccountActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.baseHelperTv = null;

    // Removing the listener drops its captured reference to the activity.
    viewUnregister.setOnClickListener(null);
    viewUnregister = null;

    super.unbind();
  }
}
