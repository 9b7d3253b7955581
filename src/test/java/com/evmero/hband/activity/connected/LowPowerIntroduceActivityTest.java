package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Low-power mode: read from the band on entry, switched on through 0x03 0x02 0x01, the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerIntroduceActivityTest {

    @Test
    public void switchLowPowerOn() {
        BandFrames band = new BandFrames().connected();
        LowPowerIntroduceActivity activity = Robolectric.buildActivity(LowPowerIntroduceActivity.class)
                .setup().visible().get();
        BandFrames.idle();
        assertArrayEquals(new byte[]{3, 2, 2}, Arrays.copyOf(band.last(0x03), 3));

        // the band reports low power off (read type 2, read ok, state 2)
        band.answer("battery_lowpower", BandFrames.frame(3, 2, 2, 1, 2, 1, 1, 1, 0, 0));
        ToggleButton toggle = activity.findViewById(R.id.low_power_toggle);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{3, 2, 1, 1, 1, 1, 1}, Arrays.copyOf(band.last(0x03), 7));

        band.answer("battery_lowpower", BandFrames.frame(3, 2, 1, 1, 1, 1, 1, 1, 0, 0));
        assertTrue(toggle.isChecked());
        assertEquals(activity.getString(R.string.command_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtil.getString(band.context, "low_batter_info", "").contains("\"state\":1"));
    }
}
