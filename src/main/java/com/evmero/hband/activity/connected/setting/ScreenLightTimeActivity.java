/*
 * Shows and changes how long the band's screen stays lit, in seconds. initView displays the stored
 * duration and asks the band for its current settings; the allowed range and the recommended value
 * are read from SpUtil when the picker opens. Picking a value in PopTime1 updates only
 * screenTimeValue and the label. The confirm button sends the value through ScrenLightTimeHandler,
 * and only when the stored connection flag is true. Replies arrive on a local broadcast: a
 * successful write closes the screen, and a failed one shows a toast and keeps the screen open.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.ScrenLightTimeHandler;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenLightTimeActivity extends BaseActivity implements OnPopClickCallback {

    private static final String TAG_UMENT = "屏幕亮度时长设置界面";
    @BindView(R.id.screenlighttime_item_content1)
    TextView mTimeValuetv;

    PopTime1 popTime1;
    View view;

    private final String TAG = ScreenLightTimeActivity.class.getSimpleName();

    private Context mContext = this;

    /**
     * Duration in seconds that the confirm button will send. It starts from the stored current
     * duration and changes with each picker choice.
     */
    int screenTimeValue = 0;
    ScrenLightTimeHandler screnLightTimeHandler;

    @BindString(R.string.count_down_seconds)
    String seconds;

    @BindString(R.string.ai_screenlight_time)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.remaind)
    String mRecommandStr;


    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_screenlighttime, null);
        return view;
    }


    @Override
    public void initData() {

        initHeadView(mStrHeadTitle);
        initView();

        registerBroadcaseter();
    }

    private void initView() {
        screnLightTimeHandler = new ScrenLightTimeHandler(mContext);
        // Shows 0 while no duration has been stored yet.
        screenTimeValue = SpUtil.getInt(mContext, "screenlight_time_currentduration", 0);
        mTimeValuetv.setText(screenTimeValue + seconds);
        // The band's read answer stores the offered range (min, max, recommended).
        screnLightTimeHandler.readScreenLightTime();
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    @OnClick({R.id.screenlighttime_item1, R.id.screenlighttime_but})
    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.screenlighttime_item1:
                int recommendValue = SpUtil.getInt(mContext, "screenlight_time_recommend", 0);
                // The picker is rebuilt on every tap, so it uses the latest stored range and
                // recommended value.
                popTime1 = new PopTime1(ScreenLightTimeActivity.this, mStrHeadTitle, getPopData(screenTimeValue + "", recommendValue), this);
                popTime1.setSpecailStr(recommendValue + "(" + mRecommandStr + ")");
                popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.screenlighttime_but:
                // Returns without any message when not connected; the flag comes from SpUtil, not
                // from a live check.
                if (!isConnected()) {
                    return;
                }
                screnLightTimeHandler.settingScreenLightTime(screenTimeValue);
                break;
        }
    }

    //弹窗中可选的时长列表，推荐值后带标记
    private List<PopDataBean> getPopData(String bp, int recommendValue) {

        // Builds one picker column with every whole second from min to max inclusive. With min 3,
        // max 5 and recommended 4, the column reads 3, then 4 with the recommended label, then 5.
        // If neither bound is stored, both are 0 and the column holds just 0; if max is below min,
        // the column is empty.
        int maxDuration = SpUtil.getInt(mContext, "screenlight_time_maxduration", 0);
        int minDuration = SpUtil.getInt(mContext, "screenlight_time_minduration", 0);
        List<PopDataBean> otList = new ArrayList<PopDataBean>();
        List<String> odValueSet = new ArrayList<String>();
        for (int i = minDuration; i <= maxDuration; i++) {
            if (i == recommendValue) {
                odValueSet.add(i + "(" + mRecommandStr + ")");
            } else
                odValueSet.add(i + "");
        }

        // The preselected entry gets the same label, so its text matches the column's entry
        // exactly.
        if (bp.equals(recommendValue + ""))
            bp = bp + "(" + mRecommandStr + ")";

        otList.add(new PopDataBean(bp, odValueSet));
        return otList;
    }

    @Override
    public void OnPopClickC(String[] values) {
        Logger.t(TAG).d(Arrays.toString(values));
        mTimeValuetv.setText(values[0] + seconds);

        // The chosen text may carry the recommended label, so BaseUtil.getInterValue turns it into
        // the number kept in screenTimeValue.
        screenTimeValue = BaseUtil.getInterValue(values[0]);
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mScreenLightTimeBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("screen_ligth_time_oprate");
        return intentFilter;
    }

    private final BroadcastReceiver mScreenLightTimeBroadcaster = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("screen_ligth_time_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                handlerScreenLightTime(data);
            }
        }
    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mScreenLightTimeBroadcaster);
    }

    @Override
    protected void onDestroy() {
        unregisterBroadcaseter();
        super.onDestroy();
    }

    private void handlerScreenLightTime(byte[] data) {
        String failStr = mContext.getString(R.string.setting_longseat_open_fail);
        String successStr = mContext.getString(R.string.setting_longseat_open_success);

        // Only a successful write or read reaches the handler. A failure only shows a toast, and
        // other statuses are ignored.
        ScrenLightTimeHandler.ScreenLightTime status = screnLightTimeHandler.getScreenLightTimeStatus(data);
        if (status == ScrenLightTimeHandler.ScreenLightTime.SETTING_SUCCESS) {
            screnLightTimeHandler.handler(data);
            Toast.makeText(mContext, successStr, Toast.LENGTH_SHORT).show();
            // Closes the screen once the band confirms the new duration.
            finish();
        } else if (status == ScrenLightTimeHandler.ScreenLightTime.SETTING_FAIL) {
            Toast.makeText(mContext, failStr, Toast.LENGTH_SHORT).show();
        } else if (status == ScrenLightTimeHandler.ScreenLightTime.READ_SUCCESS) {
            screnLightTimeHandler.handler(data);
        }

    }
}
