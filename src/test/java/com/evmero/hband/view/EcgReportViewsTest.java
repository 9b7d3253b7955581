package com.evmero.hband.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ECG reports (the report screen's trace and the shared picture's) size their rows to the samples handed to them, at any width. */
@RunWith(RobolectricTestRunner.class)
public class EcgReportViewsTest {
    /** As RepoCutUtilG01 measures the shared picture: the phone's width, a height as tall as the rows. */
    private static final int WIDTH = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
    private static final int HEIGHT = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);

    /** Samples handed over after the view was measured and laid out empty are measured as if handed over before. */
    @Test
    public void samplesSetAfterLayoutAreMeasured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] samples = new int[12000];
        EcgRepoCutG01View cut = new EcgRepoCutG01View(activity, null);
        EcgRepoCutG01View cutLate = new EcgRepoCutG01View(activity, null);
        laidOutEmpty(cutLate);
        for (EcgRepoCutG01View view : new EcgRepoCutG01View[]{cut, cutLate}) {
            view.setDrawFrequency(512);
            view.setOriginSign(samples, samples);
            view.measure(WIDTH, HEIGHT);
        }
        assertEquals(cut.getMeasuredHeight(), cutLate.getMeasuredHeight());

        EcgRepoG01View repo = new EcgRepoG01View(activity, null);
        EcgRepoG01View repoLate = new EcgRepoG01View(activity, null);
        laidOutEmpty(repoLate);
        for (EcgRepoG01View view : new EcgRepoG01View[]{repo, repoLate}) {
            view.setDrawFrequency(512);
            view.setOriginSign(samples, samples, 4, 4);
            view.measure(WIDTH, HEIGHT);
        }
        assertEquals(repo.getMeasuredHeight(), repoLate.getMeasuredHeight());
    }

    private static void laidOutEmpty(View view) {
        view.measure(WIDTH, HEIGHT);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A report narrower than one second of squares (or of no width, as in a first pass) gets one second a row. */
    @Test
    public void narrowReportFitsOneSecondARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EcgRepoG01View view = new EcgRepoG01View(activity, null);
        view.setDrawFrequency(512);
        view.setOriginSign(new int[2048], new int[2048], 4, 4);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), HEIGHT);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), HEIGHT);
        // four rows of one second (512 samples), each 50 squares of 100 / 25 = 4 px tall, a label strip below
        float label = 1.5f * EcgRepoG01View.dp2px(activity, 12);
        assertEquals((int) (4 * 50 * 4f + 4 * label), view.getMeasuredHeight());
    }
}
