/*
 * Runs as a WorkManager job that asks the system to start NotificationCollectorMonitorService as a
 * foreground service, logs the request, and reports success.
 */
package com.evmero.hband;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.NotificationCollectorMonitorService;

public class BackupWorker extends Worker {
    private static final String TAG = "BackupWorker";

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Intent intent = new Intent(getApplicationContext(), NotificationCollectorMonitorService.class);
        // startForegroundService exists only from Android 8.0 (API 26). If the call throws, doWork
        // ends with the exception instead of returning success.
        getApplicationContext().startForegroundService(intent);
        Logger.t(TAG).e("doWork----------------------------------->startForegroundService : NotificationCollectorMonitorService");

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
