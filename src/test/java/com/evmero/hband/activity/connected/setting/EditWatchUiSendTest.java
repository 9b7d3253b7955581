package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.evmero.hband.activity.ScreenTestSupport.pickPicture;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.util.SpUtil;
import com.luck.picture.lib.config.SelectorProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The DIY editor for the band's 240x240 screen, opened from the watch-face menu: a picture picked
 * through the picture selector is turned into the face image and sent to the band stand-in in
 * 0x50 big-data frames with progress (the ZK editor converts it through ZKImageConvertHelper
 * first); with the band's battery low the app's message shows instead. Real bitmaps (RGB_565)
 * need the native graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditWatchUiSendTest {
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Connects to the band as set up by the test. */
    private void connect() throws Exception {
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

    /** From the watch-face menu to the DIY editor the band's screen type opens. */
    private <T extends android.app.Activity> T openEditor(Class<T> editorClass) throws Exception {
        connect();
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty());
        // with no built-in styles the first row is the DIY face
        shadowOf(menu.styleListView).performItemClick(0);
        return ScreenTestSupport.follow(menu, editorClass);
    }

    private File folder() {
        return new File(new com.evmero.hband.util.FileUtilQ(app).get_pack_files_hband_ui_select());
    }

    /**
     * The last block went out, and after the band's checksum and settings answers the picture is kept under the face's CRC.
     * The app sends a block a turn of the main looper, so the wait allows its time for each 200 blocks that come.
     */
    private void awaitFaceOnBand() throws Exception {
        link.awaitWhileMoving(() -> {
            if (!lastBlockSent()) return false;
            int crc = com.evmero.hband.util.AlarmCrcUtil.getAlarmCrc16(band.watchFace.toByteArray());
            String[] kept = folder().list((d, name) -> name.endsWith("_" + crc + ".png"));
            return kept != null && kept.length == 1;
        }, () -> band.watchFace.size() / (200 * 180));
    }

    @Test
    public void pickedPictureSentToBandWithProgress() throws Exception {
        EditWatchUi_240240Activity editor = openEditor(EditWatchUi_240240Activity.class);
        pickPicture(editor.findViewById(R.id.select_relative), () -> editor.menuWindow, 240, 240);
        editor.findViewById(R.id.btn_save).performClick();
        awaitFaceOnBand();
        assertTrue(band.watchFace.size() > 240 * 240 * 2);
    }

    /**
     * The round-240 editor's picture control is on screen with its word, and a picture picked there goes to the band
     * inside the round frame: the face's middle is the picture, its corner black; the 144x144 thumbnail after it holds
     * the picture inside its frame's circle, the frame's colour (#37474F, 7, 18, 10) in its corner.
     */
    @Test
    public void round240PictureControlSends() throws Exception {
        band.dialShape = 3; // round 240
        EditWatchUi_240RoundActivity editor = openEditor(EditWatchUi_240RoundActivity.class);
        android.view.View pick = editor.findViewById(R.id.lay_device);
        assertTrue(pick.getHeight() > 0);
        pickPicture(pick, () -> editor.menuWindow, 240, 240);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        awaitFaceOnBand();
        // the face begins with its 240x240 RGB_565 pixels, each a big-endian 16-bit value: rgb(30, 120, 200) is 4, 30, 24
        byte[] face = band.watchFace.toByteArray();
        int middle = (120 * 240 + 120) * 2;
        assertEquals(4 << 11 | 30 << 5 | 24, (face[middle] & 0xff) << 8 | (face[middle + 1] & 0xff));
        assertEquals(0, face[0] | face[1]);
        int thumb = 240 * 240 * 2, thumbMiddle = thumb + (72 * 144 + 72) * 2;
        assertEquals(4 << 11 | 30 << 5 | 24, (face[thumbMiddle] & 0xff) << 8 | (face[thumbMiddle + 1] & 0xff));
        assertEquals(7 << 11 | 18 << 5 | 10, (face[thumb] & 0xff) << 8 | (face[thumb + 1] & 0xff));
    }

    /** The title bar's Save saves as the Send to band row does: the 320x380 editor sends the picked picture. */
    @Test
    public void titleBarSaveSendsThePicture() throws Exception {
        band.dialShape = 19; // 320x380
        EditWatchUi_320380Activity editor = openEditor(EditWatchUi_320380Activity.class);
        folder().mkdirs(); // made by the picture selector's first use in the app's process
        pickPicture(editor.findViewById(R.id.img_select), () -> editor.menuWindow, 320, 380);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        awaitFaceOnBand();
        assertTrue(band.watchFace.size() > 320 * 380 * 2);
    }

    /** The 240x295 editor's title-bar Save after a colour is picked saves the face's settings. */
    @Test
    public void titleBarSaveSavesTheSettings() throws Exception {
        band.dialShape = 10; // 240x295
        EditWatchUi_240295Activity editor = openEditor(EditWatchUi_240295Activity.class);
        shadowOf((android.widget.GridView) editor.findViewById(R.id.multi_scene_gridview)).performItemClick(1);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        await(() -> editor.getString(R.string.ai_save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void zkEditorConvertsAndSends() throws Exception {
        band.customType = 93; // ZK 240x296
        band.cpuType = 3; // a ZK band has the Bluetrum chip
        EditWatchUiZK_240296_Activity editor = openEditor(EditWatchUiZK_240296_Activity.class);
        pickPicture(editor.findViewById(R.id.img_select_but), () -> editor.menuWindow, 240, 296);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        awaitFaceOnBand();
        assertArrayEquals(com.evmero.hband.util.PngToBmpUtil.bluetrumWatchFaceData, band.watchFace.toByteArray());
    }

    /** The ZK editor converts off the main thread: a picked picture gone by the save closes the pop-up and the failure shows. */
    @Test
    public void zkEditorMissingPictureGivesTheFailure() throws Exception {
        band.customType = 93; // ZK 240x296
        band.cpuType = 3;
        EditWatchUiZK_240296_Activity editor = openEditor(EditWatchUiZK_240296_Activity.class);
        pickPicture(editor.findViewById(R.id.img_select_but), () -> editor.menuWindow, 240, 296);
        assertTrue(new File(editor.mUriTempFile.getPath()).delete());
        editor.findViewById(R.id.head_img_right_tv).performClick();
        await(() -> editor.getString(R.string.command_setting_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!editor.mUiProgressPopupWindow.isShowing());
    }

    /** A second pick left in the picture selector keeps the first picture, which the save then sends. */
    @Test
    public void zkEditorSendsFirstPictureAfterCancelledPick() throws Exception {
        band.customType = 93; // ZK 240x296
        band.cpuType = 3;
        EditWatchUiZK_240296_Activity editor = openEditor(EditWatchUiZK_240296_Activity.class);
        pickPicture(editor.findViewById(R.id.img_select_but), () -> editor.menuWindow, 240, 296);
        // the crop files are named by the wall clock's second: the next pick gets a name of its own
        Thread.sleep(1000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.img_select_but).performClick();
        editor.menuWindow.getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        ScreenTestSupport.idle();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        ScreenTestSupport.idle();
        editor.findViewById(R.id.head_img_right_tv).performClick();
        awaitFaceOnBand();
        assertArrayEquals(com.evmero.hband.util.PngToBmpUtil.bluetrumWatchFaceData, band.watchFace.toByteArray());
    }

    @Test
    public void lowBatteryGivesTheMessage() throws Exception {
        band.battery = 10;
        EditWatchUi_240240Activity editor = openEditor(EditWatchUi_240240Activity.class);
        pickPicture(editor.findViewById(R.id.select_relative), () -> editor.menuWindow, 240, 240);
        editor.findViewById(R.id.btn_save).performClick();
        String message = editor.getString(R.string.ai_ui_low_battery_remind_1) + ","
                + editor.getString(R.string.ai_ui_low_battery_remind_2);
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, band.watchFace.size());
    }

    /** A picked picture gone from the phone by the save: the pop-up closes and the failure shows. */
    @Test
    public void missingPictureGivesTheFailure() throws Exception {
        EditWatchUi_240240Activity editor = openEditor(EditWatchUi_240240Activity.class);
        pickPicture(editor.findViewById(R.id.select_relative), () -> editor.menuWindow, 240, 240);
        assertTrue(new File(editor.mUritempFile.getPath()).delete());
        editor.findViewById(R.id.btn_save).performClick();
        await(() -> editor.getString(R.string.command_setting_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!editor.mUiProgressPopupWindow.isShowing());
    }

    /** The 200x320 editor: a save the band's low battery stopped goes through once the band is charged. */
    @Test
    public void saveAfterLowBatterySendsOnceCharged() throws Exception {
        band.dialShape = 0x15; // 200x320
        band.battery = 10;
        EditWatchUi_200320Activity editor = openEditor(EditWatchUi_200320Activity.class);
        folder().mkdirs(); // made by the picture selector's first use in the app's process
        pickPicture(editor.findViewById(R.id.img_select_but), () -> editor.menuWindow, 200, 320);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        String message = editor.getString(R.string.ai_ui_low_battery_remind_1) + ","
                + editor.getString(R.string.ai_ui_low_battery_remind_2);
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        band.battery = 80;
        editor.findViewById(R.id.head_img_right_tv).performClick();
        awaitFaceOnBand();
        assertTrue(band.watchFace.size() > 200 * 320 * 2);
    }

    /** The JL round-390 and 172x320 editors open from the menu and their picture row opens the picture menu. */
    @Test
    public void jlEditorsOpenAndOfferThePicture() throws Exception {
        band.customType = 63; // JL round 390
        EditWatchUiJL_390Round_Activity round = openEditor(EditWatchUiJL_390Round_Activity.class);
        round.findViewById(R.id.select_relative).performClick();
        assertTrue(round.menuWindow.isShowing());

        band.customType = 62; // JL 172x320
        SpUtil.saveString(app, "ui_coustom_baseinfo", "");
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty());
        shadowOf(menu.styleListView).performItemClick(0);
        EditWatchUiJL_172320_Activity rect = ScreenTestSupport.follow(menu, EditWatchUiJL_172320_Activity.class);
        rect.findViewById(R.id.img_select_but).performClick();
        assertTrue(rect.menuWindow.isShowing());
    }

    /** The 167x240 editor (screen 0x14): the picture goes to the band at the screen's full 167x240, then its 142x199 thumbnail. */
    @Test
    public void rect167PictureSentAtFullWidth() throws Exception {
        band.dialShape = 0x14; // 167x240
        EditWatchUi_167240Activity editor = openEditor(EditWatchUi_167240Activity.class);
        folder().mkdirs(); // made by the picture selector's first use in the app's process
        pickPicture(editor.findViewById(R.id.select_relative), () -> editor.menuWindow, 334, 480);
        editor.findViewById(R.id.save_watchui).performClick();
        awaitFaceOnBand();
        assertEquals(167 * 240 * 2 + 142 * 199 * 2, band.watchFace.size());
    }

    /** The JieLi editor of the band's customType, opened over the band's own DIY face (upper element upType, white). */
    private <T extends android.app.Activity> T openOverOwnFace(int customType, int upType, Class<T> editorClass) throws Exception {
        band.customType = customType;
        connect();
        // the first read of the band's records after connecting is done (the save waits for it)
        com.evmero.hband.HBandApplication.TEN_MINUTE_READ_COUNT = 1;
        ScreenStyleActivity menu = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        await(() -> !SpUtil.getString(app, "ui_coustom_baseinfo", "").isEmpty());
        // the band shows its DIY face (not the default one), white
        SpUtil.saveString(app, "ui_coustom_baseinfo", new com.google.gson.Gson().toJson(
                new com.evmero.hband.modle.UIDataCustom(0x10000, 0x20000, customType, 2, 1, upType, 2, 0xFFFFFF, 0, 0, 1)));
        shadowOf(menu.styleListView).performItemClick(0);
        return ScreenTestSupport.follow(menu, editorClass);
    }

    /** A colour picked and tapped again is still sent with the save (0x50 03 02, colour as blue, green, red). */
    private void colourTappedTwiceStillSent(android.app.Activity editor) throws Exception {
        android.widget.GridView colours = editor.findViewById(R.id.multi_scene_gridview);
        shadowOf(colours).performItemClick(1); // red, after white
        shadowOf(colours).performItemClick(1);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        await(() -> {
            synchronized (band.received) {
                for (byte[] f : band.received) {
                    if ((f[0] & 0xff) == 0x50 && f[1] == 3 && f[2] == 2) return f[5] == 0 && f[6] == 0 && f[7] == (byte) 0xFF;
                }
            }
            return false;
        });
    }

    @Test
    public void colourTappedTwiceStillSent() throws Exception {
        colourTappedTwiceStillSent(openOverOwnFace(62, 1, EditWatchUiJL_172320_Activity.class)); // JL 172x320
    }

    @Test
    public void round320ColourTappedTwiceStillSent() throws Exception {
        colourTappedTwiceStillSent(openOverOwnFace(67, 1, EditWatchUiJL_320Round_Activity.class)); // JL round 320
    }

    @Test
    public void round390ColourTappedTwiceStillSent() throws Exception {
        colourTappedTwiceStillSent(openOverOwnFace(63, 1, EditWatchUiJL_390Round_Activity.class)); // JL round 390
    }

    /** The JieLi round-390 editor: the time moved on its wheel, then the wheel touched again, is still saved. */
    @Test
    public void round390PositionTouchedAgainStillSaved() throws Exception {
        EditWatchUiJL_390Round_Activity editor = openOverOwnFace(63, 1, EditWatchUiJL_390Round_Activity.class);
        editor.findViewById(R.id.time_position_tv).performClick();
        ScreenTestSupport.idle();
        android.view.View wheel = editor.mLooperviewTimePosition;
        ScreenTestSupport.finger(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -wheel.getHeight() / 3f);
        ScreenTestSupport.finger(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, 0);
        editor.findViewById(R.id.head_img_right_tv).performClick();
        await(() -> editor.getString(R.string.ai_save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The JieLi round-390 editor over a face showing the band's battery (8) above the time: the upper wheel shows it. */
    @Test
    public void round390WheelShowsTheBattery() throws Exception {
        EditWatchUiJL_390Round_Activity editor = openOverOwnFace(63, 8, EditWatchUiJL_390Round_Activity.class);
        editor.findViewById(R.id.time_up_tv).performClick();
        assertEquals(editor.mStrBleBattery, editor.mLooperviewTimeUp.getSelectedItem());
    }

    private boolean lastBlockSent() {
        synchronized (progress) {
            for (Intent i : progress) {
                if (i.hasExtra("all_block") && i.getIntExtra("current_block", 0) == i.getIntExtra("all_block", -1)) return true;
            }
        }
        return false;
    }
}
