/*
 * Drives the health-reminder list and edit screens and the heart-rate warning screen under
 * Robolectric, then checks what reaches the band and what the app stores. The reminder tests use
 * BandLink, whose band keeps reminders in healthReminds keyed by number, each an int array of
 * start hour, start minute, end hour, end minute, interval and switch. They wait with link.await
 * because the list fills from the band's answers. The sedentary test needs no band, since its time
 * checks happen on the edit screen alone. The heart-warning tests use BandFrames: they read the
 * last 0xAC frame sent and feed the band's reply back under the screen's action name.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.TintToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Arrays;

/** Health reminders (0xE7) read from the band stand-in, listed, switched and edited; the sedentary times refused with
 *  their words; heart-rate warning (0xAC) set and kept. */
@RunWith(RobolectricTestRunner.class)
public class HealthRemindAndHeartWarningTest {

    @Test
    public void remindersAreReadListedAndSwitched() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // drinking 8:00-22:00 every 90 min, off
            link.band.healthReminds.put(2, new int[]{8, 0, 22, 0, 90, 0});
            HealthRemindListActivity list = Robolectric.buildActivity(HealthRemindListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.rvHealthRemind);
            // The adapter fills only after the band answers the read, so the test waits until the
            // row count matches the band's map size.
            link.await(() -> rows.getAdapter().getItemCount() == link.band.healthReminds.size());
            // A RecyclerView has no child views until it is measured and laid out, so getChildAt
            // would return null without these two calls.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            // Row 1 is expected to be the drinking reminder stored under key 2; the name check
            // below confirms that pairing before the switch is used.
            TextView drinkName = rows.getChildAt(1).findViewById(R.id.item_connnect_content);
            assertEquals(list.getString(R.string.ai_health_remind_drink_water), drinkName.getText().toString());
            TintToggleButton drink = rows.getChildAt(1).findViewById(R.id.item_connnect_toggle);
            assertFalse(drink.isChecked());

            drink.performClick();
            // Index 5 is the on/off slot; the click must turn it from 0 to 1 on the band while the
            // start, end and interval values stay as they were.
            link.await(() -> link.band.healthReminds.get(2)[5] == 1);
            assertArrayEquals(new int[]{8, 0, 22, 0, 90, 1}, link.band.healthReminds.get(2));
            assertTrue(drink.isChecked());
        } finally {
            link.destroy();
        }
    }

    @Test
    public void oneReminderEditedSentAndReadBackByTheList() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            ActivityController<HealthRemindListActivity> list = Robolectric.buildActivity(HealthRemindListActivity.class).setup();
            RecyclerView rows = list.get().findViewById(R.id.rvHealthRemind);
            link.await(() -> rows.getAdapter().getItemCount() == link.band.healthReminds.size());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            // Row 0 holds the band's reminder 1, whose interval later shows up at
            // healthReminds.get(1)[4] and list.healthReminds.get(0).
            rows.getChildAt(0).performClick();
            ScreenTestSupport.idle();
            HealthRemindSettingsActivity edit = ScreenTestSupport.follow(list.get(), HealthRemindSettingsActivity.class);
            // The edit screen opens with the band's existing interval for that reminder, shown as
            // the number followed by "min".
            assertEquals("60min", edit.mHowlongtv.getText().toString());

            edit.findViewById(R.id.vInterval).performClick();
            ScreenTestSupport.idle();
            // The picker's choice is delivered by calling OnPopClickC with the picked value as
            // text, so the popup's own views are never touched.
            edit.OnPopClickC(new String[]{"90"});
            assertEquals("90min", edit.mHowlongtv.getText().toString());
            edit.findViewById(R.id.btnSave).performClick();
            // Saving sends the reminder and closes the screen; only after it finishes is the
            // band's stored interval expected to read 90.
            link.await(() -> edit.isFinishing());
            assertEquals(90, link.band.healthReminds.get(1)[4]);

            // back on the list: it reads the reminders again and keeps the band's new interval
            list.pause().resume();
            // The size check alone could pass on the list's old data, so the interval of 90 is
            // what shows the reminders were read again.
            link.await(() -> list.get().healthReminds.size() == link.band.healthReminds.size()
                    && list.get().healthReminds.get(0).interval == 90);
        } finally {
            link.destroy();
        }
    }

    @Test
    public void sedentaryTimesRefusedWithTheirWords() {
        HealthRemindSettingsActivity edit = Robolectric.buildActivity(HealthRemindSettingsActivity.class).setup().get();
        edit.findViewById(R.id.vStartTime).performClick();
        ScreenTestSupport.idle();
        // Start 10:00; an end of 10:30 then gives a 30-minute period, which is refused because it
        // is shorter than the interval.
        edit.OnPopClickC(new String[]{"10", "00"});
        edit.findViewById(R.id.vStopTime).performClick();
        ScreenTestSupport.idle();
        edit.OnPopClickC(new String[]{"10", "30"});
        assertEquals("The period is shorter than the interval", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.vStopTime).performClick();
        ScreenTestSupport.idle();
        // An end of 09:00, an hour before the 10:00 start, is refused with the ordering message
        // rather than the interval one.
        edit.OnPopClickC(new String[]{"09", "00"});
        assertEquals("The end time must be after the start time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartWarningIsSentAndKeptWhenTheBandTakesIt() {
        BandFrames band = new BandFrames().connected();
        HeartWarningActivity warning = Robolectric.buildActivity(HeartWarningActivity.class,
                new Intent().putExtra("from", "ble_connect_success")).setup().get();
        BandFrames.idle();

        warning.findViewById(R.id.heartwarning_item1).performClick();
        BandFrames.idle();
        // The chosen high limit appears on the row as the number followed by "bpm" before anything
        // is sent.
        warning.OnPopClickC(new String[]{"150"});
        assertEquals("150bpm", ((TextView) warning.findViewById(R.id.heartwarning_item_content1)).getText().toString());

        warning.findViewById(R.id.heartwarning_but).performClick();
        BandFrames.idle();
        // Only the first four bytes are compared: byte 1 is the high limit just chosen, 150; byte
        // 2 keeps the low limit the screen started with, 30.
        assertArrayEquals(new byte[]{(byte) 0xAC, (byte) 150, 30, 1}, Arrays.copyOf(band.last(0xAC), 4));

        // Storage and finishing are checked only after this answer arrives, so the limit and
        // switch are kept when the band takes the setting.
        band.answer("heart_waring_oprate", BandFrames.frame(0xAC, 150, 30, 1, 0, 1));
        assertTrue(warning.isFinishing());
        assertEquals(150, SpUtil.getInt(band.context, "heart_waring_highrate", 0));
        assertTrue(SpUtil.getBoolean(band.context, "is_open_heart_waring", false));
    }

    @Test
    public void theChosenLowLimitGoesToTheBand() {
        BandFrames band = new BandFrames().connected();
        HeartWarningActivity warning = Robolectric.buildActivity(HeartWarningActivity.class,
                new Intent().putExtra("from", "ble_connect_success")).setup().get();
        BandFrames.idle();
        warning.findViewById(R.id.heartwarning_item2).performClick();
        BandFrames.idle();
        warning.OnPopClickC(new String[]{"80"});
        warning.findViewById(R.id.heartwarning_but).performClick();
        BandFrames.idle();
        // Here byte 2 carries the chosen low limit, 80, and byte 1 keeps the high limit the screen
        // started with, 180.
        assertArrayEquals(new byte[]{(byte) 0xAC, (byte) 180, 80, 1}, Arrays.copyOf(band.last(0xAC), 4));
    }
}
