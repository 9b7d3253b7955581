package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Weather on the watch (0xC8 op 3): switched on in °F, the band's answer is stored and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingActivityTest {

    @Test
    public void weatherOnInFahrenheit() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            shadowOf((Application) link.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            WeatherSettingActivity activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
            assertEquals(activity.getString(R.string.weather_c), activity.mWeatherTypeTv.getText().toString());

            activity.mWeatherToggle.performClick();
            // the unit picker hands its choice back
            activity.OnPopClickC(new String[]{activity.getString(R.string.weather_f)});
            activity.findViewById(R.id.weather_but).performClick();
            link.await(activity::isFinishing);
            assertTrue(link.band.weatherOn);
            assertEquals(1, link.band.weatherUnit);
            assertTrue(SpUtil.getBoolean(link.app, "is_open_weather", false));
            assertEquals(1, SpUtil.getInt(link.app, "weather_type", 0));
            assertEquals(activity.getString(R.string.command_setting_success), ShadowToast.getTextOfLatestToast());
        } finally {
            link.destroy();
        }
    }
}
