/*
 * Runs a body-composition measurement on a connected band and shows its progress. The start button
 * starts or stops the measurement. Device command bytes arrive as local broadcasts and go to the
 * BodyComponentHandler singleton together with this screen's listener, which updates the progress
 * ring, the `status` field and the global `HBandApplication.isDetecting` flag. A finished
 * measurement shows a result dialog and is stored through ActiveAndroid. `initData` registers the
 * receiver, and `onDestroy` must unregister it and stop any measurement still running.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.setting.ProfileActivity;
import com.evmero.hband.ble.readmanager.BodyComponentHandler;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.BodyComponent;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.ELeadStatus;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.WarningTipsDialog;

import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BodyComponentDetectActivity extends BaseActivity {

    public static final String TAG = "BodyComponentDetectActivity";

    /**
     * Screen states that `resetViewByStatus` turns into visibility and icon changes; START matches
     * none of its branches, so setting it leaves the views as they are.
     */
    enum DetectStatus {
        INIT, START, DETECTING, STOP, COMPLETE
    }

    private final Context mContext = this;
    /**
     * Starts as STOP, so the first `resetViewByStatus` shows the idle layout and the first button
     * press starts a measurement.
     */
    private DetectStatus status = DetectStatus.STOP;

    @BindView(R.id.cvBCDetect)
    HomeCircleView cvDetectProgress;
    @BindView(R.id.ivStart)
    ImageView ivStart;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvDetectInfo)
    TextView tvDetectInfo;

    @BindView(R.id.llBodyInfoSetting)
    View llBodyInfoSetting;
    @BindView(R.id.tvBodyInfo)
    TextView tvBodyInfo;
    @BindView(R.id.ivGender)
    ImageView ivGender;

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;

    @BindString(R.string.ai_body_composition_test)
    String mStrTitle;
    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;
    @BindString(R.string.ai_blood_glucose_test)
    String titleBloodGlucoseTest;
    @BindColor(R.color.white)
    int white;
    @BindString(R.string.unsupport_function)
    String mStrUnSupport;
    @BindString(R.string.watch_is_busy)
    String mStrTesting;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String mStrLowPower;
    @BindString(R.string.ai_temperature_des_2)
    String mStrWearingError;
    @BindString(R.string.ai_blood_comonent_private_mode)
    String toSettingTips;

    /**
     * Filled from the skin resources in `initData`; the header and status bar read the same colour
     * directly in `onResume`.
     */
    int backgroundColor;
    /**
     * Reloaded from the database in `onResume` and again before saving, so profile edits made on
     * another screen show here.
     */
    UserBean user;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_body_component_detect, null);
    }

    @Override
    public void initData() {
        // Keeps the screen on while the activity is shown, so the display does not sleep during a
        // measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrTitle);
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        // The receiver must be registered before any measurement starts, or the device's command
        // bytes are never passed to the handler.
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(BodyComponentDetectActivity.this);
        mgr.registerReceiver(mBodyComponentReceiver, getFilter());
        // The ring's outer progress is full and not drawn, and the inner progress shows the
        // measurement from 0 to 1.
        cvDetectProgress.setCircleProgress(1);
        cvDetectProgress.setDrawOutCircle(false);
        cvDetectProgress.setInnerProgress(0);
        backgroundColor = SkinResourcesUtils.getColor(R.color.app_color_helper_body_component);
        llBodyInfoSetting.setVisibility(View.VISIBLE);
        initDialog();
        resetViewByStatus();
    }

    /**
     * The three actions are the ones `mBodyComponentReceiver` tells apart; an action added here
     * also needs a branch there.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("body_component_operate");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    @OnClick(R.id.bBloodGlucoseBtn)
    public void onBloodGlucoseBtnClick(View view) {
        Logger.t(TAG).e("onBloodGlucoseBtnClick---- status = " + status);
        // Refuses to start when no band is connected, and also while ten-minute data is being read
        // or detection is disabled app-wide, with a toast for each case.
        if (!HBandApplication.isConnected()) {
            ToastUtils.show(R.string.command_ble_disconnect_toast);
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }

        // STOP, COMPLETE and INIT all start a new run, so the same button also serves as retry.
        // Any other state, DETECTING or START, sends a stop instead.
        if (status == DetectStatus.STOP || status == DetectStatus.COMPLETE || status == DetectStatus.INIT) {
            tvProgress.setText("0%");
            Logger.t(TAG).e("onBloodGlucoseBtnClick---false---- status = " + status);
            HBandApplication.isDetecting = true;
            // Clears the lead-off count so OFF reports from an earlier run do not shorten this
            // one.
            leadOffCount = 0;
            BodyComponentHandler.Companion.getInstance().startBodyComponentDetect();
            status = DetectStatus.DETECTING;
            resetViewByStatus();
        } else {
            Logger.t(TAG).e("onBloodGlucoseBtnClick---true---- status = " + status);
            HBandApplication.isDetecting = false;
            BodyComponentHandler.Companion.getInstance().stopBodyComponentDetect();
            status = DetectStatus.STOP;
        }
    }


    /**
     * Last result passed to `onDetectSuccess`; `saveBodyComponent` reads it.
     */
    public BodyComponent bodyComponent;
    /**
     * Set only when `saveBodyComponent` stores a record; the dialog's confirm button opens the
     * detail screen only when it is non-null.
     */
    public BodyComponentBean bodyComponentBean;
    WarningTipsDialog dialog;

    /**
     * Builds the result dialog once and reuses it. Confirm opens the detail screen using the saved
     * bean's flag and id type, with the id type passed as a string, and otherwise just closes.
     */
    private void initDialog() {
        dialog = new WarningTipsDialog(this);
        dialog.setTips(getString(R.string.ai_body_composition),
                getString(R.string.ai_test_successfully));
        dialog.tvCancel.setText(R.string.ai_return);
        dialog.tvConfirm.setText(R.string.ai_check);
        dialog.tvCancel.setOnClickListener(v -> dialog.disMissDialog());
        dialog.tvConfirm.setOnClickListener(v -> {
            if (bodyComponentBean == null) {
                dialog.disMissDialog();
                return;
            }
            Intent intenttemp = new Intent(this, BodyComponentDetailActivity.class);
            intenttemp.putExtra("IS_FROM_DETECT", true);
            intenttemp.putExtra("FLAG", bodyComponentBean.getBCFlag());
            intenttemp.putExtra("DB_ID_TYPE", bodyComponentBean.idType + "");
            startActivity(intenttemp);
            dialog.disMissDialog();
        });
    }

    /**
     * Routes broadcasts by action. Command bytes go to the handler, a disconnect resets the UI
     * without contacting the device, and an external stop request also sends the stop command.
     */
    private final BroadcastReceiver mBodyComponentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("body_component_operate")) {
                byte[] bcb = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("收到身体成分 cmd " + ConvertHelper.byte2HexForShow(bcb));
                // Handler callbacks change views, so the bytes are handled on the UI thread.
                runOnUiThread(() -> BodyComponentHandler.Companion.getInstance().handlerDetect(bcb, listener));
            } else if (action.equals("bbc_disconnected_device_success")) {
                ToastUtils.show(R.string.command_ble_disconnect_toast);
                // The band has disconnected, so no stop command is sent; only local state and the
                // shared flag are reset.
                status = DetectStatus.STOP;
                resetViewByStatus();
                HBandApplication.isDetecting = false;
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                HBandApplication.isDetecting = false;
                status = DetectStatus.STOP;
                resetViewByStatus();
                BodyComponentHandler.Companion.getInstance().stopBodyComponentDetect();
            }
        }
    };

    // 脱落的次数，超过3次不再继续测试
    private volatile int leadOffCount = 0;

    /**
     * Callbacks from BodyComponentHandler while a measurement runs; each one keeps `status` and
     * `isDetecting` in step with what the device reports.
     */
    private final BodyComponentHandler.OnBodyComponentDetectListener listener = new BodyComponentHandler.OnBodyComponentDetectListener() {

        @Override
        public void onDetecting(int progress, ELeadStatus leadState) {
            Logger.t(TAG).e("测量中 : progress = " + progress + " leadState = " + leadState);
            HBandApplication.isDetecting = true;
            // Progress arrives as a percent and the ring takes a fraction, so 45 becomes 0.45f.
            cvDetectProgress.setInnerProgress(progress * 1.0f / 100);
            cvDetectProgress.invalidate();
            tvProgress.setText(progress + "%");
            // Reaching 100 marks the run COMPLETE here, before `onDetectSuccess`, so the retry
            // icon appears as soon as the bar is full.
            if(progress>=100){
                status=DetectStatus.COMPLETE;
            }else {
                tvProgress.setVisibility(View.VISIBLE);
                cvDetectProgress.setVisibility(View.VISIBLE);
                status = DetectStatus.DETECTING;
            }
            resetViewByStatus();

            // A THROUGH report resets the count, so only consecutive OFF reports add up. With four
            // OFF reports in a row the count goes 1, 2, 3, 4, and the stop command is sent once,
            // because later reports make the count 5 or more.
            if (leadState == ELeadStatus.THROUGH) {
                tvDetectInfo.setText("");
                leadOffCount = 0;
            } else if (leadState == ELeadStatus.OFF) {
                leadOffCount++;
                tvDetectInfo.setText(R.string.ai_body_composition_test_tip);
                if (leadOffCount == 4) {
                    BodyComponentHandler.Companion.getInstance().stopBodyComponentDetect();
                }
            }
        }

        @Override
        public void onDetectSuccess(BodyComponent bodyComponent) {
            Logger.t(TAG).e("测量完成：\n " + bodyComponent.toString());
            // The dialog is shown before saving, but its confirm button is pressed later, so by
            // then `bodyComponentBean` reflects the save result.
            status = DetectStatus.COMPLETE;
            BodyComponentDetectActivity.this.bodyComponent = bodyComponent;
            resetViewByStatus();
            dialog.show();
            saveBodyComponent();
            HBandApplication.isDetecting = false;
        }

        @Override
        public void onDetectFailed(BodyComponentHandler.DetectState reason) {
            Logger.t(TAG).e("测量失败：" + reason);
            ToastUtils.showDebug(reason.getDes());
            HBandApplication.isDetecting = false;
            status = DetectStatus.STOP;
            // `resetViewByStatus` writes the idle prompt first, and the lines below replace it
            // with the failure reason; swapping the order would hide the reason.
            resetViewByStatus();
            if (reason == BodyComponentHandler.DetectState.BUSY) {
                tvDetectInfo.setText(mStrDeviceBusy);
            } else {
                tvDetectInfo.setText(R.string.ai_test_not_complete);
            }
        }

        @Override
        public void onDetectStop() {
            Logger.t(TAG).e("测量停止");
            HBandApplication.isDetecting = false;
            status = DetectStatus.STOP;
            resetViewByStatus();
        }
    };

    @OnClick(R.id.llBodyInfoSetting)
    public void onBodyInfoSettingSettingsClick() {
        // Profile changes are blocked while measuring, because the stored sex, height and weight
        // are read again when the result is saved.
        if (status == DetectStatus.DETECTING) {
            return;
        }
        Intent intent = new Intent(mContext, ProfileActivity.class);
        intent.putExtra("START_FROM_BC_DETECT", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_body_component));
        user = SqlHelperUtil.getUserbean(this);
        // `getBodyWeightAndSex` parses the weight and height strings, so the label is refreshed
        // only when a profile exists.
        if (user != null)
            tvBodyInfo.setText(getBodyWeightAndSex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends any measurement: it clears the shared flag, stops listening and
        // sends the stop command.
        HBandApplication.isDetecting = false;
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(BodyComponentDetectActivity.this);
        mgr.unregisterReceiver(mBodyComponentReceiver);
        BodyComponentHandler.Companion.getInstance().stopBodyComponentDetect();
    }


    /**
     * Builds the label shown under the gender icon, for example "<male label>, 65.0Kg 170.0cm" in
     * metric units. Weight and stature must parse as floats. The method also sets `isInch` and
     * `isOpenLengthInch`, which `getRealWeight` and `getUnit` read right after, so those two must
     * only be called after it.
     */
    private String getBodyWeightAndSex() {
        StringBuilder sb = new StringBuilder();
        float weight = Float.parseFloat(user.getWeight());
        float height = Float.parseFloat(user.getStature());
        String uiHeight = "";

        isOpenLengthInch = SpUtil.getBoolean(this, "format_length_inch", false);
        isInch = SpUtil.getBoolean(this, "format_weight_inch", false);
        if (isOpenLengthInch) {
            // The converted height is cut to a whole number and split by 12. For example, 70 gives
            // 5 and 10, which is shown as 5'10".
            int inchTmp = (int) LButil.cmToLBCM(height);
            inchHeightOne = inchTmp / 12;
            inchHeightTwo = inchTmp % 12;
            uiHeight = String.format(Locale.CHINA, " %d'%d\"", inchHeightOne, inchHeightTwo);
        } else {//公制
            // The height is shown as the float's own text, so 170 appears as "170.0cm".
            uiHeight = String.format(" %scm", "" + height);
        }

        // Any sex value other than "M" is shown as female.
        if (user.getSex().equals("M")) {
            sb.append(getString(R.string.profile_sex_m));
            sb.append(", ");
            ivGender.setImageResource(R.drawable.test_body_icon1_male);
        } else {
            sb.append(getString(R.string.profile_sex_f));
            sb.append(", ");
            ivGender.setImageResource(R.drawable.test_body_icon1_female);
        }
        sb.append(getRealWeight(weight)).append(getUnit()).append(uiHeight);
        return sb.toString();
    }

    /**
     * Imperial height parts and unit flags, written by `getBodyWeightAndSex` from saved
     * preferences on every call.
     */
    int inchHeightOne = 0;
    int inchHeightTwo = 0;
    String unitKg = "Kg";
    String unitLbs = "Lbs";
    boolean isInch = false;
    boolean isOpenLengthInch = false;

    /**
     * Depends on `isInch` as last set by `getBodyWeightAndSex`; otherwise the kilogram value
     * passes through unchanged.
     */
    private float getRealWeight(float weightKg) {
        if (isInch) {
            return LButil.kgToLBKG(weightKg);
        }
        return weightKg;
    }

    private String getUnit() {
        String unit = isInch ? unitLbs : unitKg;
        return unit;
    }

    /**
     * 根据状态重置UI
     */
    private void resetViewByStatus() {
        // INIT and STOP share the idle layout: profile row and gender visible, progress hidden,
        // start icon.
        if (status == DetectStatus.INIT || status == DetectStatus.STOP) {
            ivGender.setVisibility(View.VISIBLE);
            tvDetectInfo.setVisibility(View.VISIBLE);
            llBodyInfoSetting.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.VISIBLE);
            tvDetectInfo.setText(R.string.ai_body_composition_start_test);
            tvProgress.setVisibility(View.INVISIBLE);
            cvDetectProgress.setVisibility(View.INVISIBLE);
            ivStart.setImageResource(R.drawable.test_body_icon_start);
        } else if (status == DetectStatus.DETECTING) {
            ivGender.setVisibility(View.INVISIBLE);
            llBodyInfoSetting.setVisibility(View.INVISIBLE);
            tvDetectInfo.setVisibility(View.VISIBLE);
            tvDetectInfo.setText(R.string.ai_body_composition_test_tip);
            cvDetectProgress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.VISIBLE);
            ivStart.setImageResource(R.drawable.test_body_icon_stop);
        } else if (status == DetectStatus.COMPLETE) {
            ivGender.setVisibility(View.INVISIBLE);
            tvDetectInfo.setText(R.string.ai_test_successfully);
            tvDetectInfo.setVisibility(View.VISIBLE);
            cvDetectProgress.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            llBodyInfoSetting.setVisibility(View.VISIBLE);
            ivStart.setImageResource(R.drawable.test_body_icon_retry);
        }
    }

    /**
     * 保存身体成分
     */
    private void saveBodyComponent() {
        // Cleared first, so a result that is not saved leaves the dialog's confirm button without
        // a record to open.
        bodyComponentBean = null;
        // Only results with a BMI above 1 are stored; any other result is not saved and shows no
        // detail on confirm.
        if (bodyComponent != null && bodyComponent.getBMI() > 1) {
            BindDataBean mDateBean = getUseDataBean();
            (bodyComponentBean = new BodyComponentBean(
                    mDateBean.getBluetoothAddress(),
                    this.bodyComponent.timeBean.getDateForDb(),
                    mDateBean.isBind(),
                    mDateBean.getAccount(),
                    this.bodyComponent.timeBean,
                    this.bodyComponent.getBMI(),
                    this.bodyComponent.getBodyFatRate(),
                    this.bodyComponent.getFatRate(),
                    this.bodyComponent.getFFM(),
                    this.bodyComponent.getMuscleRate(),
                    this.bodyComponent.getMuscleMass(),
                    this.bodyComponent.getSubcutaneousFat(),
                    this.bodyComponent.getBodyWater(),
                    this.bodyComponent.getWaterContent(),
                    this.bodyComponent.getSkeletalMuscleRate(),
                    this.bodyComponent.getBoneMass(),
                    this.bodyComponent.getProteinProportion(),
                    this.bodyComponent.getProteinMass(),
                    this.bodyComponent.getBasalMetabolicRate(),
                    this.bodyComponent.getDuration()
            )).setIdType(this.bodyComponent.getIdType());

            // Copies the measurement's id and, if a profile exists, the sex, height and weight in
            // use at save time, so the record keeps them even if the profile changes later.
            bodyComponentBean.bcId = this.bodyComponent.getId();
            // 保存其他相关身体数据
            user = SqlHelperUtil.getUserbean(this);
            if (user != null) {
                bodyComponentBean.gender = user.getSex();
                bodyComponentBean.height = user.getStature();
                bodyComponentBean.weight = user.getWeight();
            }
            // The time record and the measurement are saved in one transaction. If either save
            // throws, `setTransactionSuccessful` is skipped and `endTransaction` discards both;
            // the error is only logged.
            ActiveAndroid.beginTransaction();
            try {
                bodyComponentBean.getTime().save();
                long id = bodyComponentBean.save();
                Logger.t(TAG).i("数据DF读取处理，保存身体成分数据 -=====> :" + bodyComponentBean + ",,,, id = " + id);
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.t(TAG).i("数据DF读取处理，保存身体成分数据-错误：" + e.toString());
            } finally {
                ActiveAndroid.endTransaction();
            }

        }
    }

    /**
     * Builds the owner data for a saved record from preferences: the account defaults to empty,
     * the bind flag to false and the address to "no mac" when nothing is stored.
     */
    public BindDataBean getUseDataBean() {
        String account = SpUtil.getString(mContext, "info_account_name", "");
        boolean isbind = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        BindDataBean datebean = new BindDataBean();
        datebean.setAccount(account);
        datebean.setBluetoothAddress(SpUtil.getString(mContext, "ble_last_connect_address", "no mac"));
        datebean.setBind(isbind);
        Logger.t(TAG).e("getUseDataBean=" + datebean.toString());
        return datebean;
    }
}
