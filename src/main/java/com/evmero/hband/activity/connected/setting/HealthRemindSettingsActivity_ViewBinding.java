/*
 * Wires a HealthRemindSettingsActivity to its layout. The constructor looks up three text views
 * and four clickable views under the source view. It routes each click through a debouncing
 * listener to the activity's OnClickEvent and copies seven string resources into the activity's
 * fields. unbind reverses this by nulling the view fields and detaching the listeners, and it may
 * be called only once.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class HealthRemindSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set from construction until unbind; a null value marks the binding as already cleared.
   */
  private HealthRemindSettingsActivity target;

  /**
   * Kept so unbind can detach the start-time row's listener; the next three fields do the same for
   * the stop-time row, the interval row and the save button.
   */
  private View view7f0701f6;

  private View view7f0701f8;

  private View view7f0701f4;

  private View view7f0701f5;

  public HealthRemindSettingsActivity_ViewBinding(HealthRemindSettingsActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must be set
    // before this constructor runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public HealthRemindSettingsActivity_ViewBinding(final HealthRemindSettingsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // text names the field in that error.
    target.mStartTimetv = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'mStartTimetv'", TextView.class);
    target.mEndTimetv = Utils.findRequiredViewAsType(source, R.id.tvStopTime, "field 'mEndTimetv'", TextView.class);
    target.mHowlongtv = Utils.findRequiredViewAsType(source, R.id.longseat_item_content3, "field 'mHowlongtv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vStartTime, "method 'OnClickEvent'");
    view7f0701f6 = view;
    // All four clickable views share one handler, so the activity tells them apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vStopTime, "method 'OnClickEvent'");
    view7f0701f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vInterval, "method 'OnClickEvent'");
    view7f0701f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'OnClickEvent'");
    view7f0701f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });

    // Strings are resolved once, from the source view's context, so they follow the locale that is
    // active at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_longseat);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrStartTime = res.getString(R.string.setting_longseat_poptitle1);
    target.mStrEndTime = res.getString(R.string.setting_longseat_poptitle2);
    target.mStrhowlong = res.getString(R.string.setting_longseat_poptitle3);
    target.mStrErr1 = res.getString(R.string.setting_longseat_timesetting_err1);
    target.mStrErr2 = res.getString(R.string.setting_longseat_timesetting_err2);
  }

  @Override
  public void unbind() {
    HealthRemindSettingsActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTimetv = null;
    target.mEndTimetv = null;
    target.mHowlongtv = null;

    view7f0701f6.setOnClickListener(null);
    view7f0701f6 = null;
    view7f0701f8.setOnClickListener(null);
    view7f0701f8 = null;
    view7f0701f4.setOnClickListener(null);
    view7f0701f4 = null;
    view7f0701f5.setOnClickListener(null);
    view7f0701f5 = null;

    // Base class cleanup runs last, after this class has released its own views.
    super.unbind();
  }
}
