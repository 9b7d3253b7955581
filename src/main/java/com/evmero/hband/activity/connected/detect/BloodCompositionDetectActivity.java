/*
 * Runs a blood composition measurement on a connected band and shows its five result values.
 * Starting and stopping go through the shared BloodCompositionHandler singleton. Device replies
 * arrive as local broadcasts whose command bytes are handed to that handler together with the
 * listener, and the listener callbacks update status and call resetViewByStatus to redraw. A
 * normal or private mode is kept under "blood_glucose_model"; private mode needs stored personal
 * values, or a warning dialog offers the settings screen. HBandApplication.isDetecting is a shared
 * flag that this screen sets while a measurement runs and clears when it ends.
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

import androidx.constraintlayout.widget.Group;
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
import com.evmero.hband.activity.connected.setting.BloodCompositionSettingActivity;
import com.evmero.hband.ble.readmanager.BloodCompositionHandler;
import com.evmero.hband.font.Dincondmediumfont;
import com.evmero.hband.modle.BloodComposition;
import com.evmero.hband.modle.EDetectState;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.UnitConvertUtil;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.WarningTipsDialog;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BloodCompositionDetectActivity extends BaseActivity {

    private final Context mContext = this;

    public static final String TAG = BloodCompositionDetectActivity.class.getSimpleName();

    @BindString(R.string.watch_is_busy)
    String mStrTesting;
    @BindString(R.string.ai_blood_components_test)
    String mStrTitle;

    private boolean isUnit_mmol_L = true;
    /**
     * Cached copy of AppSPUtil.isBloodCompositionAdjustHasSetting(). It is refreshed in initData,
     * in onResume and before each start, and it decides whether private mode may run and which
     * mode onDestroy saves.
     */
    private boolean isHaveSettingBCValue = false;
    private boolean isBCAdjusting;

    @BindView(R.id.vRoot)
    View vRoot;

    @BindView(R.id.ivBloodCompositionDetect)
    ImageView ivBloodCompositionDetect;

    @BindView(R.id.tvDetectInfo)
    TextView tvDetectInfo;

    @BindView(R.id.llBloodCompositionPrivateSetting)
    View llBloodCompositionSetting;

    @BindView(R.id.cvBGDetect)
    HomeCircleView cvDetectProgress;

    @BindView(R.id.middle_progress_tv)
    TextView tvProgress;

    @BindView(R.id.gpDetectResult)
    Group gpDetectResult;

    @BindView(R.id.ivStart)
    ImageView ivStart;

    @BindView(R.id.llTestModel)
    View llTestModel;

    @BindView(R.id.tvNormalModel)
    TextView tvNormalModel;

    @BindView(R.id.tvPrivateModel)
    TextView tvPrivateModel;

    @BindView(R.id.tvUricAcidValue)
    Dincondmediumfont tvUricAcidValue;
    @BindView(R.id.tvUricAcidValueUnit)
    TextView tvUricAcidValueUnit;

    @BindView(R.id.tvTAGValue)
    Dincondmediumfont tvTAGValue;
    @BindView(R.id.tvTAGValueUnit)
    TextView tvTAGValueUnit;

    @BindView(R.id.tvTCHOValue)
    Dincondmediumfont tvTCHOValue;
    @BindView(R.id.tvTCHOValueUnit)
    TextView tvTCHOValueUnit;

    @BindView(R.id.tvHDLValue)
    Dincondmediumfont tvHDLValue;
    @BindView(R.id.tvHDLValueUnit)
    TextView tvHDLValueUnit;

    @BindView(R.id.tvLDLValue)
    Dincondmediumfont tvLDLValue;
    @BindView(R.id.tvLDLValueUnit)
    TextView tvLDLValueUnit;

    WarningTipsDialog dialog;
    CustomProgressDialog loadingDialog;

    @BindColor(R.color.white)
    int white;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blood_composition_detect, null);
    }

    /**
     * Clicks are ignored for 2000 ms after an accepted one, and mPressedTime moves only when a
     * share runs. Example: accepted at t=10000, a click at t=11500 is dropped (1500 ≤ 2000), and a
     * click at t=12100 is accepted.
     */
    @OnClick(R.id.img_share)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = currentTime;
        }
    }

    private void showShareView() {
        // The capture and share run on the UI thread. Any exception is only printed, so a failed
        // share shows the user nothing.
        runOnUiThread(() -> {
            try {
                // Captures vRoot as it looks now, so the shared image shows whatever tip, progress
                // or result is on screen.
                Bitmap bitmap = BaseUtil.getViewBitmap(vRoot);
                ShareUtil shareUtil = new ShareUtil(BloodCompositionDetectActivity.this);
                shareUtil.shareAction(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Must run after view and string binding, because setTips reads toSettingTips and the buttons
     * are wired here. The dialog is shown when private mode lacks personal values: Cancel falls
     * back to normal mode and Confirm opens the settings screen.
     */
    private void initDialog() {
        dialog = new WarningTipsDialog(this);
        dialog.tvConfirm.setText(R.string.command_pop_ok);
        dialog.tvCancel.setText(R.string.cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTips(toSettingTips, String.format(getString(R.string.ai_common_personal_no_value_alert), toSettingTips));
        dialog.tvCancel.setOnClickListener((view) -> {
            // Reverting to normal mode means the next start click runs a measurement instead of
            // reopening this dialog.
            modelType = modelNormal;
            dialog.disMissDialog();
            changeModelView();
        });

        dialog.tvConfirm.setOnClickListener((view) -> {
            dialog.disMissDialog();
            Intent intent = new Intent(this, BloodCompositionSettingActivity.class);
            // Same extra as onBloodGlucoseSettingsClick sends, so both ways of reaching the
            // settings screen look alike to it.
            intent.putExtra("START_FROM_BC_DETECT", true);
            startActivity(intent);
        });
        loadingDialog = new CustomProgressDialog(this);

        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
    }

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String mStrLowPower;

    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;

    @BindString(R.string.unsupport_function)
    String mStrUnSupport;

    @BindString(R.string.ai_temperature_des_2)
    String mStrWearingError;

    @BindString(R.string.ai_blood_comonent_private_mode)
    String toSettingTips;

    @BindString(R.string.ai_blood_glucose_test)
    String titleBloodGlucoseTest;

    /**
     * Drives the start/stop branch in onBloodGlucoseBtnClick and the layout chosen by
     * resetViewByStatus. It starts at STOP, so the first click starts a measurement.
     */
    private DetectStatus status = DetectStatus.STOP;
    private long mPressedTime = 0;
    private int currentProgress = 0;

    /**
     * Both unit flags are read only in initData. A unit changed elsewhere shows here only after
     * this screen is recreated.
     */
    boolean isUAMgdL = false;
    boolean isBFMgdL = true;


    private final int modelNormal = 0;
    private final int modelPrivate = 1;
    /**
     * Holds modelNormal or modelPrivate. This is the value persisted in onDestroy and sent as the
     * private flag when a measurement starts.
     */
    private int modelType = modelNormal;

    private boolean isBCNotSetting = false;


    /**
     * Order matters here: units are read before setBloodCompositionUnit, and backgroundColor is
     * set before changeModelView, which uses it for the selected tab's text colour.
     */
    @Override
    public void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
        initHeadView(mStrTitle);
        isHaveSettingBCValue = AppSPUtil.isBloodCompositionAdjustHasSetting();
        mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
        initDialog();
        //注册监听蓝牙对象广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBloodGlucoseReceiver, getFilter());

        // 查询设置
        isUAMgdL = AppSPUtil.isUricAcidUnit_MgdL();
        isBFMgdL = AppSPUtil.isBloodFatsUnit_MgdL();

        setBloodCompositionUnit();
        // The outer circle is drawn full and the inner progress starts at 0. onDetecting later
        // sets the inner fraction from the device progress.
        cvDetectProgress.setCircleProgress(1.0f);
        cvDetectProgress.setDrawOutCircle(false);
        cvDetectProgress.setInnerProgress(0.0f);

        backgroundColor = SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose);
        findViewById(R.id.llTestModel).setVisibility(View.VISIBLE);
        tvPrivateModel.setVisibility(View.VISIBLE);
        llBloodCompositionSetting.setVisibility(View.VISIBLE);

        // Restores the mode saved by onDestroy, with normal as the default when nothing was saved
        // yet.
        modelType = SpUtil.getInt(mContext, "blood_glucose_model", modelNormal);
        changeModelView();

    }

    /**
     * Lists the three actions that mBloodGlucoseReceiver tells apart. Any other action never
     * reaches it.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("blood_composition_operate");
        intentFilter.addAction("_ACTION_STOP_DETECT");
        return intentFilter;
    }

    /**
     * Uric acid has its own unit flag, while the four other values all follow isBFMgdL. The LDL
     * line is written with a negated test but gives the same text as the other three.
     */
    private void setBloodCompositionUnit() {
        tvUricAcidValueUnit.setText(isUAMgdL ? "mg/dL" : "μmol/L");
        tvTAGValueUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvTCHOValueUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvHDLValueUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvLDLValueUnit.setText(!isBFMgdL ? "mmol/L" : "mg/dL");
    }


    /**
     * Acts as a start/stop toggle. It first refuses when the band is disconnected, or when
     * ten-minute data is being read or detection is disabled. STOP, COMPLETE and INIT start a
     * measurement, and any other status (DETECTING or START) sends stop.
     */
    @OnClick(R.id.ivStart)
    public void onBloodGlucoseBtnClick(View v) {

        boolean isDisEnable = HBandApplication.isDisconnected();
        if (isDisEnable) {
            ToastUtils.show(R.string.command_ble_disconnect_toast);
            return;
        }
        boolean isReading = MainActivity.isReadTenMinuteData
                || HBandApplication.isDetectDisEnable();
        if (isReading) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.t(TAG).e("onBloodGlucoseBtnClick---- status = " + status);
        if (status == DetectStatus.STOP || status == DetectStatus.COMPLETE || status == DetectStatus.INIT) {
            // Re-read because the user may have saved values in the settings screen since this
            // screen last checked.
            isHaveSettingBCValue = AppSPUtil.isBloodCompositionAdjustHasSetting();
            if (!isHaveSettingBCValue && modelType == modelPrivate) {
                // No command is sent on this path and status stays unchanged, so the user can
                // still pick Cancel or go to settings.
                dialog.show();
            } else {
                tvProgress.setText("0%");
                Logger.t(TAG).e("onBloodGlucoseBtnClick---false---- status = " + status);
                HBandApplication.isDetecting = true;
                // The boolean tells the handler to measure in private mode. status is set to
                // DETECTING right away, before any device reply arrives.
                BloodCompositionHandler.Companion.getInstance().startBloodCompositionDetect(modelType == modelPrivate);
                status = DetectStatus.DETECTING;
                resetViewByStatus();
            }
        } else {
            Logger.t(TAG).e("onBloodGlucoseBtnClick---true---- status = " + status);
            HBandApplication.isDetecting = false;
            BloodCompositionHandler.Companion.getInstance().stopBloodCompositionDetect();
            // This branch sets STOP and redraws the idle layout.
            status = DetectStatus.STOP;
            resetViewByStatus();
        }
    }

    @OnClick(R.id.llBloodCompositionPrivateSetting)
    public void onBloodGlucoseSettingsClick() {
        // Opening settings is blocked only while status is DETECTING.
        if (status == DetectStatus.DETECTING) {
            return;
        }
        Intent intent = new Intent(mContext, BloodCompositionSettingActivity.class);
        intent.putExtra("START_FROM_BC_DETECT", true);
        startActivity(intent);
    }

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;


    /**
     * 监听广播
     */
    private final BroadcastReceiver mBloodGlucoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("blood_composition_operate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                // isDetecting is set for every incoming packet. The listener callbacks for stop,
                // failure and completion clear it again.
                HBandApplication.isDetecting = true;
                BloodCompositionHandler.Companion.getInstance().handler(data, listener);
            } else if (action.equals("bbc_disconnected_device_success")) {
                HBandApplication.isDetecting = false;
                ToastUtils.show(R.string.command_ble_disconnect_toast);
                status = DetectStatus.STOP;
                resetViewByStatus();
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                status = DetectStatus.STOP;
                resetViewByStatus();
                HBandApplication.isDetecting = false;
                BloodCompositionHandler.Companion.getInstance().stopBloodCompositionDetect();
            }
        }
    };

    BloodComposition detectBloodComposition;

    private BloodCompositionHandler.BloodCompositionOptListener listener = new BloodCompositionHandler.BloodCompositionOptListener() {
        @Override
        public void onBloodCompositionReadFailed() {
            super.onBloodCompositionReadFailed();
        }

        @Override
        public void onBloodCompositionReadSuccess(boolean success, BloodComposition bloodComposition) {
            super.onBloodCompositionReadSuccess(success, bloodComposition);

            float bc = bloodComposition.getHDL() +
                    bloodComposition.getTCHO() +
                    bloodComposition.getLDL() +
                    bloodComposition.getTAG() +
                    bloodComposition.getUricAcid();

            if (bc == 0 && modelType == modelPrivate) {
                dialog.show();
            }

        }

        /**
         * 测量停止
         */
        @Override
        public void onDetectStop() {
            status = DetectStatus.STOP;
            Logger.t(TAG).e("onDetectStop == > 测量停止 ");
            resetViewByStatus();
            HBandApplication.isDetecting = false;
        }

        /**
         * 测量错误
         */
        @Override
        public void onDetectFailed(EDetectState state) {
            super.onDetectFailed(state);
            HBandApplication.isDetecting = false;
            status = DetectStatus.STOP;
            resetViewByStatus();
            switch (state) {
                case UNKNOWN:
                    tvDetectInfo.setText(mStrUnSupport);
                    break;
                case LOW_POWER:
                    tvDetectInfo.setText(mStrLowPower);
                    break;
                case DETECTING:
                    // Setting START after the redraw keeps the idle layout, but the next button
                    // click goes to the stop branch, because START is not one of the start states.
                    status = DetectStatus.START;
                    tvDetectInfo.setText(mStrTesting);
                    break;
                case BUSY:
                    tvDetectInfo.setText(mStrDeviceBusy);
                    break;
                case WEAR_ERROR:
                    tvDetectInfo.setText(mStrWearingError);
                    break;
            }
        }


        /**
         * 测量中
         *
         * @param progress           进度
         * @param detectBloodComposition 血液成分中间值
         */
        @Override
        public void onDetecting(int progress, BloodComposition detectBloodComposition) {
            super.onDetecting(progress, detectBloodComposition);
            HBandApplication.isDetecting = true;
            currentProgress = progress;
            Logger.t(TAG).e("onDetecting : progress = " + progress + " bloodComposition = " + detectBloodComposition);
            cvDetectProgress.setInnerProgress(progress / 100f);
            cvDetectProgress.invalidate();
            tvProgress.setText(progress + "%");
            if (progress >= 100) {
                BloodCompositionDetectActivity.this.detectBloodComposition = detectBloodComposition;
                status = DetectStatus.COMPLETE;
            } else {
                tvProgress.setVisibility(View.VISIBLE);//执行测量时，显示进度
                cvDetectProgress.setVisibility(View.VISIBLE);
                status = DetectStatus.DETECTING;
            }
            resetViewByStatus();
        }


        /**
         * 测量完成
         *
         * @param bloodComposition 血液成分值
         */
        @Override
        public void onDetectComplete(BloodComposition bloodComposition) {
            super.onDetectComplete(bloodComposition);

            final float realUAValue = bloodComposition.getUricAcid();
            final float realTAGValue = bloodComposition.getTAG();
            final float realTCHOValue = bloodComposition.getTCHO();
            final float realHDLValue = bloodComposition.getHDL();
            final float realLDLValue = bloodComposition.getLDL();

            tvUricAcidValue.setText(UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isUAMgdL, realUAValue));
            tvTAGValue.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.TAG, realTAGValue));
            tvTCHOValue.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.TCHO, realTCHOValue));
            tvHDLValue.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.HDL, realHDLValue));
            tvLDLValue.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.LDL, realLDLValue));

            HBandApplication.isDetecting = false;
        }
    };

    /**
     * Runs again after the settings screen closes. If private mode is still chosen without stored
     * values, the screen falls back to normal mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        isHaveSettingBCValue = AppSPUtil.isBloodCompositionAdjustHasSetting();
        isUnit_mmol_L = AppSPUtil.isBloodGlucoseUnit_mmol_L();
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
        checkBloodCompositionPrivateSetting();
        if (modelType == modelPrivate && !isHaveSettingBCValue) {
            modelType = modelNormal;
            changeModelView();
        }


    }

    /**
     * Only sends the read request. Whatever reply the handler produces arrives through the
     * broadcast path like other device data.
     */
    private void checkBloodCompositionPrivateSetting() {//通过指令读取血液成分设置
        BloodCompositionHandler.Companion.getInstance().readBloodComposition();
    }


    /**
     * Private mode is saved only when personal values exist. Example: private chosen and no values
     * stored saves modelNormal (0). Any running measurement is then stopped and the handler
     * singleton released before the receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HBandApplication.isDetecting = false;
        SpUtil.saveInt(mContext, "blood_glucose_model", !isHaveSettingBCValue ? modelNormal : modelType);
        BloodCompositionHandler.Companion.getInstance().stopBloodCompositionDetect();
        BloodCompositionHandler.Companion.getInstance().release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBloodGlucoseReceiver);
        listener = null;
    }

    private void set2SettingVisibility(boolean isShow) {
        llBloodCompositionSetting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (modelType == modelNormal) {
            llBloodCompositionSetting.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Switching mode is blocked while DETECTING. Picking private without stored values highlights
     * the private tab first and then opens the dialog, whose Cancel switches back.
     */
    @OnClick({R.id.tvNormalModel, R.id.tvPrivateModel})
    public void onClickEvent(View v) {
        if (status==DetectStatus.DETECTING){
            return;
        }
        int id = v.getId();
        if (id == R.id.tvNormalModel) {
            modelType = modelNormal;
            changeModelView();
        } else if (id == R.id.tvPrivateModel) {
            modelType = modelPrivate;
            changeModelView();
            if (!isHaveSettingBCValue) {
                dialog.show();
            }
        }
    }


    /**
     * Skin colour read in initData and used as the text colour of whichever mode tab is selected.
     */
    int backgroundColor;

    /**
     * The selected tab gets the pressed drawable and backgroundColor text, and the other tab gets
     * white text. The settings entry is visible only in private mode.
     */
    private void changeModelView() {
        if (modelType == modelPrivate) {
            tvNormalModel.setBackgroundResource(R.drawable.button_shape_left_normal_red);
            tvNormalModel.setTextColor(white);
            tvPrivateModel.setBackgroundResource(R.drawable.button_shape_right_press);
            tvPrivateModel.setTextColor(backgroundColor);
            llBloodCompositionSetting.setVisibility(View.VISIBLE);
        } else if (modelType == modelNormal) {
            tvNormalModel.setBackgroundResource(R.drawable.button_shape_left_press);
            tvNormalModel.setTextColor(backgroundColor);
            tvPrivateModel.setBackgroundResource(R.drawable.button_shape_right_normal_red);
            tvPrivateModel.setTextColor(white);
            llBloodCompositionSetting.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * START is assigned only in onDetectFailed. The initial value is STOP.
     */
    enum DetectStatus {
        INIT, START, DETECTING, STOP, COMPLETE
    }

    /**
     * Wrapped in runOnUiThread because listener callbacks may call it. START has no branch, so for
     * START the views keep their current state. COMPLETE keeps ivStart's visibility and swaps in
     * the retry icon.
     */
    private void resetViewByStatus() {
        runOnUiThread(() -> {
            if (status == DetectStatus.INIT || status == DetectStatus.STOP) {
                llTestModel.setVisibility(View.VISIBLE);
                ivBloodCompositionDetect.setVisibility(View.VISIBLE);
                tvDetectInfo.setVisibility(View.VISIBLE);
                tvDetectInfo.setText(R.string.ai_blood_components_start_test_tip);
                llBloodCompositionSetting.setVisibility(modelType == modelPrivate ? View.VISIBLE : View.INVISIBLE);
                ivStart.setVisibility(View.VISIBLE);
                gpDetectResult.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
                cvDetectProgress.setVisibility(View.INVISIBLE);
                ivStart.setImageResource(R.drawable.detect_blood_glucose_stop);

            } else if (status == DetectStatus.DETECTING) {
                llTestModel.setVisibility(View.INVISIBLE);
                ivBloodCompositionDetect.setVisibility(View.INVISIBLE);
                tvDetectInfo.setVisibility(View.INVISIBLE);
                llBloodCompositionSetting.setVisibility(View.INVISIBLE);
                gpDetectResult.setVisibility(View.INVISIBLE);
                cvDetectProgress.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                ivStart.setVisibility(View.VISIBLE);
                ivStart.setImageResource(R.drawable.detect_blood_glucose_pause);

            } else if (status == DetectStatus.COMPLETE) {
                ivBloodCompositionDetect.setVisibility(View.INVISIBLE);
                tvDetectInfo.setVisibility(View.INVISIBLE);
                cvDetectProgress.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
                gpDetectResult.setVisibility(View.VISIBLE);
                llTestModel.setVisibility(View.VISIBLE);
                llBloodCompositionSetting.setVisibility(modelType == modelPrivate ? View.VISIBLE : View.INVISIBLE);
                ivStart.setImageResource(R.drawable.detect_blood_glucose_retry);
            }
        });
    }


    /**
     * Only passes the result on, because the settings screen is opened with startActivity and not
     * for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
