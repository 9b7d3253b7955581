package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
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
import java.util.Arrays;

/** Screen-on time (0xB4): opened from the device hub, the band's range read, a new duration sent, the band's answer kept and shown in the hub. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTimeActivityTest {

    @Test
    public void durationSentAndShownInHub() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "fuction_screenlignt_time", true);
        SpUtil.saveInt(band.context, "screenlight_time_currentduration", 5);
        ActivityController<BleConnectSuccess> hub = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        String seconds = hub.get().getString(R.string.count_down_seconds);
        BleConnectSuccessTest.rowWithText((RecyclerView) hub.get().findViewById(R.id.bleconnect_success_list), hub.get().getString(R.string.ai_screenlight_time)).performClick();
        BandFrames.idle();
        ScreenLightTimeActivity screen = ScreenTestSupport.follow(hub.get(), ScreenLightTimeActivity.class);
        assertEquals("5" + seconds, screen.mTimeValuetv.getText().toString());
        assertArrayEquals(new byte[]{(byte) 0xB4, 2, 0}, Arrays.copyOf(band.last(0xB4), 3));
        // read, success: current 5, recommended 5, max 10, min 3
        band.answer("screen_ligth_time_oprate", BandFrames.frame(0xB4, 1, 2, 5, 5, 10, 3));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.screenlighttime_item1).performClick();
        ScreenTestSupport.idle();
        assertTrue(screen.popTime1.isShowing());
        LoopView wheel = screen.popTime1.getContentView().findViewById(R.id.poptime1_pickview);
        wheel.setSelected("10");
        assertEquals("10", wheel.getSelectedItem());
        screen.OnPopClickC(new String[]{"8"});
        screen.findViewById(R.id.screenlighttime_but).performClick();
        ScreenTestSupport.idle();
        assertArrayEquals(new byte[]{(byte) 0xB4, 1, 8}, Arrays.copyOf(band.last(0xB4), 3));

        // set, success: current 8, recommended 5, max 10, min 3
        band.answer("screen_ligth_time_oprate", BandFrames.frame(0xB4, 1, 1, 8, 5, 10, 3));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.setting_longseat_open_success), ShadowToast.getTextOfLatestToast());
        assertEquals(8, SpUtil.getInt(band.context, "screenlight_time_currentduration", 0));

        hub.pause().resume();
        BandFrames.idle();
        assertNotNull(BleConnectSuccessTest.rowWithText((RecyclerView) hub.get().findViewById(R.id.bleconnect_success_list), "8" + seconds));
    }
}
