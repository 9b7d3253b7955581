/*
 * Connects a BloodCompositionDetectActivity to its inflated layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It attaches debounced click
 * listeners that pass taps to the activity's handler methods, then copies a color and a set of
 * strings from resources into the activity. The binding keeps the activity and every clickable
 * view in its own fields, so unbind can clear the activity's view fields, detach each listener and
 * drop itself before the base binding clears its own state. Unbind must follow construction and
 * may run only once.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.font.Dincondmediumfont;
import com.evmero.hband.view.HomeCircleView;

public class BloodCompositionDetectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind. A null value afterwards marks the binding as already cleared.
   */
  private BloodCompositionDetectActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, so unbind can still reach
   * them to remove their listeners.
   */
  private View ivStartView;

  private View tvNormalModelView;

  private View tvPrivateModelView;

  private View llBloodCompositionPrivateSettingView;

  private View headImgRightView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public BloodCompositionDetectActivity_ViewBinding(BloodCompositionDetectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodCompositionDetectActivity_ViewBinding(final BloodCompositionDetectActivity target,
      View source) {
    // The base binding binds its own views first, from the same source view.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.ivStart, "field 'ivStart' and method 'onBloodGlucoseBtnClick'");
    target.ivStart = Utils.castView(view, R.id.ivStart, "field 'ivStart'", ImageView.class);
    ivStartView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so the handler does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBloodGlucoseBtnClick(p0);
      }
    });
    target.ivBloodCompositionDetect = Utils.findRequiredViewAsType(source, R.id.ivBloodCompositionDetect, "field 'ivBloodCompositionDetect'", ImageView.class);
    target.tvDetectInfo = Utils.findRequiredViewAsType(source, R.id.tvDetectInfo, "field 'tvDetectInfo'", TextView.class);
    // The field name and the layout id differ here; renaming either side needs this line changed.
    target.cvDetectProgress = Utils.findRequiredViewAsType(source, R.id.cvBGDetect, "field 'cvDetectProgress'", HomeCircleView.class);
    // Both mode tabs call onClickEvent, so that handler must tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.tvNormalModel, "field 'tvNormalModel' and method 'onClickEvent'");
    target.tvNormalModel = Utils.castView(view, R.id.tvNormalModel, "field 'tvNormalModel'", TextView.class);
    tvNormalModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivateModel, "field 'tvPrivateModel' and method 'onClickEvent'");
    target.tvPrivateModel = Utils.castView(view, R.id.tvPrivateModel, "field 'tvPrivateModel'", TextView.class);
    tvPrivateModelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The settings row is stored as a plain View, and its handler takes no argument, so the
    // handler cannot see which view was tapped.
    view = Utils.findRequiredView(source, R.id.llBloodCompositionPrivateSetting, "field 'vBloodCompositionPrivateSetting' and method 'onBloodGlucoseSettingsClick'");
    target.llBloodCompositionSetting = view;
    llBloodCompositionPrivateSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBloodGlucoseSettingsClick();
      }
    });
    // The progress text comes from middle_progress_tv, an id that does not match the field name.
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.middle_progress_tv, "field 'tvProgress'", TextView.class);
    target.llTestModel = Utils.findRequiredView(source, R.id.llTestModel, "field 'llTestModel'");
    target.gpDetectResult = Utils.findRequiredViewAsType(source, R.id.gpDetectResult, "field 'gpDetectResult'", Group.class);
    target.tvUricAcidValue = Utils.findRequiredViewAsType(source, R.id.tvUricAcidValue, "field 'tvUricAcidValue'", Dincondmediumfont.class);
    target.tvTAGValue = Utils.findRequiredViewAsType(source, R.id.tvTAGValue, "field 'tvTAGValue'", Dincondmediumfont.class);
    target.tvTCHOValue = Utils.findRequiredViewAsType(source, R.id.tvTCHOValue, "field 'tvTCHOValue'", Dincondmediumfont.class);
    target.tvHDLValue = Utils.findRequiredViewAsType(source, R.id.tvHDLValue, "field 'tvHDLValue'", Dincondmediumfont.class);
    target.tvLDLValue = Utils.findRequiredViewAsType(source, R.id.tvLDLValue, "field 'tvLDLValue'", Dincondmediumfont.class);
    target.tvUricAcidValueUnit = Utils.findRequiredViewAsType(source, R.id.tvUricAcidValueUnit, "field 'tvUricAcidValueUnit'", TextView.class);
    target.tvTAGValueUnit = Utils.findRequiredViewAsType(source, R.id.tvTAGValueUnit, "field 'tvTAGValueUnit'", TextView.class);
    target.tvTCHOValueUnit = Utils.findRequiredViewAsType(source, R.id.tvTCHOValueUnit, "field 'tvTCHOValueUnit'", TextView.class);
    target.tvHDLValueUnit = Utils.findRequiredViewAsType(source, R.id.tvHDLValueUnit, "field 'tvHDLValueUnit'", TextView.class);
    target.tvLDLValueUnit = Utils.findRequiredViewAsType(source, R.id.tvLDLValueUnit, "field 'tvLDLValueUnit'", TextView.class);
    target.vRoot = Utils.findRequiredView(source, R.id.vRoot, "field 'vRoot'");
    // The right header image only gets a listener. No activity field points to it, so
    // headImgRightView is the only reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    headImgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Resource values are copied once at bind time. They are fixed strings and a color int that do
    // not change unless the activity is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.white = ContextCompat.getColor(context, R.color.white);
    target.titleBloodGlucoseTest = res.getString(R.string.ai_blood_glucose_test);
    target.mStrDeviceBusy = res.getString(R.string.ai_device_busy);
    target.mStrLowPower = res.getString(R.string.ai_ui_low_battery_remind_1);
    target.mStrUnSupport = res.getString(R.string.unsupport_function);
    target.mStrTesting = res.getString(R.string.watch_is_busy);
    target.mStrWearingError = res.getString(R.string.ai_temperature_des_2);
    target.mStrTitle = res.getString(R.string.ai_blood_components_test);
    target.toSettingTips = res.getString(R.string.ai_blood_comonent_private_mode);
    target.mIsReading = res.getString(R.string.command_ble_device_isreading);
  }

  @Override
  public void unbind() {
    BloodCompositionDetectActivity target = this.target;
    // A second unbind call throws here, before anything has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even if a later step throws,
    // another unbind call still reports the bindings as cleared.
    this.target = null;

    target.ivStart = null;
    target.ivBloodCompositionDetect = null;
    target.tvDetectInfo = null;
    target.cvDetectProgress = null;
    target.tvNormalModel = null;
    target.tvPrivateModel = null;
    target.llBloodCompositionSetting = null;
    target.tvProgress = null;
    target.llTestModel = null;
    target.gpDetectResult = null;
    target.tvUricAcidValue = null;
    target.tvTAGValue = null;
    target.tvTCHOValue = null;
    target.tvHDLValue = null;
    target.tvLDLValue = null;
    target.tvUricAcidValueUnit = null;
    target.tvTAGValueUnit = null;
    target.tvTCHOValueUnit = null;
    target.tvHDLValueUnit = null;
    target.tvLDLValueUnit = null;
    target.vRoot = null;

    // Each anonymous listener holds the final target parameter. Clearing the listeners stops these
    // views from keeping the activity reachable.
    ivStartView.setOnClickListener(null);
    ivStartView = null;
    tvNormalModelView.setOnClickListener(null);
    tvNormalModelView = null;
    tvPrivateModelView.setOnClickListener(null);
    tvPrivateModelView = null;
    llBloodCompositionPrivateSettingView.setOnClickListener(null);
    llBloodCompositionPrivateSettingView = null;
    headImgRightView.setOnClickListener(null);
    headImgRightView = null;

    // The base binding is cleared last, after this subclass has released its own views.
    super.unbind();
  }
}
