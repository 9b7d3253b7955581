/*
 * Binds a watch-UI upload screen into its activity. It sets the load-state text, the animation
 * image, the load button, the picture container and the preview grid, and wires three click
 * targets. The load button calls onLoadBut, the back view calls finishActivity, and ivTest calls
 * getJLFatSystem, each through a debouncing listener. The constructor also copies the screen's
 * localized strings. unbind nulls the fields and detaches all three listeners, and may run only
 * once.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class UpdateJLWatchUiActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UpdateJLWatchUiActivity target;

  /**
   * Only the three click views are stored here, so unbind can remove their listeners.
   */
  private View mLoadButView;
  private View loadBackView;
  private View ivTestView;

  @UiThread
  public UpdateJLWatchUiActivity_ViewBinding(UpdateJLWatchUiActivity target) {
    // Uses the decor view as the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateJLWatchUiActivity_ViewBinding(final UpdateJLWatchUiActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLoadStateTv = Utils.findRequiredViewAsType(source, R.id.update_ui_load_state, "field 'mLoadStateTv'", TextView.class);
    target.mAnimationImg = Utils.findRequiredViewAsType(source, R.id.update_ui_animationimg, "field 'mAnimationImg'", ImageView.class);
    // A single lookup serves both the mLoadBut field and its click handler, and castView confirms
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.update_ui_load_but, "field 'mLoadBut' and method 'onLoadBut'");
    target.mLoadBut = Utils.castView(view, R.id.update_ui_load_but, "field 'mLoadBut'", Button.class);
    mLoadButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadBut();
      }
    });
    target.mRelativeLoadPic = Utils.findRequiredViewAsType(source, R.id.update_ui_loadpic, "field 'mRelativeLoadPic'", ConstraintLayout.class);
    target.mPreImgGridView = Utils.findRequiredViewAsType(source, R.id.update_ui_gridview, "field 'mPreImgGridView'", GridView.class);
    // The back view is not stored on the activity; clicking it closes the screen through
    // finishActivity.
    view = Utils.findRequiredView(source, R.id.update_ui_loadback, "method 'finishActivity'");
    loadBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    // The ivTest view has no activity field, only this click handler.
    view = Utils.findRequiredView(source, R.id.ivTest, "method 'getJLFatSystem'");
    ivTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getJLFatSystem();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are read once from the source view's resources when the binding is created.
    target.mStrWatchUILoading = res.getString(R.string.ai_ui_loading);
    target.mStrWatchUILoadFail = res.getString(R.string.ai_ui_loadfail);
    target.mStrSurplusTime = res.getString(R.string.ai_ui_time_surplus);
    target.mStrStartUpload = res.getString(R.string.oad_button);
    target.mStrNotFinishUpload = res.getString(R.string.ai_ui_not_finish);
    target.mStrUploadSuccess = res.getString(R.string.command_setting_success);
    target.mStrUploadFail = res.getString(R.string.command_setting_fail);
    target.mStrFillTooLarge = res.getString(R.string.ai_ui_file_tolarge);
    target.mStrMinute = res.getString(R.string.count_down_minute);
    target.mStrSecond = res.getString(R.string.count_down_seconds);
    target.mStrNetWork = res.getString(R.string.command_network_err);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
    target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);
  }

  @Override
  public void unbind() {
    UpdateJLWatchUiActivity target = this.target;
    // The first unbind sets target to null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadStateTv = null;
    target.mAnimationImg = null;
    target.mLoadBut = null;
    target.mRelativeLoadPic = null;
    target.mPreImgGridView = null;

    // Each stored view drops its listener so that no anonymous class keeps the activity reachable
    // through a view.
    mLoadButView.setOnClickListener(null);
    mLoadButView = null;
    loadBackView.setOnClickListener(null);
    loadBackView = null;
    ivTestView.setOnClickListener(null);
    ivTestView = null;

    // The base binding is released last, the reverse of construction.
    super.unbind();
  }
}
