/*
 * Builds ECG detail screens straight from records saved in the test, passing each record's flag in
 * the Intent. One test checks the heart rate text, the menu visibility and that replay moves the
 * progress bar forward. The other test gives a record zero averages and empty per-detection
 * series, and checks that its rate shows as "--".
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * ECG review: a stored record opens with its heart rate and waveform, and replay advances through
 * the waveform.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgDetailActivityTest {

    @Test
    public void storedRecordShowsAndReplays() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // 4000 samples of a sine wave with amplitude 300. The wave string below is built with
        // Arrays.toString, so it reads as "[a, b, ...]".
        int[] wave = new int[4000];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (int) (Math.sin(i / 10.0) * 300);
        }
        // Uses the constructor form that takes string arguments. Heart rate 72 is what the rate
        // text must show; the record is dated 2024-05-06 08:30:00.
        EcgResultSql record = new EcgResultSql("AA:BB:CC:DD:EE:FF", true, "ij@test.com", 0, 0, new TimeBean(2024, 5, 6, 8, 30, 0),
                250, 250, 30, "[]", 72, 16, 40, 400, 0, "", "", Arrays.toString(wave), "", "", "", "", "");
        record.save();

        Intent intent = new Intent(context, EcgDetailActivity.class).putExtra("flag", record.getEDBFlag());
        final EcgDetailActivity activity = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup().get();
        // Runs the queued main-looper tasks so the record's values are on screen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("72" + context.getString(R.string.ai_ecg_bpm),
                ((android.widget.TextView) activity.findViewById(R.id.ecg_detail_rate_value)).getText().toString());
        assertEquals(View.VISIBLE, activity.mMenu.getVisibility());
        // After loading, the menu is visible and the ECG text view is gone.
        assertEquals(View.GONE, activity.mEcgText.getVisibility());

        // Clicking play starts replay of the waveform.
        activity.playView.performClick();
        HistoryTestUtil.waitUntil(() -> activity.mProgressBar.getProgress() > 0);
        // Progress must be above 0 and below 100: replay has started but has not reached the end
        // when the wait returns.
        assertTrue(activity.mProgressBar.getProgress() < 100);
        // The detail screen's onStop overload is called with null once the replay check is done.
        activity.onStop(null);
    }

    @Test
    public void recordWithoutAveragesOrReadingsOpens() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        int[] wave = new int[4000];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (int) (Math.sin(i / 10.0) * 300);
        }
        // no averages (0) and each per-detection series stored empty
        EcgResultSql record = new EcgResultSql("AA:BB:CC:DD:EE:FF", true, "ij@test.com", 0, 0, new TimeBean(2024, 5, 6, 9, 0, 0),
                250, 250, 30, "[]", 0, 0, 0, 0, 0, "", "", Arrays.toString(wave), "[]", "[]", "[]", "[]", "[]");
        record.save();

        Intent intent = new Intent(context, EcgDetailActivity.class).putExtra("flag", record.getEDBFlag());
        final EcgDetailActivity activity = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a rate of 0, the rate text shows "--" in place of a number, still followed by the
        // bpm string.
        assertEquals("--" + context.getString(R.string.ai_ecg_bpm),
                ((android.widget.TextView) activity.findViewById(R.id.ecg_detail_rate_value)).getText().toString());
    }
}
