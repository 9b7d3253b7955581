/*
 * Builds multi-line diagnostic text blocks and hands each to an HBLogger channel. The blocks cover
 * the phone and app info, foreground/background switches, a health data upload and the BT command
 * state. Each block opens with a banner added by plain append, after which appendLine puts every
 * field and the closing banner on its own marked line. The switch logs read timestamps and
 * connection details kept as static state on HBandApplication, and getSubTime formats the gap
 * between the two timestamps. An enterForegroundTime of -1 marks that no foreground entry has been
 * recorded yet.
 */
package com.evmero.hband.util.log;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.readmanager.KDeviceBTHandler;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.util.SystemUtil;

import java.util.Date;
import java.util.Objects;

/**
 * app日志管理
 */
public class AppLogManager {
    private static final String TAG = "AppLogManager";

    //系统信息=====================================================================
    public static void writeSystemInfo() {
        // Written on connection; the same text goes to the Logger console and to the BLE connect
        // log.
        String phoneAndAppInfo = SystemUtil.INSTANCE.getPhoneAndAppInfo(getCtx()
                , HBandApplication.getLastConnectedDeviceNumber()
                , HBandApplication.getLastConnectedDeviceVersion()
        );
        Logger.t(TAG).e("连接成功:\n\t\t" + phoneAndAppInfo);
        HBLogger.bleConnectLog(phoneAndAppInfo);
    }

    //app切换log===================================================================
    public static void writeTurnForegroundLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("====================app切换到【前台】START====================");
        boolean firstIn = false;
        // With the -1 marker there is no earlier background time to compare, so the time and
        // duration lines are skipped.
        if (HBandApplication.enterForegroundTime == -1) {
            firstIn = true;
        }
        if (firstIn) {
            appendLine(sb, "第一次进入到前台");
        } else {
            appendLine(sb, "切换到后台的时间：" + HBandApplication.sdf.format(new Date(HBandApplication.enterBackgroundTime)));
            appendLine(sb, "切换到前台的时间：" + HBandApplication.sdf.format(new Date(HBandApplication.enterForegroundTime)));
            // getSubTime uses the absolute difference, so the argument order does not change the
            // result.
            appendLine(sb, "总时长：" + getSubTime(HBandApplication.enterForegroundTime, HBandApplication.enterBackgroundTime));
        }
        appendLine(sb, "设备是否连接：" + (HBandApplication.isConnected() ? "已连接" : "未连接"));
        appendLine(sb, "设备名：" + HBandApplication.getLastConnectedDeviceName());
        appendLine(sb, "设备地址：" + HBandApplication.getLastConnectedDeviceMac());
        appendLine(sb, "设备号：" + HBandApplication.getLastConnectedDeviceNumber());
        appendLine(sb, "====================app切换到【前台】E N D====================");
        HBLogger.bleConnectLog(sb.toString());
    }

    public static void writeTurnBackgroundLog() {
        // No background block is written while enterForegroundTime is still -1, matching the
        // first-entry case of the foreground log.
        if (HBandApplication.enterForegroundTime == -1) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("====================app切换到【后台】START====================");
        appendLine(sb, "上次进入前台的时间：" + HBandApplication.sdf.format(new Date(HBandApplication.enterForegroundTime)));
        appendLine(sb, "本次切换后台的时间：" + HBandApplication.sdf.format(new Date(HBandApplication.enterBackgroundTime)));
        appendLine(sb, "前台运行时长：" + getSubTime(HBandApplication.enterForegroundTime, HBandApplication.enterBackgroundTime));
        appendLine(sb, "设备是否连接：" + (HBandApplication.isConnected() ? "已连接" : "未连接"));
        appendLine(sb, "设备名：" + HBandApplication.getLastConnectedDeviceName());
        appendLine(sb, "设备地址：" + HBandApplication.getLastConnectedDeviceMac());
        appendLine(sb, "设备号：" + HBandApplication.getLastConnectedDeviceNumber());
        appendLine(sb, "====================app切换到【后台】E N D====================");
        HBLogger.bleConnectLog(sb.toString());
    }

    public static Context getCtx() {
        return HBandApplication.mContext;
    }

    /**
     * Each field begins with a newline and the marker, so the opening banner is added with plain
     * append to keep the block from starting with an empty line.
     */
    public static void appendLine(StringBuilder sb, String text) {
        sb.append("\n");
        sb.append("--------------------------->|");
        sb.append(text);
    }

    /**
     * The getters are called directly, so bindDataBean must not be null.
     */
    public static void writeDataUploadInfoLog(BindDataBean bindDataBean) {
        StringBuilder sb = new StringBuilder();
        sb.append("====================上传健康数据 START====================");
        appendLine(sb, "账号：" + bindDataBean.getAccount());
        appendLine(sb, "是否绑定：" + bindDataBean.isBind());
        appendLine(sb, "设备地址：" + bindDataBean.getBluetoothAddress());
        appendLine(sb, "====================上传健康数据 E N D====================");
        HBLogger.dataUploadLog(sb.toString());
    }

    public static void writeBTCMDLogInfo(String opt, KDeviceBTHandler.BTStatus btStatus, boolean btSwitch, boolean autoReconnect,
                                         boolean watchIsCamera, String w18x, String gpsLength, String isWX, boolean isMedia, boolean hasConfigInfo) {
        Objects.toString(btStatus);
        StringBuilder sb = new StringBuilder();
        sb.append("====================BT 指令以及当前状态解析 START====================");
        appendLine(sb, "###-> 指令解析:蓝牙3.0 opt:【" + opt + "】-> 成功");
        appendLine(sb, "BT状态：" + btStatus);
        appendLine(sb, "BT开关是否打开：" + btSwitch);
        appendLine(sb, "手表是否主动回连：" + autoReconnect);
        appendLine(sb, "微信运动：" + isWX);
        appendLine(sb, "多媒体音频是否打开：" + isMedia);
        appendLine(sb, "是否有配对信息：" + hasConfigInfo);
        appendLine(sb, "====================BT 指令以及当前状态解析 E N D====================");
        HBLogger.btConnectLog(null, sb.toString());
    }

    /**
     * 获取两个时间的时间差（按照时、分、秒来显示，具体几天几月没算）
     *
     * @param starttime 毫秒时间戳
     * @param endtime   毫秒时间戳
     * @return 相差的小时、分钟、秒
     */
    private static String getSubTime(long starttime, long endtime) {
        // Example: 3,725,000 ms gives 3725 s, so m is 62 and s is 5. The branch below then gives h
        // 1 and m 2, i.e. "1小时2分钟5秒". Days are not split out, so 25 hours shows as 25小时.
        long diff = Math.abs(starttime - endtime);
        long diffSeconds = diff / 1000;
        int m = (int) (diffSeconds / 60);
        int s = (int) (diffSeconds % 60);
        int h = 0;
        if (m >= 60) {
            h = m / 60;
            m = m % 60;
            return h + "小时" + m + "分钟" + s + "秒";
        }
        // Under an hour only minutes and seconds are shown, e.g. 90,500 ms becomes 90 s and
        // "1分钟30秒".
        return m + "分钟" + s + "秒";
    }
}
