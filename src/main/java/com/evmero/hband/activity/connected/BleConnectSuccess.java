/*
 * Runs the connected-device settings screen. It turns feature flags saved in SpUtil into a list of
 * SettingItemContent rows and shows the device name, MAC tail, device number, firmware version and
 * battery icon. Row taps open detail activities or dialogs, while switch flips send settings
 * through the BLE handler classes. Local broadcasts with device replies update the switches and
 * header. A row is found by comparing getContent0() with a bound label string. initData builds the
 * list and registers the receiver, onResume refreshes from SpUtil, and onDestroy unregisters the
 * receiver and drops the loading dialog.
 */
package com.evmero.hband.activity.connected;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.binderbluetooth3.ClassicBTControlActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.activity.connected.alarm.AlarmActivity;
import com.evmero.hband.activity.connected.alarm.MultiAlarmListActivity;
import com.evmero.hband.activity.connected.alarm.MultiTextAlarmListActivity;
import com.evmero.hband.activity.connected.alarm.WorldClockListActivity;
import com.evmero.hband.activity.connected.camera.CameraActivity;
import com.evmero.hband.activity.connected.oad.BluetrumOTAActivity;
import com.evmero.hband.activity.connected.oad.JLOTAActivity;
import com.evmero.hband.activity.connected.oad.OadNoricActivity;
import com.evmero.hband.activity.connected.setting.BPSettingActivity;
import com.evmero.hband.activity.connected.setting.BloodCompositionSettingActivity;
import com.evmero.hband.activity.connected.setting.BloodGlucosePrivateSettingActivity;
import com.evmero.hband.activity.connected.setting.BloodGlucoseSettingActivity;
import com.evmero.hband.activity.connected.setting.CountdownActivity;
import com.evmero.hband.activity.connected.setting.HealthRemindListActivity;
import com.evmero.hband.activity.connected.setting.HealthRemindSettingsActivity;
import com.evmero.hband.activity.connected.setting.HeartWarningActivity;
import com.evmero.hband.activity.connected.setting.MessageSettingActivity;
import com.evmero.hband.activity.connected.setting.ModifyWatchPwdActivity;
import com.evmero.hband.activity.connected.setting.NightTurnActivity;
import com.evmero.hband.activity.connected.setting.PersonWatchSettingActivity;
import com.evmero.hband.activity.connected.setting.PhoneFindDeviceActivity;
import com.evmero.hband.activity.connected.setting.ScreenLightActivity;
import com.evmero.hband.activity.connected.setting.ScreenLightTimeActivity;
import com.evmero.hband.activity.connected.setting.ScreenStyleActivity;
import com.evmero.hband.activity.connected.setting.ScreenStyleJMActivity;
import com.evmero.hband.activity.connected.setting.WeatherSettingActivity;
import com.evmero.hband.activity.contact.ContactActivity;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapter;
import com.evmero.hband.ble.BleChipPlatform;
import com.evmero.hband.ble.LowPowerHandler;
import com.evmero.hband.ble.readmanager.BPSettingHandler;
import com.evmero.hband.ble.readmanager.BloodCompositionHandler;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler;
import com.evmero.hband.ble.readmanager.HeartWarningHandler;
import com.evmero.hband.ble.readmanager.LongseatHanlder;
import com.evmero.hband.ble.readmanager.NightTurnWristHandler;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.modle.BloodComposition;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.HeartWaringSetting;
import com.evmero.hband.modle.LowPowerSetting;
import com.evmero.hband.modle.MealInfo;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CustomProgressDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * The activity is both the row-click and the row-switch callback for its own adapter. Both
 * callbacks receive an adapter position, which indexes mConnectDataList directly, so the list
 * order must match what the adapter shows.
 */
