/*
 * Binds a dial-face history screen's views into its activity and fills its localized strings, with
 * no click handlers at all. The constructor looks up the list, manage label, title, select-all
 * controls, delete button, bottom bar and empty-state views. unbind nulls each of these and then
 * lets the base binding release its own fields.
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

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ServerJLHistoryDialActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind, which makes any second call fail.
   */
  private ServerJLHistoryDialActivity target;

  @UiThread
  public ServerJLHistoryDialActivity_ViewBinding(ServerJLHistoryDialActivity target) {
    // Searches the decor view, so the activity's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServerJLHistoryDialActivity_ViewBinding(ServerJLHistoryDialActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong class, so a layout missing
    // any of these views fails at bind time.
    target.rvDialFaces = Utils.findRequiredViewAsType(source, R.id.rvDialFaces, "field 'rvDialFaces'", RecyclerView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tvManager, "field 'tvManager'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvCheckAll = Utils.findRequiredViewAsType(source, R.id.tvCheckAll, "field 'tvCheckAll'", TextView.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cbCheckAll, "field 'cbCheckAll'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.clBottom, "field 'clBottom'", ConstraintLayout.class);
    target.tvEmptyTips = Utils.findRequiredViewAsType(source, R.id.tvEmptyTips, "field 'tvEmptyTips'", TextView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", ImageView.class);

    // Strings come from the source view's resources and are read once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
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
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
    target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);
    target.mStrNetWork = res.getString(R.string.command_network_err);
  }

  @Override
  public void unbind() {
    ServerJLHistoryDialActivity target = this.target;
    // Guards against a double unbind, since target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // There are no stored click views to detach; clearing the activity's fields is all that is
    // needed.
    target.rvDialFaces = null;
    target.tvManager = null;
    target.tvTitle = null;
    target.tvCheckAll = null;
    target.cbCheckAll = null;
    target.btnDelete = null;
    target.clBottom = null;
    target.tvEmptyTips = null;
    target.ivEmpty = null;

    // The base class is released last, the reverse of the constructor.
    super.unbind();
  }
}
