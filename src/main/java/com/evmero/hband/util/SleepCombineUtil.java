/*
 * Merges a list of sleep records into segments that do not overlap. The input is sorted, then each
 * record is compared with the last segment kept so far. If the record starts exactly when that
 * segment woke, addToOldSleep replaces the segment with a combined one; otherwise addNewSleep adds
 * the record only when it overlaps no kept segment. Kept and merged segments are copies from
 * copySleepBean, so merging leaves the caller's records unchanged, though the input list itself is
 * reordered.
 */
package com.evmero.hband.util;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.SleepInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 主要用来处理睡眠的合并
 * 1、与上一段睡眠首尾相接的睡眠合并为同一段
 * 2、其余睡眠按时间是否冲突决定是否加入
 */
public class SleepCombineUtil {
    private static final String TAG = "SleepCombineUtil";


    /**
     * 列表中的睡眠开始结束都含时间，只含日期的字段，则不能支持合并。
     */
    public static List<SleepInfoBean> getMergeSleepListBySleepTime(List<SleepInfoBean> sleepBeans) {
        List<SleepInfoBean> retList = new ArrayList<>();

        if (sleepBeans == null || sleepBeans.isEmpty()) {
            return retList;
        }
        // Sorts the caller's list in place by SleepInfoBean's natural ordering; the chaining below
        // only works if records arrive in that order.
        Collections.sort(sleepBeans);

        for (SleepInfoBean bean : sleepBeans) {
            Logger.t(TAG).i("sort:" + bean);
        }
        for (SleepInfoBean bean : sleepBeans) {
            // The first record is always kept, since there is nothing for it to conflict with.
            if (retList.isEmpty()) {
                Logger.t(TAG).i("先加第一段");
                retList.add(copySleepBean(bean));
                continue;
            }

            // Example: the last kept segment wakes at 01:00:00 and this record sleeps at 01:00:00,
            // so they merge. A start of 01:00:01 fails the exact match and goes to addNewSleep
            // instead.
            if (isBeyondLaster(retList, bean)) {
                Logger.t(TAG).i("跟上一段有关联");
                addToOldSleep(retList, bean);
            } else {
                Logger.t(TAG).i("跟上一段无关联");
                addNewSleep(retList, copySleepBean(bean));
            }
        }
        return retList;
    }

