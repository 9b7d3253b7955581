package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Weather on the watch (0xC8 op 3): switched on in °F, the band's answer is stored and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingActivityTest {

    @Test
    public void weatherOnInFahrenheit() {
        BandFrames band = new BandFrames().connected();
        shadowOf((Application) band.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherSettingActivity activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.weather_c), activity.mWeatherTypeTv.getText().toString());

        activity.mWeatherToggle.performClick();
        // the unit picker hands its choice back
        activity.OnPopClickC(new String[]{activity.getString(R.string.weather_f)});
        activity.findViewById(R.id.weather_but).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xC8, 3, 1, 1}, Arrays.copyOf(band.last(0xC8), 4));

        band.answer("weather_oprateweather_oprate", BandFrames.frame(0xC8, 3, 1, 0x34, 0x12, 1, 1));
        assertTrue(SpUtil.getBoolean(band.context, "is_open_weather", false));
        assertEquals(1, SpUtil.getInt(band.context, "weather_type", 0));
        assertEquals(0x1234, SpUtil.getInt(band.context, "weather_crc", 0));
        assertEquals(activity.getString(R.string.command_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
