/*
 * Binds LaunchActivity's background, logo and info views by id and fills its three string fields
 * from the resources of the source view's context. Missing or wrongly typed views make the
 * required lookups throw. unbind clears only the view fields, leaving the strings set, and throws
 * if called twice.
 */
package com.evmero.hband.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  public LaunchActivity_ViewBinding(LaunchActivity target) {
    // Searches the decor view, so LaunchActivity must call setContentView before ButterKnife.bind,
    // as its onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    target.mRelative = Utils.findRequiredView(source, R.id.launch_bg, "field 'mRelative'");
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mSettingStr = res.getString(R.string.autoreboot_setting);
    target.title = res.getString(R.string.permission_control_notify);
    target.tips = res.getString(R.string.request_post_notify_permission);
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelative = null;
    target.ivLogo = null;
    target.tvInfo = null;
  }
}
