/*
 * Opens the fixed-alarm screen with two alarms preset on the band link and checks their times are
 * stored. It then switches the second alarm on and checks that the band received the change.
 */
package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;

import com.evmero.hband.activity.BandLink;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Three fixed alarms (0xAB) for bands without multi-alarm: read back, switched on, sent. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Test
    public void readsAlarmsAndSwitchesOneOn() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // alarm 1 at 07:30 on, alarm 2 at 12:05 off
            System.arraycopy(new int[]{7, 30, 1, 12, 5, 0}, 0, link.band.plainAlarms, 0, 6);
            AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
            // Stored times are minutes since midnight: 12:05 gives 12*60+5 = 725 and 07:30 gives
            // 450. Waiting on the second alarm means the first is already stored.
            link.await(() -> SpUtil.getInt(link.app, "alarm_time_2", 0) == 725);
            assertEquals(450, SpUtil.getInt(link.app, "alarm_time_1", 0));

            // Row index 1 is the second alarm, whose on flag the band keeps at plainAlarms[5].
            activity.OnRecycleViewToggleClick(1, true);
            link.await(() -> SpUtil.getBoolean(link.app, "alarm_open_2", false));
            assertEquals(1, link.band.plainAlarms[5]);
        } finally {
            link.destroy();
        }
    }
}
