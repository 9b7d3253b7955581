package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Breathing-rate test (0x82): start, the band's progress and rate, stop at the finish. */
@RunWith(RobolectricTestRunner.class)
public class BreathDetectActivityTest {

    @Test
    public void startWithoutBandGivesMessage() {
        BandFrames band = new BandFrames();
        BreathDetectActivity activity = Robolectric.buildActivity(BreathDetectActivity.class).setup().get();
        activity.mDetectBut.performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.command_ble_disconnect_toast), ShadowToast.getTextOfLatestToast());
        assertNull(band.last(0x82));
    }

    @Test
    public void measuresBreathingRate() {
        BandFrames band = new BandFrames().connected();
        BreathDetectActivity activity = Robolectric.buildActivity(BreathDetectActivity.class).setup().get();
        activity.mDetectBut.performClick();
        BandFrames.idle();
        assertEquals(1, band.last(0x82)[1]);

        band.answer("breath_read_oprate", BandFrames.frame(0x82, 1, 50, 0));
        assertEquals("50%", activity.mStateTv.getText().toString());
        band.answer("breath_read_oprate", BandFrames.frame(0x82, 2, 100, 16));
        assertEquals("16" + activity.getString(R.string.breath_detect_unit), activity.mMiddleValueTv.getText().toString());
        assertEquals(activity.getString(R.string.heartdetect_detected), activity.mStateTv.getText().toString());
        // the finish stops the test on the band too
        assertEquals(2, band.last(0x82)[1]);
    }
}
