/*
 * Runs a blood glucose measurement on a connected band and shows its progress, its result or a
 * risk level. initData attaches a listener to the BloodGlucoseHandler singleton and registers a
 * local broadcast receiver. The receiver forwards device command bytes to the handler, which
 * reports back through the listener callbacks; these set the status field and redraw the screen
 * through resetStartBtnStatus. The detect button starts or stops a run depending on status. The
 * normal or personal (private) model choice is held in modelType, which is loaded from and saved
 * to preferences under "blood_glucose_model". onDestroy stops detection and detaches both
 * singleton listeners and the receiver.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.connected.setting.BloodGlucosePrivateSettingActivity;
import com.evmero.hband.activity.connected.setting.BloodGlucoseSettingActivity;
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity;
import com.evmero.hband.adapter.BloodGlucoseExpandListAdapter;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler;
import com.evmero.hband.modle.MealInfo;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.WarningTipsDialog;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Blood glucose measurement screen
 */
public class BloodGlucoseDetectActivity extends BaseActivity {
    public static final String TAG = "BloodGlucoseDetectActivity";
    @BindView(R.id.vRoot)
    View vRoot;
    @BindView(R.id.tvNormalModel)
    TextView tvNormalModel;
    @BindView(R.id.tvPrivateModel)
    TextView tvPrivateModel;
    /**
     * Theme colour of the blood glucose skin, set in initData before changeModelView uses it as
     * the text colour of the selected model tab.
     */
    int backgroundColor;
    @BindView(R.id.llBloodGlucosePrivateSetting)
    View vBloodGlucosePrivateSettings;
    @BindView(R.id.ivBloodGlucoseDetect)
    ImageView ivBloodGlucoseDetect;
    @BindView(R.id.tvBGUnit)
    TextView tvBGUnit;
    @BindView(R.id.tvBGValue)
    TextView tvBGValue;
    @BindView(R.id.tvDetectInfo)
    TextView tvDetectInfo;
    @BindView(R.id.ivStart)
    ImageView ivStart;
    @BindView(R.id.cvBGDetect)
    HomeCircleView cvDetectProgress;
    @BindView(R.id.middle_progress_tv)
    TextView tvProgress;
    @BindView(R.id.tvBGLevel)
    TextView tvBGLevel;
    @BindColor(R.color.white)
    int white;
    /**
     * Prompt shown when personal mode is chosen but has no calibration values; confirm opens a
     * settings screen and cancel falls back to normal mode.
     */
    WarningTipsDialog dialog;
    private Context mContext = this;
    /**
     * Refreshed from preferences in every onResume, so a unit changed in settings applies to the
     * next value shown.
     */
    private boolean isUnit_mmol_L = true;
    /**
     * Drives both the layout in resetStartBtnStatus and whether a tap on the detect button starts
     * or stops measuring; starts as STOP.
     */
    private DetectStatus status = DetectStatus.STOP;

    /**
     * Single calibration feature flag, read once in initData; together with isSixBGAdjusting it
     * decides whether the model switch and the personal settings row are shown.
     */
    private boolean isBGAdjusting;

    /**
     * Read in initData and again on every onResume in checkSizeBGAdjusting. When set, the settings
     * entry opens the personal settings screen, and missing calibration blocks a personal-mode
     * start.
     */
    private boolean isSixBGAdjusting = false;

    /**
     * Last progress reported by the device; resetStartBtnStatus uses it to tell a finished run
     * (100) from one stopped early.
     */
    private int currentProgress = 0;

    /**
     * Time in milliseconds of the last accepted share tap, used by the share debounce.
     */
    private long mPressedTime = 0;

    @BindString(R.string.ai_blood_glucose_test)
    String titleBloodGlucoseTest;
    @BindString(R.string.ai_blood_glucose_personal_setting_alert)
    String toSettingTips;

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;

    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;
    @BindString(R.string.watch_is_busy)
    String mStrTesting;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String mStrLowPower;

    @BindString(R.string.ai_temperature_des_2)
    String mStrWearingError;

