/*
 * Checks that after a connect and sync with a bound tourist account, the drink history list holds
 * one row per day the band stores, newest first. The newest row is dated today or yesterday
 * depending on the time and shows the band's drink target, and the oldest row lies storedDays - 1
 * days back.
 */
package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Drink records the sync reads from the band (one each evening, 19:00-20:30) are listed newest first. */
@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryActivityTest {

    @Test
    public void listsSyncedRecordsNewestFirst() throws Exception {
        ScreenTestSupport.tourist();
        BandLink link = BandLink.start();
        // the tourist binds the band, as MainActivity does on the first connection, before the sync
        SpUtil.saveBoolean(link.app, "ble_is_binder", true);
        SqlHelperUtil.updateAccount(link.app);
        SqlHelperUtil.updateBleBinder(link.app);
        link.connectAndSync();
        // This is minutes since midnight compared with 20:30 (1230). At 21:10 it is 1270, so
        // tonight's record counts; at 18:00 it is 1080, so the newest record is yesterday's.
        boolean tonight = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) >= 20 * 60 + 30;

        DrinkHistoryActivity activity = Robolectric.buildActivity(DrinkHistoryActivity.class).setup().get();
        // The list fills asynchronously, so the row count is polled. For example, with storedDays
        // 7 before 20:30 it waits for 6 rows.
        ScreenTestSupport.await(() -> activity.mDrinkListView.getAdapter().getCount() == link.band.storedDays - (tonight ? 0 : 1));
        String newest = (String) activity.mDrinkListView.getAdapter().getItem(0);
        assertTrue(newest, newest.startsWith(tonight ? DateUtil.getToday() : DateUtil.getYesterday()));
        assertTrue(newest, newest.contains(String.valueOf(link.band.drinkTarget)));
        String oldest = (String) activity.mDrinkListView.getAdapter().getItem(activity.mDrinkListView.getAdapter().getCount() - 1);
        // The oldest row is storedDays - 1 days before today, so with 7 stored days it is dated
        // six days back.
        assertTrue(oldest, oldest.startsWith(DateUtil.getOffsetDay(-(link.band.storedDays - 1))));
        link.destroy();
    }
}
