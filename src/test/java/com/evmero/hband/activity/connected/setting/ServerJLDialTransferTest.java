package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A catalogue face for a watch with the JieLi chip (screen type 48, 360 round): the watch-face
 * menu brings the watch's file system up, the catalogue comes from the server stand-in, and the
 * chosen face is downloaded and written into the watch's file system in place of the old market
 * face, with the install progress in the dialog; a face from the history is written back the same
 * way, and the DIY editor writes its picture there through the same file system.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJLDialTransferTest {
    private Application app;
    private BandLink link;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        link = BandLink.start();
        app = link.app;
        band = link.band;
        band.jieli = true;
        band.customType = 48;
        band.dialShape = 48; // its catalogue faces are its own, apart from other bands' on the shared server
        // each wait lets the main looper's clock move on for the screens' delayed steps
        link.clockStep = Duration.ofMillis(50);
        link.requestConnection();
        assertTrue(BluetoothService.isFindJLService);
        link.confirmPassword();
        // the first read of the band's records after connecting is done (the screens wait for it)
        com.evmero.hband.HBandApplication.TEN_MINUTE_READ_COUNT = 1;
        SpUtil.saveInt(app, "fuction_screen_style_count", 0);
        SpUtil.saveInt(app, "is_have_ui_custom", 1);
        SpUtil.saveInt(app, "is_have_ui_server", 1);
    }

    @After
    public void tearDown() throws Exception {
        com.evmero.hband.HBandApplication.isUseThirdPictureCrop = true;
        JLWatchFaceManager.getInstance().release();
        link.destroy();
    }

    private void await(Callable<Boolean> condition) throws Exception {
        link.await(condition);
    }

    @Test
    public void catalogueFaceWrittenIntoTheWatchFileSystem() throws Exception {
        byte[] face = new byte[1000];
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 3);
        HttpServerStandIn server = ScreenTestSupport.server();
        // named as the watch's faces are (the app lists the files under /watch)
        String url = server.putDial("watch5", "1", "48", "4660", face);
        String fatPath = "/" + url.substring(url.lastIndexOf('/') + 1).toUpperCase();

        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(1);
        Intent open = ScreenTestSupport.started(menu, ServerJLDialNewActivity.class);
        assertEquals(48, open.getIntExtra("customUIType", 0));
        ServerJLDialNewActivity catalogue = Robolectric.buildActivity(ServerJLDialNewActivity.class, open).setup().get();
        await(() -> !ServerJLDialNewActivity.mUiThemeList.isEmpty());
        // the list keeps its first face twice, the copy standing for the header row
        assertEquals(url, ServerJLDialNewActivity.mUiThemeList.get(1).getFileUrl());

        catalogue.onItemClick(null, ServerJLDialNewActivity.mUiThemeList.get(1), 1);
        // the dialog ignores a press within 1 s of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ScreenTestSupport.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSet2Face).performClick();
        ProgressBar bar = dialog.findViewById(R.id.pbTransfer);
        await(() -> band.jlFiles.containsKey(fatPath) && bar.getProgress() == 100);
        assertEquals(Integer.valueOf(face.length), band.jlFiles.get(fatPath));
        // the market face the watch had is replaced, and the watch shows the new one
        assertFalse(band.jlFiles.containsKey("/WATCH2"));
        await(() -> fatPath.equals(band.jlCurrentDial));
    }
    /** The watch refuses to delete its market face (gone from it since the app read its files): nothing is installed or recorded. */
    @Test
    public void failedDeleteOfTheMarketFaceRecordsNoInstall() throws Exception {
        band.dialShape = 49; // a catalogue of its own on the shared server
        ScreenTestSupport.server().putDial("watch6", "1", "49", "4662", new byte[1000]);
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(1);
        ServerJLDialNewActivity catalogue = Robolectric.buildActivity(ServerJLDialNewActivity.class,
                ScreenTestSupport.started(menu, ServerJLDialNewActivity.class)).setup().get();
        await(() -> !ServerJLDialNewActivity.mUiThemeList.isEmpty());
        band.jlFiles.remove("/WATCH2");

        catalogue.onItemClick(null, ServerJLDialNewActivity.mUiThemeList.get(1), 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ScreenTestSupport.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSet2Face).performClick();
        android.widget.TextView error = dialog.findViewById(R.id.tvError);
        await(() -> app.getString(R.string.ai_dial_market_transmission_failed).equals(error.getText().toString()));
        long settled = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > settled);
        assertTrue(dialog.isShowing());
        assertTrue(SqlHelperUtil.getInstance().getServerHistoryDialFaceList().isEmpty());
    }

    @Test
    public void faceFromHistoryReinstalledInPlaceOfTheMarketFace() throws Exception {
        byte[] face = new byte[1500];
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 7);
        HttpServerStandIn server = ScreenTestSupport.server();
        String url = server.putDial("jlold", "1", "97", "4661", face);
        File local = new File(app.getFilesDir(), "jlold.bin");
        java.nio.file.Files.write(local.toPath(), face);
        String mac = SpUtil.getString(app, "ble_last_connect_address", "");
        SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(
                new ServerHistoryDialFace(mac, "4661", "1", "97", url, url, local.getAbsolutePath(), "jlold.bin"));

        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(1);
        org.robolectric.android.controller.ActivityController<ServerJLDialNewActivity> opened = Robolectric.buildActivity(
                ServerJLDialNewActivity.class, ScreenTestSupport.started(menu, ServerJLDialNewActivity.class)).setup();
        ServerJLDialNewActivity catalogue = opened.get();
        catalogue.findViewById(R.id.ivHistory).performClick();
        // the catalogue goes to the background under the history, as the system does it
        opened.pause().stop();
        ServerJLHistoryDialActivity history = ScreenTestSupport.follow(catalogue, ServerJLHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 1);

        history.onItemClick(null, history.dialFaceList.get(0), 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ScreenTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet2Face).performClick();
        ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.pbTransfer);
        await(() -> band.jlFiles.containsKey("/JLOLD.BIN") && bar.getProgress() == 100);
        assertEquals(Integer.valueOf(face.length), band.jlFiles.get("/JLOLD.BIN"));
        assertFalse(band.jlFiles.containsKey("/WATCH2"));
    }

    /** The band's battery read for another screen while the history is open: the watch keeps its faces. */
    @Test
    public void batteryReadElsewhereLeavesTheWatchFaces() throws Exception {
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(1);
        org.robolectric.android.controller.ActivityController<ServerJLDialNewActivity> opened = Robolectric.buildActivity(
                ServerJLDialNewActivity.class, ScreenTestSupport.started(menu, ServerJLDialNewActivity.class)).setup();
        opened.get().findViewById(R.id.ivHistory).performClick();
        opened.pause().stop();
        ScreenTestSupport.follow(opened.get(), ServerJLHistoryDialActivity.class);
        assertTrue(band.jlFiles.containsKey("/WATCH2"));

        boolean[] answered = {false};
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        answered[0] = true;
                    }
                }, new android.content.IntentFilter("battery_update_level"));
        new com.evmero.hband.ble.readmanager.BatteryHandler(app).readBattery();
        await(() -> answered[0]);
        long settled = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > settled);
        assertTrue(band.jlFiles.containsKey("/WATCH2"));
    }

    /**
     * The DIY editor of the JieLi 360 round watch: the picked picture is converted into the watch's
     * background (big picture and thumbnail) and written into its file system with progress.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void diyPictureWrittenIntoTheWatchFileSystem() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        // with no built-in styles the first row is the DIY face
        shadowOf(menu.styleListView).performItemClick(0);
        EditWatchUiJL_360Round_Activity editor = ScreenTestSupport.follow(menu, EditWatchUiJL_360Round_Activity.class);

        ScreenTestSupport.pickPicture(editor.findViewById(R.id.position_default), () -> editor.menuWindow, 360, 360);

        editor.findViewById(R.id.head_img_right_tv).performClick();
        ProgressBar bar = editor.mUiProgressPopupWindow.getContentView().findViewById(R.id.ui_send_progress);
        // some 2000 frames, each answered by the watch before the next: waited for while the bar moves on
        link.awaitWhileMoving(() -> band.jlFiles.containsKey("/BGP_W001"), bar::getProgress);
        assertEquals(100, bar.getProgress());
        // the background: its size, then one RGB565 pixel in 2 bytes
        assertEquals(Integer.valueOf(4 + 360 * 360 * 2), band.jlFiles.get("/BGP_W001"));
        // and its thumbnail in place of the watch's old one
        assertNotEquals(Integer.valueOf(4096), band.jlFiles.get("/BGP_W000"));
    }

    /**
     * The DIY editors of the JieLi 390 round and 368x448 watches with the system's picker and crop
     * (the back door's switch): the crop is converted and written into the watch's file system as
     * its background, cropped at the watch's size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void systemCropPictureWrittenIntoTheWatchFileSystem() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.evmero.hband.HBandApplication.isUseThirdPictureCrop = false;
        band.customType = 63; // JL round 390
        EditWatchUiJL_390Round_Activity round = openDiy(EditWatchUiJL_390Round_Activity.class);
        systemCrop(round, round.findViewById(R.id.select_relative), () -> round.menuWindow, 390, 390);
        round.findViewById(R.id.head_img_right_lay).performClick();
        ProgressBar bar = round.mUiProgressPopupWindow.getContentView().findViewById(R.id.ui_send_progress);
        link.awaitWhileMoving(() -> band.jlFiles.containsKey("/BGP_W001"), bar::getProgress);
        assertEquals(Integer.valueOf(4 + 390 * 390 * 2), band.jlFiles.get("/BGP_W001"));

        band.jlFiles.remove("/BGP_W001");
        band.customType = 52; // JL 368x448
        EditWatchUiJL_368448_Activity rect = openDiy(EditWatchUiJL_368448_Activity.class);
        systemCrop(rect, rect.findViewById(R.id.img_select_but), () -> rect.menuWindow, 368, 448);
        rect.findViewById(R.id.head_img_right_tv).performClick(); // its title bar's Save
        ProgressBar rectBar = rect.mUiProgressPopupWindow.getContentView().findViewById(R.id.ui_send_progress);
        link.awaitWhileMoving(() -> band.jlFiles.containsKey("/BGP_W001"), rectBar::getProgress);
        assertEquals(Integer.valueOf(4 + 368 * 448 * 2), band.jlFiles.get("/BGP_W001"));
    }

    /**
     * The JieLi round-412 editor: a picture picked through the picture selector goes to the watch at its 412x412;
     * while it goes the pop-up offers no Done, which would free a second save.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void round412PictureWrittenAtTheWatchSize() throws Exception {
        band.customType = 54; // JL round 412
        EditWatchUiJL_412Round_Activity editor = openDiy(EditWatchUiJL_412Round_Activity.class);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenTestSupport.pickPicture(editor.findViewById(R.id.select_relative), () -> editor.menuWindow, 412, 412);
        editor.findViewById(R.id.btn_save).performClick();
        await(() -> editor.mUiProgressPopupWindow.isShowing());
        assertNotEquals(android.view.View.VISIBLE,
                editor.mUiProgressPopupWindow.getContentView().findViewById(R.id.ui_send_finish).getVisibility());
        ProgressBar bar = editor.mUiProgressPopupWindow.getContentView().findViewById(R.id.ui_send_progress);
        link.awaitWhileMoving(() -> band.jlFiles.containsKey("/BGP_W001"), bar::getProgress);
        assertEquals(Integer.valueOf(4 + 412 * 412 * 2), band.jlFiles.get("/BGP_W001"));
    }

    private <T extends android.app.Activity> T openDiy(Class<T> editorClass) throws Exception {
        SpUtil.saveString(app, "ui_coustom_baseinfo", "");
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(0);
        return ScreenTestSupport.follow(menu, editorClass);
    }

    /** The gallery hands back a picture, the crop screen, asked for the watch's size, gives one of that size. */
    private void systemCrop(android.app.Activity editor, android.view.View pickArea,
                            java.util.function.Supplier<android.widget.PopupWindow> menu, int width, int height) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pickArea.performClick();
        menu.get().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ScreenTestSupport.idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(width, crop.getIntExtra("outputX", 0));
        assertEquals(height, crop.getIntExtra("outputY", 0));
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 60, 30));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(out, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(editor).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        ScreenTestSupport.idle();
    }

    /**
     * Deleting from the history of a JieLi watch: "check all" leaves out the face in use (the
     * watch's market face), and the delete removes the other records only; the watch's files stay.
     */
    @Test
    public void allButTheFaceInUseDeletedFromHistory() throws Exception {
        String mac = SpUtil.getString(app, "ble_last_connect_address", "");
        for (String name : new String[]{"WATCH2", "jla.bin", "jlb.bin"}) {
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(new ServerHistoryDialFace(mac, "1", "1", "97",
                    "http://h/" + name, "http://h/" + name + ".png", new File(app.getFilesDir(), name).getAbsolutePath(), name));
        }
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_server_baseinfo", "").isEmpty()
                && JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess());
        shadowOf(menu.styleListView).performItemClick(1);
        org.robolectric.android.controller.ActivityController<ServerJLDialNewActivity> opened = Robolectric.buildActivity(
                ServerJLDialNewActivity.class, ScreenTestSupport.started(menu, ServerJLDialNewActivity.class)).setup();
        opened.get().findViewById(R.id.ivHistory).performClick();
        opened.pause().stop();
        ServerJLHistoryDialActivity history = ScreenTestSupport.follow(opened.get(), ServerJLHistoryDialActivity.class);
        await(() -> history.dialFaceList.size() == 3);

        history.findViewById(R.id.tvManager).performClick();
        history.findViewById(R.id.tvCheckAll).performClick();
        history.btnDelete.performClick();
        await(() -> history.dialFaceList.size() == 1);
        assertTrue(history.dialFaceList.get(0).isCurrentUse);
        assertEquals(1, SqlHelperUtil.getInstance().getServerHistoryDialFaceList().size());
        assertEquals("WATCH2", SqlHelperUtil.getInstance().getServerHistoryDialFaceList().get(0).dialName);
        // only the face in use is left, which can't be deleted: nothing to manage
        assertEquals(android.view.View.INVISIBLE, history.tvManager.getVisibility());
        assertTrue(band.jlFiles.containsKey("/WATCH2"));
    }
}
