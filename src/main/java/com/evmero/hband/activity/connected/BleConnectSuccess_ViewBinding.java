/*
 * Fills a BleConnectSuccess activity's fields from its layout and resources. The one-argument
 * constructor uses the window's decor view as the root. The two-argument constructor runs the base
 * binding first, then looks up three required views under the root. It then copies many string
 * resources, read once through the root view's context, into the activity's fields. unbind clears
 * the three views and the stored target before the base unbinds, and a second unbind throws.
 */
package com.evmero.hband.activity.connected;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class BleConnectSuccess_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards, which marks the binding as cleared.
   */
  private BleConnectSuccess target;

  public BleConnectSuccess_ViewBinding(BleConnectSuccess target) {
    // The decor view holds the whole window, so every id below is searched in the full activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public BleConnectSuccess_ViewBinding(BleConnectSuccess target, View source) {
    // The base binding runs before this class's lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws an IllegalStateException if the id is missing or the view has another
    // type; the quoted text names the field in that message.
    target.mBCSDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.bleconnect_success_devicename, "field 'mBCSDeviceNameTv'", TextView.class);
    target.mBCSBatteryImg = Utils.findRequiredViewAsType(source, R.id.bleconnect_success_battery, "field 'mBCSBatteryImg'", ImageView.class);
    target.mBCSRecycleView = Utils.findRequiredViewAsType(source, R.id.bleconnect_success_list, "field 'mBCSRecycleView'", RecyclerView.class);
    // Strings are resolved through the root view's context, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Read once at bind time, so a later configuration change is not reflected in these fields
    // until the activity is bound again.
    target.mStrHeadTitle = res.getString(R.string.head_title_mydevice);
    target.longseat = res.getString(R.string.bleconnected_item_longseat);
    target.heartWarning = res.getString(R.string.head_title_heartWaring);
    target.nightTurnWirst = res.getString(R.string.night_turn);
    target.healthRemind = res.getString(R.string.ai_health_remind);
    target.alarm = res.getString(R.string.bleconnected_item_alarm);
    target.worldClock = res.getString(R.string.ai_worldcolck_title);
    target.pairaccount = res.getString(R.string.bleconnected_item_pairaccount);
    target.personWatchSeting = res.getString(R.string.head_title_personwatchsetting);
    target.resetpwd = res.getString(R.string.bleconnected_item_resetpwd);
    target.screenStyle = res.getString(R.string.ai_hr_dial_settings);
    target.firmware = res.getString(R.string.bleconnected_item_firmware);
    target.bpModel = res.getString(R.string.bleconnected_item_bpModel);
    target.bpModelPrivate = res.getString(R.string.bp_model_private);
    target.screenLightTime = res.getString(R.string.ai_screenlight_time);
    target.bgModelPrivate = res.getString(R.string.ai_blood_glucose_personal);
    target.bcModelPrivate = res.getString(R.string.ai_blood_comonent_private_mode);
    target.messageSetting = res.getString(R.string.bleconnected_item_messageSetting);
    target.drink = res.getString(R.string.bleconnected_item_drink);
    target.mDisconnect = res.getString(R.string.bleconnected_item_button);
    target.mModelNormal = res.getString(R.string.bp_setting_content_normal);
    target.mModelPrivate = res.getString(R.string.bp_setting_content_private);
    target.mStrCamera = res.getString(R.string.title_camera);
    target.mScreenLight = res.getString(R.string.bleconnect_screenlight);
    target.mCountdown = res.getString(R.string.count_down);
    target.strFactoryReset = res.getString(R.string.ai_factory_reset);
    target.weather = res.getString(R.string.weather_setting);
    target.phoneFindDevice = res.getString(R.string.ai_find_device);
    target.reset = res.getString(R.string.ai_reset);
    target.mStrNotifi = res.getString(R.string.bleconnected_title_notifi);
    target.mStrMore = res.getString(R.string.bleconnected_title_more);
    target.mLowpower = res.getString(R.string.ai_low_power_mode);
    target.contact = res.getString(R.string.please_contact);
    target.btCall = res.getString(R.string.ai_bt_call);
    target.btConnected = res.getString(R.string.ai_bt_connected);
    target.btDisconnected = res.getString(R.string.ai_bt_disconnected);
    target.seconds = res.getString(R.string.count_down_seconds);
    target.mStrNodata = res.getString(R.string.drink_no_data);
    target.mStrisNews = res.getString(R.string.aboutus_isnew);
    target.mStrPermissionCamera = res.getString(R.string.permission_camera);
    target.mStrPermissionStorage = res.getString(R.string.permission_stroage);
    target.mStrPermissionContent = res.getString(R.string.bleconnect_to_camera_str);
    target.mRecommandStr = res.getString(R.string.pop_recommand);
    target.mKnowStr = res.getString(R.string.ai_agress);
    target.mSettingStr = res.getString(R.string.autoreboot_setting);
    target.mStrContent = res.getString(R.string.clear_data_content);
    // Loaded from modifypwd_initpwd; the field name and the resource name differ, so match them by
    // this line when changing either.
    target.mStrZero = res.getString(R.string.modifypwd_initpwd);
    target.mStrRemaind = res.getString(R.string.command_remaind);
    target.mStrOk = res.getString(R.string.command_pop_ok);
    target.mStrCancel = res.getString(R.string.command_pop_cancel);
    target.mResetTipStr = res.getString(R.string.ai_reset_tip);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrDeviceisReading = res.getString(R.string.command_ble_device_isreading);
    target.mStrBinderSuccess = res.getString(R.string.main_binder_success);
    target.mStrBinderFail = res.getString(R.string.main_binder_fail);
    target.mStrUnBinderSuccess = res.getString(R.string.main_unbinder_success);
    target.mStrUnBinderFail = res.getString(R.string.main_unbinder_fail);
    target.mStrTokenUnuse = res.getString(R.string.main_token_unuse);
    target.mSettingFail = res.getString(R.string.command_setting_fail);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
    // The last three strings come from the oad dialog and home-binder resources, not from
    // bleconnected ones.
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mStringNo = res.getString(R.string.fgm_home_binder_dialog_no);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the views.
    BleConnectSuccess target = this.target;
    // A second unbind hits this check, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the three view fields are cleared; the string fields keep their values.
    target.mBCSDeviceNameTv = null;
    target.mBCSBatteryImg = null;
    target.mBCSRecycleView = null;

    // The base binding unbinds last, after this class has released its own views.
    super.unbind();
  }
}
