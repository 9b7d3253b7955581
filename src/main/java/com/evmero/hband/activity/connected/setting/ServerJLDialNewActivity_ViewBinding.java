/*
 * Binds the dial-market screen's list, loading overlay, reload button, refresh layout, history
 * icon and scroll-to-top icon into its activity, and loads its localized strings. The reload
 * button is both a field and a click target that calls onLoadBut. unbind clears every field and
 * detaches that listener, and fails if it is called a second time.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ServerJLDialNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ServerJLDialNewActivity target;

  /**
   * The reload view is stored so unbind can remove its listener after the activity's own field has
   * been nulled.
   */
  private View btnReloadView;

  @UiThread
  public ServerJLDialNewActivity_ViewBinding(ServerJLDialNewActivity target) {
    // Uses the decor view as the search root, so the layout must already be attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServerJLDialNewActivity_ViewBinding(final ServerJLDialNewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvDialFaces = Utils.findRequiredViewAsType(source, R.id.rvDialFaces, "field 'rvDialFaces'", RecyclerView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
    target.tvLoadingState = Utils.findRequiredViewAsType(source, R.id.tvLoadingState, "field 'tvLoadingState'", TextView.class);
    // A single lookup serves both the field and the click handler, and castView then checks that
    // the same view is a Button.
    view = Utils.findRequiredView(source, R.id.btnReload, "field 'btnReload' and method 'onLoadBut'");
    target.btnReload = Utils.castView(view, R.id.btnReload, "field 'btnReload'", Button.class);
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadBut();
      }
    });
    // The id clLoading is bound to a plain View field, so no type check is made on it.
    target.vLoading = Utils.findRequiredView(source, R.id.clLoading, "field 'vLoading'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivHistory = Utils.findRequiredViewAsType(source, R.id.ivHistory, "field 'ivHistory'", ImageView.class);
    target.btn2Top = Utils.findRequiredViewAsType(source, R.id.btn2Top, "field 'btn2Top'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrWatchUILoading = res.getString(R.string.ai_ui_loading);
    // The load-failure text uses a different resource here than in the sibling bindings, so this
    // screen shows its own failure message.
    target.mStrWatchUILoadFail = res.getString(R.string.ai_dial_market_loading_faild);
    target.mStrSurplusTime = res.getString(R.string.ai_ui_time_surplus);
    target.mStrStartUpload = res.getString(R.string.oad_button);
    target.mStrNotFinishUpload = res.getString(R.string.ai_ui_not_finish);
    target.mStrUploadSuccess = res.getString(R.string.command_setting_success);
    target.mStrUploadFail = res.getString(R.string.command_setting_fail);
    target.mStrFillTooLarge = res.getString(R.string.ai_ui_file_tolarge);
    target.mStrMinute = res.getString(R.string.count_down_minute);
    target.mStrSecond = res.getString(R.string.count_down_seconds);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
    target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);
    target.mStrNetWork = res.getString(R.string.command_network_err);
  }

  @Override
  public void unbind() {
    ServerJLDialNewActivity target = this.target;
    // The first unbind sets target to null, so any repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialFaces = null;
    target.ivLoading = null;
    target.tvLoadingState = null;
    target.btnReload = null;
    target.vLoading = null;
    target.refreshLayout = null;
    target.ivHistory = null;
    target.btn2Top = null;

    // Detaching the listener drops the anonymous class's hold on the activity.
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;

    super.unbind();
  }
}
