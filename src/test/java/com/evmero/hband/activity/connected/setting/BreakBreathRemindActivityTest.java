/*
 * The reminder screen sends a read when it opens. The toggle follows each answer fed through the
 * band helper, so a click alone does not change what the test asserts. The test switches the
 * reminder off and feeds the band's answer.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Breath-pause reminder (0x86): read on opening, switch off, the band's answer decides. */
@RunWith(RobolectricTestRunner.class)
public class BreakBreathRemindActivityTest {

    @Test
    public void readsAndSwitchesOff() {
        BandFrames band = new BandFrames().connected();
        BreakBreathRemindActivity activity = Robolectric.buildActivity(BreakBreathRemindActivity.class).setup().get();
        BandFrames.idle();
        // The second byte of the opening frame is 2, the same 2 that the answers below carry.
        assertEquals(2, band.last(0x86)[1]);

        band.answer("spo2h_breath_break_remind_oprate", new byte[]{(byte) 0x86, 2, 1});
        // In the answer {0x86, 2, 1}, the final 1 turns the toggle on.
        assertTrue(activity.mRemindToggle.isChecked());

        activity.mRemindToggle.performClick();
        BandFrames.idle();
        // The click sends 0 as the second byte to switch the reminder off.
        assertArrayEquals(new byte[]{(byte) 0x86, 0}, Arrays.copyOf(band.last(0x86), 2));
        band.answer("spo2h_breath_break_remind_oprate", new byte[]{(byte) 0x86, 2, 0});
        // The toggle is checked only after the answer {0x86, 2, 0} is fed, because that answer
        // sets its state.
        assertFalse(activity.mRemindToggle.isChecked());
    }
}
