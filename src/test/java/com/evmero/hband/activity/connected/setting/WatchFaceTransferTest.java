package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Watch faces sent to the band stand-in through the BLE service: a catalogue face from the server
 * stand-in, downloaded and sent in 0x50 big-data frames with progress, then listed in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTransferTest {
    private Application app;
    private BandLink link;
    private BandStandIn band;
    private final List<Intent> progress = Collections.synchronizedList(new ArrayList<>());
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progress.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        link = BandLink.start();
        app = link.app;
        band = link.band;
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter("big_data_content_progress"));
        link.connect();
        SpUtil.saveInt(app, "fuction_screen_style_count", 0);
        SpUtil.saveInt(app, "is_have_ui_custom", 1);
        SpUtil.saveInt(app, "is_have_ui_server", 1);
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        link.destroy();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        link.await(condition);
    }

    /** The watch-face menu, once the band has answered its 0x50 base-info reads. */
    private ScreenStyleActivity openMenu() throws Exception {
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty()
                && !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty());
        return menu;
    }

    private boolean lastBlockSent() {
        synchronized (progress) {
            for (Intent i : progress) {
                if (i.hasExtra("all_block") && i.getIntExtra("current_block", 0) == i.getIntExtra("all_block", -1)) return true;
            }
        }
        return false;
    }

    @Test
    public void catalogueFaceInstalledAndListedInHistory() throws Exception {
        byte[] face = new byte[1000];
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);
        String crc = String.valueOf(AlarmCrcUtil.getAlarmCrc16(face));
        HttpServerStandIn server = ScreenTestSupport.server();
        server.putDial("face240", "1", "2", crc, face);
        byte[] second = java.util.Arrays.copyOf(face, 800);
        String secondCrc = String.valueOf(AlarmCrcUtil.getAlarmCrc16(second));
        server.putDial("face240b", "1", "2", secondCrc, second);

        ScreenStyleActivity menu = openMenu();
        shadowOf(menu.styleListView).performItemClick(1);
        Intent open = ScreenTestSupport.started(menu, ServerDialNewActivity.class);
        ServerDialNewActivity catalogue = Robolectric.buildActivity(ServerDialNewActivity.class, open).setup().get();
        await(() -> !ServerDialNewActivity.mUiThemeList.isEmpty());
        // the list keeps its first face twice, the copy standing for the header row
        assertEquals(crc, ServerDialNewActivity.mUiThemeList.get(1).getCrc());
        // the faces are listed inside the layout that loads more of them, the loading text gone
        assertEquals(catalogue.findViewById(R.id.refreshLayout), catalogue.findViewById(R.id.rvDialFaces).getParent());
        assertFalse(catalogue.findViewById(R.id.tvLoadingState).isShown());

        // a band low on battery: the face downloaded, the pop-up tells so and its one button, "Cancel", closes it
        band.battery = 10;
        catalogue.onItemClick(null, ServerDialNewActivity.mUiThemeList.get(1), 1);
        // the dialog ignores a press within 0.5 s of the last one, counted from the clock's start
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ScreenTestSupport.idle();
        com.evmero.hband.view.ServerDialogTransferDialog dialog = (com.evmero.hband.view.ServerDialogTransferDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSet2Face).performClick();
        await(() -> dialog.currentState == com.evmero.hband.view.ServerDialogTransferDialog.ViewState.LOW_POWER);
        assertTrue(dialog.findViewById(R.id.tvError).isShown());
        band.battery = 80;
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ScreenTestSupport.idle();
        dialog.findViewById(R.id.btnSet2Face).performClick();
        ScreenTestSupport.idle();
        assertFalse(dialog.isShowing());

        // the battery back, the face again: the start state, without the error text
        catalogue.onItemClick(null, ServerDialNewActivity.mUiThemeList.get(1), 1);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ScreenTestSupport.idle();
        assertFalse(dialog.findViewById(R.id.tvError).isShown());
        dialog.findViewById(R.id.btnSet2Face).performClick();
        await(() -> SpUtil.getString(app, "ui_server_baseinfo", "").contains("\"imgCrcId\":" + crc)
                && catalogue.getString(R.string.command_setting_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(face, band.watchFace.toByteArray());
        assertTrue(lastBlockSent());

        // the next face's pop-up (the first closed) offers its set button again, which the upload hid
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        ScreenTestSupport.idle();
        catalogue.onItemClick(null, ServerDialNewActivity.mUiThemeList.get(2), 2);
        ScreenTestSupport.idle();
        View set = ShadowDialog.getLatestDialog().findViewById(R.id.btnSet2Face);
        assertTrue(set.isShown());
        set.performClick();
        await(() -> SpUtil.getString(app, "ui_server_baseinfo", "").contains("\"imgCrcId\":" + secondCrc));
        assertArrayEquals(second, band.watchFace.toByteArray());

        catalogue.findViewById(R.id.ivHistory).performClick();
        ServerHistoryDialActivity history = ScreenTestSupport.follow(catalogue, ServerHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 2);
    }
}
