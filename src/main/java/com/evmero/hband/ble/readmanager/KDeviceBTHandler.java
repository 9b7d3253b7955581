/*
 * Drives the watch's classic Bluetooth link from the phone side. It builds 20-byte setting
 * commands and hands them off as local broadcasts, parses the device's 20-byte replies and reports
 * in handler(), and starts an app-side classic connection when the device broadcasts without
 * reconnecting by itself. One shared instance from getInstance() holds the last parsed link state,
 * switch and auto-connect flag; handler() overwrites them on every full packet and the static is*
 * helpers read them. Parsed results go to shared preferences, to one optional listener posted on
 * the application UI handler, and to local broadcast actions. Connect attempts run on a
 * main-looper Handler: connectBT waits for a stored address, requests the link after a delay and
 * arms a timeout that either re-sends open-without-auto-connect or broadcasts a timeout, while a
 * connected or disconnected report cancels everything pending.
 */
package com.evmero.hband.ble.readmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.ble.BleReadManager;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.ConnectDetails;
import com.evmero.hband.j_l.classic.BluetoothUtil;
import com.evmero.hband.j_l.classic.ClassicBTManager;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.AppLogManager;
import com.evmero.hband.util.log.HBLogger;

/**
 * 经典蓝牙3.0 开关控制以及信息上报
 */
public class KDeviceBTHandler {
    /**
     * Switch byte values: getSettingCmd writes one into command byte 2, and handler() reads the
     * same values from reply byte 4, where 1 or 2 both mean open and only 1 means the device
     * reconnects by itself.
     */
    public static final byte BT_SWITCH_CLOSE = 0;
    public static final byte BT_SWITCH_OPEN_AUTO_CON = 1;
    public static final byte BT_SWITCH_OPEN_NOT_AUTO_CON = 2;
    /**
     * Audio values used in command byte 3 and reply byte 5; any reply value other than 1 is read
     * as audio off.
     */
    public static final byte AUDIO_SWITCH_CLOSE = 0;
    public static final byte AUDIO_SWITCH_OPEN = 1;
    /**
     * Values of reply byte 1, which picks the branch in handler(): 0 device does not support this
     * command set, 1 reply to a setting, 2 reply to a read, 3 unsolicited report.
     */
    public static final byte OPT_NOT_SUPPORT = 0;
    public static final byte OPT_SETTING = 1;
    public static final byte OPT_READ = 2;
    public static final byte OPT_REPORT = 3;
    /**
     * Commands carry 1 unless clearing is asked for (2); in replies only 1 counts as having
     * pairing info, so 0 and 2 both read as none.
     */
    public static final byte PAIR_INFO_NONE = 0;
    public static final byte PAIR_INFO_HAVE = 1;
    public static final byte PAIR_INFO_CLEAR = 2;

    public static final String ACTION_BT_CMD = "_ACTION_BT_CMD";
    /**
     * Broadcast by the timeout handler once a whole round of connect attempts has failed.
     */
    public static final String ACTION_BT_CONNECT_TIME_OUT = "_ACTION_BT_CONNECT_TIME_OUT";

    private static final String TAG = "KDeviceBTHandler" + "【经典蓝牙】";
    public static final String KEY_IS_AUTO_CON = "IS_AUTO_CON";
    /**
     * Attempts per connect round: connectBT and the timeout handler take timeOutCount modulo this
     * value, so with 2 the first timeout retries and the second broadcasts
     * ACTION_BT_CONNECT_TIME_OUT.
     */
    public static final int RECONNECT_TIMES = 2;
    /**
     * Counts BROADCASTING plus auto-connect reports seen after a manual BLE connection whose
     * password check has passed; the third one forces openBT(false) and resets it to 0, its only
     * reset.
     */
    private volatile int FULLY_BLE_CONNECTED_BT_CONNECTING_COUNT = 0;
    /**
     * Keeps connectBT from starting overlapping attempts; set only once an address is known,
     * cleared by a timeout or by a CONNECTED or DISCONNECTED report.
     */
    boolean isBTConnecting = false;
    /**
     * Attempts in the current round; raised per real attempt, reset to 0 when a round ends or when
     * connectBT starts on an even count.
     */
    private int timeOutCount = 0;
    public static final String ACTION_BT_CONNECTED = "_ACTION_BT_CONNECTED";
    public static final String ACTION_BT_CONNECTING = "_ACTION_BT_CONNECTING";
    public static final String ACTION_BT_DISCONNECTED = "_ACTION_BT_DISCONNECTED";
    public static final String ACTION_BT_BROADCASTING = "_ACTION_BT_BROADCASTING";

