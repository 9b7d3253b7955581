/*
 * Tests SportHistroyActivity, the steps history. The first test stores two half-hour slots and a
 * day total for today, opens the screen from the history hub's first row, checks the totals and
 * rows, then steps back to the empty day before. The second test stores twelve hourly slots, opens
 * the screen directly, and drags the page and then the list until the last row is visible. Both
 * tests set the account before any row is saved.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Steps history as the history hub opens it: a synced day shows its steps, distance, calories and
 * the half hours that had steps; the day before, with nothing stored, shows the no-data state.
 */
@RunWith(RobolectricTestRunner.class)
public class SportHistroyActivityTest {

    @Test
    public void dayWithStepsThenEmptyDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String today = DateUtil.getToday();
        String[] ymd = today.split("-");
        // Year, month and day are parsed once and shared by every time row.
        int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]), d = Integer.parseInt(ymd[2]);
        // As OriginalDFHander saves them: the half-hour slots, then the day's total after its time row.
        for (int[] r : new int[][]{{8, 0, 1200}, {9, 30, 800}}) {
            // Each slot is {hour, minute, steps}, and the steps go in as the fourth HalfHourRate
            // argument.
            TimeBean tb = new TimeBean(y, m, d, r[0], r[1]);
            tb.save();
            new HalfHourRate("ij@test.com", tb, 75, r[2], 100, 40.0, 0.8, 0, "AA:BB:CC:DD:EE:FF", true).save();
        }
        // The day's total hangs on its own time row at 00:00, saved before the SportBean.
        TimeBean dayTime = new TimeBean(y, m, d, 0, 0);
        dayTime.save();
        new SportBean("ij@test.com", dayTime, 2000, 85.5, 1.52, "AA:BB:CC:DD:EE:FF", true).save();

        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Position 0 is the hub's steps row.
        hub.mListView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SportHistroyActivity.class.getName(), intent.getComponent().getClassName());
        final SportHistroyActivity activity = Robolectric.buildActivity(SportHistroyActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.GONE);
        // The labels show the SportBean's 2000 steps, 1.52 distance and 85.5 calories as stored.
        // The slots' 1200 + 800 also add up to 2000.
        assertEquals("2000", activity.mStepTv.getText().toString());
        assertEquals("1.52", activity.mDisTv.getText().toString());
        assertEquals("85.5", activity.mKcalTv.getText().toString());
        assertEquals(2, activity.mAdapter.getCount());
        // Row 0 belongs to the 09:30 slot with 800 steps, so later half hours come first.
        assertTrue(activity.mAdapter.getItem(0).endsWith(" 800"));

        // The back step is called directly, and its posted work is idled before waiting for the
        // no-data view.
        activity.onClickLeft();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.VISIBLE);
        assertEquals(DateUtil.getOffsetDate(today, -1), activity.mDateTv.getText().toString());
        assertEquals("--", activity.mStepTv.getText().toString());
        // The empty day also empties the adapter, not just the labels.
        assertEquals(0, activity.mAdapter.getCount());
    }

    @Test
    public void aFingerScrollsTheListToItsLastRow() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String[] ymd = DateUtil.getToday().split("-");
        // Hours 6 to 17 make twelve slots, with step counts of 100 + hour, from 106 to 117.
        for (int hour = 6; hour < 18; hour++) {
            TimeBean tb = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), hour, 0);
            tb.save();
            new HalfHourRate("ij@test.com", tb, 75, 100 + hour, 100, 40.0, 0.8, 0, "AA:BB:CC:DD:EE:FF", true).save();
        }
        Intent intent = new Intent(context, SportHistroyActivity.class).putExtra("day", DateUtil.getToday());
        final SportHistroyActivity activity = Robolectric.buildActivity(SportHistroyActivity.class, intent).setup().get();
        // The rows load in the background, and all twelve must be present before dragging.
        HistoryTestUtil.waitUntil(() -> activity.mAdapter.getCount() == 12);

        // the page up until the list shows, then the list itself: its last row (06:00) comes into the window
        ScreenTestSupport.drag(activity.mSportBarView, -300);
        // Four more drags of the list itself, each by -300, move it to its end.
        for (int i = 0; i < 4; i++) {
            ScreenTestSupport.drag(activity.mListView, -300);
        }
        // Index 11 is the last of the twelve rows.
        assertEquals(11, activity.mListView.getLastVisiblePosition());
        View last = activity.mListView.getChildAt(activity.mListView.getChildCount() - 1);
        assertTrue(ScreenTestSupport.onScreen(last));
        // The last row ends in " 106", the 06:00 slot, which fits the later-first order.
        assertTrue(((android.widget.TextView) last).getText().toString().endsWith(" 106"));
    }
}
