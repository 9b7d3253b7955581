/*
 * Turns one day of blood-oxygen records into chart series and daily max, min and average figures
 * for several measures, chosen by a type code from 0 to 6. The constructor clears all shared
 * results and, for a non-empty list, runs calcOneDayListAverage. That method files each record
 * into a 144×10 grid by its time index, applies each measure's range filter, and totals each
 * ten-minute segment. calcAve, and in all-day mode calcAveWithHalfHour, then build the chart maps
 * from those totals. The public methods read or re-sort these results. The chart lists and the
 * sleep, SpO2 and hypoxia figures are static, so each new instance wipes and replaces what earlier
 * instances produced.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.SpohOriginalDailyBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All computation runs inside the constructor. The public methods only read the grids and lists
 * filled there, or re-sort those lists.
 */
public class Spo2hOriginUtil {

    public static final String TAG = Spo2hOriginUtil.class.getSimpleName();
    /**
     * Bounds used by the filter methods, inclusive at both ends: SpO2 75–99, lowsp 0–60, beath
     * 0–50, ratev 0–210, sleep 0–300. Heart is 0–100, but 0 itself is rejected.
     */
    public static final int MIN_VALUE_SP02H = 75;
    public static final int MAX_VALUE_SPO2H = 99;
    public static final int MAX_VALUE_SPO2H_LOW = 60;
    public static final int MIN_VALUE_SP02H_LOW = 0;
    public static final int MIN_VALUE_BEATH = 0;
    public static final int MAX_VALUE_BEATH = 50;
    public static final int MIN_VALUE_RATEV = 0;
    public static final int MAX_VALUE_RATEV = 210;
    public static final int MIN_VALUE_HEART = 0;
    public static final int MAX_VALUE_HEART = 100;
    public static final int MIN_VALUE_SLEEP = 0;
    public static final int MAX_VALUE_SLEEP = 300;
    public static final int MIN_VALUE_BEATH_BREAK = 0;
    public static final int MAX_VALUE_BEATH_BREAK = 1;
    /**
     * Read only by calcAveSpo2h. A segment whose lowest valid SpO2 reading is at or below 94 shows
     * that lowest reading in place of its average.
     */
    public static final int SPO2H_REMIND_VALUE = 94;

    /**
     * The list given to the constructor, which only reads it. If it is null or empty, every figure
     * keeps its reset value and every chart list stays empty.
     */
    List<SpohOriginalDailyBean> mSpo2hOriginList;
    /**
     * Static ten-minute and half-hour series, shared by all instances. Ave lists hold rounded
     * segment averages and Sum lists hold raw segment totals. Each point is a getFloatMap map
     * whose time is segment × 10, or half-hour window × 30.
     */
    static List<Map<String, Float>> chartListHeartAve = new ArrayList<>();
    static List<Map<String, Float>> chartListHeartHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListSleepAve = new ArrayList<>();
    static List<Map<String, Float>> chartListSleepHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListRatevAve = new ArrayList<>();
    static List<Map<String, Float>> chartListRatevHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathAve = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListlowspAve = new ArrayList<>();
    static List<Map<String, Float>> chartListlowspHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListSpo2hAve = new ArrayList<>();
    static List<Map<String, Float>> chartListSpo2hHalfHourAve = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathBreakAve = new ArrayList<>();

    /**
     * These carry the filtered total of each segment instead of its average. getMaps and
     * getMapsWithHalfHour hand out Sum lists for types 1, 4 and 6.
     */
    static List<Map<String, Float>> chartListHeartSum = new ArrayList<>();
    static List<Map<String, Float>> chartListHeartHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListSleepSum = new ArrayList<>();
    static List<Map<String, Float>> chartListSleepHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListRatevSum = new ArrayList<>();
    static List<Map<String, Float>> chartListRatevHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathSum = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListlowspSum = new ArrayList<>();
    static List<Map<String, Float>> chartListlowspHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListSpo2hSum = new ArrayList<>();
    static List<Map<String, Float>> chartListSpo2hHalfHourSum = new ArrayList<>();
    static List<Map<String, Float>> chartListBeathBreakSum = new ArrayList<>();

    static List<Map<String, Float>> chartListBeathBreakHalfHourSum = new ArrayList<>();


    /**
     * Highest getIsHypoxia() value seen across the records. It stays -1 when no record was
     * processed.
     */
    static int maxIsHypoxia = -1;

    /**
     * Static sleep totals. calcAve builds allSumSleep and allVailtSleep from ten-minute segment
     * sums, counting one per segment with a nonzero sum, so aveSleep is an average per segment,
     * not per reading.
     */
    static int maxSleep = 0;
    static int minSleep = 9999;
    static int allSumSleep = 0;
    static int allVailtSleep = 0;
    static int aveSleep = 0;

    /**
     * Static SpO2 figures. The sum and count cover each reading from 75 to 99. maxSpo2h and
     * minSpo2h are taken from segment averages in calcAve and calcAveWithHalfHour, not from single
     * readings.
     */
    static int maxSpo2h = 0;
    static int minSpo2h = 9999;
    static int allSumSpo2h = 0;
    static int allVailtSpo2h = 0;
    static int aveSpo2h = 0;

    /**
     * Raw values for the day. The row is the ten-minute segment (0–143) and the column is the slot
     * within it (0–9), filled as [idx / 10][idx % 10]. A later record with the same idx overwrites
     * its cell, and cells with no record stay 0.
     */
    private int[][] tenItemSpo2h = new int[144][10];
    private int[][] tenItemHeart = new int[144][10];
    private int[][] tenItemSleep = new int[144][10];
    private int[][] tenItemRatev = new int[144][10];
    private int[][] tenItemBeath = new int[144][10];
    private int[][] tenItemlowsp = new int[144][10];
    private int[][] tenItemBeathBreak = new int[144][10];

    /**
     * Running max, min, sum and count over readings that pass the measure's filter. 9999 and 0 are
     * sentinels, so with no valid reading getOnedayDataArr reports max 0, min 9999 and ave 0.
     */
    int maxHeart = 0;
    int minHeart = 9999;
    int allSumHeart = 0;
    int allVailtHeart = 0;
    int aveHeart = 0;

