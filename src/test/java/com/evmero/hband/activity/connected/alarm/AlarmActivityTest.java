package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;

import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Three fixed alarms (0xAB) for bands without multi-alarm: read back, switched on, sent. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Test
    public void readsAlarmsAndSwitchesOneOn() {
        BandFrames band = new BandFrames().connected();
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        BandFrames.idle();
        assertEquals(6, band.last(0xAB)[10]);

        // alarm 1 at 07:30 on, alarm 2 at 12:05 off
        band.answer("alarm_oprate", BandFrames.frame(0xAB, 7, 30, 1, 12, 5, 0, 0, 0, 0, 6));
        assertEquals(450, SpUtil.getInt(band.context, "alarm_time_1", 0));
        assertEquals(725, SpUtil.getInt(band.context, "alarm_time_2", 0));

        activity.OnRecycleViewToggleClick(1, true);
        BandFrames.idle();
        byte[] set = band.last(0xAB);
        assertEquals(1, set[10]);
        assertEquals(12, set[4]);
        assertEquals(5, set[5]);
        assertEquals(1, set[6]);

        band.answer("alarm_oprate", BandFrames.frame(0xAB, 7, 30, 1, 12, 5, 1, 0, 0, 0, 1));
        assertEquals(true, SpUtil.getBoolean(band.context, "alarm_open_2", false));
    }
}
