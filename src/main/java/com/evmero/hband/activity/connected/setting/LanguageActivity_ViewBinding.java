/*
 * Binds LanguageActivity to its layout. It finds the language list view, sends taps on the
 * header's left image through a debouncing listener to onBack, and loads the title string. unbind
 * clears these once and throws on a repeated call.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class LanguageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LanguageActivity target;

  private View view7f070083;

  public LanguageActivity_ViewBinding(LanguageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.languageListView = Utils.findRequiredViewAsType(source, R.id.language_style_list, "field 'languageListView'", ListView.class);
    // head_img_left must exist under the source view or this throws; its clicks go to onBack,
    // while list taps are handled by the activity itself.
    view = Utils.findRequiredView(source, R.id.head_img_left, "method 'onBack'");
    view7f070083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read once at bind time, so it follows the locale that was current then; a new activity
    // instance is needed to show it in another language.
    target.mStrHeadTitle = res.getString(R.string.ai_change_language);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageListView = null;

    view7f070083.setOnClickListener(null);
    view7f070083 = null;

    super.unbind();
  }
}
