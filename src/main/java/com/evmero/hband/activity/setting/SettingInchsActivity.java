/*
 * Shows the current units for length, weight, temperature, blood glucose, uric acid and blood
 * fats, lets the user change each through a bottom popup, and on save stores the choices and sends
 * two unit commands to the band. initData turns stored preferences into display labels. Each row
 * click records in mClickType which row opened the popup, and OnPopClickC writes the picked label
 * back to the matching field and TextView. Saving compares those labels with the built strings to
 * pick each preference, broadcasts the commands 150 ms apart, and closes the screen after 300 ms.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公英制设置
 */
public class SettingInchsActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "SettingInchsActivity";

    /**
     * Set during construction to the activity itself, so every preference and broadcast call below
     * uses the activity as its Context.
     */
    private Context mContext = this;
    /**
     * Save handler. Every stored choice is decided by string equality against the labels that
     * initStr builds or the literal unit strings. Any other value, such as an empty mLengthValue,
     * falls to the else branch.
     */
    @OnClick(R.id.save_inch)
    public void OnClick(View view) {

        // Example: picking the imperial label in the length popup makes mLengthValue equal
        // mLengthData2, so format_length_inch is saved as true.
        if (mLengthValue.equals(mLengthData2)) {
            SpUtil.saveBoolean(mContext, "format_length_inch", true);
        } else {
            SpUtil.saveBoolean(mContext, "format_length_inch", false);
        }
        if (mWeightValue.equals(mWeightData2)) {
            SpUtil.saveBoolean(mContext, "format_weight_inch", true);
        } else {
            SpUtil.saveBoolean(mContext, "format_weight_inch", false);
        }
        // Only the exact Celsius label selects Celsius; anything else is stored as Fahrenheit.
        if (mTemptureValue.equals(mTemptureData1C)) {
            AppSPUtil.setTempUnitC();
        } else {
            AppSPUtil.setTempUnitF();
        }
        // The literal must match the label text in getBloodGlucoseData exactly, or the choice is
        // saved as mg/dL.
        if (mBloodGlucoseUnitValue.equals("mmol/L")) {
            AppSPUtil.setBloodGlucose_Mmol_L();
        } else {
            AppSPUtil.setBloodGlucose_Mg_dL();
        }
        // Here mg/dL is the tested case, so the μmol/L label and any unexpected value both store
        // μmol/L.
        if (mUricAridUnitValue.equals("mg/dL")) {
            AppSPUtil.setUricAcidUnit_MgdL();
        } else {
            AppSPUtil.setUricAcidUnit_μmol_L();
        }
        if (mBloodFatsUnitValue.equals("mg/dL")) {
            AppSPUtil.setBloodFatsUnit_MgdL();
        } else {
            AppSPUtil.setBloodFatsUnit_Mmol_L();
        }
        //发送广播
        byte[] b8Cmd_2 = getB8_2cmd();
        // The commands are built only after the saves above, so the getters they query run once
        // the new choices are stored. The temperature command goes first; the length command
        // follows 150 ms later.
        sendCmd(b8Cmd_2);
        // A Handler created without a Looper binds to the calling thread's Looper, here the UI
        // thread of this click, so both delayed tasks run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] b8Cmd_1 = getB8_1cmd();
                sendCmd(b8Cmd_1);
            }
        }, 150l);
        // Closing at 300 ms comes after the second send at 150 ms, so the activity is still alive
        // when both broadcasts are posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300l);
    }

    /**
     * Delivers the bytes only inside this app's process through LocalBroadcastManager, to whatever
     * receiver is registered for this action. The second extra carries a short text label for the
     * operation.
     */
    public void sendCmd(byte[] cmd) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "单位设置");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Builds the length-unit command from BleInfoUtil's template and overwrites byte 2. It writes
     * 0 when the device flag fuction_inch is false; otherwise it writes 2 for imperial and 1 for
     * metric, matching the log lines. Any byte 2 from the template is replaced.
     */
    private byte[] getB8_1cmd() {
        byte[] cmd = BleInfoUtil.getB8Cmd_1(mContext);
        boolean isSupport = SpUtil.getBoolean(mContext, "fuction_inch", false);
        boolean fuction = BaseUtil.isOpenLengthInch(mContext);
        if (isSupport) {
            Logger.t(TAG).i("支持公制英制");
            if (fuction) {
                Logger.t(TAG).i("设置英制");
                cmd[2] = 2;
            } else {
                Logger.t(TAG).i("设置公制");
                cmd[2] = 1;
            }

        } else {
            Logger.t(TAG).i("不支持公制英制");
            cmd[2] = 0;
        }
        Logger.t(TAG).i("发送命令:" + ConvertHelper.byte2HexForShow(cmd));
        return cmd;
    }

    /**
     * Same pattern for temperature: byte 2 becomes 0 when fuction_tempture_unit is false,
     * otherwise 1 for Celsius and 2 for Fahrenheit.
     */
    private byte[] getB8_2cmd() {
        byte[] cmd = BleInfoUtil.getB8Cmd_2(mContext);
        boolean isSupport = SpUtil.getBoolean(mContext, "fuction_tempture_unit", false);
        boolean fuction = AppSPUtil.isTempUnitC();
        if (isSupport) {
            if (fuction) {
                cmd[2] = 1;
            } else {
                cmd[2] = 2;
            }
        } else {
            cmd[2] = 0;
        }
        return cmd;
    }

    PopTime1 popTime1;

    /**
     * One value per row that can open the popup; OnPopClickC uses it to route the picked label.
     */
    enum InchClick {WEIGHT, LENGTH, TEMPTURE, BLOOD_GLUCOSE, URIC_ARID, BLOOD_FATS}

    /**
     * Must be set by a row click before the popup reports back; a switch on a null value would
     * throw NullPointerException.
     */
    InchClick mClickType;

    @BindView(R.id.distance_value_tv)
    TextView mDistanceTv;
    @BindView(R.id.weight_value_tv)
    TextView mWeightTv;
    @BindView(R.id.tempture_value_tv)
    TextView mTemptrueTv;
    @BindView(R.id.tvBloodGlucoseUnit)
    TextView tvBloodGlucoseUnit;
    @BindView(R.id.tvUricAcidUnit)
    TextView tvUricAcidUnit;
    @BindView(R.id.tvBloodFatsUnit)
    TextView tvBloodFatsUnit;


    @BindView(R.id.inch_tempture)
    View vTemperature;
    @BindView(R.id.vTempLine)
    View vTempLine;

    @BindView(R.id.vBloodGlucoseLine)
    View vBloodGlucoseLine;
    @BindView(R.id.rlUnitBloodGlucose)
    View vUnitBloodGlucose;

    @BindView(R.id.vBloodFatsLine)
    View vBloodFatsLine;
    @BindView(R.id.rlUnitBloodFats)
    View vUnitBloodFats;

    @BindView(R.id.rlUnitUricAcid)
    View vUnitUricAcid;
    @BindView(R.id.vUricAcidLine)
    View vUricAcidLine;

    String mTemptureValue;
    /**
     * Starting at empty rather than null keeps the equals calls in OnClick from throwing before
     * initStr runs.
     */
    String mLengthValue = "";
    String mWeightValue = "";

    String mTemptureData2F;
    String mTemptureData1C;

    /**
     * Empty until initStr builds it.
     */
    String mLengthData2 = "";
    String mBloodGlucoseUnitValue;

    String mUricAridUnitValue;

    String mBloodFatsUnitValue;

    @BindString(R.string.ai_weight_unit)
    String mWeightUnitStr;
    @BindString(R.string.ai_length_unit)
    String mLengthUnitStr;
    @BindString(R.string.ai_temperature_unit)
    String mTemptureUnitStr;
    @BindString(R.string.settingfragment_inch)
    String mInchStr;
    @BindString(R.string.settingfragment_kg)
    String mGZStr;
    /**
     * These label fields stay empty until initStr combines the bound unit strings, so initStr must
     * run before initPickViewData reads them.
     */
    String mLengthData1 = "";
    String mWeightData2 = "";
    String mWeightData1 = "";

    @BindColor(R.color.text_one)
    int mTextColor;
    @BindColor(R.color.app_background)
    int mOkTextColor;


    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_settinginchs, null);
    }

    @Override
    public void initData() {
        // Order matters: initStr builds the labels that initPickViewData then assigns and
        // displays.
        initHeadView();
        initStr();
        initPickViewData();
        // The temperature row and its divider appear only when the stored device flag says the
        // unit is supported.
        boolean load_tempture = SpUtil.getBoolean(mContext, "fuction_tempture_unit", false);
        if (load_tempture) {
            vTemperature.setVisibility(View.VISIBLE);
            vTempLine.setVisibility(View.VISIBLE);
        } else {
            vTemperature.setVisibility(View.GONE);
            vTempLine.setVisibility(View.GONE);
        }

        vUnitBloodGlucose.setVisibility(AppSPUtil.isSupportBloodGlucoseUnit() ? View.VISIBLE : View.GONE);
        // This call overrides the previous line, so the glucose row shows only when the unit is
        // supported and the glucose function is present. The divider below checks only unit
        // support.
        vUnitBloodGlucose.setVisibility(AppSPUtil.isSupportBloodGlucoseUnit() && AppSPUtil.isHaveBloodGlucoseFunction() ? View.VISIBLE : View.GONE);
        vBloodGlucoseLine.setVisibility(AppSPUtil.isSupportBloodGlucoseUnit() ? View.VISIBLE : View.GONE);
        vUnitBloodFats.setVisibility(AppSPUtil.isSupportBloodFatsUnit() ? View.VISIBLE : View.GONE);
        vBloodFatsLine.setVisibility(AppSPUtil.isSupportBloodFatsUnit() ? View.VISIBLE : View.GONE);
        vUnitUricAcid.setVisibility(AppSPUtil.isSupportUricAcidUnit() ? View.VISIBLE : View.GONE);
        vUricAcidLine.setVisibility(AppSPUtil.isSupportUricAcidUnit() ? View.VISIBLE : View.GONE);
    }

    @BindString(R.string.weather_c)
    String mTemptureDataC;
    @BindString(R.string.weather_f)
    String mTemptureDataF;
    @BindString(R.string.tempture_unit_c)
    String mTemptureDataUnitC;
    @BindString(R.string.tempture_unit_f)
    String mTemptureDataUnitF;
    @BindString(R.string.ai_km)
    String mGZkmStr;
    @BindString(R.string.ai_m)
    String mGZmStr;
    @BindString(R.string.ai_kg)
    String mGZkgStr;

    @BindString(R.string.ai_feet)
    String mInchFeetStr;
    @BindString(R.string.ai_mile)
    String mInchMileStr;
    @BindString(R.string.ai_lbs)
    String mInchLbsStr;
    @BindString(R.string.pwsetting_milekm)
    String mStrHeadTitle;

    @BindString(R.string.ai_blood_glucose_unit)
    String strBloodGlucoseUnit;
    @BindString(R.string.ai_lipid_unit)
    String strBloodFatsUnit;
    @BindString(R.string.ai_uric_acid_unit)
    String strUricAridUnit;

    /**
     * Builds each label as name plus units in parentheses, for example the weight name followed by
     * "(kg)" from the bound strings. These exact strings later decide what OnClick saves, so the
     * popup choices and the comparisons stay in step.
     */
    private void initStr() {
        mTemptureData1C = mTemptureDataC + "(" + mTemptureDataUnitC + ")";
        mTemptureData2F = mTemptureDataF + "(" + mTemptureDataUnitF + ")";
        mLengthData1 = mGZStr + "(" + mGZmStr + "," + mGZkmStr + ")";
        mLengthData2 = mInchStr + "(" + mInchFeetStr + "," + mInchMileStr + ")";//英制选择
        // These metric defaults are replaced by initPickViewData from the stored flags.
        mLengthValue = mLengthData1;//默认是第一个值（公制）
        mWeightData1 = mGZStr + "(" + mGZkgStr + ")";
        mWeightData2 = mInchStr + "(" + mInchLbsStr + ")";// 英制选择
        mWeightValue = mWeightData1;//默认是第一个值（公制）
        // Temperature is read here from AppSPUtil, not in initPickViewData, which only displays
        // the result.
        if (AppSPUtil.isTempUnitC()) {
            mTemptureValue = mTemptureData1C;
        } else {
            mTemptureValue = mTemptureData2F;
        }

        mBloodGlucoseUnitValue = AppSPUtil.isBloodGlucoseUnit_mmol_L() ? "mmol/L" : "mg/dL";
        // The μmol/L text here is the same escape used in getUricAridData, so the stored value
        // matches one of the popup labels.
        mUricAridUnitValue = AppSPUtil.isUricAcidUnit_MgdL() ? "mg/dL" : "\u03bcmol/L";
        mBloodFatsUnitValue = AppSPUtil.isBloodFatsUnit_MgdL() ? "mg/dL" : "mmol/L";

        Logger.t(TAG).e("============> 血糖单位 = " + mBloodGlucoseUnitValue);
        Logger.t(TAG).e("============> 尿酸单位 = " + mUricAridUnitValue);
        Logger.t(TAG).e("============> 血脂单位 = " + mBloodFatsUnitValue);

        tvBloodGlucoseUnit.setText(mBloodGlucoseUnitValue);
        tvUricAcidUnit.setText(mUricAridUnitValue);
        tvBloodFatsUnit.setText(mBloodFatsUnitValue);
    }

    private void initHeadView() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
    }


    /**
     * Each row handler follows the same steps: record the row, build a one-column popup with the
     * current value and its two labels, style it, and show it anchored to the bottom of the
     * screen.
     */
    @OnClick(R.id.inch_weight)
    public void clickWeight(View v) {
        mClickType = InchClick.WEIGHT;
        popTime1 = new PopTime1(SettingInchsActivity.this, mWeightUnitStr, getWeightPopData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.inch_length)
    public void clickLength(View v) {
        mClickType = InchClick.LENGTH;
        popTime1 = new PopTime1(SettingInchsActivity.this, mLengthUnitStr, getLengthePopData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.inch_tempture)
    public void clickTempture(View v) {
        mClickType = InchClick.TEMPTURE;
        popTime1 = new PopTime1(SettingInchsActivity.this, mTemptureUnitStr, getTimeTurePopData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.rlUnitBloodGlucose)
    public void clickBloodGlucose(View v) {
        //显示血糖单位列表
        mClickType = InchClick.BLOOD_GLUCOSE;
        popTime1 = new PopTime1(SettingInchsActivity.this, strBloodGlucoseUnit, getBloodGlucoseData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.rlUnitUricAcid)
    public void clickUricAcid(View v) {
        //显示尿酸单位列表
        mClickType = InchClick.URIC_ARID;
        popTime1 = new PopTime1(SettingInchsActivity.this, strUricAridUnit, getUricAridData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.rlUnitBloodFats)
    public void clickBloodFats(View v) {
        //显示血脂单位列表
        mClickType = InchClick.BLOOD_FATS;
        popTime1 = new PopTime1(SettingInchsActivity.this, strBloodFatsUnit, getBloodFatsData(), this);
        popTime1.setTextViewable();
        popTime1.setTitleColor(mTextColor);
        popTime1.setOktvColor(mOkTextColor);
        popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * One PopDataBean is one column: the current value with the two labels to pick from, metric
     * first.
     */
    private List<PopDataBean> getLengthePopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> labels = new ArrayList<String>();
        labels.add(mLengthData1);
        labels.add(mLengthData2);
        // The current value is passed as-is; after initStr it always equals one of the two labels.
        list.add(new PopDataBean(mLengthValue, labels));

        return list;
    }

    private List<PopDataBean> getTimeTurePopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> labels = new ArrayList<String>();
        labels.add(mTemptureData1C);
        labels.add(mTemptureData2F);
        list.add(new PopDataBean(mTemptureValue, labels));
        return list;
    }

    private List<PopDataBean> getBloodGlucoseData() {
        List<PopDataBean> list = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // These literals must match those compared in OnClick and set in initStr.
        labels.add("mmol/L");
        labels.add("mg/dL");
        list.add(new PopDataBean(mBloodGlucoseUnitValue, labels));
        return list;
    }

    private List<PopDataBean> getUricAridData() {
        List<PopDataBean> list = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        labels.add("\u03bcmol/L");
        labels.add("mg/dL");
        list.add(new PopDataBean(mUricAridUnitValue, labels));
        return list;
    }

    private List<PopDataBean> getBloodFatsData() {
        List<PopDataBean> list = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        labels.add("mmol/L");
        labels.add("mg/dL");
        list.add(new PopDataBean(mBloodFatsUnitValue, labels));
        return list;
    }

    private List<PopDataBean> getWeightPopData() {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> labels = new ArrayList<String>();
        labels.add(mWeightData1);
        labels.add(mWeightData2);
        list.add(new PopDataBean(mWeightValue, labels));
        return list;
    }

    /**
     * Reads the two stored inch flags and picks the matching label; false, also the default when
     * nothing is stored, means metric.
     */
    private void initPickViewData() {
        boolean lengthInch = SpUtil.getBoolean(mContext, "format_length_inch", false);
        boolean weightInch = SpUtil.getBoolean(mContext, "format_weight_inch", false);
        if (lengthInch) {
            mLengthValue = mLengthData2;
        } else {
            mLengthValue = mLengthData1;
        }
        mDistanceTv.setText(mLengthValue);
        if (weightInch) {
            mWeightValue = mWeightData2;
        } else {
            mWeightValue = mWeightData1;
        }
        mWeightTv.setText(mWeightValue);
        // Shows the temperature label already chosen in initStr.
        mTemptrueTv.setText(mTemptureValue);

        // Only the glucose text is set again here; initStr has already set all three medical unit
        // texts.
        tvBloodGlucoseUnit.setText(mBloodGlucoseUnitValue);
    }

    /**
     * Popup callback. Each popup built here has one column, so pickvalue[0] is the selected label.
     * Changes stay in memory and on screen until the save button stores them.
     */
    @Override
    public void OnPopClickC(String[] pickvalue) {
        // Routes by the row that opened the popup, because the callback does not say which popup
        // it came from.
        switch (mClickType) {
            case LENGTH:
                mLengthValue = pickvalue[0];
                mDistanceTv.setText(mLengthValue);
                break;
            case WEIGHT:
                mWeightValue = pickvalue[0];
                mWeightTv.setText(mWeightValue);
                break;
            case TEMPTURE:
                mTemptureValue = pickvalue[0];
                mTemptrueTv.setText(mTemptureValue);
                break;
            case BLOOD_GLUCOSE:
                mBloodGlucoseUnitValue = pickvalue[0];
                Logger.t(TAG).e("-------------------------------> mBloodGlucoseUnitValue = " + mBloodGlucoseUnitValue);
                Logger.t(TAG).e("-------------------------------> pickvalue = " + Arrays.toString(pickvalue));
                tvBloodGlucoseUnit.setText(mBloodGlucoseUnitValue);
                break;
            case URIC_ARID:
                mUricAridUnitValue = pickvalue[0];
                Logger.t(TAG).e("-------------------------------> mBloodGlucoseUnitValue = " + mBloodGlucoseUnitValue);
                Logger.t(TAG).e("-------------------------------> pickvalue = " + Arrays.toString(pickvalue));
                tvUricAcidUnit.setText(mUricAridUnitValue);
                break;
            case BLOOD_FATS:
                mBloodFatsUnitValue = pickvalue[0];
                Logger.t(TAG).e("-------------------------------> mBloodGlucoseUnitValue = " + mBloodGlucoseUnitValue);
                Logger.t(TAG).e("-------------------------------> pickvalue = " + Arrays.toString(pickvalue));
                tvBloodFatsUnit.setText(mBloodFatsUnitValue);
                break;
        }
    }
}
