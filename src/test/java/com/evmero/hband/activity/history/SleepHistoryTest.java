/*
 * Tests the two sleep history screens as the history hub opens them. setUp stores the account, the
 * helper at saves a TimeBean before returning it, and openSleepFromHub stores the precision-sleep
 * flag before building the hub and clicking its sleep row. With the flag off, a night saved with
 * yesterday's bed time opens SleepHistroyActivity for yesterday. With the flag on,
 * SleepV1HistroyActivity opens for today. Both then step one day back and check the no-data state.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sleep history as the history hub opens it: the precision-sleep flag picks the screen, the
 * stored night shows its totals, and the day before, with no sleep, shows the no-data state.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryTest {
    /**
     * The same band address goes on every stored row.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    /**
     * Set in setUp for each test and used by openSleepFromHub.
     */
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
    }

    /** Saved the way the sync saves time rows: before the record that refers to them. */
    private static TimeBean at(String day, int hour, int minute) {
        String[] ymd = day.split("-");
        // Seconds are always 0, so every time row falls on a whole minute.
        TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), hour, minute, 0);
        time.save();
        return time;
    }

    private Intent openSleepFromHub(boolean precision) {
        // The flag is saved before the hub is built, so the click sees it when it picks which
        // sleep screen to start.
        SpUtil.saveBoolean(context, "precision_sleep_function", precision);
        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Position 1 is the hub's sleep row.
        hub.mListView.performItemClick(null, 1, 1);
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void nightOfBandWithoutPrecisionSleep() throws Exception {
        String night = DateUtil.getYesterday();
        // As SleepHandler saves a night: wake and bed time rows, then the sleep (minutes x5 done).
        new SleepBean("ij@test.com", 3, 0, 2, 120, 300, 420, "0112210", at(night, 23, 0),
                at(DateUtil.getToday(), 6, 0), MAC, true).save();

        Intent intent = openSleepFromHub(false);
        assertEquals(SleepHistroyActivity.class.getName(), intent.getComponent().getClassName());
        // The screen opens on yesterday, the date of the 23:00 bed time.
        assertEquals(night, intent.getStringExtra("day"));
        final SleepHistroyActivity activity = Robolectric.buildActivity(SleepHistroyActivity.class, intent).setup().get();
        // The no-data view is hidden only once the background read has found the night.
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.GONE);
        // Totals of 420, 120 and 300 minutes are shown as 7h0m, 2h0m and 5h0m.
        assertEquals("7h0m", activity.mAllSleepTv.getText().toString());
        assertEquals("2h0m", activity.mDeepSleepTv.getText().toString());
        assertEquals("5h0m", activity.mLowSleepTv.getText().toString());
        assertEquals("2", activity.mWakeCountTv.getText().toString());

        // The left arrow moves one day back, and the posted work is idled before waiting for the
        // no-data view to reappear.
        activity.findViewById(com.evmero.hband.R.id.sleep_top_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.VISIBLE);
        assertEquals(DateUtil.getOffsetDate(night, -1), activity.mDateTv.getText().toString());
        assertEquals("--", activity.mAllSleepTv.getText().toString());
    }

    @Test
    public void precisionSleepOfToday() throws Exception {
        String today = DateUtil.getToday();
        // As SleepV1Handler saves a segment: keyed by account, address and bed time, dated by wake day.
        SleepInfoBean sleep = new SleepInfoBean();
        // Bed time is 23:00 yesterday and wake time is 06:30 today.
        sleep.setSIBFlag("ij@test.com", MAC, at(DateUtil.getYesterday(), 23, 0), at(today, 6, 30));
        sleep.setSleepLine("0011222110");
        sleep.setSleepDuration(450);
        sleep.setDeepDuration(150);
        sleep.setLightDuration(300);
        sleep.setGetUpTimes(1);
        sleep.setSleepQuality(4);
        sleep.save();

        Intent intent = openSleepFromHub(true);
        assertEquals(SleepV1HistroyActivity.class.getName(), intent.getComponent().getClassName());
        // The precision screen opens on today, the wake day, even though the bed time falls
        // yesterday.
        assertEquals(today, intent.getStringExtra("day"));
        final SleepV1HistroyActivity activity = Robolectric.buildActivity(SleepV1HistroyActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.GONE);
        // A sleep duration of 450 minutes shows as 7h30m, and a deep duration of 150 as 2h30m.
        assertEquals("7h30m", activity.mAllSleepTv.getText().toString());
        assertEquals("2h30m", activity.mDeepSleepTv.getText().toString());
        assertEquals("1", activity.mWakeCountTv.getText().toString());
        assertEquals("4", activity.mQualityTv.getText().toString());

        // This screen's left step is called directly instead of through a view click.
        activity.onClickLeft();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.VISIBLE);
        // The day before holds no segment, so the total falls back to "--".
        assertEquals("--", activity.mAllSleepTv.getText().toString());
    }
}
