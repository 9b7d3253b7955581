package com.evmero.hband.activity.connected.oad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** Nordic firmware update: the server's firmware is downloaded and sent to the band in A2 frames. */
@RunWith(RobolectricTestRunner.class)
public class OadNoricActivityTest {

    @Test
    public void downloadsFirmwareAndSendsItToTheBand() throws Exception {
        HttpServerStandIn server = ScreenTestSupport.server();
        BandFrames band = new BandFrames().connected();
        SpUtil.saveString(band.context, "info_devicenumber_form_connect", "77");
        SpUtil.saveString(band.context, "info_oadverison", "00.01.01");
        byte[] image = new byte[100];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        server.putFirmware("77", "00.01.30", image);

        final OadNoricActivity activity = Robolectric.buildActivity(OadNoricActivity.class).setup().get();
        ScreenTestSupport.await(() -> activity.oadVersionNetTv.getText().toString().contains("00.01.30"));

        activity.mUploadButton.performClick();
        ScreenTestSupport.await(() -> activity.getString(R.string.oad_download_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        activity.mUploadButton.performClick();
        BandFrames.idle();
        byte[] start = band.last(0xA2);
        assertEquals(1, start[1]);
        assertEquals(100, start[5]);
        band.answer("oad_cmd_oprate", BandFrames.frame(0xA2, 1, 1));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        for (byte[] frame : band.withHead(0xA2)) {
            if (frame[1] == 2) received.write(frame, 4, 16);
        }
        byte[] got = java.util.Arrays.copyOf(received.toByteArray(), image.length);
        assertArrayEquals(image, got);
        assertEquals(3, band.last(0xA2)[1]);
        assertEquals(100, activity.mProgressBar.getProgress());

        band.answer("oad_cmd_oprate", BandFrames.frame(0xA2, 3, 1));
        assertEquals(activity.getString(R.string.oad_dfu_update_success), activity.mUploadButton.getText().toString());
        assertTrue(!SpUtil.getBoolean(band.context, "ble_is_connect_device_success", true));
    }
}
