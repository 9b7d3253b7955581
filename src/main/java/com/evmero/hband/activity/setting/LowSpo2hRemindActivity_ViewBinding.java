/*
 * Binds LowSpo2hRemindActivity's toggle and two text views from the layout, and loads its title
 * and the two command-result messages from string resources. unbind nulls the three views but
 * leaves the strings on the activity; calling it a second time throws IllegalStateException.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class LowSpo2hRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LowSpo2hRemindActivity target;

  /**
   * Uses the window's decor view as the search root.
   */
  public LowSpo2hRemindActivity_ViewBinding(LowSpo2hRemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LowSpo2hRemindActivity_ViewBinding(LowSpo2hRemindActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, naming the
    // field in the message.
    target.mRemindToggle = Utils.findRequiredViewAsType(source, R.id.lowsp_remind_toggle, "field 'mRemindToggle'", ToggleButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.lowremind_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.lowremind_content, "field 'mContentTv'", TextView.class);

    // The strings are read once here from the source view's context resources; later resource
    // changes do not reach them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.analy_low_remain);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
    target.mSettingFail = res.getString(R.string.command_setting_fail);
  }

  @Override
  public void unbind() {
    LowSpo2hRemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemindToggle = null;
    target.mTitleTv = null;
    target.mContentTv = null;

    super.unbind();
  }
}