    int maxRatev = 0;
    int minRatev = 9999;
    int allSumRatev = 0;
    int allVailtRatev = 0;
    int aveRatev = 0;

    int maxBeath = 0;
    int minBeath = 9999;
    int allSumBeath = 0;
    int allVailtBeath = 0;
    int aveBeath = 0;

    int maxlowsp = 0;
    int minlowsp = 9999;
    int allSumlowsp = 0;
    int allVailtlowsp = 0;
    int avelowsp = 0;

    /**
     * Updated for every record without a range check, because oneDayDataBreathBreak applies no
     * filter.
     */
    int maxBeathBreak = 0;
    int minBeathBreak = 9999;
    int allSumBeathBreak = 0;
    int allVailtBeathBreak = 0;
    int aveBeathBreak = 0;

    /**
     * Copy of AppSPUtil.isAllDaySPO2() taken at construction. It only decides whether the
     * half-hour lists get built. The getters read the setting again on each call, so the two can
     * disagree if the setting changes in between.
     */
    private boolean isAllDayBloodOxygen = false;


    public Spo2hOriginUtil(List<SpohOriginalDailyBean> list) {
        Logger.t(TAG).i("Spo2hOriginUtil");
        mSpo2hOriginList = list;
        // Read before calcData so that the half-hour pass in calcOneDayListAverage sees the
        // current setting.
        isAllDayBloodOxygen = AppSPUtil.isAllDaySPO2();
        calcData();
    }

    private void calcData() {
        // Must clear first because the chart lists and several figures are static. Without it, a
        // second instance would append its points after the previous instance's points.
        clearData();
        //计算一天的血氧数据
        if (mSpo2hOriginList != null && !mSpo2hOriginList.isEmpty()) {
            calcOneDayListAverage(mSpo2hOriginList);
        }
    }

    private void clearData() {
        // Resets the figures first, then empties every shared list. The tenItem grids are not
        // cleared here; they start zeroed with each new instance.
        initValue();
        chartListHeartAve.clear();
        chartListSleepAve.clear();
        chartListRatevAve.clear();
        chartListBeathAve.clear();
        chartListlowspAve.clear();
        chartListSpo2hAve.clear();
        chartListBeathBreakAve.clear();

        chartListHeartHalfHourAve.clear();
        chartListSleepHalfHourAve.clear();
        chartListRatevHalfHourAve.clear();
        chartListBeathHalfHourAve.clear();
        chartListlowspHalfHourAve.clear();
        chartListSpo2hHalfHourAve.clear();

        chartListHeartSum.clear();
        chartListSleepSum.clear();
        chartListRatevSum.clear();
        chartListBeathSum.clear();
        chartListlowspSum.clear();
        chartListSpo2hSum.clear();
        chartListBeathBreakSum.clear();
        chartListHeartHalfHourSum.clear();
        chartListSleepHalfHourSum.clear();
        chartListRatevHalfHourSum.clear();
        chartListBeathHalfHourSum.clear();
        chartListlowspHalfHourSum.clear();
        chartListSpo2hHalfHourSum.clear();
        chartListBeathBreakHalfHourSum.clear();

    }

    private void initValue() {
        // Every min goes back to the 9999 sentinel, every max, sum, count and average to 0, and
        // maxIsHypoxia to -1.
        aveSpo2h = 0;
        aveSleep = 0;
        maxIsHypoxia = -1;
        maxHeart = 0;
        minHeart = 9999;
        allSumHeart = 0;
        allVailtHeart = 0;
        aveHeart = 0;
        maxSleep = 0;
        minSleep = 9999;
        allSumSleep = 0;
        allVailtSleep = 0;
        aveSleep = 0;
        maxRatev = 0;
        minRatev = 9999;
        allSumRatev = 0;
        allVailtRatev = 0;
        aveRatev = 0;
        maxBeath = 0;
        minBeath = 9999;
        allSumBeath = 0;
        allVailtBeath = 0;
        aveBeath = 0;
        maxlowsp = 0;
        minlowsp = 9999;
        allSumlowsp = 0;
        allVailtlowsp = 0;
        avelowsp = 0;
        maxSpo2h = 0;
        minSpo2h = 9999;
        allSumSpo2h = 0;
        allVailtSpo2h = 0;
        aveSpo2h = 0;
        maxBeathBreak = 0;
        minBeathBreak = 9999;
        allSumBeathBreak = 0;
        allVailtBeathBreak = 0;
        aveBeathBreak = 0;
    }


    /**
     * 获取十分钟为间隔的血氧数据（开启全天检测时为半小时间隔），用 SpHistoryComparatorDown 排序
     */
    public List<Map<String, Float>> getTenMinuteData(int detectionType) {
        // The setting is read afresh here rather than taken from the constructor's copy. If it is
        // on, half-hour data is returned instead.
        if (AppSPUtil.isAllDaySPO2()) {
            return getHalfHourData(detectionType);
        }
        // Gives null for a type outside 0–6. The list returned is the shared static list itself,
        // sorted in place, so a later construction of this class empties it under the caller.
        List<Map<String, Float>> listMaps = getMaps(detectionType);

        if (listMaps != null && !listMaps.isEmpty()) {
            Collections.sort(listMaps, new SpHistoryComparatorDown());
        }
        return listMaps;
    }

    /**
     * 获取半小时为间隔的血氧数据，用 SpHistoryComparatorDown 排序
     */
    public List<Map<String, Float>> getHalfHourData(int detectionType) {
        // Returns the same shared list object that calcAveWithHalfHour filled. It is only
        // populated if all-day mode was on when the instance was built.
        List<Map<String, Float>> listMaps = getMapsWithHalfHour(detectionType);

        if (listMaps != null && !listMaps.isEmpty()) {
            Collections.sort(listMaps, new SpHistoryComparatorDown());
        }
        return listMaps;
    }

