/*
 * Lets a user read and write a band's low-power settings: five wheel pickers choose display and
 * vibration durations, stored as decimal strings in the m*Str fields and counted in units of 0.125
 * seconds. The select listeners keep those fields current, and the open and close buttons parse
 * them into a LowPowerSetting with state 1 or 2 for LowPowerHandler.settingLowerPower. The read
 * button asks the handler for the device's values. The reply comes back as a local
 * "battery_lowpower" broadcast, which the receiver decodes with handleByte and writes back into
 * the fields, the wheels and the reading text. The receiver is registered at the end of onCreate
 * and removed in onDestroy.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.ble.LowPowerHandler;
import com.evmero.hband.modle.LowPowerSetting;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LowPowerSettingActivity extends Activity {
    private static final String TAG = LowPowerSettingActivity.class.getSimpleName();

    @BindView(R.id.lowpower_notify)
    LoopView mLooperNotify;
    @BindView(R.id.lowpower_trunwrister)
    LoopView mLooperTrunwrister;
    @BindView(R.id.lowpower_normallight)
    LoopView mLooperNormallight;
    @BindView(R.id.lowpower_screenlevel)
    LoopView mLooperScreenlevel;
    @BindView(R.id.lowpower_shockdelay)
    LoopView mLooperShockdelay;
    @BindView(R.id.lowpower_shocklevel)
    LoopView mLooperShocklevel;
    @BindView(R.id.lowpower_shocktime)
    LoopView mLooperShocktime;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_reading)
    TextView tvReading;
    @BindView(R.id.head_tv_center)
    TextView tvHead;
    @BindView(R.id.tv_support)
    TextView tvSupport;

    @BindColor(R.color.text_one)
    int textOne;
    @BindColor(R.color.text_second)
    int textSecond;
    /**
     * Starting values for the wheels. The buttons send these if the user never scrolls a wheel;
     * "8" means 8 × 0.125 = 1.0 second.
     */
    private String mNotifyStr = "8";
    private String mTrunwristerStr = "10";
    private String mNormallightStr = "12";
    private String mScreenlevelStr = "1";
    private String mShockdelayStr = "5";
    private String mShocklevelStr = "1";
    private String mShocktimeStr = "5";

    private Context mContext;
    /**
     * Created in onCreate with this activity as context. It sends the read and write commands and
     * decodes the replies the receiver gets.
     */
    LowPowerHandler mLowPowerHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowerpower);
        // Must run after setContentView and before any bound field is used; it fills the @BindView
        // and @BindColor fields.
        ButterKnife.bind(this);
        mContext = this;

        // Created before the receiver is registered, because the receiver's "battery_lowpower"
        // branch calls handleByte on it.
        mLowPowerHandler = new LowPowerHandler(mContext);
        initHead();
        setDataAndTextColor();
        registerLocalBroadCaster();
    }

    private void initHead() {
        tvHead.setText("低功耗内测");
        // Falls back to false when no value was ever stored. The flag only labels the screen; no
        // button checks it.
        boolean isSupport = SpUtil.getBoolean(mContext, "low_batter_function", false);
        tvSupport.setText("功能是否支持：" + isSupport);
    }

    /**
     * Builds the inclusive range as strings: (0, 10) gives the 11 items "0" to "10". If start is
     * greater than end, the list is empty.
     */
    private List<String> initData(int start, int end) {
        List<String> datas = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            datas.add("" + i);
        }
        return datas;
    }

    private void setDataAndTextColor() {
        // The three screen-on wheels offer 1 to 40 (0.125 to 5.0 seconds); shock delay and shock
        // time offer 0 to 10 (0 to 1.25 seconds).
        mLooperNotify.setData(initData(1, 40));
        mLooperTrunwrister.setData(initData(1, 40));
        mLooperNormallight.setData(initData(1, 40));
        mLooperShockdelay.setData(initData(0, 10));
        mLooperShocktime.setData(initData(0, 10));

        setTextColor(mLooperNotify);
        setTextColor(mLooperTrunwrister);
        setTextColor(mLooperNormallight);
        setTextColor(mLooperShockdelay);
        setTextColor(mLooperShocktime);

        // Must come after the setTextColor calls, which select "1" and would otherwise override
        // these values.
        mLooperNotify.setSelected(mNotifyStr);
        mLooperTrunwrister.setSelected(mTrunwristerStr);
        mLooperNormallight.setSelected(mNormallightStr);
        mLooperShockdelay.setSelected(mShockdelayStr);
        mLooperShocktime.setSelected(mShocktimeStr);

        // The buttons read the m*Str fields rather than the wheels, so these listeners are what
        // carry a scrolled value into a command.
        setSelectValue();
    }

    private void setSelectValue() {
        mLooperNotify.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mNotifyStr = item;
            }
        });
        mLooperTrunwrister.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mTrunwristerStr = item;
            }
        });
        mLooperNormallight.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mNormallightStr = item;
            }
        });
        mLooperShockdelay.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mShockdelayStr = item;
            }
        });
        mLooperShocktime.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mShocktimeStr = item;
            }
        });
    }

    /**
     * Selects "1" here; setDataAndTextColor then selects each wheel's m*Str value, so the wheels
     * show what the buttons send.
     */
    private void setTextColor(LoopView mLoopView) {
        mLoopView.setCenterTextColor(textOne);
        mLoopView.setOuterTextColor(textSecond);
        mLoopView.setTextSize(12);
        mLoopView.setSelected("1");
    }

    private void registerLocalBroadCaster() {
        // Only intents sent through LocalBroadcastManager in this process reach lowPower. The
        // matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(lowPower, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(lowPower);
    }


    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("battery_lowpower");

        return filter;
    }

    /**
     * Runs on the main thread, so it can update the wheels and text views directly.
     */
    private final BroadcastReceiver lowPower = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bbc_connecting_device_success":
                    Logger.t(TAG).i("连接上了");
                    break;
                case "bbc_disconnected_device_success":
                    Logger.t(TAG).i("断开了");
                    break;
                case "battery_lowpower":
                    // The raw reply sits in the "ble_cmd" extra. It is logged as hex, then decoded
                    // into a LowPowerSetting.
                    byte[] data = intent.getByteArrayExtra("ble_cmd");
                    String dataStr = ConvertHelper.byte2HexForShow(data);
                    Logger.t(TAG).e("DATA=" + dataStr);
                    LowPowerSetting lowPowerSetting = mLowPowerHandler.handleByte(data);
                    int state = lowPowerSetting.getState();
                    int notify = lowPowerSetting.getNotifyInt();
                    int trunwrister = lowPowerSetting.getTrunwristerInt();
                    int normallight = lowPowerSetting.getNormallightInt();
                    int shockdelayInt = lowPowerSetting.getShockdelayInt();
                    int shocktimeInt = lowPowerSetting.getShocktimeInt();

                    // Writes the device's values into the same fields the buttons read, so
                    // pressing open or close right after a read resends what the device reported.
                    mNotifyStr = notify + "";
                    mTrunwristerStr = trunwrister + "";
                    mNormallightStr = normallight + "";
                    mShockdelayStr = shockdelayInt + "";
                    mShocktimeStr = shocktimeInt + "";
                    mLooperNotify.setSelected(mNotifyStr);
                    mLooperTrunwrister.setSelected(mTrunwristerStr);
                    mLooperNormallight.setSelected(mNormallightStr);
                    mLooperShockdelay.setSelected(mShockdelayStr);
                    mLooperShocktime.setSelected(mShocktimeStr);

                    StringBuffer stringBuffer = getStringBuffer(notify, trunwrister, normallight, shockdelayInt, shocktimeInt);
                    String printState = "";
                    // readState 1 gives the success prefix, 0 the failure prefix, and any other
                    // value leaves the prefix empty.
                    if (lowPowerSetting.getReadState() == 1) {
                        printState = "成功,";
                    } else if (lowPowerSetting.getReadState() == 0) {
                        printState = "失败,";
                    }

                    String stateStr = "";
                    // Uses the same codes the set buttons send: 1 is on and 2 is off. Any other
                    // value is shown as unsupported.
                    if (state == 1) {
                        stateStr = "(开)";
                    } else if (state == 2) {
                        stateStr = "(关)";
                    } else {
                        stateStr = "(不支持)";
                    }
                    // For example, readState 1, state 1 and notify 8 produce text beginning
                    // "读取成功,(开):消息亮屏时长:1.0秒,".
                    tvReading.setText("读取" + printState + stateStr + ":" + stringBuffer.toString());
                    break;
            }
        }
    };


    byte command = (byte) 0x02;
    byte type_setting = (byte) 0x01;
    byte type_read = (byte) 0x02;
    byte state_open = (byte) 0x01;
    byte state_close = (byte) 0x02;

    /**
     * Each count is multiplied by 0.125f to get seconds: notify 12 gives 1.5, and shock delay 5
     * gives 0.625. Every entry, including the last, ends with a comma.
     */
    private StringBuffer getStringBuffer(int notify, int trunwrister, int normallight, int shockdelayInt, int shocktimeInt) {
        StringBuffer sb = new StringBuffer();
        sb.append("消息亮屏时长:" + (notify * 0.125f) + "秒,");
        sb.append("转腕亮屏时长:" + (trunwrister * 0.125f) + "秒,");
        sb.append("常规亮屏时长:" + (normallight * 0.125f) + "秒,");
        sb.append("震动延时:" + (shockdelayInt * 0.125f) + "秒,");
        sb.append("震动时长:" + (shocktimeInt * 0.125f) + "秒,");
        return sb;
    }

    @OnClick(R.id.read_lowpower)
    public void readLowPower(View view) {
        // Only sends the request. The values arrive later through the "battery_lowpower" broadcast
        // handled by lowPower.
        mLowPowerHandler.readLowPower();
    }

    @OnClick(R.id.set_lowpower_open)
    public void settingLowPower(View view) {
        // Converts the stored strings back to ints. The same five conversions are repeated in
        // settingLowPowerClose.
        int notify = BaseUtil.getInterValue(mNotifyStr);
        int trunwrister = BaseUtil.getInterValue(mTrunwristerStr);
        int normallight = BaseUtil.getInterValue(mNormallightStr);
        int shockdelayInt = BaseUtil.getInterValue(mShockdelayStr);
        int shocktimeInt = BaseUtil.getInterValue(mShocktimeStr);
        StringBuffer stringBuffer = getStringBuffer(notify, trunwrister, normallight, shockdelayInt, shocktimeInt);
        tvSetting.setText("设置(开)：" + stringBuffer.toString());
        // State 1 switches low power on with the chosen durations. The setting text is updated
        // before the command is handed to the handler.
        mLowPowerHandler.settingLowerPower(new LowPowerSetting(1, notify, trunwrister, normallight, shockdelayInt, shocktimeInt));
    }

    @OnClick(R.id.set_lowpower_close)
    public void settingLowPowerClose(View view) {
        int notify = BaseUtil.getInterValue(mNotifyStr);
        int trunwrister = BaseUtil.getInterValue(mTrunwristerStr);
        int normallight = BaseUtil.getInterValue(mNormallightStr);
        int shockdelayInt = BaseUtil.getInterValue(mShockdelayStr);
        int shocktimeInt = BaseUtil.getInterValue(mShocktimeStr);
        StringBuffer stringBuffer = getStringBuffer(notify, trunwrister, normallight, shockdelayInt, shocktimeInt);
        tvSetting.setText("设置(关)：" + stringBuffer.toString());

        // Sends the same durations as the open button, but with state 2 for off.
        mLowPowerHandler.settingLowerPower(new LowPowerSetting(2, notify, trunwrister, normallight, shockdelayInt, shocktimeInt));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the receiver stops later broadcasts from reaching this destroyed activity's
        // views.
        unRegisterLocalBroadCaster();
    }
}
