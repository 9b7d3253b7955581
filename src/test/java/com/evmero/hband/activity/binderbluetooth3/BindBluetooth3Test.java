/*
 * Checks that BindBluetooth3 asks the phone's A2DP profile to connect the bonded band when a band
 * report says classic Bluetooth is on but not connected. A shadow of BluetoothA2dp replaces
 * connect and records each device it is given. The test then compares that record with the single
 * bonded band.
 */
package com.evmero.hband.activity.binderbluetooth3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The band's classic Bluetooth ("3.0") reports, as MainActivity hands them on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BindBluetooth3Test.A2dpConnects.class)
public class BindBluetooth3Test {

    /** The phone's A2DP service: the devices it was asked to connect. */
    @Implements(BluetoothA2dp.class)
    public static class A2dpConnects extends ShadowBluetoothA2dp {
        /**
         * Static, so it is shared by every shadow instance; the test clears it before use.
         */
        static final List<BluetoothDevice> connected = new ArrayList<>();

        @Implementation
        protected boolean connect(BluetoothDevice device) {
            connected.add(device);
            // Always reports success, so the code under test goes on as if the connection were
            // made.
            return true;
        }
    }

    @Test
    public void bandOnButUnconnectedThatThePhoneHasBondedGetsConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice band = adapter.getRemoteDevice("D4:36:39:A1:B2:C3");
        // The band is the only bonded device, so it is the one handler must find by address.
        shadowOf(adapter).setBondedDevices(Collections.singleton(band));
        // An A2DP proxy is registered, so a request for that profile finds one.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        // Cleared here because the static list would otherwise keep devices from an earlier test.
        A2dpConnects.connected.clear();
        BindBluetooth3 bind = new BindBluetooth3(Robolectric.buildActivity(Activity.class).setup().get());

        // 0x71 report: 3.0 on (byte 3 = 0), not connected (byte 4 = 0), the band's address
        byte[] report = new byte[20];
        report[0] = 0x71;
        report[1] = 3;
        report[2] = 1;
        // These six bytes are the bonded band's address in the same order; they go into bytes 5 to
        // 10 of the report.
        byte[] address = {(byte) 0xD4, 0x36, 0x39, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};
        System.arraycopy(address, 0, report, 5, 6);
        bind.handler(report);

        // Exactly one connect call, with the bonded band, is expected.
        assertEquals(Collections.singletonList(band), A2dpConnects.connected);
    }
}
