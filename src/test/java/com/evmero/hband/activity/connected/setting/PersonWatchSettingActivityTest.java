/*
 * Covers the watch-switch screen and the B8 settings packets with a BandLink band. One test finds
 * the find-phone row by its text, switches it on, and waits until the band's lostAlert and the
 * stored flag agree. It also checks that the band's own byte 8 is not touched. The other two tests
 * push B8 answers straight through local broadcasts. A refused packet must leave the stopwatch off
 * on screen and in storage, and the second packet must set the pressure switch from its own byte.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Watch switches: the find-band switch (0xAE) is sent, and the band's answer sets the row; the band's
 *  find-phone screen (B8 byte 8), a row of its own, stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class PersonWatchSettingActivityTest {

    @Test
    public void findBandSwitchOn() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // no function packet names this row: the app keeps it from elsewhere
            SpUtil.saveBoolean(link.app, "fuction_find_phone", true);
            // Byte 8 is set to 2 and checked again at the end, showing that switching the
            // find-phone row never writes it.
            link.band.watchSettings[8] = 2;
            SpUtil.saveBoolean(link.app, "fuction_find_phone_ui", true);
            SpUtil.saveBoolean(link.app, "is_open_find_phone_ui", false);
            PersonWatchSettingActivity activity = Robolectric.buildActivity(PersonWatchSettingActivity.class)
                    .setup().visible().get();
            ScreenTestSupport.idle();
            int position = 0;
            // Rows are found by their displayed text, not a fixed index, because which rows appear
            // depends on the functions the band reports. If no row matches, get throws when
            // position runs past the list.
            while (!activity.getString(R.string.bleconnected_item_findphone).equals(activity.mConnectDataList.get(position).getContent0())) {
                position++;
            }
            // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
            // scrolled to the row first.
            activity.mPwsettingRecylerView.scrollToPosition(position);
            ScreenTestSupport.idle();
            RecyclerView.ViewHolder row = activity.mPwsettingRecylerView.findViewHolderForAdapterPosition(position);
            View toggle = row.itemView.findViewById(R.id.item_connnect_toggle);
            assertFalse(SpUtil.getBoolean(link.app, "is_open_find_phone", false));

            toggle.performClick();
            int found = position;
            // Waits for both the band's lostAlert and the stored flag, since the flag is written
            // from the band's answer.
            link.await(() -> link.band.lostAlert && SpUtil.getBoolean(link.app, "is_open_find_phone", false));
            assertTrue(activity.mConnectDataList.get(found).isChecked());
            // showedToast looks at every toast shown in the test, not only the latest.
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.setting_longseat_open_success)));
            assertEquals(2, link.band.watchSettings[8]);
        } finally {
            link.destroy();
        }
    }

    /** The band refuses a B8 setting (byte 1 is 0): the stopwatch, off on the band, stays off, stored and shown. */
    @Test
    public void refusedSettingLeavesStopwatchOff() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // The stopwatch row appears only once the band's functions mark it available, so the
            // test waits for that flag before opening the screen.
            link.await(() -> SpUtil.getBoolean(link.app, "fuction_stop_watch", false));
            PersonWatchSettingActivity activity = Robolectric.buildActivity(PersonWatchSettingActivity.class)
                    .setup().visible().get();
            byte[] refused = {(byte) 0xB8, 0, 1, 1, 1, 2, 1, 2, 1, 2, 2, 1, 2, 1, 2, 0, 2, 0, 2, 0};
            // The refusal is delivered as a local broadcast on the screen's action, with the
            // packet as the ble_cmd extra, so the band plays no part in this answer.
            LocalBroadcastManager.getInstance(link.app).sendBroadcast(new Intent("person_watch_setting_oprate")
                    .putExtra("ble_cmd", refused));
            ScreenTestSupport.idle();
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.command_setting_fail)));
            // The stored stopwatch flag reads false, matching the refused packet.
            assertFalse(SpUtil.getBoolean(link.app, "is_open_stop_watch", false));
            for (com.evmero.hband.modle.SettingItemContent row : activity.mConnectDataList) {
                if (row.getContent0().equals(activity.stopwatch)) assertFalse(row.isChecked());
            }
        } finally {
            link.destroy();
        }
    }

    /** The second B8 packet: the pressure row follows its own byte (9, off here), not the glucose unit (byte 10). */
    @Test
    public void pressureStateFromItsOwnByte() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            // Byte 9, the pressure state, is set to 2 (off) while byte 10, the glucose unit, is 1,
            // so reading the wrong byte would store the switch as on.
            link.band.watchSettings2[9] = 2;
            link.band.watchSettings2[10] = 1;
            // Sends the command built by BleInfoUtil.getB8Cmd_2 with option B8_2, which makes the
            // app ask the band for the second settings packet.
            LocalBroadcastManager.getInstance(link.app).sendBroadcast(new Intent("bbc_batter_server")
                    .putExtra("ble_cmd", BleInfoUtil.getB8Cmd_2(link.app)).putExtra("ble_optinon", "B8_2"));
            // function_pressure turning true shows the answer was handled, so the switch flag can
            // be read next.
            link.await(() -> SpUtil.getBoolean(link.app, "function_pressure", false));
            // The default is true, so a false reading proves the switch was written as off.
            assertFalse(SpUtil.getBoolean(link.app, "is_open_pressure", true));
        } finally {
            link.destroy();
        }
    }
}
