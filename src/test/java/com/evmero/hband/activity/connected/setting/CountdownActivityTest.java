package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Countdown (B2): read on opening, start with the band's default time, the band counting. */
@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {

    @Test
    public void readsDefaultStartsAndShowsCounting() {
        BandFrames band = new BandFrames().connected();
        CountdownActivity activity = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        BandFrames.idle();
        assertEquals(2, band.last(0xB2)[1]);

        // read answer: default 90 s (bytes 4..6 little-endian), nothing counting
        band.answer("count_down_oprate", BandFrames.frame(0xB2, 2, 1, 1, 90, 0, 0, 0, 0, 0, 0, 1));
        assertTrue(activity.mDefaultCountTimeTv.getText().toString().startsWith("1"));

        activity.mCountStartBut.performClick();
        BandFrames.idle();
        byte[] set = band.last(0xB2);
        assertEquals(1, set[1]);
        assertEquals(90, set[3] & 0xFF);

        // the band reports counting with 89 s left
        band.answer("count_down_oprate", BandFrames.frame(0xB2, 3, 1, 1, 90, 0, 0, 0, 89, 0, 0, 1));
        assertEquals(activity.getString(R.string.count_downing), activity.mCountStartBut.getText().toString());
    }
}