public class BleConnectSuccess extends BaseActivity implements OnRecycleViewClickCallback,
        OnRecycleViewToggleCallback {


    private static final String TAG = "BleConnectSuccess";
    /**
     * Settings list whose rows are the items of mConnectDataList, handed to the adapter in
     * initRecyleView.
     */
    @BindView(R.id.bleconnect_success_list)
    RecyclerView mBCSRecycleView;
    @BindView(R.id.bleconnect_success_devicename)
    TextView mBCSDeviceNameTv;
    /**
     * Header battery icon. updateBattery picks its drawable, and the disconnect broadcast hides it
     * until a connect broadcast calls updateDeviceInfo again.
     */
    @BindView(R.id.bleconnect_success_battery)
    ImageView mBCSBatteryImg;
    /**
     * The bound strings below serve as display text and as row keys at once. initDataList puts
     * them into content0, and every click, toggle and update method finds its row by equals() on
     * the same field, so each row's identity depends on these label texts.
     */
    @BindString(R.string.head_title_mydevice)
    public String mStrHeadTitle;
    @BindString(R.string.main_binder_success)
    String mStrBinderSuccess;
    @BindString(R.string.main_binder_fail)
    String mStrBinderFail;
    @BindString(R.string.main_unbinder_fail)
    String mStrUnBinderFail;
    @BindString(R.string.main_unbinder_success)
    String mStrUnBinderSuccess;
    @BindString(R.string.main_token_unuse)
    String mStrTokenUnuse;
    @BindString(R.string.drink_no_data)
    String mStrNodata;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_remaind)
    String mStrRemaind;
    @BindString(R.string.clear_data_content)
    String mStrContent;
    /**
     * Initial-password text that createClearDataDialog inserts into clear_data_content and removes
     * again when the device has no password feature.
     */
    @BindString(R.string.modifypwd_initpwd)
    String mStrZero;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.bleconnect_to_camera_str)
    String mStrPermissionContent;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.aboutus_isnew)
    String mStrisNews;
    @BindString(R.string.bleconnect_screenlight)
    String mScreenLight;
    @BindString(R.string.ai_low_power_mode)
    String mLowpower;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    /**
     * Row labels start here. Each one is also the key that OnRecycleViewClick,
     * OnRecycleViewToggleClick and the update methods compare against.
     */
    @BindString(R.string.bleconnected_item_alarm)
    String alarm;
    @BindString(R.string.ai_worldcolck_title)
    String worldClock;
    @BindString(R.string.bleconnected_item_bpModel)
    String bpModel;
    @BindString(R.string.ai_find_device)
    String phoneFindDevice;
    @BindString(R.string.ai_blood_glucose_personal)
    String bgModelPrivate;
    @BindString(R.string.ai_blood_comonent_private_mode)
    String bcModelPrivate;
    @BindString(R.string.ai_reset)
    String reset;
    @BindString(R.string.ai_bt_call)
    String btCall;
    @BindString(R.string.ai_bt_connected)
    String btConnected;
    @BindString(R.string.ai_bt_disconnected)
    String btDisconnected;
    @BindString(R.string.ai_health_remind)
    String healthRemind;
    @BindString(R.string.ai_reset_tip)
    String mResetTipStr;
    @BindString(R.string.bleconnected_item_longseat)
    String longseat;
    @BindString(R.string.head_title_heartWaring)
    String heartWarning;
    @BindString(R.string.bleconnected_item_pairaccount)
    String pairaccount;
    @BindString(R.string.ai_hr_dial_settings)
    String screenStyle;
    @BindString(R.string.bleconnected_item_drink)
    String drink;
    @BindString(R.string.night_turn)
    String nightTurnWirst;
    @BindString(R.string.weather_setting)
    String weather;
    @BindString(R.string.ai_screenlight_time)
    String screenLightTime;
    @BindString(R.string.head_title_personwatchsetting)
    String personWatchSeting;
    @BindString(R.string.bleconnected_item_resetpwd)
    String resetpwd;
    @BindString(R.string.bleconnected_item_firmware)
    String firmware;
    @BindString(R.string.bleconnected_item_messageSetting)
    String messageSetting;
    @BindString(R.string.please_contact)
    String contact;
    @BindString(R.string.ai_factory_reset)
    String strFactoryReset;
    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.count_down)
    String mCountdown;
    @BindString(R.string.bleconnected_item_button)
    String mDisconnect;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.bleconnected_title_notifi)
    String mStrNotifi;
    @BindString(R.string.bleconnected_title_more)
    String mStrMore;
    @BindString(R.string.title_camera)
    String mStrCamera;
    @BindString(R.string.bp_model_private)
    String bpModelPrivate;
    @BindString(R.string.bp_setting_content_private)
    String mModelPrivate;
    @BindString(R.string.bp_setting_content_normal)
    String mModelNormal;

    /**
     * Unit suffix appended to the stored screen-on duration. For example, a stored 15 is shown as
     * 15 followed by this text.
     */
    @BindString(R.string.count_down_seconds)
    String seconds;//秒

    /**
     * Meal calibration values from the last successful six-value glucose read. They are static, so
     * they outlive this activity instance. The multi-period toggle branch sends them back with
     * only the switch state changed, and stays idle while breakfast is still null.
     */
    public static MealInfo breakfast;
    public static MealInfo lunch;
    public static MealInfo dinner;

    /**
     * Context alias for this activity, used for SpUtil reads and writes, toasts, intents and
     * dialogs throughout the class.
     */
    private final Context mContext = BleConnectSuccess.this;
    RecleViewBaseAdapter bleConnectAdaper;
    /**
     * Backing list shared with the adapter. initDataList clears and refills it in place, so the
     * adapter keeps the same reference. Every update method edits items in this list and then
     * calls notifyDataSetChanged.
     */
    private List<SettingItemContent> mConnectDataList = new ArrayList<>(16);

    /**
     * Chip type cached in initData. The firmware branch of OnRecycleViewClick reads its own local
     * copy for the unknown-platform toast.
     */
    private int cpuType = 0;
    /**
     * Glucose feature flags cached from SpUtil. readSixBloodGlucoseCalibrationValue refreshes the
     * multi-period flag, and onDestroy uses it to decide whether to clear the calibration
     * listener.
     */
    boolean isHaveMultipleBloodGlucose = false;  //是否有多时段血糖校准功能
    boolean isHaveBloodGlucosePrivate = false;   //是否有血糖私人校准功能
    /**
     * Set in initHeadView. Tourists bind and unbind only locally, while other accounts go through
     * the server call in updateMAC.
     */
    boolean isTourist;

    /**
     * Last switch state reported by a six-value calibration read. It is also written to SpUtil
     * under blood_glucose_multiple_adjusting_switch, which is the key the toggles actually read.
     */
    private boolean isMultipleBloodGlucoseAdjustOpen = false;  //多时段设置 是否打开
    /**
     * Shared loading dialog. Delayed dismiss tasks and reply broadcasts close it, and onDestroy
     * sets it to null so any later dismiss call does nothing.
     */
    CustomProgressDialog mLoadingDialog;

    /**
     * True from a firmware tap that starts OTA SDK init until an auth broadcast arrives. onResume
     * resets it, and the auth cases in the receiver act only while it is set.
     */
    private boolean isClickOTAItem2Init = false;  //点击了固件升级项，执行了初始化，直到成功或失败

    /**
     * Inflates the screen layout with no parent ViewGroup, so the root's layout params are not
     * resolved against a parent at inflate time.
     */
    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_bleconnect_success, null);
    }

    /**
     * Runs once at setup. It reads the glucose feature flags, creates the loading dialog, builds
     * the header and list, registers the receiver, caches the chip type, and starts a calibration
     * read. onResume starts the same read again each time the screen shows.
     */
    @Override
    public void initData() {
        //当前界面显示的时候就读取血糖
        isHaveMultipleBloodGlucose = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
        isHaveBloodGlucosePrivate = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);

        // The dialog must exist before readSixBloodGlucoseCalibrationValue, because that read's
        // callbacks dismiss it.
        mLoadingDialog = new CustomProgressDialog(this);
        initHeadView();

        // Chip type falls back to 0 when none was saved.
        cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);

        readSixBloodGlucoseCalibrationValue();
    }

    /**
     * Must run before any update method. They all iterate mConnectDataList and call
     * notifyDataSetChanged on the adapter that initRecyleView creates here.
     */
    private void initHeadView() {
        isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        baseHeadTv.setText(mStrHeadTitle);
        // The right header image is hidden but still takes its space, because INVISIBLE is used
        // rather than GONE.
        baseImgRight.setVisibility(View.INVISIBLE);

        initRecyleView();
        // After the list is built, focus goes to the header image, and then the receiver is
        // registered so broadcasts find the adapter ready.
        scrollToTop();
        registerBroadcaseter();
    }


    /**
     * Makes the header battery image focusable in touch mode and requests focus on it, so initial
     * focus sits on the header rather than on a list row.
     */
    private void scrollToTop() {
        mBCSBatteryImg.setFocusable(true);
        mBCSBatteryImg.setFocusableInTouchMode(true);
        mBCSBatteryImg.requestFocus();
    }

    /**
     * Fills the data list first so the adapter starts with every row, then wires this activity as
     * both the click and the toggle callback.
     */
    private void initRecyleView() {
        initDataList();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // setCanScroolList(false) is a setting on the project's own LinearLayoutManager class, not
        // the androidx one.
        manager.setCanScroolList(false);
        mBCSRecycleView.setLayoutManager(manager);
        bleConnectAdaper = new RecleViewBaseAdapter(mContext, mConnectDataList);
        bleConnectAdaper.setBleItemOnclick(this);
        bleConnectAdaper.setToggleOnclick(this);
        // Fixed size tells RecyclerView that content changes do not resize the list view itself,
        // so data updates skip a full relayout of the parent.
        mBCSRecycleView.setHasFixedSize(true);
        mBCSRecycleView.setAdapter(bleConnectAdaper);
        mBCSRecycleView.setItemAnimator(new DefaultItemAnimator());
        mBCSRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1, false));
    }

    /**
     * Rebuilds all rows from SpUtil flags. Order matters, because positions handed to the
     * callbacks index this list. The classic Bluetooth broadcasts call it again, so a flag change
     * can add or remove rows and shift positions. Section titles use setTitle, and the disconnect
     * row uses setButname instead of setContent0. The pair row under the second title is always
     * added.
     */
    private void initDataList() {
        // Clearing in place keeps the adapter's reference to this same list valid. Replacing the
        // list object would leave the adapter showing stale data.
        if (!mConnectDataList.isEmpty()) {
            mConnectDataList.clear();
        }


        // Toggle rows take their switch state from these values at build time. updateItemInfo and
        // the updateToggle methods resync them later.
        boolean isOpenLongSeat = SpUtil.getBoolean(mContext, "is_open_longseat", false);
        boolean isNightTurnWrist = SpUtil.getBoolean(mContext, "is_night_trun_wrist", false);
        boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        // Fallback version text shown when no firmware version has been stored yet.
        String oadVersion = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");
        String mode = SpUtil.getString(mContext, "bp_setting_model", "0");

        //通知
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TITLE).setTitle(mStrNotifi).build());
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_newmsg).setContent0(messageSetting).build());
        //闹钟
        if (!SpUtil.getBoolean(mContext, "is_no_alarm", false)) {
            // The alarm row is shown unless the device is flagged as having no alarm, so the
            // default is to show it.
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_alarm).setContent0(alarm).build());
        }

        //健康提醒
        if (SpUtil.getBoolean(mContext, "fuction_health_remind", false)) {
            // Feature rows like this one appear only when their SpUtil feature flag is true, and
            // each flag defaults to false.
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.switch_accurate_health).setContent0(healthRemind).build());
        }

        //久坐
        boolean longseatFunction = SpUtil.getBoolean(mContext, "fuction_longseat", false);
        if (longseatFunction) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_longseat).setContent0(longseat).setCheck(isOpenLongSeat).build());
        }

        //心率报警
        boolean heartWaringFuction = SpUtil.getBoolean(mContext, "heartWaringFuction", false);
        if (heartWaringFuction) {
            // The heart warning switch reads is_open_heart_waring. The same key is reread by
            // updateToggleHeartWaring after a reply.
            boolean isOpenHeartWaring = SpUtil.getBoolean(mContext, "is_open_heart_waring", false);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_heart_warning).setContent0(heartWarning).setCheck(isOpenHeartWaring).build());
        }

        //夜间手腕翻转
        boolean nightSetting = SpUtil.getBoolean(mContext, "nightTurnsettingFuction", false);
        if (nightSetting) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_night).setContent0(nightTurnWirst).setCheck(isNightTurnWrist).build());
        }

        //更多
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TITLE).setTitle(mStrMore).build());

        //配对
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_pair).setContent0(pairaccount).setCheck(isBinder).build());


        //控制蓝牙
        boolean haveBtCall = SpUtil.getBoolean(mContext, "_IS_HAVE_BT_CALL", false);
        // The classic Bluetooth call row is a two-text row. Its second text says connected or
        // disconnected from _K_IS_BT_CONNECTED, and it is rebuilt when an _ACTION_BT broadcast
        // arrives.
        if (haveBtCall) {
            boolean isBtConnected = SpUtil.getBoolean(mContext, "_K_IS_BT_CONNECTED", false);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_2CONTENT).setImg(R.drawable.switch_accurate_bt3).setContent0(btCall).setContent1(isBtConnected ? btConnected : btDisconnected).setCheck(isBinder).build());
        }

        //屏幕布局
        if (SpUtil.getBoolean(mContext, "fuction_screen_style", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_screenstyle).setContent0(screenStyle).build());
        }

        //手机寻找手表
        boolean phoneFindDevice = SpUtil.getBoolean(mContext, "fuction_phone_find_device", false);
        if (phoneFindDevice) {
            // this.phoneFindDevice is the label field. The plain name phoneFindDevice here refers
            // to the local boolean flag.
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_finddevice).setContent0(this.phoneFindDevice).build());
        }

        //紧急联系人
        if (SpUtil.getBoolean(mContext, "fuction_contact", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_contact).setContent0(contact).build());
        }

        //低电量提醒
        boolean lowBaterry = SpUtil.getBoolean(mContext, "low_batter_function", false);
        // The low-battery row depends on two keys: the feature flag, and a JSON snapshot of the
        // last setting.
        if (lowBaterry) {
            String info = SpUtil.getString(mContext, "low_batter_info", "");
            boolean isOpen = false;
            // The switch is on only when saved JSON exists and parses to a setting whose state is
            // 1. An empty string, or a parse that yields null, leaves it off.
            if (!TextUtils.isEmpty(info)) {
                LowPowerSetting lowPowerSetting = new Gson().fromJson(info, LowPowerSetting.class);
                if (lowPowerSetting != null && lowPowerSetting.getState() == 1) {
                    isOpen = true;
                }
            }

            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_lowpower).setContent0(mLowpower).setCheck(isOpen).build());
        }

        //血压模式
        boolean bpFunction = SpUtil.getBoolean(mContext, "fuction_bp", false);
        if (bpFunction) {
            boolean isPrivate = false;
            // The BP private switch is on when bp_setting_model is "1". Any other value, including
            // the default "0", shows it off.
            if (SpUtil.getString(mContext, "bp_setting_model", "0").equals("1")) {
                isPrivate = true;
            }

            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.connect_success_bp).setContent0(bpModelPrivate).setCheck(isPrivate).build());
        }

        //血糖私人模式
        boolean bgIsPrivateMode = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);
        // The single-calibration glucose row appears when the device flag is set or when
        // DeviceFunctionHandler reports that only the setting should be shown.
        final boolean justShowBgSetting = DeviceFunctionHandler.isJustShowBloodGlucoseSetting();

        if (bgIsPrivateMode || justShowBgSetting) {  //血糖功能、血糖设置

            boolean bgPrivateSwitch = SpUtil.getBoolean(mContext, "blood_glucose_adjusting_switch", false);
            Logger.t(TAG).e("================= 血糖私人模式开关 -- " + bgPrivateSwitch);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.switch_accurate_bsp1).setContent0(bgModelPrivate).setCheck(bgPrivateSwitch).build());
        }

        //多时间段血糖私人校准设置
        boolean isBGMultipleAdjusting = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
        // The multi-period row reuses the bgModelPrivate label of the single-calibration row.
        // updateItemInfo and initSwitchButton decide again, from the two feature flags, which
        // switch key it reflects.
        if (isBGMultipleAdjusting) {
            boolean isMultipleOpen = SpUtil.getBoolean(mContext, "blood_glucose_multiple_adjusting_switch", false);
            Logger.t(TAG).e("设置==开关==血糖私人模式 === 》  isMultipleOpen = " + isMultipleOpen);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.switch_accurate_bsp1).setContent0(bgModelPrivate).setCheck(isMultipleOpen).build());
        }

        //BC血液成分
        boolean isHaveFuction = AppSPUtil.isHaveBloodCompositionFunction();
        // Blood composition support and its switch come from AppSPUtil helpers rather than from
        // direct SpUtil keys.
        if (isHaveFuction) {
            boolean isAdjustOpen = AppSPUtil.isBloodCompositionAdjustOpen();
            Logger.t(TAG).e("设置==开关==血液成分私人模式校准是否打开 ： " + isAdjustOpen);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_TOGGLE).setImg(R.drawable.switch_accurate_blc1).setContent0(bcModelPrivate).setCheck(isAdjustOpen).build());
        }


        //亮屏时长
        if (SpUtil.getBoolean(mContext, "fuction_screenlignt_time", false)) {
            // Stored duration plus the seconds suffix. For example, 10 shows as 10 followed by
            // that text, and 0 is shown when nothing was saved.
            int currentDurtion = SpUtil.getInt(mContext, "screenlight_time_currentduration", 0);
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_2CONTENT).setImg(R.drawable.connect_success_lighttime).setContent0(screenLightTime).setContent1(currentDurtion + seconds).build());
        }

        //天气预报
        if (SpUtil.getBoolean(mContext, "fuction_weather", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_weather).setContent0(weather).build());
        }

        //手表个性化设置
        boolean haveFindPhone = SpUtil.getBoolean(mContext, "fuction_find_phone", false);
        boolean haveWearDetect = SpUtil.getBoolean(mContext, "fuction_check_wear", false);
        boolean is_b8_all_zreo = SpUtil.getBoolean(mContext, "is_b8_all_zreo", false);
        // The skin switch defaults to present and open, so wear detection keeps counting unless
        // SpUtil says otherwise.
        boolean isHaveSkinSwitch = SpUtil.getBoolean(mContext, "fuction_skin", true);  //是否有皮肤检测佩戴开关
        boolean isOpenSkinSwitch = SpUtil.getBoolean(mContext, "is_open_wear_detect_skin", true);  //是否打开皮肤检测佩戴开关
        // Wear detection counts only when there is no skin switch or the skin switch is open. For
        // example, check-wear true with the skin switch present but off turns haveWearDetect to
        // false.
        if (haveWearDetect && isHaveSkinSwitch && !isOpenSkinSwitch) {  //有皮肤检测，未打开
            haveWearDetect = false;
        }
        Logger.t(TAG).i("isHaveFindPhone=" + haveFindPhone);
        Logger.t(TAG).i("isHaveCheckWear=" + haveWearDetect);
        Logger.t(TAG).i("isB8Zero=" + is_b8_all_zreo);
        Logger.t(TAG).i("isNightSetting=" + nightSetting);
        // The watch settings row is hidden only when all four conditions fail: no find-phone, B8
        // all-zero flag set, no wear detection, and night setting present. For example, false,
        // true, false, true yields false. Flipping any single one of them yields true.
        haveFindPhone = haveFindPhone ||
                !is_b8_all_zreo ||
                haveWearDetect ||
                !nightSetting;

        if (haveFindPhone) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_pwseting).setContent0(personWatchSeting).build());
        }

        //世界时钟
        boolean haveWorldClock = AppSPUtil.haveWorldClockFunction();
        // World clock support comes from an AppSPUtil helper rather than from a direct key.
        if (haveWorldClock) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.switch_accurate_worldclock).setContent0(worldClock).build());
        }

        //屏幕亮度
        boolean haveScreenlight = SpUtil.getBoolean(mContext, "have_connect_screenlight", false);
        if (haveScreenlight) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_screenlight).setContent0(mScreenLight).build());
        }

        //相机
        if (SpUtil.getBoolean(mContext, "fuction_camera", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_camera).setContent0(mStrCamera).build());
        }

        //倒计时
        if (SpUtil.getBoolean(mContext, "fuction_countdown", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_countdown).setContent0(mCountdown).build());
        }

        //重置密码
        boolean havePwd = SpUtil.getBoolean(mContext, "have_reset_password", true);
        // The reset-password row defaults to shown. The same have_reset_password flag also
        // controls the password wording in the clear-data dialog.
        if (havePwd) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_reset).setContent0(resetpwd).build());
        }

        //固件版本
        boolean isNew = SpUtil.getBoolean(mContext, "version_is_new_oad", true);
        Logger.t(TAG).e(" OAD-Version 》 = " + oadVersion);
        // The red dot shows when the firmware is not marked as newest. The default of true hides
        // it when the flag was never written.
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_2CONTENT).setShowRedDot(!isNew).setImg(R.drawable.connect_success_firm).setContent0(firmware).setContent1(oadVersion).build());

        //饮水提醒
        if (SpUtil.getBoolean(mContext, "fuction_drink", false)) {
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_drink).setContent0(drink).build());
        }

        //恢复出厂设置
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.connect_success_cleardata).setContent0(strFactoryReset).build());

        //手表重置
        boolean isHaveReset = SpUtil.getBoolean(mContext, "reset_function", false);
        if (isHaveReset) {
            // The watch reset row needs reset_function. The factory-reset row just above is always
            // added.
            mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_1CONTENT).setImg(R.drawable.watch_setting_reset).setContent0(reset).build());
        }

        //断开连接
        mConnectDataList.add(new SettingItemContent.Builder().setItemType(ListItemType.ITEM_BUTTON).setButname(mDisconnect).build());
    }

    /**
     * Resyncs the switches of the BP, glucose, blood composition and pair rows from SpUtil, and is
     * used after binding results. For the glucose label it uses the single switch when only single
     * calibration exists, and the multi switch when only multi-period exists. When both or neither
     * flag is set, the row is left untouched.
     */
    private void initSwitchButton() {
        Logger.t(TAG).e("设置:开关==>:::initSwitchButton");

        boolean bpFunction = SpUtil.getBoolean(mContext, "fuction_bp", false);
        boolean is_multiple_blood_glucose = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
        boolean is_blood_glucose_private = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);

        boolean isHaveCompositionService = AppSPUtil.isHaveBloodCompositionFunction();

        for (SettingItemContent model : mConnectDataList) {
            String itemName0 = model.getContent0();
            // The BP switch is touched only when the BP feature flag is set. Otherwise a row with
            // this label keeps its state.
            if (itemName0.equals(bpModelPrivate) && bpFunction) {

                boolean isPrivate = false;
                if (SpUtil.getString(mContext, "bp_setting_model", "0").equals("1")) {
                    isPrivate = true;
                }
                Logger.t(TAG).e("设置:开关==>血压私人模式是否打开 ： " + isPrivate);
                model.setCheck(isPrivate);

            }


            if (itemName0.equals(bgModelPrivate)) {

                if (is_blood_glucose_private && !is_multiple_blood_glucose) {

                    //单校准
                    boolean isOpen = SpUtil.getBoolean(mContext, "blood_glucose_adjusting_switch", false);
                    Logger.t(TAG).e("设置:开关==>血糖私人模式-【单校准】是否打开 ： " + isOpen);
                    model.setCheck(isOpen);

                } else if (!is_blood_glucose_private && is_multiple_blood_glucose) {

                    //多校准
                    boolean isMultipleOpen = SpUtil.getBoolean(mContext, "blood_glucose_multiple_adjusting_switch", false);
                    Logger.t(TAG).e("设置:开关==>血糖私人模式-【多校准】是否打开 ： " + isMultipleOpen);
                    model.setCheck(isMultipleOpen);

                }

            }


            if (itemName0.equals(bcModelPrivate)) {
                // The blood composition switch is updated only when the device reports the
                // function.
                if (isHaveCompositionService) {

                    boolean bcIsPrivateMode = AppSPUtil.isBloodCompositionAdjustOpen();
                    Logger.t(TAG).e("设置:开关==>血液成分私人模式校准是否打开 ： " + bcIsPrivateMode);
                    model.setCheck(bcIsPrivateMode);
                }

            }


            // The pair switch mirrors ble_is_binder, which updateMAC and the toggle branch write
            // before calling this.
            if (itemName0.equals(pairaccount)) {

                boolean isPair = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                Logger.t(TAG).e("设置:开关==>绑定设备 ： " + isPair);
                model.setCheck(isPair);

            }

        }
        // One notify call after all edits redraws the whole list once instead of once per row.
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Reads the six-value calibration only when the multi-period flag is set. The assignment
     * inside the condition also refreshes isHaveMultipleBloodGlucose. The listener is installed
     * before the read is sent so the reply reaches it, and onDestroy clears it again.
     */
    private void readSixBloodGlucoseCalibrationValue() {

        if (isHaveMultipleBloodGlucose = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false)) {
            BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(new BloodGlucoseHandler.SixBloodGlucoseCalibrationListener() {
                @Override
                public void onReadSuccess(boolean isOpen, MealInfo breakfast, MealInfo lunch, MealInfo dinner) {

                    // Stores the reported switch so the toggles and updateItemInfo see it, and
                    // keeps the meals in the static fields that the toggle branch sends back.
                    isMultipleBloodGlucoseAdjustOpen = isOpen;
                    SpUtil.saveBoolean(mContext, "blood_glucose_multiple_adjusting_switch", isMultipleBloodGlucoseAdjustOpen);

                    BleConnectSuccess.breakfast = breakfast;
                    BleConnectSuccess.lunch = lunch;
                    BleConnectSuccess.dinner = dinner;

                    Logger.t(TAG).d("读取成功===> 是否打开:" + isMultipleBloodGlucoseAdjustOpen);
                    Logger.t(TAG).d("读取成功===> 早餐:" + breakfast.toString());
                    Logger.t(TAG).d("读取成功===> 午餐:" + lunch.toString());
                    Logger.t(TAG).d("读取成功===> 晚餐:" + dinner.toString());

                    dismissLoadingDialog();
                }

                @Override
                public void onReadFailed() {
                    // A failed read only closes the dialog. The stored switch and the static meals
                    // keep their previous values.
                    dismissLoadingDialog();
                }

                @Override
                public void onSettingSuccess(boolean isOpen, MealInfo breakfast, MealInfo lunch, MealInfo dinner) {
                    // Posted through runOnUiThread, so the toast is shown from the main thread
                    // whichever thread delivers this callback.
                    runOnUiThread(() -> Toast.makeText(mContext, R.string.command_setting_success, Toast.LENGTH_SHORT).show());


                    Logger.t(TAG).d("设置成功==1=> 是否打开:" + isOpen);
                    Logger.t(TAG).d("设置成功=1==> 早餐:" + BleConnectSuccess.breakfast.toString());
                    Logger.t(TAG).d("设置成功=1==> 午餐:" + BleConnectSuccess.lunch.toString());
                    Logger.t(TAG).d("设置成功=1==> 晚餐:" + BleConnectSuccess.dinner.toString());

                    dismissLoadingDialog();
                }

                @Override
                public void onSettingFailed() {
                    Toast.makeText(mContext, R.string.command_setting_fail, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                }
            });
            // The read request goes out after the listener is set. The reply is delivered through
            // the callbacks above.
            BloodGlucoseHandler.getInstance().readSixCalibrationBGValue();
        }

    }

    /**
     * Every return to the screen resets OTA init tracking. If the saved connection flag is false,
     * it only shows a toast and skips every refresh and device read. Otherwise it redraws the
     * header, labels and switches, rereads the calibration and, if supported, the blood
     * composition.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set before the connection check, so reply broadcasts are processed while visible even
        // when the saved flag says disconnected.
        isShow = true;
        isClickOTAItem2Init = false;
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Header first, then second labels and switches, then the BP switch. All of them read
        // SpUtil only, with no device round trip.
        updateDeviceInfo();
        updateItemInfo();
        updateToggleBP();

        readSixBloodGlucoseCalibrationValue();
        // Blood composition is read only on devices that report the function. Its reply is handled
        // in the blood_composition_operate case.
        if ( AppSPUtil.isHaveBloodCompositionFunction() ) {
            BloodCompositionHandler.Companion.getInstance().readBloodComposition();
        }

    }

    /**
     * Static visibility flag, true between onResume and onPause. Several broadcast cases ignore
     * device replies when it is false. Because it is static, every instance of this activity
     * shares it.
     */
    public static boolean isShow = false;

    /**
     * Refreshes second labels and switches from SpUtil in one pass. This covers the firmware
     * version, BP mode text and screen-on duration, plus the blood composition, long sit, night
     * turn, heart warning and glucose switches.
     */
    private void updateItemInfo() {

        String oadVersion = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");
        String mode = SpUtil.getString(mContext, "bp_setting_model", "0");
        // "1" maps to the private mode text, and any other stored value maps to normal.
        if (mode.equals("1")) {
            mode = mModelPrivate;

        } else {
            mode = mModelNormal;

        }

        int light = SpUtil.getInt(mContext, "screenlight_time_currentduration", 0);

        for (SettingItemContent itemContent : mConnectDataList) {
            String name = itemContent.getContent0();
            // The firmware and BP checks guard against rows without a content0 label before
            // comparing.
            if (name != null && name.equals(firmware)) {
                itemContent.setContent1(oadVersion);
            }
            if (name != null && name.equals(bpModel)) {
                itemContent.setContent1(mode);
            }
            if (itemContent.getContent0().equals(this.screenLightTime)) {
                itemContent.setContent1(light + seconds);
            }

            //血液成分
            if (itemContent.getContent0().equals(bcModelPrivate)) {
                itemContent.setCheck(AppSPUtil.isBloodCompositionAdjustOpen());
            }

            //久坐
            if (itemContent.getContent0().equals(longseat)) {
                boolean isLongSeatOpen = SpUtil.getBoolean(mContext, "is_open_longseat", false);
                itemContent.setCheck(isLongSeatOpen);
            }

            //夜间手腕翻转
            if (itemContent.getContent0().equals(nightTurnWirst)) {
                boolean isNightTurnOpen = SpUtil.getBoolean(mContext, "is_night_trun_wrist", false);
                itemContent.setCheck(isNightTurnOpen);
            }

            //心率报警
            if (itemContent.getContent0().equals(heartWarning)) {
                boolean isWaringOpen = SpUtil.getBoolean(mContext, "is_open_heart_waring", false);
                itemContent.setCheck(isWaringOpen);
            }

            // Glucose uses the single switch only when single calibration exists without
            // multi-period. Every other combination, including neither flag, uses the multi-period
            // switch key.
            if (itemContent.getContent0().equals(bgModelPrivate)) {

                /**
                 * 判断是多校准 还是 单次校准，显示设置项
                 * case: A:（1）使用单次校准   B:（1）使用多段时校准
                 *
                 * */
                boolean is_blood_glucose_private = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);
                boolean is_multipleBG = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
                if (is_blood_glucose_private && !is_multipleBG) {

                    boolean isBgPrivateOpen = SpUtil.getBoolean(mContext, "blood_glucose_adjusting_switch", false);
                    itemContent.setCheck(isBgPrivateOpen);

                } else {

                    boolean isMultipleBgOpen = SpUtil.getBoolean(mContext, "blood_glucose_multiple_adjusting_switch", false);
                    itemContent.setCheck(isMultipleBgOpen);

                }


            }

        }
        bleConnectAdaper.notifyDataSetChanged();
    }


    /**
     * The header shows the name, the last five MAC characters, the device number and the firmware
     * version. For example, name Band with address AA:BB:CC:DD:EE:FF gives
     * Band[EE:FF][number][version]. Addresses of five characters or fewer are shown whole.
     */
    private void updateDeviceInfo() {
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);

        String deviceName = SpUtil.getString(mContext, "ble_last_connect_name", "device");
        String deviceMac = SpUtil.getString(mContext, "ble_last_connect_address", "address");
        String oadVersion = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");
        int length = deviceMac.length();
        if (length > 5) {
            deviceMac = deviceMac.substring(length - 5, length);
        }
        mBCSDeviceNameTv.setText(deviceName + "[" + deviceMac + "][" + deviceNumber + "][" + oadVersion + "]");

        // The battery icon is refreshed with the header, because a connect broadcast calls this
        // method.
        updateBattery();
    }

    /**
     * Chooses the battery icon from device_info_battery_list. It takes the last entry when low
     * battery is flagged, otherwise capacity divided by 5 with integer division. An index past the
     * end falls back to the middle entry. With a five-entry array, capacity 12 gives 2, and
     * capacity 30 gives 6, which becomes 5 / 2 = 2. The default capacity of 2 gives 0.
     */
    private void updateBattery() {
        mBCSBatteryImg.setVisibility(View.VISIBLE);
        int capatity = SpUtil.getInt(mContext, "info_battery_capacity", 2);
        boolean isLow = SpUtil.getBoolean(mContext, "info_is_low_battery", false);

        TypedArray ta = getResources().obtainTypedArray(R.array.device_info_battery_list);
        int length = ta.length();
        int position = 0;
        if (isLow) {
            position = ta.length() - 1;
        } else {
            position = capatity / 5;
        }
        if (position >= length) {
            position = length / 2;
        }
        int id = ta.getResourceId(position, 0);
        // The TypedArray is recycled after the resource id is read, and the id stays valid for
        // setImageResource afterwards.
        ta.recycle();
        mBCSBatteryImg.setImageResource(id);
    }


    /**
     * Updates only the first firmware row's version text. The loop stops at the first match.
     */
    public void updateOad() {
        String oadVersion = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");
        for (SettingItemContent itemContent : mConnectDataList) {
            String name = itemContent.getContent0();
            if (name != null && name.equals(firmware)) {
                itemContent.setContent1(oadVersion);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Called from the screen_ligth_time_oprate broadcast. It updates the first screen-on duration
     * row with the stored seconds.
     */
    public void updateScreenLightime() {
        int light = SpUtil.getInt(mContext, "screenlight_time_currentduration", 0);
        for (SettingItemContent itemContent : mConnectDataList) {
            if (itemContent.getContent0().equals(this.screenLightTime)) {
                itemContent.setContent1(light + seconds);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Syncs every BP private row's switch to bp_setting_model == "1". The toggle branch also uses
     * it to snap the switch back when it redirects to first-time BP setup.
     */
    public void updateToggleBP() {
        boolean isPrivate = false;
        String mode = SpUtil.getString(mContext, "bp_setting_model", "0");
        if (mode.equals("1")) {
            isPrivate = true;
        }

        for (SettingItemContent itemContent : mConnectDataList) {
            if (itemContent.getContent0().equals(bpModelPrivate)) {
                itemContent.setCheck(isPrivate);
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Sets the second text of the first row labelled bpModel to the private or normal mode text,
     * based on the same "1" check.
     */
    public void updateBPmodel() {
        String mode = SpUtil.getString(mContext, "bp_setting_model", "0");
        if (mode.equals("1")) {
            mode = mModelPrivate;

        } else {
            mode = mModelNormal;

        }
        for (SettingItemContent itemContent : mConnectDataList) {
            String name = itemContent.getContent0();
            if (name != null && name.equals(bpModel)) {
                itemContent.setContent1(mode);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Resyncs every blood composition row's switch from the AppSPUtil adjust-open state.
     */
    public void updateToggleBloodComponentSettings() {
        boolean privateMode = AppSPUtil.isBloodCompositionAdjustOpen();

        for (SettingItemContent itemContent : mConnectDataList) {
            if (itemContent.getContent0().equals(bcModelPrivate)) {
                itemContent.setCheck(AppSPUtil.isBloodCompositionAdjustOpen());
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Time of the last tap, whether accepted or rejected. It is static, so the 1000 ms guard spans
     * activity instances.
     */
    private static long lastClickTime;
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_DELAY_TIME = 1000;

    /**
     * Returns true when less than MIN_DELAY_TIME has passed since the previous call, and records
     * the current time either way. For example, taps at 5000 and 5600 ms make the second return
     * true. A third tap at 6700 compares with 5600, gets 1100 ms, and returns false. The first
     * call ever compares with 0, so it returns false.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }


    private void unPair() {
        String temp = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (!TextUtils.isEmpty(temp)) {

            HBandApplication
                    .instance
                    .uiHandler
                    .postDelayed(() -> {
                        try {
                            Logger.t(TAG).e("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                            Logger.t(TAG).e("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@-$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 2000);
        }


    }


    /**
     * 将蓝牙设备在系统中的绑定记录移除
     *
     * @param device
     */
    public boolean disBoundDevice(BluetoothDevice device) {
        //传入为null时直接返回
        if (null == device) {
            // A null device returns false before any reflection runs.
            return false;
        }
        // 系统移除绑定的蓝牙
        try {
            // Any reflection failure, including a missing method or an exception thrown by the
            // call, lands in the catch and yields false.
            boolean result = removeBond(BluetoothDevice.class, device);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Calls BluetoothDevice.removeBond through reflection, because that method is hidden from the
     * public Android SDK. getMethod looks it up by name with no parameters, and the Boolean result
     * is unboxed on return.
     */
    public static boolean removeBond(Class btClass, BluetoothDevice btDevice) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean removeBondMethodResult = (Boolean) removeBondMethod.invoke(btDevice);
        return removeBondMethodResult;
    }


    /**
     * Sends the disconnect command at once. After 200 ms, on the application UI handler, it clears
     * stored connection data, unbound records and classic Bluetooth flags. It then waits 500 ms,
     * broadcasts the disconnect action, publishes the disconnected state, and finishes the
     * activity.
     */
    private void disconnect() {


        //断开连接
        LocalBroadcastSender
                .getInstance()
                .sendDisconnectCMD();

        HBandApplication
                .instance
                .uiHandler
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //unbind
                        unPair();

                        // saveSP writes on a pool thread, so its SpUtil writes are not ordered
                        // against the writes that follow in this task.
                        saveSP();

                        Logger.t(TAG).d("disConnect");

                        // Drops local records not tied to a binding before the session ends.
                        SqlHelperUtil.clearAllUnBinder();

                        // Resets the classic Bluetooth flags, so the call row reads disconnected
                        // the next time the list is built.
                        SpUtil.saveBoolean(mContext, "_K_BT_ON_OFF_STATE", false);
                        SpUtil.saveBoolean(mContext, "_K_IS_BT_CONNECTED", false);
                        SpUtil.saveBoolean(mContext, "ENABLE_CONTROL_BT_CONNECT", false);

                        // Blocks this UI-thread task for 500 ms before the disconnect action is
                        // broadcast.
                        SystemClock.sleep(500);
                        //断开链接。
                        LocalBroadcastSender.getInstance().sendDisconnectAction();
                        // changeDisconnectStatus also broadcasts bbc_disconnected_device_success,
                        // which this screen's receiver handles while it is still registered.
                        changeDisconnectStatus();

                        finish();
                    }
                }, 200);
    }

    /**
     * Routes a row tap by its label. The guards run in order: connected flag, 1000 ms tap guard, a
     * non-null label, and no ten-minute data read running. A rejected tap opens nothing, and for
     * the connection and read guards it shows a toast.
     */
    @Override
    public void OnRecycleViewClick(int position) {
        String item = mConnectDataList.get(position).getContent0();


        //断开连接
        if (!TextUtils.isEmpty(mConnectDataList.get(position).getButtonName())) {
            // The disconnect row is detected by a non-empty button name rather than by a label.
            disconnect();
        }

        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isFastClick()) {
            return;
        }

        if (null == item) return;
        // While MainActivity reports a ten-minute data read in progress, no setting screen opens,
        // so settings are not changed during the read.
        if (MainActivity.isReadTenMinuteData) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        //健康提醒
        if (item.equals(this.healthRemind)) {
            // The branches below form one else-if chain. The first label that matches decides the
            // screen, and a label that matches none does nothing.
            Intent intent = new Intent(mContext, HealthRemindListActivity.class);
            startActivity(intent);
        } else
            //久坐
            if (item.equals(this.longseat)) {
                Intent intent = new Intent(mContext, HealthRemindSettingsActivity.class);
                startActivity(intent);
            } else
                //闹钟
                if (item.equals(this.alarm)) {

                    // Text alarms take priority over multi alarms, which take priority over the
                    // single alarm screen, when more than one flag is set.
                    boolean multiAlarm = SpUtil.getBoolean(mContext, "multi_alarm", false);
                    boolean multiTextAlarm = SpUtil.getBoolean(mContext, "multi_text_alarm", false);
                    Intent intent;
                    if (multiTextAlarm) {
                        intent = new Intent(mContext, MultiTextAlarmListActivity.class);
                    } else if (multiAlarm) {
                        intent = new Intent(mContext, MultiAlarmListActivity.class);
                    } else {
                        intent = new Intent(mContext, AlarmActivity.class);
                    }
                    startActivity(intent);
                } else
                    //世界时钟
                    if (item.equals(this.worldClock)) {
                        Intent intent = new Intent(mContext, WorldClockListActivity.class);
                        startActivity(intent);
                    } else

                        //手机查找设备
                        if (item.equals(this.phoneFindDevice)) {
                            Intent intent = new Intent(mContext, PhoneFindDeviceActivity.class);
                            startActivity(intent);
                        } else
                            //重置密码
                            if (item.equals(this.resetpwd)) {
                                Intent intent = new Intent(mContext, ModifyWatchPwdActivity.class);
                                startActivity(intent);
                            } else
                                //血压模式
                                if (item.equals(this.bpModel)) {
                                    Intent intent = new Intent(mContext, BPSettingActivity.class);
                                    startActivity(intent);
                                } else
                                    //消息提醒
                                    if (item.equals(this.messageSetting)) {
                                        Intent intent = new Intent(mContext, MessageSettingActivity.class);
                                        startActivity(intent);
                                    } else
                                        //紧急联系人
                                        if (item.equals(this.contact)) {
                                            Intent intent = new Intent(mContext, ContactActivity.class);
                                            startActivity(intent);
                                        } else
                                            //固件版本-OTA升级
                                            if (item.equals(this.firmware)) {
                                                // Firmware row: if the version is marked newest,
                                                // only a toast appears. Otherwise the chip-platform
                                                // checks choose which OTA activity to open.
                                                boolean isNew = SpUtil.getBoolean(mContext, "version_is_new_oad", true);
                                                if (isNew) {
                                                    ToastUtils.show(R.string.aboutus_isnew);
                                                } else {
                                                    ToastUtils.showDebug("固件可以更新");

                                                    int cpuType = SpUtil.getInt(mContext, "function_cpu_type", 0);

                                                    Logger.t(TAG).e("-当前的芯片平台 = " + BleChipPlatform.getCurrentBleChipPlatform());
                                                    if (BleChipPlatform.isNordicOrGoodix()) {
                                                        Intent intent = new Intent(mContext, OadNoricActivity.class);
                                                        startActivity(intent);
                                                    } else if (BleChipPlatform.isBluetrum()) {
                                                        Intent intent = new Intent(mContext, BluetrumOTAActivity.class);
                                                        startActivity(intent);
                                                    } else if (BleChipPlatform.isJieLi()) {

                                                        // This platform enters its OTA screen directly only
                                                        // when both device auth and SDK init have already
                                                        // succeeded. Otherwise it starts SDK init behind the
                                                        // loading dialog.
                                                        if (RcspAuthManager.getInstance().isAuthPass() && JLOTAManager.getInstance().isJLOTAInitSuccess()) {  //若是设备认证已通过，则直接进升级界面
                                                            Logger.t(TAG).e("-杰理-设备认证已过直接进入升级界面");
                                                            startActivity(new Intent(mContext, JLOTAActivity.class));
                                                        } else {
                                                            //若是设备认证未通过--进行设备认证和初始化
                                                            Logger.t(TAG).e("-杰理-设备认证未通过---发送广播进行设备认证和初始化");
                                                            // Marks this tap so the auth broadcasts can close
                                                            // the dialog. The dialog also closes after 6000 ms
                                                            // at the latest, even if no result arrives.
                                                            isClickOTAItem2Init = true;
                                                            ToastUtils.showDebug("杰理OTA库初始化...");
                                                            mLoadingDialog.showNoTips();
                                                            dismissLoadDialogDelay(6000);
                                                            JLOTAManager.getInstance().initSDK(new JLOTAManager.OnOTASDKInitListener() {
                                                                @Override
                                                                public void onInitSuccess() {
                                                                    dismissLoadingDialog();
                                                                    startActivity(new Intent(mContext, JLOTAActivity.class));
                                                                    // The init listener is removed after either result,
                                                                    // so a later init on the manager singleton does not
                                                                    // call back into this screen.
                                                                    JLOTAManager.getInstance().removeInitListener();
                                                                }

                                                                @Override
                                                                public void onInitFailed() {
                                                                    dismissLoadingDialog();
                                                                    ToastUtils.showDebug("杰理OTA库初始化失败，无法进入升级");
                                                                    JLOTAManager.getInstance().removeInitListener();
                                                                }
                                                            });
                                                        }

                                                    } else {
                                                        // Reached only when no chip-platform check matches.
                                                        // It shows the stored cpu type number in the toast.
                                                        Toast.makeText(mContext, "Error:unknown bluetooth cpu-type : " + cpuType, Toast.LENGTH_SHORT).show();
                                                    }

                                                }

                                            } else
                                                //饮水记录
                                                if (item.equals(this.drink)) {
                                                    // Drink history opens only when the local database
                                                    // has at least one drink record. Null or empty shows
                                                    // the no-data toast instead.
                                                    List<DrinkBean> drinks = SqlHelperUtil.getInstance().getDrinkList();
                                                    if (null == drinks || drinks.isEmpty()) {
                                                        Toast.makeText(mContext, mStrNodata, Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    Intent intent = new Intent(mContext, DrinkHistoryActivity.class);
                                                    startActivity(intent);
                                                } else
                                                    //亮屏时长
                                                    if (item.equals(this.screenLightTime)) {
                                                        Intent intent = new Intent(mContext, ScreenLightTimeActivity.class);
                                                        startActivity(intent);
                                                    } else
                                                        //手表设置
                                                        if (item.equals(this.personWatchSeting)) {

                                                            // The watch settings, glucose and blood composition
                                                            // screens also refuse to open while
                                                            // HBandApplication.isDetectDisEnable reports true.
                                                            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                                                                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                                                                return;
                                                            }

                                                            Intent intent = new Intent(mContext, PersonWatchSettingActivity.class);
                                                            startActivity(intent);
                                                        } else
                                                            //相机
                                                            if (item.equals(this.mStrCamera)) {
                                                                requestCamerAndStroage();
                                                            } else
                                                                //心率报警
                                                                if (item.equals(this.heartWarning)) {
                                                                    Intent intent = new Intent(mContext, HeartWarningActivity.class);
                                                                    // The from extra tells HeartWarningActivity which
                                                                    // screen opened it. The toggle branch passes the
                                                                    // same value.
                                                                    intent.putExtra("from", "ble_connect_success");
                                                                    startActivity(intent);
                                                                } else
                                                                    //夜间翻转
                                                                    if (item.equals(this.nightTurnWirst)) {
                                                                        Intent intent = new Intent(mContext, NightTurnActivity.class);
                                                                        startActivity(intent);
                                                                    } else
                                                                        //私人血压模式
                                                                        if (item.equals(this.bpModelPrivate)) {
                                                                            Intent intent = new Intent(mContext, BPSettingActivity.class);
                                                                            startActivity(intent);
                                                                        } else
                                                                            //屏幕亮度
                                                                            if (item.equals(this.mScreenLight)) {
                                                                                Intent intent = new Intent(mContext, ScreenLightActivity.class);
                                                                                startActivity(intent);
                                                                            } else
                                                                                //天气预报
                                                                                if (item.equals(this.weather)) {
                                                                                    Intent intent = new Intent(mContext, WeatherSettingActivity.class);
                                                                                    startActivity(intent);
                                                                                } else
                                                                                    //倒计时
                                                                                    if (item.equals(this.mCountdown)) {
                                                                                        Intent intent = new Intent(mContext, CountdownActivity.class);
                                                                                        startActivity(intent);
                                                                                    } else
                                                                                        //屏幕样式-表盘样式
                                                                                        if (item.equals(this.screenStyle)) {
                                                                                            String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
                                                                                            // Device numbers 350, 362 and 369 use
                                                                                            // ScreenStyleJMActivity. Every other device number
                                                                                            // uses ScreenStyleActivity.
                                                                                            if (deviceNumber.equals("350") || deviceNumber.equals("362") || deviceNumber.equals("369")) {
                                                                                                Intent intent = new Intent(mContext, ScreenStyleJMActivity.class);
                                                                                                startActivity(intent);
                                                                                            } else {
                                                                                                Intent intent = new Intent(mContext, ScreenStyleActivity.class);
                                                                                                startActivity(intent);
                                                                                            }
                                                                                        } else
                                                                                            //低电量提醒
                                                                                            if (item.equals(this.mLowpower)) {
                                                                                                Intent intent = new Intent(mContext, LowPowerIntroduceActivity.class);
                                                                                                startActivity(intent);
                                                                                            } else
                                                                                                //清除数据
                                                                                                if (item.equals(this.strFactoryReset)) {
                                                                                                    // Factory reset and device reset only open
                                                                                                    // confirmation dialogs. No command is sent until the
                                                                                                    // positive button is pressed.
                                                                                                    AlertDialog dialog = createClearDataDialog();
                                                                                                    dialog.show();
                                                                                                } else
                                                                                                    //重置功能
                                                                                                    if (item.equals(this.reset)) {
                                                                                                        AlertDialog dialog = createResetDialog();
                                                                                                        dialog.show();
                                                                                                    } else
                                                                                                        //血糖私人模式
                                                                                                        if (item.equals(this.bgModelPrivate)) {

                                                                                                            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                                                                                                                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                                                                                                                return;
                                                                                                            }

                                                                                                            Intent intent;

                                                                                                            boolean is_multipleBG = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
                                                                                                            // Multi-period devices open the private setting
                                                                                                            // screen, and others open the single calibration
                                                                                                            // screen. The extra marks that the screen was not
                                                                                                            // opened from a measurement.
                                                                                                            if (is_multipleBG) {
                                                                                                                //多时段血糖私人模式
                                                                                                                intent = new Intent(mContext, BloodGlucosePrivateSettingActivity.class);
                                                                                                            } else {
                                                                                                                //原先血糖校准
                                                                                                                intent = new Intent(mContext, BloodGlucoseSettingActivity.class);
                                                                                                            }

                                                                                                            //不是从测试界面进入
                                                                                                            intent.putExtra("START_FROM_BG_DETECT", false);
                                                                                                            startActivity(intent);
                                                                                                        } else {
                                                                                                            //血液成分私人模式
                                                                                                            if (item.equals(this.bcModelPrivate)) {
                                                                                                                if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                                                                                                                    Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                                                                                                                    return;
                                                                                                                }

                                                                                                                Intent intent = new Intent(mContext, BloodCompositionSettingActivity.class);
                                                                                                                //不是从测试界面进入
                                                                                                                intent.putExtra("START_FROM_BC_DETECT", false);
                                                                                                                startActivity(intent);
                                                                                                            } else if (item.equals(this.btCall)) { //蓝牙功能
                                                                                                                // The classic Bluetooth call row opens the control
                                                                                                                // screen, whose state changes come back as
                                                                                                                // _ACTION_BT broadcasts.
                                                                                                                Intent intent = new Intent(this, ClassicBTControlActivity.class);
                                                                                                                startActivity(intent);
                                                                                                            } else if (item.equals(this.heartWarning)) { //心率报警


                                                                                                                Intent intent = new Intent(this, ClassicBTControlActivity.class);
                                                                                                                startActivity(intent);
                                                                                                            }
                                                                                                        }


    }

    /**
     * Asks for storage-or-media and camera permission together. Below API 33 the storage entry is
     * WRITE_EXTERNAL_STORAGE, and from 33 on it is READ_MEDIA_IMAGES. The camera opens only when
     * all are granted. A permanent denial opens the system settings page, and choosing ignore does
     * nothing.
     */
    private void requestCamerAndStroage() {
        Logger.t(TAG).e("检查相机权限 sdk_int = " + Build.VERSION.SDK_INT);
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        String[] permission = {
                Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
        };
        // RC_STROAGE_CAMERA is the request code that onRequestPermissionsResult matches when the
        // system dialog returns. The two permission names are joined with an ampersand for the
        // explanation dialog.
        permissionRequestUtil.requestMultPermission(this, permission,
                R.drawable.permission_icon_storage,
                mStrPermissionCamera + "&" + mStrPermissionStorage,
                mStrPermissionContent,
                mRecommandStr,
                mSettingStr,
                true,
                RC_STROAGE_CAMERA,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        startCamera();
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                        // A permanent denial cannot be asked again in-app, so the user is sent to
                        // the app's system settings.
                        SettingUtil sttingUtil = new SettingUtil(BleConnectSuccess.this);
                        sttingUtil.toSettingUI();
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }
                }
        );
    }

    /**
     * Publishes the disconnection. It clears the connected flag, updates the stored connection
     * record, and broadcasts bbc_disconnected_device_success, which this screen's receiver handles
     * by showing the not-connected text and hiding the battery icon.
     */
    private void changeDisconnectStatus() {
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        SqlHelperUtil.updateBleConnect(mContext);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("bbc_disconnected_device_success"));
    }

    /**
     * Builds the clear-data confirmation. The message is clear_data_content with the initial
     * password text inserted. Without the password feature, that text is removed again: first the
     * form followed by a period, else the form followed by a comma, else the bare text. Only one
     * form is removed, and every occurrence of that form goes.
     */
    private AlertDialog createClearDataDialog() {
        boolean havePwd = SpUtil.getBoolean(this, "have_reset_password", true);
        String content = String.format(mStrContent, mStrZero);
        if (!havePwd) {
            String zero = mStrZero + ".";
            String zero2 = mStrZero + ",";
            if (content.contains(zero)) {
                content = content.replace(zero, "");
            } else if (content.contains(zero2)) {
                content = content.replace(zero2, "");

            } else if (content.contains(mStrZero)) {
                content = content.replace(mStrZero, "");
            }
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the two buttons decide.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mStrRemaind)
                .setMessage(content)
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the clear command, drops unbound local records, and finishes 200
                        // ms later. The cancel button only closes the dialog.
                        sendClearDeviceData();
                        SqlHelperUtil.clearAllUnBinder();
                        //将设备置于非绑定的情况下，再不进行设备数据拉动
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                })
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create();
        return dialog;
    }

    /**
     * Reset confirmation. The positive button sends the reset command and finishes after 200 ms,
     * and back or outside taps cannot close it.
     */
    private AlertDialog createResetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mStrRemaind)
                .setMessage(mResetTipStr)
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResetData();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 200);
                    }
                })
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create();
        return dialog;
    }

    /**
     * Builds a fixed 20-byte command with only the first six bytes set and the rest zero. It sends
     * the command as the ble_cmd extra of a local bbc_batter_server broadcast, together with an
     * operation label.
     */
    private void sendResetData() {
        byte[] value = new byte[20];
        value[0] = (byte) 0xff;
        value[1] = (byte) 0x55;
        value[2] = (byte) 0x01;
        value[3] = (byte) 0x73;
        value[4] = (byte) 0x40;
        value[5] = (byte) 0x00;
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", value);
        intent.putExtra("ble_optinon", "手表复位");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void startCamera() {
        Logger.t("CameraActivity").i("====startActivity");
        Intent intent = new Intent(mContext, CameraActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same broadcast path as sendResetData with a different fixed frame: two leading
     * bytes set and the other 18 zero.
     */
    private void sendClearDeviceData() {
        byte[] value = new byte[20];
        value[0] = (byte) 0xf1;
        value[1] = (byte) 0x80;
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", value);
        intent.putExtra("ble_optinon", "清除数据");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Clears the connected flag, the last address and the stored password on a pool thread. The
     * database records are updated after the flag and after the address are written.
     */
    void saveSP() {
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //进行断开连接处理。
                SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
                SqlHelperUtil.updateBleConnect(mContext);
                SpUtil.saveString(mContext, "ble_last_connect_address", "");
                SqlHelperUtil.updateMac(mContext);
                SpUtil.saveString(mContext, "ble_last_connect_pwd", "");
            }
        });

    }

    /**
     * The connection state comes from the saved flag, not from the Bluetooth stack, so it reflects
     * whatever the connection code last wrote.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Handles a switch flip. Each feature first checks that it has been configured. If not, it
     * opens the setup screen and, for most features, resyncs the switch from SpUtil so it snaps
     * back. A configured feature sends the new state through its handler behind the loading
     * dialog, which a reply broadcast or a delay closes.
     */
    @Override
    public void OnRecycleViewToggleClick(int position, boolean isCheck) {
        Logger.t(TAG).i("----position:" + position + "----flag:" + isCheck + "----");
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }


        // The label of the flipped row decides the branch. The branches are separate ifs, but the
        // labels differ, so normally only one runs.
        String item = mConnectDataList.get(position).getContent0();

        //久坐
        if (item.equals(this.longseat)) {
            // A saved interval of 0 means long-sit reminders were never set up. The settings
            // screen opens and the switch is reset from is_open_longseat.
            int hour = SpUtil.getInt(mContext, "long_seat_howlong_time", 0);
            if (hour == 0) {
                Intent intent = new Intent(mContext, HealthRemindSettingsActivity.class);
                startActivity(intent);
                updateToggleLongSeat();
                return;
            }
            // The dialog closes on its own after 1000 ms, or earlier when long_seat_oprate
            // arrives.
            mLoadingDialog.showNoTipsWithDismiss(1000);
            if (isCheck) {
                Logger.t(TAG).i("getLongseatHanlder-openLongSeat");
                getLongseatHanlder().openLongSeat();
            } else {
                Logger.t(TAG).i("getLongseatHanlder-closeLongSeat");
                getLongseatHanlder().closeLongSeat();
            }
        }

        //低电量提醒开关
        if (item.equals(this.mLowpower)) {
            Logger.t(TAG).i("OnRecycleViewToggleClick mLowpower");

            // The low-battery switch acts only when settings JSON was saved. State 1 means on and
            // 2 means off. For example, switching off sets state 2 and sends the whole setting
            // object.
            String info = SpUtil.getString(mContext, "low_batter_info", "");
            if (!TextUtils.isEmpty(info)) {
                LowPowerSetting lowPowerSetting = new Gson().fromJson(info, LowPowerSetting.class);


                if (null != lowPowerSetting) {
                    int isOPen = 1;
                    if (!isCheck) {
                        isOPen = 2;
                    }
                    lowPowerSetting.setState(isOPen);
                    new LowPowerHandler(mContext).settingLowerPower(lowPowerSetting);
                }
            }
        }

        if (item.equals(this.bpModelPrivate)) {

            String high = SpUtil.getString(mContext, "bp_setting_hight", "120");
            String low = SpUtil.getString(mContext, "bp_setting_low", "80");

            // BP counts as unset only when both stored limits are the string "0". The defaults of
            // 120 and 80 count as set.
            boolean isNotSetting = high.equals(low) && TextUtils.equals(high, "0");
            if (isNotSetting) {
                Intent intent = new Intent(mContext, BPSettingActivity.class);
                intent.putExtra("fistimesetting", true);
                startActivity(intent);
                updateToggleBP();
                return;
            }

            settingBp(isCheck);
        }

        //血糖私人模式
        if (item.equals(this.bgModelPrivate)) {

            // When both glucose flags or neither are set, flipping the glucose switch sends
            // nothing.
            boolean is_blood_glucose_private = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);
            boolean is_multipleBG = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
            if (is_blood_glucose_private && !is_multipleBG) {
                /**
                 * 使用单次校准
                 * */

                boolean openSwitch = SpUtil.getBoolean(mContext, "blood_glucose_adjusting_switch", false);
                // Single calibration saves the switch first, then sends it. The dialog closes
                // after 1000 ms whether or not a reply arrives.
                SpUtil.saveBoolean(mContext, "blood_glucose_adjusting_switch", isCheck);
                mLoadingDialog.showNoTips();
                dismissLoadDialogDelay(1000);
                BloodGlucoseHandler.getInstance().bloodGlucoseAdjustingSwitchChange(isCheck);


            } else if (!is_blood_glucose_private && is_multipleBG) {

                /**
                 * 使用多时时段校准
                 * */
                boolean isAllNotSetting = breakfast != null && breakfast.isAllNotSetting() && lunch.isAllNotSetting() && dinner.isAllNotSetting();

                // Opens setup when no meal has any value. isAllNotSetting is false while no read
                // has filled breakfast yet.
                if (isAllNotSetting) {
                    Intent intent = new Intent(mContext, BloodGlucosePrivateSettingActivity.class);
                    //不是从测试界面进入
                    intent.putExtra("START_FROM_BG_DETECT", false);
                    startActivity(intent);
                    return;
                }

                Logger.t(TAG).i("控制血糖私人模式开关 : " + isCheck);
                // The switch state is saved before sending. The meal values go out only when a
                // prior read has filled breakfast.
                SpUtil.saveBoolean(mContext, "blood_glucose_multiple_adjusting_switch", isCheck);

                if (breakfast != null) {
                    mLoadingDialog.showNoTips();
                    dismissLoadDialogDelay(1000);

                    BloodGlucoseHandler.getInstance().setSixCalibrationBGValue(
                            isCheck,
                            breakfast, lunch, dinner);
                }
            }


        }

        if (item.equals(this.bcModelPrivate)) {

            // Blood composition opens setup first when no calibration has been saved. Otherwise
            // the switch is saved and sent with the current values, and the dialog closes after
            // 1000 ms or on a reply.
            if (!AppSPUtil.isBloodCompositionAdjustHasSetting()) {
                Intent intent = new Intent(mContext, BloodCompositionSettingActivity.class);
                //不是从测试界面进入
                intent.putExtra("START_FROM_BG_DETECT", false);
                startActivity(intent);
                return;
            }

            Logger.t(TAG).e("-血液成分-设置血液成分私人校准值：开关 = " + isCheck + " 校准值：" + BloodCompositionHandler.Companion.getInstance().getCurrentBloodComposition());

            mLoadingDialog.showNoTips();
            AppSPUtil.setBloodCompositionAdjustSwitch(isCheck);
            BloodCompositionHandler.Companion.getInstance().setBloodComposition(isCheck);

            dismissLoadDialogDelay(1000);
        }

        //夜间手腕翻转
        if (item.equals(this.nightTurnWirst)) {
            int startTime = SpUtil.getInt(mContext, "night_turn_start_time", 0);
            int endTime = SpUtil.getInt(mContext, "night_turn_end_time", 0);
            // Night turn counts as unset when both start and end times are 0. The switch then
            // snaps back from is_night_trun_wrist.
            if (startTime == endTime && startTime == 0) {
                Intent intent = new Intent(mContext, NightTurnActivity.class);
                startActivity(intent);
                updateToggleNightTurn();
                return;
            }
            mLoadingDialog.showNoTipsWithDismiss(1500);
            settingNightTurn(isCheck);

        }

        //心率报警
        if (item.equals(heartWarning)) {
            // A saved high rate of 0 means heart warning was never set up.
            int rate = SpUtil.getInt(mContext, "heart_waring_highrate", 0);
            if (rate == 0) {
                Intent intent = new Intent(mContext, HeartWarningActivity.class);
                intent.putExtra("from", "ble_connect_success");
                startActivity(intent);
                updateToggleHeartWaring();
                return;
            }
            mLoadingDialog.showNoTipsWithDismiss(1500);
            settingHeartWaring(isCheck);
        }

        //绑定
        if (item.equals(pairaccount)) {
            // Pairing needs a stored user and no running ten-minute read. The flag is written
            // before any result. Non-tourists then ask the server to store the MAC, or an empty
            // value to unbind. Tourists update the local user's UUID and reread device data at
            // once.
            UserBean user = SqlHelperUtil.getUserbean(mContext);
            Logger.t(TAG).e("【绑定】用户：" + user);

            String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
            if (MainActivity.isReadTenMinuteData || null == user) {
                Toast.makeText(mContext, mStrDeviceisReading, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isCheck) {
                SpUtil.saveBoolean(mContext, "ble_is_binder", true);
                if (!isTourist) {
                    Logger.t(TAG).e("【绑定】非游客，绑定。");
                    updateMAC(user, mac, ADD_BINDER);
                } else {
                    user.setUUID(mac);
                    user.save();
                    SqlHelperUtil.saveUserBean(mContext, user);

                    readWatchDate();
                    //重新读取数据
                    //绑定成功!
                    Toast.makeText(mContext, mStrBinderSuccess, Toast.LENGTH_SHORT).show();
                }

            } else {
                SpUtil.saveBoolean(mContext, "ble_is_binder", false);
                if (!isTourist) {
                    updateMAC(user, "", CANCLE_BINDER);
                } else {

                    //解绑
                    user.setUUID("");
                    user.save();
                    SqlHelperUtil.saveUserBean(mContext, user);

                    //重新读取数据
                    readWatchDate();

                    //解绑成功!
                    Toast.makeText(mContext, mStrUnBinderSuccess, Toast.LENGTH_SHORT).show();
                    SpUtil.saveBoolean(mContext, "ble_is_binder", false);
                    initSwitchButton();
                }
            }
            // Persists the current binder flag. For server calls this runs before the response
            // arrives, and updateMAC persists the final state again.
            SqlHelperUtil.updateBleBinder(mContext);
        }

    }

    /**
     * Option codes that updateMAC receives to tell unbinding from binding.
     */
    final int CANCLE_BINDER = 0;
    final int ADD_BINDER = 1;

    /**
     * Sends the new UUID through a Retrofit call with an RxJava subscriber. Success stores the
     * UUID locally, sets the binder flag to the requested state, clears today's data on bind, and
     * rereads device data. A non-success response or an error restores the state before the flip
     * and resyncs the switches. A 401 response also shows the token message.
     */
    private void updateMAC(UserBean user, final String mac, final int option) {
        Logger.t(TAG).e("【绑定】更新绑定地址，mac：" + mac);
        Subscriber<Response<TUserBean>> updateCodeSub = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
                // Unsubscribes once the single response completes.
                this.unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                String msg = mStrBinderFail;
                Logger.t(TAG).d("update info onError");

                // On error the flag is set back to its pre-flip value: false after a failed bind,
                // true after a failed unbind.
                SpUtil.saveBoolean(mContext, "ble_is_binder", false);
                if (option == CANCLE_BINDER) {
                    msg = mStrUnBinderFail;
                    SpUtil.saveBoolean(mContext, "ble_is_binder", true);
                }
                SqlHelperUtil.updateBleBinder(mContext);
                initSwitchButton();

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<TUserBean> userDataResponse) {
                if (userDataResponse.isSuccessful()) {
                    Logger.t(TAG).d("update info success");
                    Logger.t(TAG).e("【绑定】更新绑定地址，mac：" + mac + "  update info success");
                    user.setUUID(mac);
                    user.save();
                    SqlHelperUtil.saveUserBean(mContext, user);

                    String msg = mStrBinderSuccess;
                    SpUtil.saveBoolean(mContext, "ble_is_binder", true);
                    if (option == CANCLE_BINDER) {
                        msg = mStrUnBinderSuccess;
                        SpUtil.saveBoolean(mContext, "ble_is_binder", false);
                    } else {
                        //清除今日数据
                        SqlHelperUtil.clearTodaydata();
                    }
                    SqlHelperUtil.updateBleBinder(mContext);
                    initSwitchButton();

                    readWatchDate();

                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // A non-success response restores the pre-flip flag as well. For example, a
                    // failed unbind (CANCLE_BINDER) writes true.
                    SpUtil.saveBoolean(mContext, "ble_is_binder", option == CANCLE_BINDER);
                    SqlHelperUtil.updateBleBinder(mContext);
                    initSwitchButton();
                    if (userDataResponse.code() == 401) {
                        Toast.makeText(mContext, mStrTokenUnuse, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // The only parameter sent is UUID, holding the MAC or an empty string.
        Map<String, String> params = new ArrayMap<>();
        params.put("UUID", mac);
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(params, updateCodeSub);
    }

    /**
     * Drops unbound local records before asking for a fresh device read through
     * read_device_data_after_binder.
     */
    private void readWatchDate() {
        SqlHelperUtil.clearAllUnBinder();
        //读取数据
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("read_device_data_after_binder"));
    }

    /**
     * Builds a long-sit handler from the saved start, end and interval, with 480, 1080 and 60 as
     * fallbacks when nothing is stored.
     */
    private LongseatHanlder getLongseatHanlder() {
        int starttime = SpUtil.getInt(mContext, "long_seat_start_time", 480);
        int endtime = SpUtil.getInt(mContext, "long_seat_end_time", 1080);
        int howlong = SpUtil.getInt(mContext, "long_seat_howlong_time", 60);
        return new LongseatHanlder(mContext, starttime, endtime, howlong);
    }

    /**
     * The high and low limits fall back to 200 and 30 when unset. The open flag is sent with them.
     */
    private void settingHeartWaring(boolean open) {
        int maxrate = SpUtil.getInt(mContext, "heart_waring_highrate", 200);
        int minirate = SpUtil.getInt(mContext, "heart_waring_lowrate", 30);
        new HeartWarningHandler(mContext).settingHeartWarning(new HeartWaringSetting(maxrate, minirate, open));
    }

    /**
     * The custom level falls back to the saved default level, which itself defaults to 0.
     */
    private void settingNightTurn(boolean open) {
        int starttime = SpUtil.getInt(mContext, "night_turn_start_time", 480);
        int endtime = SpUtil.getInt(mContext, "night_turn_end_time", 1080);
        int defaultlevel = SpUtil.getInt(mContext, "night_turn_level_default", 0);
        int level = SpUtil.getInt(mContext, "night_turn_level_custom", defaultlevel);
        new NightTurnWristHandler(mContext).setting(starttime, endtime, open, level);
    }

    /**
     * Shows the loading dialog for at most 1000 ms and sends private or normal mode with the saved
     * limits.
     */
    private void settingBp(boolean isPrivate) {
        mLoadingDialog.showNoTips();
        dismissLoadDialogDelay(1000);

        BPSettingHandler handler = getBPhandler();
        if (isPrivate) {
            handler.settingPrivate(false);
        } else {
            handler.settingNormal(false);
        }
    }

    /**
     * The stored limits are strings, converted with BaseUtil.getInterValue, with defaults of 120
     * and 80.
     */
    private BPSettingHandler getBPhandler() {
        String high = SpUtil.getString(mContext, "bp_setting_hight", "120");
        String low = SpUtil.getString(mContext, "bp_setting_low", "80");
        int ihigh = BaseUtil.getInterValue(high);
        int ilow = BaseUtil.getInterValue(low);
        return new BPSettingHandler(mContext, ihigh, ilow);
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app arrive.
     * onDestroy unregisters the receiver.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectedBroadcaster, getFilter());
    }

    /**
     * Lists the device reply, connection, battery, classic Bluetooth, device auth and blood
     * composition actions. Each action added here needs a matching case in mConnectedBroadcaster.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("long_seat_oprate");
        filter.addAction("heart_waring_oprate");
        filter.addAction("night_turn_opeate");
        filter.addAction("bp_model_oprate");
        filter.addAction("screen_ligth_time_oprate");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        filter.addAction("battery_lowpower");
        filter.addAction("_ACTION_BT_CONNECTED");
        filter.addAction("_ACTION_BT_BROADCASTING");
        filter.addAction("_ACTION_BT_DISCONNECTED");

        filter.addAction("_ACTION_AUTH_SUCCESS");
        filter.addAction("ACTION_AUTH_FAILED");

        filter.addAction("blood_composition_operate");

        return filter;
    }


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectedBroadcaster);
    }


    /**
     * Request code shared by requestCamerAndStroage and onRequestPermissionsResult.
     */
    final private int RC_STROAGE_CAMERA = 121;

    /**
     * 关于后续根据设备上报改变UI
     * 且注意是否在主界面
     */
    private final BroadcastReceiver mConnectedBroadcaster = new BroadcastReceiver() {
        // Dispatches by action. BP and blood composition replies are dropped while the screen is
        // hidden. Heart warning and night turn replies only close the dialog in that case.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {

                case "blood_composition_operate":

                    if (!isShow) {
                        return;
                    }

                    // Reply bytes go to the blood composition handler. Each callback runs the
                    // handler's default processing first, then closes the loading dialog.
                    byte[] cmd_bc = intent.getByteArrayExtra("ble_cmd");
                    BloodCompositionHandler.Companion.getInstance().handler(cmd_bc, new BloodCompositionHandler.BloodCompositionOptListener() {
                        @Override
                        public void onBloodCompositionReadSuccess(boolean isOpen, BloodComposition bloodComposition) {
                            super.onBloodCompositionReadSuccess(isOpen, bloodComposition);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBloodCompositionReadFailed() {
                            super.onBloodCompositionReadFailed();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBloodCompositionSettingSuccess(boolean isOpen, BloodComposition bloodComposition) {
                            super.onBloodCompositionSettingSuccess(isOpen, bloodComposition);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBloodCompositionSettingFailed() {
                            super.onBloodCompositionSettingFailed();
                            dismissLoadingDialog();
                        }
                    });

                    break;

                // Auth results matter only after a firmware tap started SDK init. Both results
                // close the dialog and clear the marker, while SDK init success itself is reported
                // through initSDK's listener.
                case "ACTION_AUTH_FAILED": {  //设备认证失败  手表OTA专用

                    if (isClickOTAItem2Init) {
                        dismissLoadingDialog();
                        isClickOTAItem2Init = false;
                        ToastUtils.showDebug("设备认证未通过，无法进行OTA");
                    }

                }
                break;

                case "_ACTION_AUTH_SUCCESS": {  //设备认证通过   手表OTA专用

                    if (isClickOTAItem2Init) {
                        dismissLoadingDialog();
                        isClickOTAItem2Init = false;
                        ToastUtils.showDebug("设备认证已通过，前往OTA页面");
                    }

                }
                break;

                // BP reply: the dialog closes, and a handler built from the saved limits parses
                // the reply.
                case "bp_model_oprate": {
                    if (!isShow) {
                        return;
                    }
                    byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                    dismissLoadingDialog();
                    BPSettingHandler handler = getBPhandler();
                    handler.getReturnData(cmd);
                }
                break;
                case "screen_ligth_time_oprate":
                    updateScreenLightime();
                    break;
                // Disconnect replaces the device name with the not-connected text and hides the
                // battery icon. A later connect broadcast restores both through updateDeviceInfo.
                case "bbc_disconnected_device_success":
                    mBCSDeviceNameTv.setText(isNotConnected);
                    mBCSBatteryImg.setVisibility(View.INVISIBLE);
                    break;
                case "bbc_connecting_device_success":
                    updateDeviceInfo();
                    break;
                case "battery_update_level":
                    updateBattery();
                    break;
                case "long_seat_oprate":

                    // Long-sit replies are processed even when the screen is hidden, and then the
                    // switch is resynced from SpUtil.
                    byte[] cmdLongSeat = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).e("LONG_SERAT_OPRATE DATA=" + ConvertHelper.byte2HexForShow(cmdLongSeat));

                    dismissLoadingDialog();
                    getLongseatHanlder().handlerLongseat(cmdLongSeat, true);
                    updateToggleLongSeat();
                    break;
                case "heart_waring_oprate":
                    dismissLoadingDialog();
                    // Heart warning and night turn replies are parsed only while visible. The
                    // following resync reads the key that the handler stores.
                    if (isShow) {

                        byte[] cmdHeartWaring = intent.getByteArrayExtra("ble_cmd");
                        new HeartWarningHandler(mContext).handler(cmdHeartWaring, true);
                        updateToggleHeartWaring();
                    }
                    break;
                case "night_turn_opeate":
                    dismissLoadingDialog();
                    if (isShow) {
                        byte[] cmdNightTurn = intent.getByteArrayExtra("ble_cmd");
                        new NightTurnWristHandler(mContext).getReturnData(cmdNightTurn, true);
                        updateToggleNightTurn();
                    }
                    break;
                case "battery_lowpower":
                    // Low-battery replies are parsed into a LowPowerSetting and applied through
                    // updateLowBatery whether or not the screen is visible.
                    byte[] cmdLowPower = intent.getByteArrayExtra("ble_cmd");
                    String lowPower = ConvertHelper.byte2HexForShow(cmdLowPower);
                    Logger.t(TAG).e("BATTERY_LOWPOWER DATA=" + lowPower);
                    LowPowerHandler lowPowerHandler = new LowPowerHandler(mContext);
                    LowPowerSetting lowPowerSetting = lowPowerHandler.handleByte(cmdLowPower);
                    updateLowBatery(lowPowerSetting);

                    break;

                // Classic Bluetooth changes rebuild the whole list, because the call row text
                // depends on the connected flag and rows may appear or disappear.
                case "_ACTION_BT_DISCONNECTED":
                case "_ACTION_BT_CONNECTED":
                case "_ACTION_BT_BROADCASTING":
                    initDataList();
                    bleConnectAdaper.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Shows a toast only for setting replies, which have operate type 1: read state 1 means
     * success and 0 means failure. Any reply then sets the low-battery switch to state == 1. For
     * example, a read reporting state 2 turns it off.
     */
    private void updateLowBatery(LowPowerSetting lowPowerSetting) {
        int settingOrRead = lowPowerSetting.getOprateType();
        int result = lowPowerSetting.getReadState();
        if (settingOrRead == 1 && result == 1) {
            Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
        } else if (settingOrRead == 1 && result == 0) {
            Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
        }
        int state = lowPowerSetting.getState();
        for (SettingItemContent item : mConnectDataList) {
            if (item.getContent0().equals(mLowpower)) {
                item.setCheck(state == 1 ? true : false);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }


    /**
     * Resyncs the first long-sit row from is_open_longseat. Used after a reply or after
     * redirecting to setup.
     */
    public void updateToggleLongSeat() {
        for (SettingItemContent item : mConnectDataList) {
            if (item.getContent0().equals(this.longseat)) {
                boolean isLongseatOpen = SpUtil.getBoolean(mContext, "is_open_longseat", false);
                item.setCheck(isLongseatOpen);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Syncs the first glucose row with the multi-period switch key only, regardless of which
     * calibration type the device has.
     */
    public void updatebpp() {
        for (SettingItemContent item : mConnectDataList) {
            if (item.getContent0().equals(bgModelPrivate)) {

                boolean isMultipleOpen = SpUtil.getBoolean(mContext, "blood_glucose_multiple_adjusting_switch", false);
                Logger.t(TAG).e("设置成功 :更新开关 = " + isMultipleOpen);
                item.setCheck(isMultipleOpen);
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Resyncs the first heart warning row from is_open_heart_waring.
     */
    public void updateToggleHeartWaring() {
        for (SettingItemContent item : mConnectDataList) {
            if (item.getContent0().equals(heartWarning)) {
                item.setCheck(SpUtil.getBoolean(mContext, "is_open_heart_waring", false));
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }


    /**
     * Resyncs the first night turn row from is_night_trun_wrist.
     */
    public void updateToggleNightTurn() {
        for (SettingItemContent item : mConnectDataList) {
            if (item.getContent0().equals(nightTurnWirst)) {
                item.setCheck(SpUtil.getBoolean(mContext, "is_night_trun_wrist", false));
                break;
            }
        }
        bleConnectAdaper.notifyDataSetChanged();
    }

    /**
     * Closes the loading dialog after the delay through the application-wide UI handler. If the
     * dialog is already closed or nulled by then, nothing happens.
     */
    private void dismissLoadDialogDelay(long delay) {
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, delay);
    }

    /**
     * Order matters: the dialog closes and the receiver is removed before the dialog reference is
     * cleared, so later delayed dismiss tasks see null. The calibration listener is cleared only
     * when the multi-period flag was found.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        unregisterBroadcaseter();
        mLoadingDialog = null;

        if (isHaveMultipleBloodGlucose) {
            BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(null);
        }

        super.onDestroy();
    }

    /**
     * Leaving the screen closes the dialog and clears isShow, so the visibility-checked replies
     * are ignored until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingDialog();
        isShow = false;
    }

    /**
     * Checks for null and for a dialog that is not showing, so it can be called any number of
     * times.
     */
    private void dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Rechecks camera and the API-dependent storage or media permission for this request code. The
     * camera opens only when both are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RC_STROAGE_CAMERA) {
            Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
            int hasCamera = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA);
            int hasStore = ContextCompat.checkSelfPermission(mContext,
                    Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES);
            if (hasCamera == PackageManager.PERMISSION_GRANTED
                    && hasStore == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }

        }

    }


}
