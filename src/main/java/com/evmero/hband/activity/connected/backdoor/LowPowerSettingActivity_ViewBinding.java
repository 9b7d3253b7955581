/*
 * Connects LowPowerSettingActivity to its layout. The constructor finds each view by id and
 * assigns it to the activity's field, attaches click listeners that call the activity's three
 * button methods, and resolves two colors. unbind reverses this: it clears the fields, detaches
 * the listeners and drops the target. Because of that, a second call to unbind throws.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.wheelview.LoopView;

public class LowPowerSettingActivity_ViewBinding implements Unbinder {
  private LowPowerSettingActivity target;

  /**
   * Each clicked view is kept so unbind can remove its listener. The three fields pair with read,
   * open and close in that order.
   */
  private View view2131297199;

  private View view2131298606;

  private View view2131298605;

  public LowPowerSettingActivity_ViewBinding(LowPowerSettingActivity target) {
    // Binds against the window's decor view so that any view in the content layout can be found.
    // This requires setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  public LowPowerSettingActivity_ViewBinding(final LowPowerSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view is not of
    // the given class. The quoted field name appears in the error message.
    target.mLooperNotify = Utils.findRequiredViewAsType(source, R.id.lowpower_notify, "field 'mLooperNotify'", LoopView.class);
    target.mLooperTrunwrister = Utils.findRequiredViewAsType(source, R.id.lowpower_trunwrister, "field 'mLooperTrunwrister'", LoopView.class);
    target.mLooperNormallight = Utils.findRequiredViewAsType(source, R.id.lowpower_normallight, "field 'mLooperNormallight'", LoopView.class);
    target.mLooperScreenlevel = Utils.findRequiredViewAsType(source, R.id.lowpower_screenlevel, "field 'mLooperScreenlevel'", LoopView.class);
    target.mLooperShockdelay = Utils.findRequiredViewAsType(source, R.id.lowpower_shockdelay, "field 'mLooperShockdelay'", LoopView.class);
    target.mLooperShocklevel = Utils.findRequiredViewAsType(source, R.id.lowpower_shocklevel, "field 'mLooperShocklevel'", LoopView.class);
    target.mLooperShocktime = Utils.findRequiredViewAsType(source, R.id.lowpower_shocktime, "field 'mLooperShocktime'", LoopView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tvReading = Utils.findRequiredViewAsType(source, R.id.tv_reading, "field 'tvReading'", TextView.class);
    target.tvHead = Utils.findRequiredViewAsType(source, R.id.head_tv_center, "field 'tvHead'", TextView.class);
    target.tvSupport = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tvSupport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_lowpower, "method 'readLowPower'");
    view2131297199 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap triggers one call
    // to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.readLowPower(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_lowpower_open, "method 'settingLowPower'");
    view2131298606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.settingLowPower(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_lowpower_close, "method 'settingLowPowerClose'");
    view2131298605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.settingLowPowerClose(clicked);
      }
    });

    Context context = source.getContext();
    // Fills the @BindColor fields from the view's context. setTextColor later reads them for the
    // wheel text.
    target.textOne = ContextCompat.getColor(context, R.color.text_one);
    target.textSecond = ContextCompat.getColor(context, R.color.text_second);
  }

  @Override
  public void unbind() {
    LowPowerSettingActivity target = this.target;
    // The target is set to null just after this check, so only the first unbind clears anything
    // and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLooperNotify = null;
    target.mLooperTrunwrister = null;
    target.mLooperNormallight = null;
    target.mLooperScreenlevel = null;
    target.mLooperShockdelay = null;
    target.mLooperShocklevel = null;
    target.mLooperShocktime = null;
    target.tvSetting = null;
    target.tvReading = null;
    target.tvHead = null;
    target.tvSupport = null;

    // Detaching the listeners removes the references from the buttons back to the activity.
    view2131297199.setOnClickListener(null);
    view2131297199 = null;
    view2131298606.setOnClickListener(null);
    view2131298606 = null;
    view2131298605.setOnClickListener(null);
    view2131298605 = null;
  }
}
