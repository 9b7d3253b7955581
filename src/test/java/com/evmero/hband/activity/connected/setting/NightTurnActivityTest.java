/*
 * Tests the night turn-wrist screen, which reads its period from stored minute counts, checks it,
 * sends it as 0xAA and acts on the band's answer. A period from 22:00 to 07:00 goes through: the
 * band receives hours and minutes, the switch is stored, a success toast shows and the screen
 * finishes. A period whose start equals its end is refused with a toast, and no 0xAA frame is
 * sent.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Night turn-wrist (0xAA): the stored period and level are sent; the band's answer is kept. */
@RunWith(RobolectricTestRunner.class)
public class NightTurnActivityTest {

    @Test
    public void periodSentAndAnswerKept() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // Times are stored as minutes since midnight: 22 * 60 = 1320 is 22:00 and 7 * 60 = 420
            // is 07:00, so this period crosses midnight and is still accepted.
            SpUtil.saveInt(link.app, "night_turn_start_time", 22 * 60);
            SpUtil.saveInt(link.app, "night_turn_end_time", 7 * 60);
            NightTurnActivity activity = Robolectric.buildActivity(NightTurnActivity.class).setup().get();

            activity.findViewById(R.id.nightturn_but).performClick();
            link.await(activity::isFinishing);
            // The band's first five values are 1, then 22, 0 for the start and 7, 0 for the end,
            // each minute count split into hour and minute.
            assertArrayEquals(new int[]{1, 22, 0, 7, 0}, Arrays.copyOf(link.band.nightTurn, 5));
            assertTrue(SpUtil.getBoolean(link.app, "is_night_trun_wrist", false));
            assertEquals(activity.getString(R.string.setting_nightturn_open_success), ShadowToast.getTextOfLatestToast());
        } finally {
            link.destroy();
        }
    }

    @Test
    public void samePeriodStartAndEndRefused() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveInt(band.context, "night_turn_start_time", 8 * 60);
        // Start and end are both 480 minutes, 08:00, which gives a period of no length.
        SpUtil.saveInt(band.context, "night_turn_end_time", 8 * 60);
        NightTurnActivity activity = Robolectric.buildActivity(NightTurnActivity.class).setup().get();

        activity.findViewById(R.id.nightturn_but).performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.setting_invild), ShadowToast.getTextOfLatestToast());
        assertNull(band.last(0xAA));
        // Besides the toast, a refusal sends nothing to the band and leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
