/*
 * Robolectric tests that drive LoopView wheels with made-up touch drags and check the value each
 * one reports through its select listener. They also check that PopTime2 and PopTimeLongSeat12
 * pass the chosen values to their result callbacks when the OK view is clicked. Each test builds a
 * fresh activity, and dragUp measures, lays out and drags a wheel. Results are caught in
 * one-element arrays that lambdas write to.
 */
package com.evmero.hband.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.view.wheelview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pickers give the values chosen: the wheel after a drag, and the popups built on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Two-digit labels from `from` to `to` inclusive, with a leading zero below 10: numbers(8, 11)
     * gives 08, 09, 10, 11.
     */
    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }

    /** Drags the wheel up by the given number of rows. */
    private static void dragUp(LoopView wheel, int rows) {
        // The wheel is measured at an exact 400 px width with its height unconstrained, then laid
        // out at that size, so the touch points below fall inside its bounds.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 400, wheel.getMeasuredHeight());
        // One row is taken as a seventh of the measured height, and the drag length is rows times
        // this.
        float row = wheel.getMeasuredHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getMeasuredHeight() / 2f;
        // The gesture starts at the middle of the wheel. The ten moves that follow each add a
        // tenth of the distance, 100 ms apart, ending at t + 1000 ms.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 200, y - row * rows * i / 10f, 0));
        }
        // The finger lifts at the end point a full second after the last move, with no further
        // travel.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 200, y - row * rows, 0));
    }

    @Test
    public void wheelGivesTheItemDraggedToTheMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView wheel = new LoopView(activity);
        wheel.setData(numbers(0, 59));
        wheel.setSelected("10");
        // A one-element array lets the lambda record the item, because a lambda can only read
        // effectively final locals, not assign them.
        final String[] picked = new String[1];
        wheel.setOnSelectListener(item -> picked[0] = item);

        // Starting from 10, a drag three rows up is expected to leave 13 in the middle.
        dragUp(wheel, 3);
        assertEquals("13", picked[0]);
    }

    @Test
    public void wheelWithoutLoopStopsAtTheEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopView wheel = new LoopView(activity);
        wheel.setData(numbers(0, 5));
        wheel.setNotLoop();
        wheel.setSelected("04");
        final String[] picked = new String[1];
        wheel.setOnSelectListener(item -> picked[0] = item);

        // Four rows up from 04 would pass the last item, 05. The test expects the wheel to stop
        // there instead of wrapping to 00.
        dragUp(wheel, 4);
        assertEquals("05", picked[0]);
    }

    @Test
    public void timePopupReportsTheChosenHourAndMinute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PopDataBean> data = Arrays.asList(new PopDataBean("08", numbers(0, 23)), new PopDataBean("30", numbers(0, 59)));
        // Holder for the String[] that the popup hands to its callback, filled in from the lambda.
        final String[][] result = new String[1][];
        PopTime2 pop = new PopTime2(activity, "Start", data, values -> result[0] = values);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Runs the main-looper tasks queued while the popup was shown, so they finish before the
        // wheels are dragged.
        shadowOf(Looper.getMainLooper()).idle();

        // The hour wheel starts at 08, so two rows up gives 10. The minute wheel is left at 30.
        dragUp((LoopView) pop.getContentView().findViewById(R.id.poptime2_pick1), 2);
        pop.getContentView().findViewById(R.id.pophead2_ok).performClick();
        // Advances the main looper by one second, so work posted with a delay after the click runs
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new String[]{"10", "30"}, result[0]);
    }

    @Test
    public void sedentaryTwelveHourPickerKeepsToTheDaytimeHours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PopDataBean> data = Arrays.asList(new PopDataBean("08", numbers(8, 11)), new PopDataBean("00", numbers(0, 59)),
                new PopDataBean("AM", Arrays.asList("AM", "PM")));
        final String[][] result = new String[1][];
        PopTimeLongSeat12 pop = new PopTimeLongSeat12(activity, "Start", data, values -> result[0] = values);
        pop.isGanged = true;
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // PM: the hours become 01..06 and 12; the hour 08 is gone, so the first, 01, is taken.
        dragUp((LoopView) pop.getContentView().findViewById(R.id.poptimealarm_pick3), 1);
        // 01 -> 06: at 06 PM only minute 00 is left.
        dragUp((LoopView) pop.getContentView().findViewById(R.id.poptimealarm_pick1), 5);
        // Unlike the PopTime2 test, this one reads the result right after the click, with no
        // looper idling.
        pop.getContentView().findViewById(R.id.poptimealarm_ok).performClick();
        assertArrayEquals(new String[]{"06", "00", "PM"}, result[0]);
    }
}
