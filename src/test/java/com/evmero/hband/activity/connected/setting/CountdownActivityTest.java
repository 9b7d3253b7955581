package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Countdown (B2): read on opening, start with the band's default time, the band counting. */
@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {

    @Test
    public void readsDefaultStartsAndShowsCounting() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            link.band.countdownDefault = 100;
            CountdownActivity activity = Robolectric.buildActivity(CountdownActivity.class).setup().get();
            // the band's default time, 1:40
            link.await(() -> activity.mDefaultCountTimeTv.getText().toString().contains("40"));

            activity.mCountStartBut.performClick();
            // the band counts and the screen reads it counting
            link.await(() -> activity.getString(R.string.count_downing).equals(activity.mCountStartBut.getText().toString()));
            assertEquals(100, link.band.countdownSeconds);
        } finally {
            link.destroy();
        }
    }
}
