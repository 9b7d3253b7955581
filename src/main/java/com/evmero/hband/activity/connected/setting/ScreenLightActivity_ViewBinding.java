/*
 * Binds ScreenLightActivity's five views by id, plus its title string, and nulls those view fields
 * again on unbind. No click listeners are attached here, because the activity wires the toggle and
 * the seek bar itself in setOnClickListener.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ScreenLightActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScreenLightActivity target;

  public ScreenLightActivity_ViewBinding(ScreenLightActivity target) {
    // Searches from the decor view, so the ids must be present in the activity's content once the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public ScreenLightActivity_ViewBinding(ScreenLightActivity target, View source) {
    // The base binding fills BaseActivity's fields before this class binds its own.
    super(target, source);

    this.target = target;

    target.mToggleScreenLight = Utils.findRequiredViewAsType(source, R.id.screenlight_toggle, "field 'mToggleScreenLight'", ToggleButton.class);
    target.mSettingLayout = Utils.findRequiredViewAsType(source, R.id.screenlight_layout, "field 'mSettingLayout'", LinearLayout.class);
    target.mImgRight = Utils.findRequiredViewAsType(source, R.id.screenlight_img_right, "field 'mImgRight'", ImageView.class);
    target.mImgLeft = Utils.findRequiredViewAsType(source, R.id.screenlight_img_left, "field 'mImgLeft'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.screenlight_seekbar, "field 'mSeekBar'", SeekBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.bleconnect_screenlight);
  }

  @Override
  public void unbind() {
    ScreenLightActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields on an activity
    // that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToggleScreenLight = null;
    target.mSettingLayout = null;
    target.mImgRight = null;
    target.mImgLeft = null;
    target.mSeekBar = null;

    super.unbind();
  }
}
