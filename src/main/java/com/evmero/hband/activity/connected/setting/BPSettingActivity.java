/*
 * Lets the user pick a high and a low blood pressure value on two wheels and choose normal or
 * private mode, then sends that setting to the connected band and follows its replies. initData
 * restores the stored values, fills the wheels, builds the calibration dialogs and registers a
 * local receiver for "bp_model_oprate" broadcasts. A save click checks the stored connection flag
 * and the gap between the two values, then has a fresh BPSettingHandler, built from the current
 * picks, send the command. Replies with byte 7 nonzero drive the progress, finish and failure
 * dialogs and store the band's values. Other replies close the screen after a save succeeds.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDialogDismissListener;
import com.evmero.hband.activity.callback.OnDialogRetryListener;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.BPSettingHandler;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.AdjusteDialog;
import com.evmero.hband.view.AdjusteDialogFail;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Acts as its own callback for the mode popup (OnPopClickC), for dialog dismissal
 * (onDialogdismiss) and for the retry button on the failure dialog (onDialogRetry).
 */
public class BPSettingActivity extends BaseActivity implements OnPopClickCallback, OnDialogDismissListener, OnDialogRetryListener {


    @BindView(R.id.bpsetting_model_content)
    TextView mModelcontent;
    private static final String TAG = BPSettingActivity.class.getSimpleName();
    @BindView(R.id.bpsetting_pick_high)
    LoopView mPickHight;
    @BindView(R.id.bpsetting_pick_low)
    LoopView mPickLow;
    @BindView(R.id.bpsetting_but_save)
    Button mButtonSave;
    private Context mContext = BPSettingActivity.this;

    @BindString(R.string.bp_model_private)
    String mStrHeadTitle;

    @BindString(R.string.bp_setting_content)
    String mContent;
    @BindString(R.string.bp_setting_content_normal)
    String mModelNormal;
    @BindString(R.string.bp_setting_content_private)
    String mModelPrivate;
    @BindString(R.string.bp_setting_warning_tip)
    String mWaringTip;
    @BindString(R.string.bp_setting_but)
    String mSaveText;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    private static final String TAG_UMENT = "血压私人设置界面";


    //血压私人设置页面
    private static final int HIGHPRESS_MAX = 209;
    /**
     * Bounds are inclusive, so the high wheel lists 81 to 209 (129 entries) and the low wheel
     * lists 46 to 179 (134 entries).
     */
    private static final int HIGHPRESS_MIN = 81;
    private static final int LOWPRESS_MAX = 179;
    private static final int LOWPRESS_MIN = 46;
    /**
     * A pair passes only when high minus low is strictly greater than this value. For example,
     * 110/86 (gap 24) is rejected and 110/85 (gap 25) passes. The same number is formatted into
     * the warning toast.
     */
    final int DIFFVALUE = 24;

    /**
     * getDefault replaces these starting values from preferences before the wheels are filled.
     */
    private String highPressValues = "110";
    private String lowPressValues = "80";
    private String modelValues = mModelNormal;
    private String mDynamicAdjust;

    //是否是动态血压设备
    private boolean isDynamicDevice = true;

    /**
     * Codes given to the dialogs so onDialogdismiss can tell which one closed: 1 for the progress
     * dialog and 2 for the finished one.
     */
    AdjusteDialog adjusteDialoging = null;
    AdjusteDialog adjusteDialogFinish = null;
    AdjusteDialogFail adjusterDialogFail = null;
    private int adjusting = 1;
    private int adjustfinish = 2;
    private int adjusterfail = 3;
    /**
     * Set by a valid save click and cleared by handlerBp on a success reply, so a success reply
     * closes the screen only after a save from here.
     */
    private boolean isBtnSaveClick = false;
    @BindString(R.string.bp_setting_poptitle)
    String mStrModleSelect;
    PopTime1 bpPop;

    //判断是否由检测界面进入此界面
    private boolean isStartFromBPnDetect = false;

    @Override
    public View initVew() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_bpsetting, null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Keeps the screen on while this window is shown.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before any command can be sent, so no reply is missed; onDestroy removes it.
        registerBroadcaseter();

        // Order matters here. getDefault must run before setpickData and setBPContent, which read
        // the values it loads. setAdjusterAngio must run before setButtonText, which reads
        // isDynamicDevice.
        getDefault();
        setpickData();
        setpickListener();
        setBPContent();//model说明内容
        setAdjusterAngio();
        setButtonText();

