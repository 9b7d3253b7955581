/*
 * Opens the language list with a connected band, picks a row by position, and checks the stored
 * language, the 0xF4 frame sent and the screen's restart. German and traditional Chinese are
 * compared, and their frames differ in bytes 1, 2 and 4.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Language: picking German keeps it for the app, tells the band (0xF4, code 5) and reopens the list. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void germanSavedAndSentToTheBand() {
        BandFrames band = new BandFrames().connected();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Eighteen rows are expected, so the positions 2 and 6 used by these tests depend on that
        // fixed order.
        assertEquals(18, activity.languageListView.getAdapter().getCount());

        // rows: follow system, zh, zh-hant, en, ja, ko, de...
        activity.languageListView.performItemClick(null, 6, 6);
        BandFrames.idle();
        // Choosing a language by hand sets language_is_sys to false; its default of true makes a
        // false reading show the value was written.
        assertFalse(SpUtil.getBoolean(band.context, "language_is_sys", true));
        assertEquals("de", SpUtil.getString(band.context, "language_str", ""));
        byte[] frame = band.last(0xF4);
        // For German both byte 1 and byte 2 hold 5, whereas traditional Chinese puts different
        // values in those two bytes.
        assertEquals(5, frame[1]);
        assertEquals(5, frame[2]);
        assertEquals(1, frame[4]);
        assertTrue(activity.isFinishing());
        // After finishing, the screen starts LanguageActivity again, so the list reopens in the
        // new language.
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), reopened.getComponent().getClassName());
    }

    /** Traditional Chinese: the band gets the Chinese code (1) with the traditional mark (0x0c) in byte 2. */
    @Test
    public void traditionalChineseSentAsChinese() {
        BandFrames band = new BandFrames().connected();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Position 2 is zh-hant in the row order given in the German test.
        activity.languageListView.performItemClick(null, 2, 2);
        BandFrames.idle();
        assertEquals("zh-hant", SpUtil.getString(band.context, "language_str", ""));
        byte[] frame = band.last(0xF4);
        assertEquals(1, frame[1]);
        assertEquals(0x0c, frame[2]);
        // Byte 4 is 0 here but 1 for German.
        assertEquals(0, frame[4]);
    }
}
