package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.wheelview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** Glucose calibration (0x89 02): the wheel's value is sent in hundredths; the band's answer kept. */
@RunWith(RobolectricTestRunner.class)
public class BloodGlucoseSettingActivityTest {

    @Test
    public void calibrationValueIsSentAndKept() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveInt(band.context, "blood_glucose_target", 450);
        BloodGlucoseSettingActivity bg = Robolectric.buildActivity(BloodGlucoseSettingActivity.class).setup().get();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        LoopView wheel = bg.findViewById(R.id.lvBloodGlucose);
        assertEquals("4.5", wheel.getSelectedItem());
        wheel.setSelected("5.5");
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        bg.findViewById(R.id.btSave).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x89, 2, 1, 0x26, 0x02, 1}, Arrays.copyOf(band.last(0x89), 6));
        assertTrue(bg.isFinishing());

        // the band's reply: set, success, value 550 (low byte first), switch on
        BloodGlucoseHandler.getInstance().handlerBGAdjustingCmd(BandFrames.frame(0x89, 2, 1, 1, 0x26, 0x02, 1));
        assertEquals(550, SpUtil.getInt(band.context, "blood_glucose_target", 0));
        assertTrue(SpUtil.getBoolean(band.context, "blood_glucose_adjusting_switch", false));
    }
}
