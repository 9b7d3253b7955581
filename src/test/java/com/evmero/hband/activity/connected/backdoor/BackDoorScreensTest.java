/*
 * Drives the developer back-door screen under Robolectric and checks the screens it opens. Each
 * test builds ShowBackActivity, clicks one of its buttons, and takes the started screen through
 * ScreenTestSupport.follow before reading views or band frames. The server-switch test changes
 * static fields of HttpUtil. It saves them first and restores them in its finally block, so later
 * tests still use the formal URLs.
 */
package com.evmero.hband.activity.connected.backdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.ArrayMap;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.standin.HttpServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;
import rx.Subscriber;

/** The back door's data, preferences and translate screens show what they read, its message screen sends what it sends; its server switch moves the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class BackDoorScreensTest {

    /**
     * Builds the back-door activity through create, start and resume, so its buttons are bound
     * before any click.
     */
    private static ShowBackActivity backDoor() {
        return Robolectric.buildActivity(ShowBackActivity.class).setup().get();
    }

    /**
     * Clicks a back-door button and lets the main looper run so the click can start its activity.
     * It then builds and returns the screen of the given class from the intent the back door
     * started.
     */
    private static <T extends android.app.Activity> T open(ShowBackActivity back, int button, Class<T> screen) {
        back.findViewById(button).performClick();
        ScreenTestSupport.idle();
        return ScreenTestSupport.follow(back, screen);
    }

    @Test
    public void dataAndTranslateScreensShowWhatTheyRead() {
        // A saved account row is what the data screen should list.
        UserBean user = new UserBean();
        user.setAccount("reader@mail.test");
        user.save();
        ShowBackActivity back = backDoor();

        ShowDataActivity data = open(back, R.id.back_binder, ShowDataActivity.class);
        String rows = ((TextView) data.findViewById(R.id.show_data_tv)).getText().toString();
        assertTrue(rows, rows.contains("reader@mail.test"));

        // The same back-door instance opens a second screen. The translate result must contain " :
        // " followed by the app's own cancel string for the typed key.
        TranslateActivity translate = open(back, R.id.translate_watch, TranslateActivity.class);
        ((EditText) translate.findViewById(R.id.translate_key)).setText("cancel");
        translate.findViewById(R.id.translate_but).performClick();
        String texts = ((TextView) translate.findViewById(R.id.translate_result)).getText().toString();
        assertTrue(texts, texts.contains(" : " + translate.getString(R.string.cancel)));

    }

    @Test
    public void serverSwitchSendsRequestsToTheTestServer() throws Exception {
        HttpServerStandIn server = ScreenTestSupport.server();
        server.putFirmware("77", "00.02.00", new byte[]{1, 2, 3});
        // Both URLs are static and shared by every test in the run, so they are kept here and put
        // back in finally.
        String formal = HttpUtil.BASE_URL;
        String testServer = HttpUtil.BASE_URL_TEST;
        // Port 0 lets the system pick a free port. The socket holds that port for the whole try,
        // and nothing ever reads from it.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // the formal server is unreachable; only the test server answers
            HttpUtil.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
            HttpUtil.BASE_URL_TEST = server.getHost() + "/api/";
            ShowBackActivity back = backDoor();
            // One click switches requests to BASE_URL_TEST and sets isUseTestURL.
            back.btnSwitchUrlPath.performClick();
            ScreenTestSupport.idle();
            assertTrue(HttpUtil.isUseTestURL);

            // AtomicReference lets the subscriber's callback, which may run on another thread,
            // hand its result to the waiting test.
            AtomicReference<String> version = new AtomicReference<>();
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("devicetype", "77");
            HttpUtil.getInstance("1.0.0").getOadVersion(params, new Subscriber<Response<OadBean>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Storing "error" ends the wait below at once. The version check then fails
                    // showing "error" instead of timing out.
                    version.set("error");
                }

                @Override
                public void onNext(Response<OadBean> response) {
                    version.set(response.body().getVersion3().getNewVersion());
                }
            });
            // Waits until either callback has set a value.
            ScreenTestSupport.await(() -> version.get() != null);
            // The server was given version "00.02.00" for device type 77. Getting it back shows
            // the request reached the test server and not the formal URL.
            assertEquals("00.02.00", version.get());

            // A second click switches back to the formal URL.
            back.btnSwitchUrlPath.performClick();
            ScreenTestSupport.idle();
            assertTrue(!HttpUtil.isUseTestURL);
        } finally {
            // Resets the flag as well, in case an assertion failed while the test URL was still
            // on.
            HttpUtil.isUseTestURL = false;
            HttpUtil.BASE_URL = formal;
            HttpUtil.BASE_URL_TEST = testServer;
        }
    }

    @Test
    public void preferencesScreenShowsThePreferences() {
        // The preferences screen lists each stored entry as "key = value".
        SpUtil.saveString(ScreenTestSupport.app(), "info_account_name", "prefs@mail.test");
        ShowSPUActivity spu = open(backDoor(), R.id.back_spu, ShowSPUActivity.class);
        String text = ((TextView) spu.findViewById(R.id.back_userinfo)).getText().toString();
        assertTrue(text, text.contains("info_account_name = prefs@mail.test"));
    }

    @Test
    public void messageScreenSendsTheChosenAppsMessage() throws Exception {
        // connected() makes the band record what the app sends, and withHead filters it by head
        // byte.
        BandFrames band = new BandFrames().connected();
        SendMessageActivity send = open(backDoor(), R.id.send_message, SendMessageActivity.class);
        ((Spinner) send.findViewById(R.id.spinner1)).setSelection(2); // Wechat
        // Lets the spinner's selection callback run before the fields are filled.
        ScreenTestSupport.idle();
        ((EditText) send.findViewById(R.id.title_socail)).setText("Ann");
        ((EditText) send.findViewById(R.id.content_socail)).setText("hello there");
        send.findViewById(R.id.btn_send).performClick();
        // Waits until both packets of the 15-byte message have been sent.
        ScreenTestSupport.await(() -> band.withHead(0xC2).size() == 2);
        // "Ann:hello there" is 15 bytes: 14 in the first packet of two, 1 in the second, type 2
        byte[] first = band.withHead(0xC2).get(0);
        byte[] second = band.withHead(0xC2).get(1);
        // In the first header, 0E is 14, the bytes that packet carries; in the second, 01 is the
        // one byte left. The text after each six-byte header is read with those lengths.
        assertEquals("C2 02 0E 02 01 02 Ann:hello ther", String.format("%02X %02X %02X %02X %02X %02X ", first[0], first[1], first[2], first[3], first[4], first[5]) + new String(first, 6, 14));
        assertEquals("C2 02 01 02 02 02 e", String.format("%02X %02X %02X %02X %02X %02X ", second[0], second[1], second[2], second[3], second[4], second[5]) + new String(second, 6, 1));
    }
}
