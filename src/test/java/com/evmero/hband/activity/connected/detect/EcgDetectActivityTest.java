package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.EcgResultSql;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ECG test (0x93) on the app-side-analysis chip against the band: its waveform and result shown, saved with the trace on confirm. */
@RunWith(RobolectricTestRunner.class)
public class EcgDetectActivityTest {

    @Test
    public void recordsAndSavesAnEcg() throws Exception {
        BandLink link = BandLink.start();
        link.band.ecgSeconds = 4;
        link.connectAndSync();

        EcgDetectActivity activity = Robolectric.buildActivity(EcgDetectActivity.class).setup().get();
        // before a test only the start shows: nothing to save or report yet
        assertTrue(activity.detectBut.isShown());
        assertFalse(activity.mEcgStateEndDelete.isShown());
        activity.detectBut.performClick();
        link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.mEcgStateEndDelete.isShown());
        assertEquals(link.band.heartRate + " ", activity.mEcgResultHeartTv.getText().toString());
        assertEquals(link.band.hrv + " ", activity.mEcgResultHrvTv.getText().toString());

        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgResultSql.class).exists());
        EcgResultSql saved = new Select().from(EcgResultSql.class).executeSingle();
        assertEquals(link.band.heartRate, saved.getAveHeart());
        assertEquals(link.band.hrv, saved.getAveHrv());
        // four seconds at 250 Hz, and the filtered trace drawn from them
        assertEquals(4 * 250, saved.getOriginSignals().length);
        assertTrue(saved.getFilterSignals().length > 0);
        activity.finish();
        link.destroy();
    }
}
