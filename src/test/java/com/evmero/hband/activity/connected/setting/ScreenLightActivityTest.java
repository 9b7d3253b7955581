/*
 * Tests the brightness switch, where checked means automatic and unchecked shows the custom level
 * settings. Turning it off sends a 0xB1 frame for the custom level, and an accepting answer stores
 * automatic off and level 4. Turning it back sends a frame that differs in byte 8, and a refusing
 * answer puts the switch and level bar back in their custom state with a failure toast.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screen brightness (0xB1): custom level sent and stored from the band's answer; a refusal reverts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightActivityTest {

    @Test
    public void customLevelSetAndRefusalReverts() {
        BandFrames band = new BandFrames().connected();
        ScreenLightActivity activity = Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
        // The screen opens in automatic mode: switch checked, level settings hidden.
        assertTrue(activity.mToggleScreenLight.isChecked());
        assertEquals(View.GONE, activity.mSettingLayout.getVisibility());

        activity.mToggleScreenLight.performClick();
        BandFrames.idle();
        assertEquals(View.VISIBLE, activity.mSettingLayout.getVisibility());
        // The whole frame is compared, so any change in its length or byte order fails here.
        assertArrayEquals(new byte[]{(byte) 0xB1, 1, 0, 0, 23, 59, 4, 4, 2}, band.last(0xB1));
        // This answer has 1 in byte 2, where the refusal below has 0; with it the app stores
        // automatic as off and the level as 4.
        band.answer("screen_ligth_oprate", new byte[]{(byte) 0xB1, 1, 1, 0, 0, 23, 59, 4, 4, 2, 8});
        assertEquals(activity.getString(R.string.setting_nightturn_open_success), ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtil.getBoolean(band.context, "screenlight_autosetting", true));
        assertEquals(4, SpUtil.getInt(band.context, "screenlight_level", 0));

        // back to automatic: the band refuses, the switch and the level bar come back
        activity.mToggleScreenLight.performClick();
        BandFrames.idle();
        // Asking for automatic again changes byte 8 from 2 to 1.
        assertEquals(1, band.last(0xB1)[8]);
        band.answer("screen_ligth_oprate", new byte[]{(byte) 0xB1, 1, 0});
        // After the refusal the switch stays unchecked and the level bar stays visible, matching
        // the custom setting the band still has.
        assertFalse(activity.mToggleScreenLight.isChecked());
        assertEquals(View.VISIBLE, activity.mSettingLayout.getVisibility());
        assertEquals(activity.getString(R.string.setting_nightturn_open_fail), ShadowToast.getTextOfLatestToast());
    }
}
