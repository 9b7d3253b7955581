/*
 * Runs one background consumer that appends queued log lines, each stamped with the current time,
 * to the file of their LogType, and mirrors each written line as a local broadcast for a live log
 * view. Producers on any thread call addWriteLogTask, which queues a task and wakes the consumer
 * if it is parked. run() writes the head of the queue, retrying a failed line before dropping it.
 * File paths come from the HBLogger singleton, which must already be initialised.
 */
package com.evmero.hband.util.log;

import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.connected.backdoor.ShowLogActivity;
import com.evmero.hband.util.AppSPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class LoggerWriteThread extends Thread {

    /**
     * Used only from this thread's run loop; the ||SSS suffix gives each line its milliseconds.
     */
    final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss||SSS", Locale.CHINA);
    private final LinkedBlockingQueue<LoggerWriteTask> mQueue = new LinkedBlockingQueue<>();
    /**
     * isStartWrite gates both accepting tasks and the run loop; isThreadWaiting tells producers
     * whether the consumer is parked in wait() and needs a notify.
     */
    private volatile boolean isStartWrite = false;
    private volatile boolean isThreadWaiting = false;
    private LoggerWriteTask currentLog = null;
    private volatile int retryNum = 0;

    /**
     * 添加一个写入日志任务
     *
     * @param logType
     * @param log
     */
    public void addWriteLogTask(LogType logType, String log) {
        boolean ret = addWriteTask(new LoggerWriteTask(logType, log));
        if (!ret) {
            Logger.t(HBLogger.TAG).e("---------------日志任务添加失败---------------");
        }
    }

    /**
     * Before start() the task is discarded but reported as success, so no error is logged. The
     * queue is unbounded, so put() fails only when the calling thread is interrupted.
     */
    private boolean addWriteTask(LoggerWriteTask writeTask) {
        if (!isStartWrite) {
            return true;
        }
        boolean ret = true;
        //加入到队列中
        try {
            mQueue.put(writeTask);
        } catch (InterruptedException e) {
            ret = false;
            e.printStackTrace();
        }
        //如果当前Logger线程正在等待，那么就唤醒它
        if (ret && isThreadWaiting) {
            // notify needs the queue's monitor, which the consumer gives up only while inside
            // wait().
            isThreadWaiting = false;
            synchronized (mQueue) {
                mQueue.notify();
            }
        }
        return ret;

    }

    @Override
    public synchronized void start() {
        isStartWrite = true;
        super.start();
    }

    public synchronized void stopThread() {
        isStartWrite = false;
        this.interrupt();
    }

    @Override
    public void run() {
        // The monitor is held for the whole loop and released only inside wait(), which pairs with
        // the notify in addWriteTask.
        synchronized (mQueue) {
            while (isStartWrite) {
                isThreadWaiting = false;

                if (mQueue.isEmpty()) {
                    //队列是空的那么就停下来
                    isThreadWaiting = true;
                    try {
                        //Need to hold the object lock for wait
                        if (mQueue.isEmpty()) {
                            // An interrupt wakes the thread here; the exception is printed and the
                            // loop checks isStartWrite again, so only clearing that flag ends the
                            // loop.
                            mQueue.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // peek, not poll: the task stays at the head until a write succeeds, so a
                    // failure retries the same line and order is kept. The 20 ms pause applies
                    // only while retryNum < 3; after that the line is dropped.
                    LoggerWriteTask firstLog = mQueue.peek();
                    currentLog = firstLog;

                    if (firstLog != null) {
                        boolean writeRet = writeLog(firstLog);
                        if (!writeRet) {
                            retryNum++;
                            if (retryNum < 3) {
                                //写入失败,那么重试
                                SystemClock.sleep(20);
                            } else {
                                retryNum = 0;
                                mQueue.poll();
                            }
                        } else {
                            retryNum = 0;
                            //写入成功,那么将其移除
                            mQueue.poll();
                        }
                    }
                }

            }
        }
        // Reached once isStartWrite is false; any lines still queued are discarded.
        isThreadWaiting = false;
        isStartWrite = false;
        mQueue.clear();
    }

    /**
     * The size checks run before the append, so an oversized BLE connect or data-upload file is
     * deleted and this line starts a fresh file, unless the keep-logs setting is on.
     */
    private boolean writeLog(LoggerWriteTask firstLog) {
        boolean ret = true;
        if (firstLog.getLogType() == LogType.BLE_CONNECT && !AppSPUtil.isNotDeleteLog()) {
            //检查是否超出连接日志最大长度
            checkConnectLog();
        }
        if (firstLog.getLogType() == LogType.DATA_UPLOAD && !AppSPUtil.isNotDeleteLog()) {
            //检查数据上传日志最大长度
            checkUploadLog();
        }
        File saveDirFile = new File(HBLogger.getInstance().getLogDirPath());

        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        File saveFile = new File(HBLogger.getInstance().getFilePathByLogType(firstLog.getLogType()));
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String timeStr = sdf.format(new Date(currentTimeMillis));
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(saveFile, true)));
            String textLog = timeStr + ":-->" + firstLog.getLog();
            printWriter.println(textLog);

            ShowLogActivity.ShowLog.Level logLevel = getLogLevel(firstLog.getLog());
            // Each attempt broadcasts, so a retried line can appear more than once in the live
            // view.
            sendLogByLocalBroadcast(textLog, logLevel);
            printWriter.close();
            // PrintWriter hides IOExceptions; checkError after close reports them, and false makes
            // run() retry the line.
            if (printWriter.checkError()) {
                ret = false;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private void checkConnectLog() {
        File logFile = new File(HBLogger.getInstance().getBleConnectFilePath());

        if (logFile.length() > BLEConnectHolder.LOG_MAX_LENGTH) {
            boolean delResult = logFile.delete();
            Logger.t(HBLogger.TAG).e("---------------蓝牙连接日志超过2M->删除--------------- ret:" + delResult);
        }
    }

    private void checkUploadLog() {
        File uploadLog = new File(HBLogger.getInstance().getDataUploadFilePath());

        if (uploadLog.length() > DataUploadHolder.LOG_MAX_LENGTH) {
            boolean delResult = uploadLog.delete();
            Logger.t(HBLogger.TAG).e("---------------蓝牙连接日志超过2M->删除--------------- ret:" + delResult);
        }
    }

    /**
     * Lines containing that exact substring are shown as errors in the live view; all others are
     * normal.
     */
    private ShowLogActivity.ShowLog.Level getLogLevel(String log) {
        //包含 DF,FF,FF,1F 的指令视为错误
        if (log.contains("DF,FF,FF,1F"))
            return ShowLogActivity.ShowLog.Level.ERROR;

        return ShowLogActivity.ShowLog.Level.NORMAL;
    }

    /**
     * Does nothing unless the application's real-time log switch is on; the level enum goes into
     * the intent as a Serializable extra.
     */
    public static void sendLogByLocalBroadcast(String textLog, ShowLogActivity.ShowLog.Level logLevel) {
        if (!HBandApplication.isShowRealTimeLog) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(HBLogger.ACTION_WRITE_LOG);
        intent.putExtra(HBLogger.KEY_LOG, textLog);
        intent.putExtra(HBLogger.KEY_LEVEL, logLevel);
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
    }

    private static class BLEConnectHolder {
        /**
         * 2 MiB is 2,097,152 bytes; the data-upload limit below is 10 MiB, 10,485,760 bytes.
         */
        private static final int LOG_MAX_LENGTH = 1024 * 1024 * 2;
    }

    private static class DataUploadHolder {
        private static final int LOG_MAX_LENGTH = 1024 * 1024 * 10;
    }
}
