/*
 * Binds the temperature screen's ruler view and its disconnect message into the activity, and
 * clears the ruler again on unbind.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.RulerView;

public class TemptureSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TemptureSettingActivity target;

  @UiThread
  public TemptureSettingActivity_ViewBinding(TemptureSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemptureSettingActivity_ViewBinding(TemptureSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if temp_rulerview is missing or is not a RulerView.
    target.mTemptureView = Utils.findRequiredViewAsType(source, R.id.temp_rulerview, "field 'mTemptureView'", RulerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is resolved once and is not cleared by unbind.
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
  }

  @Override
  public void unbind() {
    TemptureSettingActivity target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemptureView = null;

    super.unbind();
  }
}
