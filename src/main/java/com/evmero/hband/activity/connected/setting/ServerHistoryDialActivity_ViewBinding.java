/*
 * Binds a dial-face history screen's views and strings into its activity when it is created, and
 * clears them again on unbind. The constructor fills the activity's list, manage, select-all,
 * delete, empty-state and bottom-bar fields. It hooks the back button to finishActivity and copies
 * a set of localized strings into plain fields. unbind reverses this and must run at most once.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ServerHistoryDialActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks this binding as spent and lets a second unbind be detected.
   */
  private ServerHistoryDialActivity target;

  /**
   * Kept only so unbind can detach the back button's listener, since the activity has no field for
   * that view.
   */
  private View ivBackView;

  @UiThread
  public ServerHistoryDialActivity_ViewBinding(ServerHistoryDialActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServerHistoryDialActivity_ViewBinding(final ServerHistoryDialActivity target,
      View source) {
    // The base binding runs first, so the fields it owns are in place before this class binds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the tree or the view is not of the
    // given class; the quoted text only names the member in that error.
    target.rvDialFaces = Utils.findRequiredViewAsType(source, R.id.rvDialFaces, "field 'rvDialFaces'", RecyclerView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tvManager, "field 'tvManager'", TextView.class);
    target.tvCheckAll = Utils.findRequiredViewAsType(source, R.id.tvCheckAll, "field 'tvCheckAll'", TextView.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cbCheckAll, "field 'cbCheckAll'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.tvEmptyTips = Utils.findRequiredViewAsType(source, R.id.tvEmptyTips, "field 'tvEmptyTips'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", ImageView.class);
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.clBottom, "field 'clBottom'", ConstraintLayout.class);
    // The back button is found but not stored on the activity; the debouncing listener drops
    // further clicks until the pending one has been handed off.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'finishActivity'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Strings are resolved once from the source view's context at bind time and kept as plain
    // field values.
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
    ServerHistoryDialActivity target = this.target;
    // Because target is cleared before anything else, a second unbind fails here instead of
    // touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialFaces = null;
    target.tvManager = null;
    target.tvCheckAll = null;
    target.cbCheckAll = null;
    target.btnDelete = null;
    target.tvEmptyTips = null;
    target.tvTitle = null;
    target.ivEmpty = null;
    target.clBottom = null;

    // Removing the listener drops the anonymous class's reference to the activity, which the view
    // would otherwise keep holding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // Base bindings are released last, the reverse of the constructor.
    super.unbind();
  }
}
