/*
 * Fills twenty minutes of SpO2 readings for yesterday under one account and opens
 * AnalysisHistoryActivity for that day. The first test follows it to AnalysisListActivity and
 * AnalysisGlossaryActivity through their started intents, checks the ten-minute list and its date
 * paging, and checks the size of the pictures that each screen's Share hands over. The other tests
 * read fields of the analysis screen after it loads: the night's SpO2 and low-SpO2 values, and the
 * sample the chart marks under a finger. Loading runs off the main thread, so
 * HistoryTestUtil.waitUntil polls for each result.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Night SpO2 analysis: the analysis screen opens in its List state; from it the SpO2 list shows the night's ten-minute
 * averages, the day before shows none, and a glossary entry opens its explanation. The title bar's Share of
 * each screen hands the chooser a picture of that screen: the analysis its title bar over its whole content (two
 * pictures joined on a thread), the list its content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisListActivityTest {

    /**
     * Uses real graphics (NATIVE mode), so the share pictures have real sizes.
     */
    @Test
    public void nightListsTenMinuteSpo2AndOpensGlossary() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The account name is saved and then applied with updateAccount before any rows are
        // written.
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getYesterday();
        String[] ymd = day.split("-");
        // Stored as Spo2hOriginalHander stores the band's minute readings: time row, then record.
        for (int minute = 0; minute < 20; minute++) {
            // Twenty consecutive minutes, one TimeBean each, saved before the reading that refers
            // to it.
            TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 2, minute);
            time.save();
            // The first ten minutes read 95 and the next ten read 98, so each ten-minute block has
            // a single value.
            new SpohOriginalDailyBean("AA:BB:CC:DD:EE:FF", true, "ij@test.com", time, 60, 0,
                    minute < 10 ? 95 : 98, 0, 0, 0, 0, 0, 0, 0, 15, 0).save();
        }

        // The day is passed in the intent's day extra, so the screen opens on yesterday.
        AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                new Intent(context, AnalysisHistoryActivity.class).putExtra("day", day)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // it opens in the List state: the list entries, not the charts
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.analysis_layout_list).getVisibility());
        assertEquals(View.GONE, analysis.findViewById(R.id.analysis_other_chart).getVisibility());
        analysis.findViewById(R.id.histroy_list_spo2h).performClick();
        // The list screen is built from the intent that the analysis screen started, so it gets
        // the same extras.
        Intent listIntent = shadowOf(analysis).getNextStartedActivity();
        assertEquals(AnalysisListActivity.class.getName(), listIntent.getComponent().getClassName());
        final AnalysisListActivity list = Robolectric.buildActivity(AnalysisListActivity.class, listIntent).setup().get();
        // Twenty minutes make two ten-minute entries; the wait ends only once both are in the
        // adapter.
        HistoryTestUtil.waitUntil(() -> list.spo2hList.getAdapter() != null && list.spo2hList.getAdapter().getCount() == 2);
        float sum = 0;
        for (int i = 0; i < 2; i++) {
            sum += ((java.util.Map<String, Float>) list.spo2hList.getAdapter().getItem(i)).get("value");
        }
        // Summing avoids depending on the order of the entries: averages of 95 and 98 give 193,
        // and any mixing of the two blocks would change the sum.
        assertEquals(95 + 98, sum, 0);
        assertEquals(day, list.spo2hListDate.getText().toString());

        // The left arrow moves the list back one day, which has no stored readings.
        list.findViewById(R.id.spo2h_list_date_left).performClick();
        HistoryTestUtil.waitUntil(() -> list.spo2hList.getAdapter().getCount() == 0);
        // The date label shows the previous day, as computed by DateUtil.getOffsetDate with -1.
        assertEquals(DateUtil.getOffsetDate(day, -1), list.spo2hListDate.getText().toString());

        HistoryTestUtil.waitUntil(() -> true);
        analysis.findViewById(R.id.glossary_oxygen).performClick();
        Intent glossaryIntent = shadowOf(analysis).getNextStartedActivity();
        assertEquals(AnalysisGlossaryActivity.class.getName(), glossaryIntent.getComponent().getClassName());
        // The glossary is built from the intent the glossary tap started.
        AnalysisGlossaryActivity glossary = Robolectric.buildActivity(AnalysisGlossaryActivity.class, glossaryIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The glossary must have at least one group and a non-empty title.
        assertTrue(glossary.mExpandList.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(glossary.baseHeadTv.length() > 0);

        // The analysis picture is the scroll view's width, and its height is the title bar plus
        // the scroll view's whole content, not just the visible part.
        assertSharesPicture(analysis, analysis.baseImgRight, analysis.scrollview.getWidth(),
                analysis.headLayout.getHeight() + analysis.scrollview.getChildAt(0).getHeight());
        // The list picture is exactly the size of the root view.
        assertSharesPicture(list, list.headImgBacklayout, list.rootview.getWidth(), list.rootview.getHeight());
    }

    @Test
    public void nightLowSpo2AverageIsOfItsReadings() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String day = DateUtil.getYesterday();
        String[] ymd = day.split("-");
        // twenty minutes of 30 low-SpO2 seconds each, with no breathing pause
        for (int minute = 0; minute < 20; minute++) {
            TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 2, minute);
            time.save();
            new SpohOriginalDailyBean("AA:BB:CC:DD:EE:FF", true, "ij@test.com", time, 60, 0,
                    96, 0, 0, 30, 0, 0, 0, 0, 15, 0).save();
        }

        AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                new Intent(context, AnalysisHistoryActivity.class).putExtra("day", day)).setup().get();
        // Every minute reads 96, so the night's SpO2 value is 96 once loading has finished.
        HistoryTestUtil.waitUntil(() -> analysis.mSpo2hValue == 96);
        // Every minute has 30 low-SpO2 seconds, and the value is checked to be 30, which is their
        // average and not their twenty-minute sum of 600.
        assertEquals(30, analysis.mLowspValue);
    }

    @Test
    public void fingerOnASpo2SampleMarksThatSample() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String[] ymd = DateUtil.getYesterday().split("-");
        for (int minute = 0; minute < 20; minute++) {
            TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 2, minute);
            time.save();
            new SpohOriginalDailyBean("AA:BB:CC:DD:EE:FF", true, "ij@test.com", time, 60, 0,
                    minute < 10 ? 95 : 98, 0, 0, 0, 0, 0, 0, 0, 15, 0).save();
        }
        AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                new Intent(context, AnalysisHistoryActivity.class).putExtra("day", DateUtil.getYesterday())).setup().get();
        // Waits until the screen has a positive SpO2 value, then uses its chart.
        HistoryTestUtil.waitUntil(() -> analysis.mSpo2hValue > 0);
        View chart = analysis.mSpo2hLineHistoryView;
        // The chart is drawn once into an offscreen bitmap of its own size before its point array
        // is read.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The finger goes on the 02:00 sample (index 12) through the chart's parent, which insets the chart.
        float x = chart.getLeft() + ((PointF[]) ReflectionHelpers.getField(chart, "mPointMaxArr"))[12].x;
        // Half the chart's height, plus its top edge, places the touch in the parent's
        // coordinates.
        float y = chart.getTop() + chart.getHeight() / 2f;
        ((View) chart.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The chart must record the touched sample as the clicked one, index 12.
        assertEquals(12, (int) ReflectionHelpers.getField(chart, "mClickPosition"));
    }

    /** A finger on the Share; the chooser gets a picture of that size that shows something. */
    private static void assertSharesPicture(Activity screen, View share, int width, int height) throws Exception {
        // The picture comes from ScreenTestSupport.sharedPicture after it taps the given Share
        // view on the screen.
        Bitmap picture = ScreenTestSupport.sharedPicture(screen, share);
        // Only the size is compared, so width and height must both match the views the caller
        // measured.
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
    }
}
