package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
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
 * maximum, minimum and average; the day before, with no records, shows no values.
 */
@RunWith(RobolectricTestRunner.class)
public class RateHistoryActivityTest {

    @Test
    public void dayWithRatesThenEmptyDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getYesterday();
        String[] ymd = day.split("-");
        // Stored as the band sync stores half-hour slots (OriginalDFHander.saveHalfData).
        for (int[] r : new int[][]{{8, 0, 70}, {8, 30, 90}}) {
            TimeBean tb = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), r[0], r[1]);
            tb.save();
            new HalfHourRate("ij@test.com", tb, r[2], 100, 300, 0, 0, 0, "AA:BB:CC:DD:EE:FF", true).save();
        }

        Intent intent = new Intent(context, RateHistoryActivity.class).putExtra("day", day);
        final RateHistoryActivity activity = Robolectric.buildActivity(RateHistoryActivity.class, intent).setup().get();
        final TextView max = activity.findViewById(R.id.history_rate_value_max);
        final RecyclerView list = activity.findViewById(R.id.rate_hisotory_detail_30_list);
        HistoryTestUtil.waitUntil(() -> "90".contentEquals(max.getText()));
        assertEquals("70", ((TextView) activity.findViewById(R.id.history_rate_value_min)).getText().toString());
        assertEquals("80", ((TextView) activity.findViewById(R.id.history_rate_value_ave)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.rate_history_top_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(max.getText()));
        assertEquals(DateUtil.getOffsetDate(day, -1), ((TextView) activity.findViewById(R.id.rate_history_top_date)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
