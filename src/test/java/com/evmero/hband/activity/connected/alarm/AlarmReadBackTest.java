package com.evmero.hband.activity.connected.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.BleConnectSuccessTest;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.standin.BandStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Alarms and world clocks kept on the band, through the real BluetoothService and the band
 * stand-in: the alarms a band holds are read when it connects; world clocks are added from the
 * time-zone list, read back from the band and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReadBackTest {
    private Application app;
    private BandLink link;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        link = BandLink.start();
        app = link.app;
        band = link.band;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() throws Exception {
        link.destroy();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        link.await(condition);
    }

    /** Taps the hub's row showing the text and opens the screen it starts. */
    private <T extends android.app.Activity> T openFromHub(int rowText, Class<T> screen) throws Exception {
        BleConnectSuccess hub = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        ScreenTestSupport.idle();
        BleConnectSuccessTest.rowWithText(hub.findViewById(R.id.bleconnect_success_list), hub.getString(rowText)).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return ScreenTestSupport.follow(hub, screen);
    }

    @Test
    public void alarmsOnTheBandAreReadWhenItConnects() throws Exception {
        band.multiAlarms.put(3, new int[]{7, 30, 1, 0x7F, 0, 0, 0, 0, 0});
        link.connect();
        await(() -> new Select().from(MultiAlarmBean.class).where("alarmIds=?", 3).exists());
        MultiAlarmBean kept = new Select().from(MultiAlarmBean.class).where("alarmIds=?", 3).executeSingle();
        assertEquals(7, kept.getAlarmHour());
        assertEquals(30, kept.getAlarmMinute());
        assertEquals("1111111", kept.getRepeatStatus());

        MultiAlarmListActivity list = openFromHub(R.string.bleconnected_item_alarm, MultiAlarmListActivity.class);
        await(() -> list.mAlarmNodataTv.getVisibility() == View.GONE && list.mAlarmAdapter.getItemCount() == 2);
    }

    @Test
    public void worldClockAddedReadBackAndDeleted() throws Exception {
        band.worldClockType = 1;
        link.connect();
        WorldClockListActivity clocks = openFromHub(R.string.ai_worldcolck_title, WorldClockListActivity.class);
        // the band holds none: its empty answer shows the empty view
        await(() -> clocks.tvEmpty.getText().toString().startsWith(clocks.getString(R.string.ai_worldcolck_no_world_clock)));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        clocks.btnAdd.performClick();
        Intent pick = shadowOf(clocks).getNextStartedActivityForResult().intent;
        WorldClockTimeZoneListActivity zones = Robolectric.buildActivity(WorldClockTimeZoneListActivity.class, pick).setup().visible().get();
        await(() -> zones.rvTimeZoneList.getChildCount() > 0);
        // the list's ticks are set on the app's background thread once it shows: a finger comes after
        ScreenTestSupport.settle();
        String city = zones.timeZoneBeanList.get(0).getCityName();
        zones.rvTimeZoneList.getChildAt(0).performClick();
        zones.tvRight.performClick();
        assertEquals(101, shadowOf(zones).getResultCode());
        shadowOf(clocks).receiveResult(pick, 101, null);

        // the clock goes to the band, which keeps it
        await(() -> band.worldClocks.size() == 1 && clocks.recyclerView.getAdapter().getItemCount() == 1);
        clocks.finish();

        // a new list reads it back from the band
        ActivityController<WorldClockListActivity> again = Robolectric.buildActivity(WorldClockListActivity.class).setup().visible();
        WorldClockListActivity reread = again.get();
        await(() -> BleConnectSuccessTest.rowWithText(reread.recyclerView, city) != null);
        assertEquals(1, reread.recyclerView.getAdapter().getItemCount());

        // delete: a finger swipes the row left, which shows the delete button behind it as high as the row;
        // the button removes the clock from the band and the list
        View row = BleConnectSuccessTest.rowWithText(reread.recyclerView, city);
        assertNotNull(row);
        ScreenTestSupport.finger(row, 300, row.getHeight() / 2f, -300, 0);
        ScreenTestSupport.idle();
        View delete = row.findViewById(R.id.ivDelete);
        View front = ((android.view.ViewGroup) row).getChildAt(1);
        assertTrue(delete.isShown() && delete.getHeight() == row.getHeight() && delete.getHeight() > 0);
        assertTrue(front.getRight() <= ((View) delete.getParent()).getLeft());
        delete.performClick();
        await(() -> band.worldClocks.isEmpty() && reread.ivEmpty.getVisibility() == View.VISIBLE);
        assertTrue(reread.recyclerView.getAdapter().getItemCount() == 0);
        again.destroy();
    }
}
