package com.evmero.hband.ble;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.RealTabHost;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Scan and reconnect later: with no band connected, the home tab's bar opens the scan, which lists
 * the band, connects to it with "0000" when tapped and goes back to the main screen; its help opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class BleScanReconnectTest {
    private BandLink link;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ScreenTestSupport.tourist();
        link = BandLink.start();
        band = link.band;
    }

    @After
    public void tearDown() throws Exception {
        link.destroy();
    }

    @Test
    public void homeBarOpensTheScanWhichListsAndConnectsTheBand() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        main.findViewById(R.id.fragment_home_disconnectview).performClick();
        idle();
        BleScanActivity scan = follow(main, BleScanActivity.class);

        // the quick scan (3 s, results in 1 s batches) lists the band, then ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView list = scan.findViewById(R.id.bleconnect_itemsRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the service connects, the screen checks the password "0000" and opens the main screen
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            band.flush();
            Intent started = shadowOf(scan).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
            Thread.sleep(10);
        }
        assertTrue("the scan did not go back to the main screen", next != null);
        assertTrue(SpUtil.getBoolean(app(), "ble_is_connect_device_success", false));
        assertEquals(BandStandIn.ADDRESS, SpUtil.getString(app(), "ble_last_connect_address", ""));
        assertEquals(BandStandIn.NAME, SpUtil.getString(app(), "ble_last_connect_name", ""));

        scan.findViewById(R.id.head_img_right_tv).performClick();
        idle();
        follow(scan, BleScanHelpActivity.class);
    }

    /** The band drops the link while the app runs: the main screen scans for it and connects it again. */
    @Test
    public void bandDroppingTheLinkIsConnectedAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        link.connect();
        band.dropLink();
        link.await(() -> !SpUtil.getBoolean(app(), "ble_is_connect_device_success", true));
        // the scan hands its results over in 1 s batches
        link.clockStep = Duration.ofMillis(200);
        link.await(() -> band.isConnected() && SpUtil.getBoolean(app(), "ble_is_connect_device_success", false));
    }
}
