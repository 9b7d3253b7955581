/*
 * Launches LaunchActivity under Robolectric and checks which screen it opens after its splash
 * delay, chosen by the saved "is_firstime_use" and "is_logginout" flags. Each test except the last
 * uses launchAndWait, which runs the main looper 2.1 s ahead and returns the first activity
 * queued. Notifications are granted before each test so that first queued activity is the next
 * screen and not a permission request. The last test denies notifications and answers the request
 * by hand.
 */
package com.evmero.hband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.util.SpUtil;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private Application app;

    @Before
    public void grantNotifications() {
        app = RuntimeEnvironment.getApplication();
        // With the permission denied, the first started activity is DexterActivity's request, as
        // the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent launchAndWait() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Runs posted work due within 2100 ms of looper time, so the next screen must be started
        // within that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
        // Takes the oldest queued intent, or null if none was started, which makes the caller's
        // getComponent throw.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunStartsTheServiceAndOpensLogin() {
        assertTrue(app instanceof HBandApplication);
        Intent next = launchAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        boolean bluetoothService = false;
        // Drains every started service, because more than one may start; one match with
        // BluetoothService's name is enough.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            bluetoothService |= BluetoothService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(bluetoothService);
    }

    @Test
    public void returningUserGoesToMain() {
        // Saving false marks the app as run before.
        SpUtil.saveBoolean(app, "is_firstime_use", false);
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserGoesToLogin() {
        SpUtil.saveBoolean(app, "is_firstime_use", false);
        SpUtil.saveBoolean(app, "is_logginout", true);
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    /** Notifications refused for good: the phone refuses the request at once, and the splash still goes on. */
    @Test
    public void notificationsRefusedForGoodStillOpenLogin() {
        // Overrides the grant made before each test.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the request screen from the intent LaunchActivity queued, so Dexter asks for the
        // permission itself.
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        shadowOf(app).getNextStartedActivity(); // the phone's permission prompt, refused at once
        // Answers with the request code and permissions it recorded, so the result matches its
        // request.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The null check makes a missing next screen fail the assertion rather than throw.
        assertEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
