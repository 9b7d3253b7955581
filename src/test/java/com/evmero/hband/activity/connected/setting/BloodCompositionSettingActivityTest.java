/*
 * A band helper is linked and its calibration array is seeded before the screen opens. Each test
 * then waits for the screen's read to fill the fields. The first test edits uric acid, sees saving
 * blocked and then allowed, saves, and checks the band array and the app flags. The second test
 * checks that a field holding only a point disables saving.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.util.AppSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Uric acid and lipid references (0x8A 02): read from the band, edited, sent and kept from the band's answer. */
@RunWith(RobolectricTestRunner.class)
public class BloodCompositionSettingActivityTest {

    @Test
    public void referencesAreReadEditedAndSent() throws Exception {
        // BandLink is started here and destroyed in finally, so a failed assertion does not leave
        // it running for the next test.
        BandLink link = BandLink.start();
        try {
            link.connect();
            // on the band: on, uric acid 420.0 (tenths), TCHO 5.00, TAG 1.50, HDL 1.20, LDL 3.10 (hundredths)
            System.arraycopy(new int[]{4200, 500, 150, 120, 310}, 0, link.band.bloodCompositionCalibration, 0, 5);
            link.band.bloodCompositionCalibrationOn = true;
            BloodCompositionSettingActivity screen = Robolectric.buildActivity(BloodCompositionSettingActivity.class).setup().get();
            // Robolectric's clock is moved a second forward so that work the screen scheduled on
            // it can run while the test waits below.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            EditText uricAcid = screen.findViewById(R.id.etUricAcid);
            // The await polls until the read answer has been written into the field; asserting
            // straight away could still see the empty field.
            link.await(() -> "420.0".equals(uricAcid.getText().toString()));
            assertEquals("3.10", ((EditText) screen.findViewById(R.id.etLDL)).getText().toString());
            // Saving is enabled once every field holds an in-range value from the band.
            assertTrue(screen.btnSave.isEnabled());

            // out of range (90 - 1000 μmol/L) blocks saving
            uricAcid.setText("1200");
            assertFalse(screen.btnSave.isEnabled());
            // 450 is inside the range, so saving is enabled again without any other field
            // changing.
            uricAcid.setText("450");
            assertTrue(screen.btnSave.isEnabled());
            screen.btnSave.performClick();
            link.await(screen::isFinishing);
            // The uric acid value goes back in tenths (450 × 10 = 4500). TCHO is still 500 because
            // only uric acid was edited.
            assertEquals(4500, link.band.bloodCompositionCalibration[0]);
            assertEquals(500, link.band.bloodCompositionCalibration[1]);
            // Both app flags come from the band's answer to the save, which is why they are
            // checked only after the screen has finished.
            assertTrue(AppSPUtil.isBloodCompositionAdjustOpen());
            assertTrue(AppSPUtil.isBloodCompositionAdjustHasSetting());
        } finally {
            link.destroy();
        }
    }

    /** A lone decimal point is no value: saving stays off. */
    @Test
    public void lonePointBlocksSaving() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            System.arraycopy(new int[]{4200, 500, 150, 120, 310}, 0, link.band.bloodCompositionCalibration, 0, 5);
            link.band.bloodCompositionCalibrationOn = true;
            BloodCompositionSettingActivity screen = Robolectric.buildActivity(BloodCompositionSettingActivity.class).setup().get();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            EditText ldl = screen.findViewById(R.id.etLDL);
            link.await(() -> "3.10".equals(ldl.getText().toString()));
            // setText fires the field's text change, so the save button's state is re-checked at
            // once without any waiting.
            ldl.setText(".");
            assertFalse(screen.btnSave.isEnabled());
        } finally {
            link.destroy();
        }
    }
}
