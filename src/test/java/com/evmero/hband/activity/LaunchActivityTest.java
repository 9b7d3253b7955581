package com.evmero.hband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private Application app;

    @Before
    public void grantNotifications() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent launchAndWait() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunStartsTheServiceAndOpensLogin() {
        assertTrue(app instanceof HBandApplication);
        Intent next = launchAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        boolean bluetoothService = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            bluetoothService |= BluetoothService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(bluetoothService);
    }

    @Test
    public void returningUserGoesToMain() {
        SpUtil.saveBoolean(app, "is_firstime_use", false);
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserGoesToLogin() {
        SpUtil.saveBoolean(app, "is_firstime_use", false);
        SpUtil.saveBoolean(app, "is_logginout", true);
        assertEquals(LoginActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
