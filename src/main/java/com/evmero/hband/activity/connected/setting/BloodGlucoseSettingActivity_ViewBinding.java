/*
 * Wires BloodGlucoseSettingActivity's wheel, save button and string resources to its layout, and
 * undoes that wiring on unbind. The save button sends debounced clicks to onClickEvent. Its view
 * is kept so that unbind can remove the listener before handing over to the base binding.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class BloodGlucoseSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BloodGlucoseSettingActivity target;

  /**
   * Held only so unbind can detach the save button's listener.
   */
  private View view2131296402;

  /**
   * Searches from the window's decor view, so the layout must already be set on the window.
   */
  public BloodGlucoseSettingActivity_ViewBinding(BloodGlucoseSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodGlucoseSettingActivity_ViewBinding(final BloodGlucoseSettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // loopView gets no listener here; the activity sets its selection callback itself in
    // initBloodGlucoseRangeData.
    target.loopView = Utils.findRequiredViewAsType(source, R.id.lvBloodGlucose, "field 'loopView'", LoopView.class);
      view = Utils.findRequiredView(source, R.id.btSave, "field 'mButtonSave' and method 'onClickEvent'");
      target.mButtonSave = Utils.castView(view, R.id.btSave, "field 'mButtonSave'", Button.class);
      view2131296402 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // All eight string fields are filled here, including mModelNormal, which getDefault later
    // assigns to modelValues.
    Resources res = source.getContext().getResources();
      target.mStrHeadTitle = res.getString(R.string.ai_blood_glucose_personal);
      target.mContent = res.getString(R.string.bp_setting_content);
      target.mModelNormal = res.getString(R.string.bp_setting_content_normal);
      target.mModelPrivate = res.getString(R.string.bp_setting_content_private);
      target.mWaringTip = res.getString(R.string.bp_setting_warning_tip);
      target.mSaveText = res.getString(R.string.bp_setting_but);
      target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
      target.mStrModleSelect = res.getString(R.string.bp_setting_poptitle);}

  @Override
  public void unbind() {
    BloodGlucoseSettingActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loopView = null;
      target.mButtonSave = null;

    // Removing the listener drops the anonymous class's hold on the captured activity.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    super.unbind();
  }
}
