/*
 * Wires a PrivacyActivity to its layout. The constructor finds each required view by id and casts
 * it into the activity's fields, adds a debounced click listener on the right header text that
 * calls onRightTextClick, and copies two title strings from resources. unbind can run only once:
 * it clears the view fields, detaches the listener and then hands off to the base binding, and a
 * second call throws.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class PrivacyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivacyActivity target;

  private View tvRightView;

  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Uses the window's decor view as the root, so every required id must already be in the
    // inflated window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.mob_layout, "field 'mLayout'", LinearLayout.class);
    target.svTexts = Utils.findRequiredViewAsType(source, R.id.svTexts, "field 'svTexts'", ScrollView.class);
    // One view serves both as the tvRight field and as the click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'tvRight' and method 'onRightTextClick'");
    target.tvRight = Utils.castView(view, R.id.head_img_right_tv, "field 'tvRight'", TextView.class);
    // The raw view is kept apart from the activity so unbind can still remove the listener after
    // the activity's fields are cleared.
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightTextClick();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);

    // The strings come from the source view's context, and unbind never clears them, only views.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.ai_privacy);
    target.mStrHeadTitleFW = res.getString(R.string.ai_user_agreement);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    // The target field doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.svTexts = null;
    target.tvRight = null;
    target.pbLoading = null;
    target.webView = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;

    super.unbind();
  }
}
