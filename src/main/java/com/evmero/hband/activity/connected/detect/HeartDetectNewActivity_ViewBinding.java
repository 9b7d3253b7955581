/*
 * Binds HeartDetectNewActivity's views, click handlers and strings, and releases them on unbind.
 * The constructor looks up each required view by id, casts it to the field's type, and attaches
 * debouncing click listeners that call onClickStart and onClick. The two clicked views are kept so
 * unbind can detach their listeners. The string fields are filled from the source view's
 * resources. unbind may run only once: it drops the target, nulls the view fields and listeners,
 * then lets the base class unbind.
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
import com.evmero.hband.view.HeartDetectView;
import com.evmero.hband.view.HomeCircleView;

public class HeartDetectNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HeartDetectNewActivity target;

  private View view7f090214;

  private View view7f0903e3;

  public HeartDetectNewActivity_ViewBinding(HeartDetectNewActivity target) {
    // Binds against the window's decor view, so views are found anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public HeartDetectNewActivity_ViewBinding(final HeartDetectNewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws when the id is not in the layout, and the quoted description names
    // the field or method in the message.
    view = Utils.findRequiredView(source, R.id.detect_start, "field 'mStart' and method 'onClickStart'");
    target.mStart = Utils.castView(view, R.id.detect_start, "field 'mStart'", ImageView.class);
    view7f090214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStart();
      }
    });
    target.mCenterText = Utils.findRequiredViewAsType(source, R.id.rate_detect_values, "field 'mCenterText'", TextView.class);
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.rate_detect_states, "field 'mStateText'", TextView.class);
    target.heartDetectView = Utils.findRequiredViewAsType(source, R.id.rate_detect_view, "field 'heartDetectView'", HeartDetectView.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.bpdetect_circleview, "field 'mCircleView'", HomeCircleView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.detect_heart_layout, "field 'rootview'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Strings are read through the source view's context, so they match its configuration at bind
    // time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_heart_detect);
    target.mNeedConnectBLE = res.getString(R.string.command_ble_disconnect_toast);
    target.mIsReading = res.getString(R.string.command_ble_device_isreading);
    target.mStrClickToStart = res.getString(R.string.heartdetect_clicktostart);
    target.mDetectEnd = res.getString(R.string.heartdetect_detected);
    target.mDetectWearErr = res.getString(R.string.heartdetect_wearerr);
    target.mDetectBLEDisconnect = res.getString(R.string.command_ble_device_disconnect);
    target.mWatchisBusy = res.getString(R.string.watch_is_busy);
    target.mStrDetecting = res.getString(R.string.heartdetect_detecting);
    target.mDeviceBusy = res.getString(R.string.watch_is_busy);
  }

  @Override
  public void unbind() {
    HeartDetectNewActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStart = null;
    target.mCenterText = null;
    target.mStateText = null;
    target.heartDetectView = null;
    target.mCircleView = null;
    target.rootview = null;

    // Detaching the listeners stops the views from holding the target through their click
    // callbacks.
    view7f090214.setOnClickListener(null);
    view7f090214 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    super.unbind();
  }
}
