/*
 * Connects HelpCenterActivity to its layout: the three help entries all get listeners that call
 * the same onClick, and the header title is loaded from resources. unbind removes the listeners
 * and clears the target, but it leaves the title string on the activity.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class HelpCenterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HelpCenterActivity target;

  private View view2131297294;

  private View view2131297303;

  private View view2131297296;

  /**
   * Searches for the ids in the activity's decor view.
   */
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpCenterActivity_ViewBinding(final HelpCenterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help_blescan, "method 'onClick'");
    view2131297294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded so onClick can switch on its id; all three entries share
        // this path.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_whitelist, "method 'onClick'");
    view2131297303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_messageseting, "method 'onClick'");
    view2131297296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The title is resolved once, at bind time, from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_auto_helper);
  }

  @Override
  public void unbind() {
    HelpCenterActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view2131297294.setOnClickListener(null);
    view2131297294 = null;
    view2131297303.setOnClickListener(null);
    view2131297303 = null;
    view2131297296.setOnClickListener(null);
    view2131297296 = null;

    super.unbind();
  }
}
