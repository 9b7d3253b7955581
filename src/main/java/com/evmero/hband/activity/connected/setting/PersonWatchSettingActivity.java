/*
 * Shows a list of switches for band options and sends each change to the band as a byte command
 * over a local broadcast. initData builds the rows from stored SpUtil flags, one row per feature
 * whose flag marks it as supported, and registers a local receiver for the result actions. A
 * switch change goes to OnRecycleViewToggleClick. That method either calls a band handler class or
 * builds a 20-byte command with getPWSettingCmd or getPWSettingCmd2, sometimes after a
 * confirmation dialog, and shows a spinner. The spinner closes on the next result broadcast or
 * after a 3-second timeout. On a result, the receiver copies the stored flags back into the rows
 * and redraws the list, so the switches end up matching stored state.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapterPWSetting;
import com.evmero.hband.ble.readmanager.AllSettingHanlder;
import com.evmero.hband.ble.readmanager.CheckWearHanlder;
import com.evmero.hband.ble.readmanager.FindWathchByPhoneHanlder;
import com.evmero.hband.ble.readmanager.NightTurnWristHandler;
import com.evmero.hband.modle.AllSettingBean;
import com.evmero.hband.modle.AllSettingData;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows carry no id. Every lookup in this class compares a row's content0 label with one of the
 * bound strings below, so each label string also serves as the row's key.
 */