    private List<Map<String, Float>> getMaps(int detectionType) {

        // Sleep, lowsp and breathBreak come from the Sum lists, so a point holds the total of its
        // segment; the other types come from averages. Unknown codes fall through to null.
        switch (detectionType) {
            case 0://心率
                return chartListHeartAve;
            case 1://睡眠数据
                return chartListSleepSum;
            case 2://ratev
                return chartListRatevAve;
            case 3://beath
                return chartListBeathAve;
            case 4://lowsp
                return chartListlowspSum;
            case 5://spo2h
                return chartListSpo2hAve;
            case 6://breathBreak
                return chartListBeathBreakSum;
        }
        return null;
    }

    private List<Map<String, Float>> getMapsWithHalfHour(int detectionType) {
        // Same split between averages and sums as getMaps, applied to the 48 half-hour series.
        switch (detectionType) {
            case 0://心率
                return chartListHeartHalfHourAve;
            case 1://睡眠数据
                return chartListSleepHalfHourSum;
            case 2://ratev
                return chartListRatevHalfHourAve;
            case 3://beath
                return chartListBeathHalfHourAve;
            case 4://lowsp
                return chartListlowspHalfHourSum;
            case 5://spo2h
                return chartListSpo2hHalfHourAve;
            case 6://breathBreak
                return chartListBeathBreakHalfHourSum;
        }
        return null;
    }

    public int[] getOnedayDataArr(int detectionType) {
        // Returns {max, min, ave}. For SpO2, max and min come from segment averages but ave comes
        // from single readings. Example: readings 96 and 98 in one segment and 90 in another give
        // segment averages 97 and 90, so the result is max 97, min 90, ave round(284/3) = 95. Type
        // 6 and unknown codes give {0, 0, 0}.
        switch (detectionType) {
            case 0://心率
                return new int[]{maxHeart, minHeart, aveHeart};
            case 1://睡眠数据
                return new int[]{maxSleep, minSleep, aveSleep};
            case 2://ratev
                return new int[]{maxRatev, minRatev, aveRatev};
            case 3://beath
                return new int[]{maxBeath, minBeath, aveBeath};
            case 4://lowsp
                return new int[]{maxlowsp, minlowsp, avelowsp};
            case 5://spo2h
                return new int[]{maxSpo2h, minSpo2h, aveSpo2h};
            case 6://breathBreak
        }
        return new int[]{0, 0, 0};
    }

    public int getIsHypoxia() {
        // -1 means no record was read; otherwise this is the largest hypoxia value among the
        // records.
        return maxIsHypoxia;
    }

    public List<Map<String, Float>> getMaxMinlist(int detectionType) {
        if (AppSPUtil.isAllDaySPO2()) {
            return getMaxMinWithAllDaySpoh(detectionType);
        }
        // Builds one point per ten-minute segment for the first 42 segments (times 0 to 410),
        // reading the grid directly rather than the precomputed lists.
        List<Map<String, Float>> maxMinList = new ArrayList<>();
        if (!maxMinList.isEmpty()) maxMinList.clear();

        for (int i = 0; i < 42; i++) {
            // Sentinels that survive the inner loop mean the segment had no valid SpO2 reading.
            // They become 0 below, so the chart never gets extreme int values.
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            float breabreakAllValue = 0;
            for (int j = 0; j < 10; j++) {

                int oxygenValue = 0;

                switch (detectionType) {
                    case 0://心率
                        //心率不需要处理
                        break;
                    case 1://睡眠数据
                        //睡眠数据不需处理
                        break;
                    case 2://ratev
                        //ratev不需要处理
                        break;
                    case 3://beath
                        //beath不需要处理
                        break;
                    case 4://lowsp
                        //lowsp 不需要处理
                        break;
                    case 5://spo2h

                        // Only type 5 fills real values. Max and min use slots that pass
                        // filterSpo2h, while the apnea values of all ten slots are summed
                        // unfiltered. Every other type yields 42 points with max, min and
                        // breathBreak all 0.
                        oxygenValue = tenItemSpo2h[i][j];
                        breabreakAllValue += tenItemBeathBreak[i][j];

                        if (filterSpo2h(oxygenValue)) {
                            if (oxygenValue > max) max = oxygenValue;
                            if (oxygenValue < min) min = oxygenValue;
                        }
                        break;
                    case 6://breathBreak
                        // 不需要处理
                        break;
                }


            }

            if (max == Integer.MIN_VALUE) max = 0;
            if (min == Integer.MAX_VALUE) min = 0;

            // isYesterday is passed as true, so every point here carries day = -1 whatever its
            // segment.
            maxMinList.add(getFloatMapMinMax(max, min, breabreakAllValue, i * 10, true));

        }

        //如果多天数据的血氧详细数据要存放到集合中 还需要按时间顺序重新排序，按从小到大间隔，所以最后要多一个比较器排序
        if (!maxMinList.isEmpty()) {
            Collections.sort(maxMinList, new SpHistoryComparatorUp());
        }

        return maxMinList;
    }

    public List<Map<String, Float>> getMaxMinWithAllDaySpoh(int detectionType) {
        //如果要获取一天的数据并且开启了全天检测，该情况下间隔是30分钟统计一次。
        //即每3条十分钟记录就是30分钟的数据，一共48个时间段。
        List<Map<String, Float>> maxMinList = new ArrayList<>();
        int max;
        int min;
        int tempOxValue;

        for (int i = 0; i < 48; i++) {
            max = Integer.MIN_VALUE;
            min = Integer.MAX_VALUE;
            float breabreakAllValue = 0;
            // Copies the three segments' 30 cells side by side so that a single loop can scan the
            // whole window.
            int[] tempOxValues = new int[30];
            int[] tempBreabreakAllValues = new int[30];

            for (int j = 0; j < 10; j++) {
                tempOxValues[j] = tenItemSpo2h[i * 3][j];
                tempOxValues[j + 10] = tenItemSpo2h[i * 3 + 1][j];
                tempOxValues[j + 20] = tenItemSpo2h[i * 3 + 2][j];
                tempBreabreakAllValues[j] = tenItemBeathBreak[i * 3][j];
                tempBreabreakAllValues[j + 10] = tenItemBeathBreak[i * 3 + 1][j];
                tempBreabreakAllValues[j + 20] = tenItemBeathBreak[i * 3 + 2][j];

            }

            for (int c = 0; c < 30; c++) {
                tempOxValue = tempOxValues[c];
                breabreakAllValue += tempBreabreakAllValues[c];
                // Only readings from 75 to 99 shape max and min, but the apnea sum takes all 30
                // cells.
                if (filterSpo2h(tempOxValue)) {
                    if (tempOxValue > max) max = tempOxValue;
                    if (tempOxValue < min) min = tempOxValue;
                }
            }
            if (max == Integer.MIN_VALUE) max = 0;
            if (min == Integer.MAX_VALUE) min = 0;

            // The time is the window start, i × 30. The day flag is fixed at -1, as in
            // getMaxMinlist.
            maxMinList.add(getFloatMapMinMax(max, min, breabreakAllValue, i * 10 * 3, true));

        }

        //如果多天数据的血氧详细数据要存放到集合中 还需要按时间顺序重新排序，按从小到大间隔，所以最后要多一个比较器排序
        if (!maxMinList.isEmpty()) {
            Collections.sort(maxMinList, new SpHistoryComparatorUp());
        }

        return maxMinList;

    }