    @BindString(R.string.unsupport_function)
    String mStrUnSupport;
    /**
     * True when no personal calibration values are known. The calibration read callback sets it,
     * and each start tap recomputes it from preferences. Together with isSixBGAdjusting it
     * triggers the dialog and makes onDestroy save normal mode.
     */
    private boolean isSixBGAdjustingNotSetting = false;
    /**
     * Model codes; private is passed to startBloodGlucoseDetect as true, and the code itself is
     * stored under "blood_glucose_model".
     */
    private final int modelNormal = 0;
    private final int modelPrivate = 1;
    /**
     * Starts as normal and is then overwritten in initData by the stored choice.
     */
    private int modelType = modelNormal;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blood_glucose_detect, null);
    }

    @Override
    public void initData() {
        // Keeps the display awake while this screen is shown, so it stays on during a measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(titleBloodGlucoseTest);
        isSixBGAdjusting = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
        initDialog();
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
        // Replaces any listener held by the singleton handler; onDestroy sets it back to null, so
        // callbacks reach this screen only while it exists.
        BloodGlucoseHandler.getInstance().setListener(new BloodGlucoseHandler.BloodGlucoseDetectListenerImpl() {
            @Override
            public void onDetectError(int opt, BloodGlucoseHandler.BloodGlucoseDetectStatus detectStatus) {
                Logger.t(TAG).e("onDetectError : opt = " + opt + " BloodGlucoseDetectStatus = " + detectStatus);
                // Status is set to STOP and the layout reset before the message is written,
                // because resetStartBtnStatus clears tvDetectInfo and would erase a message
                // written earlier.
                status = DetectStatus.STOP;
                resetStartBtnStatus();
                switch (detectStatus) {
                    case NONSUPPORT:
                        tvDetectInfo.setText(mStrUnSupport);
                        break;
                    case LOW_POWER:
                        tvDetectInfo.setText(mStrLowPower);
                        break;
                    // The device reports a run already in progress. Status becomes START after the
                    // stopped layout has been drawn, so the next tap on the detect button takes
                    // the stop branch.
                    case DETECTING:
                        status = DetectStatus.START;
                        tvDetectInfo.setText(mStrTesting);
                        break;
                    case BUSY:
                        tvDetectInfo.setText(mStrDeviceBusy);
                        break;
                    case WEARING_ERROR:
                        tvDetectInfo.setText(mStrWearingError);
                    default:
                }

            }

            @Override
            public void onBloodGlucoseDetect(final int progress, final int bloodGlucose) {
                // Stored so that a later STOP can tell whether the run reached 100.
                currentProgress = progress;
                Logger.t(TAG).e("onBloodGlucoseDetect : progress = " + progress + " bloodGlucose = " + bloodGlucose);
                // Maps the percentage to the circle's 0..1 fraction; for example, 45 becomes 0.45.
                cvDetectProgress.setInnerProgress(progress * 1.0f / 100);
                cvDetectProgress.invalidate();
                tvProgress.setText(progress + "%");
                // Other device types send the plain value with level 0, so showBGLevel later falls
                // back to a level computed from the value.
                int levelFlgType = 0;
                int realBgValue = bloodGlucose;
                // Type 5 packs the risk level into the top 3 bits of the value
                if (DeviceFunctionHandler.bloodGlucoseType == 5) {
                    // For example, 0x2258 gives level 0x2000 >> 13 = 1 and value 0x0258 = 600,
                    // which the next steps show as 6.0 mmol/L.
                    levelFlgType = (bloodGlucose & 0xe000) >> 13;
                    realBgValue = bloodGlucose & 0x1fff;
                }
                Logger.t(TAG).e("onBloodGlucoseDetect-Info##### : progress = " + progress
                        + " bloodGlucose = " + realBgValue + " riskLevel = " + levelFlgType);
                // The device value is divided by 100, so 560 becomes 5.6 mmol/L; the mg/dL text is
                // derived from this mmol figure.
                float mmolValue = realBgValue / 100.0f;
                if (isUnit_mmol_L) {
                    tvBGValue.setText(String.valueOf(mmolValue));
                } else {
                    tvBGValue.setText(String.valueOf(BloodGlucoseHistoryActivity.mmolL2mgdL(mmolValue)));
                }
                // The value is written but stays hidden while measuring; only the percentage is
                // visible until progress reaches 100.
                tvBGValue.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                // A run counts as complete at 100 or more. With risk assessment, the level text
                // replaces the number and unit; otherwise the number and unit appear.
                if (progress >= 100) {
                    status = DetectStatus.COMPLETE;
                    if (HBandApplication.isDeviceHaveBGRiskAssessment(null)) {
                        showBGLevel(mmolValue, levelFlgType);
                    } else {
                        tvBGValue.setVisibility(View.VISIBLE);
                        tvBGUnit.setVisibility(View.VISIBLE);
                    }
                    tvProgress.setVisibility(View.INVISIBLE);
                } else {
                    // While a run is in progress, any level from an earlier run is cleared and
                    // status moves to DETECTING, which also makes the settings and model taps
                    // return early.
                    tvBGLevel.setText("");
                    tvBGLevel.setVisibility(View.INVISIBLE);
                    status = DetectStatus.DETECTING;
                    tvBGUnit.setVisibility(View.INVISIBLE);
                    tvBGValue.setVisibility(View.INVISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                }
                // Redraws for the status just set; on COMPLETE this also asks the handler to stop
                // detection.
                resetStartBtnStatus();
            }

            @Override
            public void onBloodGlucoseStopDetect() {
                Logger.t(TAG).e("onBloodGlucoseStopDetect 血糖检测停止");
                // Device-side stop: resetStartBtnStatus shows the result only if currentProgress
                // is exactly 100, and shows the idle image otherwise.
                status = DetectStatus.STOP;
                resetStartBtnStatus();
            }
        });

        // Registered here and unregistered in onDestroy; only broadcasts sent through the app's
        // LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBloodGlucoseReceiver, getFilter());
        cvDetectProgress.setCircleProgress(1.0f);  //Max progress
        cvDetectProgress.setDrawOutCircle(false);
        cvDetectProgress.setInnerProgress(0.0f);  //Progress rate
        backgroundColor = SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose);
        isBGAdjusting = SpUtil.getBoolean(mContext, "fuction_blood_glucose_adjusting", false);
        Logger.t(TAG).e("===> isBGAdjusting = " + isBGAdjusting + " isSixBGAdjusting = " + isSixBGAdjusting);
        // The model switch and the personal settings row appear only when a calibration feature is
        // on. changeModelView, run just after, then sets the settings row again from the stored
        // model.
        if (isBGAdjusting || isSixBGAdjusting) {
            findViewById(R.id.llTestModel).setVisibility(View.VISIBLE);
            tvPrivateModel.setVisibility(View.VISIBLE);
            vBloodGlucosePrivateSettings.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llTestModel).setVisibility(View.INVISIBLE);
            tvPrivateModel.setVisibility(View.INVISIBLE);
            vBloodGlucosePrivateSettings.setVisibility(View.INVISIBLE);
        }

        // Restores the last saved model; onDestroy writes it back, or writes normal when personal
        // calibration is missing.
        modelType = SpUtil.getInt(mContext, "blood_glucose_model", modelNormal);

        changeModelView();

        // The header's right image becomes the share button handled by onClick.
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

    }

    /**
     * Shows a level in place of the number. A non-zero device level is used as it is; level 0
     * means none was sent, so the level is derived from the mmol value. Either way, the number and
     * unit are hidden.
     */
    private void showBGLevel(float mmolValue, int levelFlgType) {
        if (HBandApplication.isDeviceHaveBGRiskAssessment(null)) {
            if (levelFlgType > 0) {
                tvBGLevel.setText(BloodGlucoseExpandListAdapter.getLevelStringRes(levelFlgType));
            } else {
                tvBGLevel.setText(BloodGlucoseExpandListAdapter.getLevelStringRes(BloodGlucoseHistoryActivity.BloodGlucose.getLevel(mmolValue)));
            }
            tvBGLevel.setVisibility(View.VISIBLE);
            tvBGValue.setVisibility(View.INVISIBLE);
            tvBGUnit.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.right_iv)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long currentTimeMillis = System.currentTimeMillis();
        // Shares at most once per 2 seconds, so repeated taps don't start several captures.
        if (currentTimeMillis - mPressedTime > 2000) {
            showShareView();
            mPressedTime = currentTimeMillis;
        }
    }

    private void showShareView() {
        // Captures vRoot as a bitmap on the UI thread; any exception during capture or sharing is
        // printed and the share is skipped.
        runOnUiThread(() -> {
            try {
                Bitmap bitmap = BaseUtil.getViewBitmap(vRoot);
                ShareUtil shareUtil = new ShareUtil(BloodGlucoseDetectActivity.this);
                shareUtil.shareAction(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Three actions: device disconnected, detect command bytes from the device, and a stop
     * request.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("blood_glucose_detect_operate");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    private final BroadcastReceiver mBloodGlucoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "blood_glucose_detect_operate":
                    // The command bytes go straight to the handler, which reports results through
                    // the listener set in initData.
                    byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                    BloodGlucoseHandler.getInstance().handlerCmd(cmd);
                    break;
                case "bbc_disconnected_device_success":
                    ToastUtils.show(R.string.command_ble_disconnect_toast);
                    // INIT redraws the idle image; a later tap is still refused while the device
                    // is disconnected.
                    status = DetectStatus.INIT;
                    resetStartBtnStatus();
                    break;
                // Same stop calls as the detect button's stop branch, but status is not changed
                // here and is left to the listener callbacks.
                case "_ACTION_STOP_DETECT":
                    set2SettingVisibility(true);
                    Logger.t(TAG).e("onBloodGlucoseBtnClick---true---- status = " + status);
                    HBandApplication.isDetecting = false;
                    BloodGlucoseHandler.getInstance().stopBloodGlucoseDetect();
                    break;
                default:

            }
        }
    };

    /**
     * Rereads the six-point flag and, when it is set, asks the device for its stored calibration
     * values. The listener is registered before the read because the reply arrives through it.
     */
    private void checkSizeBGAdjusting() {
        isSixBGAdjusting = SpUtil.getBoolean(mContext, "fuction_blood_glucose_multiple_adjusting", false);
        if (isSixBGAdjusting) {
            BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(
                    new BloodGlucoseHandler.SixBloodGlucoseCalibrationListener() {
                        @Override
                        public void onSettingSuccess(boolean isSix, MealInfo mealTime, MealInfo mealEmpty, MealInfo mealOther) {
                        }

                        @Override
                        public void onReadSuccess(boolean isSix, MealInfo mealTime, MealInfo mealEmpty, MealInfo mealOther) {
                            // All three meal groups unset means no calibration, so the flag is
                            // set; if personal mode is active, the dialog asks for calibration.
                            // This callback only ever sets the flag to true.
                            if (mealTime.isAllNotSetting() && mealEmpty.isAllNotSetting() && mealOther.isAllNotSetting()) {
                                isSixBGAdjustingNotSetting = true;
                                if (modelType == modelPrivate) {
                                    dialog.show();
                                }
                            }
                        }

                        @Override
                        public void onSettingFailed() {
                        }

                        @Override
                        public void onReadFailed() {
                        }
                    });
            BloodGlucoseHandler.getInstance().readSixCalibrationBGValue();
        }
    }

    @OnClick(R.id.llBloodGlucoseDetect)
    public void onBloodGlucoseBtnClick(View view) {
        // Checks run in order, first disconnection, then another read in progress or detection
        // disabled; either one returns before status is examined.
        if (HBandApplication.isDisconnected()) {
            ToastUtils.show(R.string.command_ble_disconnect_toast);
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        // The idle states INIT, STOP and COMPLETE start a run, while START or DETECTING stops it,
        // so one button toggles measuring.
        if (status == DetectStatus.STOP || status == DetectStatus.COMPLETE || status == DetectStatus.INIT) {
            // Recomputed from preferences on each tap, so calibration saved in a settings screen
            // is seen without waiting for the device read.
            isSixBGAdjustingNotSetting = !AppSPUtil.haveSettingBloodGlucoseModel();
            Logger.t(TAG).e("onBloodGlucoseBtnClick---false---- status = " + status);
            // Personal mode with six-point calibration on and no values stored shows the dialog
            // instead of starting.
            if (isSixBGAdjustingNotSetting && isSixBGAdjusting && modelType == modelPrivate) {
                dialog.show();
            } else {
                set2SettingVisibility(false);
                HBandApplication.isDetecting = true;
                // Status is not changed here; it moves to DETECTING when the first progress
                // callback below 100 arrives.
                BloodGlucoseHandler.getInstance().startBloodGlucoseDetect(modelType == modelPrivate);
            }
        } else {
            set2SettingVisibility(true);
            Logger.t(TAG).e("onBloodGlucoseBtnClick---true---- status = " + status);
            HBandApplication.isDetecting = false;
            BloodGlucoseHandler.getInstance().stopBloodGlucoseDetect();
        }
    }

    @OnClick(R.id.tvBloodGlucoseSetting)
    public void onBloodGlucoseSettingsClick() {
        // Settings are blocked only in DETECTING; in START the screen still opens.
        if (status == DetectStatus.DETECTING) {
            return;
        }
        Intent intent = null;
        if (isSixBGAdjusting) {
            intent = new Intent(mContext, BloodGlucosePrivateSettingActivity.class);
        } else {
            intent = new Intent(mContext, BloodGlucoseSettingActivity.class);
        }
        intent.putExtra("START_FROM_BG_DETECT", true);
        startActivity(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        isUnit_mmol_L = AppSPUtil.isBloodGlucoseUnit_mmol_L();
        tvBGUnit.setText(isUnit_mmol_L ? "mmol/L" : "mg/dL");
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));

        // Runs on every resume, so calibration saved in a settings screen opened from here is read
        // back when the user returns.
        checkSizeBGAdjusting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the model before detaching. A private model with six-point calibration on but
        // unset is saved as normal (0), so the next visit starts in normal mode.
        HBandApplication.isDetecting = false;
        if (isSixBGAdjustingNotSetting && isSixBGAdjusting) {
            SpUtil.saveInt(mContext, "blood_glucose_model", 0);
        } else {
            SpUtil.saveInt(mContext, "blood_glucose_model", modelType);
        }
        // Stops any running measurement and nulls both singleton listeners, so later callbacks do
        // not reach this destroyed screen.
        BloodGlucoseHandler.getInstance().stopBloodGlucoseDetect();
        BloodGlucoseHandler.getInstance().setListener(null);
        BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBloodGlucoseReceiver);
    }

    /**
     * The personal settings row is visible only when isShow is true and the model is private;
     * normal mode always hides it.
     */
    private void set2SettingVisibility(boolean isShow) {
        vBloodGlucosePrivateSettings.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (modelType == modelNormal) {
            vBloodGlucosePrivateSettings.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * START follows a device report that a run is already in progress, DETECTING follows progress
     * below 100, COMPLETE follows progress of 100, and INIT follows a disconnect.
     */
    enum DetectStatus {
        INIT, START, DETECTING, STOP, COMPLETE
    }


    private void resetStartBtnStatus() {
        // Clears any message first, so callers that set one must do so after this call.
        tvDetectInfo.setText("");
        if (status == DetectStatus.INIT) {
            ivBloodGlucoseDetect.setVisibility(View.VISIBLE);
            cvDetectProgress.setVisibility(View.INVISIBLE);
            tvBGValue.setVisibility(View.INVISIBLE);
            tvBGUnit.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
            ivStart.setImageResource(R.drawable.detect_blood_glucose_stop);
            set2SettingVisibility(true);
            HBandApplication.isDetecting = false;
        } else if (status == DetectStatus.STOP) {
            ivBloodGlucoseDetect.setVisibility(View.INVISIBLE);
            cvDetectProgress.setVisibility(View.VISIBLE);
            tvBGUnit.setVisibility(View.VISIBLE);
            tvBGUnit.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.INVISIBLE : View.VISIBLE);
            tvBGValue.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.INVISIBLE : View.VISIBLE);
            tvBGLevel.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.VISIBLE : View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
            set2SettingVisibility(true);
            if (currentProgress != 100) {
                cvDetectProgress.setVisibility(View.INVISIBLE);
                tvBGUnit.setVisibility(View.INVISIBLE);
                tvBGValue.setVisibility(View.INVISIBLE);
                ivBloodGlucoseDetect.setVisibility(View.VISIBLE);
            }
            HBandApplication.isDetecting = false;
            ivStart.setImageResource(R.drawable.detect_blood_glucose_stop);
        } else if (status == DetectStatus.START || status == DetectStatus.DETECTING) {
            ivBloodGlucoseDetect.setVisibility(View.INVISIBLE);
            cvDetectProgress.setVisibility(View.VISIBLE);
            tvBGUnit.setVisibility(View.INVISIBLE);
            tvBGValue.setVisibility(View.INVISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            ivStart.setImageResource(R.drawable.detect_blood_glucose_pause);
            set2SettingVisibility(false);
            HBandApplication.isDetecting = true;
        } else if (status == DetectStatus.COMPLETE) {
            ivBloodGlucoseDetect.setVisibility(View.INVISIBLE);
            cvDetectProgress.setVisibility(View.VISIBLE);
            tvBGUnit.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.INVISIBLE : View.VISIBLE);
            tvBGValue.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.INVISIBLE : View.VISIBLE);
            tvBGLevel.setVisibility(HBandApplication.isDeviceHaveBGRiskAssessment(null) ? View.VISIBLE : View.INVISIBLE);
            tvProgress.setVisibility(View.INVISIBLE);
            ivStart.setImageResource(R.drawable.detect_blood_glucose_stop);
            BloodGlucoseHandler.getInstance().stopBloodGlucoseDetect();
            set2SettingVisibility(true);
            HBandApplication.isDetecting = false;
        }
    }

    /**
     * Built once in initData and reused for each prompt; the button texts and tips are set here.
     */
    private void initDialog() {
        dialog = new WarningTipsDialog(this);
        dialog.tvConfirm.setText(R.string.command_pop_ok);
        dialog.tvCancel.setText(R.string.cancel);
        dialog.setTips(getString(R.string.ai_blood_glucose_personal), toSettingTips);
        // Cancel drops back to normal mode and redraws the tabs, so the next start is not blocked.
        dialog.tvCancel.setOnClickListener(view -> {
            modelType = modelNormal;
            dialog.disMissDialog();
            changeModelView();
        });

        // Confirm opens the personal or the basic settings screen, chosen by the six-point flag,
        // as the settings entry does.
        dialog.tvConfirm.setOnClickListener(view -> {
            dialog.disMissDialog();
            Intent intent = null;
            if (isSixBGAdjusting) {
                intent = new Intent(mContext, BloodGlucosePrivateSettingActivity.class);
            } else {
                intent = new Intent(mContext, BloodGlucoseSettingActivity.class);
            }
            intent.putExtra("START_FROM_BG_DETECT", true);
            startActivity(intent);
        });

    }

    @OnClick({R.id.tvNormalModel, R.id.tvPrivateModel})
    public void onClickEvent(View view) {
        // The model switch is locked only in DETECTING.
        if (status == DetectStatus.DETECTING) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvNormalModel:
                modelType = modelNormal;
                changeModelView();
                break;
            case R.id.tvPrivateModel:
                modelType = modelPrivate;
                changeModelView();
                // Choosing personal mode with six-point calibration on but unset prompts at once;
                // the tab stays selected behind the dialog.
                if (isSixBGAdjustingNotSetting && isSixBGAdjusting) {
                    dialog.show();
                }
                break;
        }
    }

    /**
     * The selected tab gets the pressed background and the theme colour, the other gets white text
     * on the red background, and the personal settings row follows the model. Any other modelType
     * value leaves the views unchanged.
     */
    private void changeModelView() {
        if (modelType == modelPrivate) {
            tvNormalModel.setBackgroundResource(R.drawable.button_shape_left_normal_red);
            tvNormalModel.setTextColor(white);

            tvPrivateModel.setBackgroundResource(R.drawable.button_shape_right_press);
            tvPrivateModel.setTextColor(backgroundColor);
            vBloodGlucosePrivateSettings.setVisibility(View.VISIBLE);
        } else if (modelType == modelNormal) {
            tvNormalModel.setBackgroundResource(R.drawable.button_shape_left_press);
            tvNormalModel.setTextColor(backgroundColor);

            tvPrivateModel.setBackgroundResource(R.drawable.button_shape_right_normal_red);
            tvPrivateModel.setTextColor(white);

            vBloodGlucosePrivateSettings.setVisibility(View.INVISIBLE);
        }
    }


}
