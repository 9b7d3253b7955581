package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.MultiAlarmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void addsEditsAndDeletesAnAlarm() throws Exception {
        BandFrames band = new BandFrames().connected();
        ActivityController<MultiAlarmListActivity> controller = Robolectric.buildActivity(MultiAlarmListActivity.class).setup();
        MultiAlarmListActivity list = controller.get();
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.VISIBLE);

        // add: the free id 1, repeating on the first weekday
        list.baseImgRight.performClick();
        MultiAlarmSettingActivity setting = openSetting(list, -1);
        setting.findViewById(R.id.week_one).performClick();
        ScreenTestSupport.idle();
        setting.findViewById(R.id.multi_right).performClick();
        ScreenTestSupport.idle();
        byte[] set = band.last(0xB9);
        assertEquals(1, set[1]);
        assertEquals(1, set[2]);
        assertEquals(1, set[5]);
        assertTrue(set[6] != 0);

        // the band's answer echoes the alarm, which is kept and listed
        band.answer("multi_alarm_oprate", BandFrames.frame(0xB9, 1, 0, 0, 1, 1, set[3], set[4], 1, set[6], set[7]));
        ScreenTestSupport.await(() -> new Select().from(MultiAlarmBean.class).where("alarmIds=?", 1).exists());
        controller.pause().resume();
        // the list's own reloads may overlap, so the row is found by opening it, not by counting
        ScreenTestSupport.await(() -> list.mAlarmNodataTv.getVisibility() == View.GONE
                && list.mAlarmAdapter.getItemCount() >= 2);
        MultiAlarmBean kept = new Select().from(MultiAlarmBean.class).executeSingle();
        assertEquals(set[3], kept.getAlarmHour());
        assertEquals(set[4], kept.getAlarmMinute());

        // edit: the row opens the stored alarm, which can be deleted
        list.OnRecycleViewClick(1);
        setting = openSetting(list, 1);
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
}
