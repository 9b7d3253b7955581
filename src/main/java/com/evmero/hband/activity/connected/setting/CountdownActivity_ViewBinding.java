/*
 * Looks up CountdownActivity's views in a view tree, stores them in its fields, attaches debounced
 * click handlers to the default-time and start controls, and copies a set of localized strings
 * into its String fields. The constructor runs the base binding first, then the view lookups, then
 * the string reads. A missing or wrongly typed view throws during construction. unbind reverses
 * only the view side: it clears the view fields, detaches both listeners and then hands off to the
 * base unbind, and a second call throws.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class CountdownActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields are filled. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private CountdownActivity target;

  /**
   * Views given click listeners, kept only so unbind can remove those listeners.
   */
  private View view7f0901dd;

  private View view7f0901dc;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the required lookups fail.
   */
  public CountdownActivity_ViewBinding(CountdownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CountdownActivity_ViewBinding(final CountdownActivity target, View source) {
    // The base binding runs before any field here is assigned.
    super(target, source);

    this.target = target;

    target.mCurrentCountTimeTv = Utils.findRequiredViewAsType(source, R.id.countdown_count_time, "field 'mCurrentCountTimeTv'", TextView.class);
    target.mCurrentToggle = Utils.findRequiredViewAsType(source, R.id.countdown_setting_toggle, "field 'mCurrentToggle'", ToggleButton.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextView.
    view = Utils.
    findRequiredView(source, R.id.countdown_setting_default, "field 'mDefaultCountTimeTv' and method 'onSettingDefault'");
    target.mDefaultCountTimeTv = Utils.castView(view, R.id.countdown_setting_default, "field 'mDefaultCountTimeTv'", TextView.class);
    view7f0901dc = view;
    // The debouncing listener lets a quick double tap reach onSettingDefault just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingDefault();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.countdown_setting_start, "field 'mCountStartBut' and method 'onOprate'");
    target.mCountStartBut = Utils.castView(view, R.id.countdown_setting_start, "field 'mCountStartBut'", Button.class);
    view7f0901dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onOprate receives the clicked view itself, unlike onSettingDefault, which takes no
        // argument.
        target.onOprate(v);
      }
    });
    target.lineView = Utils.findRequiredView(source, R.id.countdown_count_time_lineview, "field 'lineView'");
    target.toggleRelative = Utils.findRequiredViewAsType(source, R.id.countdown_count_time_toggleview, "field 'toggleRelative'", RelativeLayout.class);
    // Strings are read once at bind time from the source view's resources, so they follow the
    // locale in effect then.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.count_down);
    target.mCountdownStrHour = res.getString(R.string.count_down_hour);
    target.mCountdownStrMinute = res.getString(R.string.count_down_minute);
    target.mCountdownStrSecond = res.getString(R.string.count_down_seconds);
    target.mCountdowning = res.getString(R.string.count_downing);
    target.plsSettingTime = res.getString(R.string.count_down_settingtime);
    target.settingSuccess = res.getString(R.string.command_setting_success);
    target.settingFail = res.getString(R.string.command_setting_fail);
    target.mStringContent = res.getString(R.string.count_down_close_remind);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mStringNo = res.getString(R.string.fgm_home_binder_dialog_no);
  }

  @Override
  public void unbind() {
    CountdownActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentCountTimeTv = null;
    target.mCurrentToggle = null;
    target.mDefaultCountTimeTv = null;
    target.mCountStartBut = null;
    target.lineView = null;
    target.toggleRelative = null;

    // Removing the listeners lets these views drop their anonymous handlers, which hold a
    // reference to the activity.
    view7f0901dc.setOnClickListener(null);
    view7f0901dc = null;
    view7f0901dd.setOnClickListener(null);
    view7f0901dd = null;

    // The base unbind runs last, after this class's own fields are cleared; the String fields keep
    // their values.
    super.unbind();
  }
}