public class PersonWatchSettingActivity extends BaseActivity implements
        OnRecycleViewClickCallback, OnRecycleViewToggleCallback {

    private static final String TAG = "PersonWatchSettingActivity";
    @BindView(R.id.personwatchsetting_list)
    RecyclerView mPwsettingRecylerView;
    /**
     * The loading spinner shared by every request. It is created in initData, and
     * showLoadingDialog creates it again if it is still null.
     */
    CustomProgressDialog dialog;
    @BindString(R.string.head_title_personwatchsetting)
    String mStrHeadTitle;
    @BindString(R.string.ai_temperature_auto_test)
    String mTempAutoTest;
    @BindString(R.string.ai_blood_glucose_monitor)
    String bloodGlucoseMonitor;
    @BindString(R.string.ai_blood_components_monitor)
    String bloodCompositionMonitor;
    @BindString(R.string.ai_all_day_oxygen_monitor)
    String mStrAllDaySPOH;

    @BindString(R.string.bleconnected_item_checkwear)
    String checkWear;
    @BindString(R.string.bleconnected_item_findphone)
    String findPhone;
    @BindString(R.string.bleconnected_item_nightTurnWirst)
    String nightTurnWirst;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.pwsetting_stopwatch)
    String stopwatch;
    @BindString(R.string.pwsetting_hour24)
    String hour24;
    @BindString(R.string.pwsetting_heart)
    String fiveHeart;
    @BindString(R.string.pwsetting_bp)
    String fiveBp;
    @BindString(R.string.pwsetting_overremain)
    String sportOverRemain;
    /**
     * The message of the one-button reminder in showRemandDialog; it is not a row label.
     */
    @BindString(R.string.pwsetting_remain)
    String mStringContent;
    @BindString(R.string.pwsetting_spo2h_monitor)
    String spo2hMonitor;
    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.pwsetting_voicebpheart)
    String voicebpheart;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.pwsetting_findphoneui)
    String findphoneui;
    @BindString(R.string.ai_hrv_auto_monitor)
    String hrv;
    @BindString(R.string.ai_switch_call_auto_answer)
    String autoIncalling;
    /**
     * The confirmation text shown before auto-answer of incoming calls is turned on.
     */
    @BindString(R.string.ai_switch_call_auto_answer_tip)
    String mDialogContent;
    @BindString(R.string.fgm_home_binder_dialog_title)
    String mDialogTitle;
    @BindString(R.string.fgm_home_binder_dialog_ok)
    String mDialogoK;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mDialogNo;
    @BindString(R.string.ai_disconnect_remind)
    String disconnectRemind;
    @BindString(R.string.ai_science_sleep)
    String ppg;
    /**
     * The scientific-sleep dialog picks this text when the switch goes off and the next string
     * when it goes on.
     */
    @BindString(R.string.ai_science_sleep_close_tip)
    String mDialogPPGTip;
    @BindString(R.string.ai_science_sleep_open_tip)
    String mDialogPPGOpenTip;
    @BindString(R.string.ai_music_control)
    String  musicControl;
    @BindString(R.string.ai_longpress_unlock)
    String longclick;
    /**
     * The confirmation text shown before long-press unlock is turned on.
     */
    @BindString(R.string.ai_longpress_uplock_open_tip)
    String longClickContent;
    @BindString(R.string.ai_message_screen_bright)
    String msgScreenLightStr;
    /**
     * The confirmation text shown before the message-screen-light row is turned off.
     */
    @BindString(R.string.ai_message_screen_bright_close_tip)
    String mStrContent;

    /**
     * The activity itself, used as the context for preferences, handler classes, toasts and
     * dialogs.
     */
    private final Context mContext = this;
    RecleViewBaseAdapterPWSetting pwSettingAdaper;
    /**
     * The visible rows in display order. initDataList rebuilds it, and it is passed to the
     * adapter. The update methods change check state here and then call notifyDataSetChanged.
     * getIsCheck reads the switch states from here to fill the command bytes of rows that are not
     * being toggled.
     */
    List<SettingItemContent> mConnectDataList = new ArrayList(8);

    /**
     * Handles results for this screen. The action string is first mapped to a small code, and the
     * code then selects the handler and the row refresh for that feature.
     */
    private final BroadcastReceiver mPWSettingBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final byte[] data = intent.getByteArrayExtra("ble_cmd");
            // A broadcast with no action or no ble_cmd bytes is dropped before the spinner is
            // touched, so the spinner's own 3-second timeout still closes it.
            if (action == null || data == null) {
                return;
            }
            // Any accepted result ends the wait. This also removes the pending timeout that
            // showLoadingDialog posted.
            dismissLoadingDialog();
            Logger.t(TAG).e("【开关设置】DATA=" + ConvertHelper.byte2HexForShow(data));
            Logger.t(TAG).e("【开关设置】action=" + action);
            // -1 means the action has no branch in the second switch, so only the spinner
            // dismissal and logging happen.
            int cmdCode = -1;
            switch (action) {
                case "night_turn_opeate":
                    cmdCode = 0;
                    break;
                case "find_watch_by_phon_oprate":
                    cmdCode = 1;
                    break;
                case "check_wear_oprate":
                    cmdCode = 2;
                    break;
                case "person_watch_setting_oprate":
                    cmdCode = 3;
                    break;
                case "all_setting_oprate":
                    cmdCode = 4;
                    break;
                case "bbc_disconnected_device_success":
                    cmdCode = 5;
                    break;
            }
            switch (cmdCode) {
                case 0:
                    Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                    // The handler class gets the raw reply first. updateToggleNightTure then
                    // re-reads is_open_trun_handler into the wrist-turn row and redraws.
                    new NightTurnWristHandler(mContext).getReturnData(data, true);
                    updateToggleNightTure();
                    break;
                case 1:
                    Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                    // Same pattern as the wrist-turn case: handler first, then the find-phone row
                    // is reloaded from is_open_find_phone.
                    new FindWathchByPhoneHanlder(mContext).handler(data);
                    updateToggleFindphone();
                    break;
                case 2:
                    Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                    CheckWearHanlder checkWearHanlder = new CheckWearHanlder(mContext);
                    checkWearHanlder.handlerCheckWear(data);
                    updateToggleCheckWear();
                    break;
                case 3:
                    Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));

                    // For the personal-setting reply only the second byte is checked: 0 shows the
                    // failure toast, and any other value shows the success toast. Either way,
                    // updateTogglePWSetting then copies the stored flags back into every row
                    // covered by the two command builders.
                    if (data[1] == 0) {
                        Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
                    }
                    updateTogglePWSetting();
                    break;
                case 4:
                    // The handler turns the reply into an AllSettingData. Any of four results
                    // counts as success: setting, read, close or open success. Every other result
                    // shows the failure toast.
                    AllSettingHanlder allSettingHanlder = new AllSettingHanlder(mContext.getApplicationContext());
                    AllSettingData allSettingData = allSettingHanlder.handler(data);
                    if (allSettingData.getOprateResult().equals(AllSettingHanlder.ALLSETTIN_OPRATE.SETTING_SUCCESS) ||
                            allSettingData.getOprateResult().equals(AllSettingHanlder.ALLSETTIN_OPRATE.READ_SUCCESS) ||
                            allSettingData.getOprateResult().equals(AllSettingHanlder.ALLSETTIN_OPRATE.CLOSE_SUCCESS) ||
                            allSettingData.getOprateResult().equals(AllSettingHanlder.ALLSETTIN_OPRATE.OPEN_SUCCESS))
                        Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();

                    // Only the SpO2 row is refreshed here, because it is the only row this screen
                    // sets through AllSettingHanlder.
                    updateSpo2hNightMonitor();
                    break;
            }
        }
    };

    /**
     * Closes the spinner and cancels its pending timeout. removeCallbacksAndMessages(null) clears
     * every callback and message queued on the application-wide uiHandler, not only those this
     * screen posted.
     */
    private void dismissLoadingDialog() {
        //移除loading消息
        HBandApplication.instance.uiHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows the spinner for one band request and schedules a 3-second fallback that hides it if no
     * result arrives first. Each call posts a new fallback, so two quick toggles leave two
     * runnables pending until dismissLoadingDialog clears the handler.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        }
        // A spinner still showing from an earlier request is closed before it is shown again.
        if (dialog.isShowing()) {
            dialog.disMissDialog();
        }
        dialog.showNoTips();
        // The fallback runs after 3000 ms unless dismissLoadingDialog has already removed it from
        // uiHandler.
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.disMissDialog();
            }
        }, 3000);
    }

    @Override
    public View initVew() {
        // The layout is inflated with a null root, so no parent layout parameters are applied at
        // this point.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_personwatchsetting, null);
    }

    /**
     * The order matters. The spinner exists before any toggle can run, and the rows and adapter
     * exist before the receiver is registered. Every result branch ends by walking
     * mConnectDataList and calling notifyDataSetChanged on pwSettingAdaper.
     */
    @Override
    public void initData() {
        dialog = new CustomProgressDialog(this);
        initHeadView(mStrHeadTitle);
        initRecyleView();
        registerBroadcaseter();
    }

    /**
     * Fills mConnectDataList before the adapter is created, so the adapter starts with the
     * finished rows. Both callbacks point back to this activity: row taps go to OnRecycleViewClick
     * and switch changes go to OnRecycleViewToggleClick.
     */
    private void initRecyleView() {
        initDataList();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        mPwsettingRecylerView.setLayoutManager(mLayoutManager);
        pwSettingAdaper = new RecleViewBaseAdapterPWSetting(mContext, mConnectDataList);
        pwSettingAdaper.setBleItemOnclick(this);
        pwSettingAdaper.setToggleOnclick(this);
        pwSettingAdaper.setUnShowToggleArrow(true);
        mPwsettingRecylerView.setHasFixedSize(true);
        mPwsettingRecylerView.setAdapter(pwSettingAdaper);
        mPwsettingRecylerView.setItemAnimator(new DefaultItemAnimator());
        mPwsettingRecylerView.addItemDecoration(new DividerItemDecoration(mContext,
                1, true));
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same in-process manager
     * reach mPWSettingBroadcaster. onDestroy removes the registration.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mPWSettingBroadcaster, getFilter());

    }

    /**
     * Only these five result actions are delivered to mPWSettingBroadcaster.
     */
    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("night_turn_opeate");
        filter.addAction("find_watch_by_phon_oprate");
        filter.addAction("check_wear_oprate");
        filter.addAction("person_watch_setting_oprate");
        filter.addAction("all_setting_oprate");
        return filter;
    }

    /**
     * The counterpart of registerBroadcaseter, called from onDestroy after super.onDestroy.
     */
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mPWSettingBroadcaster);
    }

    /**
     * Adds one toggle row per feature whose stored fuction_* flag marks it as supported, with the
     * switch preset from the matching is_open_* flag. Most flags default to false, so a feature
     * with nothing stored gets no row. The blocks run in display order. The list is cleared first,
     * so calling this again does not duplicate rows.
     */
    private void initDataList() {
        if (mConnectDataList.isEmpty() == false) {
            mConnectDataList.clear();
        }
        //转腕亮屏
        if (SpUtil.getBoolean(mContext, "nightTurnsettingFuction", false) == false
                && SpUtil.getBoolean(mContext, "fuction_trun_handler", false)) {
            // The wrist-turn row appears only when nightTurnsettingFuction is false and
            // fuction_trun_handler is true. Its state key, is_open_trun_handler, is the same one
            // updateToggleNightTure reads back.
            boolean is_open_trun_handler = SpUtil.getBoolean(mContext,
                    "is_open_trun_handler", false);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.connect_success_night).setContent0(nightTurnWirst).setCheck(is_open_trun_handler).build());
        }
        //查找手机类型
        boolean fuction_find_phone = SpUtil.getBoolean(mContext, "fuction_find_phone", false);
        // Every block below follows the same pattern: the support flag decides whether the row
        // exists, and the state flag only sets the switch's starting position.
        boolean is_open_find_phone = SpUtil.getBoolean(mContext, "is_open_find_phone", false);
        if (fuction_find_phone) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.connect_success_findphone).setContent0(findPhone).setCheck(is_open_find_phone).build());
        }
        //佩戴检测
        boolean fuction_check_wear = SpUtil.getBoolean(mContext, "fuction_check_wear", false);
        boolean is_open_check_wear = SpUtil.getBoolean(mContext, "is_open_check_wear", false);
        if (fuction_check_wear) {
            // Here both skin keys default to true. Worked cases: skin supported and skin detection
            // on shows the wear-check row; skin supported but detection off shows no wear-check
            // row; skin not supported shows the row whenever fuction_check_wear is true.
            boolean fuction_skin = SpUtil.getBoolean(mContext, "fuction_skin", true);
            boolean is_open_wear_detect_skin = SpUtil.getBoolean(mContext, "is_open_wear_detect_skin", true);
            if (fuction_skin) {
                if (is_open_wear_detect_skin) {
                    mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                            .setImg(R.drawable.connect_success_checkwear).setContent0(checkWear).setCheck(is_open_check_wear).build());
                }
            } else {
                mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                        .setImg(R.drawable.connect_success_checkwear).setContent0(checkWear).setCheck(is_open_check_wear).build());
            }
        }
        //五分钟心率
        boolean fuction_fivemiute_heart = SpUtil.getBoolean(mContext, "fuction_fivemiute_heart", false);
        boolean is_open_fuction_fiveminute_heart = SpUtil.getBoolean(mContext, "is_open_fuction_fiveminute_heart", false);
        if (fuction_fivemiute_heart) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_fiveheart).setContent0(fiveHeart).setCheck(is_open_fuction_fiveminute_heart).build());
        }
        boolean fuction_auto_hrv = SpUtil.getBoolean(mContext, "fuction_auto_hrv", false);
        boolean is_open_auto_hrv = SpUtil.getBoolean(mContext, "is_open_auto_hrv", false);
        if (fuction_auto_hrv) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_hrv).setContent0(hrv).setCheck(is_open_auto_hrv).build());
        }
        //五分钟血压
        boolean fuction_fivemiute_bp = SpUtil.getBoolean(mContext, "fuction_fivemiute_bp", false);
        boolean is_open_fuction_fiveminute_bp = SpUtil.getBoolean(mContext, "is_open_fuction_fiveminute_bp", false);
        if (fuction_fivemiute_bp) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_fivebp).setContent0(fiveBp).setCheck(is_open_fuction_fiveminute_bp).build());
        }
        //运动提醒
        boolean fuction_sport_over_remain = SpUtil.getBoolean(mContext, "fuction_sport_over_remain", false);
        boolean is_open_sport_over_remain = SpUtil.getBoolean(mContext, "is_open_sport_over_remain", false);
        if (fuction_sport_over_remain) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_oversport).setContent0(sportOverRemain).setCheck(is_open_sport_over_remain).build());
        }
        //语音播报心率血压
        boolean fuction_voice_bp_heart = SpUtil.getBoolean(mContext, "fuction_voice_bp_heart", false);
        boolean is_open_voice_bp_heart = SpUtil.getBoolean(mContext, "is_open_voice_bp_heart", false);
        if (fuction_voice_bp_heart) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_voice).setContent0(voicebpheart).setCheck(is_open_voice_bp_heart).build());
        }
        //手表查找手机ui
        boolean fuction_find_phone_ui = SpUtil.getBoolean(mContext, "fuction_find_phone_ui", false);
        boolean is_open_find_phone_ui = SpUtil.getBoolean(mContext, "is_open_find_phone_ui", false);
        if (fuction_find_phone_ui) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_findphoneui).setContent0(findphoneui).setCheck(is_open_find_phone_ui).build());
        }
        // 秒表
        boolean fuction_stop_watch = SpUtil.getBoolean(mContext, "fuction_stop_watch", false);
        boolean is_open_stop_watch = SpUtil.getBoolean(mContext, "is_open_stop_watch", false);
        if (fuction_stop_watch) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_stopwatch).setContent0(stopwatch).setCheck(is_open_stop_watch).build());
        }

        //全天血氧
        int spoValue = SpUtil.getInt(mContext, "_FUNCTION_VALUE_SPO", 0);
        // The SpO2 row is hidden whenever the stored _FUNCTION_VALUE_SPO equals exactly 224. Any
        // other value, including the default 0, leaves the choice to fuction_spoh2_night_monitor.
        boolean isSpoh2E0 = false;
        if (spoValue == 224) {
            isSpoh2E0 = true;
        }
        Logger.t(TAG).e("-------------------- 血氧标志位 spoValue = " + spoValue + " isSpoh2E0 = " + isSpoh2E0 + " --- " + 0);
        boolean fuction_spoh2_night_monitor = SpUtil.getBoolean(mContext, "fuction_spoh2_night_monitor", false);
        boolean is_open_spoh2_night_monitor = SpUtil.getBoolean(mContext, "is_open_spoh2_night_monitor", false);
        // The row label depends on AppSPUtil.isAllDaySPO2(). That is why OnRecycleViewToggleClick
        // and updateSpo2hNightMonitor accept either spo2hMonitor or mStrAllDaySPOH as this row.
        if (fuction_spoh2_night_monitor && !isSpoh2E0) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_spo2hauto)
                    .setContent0(AppSPUtil.isAllDaySPO2() ? mStrAllDaySPOH : spo2hMonitor)
                    .setCheck(is_open_spoh2_night_monitor).build());
        }
        //血糖自动检测
        boolean fuction_blood_glucose = SpUtil.getBoolean(mContext, "fuction_blood_glucose", false);
        boolean is_open_blood_glucose_auto_test = SpUtil.getBoolean(mContext, "is_open_blood_glucose_auto_test", false);
        if (fuction_blood_glucose) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.switch_accurate_bs).setContent0(bloodGlucoseMonitor)
                    .setCheck(is_open_blood_glucose_auto_test).build());
        }
        //血液成分自动检测
        boolean fuction_blood_composition = SpUtil.getBoolean(mContext, "fuction_blood_composition", false);
        boolean is_open_blood_composition_auto_test = SpUtil.getBoolean(mContext, "is_open_blood_composition_auto_test", false);
        if (fuction_blood_composition) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.switch_accurate_blc).setContent0(bloodCompositionMonitor)
                    .setCheck(is_open_blood_composition_auto_test).build());
        }
        //自动接听电话来电
        boolean fuction_auto_incalling = SpUtil.getBoolean(mContext, "fuction_auto_incalling", false);
        boolean is_open_auto_incalling = SpUtil.getBoolean(mContext, "is_open_auto_incalling", false);
        if (fuction_auto_incalling) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_auto_incalling).setContent0(autoIncalling).setCheck(is_open_auto_incalling).build());
        }
        //断开提醒
        boolean fuction_disconnect_remind = SpUtil.getBoolean(mContext, "fuction_disconnect_remind", false);
        boolean is_open_disconnect_remind = SpUtil.getBoolean(mContext, "is_open_disconnect_remind", false);
        if (fuction_disconnect_remind) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_disconnect_remind).setContent0(disconnectRemind).setCheck(is_open_disconnect_remind).build());
        }
        // 智能睡眠
        boolean fuction_ppg = SpUtil.getBoolean(mContext, "fuction_ppg", false);
        boolean is_open_ppg = SpUtil.getBoolean(mContext, "is_open_ppg", false);
        if (fuction_ppg) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_accurate_sleep).setContent0(ppg).setCheck(is_open_ppg).build());
        }
        //音乐控制ui
        boolean fuction_musiccontrol = SpUtil.getBoolean(mContext, "fuction_musiccontrol", false);
        boolean is_open_music_control = SpUtil.getBoolean(mContext, "is_open_music_control", false);
        if (fuction_musiccontrol) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_musiccontrol).setContent0(musicControl).setCheck(is_open_music_control).build());
        }
        //长按解锁功能
        boolean fuction_long_click_lock = SpUtil.getBoolean(mContext, "fuction_long_click_lock", false);
        Logger.t(TAG).i("长按解锁获取:" + fuction_long_click_lock);
        boolean is_open_long_click_lock = SpUtil.getBoolean(mContext, "is_open_long_click_lock", false);
        if (fuction_long_click_lock) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_longclick).setContent0(longclick).setCheck(is_open_long_click_lock)
                    .build());
        }
        //体温自动检测
        boolean fuction_tempture_auto_test = SpUtil.getBoolean(mContext, "fuction_tempture_auto_test", false);
        boolean is_open_tempture_auto_test = SpUtil.getBoolean(mContext, "is_open_tempture_auto_test", false);
        if (fuction_tempture_auto_test) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_tempture_autotest).setContent0(mTempAutoTest)
                    .setCheck(is_open_tempture_auto_test)
                    .build());
        }
        //任意界面，来信息点亮屏幕功能
        boolean fuction_message_screenlight = SpUtil.getBoolean(mContext, "fuction_message_screenlight", false);
        boolean is_open_message_lightscreen = SpUtil.getBoolean(mContext, "is_open_message_lightscreen", false);
        if (fuction_message_screenlight) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.pwsetting_msgscreenlight).setContent0(msgScreenLightStr)
                    .setCheck(is_open_message_lightscreen).build());
        }
    }

    /**
     * Reads the stored connection flag instead of querying the band. OnRecycleViewToggleClick
     * refuses every switch change while this returns false.
     */
    private boolean isConnected() {
        boolean mIsConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!mIsConnected) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A reminder with one button that does nothing. It appears after a command has already been
     * sent, when the watch find-phone UI or voice broadcast row is turned on.
     */
    private void showRemandDialog() {
        AlertDialog mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStringContent).setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Confirmation before long-press unlock is turned on. OK shows the spinner and sends
     * getPWSettingCmd2 for that row. No only calls updateTogglePWSetting, which resets the switch
     * from is_open_long_click_lock, so the row does not show a state that was never sent.
     */
    private void showLongClickRemandDialog(String content0, boolean flag) {
        AlertDialog mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(longClickContent).setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        sendCmd(getPWSettingCmd2(content0, flag));
                    }
                }).setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateTogglePWSetting();
                    }
                }).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The same shape as showLongClickRemandDialog, used before the message-screen-light row is
     * turned off. No resets the switch from is_open_message_lightscreen.
     */
    private void showMsgScreenRemandDialog(String content0, boolean flag) {
        AlertDialog mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrContent).setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        sendCmd(getPWSettingCmd2(content0, flag));
                    }
                }).setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateTogglePWSetting();
                    }
                }).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The entry point for every switch change. With no stored connection, only the toast is shown
     * and nothing is sent. Otherwise the row is identified by its label, and the separate if
     * blocks below route it. Find phone, wear check and wrist turn go through their handler
     * classes. The long label group uses getPWSettingCmd. SpO2 goes through AllSettingHanlder.
     * Long-press unlock, message screen light, temperature, glucose and blood composition use
     * getPWSettingCmd2.
     */
    @Override
    public void OnRecycleViewToggleClick(int position, boolean flag) {
        //先判断是否已经连接

        if (isConnected() == false) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // position indexes mConnectDataList directly, so the adapter's positions must follow this
        // list's order.
        final String content0 = mConnectDataList.get(position).getContent0();
        //转腕设置和设置查找手机
        if (content0.equals(findPhone)) {
            if (flag) {
                new FindWathchByPhoneHanlder(mContext).openFindphone();
            } else {
                new FindWathchByPhoneHanlder(mContext).closeFindphone();
            }
            showLoadingDialog();
        }
        // Wear check follows the find-phone pattern; its result comes back on check_wear_oprate.
        if (content0.equals(checkWear)) {
            if (flag) {
                new CheckWearHanlder(mContext).openCheckOpen();
            } else {
                new CheckWearHanlder(mContext).closeCheckOpen();
            }
            showLoadingDialog();
        }
        if (content0.equals(nightTurnWirst)) {
            if (flag) {
                new NightTurnWristHandler(mContext).open();
            } else {
                new NightTurnWristHandler(mContext).close();
            }
            showLoadingDialog();
        }

        // Every label in this group is encoded into one shared command by getPWSettingCmd. Rows
        // not being toggled are included at their current switch state.
        if (content0.equals(hour24) || content0.equals(fiveHeart) || content0.equals(hrv)
                || content0.equals(fiveBp) || content0.equals(sportOverRemain)
                || content0.equals(voicebpheart) || content0.equals(findphoneui)
                || content0.equals(autoIncalling) || content0.equals(disconnectRemind)
                || content0.equals(ppg)
                || content0.equals(musicControl) || content0.equals(stopwatch)
        ) {
            // Turning auto-answer on needs confirmation. Turning it off falls through to the
            // immediate send in the last branch.
            if (content0.equals(autoIncalling) && flag) {
                AlertDialog mRemindDisalog = new AlertDialog.Builder(this)
                    .setTitle(mDialogTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(false)
                    .setMessage(mDialogContent).setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.t(TAG).i("getPWSettingCmd mRemindDisalog autoIncalling");
                            showLoadingDialog();
                            sendCmd(getPWSettingCmd(content0, flag));
                        }
                    }).setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateTogglePWSetting();
                        }
                    }).create();
                mRemindDisalog.show();
            } else if (content0.equals(ppg)) {
                AlertDialog mRemindDisalog = new AlertDialog.Builder(this)
                    .setTitle(mDialogTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(false)
                    .setMessage(flag ? mDialogPPGOpenTip : mDialogPPGTip).setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.t(TAG).i("getPWSettingCmd mRemindDisalog ppg");
                            showLoadingDialog();
                            sendCmd(getPWSettingCmd(content0, flag));
                        }
                    }).setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateTogglePWSetting();
                        }
                    }).create();
                mRemindDisalog.show();
            } else {
                Logger.t(TAG).i("getPWSettingCmd     sendCmd(getPWSettingCmd(content0, flag))");
                // Rows in the group with no confirmation send at once.
                showLoadingDialog();
                sendCmd(getPWSettingCmd(content0, flag));
            }
        }
        //手表ui查找手机、语音播报心率血压，打开时提示
        if ((content0.equals(findphoneui) || content0.equals(voicebpheart)) && flag) {
            // This is shown in addition to the send above. Both labels are also in the
            // getPWSettingCmd group, so when a row is turned on the command goes out first and the
            // reminder opens over the spinner.
            showRemandDialog();
        }
        if (content0.equals(spo2hMonitor) || content0.equals(mStrAllDaySPOH)) {
            showLoadingDialog();
            // The request uses a fixed AllSettingBean whose only varying argument is the last one:
            // 1 for on, 0 for off. The result comes back on all_setting_oprate and is applied
            // through updateSpo2hNightMonitor.
            new AllSettingHanlder(mContext).setting(new AllSettingBean(AllSettingHanlder.ALLSETTINGTYPE.SPO2H_NIGHT_MONITOR, 22, 00, 8, 00, 0, flag ? 1 : 0));
        }

        // Long-press unlock confirms only when the switch goes on; going off sends at once.
        if (content0.equals(longclick)) {
            if (flag)//长按解锁
            {
                showLongClickRemandDialog(content0, flag);
            } else {
                showLoadingDialog();
                sendCmd(getPWSettingCmd2(content0, flag));

            }
        }
        if (content0.equals(msgScreenLightStr))  //来消息点亮屏幕
        {
            // The reverse of long-press unlock: message screen light confirms only when the switch
            // goes off.
            if (flag == false) {
                showMsgScreenRemandDialog(content0, flag);
            } else {
                showLoadingDialog();
                sendCmd(getPWSettingCmd2(content0, flag));
            }
        }
        // Temperature auto test never asks for confirmation and always goes through
        // getPWSettingCmd2.
        if (content0.equals(mTempAutoTest)) {
            Logger.t(TAG).i("mTempAutoTest:" + flag);

            showLoadingDialog();
            sendCmd(getPWSettingCmd2(content0, flag));
        }
        // The log shows the row's current getIsCheck byte (1 checked, 2 unchecked, 0 no row) next
        // to the new flag.
        if (content0.equals(bloodGlucoseMonitor)) {
            Logger.t("PersonWatchSettingActivity").i("BloodGlucose: flag = " + flag +
                " --- bloodGlucoseMonitor = " + getIsCheck(bloodGlucoseMonitor));
            showLoadingDialog();
            sendCmd(getPWSettingCmd2(content0, flag));
        }
        // Blood composition follows the glucose path, with its state at byte 11 of
        // getPWSettingCmd2.
        if (content0.equals(bloodCompositionMonitor)) {
            Logger.t("PersonWatchSettingActivity").i("BloodComposition: flag = " + flag +
                " --- bloodCompositionMonitor = " + getIsCheck(bloodCompositionMonitor));
            showLoadingDialog();
            sendCmd(getPWSettingCmd2(content0, flag));
        }

    }

    /**
     * Taps on a row outside its switch do nothing on this screen.
     */
    @Override
    public void OnRecycleViewClick(int position) {
        //无操作
    }

    /**
     * Passes a command to the app's local broadcast bus: action bbc_batter_server, the bytes in
     * ble_cmd and a fixed label in ble_optinon. This class does not talk to the band itself. Both
     * command builders and every confirmation dialog end here.
     */
    public void sendCmd(byte[] cmd) {
        Logger.t(TAG).i("mTempAutoTest:" + ConvertHelper.byte2HexForShow(cmd));

        final Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "手表个性化设置");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Builds the 20-byte command for long-press unlock, message screen light, temperature auto
     * test, temperature unit, glucose and blood composition. Each state byte starts from its row's
     * getIsCheck value. The byte of the toggled row is then replaced from stored flags:
     * unsupported gives 0, stored on gives 2, stored off gives 1. flag plays no part. Example:
     * long-press supported with is_open_long_click_lock false gives byte 2 = 1.
     */
    private byte[] getPWSettingCmd2(String content0, boolean flag) {
        // Bytes not assigned below (6, 8 to 10 and 12 to 18) stay 0 from array initialisation.
        byte[] pwSettingCmd = new byte[20];
        // Both builders start with the same two leading bytes. They differ in which field bytes
        // they fill, and this one also sets byte 19 to 1.
        pwSettingCmd[0] = (byte) 0xB8;
        pwSettingCmd[1] = (byte) 0x01;
        pwSettingCmd[2] = getIsCheck(longclick);
        pwSettingCmd[3] = getIsCheck(msgScreenLightStr);
        pwSettingCmd[4] = getIsCheck(mTempAutoTest);
        //温度单位
        pwSettingCmd[5] = getTempunit();
        //血糖、血液成分开关
        pwSettingCmd[7] = getIsCheck(bloodGlucoseMonitor);
        pwSettingCmd[11] = getIsCheck(bloodCompositionMonitor);
        pwSettingCmd[19] = 0x01;
        // Only the byte of the toggled row is overridden; the other state bytes keep the values
        // read from the rows above.
        if (content0.equals(longclick)) {
            if (SpUtil.getBoolean(mContext, "fuction_long_click_lock", false)) {
                if (SpUtil.getBoolean(mContext, "is_open_long_click_lock", false))
                    pwSettingCmd[2] = 2;
                else
                    pwSettingCmd[2] = 1;
            } else
                pwSettingCmd[2] = 0;
        }
        if (content0.equals(msgScreenLightStr)) {
            if (SpUtil.getBoolean(mContext, "fuction_message_screenlight", false)) {
                if (SpUtil.getBoolean(mContext, "is_open_message_lightscreen", false))
                    pwSettingCmd[3] = 2;
                else
                    pwSettingCmd[3] = 1;
            } else
                pwSettingCmd[3] = 0;
        }
        if (content0.equals(mTempAutoTest)) {
            if (SpUtil.getBoolean(mContext, "fuction_tempture_auto_test", false)) {
                if (SpUtil.getBoolean(mContext, "is_open_tempture_auto_test", false))
                    pwSettingCmd[4] = 2;
                else
                    pwSettingCmd[4] = 1;
            } else
                pwSettingCmd[4] = 0;
        }
        if (content0.equals(bloodGlucoseMonitor)) {
            if (SpUtil.getBoolean(mContext, "fuction_blood_glucose", false)) {
                if (SpUtil.getBoolean(mContext, "is_open_blood_glucose_auto_test", false))
                    pwSettingCmd[7] = 2;
                else
                    pwSettingCmd[7] = 1;
            } else
                pwSettingCmd[7] = 0;
        }
        if (content0.equals(bloodCompositionMonitor)) {
            if (SpUtil.getBoolean(mContext, "fuction_blood_composition", false)) {
                if (SpUtil.getBoolean(mContext, "is_open_blood_composition_auto_test", false))
                    pwSettingCmd[11] = 2;
                else
                    pwSettingCmd[11] = 1;
            } else
                pwSettingCmd[11] = 0;
        }
        return pwSettingCmd;
    }

    /**
     * The temperature-unit byte is 0 when fuction_tempture_unit is not stored as true. Otherwise
     * it is 1 when AppSPUtil.isTempUnitC() reports Celsius and 2 when it does not.
     */
    private byte getTempunit() {
        boolean flag = SpUtil.getBoolean(mContext, "fuction_tempture_unit", false);
        boolean isCUnit = AppSPUtil.isTempUnitC();
        byte tempByte = 0;
        if (flag) {
            if (isCUnit) {
                tempByte = 1;
            } else {
                tempByte = 2;
            }
        } else {
            tempByte = 0;
        }
        return tempByte;
    }

    /**
     * Builds the 20-byte command for the label group in OnRecycleViewToggleClick. Bytes 4 to 9, 12
     * to 14, 16 and 18 start from the rows' getIsCheck values. Bytes 2, 3, 10 and 11 come from
     * stored flags or the system clock format. whichBeingSelect then overwrites the toggled row's
     * byte from flag and zeroes the bytes of unsupported features. Bytes 15, 17 and 19 stay 0.
     */
    private byte[] getPWSettingCmd(String content0, boolean flag) {

        byte[] pwSettingCmd = new byte[20];
        pwSettingCmd[0] = (byte) 0xB8;
        pwSettingCmd[1] = (byte) 0x01;
        // Example: a five-minute heart-rate row that is present and checked gives 1, present and
        // unchecked gives 2, and no such row gives 0.
        pwSettingCmd[4] = getIsCheck(fiveHeart);
        pwSettingCmd[5] = getIsCheck(fiveBp);
        pwSettingCmd[6] = getIsCheck(sportOverRemain);
        pwSettingCmd[7] = getIsCheck(voicebpheart);
        pwSettingCmd[8] = getIsCheck(findphoneui);
        pwSettingCmd[9] = getIsCheck(stopwatch);
        pwSettingCmd[12] = getIsCheck(hrv);  //自动HRV监测
        pwSettingCmd[13] = getIsCheck(autoIncalling); //自动接听来电
        pwSettingCmd[14] = getIsCheck(disconnectRemind); //断开是否提醒
        pwSettingCmd[16] = getIsCheck(ppg); //科学睡眠
        pwSettingCmd[18] = getIsCheck(musicControl); //音乐控制
        // Low-SpO2 reminder has no row on this screen, so its byte comes straight from stored
        // flags: 0 unsupported, 1 on, 2 off.
        boolean fuction_spoh2_low_remain = SpUtil.getBoolean(mContext, "fuction_spoh2_low_remain", false);
        boolean is_open_spoh2low_remain = SpUtil.getBoolean(mContext, "is_open_spoh2_low_remain", false);
        if (fuction_spoh2_low_remain) {
            if (is_open_spoh2low_remain) {
                pwSettingCmd[10] = 1;
            } else {
                pwSettingCmd[10] = 2;
            }
        } else {
            pwSettingCmd[10] = 0;
        }

        // Length unit: 0 when fuction_inch is not set, 2 when BaseUtil.isOpenLengthInch reports
        // inches, otherwise 1.
        boolean fuction_inch = SpUtil.getBoolean(mContext, "fuction_inch", false);
        boolean isInchUnit = BaseUtil.isOpenLengthInch(mContext);
        if (fuction_inch) {
            if (isInchUnit) {
                pwSettingCmd[2] = 2;
            } else {
                pwSettingCmd[2] = 1;
            }
        } else {
            pwSettingCmd[2] = 0;
        }
        //佩戴检测皮肤开关
        boolean fuction_skin = SpUtil.getBoolean(mContext, "fuction_skin", false);
        // With nothing stored, both reads here return false and byte 11 is 0. Stored skin support
        // with detection on gives 1, and detection off gives 2.
        boolean is_open_skin = SpUtil.getBoolean(mContext, "is_open_wear_detect_skin", false);
        if (fuction_skin) {
            if (is_open_skin) {
                pwSettingCmd[11] = 1;
            } else {
                pwSettingCmd[11] = 2;
            }
        } else {
            pwSettingCmd[11] = 0;
        }

        // The clock format is read from the phone's system setting each time a command is built,
        // so a change there reaches the band with the next toggle in this group.
        if (DateFormat.is24HourFormat(mContext)) {   //true是24，false是12
            pwSettingCmd[3] = 1;
        } else {
            pwSettingCmd[3] = 2;
        }
        Logger.t(TAG).i("person_watch_setting_oprate," + "select=" + content0 + ":" + flag);
        // This must run after the getIsCheck fills above, because it overwrites the toggled row's
        // byte and zeroes unsupported ones.
        whichBeingSelect(content0, flag, pwSettingCmd);

        return pwSettingCmd;
    }

    /**
     * Applies the same rule to each feature in the getPWSettingCmd group. If its fuction_* flag is
     * set and content0 is its label, the byte becomes 1 for on or 2 for off. If the flag is set
     * and another row is toggled, the getIsCheck value stays. If the flag is unset, the byte is
     * forced to 0. Example: turning stop watch off with fuction_stop_watch true sets byte 9 to 2.
     */
    private void whichBeingSelect(String content0, boolean flag, byte[] pwSettingCmd) {
        //根据是否显示功能来读的
        if (SpUtil.getBoolean(mContext, "fuction_fivemiute_heart", false)) {
            if (content0.equals(fiveHeart)) {//5分钟心率
                if (flag)
                    pwSettingCmd[4] = 1;
                else
                    pwSettingCmd[4] = 2;
            }
        } else {
            pwSettingCmd[4] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_fivemiute_bp", false)) {
            if (content0.equals(fiveBp))//5分钟血压
            {
                if (flag)
                    pwSettingCmd[5] = 1;
                else
                    pwSettingCmd[5] = 2;
            }
        } else {
            pwSettingCmd[5] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_sport_over_remain", false)) {
            if (content0.equals(sportOverRemain))// 运动超时提醒
            {
                if (flag)
                    pwSettingCmd[6] = 1;
                else
                    pwSettingCmd[6] = 2;
            }
        } else {
            pwSettingCmd[6] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_voice_bp_heart", false)) {
            if (content0.equals(voicebpheart)) //语音播报
            {
                if (flag)
                    pwSettingCmd[7] = 1;
                else
                    pwSettingCmd[7] = 2;
            }
        } else {
            pwSettingCmd[7] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_find_phone_ui", false)) {
            if (content0.equals(findphoneui))//手表ui查找手机
            {
                if (flag)
                    pwSettingCmd[8] = 1;
                else
                    pwSettingCmd[8] = 2;
            }
        } else {
            pwSettingCmd[8] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_stop_watch", false)) {
            if (content0.equals(stopwatch))// 秒表
            {
                if (flag)
                    pwSettingCmd[9] = 1;
                else
                    pwSettingCmd[9] = 2;
            }
        } else {
            pwSettingCmd[9] = 0;
        }

        if (SpUtil.getBoolean(mContext, "fuction_auto_hrv", false)) {
            if (content0.equals(hrv))// 自动HRV监测
            {
                if (flag) {
                    pwSettingCmd[12] = 1;
                } else {
                    pwSettingCmd[12] = 2;
                }
            }
        } else {
            pwSettingCmd[12] = 0;
        }

        if (SpUtil.getBoolean(mContext, "fuction_auto_incalling", false)) {
            if (content0.equals(autoIncalling)) // 自动接听来电
            {
                if (flag) {
                    pwSettingCmd[13] = 1;
                } else {
                    pwSettingCmd[13] = 2;
                }
            }
        } else {
            pwSettingCmd[13] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_disconnect_remind", false)) {
            if (content0.equals(disconnectRemind)) // 断开提醒
            {
                if (flag) {
                    pwSettingCmd[14] = 1;
                } else {
                    pwSettingCmd[14] = 2;
                }
            }
        } else {
            pwSettingCmd[14] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_ppg", false)) {
            if (content0.equals(ppg)) // 科学睡眠
            {
                if (flag) {
                    pwSettingCmd[16] = 1;
                } else {
                    pwSettingCmd[16] = 2;
                }
            }
        } else {
            pwSettingCmd[16] = 0;
        }
        if (SpUtil.getBoolean(mContext, "fuction_musiccontrol", false)) {
            if (content0.equals(musicControl)) // 音乐控制
            {
                if (flag) {
                    pwSettingCmd[18] = 1;
                } else {
                    pwSettingCmd[18] = 2;
                }
            }
        } else {
            pwSettingCmd[18] = 0;
        }
    }

    /**
     * Maps a row's switch to a command byte: 1 checked, 2 unchecked, 0 when no row has the label
     * because the feature was not listed. The loop does not stop at a match, so with duplicate
     * labels the last row decides.
     */
    private byte getIsCheck(String content0) {
        byte ischeck = 0;
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(content0)) {
                Logger.t(TAG).i("person_watch_setting_oprate," + content0 + ":" + content.isChecked());
                if (content.isChecked()) {
                    ischeck = 1;
                } else {
                    ischeck = 2;
                }
            }
        }
        return ischeck;
    }

    /**
     * The boolean counterpart of getIsCheck. It returns true when no row carries the label, and
     * otherwise the last matching row's state.
     */
    private boolean isChecked(String content0) {
        boolean ischeck = true;
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(content0)) {
                Logger.t(TAG).i("person_watch_setting_oprate," + content0 + ":" + content.isChecked());
                if (content.isChecked()) {
                    ischeck = true;
                } else {
                    ischeck = false;
                }
            }
        }
        return ischeck;
    }

    /**
     * Copies is_open_spoh2_night_monitor into the SpO2 row under either of its labels. The loop
     * stops at the first match, and the adapter is redrawn even when the row is absent.
     */
    public void updateSpo2hNightMonitor() {
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(spo2hMonitor) || content.getContent0().equals(mStrAllDaySPOH)) {
                content.setCheck(SpUtil.getBoolean(mContext, "is_open_spoh2_night_monitor", false));
                break;
            }
        }
        pwSettingAdaper.notifyDataSetChanged();
    }

    /**
     * Copies is_open_trun_handler into the wrist-turn row, then redraws the whole list.
     */
    public void updateToggleNightTure() {
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(nightTurnWirst)) {
                content.setCheck(SpUtil.getBoolean(mContext, "is_open_trun_handler", false));
                break;
            }
        }
        pwSettingAdaper.notifyDataSetChanged();
    }

    /**
     * Copies is_open_find_phone into the find-phone row, then redraws.
     */
    public void updateToggleFindphone() {
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(findPhone)) {
                content.setCheck(SpUtil.getBoolean(mContext, "is_open_find_phone", false));
                break;
            }
        }
        pwSettingAdaper.notifyDataSetChanged();
    }

    /**
     * Copies is_open_check_wear into the wear-check row, then redraws.
     */
    public void updateToggleCheckWear() {
        for (SettingItemContent content : mConnectDataList) {
            if (content.getContent0().equals(checkWear)) {
                content.setCheck(SpUtil.getBoolean(mContext, "is_open_check_wear", false));
                break;
            }
        }
        pwSettingAdaper.notifyDataSetChanged();
    }

    /**
     * Re-syncs every row of both command builders from stored flags, then redraws. It runs after a
     * personal-setting reply and whenever a confirmation dialog is declined, so a switch moved but
     * not confirmed returns to its stored value. Wrist turn, find phone, wear check and SpO2 match
     * no branch and keep their state; their own update methods handle them.
     */
    public void updateTogglePWSetting() {
        for (SettingItemContent content : mConnectDataList) {
            {
                if (content.getContent0().equals(hour24)) {
                    // 24小时制不在此更新
                } else if (content.getContent0().equals(fiveHeart)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_fuction_fiveminute_heart", false));
                } else if (content.getContent0().equals(fiveBp)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_fuction_fiveminute_bp", false));

                } else if (content.getContent0().equals(sportOverRemain)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_sport_over_remain", false));
                } else if (content.getContent0().equals(voicebpheart)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_voice_bp_heart", false));
                } else if (content.getContent0().equals(findphoneui)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_find_phone_ui", false));
                } else if (content.getContent0().equals(stopwatch)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_stop_watch", false));
                } else if (content.getContent0().equals(hrv)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_auto_hrv", false));
                } else if (content.getContent0().equals(autoIncalling)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_auto_incalling", false));
                } else if (content.getContent0().equals(disconnectRemind)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_disconnect_remind", false));
                } else if (content.getContent0().equals(musicControl)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_music_control", false));
                } else if (content.getContent0().equals(msgScreenLightStr))//来消息点亮屏幕
                {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_message_lightscreen", false));
                } else if (content.getContent0().equals(longclick))//长按解锁
                {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_long_click_lock", false));
                } else if (content.getContent0().equals(ppg))//科学睡眠
                {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_ppg", false));
                } else if (content.getContent0().equals(mTempAutoTest)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_tempture_auto_test", false));
                } else if (content.getContent0().equals(bloodGlucoseMonitor)) {
                    content.setCheck(SpUtil.getBoolean(mContext, "is_open_blood_glucose_auto_test", false));
                } else if (content.getContent0().equals(bloodCompositionMonitor)) {
                    // Blood composition is the only row whose stored value is also logged when it
                    // is applied.
                    boolean isCheck = SpUtil.getBoolean(mContext, "is_open_blood_composition_auto_test", false);
                    Logger.t(TAG).e("-改变血液成分开关-  ： " + isCheck);
                    content.setCheck(isCheck);
                }
            }

        }
        pwSettingAdaper.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Only this screen's spinner: dismissLoadingDialog would also clear the app-wide UI
        // handler that other screens and the band handlers post to.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Stops result broadcasts from reaching this screen's rows and adapter once it is
        // destroyed.
        unregisterBroadcaseter();
    }
}
