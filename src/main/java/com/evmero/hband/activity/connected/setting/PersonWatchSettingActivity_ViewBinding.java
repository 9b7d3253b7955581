/*
 * Wires a settings activity to its layout and resources: the constructor looks up one RecyclerView
 * in the given view tree and copies a long set of localized strings into the activity's fields,
 * and unbind later drops the view reference. The base binding runs first, so the fields it owns
 * are set before these.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class PersonWatchSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PersonWatchSettingActivity target;

  /**
   * Convenience form for binding straight to an activity; the window's decor view is the root, so
   * the layout must already be on the window or the required list lookup throws.
   */
  public PersonWatchSettingActivity_ViewBinding(PersonWatchSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonWatchSettingActivity_ViewBinding(PersonWatchSettingActivity target, View source) {
    super(target, source);

    // Kept so unbind can reach the activity and can tell a repeated call from the first one.
    this.target = target;

    // The lookup throws if the id is absent from the tree or the view is not a RecyclerView; the
    // quoted field text only feeds that error message.
    target.mPwsettingRecylerView = Utils.findRequiredViewAsType(source, R.id.personwatchsetting_list, "field 'mPwsettingRecylerView'", RecyclerView.class);

    // Strings are read once here, from the source view's context, so they reflect the
    // configuration at bind time and are not refreshed afterwards.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_personwatchsetting);
    target.mStrAllDaySPOH = res.getString(R.string.ai_all_day_oxygen_monitor);
    target.checkWear = res.getString(R.string.bleconnected_item_checkwear);
    target.nightTurnWirst = res.getString(R.string.bleconnected_item_nightTurnWirst);
    target.findPhone = res.getString(R.string.bleconnected_item_findphone);
    target.hour24 = res.getString(R.string.pwsetting_hour24);
    target.fiveHeart = res.getString(R.string.pwsetting_heart);
    target.hrv = res.getString(R.string.ai_hrv_auto_monitor);
    target.fiveBp = res.getString(R.string.pwsetting_bp);
    target.sportOverRemain = res.getString(R.string.pwsetting_overremain);
    target.voicebpheart = res.getString(R.string.pwsetting_voicebpheart);
    target.findphoneui = res.getString(R.string.pwsetting_findphoneui);
    target.stopwatch = res.getString(R.string.pwsetting_stopwatch);
    target.spo2hMonitor = res.getString(R.string.pwsetting_spo2h_monitor);
    target.bloodGlucoseMonitor = res.getString(R.string.ai_blood_glucose_monitor);
    target.bloodCompositionMonitor = res.getString(R.string.ai_blood_components_monitor);
    target.autoIncalling = res.getString(R.string.ai_switch_call_auto_answer);
    target.disconnectRemind = res.getString(R.string.ai_disconnect_remind);
    target.ppg = res.getString(R.string.ai_science_sleep);
    target.musicControl = res.getString(R.string.ai_music_control);
    target.longclick = res.getString(R.string.ai_longpress_unlock);
    target.msgScreenLightStr = res.getString(R.string.ai_message_screen_bright);
    target.mTempAutoTest = res.getString(R.string.ai_temperature_auto_test);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStringContent = res.getString(R.string.pwsetting_remain);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.longClickContent = res.getString(R.string.ai_longpress_uplock_open_tip);
    target.mStrContent = res.getString(R.string.ai_message_screen_bright_close_tip);
    target.mDialogTitle = res.getString(R.string.fgm_home_binder_dialog_title);
    target.mDialogContent = res.getString(R.string.ai_switch_call_auto_answer_tip);
    target.mDialogoK = res.getString(R.string.fgm_home_binder_dialog_ok);
    target.mDialogNo = res.getString(R.string.fgm_home_binder_dialog_no);
    target.mDialogPPGTip = res.getString(R.string.ai_science_sleep_close_tip);
    target.mDialogPPGOpenTip = res.getString(R.string.ai_science_sleep_open_tip);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
    target.mSettingFail = res.getString(R.string.command_setting_fail);
  }

  @Override
  public void unbind() {
    PersonWatchSettingActivity target = this.target;
    // A second call throws, because target is nulled just below; unbinding works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view reference is cleared; the string fields stay on the activity since they hold
    // no views.
    target.mPwsettingRecylerView = null;

    super.unbind();
  }
}
