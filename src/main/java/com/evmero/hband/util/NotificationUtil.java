/*
 * Builds the app's status-bar notifications: three Bluetooth problem messages that share one
 * notification id, and the notification a Service needs to run in the foreground. Each public
 * method chooses a path by SDK level, because Android 8.0 (API 26) and later require a
 * notification channel while older releases do not. The error notifications open MainActivity with
 * a "from" extra of "service" when tapped. Two cancel helpers remove a notification by id, through
 * NotificationManagerCompat or the platform NotificationManager.
 */
package com.evmero.hband.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;

public class NotificationUtil {
    /**
     * Shared by all three error notifications, so posting one replaces whichever is showing; pass
     * it to cancel or cancelNotification to remove it.
     */
    public static final int NOTIFY_ID_BLE_ERROR = 0x66;

    /**
     * 显示通知：手机蓝牙未打开
     */
    public static void showBluetoothErrorNotification(Context context) {
        // The resource text becomes the notification body; the title is always the app name.
        String ticker = context.getString(R.string.open_for_connect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showBTErrorNotificationUpAnd26(context, ticker);
        } else {
            showBTErrorNotificationDown26(context, ticker);
        }
    }

    /**
     * 显示通知：请重启蓝牙
     */
    public static void showBluetoothRestart(Context context) {
        String ticker = context.getString(R.string.blescan_help_4_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showBTErrorNotificationUpAnd26(context, ticker);
        } else {
            showBTErrorNotificationDown26(context, ticker);
        }
    }

    /**
     * 显示通知：未找到设备
     */
    public static void showDeviceNotFoundNotification(Context context) {
        String ticker = context.getString(R.string.no_device_found);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showBTErrorNotificationUpAnd26(context, ticker);
        } else {
            showBTErrorNotificationDown26(context, ticker);
        }
    }

    /**
     * Registers the channel, whose id is the package name, before posting. Creating a channel that
     * already exists is allowed by the platform and keeps the user's settings for it. The inner
     * version check repeats the caller's and keeps the channel API calls guarded below API 26.
     */
    private static void showBTErrorNotificationUpAnd26(Context context,String ticker){

        String content = ticker;
        String packageName = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = packageName + ".ble.BluetoothService";
            String id = packageName;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("from", "service");
            // SINGLE_TOP reuses MainActivity when it is already on top of the task, delivering the
            // intent to it instead of stacking a new copy.
            notificationIntent .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = null;
            // From Android 12 (API 31) a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is used there. Older releases use FLAG_UPDATE_CURRENT, which
            // refreshes the extras of an existing matching PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_IMMUTABLE);
            }else {
                pi = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Importance is fixed when the channel is first created; later calls with the same id
            // do not change it.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            String title = context.getString(R.string.app_name);
            // AutoCancel removes the notification once the user taps it.
            Notification notification = new Notification.Builder(context.getApplicationContext(),id)
                    .setSmallIcon(R.drawable.ic_h_band)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(NOTIFY_ID_BLE_ERROR,notification);

        }


    }

    /**
     * Uses the application instance rather than a caller's context, so it can be called where no
     * Context is at hand.
     */
    public static void cancel(int notifyId) {
        NotificationManagerCompat.from(HBandApplication.instance).cancel(notifyId);
    }

    private static void showBTErrorNotificationDown26(Context context,String ticker){
        String contentTitle = context.getString(R.string.app_name);
        String contentText = ticker;
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("from", "service");
        notificationIntent .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_IMMUTABLE);
        }else {
            pi = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The pre-26 path needs no channel, uses the Context-only builder and stamps the post time
        // with setWhen.
        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_h_band)
                .setTicker("")
                .setContentTitle(contentTitle).setAutoCancel(true)
                .setContentText(contentText)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pi)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFY_ID_BLE_ERROR,notification);
    }

    /**
     * Both branches end in service.startForeground, so this belongs in the service's start-up,
     * where Android expects a started foreground service to call it promptly.
     */
    public static void startForegroundNotification(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotificationUpAnd26(service);
        }else {
            startForegroundNotificationDown26(service);
        }
    }



    private static void startForegroundNotificationUpAnd26(Service service){
        // Foreground notification id for API 26 and up. startForeground requires it to be
        // non-zero, and it differs from the 0x12 used below API 26.
        int notifydId = 1;
        String packageName = service.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = packageName + ".ble.BluetoothService";
            String id = packageName;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            String title = service.getString(R.string.app_name);
            // The notify_hband_record string is a format pattern filled with the app name.
            String text = String.format(service.getString(R.string.notify_hband_record), title);
            // No content intent is set here, unlike the pre-26 path, which opens MainActivity.
            Notification notification = new Notification.Builder(service.getApplicationContext(),id)
                    .setSmallIcon(R.drawable.ic_h_band)
                    .setContentTitle(title)
                    .setContentText(text)
                    .build();

            service.startForeground(notifydId,notification);


        }


    }

    /**
     * Passes notifyApp a plain MainActivity intent with no extras or flags, and id 0x12.
     */
    private static void startForegroundNotificationDown26(Service service){
        Intent notificationIntent = new Intent(service, MainActivity.class);
        String title = service.getString(R.string.app_name);
        String text = String.format(service.getString(R.string.notify_hband_record), title);
        notifyApp(service, title, text, notificationIntent, R.drawable.ic_h_band, 0x12);
    }

    /**
     * Builds a sound-enabled notification that opens popIntent when tapped, then promotes the
     * service to the foreground under notifyId.
     */
    private static void notifyApp(Service service, String title, String content,
                                  Intent popIntent, int icon, int notifyId) {


        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(service, 0, popIntent,PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(service, 0, popIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Notification notification = new Notification.Builder(service)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setTicker("")
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .build();
        service.startForeground(notifyId, notification);
    }
    
    /**
     * Cancels through the platform NotificationManager of the given context; for the same id it
     * has the same effect as cancel.
     */
    public static void cancelNotification(Context context, int notifyId){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }

}
