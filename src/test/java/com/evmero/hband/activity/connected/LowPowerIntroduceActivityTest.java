/*
 * Drives the low-power screen against the band link. On opening, the band reports its state (2
 * here), which is stored under low_batter_info and shown as the toggle off. Tapping the toggle
 * must set the band's first low-power setting to 1, check the toggle, show the success toast and
 * store state 1.
 */
package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Low-power mode: read from the band on entry, switched on through 0x03 0x02 0x01, the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerIntroduceActivityTest {

    @Test
    public void switchLowPowerOn() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            LowPowerIntroduceActivity activity = Robolectric.buildActivity(LowPowerIntroduceActivity.class)
                    .setup().visible().get();
            // the band reports low power off
            link.await(() -> SpUtil.getString(link.app, "low_batter_info", "").contains("\"state\":2"));
            ToggleButton toggle = activity.findViewById(R.id.low_power_toggle);
            assertFalse(toggle.isChecked());

            toggle.performClick();
            // Waits until both the band's first setting byte is 1 and the toggle shows checked;
            // the toast and stored state are checked only after that.
            link.await(() -> link.band.lowPowerSettings[0] == 1 && toggle.isChecked());
            assertEquals(activity.getString(R.string.command_setting_success), ShadowToast.getTextOfLatestToast());
            assertTrue(SpUtil.getString(link.app, "low_batter_info", "").contains("\"state\":1"));
        } finally {
            // The link is destroyed in finally, so it is torn down even when an assertion fails.
            link.destroy();
        }
    }
}
