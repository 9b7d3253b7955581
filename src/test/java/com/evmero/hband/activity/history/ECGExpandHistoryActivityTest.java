/*
 * Tests the ECG list screen. The first test reaches it from the history hub, taps its single
 * stored record, and follows into the detail screen to check the heart rate. The second test saves
 * four of today's tests and drags the page until the fourth one is on screen. Both tests store
 * records through saveTest under a test account. saveTest saves the time row before the record.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ECG review as the history hub opens it: the day's stored measurement is listed, and tapping it
 * opens the detail screen on that record.
 */
@RunWith(RobolectricTestRunner.class)
public class ECGExpandHistoryActivityTest {

    @Test
    public void listsStoredRecordAndOpensIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Makes the test account current; saveTest stores its records under the same account name.
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        EcgResultSql record = saveTest(8);

        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Taps row 6 of the hub's list; the Intent this click starts is then used to build the ECG
        // list screen.
        hub.mListView.performItemClick(null, 6, 6);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        final ECGExpandHistoryActivity activity = Robolectric.buildActivity(ECGExpandHistoryActivity.class, intent).setup().get();
        // Waits until the count text reads "1", which shows the stored record has loaded; the
        // group and child counts are checked only after that.
        HistoryTestUtil.waitUntil(() -> "1".contentEquals(activity.ecgSizeTv.getText()));
        assertEquals(1, activity.mExpandlistAdapter.getGroupCount());
        assertEquals(1, activity.mExpandlistAdapter.getChildrenCount(0));

        // Flat position 1 is the first record under the expanded group.
        activity.mExpandableListView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is told which record to show through the "flag" extra, matched here
        // against the saved record's flag.
        assertEquals(record.getEDBFlag(), detail.getStringExtra("flag"));

        EcgDetailActivity detailActivity = Robolectric.buildActivity(EcgDetailActivity.class, detail).setup().get();
        HistoryTestUtil.waitUntil(() -> true);
        // The record was saved with 75 as its rate, so the detail shows "75" followed by the bpm
        // string.
        assertEquals("75" + context.getString(R.string.ai_ecg_bpm),
                ((TextView) detailActivity.findViewById(R.id.ecg_detail_rate_value)).getText().toString());
        // The detail screen's onStop overload is called with null before the test ends.
        detailActivity.onStop(null);
    }

    @Test
    public void aFingerBringsTheDaysLastTestOnScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        for (int hour = 8; hour < 12; hour++) {
            // Hours 8 through 11 give four tests on today, all at half past the hour.
            saveTest(hour);
        }
        Intent intent = new Intent(context, ECGExpandHistoryActivity.class).putExtra("day", DateUtil.getToday());
        final ECGExpandHistoryActivity activity = Robolectric.buildActivity(ECGExpandHistoryActivity.class, intent).setup().get();
        // Waits until the count text reads "4", which shows all four tests have loaded.
        HistoryTestUtil.waitUntil(() -> "4".contentEquals(activity.ecgSizeTv.getText()));

        // the page holds the whole list: drags on it bring the group's fourth test (row 4) up into the window
        for (int i = 0; i < 4; i++) {
            // Each call drags the nested scroll view by -300, and the loop does this four times.
            ScreenTestSupport.drag(activity.findViewById(R.id.ptt_nestedscrool), -300);
        }
        // Flat position 4 is the group header (0) plus four children, so it is the fourth test.
        // Subtracting the first visible position turns it into a child index: if position 2 is
        // first visible, child 2 is taken. A null child means that row is not laid out.
        View last = activity.mExpandableListView.getChildAt(4 - activity.mExpandableListView.getFirstVisiblePosition());
        assertTrue(last != null && ScreenTestSupport.onScreen(last));
    }

    /** Saved as EcgDetectActivity saves a finished measurement: time row first, then the record. */
    private static EcgResultSql saveTest(int hour) {
        // Today's date is split into year, month and day for the record's TimeBean.
        String[] ymd = DateUtil.getToday().split("-");
        int[] wave = new int[2500];
        for (int i = 0; i < wave.length; i++) {
            // 2500 samples of a sine wave with amplitude 300 and a period of about 63 samples (2π
            // × 10), cast to int.
            wave[i] = (int) (Math.sin(i / 10.0) * 300);
        }
        EcgResultSql record = new EcgResultSql("AA:BB:CC:DD:EE:FF", true, "ij@test.com", 4, 1,
                new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), hour, 30, 0),
                250, 250, 30, new int[8], 75, 16, 40, 400, 0, wave, wave, new int[]{75}, new int[]{40},
                new int[]{800}, new int[]{16}, new int[]{400}, 0, 1);
        // The TimeBean is saved before the record that refers to it, and the saved record is
        // returned so callers can read its flag.
        record.getTimeBean().save();
        record.save();
        return record;
    }
}
