/*
 * Connects PrivacyUpdateActivity's progress bar and WebView fields to views in its layout. It
 * routes taps on the agree and not-agree views, through debounced listeners, to onBtnAgreeClick
 * and onNotAgreeClick. unbind may run only once: it nulls the fields, removes both listeners and
 * then lets the base binding clean up.
 */
package com.evmero.hband.activity.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class PrivacyUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivacyUpdateActivity target;

  /**
   * Click-only views are held here, not on the activity, so unbind can detach their listeners.
   */
  private View btnAgreeView;

  private View notAgreeView;

  public PrivacyUpdateActivity_ViewBinding(PrivacyUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyUpdateActivity_ViewBinding(final PrivacyUpdateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
    // This id is bound only for its click handler, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.btnAgree, "method 'onBtnAgreeClick'");
    btnAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAgreeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNotAgree, "method 'onNotAgreeClick'");
    notAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotAgreeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyUpdateActivity target = this.target;
    // A null target means unbind already ran, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.webView = null;

    btnAgreeView.setOnClickListener(null);
    btnAgreeView = null;
    notAgreeView.setOnClickListener(null);
    notAgreeView = null;

    super.unbind();
  }
}
