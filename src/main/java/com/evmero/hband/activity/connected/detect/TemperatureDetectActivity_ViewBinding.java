/*
 * Connects the temperature-check screen's layout to its activity. The constructor finds each
 * required view by id and stores it in the activity's fields. It attaches click handlers that call
 * detectStates, onClickDetect and onClick, and loads the screen's text from string resources.
 * unbind may run only once; it nulls the view fields and detaches the listeners, and the base
 * binding is torn down last.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.HomeCircleView;

public class TemperatureDetectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity; it becomes null when unbind runs, which is how a second unbind is
   * detected.
   */
  private TemperatureDetectActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two view fields exist for
   * the same reason.
   */
  private View view7f090a52;

  private View view7f090214;

  private View view7f0903e3;

  public TemperatureDetectActivity_ViewBinding(TemperatureDetectActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public TemperatureDetectActivity_ViewBinding(final TemperatureDetectActivity target, View source) {
    // The base binding attaches its own views from the same source before this class fills in its
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // Throws IllegalStateException if the id is absent; the quoted text only feeds that error
    // message.
    view = Utils.findRequiredView(source, R.id.tempture_detect_states, "field 'mTemperatureDetectTv' and method 'detectStates'");
    target.mTemperatureDetectTv = Utils.castView(view, R.id.tempture_detect_states, "field 'mTemperatureDetectTv'", TextView.class);
    view7f090a52 = view;
    // The debouncing listener ignores a second tap that comes before the main loop moves on, so
    // one double tap does not start detectStates twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detectStates();
      }
    });
    // Each of these lookups finds and casts in one step, and throws if the view is missing or of
    // another type.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.detect_tempture_layout, "field 'rootView'", LinearLayout.class);
    target.llBodyTemp = Utils.findRequiredViewAsType(source, R.id.ll_body_temperature, "field 'llBodyTemp'", LinearLayout.class);
    target.llSkinTemp = Utils.findRequiredViewAsType(source, R.id.ll_skin_temperature, "field 'llSkinTemp'", LinearLayout.class);
    target.tvBodyTemp = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvBodyTemp'", TextView.class);
    target.tvSkinTemp = Utils.findRequiredViewAsType(source, R.id.tvSkinTemperature, "field 'tvSkinTemp'", TextView.class);
    target.tvBodyTempUnit = Utils.findRequiredViewAsType(source, R.id.tvTemperatureUnit, "field 'tvBodyTempUnit'", TextView.class);
    target.tvSkinTempUnit = Utils.findRequiredViewAsType(source, R.id.tvSkinTemperatureUnit, "field 'tvSkinTempUnit'", TextView.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.tempture_detect_circleview, "field 'mCircleView'", HomeCircleView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.middle_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mDetectBg = Utils.findRequiredViewAsType(source, R.id.tempture_detect_undetectview, "field 'mDetectBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.detect_start, "field 'mDetectBut' and method 'onClickDetect'");
    target.mDetectBut = Utils.castView(view, R.id.detect_start, "field 'mDetectBut'", ImageView.class);
    view7f090214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetect();
      }
    });
    // The back layout is only stored here; this binding attaches no click handler to it.
    target.vBack = Utils.findRequiredView(source, R.id.head_img_backlayout, "field 'vBack'");
    // The right header image gets a handler but no field, so afterwards only view7f0903e3 refers
    // to it.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // The text is read once, from the source view's resources, and kept on the activity as plain
    // strings.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.ai_temperature_handler_test);
    target.mStrDes2 = res.getString(R.string.ai_temperature_des_2);
    target.mStrKnow = res.getString(R.string.ai_know);
    target.mNeedConnectBLE = res.getString(R.string.command_ble_disconnect_toast);
    target.mIsReading = res.getString(R.string.command_ble_device_isreading);
    target.mDeviceBusy = res.getString(R.string.watch_is_busy);
    target.mStrUnsupported = res.getString(R.string.unsupport_function);
    target.isLowBattery = res.getString(R.string.ai_ui_low_battery_remind_1);
    target.mDeviceError = res.getString(R.string.ai_device_error_alert);
    target.mStrUnitC = res.getString(R.string.tempture_unit_c);
    target.mStrUnitF = res.getString(R.string.tempture_unit_f);
    target.mStrDes3DataForRecommend = res.getString(R.string.ai_temperature_des_3);
    target.mStrDes1WearCorrect = res.getString(R.string.ai_temperature_des_1);
  }

  @Override
  public void unbind() {
    TemperatureDetectActivity target = this.target;
    // A second unbind fails at once instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the string fields set in the constructor keep their values.
    target.mTemperatureDetectTv = null;
    target.rootView = null;
    target.llBodyTemp = null;
    target.llSkinTemp = null;
    target.tvBodyTemp = null;
    target.tvSkinTemp = null;
    target.tvBodyTempUnit = null;
    target.tvSkinTempUnit = null;
    target.mCircleView = null;
    target.mProgressTv = null;
    target.mDetectBg = null;
    target.mDetectBut = null;
    target.vBack = null;

    // Each anonymous listener holds the activity, so removing it stops the view from keeping the
    // activity reachable.
    view7f090a52.setOnClickListener(null);
    view7f090a52 = null;
    view7f090214.setOnClickListener(null);
    view7f090214 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    // The base teardown runs last, the reverse of the constructor, where it ran first.
    super.unbind();
  }
}
