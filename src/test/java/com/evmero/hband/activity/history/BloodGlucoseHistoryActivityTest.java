/*
 * Tests the glucose history screen in two ways. One test saves two readings for today under a test
 * account and opens the screen on today. It checks the maximum, minimum and average, and the
 * picture Share produces. It then steps back a day to the no-data state. The other test calls the
 * static level and unit conversions directly.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.BloodGlucoseBean;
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
 * A day with glucose readings shows their maximum, minimum and average (mmol/L), and Share hands on its
 * head (day and values) over the scroll; the previous, empty day shows the no-data state.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseHistoryActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dayWithRecordsThenEmptyDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Sets the current account name and refreshes the account in the database helper; the
        // readings below carry the same account name.
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        String today = DateUtil.getToday();
        String[] ymd = today.split("-");
        // Today's date string is split on "-" into year, month and day for the TimeBean of each
        // reading.
        int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]), d = Integer.parseInt(ymd[2]);
        // Saved as the band sync saves them (OriginalDFHander.saveBloodGlucose): the time row first.
        for (int[] r : new int[][]{{10, 560}, {40, 720}}) {
            // Each pair is a minute past midnight and a stored value: 00:10 with 560 and 00:40
            // with 720, which the assertions below read as 5.6 and 7.2 mmol/L.
            BloodGlucoseBean bean = new BloodGlucoseBean("AA:BB:CC:DD:EE:FF", today, true, "ij@test.com", new TimeBean(y, m, d, 0, r[0]), r[1]);
            bean.getTime().save();
            bean.save();
        }

        Intent intent = new Intent(context, BloodGlucoseHistoryActivity.class).putExtra("day", today);
        final BloodGlucoseHistoryActivity activity = Robolectric.buildActivity(BloodGlucoseHistoryActivity.class, intent).setup().get();
        // Waiting until the no-data view is hidden shows that the day's readings have loaded; the
        // value checks run only after that.
        HistoryTestUtil.waitUntil(() -> activity.tvNoData.getVisibility() == View.GONE);
        assertEquals("7.2", activity.tvMaxValue.getText().toString());
        assertEquals("5.6", activity.tvMinValue.getText().toString());
        // The average is (5.6 + 7.2) / 2 = 6.4.
        assertEquals("6.4", activity.tvAvgValue.getText().toString());
        // Clicking the header's right image builds the shared picture; NATIVE graphics mode makes
        // the bitmap hold real pixels.
        Bitmap picture = ScreenTestSupport.sharedPicture(activity, activity.findViewById(R.id.head_img_right));
        // The picture must be taller than the span from the head's top to the scroll view's
        // bottom, so it holds more than the part visible on screen.
        assertTrue(picture.getHeight() > activity.nestedScrollView.getBottom() - activity.headLayout.getTop());
        // Checks that the band from row 0 down to the head's height at the top of the picture is
        // drawn.
        ScreenTestSupport.assertShows(picture, 0, activity.headLayout.getHeight());

        // The left arrow moves to the previous day, which has no readings. The looper is idled so
        // the click's work runs before the wait for the no-data view.
        activity.ivDateLeft.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> activity.tvNoData.getVisibility() == View.VISIBLE);
        assertEquals(DateUtil.getOffsetDate(today, -1), activity.tvDate.getText().toString());
        assertEquals("--", activity.tvMaxValue.getText().toString());
    }

    @Test
    public void glucoseLevelsAndUnit() {
        // Pins the level returned at 5.6, 6.5 and 7.0 mmol/L; the thresholds between these values
        // are not shown here.
        assertEquals(1, BloodGlucoseHistoryActivity.BloodGlucose.getLevel(5.6f));
        assertEquals(2, BloodGlucoseHistoryActivity.BloodGlucose.getLevel(6.5f));
        assertEquals(3, BloodGlucoseHistoryActivity.BloodGlucose.getLevel(7.0f));
        // 5.6 mmol/L converts to 100.8 mg/dL, a factor of 18, checked to within 0.001.
        assertEquals(100.8f, BloodGlucoseHistoryActivity.mmolL2mgdL(5.6f), 0.001f);
    }
}
