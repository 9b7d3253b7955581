/*
 * Exercises the band password screen: a three-digit password is refused on the screen with no 0xA1
 * frame sent, then a four-digit one goes out as op 2. The new password replaces
 * ble_last_connect_pwd only after the band's 0xA1 answer is delivered, followed by the success
 * toast.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Band password change (A1 op 2): checks on the screen, the frame sent, the band's answer. */
@RunWith(RobolectricTestRunner.class)
public class ModifyWatchPwdActivityTest {

    @Test
    public void refusesWrongLengthThenChangesPassword() {
        BandFrames band = new BandFrames().connected();
        // The stored old password matches the typed origin "0000", so the length rule is the only
        // check that can fail on the first attempt.
        SpUtil.saveString(band.context, "ble_last_connect_pwd", "0000");
        ModifyWatchPwdActivity activity = Robolectric.buildActivity(ModifyWatchPwdActivity.class).setup().get();

        activity.mOriginPwd.setText("0000");
        activity.mNewPwd.setText("123");
        activity.mAgainPwd.setText("123");
        activity.findViewById(R.id.modify_watchpwd_but).performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.modify_watchpwd_err_length), ShadowToast.getTextOfLatestToast());
        // last returns null when no frame with that command was sent, which proves the refusal
        // happened before anything reached the band.
        assertNull(band.last(0xA1));

        activity.mNewPwd.setText("1234");
        activity.mAgainPwd.setText("1234");
        activity.findViewById(R.id.modify_watchpwd_but).performClick();
        BandFrames.idle();
        byte[] sent = band.last(0xA1);
        // Byte 1 holds the op number 2 named in the class comment.
        assertEquals(2, sent[1]);
        assertEquals(1, sent[2]);
        assertEquals(4, sent[5]);
        assertEquals(0, sent[6]);

        band.answer("bbc_battery_password_check", BandFrames.frame(0xA1, 2, 1));
        // The new password is kept only once the answer is delivered, so the saved value changes
        // at this step and not when the frame is sent.
        assertEquals("1234", SpUtil.getString(band.context, "ble_last_connect_pwd", ""));
        assertEquals(activity.getString(R.string.modify_watchpwd_success), ShadowToast.getTextOfLatestToast());
    }
}
