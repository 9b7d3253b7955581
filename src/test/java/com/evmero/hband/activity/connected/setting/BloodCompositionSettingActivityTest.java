package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.AppSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** Uric acid and lipid references (0x8A 02): read from the band, edited, sent and kept from the band's answer. */
@RunWith(RobolectricTestRunner.class)
public class BloodCompositionSettingActivityTest {

    @Test
    public void referencesAreReadEditedAndSent() {
        BandFrames band = new BandFrames().connected();
        BloodCompositionSettingActivity screen = Robolectric.buildActivity(BloodCompositionSettingActivity.class).setup().get();
        BandFrames.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertArrayEquals(new byte[]{(byte) 0x8A, 2, 2, 1}, Arrays.copyOf(band.last(0x8A), 4));

        // read answer: on, uric acid 420.0 (tenths), TCHO 5.00, TAG 1.50, HDL 1.20, LDL 3.10 (hundredths), low byte first
        band.answer("blood_composition_operate", BandFrames.frame(0x8A, 2, 2, 1, 1,
                0x68, 0x10, 0xF4, 0x01, 0x96, 0, 0x78, 0, 0x36, 0x01));
        BandFrames.idle();
        EditText uricAcid = screen.findViewById(R.id.etUricAcid);
        assertEquals("420.0", uricAcid.getText().toString());
        assertEquals("3.10", ((EditText) screen.findViewById(R.id.etLDL)).getText().toString());
        assertTrue(screen.btnSave.isEnabled());

        // out of range (90 - 1000 μmol/L) blocks saving
        uricAcid.setText("1200");
        assertFalse(screen.btnSave.isEnabled());
        uricAcid.setText("450");
        assertTrue(screen.btnSave.isEnabled());
        screen.btnSave.performClick();
        BandFrames.idle();
        // set, switch on, uric acid 4500 = 0x1194, TCHO 500 = 0x01F4
        assertArrayEquals(new byte[]{(byte) 0x8A, 2, 1, 1, (byte) 0x94, 0x11, (byte) 0xF4, 1},
                Arrays.copyOf(band.last(0x8A), 8));

        band.answer("blood_composition_operate", BandFrames.frame(0x8A, 2, 1, 1, 1,
                0x94, 0x11, 0xF4, 0x01, 0x96, 0, 0x78, 0, 0x36, 0x01));
        BandFrames.idle();
        assertTrue(screen.isFinishing());
        assertTrue(AppSPUtil.isBloodCompositionAdjustOpen());
        assertTrue(AppSPUtil.isBloodCompositionAdjustHasSetting());
    }
}
