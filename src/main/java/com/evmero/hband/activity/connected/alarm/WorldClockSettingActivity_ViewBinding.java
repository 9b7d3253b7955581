/*
 * ButterKnife binding that fills WorldClockSettingActivity's three view fields from a view tree
 * and clears them again on unbind. Each view is looked up by id and checked against its expected
 * type. The parent binding is constructed first and unbound last.
 */
package com.evmero.hband.activity.connected.alarm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class WorldClockSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorldClockSettingActivity target;

  public WorldClockSettingActivity_ViewBinding(WorldClockSettingActivity target) {
    // With no view given, lookups run against the activity window's decor view, which holds the
    // whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public WorldClockSettingActivity_ViewBinding(WorldClockSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etTimeZoneName = Utils.findRequiredViewAsType(source, R.id.etTimeZoneName, "field 'etTimeZoneName'", EditText.class);
    target.etTimeZoneOffset = Utils.findRequiredViewAsType(source, R.id.etTimeZoneOffset, "field 'etTimeZoneOffset'", EditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    WorldClockSettingActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTimeZoneName = null;
    target.etTimeZoneOffset = null;
    target.btnSave = null;

    super.unbind();
  }
}
