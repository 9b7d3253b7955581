package com.evmero.hband.activity.connected.oad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.BleConnectSuccessTest;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.j_l.RcspAuthManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.httputil.HttpUtilInnerOad;
import com.evmero.hband.activity.connected.backdoor.JLOTATestActivity;
import com.evmero.hband.activity.connected.backdoor.OadInnerListActivity;
import com.evmero.hband.activity.connected.backdoor.ShowBackActivity;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Firmware update on the Bluetrum and JieLi chips, opened from the device hub's firmware row:
 * the server's firmware is downloaded and goes through the chip's OTA library to the band; the
 * back door's in-house update picks a package from the server's list and sends it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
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
        // the JieLi libraries are process-wide: a new process starts unauthenticated and uninitialised
        java.lang.reflect.Field authPass = RcspAuthManager.class.getDeclaredField("isAuthPass");
        authPass.setAccessible(true);
        authPass.setBoolean(RcspAuthManager.getInstance(), false);
        JLOTAManager.getInstance().setJLOTAInitSuccess(false);
        JLOTAManager.getInstance().release();
        JLOTAManager.getInstance().configureOTA(false);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        link.await(condition);
    }

    /** Connects the band, then points the app at the server holding the firmware. */
    private HttpServerStandIn connectWithFirmware(int cpuType, byte[] firmware) throws Exception {
        link.connect();
        SpUtil.saveInt(app, "function_cpu_type", cpuType);
        SpUtil.saveBoolean(app, "version_is_new_oad", false);
        HttpServerStandIn server = ScreenTestSupport.server();
        server.putFirmware("58", "00.01.30", firmware);
        return server;
    }

    /** Taps the hub's firmware row and opens the screen it starts. */
    private <T extends android.app.Activity> T openFromHub(Class<T> screen) throws Exception {
        BleConnectSuccess hub = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        ScreenTestSupport.idle();
        BleConnectSuccessTest.rowWithText(hub.findViewById(R.id.bleconnect_success_list), hub.getString(R.string.bleconnected_item_firmware)).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return ScreenTestSupport.follow(hub, screen);
    }

    /** A JieLi firmware package: a zip holding the .ufw image. */
    private static byte[] jieliPackage(byte[] ufw) throws java.io.IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("update.ufw"));
            out.write(ufw);
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    private static byte[] image(int size) {
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) image[i] = (byte) (i * 13);
        return image;
    }

    @Test
    public void bluetrumFirmwareFromServerReachesTheBand() throws Exception {
        band.bluetrum = true;
        byte[] image = image(1000);
        connectWithFirmware(3, image);

        BluetrumOTAActivity activity = openFromHub(BluetrumOTAActivity.class);
        await(() -> activity.oadVersionNetTv.getText().toString().contains("00.01.30"));
        activity.mUploadButton.performClick();
        await(() -> activity.getString(R.string.oad_download_success).equals(ShadowToast.getTextOfLatestToast()));
        BandLink.pointHttpAway(); // the reconnect after the update reads the band's number (licence check)

        activity.mUploadButton.performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            return activity.getString(R.string.oad_dfu_update_success).equals(activity.mUploadButton.getText().toString());
        });
        assertArrayEquals(image, band.bluetrumFirmware.toByteArray());
        assertEquals(100, activity.pbOad.getProgress());
        assertEquals("100%", activity.mTextPercentage.getText().toString());
    }

    @Test
    public void jieliFirmwareFromServerReachesTheBand() throws Exception {
        band.jieli = true;
        byte[] ufw = image(700);
        connectWithFirmware(1, jieliPackage(ufw));

        // the hub first has the JieLi library authenticate and initialise, then opens the screen
        JLOTAActivity activity = openFromHub(JLOTAActivity.class);
        await(() -> activity.oadVersionNetTv.getText().toString().contains("00.01.30"));
        activity.mUploadButton.performClick();
        await(() -> activity.getString(R.string.oad_download_success).equals(ShadowToast.getTextOfLatestToast()));
        BandLink.pointHttpAway(); // the reconnect after the update reads the band's number (licence check)

        activity.mUploadButton.performClick();
        await(() -> activity.getString(R.string.oad_dfu_update_success).equals(activity.mUploadButton.getText().toString()));
        assertArrayEquals(ufw, band.jlFirmware.toByteArray());
        assertEquals("100%", activity.mTextPercentage.getText().toString());
    }

    @Test
    public void backDoorPicksAnInHouseFirmwareAndSendsIt() throws Exception {
        band.jieli = true;
        byte[] ufw = image(500);
        connectWithFirmware(1, jieliPackage(ufw));
        // read once per process, when the class is first used after the app's server is set
        HttpUtilInnerOad.BASE_URL = HttpUtil.BASE_URL;

        ShowBackActivity back = Robolectric.buildActivity(ShowBackActivity.class).setup().get();
        back.findViewById(R.id.btnInnerOta).performClick();
        await(() -> shadowOf(back).peekNextStartedActivity() != null);
        JLOTATestActivity ota = ScreenTestSupport.follow(back, JLOTATestActivity.class);

        ota.findViewById(R.id.btnReSelect).performClick();
        ScreenTestSupport.idle();
        Intent pick = shadowOf(ota).getNextStartedActivityForResult().intent;
        OadInnerListActivity list = Robolectric.buildActivity(OadInnerListActivity.class, pick).setup().get();
        ListView files = list.findViewById(R.id.oad_list);
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        int row = 0;
        while (!files.getAdapter().getItem(row).toString().contains("58_00.01.30.zip")) row++;
        files.performItemClick(null, row, row);
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("58_00.01.30.zip", chosen.getStringExtra("fileName"));

        shadowOf(ota).receiveResult(pick, android.app.Activity.RESULT_OK, chosen);
        TextView path = ota.findViewById(R.id.tvOtaFilePath);
        await(() -> path.getText().toString().startsWith("下载完成"));
        BandLink.pointHttpAway();
        ota.findViewById(R.id.btnUpdate).performClick();
        await(() -> java.util.Arrays.equals(ufw, band.jlFirmware.toByteArray()));
        // the screen's end of the update clears the app's "upgrading" state, which holds back later step polls
        await(() -> ota.getString(R.string.oad_dfu_update_success).equals(((TextView) ota.findViewById(R.id.btnUpdate)).getText().toString()));
    }
}
