/*
 * Runs raw ECG and accelerometer samples through a native filter in overlapping three-second
 * windows and stitches the filtered windows into one array. The version checks map a band's ECG
 * type code to feature flags and a sample-rate label.
 */
package com.evmero.hband.util;

import com.vp.cso.hrvreport.JNIChange;

import java.util.ArrayList;

public class EcgUtils {

    /**
     * @param leadaEcgArray      导联ECG原始数据
     * @param accArray           ACC原始数据
     * @param sampleRate          采样频率
     * @return int[]-ECG
     */
    public static int[] filterOrigin(int[] leadaEcgArray, int[] accArray, int sampleRate) {
        int[] ecgs = leadaEcgArray;
        // The window is three seconds of samples, for example 768 at 256 Hz.
        int len_win = sampleRate * 3;// 3s
        int fs_IntValue = sampleRate; // ecg 采样率
        int lcutoff_IntValue = 100; // ecg 高通滤波
        int hcutoff_IntValue = 30; // ecg 低通滤波
        int sensity = 124; // ecg 灵敏度
        float quntify = (float) 1; // ecg 1个LSB引起的信号幅值变化
        int len_ecg = len_win; // ecg长度

        int c = 7;
        int s = 4;
        float f = 3;

        // With less than one full window there is nothing to filter, so an empty array is
        // returned.
        if (ecgs.length < len_win) {
            return new int[]{};
        }
        // 每段窗口长度为3秒，按1秒步进滑动
        int segNum = (ecgs.length - len_win) / sampleRate + 1;

        JNIChange jniChange = new JNIChange();
        ArrayList<Integer> filterData = new ArrayList<>();
        for (int i = 0; i < segNum; i++) {
            int[] ecg = new int[len_win];
            int[] acc = new int[len_win];
            int[] ecg_filted = new int[len_ecg];

            System.arraycopy(ecgs, i * sampleRate, ecg, 0, len_win);
            System.arraycopy(accArray, i * sampleRate, acc, 0, len_win);

            // The native call writes its output into ecg_filted; the window and sampling values
            // are the same on every pass.
            jniChange.ecgFilter(ecg, acc, ecg_filted, fs_IntValue, lcutoff_IntValue,
                    hcutoff_IntValue, sensity, quntify,
                    len_ecg, c, s, (int) f);

            if (i == 0) {
                for (int value : ecg_filted) {
                    filterData.add(value);
                }
            } else {
                // 用新窗口的第一秒覆盖上一段的最后一秒，其余追加
                int size = filterData.size();
                int k = 0;
                // Window i+1 starts one second after window i, so its index sampleRate falls on
                // window i's last second. Its middle second replaces the last sampleRate stored
                // values, and its third second is appended. The first second is skipped. With two
                // windows at 256 Hz the list grows from 768 to 1024 values, and in general to
                // len_win + (segNum - 1) * sampleRate.
                for (int j = sampleRate; j < ecg_filted.length; j++) {
                    if (k < sampleRate) {
                        filterData.set(size - sampleRate + k, ecg_filted[j]);
                        k++;
                    } else {
                        filterData.add(ecg_filted[j]);
                    }
                }
            }
        }
        int[] ecgData = new int[filterData.size()];
        for (int i = 0; i < ecgData.length; i++) {
            ecgData[i] = filterData.get(i);
        }
        return ecgData;
    }


    /**
     * 判断是否为ecg检测类型
     * @param sversion 手环版本
     */
    public static boolean isEcgDetect_initial(int sversion){return sversion == 1;}
    /**
     * Only type code 3 counts as this kind.
     */
    public static boolean isEcgDetect_1182_5515(int sversion){return sversion == 3;}

    /**
     * ecg类型取值为2/4/5/6/8/9的手环项目
     * @param sversion
     */
    public static boolean isEcgDetectG_3220_5515(int sversion){
        return sversion == 2 || sversion == 4 || sversion == 5 || sversion == 6 || sversion == 8 || sversion == 9;
    }


    /**
     * ecg类型取值为6/8/9的诊断平台
     * @param sversion ecg手环版本
     */
    public static boolean isEcgDiagnosisType(int sversion){
        // Accepts the same codes, 6, 8 and 9, as isEcgMultipleDiagnoses.
        return sversion == 6 || sversion == 8 || sversion == 9;
    }

    public static boolean isEcgMultipleDiagnoses(int sversion){
        return sversion == 6  || sversion == 8 || sversion == 9;
    }

    /**
     * 手环版本类型返回ecg采样频率
     * @param sversion
     */
    public static String getEcgFrequency(int sversion){
        // Codes 5, 6 and 8 give "512Hz" and 9 gives "500Hz". Any other value, including unknown
        // codes, falls through to "256Hz".
        if(sversion == 5 || sversion == 6 || sversion == 8){
            return "512Hz";
        }else if(sversion == 9){
            return "500Hz";
        }else{
            return "256Hz";
        }
    }
}
