/*
 * Tests the heart rate history screens for yesterday under a test account. setUp sets the account
 * and day, and at() saves a TimeBean on that day for each record. One test stores three
 * five-minute records and opens the five-minute detail from the rate history. The other test
 * stores two half-hour slots, then steps to the day before to check it is empty.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Heart rate detail: a day synced as five-minute rates opens, from the heart rate history, the
 * five-minute detail list; the half-hour heart history shows a synced day and none the day before.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateDetailTest {
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private Context context;
    private String day;
    private String[] ymd;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        // Yesterday is the day under test, and ymd holds its year, month and day for at().
        day = DateUtil.getYesterday();
        ymd = day.split("-");
    }

    private TimeBean at(int hour, int minute) {
        // Saves the TimeBean before returning it, so each record saved after it refers to a stored
        // time.
        TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), hour, minute);
        time.save();
        return time;
    }

    @Test
    public void fiveMinuteDayOpensDetailList() throws Exception {
        // The profile a login keeps; the five-minute view reads the age from it.
        SpUtil.saveBoolean(context, "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("ij@test.com");
        user.setAge(30);
        SqlHelperUtil.saveUserBean(context, user);
        // Stored as OriginalDFHander stores the band's five-minute records.
        for (int slot = 0; slot < 3; slot++) {
            // Three slots at 09:00, 09:05 and 09:10, each with the same five rates from 70 to 78.
            new RateFiveThirtyBeanNew(MAC, day, true, "ij@test.com", at(9, slot * 5), 5, 10, 100, "3.0", "0.1",
                    "[70,72,74,76,78]", "[70,72,74,76,78]", 1).save();
        }
        final RateHistoryActivity history = Robolectric.buildActivity(RateHistoryActivity.class,
                new Intent(context, RateHistoryActivity.class).putExtra("day", day)).setup().get();
        // Waits until the history's data list is no longer empty, which shows the records have
        // loaded before the detail view is clicked.
        HistoryTestUtil.waitUntil(() -> !history.getMExeclData().isEmpty());
        history.getMRateHistoryDetailView5().performClick();
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(RateHistoryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail Intent carries the day under the key "date", not "day".
        assertEquals(day, detailIntent.getStringExtra("date"));

        RateHistoryDetailActivity detail = Robolectric.buildActivity(RateHistoryDetailActivity.class, detailIntent).setup().get();
        // Runs the queued work so the detail list has its adapter items and laid-out rows.
        ScreenTestSupport.idle();
        // The adapter count is one per stored five-minute slot, so 3.
        assertEquals(3, detail.mDetailListView.getAdapter().getItemCount());
        // All three rows laid out on the screen, so in its shared picture too.
        assertEquals(3, detail.mDetailListView.getChildCount());
    }

    @Test
    public void halfHourHistoryThenEmptyDay() throws Exception {
        // Stored as the band sync stores half-hour slots (OriginalDFHander.saveHalfData).
        for (int[] r : new int[][]{{8, 0, 70}, {8, 30, 90}}) {
            // Slots at 08:00 with rate 70 and 08:30 with rate 90.
            new HalfHourRate("ij@test.com", at(r[0], r[1]), r[2], 100, 300, 0, 0, 0, MAC, true).save();
        }
        final HeartHistoryActivity activity = Robolectric.buildActivity(HeartHistoryActivity.class,
                new Intent(context, HeartHistoryActivity.class).putExtra("day", day)).setup().get();
        // A visible block view shows that the day's slots have loaded; the adapter then holds one
        // item per stored slot, so 2.
        HistoryTestUtil.waitUntil(() -> activity.mBlockView.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.mHeartRateList.getAdapter().getItemCount());

        // Moves to the day before yesterday, which has no slots. The block view becomes gone, the
        // date text shows that day, and the list is empty.
        activity.findViewById(R.id.heart_top_left).performClick();
        HistoryTestUtil.waitUntil(() -> activity.mBlockView.getVisibility() == View.GONE);
        assertEquals(DateUtil.getOffsetDate(day, -1), activity.mDateTv.getText().toString());
        assertEquals(0, activity.mHeartRateList.getAdapter().getItemCount());
    }
}
