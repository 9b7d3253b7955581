/*
 * Each test drives one setting screen on Robolectric against a recording band helper and checks
 * the frames the screen sends and how it reacts to answers. Here the stored high, low and model
 * values are seeded before the screen is built. Private mode is then picked from the pop-up and
 * saved. The test checks the sent 0x91 bytes, then feeds the band's answer and expects the screen
 * to close with the model kept as "1".
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** BP calibration (0x91): private mode with the user's own values sent; the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class BPSettingActivityTest {

    @Test
    public void privateModeIsSentAndKept() {
        BandFrames band = new BandFrames().connected();
        // The values are stored before the activity is built so that they appear as its current
        // values when it opens.
        SpUtil.saveString(band.context, "bp_setting_hight", "130");
        SpUtil.saveString(band.context, "bp_setting_low", "85");
        SpUtil.saveString(band.context, "bp_setting_model", "0");
        BPSettingActivity bp = Robolectric.buildActivity(BPSettingActivity.class).setup().get();
        BandFrames.idle();

        ScreenTestSupport.fingerOn(bp.findViewById(R.id.bpsetting_model)); // below the wheels, in the window
        BandFrames.idle();
        // The pop-up's callback is called directly with the private-mode label, the same string a
        // user's pick would deliver.
        bp.OnPopClickC(new String[]{bp.getString(R.string.bp_setting_content_private)});
        bp.findViewById(R.id.bpsetting_but_save).performClick();
        BandFrames.idle();
        // 130 is past the signed byte range, so it is cast: (byte) 130 is -126, the same bits the
        // screen writes. Only the first four bytes are compared: the header, then 1 after private
        // mode is picked, then 130 and 85 from the stored values.
        assertArrayEquals(new byte[]{(byte) 0x91, 1, (byte) 130, 85}, Arrays.copyOf(band.last(0x91), 4));

        // The answer repeats 130 and 85 with a 1 after them. It has to arrive before the two
        // checks below, which read only what the answer produced.
        band.answer("bp_model_oprate", BandFrames.frame(0x91, 2, 130, 85, 1, 0, 0, 0));
        assertTrue(bp.isFinishing());
        assertEquals("1", SpUtil.getString(band.context, "bp_setting_model", "0"));
    }
}
