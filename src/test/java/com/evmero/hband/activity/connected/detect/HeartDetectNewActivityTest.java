package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Heart-rate test (0xD0): start, the band's rate shown with its level, stop sent to the band. */
@RunWith(RobolectricTestRunner.class)
public class HeartDetectNewActivityTest {

    @Test
    public void measuresHeartRate() {
        BandFrames band = new BandFrames().connected();
        HeartDetectNewActivity activity = Robolectric.buildActivity(HeartDetectNewActivity.class).setup().get();
        activity.mStart.performClick();
        BandFrames.idle();
        assertEquals(1, band.last(0xD0)[1]);

        band.answer("rate_current_read_oprate", BandFrames.frame(0xD0, 72, 0, 0, 0, 0));
        assertEquals("72", activity.mCenterText.getText().toString());
        assertEquals(activity.getString(R.string.heartdetect_rate_noemal), activity.mStateText.getText().toString());

        activity.mStart.performClick();
        BandFrames.idle();
        assertEquals(0, band.last(0xD0)[1]);
        assertEquals("72", activity.mCenterText.getText().toString());
        assertEquals(activity.getString(R.string.heartdetect_detected), activity.mStateText.getText().toString());
    }
}
