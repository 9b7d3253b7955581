/*
 * Shows a toggle for the band's low-power mode. The setting cached in preferences as JSON under
 * low_batter_info sets the toggle at start, and a read is sent when connected. Each reply
 * broadcast on battery_lowpower is decoded by LowPowerHandler and moves the toggle to the state it
 * reports. A tap only sends a setting when a device is connected and a cached setting exists,
 * reusing that cached object with its state changed.
 */
package com.evmero.hband.activity.connected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;

import com.google.gson.Gson;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.LowPowerHandler;
import com.evmero.hband.modle.LowPowerSetting;
import com.evmero.hband.util.SpUtil;

/**
 * 低功耗模式说明。进入时读取手表的低功耗设置（03指令），开关打开/关闭低功耗模式，
 * 状态以手表回复（battery_lowpower）为准：1 开，2 关。
 */
public class LowPowerIntroduceActivity extends BaseActivity {

    @BindView(R.id.low_power_toggle)
    ToggleButton mLowPowerToggle;
    @BindString(R.string.ai_low_power_mode)
    String mStrHeadTitle;
    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    private final Context mContext = LowPowerIntroduceActivity.this;
    private LowPowerHandler mLowPowerHandler;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_lowpower_introduce, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        mLowPowerHandler = new LowPowerHandler(mContext);
        // The receiver is registered before the read below is sent, so the band's reply is not
        // missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLowPowerReceiver, new IntentFilter("battery_lowpower"));
        LowPowerSetting setting = getStoredSetting();
        // State 1 means on; with no cached setting the toggle shows off.
        mLowPowerToggle.setChecked(setting != null && setting.getState() == 1);
        mLowPowerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LowPowerSetting lowPowerSetting = getStoredSetting();
                if (!isConnected() || lowPowerSetting == null) {
                    Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                    // The ToggleButton has already flipped itself before onClick runs, so flipping
                    // it back restores the state shown before the tap.
                    mLowPowerToggle.setChecked(!mLowPowerToggle.isChecked());
                    return;
                }
                // The new checked state maps to 1 for on and 2 for off.
                lowPowerSetting.setState(mLowPowerToggle.isChecked() ? 1 : 2);
                mLowPowerHandler.settingLowerPower(lowPowerSetting);
            }
        });
        if (isConnected()) {
            mLowPowerHandler.readLowPower();
        }
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private LowPowerSetting getStoredSetting() {
        String info = SpUtil.getString(mContext, "low_batter_info", "");
        // An empty or absent preference gives null, which the tap handler treats like no
        // connection.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        return new Gson().fromJson(info, LowPowerSetting.class);
    }

    private final BroadcastReceiver mLowPowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            if (data == null) {
                return;
            }
            LowPowerSetting setting = mLowPowerHandler.handleByte(data);
            // Only replies with operate type 1 show a toast, success when the read state is 1; in
            // every case the toggle then follows the reported state.
            if (setting.getOprateType() == 1) {
                Toast.makeText(mContext, setting.getReadState() == 1 ? mSettingSuccess : mSettingFail, Toast.LENGTH_SHORT).show();
            }
            mLowPowerToggle.setChecked(setting.getState() == 1);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering stops replies from arriving after the screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLowPowerReceiver);
        super.onDestroy();
    }
}
