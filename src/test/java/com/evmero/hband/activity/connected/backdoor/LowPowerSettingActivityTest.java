package com.evmero.hband.activity.connected.backdoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The back door's low-power screen (0x03 0x02): reads the band's setting, shows it and sends it back switched on. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerSettingActivityTest {

    @Test
    public void readsShowsAndSetsLowPower() {
        BandFrames band = new BandFrames().connected();
        ShowBackActivity back = Robolectric.buildActivity(ShowBackActivity.class).setup().get();
        back.findViewById(R.id.low_power).performClick();
        ScreenTestSupport.idle();
        LowPowerSettingActivity activity = ScreenTestSupport.follow(back, LowPowerSettingActivity.class);

        activity.findViewById(R.id.read_lowpower).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{3, 2, 2}, Arrays.copyOf(band.last(0x03), 3));
        // read ok, off, message light 8 (1 s), wrist 16, light 40, shock delay 4, shock time 8
        band.answer("battery_lowpower", BandFrames.frame(3, 2, 2, 1, 2, 8, 16, 40, 4, 8));
        String shown = activity.tvReading.getText().toString();
        assertTrue(shown, shown.startsWith("读取成功,(关)"));
        assertTrue(shown, shown.contains("1.0"));

        activity.findViewById(R.id.set_lowpower_open).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{3, 2, 1, 1, 8, 16, 40, 4, 8}, Arrays.copyOf(band.last(0x03), 9));
    }
}
