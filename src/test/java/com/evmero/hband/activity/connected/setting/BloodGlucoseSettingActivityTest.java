/*
 * Both tests link a band helper and open the glucose calibration screen, whose wheel starts from
 * the stored target in hundredths. The first test moves the wheel from 4.5 to 5.5 and saves. It
 * then waits until the band and the app's store both hold 550 and the switch is on. The second
 * test starts with nothing stored and expects 4.0 on the wheel and 400 on the band.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Glucose calibration (0x89 02): the wheel's value is sent in hundredths; the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseSettingActivityTest {

    @Test
    public void calibrationValueIsSentAndKept() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // The target is stored in hundredths: 450 is shown on the wheel as "4.5".
            SpUtil.saveInt(link.app, "blood_glucose_target", 450);
            BloodGlucoseSettingActivity bg = Robolectric.buildActivity(BloodGlucoseSettingActivity.class).setup().get();
            ScreenTestSupport.idle();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            LoopView wheel = bg.findViewById(R.id.lvBloodGlucose);
            assertEquals("4.5", wheel.getSelectedItem());
            // setSelected only changes the wheel's selection in code. The down and up at one point
            // 50 ms apart are a tap on the wheel after it.
            wheel.setSelected("5.5");
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            bg.findViewById(R.id.btSave).performClick();
            // The screen finishes straight after the save click, before the band has answered; the
            // stored value is only checked after the wait below.
            assertTrue(bg.isFinishing());

            // the band keeps the value and the switch, and its answer is kept
            link.await(() -> link.band.glucoseTarget == 550 && SpUtil.getInt(link.app, "blood_glucose_target", 0) == 550);
            assertTrue(link.band.glucoseCalibrationOn);
            assertTrue(SpUtil.getBoolean(link.app, "blood_glucose_adjusting_switch", false));
        } finally {
            link.destroy();
        }
    }

    /** With no value kept yet, the wheel starts at 4.0 and saving it sends 400. */
    @Test
    public void unsetCalibrationStartsAtFour() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            BloodGlucoseSettingActivity bg = Robolectric.buildActivity(BloodGlucoseSettingActivity.class).setup().get();
            ScreenTestSupport.idle();
            // With no stored target, the wheel's starting item is 4.0.
            assertEquals("4.0", ((LoopView) bg.findViewById(R.id.lvBloodGlucose)).getSelectedItem());
            bg.findViewById(R.id.btSave).performClick();
            // Saving the untouched wheel sends 4.0 as 400 in hundredths.
            link.await(() -> link.band.glucoseTarget == 400);
        } finally {
            link.destroy();
        }
    }
}
