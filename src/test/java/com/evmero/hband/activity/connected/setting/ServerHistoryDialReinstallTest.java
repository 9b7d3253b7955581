package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A face installed before, no longer on the band, installed again from the history: its file is
 * downloaded again and sent once in 0x50 big-data frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerHistoryDialReinstallTest {
    private Application app;
    private BandLink link;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        link = BandLink.start();
        app = link.app;
        band = link.band;
        link.connect();
        // the first read of the band's records after connecting is done (the screen waits for it)
        com.evmero.hband.HBandApplication.TEN_MINUTE_READ_COUNT = 1;
        SpUtil.saveInt(app, "fuction_screen_style_count", 0);
        SpUtil.saveInt(app, "is_have_ui_custom", 1);
        SpUtil.saveInt(app, "is_have_ui_server", 1);
    }

    @After
    public void tearDown() throws Exception {
        link.destroy();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        link.await(condition);
    }

    @Test
    public void faceFromHistoryInstalledOnce() throws Exception {
        byte[] face = new byte[1200];
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 5);
        String crc = String.valueOf(AlarmCrcUtil.getAlarmCrc16(face));
        HttpServerStandIn server = ScreenTestSupport.server();
        // a shape no catalogue of these tests lists: the face is only reached through the history
        String url = server.putDial("old", "1", "99", crc, face);
        String mac = SpUtil.getString(app, "ble_last_connect_address", "");
        File local = new File(app.getFilesDir(), "gone.bin");
        SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(
                new ServerHistoryDialFace(mac, crc, "1", "2", url, url, local.getAbsolutePath(), "gone.bin"));

        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty());
        shadowOf(menu.styleListView).performItemClick(1);
        org.robolectric.android.controller.ActivityController<ServerDialNewActivity> opened = Robolectric.buildActivity(
                ServerDialNewActivity.class, ScreenTestSupport.started(menu, ServerDialNewActivity.class)).setup();
        ServerDialNewActivity catalogue = opened.get();
        catalogue.findViewById(R.id.ivHistory).performClick();
        // the catalogue goes to the background under the history, as the system does it
        opened.pause().stop();
        ServerHistoryDialActivity history = ScreenTestSupport.follow(catalogue, ServerHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 1);

        // the face is tapped in the grid the layout gives the list
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) history.rvDialFaces.getLayoutManager()).getSpanCount());
        history.rvDialFaces.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> local.length() == face.length);
        // the dialog ignores a press within 1 s of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ScreenTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet2Face).performClick();
        await(() -> history.getString(R.string.command_setting_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(face, band.watchFace.toByteArray());
        int announced = 0;
        synchronized (band.received) {
            for (byte[] frame : band.received) {
                if ((frame[0] & 0xFF) == 0x50 && frame[1] == 1) announced++;
            }
        }
        assertEquals(1, announced);
    }

    /**
     * Deleting from the history: in manage mode the checked face leaves the list and the stored
     * records (the face in use and the unchecked one stay); the band is not sent a face.
     */
    @Test
    public void checkedFaceDeletedFromHistory() throws Exception {
        String mac = SpUtil.getString(app, "ble_last_connect_address", "");
        // the band's face has crc 0: that record is the face in use
        for (String crc : new String[]{"0", "11", "22"}) {
            ServerHistoryDialFace face = new ServerHistoryDialFace(mac, crc, "1", "2", "http://h/" + crc + ".bin",
                    "http://h/" + crc + ".png", new File(app.getFilesDir(), crc + ".bin").getAbsolutePath(), crc + ".bin");
            face.timestamp = Long.parseLong(crc);
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(face);
        }
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty());
        shadowOf(menu.styleListView).performItemClick(1);
        org.robolectric.android.controller.ActivityController<ServerDialNewActivity> opened = Robolectric.buildActivity(
                ServerDialNewActivity.class, ScreenTestSupport.started(menu, ServerDialNewActivity.class)).setup();
        opened.get().findViewById(R.id.ivHistory).performClick();
        opened.pause().stop();
        ServerHistoryDialActivity history = ScreenTestSupport.follow(opened.get(), ServerHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 3);

        history.findViewById(R.id.tvManager).performClick();
        ScreenTestSupport.idle();
        ServerHistoryDialFace checked = null;
        for (int i = 0; i < 3; i++) {
            if ("11".equals(history.dialFaceList.get(i).crc)) {
                checked = history.dialFaceList.get(i);
                history.onItemClick(null, checked, i);
            }
        }
        assertTrue(history.btnDelete.isEnabled());
        history.btnDelete.performClick();
        await(() -> history.dialFaceList.size() == 2);
        java.util.Set<String> left = new java.util.HashSet<>();
        for (ServerHistoryDialFace face : SqlHelperUtil.getInstance().getServerHistoryDialFaceList()) left.add(face.crc);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("0", "22")), left);
        assertEquals(2, history.rvDialFaces.getAdapter().getItemCount());
        assertEquals(history.getString(R.string.ai_dial_market_manage), history.tvManager.getText().toString());
        assertEquals(history.getString(R.string.ai_dial_market_title_records), history.tvTitle.getText().toString());
        assertEquals(0, band.watchFace.size());
    }
}
