/*
 * Keeps one app-wide set of text log files under the app's external files directory and hands
 * every log line to a single background writer thread, so callers never touch the disk themselves.
 * init() must run first: it derives all file paths from that directory and creates the
 * LoggerWriteThread. start() must follow before any line is kept, since the thread discards tasks
 * added before it starts. The static helpers route text to a LogType, the clear methods truncate
 * files in place, and the share methods collect existing files, zipping several where needed, and
 * offer them through a send chooser.
 */
package com.evmero.hband.util.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HBLogger {

    /**
     * Action and extra keys of the local broadcast LoggerWriteThread sends for each written line;
     * a receiver must filter on this action and read the text and level under these keys.
     */
    public static final String ACTION_WRITE_LOG = "_ACTION_WRITE_LOG";
    public static final String KEY_LOG = "_KEY_LOG";
    public static final String KEY_LEVEL = "_KEY_LEVEL";

    public static final String TAG = "HBLogger";

    /**
     * Prefixes that btConnectLog puts in front of BT connection lines, so the three kinds can be
     * told apart inside the one BT_CONNECT file.
     */
    public static final String LOGIC_TAG ="~~~[指令逻辑解析]~~~";
    public static final String CMD_TAG ="~~~[BT指令]~~~";
    public static final String CONNECT_TAG ="~~~[连接蓝牙3.0]~~~";

    /**
     * Lazily created singleton: the holder class is loaded, and the instance built, only on the
     * first call, and class loading makes that creation happen once even across threads.
     */
    public static HBLogger getInstance() {
        return HBLoggerHolder.Instance;
    }

    private static class HBLoggerHolder {
        private static final HBLogger Instance = new HBLogger();
    }

    /**
     * Null until init() runs; all the other path fields are derived from it at the same time.
     */
    private String logDirPath = null;
    private String bleWriteFilePath;
    private String bleChangeFilePath;
    private String bleConnectFilePath;
    private String dataUploadFilePath;
    private String btConnectFilePath;
    private String bleConnectTestFilePath;
    private String weatherLocationFilePath;
    /**
     * The two JL paths are folders, not files, and end with a separator, so the private
     * shareLogFile can append a file name to them directly.
     */
    private String jlWatchLogFilePath;
    private String jlOTALogFilePath;
    /**
     * Built in init() but not started; while it is still null, writeLog drops lines without
     * notice.
     */
    private LoggerWriteThread loggerWriteThread;

    private boolean checkInit() {
        return logDirPath!=null;
    }

    /**
     * 初始化日志目录，日志文件
     *
     * @param context
     */
    public void init(Context context) {
        // The directory is only named here, e.g. <external files dir>/HBand with each log file as
        // a name beneath it; it is created later by the writer thread on its first line.
        this.logDirPath = context.getExternalFilesDir(null) + File.separator + "HBand";
        this.bleWriteFilePath = logDirPath + File.separator + LogType.BLE_WRITE.getFileName();
        this.bleChangeFilePath = logDirPath + File.separator + LogType.BLE_CHANGE.getFileName();
        this.bleConnectFilePath = logDirPath + File.separator + LogType.BLE_CONNECT.getFileName();
        this.btConnectFilePath = logDirPath + File.separator + LogType.BT_CONNECT.getFileName();
        this.bleConnectTestFilePath = logDirPath + File.separator + LogType.BLE_CONNECT_TEST.getFileName();
        this.weatherLocationFilePath = logDirPath + File.separator + LogType.WEATHER_LOCATION.getFileName();
        this.dataUploadFilePath = logDirPath + File.separator + LogType.DATA_UPLOAD.getFileName();
        this.jlWatchLogFilePath = context.getExternalFilesDir(null) + File.separator + "logcat" + File.separator;
        this.jlOTALogFilePath = context.getExternalFilesDir(null) + File.separator + "com.evmero.hband" + File.separator+ "logcat" + File.separator;

        // Only the thread object is built here; start() must be called to launch it.
        this.loggerWriteThread = new LoggerWriteThread();

        Logger.t(TAG).i("HBand 日志路径："+logDirPath);
        Logger.t(TAG).i("杰理表盘 日志路径："+jlWatchLogFilePath);
        Logger.t(TAG).i("杰理ota 日志路径："+jlOTALogFilePath);
    }

    /**
     * Builds the thread if init() never ran, and launches it only when it is not already alive, so
     * repeated calls are harmless while it runs.
     */
    public void start() {
        if (loggerWriteThread == null) {
            loggerWriteThread = new LoggerWriteThread();
        }
        if (!loggerWriteThread.isAlive()) {
            //创建线程
            loggerWriteThread.setName("HBand-Logger");
            Logger.t(TAG).d("开始日志写入线程.....");
            loggerWriteThread.start();
        }
    }

    public void stop() {
        if (loggerWriteThread != null && loggerWriteThread.isAlive()) {
            loggerWriteThread.interrupt();
        }
    }

    // -----------------------------------对外接口集--------------------------------------------------
    public static void bleWriteLog(String log) {
        getInstance().writeLog(LogType.BLE_WRITE, log);
    }

    public static void bleChangeLog(String log) {
        getInstance().writeLog(LogType.BLE_CHANGE, log);
    }


    /**
     * Each constant carries the prefix text that btConnectLog prepends to a BT connection line.
     */
    public enum BTLogType{
       CONNECT(CONNECT_TAG),CMD(CMD_TAG),LOGIC(LOGIC_TAG);
        public String tag;
        BTLogType(String tag) {
            this.tag=tag;
        }
    }
    /**
     * A null logTag writes the text unchanged; otherwise the tag is joined with no separator, e.g.
     * CMD and "AA" give "~~~[BT指令]~~~AA" in the BT_CONNECT file.
     */
    public static void btConnectLog(BTLogType logTag,String log){
        if (logTag!=null){
            log=logTag.tag+log;
        }
        getInstance().writeLog(LogType.BT_CONNECT, log);
    }
    private static void btConnectLog( String log){
    }


    /**
     * 记录蓝牙连接日志,供客户分析问题
     *
     * @param log 内容
     */
    public static void bleConnectLog(String log) {
        getInstance().writeLog(LogType.BLE_CONNECT, log);
    }

    /**
     * 记录连接3.0的测试日志
     * 主要测试从创建连接到获取第一个连接成功的耗时
     * 帮助分析连接耗时的原因
     * @param log
     */
    public static void bleConnectTestLog(String log) {
        getInstance().writeLog(LogType.BLE_CONNECT_TEST, log);
    }

    /**
     * 记录天气上传定位的日志
     * 主要测试定位的耗时
     * 帮助分析定位耗时的原因
     * @param log
     */
    public static void weatherLocationLog(String log) {
        getInstance().writeLog(LogType.WEATHER_LOCATION, log);
    }

    /**
     * 记录上传日志,供客户分析问题
     *
     * @param log 内容
     */
    public static void dataUploadLog(String log) {
        // Data-upload lines are kept only while the application-wide switch is on; otherwise they
        // are dropped before reaching the writer.
        if (!HBandApplication.isEnableDataUploadLog) {
            return;
        }
        getInstance().writeLog(LogType.DATA_UPLOAD, log);
    }

    /**
     * 供HBLogger调用，写log
     *
     * @param log
     */
    private void writeLog(LogType logType, String log) {
        // Lines logged before init() find no thread and are lost. Once queued, the write happens
        // later on the writer thread, not on the caller's.
        if (loggerWriteThread != null) {
            loggerWriteThread.addWriteLogTask(logType, log);
        }
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public String getBleWriteFilePath() {
        return bleWriteFilePath;
    }

    public String getBleChangeFilePath() {
        return bleChangeFilePath;
    }

    public String getBleConnectFilePath() {
        return bleConnectFilePath;
    }

    public String getBTConnectFilePath() {
        return btConnectFilePath;
    }

    public String getBleConnectTestFilePath() {
        return bleConnectTestFilePath;
    }

    public String getWeatherLocationFilePath() {
        return weatherLocationFilePath;
    }

    public String getDataUploadFilePath() {
        return dataUploadFilePath;
    }

    public void clearBLEWriteLog() {
        clearLog(LogType.BLE_WRITE);
    }

    public void clearBLEChangeLog() {
        clearLog(LogType.BLE_CHANGE);
    }

    public void clearBLEConnectLog() {
        clearLog(LogType.BLE_CONNECT);
    }

    public void clearBTConnectLog() {
        clearLog(LogType.BT_CONNECT);
    }

    public void clearBLEConnectTestLog() {
        clearLog(LogType.BLE_CONNECT_TEST);
    }

    public void clearWeatherLocationLog() {
        clearLog(LogType.WEATHER_LOCATION);
    }

    public void clearDataUploadLog() {
        clearLog(LogType.DATA_UPLOAD);
    }

    /**
     * Does nothing when the user setting to keep logs is on. Otherwise it truncates five logs,
     * adds the BLE connect log only when asked, and leaves the data-upload log untouched.
     */
    public static void clearHBLogger(boolean isClearBLEConnect) {
        if (AppSPUtil.isNotDeleteLog()) {
            Logger.t(TAG).d("已设置不删除日志");
            return;
        }
        HBLogger.getInstance().clearBLEChangeLog();
        HBLogger.getInstance().clearBLEWriteLog();
        HBLogger.getInstance().clearBLEConnectTestLog();
        HBLogger.getInstance().clearWeatherLocationLog();
        HBLogger.getInstance().clearBTConnectLog();
        if (isClearBLEConnect) {
            HBLogger.getInstance().clearBLEConnectLog();
        }
    }

    /**
     * Needs init() to have run, since new File(null) throws a NullPointerException. A missing
     * directory or file is a no-op. An existing file is overwritten with one empty line rather
     * than deleted, so its path stays valid for sharing.
     */
    private void clearLog(LogType logType) {
        String filePath = getFilePathByLogType(logType);
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        try {
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
            printWriter.println("");
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps a LogType to the path set by init(). A type not listed here yields an empty string, and
     * every path is null before init().
     */
    public String getFilePathByLogType(LogType logType) {
        String logPath = "";
        switch (logType) {
            case BLE_WRITE:
                logPath = getBleWriteFilePath();
                break;
            case BLE_CHANGE:
                logPath = getBleChangeFilePath();
                break;
            case BLE_CONNECT:
                logPath = getBleConnectFilePath();
                break;
            case BT_CONNECT:
                logPath = getBTConnectFilePath();
                break;
            case BLE_CONNECT_TEST:
                logPath = getBleConnectTestFilePath();
                break;
            case WEATHER_LOCATION:
                logPath = getWeatherLocationFilePath();
                break;
            case DATA_UPLOAD:
                logPath = getDataUploadFilePath();
                break;
        }
        return logPath;
    }

    /**
     * 分享app日志记录日志经过zip压缩
     * 支持同时分享多份日志
     *
     * @param activity
     */
    public void shareLogFile(Activity activity) {
        // Old archives whose names contain .zip are removed first, so a new archive does not pile
        // up beside earlier ones.
        File logDir = new File(logDirPath);
        if (logDir.exists()) {
            File[] logDirFiles = logDir.listFiles();
            if (logDirFiles != null && logDirFiles.length > 0) {
                for (File logDirFile : logDirFiles) {
                    if (logDirFile.getName().contains(".zip")) {
                        //先删除之前的zip文件
                        logDirFile.delete();
                    }
                }
            }
        }

        // Only five logs are gathered; the weather and data-upload files have their own share
        // methods and are left out of the archive. A file that was never written is skipped.
        List<String> needShareFiles = new ArrayList<>();

        File bleWriteFile = new File(bleWriteFilePath);
        if (bleWriteFile.exists()) {
            needShareFiles.add(bleWriteFilePath);
        }

        File bleChangeFile = new File(bleChangeFilePath);
        if (bleChangeFile.exists()) {
            needShareFiles.add(bleChangeFilePath);
        }

        File bleConnectFile = new File(bleConnectFilePath);
        if (bleConnectFile.exists()) {
            needShareFiles.add(bleConnectFilePath);
        }

        File btConnectFile = new File(btConnectFilePath);
        if (btConnectFile.exists()) {
            needShareFiles.add(btConnectFilePath);
        }

        File bleConnectTestFile = new File(bleConnectTestFilePath);
        if (bleConnectTestFile.exists()) {
            needShareFiles.add(bleConnectTestFilePath);
        }

        // With nothing to send, no archive is built and no chooser is shown.
        if (needShareFiles.isEmpty()) {
            return;
        }

        String[] filesPaths = new String[needShareFiles.size()];

        for (int i = 0; i < needShareFiles.size(); i++) {
            filesPaths[i] = needShareFiles.get(i);
        }

        // The archive is written beside the logs, named log_ plus DateUtil's timestamp, and is
        // removed by the next call.
        String zipFileName = logDirPath + File.separator + "log_" + DateUtil.getSystemTimeSimple() + ".zip";
        Logger.t(TAG).i("zipFileName："+zipFileName);
        zip(filesPaths, zipFileName);
        File zipFile = new File(zipFileName);
        // zip() only prints its own errors, so the archive's existence is the only sign that
        // compression produced a file.
        if (!zipFile.exists()) {
            return;
        }
        Uri bleWriteFileUri = getUri(activity, zipFileName);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/zip");
        share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
        activity.startActivity(Intent.createChooser(share, "分享提醒日志"));
    }

    /**
     * Unlike shareLogFile, the single-file share methods send the raw text file without zipping it
     * and without first checking that it exists.
     */
    public void shareConnectTestReport(Activity activity) {
        Logger.t(TAG).i("连接测试日志："+bleConnectTestFilePath);

        Uri bleWriteFileUri = getUri(activity,bleConnectTestFilePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/txt");
        share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
        activity.startActivity(Intent.createChooser(share, "分析连接测试报告"));
    }

    public void shareWeatherLog(Activity activity) {
        Uri bleWriteFileUri = getUri(activity, weatherLocationFilePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/txt");
        share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
        activity.startActivity(Intent.createChooser(share, "分析天气日志"));
    }

    public void shareDataUploadLog(Activity activity) {
        Uri bleWriteFileUri = getUri(activity, dataUploadFilePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/txt");
        share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
        activity.startActivity(Intent.createChooser(share, "分析数据上传日志"));
    }

    public void shareBTConnectLog(Activity activity){
        Uri bleWriteFileUri = getUri(activity, btConnectFilePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/txt");
        share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
        activity.startActivity(Intent.createChooser(share, "分析BT连接日志"));
    }

    /**
     * 点击获取杰理ota日志并分享
     * @param context
     */
    public void shareJLOTALog(Activity context){
        shareLogFile(context,jlOTALogFilePath,"OTA");

    }

    /**
     * 点击获取杰理表盘日志并分享
     * @param context
     */
    public void shareJLWatchLog(Activity context){
        shareLogFile(context, jlWatchLogFilePath,"Watch");

    }

    /**
     * 压缩指定目录下的txt日志并分享
     * @param context
     */
    private void shareLogFile(Activity context, String logFilePath,String logPrefix) {
        // Any old zip in the folder is deleted. Every .txt file is collected by absolute path, and
        // the contains check keeps a path from being added twice.
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            File[] logFiles = logFile.listFiles();
            List<String> nameList = new ArrayList<>();
            if(logFiles!=null&&logFiles.length>0){
                for (File f :logFiles) {
                    String logName = f.getName();
                    if (logName.contains(".zip"))
                        f.delete();
                    if (logName.endsWith(".txt") && !nameList.contains(f.getAbsolutePath()))
                        nameList.add(f.getAbsolutePath());

                }
            }
            if (nameList.isEmpty()) return;

            String[] filesPaths = new String[nameList.size()];

            for (int i = 0; i < nameList.size(); i++) {
                filesPaths[i] = nameList.get(i);
            }
            // logFilePath ends with a separator, so for the OTA folder the archive is
            // <folder>/OTA_<timestamp>.zip, inside the folder it compresses.
            String zipFileName = logFilePath + logPrefix+"_" + DateUtil.getSystemTimeSimple() + ".zip";
            Logger.t(TAG).i("zipFileName："+zipFileName);
            zip(filesPaths, zipFileName);
            File zipFile = new File(zipFileName);
            if (!zipFile.exists()) return;
            Uri bleWriteFileUri = getUri(context, zipFileName);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("application/zip");
            share.putExtra(Intent.EXTRA_STREAM, bleWriteFileUri);
            context.startActivity(Intent.createChooser(share, "分享提醒日志"));
        } else {
            // A missing folder is reported with a toast that shows its path; an existing folder
            // with no .txt files returns silently.
            ToastUtils.show(logFilePath+": 没有日志文件");
        }

    }


    /**
     * Copies each file into the archive in 1024-byte chunks. The entry name is the text after the
     * last '/', e.g. .../HBand/x.txt becomes x.txt; a path with no '/' keeps its whole name
     * because lastIndexOf gives -1 and -1 + 1 is 0. Any exception is only printed, which can leave
     * a partial archive or none.
     */
    public void zip(String[] files, String zipFileName) {
        try {
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[1024];
            for (String filePath : files) {
                FileInputStream fi = new FileInputStream(filePath);
                BufferedInputStream origin = new BufferedInputStream(fi, 1024);
                ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getUri(Context context, String logPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, HBandApplication.appProvider, new File(logPath));
        } else {
            return Uri.fromFile(new File(logPath));
        }
    }

}
