/*
 * Binds MultiAlarmListActivity's annotated fields. The constructors find the three views by id,
 * failing if one is missing or has the wrong type. They also read each string resource into its
 * field. The one-argument form uses the activity window's decor view as the root. unbind releases
 * only the view fields, then the base bindings.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class MultiAlarmListActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MultiAlarmListActivity target;

  public MultiAlarmListActivity_ViewBinding(MultiAlarmListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MultiAlarmListActivity_ViewBinding(MultiAlarmListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups: the field name in the message identifies which binding failed.
    target.mAlarmNodataTv = Utils.findRequiredViewAsType(source, R.id.multialarm_no_data, "field 'mAlarmNodataTv'", TextView.class);
    target.ivAlarmEmpty = Utils.findRequiredViewAsType(source, R.id.ivAlarmEmpty, "field 'ivAlarmEmpty'", ImageView.class);
    target.mMultiAlarmRecycleView = Utils.findRequiredViewAsType(source, R.id.multialarm_list, "field 'mMultiAlarmRecycleView'", RecyclerView.class);
    // Strings are resolved once through the root view's context and are not refreshed later.
    Resources res = source.getContext().getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_alarm);
    target.singleAlarm = res.getString(R.string.multialarm_single_remind);
    target.looperAlarm = res.getString(R.string.multialarm_repeat_remind);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrOverCount = res.getString(R.string.multialarm_over_count);
    target.mStrSettingSuccess = res.getString(R.string.command_setting_success);
    target.mStrSettingFail = res.getString(R.string.command_setting_fail);
    target.mStrDeleteSuccess = res.getString(R.string.multialarm_delete_success);
    target.mStrDeleteFail = res.getString(R.string.multialarm_delete_fail);
    target.mMultiEveryDay = res.getString(R.string.multialarm_everyday);
    target.mMultiString1 = res.getString(R.string.multialarm_1);
    target.mMultiString2 = res.getString(R.string.multialarm_2);
    target.mMultiString3 = res.getString(R.string.multialarm_3);
    target.mMultiString4 = res.getString(R.string.multialarm_4);
    target.mMultiString5 = res.getString(R.string.multialarm_5);
    target.mMultiString6 = res.getString(R.string.multialarm_6);
    target.mMultiString7 = res.getString(R.string.multialarm_7);
  }

  @Override
  public void unbind() {
    MultiAlarmListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string fields are left set; only the view references are dropped.
    target.mAlarmNodataTv = null;
    target.ivAlarmEmpty = null;
    target.mMultiAlarmRecycleView = null;

    // The base class's bindings are released after this class's own.
    super.unbind();
  }
}
