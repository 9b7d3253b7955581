package com.evmero.hband.activity.connected.backdoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The back door's low-power screen (0x03 0x02): reads the band's setting, shows it and sends it back switched on. */
@RunWith(RobolectricTestRunner.class)
public class LowPowerSettingActivityTest {

    @Test
    public void readsShowsAndSetsLowPower() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // off, message light 8 (1 s), wrist 16, light 40, shock delay 4, shock time 8
            System.arraycopy(new int[]{2, 8, 16, 40, 4, 8}, 0, link.band.lowPowerSettings, 0, 6);
            ShowBackActivity back = Robolectric.buildActivity(ShowBackActivity.class).setup().get();
            back.findViewById(R.id.low_power).performClick();
            ScreenTestSupport.idle();
            LowPowerSettingActivity activity = ScreenTestSupport.follow(back, LowPowerSettingActivity.class);

            ScreenTestSupport.fingerOn(activity.findViewById(R.id.read_lowpower)); // below the wheels, in the window
            link.await(() -> activity.tvReading.getText().toString().startsWith("读取成功,(关)"));
            String shown = activity.tvReading.getText().toString();
            assertTrue(shown, shown.contains("1.0"));

            activity.findViewById(R.id.set_lowpower_open).performClick();
            link.await(() -> link.band.lowPowerSettings[0] == 1);
            assertArrayEquals(new int[]{1, 8, 16, 40, 4, 8}, link.band.lowPowerSettings);
        } finally {
            link.destroy();
        }
    }
}
