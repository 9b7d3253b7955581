/*
 * Watches process-wide foreground and background changes reported by ProcessLifecycleOwner, with
 * which HBandApplication registers it. When the app goes to the background while a device with ECG
 * support is connected and no UI update or ten-minute read is running, it stops ECG through
 * EcgAppHandler and broadcasts ACTION_STOP_ECG.
 */
package com.evmero.hband;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.ble.readmanager.EcgAppHandler;
import com.evmero.hband.util.SpUtil;

/**
 * 描述：监听整个app的生命周期:前台和后台
 */
public class ProcessObserver implements LifecycleObserver {
    private static final String TAG = "ProcessObserver";
    Context context;

    /**
     * Broadcast locally through instance after ECG is stopped, so listeners can react to the stop.
     */
    public static final String ACTION_STOP_ECG = "_STOP_ECG_DETECT_";

    public ProcessObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppForeground() {
        Log.e(TAG, "onAppForeground called");
        // App进入前台
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppBackground() {
        // Each check must pass before ECG is stopped: a connected device, ECG support, no UI
        // update and no ten-minute read. If any one fails, ECG keeps running in the background.
        Log.e(TAG, "onAppBackground called");
        // App进入后台，停止ECG检测
        if (SpUtil.getBoolean(context, "ble_is_connect_device_success", false)) {  //如果在连上状态下
            if (SpUtil.getBoolean(context, "ecg_function", false)) {   //而且设备带有ECG功能
                if (!HBandApplication.isUpdatingUI) {
                    Log.e(TAG, "connect stopEcgApp");
                    if (!MainActivity.isReadTenMinuteData) {    //不在10分钟检测内
                        new EcgAppHandler(context).stopEcgApp(false);
                        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(new Intent(ACTION_STOP_ECG));
                    }
                }
            }
        }
    }
}
