/*
 * Tests the two sport session review screens, each opened by the session's crc with no Google map,
 * plus the GPS track drawing. Each test sets the account and saves the time rows, then the
 * per-minute SportModelOriginBean rows or a GPS block, and the SportModelHeadBean, all under one
 * crc. Assertions read the screen's text views and chart data after waiting for the background
 * read. The GPS test reads the activity's private polyline options through reflection to count the
 * drawn points.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Sport session review as the sport list opens it (by the session's crc, no Google map): the
 * stored session shows its totals and its per-minute rate, step and sport curves with the marker
 * view; a session without steps opens its own screen with its totals and rate curve.
 */
@RunWith(RobolectricTestRunner.class)
public class SportModelHistoryActivityTest {
    /**
     * The same band address goes on every stored row.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    @Test
    public void storedSessionShows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        // Saved as SportModelHander saves a session: time rows, the minute records, then the head.
        TimeBean start = new TimeBean(2024, 5, 6, 7, 0, 0);
        // The session runs from 07:00 to 07:03, three minutes, matching the three minute rows
        // below.
        TimeBean stop = new TimeBean(2024, 5, 6, 7, 3, 0);
        // The head carries 3000 steps, 2500 distance, 152000 calories and crc 4660, the value the
        // intent looks the session up by.
        SportModelHeadBean head = new SportModelHeadBean("ij@test.com", MAC, true, start, stop,
                3000, 2500, 152000, 90, 3, 0, 0, 4660, 0, 1, false);
        start.save();
        stop.save();
        // Each minute row is {minute number, rate, steps}, with every row tagged with crc 4660.
        for (int[] m : new int[][]{{1, 90, 1000}, {2, 110, 1100}, {3, 130, 900}}) {
            // Every minute row gets its own time row, saved before the minute record.
            TimeBean minuteStart = new TimeBean(2024, 5, 6, 7, 0, 0);
            minuteStart.save();
            new SportModelOriginBean("ij@test.com", MAC, true, minuteStart, m[0], 3, m[1], m[2], 30, 800, 50, 0, 4660).save();
        }
        // An average rate of 110 is set before the head is saved. It also equals the mean of 90,
        // 110 and 130.
        head.setAverrate(110);
        head.save();

        // The screen finds the session only through the "crc" extra.
        Intent intent = new Intent(context, SportModelHistoryActivity.class)
                .putExtra("isGoogleMap", false).putExtra("crc", 4660);
        final SportModelHistoryActivity activity = Robolectric.buildActivity(SportModelHistoryActivity.class, intent).setup().get();
        // The step label starts with "3000" and a line break only after the head has loaded.
        HistoryTestUtil.waitUntil(() -> activity.tvStep.getText().toString().startsWith("3000\n"));
        assertEquals("2024-05-06\n07:00:00", activity.tvDate.getText().toString());
        // A distance of 2500 is shown as "2.5km", that is, divided by 1000.
        assertEquals("2.5km\n" + activity.mStrDistance, activity.tvDistanced.getText().toString());
        // A calorie value of 152000 is shown as "152.0", again divided by 1000.
        assertEquals("152.0" + activity.mStrKcal, activity.tvKcal.getText().toString());
        assertEquals("110\n" + activity.mStrAverate, activity.tvAverate.getText().toString());
        // Each chart has one entry for each of the three minute rows.
        assertEquals(3, activity.chartViewRate.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3, activity.chartViewStep.getData().getDataSetByIndex(0).getEntryCount());
        // The rate chart uses the activity's own marker view instance.
        assertSame(activity.rateMarkerView, activity.chartViewRate.getMarker());
    }

    @Test
    public void sessionWithoutStepsShows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        // A session of sport type 6 or above (no steps), saved as SportModelHander saves one.
        TimeBean start = new TimeBean(2024, 5, 7, 18, 0, 0);
        // A two-minute session with zero steps and zero distance, stored under crc 4661.
        TimeBean stop = new TimeBean(2024, 5, 7, 18, 2, 0);
        SportModelHeadBean head = new SportModelHeadBean("ij@test.com", MAC, true, start, stop,
                0, 0, 98000, 70, 2, 0, 0, 4661, 0, 7, false);
        start.save();
        stop.save();
        // Each row is {minute number, rate, a third value}, and the steps argument is 0
        // throughout.
        for (int[] m : new int[][]{{1, 100, 40}, {2, 120, 58}}) {
            TimeBean minuteStart = new TimeBean(2024, 5, 7, 18, 0, 0);
            minuteStart.save();
            new SportModelOriginBean("ij@test.com", MAC, true, minuteStart, m[0], 2, m[1], 0, 35, 0, m[2], 0, 4661).save();
        }
        head.setAverrate(110);
        head.save();

        // As the sport list (FitSportFragment.startToSportModelDetail) opens a type 7 session.
        Intent intent = new Intent(context, SportModelHistoryNoStepsActivity.class)
                .putExtra("isGoogleMap", false).putExtra("crc", 4661);
        // The no-steps screen is built straight from the intent, the same way the first test
        // builds its screen.
        final SportModelHistoryNoStepsActivity activity = Robolectric.buildActivity(SportModelHistoryNoStepsActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> activity.tvDate.getText().toString().startsWith("2024-05-07"));
        assertEquals("2024-05-07\n18:00:00", activity.tvDate.getText().toString());
        // A calorie value of 98000 is shown as "98.0".
        assertEquals("98.0" + activity.mStrKcal, activity.tvKcal.getText().toString());
        assertEquals("110\n" + activity.mStrAverate, activity.tvAverate.getText().toString());
        assertEquals(2, activity.chartViewRate.getData().getDataSetByIndex(0).getEntryCount());
        // Entry index 1 carries minute 2's rate of 120.
        assertEquals(120f, activity.chartViewRate.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
    }

    @Test
    public void wholeGpsTrackIsDrawn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        // This preference is set before updateAccount and the screen are built.
        SpUtil.saveInt(context, "multsportmode_function_type", 4);
        SqlHelperUtil.updateAccount(context);
        TimeBean start = new TimeBean(2024, 5, 8, 6, 0, 0);
        TimeBean stop = new TimeBean(2024, 5, 8, 6, 20, 0);
        start.save();
        stop.save();
        // The head is saved with crc 4662, the value both the GPS block and the intent use.
        new SportModelHeadBean("ij@test.com", MAC, true, start, stop,
                0, 0, 98000, 70, 20, 0, 0, 4662, 0, 7, false).save();
        // A block of 20 GPS points, saved as SportModelHander saves one (crc before block number).
        double[] lat = new double[20];
        double[] lng = new double[20];
        for (int i = 0; i < 20; i++) {
            // The latitude rises by 0.001 per point from 48.85 while the longitude stays fixed, so
            // each point is distinct and in order.
            lat[i] = 48.85 + i / 1000.0;
            lng[i] = 2.35;
        }
        // The block is numbered 1 under crc 4662, with 20 latitudes and 20 longitudes of matching
        // length.
        new SportModeGpsBean("ij@test.com", MAC, true, start, 4, 4662, 1, new int[20], new int[20], lat, lng).save();

        Intent intent = new Intent(context, SportModelHistoryNoStepsActivity.class)
                .putExtra("isGoogleMap", true).putExtra("crc", 4662);
        final SportModelHistoryNoStepsActivity activity = Robolectric.buildActivity(SportModelHistoryNoStepsActivity.class, intent).setup().get();
        // The polyline exists only after the GPS points have been loaded and drawn.
        HistoryTestUtil.waitUntil(() -> activity.mGPolyline != null);
        // The options are private, so reflection reads the field and its access check is turned
        // off.
        Field options = SportModelHistoryNoStepsActivity.class.getDeclaredField("mPolyLineOptions");
        options.setAccessible(true);
        List<LatLng> line = ((PolylineOptions) options.get(activity)).getPoints();
        // All 20 stored points reach the line, none dropped.
        assertEquals(20, line.size());
        // The last point's latitude is 48.85 + 19 / 1000 = 48.869, which shows the stored order is
        // kept.
        assertEquals(lat[19], line.get(19).latitude, 0);
    }
}
