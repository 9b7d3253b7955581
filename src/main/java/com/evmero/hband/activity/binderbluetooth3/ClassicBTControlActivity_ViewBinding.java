/*
 * Binds ClassicBTControlActivity's view fields and its two click handlers to views found by id,
 * then releases them again. The constructor looks each id up under a root view and assigns the
 * result to the activity's fields. Lookups use the required variants, so a missing id or a wrong
 * view class fails at bind time rather than later. Both btnBTOpt and btn2Setting get debounced
 * listeners that call onBTOptBtnClick. unbind nulls every field and detaches those listeners; it
 * may run only once.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ClassicBTControlActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the bindings as released.
   */
  private ClassicBTControlActivity target;

  /**
   * Kept so that unbind can detach the click listener without going back through the activity's
   * fields.
   */
  private View viewBtnBTOpt;

  private View viewBtn2Setting;

  public ClassicBTControlActivity_ViewBinding(ClassicBTControlActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ClassicBTControlActivity_ViewBinding(final ClassicBTControlActivity target, View source) {
    // The base class binds its own fields first, before any field of this screen.
    super(target, source);

    this.target = target;

    target.tvBTStatus = Utils.findRequiredViewAsType(source, R.id.tvBTStatus, "field 'tvBTStatus'", TextView.class);
    View view;
    // The description string is used only to build the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.btnBTOpt, "field 'btnBTOpt' and method 'onBTOptBtnClick'");
    target.btnBTOpt = Utils.castView(view, R.id.btnBTOpt, "field 'btnBTOpt'", Button.class);
    viewBtnBTOpt = view;
    // The debouncing listener ignores a click that comes right after another, so one double tap
    // does not start two open requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBTOptBtnClick(clicked);
      }
    });
    target.tv2Setting = Utils.findRequiredViewAsType(source, R.id.tv2Setting, "field 'tv2Setting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn2Setting, "field 'btn2Setting' and method 'onBTOptBtnClick'");
    target.btn2Setting = Utils.castView(view, R.id.btn2Setting, "field 'btn2Setting'", Button.class);
    viewBtn2Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBTOptBtnClick(clicked);
      }
    });
    target.vLoading = Utils.findRequiredView(source, R.id.clLoading, "field 'vLoading'");
    target.ivStep1 = Utils.findRequiredViewAsType(source, R.id.ivStep1, "field 'ivStep1'", ImageView.class);
    target.ivStep2 = Utils.findRequiredViewAsType(source, R.id.ivStep2, "field 'ivStep2'", ImageView.class);
    target.cl2SettingBT = Utils.findRequiredView(source, R.id.cl2SettingBT, "field 'cl2SettingBT'");
    target.btnSwitchPairType = Utils.findRequiredViewAsType(source, R.id.btnSwitchPairType, "field 'btnSwitchPairType'", Button.class);
    target.btnShareLog = Utils.findRequiredViewAsType(source, R.id.btnShareLog, "field 'btnShareLog'", Button.class);
    target.btnEnableSwitch = Utils.findRequiredViewAsType(source, R.id.btnEnableSwitch, "field 'btnEnableSwitch'", Button.class);
    target.btnClearLog = Utils.findRequiredViewAsType(source, R.id.btnClearLog, "field 'btnClearLog'", Button.class);
    target.btnClearLocalLog = Utils.findRequiredViewAsType(source, R.id.btnClearLocalLog, "field 'btnClearLocalLog'", Button.class);
    target.tvCmdInfo = Utils.findRequiredViewAsType(source, R.id.tvCmdInfo, "field 'tvCmdInfo'", TextView.class);
    target.svInfo = Utils.findRequiredViewAsType(source, R.id.svInfo, "field 'svInfo'", ScrollView.class);
    target.gpDebug = Utils.findRequiredViewAsType(source, R.id.gpDebug, "field 'gpDebug'", Group.class);
  }

  @Override
  public void unbind() {
    ClassicBTControlActivity target = this.target;
    // A second unbind throws instead of failing silently on the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBTStatus = null;
    target.btnBTOpt = null;
    target.tv2Setting = null;
    target.btn2Setting = null;
    target.vLoading = null;
    target.ivStep1 = null;
    target.ivStep2 = null;
    target.cl2SettingBT = null;
    target.btnSwitchPairType = null;
    target.btnShareLog = null;
    target.btnEnableSwitch = null;
    target.btnClearLog = null;
    target.btnClearLocalLog = null;
    target.tvCmdInfo = null;
    target.svInfo = null;
    target.gpDebug = null;

    // Detaching the listeners drops the views' references to this binding and, through it, to the
    // activity.
    viewBtnBTOpt.setOnClickListener(null);
    viewBtnBTOpt = null;
    viewBtn2Setting.setOnClickListener(null);
    viewBtn2Setting = null;

    // The base class releases its fields last, after this screen's own.
    super.unbind();
  }
}
