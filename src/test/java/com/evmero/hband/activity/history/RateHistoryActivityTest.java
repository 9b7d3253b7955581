/*
 * Tests RateHistoryActivity as it is opened with a "day" extra set to yesterday. openYesterday
 * sets the account and saves one TimeBean and one HalfHourRate per slot, then builds the screen.
 * The first test checks the maximum, minimum and average labels and the row count, then taps the
 * left arrow and waits for the earlier, empty day. The second test stores twelve slots and drags a
 * simulated finger until the last row lies inside the window.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Heart rate history as the home card opens it: a synced day shows its half-hour rates with
 * maximum, minimum and average; the day before, with no records, shows no values. The page holds
 * the whole half-hour list, so a finger's drags bring its last row on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RateHistoryActivityTest {

    /** Stores the half-hour slots of yesterday as the band sync does (OriginalDFHander.saveHalfData) and opens its history. */
    private static RateHistoryActivity openYesterday(int[][] slots) {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getYesterday();
        String[] ymd = day.split("-");
        // Each slot is {hour, minute, rate}, and its time row is saved before the rate row that
        // refers to it.
        for (int[] r : slots) {
            TimeBean tb = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), r[0], r[1]);
            tb.save();
            new HalfHourRate("ij@test.com", tb, r[2], 100, 300, 0, 0, 0, "AA:BB:CC:DD:EE:FF", true).save();
        }
        // The extra carries the same date string whose parts went into the time rows.
        Intent intent = new Intent(context, RateHistoryActivity.class).putExtra("day", day);
        return Robolectric.buildActivity(RateHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void dayWithRatesThenEmptyDay() throws Exception {
        String day = DateUtil.getYesterday();
        // The slots are 08:00 at 70 and 08:30 at 90, so the maximum is 90, the minimum 70, and the
        // average (70 + 90) / 2 = 80.
        final RateHistoryActivity activity = openYesterday(new int[][]{{8, 0, 70}, {8, 30, 90}});
        final TextView max = activity.findViewById(R.id.history_rate_value_max);
        final RecyclerView list = activity.findViewById(R.id.rate_hisotory_detail_30_list);
        // The values load in the background, so the test waits on the maximum label before reading
        // the others.
        HistoryTestUtil.waitUntil(() -> "90".contentEquals(max.getText()));
        assertEquals("70", ((TextView) activity.findViewById(R.id.history_rate_value_min)).getText().toString());
        assertEquals("80", ((TextView) activity.findViewById(R.id.history_rate_value_ave)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.rate_history_top_left).performClick();
        // The click's posted work is run before waiting, and the empty day shows "--" in the
        // maximum label.
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(max.getText()));
        // The date label moves exactly one day back from yesterday.
        assertEquals(DateUtil.getOffsetDate(day, -1), ((TextView) activity.findViewById(R.id.rate_history_top_date)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void fingerReachesLastHalfHour() throws Exception {
        int[][] slots = new int[12][];
        // i / 2 and i % 2 * 30 give 08:00, 08:30, 09:00 up to 13:30 for i = 11, with rates 70 to
        // 81.
        for (int i = 0; i < 12; i++) slots[i] = new int[]{8 + i / 2, i % 2 * 30, 70 + i};
        RateHistoryActivity activity = openYesterday(slots);
        RecyclerView list = activity.findViewById(R.id.rate_hisotory_detail_30_list);
        // The adapter is checked for null first, since it may not be set until the load finishes.
        HistoryTestUtil.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        for (int i = 0; i < 10; i++) {
            // Each drag starts at the horizontal centre, three quarters of the way down, with 0
            // and minus half the window height as the last arguments. Ten of them give the page
            // room to scroll through every row.
            ScreenTestSupport.finger(window, window.getWidth() / 2f, window.getHeight() * 3 / 4f, 0, -window.getHeight() / 2f);
            ScreenTestSupport.idle();
        }
        // The holder is null unless position 11 has been laid out, which is why there is a
        // separate message for that case.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(11);
        assertTrue("the last half hour is not laid out", last != null);
        last.itemView.getLocationInWindow(at);
        // The whole row, from its top to its top plus its height, must lie within the window's
        // height.
        assertTrue(at[1] >= 0 && at[1] + last.itemView.getHeight() <= window.getHeight());
    }
}