    /**
     * Builds a range point with the keys "day", "time", "max", "min" and "breahbreak". Code that
     * consumes these maps looks them up by these exact strings.
     */
    private Map<String, Float> getFloatMapMinMax(float max, float min, float breathBreak, int time, boolean isYesterday) {
        //集合中放入"day"标记是否是昨天的数据
        Map<String, Float> map = new HashMap<>();
        if (isYesterday) {
            map.put("day", -1f);
        } else {
            map.put("day", 0f);
        }
        map.put("time", (float) time);
        map.put("max", max);
        map.put("min", min);
        map.put("breahbreak", breathBreak);
        return map;
    }


    public List<Map<String, Float>> getDetailListWithHalfHour(int detectionType, int i) {
        // Lists each slot of half-hour window i that passes its type's filter. Window i covers
        // segments 3i to 3i+2, so i must be 0–47 or the grid index throws.
        List<Map<String, Float>> getDetailList = new ArrayList<>();

        for (int j = i * 3; j < i * 3 + 3; j++) {

            for (int k = 0; k < 10; k++) {
                //markValue 为十分钟段下标*10+段内位置
                int markValue = j * 10 + k;
                int oxygenValue;
                Map<String, Float> map = null;
                // Unfilled cells hold 0. The heart and SpO2 filters reject 0, but the sleep,
                // ratev, beath and lowsp filters accept it, so for those four types every slot
                // yields a point.
                if (detectionType == 0) {
                    oxygenValue = tenItemHeart[j][k];
                    if (filterHeart(oxygenValue)) {
                        map = getFloatMap(oxygenValue, tenItemBeathBreak[j][k], markValue, isYesterday(j));
                    } else {
                        continue;
                    }

                } else if (detectionType == 1) {
                    oxygenValue = tenItemSleep[j][k];
                    if (filterSleep(oxygenValue)) {
                        map = getFloatMap(oxygenValue, tenItemBeathBreak[j][k], markValue, isYesterday(j));

                    } else {
                        continue;
                    }
                } else if (detectionType == 2) {
                    oxygenValue = tenItemRatev[j][k];
                    if (filterRatev(oxygenValue)) {
                        map = getFloatMap(oxygenValue, tenItemBeathBreak[j][k], markValue, isYesterday(j));

                    } else {
                        continue;
                    }
                } else if (detectionType == 3) {
                    oxygenValue = tenItemBeath[j][k];
                    if (filterBeath(oxygenValue)) {
                        map = getFloatMap(oxygenValue, tenItemBeathBreak[j][k], markValue, isYesterday(j));

                    } else {
                        continue;
                    }
                } else if (detectionType == 4) {
                    oxygenValue = tenItemlowsp[j][k];
                    if (filterLowsSpo2h(oxygenValue)) {
                        map = getFloatMap(oxygenValue, tenItemBeathBreak[j][k], markValue, isYesterday(j));

                    } else {
                        continue;
                    }
                } else if (detectionType == 5) {
                    // filterBeathBreak always returns true, so the SpO2 range check alone decides
                    // which slots are kept.
                    if (filterSpo2h(tenItemSpo2h[j][k]) && filterBeathBreak(tenItemBeathBreak[j][k])) {
                        map = getFloatMap(tenItemSpo2h[j][k], tenItemBeathBreak[j][k], markValue, isYesterday(j));
                    } else {
                        continue;
                    }
                }

                getDetailList.add(map);
            }
        }

        if (!getDetailList.isEmpty()) {
            // The points are re-sorted with SpHistoryComparatorUp before being returned.
            Collections.sort(getDetailList, new SpHistoryComparatorUp());
        }

        return getDetailList;
    }


    public List<Map<String, Float>> getDetailList(int detectionType, int i) {
        // In all-day mode, i is read as a half-hour window index (0–47) and forwarded. Otherwise
        // it is a ten-minute segment index and must be 0–143.
        if (AppSPUtil.isAllDaySPO2())
            return getDetailListWithHalfHour(detectionType, i);

        List<Map<String, Float>> getDetailList = new ArrayList<>();


        // Walks the ten slots of segment i and keeps those that pass the type's filter. Each kept
        // slot becomes a getFloatMap point carrying the cell's own apnea value.
        for (int j = 0; j < 10; j++) {
            //markValue 为十分钟段下标*10+段内位置
            int markValue = i * 10 + j;
            int oxygenValue;
            Map<String, Float> map = null;
            if (detectionType == 0) {
                oxygenValue = tenItemHeart[i][j];
                if (filterHeart(oxygenValue)) {
                    map = getFloatMap(oxygenValue, tenItemBeathBreak[i][j], markValue, isYesterday(i));
                } else {
                    continue;
                }

            } else if (detectionType == 1) {
                oxygenValue = tenItemSleep[i][j];
                if (filterSleep(oxygenValue)) {
                    map = getFloatMap(oxygenValue, tenItemBeathBreak[i][j], markValue, isYesterday(i));

                } else {
                    continue;
                }
            } else if (detectionType == 2) {
                oxygenValue = tenItemRatev[i][j];
                if (filterRatev(oxygenValue)) {
                    map = getFloatMap(oxygenValue, tenItemBeathBreak[i][j], markValue, isYesterday(i));

                } else {
                    continue;
                }
            } else if (detectionType == 3) {
                oxygenValue = tenItemBeath[i][j];
                if (filterBeath(oxygenValue)) {
                    map = getFloatMap(oxygenValue, tenItemBeathBreak[i][j], markValue, isYesterday(i));

                } else {
                    continue;
                }
            } else if (detectionType == 4) {
                oxygenValue = tenItemlowsp[i][j];
                if (filterLowsSpo2h(oxygenValue)) {
                    map = getFloatMap(oxygenValue, tenItemBeathBreak[i][j], markValue, isYesterday(i));

                } else {
                    continue;
                }
            } else if (detectionType == 5) {
                if (filterSpo2h(tenItemSpo2h[i][j]) && filterBeathBreak(tenItemBeathBreak[i][j])) {
                    map = getFloatMap(tenItemSpo2h[i][j], tenItemBeathBreak[i][j], markValue, isYesterday(i));
                } else {
                    continue;
                }
            }

            getDetailList.add(map);
        }
        if (!getDetailList.isEmpty()) {
            Collections.sort(getDetailList, new SpHistoryComparatorUp());
        }
        return getDetailList;
    }

