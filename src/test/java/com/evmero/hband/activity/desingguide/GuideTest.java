package com.evmero.hband.activity.desingguide;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.evmero.hband.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide: the permission screen leads to the scan, which asks for Bluetooth when it is off. */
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
    public void scanWithBluetoothOffAsksToTurnItOn() {
        shadowOf(adapter()).setEnabled(false);
        ScanPermissionActivity permission = Robolectric.buildActivity(ScanPermissionActivity.class).setup().get();
        idle();
        permission.findViewById(R.id.permission_scan).performClick();
        idle();
        GuideScanListActivity scan = follow(permission, GuideScanListActivity.class);
        Intent ask = shadowOf(scan).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
    }
}
