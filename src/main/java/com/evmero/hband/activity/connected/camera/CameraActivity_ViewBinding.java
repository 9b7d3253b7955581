/*
 * Connects CameraActivity to its layout. It finds the surface view and three image buttons by id,
 * gives those buttons and the switch button debounced click listeners that all call
 * onCamerOnclick, and fills the four string fields from resources. unbind reverses this and may
 * run only once.
 */
package com.evmero.hband.activity.connected.camera;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class CameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CameraActivity target;

  /**
   * Kept so unbind can detach each listener.
   */
  private View imgClickView;
  private View flashClickView;
  private View shutterClickView;
  private View changeClickView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.camera_surfaceview, "field 'surfaceView'", CameraSurfaceView.class);
    View view;
    // findRequiredView throws when the id is missing from source, and castView throws when the
    // view is not an ImageView; the same View is kept for the listener.
    target.mImageView = Utils.castView(view = Utils.findRequiredView(source, R.id.camera_btn_img, "field 'mImageView' and method 'onCamerOnclick'"), R.id.camera_btn_img, "field 'mImageView'", ImageView.class);
    imgClickView = view;
    // The debouncing listener drops rapid repeat taps before onCamerOnclick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCamerOnclick(p0);
      }
    });
    target.mImageFlash = Utils.castView(view = Utils.findRequiredView(source, R.id.camera_btn_flash, "field 'mImageFlash' and method 'onCamerOnclick'"), R.id.camera_btn_flash, "field 'mImageFlash'", ImageView.class);
    flashClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCamerOnclick(p0);
      }
    });
    target.mShutterBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.camera_btn_shutter, "field 'mShutterBtn' and method 'onCamerOnclick'"), R.id.camera_btn_shutter, "field 'mShutterBtn'", ImageView.class);
    shutterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCamerOnclick(p0);
      }
    });
    // The switch button needs only a click listener, so no activity field holds it.
    view = Utils.findRequiredView(source, R.id.camera_btn_change, "method 'onCamerOnclick'");
    changeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCamerOnclick(p0);
      }
    });

    // Strings are resolved once, at bind time, through the resources of source's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.title_camera);
    target.mStrNopermission = res.getString(R.string.camera_no_permission);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
    target.openFail = res.getString(R.string.command_setting_fail);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.mImageView = null;
    target.mImageFlash = null;
    target.mShutterBtn = null;

    // Listeners are removed so the views stop referring back to the activity through the anonymous
    // listener classes.
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    flashClickView.setOnClickListener(null);
    flashClickView = null;
    shutterClickView.setOnClickListener(null);
    shutterClickView = null;
    changeClickView.setOnClickListener(null);
    changeClickView = null;

    super.unbind();
  }
}
