/*
 * Checks that a height chosen on the profile screen is saved locally and sent to a connected band.
 * A tourist user of 180 cm and 81 kg is stored, and a connected BandFrames records the frames.
 * Picking 165 and saving must store the new height and produce an 0xA3 frame carrying it with the
 * unchanged weight.
 */
package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileHeightTest {

    @Test
    public void changedHeightIsStoredAndSentToTheBand() {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setNickname("Runner");
        user.setSex("M");
        user.setBirthDate("1990-01-01");
        user.setStature("180");
        user.setWeight("81.0");
        user.setTargetStep("8000");
        user.setSkinColor(2);
        SqlHelperUtil.saveUserBean(app(), user);
        BandFrames band = new BandFrames().connected();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        profile.findViewById(R.id.profile_height).performClick();
        idle();
        profile.OnPopClickC(new String[]{"165"});
        // The picker result shows at once, with a cm suffix, before anything is saved.
        assertEquals("165cm", ((TextView) profile.findViewById(R.id.profile_height_content)).getText().toString());
        profile.findViewById(R.id.profile_but).performClick();
        idle();

        // The stored stature is rounded because it may be kept as a decimal string; 165 must come
        // back either way.
        assertEquals(165, Math.round(Float.parseFloat(SqlHelperUtil.getUserbean(app()).getStature())));
        byte[] frame = band.last(0xA3);
        assertNotNull(frame);
        // Bytes are masked with 0xFF to read them unsigned. Byte 1 holds the new height of 165,
        // and byte 2 holds the stored weight of 81.0 as 81.
        assertEquals(165, frame[1] & 0xFF);
        assertEquals(81, frame[2] & 0xFF);
        assertTrue(profile.isFinishing());
    }
}
