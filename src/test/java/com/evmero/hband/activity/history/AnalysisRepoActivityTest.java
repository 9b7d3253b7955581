/*
 * Drives the night analysis screen for yesterday, with no records saved, through to its report.
 * The analysis screen is built from an Intent carrying the day, its report header is clicked, and
 * the Intent that click starts is reused to build the report screen. The report must name the same
 * day and show "--" for its values.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Night SpO2 and breathing analysis: the report header of the analysis screen opens the night
 * report on the same day; a night without records shows no values.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRepoActivityTest {

    @Test
    public void analysisOpensReportOfTheDay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String day = DateUtil.getYesterday();
        AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                new Intent(context, AnalysisHistoryActivity.class).putExtra("day", day)).setup().get();
        // Runs the tasks queued on the main looper, so the screen has finished its setup work
        // before the header is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        analysis.findViewById(R.id.repo_top_analy).performClick();
        // Robolectric records the started Intent instead of launching it, so the test reads it
        // back and checks its target class and day.
        Intent repo = shadowOf(analysis).getNextStartedActivity();
        assertEquals(AnalysisRepoActivity.class.getName(), repo.getComponent().getClassName());
        assertEquals(day, repo.getStringExtra("day"));

        final AnalysisRepoActivity activity = Robolectric.buildActivity(AnalysisRepoActivity.class, repo).setup().get();
        // The average SpO2 text is polled until it reads "--", covering values that arrive after
        // setup returns; the date and breath-break count are checked only after that.
        HistoryTestUtil.waitUntil(() -> "--".contentEquals(activity.mAveSpo2h.getText()));
        assertEquals(day, activity.mDateTv.getText().toString());
        assertEquals("--", activity.mBreathBreakTimeCount.getText().toString());
    }
}