    /**
     * day is -1 when isYesterday(idx) is true and 0 otherwise. time is whatever index the caller
     * passes: the slot index for detail points, segment × 10 or window × 30 for chart points.
     */
    private Map<String, Float> getFloatMap(float oxygenValue, float breathBreak, int i, boolean isYesterday) {
        Map<String, Float> map = new HashMap<>();
        //集合中放入"day"标记是否是昨天的数据
        if (isYesterday) {
            map.put("day", -1f);
        } else {
            map.put("day", 0f);
        }
        map.put("time", (float) i);
        map.put("value", oxygenValue);
        map.put("breahbreakvalue", breathBreak);
        return map;
    }


    public void calcOneDayListAverage(List<SpohOriginalDailyBean> mSpohOriginalDailyBeanlist) {
        Logger.t(TAG).i("calcOneDayListAverage");
        // Chart lists are appended here and totals are added to. Calling this method again on the
        // same instance, without the constructor's clear, would duplicate points and inflate the
        // totals.
        int[] chartArrayAveHeart = new int[144];
        int[] chartArrayAveSleep = new int[144];
        int[] chartArrayAveRatev = new int[144];
        int[] chartArrayAveBeath = new int[144];
        int[] chartArrayAvelowsp = new int[144];
        int[] chartArrayAveSpo2h = new int[144];
        int[] chartArrayAveBeathBreak = new int[144];


        // One average per half-hour window, filled by calcAveWithHalfHour. Ratev and breathBreak
        // have no half-hour arrays.
        int[] chartArrayAveHeartHalf = new int[48];
        int[] chartArrayAveSpo2hHalf = new int[48];
        int[] chartArrayAveBeathHalf = new int[48];
        int[] chartArrayAveSleepHalf = new int[48];
        int[] chartArrayAvelowspHalf = new int[48];
        //平均的会有重复记录的数值
        int[] countHeart = new int[144];
        int[] countSleep = new int[144];
        int[] countRatev = new int[144];
        int[] countBeath = new int[144];
        int[] countlowsp = new int[144];
        int[] countSpo2h = new int[144];
        int[] countBeathBreak = new int[144];

        // These hold the filtered sums per segment. tempBeathBreak is also passed to every calcAve
        // call, so each chart point carries its segment's apnea total.
        int[] tempHeart = new int[144];
        int[] tempSleep = new int[144];
        int[] tempRatev = new int[144];
        int[] tempBeath = new int[144];
        int[] templowsp = new int[144];
        int[] tempSpo2h = new int[144];
        int[] tempBeathBreak = new int[144];
        Logger.t(TAG).e("[血氧]：数据总长" + mSpohOriginalDailyBeanlist.size());
        for (SpohOriginalDailyBean dataBean : mSpohOriginalDailyBeanlist) {
            // idx must lie in 0–1439, or the grid index throws. For example, idx 1325 lands in
            // segment 132, slot 5, and isYesterday flags that segment.
            int idx = dataBean.getmTime().getHMValue();
            int position = idx / 10;
            int inPositon = idx % 10;

            int oxygenValue = dataBean.getOxygenValue();
            // The grid keeps only the last record per idx, but the totals below count every
            // record. Duplicate time indices therefore weigh twice in the averages.
            tenItemSpo2h[position][inPositon] = oxygenValue;
            //累计有效值
            oneDayDataSpo2h(tenItemSpo2h[position][inPositon]);

            // SpO2 goes through addSumSpo2h instead of addSum, with the same 75–99 filter.
            addSumSpo2h(countSpo2h, tempSpo2h, position, tenItemSpo2h[position][inPositon]);

            tenItemHeart[position][inPositon] = dataBean.getCardiacLoad();//心率值
            //最大最小值
            oneDayDataheart(tenItemHeart[position][inPositon]);

            // No per-reading sleep statistics are taken here. The sleep totals come later from
            // segment sums in calcAve.
            tenItemSleep[position][inPositon] = dataBean.getSportValue();//睡眠
            tenItemRatev[position][inPositon] = dataBean.getHRVariation();//ratev
            //最大最小值
            oneDayDataRatev(tenItemRatev[position][inPositon]);

            tenItemBeath[position][inPositon] = dataBean.getRespirationRate();//beath
            //最大最小值
            oneDayDataBeath(tenItemBeath[position][inPositon]);

            tenItemlowsp[position][inPositon] = dataBean.getHypoxiaTime();//lowsp
            //最大最小值
            oneDayDatalowsp(tenItemlowsp[position][inPositon]);


            tenItemBeathBreak[position][inPositon] = dataBean.getApneaResult();//breath break
            //最大最小值
            oneDayDataBreathBreak(tenItemBeathBreak[position][inPositon]);


            //判断是否有低氧
            int isHypoxia = dataBean.getIsHypoxia();
            // Keeps the largest isHypoxia value seen. It starts from the -1 set in initValue.
            if (isHypoxia >= maxIsHypoxia)
                maxIsHypoxia = isHypoxia;


            //累计同一十分钟段的数值
            addSum(countHeart, tempHeart, position, tenItemHeart[position][inPositon], 0);
            addSum(countSleep, tempSleep, position, tenItemSleep[position][inPositon], 1);
            addSum(countRatev, tempRatev, position, tenItemRatev[position][inPositon], 2);
            addSum(countBeath, tempBeath, position, tenItemBeath[position][inPositon], 3);
            addSum(countlowsp, templowsp, position, tenItemlowsp[position][inPositon], 4);
            // Every apnea value is counted, since filterBeathBreak accepts any input.
            addSum(countBeathBreak, tempBeathBreak, position, tenItemBeathBreak[position][inPositon], 6);

        }


        // Heart points use averages rounded half-up for each segment that has at least one reading
        // from 1 to 100.
        calcAve(144, chartArrayAveHeart, countHeart, tempHeart, tempBeathBreak, chartListHeartSum, chartListHeartAve, 0);


        // Reset right before the sleep pass because calcAve with type 1 adds into these static
        // totals. The half-hour pass repeats the reset for the same reason.
        allVailtSleep = 0;
        allSumSleep = 0;

        calcAve(144, chartArrayAveSleep, countSleep, tempSleep, tempBeathBreak, chartListSleepSum, chartListSleepAve, 1);
        calcAve(144, chartArrayAveRatev, countRatev, tempRatev, tempBeathBreak, chartListRatevSum, chartListRatevAve, 2);
        calcAve(144, chartArrayAveBeath, countBeath, tempBeath, tempBeathBreak, chartListBeathSum, chartListBeathAve, 3);
        calcAve(144, chartArrayAvelowsp, countlowsp, templowsp, tempBeathBreak, chartListlowspSum, chartListlowspAve, 4);
        calcAve(144, chartArrayAveBeathBreak, countBeathBreak, tempBeathBreak, tempBeathBreak, chartListBeathBreakSum, chartListBeathBreakAve, 6);
        // Also sets maxSpo2h and minSpo2h from the ten-minute averages.
        calcAve(144, chartArrayAveSpo2h, countSpo2h, tempSpo2h, tempBeathBreak, chartListSpo2hSum, chartListSpo2hAve, 5);


        if (isAllDayBloodOxygen) {
            // Reuses the ten-minute counts and sums already filled, merging them three segments at
            // a time.
            calcAveWithHalfHour(144, chartArrayAveSpo2hHalf, countSpo2h, tempSpo2h, tempBeathBreak, chartListSpo2hHalfHourSum, chartListSpo2hHalfHourAve, 5);

            calcAveWithHalfHour(144, chartArrayAveHeartHalf, countHeart, tempHeart, tempBeathBreak, chartListHeartHalfHourSum, chartListHeartHalfHourAve, 0);
            calcAveWithHalfHour(144, chartArrayAveBeathHalf, countBeath, tempBeath, tempBeathBreak, chartListBeathHalfHourSum, chartListBeathHalfHourAve, 3);
            allVailtSleep = 0;
            allSumSleep = 0;
            // Recomputes the sleep totals over the same 144 segment sums, so the result matches
            // the ten-minute pass.
            calcAveWithHalfHour(144, chartArrayAveSleepHalf, countSleep, tempSleep, tempBeathBreak, chartListSleepHalfHourSum, chartListSleepHalfHourAve, 1);
            calcAveWithHalfHour(144, chartArrayAvelowspHalf, countlowsp, templowsp, tempBeathBreak, chartListlowspHalfHourSum, chartListlowspHalfHourAve, 4);
        }

        if (allVailtHeart != 0) {
            // Averages are rounded half-up, and a zero count leaves the reset value of 0. For
            // example, a heart sum of 3625 over 50 valid readings gives 72.5, which rounds to 73.
            aveHeart = getIntUp((double) allSumHeart / allVailtHeart);
            Logger.t(TAG).i("allSumHeart=" + allSumHeart + ",allVailtHeart=" + allVailtHeart + ",aveHeart=" + aveHeart);
            Logger.t(TAG).i("maxHeart=" + maxHeart + ",minHeart=" + minHeart);
        }

        if (allVailtSleep != 0) {
            aveSleep = getIntUp((double) allSumSleep / allVailtSleep);
            Logger.t(TAG).i("allSumSleep=" + allSumSleep + ",allVailtSleep=" + allVailtSleep + ",aveSleep=" + aveSleep);

        }

        if (allVailtRatev != 0) {
            aveRatev = getIntUp((double) allSumRatev / allVailtRatev);
            Logger.t(TAG).i("allSumRatev=" + allSumRatev + ",allVailtRatev=" + allVailtRatev + ",aveRatev=" + aveRatev);

        }

        if (allVailtBeath != 0) {
            aveBeath = getIntUp((double) allSumBeath / allVailtBeath);
            Logger.t(TAG).i("allSumBeath=" + allSumBeath + ",allVailtBeath=" + allVailtBeath + ",aveBeath=" + aveBeath);

        }

        if (allVailtlowsp != 0) {
            avelowsp = getIntUp((double) allSumlowsp / allVailtlowsp);
            Logger.t(TAG).i("allSumlowsp=" + allSumlowsp + ",allVailtlowsp=" + allVailtlowsp + ",avelowsp=" + avelowsp);

        }

        if (allVailtSpo2h != 0) {
            aveSpo2h = getIntUp((double) allSumSpo2h / allVailtSpo2h);
            Logger.t(TAG).i("allSumSpo2h=" + allSumSpo2h + ",allVailtSpo2h=" + allVailtSpo2h + ",aveSpo2h=" + aveSpo2h);

        }
    }

