package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Watch faces sent to the band stand-in through the BLE service: a catalogue face from the server
 * stand-in, and a DIY face built by the 240x240 editor; both in 0x50 big-data frames with progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTransferTest {
    private Application app;
    private BandStandIn band;
    private ServiceController<BluetoothService> service;
    private final List<Intent> progress = Collections.synchronizedList(new ArrayList<>());
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progress.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The licence check asked once the band's number is read must not reach the server stand-in.
        pointHttpAway();
        band = BandStandIn.start(app);
        service = Robolectric.buildService(BluetoothService.class).create();
        IntentFilter filter = new IntentFilter("big_data_content_progress");
        filter.addAction("bbc_connecting_device");
        filter.addAction("battery_update_level");
        filter.addAction("read_battery_oprate");
        filter.addAction("battery_big_data_tarn");
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
        LocalBroadcastSender.getInstance().sendConnectActionByManual(BandStandIn.NAME, BandStandIn.ADDRESS);
        await(() -> seen("bbc_connecting_device"));
        new PwdHandler(app).comfirmPassWord("0000");
        await(() -> "58".equals(SpUtil.getString(app, "info_devicenumber_form_connect", ""))
                && SpUtil.getBoolean(app, "ble_is_connect_device_success", false));
        SpUtil.saveInt(app, "fuction_screen_style_count", 0);
        SpUtil.saveInt(app, "is_have_ui_custom", 1);
        SpUtil.saveInt(app, "is_have_ui_server", 1);
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        service.destroy();
        pointHttpAway();
    }

    private static void pointHttpAway() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            HttpUtil.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
    }

    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ScreenTestSupport.idle();
            band.flush();
            ScreenTestSupport.idle();
            Thread.sleep(10);
        }
    }

    /** The watch-face menu, once the band has answered its 0x50 base-info reads. */
    private ScreenStyleActivity openMenu() throws Exception {
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty()
                && !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty());
        return menu;
    }

    private boolean seen(String action) {
        synchronized (progress) {
            for (Intent i : progress) {
                if (action.equals(i.getAction())) return true;
            }
        }
        return false;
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

        ScreenStyleActivity menu = openMenu();
        shadowOf(menu.styleListView).performItemClick(1);
        Intent open = ScreenTestSupport.started(menu, ServerDialNewActivity.class);
        ServerDialNewActivity catalogue = Robolectric.buildActivity(ServerDialNewActivity.class, open).setup().get();
        await(() -> !ServerDialNewActivity.mUiThemeList.isEmpty());
        // the list keeps its first face twice, the copy standing for the header row
        assertEquals(crc, ServerDialNewActivity.mUiThemeList.get(1).getCrc());

        catalogue.onItemClick(null, ServerDialNewActivity.mUiThemeList.get(1), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet2Face).performClick();
        await(() -> SpUtil.getString(app, "ui_server_baseinfo", "").contains("\"imgCrcId\":" + crc)
                && catalogue.getString(R.string.command_setting_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(face, band.watchFace.toByteArray());
        assertTrue(lastBlockSent());

        catalogue.findViewById(R.id.ivHistory).performClick();
        ServerHistoryDialActivity history = ScreenTestSupport.follow(catalogue, ServerHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 1);
        assertEquals(crc, history.dialFaceList.get(0).crc);
    }

    @Test
    public void diyFaceBuiltAndSent() throws Exception {
        ScreenStyleActivity menu = openMenu();
        shadowOf(menu.styleListView).performItemClick(0);
        Intent open = ScreenTestSupport.started(menu, EditWatchUi_240240Activity.class);
        EditWatchUi_240240Activity editor = Robolectric.buildActivity(EditWatchUi_240240Activity.class, open).setup().get();
        ScreenTestSupport.idle();

        // colour: the third of the grid; time position: a tap on the wheel keeps its first entry
        editor.mGridView.performItemClick(null, 2, 2);
        editor.findViewById(R.id.lay_time_position).performClick();
        long t = SystemClock.uptimeMillis();
        editor.mLooperviewTimePosition.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.mLooperviewTimePosition.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(editor.getString(R.string.ai_ui_left_top), editor.mTvTimePosition.getText().toString());

        // a picture from the gallery, then the crop screen's answer
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png.toByteArray());
        }
        editor.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(png.toByteArray()));
        editor.onActivityResult(20, Activity.RESULT_OK, new Intent());

        editor.findViewById(R.id.btn_save).performClick();
        System.out.println("DBG change=" + editor.isChangeHead + " uri=" + editor.mUritempFile);
        try { await(() -> false); } catch (AssertionError e) { System.out.println("DBG face=" + band.watchFace.size() + " crc=" + editor.crcSum + " len=" + editor.fileLength + " sp=" + SpUtil.getString(app, "ui_coustom_baseinfo", "") + " n=" + progress.size() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " rx=" + band.received.size() + " low=" + SpUtil.getBoolean(app, "info_is_low_battery", false)); for (Intent i : progress) System.out.println("DBG act " + i.getAction()); for (byte[] b : band.received) if (b.length > 0 && b[0] == 0x50 || b.length > 0 && (b[0] & 0xFF) == 0xA0) System.out.println("DBG sent " + java.util.Arrays.toString(b)); }
        await(() -> {
            UIDataCustom info = new Gson().fromJson(SpUtil.getString(app, "ui_coustom_baseinfo", ""), UIDataCustom.class);
            return info != null && info.getCrc() != 0 && info.getCrc() == editor.crcSum;
        });
        assertEquals(editor.fileLength, band.watchFace.size());
        assertEquals(editor.crcSum, AlarmCrcUtil.getAlarmCrc16(band.watchFace.toByteArray()));
        assertTrue(lastBlockSent());
        UIDataCustom info = new Gson().fromJson(SpUtil.getString(app, "ui_coustom_baseinfo", ""), UIDataCustom.class);
        assertEquals(4, info.getTimePosition());
        assertEquals(editor.mAppWatchColorList.get(2).getWatchColor() & 0xFFFFFF, info.getColor888());
    }
}