    /**
     * 添加到最新的睡眠钟,认为前面的睡眠不是错的，去掉新的睡眠
     *
     * @param sleepList
     * @param newSleep
     */
    private static void addNewSleep(List<SleepInfoBean> sleepList, SleepInfoBean newSleep) {
        //还要比较，这段睡眠是不是全部都包含在里面了？
        boolean isContains = false;
        // Times are compared as strings from getDateAndClockForDb, so the ordering depends on that
        // format sorting in time order; isBeyondLaster uses a different getter.
        String newSleepStr = newSleep.getSleepTime().getDateAndClockForDb();
        String newWeakStr = newSleep.getWakeTime().getDateAndClockForDb();

        // On an empty list the record is added here. The loop then meets it, matches it against
        // itself in case two and does not add it a second time.
        if (sleepList == null || sleepList.isEmpty()) {
            sleepList.add(newSleep);
        }
        for (SleepInfoBean sleep : sleepList) {
            String sleepStr = sleep.getSleepTime().getDateAndClockForDb();
            String wakeStr = sleep.getWakeTime().getDateAndClockForDb();

            //情况一,
            //如果新得睡 1 睡>醒 2 醒>前，则不需要对新睡眠进行修改
            if (newSleepStr.compareTo(wakeStr) >= 0) {//前面的睡眠
                Logger.t(TAG).i("睡眠无冲突!");
                continue;
            }
            // Segments that only touch are not a conflict: if the new one starts at an old wake
            // time or ends at an old sleep time, both are kept.
            if (newWeakStr.compareTo(sleepStr) <= 0) {//后面的睡眠
                Logger.t(TAG).i("睡眠无冲突!");
                continue;
            }
            //情况二，
            if (newSleepStr.equals(sleepStr) && newWeakStr.equals(wakeStr)) {
                Logger.t(TAG).i("两段睡眠一致，但曲线不一样");
                isContains = true;
                break;
            }

            //情况三，需要对新睡眠进行删除
            Logger.t(TAG).i("睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
            // Any other overlap, partial or nested, drops the new record. For example, a kept
            // 23:00–06:00 and a new 05:30–07:00 the next morning overlap, because 05:30 is before
            // 06:00 and 07:00 is after 23:00.
            isContains = true;
            break;
        }


        // The record is added only if no kept segment overlaps it; no existing segment is trimmed
        // or removed here.
        if (!isContains) {
            sleepList.add(newSleep);
        }
    }

    /**
     * 合并新旧两段睡眠
     *
     * @param sleepList
     * @param newSleep
     */
    private static void addToOldSleep(List<SleepInfoBean> sleepList, SleepInfoBean newSleep) {

        // The merged segment takes every field from the new one except sleep time, which comes
        // from the old one, the sleep line, which is old then new, and the durations and wake
        // count, which are the sums of both. Old 22:00–01:00 plus new 01:00–06:00 gives
        // 22:00–06:00, with scores from the new segment.
        int lastIndex = sleepList.size() - 1;
        // Copying first means the sums are written onto a fresh bean and both source records stay
        // as they were.
        SleepInfoBean needCombineSleep = copySleepBean(newSleep);
        SleepInfoBean oldSleep = sleepList.get(lastIndex);
        //改变 入睡时间
        needCombineSleep.setSleepTime(oldSleep.getSleepTime());
        //合并睡眠曲线
        needCombineSleep.setSleepLine(oldSleep.getSleepLine() + newSleep.getSleepLine());
        needCombineSleep.setSleepDuration(oldSleep.getSleepDuration() + newSleep.getSleepDuration());
        needCombineSleep.setDeepDuration(oldSleep.getDeepDuration() + newSleep.getDeepDuration());
        needCombineSleep.setLightDuration(oldSleep.getLightDuration() + newSleep.getLightDuration());
        needCombineSleep.setOtherDuration(oldSleep.getOtherDuration() + newSleep.getOtherDuration());
        needCombineSleep.setGetUpDuration(oldSleep.getGetUpDuration() + newSleep.getGetUpDuration());
        needCombineSleep.setGetUpTimes(oldSleep.getGetUpTimes() + newSleep.getGetUpTimes());

        // The merged bean takes the old last segment's place at the end of the list, so the next
        // isBeyondLaster check sees its wake time, which comes from the new record.
        sleepList.remove(oldSleep);
        sleepList.add(needCombineSleep);
    }

    /**
     * Only the last kept segment is checked, and only an exact string match between its wake time
     * and this record's sleep time counts, so a gap of any size means no merge.
     */
    private static boolean isBeyondLaster(List<SleepInfoBean> sleepList, SleepInfoBean sleep) {
        SleepInfoBean laster = sleepList.get(sleepList.size() - 1);
        String laterWakeTimeStr = laster.getWakeTime().getDateAndClockAndSecondForDb();
        String currentSleepTimeStr = sleep.getSleepTime().getDateAndClockAndSecondForDb();

        boolean isLaterOrCurrent = laterWakeTimeStr.equals(currentSleepTimeStr);

        return isLaterOrCurrent;
    }

    /**
     * Builds a new bean with each listed field set from the source. Any field not set here keeps
     * the new bean's default, so a field added to SleepInfoBean must be copied here too or it is
     * lost on copy and merge.
     */
    private static SleepInfoBean copySleepBean(SleepInfoBean bean) {
        SleepInfoBean newBean = new SleepInfoBean();
        newBean.setDate(bean.getDate());
        newBean.setBind(bean.isBind());
        newBean.setAccount(bean.getAccount());
        newBean.setSleepTime(bean.getSleepTime());
        newBean.setWakeTime(bean.getWakeTime());

        //睡眠质量明细
        //起床次数,也可称为睡眠片段点
        newBean.setGetUpTimes(bean.getGetUpTimes());
        //0-深睡时长 (低频) 深睡，轻睡?
        newBean.setDeepDuration(bean.getDeepDuration());
        //1-极光(轻)睡时长) (低频) 深睡，轻睡?
        newBean.setLightDuration(bean.getLightDuration());
        //2-总睡眠时长
        newBean.setSleepDuration(bean.getSleepDuration());
        //3-睡眠质量
        newBean.setSleepQuality(bean.getSleepQuality());
        //4-中间睡眠，平均进入深睡时间
        newBean.setGetUpToDeepAve(bean.getGetUpToDeepAve());
        //5-第一阶段深睡时长
        newBean.setFirstDeepDuration(bean.getFirstDeepDuration());
        //6-其他阶段睡眠时长
        newBean.setOtherDuration(bean.getOtherDuration());
        //7-醒来时长
        newBean.setGetUpDuration(bean.getGetUpDuration());
        //8-睡眠曲线
        newBean.setSleepLine(bean.getSleepLine());
        //9-睡眠标签
        newBean.setSleepTag(bean.getSleepTag());
        //10-睡眠得分
        newBean.setGetUpScore(bean.getGetUpScore());

        //对于925 还有睡眠跟踪状态
        newBean.setExitSleepMode(bean.getExitSleepMode());

        newBean.setDeepScore(bean.getDeepScore());
        newBean.setSleepEfficiencyScore(bean.getSleepEfficiencyScore());
        newBean.setFallAsleepScore(bean.getFallAsleepScore());
        newBean.setSleepTimeScore(bean.getSleepTimeScore());

        newBean.setBluetoothAddress(bean.getBluetoothAddress());

        //高低频睡眠数据

        newBean.setDeepAndLightMode(bean.getDeepAndLightMode());
        newBean.setOnePointDuration(bean.getOnePointDuration());

        //三代手环新增部分
        //睡眠精准类型
        newBean.setAccurateType(bean.getAccurateType());

        //出现失眠-失眠指数-提醒次数-浅睡次数阀值-浅睡占比占比阀值-清醒占比阀值
        newBean.setInsomniaTag(bean.getInsomniaTag());
        newBean.setInsomniaScore(bean.getInsomniaScore());
        newBean.setInsomniaTimes(bean.getInsomniaTimes());
        newBean.setInsomniaLength(bean.getInsomniaLength());
        newBean.setInsomniaDuration(bean.getInsomniaDuration());
        //钟前睡眠，钟后睡眠
        newBean.setLaster(bean.getLaster());
        newBean.setNext(bean.getNext());
        //起始失眠startInsomniaTime,结束失眠时间stopInsomniaTime
        newBean.setStartInsomniaTime(bean.getStartInsomniaTime());
        newBean.setStopInsomniaTime(bean.getStopInsomniaTime());
        //原始睡眠源数据字符串，下标以5min为单位，00:00 开始，每一个byte表示5分钟的睡眠类型
        newBean.setSleepSourceLine(bean.getSleepSourceLine());

        return newBean;
    }
}