    /**
     * Only adds to the sum and count. SpO2 max and min are set from segment averages in calcAve
     * instead.
     */
    private void oneDayDataSpo2h(int oxygenValue) {
        if (!filterSpo2h(oxygenValue)) return;
        allVailtSpo2h++;
        allSumSpo2h += oxygenValue;
    }

    /**
     * Same effect as addSum with type 5: counts and sums a reading into its segment only if it
     * lies from 75 to 99.
     */
    private void addSumSpo2h(int[] TimeNumberList, int[] tempList, int position, int detectionValue) {
        if (!filterSpo2h(detectionValue)) return;
        TimeNumberList[position]++;
        tempList[position] = detectionValue + tempList[position];
    }

    /**
     * Zero readings fail filterHeart, so empty cells never pull minHeart down to 0.
     */
    private void oneDayDataheart(int oxygenValue) {
        if (!filterHeart(oxygenValue)) return;
        allVailtHeart++;
        allSumHeart += oxygenValue;
        if (maxHeart < oxygenValue) maxHeart = oxygenValue;
        if (minHeart > oxygenValue) minHeart = oxygenValue;
    }

    /**
     * Tracks sleep the same way as the other per-reading methods, over readings from 0 to 300.
     */
    private void oneDayDataSleep(int oxygenValue) {
        if (!filterSleep(oxygenValue)) return;
        allVailtSleep++;
        allSumSleep += oxygenValue;
        if (maxSleep < oxygenValue) maxSleep = oxygenValue;
        if (minSleep > oxygenValue) minSleep = oxygenValue;
    }

