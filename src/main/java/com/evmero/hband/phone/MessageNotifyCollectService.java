/*
 * Listens to posted status-bar notifications, decides per source package whether each one should
 * be forwarded, and turns accepted ones into fixed 20-byte packets that a background thread hands
 * out one at a time as local broadcasts. onNotificationPosted applies early filters, then starts a
 * thread for each notification that passes them; that thread calls the synchronized
 * handlerNotification. handlerNotification reads the preference flags through isNeedAndCanSendMsg,
 * rewrites the sender name and text, drops an exact repeat of the previous message, and queues
 * packets built by getMessageByteList. The queue mCmdQueue is the only link between those threads
 * and the SendContentRunable thread, which onCreate starts and onDestroy interrupts.
 * MAX_SEND_PACKAGE, reloaded from preferences, bounds both the text length and the number of
 * packets queued per message.
 */
package com.evmero.hband.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.connected.backdoor.ShowLogActivity;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.RegexUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * QQ android的com.tencent.mobileqq
 * QQ_INTERNATIONAL international的 "com.tencent.mobileqqi"
 * QQ_LITE lite的 "com.tencent.qqlite"
 * <p>
 * WECHAT com.tencent.mm
 * SINA com.sina.weibo
 * SMS android的是 com.android.mms
 * <p>
 * MESSENGER com.facebook.orca
 * SNAPCHAT com.snapchat.android
 * FACKBOOK com.facebook.katana
 * TWIITER com.twitter.android
 * WHATSAPP com.whatsapp
 * LINE jp.naver.line.android
 * INSTAGRAM  com.instagram.android
 * CONNECTED  com.connected2.ozzy.c2m
 * FLICKR com.yahoo.mobile.client.android.flickr
 * GMAIL com.google.android.gm
 * <p>
 * 钉钉应用：com.alibaba.android.rimet
 * <p>
 * skype：com.skype.raider 标准     com.skype.rover skype lite    com.skype.polaris skype国际    com.microsoft.office.lync skype business
 * <p>
 * 抖音：com.ss.android.ugc.aweme  抖音(国内）   com.zhiliaoapp.musically 抖音（国际）   com.ss.android.ugc.aweme.lite 抖音(极速版）
 * <p>
 * 电话:com.android.server.telecom     com.android.incallui     com.android.phone
 */
public class MessageNotifyCollectService extends NotificationListenerService {
    /**
     * The service itself is the context for every preference read, string lookup and local
     * broadcast below.
     */
    private Context mContext = this;
    private final static String TAG = MessageNotifyCollectService.class.getSimpleName();

    public static final String NOTIFY_PACKAGE_PHONE = "com.android.phone";//电话通知栏
    public static final String NOTIFY_PACKAGE_PHONE_TELECOM = "com.android.server.telecom";//电话通知栏
    public static final String NOTIFY_PACKAGE_PHONE_INCALLUI = "com.android.incallui";//电话通知栏
    public static final String NOTIFY_PACKAGE_MESSAGE = "com.android.mms";//短信通知栏
    public static final String NOTIFY_PACKAGE_MESSAGE_CONTACT = "com.android.contacts";
    public static final String NOTIFY_PACKAGE_WECHAT_WORK = "com.tencent.wework";
    public static final String NOTIFY_PACKAGE_WECHAT = "com.tencent.mm";
    public static final String NOTIFY_PACKAGE_SINA = "com.sina.weibo";
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS", Locale.CHINA);

    public static final String NOTIFY_PACKAGE_FACEBOOK_SOCAI = "com.facebook.katana";
    public static final String NOTIFY_PACKAGE_MESSENGER = "com.facebook.orca";
    public static final String NOTIFY_PACKAGE_SNAPCHAT = "com.snapchat.android";
    public static final String NOTIFY_PACKAGE_TWIITER = "com.twitter.android";
    public static final String NOTIFY_PACKAGE_FLICKR = "com.yahoo.mobile.client.android.flickr";
    public static final String NOTIFY_PACKAGE_LINKIN = "com.linkedin.android";
    public static final String NOTIFY_PACKAGE_WHATSAPP = "com.whatsapp";
    public static final String NOTIFY_PACKAGE_LINE = "jp.naver.line.android";
    public static final String NOTIFY_PACKAGE_QQ_INTERNATIONAL = "com.tencent.mobileqqi";
    public static final String NOTIFY_PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String NOTIFY_PACKAGE_QQ_LITE = "com.tencent.qqlite";
    public static final String NOTIFY_PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String NOTIFY_PACKAGE_CONNECTED2_ME = "com.connected2.ozzy.c2m";

    public static final String NOTIFY_PACKAGE_GMAIL = "com.google.android.gm";
    public static final String NOTIFY_PACKAGE_KAKAO_TALK = "com.kakao.talk";

    public static final String NOTIFY_PACKAGE_TIKTOK_INTERNATIONAL = "com.zhiliaoapp.musically";
    public static final String NOTIFY_PACKAGE_TIKTOK_LITE = "com.ss.android.ugc.aweme.lite";
    public static final String NOTIFY_PACKAGE_TIKTOK = "com.ss.android.ugc.aweme";
    public static final String NOTIFY_PACKAGE_TIKTOK1 = "com.ss.hmos.ugc.aweme";


    public static final String NOTIFY_PACKAGE_DING_DING = "com.alibaba.android.rimet";

    public static final String NOTIFY_PACKAGE_SKYPE_POLARIS = "com.skype.polaris";
    public static final String NOTIFY_PACKAGE_SKYPE_ROVER = "com.skype.rover";
    public static final String NOTIFY_PACKAGE_SKYPE_OFFIC = "com.microsoft.office.lync";
    public static final String NOTIFY_PACKAGE_SKYPE_RAIDER = "com.skype.raider";
    public static final String NOTIFY_PACKAGE_TELEGRAM = "org.telegram.messenger";

    /**
     * Payload bytes per packet: getMessageByteList writes a 6-byte header, then up to 14 text
     * bytes, filling the 20-byte array exactly. Several values are multiples of it: the text limit
     * is 14 * MAX_SEND_PACKAGE, and the nickname limit is nickname_post_number * 14.
     */
    final int ONE_PACKAGE_CONNECT_LENGHT = 14;
    /**
     * Appended by getRealMessageContent to text it cut short; its 3 bytes count against the byte
     * limit.
     */
    private static final String MSG_SUFFIX = "...";
    /**
     * Shared by all instances and overwritten from the "msgPostNumber" preference in onCreate and
     * on every getMessageByteList(). The default is 4.
     */
    private static int MAX_SEND_PACKAGE = 4;
    //标志是否打开，这个主要是用户主动操作的结果
    boolean isOpenWechat, isOpenQQ, isOpenSina, isOpenFackbook;
    /**
     * The isOpen and isSupport flags are rewritten from preferences by isNeedAndCanSendMsg before
     * each use and are read only there, so they hold no state between notifications.
     */
    boolean isOpenFlickr, isOpenTwitter, isOpenLinkedIn, isOpenWhatsApp, isOpenLines;
    boolean isOpenInstagram, isOpenSnapChat, isOpenSkype, isOpenGmail, isOpenDingDing;
    boolean isOpenTiktok, isOpenWXWork, isOpenOther, isOpenTelegram, isOpenMessenger;

    boolean isOpenConnected, isOpenKakaoTalk;
    /**
     * A source is forwarded only when its "msg_is_support_*" flag and its "msg_is_open_*" flag are
     * both true.
     */
    boolean isSupportWechat, isSupportQQ, isSupportSina, isSupportFacebook;
    boolean isSupportTiktok, isSupportWXWork, isSupportOther, isSupportDingDing;
    boolean isSupportFlickr, isSupportTwiiter, isSupportLinkedIn, isSupportWhatsApp, isSupportLines;
    boolean isSupportInstagram, isSupportSnaChat, isSupportSkype, isSupportGmail;
    boolean isSupportTelegram, isSupportMessenger;
    boolean isSupportConnected, isSupportKakaoTalk;
    long lastTimeMsgWhatapp = 0;//记录上条whatsapp消息的接收时间
    String lastTitle = "";//记录上次的标题，用作过滤
    String lastContext = "";//记录上次的内容，用作过滤
    /**
     * Set to the packet count of the last built message.
     */
    int lastSize = 0;//记录上次包数量

    /**
     * Identity of the last message handed to send(). The null and -1 starting values make the
     * duplicate check in handlerNotification fail for the first message.
     */
    String prevPackageName = null;
    String preContent = null;
    long preID = -1;

    /**
     * Wraps one packet in a local broadcast with action "bbc_batter_server", the bytes under
     * "ble_cmd" and a label under "ble_optinon". LocalBroadcastManager delivers it only inside
     * this process. The sender thread calls it once per packet.
     */
    public void sendContentToWatch(byte[] cmd) {
        Logger.t(TAG).e("发内容给手表 isUpdatingUI = " + HBandApplication.isUpdatingUI);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "发内容给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    //待发送的数据包队列，按顺序发送
    BlockingQueue<byte[]> mCmdQueue = new LinkedBlockingQueue<>();
    /**
     * Created and started in onCreate. onDestroy interrupts it, which ends its loop.
     */
    private Thread mSendThread;

    /**
     * Drains mCmdQueue in FIFO order and pauses between packets so the receiver is not flooded.
     * take() blocks while the queue is empty.
     */
    class SendContentRunable implements Runnable {

        @Override
        public void run() {
            // The loop ends either on an interrupt seen here, or on an InterruptedException thrown
            // from take() or sleep().
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // While HBandApplication.isUpdatingUI is true, nothing is taken, so queued
                    // packets wait until the flag clears.
                    if (!HBandApplication.isUpdatingUI) {
                        byte[] cmd = mCmdQueue.take();
                        sendContentToWatch(cmd);
                        Logger.t(TAG).i("cmdlist->currentPackage take=" + ConvertHelper.byte2HexForShow(cmd));
                        if (cmd[3] == cmd[4]) {//末尾包,按包数休眠,最多1.5秒
                            Logger.t(TAG).i("-----currentPackage take----");
                            // Byte 3 is the packet count and byte 4 the 1-based index, so they are
                            // equal only on the last packet of a message. For example, a 3-packet
                            // message waits 50 ms, 50 ms, then 300 ms. Eight packets would give
                            // 800 ms, and 20 would be capped at 1500 ms.
                            int waiteTime = 100 * cmd[4];
                            if (waiteTime > 1500) {
                                waiteTime = 1500;
                            }
                            Thread.sleep(waiteTime);
                        } else
                            Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    // Returning here ends the thread; packets still in the queue are never sent.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public MessageNotifyCollectService() {
        // Created here so isContainsOrEndWithMMS can call contains() even when onCreate never
        // fills the list.
        mmsPackages = new ArrayList<>();
    }

    /**
     * START_STICKY asks the system to recreate the service after it kills the process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.t(TAG).e("onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.t(TAG).e("onCreate");
        // Seeds the shared packet limit; getMessageByteList reloads it before each message, so
        // later preference changes take effect.
        MAX_SEND_PACKAGE = SpUtil.getInt(mContext, "msgPostNumber", 4);
        // The SMS package list is filled only when HBandApplication.isEnableSMSPermission() is
        // false. That is the same condition under which isNeedAndCanSendMsg can take its SMS
        // branch, so the list is empty otherwise.
        if (!HBandApplication.isEnableSMSPermission()) {
            //初始化短信的服务
            initSMSPackageList();
        }
        //启动消息发送线程
        mSendThread = new Thread(new SendContentRunable());
        mSendThread.start();
    }

    /**
     * Chooses the foreground-notification builder by SDK level: Android 8.0 (O) and later need a
     * notification channel.
     */
    private void initNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0以上处理
            initNotifyO();
        } else {//Android 8.0以下处理
            initNotify26();
        }
    }

    /**
     * Pre-O path: posts the foreground notification with id 274. A tap on it opens MainActivity.
     */
    private void initNotify26() {
        String packageName = this.getPackageName();
        Intent intent = new Intent(mContext, MainActivity.class);
        int id = 274;
        notifyApp(this.getString(R.string.app_name), intent, R.drawable.app_logo24, id);
    }

    /**
     * Builds an auto-cancel notification with the default sound and promotes the service to the
     * foreground under the given id. The text is notify_hband_record formatted with the title.
     */
    private void notifyApp(String title, Intent intent, int icon, int id) {
        PendingIntent pendingIntent = null;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // used there. Older versions use FLAG_UPDATE_CURRENT so an existing intent's extras are
        // replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String connectDevice = String.format(this.getString(R.string.notify_hband_record), title);
        Notification notification = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setTicker("")
                .setContentTitle(title)
                .setContentText(connectDevice)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(id, notification);
    }

    /**
     * O-and-later path. The app's package name doubles as the channel id, and that same id is
     * passed to the Notification.Builder. The service then runs in the foreground under
     * notification id 3.
     */
    private void initNotifyO() {
        final String uuid = getPackageName();
        int tag = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelName = uuid + ".phone.MessageNotifiCollectService";
            // Creating a channel whose id already exists does not create a second one, so repeated
            // calls are harmless.
            NotificationChannel notificationChannel = new NotificationChannel(uuid, channelName, NotificationManager.IMPORTANCE_HIGH);
            String notificationContent = this.getString(R.string.notify_hband_record);
            final String contentTitle = this.getString(R.string.app_name);
            String content = String.format(notificationContent, contentTitle);

            final NotificationManager systemService = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            systemService.createNotificationChannel(notificationChannel);
            // startForeground keeps the process from being treated as background while the service
            // listens.
            startForeground(tag, new Notification.Builder(this.getApplicationContext(), uuid)
                    .setSmallIcon(R.drawable.ic_h_band)
                    .setContentTitle(contentTitle)
                    .setContentText(content)
                    .build());
        }
    }


    /**
     * Calling stopForeground(true) also removes the foreground notification. The interrupt below
     * stops SendContentRunable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (mSendThread != null) {
            mSendThread.interrupt();
        }
        Logger.t(TAG).i("------------onDestroy------------------");
    }

    /**
     * The superclass binder is what the system binds to when it delivers notification callbacks to
     * a listener service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Runs for each posted notification. It drops notifications early while data is being read or
     * the UI is updating, applies per-source duplicate filters, may broadcast "music_change", and
     * then does the heavier work on a new thread.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.t(TAG).i("onNotificationPosted");
        // A notification dropped here is not retried later, even after the flags clear.
        if (MainActivity.isReadTenMinuteData == true || HBandApplication.isUpdatingUI == true) {
            Logger.t(TAG).i("消息读取中，不接受推送。");
            HBLogger.bleWriteLog("通知内容(消息读取中，不接受推送)->" + sbn.getPackageName());
            return;
        }
        try {
            Notification notification = sbn.getNotification();
            String packageName = sbn.getPackageName();
            int id = sbn.getId();

            String notifyMsg = "packgername:" + packageName + ",id:" + id;
            // Rate filter for the com.whatsapp package. A notification within 200 ms of the last
            // accepted one is only logged and dropped. The timestamp advances only on acceptance:
            // with arrivals at 0, 150 and 250 ms, the second is dropped and the third is accepted,
            // since it comes 250 ms after the first.
            if (packageName.equals("com.whatsapp")) {
                long currentTime = System.currentTimeMillis();
                long timelen = currentTime - lastTimeMsgWhatapp;
                if (timelen < 200) {
                    if (notification != null) {
                        Bundle extras = notification.extras;
                        String notificationTitle[] = new String[1];
                        notificationTitle[0] = extras.getString(Notification.EXTRA_TITLE);
                        CharSequence notificationText[] = new CharSequence[1];
                        notificationText[0] = extras.getCharSequence(Notification.EXTRA_TEXT);
                        CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                        Logger.t(TAG).i(notifyMsg + "过滤 extars->title:" + notificationTitle[0] + ",extars->Text:" + notificationText[0]);
                    }
                    return;
                }
                lastTimeMsgWhatapp = currentTime;
            }
            if (notification != null) {
                Bundle extras = notification.extras;

                String notificationTitle[] = new String[1];
                notificationTitle[0] = extras.getString(Notification.EXTRA_TITLE);
                CharSequence notificationText[] = new CharSequence[1];
                notificationText[0] = extras.getCharSequence(Notification.EXTRA_TEXT);

                CharSequence notificationSubText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);

                String title = notificationTitle[0];
                CharSequence text = notificationText[0];

                Logger.t(TAG).i(notifyMsg + ",extars->title:" + title + ",extars->Text:" + text);
                boolean isLine = packageName.equals(NOTIFY_PACKAGE_LINE);
                boolean islk = packageName.equals(NOTIFY_PACKAGE_LINKIN);
                // For the Line and LinkedIn packages, a notification whose title and text both
                // equal the previous one from either package is dropped. Empty text skips the
                // check and leaves lastTitle and lastContext unchanged.
                if (isLine || islk) {
                    if (!TextUtils.isEmpty(text)) {
                        String currentTitle = title;
                        String currentContext = text.toString();
                        if (currentTitle.equals(lastTitle) && currentContext.equals(lastContext)) {
                            Logger.t(TAG).i("linkedin or line 重复内容");
                            return;
                        } else {
                            lastTitle = currentTitle;
                            lastContext = currentContext;
                        }
                    }
                }
                boolean isGmail = packageName.equals(NOTIFY_PACKAGE_GMAIL);
                // A Gmail notification with id 0 is dropped here, before the type check.
                if (isGmail && id == 0) {
                    return;
                }
                boolean flag_connected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                boolean music_isOpen = SpUtil.getBoolean(mContext, "fuction_music", false);
                // The "music_change" broadcast goes out before the type check, so it also fires
                // for sources that are not forwarded afterwards.
                if (flag_connected && music_isOpen && (!HBandApplication.isUpdatingUI)) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("music_change"));//发送收到消息消息的广播
                }

                // Each notification gets its own thread. handlerNotification is synchronized, so
                // these threads run it one at a time, in whatever order they take the lock.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A notification with neither title nor text is ignored. One with only one
                        // of them continues, and handlerNotification fills the missing part with a
                        // default.
                        if (TextUtils.isEmpty(notificationText[0]) && TextUtils.isEmpty(notificationTitle[0])) {
                            return;
                        }
                        handlerNotification(sbn);
                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds the message text for one notification and queues its packets. The lock serializes
     * access to the prev* fields and keeps one message's packets contiguous in mCmdQueue. The
     * connection flag is read again here because it may have changed since onNotificationPosted.
     */
    private synchronized void handlerNotification(StatusBarNotification sbn) {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (isConnect == false) {
            return;
        }
        Notification notification = sbn.getNotification();
        String packageName = sbn.getPackageName();
        int id = sbn.getId();
        Bundle extras = notification.extras;
        String notificationTitle[] = new String[1];
        notificationTitle[0] = extras.getString(Notification.EXTRA_TITLE);
        String t = notificationTitle[0] != null ? notificationTitle[0] : "";
        CharSequence notificationText[] = new CharSequence[1];
        notificationText[0] = extras.getCharSequence(Notification.EXTRA_TEXT);
        String content = notificationText[0] != null ? notificationText[0].toString() : "";
        // Empty text becomes the msg_setting_getnewmsg string and an empty title becomes "xx", so
        // the text sent always has both a name and a body. changenickContentMsg compares against
        // the same msg_setting_getnewmsg string for Snapchat.
        if (TextUtils.isEmpty(content))
            content = mContext.getString(R.string.msg_setting_getnewmsg);
        if (TextUtils.isEmpty(t))
            t = "xx";
        HBLogger.bleWriteLog("通知内容->" + packageName + "[" + id + "], content:" + content + "，title = " + t);
        byte typeCmd = isNeedAndCanSendMsg(notification, packageName, id, content);
        if (typeCmd == -1)
            return;
        // The nickname limit is 12 when nickname_post_number is 0, and nickname_post_number * 14
        // otherwise; for example, 2 gives 28.
        int NICKNAME_POST_NUMBER = SpUtil.getInt(mContext, "nickname_post_number", 0);
        Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + NICKNAME_POST_NUMBER);
        t = changeNickNameText(packageName, t);
        String nickName;
        if (NICKNAME_POST_NUMBER == 0) {
            nickName = ConvertHelper.getNickString(t, 2 * 6);
        } else {
            nickName = ConvertHelper.getNickString(t, NICKNAME_POST_NUMBER * ONE_PACKAGE_CONNECT_LENGHT);
        }
        content = changeNotifcationText(packageName, content, nickName);
        // For a sender named "Bob" and the text "hi", nickContent is "Bob:hi", unless
        // changenickContentMsg chooses another form.
        String nickContent = nickName + ":" + content;

        String contentMsg = changenickContentMsg(packageName, content, nickContent, nickName);
        Logger.t(TAG).i("contentMsg->" + contentMsg);
        // Skips a message only when package, notification id and final text all match the last
        // message sent. The same text under a different id, or with text sent in between, goes out
        // again.
        if (!TextUtils.isEmpty(prevPackageName) && !TextUtils.isEmpty(preContent)
                && preID != -1 && preID == id
                && prevPackageName.equals(packageName) && preContent.equals(contentMsg)) {
            HBLogger.bleWriteLog("【出现相同重复的通知-不发送】:" + packageName + "[" + id + "]:" + contentMsg);
            return;
        }
        if (TextUtils.isEmpty(contentMsg))
            return;
        try {
            HBLogger.bleWriteLog("发送通知内容->" + packageName + "[" + id + "]:" + contentMsg);
            // The prev* fields are recorded before packets are built, so a failure in
            // getMessageByteList still counts as the previous message.
            preID = id;
            prevPackageName = packageName;
            preContent = contentMsg;
            List<byte[]> list = getMessageByteList(typeCmd, contentMsg);
            lastSize = list.size();
            send(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same build-and-queue path as handlerNotification, but takes the title and text
     * as arguments, posts them to the log view through BluetoothService, and runs no duplicate
     * check. It checks the type before the connection, and it does not take the instance lock.
     */
    private void getNoftymsg(Notification notification, String packageName, int id, String notificationTitle, String notificationText) {
        String content = notificationText;
        Logger.t(TAG).i("getNoftymsg,packageName=" + packageName + ",id=" + id + ",notificationTitle=" + notificationTitle + ",notificationText=" + notificationText);
        String infomsg = "通知栏消息：packageName:" + packageName + " ,notificationTitle :" + notificationTitle + " ,notificationText : " + content;
        BluetoothService.sendLogByLocalBroadcast(infomsg, ShowLogActivity.ShowLog.Level.ERROR);
        byte typeCmd = isNeedAndCanSendMsg(notification, packageName, id, content);
        if (typeCmd == -1)
            return;
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (isConnect == false) {
            return;
        }
        int NICKNAME_POST_NUMBER = SpUtil.getInt(mContext, "nickname_post_number", 0);
        Logger.t(TAG).e("NICKNAME_POST_NUMBER=" + NICKNAME_POST_NUMBER);
        String tag = changeNickNameText(packageName, notificationTitle);
        String nickName;
        if (NICKNAME_POST_NUMBER == 0) {
            nickName = ConvertHelper.getNickString(tag, 2 * 6);
        } else {
            nickName = ConvertHelper.getNickString(tag, NICKNAME_POST_NUMBER * ONE_PACKAGE_CONNECT_LENGHT);
        }
        content = changeNotifcationText(packageName, content, nickName);
        String nickContent = nickName + ":" + content;

        String contentMsg = changenickContentMsg(packageName, content, nickContent, nickName);
        Logger.t(TAG).i("contentMsg->" + contentMsg);
        if (TextUtils.isEmpty(contentMsg))
            return;
        try {
            HBLogger.bleWriteLog("通知内容->" + packageName + "[" + id + "]:" + contentMsg);
            List<byte[]> list = getMessageByteList(typeCmd, contentMsg);
            lastSize = list.size();
            send(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the final text. For the Instagram package the nickname is dropped and the raw
     * content is used. Content with a heart becomes its part before the first ':' followed by
     * ":[ai_heart]"; for example, "Ann: ❤ photo" gives "Ann:[<ai_heart text>]". For Snapchat, when
     * the content is the default new-message string, only the nickname is sent.
     */
    private String changenickContentMsg(String packageName, String content, String nickContent, String nickName) {
        String result = nickContent;
        if (packageName.equals(NOTIFY_PACKAGE_INSTAGRAM)) {
            if (content.contains("❤")) {//爱心
                String[] ss = content.split(":");
                if (ss != null && ss.length > 0) {
                    String heart = String.format(":[%s]", mContext.getResources().getString(R.string.ai_heart));
                    result = ss[0] + heart;
                } else {
                    result = content;
                }
            } else {
                result = content;
            }
        }
        //snapchat 如果是新消息，直接只显示标题，不显示“收到一条新消息”
        if (packageName.equals(NOTIFY_PACKAGE_SNAPCHAT) && content.equals(mContext.getString(R.string.msg_setting_getnewmsg))) {
            // Only the sender name is shown, since the body carries nothing beyond the default
            // text.
            result = nickName;
        }
        return result;
    }

    /**
     * For the com.skype.raider package only, a title containing a full-width colon is replaced by
     * its second segment. "Group：Bob" gives "Bob" and "A：B：C" gives "B". A title with nothing
     * after the colon stays as it is, and the other Skype packages are untouched.
     */
    private String changeNickNameText(String packageName, String tag) {
        String result = tag;
        //skype 中的名称 需要截取"："后面的 (中文的冒号:）
        if (packageName.equals("com.skype.raider")) {
            if (tag.contains("：")) {
                String[] tt = tag.split("：");
                if (tt.length >= 2) {
                    result = tt[1];
                }
            }
        }
        return result;
    }

    /**
     * Replaces text with a bracketed placeholder. Messenger text containing a thumbs-up becomes
     * "[ai_good]". Then, for any source, text that RegexUtil.isEmonji accepts becomes
     * "[ai_emoji]"; this check runs on the already-replaced text.
     */
    private String changeNotifcationText(String packageName, String content, String nickName) {
        String result = content;
        //如果是messenger 内容为赞时替换
        if (packageName.equals(NOTIFY_PACKAGE_MESSENGER)) {
            if (content.contains("👍")) {
                result = String.format("[%s]", mContext.getResources().getString(R.string.ai_good));
            }
        }
        if (RegexUtil.isEmonji(result)) {
            result = String.format("[%s]", mContext.getResources().getString(R.string.ai_emoji));
        }
        return result;
    }


    /**
     * Queues the packets of one message in order, so the sender thread transmits them back to
     * back. The queue is unbounded, so put() does not wait for space in practice, though it can
     * still throw InterruptedException.
     */
    private void send(List<byte[]> list) throws InterruptedException {
        if (list == null || list.isEmpty()) return;
        int sendpackCount = list.size();
        // The limit was read in getMessageByteList, before it truncated and counted the packets.
        // Only the first MAX_SEND_PACKAGE packets are queued.
        if (sendpackCount > MAX_SEND_PACKAGE)
            sendpackCount = MAX_SEND_PACKAGE;
        // Cutting the list at MAX_SEND_PACKAGE makes the last queued packet's index equal the
        // count in byte 3. The sender thread relies on that equality to detect the end of a
        // message.
        for (int i = 0; i < sendpackCount; i++) {
            byte[] currentPackage = list.get(i);
            mCmdQueue.put(currentPackage);
            Logger.t(TAG).i("cmdlist->currentPackage=" + ConvertHelper.byte2HexForShow(currentPackage) + ",content=" + i);
        }
        Logger.t(TAG).e("MAX_SEND_PACKAGE=" + MAX_SEND_PACKAGE + ",sendpackCount：" + sendpackCount);
    }

    /**
     * Truncates text whose bytes exceed 14 * MAX_SEND_PACKAGE. It keeps the longest prefix that
     * still fits together with "..." appended. With the default limit of 4 packets, the cap is 56
     * bytes: 60 ASCII characters become 53 characters plus "...", which fills exactly 4 packets.
     */
    private String getRealMessageContent(String content) {
        String result = content;
        // The length uses the platform default charset, which is UTF-8 on Android and matches the
        // encoding used in getMessageByteList.
        int allpayCount = content.getBytes().length;
        int maxContent = ONE_PACKAGE_CONNECT_LENGHT * MAX_SEND_PACKAGE;
        int appendbyte = MSG_SUFFIX.getBytes().length;
        if (allpayCount > maxContent) {//超出最大限制的字节数，需要过滤掉部分字节
            // The prefix shrinks one char at a time. If no prefix of at least one char fits, for
            // example when the limit is 0, the text is returned unchanged.
            for (int i = content.length() - 1; i > 0; i--) {
                String temp = content.substring(0, i);
                if (temp.getBytes().length + appendbyte > maxContent) {
                } else {
                    result = temp + MSG_SUFFIX;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Splits the UTF-8 text into 20-byte packets. Each packet has a fixed lead byte, the type
     * code, the payload length, the packet count, a 1-based index and the value 2, followed by up
     * to 14 text bytes. Unused tail bytes stay 0.
     */
    private List<byte[]> getMessageByteList(byte typeCmd, String content) throws Exception {
        // Reloads the packet limit so that getRealMessageContent and send use the current
        // preference.
        MAX_SEND_PACKAGE = SpUtil.getInt(mContext, "msgPostNumber", 4);
        content = getRealMessageContent(content);
        byte[] data = content.getBytes("UTF-8");
        int byteLenght = data.length;
        int allPackage = 0;
        // Ceiling division. For 30 bytes, 30 / 14 = 2 with remainder 2, so 3 packets are built:
        // bytes 0-13, bytes 14-27, and bytes 28-29 with a payload length of 2. Empty text gives 0
        // packets and an empty list, which send() ignores.
        if (byteLenght % ONE_PACKAGE_CONNECT_LENGHT == 0) {
            allPackage = byteLenght / ONE_PACKAGE_CONNECT_LENGHT;
        } else {
            allPackage = byteLenght / ONE_PACKAGE_CONNECT_LENGHT + 1;
        }
        //最大包数校验  开始
        int sendPackageCount = allPackage;
        if (sendPackageCount > MAX_SEND_PACKAGE)
            sendPackageCount = MAX_SEND_PACKAGE;
        Logger.t(TAG).i("发送内容->" + content + "\n字节数 = " + byteLenght
                + "\n最大支持" + MAX_SEND_PACKAGE + "包"
                + "\n需要发送 " + allPackage + "包"
                + "\n实际发送 " + sendPackageCount + " 包");
        //end
        Logger.t(TAG).i("cmdlist->" + content + ",byteLenght=" + byteLenght + ",allPackage=" + allPackage + ",content=" + ConvertHelper.byte2HexForShow(data));
        List<byte[]> sendDatas = new ArrayList<byte[]>(allPackage);
        for (int i = 1; i <= allPackage; i++) {
            // Byte 3 holds the capped count rather than allPackage, so the header matches the
            // number of packets that send() actually queues.
            byte[] newdata = new byte[20];
            newdata[0] = -62;
            newdata[1] = typeCmd;
            newdata[3] = ConvertHelper.loUint16((short) sendPackageCount);
            newdata[4] = ConvertHelper.loUint16((short) i);
            newdata[5] = 2;// 编码格式
            if (i == allPackage) {
                //拷贝剩余的的数过去
                newdata[2] = ConvertHelper.loUint16((short) (byteLenght - (i - 1) * ONE_PACKAGE_CONNECT_LENGHT));
                // The last packet copies only the remainder and records that length in byte 2.
                // Every earlier packet copies a full 14 bytes.
                System.arraycopy(data, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, newdata, 6, ConvertHelper.loUint16((short) (byteLenght - (i - 1) * ONE_PACKAGE_CONNECT_LENGHT)));
            } else {
                //拷贝数据
                newdata[2] = ConvertHelper.loUint16((short) ONE_PACKAGE_CONNECT_LENGHT);
                System.arraycopy(data, (i - 1) * ONE_PACKAGE_CONNECT_LENGHT, newdata, 6, ONE_PACKAGE_CONNECT_LENGHT);
            }
            sendDatas.add(newdata);
        }
        return sendDatas;
    }

    /**
     * 输出处理后的字符串（去掉换行符）
     */
    public String getRealContent(String str) {
        // Returns str with every "\n" removed; "\r" characters stay. It also prints the input to
        // standard output. A null argument throws.
        int len = str.length();

        List<Character> list = new ArrayList<Character>();

        for (int i = 0; i < len; i++) {
        }
        System.out.println(TAG + str);
        return str.replace("\n", "");
    }

    /**
     * Messaging package names and name suffixes used to recognize SMS notifications. The suffixes
     * catch packages missing from the explicit list.
     */
    public interface SMSNotification {
        String SYSTEM = "com.android.mms";
        String GOOGLE = "com.google.android.apps.messaging";
        String ONE_PLUS = "com.oneplus.mms";
        String SAMSUNG = "com.samsung.android.messaging";
        String LG_G6 = "com.android.systemui";
        String VIVO_X50 = "com.android.mms.service";
        String TAG_MMS = "mms";//包名后缀标记
        String TAG_MESSAGING = "messaging";//包名后缀标记
    }

    /**
     * Exact package names matched by isContainsOrEndWithMMS; filled only through
     * initSMSPackageList.
     */
    private List<String> mmsPackages;

    //初始化短信服务的包名
    private void initSMSPackageList() {
        // Clearing first keeps repeated calls from adding duplicate entries.
        mmsPackages.clear();
        mmsPackages.add(SMSNotification.SYSTEM);//android
        mmsPackages.add(SMSNotification.GOOGLE);//google
        mmsPackages.add(SMSNotification.ONE_PLUS);//oneplus
        mmsPackages.add(SMSNotification.SAMSUNG);//samsung
        mmsPackages.add(SMSNotification.VIVO_X50);
        mmsPackages.add(SMSNotification.LG_G6);
    }

    //判断包名是否短信服务的包名符合
    private boolean isContainsOrEndWithMMS(String packageName) {
        // Matches an exact listed name or any name ending in "mms" or "messaging". For example,
        // VIVO_X50, "com.android.mms.service", matches only through the list, since it ends in
        // "service". The caller passes a lower-cased name, and the suffix test is case-sensitive.
        return mmsPackages.contains(packageName) || packageName.endsWith(SMSNotification.TAG_MMS) || packageName.endsWith(SMSNotification.TAG_MESSAGING);
    }

    //判断是否为短信类别的通知
    private boolean isSMSNotification(Notification notification) {
        // "msg" is the value of Notification.CATEGORY_MESSAGE. A null or empty category counts as
        // not an SMS.
        if (notification.category != null && !notification.category.equals("")) {
            return notification.category.equals("msg");
        }
        return false;
    }

    /**
     * Returns true when the notification may be sent, despite the name. Only Messenger
     * notifications with id 20001 or 20009 give false; every other id and package gives true.
     */
    private boolean filterFacebook(String packageName, int id) {
        //messenger 的通知用id区分来过滤：id=20001、id=20009 不发送
        boolean filter = true;
        if (packageName.equals(NOTIFY_PACKAGE_MESSENGER)) {
            if (id == 20001 || id == 20009) {
                filter = false;
            } else {
                filter = true;
            }
        }
        return filter;
    }

    /**
     * 根据包名和通知id判断是否需要发送，返回消息类型，-1表示不发送
     */
    private byte isNeedAndCanSendMsg(Notification notification, String packageName, int id, String notificationText) {
        // Maps a notification to a type code: 1 for SMS, 2 to 16 and 18 to 21 per source, 23 for
        // Messenger, and 17 for user-listed apps. Each source gets a code only when both its open
        // and support preferences are true.
        byte type = -1;
        // Matching uses the lower-cased name, while isContainOpenApp compares without regard to
        // case.
        packageName = packageName.toLowerCase();
        boolean isOpenSMS = SpUtil.getBoolean(mContext, "msg_is_open_phonenote", false);
        // Phone and contacts packages are excluded here, before the SMS and "other app" checks, so
        // they can never be forwarded.
        if (TextUtils.isEmpty(packageName)
                || TextUtils.equals(NOTIFY_PACKAGE_MESSAGE_CONTACT, packageName)
                || TextUtils.equals(NOTIFY_PACKAGE_PHONE_INCALLUI, packageName)
                || TextUtils.equals(NOTIFY_PACKAGE_PHONE_TELECOM, packageName)
                || TextUtils.equals(NOTIFY_PACKAGE_PHONE, packageName)) {
            return -1;
        }
        //如果是短信，新短信功能需打开时才执行
        if (isOpenSMS && HBandApplication.isEnableSMSWithNotification()
                && !HBandApplication.isEnableSMSPermission()
                && isContainsOrEndWithMMS(packageName)
                && isSMSNotification(notification)) {
            // An SMS notification needs four things: the phone-note preference on, the app
            // allowing SMS by notification, no SMS permission path, and both a package match and
            // the message category.
            return 1;
        }

        if (packageName.equals(NOTIFY_PACKAGE_WECHAT)) { //微信
            //屏蔽指定id的通知
            if (id == Integer.MAX_VALUE || id == -1119860829 || id == -1213 || id == 419430 || id == 99) {
            } else {
                isOpenWechat = SpUtil.getBoolean(mContext, "msg_is_open_wechat", false);
                isSupportWechat = SpUtil.getBoolean(mContext, "msg_is_support_wechat", false);
                if (isSupportWechat && isOpenWechat) {
                    type = 2;
                }
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_QQ) || packageName.equals(NOTIFY_PACKAGE_QQ_LITE) || packageName.equals(NOTIFY_PACKAGE_QQ_INTERNATIONAL)) {   //qq
            if (id == 275 || id == 537060921) {//屏蔽指定id的通知
            } else {
                isOpenQQ = SpUtil.getBoolean(mContext, "msg_is_open_qq", false);
                isSupportQQ = SpUtil.getBoolean(mContext, "msg_is_support_qq", false);
                if (isSupportQQ && isOpenQQ) {
                    // For QQ, id 235 is forwarded only when the text contains one of the two
                    // listed call-invitation phrases; any other allowed id is always forwarded.
                    if (id == 235) {
                        //id 235 只发送视频通话邀请、呼叫
                        if (notificationText.contains("邀请你视频通话")
                                || notificationText.contains("正在呼叫你")) {
                            type = 3;
                        }
                    } else {
                        type = 3;
                    }
                }
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_SINA) && id == 10004) {  //sina
            isOpenSina = SpUtil.getBoolean(mContext, "msg_is_open_sina", false);
            isSupportSina = SpUtil.getBoolean(mContext, "msg_is_support_sina", false);
            if (isOpenSina && isSupportSina) {
                type = 4;
            }

            //以下为第三方软件的包名的判断
        } else if (packageName.equals(NOTIFY_PACKAGE_FACEBOOK_SOCAI)) { //facebook
            isOpenFackbook = SpUtil.getBoolean(mContext, "msg_is_open_facebook", false);
            isSupportFacebook = SpUtil.getBoolean(mContext, "msg_is_support_facebook", false);
            if (isSupportFacebook && isOpenFackbook) {
                type = 5;
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_TWIITER)) {//推特

            isOpenTwitter = SpUtil.getBoolean(mContext, "msg_is_open_twitter", false);
            isSupportTwiiter = SpUtil.getBoolean(mContext, "msg_is_support_twitter", false);
            if (isSupportTwiiter && isOpenTwitter) {
                type = 6;

            }
        } else if (packageName.equals(NOTIFY_PACKAGE_FLICKR)) {//flickr

            isOpenFlickr = SpUtil.getBoolean(mContext, "msg_is_open_flickr", false);
            isSupportFlickr = SpUtil.getBoolean(mContext, "msg_is_support_flickr", false);
            if (isSupportFlickr && isOpenFlickr) {
                type = 7;

            }
        } else if (packageName.equals(NOTIFY_PACKAGE_LINKIN)) {//linkedIn  脉聆
            //屏蔽指定id的通知
            if (id == -1706746728 || id == -1986681143 || id == -1508523138 || id == 1977945494 || id == -1727474979 ||
                    id == -508645803 || id == -34236012 || id == 1155228064 || id == 2077027524 || id == 1984221386 ||
                    id == -1206582798 || id == 1767739520 || id == 2122740179 || id == 139761667 || id == 999241452 || id == 1646936598
            ) {
                // These listed LinkedIn ids return at once, so even the "other app" list below
                // cannot forward them. The blocked ids for WeChat, QQ and Snapchat still fall
                // through to that list.
                return -1;
            }
            isOpenLinkedIn = SpUtil.getBoolean(mContext, "msg_is_open_linkedin", false);
            isSupportLinkedIn = SpUtil.getBoolean(mContext, "msg_is_support_linkedin", false);
            if (isSupportLinkedIn && isOpenLinkedIn) {
                type = 8;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_WHATSAPP)) {//whatsapp
            isOpenWhatsApp = SpUtil.getBoolean(mContext, "msg_is_open_whatsapp", false);
            isSupportWhatsApp = SpUtil.getBoolean(mContext, "msg_is_support_whatsapp", false);
            if (isSupportWhatsApp && isOpenWhatsApp) {
                type = 9;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_LINE)) {//line

            isOpenLines = SpUtil.getBoolean(mContext, "msg_is_open_line", false);
            isSupportLines = SpUtil.getBoolean(mContext, "msg_is_support_line", false);
            if (isSupportLines && isOpenLines) {
                type = 10;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_INSTAGRAM)) {//instagra

            isOpenInstagram = SpUtil.getBoolean(mContext, "msg_is_open_instagram", false);
            isSupportInstagram = SpUtil.getBoolean(mContext, "msg_is_support_instagram", false);
            if (isSupportInstagram && isOpenInstagram) {
                type = 11;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_SNAPCHAT)) {//snapchat
            //屏蔽 Snapchat 指定id的通知
            if (id != 1431325696) {
                isOpenSnapChat = SpUtil.getBoolean(mContext, "msg_is_open_snapchat", false);
                isSupportSnaChat = SpUtil.getBoolean(mContext, "msg_is_support_snapchat", false);
                if (isSupportSnaChat && isOpenSnapChat) {
                    type = 12;
                }
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_SKYPE_RAIDER)
                || packageName.equals(NOTIFY_PACKAGE_SKYPE_POLARIS)
                || packageName.equals(NOTIFY_PACKAGE_SKYPE_ROVER)
                || packageName.equals(NOTIFY_PACKAGE_SKYPE_OFFIC)) {//skype
            // Only com.skype.raider has a blocked id, and it also returns before the "other app"
            // check. The other three Skype packages share code 13 with it.
            if (packageName.equals(NOTIFY_PACKAGE_SKYPE_RAIDER) && id == 595162591) {//屏蔽skype指定id的通知
                return -1;
            } else {
                isOpenSkype = SpUtil.getBoolean(mContext, "msg_is_open_skype", false);
                isSupportSkype = SpUtil.getBoolean(mContext, "msg_is_support_skype", false);
                if (isSupportSkype && isOpenSkype) {
                    type = 13;
                }

            }
        } else if (packageName.equals(NOTIFY_PACKAGE_GMAIL)) {//gmail(谷歌邮箱)

            isOpenGmail = SpUtil.getBoolean(mContext, "msg_is_open_gmail", false);
            isSupportGmail = SpUtil.getBoolean(mContext, "msg_is_support_gmail", false);
            if (isOpenGmail && isSupportGmail) {
                type = 14;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_DING_DING)) {//钉钉

            isOpenDingDing = SpUtil.getBoolean(mContext, "msg_is_open_dingding", false);
            isSupportDingDing = SpUtil.getBoolean(mContext, "msg_is_support_dingding", false);
            if (isOpenDingDing && isSupportDingDing) {
                type = 15;
            }

        } else if (packageName.equals(NOTIFY_PACKAGE_WECHAT_WORK)) {//微信企业版

            isOpenWXWork = SpUtil.getBoolean(mContext, "msg_is_open_wxwork", false);
            isSupportWXWork = SpUtil.getBoolean(mContext, "msg_is_support_wxwork", false);
            if (isOpenWXWork && isSupportWXWork) {
                type = 16;
            }

        } else if (
                packageName.equals(NOTIFY_PACKAGE_TIKTOK)
                        || packageName.equals(NOTIFY_PACKAGE_TIKTOK_LITE)
                        || packageName.equals(NOTIFY_PACKAGE_TIKTOK_INTERNATIONAL)
                        || packageName.equals(NOTIFY_PACKAGE_TIKTOK1)
        ) {//抖音
            isOpenTiktok = SpUtil.getBoolean(mContext, "msg_is_open_tiktok", false);
            isSupportTiktok = SpUtil.getBoolean(mContext, "msg_is_support_tiktok", false);
            Logger.t(TAG).e("---isOpenTiktok = " + isOpenTiktok + "   isSupportTiktok = " + isSupportTiktok);
            if (isOpenTiktok && isSupportTiktok) {
                type = 18;
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_TELEGRAM)) {//telegram
            isOpenTelegram = SpUtil.getBoolean(mContext, "msg_is_open_telegram", false);
            isSupportTelegram = SpUtil.getBoolean(mContext, "msg_is_support_telegram", false);
            if (isOpenTelegram && isSupportTelegram) {
                type = 19;
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_CONNECTED2_ME)) {
            isOpenConnected = SpUtil.getBoolean(mContext, "msg_is_open_connected", false);
            isSupportConnected = SpUtil.getBoolean(mContext, "msg_is_support_connected", false);
            if (isOpenConnected && isSupportConnected) {
                type = 20;
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_KAKAO_TALK)) {//kakao talk
            isOpenKakaoTalk = SpUtil.getBoolean(mContext, "msg_is_open_KakaoTalk", false);
            isSupportKakaoTalk = SpUtil.getBoolean(mContext, "msg_is_support_KakaoTalk", false);
            if (isOpenKakaoTalk && isSupportKakaoTalk) {
                type = 21;
            }
        } else if (packageName.equals(NOTIFY_PACKAGE_MESSENGER)) {//对应表中 是 23

            // Messenger ids 20001 and 20009 leave the type at -1.
            if (filterFacebook(packageName, id)) {
                isSupportMessenger = SpUtil.getBoolean(mContext, "msg_is_support_messenger", false);
                isOpenMessenger = SpUtil.getBoolean(mContext, "msg_is_open_messenger", false);
                if (isOpenMessenger && isSupportMessenger) {
                    type = 23;
                }
            }
        }

        isSupportOther = SpUtil.getBoolean(mContext, "msg_is_support_other", false);
        isOpenOther = SpUtil.getBoolean(mContext, "msg_is_open_other", false);
        // The "other app" list runs after the source branches and overrides their result. For
        // example, if the Line package appears in notify_other_app and the open-other flag is on,
        // it is sent as 17 instead of 10, whatever the Line preferences say. Only
        // msg_is_open_other gates this step.
        if (isOpenOther) {
            if (isContainOpenApp(packageName)) {
                type = 17;
            }
        }
        Logger.t(TAG).e("  typeCmd = " + ConvertHelper.byte2HexForShow(new byte[]{type}) + " packageName = " + packageName);
        return type;
    }

    /**
     * notify_other_app holds a comma-separated package list. Entries are compared
     * case-insensitively and untrimmed, so " a.b" does not match "a.b". Empty entries from ",,"
     * are skipped. With "a.b,c.d", the name "C.D" matches.
     */
    private boolean isContainOpenApp(String packagename) {
        String notify_other_app = SpUtil.getString(mContext, "notify_other_app", "");
        Logger.t(TAG).e("其他app支持：" + notify_other_app);
        if (!TextUtils.isEmpty(notify_other_app)) {
            String[] split = notify_other_app.split(",");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.equalsIgnoreCase(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removing a notification sends nothing and leaves the queue and duplicate state unchanged.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

}
