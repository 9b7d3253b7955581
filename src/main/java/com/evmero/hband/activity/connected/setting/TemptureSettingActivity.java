/*
 * Shows a temperature range ruler and logs each range the user picks. It also listens for local
 * broadcasts with the action "night_turn_opeate" and logs their byte payload as hex. initVew
 * inflates the layout, and initData sets the header and ruler and registers the receiver.
 * onDestroy unregisters the receiver before the base activity is torn down.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRulerCallBack;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.RulerView;

public class TemptureSettingActivity extends BaseActivity {

    private final String TAG = TemptureSettingActivity.class.getSimpleName();

    /**
     * The context refers to this activity and is used for inflation.
     */
    private Context mContext = TemptureSettingActivity.this;
    String mStrHeadTitle = "温度提醒设置";
    @BindView(R.id.temp_rulerview)
    RulerView mTemptureView;
    /**
     * Bounds of the ruler, 34.1 to 37.3; the default selection of 35.0 to 36.0 lies inside them.
     */
    private static final float MIN = 34.1F;
    private static final float MAX = 37.3F;
    private float defaultMin = 35.0f;
    private float defaultMax = 36.0f;

    @BindString(R.string.command_ble_disconnect_toast)
    String  isNotConnected;

    View view;

    @Override
    public View initVew() {
        // Inflates with no parent, so the layout's root layout parameters are not applied here.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_temptureset, null);
        return view;
    }

    @Override
    public void initData() {
        // The header title is passed on as the literal string above, not from resources.
        initHeadView(mStrHeadTitle);
        initView();
        registerBroadcaseter();
    }

    private void initView(){
        setSeekBarView();
    }

    private void setSeekBarView(){
        // The callback only logs; a pick of 35.0 to 36.5, for example, logs "min=35.0,max=36.5",
        // and nothing is saved or sent.
        mTemptureView.setOnRulerViewCallback(new OnRulerCallBack() {
            @Override
            public void onDataChange(float minProgress, float maxProgress) {
                  Logger.t(TAG).i("min="+minProgress+",max="+maxProgress);
            }
        },MIN ,MAX ,defaultMin,defaultMax);
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private void registerBroadcaseter() {
        // Registers on the local broadcast manager, so only broadcasts sent inside this app reach
        // the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNightTurnBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("night_turn_opeate");
        return filter;
    }

    private final BroadcastReceiver mNightTurnBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Filters on the same action string that getFilter registers.
            if (intent.getAction().equals("night_turn_opeate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
            }
        }
    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNightTurnBroadcaster);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initData, so the receiver does not
        // outlive the activity.
        unregisterBroadcaseter();
        super.onDestroy();
    }
}
