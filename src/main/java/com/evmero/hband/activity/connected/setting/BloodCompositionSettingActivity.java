/*
 * Lets the user enter five blood composition reference values (uric acid, total cholesterol,
 * triglycerides, HDL, LDL) and sends them to a connected band through BloodCompositionHandler.
 * Each time the screen resumes it shows a loading dialog and asks the handler for the current
 * values. The band's replies arrive as local broadcasts carrying raw bytes, which the handler
 * decodes and passes to optListener. Those callbacks fill the fields, close the dialog and, after
 * a save click here, store the result and close the screen. Every edit runs through the
 * TextWatcher methods, which check each value against the valid range in the unit chosen in stored
 * preferences. The results turn the save button, the reset action and the error styling on or off.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.readmanager.BloodCompositionHandler;
import com.evmero.hband.modle.BloodComposition;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.UnitConvertUtil;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.WarningTipsDialog;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BloodCompositionSettingActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "BloodCompositionSettingActivity";

    @BindView(R.id.etUricAcid)
    EditText etUricAcid;
    @BindView(R.id.etTAG)
    EditText etTAG;
    @BindView(R.id.etTCHO)
    EditText etTCHO;
    @BindView(R.id.etHDL)
    EditText etHDL;
    @BindView(R.id.etLDL)
    EditText etLDL;

    @BindView(R.id.tvUricAcidUnit)
    TextView tvUricAcidUnit;
    @BindView(R.id.tvUricAcidRange)
    TextView tvUricAcidRange;
    @BindView(R.id.tvTAGUnit)
    TextView tvTAGUnit;
    @BindView(R.id.tvTAGRange)
    TextView tvTAGRange;
    @BindView(R.id.tvTCHOUnit)
    TextView tvTCHOUnit;
    @BindView(R.id.tvTCHORange)
    TextView tvTCHORange;
    @BindView(R.id.tvHDLUnit)
    TextView tvHDLUnit;
    @BindView(R.id.tvHDLRange)
    TextView tvHDLRange;
    @BindView(R.id.tvLDLUnit)
    TextView tvLDLUnit;
    @BindView(R.id.tvLDLRange)
    TextView tvLDLRange;
    @BindView(R.id.tvErrorTips)
    TextView tvErrorTips;

    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.tvPrivateModel)
    TextView tvPrivateModel;

    /**
     * 尿酸、总胆固醇、甘油三酯、高密度脂蛋白、低密度脂蛋白 范围
     */
    public static final float[][] BLOOD_COMPOSITION_VALID_RANGED = new float[][]{{90F, 1000.0f}, {0.01F, 20.0f}, {0.01F, 20.0f}, {0.01F, 20.0f}, {0.01F, 20.0f}};
    /**
     * Rows use the same index order as BLOOD_COMPOSITION_VALID_RANGED, and the same numbers appear
     * as the mg/dL labels in resetBCRange.
     */
    public static final float[][] BLOOD_COMPOSITION_VALID_RANGED_MG_DL = new float[][]{{1.51F, 16.8f}, {0.386F, 773.399F}, {0.885F, 1770.89f}, {0.386F, 773.399F}, {0.386F, 773.399F}};

    @BindString(R.string.ai_blood_comonent_private_mode)
    String mStrHeadTitle;
    @BindString(R.string.bp_setting_content)
    String mContent;
    @BindString(R.string.bp_setting_content_private)
    String mModelPrivate;
    @BindString(R.string.bp_setting_content_normal)
    String mModelNormal;
    @BindString(R.string.bp_setting_but)
    String mSaveText;
    @BindString(R.string.bp_setting_warning_tip)
    String mWaringTip;
    @BindString(R.string.ai_common_personal_value_input_tip)
    String strPrivateModelTips;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    /**
     * Kept as a field so inner listeners and helpers can reach the activity as a Context.
     */
    private final Context mContext = this;
    CustomProgressDialog loadingDialog;
    //是否从血液成分检测跳转
    public final static String KEY_START_FROM_BC_DETECT = "START_FROM_BC_DETECT";
    /**
     * Set from the launching intent in initData; when true the header, save button and status bar
     * use the blood glucose colours.
     */
    boolean isStartFromBloodCompositionDetect = false;

    //是否为mgdl
    boolean isUAMgdL = false;
    /**
     * Both unit flags are overwritten from AppSPUtil in initData and again in
     * setBloodComposition2View, so these defaults only hold before initData runs.
     */
    boolean isBFMgdL = true;

    //是否已点击保存，设置成功后据此保存并退出
    boolean isHaveSetting = false;
    //是否支持 部分设置
    private boolean isSupportSingleSetting = false;

    /**
     * Starts as an empty BloodComposition, is replaced by each read result and is filled from the
     * inputs on save; values here are always in μmol/L and mmol/L, not the displayed unit.
     */
    BloodComposition currentBloodComposition;

    /**
     * Display names in the same index order as the range tables, used only in the validation log;
     * built from HBandApplication.instance when the activity object is created, so that instance
     * must already exist.
     */
    public final String[] BLOOD_COMPOSITION = {HBandApplication.instance.getResources().getString(R.string.ai_uric_acid), HBandApplication.instance.getResources().getString(R.string.ai_total_cholesterrol), HBandApplication.instance.getResources().getString(R.string.ai_triglycerides), HBandApplication.instance.getResources().getString(R.string.ai_high_density_lipoprotein), HBandApplication.instance.getResources().getString(R.string.ai_low_density_lipoprotein)};

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blood_composition_setting_new, null);
    }

    @Override
    public void initData() {
        // The unit flags are read before resetBCRange and setUnit below, because both choose their
        // labels from those flags.
        initHeadView(mStrHeadTitle);

        warningTipsDialog = new WarningTipsDialog(this);
        warningTipsDialog.setTips(getString(R.string.ai_blood_comonent_value_reset_title), getString(R.string.ai_blood_comonent_value_reset_message));
        warningTipsDialog.setNormalStyle();
        // Confirming the reset clears all five fields; each setText fires the TextWatcher, so
        // checkAllInputValid sees all inputs empty and resets styles and hides the reset action,
        // and the save button is then also disabled here.
        warningTipsDialog.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningTipsDialog.disMissDialog();
                etUricAcid.setText("");
                etTAG.setText("");
                etTCHO.setText("");
                etHDL.setText("");
                etLDL.setText("");
                btnSave.setEnabled(false);
            }
        });
        warningTipsDialog.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningTipsDialog.disMissDialog();

            }
        });
        initRightText(R.string.ai_blood_comonent_value_reset_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningTipsDialog.show();
            }
        });
        // Hidden until checkBtnEnable finds at least one non-empty input.
        tvRight.setVisibility(View.INVISIBLE);

        isUAMgdL = AppSPUtil.isUricAcidUnit_MgdL();
        isBFMgdL = AppSPUtil.isBloodFatsUnit_MgdL();
        resetBCRange();
        isSupportSingleSetting = SpUtil.getInt(this, "BLOOD_COMPOSITION_TYPE", 1) == 2;
        // onResume shows this dialog, so it must exist before the first resume.
        loadingDialog = new CustomProgressDialog(this);
        btnSave.setEnabled(false);
        currentBloodComposition = new BloodComposition();
        isStartFromBloodCompositionDetect = getIntent().getBooleanExtra(KEY_START_FROM_BC_DETECT, false);
        if (isStartFromBloodCompositionDetect) {
            int textColor = SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose);
            mHeadLayout.setBackgroundColor(textColor);
            btnSave.setBackgroundResource(R.drawable.login_buttons_blood_glucose);
        } else {
            if (BaseUtil.isChangeBg(this)) {
                btnSave.setBackgroundResource(R.drawable.btn_them1);
            }
        }
        tvPrivateModel.setText(String.format(strPrivateModelTips, mStrHeadTitle, mStrHeadTitle));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setUnit();
        // Listeners are added last so the unit and range setup above runs without triggering
        // validation.
        registerBroadcaster();
        registerListener();
    }

    /**
     * Copies the last read values into the fields, converted to the display unit. A value outside
     * the μmol/L or mmol/L range, such as 0 for an unset item, fails the minimum check (90 or
     * 0.01) and that field is left as it was. Each setText fires the TextWatcher, so the filled
     * fields are validated at once.
     */
    private void setBloodComposition2View() {
        if (currentBloodComposition != null) {
            isUAMgdL = AppSPUtil.isUricAcidUnit_MgdL();
            isBFMgdL = AppSPUtil.isBloodFatsUnit_MgdL();

            float UricAcid = currentBloodComposition.getUricAcid();
            float TAG = currentBloodComposition.getTAG();
            float TCHO = currentBloodComposition.getTCHO();
            float HDL = currentBloodComposition.getHDL();
            float LDL = currentBloodComposition.getLDL();
            if (UricAcid >= BLOOD_COMPOSITION_VALID_RANGED[0][0] && UricAcid <= BLOOD_COMPOSITION_VALID_RANGED[0][1]) {
                etUricAcid.setText(UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isUAMgdL, UricAcid));
            }
            if (TCHO >= BLOOD_COMPOSITION_VALID_RANGED[1][0] && TCHO <= BLOOD_COMPOSITION_VALID_RANGED[1][1]) {
                etTCHO.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.TCHO, TCHO));
            }
            if (TAG >= BLOOD_COMPOSITION_VALID_RANGED[2][0] && TAG <= BLOOD_COMPOSITION_VALID_RANGED[2][1]) {
                etTAG.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.TAG, TAG));
            }
            if (HDL >= BLOOD_COMPOSITION_VALID_RANGED[3][0] && HDL <= BLOOD_COMPOSITION_VALID_RANGED[3][1]) {
                etHDL.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.HDL, HDL));
            }
            if (LDL >= BLOOD_COMPOSITION_VALID_RANGED[4][0] && LDL <= BLOOD_COMPOSITION_VALID_RANGED[4][1]) {
                etLDL.setText(UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isBFMgdL, UnitConvertUtil.DataType.LDL, LDL));
            }
        } else {
            checkBtnEnable();
        }
    }


    private void registerListener() {
        etUricAcid.addTextChangedListener(this);
        etTAG.addTextChangedListener(this);
        etTCHO.addTextChangedListener(this);
        etHDL.addTextChangedListener(this);
        etLDL.addTextChangedListener(this);
    }

    //跟着 输入框填写的内容状态 改变保存按钮的 是否可按状态
    private void checkBtnEnable() {
        tvRight.setVisibility(isAllInputEmpty() ? View.INVISIBLE : View.VISIBLE);

        //是否支持单个设置 ，那么保存按钮 没有控制
        if (checkEditTextIsEmpty(etUricAcid, etTAG, etTCHO,
                etHDL, etLDL)
                && !isSupportSingleSetting) {
            btnSave.setEnabled(false);
        }
    }

    /**
     * 检测血液成分输入框中是否有为空的
     *
     * @param editTexts 血液成分的输入框
     * @return 任一为空时返回 true
     */
    private boolean checkEditTextIsEmpty(EditText... editTexts) {
        // Returns on the first blank field; with no arguments the loop is skipped and the result
        // is false.
        for (EditText edittext : editTexts) {
            if (TextUtils.isEmpty(edittext.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a stored connection flag rather than querying Bluetooth directly.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 保存
     */
    @OnClick({R.id.btnSave})
    public void onClickEvent(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentBloodComposition == null) {
            currentBloodComposition = new BloodComposition();
        }
        //通过参数下发设备
        float inputTO_U = 0f;
        float inputTAG = 0f;
        float inputTCHO = 0f;
        float inputHDL = 0f;
        float inputLDL = 0f;

        inputTO_U = isInputEmpty(etUricAcid) ? 0f : Float.parseFloat(etUricAcid.getText().toString());
        inputTAG = isInputEmpty(etTAG) ? 0f : Float.parseFloat(etTAG.getText().toString());
        inputTCHO = isInputEmpty(etTCHO) ? 0f : Float.parseFloat(etTCHO.getText().toString());
        inputHDL = isInputEmpty(etHDL) ? 0f : Float.parseFloat(etHDL.getText().toString());
        inputLDL = isInputEmpty(etLDL) ? 0f : Float.parseFloat(etLDL.getText().toString());


        float TO_U = isUAMgdL ? UnitConvertUtil.INSTANCE.mgdL2umolL(UnitConvertUtil.DataType.URIC_ACID, inputTO_U) : inputTO_U;
        float TAG = isBFMgdL ? UnitConvertUtil.INSTANCE.mgdL2mmolL(UnitConvertUtil.DataType.TAG, inputTAG) : inputTAG;
        float TCHO = isBFMgdL ? UnitConvertUtil.INSTANCE.mgdL2mmolL(UnitConvertUtil.DataType.TCHO, inputTCHO) : inputTCHO;
        float HDL = isBFMgdL ? UnitConvertUtil.INSTANCE.mgdL2mmolL(UnitConvertUtil.DataType.HDL, inputHDL) : inputHDL;
        float LDL = isBFMgdL ? UnitConvertUtil.INSTANCE.mgdL2mmolL(UnitConvertUtil.DataType.LDL, inputLDL) : inputLDL;


        currentBloodComposition.setUricAcid(TO_U);
        currentBloodComposition.setTAG(TAG);
        currentBloodComposition.setTCHO(TCHO);
        currentBloodComposition.setHDL(HDL);
        currentBloodComposition.setLDL(LDL);
        Logger.t(BloodCompositionSettingActivity.TAG).e("设置血液成分：" + currentBloodComposition);
        // Must be set before the send so that the success callback, which can arrive through the
        // broadcast, knows this screen asked for the change and finishes.
        isHaveSetting = true;
        // The reply is not returned here; it comes back later through mBloodGlucoseReceiver and
        // optListener.
        BloodCompositionHandler.Companion.getInstance().setBloodComposition(true, currentBloodComposition);
    }


    /**
     * 注册广播事件
     */
    private void registerBroadcaster() {
        LocalBroadcastManager mBloodGlucoseBroadCast = LocalBroadcastManager.getInstance(this);
        // Registered in initData and removed in onDestroy, so device replies reach this screen for
        // its whole lifetime, including while paused.
        mBloodGlucoseBroadCast.registerReceiver(mBloodGlucoseReceiver, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("blood_composition_operate");
        return intentFilter;
    }

    public void unregisterBroadcaster() {
        LocalBroadcastManager mBloodGlucoseBroadCast = LocalBroadcastManager.getInstance(this);
        mBloodGlucoseBroadCast.unregisterReceiver(mBloodGlucoseReceiver);
    }

    /**
     * Ignores intents without an action; for the blood composition action it hands the "ble_cmd"
     * bytes to the handler, which decides which optListener callback to call.
     */
    private final BroadcastReceiver mBloodGlucoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("blood_composition_operate")) {
                byte[] back = intent.getByteArrayExtra("ble_cmd");
                BloodCompositionHandler.Companion.getInstance().handler(back, optListener);
            }

        }
    };

    /**
     * Every callback dismisses the loading dialog shown in onResume; the failure callbacks only
     * refresh the button state and leave the fields as they are.
     */
    private BloodCompositionHandler.BloodCompositionOptListener optListener = new BloodCompositionHandler.BloodCompositionOptListener() {
        @Override
        public void onBloodCompositionSettingSuccess(boolean isOpen, BloodComposition bloodComposition) {
            Logger.t(TAG).e("设置成功， isOpen = " + isOpen + " bloodComposition = " + bloodComposition);
            loadingDialog.disMissDialog();
            // The adjust switch is stored as on for every setting success, whether or not the save
            // came from this screen.
            AppSPUtil.setBloodCompositionAdjustSwitch(true);
            if (isHaveSetting) {
                AppSPUtil.setBloodCompositionAdjustHasSetting(bloodComposition);
                finish();
            }
        }

        @Override
        public void onBloodCompositionSettingFailed() {
            loadingDialog.disMissDialog();
            checkBtnEnable();
        }

        @Override
        public void onBloodCompositionReadSuccess(boolean isOpen, BloodComposition bloodComposition) {
            Logger.t(TAG).e("读取成功， isOpen = " + isOpen + " bloodComposition = " + bloodComposition);
            ToastUtils.showDebug("读取成功");
            // May be null; setBloodComposition2View then skips filling the fields and only updates
            // the button state.
            currentBloodComposition = bloodComposition;
            loadingDialog.disMissDialog();
            setBloodComposition2View();
            checkBtnEnable();
        }

        @Override
        public void onBloodCompositionReadFailed() {
            loadingDialog.disMissDialog();
            checkBtnEnable();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering first stops further replies; clearing the handler's listener and this
        // field keeps the singleton handler from calling back into a destroyed activity.
        unregisterBroadcaster();
        BloodCompositionHandler.Companion.getInstance().setOptListener(null);
        optListener = null;
        super.onDestroy();
    }

    WarningTipsDialog warningTipsDialog;

    @Override
    public void onResume() {
        super.onResume();
        if (isStartFromBloodCompositionDetect) {
            int textColor = SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose);
            BaseUtil.setWindowStatusColor(this, textColor);
        }
        // Each resume re-reads the device values, so fields whose stored value is in range are
        // overwritten with the device value.
        loadingDialog.showNoTips();
        BloodCompositionHandler.Companion.getInstance().readBloodComposition();
    }


    private void setUnit() {

        tvUricAcidUnit.setText(isUAMgdL ? "mg/dL" : "μmol/L");
        tvTCHOUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvTAGUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvHDLUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
        tvLDLUnit.setText(isBFMgdL ? "mg/dL" : "mmol/L");
    }

    private boolean isInputEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * With every field blank, all error styling is cleared and both the save button and reset
     * action are off. Otherwise the error tip is hidden first and then shown again by any
     * checkInputIsError call that finds a bad value. All five checks run as separate statements,
     * so every field is styled even after an earlier one fails. A blank field counts as an error
     * only when partial setting is not supported.
     */
    private void checkAllInputValid() {
        if (isAllInputEmpty()) {
            tvRight.setVisibility(View.INVISIBLE);
            btnSave.setEnabled(false);
            resetInputViewsStyle();
            tvErrorTips.setVisibility(View.GONE);
            return;
        } else {
            tvErrorTips.setVisibility(View.GONE);
            boolean isUricAcidError = checkInputIsError(etUricAcid, tvUricAcidUnit, 0, !isSupportSingleSetting);
            boolean isTCHOError = checkInputIsError(etTCHO, tvTCHOUnit, 1, !isSupportSingleSetting);
            boolean isTAGError = checkInputIsError(etTAG, tvTAGUnit, 2, !isSupportSingleSetting);
            boolean isHDLError = checkInputIsError(etHDL, tvHDLUnit, 3, !isSupportSingleSetting);
            boolean isLDLError = checkInputIsError(etLDL, tvLDLUnit, 4, !isSupportSingleSetting);
            boolean isInputError = isUricAcidError || isTCHOError || isTAGError || isHDLError || isLDLError;
            Logger.t(TAG).e("=============》 是否输入异常 尿酸：" + isUricAcidError + getETContent(etUricAcid) + " 是否允许单个设置：" + isSupportSingleSetting);
            Logger.t(TAG).e("=============》 是否输入异常 总胆固醇：" + isTCHOError + getETContent(etTCHO) + " 是否允许单个设置：" + isSupportSingleSetting);
            Logger.t(TAG).e("=============》 是否输入异常 甘油三酯：" + isTAGError + getETContent(etTAG) + " 是否允许单个设置：" + isSupportSingleSetting);
            Logger.t(TAG).e("=============》 是否输入异常 高密度脂蛋白：" + isHDLError + getETContent(etHDL) + " 是否允许单个设置：" + isSupportSingleSetting);
            Logger.t(TAG).e("=============》 是否输入异常 低密度脂蛋白：" + isLDLError + getETContent(etLDL) + " 是否允许单个设置：" + isSupportSingleSetting);
            Logger.t(TAG).e("=============》 是否输入异常 ：" + isInputError + " 是否允许单个设置：" + isSupportSingleSetting);

            btnSave.setEnabled(!isInputError);
            tvRight.setVisibility(View.VISIBLE);
        }
    }

    private String getETContent(EditText et) {
        return "-值:[" + et.getText().toString() + "]-";
    }

    /**
     * The mg/dL texts match the rows of BLOOD_COMPOSITION_VALID_RANGED_MG_DL and the other texts
     * match BLOOD_COMPOSITION_VALID_RANGED.
     */
    private void resetBCRange() {
        tvUricAcidRange.setText(isUAMgdL ? "1.51 - 16.80 mg/dL" : "90.0 - 1000.0 μmol/L");
        tvTCHORange.setText(isBFMgdL ? "0.386 - 773.399 mg/dL" : "0.01 - 20.00 mmol/L");
        tvTAGRange.setText(isBFMgdL ? "0.885 - 1770.89 mg/dL" : "0.01 - 20.00 mmol/L");
        tvHDLRange.setText(isBFMgdL ? "0.386 - 773.399 mg/dL" : "0.01 - 20.00 mmol/L");
        tvLDLRange.setText(isBFMgdL ? "0.386 - 773.399 mg/dL" : "0.01 - 20.00 mmol/L");
    }

    /**
     * 检查输入框是否错误
     *
     * @param editText 输入框
     * @param unitView 单位
     * @param index    血液成分类型下标
     * @param isError  输入为空时的返回值
     * @return 输入是否异常
     */
    private boolean checkInputIsError(EditText editText, TextView unitView, int index, boolean isError) {
        boolean isErrorForView = false;

        String content = editText.getText().toString();

        if (!TextUtils.isEmpty(content)) {
            int errColorBg = R.drawable.red_et_bg;
            int nolColorBg = R.drawable.grey_et_bg;
            int errColorText = R.color.tv_error;
            int nolColorText = R.color.black;
            int errColorTips = R.color.tv_error;
            int titleText = R.color.item_setting_title;

            try {

                float value = Float.parseFloat(content);
                float VALID_MIN = BLOOD_COMPOSITION_VALID_RANGED[index][0];
                float VALID_MAX = BLOOD_COMPOSITION_VALID_RANGED[index][1];

                VALID_MIN = getRealValue(VALID_MIN, index);
                VALID_MAX = getRealValue(VALID_MAX, index);

                boolean isErrorLow = false;
                if (value < VALID_MIN || value > VALID_MAX) {
                    if (value < VALID_MIN) {
                        isErrorLow = true;
                        isErrorForView = true;
                    } else {
                        isErrorForView = true;
                    }
                }

                //如果已经出现异常，可能是因为单位的转换导致的偏差，这里仍需要判断一下
                if (isBFMgdL && index != 0) {//mgdl级别的 特殊处理 注意不是只有index=0 无单位
                    if (index == 2) {
                        if (value >= 1770.9F) {
                            isErrorForView = true;
                        } else if (value < 0.88544995F) {
                            isErrorForView = true;
                        } else {
                            isErrorForView = false;
                        }
                    } else {
                        if (value >= 773.4F) {
                            isErrorForView = true;
                        }
                    }
                }


                Logger.t(TAG).e("checkInputIsError: 类型:" + index + BLOOD_COMPOSITION[index] + ",value:" + value + "-Rang:[" + VALID_MIN + "-" + VALID_MAX + "]" + ",isBFMgdL:" + isBFMgdL + ",isError:" + isErrorForView + ",isErrorLow:" + isErrorLow);

                editText.setBackgroundResource(isErrorForView ? errColorBg : nolColorBg);
                editText.setTextColor(getResources().getColor(isErrorForView ? errColorText : nolColorText));
                unitView.setTextColor(getResources().getColor(isErrorForView ? errColorTips : titleText));
                if (isErrorForView) {
                    tvErrorTips.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                isErrorForView = true;
            }
        } else {
            editText.setBackgroundResource(R.drawable.grey_et_bg);
            editText.setTextColor(getResources().getColor(R.color.black));
            unitView.setTextColor(getResources().getColor(R.color.item_setting_title));
            isErrorForView = isError;

        }
        return isErrorForView;
    }

    private void resetInputViewsStyle() {
        etUricAcid.setBackgroundResource(R.drawable.grey_et_bg);
        etUricAcid.setTextColor(getResources().getColor(R.color.black));
        tvUricAcidUnit.setTextColor(getResources().getColor(R.color.item_setting_title));

        etTAG.setBackgroundResource(R.drawable.grey_et_bg);
        etTAG.setTextColor(getResources().getColor(R.color.black));
        tvTAGUnit.setTextColor(getResources().getColor(R.color.item_setting_title));

        etTCHO.setBackgroundResource(R.drawable.grey_et_bg);
        etTCHO.setTextColor(getResources().getColor(R.color.black));
        tvTCHOUnit.setTextColor(getResources().getColor(R.color.item_setting_title));

        etHDL.setBackgroundResource(R.drawable.grey_et_bg);
        etHDL.setTextColor(getResources().getColor(R.color.black));
        tvHDLUnit.setTextColor(getResources().getColor(R.color.item_setting_title));

        etLDL.setBackgroundResource(R.drawable.grey_et_bg);
        etLDL.setTextColor(getResources().getColor(R.color.black));
        tvLDLUnit.setTextColor(getResources().getColor(R.color.item_setting_title));
    }


    /**
     * Converts a stored range bound into the unit currently shown. Index 0 uses the uric acid
     * conversion when isUAMgdL is set. Indices 1 to 4 convert only when isBFMgdL is set: index 2
     * uses the triglyceride conversion, and 1, 3 and 4 all use the cholesterol one. In μmol/L or
     * mmol/L the input is returned unchanged.
     */
    public float getRealValue(float input, int index) {

        float realValue = input;
        if (index == 0) {
            if (isUAMgdL) {
                realValue = UnitConvertUtil.INSTANCE.umolL2mgdL(UnitConvertUtil.DataType.URIC_ACID, realValue);
            }
        } else {
            if (isBFMgdL) {
                // The exact comparison works because the upper bound 20.0f in the range table is
                // read back unchanged; only that maximum goes through the separate max conversion,
                // while 0.01 takes the normal path.
                if (realValue == 20F) {
                    realValue = UnitConvertUtil.INSTANCE.mmolL2mgdL_ForMax(index == 2 ? UnitConvertUtil.DataType.TAG : UnitConvertUtil.DataType.TCHO, realValue);
                } else {
                    realValue = UnitConvertUtil.INSTANCE.mmolL2mgdL(index == 2 ? UnitConvertUtil.DataType.TAG : UnitConvertUtil.DataType.TCHO, realValue);
                }
            }
        }

        return realValue;

    }

    /**
     * Blank means an empty string; whitespace or a lone "." counts as input.
     */
    private boolean isAllInputEmpty() {
        return TextUtils.isEmpty(etUricAcid.getText().toString()) && TextUtils.isEmpty(etTAG.getText().toString()) && TextUtils.isEmpty(etTCHO.getText().toString()) && TextUtils.isEmpty(etHDL.getText().toString()) && TextUtils.isEmpty(etLDL.getText().toString());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on the text before the edit, so the button state here can lag by one change until
        // afterTextChanged runs.
        Logger.t(TAG).e("beforeTextChanged: s = " + s.toString() + " start = " + start + " count = " + count + " after = " + after);
        checkBtnEnable();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.t(TAG).e("onTextChanged: s = " + s.toString() + " start = " + start + " before = " + before + " count = " + count);

        checkBtnEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.t(TAG).e("afterTextChanged: s = " + s.toString());
        // Validation runs first and may enable the save button; checkBtnEnable then disables it
        // again if any field is blank and partial setting is not supported.
        checkAllInputValid();
        checkBtnEnable();
    }

    public List<TextView> vErrorTip = new ArrayList<>();
}
