/*
 * Draws chart views into a bitmap-backed Canvas and reads back the recorded text and circle draws
 * through ShadowCanvas. Spo2hChartViewUtil fills a LineChart from maps of time and value, while
 * SportBarView and HeartRateView take arrays of 48 values plus a flag. The tests check that data
 * shows up as entries, labels or dots, and that empty input draws the no-data text.
 */
package com.evmero.hband.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evmero.hband.util.Spo2hChartViewUtil;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Charts and history views draw the data handed to them, or their no-data text. Drawing is
 * recorded (legacy graphics) so the drawn text can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartsDrawDataTest {

    /**
     * measure with EXACTLY specs, then layout, gives the view its fixed size before draw. The
     * result lists every drawn text in draw order.
     */
    private static List<String> drawnText(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * "time" is the minute of the day; 22 * 60 + 30 = 1350.
     */
    private static Map<String, Float> point(float minuteOfDay, float value) {
        Map<String, Float> map = new HashMap<>();
        map.put("time", minuteOfDay);
        map.put("value", value);
        return map;
    }

    @Test
    public void nightHeartRateChartHasPointsOfBothDaysAndEmptyNightShowsNoData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LineChart chart = new LineChart(activity);
        Spo2hChartViewUtil util = new Spo2hChartViewUtil(chart, null, true, 220f, 30f, "No data", 0);
        List<Map<String, Float>> night = new ArrayList<>();
        // The times are 1350, 1430, 70 and 340. All four are expected as entries even though the
        // times wrap past midnight.
        night.add(point(22 * 60 + 30, 62));   // evening of the first day
        night.add(point(23 * 60 + 50, 58));
        night.add(point(1 * 60 + 10, 55));    // after midnight, second day
        night.add(point(5 * 60 + 40, 60));
        util.updateChartView(night);

        assertEquals(4, chart.getData().getEntryCount());
        assertFalse(drawnText(chart, 600, 300).contains("No data"));

        // An empty list leaves the chart empty, and the chart then draws the no-data text passed
        // to the constructor.
        util.updateChartView(new ArrayList<Map<String, Float>>());
        assertTrue(chart.isEmpty());
        assertTrue(drawnText(chart, 600, 300).contains("No data"));
    }

    @Test
    public void sportBarsDrawStepsAndNoDataText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SportBarView view = new SportBarView(activity);
        // The no-data text is read from the app's string resource, so the check follows its value.
        String noData = activity.getString(com.evmero.hband.R.string.command_nodata);

        // null steps draw the no-data text.
        view.setSportData(null, true);
        assertTrue(drawnText(view, 480, 160).contains(noData));

        int[] steps = new int[48];
        // Two non-zero slots are enough to hide the no-data text; the "12:00" label is then
        // expected among the drawn texts.
        steps[16] = 800;
        steps[17] = 1200;
        view.setSportData(steps, true);
        List<String> texts = drawnText(view, 480, 160);
        assertFalse(texts.contains(noData));
        assertTrue(texts.contains("12:00"));
    }

    @Test
    public void heartRateChartDrawsADotAtEachReading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeartRateView view = new HeartRateView(activity);
        int[] hearts = new int[48];
        hearts[20] = 135;
        hearts[21] = 72;
        view.setHeartData(hearts, true);
        int w = 960;
        int h = 200;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<Float> dotsY = new ArrayList<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            // Only circles with radius 7 are counted, which gives one dot for each of the two
            // non-zero readings.
            if (shadow.getDrawnCircle(i).radius == 7) dotsY.add(shadow.getDrawnCircle(i).centerY);
        }
        // plot height 200 - 2 * 10 - 15 = 165; 135 is halfway between 30 and 240
        assertEquals(2, dotsY.size());
        // The expected y is 165 / 2 + 10 - 7 = 85.5.
        assertEquals(165 / 2f + 10 - 7, dotsY.get(0), 0.01f);
    }

    @Test
    public void timeScaleLeavesHalfALabelOnEachSide() {
        // The width with true is positive and smaller than with false.
        int width = SportBarView.getBottomTimeScaleWidth(true);
        assertTrue(width > 0);
        assertTrue(SportBarView.getBottomTimeScaleWidth(false) > width);
    }
}
