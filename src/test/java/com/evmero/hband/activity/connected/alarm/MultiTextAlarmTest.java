/*
 * Tests text alarms through the band link: one added from the list with its text and then deleted,
 * and one-off alarms keeping their date. Each test opens the list and reaches the setting screen
 * through open, then saves with the header's right button. It then polls the band's textAlarms and
 * alarmTexts maps and the MultiTextAlarmBean table.
 */
package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.MultiTextAlarmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;


/** Alarms with a text (0xB9 0x1x): added from the list with its text sent to the band, kept, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MultiTextAlarmTest {

    /**
     * Checks the alarmsid extra the list put in its intent, where -1 marks a new alarm and a
     * stored one carries its id. The default 0 makes a missing extra fail the check. It then waits
     * for the setting screen's alarm bean to be set.
     */
    private static MultiTextAlarmSettingActivity open(MultiTextAlarmListActivity list, int alarmId) throws Exception {
        Intent intent = ScreenTestSupport.started(list, MultiTextAlarmSettingActivity.class);
        assertEquals(alarmId, intent.getIntExtra("alarmsid", 0));
        MultiTextAlarmSettingActivity setting = Robolectric.buildActivity(MultiTextAlarmSettingActivity.class, intent).setup().get();
        ScreenTestSupport.await(() -> setting.multiAlarmBean != null);
        return setting;
    }

    @Test
    public void addsATextAlarmAndDeletesIt() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            ActivityController<MultiTextAlarmListActivity> controller = Robolectric.buildActivity(MultiTextAlarmListActivity.class).setup();
            MultiTextAlarmListActivity list = controller.get();
            ScreenTestSupport.idle();
            list.baseImgRight.performClick();
            MultiTextAlarmSettingActivity setting = open(list, -1);
            ((EditText) setting.findViewById(R.id.etInputContent)).setText("Take the pills");
            setting.findViewById(R.id.head_img_right).performClick();

            // the band keeps the alarm and its text; the app keeps it too
            link.await(() -> new Select().from(MultiTextAlarmBean.class).exists());
            // NUL characters in the text the band keeps are removed first, so padding does not
            // affect the comparison.
            assertEquals("Take the pills", link.band.alarmTexts.get(1).replace("\0", ""));
            MultiTextAlarmBean kept = new Select().from(MultiTextAlarmBean.class).executeSingle();
            assertEquals("Take the pills", kept.getContent());
            // Each textAlarms entry is an int array with the hour first.
            assertEquals(link.band.textAlarms.get(1)[0], kept.getAlarmHour());

            // the stored alarm opens with its delete button, which clears it on the band
            controller.pause().resume();
            // Each row is clicked in turn until one starts an activity. Rows that start nothing
            // are passed over, and the whole check repeats until the reloaded list has a row that
            // opens the alarm.
            link.await(() -> {
                for (int row = 0; row < list.mAlarmAdapter.getItemCount(); row++) {
                    list.OnRecycleViewClick(row);
                    if (shadowOf(list).peekNextStartedActivity() != null) return true;
                }
                return false;
            });
            setting = open(list, 1);
            assertEquals(View.VISIBLE, setting.mMultiClearAlarm.getVisibility());
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            setting.mMultiClearAlarm.performClick();
            link.await(() -> link.band.textAlarms.isEmpty() && !new Select().from(MultiTextAlarmBean.class).exists());
        } finally {
            link.destroy();
        }
    }

    @Test
    public void oneOffAlarmsKeepTheirDate() throws Exception {
        BandLink link = BandLink.start();
        try {
            // the band keeps a one-off alarm for tomorrow
            LocalDate tomorrow = LocalDate.now().plusDays(1);
            // The fields are hour 8, minute 0, then 1 and 0, then the year as its last two digits
            // (year % 100), the month and the day of month.
            int[] dentist = {8, 0, 1, 0, tomorrow.getYear() % 100, tomorrow.getMonthValue(), tomorrow.getDayOfMonth()};
            // A clone goes to the band, so dentist keeps the expected values for the later
            // comparison.
            link.band.textAlarms.put(1, dentist.clone());
            link.band.alarmTexts.put(1, "Dentist");
            link.connect();
            MultiTextAlarmListActivity list = Robolectric.buildActivity(MultiTextAlarmListActivity.class).setup().get();
            link.await(() -> list.mAlarmAdapter.getItemCount() == 2);

            // saved as it is, it keeps its date
            list.OnRecycleViewClick(1);
            MultiTextAlarmSettingActivity setting = open(list, 1);
            setting.findViewById(R.id.head_img_right).performClick();
            // Waiting for the setting screen to finish marks the save as done before the band's
            // copy is compared with the original.
            link.await(setting::isFinishing);
            assertArrayEquals(dentist, link.band.textAlarms.get(1));

            // a new one saved without picking a date is for today
            list.baseImgRight.performClick();
            MultiTextAlarmSettingActivity added = open(list, -1);
            added.findViewById(R.id.head_img_right).performClick();
            // The new alarm takes id 2, the next after the stored alarm 1.
            link.await(() -> link.band.textAlarms.containsKey(2));
            LocalDate today = LocalDate.now();
            // Indices 4 to 6 of the array are the year, month and day fields.
            int[] date = java.util.Arrays.copyOfRange(link.band.textAlarms.get(2), 4, 7);
            assertArrayEquals(new int[]{today.getYear() % 100, today.getMonthValue(), today.getDayOfMonth()}, date);
        } finally {
            link.destroy();
        }
    }
}
