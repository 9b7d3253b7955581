package com.evmero.hband.activity.desingguide;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evmero.hband.R;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.modle.BLEDevice;
import com.evmero.hband.standin.BandStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The guide's permission screen leads on to the band scan once the Bluetooth permissions are
 * held; the guide's scan shows its searching animation, then lists the band it found; scanning
 * with Bluetooth off asks to turn it on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void permissions() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void permissionScreenLeadsToTheScan() {
        ScanPermissionActivity permission = Robolectric.buildActivity(ScanPermissionActivity.class).setup().get();
        idle();
        permission.findViewById(R.id.permission_scan).performClick();
        idle();
        started(permission, GuideScanListActivity.class);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOn() {
        shadowOf(adapter()).setEnabled(false);
        BleScanActivity scan = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        Intent ask = shadowOf(scan).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
    }

    @Test
    public void guideScanShowsTheAnimationThenListsTheBand() {
        BandStandIn.start(app());
        GuideScanListActivity scan = Robolectric.buildActivity(GuideScanListActivity.class).setup().get();
        idle();
        GifDrawable searching = (GifDrawable) ((GifImageView) scan.findViewById(R.id.scanlist_gifview)).getDrawable();
        assertEquals(16, searching.getIntrinsicWidth());
        assertEquals(1, searching.getNumberOfFrames());
        ListView list = scan.findViewById(R.id.lay_listview);
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        BLEDevice found = (BLEDevice) list.getAdapter().getItem(0);
        assertEquals(BandStandIn.ADDRESS, found.getAddress());
        assertEquals(BandStandIn.NAME, found.getName());
    }
}
