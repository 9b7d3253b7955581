package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.FtgBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The band's measurements other than heart, BP, ECG and breathing: start, value shown, stop, saved. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest {

    private static byte[] head(byte[] frame, int length) {
        return Arrays.copyOf(frame, length);
    }

    @Test
    public void spo2ShowsTheBandsValueAndKeepsIt() {
        BandFrames band = new BandFrames().connected();
        SPDetectActivity activity = Robolectric.buildActivity(SPDetectActivity.class).setup().get();
        activity.mSpDectectBut.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x80, 1}, head(band.last(0x80), 2));

        // supported, the test has finished, 97 %, wave fine, value valid
        band.answer("sp_read_oprate", BandFrames.frame(0x80, 0, 1, 8, 97, 0, 0, 0, 0));
        assertEquals("97%", activity.mMiddleProgressTv.getText().toString());
        assertArrayEquals(new byte[]{(byte) 0x80, 2}, head(band.last(0x80), 2));
        assertEquals("97%", SpUtil.getString(band.context, "_KEY_LAST_SPO_VALUE", ""));
    }

    @Test
    public void fatigueLevelIsShownAndSaved() throws Exception {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "never_login_in", false);
        SpUtil.saveBoolean(band.context, "account_is_tourist", true);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        SqlHelperUtil.saveUserBean(band.context, user);
        FtgDetectActivity activity = Robolectric.buildActivity(FtgDetectActivity.class).setup().get();
        activity.mSpDectectBut.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x81, 1}, head(band.last(0x81), 2));

        band.answer("ftg_read_oprate", BandFrames.frame(0x81, 1, 50, 0));
        assertEquals("50%", activity.mMiddleProgressTv.getText().toString());
        band.answer("ftg_read_oprate", BandFrames.frame(0x81, 2, 100, 3));
        assertEquals(activity.mStrFtg3, activity.mFtgState.getText().toString());
        assertArrayEquals(new byte[]{(byte) 0x81, 2}, head(band.last(0x81), 2));
        ScreenTestSupport.await(() -> new Select().from(FtgBean.class).exists());
        assertEquals(3, new Select().from(FtgBean.class).<FtgBean>executeSingle().getLevel());
    }

    @Test
    public void temperatureIsShownAndSavedOnConfirm() throws Exception {
        BandFrames band = new BandFrames().connected();
        TemperatureDetectActivity activity = Robolectric.buildActivity(TemperatureDetectActivity.class).setup().visible().get();
        activity.mDetectBut.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x87, 1, 1}, head(band.last(0x87), 3));

        band.answer("tempture_detect_oprate", BandFrames.frame(0x87, 1, 1, 0, 50, 0x6E, 0x01, 0x5A, 0x01));
        assertEquals("50%", activity.mProgressTv.getText().toString());
        // 0x016E = 36.6 degrees at 100 %: the test ends and the result is offered for saving
        band.answer("tempture_detect_oprate", BandFrames.frame(0x87, 1, 1, 0, 100, 0x6E, 0x01, 0x5A, 0x01));
        assertEquals("100%", activity.mProgressTv.getText().toString());
        assertArrayEquals(new byte[]{(byte) 0x87, 1, 2}, head(band.last(0x87), 3));
        activity.mTemperaturePopWindow.getContentView().findViewById(R.id.tempture_dialog_ok).performClick();
        BandFrames.idle();
        TemptureBean saved = new Select().from(TemptureBean.class).executeSingle();
        assertEquals(36.6f, saved.getTempture(), 0.01f);
    }

    @Test
    public void bloodGlucoseIsShownAndTheTestEnds() {
        BandFrames band = new BandFrames().connected();
        BloodGlucoseDetectActivity activity = Robolectric.buildActivity(BloodGlucoseDetectActivity.class).setup().get();
        activity.ivStart.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x89, 1, 1, 0}, head(band.last(0x89), 4));

        band.answer("blood_glucose_detect_operate", BandFrames.frame(0x89, 1, 1, 1, 40, 0x30, 0x02));
        assertEquals("40%", activity.tvProgress.getText().toString());
        // 0x0230 = 5.60 mmol/L at 100 %
        band.answer("blood_glucose_detect_operate", BandFrames.frame(0x89, 1, 1, 1, 100, 0x30, 0x02));
        assertEquals("5.6", activity.tvBGValue.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.tvBGValue.getVisibility());
        assertArrayEquals(new byte[]{(byte) 0x89, 1, 2}, head(band.last(0x89), 3));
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
        assertEquals(null, band.last(0x80));
    }

    @Test
    public void uricAcidAndLipidsAreShown() {
        BandFrames band = new BandFrames().connected();
        BloodCompositionDetectActivity activity = Robolectric.buildActivity(BloodCompositionDetectActivity.class).setup().get();
        activity.ivStart.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x8A, 1, 1}, head(band.last(0x8A), 3));

        // done (100 %): uric acid 350.0 umol/L, TCHO 4.50, TAG 1.50, HDL 1.20, LDL 2.60 mmol/L
        band.answer("blood_composition_operate", BandFrames.frame(0x8A, 1, 1, 0, 100,
                0xAC, 0x0D, 0xC2, 0x01, 0x96, 0, 0x78, 0, 0x04, 0x01));
        assertEquals("100%", activity.tvProgress.getText().toString());
        assertEquals("350.0", activity.tvUricAcidValue.getText().toString());
        assertEquals("4.50", activity.tvTCHOValue.getText().toString());
        assertEquals("2.60", activity.tvLDLValue.getText().toString());
    }

    @Test
    public void bodyCompositionIsSavedAndOpensItsReport() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "never_login_in", false);
        SpUtil.saveBoolean(band.context, "account_is_tourist", true);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setSex("M");
        user.setWeight("70");
        user.setStature("175");
        SqlHelperUtil.saveUserBean(band.context, user);
        BodyComponentDetectActivity activity = Robolectric.buildActivity(BodyComponentDetectActivity.class).setup().get();
        activity.findViewById(R.id.bBloodGlucoseBtn).performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0x93, 4, 1}, head(band.last(0x93), 3));

        band.answer("body_component_operate", BandFrames.frame(0x93, 4, 1, 0, 60, 0));
        assertEquals("60%", activity.tvProgress.getText().toString());
        // the result in three packets: 0xA0, length, then 14 values in tenths, BMI (22.5) first
        byte[] result = new byte[42];
        result[0] = (byte) 0xA0;
        result[1] = 28;
        for (int i = 0; i < 14; i++) result[2 + 2 * i] = (byte) (i == 0 ? 225 : 100 + i);
        for (int packet = 0; packet < 3; packet++) {
            byte[] frame = BandFrames.frame(0x93, 4, 1, 1, packet + 1, 3);
            System.arraycopy(result, packet * 14, frame, 6, 14);
            band.answer("body_component_operate", frame);
        }
        BodyComponentBean saved = new Select().from(BodyComponentBean.class).executeSingle();
        assertEquals(22.5f, saved.getBMI(), 0.01f);

        activity.dialog.tvConfirm.performClick();
        BodyComponentDetailActivity report = ScreenTestSupport.follow(activity, BodyComponentDetailActivity.class);
        assertTrue(report.tvTime.getText().toString().startsWith(report.getString(R.string.ai_body_composition_test_time)));
    }
}
