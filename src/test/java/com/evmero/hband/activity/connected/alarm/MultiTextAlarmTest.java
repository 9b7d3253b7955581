package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.MultiTextAlarmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** Alarms with a text (0xB9 0x1x): added from the list with its text sent to the band, kept, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MultiTextAlarmTest {

    private static MultiTextAlarmSettingActivity open(MultiTextAlarmListActivity list, int alarmId) throws Exception {
        Intent intent = ScreenTestSupport.started(list, MultiTextAlarmSettingActivity.class);
        assertEquals(alarmId, intent.getIntExtra("alarmsid", 0));
        MultiTextAlarmSettingActivity setting = Robolectric.buildActivity(MultiTextAlarmSettingActivity.class, intent).setup().get();
        ScreenTestSupport.await(() -> setting.multiAlarmBean != null);
        return setting;
    }

    @Test
    public void addsATextAlarmAndDeletesIt() throws Exception {
        BandFrames band = new BandFrames().connected();
        ActivityController<MultiTextAlarmListActivity> controller = Robolectric.buildActivity(MultiTextAlarmListActivity.class).setup();
        MultiTextAlarmListActivity list = controller.get();
        ScreenTestSupport.idle();
        list.baseImgRight.performClick();
        MultiTextAlarmSettingActivity setting = open(list, -1);
        ((EditText) setting.findViewById(R.id.etInputContent)).setText("Take the pills");
        setting.findViewById(R.id.head_img_right).performClick();
        ScreenTestSupport.idle();

        byte[] set = null;
        StringBuilder text = new StringBuilder();
        for (byte[] frame : band.withHead(0xB9)) {
            if (frame[1] == 0x11) set = frame;
            if (frame[1] == 0x13) text.append(new String(frame, 4, frame.length - 4, StandardCharsets.UTF_8).trim());
        }
        assertEquals(1, set[2]);
        assertEquals(2, set[7]);
        assertEquals("Take the pills", text.toString().replace("\0", ""));

        band.answer("multi_alarm_oprate", BandFrames.frame(0xB9, 0x11, 1, 1));
        ScreenTestSupport.await(() -> new Select().from(MultiTextAlarmBean.class).exists());
        MultiTextAlarmBean kept = new Select().from(MultiTextAlarmBean.class).executeSingle();
        assertEquals("Take the pills", kept.getContent());
        assertEquals(set[3], kept.getAlarmHour());

        // the stored alarm opens with its delete button, which clears it on the band
        controller.pause().resume();
        ScreenTestSupport.await(() -> {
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
        ScreenTestSupport.idle();
        assertEquals(0x10, band.last(0xB9)[1]);
        assertEquals(1, band.last(0xB9)[2]);
        band.answer("multi_alarm_oprate", BandFrames.frame(0xB9, 0x10, 1, 1));
        ScreenTestSupport.await(() -> !new Select().from(MultiTextAlarmBean.class).exists());
    }
}