    public static final String ACT_TAG = "~~~[指令逻辑解析]~~~";
    public static final String CONNECT_TAG = "~~~[连接蓝牙3.0]~~~";
    public static final String CMD_TAG = "~~~[BT上报指令]~~~";
    public static final String JX_TAG = "~~~[指令逻辑解析]~~~";

    public enum BTStatus {
        DISCONNECTED(0),
        CONNECTED(1),
        BROADCASTING(2);

        final int value;

        BTStatus(int value) {
            this.value = value;
        }

        /**
         * Linear lookup by code; any unknown code, including negative bytes widened to int, falls
         * back to DISCONNECTED, e.g. 5 gives DISCONNECTED.
         */
        public static BTStatus getBTStatusByValue(int value) {
            for (BTStatus item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return DISCONNECTED;
        }
    }

    /**
     * BT是否断开连接
     */
    public static boolean isBTDisconnected() {
        // currentBTStatus stays null until handler() has parsed a full packet, so before that this
        // check and the two below all return false.
        return KDeviceBTHandler.getInstance().currentBTStatus == BTStatus.DISCONNECTED;
    }

    /**
     * BT是否连接
     */
    public static boolean isBTConnected() {
        return KDeviceBTHandler.getInstance().currentBTStatus == BTStatus.CONNECTED;
    }

    /**
     * BT是否处于广播中
     */
    public static boolean isBTBroadcasting() {
        return KDeviceBTHandler.getInstance().currentBTStatus == BTStatus.BROADCASTING;
    }

    /**
     * 是否打开BT
     */
    public static boolean isBTOpen() {
        return KDeviceBTHandler.getInstance().isBTOpen;
    }

    /**
     * Set to true by any full-length report (status 3), even one whose success byte is not 1; this
     * class never sets it back to false.
     */
    public static boolean hasReceiveBTReportAction = false;

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static final class ClassHolder {
        private static final KDeviceBTHandler INSTANCE = new KDeviceBTHandler();
    }

    /**
     * These three fields are overwritten at the start of handler() for every packet of 20 or more
     * bytes, before the status byte is checked, so not-supported and failed replies change them
     * too.
     */
    public BTStatus currentBTStatus;
    public boolean isBTOpen;
    public boolean isAutoCon;

    private KDeviceBTHandler() {

    }

    public static KDeviceBTHandler getInstance() {
        return ClassHolder.INSTANCE;
    }

    /**
     * 读取当前BT状态
     */
    public void readBTInfo() {
        // Nothing is returned; the state fields and the listener change only later, when handler()
        // parses a packet.
        sendBTOptCmd2Device("【经典蓝牙】读取状态", BleProfile.CMD_READ_K_BT_INFO);
    }

    /**
     * 打开BT
     *
     * @param isAutoCon 是否自动回连
     */
    public void openBT(boolean isAutoCon) {
        boolean isRawData = MainActivity.isReadTenMinuteData;
        // Audio comes from the preference updateBTInfo last saved (default false), so switching BT
        // keeps audio as reported, and pairing info is never cleared. Example: openBT(false) with
        // audio off gives 0xBD,1,2,0,1 and fifteen zero bytes.
        byte[] cmd = getSettingCmd(true, isAutoCon, SpUtil.getBoolean(HBandApplication.instance, "_K_AUDIO_STATUS", false), false);
        String text = "******发送打开BT开关蓝牙命令，设置设备是否回连 = " + isAutoCon + " : " + ConvertHelper.byte2HexForShow(cmd);
        Logger.t(TAG).d(text);
        HBLogger.btConnectLog(HBLogger.BTLogType.CMD, text);
        sendBTOptCmd2Device("【经典蓝牙】BT-OPEN", cmd);
    }