    private void oneDayDataRatev(int oxygenValue) {
        if (!filterRatev(oxygenValue)) return;
        allVailtRatev++;
        allSumRatev += oxygenValue;
        if (maxRatev < oxygenValue) maxRatev = oxygenValue;
        if (minRatev > oxygenValue) minRatev = oxygenValue;
    }

    private void oneDayDataBeath(int oxygenValue) {
        if (!filterBeath(oxygenValue)) return;
        allVailtBeath++;
        allSumBeath += oxygenValue;
        if (maxBeath < oxygenValue) maxBeath = oxygenValue;
        if (minBeath > oxygenValue) minBeath = oxygenValue;
    }

    private void oneDayDatalowsp(int oxygenValue) {
        if (!filterLowsSpo2h(oxygenValue)) return;
        allVailtlowsp++;
        allSumlowsp += oxygenValue;
        if (maxlowsp < oxygenValue) maxlowsp = oxygenValue;
        if (minlowsp > oxygenValue) minlowsp = oxygenValue;
    }

    /**
     * There is no range check, so any apnea value moves the sum, the count, the max and the min.
     */
    private void oneDayDataBreathBreak(int oxygenValue) {
        allVailtBeathBreak++;
        allSumBeathBreak += oxygenValue;
        if (maxBeathBreak < oxygenValue) maxBeathBreak = oxygenValue;
        if (minBeathBreak > oxygenValue) minBeathBreak = oxygenValue;
    }

    /**
     * For each of the first mins segments with a nonzero count, appends a sum point and a rounded
     * average point at time k × 10. For example, count 3 and sum 289 give 96.33, which rounds to
     * 96.
     */
    private void calcAve(int mins, int[] chartArrayAve, int[] countMins, int[] tempMins, int[] tempBeathBrokens, List<Map<String, Float>> chartListSum, List<Map<String, Float>> chartListAve, int i) {

        for (int k = 0; k < mins; k++) {
            if (countMins[k] == 0) {
                //不处理
            } else {
                chartListSum.add(getFloatMap(tempMins[k], tempBeathBrokens[k], k * 10, isYesterday(k)));
                chartArrayAve[k] = getIntUp((double) tempMins[k] / countMins[k]);
                chartListAve.add(getFloatMap(chartArrayAve[k], tempBeathBrokens[k], k * 10, isYesterday(k)));
            }
            // Type 1 counts a segment into the day's sleep totals whenever its sum is nonzero,
            // however many readings it had.
            if (i == 1 && tempMins[k] != 0) {
                allVailtSleep++;
                allSumSleep += tempMins[k];
            }
            // Type 5 takes the day's SpO2 max and min from segment averages. A 0 average marks a
            // segment with no reading and is skipped.
            if (i == 5 && chartArrayAve[k] != 0) {
                int value = chartArrayAve[k];
                if (maxSpo2h < value) maxSpo2h = value;
                if (minSpo2h > value) minSpo2h = value;
            }
        }
        if (i == 1)
            Logger.t(TAG).i("allSumSleep=" + allSumSleep + ",allVailtSleep=" + allVailtSleep);
    }

    private void calcAveWithHalfHour(int mins, int[] chartArrayAve, int[] countMins, int[] tempMins, int[] tempBeathBrokens, List<Map<String, Float>> chartListSum, List<Map<String, Float>> chartListAve, int i) {

        // Merges segments 3k, 3k+1 and 3k+2 into window k at time 30k. The day flag follows
        // segment 3k, so windows 44–47 get -1. For example, counts 10, 10 and 5 with sums 960, 970
        // and 480 give 2410/25 = 96.4, which rounds to 96.
        for (int k = 0; k < 48; k++) {
            int countTenMinutes = countMins[k * 3];
            countTenMinutes = countTenMinutes + countMins[k * 3 + 1];
            countTenMinutes = countTenMinutes + countMins[k * 3 + 2];

            if (countTenMinutes != 0) {
                // Sums are gathered as float so that the division below keeps the fraction before
                // rounding.
                float tenMinutesTemp = tempMins[k * 3];
                tenMinutesTemp = tenMinutesTemp + tempMins[k * 3 + 1];
                tenMinutesTemp = tenMinutesTemp + tempMins[k * 3 + 2];
                float tenMinutesTempBreakBreath = tempBeathBrokens[k * 3];
                tenMinutesTempBreakBreath = tenMinutesTempBreakBreath + tempBeathBrokens[k * 3 + 1];
                tenMinutesTempBreakBreath = tenMinutesTempBreakBreath + tempBeathBrokens[k * 3 + 2];

                chartListSum.add(getFloatMap(tenMinutesTemp, tenMinutesTempBreakBreath, 10 * k * 3, isYesterday(k * 3)));

                chartArrayAve[k] = getIntUp((double) tenMinutesTemp / countTenMinutes);
                chartListAve.add(getFloatMap(chartArrayAve[k], tenMinutesTempBreakBreath, 10 * k * 3, isYesterday(k * 3)));
            }
            if (i == 5 && chartArrayAve[k] != 0) {
                int value = chartArrayAve[k];
                if (maxSpo2h < value) maxSpo2h = value;
                if (minSpo2h > value) minSpo2h = value;
            }


        }


        // Sleep totals run over all 144 ten-minute sums, not the 48 windows, so aveSleep is a
        // per-segment figure in both modes.
        for (int k = 0; k < tempMins.length; k++) {
            if (i == 1 && tempMins[k] != 0) {
                allVailtSleep++;
                allSumSleep += tempMins[k];
            }
        }

        for (int k = 0; k < 48; k++) {
            if (i == 5 && chartArrayAve[k] != 0) {
                int value = chartArrayAve[k];
                if (maxSpo2h < value) maxSpo2h = value;
                if (minSpo2h > value) minSpo2h = value;
            }
        }

        if (i == 1)
            Logger.t(TAG).i("allSumSleep=" + allSumSleep + ",allVailtSleep=" + allVailtSleep);
    }

