package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

/** ECG test (0x93) on the other chips' screens against the band: its waveform and result shown, saved with the trace on confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgChipsTest {

    private <T extends Activity> void recordsAndSaves(Class<T> screen, Function<T, ImageView> button,
                                                       Function<T, TextView> heart) throws Exception {
        BandLink link = BandLink.start();
        link.band.ecgSeconds = 4;
        link.connectAndSync();

        T activity = Robolectric.buildActivity(screen).setup().visible().get();
        button.apply(activity).performClick();
        link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(link.band.heartRate + " ", heart.apply(activity).getText().toString());

        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgResultSql.class).exists());
        EcgResultSql saved = new Select().from(EcgResultSql.class).executeSingle();
        assertEquals(link.band.heartRate, saved.getAveHeart());
        assertEquals(link.band.hrv, saved.getAveHrv());
        // the trace: four seconds of the band's waveform at 250 Hz
        assertEquals(4 * 250, saved.getFilterSignals().length);

        // a finger on the title bar's Share hands the chooser a picture of the screen's content
        Bitmap picture = ScreenTestSupport.sharedPicture(activity, activity.findViewById(R.id.head_img_right));
        View content = activity.findViewById(R.id.detect_ecg_layout);
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getHeight(), picture.getHeight());
        activity.finish();
        link.destroy();
    }

    @Test
    public void recordsOn1182And5515() throws Exception {
        recordsAndSaves(EcgDetect_1182_5515_Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }

    @Test
    public void recordsOnG01() throws Exception {
        recordsAndSaves(EcgDetectG01Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }

    /** A four-second test on the G01 screen of a band of the ECG type, run until its result asks to be saved. */
    private static EcgDetectG01Activity testedOnG01(BandLink link, int ecgType) throws Exception {
        link.band.ecgSeconds = 4;
        link.band.ecgType = ecgType;
        link.connectAndSync();
        EcgDetectG01Activity activity = Robolectric.buildActivity(EcgDetectG01Activity.class).setup().visible().get();
        activity.detectBut.performClick();
        link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void savesTheDiagnosisOfAMultiDiagnosisBand() throws Exception {
        BandLink link = BandLink.start();
        EcgDetectG01Activity activity = testedOnG01(link, 6);
        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgDiagnosisSql.class).exists());
        EcgDiagnosisSql saved = new Select().from(EcgDiagnosisSql.class).executeSingle();
        assertEquals(link.band.ecgRisks[1], saved.getPressureIndex());
        assertEquals(link.band.ecgRisks[5], saved.getAngioscleroticRisk());
        assertArrayEquals(link.band.ecgScores, saved.getRisk32IntArray());
        assertEquals(link.band.ecgRmssd, saved.getDiseaseRmssd());
        activity.finish();
        link.destroy();
    }

    /** A multi-diagnosis test saved, then deleted with the same button: its diagnosis record goes. */
    @Test
    public void deletesTheSavedDiagnosis() throws Exception {
        BandLink link = BandLink.start();
        EcgDetectG01Activity activity = testedOnG01(link, 6);
        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> !"".equals(activity.lasterEdbFlag));
        activity.findViewById(R.id.ecg_state_save_end_delete).performClick();
        assertFalse(new Select().from(EcgDiagnosisSql.class).exists());
        activity.finish();
        link.destroy();
    }

    /** A multi-diagnosis band that ends the test failed before any progress: what there is can still be saved. */
    @Test
    public void g01SavesATestTheBandFailedAtOnce() throws Exception {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveInt(band.context, "ecg_function_int", 6);
        EcgDetectG01Activity activity = Robolectric.buildActivity(EcgDetectG01Activity.class).setup().visible().get();
        activity.detectBut.performClick();
        BandFrames.idle();
        band.answer("ecg_data_app_oprate", BandFrames.frame(0x93, 1, 1, 3));
        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgResultSql.class).exists());
        activity.finish();
        BandFrames.idle();
    }

    @Test
    public void drawsATypeFourBandsBeatAtItsHeight() throws Exception {
        drawsTheBeatAtItsHeight(4);
    }

    /** A type-2 band's trace is scaled by the power each sample came with (2^17 * power / 10000 a small square). */
    @Test
    public void drawsATypeTwoBandsBeatAtItsPowersHeight() throws Exception {
        drawsTheBeatAtItsHeight(2);
    }

    private static void drawsTheBeatAtItsHeight(int ecgType) throws Exception {
        BandLink link = BandLink.start();
        EcgDetectG01Activity activity = testedOnG01(link, ecgType);
        // replayed over a second (half the view), its R wave, about 1.1 mV as the report reads the band's samples,
        // rises about 11 small squares (5 dp) from the middle
        View trace = activity.mEcgRealView;
        activity.mEcgStateEndPlay.performClick();
        ScreenTestSupport.await(() -> traceDrawn(trace)[0] > trace.getWidth() / 2);
        float squares = (trace.getHeight() / 2f - traceDrawn(trace)[1]) / (5 * trace.getResources().getDisplayMetrics().density);
        assertTrue("R wave of " + squares + " small squares", squares > 8 && squares < 14);
        activity.finish();
        link.destroy();
    }

    /** The trace drawn: its rightmost x and its top. */
    private static int[] traceDrawn(View trace) {
        Bitmap drawn = Bitmap.createBitmap(trace.getWidth(), trace.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        trace.draw(new Canvas(drawn));
        int[] reach = {-1, drawn.getHeight()};
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (Color.luminance(drawn.getPixel(x, y)) < 0.2f) {
                    reach[0] = Math.max(reach[0], x);
                    reach[1] = Math.min(reach[1], y);
                }
            }
        }
        return reach;
    }

    @Test
    public void recordsOnE1182And5515() throws Exception {
        recordsAndSaves(EcgDetectE_1182_5515Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }
}