    /**
     * 关闭BT
     */
    public void closeBT() {
        // Same frame with switch byte 0; getSettingCmd ignores the auto-connect argument when
        // closing.
        sendBTOptCmd2Device("【经典蓝牙】BT-CLOSE",
                getSettingCmd(false, false, SpUtil.getBoolean(HBandApplication.instance, "_K_AUDIO_STATUS", false), false));
    }

    /**
     * The bytes are not written to the device here; they travel as "ble_cmd", with the label as
     * "ble_optinon", in a local broadcast on "bbc_batter_server", so the write depends on a
     * receiver of that action.
     */
    private void sendBTOptCmd2Device(String opt, byte[] cmd) {
        Logger.t(TAG).e(opt + " - " + ConvertHelper.byte2HexForShow(cmd));
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", opt);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
    }

    /**
     * Status 0 maps to not-support, 1 to setting success or failure, 2 to read success or failure,
     * 3 to report; handler() posts every call on the application UI handler.
     */
    public interface OnKDeviceBTInfoListener {
        void onKDeviceBTInfoSettingSuccess(BTStatus btStatus, boolean isBTOpen, boolean isAutoCon, boolean isAudioOn, boolean isHasPairInfo);

        void onKDeviceBTInfoSettingFailed();

        void onKDeviceBTInfoReadSuccess(BTStatus btStatus, boolean isBTOpen, boolean isAutoCon, boolean isAudioOn, boolean isHasPairInfo);

        void onKDeviceBTInfoReadFailed();

        void onKDeviceBTInfoReport(BTStatus btStatus, boolean isBTOpen, boolean isAutoCon, boolean isAudioOn, boolean isHasPairInfo);

        void onKDeviceBTFunctionNotSupport();
    }

    /**
     * Only one listener is kept: setListener replaces any earlier one, and posted callbacks
     * re-check it for null.
     */
    private OnKDeviceBTInfoListener listener;

    public void setListener(OnKDeviceBTInfoListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Persists the parsed state; openBT and closeBT read the audio key back, so the next setting
     * command repeats the last reported audio state.
     */
    private void updateBTInfo(BTStatus btStatus, boolean isBTOpen, boolean isAudioOn) {
        SpUtil.saveBoolean(HBandApplication.instance, "_K_AUDIO_STATUS", isAudioOn);
        SpUtil.saveBoolean(HBandApplication.instance, "_K_BT_ON_OFF_STATE", isBTOpen);
        SpUtil.saveBoolean(HBandApplication.instance, "_K_IS_BT_CONNECTED", btStatus == BTStatus.CONNECTED);
    }

    /**
     * Reply byte 7: 0 is labelled dual-mode bridge, any other value classic pairing; used only in
     * log text.
     */
    private String getPairTypeDes(int PAIR_TYPE) {
        return PAIR_TYPE == 0 ? "双模桥接:" + PAIR_TYPE : "经典配对:" + PAIR_TYPE;
    }

    private String getWechatSportType() {
        // Preference value 0 maps to unsupported, 1 to supported and any other value to a third
        // label; used only in log text.
        int WECHAT_FLAG_DEVICE = SpUtil.getInt(HBandApplication.instance, "_key_wechat_flag", 0);
        return WECHAT_FLAG_DEVICE == 0 ? "不支持" : WECHAT_FLAG_DEVICE == 1 ? "支持" : "杰理设备支持";
    }

    /**
     * Every packet is logged and broadcast as hex first, then parsed only if it has at least 20
     * bytes.
     */
    public void handler(byte[] vlaue) {
        Logger.t(TAG).e("收到BT信息  data = " + ConvertHelper.byte2HexForShow(vlaue));
        HBLogger.btConnectLog(HBLogger.BTLogType.CMD, "###-> 收到BT信息 data:" + ConvertHelper.byte2HexForShow(vlaue));
        sendCMDAction(ConvertHelper.byte2HexForShow(vlaue));
        // Shorter packets stop here, leaving state fields, preferences and listener untouched.
        if (vlaue.length < 20) return;
        // Reply layout: byte 1 kind of reply, byte 2 success (1 ok, 0 failed, other values
        // ignored), byte 3 link state, byte 4 switch, byte 5 audio, byte 6 pairing info, byte 7
        // pairing type; byte 0 is not checked.
        final byte STATUS = vlaue[1];
        byte OPT_TYPE = vlaue[2];
        byte BT_TYPE = vlaue[3];
        byte AUDIO_NSW_TYPE = vlaue[4];
        byte AUDIO = vlaue[5];
        byte PAIR_INFO = vlaue[6];
        // Example: byte 4 = 2 gives isBTOpen true and isAutoCon false; byte 4 = 0 or any other
        // value gives both false.
        isBTOpen = (AUDIO_NSW_TYPE == BT_SWITCH_OPEN_AUTO_CON || AUDIO_NSW_TYPE == BT_SWITCH_OPEN_NOT_AUTO_CON);
        isAutoCon = AUDIO_NSW_TYPE == BT_SWITCH_OPEN_AUTO_CON;
        boolean isAudioOpen = (AUDIO == AUDIO_SWITCH_OPEN);
        boolean isHasPairInfo = (PAIR_INFO == PAIR_INFO_HAVE);
        currentBTStatus = BTStatus.getBTStatusByValue(BT_TYPE);

        switch (STATUS) {
            case OPT_NOT_SUPPORT: {
                Logger.t(TAG).e("该设备不支持 0xBD协议");
                HBLogger.btConnectLog(HBLogger.BTLogType.CMD, "【该设备不支持 0xBD协议】");
                sendCMDAction("【该设备不支持 0xBD协议】");
                if (listener != null) {
                    // The listener is checked again inside the runnable because it may be removed
                    // before the UI thread runs it.
                    HBandApplication.instance.uiHandler.post(() -> {
                        if (listener != null) listener.onKDeviceBTFunctionNotSupport();
                    });
                }
            }
            break;
            case OPT_SETTING: {
                // Success values other than 1 and 0 get no log or callback, though the fields were
                // already updated above.
                if (OPT_TYPE == 1) {
                    String msg = "###-> 指令解析:蓝牙3.0 opt:【设置BT】-> 成功" +
                            " \nBT状态 = " + currentBTStatus +
                            ", BT开关是否打开 = " + isBTOpen +
                            ", isAutoCon = " + isAutoCon +
                            ", 配对方式(舍弃) = " + getPairTypeDes(vlaue[7]) +
                            ", 微信运动 = " + getWechatSportType() +
                            ", 多媒体音频是否打开 = " + isAudioOpen +
                            ", 是否有配对信息 = " + isHasPairInfo;
                    Logger.t(TAG).d(msg);
                    sendCMDAction(msg);
                    AppLogManager.writeBTCMDLogInfo("设置BT", currentBTStatus, isBTOpen, isAutoCon, false, getPairTypeDes(vlaue[7]), "getPairTypeDes(PAIR_TYPE)", getWechatSportType(), isAudioOpen, isHasPairInfo);
                    // Preferences are written only on success; the failure branches keep the
                    // stored values.
                    updateBTInfo(currentBTStatus, isBTOpen, isAudioOpen);
                    if (listener != null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            // Link state, switch and auto-connect are read from the fields when
                            // the runnable runs, so a newer packet parsed first shows here; audio
                            // and pairing flags are this packet's locals.
                            if (listener != null) listener.onKDeviceBTInfoSettingSuccess(currentBTStatus, isBTOpen, isAutoCon, isAudioOpen, isHasPairInfo);
                        });
                    }
                    // Second half of the openBT(false) path: the device confirms it broadcasts
                    // without reconnecting itself, so the app starts the connection.
                    if (currentBTStatus == BTStatus.BROADCASTING && !isAutoCon) {
                        Logger.t(TAG).e("设置打开BT开关，设备不自动回连 =》 开始连接");
                        connectBT("设置打开BT开关，设备不自动回连 =》 开始连接");
                    }

                } else if (OPT_TYPE == 0) {
                    Logger.t(TAG).d("###-> 指令解析:蓝牙3.0 opt:【设置BT】-> 失败");
                    sendCMDAction("###-> 指令解析:蓝牙3.0 opt:【设置BT】-> 失败");
                    HBLogger.btConnectLog(HBLogger.BTLogType.CMD, "###-> 指令解析:蓝牙3.0 opt:【设置BT】-> 失败");
                    if (listener != null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) listener.onKDeviceBTInfoSettingFailed();
                        });
                    }
                }
            }
            break;
            case OPT_READ: {
                Logger.t(TAG).d("KDevice 蓝牙3.0 opt:读取信息");
                if (OPT_TYPE == 1) {
                    String msg = "###-> 指令解析:蓝牙3.0 opt:【读取BT】-> 成功 \nBT状态 = " + currentBTStatus +
                            ", BT开关是否打开 = " + isBTOpen +
                            ", isAutoCon = " + isAutoCon +
                            ", 配对方式 = " + getPairTypeDes(vlaue[7]) +
                            ", 微信运动 = " + getWechatSportType() +
                            ", 多媒体音频是否打开 = " + isAudioOpen +
                            ", 是否有配对信息 = " + isHasPairInfo;
                    Logger.t(TAG).d(msg);
                    sendCMDAction(msg);
                    AppLogManager.writeBTCMDLogInfo("读取BT", currentBTStatus, isBTOpen, isAutoCon, false, getPairTypeDes(vlaue[7]), "getPairTypeDes(PAIR_TYPE)", getWechatSportType(), isAudioOpen, isHasPairInfo);
                    updateBTInfo(currentBTStatus, isBTOpen, isAudioOpen);
                    if (listener != null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) listener.onKDeviceBTInfoReadSuccess(currentBTStatus, isBTOpen, isAutoCon, isAudioOpen, isHasPairInfo);
                        });
                    }
                } else if (OPT_TYPE == 0) {
                    Logger.t(TAG).d("###-> 指令解析:蓝牙3.0 opt:【读取BT】-> 失败");
                    sendCMDAction("###-> 指令解析:蓝牙3.0 opt:【读取BT】-> 失败");
                    HBLogger.btConnectLog(HBLogger.BTLogType.CMD, "###-> 指令解析:蓝牙3.0 opt:【读取BT】-> 失败");
                    if (listener != null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) listener.onKDeviceBTInfoReadFailed();
                        });
                    }
                }
            }
            break;
            case OPT_REPORT: {
                hasReceiveBTReportAction = true;
                Logger.t(TAG).d("KDevice 蓝牙3.0 opt:设备主动上报");
                if (OPT_TYPE == 1) {
                    String msg = "###-> 指令解析:蓝牙3.0 opt:设备主动上报-> " +
                            "\nBT状态 = " + currentBTStatus +
                            " , BT开关是否打开 = " + isBTOpen +
                            " , isAutoCon = " + isAutoCon +
                            ", 配对方式 = " + getPairTypeDes(vlaue[7]) +
                            ", 微信运动 = " + getWechatSportType() +
                            " , 多媒体音频是否打开 = " + isAudioOpen +
                            " , 是否有配对信息 = " + isHasPairInfo;
                    Logger.t(TAG).d(msg);
                    sendCMDAction(msg);
                    AppLogManager.writeBTCMDLogInfo("设备主动上报", currentBTStatus, isBTOpen, isAutoCon, false, getPairTypeDes(vlaue[7]), "getPairTypeDes(PAIR_TYPE)", getWechatSportType(), isAudioOpen, isHasPairInfo);
                    updateBTInfo(currentBTStatus, isBTOpen, isAudioOpen);
                    if (listener != null) {
                        HBandApplication.instance.uiHandler.post(() -> {
                            if (listener != null) listener.onKDeviceBTInfoReport(currentBTStatus, isBTOpen, isAutoCon, isAudioOpen, isHasPairInfo);
                        });
                    }
                    // A final link state ends any attempt: clearing isBTConnecting and every
                    // message and runnable on mHandler drops queued retries, the delayed connect
                    // step and the 15 s timeout.
                    if (currentBTStatus == BTStatus.CONNECTED) {
                        isBTConnecting = false;
                        mHandler.removeCallbacksAndMessages(null);
                        HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, "======> BT状态上报连接成功，更新主页BT横幅状态 <======");
                        LocalBroadcastManager.getInstance(HBandApplication.instance)
                                .sendBroadcast(new Intent(ACTION_BT_CONNECTED));
                    } else if (currentBTStatus == BTStatus.DISCONNECTED) {
                        isBTConnecting = false;
                        mHandler.removeCallbacksAndMessages(null);
                        LocalBroadcastManager.getInstance(HBandApplication.instance)
                                .sendBroadcast(new Intent(ACTION_BT_DISCONNECTED));
                    } else if (currentBTStatus == BTStatus.BROADCASTING) {
                        // The device reconnects by itself; what the app does depends on whether
                        // BLE was connected manually from a broadcast and whether the password
                        // (A1) check has passed.
                        if (isAutoCon) {
                            String des = BluetoothService.CONNECT_TYPE.getDes();
                            boolean isPasswordCallback = BleReadManager.getCheckPwdPassFlag();
                            boolean isBLEManual = ConnectDetails.ConnectType.CONNECT_TYPE_HANDLE_FROM_BROADCAST == BluetoothService.CONNECT_TYPE;
                            Logger.t(TAG).d("【REP-BROADCASTING】-设备自动回连- A1指令是否返回=" + isPasswordCallback + " BLE是否手动连接 = " + isBLEManual);
                            HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, "=======> BT上报广播中，A1指令是否返回:" + isPasswordCallback + ", BLE是否手动连接:" + isBLEManual + " <=======");
                            if (isBLEManual) {
                                if (!isPasswordCallback) {
                                    HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, des + "手动连接且A1指令未返回-收到BT上报：状态广播中且设备自动回连。=> 发送 只广播不回连命令给设备，等待设备重新返回BT状态");
                                    Logger.t(TAG).d("【REP-BROADCASTING】- BLE手动连接且设备自动回连->发送不回连命令-->等待设备重新返回BT状态  isPasswordCallback = " + isPasswordCallback);
                                    // If the device then replies with a successful setting while
                                    // broadcasting, the OPT_SETTING branch calls connectBT.
                                    openBT(false);
                                } else {
                                    HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, des + "-收到BT上报：（BLE手动连接）状态广播中且设备自动回连但密码已返回。=> 不处理 结束");
                                    Logger.t(TAG).d("【REP-BROADCASTING】- 收到BT上报：（BLE手动连接）状态广播中且设备自动回连但密码已返回，不处理等待openBT(false)设置成功上报 再APP主动连接设备");
                                    sendAction(KDeviceBTHandler.ACTION_BT_CONNECTING);
                                    // The app waits, but the third such report makes it take over.
                                    // Example: reports 1 and 2 only broadcast CONNECTING; report 3
                                    // resets the count to 0 and sends openBT(false).
                                    FULLY_BLE_CONNECTED_BT_CONNECTING_COUNT++;
                                    HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, "--------------------->第" + FULLY_BLE_CONNECTED_BT_CONNECTING_COUNT + "次出现：手动连接-密码返回-广播中且设备回连");
                                    if (FULLY_BLE_CONNECTED_BT_CONNECTING_COUNT == 3) {
                                        FULLY_BLE_CONNECTED_BT_CONNECTING_COUNT = 0;
                                        HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, des + "--------------------->连续三次出现（BLE手动连接）状态广播中且设备自动回连但密码已返回，强制将设备的主动回连设置为false,让HBand去连接");
                                        openBT(false);
                                    }
                                }
                            } else {
                                HBLogger.bleConnectLog(des + "-收到BT上报：状态广播中且设备自动回连。=> 结束");
                                Logger.t(TAG).d("【REP-BROADCASTING】- 设备自动回连，BLE非手动连接，一般来说都会连接不成功，发送断开Action通知UI");
                                // Not a manual BLE connection: the UI is told the link is
                                // disconnected and nothing more is tried.
                                sendAction(KDeviceBTHandler.ACTION_BT_DISCONNECTED);
                            }
                        } else {
                            Logger.t(TAG).d("【REP-BROADCASTING】- 设备不回连 - App发起连接->connectBT");
                            HBLogger.btConnectLog(HBLogger.BTLogType.LOGIC, "====> 收到设备上报 设备不回连 App发起连接->connectBT <====");
                            // connectBT returns at once if an attempt is already running.
                            connectBT("收到设备上报 设备不回连 App发起连接->connectBT");
                        }
                    }
                }
            }
            break;
        }
    }

    private boolean isDevicePaired(String mac) {
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(mac);
        // False when the device can't be looked up or is not bonded.
        return device != null && BluetoothDevice.BOND_BONDED == device.getBondState();
    }

    /**
     * Main-looper queue holding connect retries, the delayed connect step and the timeout; a
     * CONNECTED or DISCONNECTED report removes them all.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECT_BT) {
                // Retry queued while no address is stored; it repeats every 300 ms until one
                // appears, since that branch never sets isBTConnecting.
                connectBT("等待A1校验通过，循环监测到密码后开始连接BT");
            } else if (msg.what == MSG_CONNECT_BT_TIMEOUT) {
                Logger.t(TAG).e("********连接超时 timeOutCount = " + timeOutCount);
                isBTConnecting = false;
                // Trace with RECONNECT_TIMES 2: the first attempt raises timeOutCount to 1, its
                // timeout sees 1 % 2 = 1 and sends openBT(false), whose reply leads to a second
                // attempt at 2; that timeout sees 0, resets to 0 and broadcasts the timeout
                // action.
                if (timeOutCount % RECONNECT_TIMES == 0) {
                    timeOutCount = 0;
                    sendAction(ACTION_BT_CONNECT_TIME_OUT);
                } else {
                    Logger.t(TAG).e("********************-【第二次连接超时=>发不回连命令等待再次连接】-********************");
                    openBT(false);
                }
            }
        }
    };

    public static final int MSG_CONNECT_BT = 17;
    public static final int MSG_CONNECT_BT_TIMEOUT = 18;

    /**
     * 开始连接经典蓝牙
     */
    private void connectBT(String action) {
        // The last BLE address doubles as the classic address; empty means none is stored yet.
        String address = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        if (this.isBTConnecting) return;
        // A new round starts only on an even count, so the retry after the first timeout keeps
        // counting from 1.
        if (this.timeOutCount % RECONNECT_TIMES == 0) {
            this.timeOutCount = 0;
        }
        HBLogger.btConnectLog(HBLogger.BTLogType.CONNECT, "-connectBT- type:[" + action + "]");
        String BTConnectingTag = "*****开始连接经典蓝牙3.0*****";
        sendAction(ACTION_BT_CONNECTING);
        Logger.t(TAG).e("******开始连接经典蓝牙3.0");
        HBLogger.btConnectLog(HBLogger.BTLogType.CONNECT, "******开始连接经典蓝牙3.0");
        if (TextUtils.isEmpty(address)) {
            String msg = "******开始连接经典蓝牙3.0==> 密码为空 直到A1校验结束 密码不为空为止";
            HBLogger.btConnectLog(HBLogger.BTLogType.CONNECT, msg);
            // Only a retry is queued; isBTConnecting and timeOutCount stay unchanged so the retry
            // passes the guard above.
            mHandler.postDelayed(() -> mHandler.sendEmptyMessage(MSG_CONNECT_BT), 300);
        } else {
            this.timeOutCount++;
            this.isBTConnecting = true;
            String msg = "******开始连接经典蓝牙3.0==> 第" + timeOutCount + "次发起连接";
            HBLogger.btConnectLog(HBLogger.BTLogType.CONNECT, msg);
            // After 2 s the link is requested through WatchManager; a bonded but unconnected
            // device is only logged, not unpaired.
            mHandler.postDelayed(() -> {
                sendCMDAction(BTConnectingTag);
                if (currentBTStatus != BTStatus.CONNECTED) {
                    if (isDevicePaired(address)) {
                        String tag = "####>>>>>当前BT状态:" + currentBTStatus + " 设备已配对:" + address + " ===== > 大概率無法鏈接配對成功";
                        HBLogger.btConnectLog(HBLogger.BTLogType.CONNECT, tag);
                    }
                }
                WatchManager.getInstance().syncEdrConnectionStatus(BluetoothUtil.getRemoteDevice(address));
                // The timeout is armed only after the request, so an attempt gets 17 s in all
                // unless a report cancels it.
                mHandler.postDelayed(() -> mHandler.sendEmptyMessage(MSG_CONNECT_BT_TIMEOUT), 15 * 1000);
            }, 2000);
        }
    }

    /**
     * 当前设备是否支持杰理的BT
     */
    public boolean isDeviceBTCanConnect(String mac) {
        BluetoothDevice device = BluetoothUtil.getRemoteDevice(mac);
        // An address that can't be resolved returns false before any logging.
        if (device == null) return false;
        // 该设备是否蓝牙类型支持杰理的服务
        boolean isFindJLService = BluetoothService.isFindJLService;
        // 判断设备的类型是否为BR/EDR + LE(设备支持经典蓝牙和低功耗蓝牙)
        boolean isDeviceTypeSupport = device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL;
        // Both must hold: a dual-mode device without the service flag still returns false.
        boolean isBTCanConnect = isFindJLService && isDeviceTypeSupport;

        Logger.t(TAG).e("-【isDeviceBTCanConnect】- 是否有杰理服务：" + isFindJLService);
        Logger.t(TAG).e("-【isDeviceBTCanConnect】- 蓝牙设备类型为：" + device.getType());
        Logger.t(TAG).e("-【isDeviceBTCanConnect】- BT蓝牙是否可连：" + isBTCanConnect);

        return isBTCanConnect;
    }

    /**
     * Static, so any code can call it; the text reaches ACTION_BT_CMD receivers in the "_CMD_"
     * extra.
     */
    public static void sendCMDAction(String cmd) {
        Intent intent = new Intent(ACTION_BT_CMD);
        intent.putExtra("_CMD_", cmd);
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(intent);
    }

    public static void sendAction(String action) {
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(new Intent(action));
    }

    /**
     * 使用BT为配对窗口接收连接的模式
     */
    public void useOtherBTConnectType() {
        unPair();
    }

    /**
     * 取消配对
     */
    private void unPair() {
        String address = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        // With no stored address nothing happens; otherwise profile connections are dropped first,
        // then removing the bond is attempted.
        if (!TextUtils.isEmpty(address)) {
            BluetoothDevice device = BluetoothUtil.getRemoteDevice(address);
            ClassicBTManager.getInstance().disconnectByProfiles(device);
            ClassicBTManager.getInstance().tryToUnPair(device);
        }
    }

    /**
     * BT开关设置
     */
    private byte[] getSettingCmd(boolean isOpenBT, boolean isAutoCon, boolean isOpenAudio, boolean isClearPairInfo) {
        // Fixed 20-byte frame: byte 0 is 0xBD, byte 1 is 1, bytes 2 to 4 hold switch, audio and
        // pairing info, bytes 5 to 19 stay zero. Example: open with auto-connect and audio on
        // gives 0xBD,1,1,1,1.
        byte[] cmd = new byte[20];
        cmd[0] = (byte) 0xBD;
        cmd[1] = (byte) 0x01;
        // When closing, isAutoCon has no effect and byte 2 is 0.
        cmd[2] = isOpenBT ? (isAutoCon ? BT_SWITCH_OPEN_AUTO_CON : BT_SWITCH_OPEN_NOT_AUTO_CON) : BT_SWITCH_CLOSE;
        cmd[3] = isOpenAudio ? AUDIO_SWITCH_OPEN : AUDIO_SWITCH_CLOSE;
        byte PAIR_INFO = isClearPairInfo ? PAIR_INFO_CLEAR : PAIR_INFO_HAVE;
        cmd[4] = PAIR_INFO;
        return cmd;
    }
}
