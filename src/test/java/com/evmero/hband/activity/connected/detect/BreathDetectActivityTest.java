/*
 * Runs the breathing-rate screen in two cases. With no band connected, a start shows the
 * disconnect toast and sends no 0x82 frame. Against a BandLink band set to 18 breaths, the rate
 * and the detected state appear, and the last frame the band receives has byte 1 equal to 2.
 */
package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Breathing-rate test (0x82): start, the band stand-in's progress and rate, stop at the finish. */
@RunWith(RobolectricTestRunner.class)
public class BreathDetectActivityTest {

    @Test
    public void startWithoutBandGivesMessage() {
        // Left without connected(), so the screen treats the band as disconnected.
        BandFrames band = new BandFrames();
        BreathDetectActivity activity = Robolectric.buildActivity(BreathDetectActivity.class).setup().get();
        activity.mDetectBut.performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.command_ble_disconnect_toast), ShadowToast.getTextOfLatestToast());
        // null means no 0x82 frame was sent at all.
        assertNull(band.last(0x82));
    }

    @Test
    public void measuresBreathingRate() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connectAndSync();
            // The band answers the test with this rate.
            link.band.breathRate = 18;
            BreathDetectActivity activity = Robolectric.buildActivity(BreathDetectActivity.class).setup().get();
            activity.mDetectBut.performClick();
            String rate = "18" + activity.getString(R.string.breath_detect_unit);
            // Waits until the middle value reads "18" followed by the unit string.
            link.await(() -> rate.equals(activity.mMiddleValueTv.getText().toString()));
            assertEquals(activity.getString(R.string.heartdetect_detected), activity.mStateTv.getText().toString());
            // the finish stops the test on the band too
            link.await(() -> link.band.received.get(link.band.received.size() - 1)[1] == 2);
        } finally {
            // Runs in finally so a failed wait still stops the link.
            link.destroy();
        }
    }
}
