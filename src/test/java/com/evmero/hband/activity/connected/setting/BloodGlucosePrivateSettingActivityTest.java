/*
 * Both tests open the glucose private-mode screen and expect it to ask the band at once. They then
 * feed the handler a two-packet read answer directly and drive the value-then-time pop-up. The
 * first test sets breakfast from the offered values, saves, and checks the two 0x89 frames sent.
 * It then feeds the echoed answer and expects the screen to close with the multiple-adjusting
 * switch kept. The second test sets the 12-hour time format and checks that an AM time survives
 * reopening.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** Glucose private mode (0x89 03): meal values read from the band, one added, all sent in two frames, the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucosePrivateSettingActivityTest {

    @Test
    public void mealValuesReadAddedAndSent() {
        BandFrames band = new BandFrames().connected();
        BloodGlucosePrivateSettingActivity screen = Robolectric.buildActivity(BloodGlucosePrivateSettingActivity.class).setup().get();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // On opening, the screen sends a 0x89 03 frame whose third byte is 2; the read answers
        // below carry the same 2.
        assertArrayEquals(new byte[]{(byte) 0x89, 3, 2, 1, 1}, Arrays.copyOf(band.last(0x89), 5));

        // read answer in two packets: switch on, breakfast unset, lunch before 12:00 5.00 (500 low byte first)
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 2, 1, 1, 2,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0xF4, 0x01, 0));
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 2, 1, 2, 2));
        // idle() lets the handler's posted updates reach the text views before they are read.
        BandFrames.idle();
        String lunch = screen.tvLunchBefore.getText().toString();
        assertTrue(lunch, lunch.startsWith("5.0\n") && lunch.contains("12:00"));

        // breakfast before: the offered 5.5, then the offered 08:00
        screen.tvBreakfastBefore.performClick();
        ScreenTestSupport.idle();
        // The pop-up's first OK takes the offered value (5.5). The second OK takes the offered
        // time (08:00). The looper is idled between them so that the time step is shown.
        screen.popBloodGlucose.getContentView().findViewById(R.id.pophead2_ok).performClick();
        ScreenTestSupport.idle();
        screen.popBloodGlucose.getContentView().findViewById(R.id.pophead2_ok).performClick();
        ScreenTestSupport.idle();
        String breakfast = screen.tvBreakfastBefore.getText().toString();
        assertTrue(breakfast, breakfast.startsWith("5.5\n") && breakfast.contains("08:00"));
        assertTrue(screen.btnSave.isEnabled());

        screen.btnSave.performClick();
        // The looper is run 200 ms ahead so that delayed posts can run and both save frames go out
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The last 0x89 frame is the second save frame, so the one before it is the first save
        // frame.
        byte[] first = band.withHead(0x89).get(band.withHead(0x89).size() - 2);
        // The third byte is 1 on the save, where the read had 2. Breakfast appears as 8, 0 and
        // 0x26, 0x02: 38 + 2 × 256 = 550, which is 5.5 at 08:00. Lunch's 12, 0, 0xF4, 0x01 is sent
        // back unchanged.
        assertArrayEquals(new byte[]{(byte) 0x89, 3, 1, 1, 2, 1, 8, 0, 0x26, 0x02, 0, 0, 0, 0, 12, 0, (byte) 0xF4, 1, 0, 0}, first);
        assertArrayEquals(new byte[]{(byte) 0x89, 3, 1, 2, 2, 0, 0}, Arrays.copyOf(band.last(0x89), 7));

        // The band's answer echoes the saved values, again in two packets, before the screen
        // closes and the switch is stored.
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 1, 1, 1, 2,
                1, 8, 0, 0x26, 0x02, 0, 0, 0, 0, 12, 0, 0xF4, 0x01, 0));
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 1, 1, 2, 2));
        BandFrames.idle();
        assertTrue(screen.isFinishing());
        assertTrue(SpUtil.getBoolean(band.context, "blood_glucose_multiple_adjusting_switch", false));
    }

    @Test
    public void storedMorningTimeKeepsAmOnTheTwelveHourWheel() {
        BandFrames band = new BandFrames().connected();
        // TIME_12_24 set to "12" puts the device in 12-hour format before the screen is built, so
        // its time wheel uses AM and PM.
        Settings.System.putString(band.context.getContentResolver(), Settings.System.TIME_12_24, "12");
        BloodGlucosePrivateSettingActivity screen = Robolectric.buildActivity(BloodGlucosePrivateSettingActivity.class).setup().get();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // read answer: lunch before 11:30 5.00
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 2, 1, 1, 2,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 11, 30, 0xF4, 0x01, 0));
        BloodGlucoseHandler.getInstance().handlerSixBGAdjustingCmd(BandFrames.frame(0x89, 3, 2, 1, 2, 2));
        BandFrames.idle();

        // reopened: value OK, then the offered time OK unchanged
        screen.tvLunchBefore.performClick();
        ScreenTestSupport.idle();
        screen.popBloodGlucose.getContentView().findViewById(R.id.pophead2_ok).performClick();
        ScreenTestSupport.idle();
        // Both OKs leave the offered value and time unchanged, so the text must still read 11:30
        // AM after the round trip.
        screen.popBloodGlucose.getContentView().findViewById(R.id.pophead2_ok).performClick();
        ScreenTestSupport.idle();
        String lunch = screen.tvLunchBefore.getText().toString();
        assertTrue(lunch, lunch.contains("11:30 AM"));
    }
}
