/*
 * Foreground service that keeps a persistent notification up and makes sure
 * MessageNotifyCollectService is running in the app's own process. onCreate first calls
 * postNotification, which picks a channel-based or a plain notification by API level and calls
 * startForeground. It then calls ensureCollectorRunning, which toggles the collector component off
 * and on if it is not found among the running services. onStartCommand returns START_STICKY, so
 * after the process is killed the system recreates the service and onCreate repeats both steps.
 * Binding is not supported.
 */
package com.evmero.hband.ble;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.phone.MessageNotifyCollectService;
import com.evmero.hband.util.ToastUtils;

import java.util.List;

public class NotificationCollectorMonitorService extends Service {

    //用于监控通知服务MessageNotifyCollectService是否在运行


    Context mContext;

    /**
     * startForeground runs inside postNotification before the collector check, so the service is
     * already in the foreground when it queries the ActivityManager.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        postNotification();
        ensureCollectorRunning();
    }

    /**
     * On API 33+ this checks POST_NOTIFICATIONS and posts at once only if it is granted. Otherwise
     * it asks through Dexter and posts only in the grant callback. Below 33 it posts directly.
     */
    private void initNotify() {
        //33需要请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isPostNotificationPermissionGranted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            ToastUtils.showDebug("Android33通知权限:" + (isPostNotificationPermissionGranted ? "有" : "没有"));
            Logger.t("Android33通知权限").e("isPostNotificationPermissionGranted:" + isPostNotificationPermissionGranted);
            if (isPostNotificationPermissionGranted) {
                postNotification();
            } else {
                checkAndroid33PostNotification();
            }
        } else {
            postNotification();
        }
    }


    private void postNotification() {
        // NotificationChannel and the Notification.Builder(Context, String) constructor exist only
        // from API 26, so older devices take the channel-less path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotifyO();
        } else {
            initNotify26();
        }
    }

    private void checkAndroid33PostNotification() {
        // Denial and the rationale callback only show a debug toast and log. No notification is
        // posted in either case.
        Dexter.withContext(this)
                .withPermission(Manifest.permission.POST_NOTIFICATIONS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        ToastUtils.showDebug("Android33通知权限被允许了");
                        Logger.t("Android33通知权限").e("Android33通知权限被允许了");
                        postNotification();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        ToastUtils.showDebug("Android33通知权限被拒绝了");
                        Logger.t("Android33通知权限").e("Android33通知权限被拒绝了");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        ToastUtils.showDebug("Android33通知权限被拒绝了--onPermissionRationaleShouldBeShown");
                    }
                })
                .check();
    }

    private void initNotify26() {
        // Used below API 26. The notification opens MainActivity when tapped and uses id 18.
        String packageName = getPackageName();
        Intent intent = new Intent(mContext, MainActivity.class);

        String appName = getString(R.string.app_name);
        int smallIcon = R.drawable.app_logo24;
        int notifyId = 18;
        notifyApp(appName, intent, smallIcon, notifyId);
    }

    private void notifyApp(String appName, Intent mIntent, int smallIcon, int notifyId) {

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there;
        // older versions use FLAG_UPDATE_CURRENT. Request code 0 means each call reuses the same
        // PendingIntent slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // notify_hband_record is a format string that takes the app name as its argument.
        String contentText = String.format(getString(R.string.notify_hband_record), appName);

        Notification.Builder builder = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setTicker("")
                .setContentTitle(appName)
                .setContentText(contentText)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Setting auto-cancel does not remove a notification tied to startForeground while the
        // service stays in the foreground.
        startForeground(notifyId, notification);
    }

    private void initNotifyO() {
        String packageName = getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name and its display name adds a suffix to it.
            // Creating a channel that already exists on a later onCreate does not add a second
            // channel.
            String channelId = packageName;
            String channelName = packageName + ".ble.NotificationCollectorMonitorService";
            String contenttext = getString(R.string.notify_hband_record);
            String appName = getString(R.string.app_name);

            String contentTitle = appName;
            String contentText = String.format(contenttext, appName);

            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mManager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_h_band)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .build();

            // This path uses id 1 rather than 18 and sets no content intent, so tapping the
            // notification opens nothing.
            startForeground(1, notification);
        }
    }

    /**
     * From API 26, getRunningServices reports only the caller's own services. A match needs both
     * the collector's component name and this process's pid. A null list returns without toggling
     * anything.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, MessageNotifyCollectService.class);
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent) && service.pid == android.os.Process.myPid()) {
                collectorRunning = true;
            }
        }
        if (collectorRunning) {
            return;
        }
        toggleNotificationListenerService();
    }

    private void toggleNotificationListenerService() {
        // The component is set to disabled and then back to enabled, with DONT_KILL_APP so the app
        // process survives. The system then treats the collector as newly enabled.
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(new ComponentName(this,
                MessageNotifyCollectService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this,
                MessageNotifyCollectService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed, with a null
        // intent that this method ignores anyway.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs as a started service.
        return null;
    }

}
