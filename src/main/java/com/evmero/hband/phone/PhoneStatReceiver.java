/*
 * Turns phone broadcasts into 20-byte packets for a connected watch and sends each one as a
 * "bbc_batter_server" local broadcast carrying the bytes in the "ble_cmd" extra. For incoming-call
 * broadcasts, it reads the call state from TelephonyManager, may restore a saved ringer mode, and
 * checks the connection and call-alert preferences. On RINGING it sends a command followed by the
 * contact name or number split into packets. Packets are scheduled on Timers 400 ms after the
 * start and then 120 ms apart. OFFHOOK and IDLE cancel pending packets and send a close command.
 * The static incomingFlag, the last call state kept in preferences and the shared Timer carry
 * state from one broadcast to the next.
 */
package com.evmero.hband.phone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:电话广播
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    /**
     * Logger tag; each log line in this class is written under the simple class name.
     */
    private static final String TAG = PhoneStatReceiver.class.getSimpleName();
    /**
     * Call state seen on the previous broadcast. It is reloaded from preferences in onReceive,
     * because this instance field starts at IDLE.
     */
    public int lastCallstate = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Static, so it keeps its value across broadcasts. RINGING sets it to true and only
     * outCallNumber clears it. While it is true, OFFHOOK and IDLE send the close command and
     * restore the ringer mode.
     */
    private static boolean incomingFlag;
    /**
     * Static caller number taken on RINGING. The later OFFHOOK and IDLE broadcasts reuse it in
     * their log lines.
     */
    private static String inPhoneNumber;

    /**
     * Local broadcast sent before a call is handled while HBandApplication.isDetecting is true.
     */
    public final static String ACTION_STOP_DETECT = "_ACTION_STOP_DETECT";
    /**
     * Local broadcast sent for every action that falls through to the incoming-call branch.
     */
    public final static String CALL_INCOMING = "_CALL_INCOMING";
    /**
     * Saved ringer mode, where -1 means nothing needs restoring. It mirrors the "previousMuteMode"
     * preference.
     */
    private static int previousMuteMode = -1;

    /**
     * 最多发送包数
     * MAX_LENGHT 最大发送长度 14*4
     */
    private static int MAX_SEND_PACKAGE = 4;

    /**
     * Payload bytes per packet. Every packet is 20 bytes with the payload starting at offset 6, so
     * 14 bytes fit.
     */
    final int ONE_PACKAGE_CONNECT_LENGHT = 14;

    /**
     * Delay in ms before the first packet. Packet i goes out at DIFF_TIME_FIRST + DIFF_TIME * i,
     * so with 4 packets the times are 400, 520, 640 and 760 ms.
     */
    final int DIFF_TIME_FIRST = 400;
    final int DIFF_TIME = 120;

    /**
     * Created lazily in resetPhoneModel(Context) and then reused.
     */
    AudioManager audioManager;
    /**
     * Set in each onReceive. sendContent0 and resetPhoneModel read it, so both depend on onReceive
     * having run first.
     */
    Context contexts;

    /**
     * Timer for multi-packet sends. sendMessage replaces it, and OFFHOOK and IDLE cancel it so
     * that queued packets of a ringing call are dropped.
     */
    Timer timer = null;

    /**
     * Appended to text cut short to fit the packet limit. It counts against the byte budget.
     */
    public final static String MSG_SUFFIX = "...";

    /**
     * Fetched on every onReceive. resetPhoneModel(Context) needs it for the notification-policy
     * check.
     */
    NotificationManager notificationManager = null;

    /**
     * Sends outgoing calls to outCallNumber and ignores SMS actions. "phone_message" only writes a
     * log line. Every other non-empty action goes through the incoming-call path.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        // Kept in a field for the TimerTask and the ringer restore, which run outside this method.
        contexts = context;
        //获取通知管理器对象
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String action = intent.getAction();
        // A null or empty action ends handling before any broadcast is sent.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.t(TAG).e("电话广播 action :" + action);
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            HBLogger.bleWriteLog("接收到电话监听[外打]");
            outCallNumber(intent);
        } else if (action.equals("android.provider.Telephony.SMS_RECEIVED") || action.equals("android.provider.Telephony.SMS_DELIVER")) {
            //普通短信不处理
        } else if (action.equals("phone_message")) {
            Logger.t(TAG).e("来电静音");
        } else {
            // Every broadcast that reaches this branch sends CALL_INCOMING first, whatever the
            // call state turns out to be.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(new Intent(CALL_INCOMING));
            HBLogger.bleWriteLog("接收到电话监听[来电]");

            // The key name is used as is. It must match the saveInt below, or the previous state
            // is lost between broadcasts.
            lastCallstate = SpUtil.getInt(context, "phone_laster_state", TelephonyManager.CALL_STATE_IDLE);
            Logger.t(TAG).e("上last callState=" + lastCallstate);

            // While detection is running, it is stopped first and the call handling is posted 1000
            // ms later on the UI handler. The same intent and context are reused when the post
            // runs.
            if (HBandApplication.isDetecting) {
                localBroadcastManager.sendBroadcast(new Intent(ACTION_STOP_DETECT));
                HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastCallstate = inCallNumber(context, intent);
                    }
                }, 1000);
            } else {
                lastCallstate = inCallNumber(context, intent);
            }

            // On the deferred path this save runs before the posted Runnable, so it stores the
            // value read from preferences above. In that case the Runnable's result only updates
            // the field.
            SpUtil.saveInt(context, "phone_laster_state", lastCallstate);
            Logger.t(TAG).e("下last callState=" + lastCallstate);
        }
    }

    /**
     * Sent for every call state once the device is known to be connected, before the call-alert
     * preference is checked.
     */
    private void sendToCamerActivity(Context context) {
        Intent intent = new Intent("get_in_call");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 外打电话：NEW_OUTGOING_CALL-->OFFHOOK-->IDLE
     *
     * @param intent
     */
    private void outCallNumber(Intent intent) {
        // The only place incomingFlag is cleared. An outgoing call therefore stops a later OFFHOOK
        // or IDLE from sending the close command.
        incomingFlag = false;
        // The number is read only for logging.
        String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        Logger.t(TAG).e("you are call the number:" + phoneNumber);
    }

    /**
     * 来电：RINGING-->OFFHOOK-->IDLE
     *
     * @param context
     * @param intent
     */
    private int inCallNumber(Context context, Intent intent) {
        HBLogger.bleWriteLog("-----------inCallNumber start---------------");
        HBLogger.bleWriteLog("往手表发来电命令[inCallNumber]");
        // Stays IDLE if TelephonyManager throws, so a failed read is handled as a hang-up.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        try {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            callState = telephony.getCallState();
            // Runs before the connection check, so the ringer mode is restored even when no watch
            // is connected.
            resetPhoneModel(context, callState);
        } catch (Exception e) {
            HBLogger.bleWriteLog("往手表发来电命令[inCallNumber],resetPhoneModel fail");
        }
        // Call alerts are on by default (true); the connection flag defaults to false. Both come
        // from preferences.
        boolean isPhoneCallOpen = SpUtil.getBoolean(context, "msg_is_open_phonecall", true);
        boolean isConnected = SpUtil.getBoolean(context, "ble_is_connect_device_success", false);

        if (!isConnected) {
            HBLogger.bleWriteLog("往手表发来电命令[电话响铃]-未连接");
            return lastCallstate;
        }
        //触发相机广播
        sendToCamerActivity(context);
        if (!isPhoneCallOpen) {
            HBLogger.bleWriteLog("往手表发来电命令[电话响铃]-未打开来电");
            return lastCallstate;
        }

        Logger.t(TAG).e("callState=" + callState);
        // Updated only after both checks pass. From here on, every return gives back the freshly
        // read state.
        lastCallstate = callState;
        HBLogger.bleWriteLog("往手表发来电命令[switch]");
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                HBLogger.bleWriteLog("往手表发来电命令[电话响铃]");
                incomingFlag = true;
                // The number comes from the "incoming_number" extra; a null or empty value falls
                // back to the contact lookup result.
                inPhoneNumber = intent.getStringExtra("incoming_number");
                Logger.t(TAG).e("state:RINGING-->来电,the number:" + inPhoneNumber);
                String phoneName = getContactName(context, inPhoneNumber);
                HBLogger.bleWriteLog("联系人：" + phoneName + ",电话:" + inPhoneNumber);
                Logger.t(TAG).e("联系人：" + phoneName + ",电话:" + inPhoneNumber);

                // With neither a name nor a number there is nothing to show, so no command is
                // sent. The new state is still returned.
                if (TextUtils.isEmpty(phoneName) && TextUtils.isEmpty(inPhoneNumber)) {
                    return lastCallstate;
                }
                // This command goes out immediately. The name packets follow from Timers at least
                // 400 ms later.
                sendPhoneMessage(context, BleProfile.PHONE_CMD);
                boolean isHaveContactName = true;

                // Flag byte 5 of each packet is 0x01 when a contact name is sent and 0x00 when the
                // raw number stands in for it.
                if (TextUtils.isEmpty(phoneName)) {
                    isHaveContactName = false;
                    phoneName = inPhoneNumber;
                }
                try {
                    HBLogger.bleWriteLog("电话内容：" + phoneName);
                    Logger.t(TAG).e("取发送内容：" + phoneName);
                    // 0 selects a single packet built with a limit of 12. Any other value is the
                    // maximum number of 14-byte packets. For example, with 2, a 30-byte name
                    // builds 3 packets but only the first 2 are sent.
                    int NICKNAME_POST_NUMBER = SpUtil.getInt(context, "nickname_post_number", 0);
                    Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + NICKNAME_POST_NUMBER);

                    if (NICKNAME_POST_NUMBER == 0) {
                        //[1]处理一包发送
                        byte[] contentAll = getPhoneByte(isHaveContactName, phoneName);

                        //只有一包，直接将本包发送给手环
                        sendPhoneOne(context, contentAll);
                        Logger.t(TAG).e("最终发送byte:" + ConvertHelper.byte2HexForShow(contentAll));
                    } else {
                        //[2]包数大于1包的处理
                        List<byte[]> allcmdList = getPhoneListByte(isHaveContactName, phoneName, NICKNAME_POST_NUMBER);
                        sendMessage(context, allcmdList, NICKNAME_POST_NUMBER);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                HBLogger.bleWriteLog("往手表发来电命令[CALL_STATE_OFFHOOK]");
                // For an incoming call that is answered, pending name packets are cancelled before
                // the close command is sent.
                if (incomingFlag) {
                    HBLogger.bleWriteLog("往手表发关闭震动命令[接起电话]:" + inPhoneNumber);
                    Logger.t(TAG).e("state:OFFHOOK-->接电话,the number:" + inPhoneNumber);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    sendPhoneMessage(context, BleProfile.MSG_PHONE_CLOSE_CMD);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                HBLogger.bleWriteLog("往手表发来电命令[CALL_STATE_IDLE]");
                // For an incoming call that ends, the handling matches OFFHOOK: cancel queued
                // packets, then send the close command.
                if (incomingFlag) {
                    HBLogger.bleWriteLog("往手表发关闭震动命令[挂断电话]:" + inPhoneNumber);
                    Logger.t(TAG).e("state:IDLE-->挂了，the  number:" + inPhoneNumber);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    sendPhoneMessage(context, BleProfile.MSG_PHONE_CLOSE_CMD);
                }
                break;
        }

        HBLogger.bleWriteLog("-----------inCallNumber end---------------");
        return lastCallstate;
    }

    /**
     * 重置手机模式(与静音有关)
     *
     * @param context
     * @param callState
     */
    private void resetPhoneModel(Context context, int callState) {
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (incomingFlag) {
                    try {
                        //恢复状态
                        resetPhoneModel(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        }
    }

    /**
     * Sends one packet after 400 ms on its own Timer, which cancels itself after running. It is
     * not the shared timer field, so OFFHOOK and IDLE cannot cancel it.
     */
    private void sendPhoneOne(final Context context, final byte[] smgPhoneCmd) {
        final Timer timerOne = new Timer();
        timerOne.schedule(new TimerTask() {
            @Override
            public void run() {
                sendContentToWatch(context, smgPhoneCmd);
                timerOne.cancel();
            }
        }, DIFF_TIME_FIRST);
    }

    /**
     * @param context
     * @param intent
     */
    private void getMessage(Context context, Intent intent) {
        // Refreshes the static packet limit from preferences, defaulting to 4, before any packets
        // are built.
        MAX_SEND_PACKAGE = SpUtil.getInt(context, "msgPostNumber", 4);
        Bundle bundle = intent.getExtras();
        // A missing bundle or missing PDUs still sends a packet set, built from the literal text
        // "null".
        if (bundle == null) {
            HBLogger.bleWriteLog("Bundle为空，内容发空");
            sendNullMessage(context);
            return;
        }
        //接收收到的短信
        Object[] pdus = (Object[]) bundle.get("pdus");
        Logger.t(TAG).e("getMessage");
        if (pdus == null) {
            HBLogger.bleWriteLog("pdus为空，内容发空");

            sendNullMessage(context);
            return;
        }
        HBLogger.bleWriteLog("依次发送C2");
        SmsMessage[] messgaes = new SmsMessage[pdus.length];
        StringBuffer sb = new StringBuffer();
        String phoneNumber = "";
        // Each PDU overwrites phoneNumber, so the sender comes from the last PDU. The bodies are
        // appended in PDU order.
        for (int i = 0; i < pdus.length; i++) {
            messgaes[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            phoneNumber = messgaes[i].getDisplayOriginatingAddress();
            //获取短信主体内容
            sb.append(messgaes[i].getDisplayMessageBody());
        }
        String content = sb.toString();
        //根据短信中的电话号码查联系人名，查不到则用号码作标题
        String title = getContactName(context, phoneNumber);
        Logger.t(TAG).e("getMessage:phoneNumber->" + phoneNumber + ",contactName-->" + title + ",msgContent-->" + content);
        boolean isHaveContactName;
        if (TextUtils.isEmpty(title)) {
            title = phoneNumber.trim().replaceAll("\\s*", "");
            isHaveContactName = false;
        } else {
            isHaveContactName = true;
        }
        HBLogger.bleWriteLog("短信内容：" + content);
        try {
            int NICKNAME_POST_NUMBER = SpUtil.getInt(context, "nickname_post_number", 0);
            Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + NICKNAME_POST_NUMBER);
            // 0 uses the single-packet title layout, in which the title is capped with a limit of
            // 12. Any other value lets the title span that many packets. Both paths send at most
            // MAX_SEND_PACKAGE packets.
            if (NICKNAME_POST_NUMBER == 0) {

                List<byte[]> allcmdList = getMsgByteList0(isHaveContactName, title, content);
                sendMessage(context, allcmdList, MAX_SEND_PACKAGE);
            } else {

                List<byte[]> allcmdList = getMsgByteListn(isHaveContactName, title, content, NICKNAME_POST_NUMBER);
                sendMessage(context, allcmdList, MAX_SEND_PACKAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 空短信直接发送C2
     *
     * @param context
     */
    private void sendNullMessage(Context context) {
        try {
            List<byte[]> allcmdList = getMsgByteList0(false, "null", "null");
            sendMessage(context, allcmdList, MAX_SEND_PACKAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules at most MAX_SEND_PACKAGE of the given packets on a new shared Timer. Packet i goes
     * out at 400 + 120 * i ms. Null or empty input sends nothing and leaves any running timer
     * alone.
     */
    private void sendMessage(Context context, List<byte[]> cmds, int MAX_SEND_PACKAGE) throws InterruptedException {
        if (cmds == null || cmds.isEmpty()) {
            return;
        }
        int size = cmds.size();
        // Extra packets past the limit are dropped. For example, with 6 packets and a limit of 4,
        // only the first 4 are scheduled.
        int sendpackCount = size > MAX_SEND_PACKAGE ? MAX_SEND_PACKAGE : size;
        Logger.t(TAG).e("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE + ",sendpackCount：" + sendpackCount);

        // A send already queued is cancelled first, so a new call or message replaces it. The
        // finally block makes sure a new Timer exists even if cancel throws.
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (RuntimeException r) {
                r.printStackTrace();
            } finally {
                timer = new Timer();
            }
        } else {
            timer = new Timer();
        }
        for (int i = 0; i < sendpackCount; i++) {
            byte[] currentSendCmd = cmds.get(i);
            // Both branches give the same delay, since 400 + 120 * 0 = 400.
            if (i == 0) {
                timer.schedule(new sendContent0(currentSendCmd), DIFF_TIME_FIRST);
            } else {
                timer.schedule(new sendContent0(currentSendCmd), DIFF_TIME_FIRST + DIFF_TIME * i);
            }
            Logger.t(TAG).e("cmdlist->currentPackage=" + i + ",content=" + ConvertHelper.byte2HexForShow(currentSendCmd));
        }
    }

    /**
     * TimerTask that sends one packet. It uses the contexts field, which holds the context of the
     * latest onReceive when the task runs.
     */
    class sendContent0 extends TimerTask {
        private byte[] smgCmd = null;

        public sendContent0(byte[] cmd) {
            smgCmd = cmd;
        }

        @Override
        public void run() {
            sendContentToWatch(contexts, smgCmd);
        }
    }

    /**
     * Wraps one packet in a "bbc_batter_server" local broadcast. While
     * HBandApplication.isUpdatingUI is true, the packet is dropped, not queued.
     */
    public void sendContentToWatch(Context context, byte[] smgCmd) {
        if (!HBandApplication.isUpdatingUI) {
            Logger.t(TAG).e("发内容给手表");
            Intent sendIntent = new Intent("bbc_batter_server");
            sendIntent.putExtra("ble_cmd", smgCmd);
            sendIntent.putExtra("ble_optinon", "发内容给手表");
            LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
        }

    }

    /**
     * Same broadcast as sendContentToWatch, with a different operation label. It is also skipped
     * while isUpdatingUI is true.
     */
    public void sendPhoneMessage(Context context, byte[] cmds) {
        if (!HBandApplication.isUpdatingUI) {
            Intent sendIntent = new Intent("bbc_batter_server");
            sendIntent.putExtra("ble_cmd", cmds);
            sendIntent.putExtra("ble_optinon", "来电信息模块");
            LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
        }
    }


    /**
     * @param nickName
     * @param maxPackage 最大包数
     * @return
     * @throws UnsupportedEncodingException
     */
    private List<byte[]> getPhoneListByte(boolean isHaveContactName, String nickName, int maxPackage) throws UnsupportedEncodingException {
        byte[] byteContent = nickName.getBytes("UTF-8");
        int byteLenght = byteContent.length;
        // Ceiling division: 28 bytes give 2 packets, 29 bytes give 3.
        int allPackage = (byteLenght / ONE_PACKAGE_CONNECT_LENGHT);
        if (byteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {// remaider
            allPackage++;
        }
        int sendallPackage = allPackage > maxPackage ? maxPackage : allPackage;
        Logger.t(TAG).i("cmdlist->" + nickName + ",byteLenght=" + byteLenght + ",allPackage=" + allPackage + ",content=" + ConvertHelper.byte2HexForShow(byteContent));

        List<byte[]> cmdList = new ArrayList<byte[]>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            byte[] cmds = new byte[20];
            cmds[0] = (byte) 0xC2;
            cmds[1] = 0x00;//类型是必须的
            cmds[3] = ConvertHelper.loUint16((short) sendallPackage);
            cmds[4] = ConvertHelper.loUint16((short) i);
            if (isHaveContactName) {
                cmds[5] = 0x01;
            } else {
                cmds[5] = 0x00;
            }
            // Bytes left from this packet's start. Only the last packet uses it as its length,
            // because earlier ones always carry a full 14.
            int currentLength = byteLenght - (i - 1) * ONE_PACKAGE_CONNECT_LENGHT;
            if (i == allPackage) {
                cmds[2] = ConvertHelper.loUint16((short) (currentLength));
                System.arraycopy(byteContent, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ConvertHelper.loUint16((short) (currentLength)));
            } else {
                cmds[2] = ConvertHelper.loUint16((short) (ONE_PACKAGE_CONNECT_LENGHT));
                System.arraycopy(byteContent, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdList.add(cmds);

        }
        return cmdList;
    }

    /**
     * 电话内容只发一包
     *
     * @param nickName
     * @return
     * @throws Exception
     */
    private byte[] getPhoneByte(boolean isHaveContactName, String nickName) throws Exception {
        byte[] byteName = ConvertHelper.getNickByte(nickName, 12);
        int byteLenghts = byteName.length;
        byte[] cmds = new byte[20];
        cmds[0] = (byte) 0xC2;
        cmds[1] = 0x00;
        cmds[2] = ConvertHelper.loUint16((short) (byteLenghts));
        cmds[3] = 1;
        cmds[4] = 1;
        if (isHaveContactName) {
            cmds[5] = 0x01;
        } else {
            cmds[5] = 0x00;
        }
        Logger.t(TAG).e("最终发送内容[byte]：" + ConvertHelper.byte2HexForShow(byteName));
        Logger.t(TAG).e("最终发送内容[byte],byteLenght：" + byteLenghts);

        System.arraycopy(byteName, 0, cmds, 5 + 1, byteLenghts);

        return cmds;
    }


    /**
     * 截断消息，追加标记...
     * 消息最多发送MAX_SEND_PACKAGE包，一包最多0E字节
     *
     * @param content
     * @return
     */
    public static String getRealMessageContent(String content) {
        int maxByteLenght = MAX_SEND_PACKAGE * 14;
        int msgByteLenght = content.getBytes().length;
        int msgSuffixLen = MSG_SUFFIX.getBytes().length;

        if (msgByteLenght <= maxByteLenght) {
            return content;
        }

        String msg = null;
        // Drops one character at a time and measures whole characters, so a multi-byte character
        // is never split. If no prefix fits, the full text is returned.
        for (int i = content.length() - 1; i > 0; i--) {
            msg = content.substring(0, i);
            // 判断总长度，如果满足，跳出循环，如果不满足，继续找
            if (msg.getBytes().length + msgSuffixLen <= maxByteLenght - 0) {
                return msg + MSG_SUFFIX;
            }
        }

        return content;
    }


    /**
     * 截断消息，追加标记...
     * 除去标题包后剩余的包数，一包最多0E字节
     *
     * @param content
     * @return
     */
    private String getRealSMSMessageContent(int titlePackage, String content) {
        int maxByteLenght = (MAX_SEND_PACKAGE - titlePackage) * ONE_PACKAGE_CONNECT_LENGHT;
        int msgByteLenght = content.getBytes().length;
        int msgSuffixLen = MSG_SUFFIX.getBytes().length;

        if (msgByteLenght <= maxByteLenght) {
            return content;
        }

        String msg = null;
        for (int i = content.length() - 1; i > 0; i--) {
            msg = content.substring(0, i);
            // 判断总长度，如果满足，跳出循环，如果不满足，继续找
            if (msg.getBytes().length + msgSuffixLen <= maxByteLenght - 0) {
                return msg + MSG_SUFFIX;
            }
        }

        return content;
    }


    /**
     * @param isHaveContactName
     * @param title
     * @param content
     * @param nickNameTitleNumber 标题最多包数
     * @return
     * @throws Exception
     */
    public List<byte[]> getMsgByteListn(boolean isHaveContactName, String title, String content, int nickNameTitleNumber) throws Exception {
        Logger.t(TAG).i("***************************************");
        Logger.t(TAG).i("nickNameTitleNumber=" + nickNameTitleNumber);
        Logger.t(TAG).i("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE);
        Logger.t(TAG).i("isHaveContactName=" + isHaveContactName);
        Logger.t(TAG).i("title=" + title);
        Logger.t(TAG).i("content=" + content);
        Logger.t(TAG).i("***************************************");


        // The title's byte limit is the number of title packets times 14.
        byte[] titleByte = ConvertHelper.getNickByte(title, nickNameTitleNumber * ONE_PACKAGE_CONNECT_LENGHT);
        int titleByteLenght = titleByte.length;
        //titlepackage总数
        int titlePackage = titleByteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (titleByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            titlePackage++;
        }
        // Caps the title at the configured packet count, even if the returned bytes would need
        // more.
        titlePackage = titlePackage > nickNameTitleNumber ? nickNameTitleNumber : titlePackage;
        Logger.t(TAG).i("titlePackage=" + titlePackage);
        Logger.t(TAG).i("ti=" + new String(titleByte, "UTF-8"));


        //content的byte[]
        String contentStr = getRealSMSMessageContent(titlePackage, content);
        byte[] contentByte = contentStr.getBytes("UTF-8");
        int contentByteLenght = contentByte.length;
        //content包总数
        int contentPackage = contentByteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        if (contentByteLenght % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            contentPackage++;
        }

        Logger.t(TAG).i("contentPackage=" + contentPackage);
        //总包数
        int allsendPackage = titlePackage + contentPackage;
        // The declared total is min(title + content, MAX_SEND_PACKAGE), raised to at least the
        // title packet count. Empty content therefore gives title packets only.
        int readsendAllPackage = allsendPackage > MAX_SEND_PACKAGE ? MAX_SEND_PACKAGE : allsendPackage;
        readsendAllPackage = titlePackage > readsendAllPackage ? titlePackage : readsendAllPackage;
        Logger.t(TAG).i("readsendAllPackage=" + readsendAllPackage);
        Logger.t(TAG).i("titleByte->" + ConvertHelper.byte2HexForShow(titleByte));
        List<byte[]> cmdList = new ArrayList<byte[]>(allsendPackage);
        for (int i = 1; i <= titlePackage; i++) {
            byte[] cmds = new byte[20];
            cmds[0] = (byte) 0xC2;
            cmds[1] = 0x01;//短信类型是必须的
            cmds[3] = ConvertHelper.loUint16((short) readsendAllPackage);
            cmds[4] = ConvertHelper.loUint16((short) i);
            if (isHaveContactName) {
                cmds[5] = 0x01;
            } else {
                cmds[5] = 0x00;
            }
            // Bytes left in the title from this packet's start, capped at 14 for the last title
            // packet.
            int currentLength = titleByteLenght - (i - 1) * ONE_PACKAGE_CONNECT_LENGHT;
            if (i == titlePackage) {
                cmds[2] = ConvertHelper.loUint16((short) (currentLength > ONE_PACKAGE_CONNECT_LENGHT ? ONE_PACKAGE_CONNECT_LENGHT : currentLength));
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ConvertHelper.loUint16((short) (currentLength > ONE_PACKAGE_CONNECT_LENGHT ? ONE_PACKAGE_CONNECT_LENGHT : currentLength)));
            } else {
                cmds[2] = ConvertHelper.loUint16((short) (ONE_PACKAGE_CONNECT_LENGHT));
                System.arraycopy(titleByte, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdList.add(cmds);

        }


        for (int i = 0; i < cmdList.size(); i++) {
            Logger.t(TAG).i("cmdlistn->" + i + "," + ConvertHelper.byte2HexForShow(cmdList.get(i)));
        }
        Logger.t(TAG).i("----------");
        Logger.t(TAG).i("contentByte->" + ConvertHelper.byte2HexForShow(contentByte));
        // Content packets continue the 1-based numbering after the title. position is the
        // zero-based index of the 14-byte content chunk.
        for (int i = titlePackage + 1; i <= readsendAllPackage; i++) {
            int position = i - titlePackage - 1;
            Logger.t(TAG).i("position->" + position);
            byte[] cmds = new byte[20];
            cmds[0] = (byte) 0xC2;
            cmds[1] = 0x01;//短信类型是必须的
            cmds[3] = ConvertHelper.loUint16((short) readsendAllPackage);
            cmds[4] = ConvertHelper.loUint16((short) i);
            cmds[5] = 0x2;
            if (i == readsendAllPackage) {
                Logger.t(TAG).i("contentByteLength->" + contentByteLenght);
                Logger.t(TAG).i("titlePackage->" + titlePackage);
                // The length of the last content packet is what remains after the full chunks
                // before it, capped at 14. Example: 28 bytes over 2 content packets gives 28 - 14
                // = 14.
                int lastPackageLenght = contentByteLenght - (readsendAllPackage - titlePackage - 1) * ONE_PACKAGE_CONNECT_LENGHT;
                if (lastPackageLenght > ONE_PACKAGE_CONNECT_LENGHT) {
                    lastPackageLenght = ONE_PACKAGE_CONNECT_LENGHT;
                }
                cmds[2] = ConvertHelper.loUint16((short) lastPackageLenght);
                Logger.t(TAG).i("lastPackageLenght->" + lastPackageLenght);
                System.arraycopy(contentByte, (position) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ConvertHelper.loUint16((short) (lastPackageLenght)));
            } else {
                cmds[2] = ConvertHelper.loUint16((short) (ONE_PACKAGE_CONNECT_LENGHT));
                System.arraycopy(contentByte, (position) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ONE_PACKAGE_CONNECT_LENGHT);
            }
            cmdList.add(cmds);

        }
        for (int i = 0; i < cmdList.size(); i++) {
            Logger.t(TAG).i("cmdlistn->" + i + "," + ConvertHelper.byte2HexForShow(cmdList.get(i)));
        }
        return cmdList;
    }


    /**
     * 短信内容，第一包为标题，其余为内容
     *
     * @param isHaveContactName
     * @param title
     * @param msgContent
     * @return
     * @throws Exception
     */
    private List<byte[]> getMsgByteList0(boolean isHaveContactName, String title, String msgContent) throws Exception {
        MAX_SEND_PACKAGE = SpUtil.getInt(HBandApplication.instance, "msgPostNumber", 4);
        String minitor = title + ":" + msgContent;
        String content = getRealMessageContent(minitor);
        // The title's character count takes the title back out of the cut text. The colon is
        // skipped by the +1 on the next line.
        String ti = content.substring(0, title.length()); //总是按title第一个
        String mt = content.substring(ti.length() + 1);
        Logger.t(TAG).e("sendMsg -- title =" + ti);
        Logger.t(TAG).e("sendMsg -- msgContent =" + mt);
        Logger.t(TAG).e("sendMsg -- contentTotal =" + minitor);

        byte[] byteTitle = ConvertHelper.getNickByte(ti, 12);
        //处理标题
        int byteLenghtTitle = byteTitle.length;
        //处理内容
        byte[] byteContent = mt.getBytes("UTF-8");
        int byteLenghtContent = byteContent.length;
        //总包数
        int allPackage = (byteLenghtContent / ONE_PACKAGE_CONNECT_LENGHT) + 1;
        if (byteLenghtContent % ONE_PACKAGE_CONNECT_LENGHT != 0) {
            allPackage = allPackage + 1;
        }
        // The declared count in byte 3 is capped at the limit, but all packets are still built.
        // sendMessage then drops the extras.
        int sendallPackage = allPackage > MAX_SEND_PACKAGE ? MAX_SEND_PACKAGE : allPackage;

        Logger.t(TAG).e("cmdlist->byteTitleLenght=" + byteLenghtTitle + ",byteContentLenght=" + byteLenghtContent + ",allPackage=" + allPackage);
        Logger.t(TAG).e("cmdlist->byteTitle=" + ti + ",byteTitleArray=" + ConvertHelper.byte2HexForShow(byteTitle));
        Logger.t(TAG).e("cmdlist->byteContent=" + mt + ",byteContentArray=" + ConvertHelper.byte2HexForShow(byteContent));

        List<byte[]> cmdList = new ArrayList<byte[]>(allPackage);
        for (int i = 1; i <= allPackage; i++) {


            byte[] cmds = new byte[20];
            cmds[0] = (byte) 0xC2;
            cmds[1] = 1;//短信类型是必须的
            cmds[3] = ConvertHelper.loUint16((short) sendallPackage);
            cmds[4] = ConvertHelper.loUint16((short) i);
            cmds[5] = 0x02;
            // Only packet 1 carries the name/number flag and the title bytes. Every later packet
            // keeps flag 0x02 set above.
            if (i == 1) {
                if (isHaveContactName) {
                    cmds[5] = 0x01;
                } else {
                    cmds[5] = 0x00;
                }
                cmds[2] = ConvertHelper.loUint16((short) (byteLenghtTitle));
                System.arraycopy(byteTitle, 0, cmds, 5 + 1, byteLenghtTitle);

            } else if (i == allPackage) {
                // Content packets start at packet 2, hence i - 2 when working out the chunk
                // offset.
                int currentLength = byteLenghtContent - (i - 2) * ONE_PACKAGE_CONNECT_LENGHT;
                cmds[2] = ConvertHelper.loUint16((short) (currentLength));
                System.arraycopy(byteContent, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ConvertHelper.loUint16((short) (currentLength)));

            } else {
                System.arraycopy(byteContent, (i - 2) * ONE_PACKAGE_CONNECT_LENGHT, cmds, 5 + 1, ONE_PACKAGE_CONNECT_LENGHT);
                cmds[2] = ConvertHelper.loUint16((short) (ONE_PACKAGE_CONNECT_LENGHT));
            }
            cmdList.add(cmds);

        }
        for (int i = 0; i < cmdList.size(); i++) {
            Logger.t(TAG).e("cmdlist->" + i + "," + ConvertHelper.byte2HexForShow(cmdList.get(i)));
        }
        return cmdList;
    }


    /**
     * Looks up the display name for a number through the contacts PhoneLookup filter URI. It
     * returns the first row's name, or null when there is no cursor, no match or any exception.
     */
    public String getContactName(final Context context, String phoneNum) {
        Cursor cursor = null;
        String contactName = null;

        try {
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNum));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {

        }

        return contactName;
    }


    /**
     * Restores the ringer mode saved under "previousMuteMode" and then clears it to -1 in memory
     * and in preferences, so the restore is tried only once. On API 23 and above without
     * notification-policy access, it opens that settings screen instead of setting the mode. The
     * new-task flag is needed because this runs from a receiver context.
     */
    private void resetPhoneModel(Context context) {
        Logger.t(TAG).i("来电静音 resetPhoneModel");
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        previousMuteMode = SpUtil.getInt(contexts, "previousMuteMode", previousMuteMode);
        if (previousMuteMode != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexts.startActivity(intent);
            } else {
                audioManager.setRingerMode(previousMuteMode);
            }
        }
        previousMuteMode = -1;
        SpUtil.saveInt(contexts, "previousMuteMode", previousMuteMode);
    }

}
