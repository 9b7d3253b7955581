/*
 * Opens the PTT screen on a connected BandFrames band and follows its header's right button to the
 * settings screen. The test checks the default quiet hours, that two toggles save true and show
 * the quiet-hours row, and that equal start and end times are saved as given and shown as all day.
 */
package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PTT alert settings, opened from the PTT screen: the switches and the quiet hours are kept. */
@RunWith(RobolectricTestRunner.class)
public class PTTSettingActivityTest {

    @Test
    public void alertSwitchesAndQuietHoursAreKept() {
        BandFrames band = new BandFrames().connected();
        PTTDetectActivity ptt = Robolectric.buildActivity(PTTDetectActivity.class).setup().get();
        ptt.findViewById(R.id.ptt_detect_right).performClick();
        PTTSettingActivity activity = ScreenTestSupport.follow(ptt, PTTSettingActivity.class);
        assertEquals("23:00-08:00", activity.timeTv.getText().toString());

        activity.mToggleHeartLert.performClick();
        activity.mToggleDisturb.performClick();
        // From the default of false, a single click on each toggle must save true.
        assertTrue(SpUtil.getBoolean(band.context, PTTSettingActivity.STATE_HEARTLEAT, false));
        assertTrue(SpUtil.getBoolean(band.context, PTTSettingActivity.STATE_DISTURB, false));
        assertEquals(View.VISIBLE, activity.mDisturbLayout.getVisibility());

        // the hour wheels give the same hour twice: quiet all day
        activity.timeTv.performClick();
        ScreenTestSupport.idle();
        // Calls the wheels' callback directly, with the pair the wheels would return.
        activity.OnPopClickC(new String[]{"22:00", "22:00"});
        assertEquals("22:00-22:00", SpUtil.getString(band.context, PTTSettingActivity.TIME_DISTURB, ""));
        assertEquals(activity.mStrAllDay, activity.timeTv.getText().toString());
        // The PTT screen is still open under the settings screen, so it is finished and the looper
        // idled.
        ptt.finish();
        BandFrames.idle();
    }
}
