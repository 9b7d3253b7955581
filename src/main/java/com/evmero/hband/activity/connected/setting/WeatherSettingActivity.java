/*
 * Lets the user view and change the watch's weather setting: an on/off toggle and a unit (0
 * Celsius, 1 Fahrenheit). setView loads both values from shared preferences. Local edits are kept
 * in mToggleIsOpen and mWeatherType until WeatherSettingStatus sends them through WeatherHandler.
 * Enabling weather without fine-location permission first asks for it and sends after the grant,
 * using isClick2PermissionSend to remember the pending send. Device replies arrive as local
 * broadcasts; the receiver decodes them with WeatherHandler, reloads the view and shows a result
 * toast, closing the screen on success.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.WeatherHandler;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.WeatherSettingBean;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.List;

public class WeatherSettingActivity extends BaseActivity implements View.OnClickListener, OnPopClickCallback {
    private static final String TAG = WeatherSettingActivity.class.getSimpleName();
    private static final String TAG_UMENT = "天气设置界面";
    /**
     * Request code handed to the permission helper so the permission result can be matched to this
     * request.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 2;
    private Context mContext = this;
    @BindView(R.id.weather_item_content1)
    TextView mWeatherTypeTv;
    @BindView(R.id.weather_toggle)
    ToggleButton mWeatherToggle;
    int mWeatherType = 0;//定义0：摄氏度，1：华氏度
    boolean mToggleIsOpen = false;
    @BindString(R.string.weather_setting)
    String mStrHeadTitle;
    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.weather_f)
    String mStrWeatherF;
    @BindString(R.string.weather_c)
    String mStrWeatherC;
    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.permission_locaiton)
    String mStrPermissionLocation;
    /**
     * Built at runtime from two strings rather than bound, and shown both in the prompt text and
     * in the permission dialog.
     */
    String mStrPermissionContent;

    /**
     * Visible only while fine-location permission is missing; tapping it starts the permission
     * request.
     */
    @BindView(R.id.vToSettings)
    View v2Settings;
    @BindView(R.id.tvNeedP)
    TextView tvNeedLocationPermission;
    PermissionRequestUtil mPermissionRequestUtil;
    PopTime1 popTime1;
    View view;
    WeatherHandler weatherHandler;
    boolean isClick2PermissionSend = false;//权限授权后的标致

    /**
     * Receives the device's weather replies as raw command bytes and turns them into UI feedback.
     */
    private final BroadcastReceiver mWeatherSettingBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the single action registered in getFilter is handled.
            if (action.equals("weather_oprateweather_oprate")) {
                byte[] values = intent.getByteArrayExtra("ble_cmd");
                WeatherSettingBean weatherSettingBean = weatherHandler.handlerWeather(values);
                // For every outcome except the two content results and UNKONW, the screen is
                // reloaded from preferences, which overwrites any unsent local toggle or unit
                // edits.
                if (weatherSettingBean.getWeatherOprate() != WeatherHandler.WeatherOprate.SETTING_CONTENT_SUCCESS &&
                        weatherSettingBean.getWeatherOprate() != WeatherHandler.WeatherOprate.SETTING_CONTENT_FAIL &&
                        weatherSettingBean.getWeatherOprate() != WeatherHandler.WeatherOprate.UNKONW) {
                    setView();
                }
                // Only status results and UNKONW give feedback; a successful status closes the
                // screen, and content results show nothing here.
                switch (weatherSettingBean.getWeatherOprate()) {
                    case SETTING_STATUS_SUCCESS:
                        Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    case SETTING_STATUS_FAIL:
                    case UNKONW:
                        Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so returning from system settings after granting hides
        // the prompt.
        initLocationPermissionView();
    }

    /**
     * 检查权限
     */
    private void checkLocationPermission() {
        mPermissionRequestUtil = new PermissionRequestUtil();
        mStrPermissionContent = getString(R.string.ai_need_read_location) + getString(R.string.ai_need_open_gps);
        mPermissionRequestUtil.requestSinglePermission(this, Manifest.permission.ACCESS_FINE_LOCATION, R.drawable.permission_icon_location, mStrPermissionLocation, mStrPermissionContent, "", mSettingStr, REQUEST_ACCESS_FINE_LOCATION, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                // Sends only when the request came from the send button, not from the settings
                // prompt; the flag is reset so a later grant does not send again.
                if (isClick2PermissionSend) {
                    weatherHandler.settingWeatherStatue(new WeatherSettingBean(mToggleIsOpen, mWeatherType));
                    isClick2PermissionSend = false;
                }
            }

            @Override
            public void onIngore() {
                Logger.t(TAG).i("再次申请，点忽略");
            }

            @Override
            public void onEverDenied() {
                Logger.t(TAG).i("永久拒绝权限");
                // With the permission permanently denied, the user is handed to
                // SettingUtil.toSettingUI to grant it there.
                SettingUtil mSettingUtil = new SettingUtil(WeatherSettingActivity.this);
                mSettingUtil.toSettingUI();
            }
        });
    }

    /**
     * 是否有定位权限
     */
    private boolean isGetLocationPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void initLocationPermissionView() {
        // GONE removes the prompt from the layout entirely rather than just hiding it.
        v2Settings.setVisibility(isGetLocationPermission() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.vToSettings)
    public void toSetting() {
        checkLocationPermission();
    }

    @Override
    public View initVew() {
        // The root is kept in view because the unit popup is anchored to it.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_weather_setting, null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // The receiver is registered before the handler is created a few lines later.
        registerBroadcaseter();
        setView();
        mWeatherToggle.setOnClickListener(this);
        weatherHandler = new WeatherHandler(mContext);
        mStrPermissionContent = getString(R.string.ai_need_read_location) + getString(R.string.ai_need_open_gps);
        tvNeedLocationPermission.setText(mStrPermissionContent);
    }

    private void setView() {
        // Missing keys fall back to Celsius and off.
        int weatherType = SpUtil.getInt(mContext, "weather_type", 0);
        boolean isOpen = SpUtil.getBoolean(mContext, "is_open_weather", false);
        mWeatherTypeTv.setText(getWeatherStr(weatherType));
        mWeatherToggle.setChecked(isOpen);
        mToggleIsOpen = isOpen;
        mWeatherType = weatherType;
    }

    private int getWeatherType(String str) {
        // Any text other than the exact Celsius label maps to 1 (Fahrenheit).
        return str.equals(mStrWeatherC) ? 0 : 1;
    }

    private String getWeatherStr(int weatherType) {
        // Any value other than 0 shows the Fahrenheit label.
        return weatherType == 0 ? mStrWeatherC : mStrWeatherF;
    }

    @OnClick({R.id.weather_item_content1, R.id.weather_item_arrow1})
    public void selectWeatherType() {
        //弹出对话框
        String currentStr = getWeatherStr(mWeatherType);
        // One popup column with the current label preselected and the choices Fahrenheit then
        // Celsius; the pick returns through OnPopClickC.
        popTime1 = new PopTime1(this, "", getWeatherPopData(currentStr), this);
        popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private List<PopDataBean> getWeatherPopData(String currentStr) {
        List<PopDataBean> list = new ArrayList<PopDataBean>();
        List<String> children = new ArrayList<String>();
        children.add(mStrWeatherF);
        children.add(mStrWeatherC);
        list.add(new PopDataBean(currentStr, children));
        return list;
    }

    @OnClick(R.id.weather_read)
    public void WeatherRead() {
        // Only sends the read request; the answer arrives later through the broadcast receiver.
        weatherHandler.readingWeather();
    }

    @OnClick({R.id.weather_seting_status, R.id.weather_but})
    public void WeatherSettingStatus() {
        Logger.t(TAG).i("mToggleIsOpen=" + mToggleIsOpen + ",mWeatherType=" + getWeatherStr(mWeatherType));
        // Permission is needed only when enabling. For example, with the toggle on, unit 1 and no
        // permission, the flag is set, the dialog appears, and a grant then sends
        // WeatherSettingBean(true, 1). Turning weather off sends right away.
        if (!isGetLocationPermission() && mToggleIsOpen) {
            isClick2PermissionSend = true;
            checkLocationPermission();
        } else {
            isClick2PermissionSend = false;
            weatherHandler.settingWeatherStatue(new WeatherSettingBean(mToggleIsOpen, mWeatherType));
        }
    }

    private void registerBroadcaseter() {
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWeatherSettingBroadcaster, getFilter());
    }

    private static IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("weather_oprateweather_oprate");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWeatherSettingBroadcaster);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the receiver does not outlive the activity.
        unregisterBroadcaseter();
    }

    @Override
    public void onClick(View view) {
        // A toggle tap only updates local state; nothing is sent until the send button is pressed.
        mToggleIsOpen = mWeatherToggle.isChecked();
    }

    @Override
    public void OnPopClickC(String[] popStrs) {
        // Only the first entry is read because the popup has a single column; the unit changes
        // locally and is not sent yet.
        String str = popStrs[0];
        mWeatherTypeTv.setText(str);
        mWeatherType = getWeatherType(str);
    }
}
