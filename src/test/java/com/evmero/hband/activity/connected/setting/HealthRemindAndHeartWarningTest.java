package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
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

import java.time.Duration;

import java.util.Arrays;

/** Health reminders (0xE7) read, listed, switched and edited; heart-rate warning (0xAC) set and kept. */
@RunWith(RobolectricTestRunner.class)
public class HealthRemindAndHeartWarningTest {

    @Test
    public void remindersAreReadListedAndSwitched() {
        BandFrames band = new BandFrames().connected();
        HealthRemindListActivity list = Robolectric.buildActivity(HealthRemindListActivity.class).setup().get();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xE7, 2, 0}, Arrays.copyOf(band.last(0xE7), 3));

        // sedentary 9:00-18:00 every 60 min on (1 of 2), drinking 8:00-22:00 every 90 min off (2 of 2)
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 2, 1, 1, 9, 0, 18, 0, 60, 1, 1, 2));
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 2, 1, 2, 8, 0, 22, 0, 90, 0, 2, 2));
        RecyclerView rows = list.findViewById(R.id.rvHealthRemind);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView drinkName = rows.getChildAt(1).findViewById(R.id.item_connnect_content);
        assertEquals(list.getString(R.string.ai_health_remind_drink_water), drinkName.getText().toString());
        TintToggleButton drink = rows.getChildAt(1).findViewById(R.id.item_connnect_toggle);
        assertFalse(drink.isChecked());

        drink.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xE7, 1, 2, 8, 0, 22, 0, 90, 1}, Arrays.copyOf(band.last(0xE7), 9));
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 1, 1, 2, 8, 0, 22, 0, 90, 1));
        assertTrue(drink.isChecked());
    }

    @Test
    public void oneReminderEditedSentAndReadBackByTheList() {
        BandFrames band = new BandFrames().connected();
        ActivityController<HealthRemindListActivity> list = Robolectric.buildActivity(HealthRemindListActivity.class).setup();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 2, 1, 1, 9, 0, 18, 0, 60, 1, 1, 1));
        RecyclerView rows = list.get().findViewById(R.id.rvHealthRemind);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        ScreenTestSupport.idle();
        HealthRemindSettingsActivity edit = ScreenTestSupport.follow(list.get(), HealthRemindSettingsActivity.class);
        assertEquals("60min", edit.mHowlongtv.getText().toString());

        edit.findViewById(R.id.vInterval).performClick();
        ScreenTestSupport.idle();
        edit.OnPopClickC(new String[]{"90"});
        assertEquals("90min", edit.mHowlongtv.getText().toString());
        edit.findViewById(R.id.btnSave).performClick();
        ScreenTestSupport.idle();
        assertArrayEquals(new byte[]{(byte) 0xE7, 1, 1, 9, 0, 18, 0, 90, 1}, Arrays.copyOf(band.last(0xE7), 9));
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 1, 1, 1, 9, 0, 18, 0, 90, 1));
        assertTrue(edit.isFinishing());

        // back on the list: it reads the reminders again and keeps the band's new interval
        int reads = band.withHead(0xE7).size();
        list.pause().resume();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xE7, 2, 0}, Arrays.copyOf(band.last(0xE7), 3));
        assertEquals(reads + 1, band.withHead(0xE7).size());
        band.answer("health_remind_operate", BandFrames.frame(0xE7, 2, 1, 1, 9, 0, 18, 0, 90, 1, 1, 1));
        assertEquals(1, list.get().healthReminds.size());
        assertEquals(90, list.get().healthReminds.get(0).interval);
    }

    @Test
    public void heartWarningIsSentAndKeptWhenTheBandTakesIt() {
        BandFrames band = new BandFrames().connected();
        HeartWarningActivity warning = Robolectric.buildActivity(HeartWarningActivity.class,
                new Intent().putExtra("from", "ble_connect_success")).setup().get();
        BandFrames.idle();

        warning.findViewById(R.id.heartwarning_item1).performClick();
        BandFrames.idle();
        warning.OnPopClickC(new String[]{"150"});
        assertEquals("150bpm", ((TextView) warning.findViewById(R.id.heartwarning_item_content1)).getText().toString());

        warning.findViewById(R.id.heartwarning_but).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xAC, (byte) 150, 30, 1}, Arrays.copyOf(band.last(0xAC), 4));

        band.answer("heart_waring_oprate", BandFrames.frame(0xAC, 150, 30, 1, 0, 1));
        assertTrue(warning.isFinishing());
        assertEquals(150, SpUtil.getInt(band.context, "heart_waring_highrate", 0));
        assertTrue(SpUtil.getBoolean(band.context, "is_open_heart_waring", false));
    }
}
