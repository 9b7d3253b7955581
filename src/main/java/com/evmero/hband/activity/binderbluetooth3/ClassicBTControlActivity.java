/*
 * Screen that manages the classic Bluetooth link to the last connected wearable. It shows whether
 * the link is off, opening, on or connected, lets the user ask KDeviceBTHandler to open it, and
 * guides the user to system Bluetooth settings when pairing fails. resetBTStatus maps two stored
 * SpUtil flags plus the in-memory currentState to the button and status text. Updates reach the
 * screen through two channels: local broadcasts handled by btStatusReceiver, and ClassicBTManager
 * callbacks, which can post a timeout message to mHandler. Both are registered in initData and
 * released in onDestroy.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.readmanager.KDeviceBTHandler;
import com.evmero.hband.j_l.classic.BluetoothEventCallback;
import com.evmero.hband.j_l.classic.BluetoothUtil;
import com.evmero.hband.j_l.classic.ClassicBTManager;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ClassicBTControlActivity extends BaseActivity {
    private static final String TAG = ClassicBTControlActivity.class.getSimpleName() + "【经典蓝牙】";

    /**
     * Static, so it holds for every instance; while false, initData hides gpDebug and
     * _ACTION_BT_CMD broadcasts are dropped.
     */
    private static boolean isEnableDebugMode = false;//是否开启debug 模式

    @BindView(R.id.btnBTOpt)
    Button btnBTOpt;
    @BindView(R.id.tvBTStatus)
    TextView tvBTStatus;//蓝牙状态信息
    @BindView(R.id.btn2Setting)
    Button btn2Setting;
    @BindView(R.id.tv2Setting)
    TextView tv2Setting;
    /**
     * Visible only between a user request to open Bluetooth and the next connected, disconnected
     * or timeout event.
     */
    @BindView(R.id.clLoading)
    View vLoading;
    @BindView(R.id.ivStep1)
    ImageView ivStep1;
    @BindView(R.id.ivStep2)
    ImageView ivStep2;
    /**
     * Settings guidance panel; it starts hidden and is revealed by a disconnect, a timeout
     * broadcast or MSG_CONNECT_BT_TIMEOUT.
     */
    @BindView(R.id.cl2SettingBT)
    View cl2SettingBT;
    @BindView(R.id.btnSwitchPairType)
    Button btnSwitchPairType;
    @BindView(R.id.btnShareLog)
    Button btnShareLog;
    @BindView(R.id.btnEnableSwitch)
    Button btnEnableSwitch;
    @BindView(R.id.btnClearLog)
    Button btnClearLog;
    @BindView(R.id.btnClearLocalLog)
    Button btnClearLocalLog;
    @BindView(R.id.tvCmdInfo)
    TextView tvCmdInfo;
    @BindView(R.id.svInfo)
    ScrollView svInfo;
    @BindView(R.id.gpDebug)
    Group gpDebug;

    /**
     * 配对方式，0 为双模桥接
     */
    public static int CONTROL_PAIR_TYPE;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_classic_bt_control, null);
    }

    /**
     * Any value other than 0 falls to the second label, e.g. 1 and -1 both give "经典配对".
     */
    private String getPairType() {
        return CONTROL_PAIR_TYPE == 0 ? "双模桥接" : "经典配对";
    }

    public static final int MSG_CONNECT_BT_TIMEOUT = 0x101;
    public static final int MSG_CONNECT_BT = 0x111;


    /**
     * Bound to the main looper so the timeout message can be sent from a Bluetooth callback and
     * still change views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the timeout message is acted on; it swaps the spinner for the settings
            // guidance.
            if (msg.what == MSG_CONNECT_BT_TIMEOUT) {
                cl2SettingBT.setVisibility(View.VISIBLE);
                vLoading.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Address of the last BLE device, read in initData; the ClassicBTManager callbacks act only on
     * events whose device address equals this string.
     */
    String connectBLEAddress = "";

    @Override
    public void initData() {
        initHeadView(getResources().getString(R.string.ai_bt_call));
        // Draws the screen from the stored flags first, so it shows a state straight away, before
        // the fresh read requested on the next line.
        resetBTStatus();
        KDeviceBTHandler.getInstance().readBTInfo();
        cl2SettingBT.setVisibility(View.INVISIBLE);
        // The guidance text embeds the remembered device name, or "device" if none was stored.
        String lastDeviceName = SpUtil.getString(this, "ble_last_connect_name", "device");
        connectBLEAddress = SpUtil.getString(this, "ble_last_connect_address", "");
        String messageNew = getResources().getString(R.string.ai_bt_tip_goto_system, lastDeviceName);
        tv2Setting.setText(messageNew);
        initClassicBTManager();
        registerBTStatusReceiver();
        // Runs after resetBTStatus, so currentState is already set; btnBTOpt is recoloured only
        // when not connected, because the connected filled style would otherwise be overwritten by
        // the hollow one.
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            int playColor = SkinResourcesUtils.getColor(R.color.app_background);
            ImageUtils.setTintAppThemeColor(ivStep1, R.drawable.bt3_icon_step_1);
            ImageUtils.setTintAppThemeColor(ivStep2, R.drawable.bt3_icon_step_2);
            if (currentState != BTState.CONNECTED) {
                btnBTOpt.setBackgroundResource(R.drawable.btn_hollow_them1);
                btnBTOpt.setTextColor(playColor);
            }
            btn2Setting.setBackgroundResource(R.drawable.btn_hollow_them1);
            btn2Setting.setTextColor(playColor);
        } else {
            TintImgUtils.Companion.getInstance().tintAppThemeColor(ivStep1, R.drawable.bt3_icon_step_1);
            TintImgUtils.Companion.getInstance().tintAppThemeColor(ivStep2, R.drawable.bt3_icon_step_2);
        }
        if (isEnableDebugMode) {
            initDebugMode();
        } else {
            gpDebug.setVisibility(View.GONE);
        }
        // Hidden switch: each tap on the title increments clickCount, and from the tenth tap on,
        // every tap calls initDebugMode while the static flag is false; clickCount is never reset.
        baseHeadTv.setOnClickListener(v -> {
            clickCount++;
            if (clickCount >= 10) {
                if (!isEnableDebugMode) {
                    initDebugMode();
                }
            }
        });
    }

    private void initDebugMode() {
    }

    /**
     * Label for the ENABLE_CONTROL_BT_CONNECT flag, which defaults to false ("否") when the key is
     * absent.
     */
    private String getEnableDes() {
        return SpUtil.getBoolean(this, "ENABLE_CONTROL_BT_CONNECT", false) ? "强制切换【是】" : "强制切换【否】";
    }

    private void initClassicBTManager() {
        // callback is a final field, so onDestroy unregisters the very instance registered here.
        ClassicBTManager.getInstance().registerBluetoothCallback(callback);
    }

    /**
     * Priority is connected > on > opening > closed. Example: connected=false, on=false and
     * currentState=OPENING keeps OPENING, with the button disabled and showing the enabling text.
     * With connected=false, on=true the state becomes OPENED and the button is re-enabled. After
     * the first call currentState is never null.
     */
    private void resetBTStatus() {
        boolean isBtOn = SpUtil.getBoolean(this, "_K_BT_ON_OFF_STATE", false);
        boolean isBtConnected = SpUtil.getBoolean(this, "_K_IS_BT_CONNECTED", false);
        if (isBtConnected) {
            currentState = BTState.CONNECTED;
            btnBTOpt.setText(R.string.ai_bt_connected);
            // Connected style: filled skin drawable with white text, in contrast to the hollow
            // outline used for every other state.
            Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.login_buttons);
            btnBTOpt.setBackgroundDrawable(drawable);
            btnBTOpt.setTextColor(getResources().getColor(R.color.white));
            tvBTStatus.setText(R.string.ai_bt_tip_connected);
            cl2SettingBT.setVisibility(View.INVISIBLE);
        } else {
            int playColor = SkinResourcesUtils.getColor(R.color.app_background);
            if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
                btnBTOpt.setBackgroundResource(R.drawable.btn_hollow_them1);
                btnBTOpt.setTextColor(playColor);
            } else {
                btnBTOpt.setBackgroundResource(R.drawable.btn_hollow);
            }
            if (isBtOn) {
                currentState = BTState.OPENED;
                btnBTOpt.setText(R.string.ai_bt_enable);
                tvBTStatus.setText(R.string.ai_bt_tip_timeout);
                btnBTOpt.setEnabled(true);
            } else {
                // OPENING survives only while the stored on-flag is still false; without this
                // branch the click handler's OPENING would be reset to CLOSED and the button
                // re-enabled, allowing repeated open requests.
                if (currentState == BTState.OPENING) {
                    btnBTOpt.setText(R.string.ai_bt_enabling);
                    tvBTStatus.setText(R.string.ai_bt_tip_close);
                    btnBTOpt.setEnabled(false);
                } else {
                    currentState = BTState.CLOSED;
                    btnBTOpt.setText(R.string.ai_bt_enable);
                    tvBTStatus.setText(R.string.ai_bt_tip_close);
                    btnBTOpt.setEnabled(true);
                }
            }
        }
    }

    enum BTState {
        OPENED, CLOSED, OPENING, CONNECTED
    }

    /**
     * Null until the first resetBTStatus call in initData.
     */
    BTState currentState;

    /**
     * Shared handler for both bound buttons; ClassicBTControlActivity_ViewBinding routes their
     * clicks here.
     */
    @OnClick({R.id.btnBTOpt, R.id.btn2Setting})
    public void onBTOptBtnClick(View view) {
        if (view.getId() == R.id.btnBTOpt) {
            Logger.t(TAG).e("| ST = " + KDeviceBTHandler.getInstance().currentBTStatus + " currentState = " + currentState);
            // 设备已连接或正在打开蓝牙时不再重复打开
            if (KDeviceBTHandler.getInstance().currentBTStatus != KDeviceBTHandler.BTStatus.CONNECTED
                    && currentState != BTState.OPENING) {
                // OPENING is set before resetBTStatus so the redraw disables the button while the
                // stored flag is off; openBT is called after that redraw.
                currentState = BTState.OPENING;
                resetBTStatus();
                KDeviceBTHandler.getInstance().openBT(false);
                vLoading.setVisibility(View.VISIBLE);
            }
        }
        if (view.getId() == R.id.btn2Setting) {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            ClassicBTControlActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassicBTManager.getInstance().unregisterBluetoothCallback(callback);
        unregisterBTStatusReceiver();
    }

    /**
     * Only bond and connection changes for connectBLEAddress change state; the other events are
     * only logged.
     */
    private final BluetoothEventCallback callback = new BluetoothEventCallback() {

        @Override
        public void onAdapterStatus(boolean classicEnabled, boolean leEnabled) {
            super.onAdapterStatus(classicEnabled, leEnabled);
        }

        @Override
        public void onBondStatus(BluetoothDevice bluetoothDevice, int type) {
            super.onBondStatus(bluetoothDevice, type);
            Logger.t(TAG).e("-onBondStatus- dev = " + BluetoothUtil.printBtDeviceInfo(bluetoothDevice)
                    + " status = " + BluetoothUtil.printBondStatus2Str(type));
            if (bluetoothDevice.getAddress().equals(connectBLEAddress)) {
                // Stored, not acted on, so the next connection event can combine it with the link
                // state.
                deviceBTBoundStatus = type;
            }
        }

        @Override
        public void onBtDeviceConnectStatus(BluetoothDevice device, int type) {
            super.onBtDeviceConnectStatus(device, type);
            Logger.t(TAG).e("-onBtDeviceConnectStatus- dev = " + BluetoothUtil.printBtDeviceInfo(device)
                    + " status = "
                    + BluetoothUtil.printConnectStatus2Str(type));
            if (device.getAddress().equals(connectBLEAddress)) {
                deviceBTConnectStatus = type;
                // Both fields start at -1, which matches no Android bond or connection constant,
                // so the timeout path needs a bond event first. Example: BOND_NONE followed by
                // STATE_DISCONNECTED posts the timeout; any pending messages are cleared first so
                // only one is queued.
                if (deviceBTBoundStatus == BluetoothDevice.BOND_NONE
                        && deviceBTConnectStatus == BluetoothProfile.STATE_DISCONNECTED) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(MSG_CONNECT_BT_TIMEOUT);
                }
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int type) {
            super.onConnection(device, type);
            Logger.t(TAG).e("-onConnection- dev = " + BluetoothUtil.printBtDeviceInfo(device)
                    + " status = "
                    + BluetoothUtil.printConnectStatus2Str(type));
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int type) {
            super.onA2dpStatus(device, type);
            Logger.t(TAG).e("-onA2dpStatus- dev = " + BluetoothUtil.printBtDeviceInfo(device)
                    + " status = "
                    + BluetoothUtil.printConnectStatus2Str(type));
        }
    };

    /**
     * Counts title taps for the hidden debug switch.
     */
    private int clickCount = 0;
    private int deviceBTBoundStatus = -1;
    private int deviceBTConnectStatus = -1;


    /**
     * 注册连接状态广播
     */
    private void registerBTStatusReceiver() {
        // Registered with LocalBroadcastManager on the application instance, so only broadcasts
        // sent inside this app process reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("_ACTION_BT_BROADCASTING");//开始广播
        filter.addAction("_ACTION_BT_CONNECTING");//正在连接
        filter.addAction("_ACTION_BT_CONNECTED");//连接成功
        filter.addAction("_ACTION_BT_DISCONNECTED");//连接失败/断开
        filter.addAction("_ACTION_BT_CONNECT_TIME_OUT");//连接超时
        filter.addAction("_ACTION_BT_CMD");//日志
        LocalBroadcastManager.getInstance(HBandApplication.instance).registerReceiver(btStatusReceiver, filter);
    }

    public void unregisterBTStatusReceiver() {
        LocalBroadcastManager.getInstance(HBandApplication.instance).unregisterReceiver(btStatusReceiver);
    }


    private final BroadcastReceiver btStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with a null or empty action is ignored, because the switch on a null
            // string would throw.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "_ACTION_BT_BROADCASTING"://开始广播
                case "_ACTION_BT_CONNECTING"://正在连接

                    // These phases only re-read the stored flags; the spinner stays as it is.
                    resetBTStatus();
                    break;
                case "_ACTION_BT_CONNECTED"://连接成功
                    resetBTStatus();
                    vLoading.setVisibility(View.INVISIBLE);
                    break;
                case "_ACTION_BT_DISCONNECTED"://连接断开
                case "_ACTION_BT_CONNECT_TIME_OUT"://连接超时
                    // Disconnect and timeout force CLOSED regardless of the stored flags and
                    // reveal the settings guidance.
                    cl2SettingBT.setVisibility(View.VISIBLE);
                    vLoading.setVisibility(View.INVISIBLE);

                    btnBTOpt.setText(R.string.ai_bt_disconnected);
                    btnBTOpt.setEnabled(true);
                    currentState = BTState.CLOSED;
                    int playColor2 = SkinResourcesUtils.getColor(R.color.app_background);
                    if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
                        btnBTOpt.setBackgroundResource(R.drawable.btn_hollow_them1);
                        btnBTOpt.setTextColor(playColor2);
                    } else {
                        btnBTOpt.setBackgroundResource(R.drawable.btn_hollow);
                    }
                    // Applied after the theme branch, so the non-green theme also gets the skin
                    // colour on the hollow button.
                    btnBTOpt.setTextColor(playColor2);
                    tvBTStatus.setText(R.string.ai_bt_tip_close);
                    break;
                case "_ACTION_BT_CMD"://返回指令
                    if (!isEnableDebugMode) {
                        return;
                    }
                    // Entries are appended with a dashed separator after each new one. Example:
                    // existing "A", incoming "B" gives "A\nB\n------------------"; the first entry
                    // is stored with no separator.
                    String s = intent.getStringExtra("_CMD_");
                    String msg = tvCmdInfo.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        String allMsg = msg + "\n" + s + "\n------------------";
                        tvCmdInfo.setText(allMsg);
                    } else {
                        tvCmdInfo.setText(s);
                    }
                    break;
            }
        }
    };

}