        isStartFromBPnDetect = getIntent().getBooleanExtra("_KEY_START_FROM_BP_DETECT", false);
        //根据判断设置背景的颜色（检测界面的颜色统一）
        if (isStartFromBPnDetect){
            mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_four));
            mButtonSave.setBackgroundResource(R.drawable.login_buttons_bp);
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        //更新状态栏颜色
        if (isStartFromBPnDetect){
            // Reapplied on each resume, not only once in initData.
            BaseUtil.setWindowStatusColor(this,SkinResourcesUtils.getColor(R.color.app_color_helper_four));
        }

    }

    private void setAdjusterAngio() {
        // The stored flag, default false, overrides the field's starting value. The progress
        // dialog and the finish dialog each report their own dismiss code, and the failure dialog
        // reports retries.
        isDynamicDevice = SpUtil.getBoolean(mContext, "angio_Adjuster", false);//是否辅助调动血压校准
        adjusteDialoging = new AdjusteDialog(mContext, false);
        adjusteDialogFinish = new AdjusteDialog(mContext, true);
        adjusterDialogFail = new AdjusteDialogFail(mContext);
        adjusteDialoging.setOnDialogDismissListener(this, adjusting);
        adjusteDialogFinish.setOnDialogDismissListener(this, adjustfinish);
        adjusterDialogFail.setOnDialogRetryListener(this);
    }

    private boolean isConnected() {
        // Connection state comes only from the stored "ble_is_connect_device_success" flag,
        // default false.
        boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);

        return isConnected;
    }

    private void getDefault() {
        mDynamicAdjust = getResources().getString(R.string.bpsetting_dymanic);

        // A stored "0" counts as unset and falls back to 120/80.
        highPressValues = SpUtil.getString(mContext, "bp_setting_hight", "120");
        lowPressValues = SpUtil.getString(mContext, "bp_setting_low", "80");
        if (TextUtils.equals(highPressValues, "0")) {
            highPressValues = "120";
        }
        if (TextUtils.equals(lowPressValues, "0")) {
            lowPressValues = "80";
        }

        // "1" selects private mode and any other stored value selects normal. The "fistimesetting"
        // extra then forces private mode regardless.
        String model = SpUtil.getString(mContext, "bp_setting_model", "0");
        if (model.equals("0")) {
            modelValues = mModelNormal;
        } else if (model.equals("1")) {
            modelValues = mModelPrivate;
        } else {
            modelValues = mModelNormal;
        }
        boolean fistsetting = getIntent().getBooleanExtra("fistimesetting", false);
        if (fistsetting) {
            modelValues = mModelPrivate;
        }
    }


    public void setpickData() {
        List<String> mDataHigh = new ArrayList<>();
        // The wheels hold the values as strings, so selections come back as text.
        for (int i = HIGHPRESS_MIN; i <= HIGHPRESS_MAX; i++) {
            mDataHigh.add(i + "");
        }

        List<String> mDataLow = new ArrayList<>();
        for (int i = LOWPRESS_MIN; i <= LOWPRESS_MAX; i++) {
            mDataLow.add(i + "");
        }

        mPickHight.setCenterTextColor(getResources().getColor(R.color.text_one));
        mPickHight.setOuterTextColor(getResources().getColor(R.color.text_second));
        mPickLow.setCenterTextColor(getResources().getColor(R.color.text_one));
        mPickLow.setOuterTextColor(getResources().getColor(R.color.text_second));
        //数据源
        mPickHight.setData(mDataHigh);
        mPickLow.setData(mDataLow);
        //设置初始位置
        mPickHight.setSelected(highPressValues);
        mPickLow.setSelected(lowPressValues);
    }

    public void setpickListener() {
        mPickHight.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String selectedText) {
                // Every wheel change updates its value and runs the gap check at once, so the
                // warning toast can appear while scrolling.
                highPressValues = selectedText;
                isAngioDiffVailt(highPressValues, lowPressValues);
            }
        });
        mPickLow.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String selectedText) {
                lowPressValues = selectedText;
                isAngioDiffVailt(highPressValues, lowPressValues);
            }
        });
    }

    @OnClick({R.id.bpsetting_but_save, R.id.bpsetting_model})
    public void onClickEvent(View view) {
        // Both buttons do nothing but show a toast while the stored connection flag is false.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.bpsetting_but_save:
                //排除差值小于24
                if (isAngioDiffVailt(highPressValues, lowPressValues)) {
                    //开始动画
                    if (isDynamicDevice) {
                        if (!adjusteDialoging.isShowing()) {
                            adjusteDialoging.show();
                        }
                    }
                    isBtnSaveClick = true;
                    if (modelValues.equals(mModelNormal)) {
                        Logger.t(TAG).i("通用模式");
                        getBPhandler().settingNormal(isDynamicDevice);
                    } else if (modelValues.equals(mModelPrivate)) {
                        Logger.t(TAG).i("私人模式");
                        getBPhandler().settingPrivate(isDynamicDevice);
                    }
                }
                break;
            case R.id.bpsetting_model:
                // A new popup is built on each click, with the current mode passed in as the
                // selected value.
                bpPop = new PopTime1(this, mStrModleSelect, getBpModelPopData(modelValues), this);
                bpPop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;


        }
    }

    /**
     * Builds a single popup column whose choices are normal then private, paired with the given
     * current mode.
     */
    private List<PopDataBean> getBpModelPopData(String modelValues) {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> sets = new ArrayList<String>();
        sets.add(mModelNormal);
        sets.add(mModelPrivate);
        list.add(new PopDataBean(modelValues, sets));
        return list;
    }


    //差值是否超过24
    private boolean isAngioDiffVailt(String high, String low) {
        boolean isSuc;

        // For example, high "120" and low "80" give 40, which passes.
        int dif = BaseUtil.getInterValue(high) - BaseUtil.getInterValue(low);
        if (dif > DIFFVALUE) {
            isSuc = true;
        } else {
            isSuc = false;
        }

        if (!isSuc) {
            Toast.makeText(mContext, String.format(Locale.CHINA, mWaringTip, DIFFVALUE), Toast.LENGTH_SHORT).show();
        }
        Logger.t(TAG).i("high=" + high + "," + "LOW=" + low);
        return isSuc;
    }


    @Override
    public void OnPopClickC(String[] str) {
        // Only the first returned entry is used as the new mode text; the description line is then
        // refreshed to match.
        modelValues = str[0];
        setBPContent();
    }

    private void setBPContent() {
        // Inserts the mode name into the description template.
        mModelcontent.setText(String.format(Locale.CHINA, mContent, modelValues));
    }

    private void setButtonText() {
        // Dynamic devices get the calibration label; others get the plain save label.
        if (isDynamicDevice) {
            mButtonSave.setText(mDynamicAdjust);
        } else {
            mButtonSave.setText(mSaveText);
        }
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mBPBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bp_model_oprate");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBPBroadcaster);
    }

    private final BroadcastReceiver mBPBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "bp_model_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                // A nonzero byte 7 sends the reply through the calibration path; zero sends it to
                // handlerBp.
                byte dynamic = data[7];
                if (dynamic != 0) {//进入动态模式
                    int[] intData = ConvertHelper.byte2HexToIntArr(data);
                    //7、9 表示校准失败
                    if (data[1] == 7 || data[1] == 9) {
                        // Both progress-type dialogs are closed so that only the failure dialog
                        // stays up, and the return skips any progress update.
                        if (adjusteDialoging.isShowing()) {
                            adjusteDialoging.dismiss();
                        }
                        if (adjusteDialogFinish.isShowing()) {
                            adjusteDialogFinish.dismiss();
                        }
                        adjusterDialogFail.show();
                        return;
                    }
                    //动画过程中更新进度
                    adjusteDialoging.setDialogProgress(intData[6] + "%");
                    if (intData[6] >= 100 || data[1] == 8) {
                        adjusteDialogFinish.show();
                        adjusteDialoging.dismiss();
                        saveSp(data);
                    }

                } else {//不进入自动调动
                    handlerBp(data);
                }
            }
        }
    };


    private void handlerBp(byte[] data) {
        // Only the two success results matter, and only when a save click is pending.
        BPSettingHandler.BPOprate opr = getBPhandler().getReturnData(data);
        switch (opr) {
            case NORMAL_SUCCESS:
            case PRIVATE_SUCCESS:
                if (isBtnSaveClick) {
                    isBtnSaveClick = false;
                    finish();
                }
                break;
            default:
                break;
        }
    }


    private void saveSp(byte[] data) {
        // Elements 2, 3 and 4 go into the same keys getDefault reads, so the next opening shows
        // the band's values. getDefault maps a stored model "1" to private mode.
        int[] intData = ConvertHelper.byte2HexToIntArr(data);
        Logger.t(TAG).i(Arrays.toString(intData));
        SpUtil.saveString(mContext, "bp_setting_hight", "" + intData[2]);
        SpUtil.saveString(mContext, "bp_setting_low", "" + intData[3]);
        SpUtil.saveString(mContext, "bp_setting_model", "" + intData[4]);
    }


    private BPSettingHandler getBPhandler() {
        // A new handler is built on every call, so each command and each cancel carry the wheel
        // values current at that moment.
        int high = BaseUtil.getInterValue(highPressValues);
        int low = BaseUtil.getInterValue(lowPressValues);
        return new BPSettingHandler(mContext, high, low);
    }


    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initData before the activity is torn down.
        unregisterBroadcaseter();
        super.onDestroy();
    }

    @Override
    public void onDialogdismiss(int position) {
        // Closing the progress dialog sends a cancel for the calibration. Closing the finish
        // dialog ends the screen.
        if (position == adjusting) {
            getBPhandler().cancelAdjuste();
        } else if (position == adjustfinish) {
            finish();
        }
    }

    @Override
    public void onDialogRetry() {

        // Retry closes the failure dialog, reopens the progress dialog and resends the command for
        // the current mode. It skips the connection and gap checks and leaves isBtnSaveClick as it
        // is.
        if (adjusterDialogFail.isShowing()) {
            adjusterDialogFail.dismiss();
        }
        if (!adjusteDialoging.isShowing()) {
            adjusteDialoging.show();
        }
        if (modelValues.equals(mModelNormal)) {
            Logger.t(TAG).i("通用模式");
            getBPhandler().settingNormal(isDynamicDevice);
        } else if (modelValues.equals(mModelPrivate)) {
            Logger.t(TAG).i("私人模式");
            getBPhandler().settingPrivate(isDynamicDevice);
        }
    }
}
