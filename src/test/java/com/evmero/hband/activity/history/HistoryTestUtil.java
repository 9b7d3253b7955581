package com.evmero.hband.activity.history;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evmero.hband.activity.ScreenTestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits for the screens' background reads to land on the main thread; a finger's drag. */
final class HistoryTestUtil {
    private HistoryTestUtil() {
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** A finger's drag through the window from the view's middle, dy pixels down (up when negative), and what it flings. */
    static void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        ScreenTestSupport.finger(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
