/*
 * Turns a day of timestamped HRV readings into chart data. The constructor copies the readings and
 * calls calcData, which clears the two static chart lists and runs calcOneDayListAverage. That
 * pass keeps readings from 0 to 210, places each in a 144 by 10 grid of ten-minute groups, updates
 * the day's running max, min, sum and count, and sums the non-zero values per group. calcAve then
 * adds a sum point and a rounded-average point for each non-empty group. Because the chart lists
 * are static, each new instance replaces the chart data an earlier instance built.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.HRVBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HRVOriginUtil {
    public final static String TAG = HRVOriginUtil.class.getSimpleName();
    /**
     * Static, so all instances share it; it gets one point per non-empty group, holding that
     * group's raw sum.
     */
    static ArrayList<Map<String, Float>> chartListHRVSum = new ArrayList<>();   //每10分钟HRV累加
    /**
     * Also static; it gets one point per non-empty group holding the group's rounded average, and
     * getTenMinuteData returns it.
     */
    static ArrayList<Map<String, Float>> chartListHRVAve = new ArrayList<>();     //10分钟的数据
    public static final int MAX_VALUE_HRV = 99;
    public static final int MIN_VALUE_HRV = 75;

    CopyOnWriteArrayList<HRVBean> mHRVOriginList = null;

    //数据详情表格，10分钟一组数据，一天144组数据；每组数据中有10个值，为每分钟的数据
    private int tenItemHRV[][] = new int[144][10];

    int maxHrv = 0;
    /**
     * Starts high so the first reading becomes the minimum; with no accepted readings,
     * getOnedayDataArr reports 9999 here and 0 for max and average.
     */
    int minHrv = 9999;
    int allSumHrv = 0;
    int allVailtHrv = 0;
    int aveHrv = 0;

    public HRVOriginUtil(List<HRVBean> hrvListTime) {
        Logger.t(TAG).i("Spo2hOriginUtil");
        mHRVOriginList = new CopyOnWriteArrayList<>();
        mHRVOriginList.addAll(hrvListTime);

        calcData();
    }

    private void calcData() {
        // Without this clearing, each new instance would append its points to those left by the
        // previous one.
        if (null != chartListHRVAve && !chartListHRVAve.isEmpty()) {
            chartListHRVAve.clear();
        }
        if (null != chartListHRVSum && !chartListHRVSum.isEmpty()) {
            chartListHRVSum.clear();
        }
        if (null != mHRVOriginList && !mHRVOriginList.isEmpty()) {
            calcOneDayListAverage(mHRVOriginList);
        }
    }

    /**
     * Hands out the shared static list itself, sorted in place with SpHistoryComparatorDown, so
     * later instances change what callers hold.
     */
    public List<Map<String, Float>> getTenMinuteData() {
        List<Map<String, Float>> dataList = chartListHRVAve;

        if (null != dataList && !dataList.isEmpty()) {
            Collections.sort(dataList, new SpHistoryComparatorDown());
        }

        return dataList;
    }

    public int[] getOnedayDataArr(int day) {
        int[] data24 = new int[3];

        data24[0] = maxHrv;
        data24[1] = minHrv;
        data24[2] = aveHrv;

        return data24;
    }

    /**
     * day is a group index from 0 to 143; for day 60 the ten points get times 600 to 609, and a
     * value of 0 means that minute had no reading.
     */
    public List<Map<String, Float>> getDetailList(int day) {
        List<Map<String, Float>> list = new ArrayList<>();
        if (!list.isEmpty()) {
            list.clear();
        }
        for (int i = 0; i < 10; i++) {
            list.add(getFloatMap(tenItemHRV[day][i], day * 10 + i, isYesterday(day)));
        }

        // 升序
        if (!list.isEmpty()) {
            Collections.sort(list, new SpHistoryComparatorUp());
        }
        return list;
    }


    private Map<String, Float> getFloatMap(float yValue, int time, boolean isYesterday) {
        Map<String, Float> map = new HashMap<>();
        if (isYesterday) {
            map.put("day", -1f);
        } else {
            map.put("day", 0f);
        }
        map.put("time", (float) time);
        map.put("value", yValue);
        return map;
    }

    /**
     * Nothing is reset here: a second call adds to the running max, min, sum and count and appends
     * to the shared lists, since only calcData clears them.
     */
    public void calcOneDayListAverage(List<HRVBean> spList) {
        Logger.t(TAG).i("calcOneDayListAverage::::::::spList = " + spList.size());
        int length = 144;
        Logger.t(TAG).i("calcOneDayListAverage::::::::length = " + length);

        //每10分钟的HRV平均值
        int[] spTimeSqLay = new int[length];
        //每10分钟有效数据个数
        int[] spTimeTotalValidNum = new int[length];
        //每10分钟HRV累加
        int[] spTimeSumSqLay = new int[length];

        try {

            for (HRVBean shp : spList) {
                // A 0 passes this check and counts toward the day's min and average in
                // oneDayDataHrv, but addSum leaves it out of the group totals.
                if (shp.getmHRV() >= 0 && shp.getmHRV() <= 210) {//去掉异常数据

                    //按分钟值分到10分钟一组
                    int apartTime = shp.getmTime().getHMValue();
                    // For example, minute 605 gives group 60 and slot 5; a value of 1440 or more
                    // indexes past row 143 and throws, and the generic catch logs it, which ends
                    // the loop early.
                    int firPos = apartTime / 10;
                    int secPos = apartTime % 10;

                    // A second reading for the same minute overwrites this cell, but both readings
                    // still go into the totals.
                    tenItemHRV[firPos][secPos] = shp.getmHRV();
                    oneDayDataHrv(tenItemHRV[firPos][secPos]);
                    addSum(spTimeTotalValidNum, spTimeSumSqLay, firPos, tenItemHRV[firPos][secPos]);
                }
            }
        } catch (ConcurrentModificationException e) {
            Logger.t(TAG).e("calcOneDayListAverage ConcurrentModificationException: " + e.getMessage());
        } catch (Exception e) {
            StackTraceElement elements[] = e.getStackTrace();
            for (StackTraceElement stackTraceElement : elements) {
                Logger.t(TAG).e("calcOneDayListAverage stackTraceElement: " + stackTraceElement.toString());
            }
        }

        // Runs even after a caught exception, so the results cover the readings handled before the
        // failure.
        calcAve(length,
                spTimeSqLay,
                spTimeTotalValidNum,
                spTimeSumSqLay,
                chartListHRVSum,
                chartListHRVAve);
        if (allVailtHrv != 0) {
            // Integer division truncates: a sum of 145 over 2 readings gives 72.
            aveHrv = allSumHrv / allVailtHrv;
            Logger.t(TAG).i("allSumHrv=" + allSumHrv + ",allVailtHrv=" + allVailtHrv + ",aveHrv=" + aveHrv);
            Logger.t(TAG).i("maxHrv=" + maxHrv + ",minHrv=" + minHrv);
        }
    }

    private void oneDayDataHrv(int hrv) {
        allVailtHrv++;
        allSumHrv += hrv;

        if (maxHrv < hrv) {
            maxHrv = hrv;
        }
        if (minHrv > hrv) {
            minHrv = hrv;
        }
    }

    private void calcAve(int length,
                         int[] spTimeSqLay,
                         int[] spTimeTotalValidNum,
                         int[] spTimeSumSqLay,
                         List<Map<String, Float>> chartListHRVSum,
                         List<Map<String, Float>> chartListHRVAve) {

        for (int i = 0; i < length; i++) {
            if (spTimeTotalValidNum[i] != 0) {
                // Points use the group's starting minute as their time, so group 60 is plotted at
                // 600.
                chartListHRVSum.add(getFloatMap(spTimeSumSqLay[i], i * 10, isYesterday(i)));

                // Half-up rounding here turns the same sum of 145 over 2 readings into 73.
                spTimeSqLay[i] = getPositionDoubleUP((double) spTimeSumSqLay[i] / spTimeTotalValidNum[i]);
                chartListHRVAve.add(getFloatMap(spTimeSqLay[i], i * 10, isYesterday(i)));
            }
        }

    }


    /**
     * totalsp receives the per-group counts and avesp the per-group sums.
     */
    private void addSum(int[] totalsp, int[] avesp, int pos, int value) {
        if (!filterHrv(value)) {
            return;
        }
        totalsp[pos]++;
        avesp[pos] += value;
    }


    /**
     * Rounds half up to a whole number: 72.96 becomes 73, and 72.5 becomes 73.
     */
    public static int getPositionDoubleUP(double avesp) {//四舍五入
        BigDecimal bg = new BigDecimal(avesp);
        double f1 = bg.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        return (int) f1;
    }

    private boolean filterHrv(int shpValue) {//过滤值为0的数据
        if (shpValue == 0) {
            return false;
        }
        return true;
    }

    //第132组（22:00）及以后的数据算作前一天
    private boolean isYesterday(int day) {
        // Group 132 starts at minute 1320; callers pass the group index, so all ten minutes of
        // groups 132 to 143 get day -1.
        if ((day >= 132)) {
            return true;
        }
        return false;
    }


}
