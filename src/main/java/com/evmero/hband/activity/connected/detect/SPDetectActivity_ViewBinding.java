/*
 * Wires SPDetectActivity to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's type, attaches debounced click listeners that call onClickDetect and
 * onClick, and fills every string field from resources. unbind reverses the view work: it nulls
 * the view fields and detaches both listeners, but leaves the string fields set. unbind throws
 * when it is called a second time.
 */
package com.evmero.hband.activity.connected.detect;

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

import pl.droidsonroids.gif.GifImageView;

public class SPDetectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private SPDetectActivity target;

  /**
   * Kept only so unbind can remove the start button's listener.
   */
  private View detectButView;

  /**
   * Kept only so unbind can remove the share button's listener.
   */
  private View headImgRightView;

  /**
   * Binds against the window's decor view, so the content view must already be set.
   */
  public SPDetectActivity_ViewBinding(SPDetectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SPDetectActivity_ViewBinding(final SPDetectActivity target, View source) {
    // The base class binds its own views first, including the head views used by the activity.
    super(target, source);

    this.target = target;

    target.mStateTv = Utils.findRequiredViewAsType(source, R.id.sp_state, "field 'mStateTv'", TextView.class);
    target.mMiddleProgressTv = Utils.findRequiredViewAsType(source, R.id.sp_middle_progress_tv, "field 'mMiddleProgressTv'", TextView.class);
    target.mBpState = Utils.findRequiredViewAsType(source, R.id.spdetect_states, "field 'mBpState'", TextView.class);
    target.mSpCircleView = Utils.findRequiredViewAsType(source, R.id.spdetect_circleview, "field 'mSpCircleView'", HomeCircleView.class);
    View view;
    // The description string names both the field and the method, and findRequiredView uses it in
    // the error it throws when the id is missing.
    view = Utils.findRequiredView(source, R.id.sp_detect_but, "field 'mSpDectectBut' and method 'onClickDetect'");
    target.mSpDectectBut = Utils.castView(view, R.id.sp_detect_but, "field 'mSpDectectBut'", ImageView.class);
    detectButView = view;
    // DebouncingOnClickListener ignores further clicks until a posted re-enable runs on the main
    // thread, which blocks quick double taps on the start button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDetect();
      }
    });
    target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.spdetect_gifview, "field 'mGifImageView'", GifImageView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.detect_sp_layout, "field 'rootview'", LinearLayout.class);
    // Found only for its click handler; no field on the activity holds this view.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    headImgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Strings are read from the view's context at bind time, so they follow the locale that is
    // active then.
    Resources res = source.getContext().getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_sp_detect);
    target.mStrClickToStart = res.getString(R.string.dpdetect_clicktostart);
    target.mStrTestInvalit = res.getString(R.string.dpdetect_test_invalit);
    target.mStrNone = res.getString(R.string.heartdetect_wearerr);
    target.mSpo2hStr = res.getString(R.string.alalysis_spo2h_level);
    target.mSpo2hProcessStr = res.getString(R.string.spo2h_detect_process);
    target.mNeedConnectBLE = res.getString(R.string.command_ble_disconnect_toast);
    target.mIsReading = res.getString(R.string.command_ble_device_isreading);
    target.mStrRemind = res.getString(R.string.command_remaind);
    target.mStrOK = res.getString(R.string.command_pop_ok);
    target.mStrSaveTitle = res.getString(R.string.dpdetect_dialog_save_title);
    target.mStrSaveContent = res.getString(R.string.sp_state_showdialog);
    target.mStrSaveOk = res.getString(R.string.dpdetect_dialog_save_ok);
    target.mStrSaveNo = res.getString(R.string.dpdetect_dialog_save_no);
    target.mDeviceBusy = res.getString(R.string.watch_is_busy);
    target.mStrUnsupport = res.getString(R.string.unsupport_function);
    target.mWearError = res.getString(R.string.heartdetect_wearerr);
    target.mSpo2hDetcting = res.getString(R.string.spo2h_detect_ing);
    target.mSpo2hDetcted = res.getString(R.string.spo2h_detect_ed);
    target.mStrFinishDetect = res.getString(R.string.heartdetect_detected);
    target.mStrSpErr = res.getString(R.string.sp_state_err);
    target.mStrSpLow = res.getString(R.string.sp_state_low);
    target.mStrSptooLow = res.getString(R.string.sp_state_toolow);
    target.mStrSpNormal = res.getString(R.string.sp_state_normal);
    target.mStrinvalit = res.getString(R.string.dpdetect_bpinvalit);
    target.mStrFinishDetectWearTip = res.getString(R.string.ai_wear_tip);
    target.mStrFinishDetectKeepQuit = res.getString(R.string.ai_keep_queiet_tip);
  }

  @Override
  public void unbind() {
    SPDetectActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the listener views after they
    // were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateTv = null;
    target.mMiddleProgressTv = null;
    target.mBpState = null;
    target.mSpCircleView = null;
    target.mSpDectectBut = null;
    target.mGifImageView = null;
    target.rootview = null;

    detectButView.setOnClickListener(null);
    detectButView = null;
    headImgRightView.setOnClickListener(null);
    headImgRightView = null;

    super.unbind();
  }
}
