/*
 * Checks WomenMenseUtil's day checks and counts for a cycle given by a last period start, a period
 * length and a cycle length. Also checks how SleepCombineUtil merges SleepInfoBean segments. The
 * merge inputs are passed out of time order, and the results are expected in time order.
 */
package com.evmero.hband.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The women's-cycle days and the merging of a night's sleep segments.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleAndSleepRulesTest {

    @Test
    public void cycleDaysFollowTheLastPeriod() {
        // Period of 5 days every 28 days, last one from 2024-03-01.
        WomenMenseUtil cycle = new WomenMenseUtil("2024-03-01", 5, 28, false);
        // 03-01 plus 5 days covers 03-01 to 03-05, so the 5th is the last period day and the 6th
        // is the first day after it.
        assertTrue(cycle.isInMense("2024-03-05"));
        assertFalse(cycle.isInMense("2024-03-06"));
        // 03-03 is expected to be day 3, counting 03-01 as day 1.
        assertEquals(3, cycle.getDiffMense("2024-03-03"));
        // Ovulation day 14 days before the next period, window 5 days before to 4 after.
        assertTrue(cycle.isOvulationDay("2024-03-15"));
        // The next period starts on 03-29 and ovulation on 03-15, so the window runs from 03-10 to
        // 03-19; 03-20 falls outside it.
        assertTrue(cycle.isInOvlution("2024-03-10"));
        assertFalse(cycle.isInOvlution("2024-03-20"));
        // The next period starts 28 days on, across the month end.
        assertTrue(cycle.isInNextMense("2024-03-29"));
        // 03-29 belongs to the next period, not to the current one.
        assertFalse(cycle.isCurrentMense("2024-03-29"));
        assertEquals(25, cycle.getDiffNextMense("2024-03-03"));
    }

    @Test
    public void touchingSegmentsMergeAndOverlapsAreDropped() {
        // first ends at 01:00, exactly where second begins. overlap starts at 05:00, inside
        // second. The nap stands apart, in the afternoon.
        SleepInfoBean first = sleep(new TimeBean(2024, 5, 1, 22, 0, 0), new TimeBean(2024, 5, 2, 1, 0, 0), "11");
        SleepInfoBean second = sleep(new TimeBean(2024, 5, 2, 1, 0, 0), new TimeBean(2024, 5, 2, 6, 0, 0), "22");
        SleepInfoBean overlap = sleep(new TimeBean(2024, 5, 2, 5, 0, 0), new TimeBean(2024, 5, 2, 7, 0, 0), "33");
        SleepInfoBean nap = sleep(new TimeBean(2024, 5, 2, 13, 0, 0), new TimeBean(2024, 5, 2, 14, 0, 0), "44");

        List<SleepInfoBean> merged = SleepCombineUtil.getMergeSleepListBySleepTime(
                new ArrayList<>(Arrays.asList(nap, overlap, second, first)));

        // Two results: the joined night and the nap. The overlapping segment is absent.
        assertEquals(2, merged.size());
        assertEquals("2024-05-01 22:00:00", merged.get(0).getSleepTime().getDateAndClockForSleepSecond());
        assertEquals("2024-05-02 06:00:00", merged.get(0).getWakeTime().getDateAndClockForSleepSecond());
        // The sleep lines are joined in time order: "11" then "22".
        assertEquals("1122", merged.get(0).getSleepLine());
        assertEquals("44", merged.get(1).getSleepLine());
    }

    @Test
    public void touchingSegmentsAddTheirDurations() {
        SleepInfoBean first = sleep(new TimeBean(2024, 5, 1, 22, 0, 0), new TimeBean(2024, 5, 2, 1, 0, 0), "11");
        first.setSleepDuration(180);
        first.setDeepDuration(60);
        first.setLightDuration(120);
        first.setGetUpTimes(1);
        SleepInfoBean second = sleep(new TimeBean(2024, 5, 2, 1, 0, 0), new TimeBean(2024, 5, 2, 6, 0, 0), "22");
        second.setSleepDuration(300);
        second.setDeepDuration(100);
        second.setLightDuration(200);
        second.setGetUpTimes(2);

        SleepInfoBean merged = SleepCombineUtil.getMergeSleepListBySleepTime(
                new ArrayList<>(Arrays.asList(second, first))).get(0);

        // Each total is the sum of the two segments: 180+300, 60+100, 120+200 and 1+2 get-ups.
        assertEquals(480, merged.getSleepDuration());
        assertEquals(160, merged.getDeepDuration());
        assertEquals(320, merged.getLightDuration());
        assertEquals(3, merged.getGetUpTimes());
    }

    /**
     * Sets only the times and the line, so all durations keep their defaults unless a test sets
     * them.
     */
    private static SleepInfoBean sleep(TimeBean from, TimeBean to, String line) {
        SleepInfoBean bean = new SleepInfoBean();
        bean.setSleepTime(from);
        bean.setWakeTime(to);
        bean.setSleepLine(line);
        return bean;
    }
}
