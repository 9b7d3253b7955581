/*
 * Exercises version and licence calls against the shared server. A firmware image stored for a
 * device type is found through getOadVersion and fetched with downloadFile, which reports progress
 * to a listener. AfterGetDeviceNumber compares a stored firmware version with the server's, and
 * the app version comes from getAppChinaVersion. A refused licence in customAppaVailable leads to
 * exitApp, which is overridden here to set a flag.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.modle.AppVersion;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.AfterGetDeviceNumber;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * App and firmware version checks, file download with progress, and the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionAndLicenceTest {

    @Test
    public void firmwareCheckAndDownloadWithProgress() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        byte[] firmware = new byte[200000];
        for (int i = 0; i < firmware.length; i++) {
            // Each byte is the low 8 bits of i * 7, so index 40 holds 280 truncated to 24, and the
            // content differs along the whole file.
            firmware[i] = (byte) (i * 7);
        }
        server.putFirmware("4242", "00.02.05", firmware);
        HttpUtil http = HttpUtil.getInstance(ServerTestSupport.APP_VERSION);

        Map<String, String> map = new ArrayMap<>();
        map.put("type", "android");
        map.put("devicetype", "4242");
        ServerTestSupport.Result<Response<OadBean>> oad = new ServerTestSupport.Result<>();
        http.getOadVersion(map, oad);
        oad.await();
        // Device type 4242 with type android selects the image put above; the result carries its
        // version and download URL.
        OadBean.Version3Bean version3 = oad.value.body().getVersion3();
        assertEquals("00.02.05", version3.getNewVersion());

        AtomicLong lastRead = new AtomicLong();
        AtomicLong length = new AtomicLong();
        AtomicBoolean done = new AtomicBoolean();
        // Progress arrives as running totals. The last call must report every byte and the full
        // length, and finished must have been true at some point.
        OnDownLoadProgressListener listener = (bytesRead, contentLength, finished) -> {
            lastRead.set(bytesRead);
            length.set(contentLength);
            if (finished) {
                done.set(true);
            }
        };
        // A one-element array lets the anonymous subscriber store the bytes from inside onNext.
        byte[][] received = new byte[1][];
        ServerTestSupport.Result<Response<ResponseBody>> download = new ServerTestSupport.Result<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                try {
                    // The body is read before super.onNext, so value is set only once the bytes
                    // are in hand. A read failure is rethrown unchecked because onNext cannot
                    // throw checked exceptions.
                    received[0] = response.body().bytes();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                super.onNext(response);
            }
        };
        http.downloadFile(version3.getNewUrl(), listener, download);
        download.await();
        assertArrayEquals(firmware, received[0]);
        assertEquals(firmware.length, lastRead.get());
        assertEquals(firmware.length, length.get());
        assertTrue(done.get());
    }

    @Test
    public void newerFirmwareOnTheServerAsksForAnUpdate() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        server.putFirmware("4343", "00.03.00", new byte[]{1, 2, 3});
        // The stored 00.02.00 is older than the 00.03.00 put on the server for device 4343, so
        // version_is_new_oad is expected to turn false.
        SpUtil.saveString(context, "info_oadverison", "00.02.00");
        SpUtil.saveString(context, "info_devicenumber_form_connect", "4343");
        // The flag is set true first, so the await below can pass only once compareTheOad writes
        // false.
        SpUtil.saveBoolean(context, "version_is_new_oad", true);

        new AfterGetDeviceNumber(context).compareTheOad();
        ServerTestSupport.await(() -> !SpUtil.getBoolean(context, "version_is_new_oad", true));
    }

    @Test
    public void appVersionComesFromTheServer() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        server.putAppVersion("9.9.9");
        ServerTestSupport.Result<Response<AppVersion>> version = new ServerTestSupport.Result<>();
        // The arguments are the app name, the device number and the current version.
        HttpUtil.getInstance(ServerTestSupport.APP_VERSION).getAppChinaVersion(version, "hband", "4242", "1.0.0");
        version.await();
        assertEquals("9.9.9", version.value.body().getVersion());
    }

    @Test
    public void refusedLicenceEndsTheApp() throws Exception {
        ServerTestSupport.server();
        AtomicBoolean exited = new AtomicBoolean();
        AfterGetDeviceNumber afterGetDeviceNumber = new AfterGetDeviceNumber(RuntimeEnvironment.getApplication()) {
            @Override
            public int exitApp() {
                // stands in for System.exit, which would end the test run
                exited.set(true);
                return 0;
            }
        };
        // The flag starts false, so only the customAppaVailable call can set it.
        assertFalse(exited.get());
        afterGetDeviceNumber.customAppaVailable();
        ServerTestSupport.await(exited::get);
    }
}
