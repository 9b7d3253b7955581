/*
 * Each vital-sign history screen is driven through Robolectric in the same way. setUp makes a
 * fixed test account the current one and forces the 24-hour clock. Each test saves time rows and
 * then records of one kind for today, opens the screen through the history hub's list (or straight
 * from an Intent), and polls until the asynchronous load fills the summary. Most tests then click
 * the previous-day arrow, idle the main looper, and check yesterday's placeholders and empty
 * lists. The today() helper must be called for each record before that record is built, because
 * the record holds the saved time row.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Blood pressure, temperature, HRV, uric acid (and its lipids tab) and body composition history as the history hub
 * opens them (on today): the synced records of today show, and the day before, with none, shows the no-data state.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalHistoryTest {
    /**
     * Account name stored as current in setUp and written into every record saved here, so the
     * saved records and the screens' current account agree.
     */
    private static final String ACCOUNT = "ij@test.com";
    /**
     * Band address written into every saved record.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", ACCOUNT);
        // Runs after the account name is stored just above, so it picks up the test account rather
        // than an earlier value.
        SqlHelperUtil.updateAccount(context);
        // Forces 24-hour time so the screens format times as "09:30" or "07:00", with no AM/PM
        // suffix, whatever the host locale is.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    /** Saved the way the sync saves time rows: before the record that refers to them. */
    private static TimeBean today(int hour, int minute) {
        // The result of getToday() is split on '-' into year, month and day. A value such as
        // 2024-03-05 gives 2024, 3 and 5, because parseInt drops the leading zero.
        String[] ymd = DateUtil.getToday().split("-");
        TimeBean time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), hour, minute);
        time.save();
        return time;
    }

    /**
     * Opens the hub, clicks one row, and returns the Intent that row started. Before returning, it
     * checks that the Intent targets the expected screen and carries today as the "day" extra. The
     * positions used below map 3 to BP, 4 to HRV, 7 to temperature, 9 to blood composition and 10
     * to body composition.
     */
    private Intent openFromHub(int position, Class<?> expected) {
        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The click passes a null view and uses the row index as both the position and the id.
        hub.mListView.performItemClick(null, position, position);
        // getNextStartedActivity only returns the Intent and launches nothing, so the caller
        // builds the target screen itself from that Intent.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(DateUtil.getToday(), intent.getStringExtra("day"));
        return intent;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView in the activity's layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bloodPressureOfToday() throws Exception {
        // As OriginalDFHander.saveOneDayBP saves the band's readings (bound band, not manual).
        for (int[] r : new int[][]{{8, 0, 120, 80}, {9, 30, 140, 90}, {10, 0, 110, 70}}) {
            // Three readings are saved: 08:00 at 120/80, 09:30 at 140/90 and 10:00 at 110/70. The
            // assertions below expect 140/90 at 09:30 as the highest and 110/70 at 10:00 as the
            // lowest.
            new BPBean(ACCOUNT, today(r[0], r[1]), r[2], r[3], false, MAC, true).save();
        }

        Intent intent = openFromHub(3, BPHistoryActivity.class);
        final BPHistoryActivity activity = Robolectric.buildActivity(BPHistoryActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.history_bp_list);
        // The rows arrive asynchronously, so the summary is read only after all three are in the
        // adapter.
        HistoryTestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("140/90", text(activity, R.id.test_highest_value));
        assertEquals("09:30", text(activity, R.id.test_highest_time));
        assertEquals("110/70", text(activity, R.id.test_lowest_value));
        assertEquals("10:00", text(activity, R.id.test_lowest_time));

        // Steps the screen back one day. Idling the looper runs the click's posted work, and the
        // wait then holds until yesterday's empty state shows "--/--".
        activity.findViewById(R.id.bp_top_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--/--".equals(text(activity, R.id.test_highest_value)));
        assertEquals(DateUtil.getYesterday(), text(activity, R.id.history_bp_date));
        assertEquals("--/--", text(activity, R.id.test_lowest_value));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFingerBringsTheLastHourOfBloodPressureOnScreen() throws Exception {
        // Eleven hourly readings are saved, from 08:00 through 18:00 inclusive.
        for (int hour = 8; hour <= 18; hour++) {
            new BPBean(ACCOUNT, today(hour, 0), 120, 80, false, MAC, true).save();
        }
        // Opens the screen directly, skipping the hub; the only extra supplied is "day".
        Intent intent = new Intent(context, BPHistoryActivity.class).putExtra("day", DateUtil.getToday());
        final BPHistoryActivity activity = Robolectric.buildActivity(BPHistoryActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.history_bp_list);
        HistoryTestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // the page holds the whole list: drags on the page bring its last row (08:00) up into the window
        for (int i = 0; i < 6; i++) {
            // Each drag on the outer scroll view moves the content by 300 pixels. Six drags, about
            // 1800 pixels, are expected to bring the list's last row into the window.
            ScreenTestSupport.drag(activity.findViewById(R.id.bp_nestedscrool), -300);
        }
        // The list runs newest first, so position 10, the last of eleven, is the 08:00 reading.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the assertion checks for null first.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(10);
        assertTrue(last != null && ScreenTestSupport.onScreen(last.itemView));
        assertEquals("08:00", ((TextView) last.itemView.findViewById(R.id.history_bp_time)).getText().toString());
    }

    @Test
    public void temperatureOfToday() throws Exception {
        // Body-temperature support and Celsius are both set before the screen opens, so it shows
        // body values in °C.
        AppSPUtil.setSupportBodyTemperature(true);
        AppSPUtil.setTempUnitC();
        // As the temperature sync saves a reading (OriginalDFHander.handTempture): body, skin.
        new TemptureBean(DateUtil.getToday(), ACCOUNT, MAC, today(7, 0), true, 36.5f, 33.0f, false).save();
        // The two readings are 36.5 at 07:00 and 37.2 at 08:00 for body temperature, with skin at
        // 33.0 and 33.5. The assertions expect the body values: max 37.2 at 08:00, min 36.5 at
        // 07:00, and an average span running from the first reading's time to the last's.
        new TemptureBean(DateUtil.getToday(), ACCOUNT, MAC, today(8, 0), true, 37.2f, 33.5f, false).save();

        Intent intent = openFromHub(7, TemptureHistoryActivity.class);
        final TemptureHistoryActivity activity = Robolectric.buildActivity(TemptureHistoryActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> "37.2".contentEquals(activity.mTemptureMaxValueTv.getText()));
        assertEquals(View.VISIBLE, activity.mExpandableListLine.getVisibility());
        assertEquals("08:00", activity.mTemptureMaxTimeTv.getText().toString());
        assertEquals("36.5", activity.mTemptureMinValueTv.getText().toString());
        assertEquals("07:00", activity.mTemptureMinTimeTv.getText().toString());
        assertEquals("07:00 - 08:00", activity.mTemptureAveTimeTv.getText().toString());

        activity.findViewById(R.id.tempture_top_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(activity.mTemptureMaxValueTv.getText()));
        // On an empty day the expandable list's divider line is hidden as well as the values being
        // blanked.
        assertEquals(View.GONE, activity.mExpandableListLine.getVisibility());
        assertEquals(DateUtil.getYesterday(), activity.mDateTv.getText().toString());
        assertEquals("--", activity.mTemptureAveValueTv.getText().toString());
    }

    @Test
    public void hrvOfToday() throws Exception {
        // Stores HRV type 3 and the all-day flag before the screen opens; type 3 is the same
        // protocol type set on each row below.
        SpUtil.saveInt(context, "fuction_hrv_type", 3);
        SpUtil.saveBoolean(context, "fuction_hrv_all_day", true);
        // As OriginalDFHander saves the five-minute HRV of an all-day band: one row per minute.
        for (int[] r : new int[][]{{8, 0, 60}, {8, 10, 80}, {9, 0, 70}}) {
            // Rows at 08:00, 08:10 and 09:00 hold HRV 60, 80 and 70. That gives max 80, min 60 and
            // average (60 + 80 + 70) / 3 = 70. The rows fall in two hours, and mGroupData is
            // expected to hold 2 entries.
            HRVBean bean = new HRVBean(MAC, DateUtil.getToday(), true, ACCOUNT, today(r[0], r[1]));
            bean.setmHRV(r[2]);
            // Each row carries ten RR intervals as a comma-separated list.
            bean.setmRate("800,810,820,830,840,850,860,870,880,890");
            bean.setmProtocolType(3);
            bean.save();
        }

        Intent intent = openFromHub(4, HRVHistoryNewActivity.class);
        final HRVHistoryNewActivity activity = Robolectric.buildActivity(HRVHistoryNewActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> "80".contentEquals(activity.tvHrvMaxValue.getText()));
        assertEquals("60", activity.tvHrvMinValue.getText().toString());
        assertEquals("70", activity.tvHrvAvgValue.getText().toString());
        assertEquals(2, activity.mGroupData.size());
        assertEquals(View.GONE, activity.tvNoDataToMakeSure.getVisibility());

        activity.findViewById(R.id.hrv_top_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(activity.tvHrvMaxValue.getText()));
        assertEquals(DateUtil.getYesterday(), activity.mDateTv.getText().toString());
        assertEquals(View.VISIBLE, activity.tvNoDataToMakeSure.getVisibility());
        // On the empty day the no-data hint becomes visible and the group list empties.
        assertEquals(0, activity.mGroupData.size());
    }

    @Test
    public void uricAcidOfToday() throws Exception {
        // As OriginalDFHander saves the five-minute blood composition (uric acid in umol/L).
        new BloodCompositionBean(MAC, DateUtil.getToday(), true, ACCOUNT, today(7, 0), 300f, 4.5f, 1.2f, 1.3f, 2.6f).save();
        // Uric acid is 300 at 07:00 and 400 at 09:00, which gives max 400.0, min 300.0 and average
        // 350.0. The remaining four floats stay the same on both rows.
        new BloodCompositionBean(MAC, DateUtil.getToday(), true, ACCOUNT, today(9, 0), 400f, 4.5f, 1.2f, 1.3f, 2.6f).save();

        Intent intent = openFromHub(9, BloodCompositionHistoryActivity.class);
        final BloodCompositionHistoryActivity activity = Robolectric.buildActivity(BloodCompositionHistoryActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> "400.0".contentEquals(activity.tvMaxValue.getText()));
        assertEquals("300.0", activity.tvMinValue.getText().toString());
        assertEquals("350.0", activity.tvAvgValue.getText().toString());
        assertEquals(View.GONE, activity.tvNoData.getVisibility());

        activity.findViewById(R.id.ivDateLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(activity.tvMaxValue.getText()));
        assertEquals(DateUtil.getYesterday(), activity.tvDate.getText().toString());
        assertEquals(View.VISIBLE, activity.tvNoData.getVisibility());
        // The empty-day average label shows "- -" with a space, unlike the "--" in the value
        // fields.
        assertEquals("- -", activity.tvAvgTAG.getText().toString());
    }

    @Test
    public void lipidsTabShowsTheLipidsByName() throws Exception {
        new BloodCompositionBean(MAC, DateUtil.getToday(), true, ACCOUNT, today(7, 0), 300f, 4.5f, 1.2f, 1.3f, 2.6f).save();
        Intent intent = openFromHub(9, BloodCompositionHistoryActivity.class);
        final BloodCompositionHistoryActivity activity = Robolectric.buildActivity(BloodCompositionHistoryActivity.class, intent).setup().get();
        HistoryTestUtil.waitUntil(() -> "300.0".contentEquals(activity.tvMaxValue.getText()));
        // On the default uric-acid tab the lipid average label is not shown.
        assertEquals(false, activity.tvAvgTAG.isShown());

        // btnBF switches to the lipids tab. After idling, the uric-acid values are hidden and the
        // lipid rows show. The 4.5f given to the record prints with two decimals as "4.50".
        activity.findViewById(R.id.btnBF).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, activity.tvAvgTAG.isShown());
        assertEquals(false, activity.tvMaxValue.isShown());
        android.view.ViewGroup row = (android.view.ViewGroup) activity.tvAvgTAG.getParent();
        // The first child of the row that holds tvAvgTAG is the label, compared against the app's
        // string resource rather than a literal.
        assertEquals(context.getString(R.string.ai_triglycerides), ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("4.50", activity.tvAvgTCHO.getText().toString());
    }

    /**
     * Native graphics mode makes drawing produce real pixels, which the shared-picture checks
     * below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bodyCompositionOfToday() throws Exception {
        // As BodyComponentReadManager saves the synced records: one read from the band's history
        // (id type 1), one measured from the app (id type 2).
        for (int[] r : new int[][]{{7, 1}, {9, 2}}) {
            BodyComponentBean bean = new BodyComponentBean(MAC, DateUtil.getToday(), true, ACCOUNT, today(r[0], 0));
            bean.BMI = 22.5f;
            bean.bodyFatRate = 18f;
            // idType 1 counts as a device test and idType 2 as an app test, so the expected totals
            // are 2 overall and 1 of each.
            bean.idType = r[1];
            bean.save();
        }

        Intent intent = openFromHub(10, BodyComponentHistoryActivity.class);
        final BodyComponentHistoryActivity activity = Robolectric.buildActivity(BodyComponentHistoryActivity.class, intent).setup().get();
        // The counts are read right after setup() with no polling.
        assertEquals("2", activity.tvTotalCount.getText().toString());
        assertEquals("1", activity.tvAppTestCount.getText().toString());
        assertEquals("1", activity.tvDeviceTestCount.getText().toString());
        assertEquals(1, activity.rvDeviceTest.getAdapter().getItemCount());
        assertEquals(1, activity.rvAppTest.getAdapter().getItemCount());

        // The title bar's Share shares the screen: its head, the day and all the records, also those scrolled away.
        Bitmap picture = ScreenTestSupport.sharedPicture(activity, activity.findViewById(R.id.head_img_right));
        // The picture is as wide as the scroll view. It is taller than the span visible on screen,
        // from the head's top to the scroll view's bottom, so content scrolled out of view was
        // drawn too.
        assertEquals(activity.nslBodyComponent.getWidth(), picture.getWidth());
        assertTrue(picture.getHeight() > activity.nslBodyComponent.getBottom() - activity.headLayout.getTop());
        // The top strip of the picture, as tall as the head layout, is handed to assertShows.
        ScreenTestSupport.assertShows(picture, 0, activity.headLayout.getHeight());

        // Going back one day clears the total to the text "0" and empties both record lists.
        activity.ivDayLeft.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateUtil.getYesterday(), activity.tvDate.getText().toString());
        assertEquals("0", activity.tvTotalCount.getText().toString());
        assertEquals(0, activity.rvAppTest.getAdapter().getItemCount());
        assertEquals(0, activity.rvDeviceTest.getAdapter().getItemCount());
    }
}
