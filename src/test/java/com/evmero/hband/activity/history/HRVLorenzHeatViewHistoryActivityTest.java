/*
 * Tests the HRV history screen with its Lorenz chart. Each test saves ten HRV rows for today, each
 * holding 160 comma-separated rates, and opens the screen on today. The first test checks that the
 * scatter plot holds every rate and the heat plot holds one pair per consecutive rate. It also
 * checks that stepping back a day clears the data. The second test draws the chart into a bitmap
 * and counts pixels in the HRV colour.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * HRV history with the Lorenz heat plot, opened on a day as the HRV card opens HRV history: the
 * day's RR pairs show as the scatter plot and, switched, as one coloured point per pair; the day
 * before, with no records, has no plot.
 */
@RunWith(RobolectricTestRunner.class)
public class HRVLorenzHeatViewHistoryActivityTest {

    @Test
    public void dayShowsScatterAndHeatPlotThenEmptyDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Makes the test account current; the rows below carry the same account name.
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getToday();
        String[] ymd = day.split("-");
        // As OriginalDFHander saves the band's HRV rows: the rates of each row, comma separated.
        int count = 0;
        // Rows fall at 00:00, 00:10 and so on up to 01:30, each at 10 × row minutes, with one
        // TimeBean saved before its HRVBean.
        for (int row = 0; row < 10; row++) {
            StringBuilder rates = new StringBuilder();
            for (int i = 0; i < 160; i++) {
                // Each rate is 60 + (7 × row + 13 × i) mod 25, so it lies in 60..84. Row 0 starts
                // 60, 73, 61, ... The first rate has no comma before it. count ends at 10 × 160 =
                // 1600.
                rates.append(i == 0 ? "" : ",").append(60 + (row * 7 + i * 13) % 25);
                count++;
            }
            TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 0, row * 10);
            time.save();
            HRVBean bean = new HRVBean("AA:BB:CC:DD:EE:FF", day, true, "ij@test.com", time);
            bean.setmHRV(60);
            bean.setmRate(rates.toString());
            bean.setmProtocolType(3);
            bean.save();
        }

        final HRVLorenzHeatViewHistoryActivity activity = Robolectric.buildActivity(HRVLorenzHeatViewHistoryActivity.class,
                new Intent(context, HRVLorenzHeatViewHistoryActivity.class).putExtra("day", day)).setup().get();
        HistoryTestUtil.waitUntil(() -> activity.mLorenzChart.getData() != null);
        // The scatter data holds one entry per stored rate (1600), and no RR pairs until the heat
        // plot is chosen.
        assertEquals(count, activity.mLorenzChart.getData().length);
        assertEquals(0, activity.mLorenzChart.getRRData().size());

        activity.findViewById(R.id.tvHeatPlot).performClick();
        ScreenTestSupport.idle();
        // The heat plot pairs each rate with the next across all rows, giving 1600 - 1 = 1599
        // pairs. Switching back to scatter empties the pairs but keeps the scatter data.
        assertEquals(count - 1, activity.mLorenzChart.getRRData().size());
        activity.findViewById(R.id.tvScatterPlot).performClick();
        ScreenTestSupport.idle();
        assertEquals(0, activity.mLorenzChart.getRRData().size());
        assertNotNull(activity.mLorenzChart.getData());

        // The left arrow moves to yesterday, which has no rows. The wait ends when the chart data
        // becomes null, and only then are the date text and the data checked.
        activity.findViewById(R.id.hrv_top_left).performClick();
        HistoryTestUtil.waitUntil(() -> activity.mLorenzChart.getData() == null);
        assertEquals(DateUtil.getYesterday(), activity.mDateTv.getText().toString());
        assertNull(activity.mLorenzChart.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lorenzPlotDrawsTheDaysDotsWhenTheyArrive() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getToday();
        String[] ymd = day.split("-");
        for (int row = 0; row < 10; row++) {
            // Each row starts with "60" and then appends 60 + (13 × i mod 25) for i from 1 to 159,
            // which stays in 60..84.
            StringBuilder rates = new StringBuilder("60");
            for (int i = 1; i < 160; i++) rates.append(',').append(60 + i * 13 % 25);
            TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 0, row * 10);
            time.save();
            HRVBean bean = new HRVBean("AA:BB:CC:DD:EE:FF", day, true, "ij@test.com", time);
            // These rows set the rates and protocol type 3 but no HRV value.
            bean.setmRate(rates.toString());
            bean.setmProtocolType(3);
            bean.save();
        }
        final HRVLorenzHeatViewHistoryActivity activity = Robolectric.buildActivity(HRVLorenzHeatViewHistoryActivity.class,
                new Intent(context, HRVLorenzHeatViewHistoryActivity.class).putExtra("day", day)).setup().get();
        // The chart is drawn only after its data has arrived.
        HistoryTestUtil.waitUntil(() -> activity.mLorenzChart.getData() != null);

        // The chart's next draw, as the phone's frame after the data's invalidate, shows the dots.
        Bitmap shown = Bitmap.createBitmap(activity.mLorenzChart.getWidth(), activity.mLorenzChart.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels in the bitmap.
        activity.mLorenzChart.draw(new Canvas(shown));
        int dots = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                // Counts every pixel that exactly matches the HRV helper colour; at least one such
                // pixel must be found.
                if (shown.getPixel(x, y) == context.getColor(R.color.app_color_helper_hrv)) dots++;
            }
        }
        assertTrue("no dots drawn", dots > 0);
    }
}
