package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.FtgBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The band's measurements other than heart, BP, ECG and breathing, answered by the band stand-in: start, value shown, stop, saved. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest {

    private BandLink link;

    /**
     * Arrays.copyOf keeps the first length bytes, and pads with zeros if the frame is shorter, so
     * a frame is compared only on its command byte and the bytes after it, not on its payload.
     */
    private static byte[] head(byte[] frame, int length) {
        return Arrays.copyOf(frame, length);
    }

    @Test
    public void spo2ShowsTheBandsValueAndKeepsIt() {
        BandFrames band = new BandFrames().connected();
        SPDetectActivity activity = Robolectric.buildActivity(SPDetectActivity.class).setup().get();
        activity.mSpDectectBut.performClick();
        BandFrames.idle();
        // The tap alone must have sent a 0x80 frame whose second byte is 1, before the band has
        // answered anything.
        assertArrayEquals(new byte[]{(byte) 0x80, 1}, head(band.last(0x80), 2));

        // supported, the test has finished, 97 %, wave fine, value valid
        band.answer("sp_read_oprate", BandFrames.frame(0x80, 0, 1, 8, 97, 0, 0, 0, 0));
        assertEquals("97%", activity.mMiddleProgressTv.getText().toString());
        // Once the band reports a finished, valid reading, the screen sends another 0x80 frame,
        // this one with 2 in the second byte.
        assertArrayEquals(new byte[]{(byte) 0x80, 2}, head(band.last(0x80), 2));
        // The reading is also kept as the percent string under a preference key, so it is still
        // there after the screen closes.
        assertEquals("97%", SpUtil.getString(band.context, "_KEY_LAST_SPO_VALUE", ""));
    }

    @Test
    public void fatigueLevelIsShownAndSaved() throws Exception {
        ScreenTestSupport.tourist();
        // band() has to run before the activity is built, so the link is connected and synced when
        // the screen opens; a fatigue of 3 should select the mStrFtg3 text.
        band().fatigue = 3;
        FtgDetectActivity activity = Robolectric.buildActivity(FtgDetectActivity.class).setup().get();
        activity.mSpDectectBut.performClick();
        // The row is written off the main thread, so the test polls until a FtgBean exists before
        // it reads the screen or the row.
        link.await(() -> new Select().from(FtgBean.class).exists());
        assertEquals(activity.mStrFtg3, activity.mFtgState.getText().toString());
        assertEquals(3, new Select().from(FtgBean.class).<FtgBean>executeSingle().getLevel());
    }

    @Test
    public void temperatureIsShownAndSavedOnConfirm() throws Exception {
        band().temperature = 372;
        TemperatureDetectActivity activity = Robolectric.buildActivity(TemperatureDetectActivity.class).setup().visible().get();
        activity.mDetectBut.performClick();
        // at 100 % the test ends and the result is offered for saving
        link.await(() -> "100%".equals(activity.mProgressTv.getText().toString()));
        activity.mTemperaturePopWindow.getContentView().findViewById(R.id.tempture_dialog_ok).performClick();
        BandFrames.idle();
        // the last saved: the sync before kept the band's temperature records too
        TemptureBean saved = new Select().from(TemptureBean.class).orderBy("Id DESC").executeSingle();
        // The band gives tenths of a degree, so 372 is stored as 37.2, checked to within 0.01.
        assertEquals(37.2f, saved.getTempture(), 0.01f);
    }

    @Test
    public void bloodGlucoseIsShownAndTheTestEnds() throws Exception {
        // Hundredths: 610 should show as "6.1".
        band().glucose = 610;
        BloodGlucoseDetectActivity activity = Robolectric.buildActivity(BloodGlucoseDetectActivity.class).setup().visible().get();
        // a finger on the start row's word, on screen, reaches the start control the binding binds
        TextView word = (TextView) ((ViewGroup) activity.findViewById(R.id.llBloodGlucoseDetect)).getChildAt(1);
        // Checks that child 1 is really the start label, so a layout change fails here and the
        // finger is not put on the wrong view.
        assertEquals(activity.getString(R.string.lbl_detect_start), word.getText().toString());
        ScreenTestSupport.fingerOn(word);
        link.await(() -> "6.1".equals(activity.tvBGValue.getText().toString()));
        assertEquals(android.view.View.VISIBLE, activity.tvBGValue.getVisibility());
        // The end of the test is seen on the band's side: the last frame it received starts 0x89,
        // 1, 2.
        link.await(() -> Arrays.equals(new byte[]{(byte) 0x89, 1, 2}, head(link.band.received.get(link.band.received.size() - 1), 3)));
    }

    @Test
    public void noBandConnectedGivesTheAppsMessage() {
        BandFrames band = new BandFrames();
        SpUtil.saveBoolean(band.context, "ble_is_connect_device_success", false);
        SPDetectActivity activity = Robolectric.buildActivity(SPDetectActivity.class).setup().get();
        activity.mSpDectectBut.performClick();
        BandFrames.idle();
        assertEquals(activity.mNeedConnectBLE, ShadowToast.getTextOfLatestToast());
        assertEquals(activity.mNeedConnectBLE, activity.mBpState.getText().toString());
        // Both the toast and the status line give the connect message, and last(0x80) is null
        // because no start frame was sent.
        assertEquals(null, band.last(0x80));
    }

    @Test
    public void uricAcidAndLipidsAreShown() throws Exception {
        // The array is changed in place after connect and sync, so the values the screen asks for
        // are these: 3612 tenths shows as "361.2" and 480 hundredths as "4.80".
        int[] values = band().bloodComposition;
        values[0] = 3612;
        values[1] = 480;
        BloodCompositionDetectActivity activity = Robolectric.buildActivity(BloodCompositionDetectActivity.class).setup().get();
        activity.ivStart.performClick();
        link.await(() -> "100%".equals(activity.tvProgress.getText().toString()));
        assertEquals("361.2", activity.tvUricAcidValue.getText().toString());
        assertEquals("4.80", activity.tvTCHOValue.getText().toString());
        assertEquals("2.60", activity.tvLDLValue.getText().toString());
    }

    /**
     * Native graphics mode lets views really measure and draw, which the size checks on the shared
     * picture depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bodyCompositionIsSavedAndOpensItsReport() throws Exception {
        ScreenTestSupport.tourist();
        BandStandIn band = band();
        BodyComponentDetectActivity activity = Robolectric.buildActivity(BodyComponentDetectActivity.class).setup().get();
        activity.findViewById(R.id.bBloodGlucoseBtn).performClick();
        link.await(() -> new Select().from(BodyComponentBean.class).exists());
        BodyComponentBean saved = new Select().from(BodyComponentBean.class).executeSingle();
        // The saved BMI is the band's first value in tenths, for example 215 giving 21.5.
        assertEquals(band.bodyComposition[0] / 10f, saved.getBMI(), 0.01f);
        assertEquals(1, band.bodyRecords.size());

        activity.dialog.tvConfirm.performClick();
        // ScreenTestSupport.started supplies the intent that the dialog's confirm started, so the
        // report opens with the same extras.
        BodyComponentDetailActivity report = Robolectric.buildActivity(BodyComponentDetailActivity.class,
                ScreenTestSupport.started(activity, BodyComponentDetailActivity.class)).setup().visible().get();
        assertTrue(report.tvTime.getText().toString().startsWith(report.getString(R.string.ai_body_composition_test_time)));

        // a finger on the title bar's Share hands the chooser the report: its head above the whole scrolled list
        Bitmap picture = ScreenTestSupport.sharedPicture(report, report.findViewById(R.id.head_img_right));
        ViewGroup list = report.findViewById(R.id.nsvBodyComposition);
        assertEquals(list.getWidth(), picture.getWidth());
        // The expected height is the header plus the scroll view's whole content child, not just
        // the part on screen, so the picture covers the full list.
        assertEquals(report.findViewById(R.id.clHeader).getHeight() + list.getChildAt(0).getHeight(), picture.getHeight());
    }

    @Test
    public void anEmptyBodyCompositionIsNotSavedAndItsCheckClosesTheDialog() throws Exception {
        ScreenTestSupport.tourist();
        // With the first value zeroed, the result counts as empty: the dialog still shows, but
        // confirming must close it without writing a row.
        band().bodyComposition[0] = 0;
        BodyComponentDetectActivity activity = Robolectric.buildActivity(BodyComponentDetectActivity.class).setup().get();
        activity.findViewById(R.id.bBloodGlucoseBtn).performClick();
        link.await(() -> activity.dialog.isShowing());
        activity.dialog.tvConfirm.performClick();
        assertFalse(activity.dialog.isShowing());
        assertFalse(new Select().from(BodyComponentBean.class).exists());
    }

    /** The band bound and synced, as a user reaches the measurement screens. */
    private BandStandIn band() throws Exception {
        link = BandLink.start();
        link.connectAndSync();
        return link.band;
    }

    @After
    public void tearDown() throws Exception {
        // Tests built only on BandFrames never call band(), so link stays null in those.
        if (link != null) link.destroy();
    }
}
