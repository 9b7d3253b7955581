package com.evmero.hband.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Job: settings saved with SpUtil and AppSPUtil are read back after the app is restarted. The
 * restart is a fresh preferences object loaded from the file the app wrote, as a new process
 * would load it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeptTest {

    @Test
    public void savedSettingsSurviveARestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SpUtil.saveString(app, "info_account_name", "a@mail.test");
        SpUtil.saveBoolean(app, "format_length_inch", true);
        SpUtil.saveInt(app, "theme_value", 2);
        SpUtil.saveLong(app, "upload_data_time", 1700000000000L);
        SpUtil.saveFloat(app, "laster_inch_weight", 132.3f);
        AppSPUtil.setSupportBodyTemperature(true);
        AppSPUtil.setTempUnitF();

        SharedPreferences restarted = reloadFromDisk(app);
        assertEquals("a@mail.test", restarted.getString("info_account_name", ""));
        assertTrue(restarted.getBoolean("format_length_inch", false));
        assertEquals(2, restarted.getInt("theme_value", 0));
        assertEquals(1700000000000L, restarted.getLong("upload_data_time", 0));
        assertEquals(132.3f, restarted.getFloat("laster_inch_weight", 0), 0);
        assertEquals("F", restarted.getString("_Flag_Temp", ""));

        // What the screens read from those values.
        assertTrue(BaseUtil.isOpenLengthInch(app));
        assertTrue(BaseUtil.isChangeBg(app));
        assertTrue(AppSPUtil.isTempUnitF());
        assertFalse(AppSPUtil.isTempUnitC());
        // A key never written gives the caller's default.
        assertEquals(-1, SpUtil.getInt(app, "never_written", -1));
    }

    /**
     * Waits for the asynchronous write, then opens the preferences file anew.
     */
    private static SharedPreferences reloadFromDisk(Context app) throws Exception {
        File file = new File(new File(app.getApplicationInfo().dataDir, "shared_prefs"), "hband_sp.xml");
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !(file.exists() && readAll(file).contains("_Flag_Temp"))) {
            Thread.sleep(20);
        }
        assertTrue("preferences file " + file, file.exists());
        Class<?> impl = Class.forName("android.app.SharedPreferencesImpl");
        Constructor<?> constructor = impl.getDeclaredConstructor(File.class, int.class);
        constructor.setAccessible(true);
        return (SharedPreferences) constructor.newInstance(file, Context.MODE_PRIVATE);
    }

    private static String readAll(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
