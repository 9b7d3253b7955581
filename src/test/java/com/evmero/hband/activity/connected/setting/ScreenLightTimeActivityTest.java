/*
 * Drives the screen-on time setting from end to end against a simulated band. The band is given a
 * time before the hub opens, and the hub's row opens the setting screen, which reads that time and
 * stores it. A new value is then sent, and the band's copy, the toast and the stored value are
 * checked. Resuming the hub must then show the new time in its list.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.BleConnectSuccessTest;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Screen-on time (0xB4): opened from the device hub, the band's range read, a new duration sent, the band's answer kept and shown in the hub. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTimeActivityTest {

    @Test
    public void durationSentAndShownInHub() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // Set before the hub opens, so the read the setting screen makes on opening has a
            // known answer, 6, to look for in storage afterwards.
            link.band.screenOnTime[0] = 6;
            ActivityController<BleConnectSuccess> hub = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible();
            ScreenTestSupport.idle();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // Unit text appended to the number in the hub's row; the final check looks for "8"
            // followed by it.
            String seconds = hub.get().getString(R.string.count_down_seconds);
            BleConnectSuccessTest.rowWithText((RecyclerView) hub.get().findViewById(R.id.bleconnect_success_list), hub.get().getString(R.string.ai_screenlight_time)).performClick();
            ScreenTestSupport.idle();
            ScreenLightTimeActivity screen = ScreenTestSupport.follow(hub.get(), ScreenLightTimeActivity.class);
            // the band's time, read on opening, is kept
            link.await(() -> SpUtil.getInt(link.app, "screenlight_time_currentduration", 0) == 6);
            assertFalse(screen.isFinishing());

            // The wheel's own selection, 10, only proves the picker pops up and takes a value; the
            // value sent is the 8 passed straight to the pop-up callback.
            screen.findViewById(R.id.screenlighttime_item1).performClick();
            ScreenTestSupport.idle();
            assertTrue(screen.popTime1.isShowing());
            LoopView wheel = screen.popTime1.getContentView().findViewById(R.id.poptime1_pickview);
            wheel.setSelected("10");
            assertEquals("10", wheel.getSelectedItem());
            screen.OnPopClickC(new String[]{"8"});
            screen.findViewById(R.id.screenlighttime_but).performClick();
            // The screen closes itself once the band has answered the write, so its finishing
            // marks the end of the exchange.
            link.await(screen::isFinishing);
            assertEquals(8, link.band.screenOnTime[0]);
            assertEquals(screen.getString(R.string.setting_longseat_open_success), ShadowToast.getTextOfLatestToast());
            assertEquals(8, SpUtil.getInt(link.app, "screenlight_time_currentduration", 0));

            // Pausing and resuming the hub makes it build its list again from the stored time,
            // which now reads 8.
            hub.pause().resume();
            ScreenTestSupport.idle();
            assertNotNull(BleConnectSuccessTest.rowWithText((RecyclerView) hub.get().findViewById(R.id.bleconnect_success_list), "8" + seconds));
        } finally {
            link.destroy();
        }
    }
}
