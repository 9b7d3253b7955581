package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.util.thread.HBThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** Multi-alarm (0xB9): an alarm added on the setting screen goes to the band, is kept from the band's answer, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MultiAlarmListActivityTest {

    private static MultiAlarmSettingActivity openSetting(MultiAlarmListActivity list, int alarmId) throws Exception {
        Intent intent = ScreenTestSupport.started(list, MultiAlarmSettingActivity.class);
        // with no alarm stored the list sends no id and the setting screen takes id 1
        assertEquals(alarmId, intent.getIntExtra("alarmsid", -1));
        MultiAlarmSettingActivity setting = Robolectric.buildActivity(MultiAlarmSettingActivity.class, intent).setup().get();
        ScreenTestSupport.await(() -> !setting.mWeekSelectRoundList.isEmpty());
        return setting;
    }

    /** Adds an alarm from the list's add button (the setting screen given alarmId), repeating on the weekday; the frame the band got. */
    private static byte[] addAlarm(MultiAlarmListActivity list, BandFrames band, int alarmId, int weekday) throws Exception {
        list.baseImgRight.performClick();
        MultiAlarmSettingActivity setting = openSetting(list, alarmId);
        setting.findViewById(weekday).performClick();
        ScreenTestSupport.idle();
        setting.findViewById(R.id.multi_right).performClick();
        ScreenTestSupport.idle();
        return band.last(0xB9);
    }

    @Test
    public void addsEditsAndDeletesAnAlarm() throws Exception {
        BandFrames band = new BandFrames().connected();
        ActivityController<MultiAlarmListActivity> controller = Robolectric.buildActivity(MultiAlarmListActivity.class).setup();
        MultiAlarmListActivity list = controller.get();
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.VISIBLE);

        // add: the free id 1, repeating on the first weekday
        byte[] set = addAlarm(list, band, -1, R.id.week_one);
        assertEquals(1, set[1]);
        assertEquals(1, set[2]);
        assertEquals(1, set[5]);
        assertTrue(set[6] != 0);

        // the band's answer echoes the alarm, which is kept and listed
        band.answer("multi_alarm_oprate", BandFrames.frame(0xB9, 1, 0, 0, 1, 1, set[3], set[4], 1, set[6], set[7]));
        ScreenTestSupport.await(() -> new Select().from(MultiAlarmBean.class).where("alarmIds=?", 1).exists());
        controller.pause().resume();
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.GONE
                && list.mAlarmAdapter.getItemCount() == 2);
        MultiAlarmBean kept = new Select().from(MultiAlarmBean.class).executeSingle();
        assertEquals(set[3], kept.getAlarmHour());
        assertEquals(set[4], kept.getAlarmMinute());

        // edit: the row opens the stored alarm, which can be deleted
        list.OnRecycleViewClick(1);
        MultiAlarmSettingActivity setting = openSetting(list, 1);
        assertEquals(View.VISIBLE, setting.mMultiClearAlarm.getVisibility());
        setting.mMultiClearAlarm.performClick();
        ScreenTestSupport.idle();
        byte[] clear = band.last(0xB9);
        assertEquals(0, clear[1]);
        assertEquals(1, clear[2]);

        band.answer("multi_alarm_oprate", BandFrames.frame(0xB9, 1, 0, 0, 0, 1));
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.VISIBLE);
        assertEquals(0, new Select().from(MultiAlarmBean.class).count());
    }

    /**
     * Two alarms added in turn, the app's background thread busy with earlier work meanwhile: the band's answer keeps
     * each before the list reloads, the list's reload on showing again and the one on the answer fill it once, and the
     * second alarm takes the next free id.
     */
    @Test
    public void twoAlarmsAddedAreListedOnceWithIdsOneAndTwo() throws Exception {
        BandFrames band = new BandFrames().connected();
        ActivityController<MultiAlarmListActivity> controller = Robolectric.buildActivity(MultiAlarmListActivity.class).setup();
        MultiAlarmListActivity list = controller.get();
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.VISIBLE);
        for (int id = 1; id <= 2; id++) {
            // each repeats on a weekday (a one-time alarm a minute ahead would be refused if the minute turned meanwhile)
            byte[] set = addAlarm(list, band, id == 1 ? -1 : id, id == 1 ? R.id.week_one : R.id.week_two);
            assertEquals(id, set[2]);
            byte[] ok = BandFrames.frame(0xB9, 1, 0, 0, 1);
            System.arraycopy(set, 2, ok, 5, 10);

            CountDownLatch busy = new CountDownLatch(1);
            HBThreadPools.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            try {
                // the list shows again as the setting screen closes, and the band's answer comes before its reload is shown
                controller.pause().resume();
                Thread shownAgain = list.mThead;
                LocalBroadcastManager.getInstance(band.context).sendBroadcastSync(new Intent("multi_alarm_oprate").putExtra("ble_cmd", ok));
                shownAgain.join();
                list.mThead.join();
                ScreenTestSupport.idle();
            } finally {
                busy.countDown();
            }
            ScreenTestSupport.settle();
            // the title and a row for each alarm
            assertEquals(1 + id, list.mAlarmAdapter.getItemCount());
        }
        assertEquals(2, new Select().from(MultiAlarmBean.class).count());
    }
}