    /**
     * Works like calcAve but may replace a segment's average with its lowest valid reading. For
     * example, readings 97, 96 and 93 average to 95.33, which rounds to 95, but the lowest reading
     * 93 is at or below 94, so 93 is stored.
     */
    private void calcAveSpo2h(int mins, int[] chartArrayAve, int[] countMins, int[] tempMins, int[] tempBeathBrokens, List<Map<String, Float>> chartListSum, List<Map<String, Float>> chartListAve) {

        for (int k = 0; k < mins; k++) {
            if (countMins[k] == 0) {
                //不处理
            } else {
                chartListSum.add(getFloatMap(tempMins[k], tempBeathBrokens[k], k * 10, isYesterday(k)));
                chartArrayAve[k] = getIntUp((double) tempMins[k] / countMins[k]);

                int valuemax = getMinSpo2hVlaue(k);
                if (valuemax <= SPO2H_REMIND_VALUE) chartArrayAve[k] = valuemax;

                chartListAve.add(getFloatMap(chartArrayAve[k], tempBeathBrokens[k], k * 10, isYesterday(k)));
            }
        }
    }

    private int getMinSpo2hVlaue(int k) {
        // Starting at 100, one above the valid ceiling of 99, makes 100 mean "no valid reading".
        // Since 100 is above 94, calcAveSpo2h then keeps the average.
        int valuemax = 100;
        for (int s = 0; s < 10; s++) {
            if (filterSpo2h(tenItemSpo2h[k][s])) {
                if (valuemax > tenItemSpo2h[k][s]) valuemax = tenItemSpo2h[k][s];
            }
        }
        return valuemax;
    }

    private void addSum(int[] countMins, int[] tempMins, int position, int detectionValue, int i) {

        // Chooses the filter from the type code, then counts and sums the value into its segment
        // only if it passes. Type 6 accepts everything.
        boolean ispass = false;

        switch (i) {
            case 0:// heart
                if (filterHeart(detectionValue))
                    ispass = true;
                break;
            case 1:// sleep
                if (filterSleep(detectionValue))
                    ispass = true;
                break;
            case 2:// ratev
                if (filterRatev(detectionValue))
                    ispass = true;
                break;
            case 3:// beath
                if (filterBeath(detectionValue))
                    ispass = true;
                break;
            case 4:// lowsp
                if (filterLowsSpo2h(detectionValue))
                    ispass = true;
                break;

            case 5:// spo2h
                if (filterSpo2h(detectionValue))
                    ispass = true;
                break;

            case 6:// beath break
                if (filterBeathBreak(detectionValue))
                    ispass = true;
                break;

        }

        if (!ispass) return;
        countMins[position]++;
        tempMins[position] = detectionValue + tempMins[position];
    }


    /**
     * Callers pass a ten-minute segment index. calcAveWithHalfHour passes k × 3, so half-hour
     * windows 44 to 47 are flagged.
     */
    private boolean isYesterday(int idx) {
        //22点（22*6=132）之后的数据属于前一天
        return idx >= 132;
    }


    /**
     * Rounds half-up to one decimal, then the int cast truncates that decimal. For example, 3.96
     * becomes 4.0 and then 4, while 3.94 becomes 3.9 and then 3.
     */
    public static int getPositionDoubleUP(double d) {
        return (int) new BigDecimal(d).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds to the nearest integer, with halves going away from zero: 95.5 gives 96 and -2.5
     * gives -3. BigDecimal(double) works on the exact binary value of d.
     */
    public static int getIntUp(double d) {
        return (int) new BigDecimal(d).setScale(0, RoundingMode.HALF_UP).doubleValue();
    }

    private boolean filterRatev(int detectionrateValue) {
        return detectionrateValue <= MAX_VALUE_RATEV && detectionrateValue >= MIN_VALUE_RATEV;
    }

    /**
     * The lower bound is exclusive, so zero readings and empty grid cells never count as heart
     * values.
     */
    private boolean filterHeart(int detectionheartValue) {
        return detectionheartValue <= MAX_VALUE_HEART && detectionheartValue > MIN_VALUE_HEART;
    }

    private boolean filterBeath(int detectionValue) {
        return detectionValue <= MAX_VALUE_BEATH && detectionValue >= MIN_VALUE_BEATH;
    }

    private boolean filterSleep(int detectionValue) {
        return detectionValue <= MAX_VALUE_SLEEP && detectionValue >= MIN_VALUE_SLEEP;
    }

    /**
     * Always true, so every apnea value is counted and shown.
     */
    private boolean filterBeathBreak(int detectionValue) {
        return true;
    }

    /**
     * 0–60 inclusive, so empty cells (0) pass as valid lowsp readings.
     */
    private boolean filterLowsSpo2h(int detectionValue) {
        return detectionValue <= MAX_VALUE_SPO2H_LOW && detectionValue >= MIN_VALUE_SP02H_LOW;
    }

    /**
     * Both bounds are inclusive, so 75 and 99 pass, while an empty cell (0) fails.
     */
    public static boolean filterSpo2h(int detectionValue) {
        return detectionValue >= MIN_VALUE_SP02H && detectionValue <= MAX_VALUE_SPO2H;
    }


}
