package com.evmero.hband.activity.connected.oad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.ConnectDetails;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Nordic firmware update: the server's firmware is downloaded and sent to the band stand-in in A2 frames; the band
 * restarts with it and the service finds it by scan and connects it again.
 */
@RunWith(RobolectricTestRunner.class)
public class OadNoricActivityTest {

    @Test
    public void downloadsFirmwareSendsItToTheBandAndConnectsItAgain() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            HttpServerStandIn server = ScreenTestSupport.server();
            byte[] image = new byte[100];
            for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
            server.putFirmware("58", "00.01.30", image);

            final OadNoricActivity activity = Robolectric.buildActivity(OadNoricActivity.class).setup().get();
            link.await(() -> activity.oadVersionNetTv.getText().toString().contains("00.01.30"));

            activity.mUploadButton.performClick();
            link.await(() -> activity.getString(R.string.oad_download_success)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            BandLink.pointHttpAway(); // the reconnect reads the band's number: the licence check must not reach the server

            link.clockStep = Duration.ofMillis(20);
            activity.mUploadButton.performClick();
            link.await(() -> activity.getString(R.string.oad_dfu_update_success).equals(activity.mUploadButton.getText().toString()));
            assertArrayEquals(image, link.band.nordicFirmware.toByteArray());
            assertEquals(100, activity.mProgressBar.getProgress());
            link.await(() -> SpUtil.getBoolean(link.app, "ble_is_connect_device_success", false) && link.band.isConnected());
            assertEquals(ConnectDetails.ConnectType.CONNECT_TYPE_AFTER_SCAN, BluetoothService.CONNECT_TYPE);
        } finally {
            link.destroy();
        }
    }
}
