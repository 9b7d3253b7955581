package com.evmero.hband.activity;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.activity.fragment.FitSportModeTest;
import com.evmero.hband.activity.fragment.HomeFragment;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.PlayServicesStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Weather on the band: with the band connected and its weather switched on, the end of the band's sync asks
 * Play services where the phone is; when the phone moves, that place's weather comes from the server (through
 * QWeather) and goes to the band.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWeatherTest {

    @Test
    public void movedPhoneSendsThatPlacesWeatherToTheBand() throws Exception {
        ScreenTestSupport.server().putWeather("Montmartre", "Paris", "Ile-de-France", "France", 48.886, 2.343, 18, 101);
        ScreenTestSupport.tourist();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SpUtil.saveBoolean(app(), "is_open_weather", true);
        BandLink link = BandLink.start();
        BandStandIn band = link.band;
        link.connect();
        SpUtil.saveString(app(), "ble_last_connect_name", BandStandIn.NAME);
        AtomicBoolean synced = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced.set(true);
            }
        }, new IntentFilter("read_device_data_finish"));
        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        link.await(() -> !MainActivity.isReadTenMinuteData);
        // the home tab pulled down: the band syncs
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) ((HomeFragment) f).onRefresh();
        }
        link.await(synced::get);

        PlayServicesStandIn.setLocation(48.886, 2.343);
        link.await(() -> band.weatherCity != null);
        assertEquals("Montmartre", band.weatherCity);
        link.destroy();
    }
}
