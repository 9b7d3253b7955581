/*
 * Connects a PhoneFindDeviceActivity to its inflated layout. The constructor looks up seven views
 * by id and stores them in the activity's fields, wires the start button to
 * phone_find_device_start, and copies sixteen localized strings into the activity's string fields.
 * unbind undoes the view part: it nulls each view field, detaches the button listener and then
 * hands off to the base binding. The layout must be in place before construction, and unbind may
 * run only once per binding.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.WaveView;

import pl.droidsonroids.gif.GifImageView;

public class PhoneFindDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhoneFindDeviceActivity target;

  /**
   * Keeps the start button so unbind can remove its click listener; it is the only view here that
   * gets a listener.
   */
  private View view7f090788;

  public PhoneFindDeviceActivity_ViewBinding(PhoneFindDeviceActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneFindDeviceActivity_ViewBinding(final PhoneFindDeviceActivity target, View source) {
    // The base binding runs first, so fields owned by BaseActivity are filled before this class's
    // own fields.
    super(target, source);

    this.target = target;

    View view;
    target.mFindPhoneImg = Utils.findRequiredViewAsType(source, R.id.find_phone_img, "field 'mFindPhoneImg'", ImageView.class);
    target.mFindPhoneSignImg = Utils.findRequiredViewAsType(source, R.id.find_phone_img_sign, "field 'mFindPhoneSignImg'", ImageView.class);
    // One lookup serves both the field and the click handler. The required lookup throws if the
    // layout has no view with this id, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.phone_find_device_start, "field 'mButtonTv' and method 'phone_find_device_start'");
    target.mButtonTv = Utils.castView(view, R.id.phone_find_device_start, "field 'mButtonTv'", Button.class);
    view7f090788 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts the search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phone_find_device_start();
      }
    });
    target.mRssiTv = Utils.findRequiredViewAsType(source, R.id.read_rssi, "field 'mRssiTv'", TextView.class);
    target.mStateTv = Utils.findRequiredViewAsType(source, R.id.phone_find_device_tv, "field 'mStateTv'", TextView.class);
    target.mGifView = Utils.findRequiredViewAsType(source, R.id.find_phone_gif, "field 'mGifView'", GifImageView.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WaveView.class);

    // String fields are resolved once here from the view's context, so they follow the locale that
    // is active at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrFindFinish = res.getString(R.string.ai_find_finish);
    target.mStrUnfindDeviceTitle = res.getString(R.string.ai_unfind_device);
    target.mStrKnow = res.getString(R.string.ai_know);
    target.mStryes = res.getString(R.string.bpsetting_dymanic_retry);
    target.mStrno = res.getString(R.string.command_pop_cancel);
    target.strFinded = res.getString(R.string.ai_have_find);
    target.mStrHeadTitle = res.getString(R.string.ai_find_device);
    target.strStart = res.getString(R.string.ai_start_find);
    target.strFindingFail = res.getString(R.string.ai_find_fail);
    target.strTitle = res.getString(R.string.ai_ui_loading_fail_bleclose);
    target.strDistanceLong = res.getString(R.string.ai_distance_tolong);
    target.strDistanceNear = res.getString(R.string.ai_distance_near);
    target.strSign = res.getString(R.string.ai_sign);
    target.mStrUnfindDeviceContent = res.getString(R.string.ai_besure_device_near);
    target.strContent = res.getString(R.string.ai_besure_device_near);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
  }

  @Override
  public void unbind() {
    PhoneFindDeviceActivity target = this.target;
    // A second unbind throws instead of silently nulling fields on an activity that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFindPhoneImg = null;
    target.mFindPhoneSignImg = null;
    target.mButtonTv = null;
    target.mRssiTv = null;
    target.mStateTv = null;
    target.mGifView = null;
    target.wv = null;

    view7f090788.setOnClickListener(null);
    view7f090788 = null;

    super.unbind();
  }
}
