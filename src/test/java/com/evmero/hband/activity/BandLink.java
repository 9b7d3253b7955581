package com.evmero.hband.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The real BluetoothService linked to the band stand-in, as the tests that connect a band share it: no receivers
 * left by earlier tests, the app's server out of reach, the band started and the service created; connecting as
 * the scan screen does; waiting while the band answers.
 */
public final class BandLink {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BandStandIn band;
    public final ServiceController<BluetoothService> service;
    /** When set, each wait also moves the main looper's clock on by this much (for the screens' delayed steps). */
    public Duration clockStep;

    private BandLink() throws Exception {
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        pointHttpAway();
        band = BandStandIn.start(app);
        service = Robolectric.buildService(BluetoothService.class).create();
    }

    public static BandLink start() throws Exception {
        return new BandLink();
    }

    /**
     * Points the app's server at a closed port: the licence check (system/customappavailable), asked once the
     * band's number is read, must not reach the server stand-in, which refuses and ends the app.
     */
    public static void pointHttpAway() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            HttpUtil.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
    }

    /** Connects as the scan screen does: the service says it is ready, "0000" is checked, the band's number read. */
    public void connect() throws Exception {
        requestConnection();
        confirmPassword();
    }

    /** Checks the password "0000" and waits until the band is connected and its number (58) is read. */
    public void confirmPassword() throws Exception {
        new PwdHandler(app).comfirmPassWord("0000");
        await(() -> SpUtil.getBoolean(app, "ble_is_connect_device_success", false)
                && "58".equals(SpUtil.getString(app, "info_devicenumber_form_connect", "")));
    }

    /** Connects, then runs the sync that follows a connection (as the home screen asks for it) and waits for its end. */
    public void connectAndSync() throws Exception {
        connect();
        int before = HBandApplication.TEN_MINUTE_READ_COUNT;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("battery_server_read_data"));
        // the sync asks the band a request a turn of the looper
        awaitWhileMoving(() -> HBandApplication.TEN_MINUTE_READ_COUNT > before, band.received::size);
    }

    /** Asks the service to connect the band and waits until it says it is connecting. */
    public void requestConnection() throws Exception {
        AtomicBoolean ready = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ready.set(true);
            }
        }, new IntentFilter("bbc_connecting_device"));
        LocalBroadcastSender.getInstance().sendConnectActionByManual(BandStandIn.NAME, BandStandIn.ADDRESS);
        await(ready::get);
    }

    /**
     * Waits for the condition while the progress keeps growing: long work that moves on a step a turn of the
     * looper (a sync, a picture's blocks) fails after 20 s without a step, or 2 min in all.
     */
    public void awaitWhileMoving(Callable<Boolean> condition, Callable<Integer> progress) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            int reached = progress.call();
            await(() -> condition.call() || progress.call() > reached);
        }
    }

    /** Waits up to 20 s for the condition, running the main looper and letting the band answer meanwhile. */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ScreenTestSupport.idle();
            band.flush();
            if (clockStep == null) {
                ScreenTestSupport.idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            Thread.sleep(10);
        }
    }

    /** Points the server away again (a late request must not reach the stand-in) and destroys the service. */
    public void destroy() throws Exception {
        pointHttpAway();
        service.destroy();
    }
}
