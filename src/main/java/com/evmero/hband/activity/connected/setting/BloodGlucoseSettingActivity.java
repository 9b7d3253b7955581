/*
 * Screen for picking a personal blood glucose calibration value on a wheel and sending it to the
 * connected band. initData reads the stored target, which is kept as the mmol/L value times 100,
 * and fills the wheel with 25 steps in the user's chosen unit, mmol/L or mg/dL. The wheel's
 * listener keeps targetBloodGlucoseValue as an mmol/L string whatever unit is shown. On save the
 * string is scaled by 100 and turned into a command by BloodGlucoseHandler, the command is queued
 * there, and the screen closes. A receiver parses the band's reply and stores the confirmed value
 * and switch state.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * <p>
 *     描述： 血糖校准设置主界面
 * <p/>
 */
public class BloodGlucoseSettingActivity extends BaseActivity implements OnPopClickCallback{

    private final static String TAG = "BloodGlucoseSettingActivity";
    /**
     * Boolean intent extra; when true, the header, the save button and the status bar take the
     * blood glucose helper colour.
     */
    public final static String KEY_START_FROM_BG_DETECT = "START_FROM_BG_DETECT";


    @BindView(R.id.lvBloodGlucose)
    LoopView loopView;//血糖选择
    @BindString(R.string.ai_blood_glucose_personal)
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
    @BindView(R.id.btSave)
    Button mButtonSave;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.bp_setting_poptitle)
    String mStrModleSelect;

    private Context mContext = this;
    PopTime1 bpPop;
    //设置返回的血糖值
    private String targetBloodGlucoseValue = "4.0";
    //设置返回的模式值
    private String modelValues = mModelNormal;
    /**
     * Read once in initData and checked again in onResume, so the themed status bar colour is
     * reapplied whenever the screen returns.
     */
    boolean isStartFromBloodGlucoseDetect = false;


    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_blood_glucose_setting, null);
    }
    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        isStartFromBloodGlucoseDetect = getIntent().getBooleanExtra(KEY_START_FROM_BG_DETECT,false);
        if(isStartFromBloodGlucoseDetect){
            mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
            mButtonSave.setBackgroundResource(R.drawable.login_buttons_blood_glucose);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getDefault must run before initBloodGlucoseRangeData, because the wheel's initial
        // selection is taken from the targetBloodGlucoseValue that it sets.
        registerBroadcaster();
        getDefault();
        initBloodGlucoseRangeData();//血糖校准范围
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcaster();
        super.onDestroy();
    }
    private boolean isConnected() {
        // Connection state is read from a shared preference flag, which defaults to false when it
        // was never written.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 从本地读取默认值
     */
    private void getDefault() {
        // The value is stored times 100 with a default of 400; 400 / 100f gives 4.0, so the string
        // becomes "4.0", and 450 would give "4.5".
        int target = SpUtil.getInt(mContext, "blood_glucose_target", 400);
        targetBloodGlucoseValue = "" + target / 100f;
        // Any stored model other than 1 falls back to the normal mode string.
        int model = SpUtil.getInt(mContext, "blood_glucose_model", 0);
        if (model == 0) {
            modelValues = mModelNormal;
        } else if (model == 1) {
            modelValues = mModelPrivate;
        } else {
            modelValues = mModelNormal;
        }
        // A first-time setup extra overrides whatever was stored and forces the private mode.
        boolean fistimesetting = getIntent().getBooleanExtra("fistimesetting", false);
        if (fistimesetting) {
            modelValues = mModelPrivate;
        }
    }

    /**
     * Number of 0.5 steps above 3.0; the loop includes both ends, giving 25 entries from 3.0 to
     * 15.0 mmol/L.
     */
    final int DIFFVALUE = 24;

    public void initBloodGlucoseRangeData() {
        List<String> data1 = new ArrayList<>();
        for(int i=0;i<=DIFFVALUE;i++){
            if(AppSPUtil.isBloodGlucoseUnit_mmol_L()){
                // Locale.CHINA formats with a dot as the decimal separator, which keeps these
                // strings parseable by Float.parseFloat later.
                data1.add(String.format(Locale.CHINA,"%.1f",3f+i*0.5f));
            }else{
                // mg/dL entries are the mmol/L step times 18, cut to an int: i = 0 gives 54, i = 2
                // gives 72, and i = 24 gives 270.
                data1.add(String.format(Locale.CHINA,"%d",(int)((3f+i*0.5f)*18)));
            }
        }
        loopView.setCenterTextColor(getResources().getColor(R.color.text_one));
        loopView.setOuterTextColor(getResources().getColor(R.color.text_second));
        loopView.setData(data1);
        if(AppSPUtil.isBloodGlucoseUnit_mmol_L()){
            loopView.setSelected(targetBloodGlucoseValue);
        }else{
            // Converts the mmol/L string into the displayed unit the same way the list entries
            // were built: 4.0 times 18 gives 72, the entry for i = 2.
            int mgdl = (int)(Float.parseFloat(targetBloodGlucoseValue) * 18);
            loopView.setSelected(""+mgdl);
        }
        loopView.setNotLoop();
        loopView.setRightText(AppSPUtil.isBloodGlucoseUnit_mmol_L()?"mmol/L":"mg/dL");
        loopView.isAddRightText(true);
        // Whatever unit is displayed, the selected value is kept in mmol/L, so save can scale it
        // the same way in both cases.
        loopView.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                if(AppSPUtil.isBloodGlucoseUnit_mmol_L()){
                    targetBloodGlucoseValue = item;
                }else {
                    targetBloodGlucoseValue = mgdLStr2mmolLStr(item);
                }
            }
        });
    }

    /**
     * Inverse of the mg/dL list conversion: "72" becomes 72 / 18 = 4.0 and is formatted as "4.0",
     * and "63" gives "3.5"; non-numeric text throws NumberFormatException.
     */
    private String mgdLStr2mmolLStr(String mgdL){
        int mgdLInt = Integer.parseInt(mgdL);
        float mmolLFloat = (float)mgdLInt / 18f;
        return String.format(Locale.CHINA,"%.1f",mmolLFloat);
    }

    @OnClick({R.id.btSave})
    public void onClickEvent(View v) {
        // Nothing is sent while the connection flag is false; the user only sees a toast.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == R.id.btSave) {
            // 6.0 is used if the stored string fails to parse; "4.5" becomes 450 after scaling,
            // the same times-100 form that getDefault reads back.
            float bloodglucosevalue = 6.0f;
            try {
                bloodglucosevalue = Float.parseFloat(targetBloodGlucoseValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int bloodglucosevaluemulti = (int) (bloodglucosevalue * 100);
            Logger.t(TAG).e("设置血糖校准值： => " + bloodglucosevaluemulti);
            // The adjusting switch is stored as on before the band answers; the reply handler may
            // later overwrite it with the state the band reports.
            SpUtil.saveBoolean(mContext, "blood_glucose_adjusting_switch",true);
            byte[] bloodGlucoseAdjustingCmd = BloodGlucoseHandler.getSettingBloodGlucoseCmd(mContext,bloodglucosevaluemulti,true);
            BloodGlucoseHandler.getInstance().setBloodGlucoseAdjustingValue(bloodGlucoseAdjustingCmd);
            // The screen closes right after queuing the command, without waiting for a reply.
            finish();
        }
    }

    @Override
    public void OnPopClickC(String[] values) {
        // Only the first popup value is kept, as the mode string.
        modelValues = values[0];
    }


    private void registerBroadcaster(){

    }

    public void unregisterBroadcaster(){

    }

    /**
     * Handles the band's reply to a calibration command, delivered as the ble_cmd byte array of a
     * blood_glucose_adjusting_operate broadcast.
     */
    private final BroadcastReceiver mBloodGlucoseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if(TextUtils.isEmpty(action)){
                return;
            }
            if(action.equals("blood_glucose_adjusting_operate")){
                byte[] operareore = intent.getByteArrayExtra("ble_cmd");
                // Only replies whose bytes 1 and 2 equal 0x02 and 0x01 are handled; byte 3 equal
                // to 0x01 takes the success path, and any other value shows the failure message.
                if (operareore[1] == 0x02 && operareore[2] == 0x01) {
                    if (operareore[3] == 0x01) {
                        BloodGlucoseSettingActivity.this.showMsg(getString(R.string.command_setting_success));
                        // Bytes 4 and 5 are combined by ConvertHelper.twoByteToInt into the
                        // confirmed target, which is stored in the times-100 form getDefault
                        // reads; byte 6 equal to 0x01 sets the switch on, any other value sets it
                        // off.
                        int value = ConvertHelper.twoByteToInt(operareore[4], operareore[5]);
                        Logger.t(TAG).e("---- 血糖校准设置 成功 value = " + value);
                        SpUtil.saveInt(mContext, "blood_glucose_target", value);
                        boolean isOpen = operareore[6] == 0x01 ;
                        SpUtil.saveBoolean(mContext, "blood_glucose_adjusting_switch", isOpen);
                    } else {
                        BloodGlucoseSettingActivity.this.showMsg(getString(R.string.command_setting_fail));
                    }
                }
            }
        }
    };

    /**
     * Filter for the same action the receiver checks.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("blood_glucose_adjusting_operate");
        return intentFilter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set here rather than in initData, so it is applied again on
        // every resume.
        if(isStartFromBloodGlucoseDetect){
            BaseUtil.setWindowStatusColor(this,SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
        }
    }

}
