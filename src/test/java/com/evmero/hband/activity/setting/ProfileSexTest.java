/*
 * Robolectric tests of the sex row on the profile screen with the fuction_have_connect_watch_women
 * flag set. One test opens the screen with no stored user and only requires it to reach RESUMED.
 * The other chooses female, declines the confirmation dialog, saves, and checks that male is both
 * shown and stored. settle() follows the steps that open a dialog or save; idle() follows plain
 * clicks.
 */
package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile's sex row on a phone that has had a women-capable watch connected. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSexTest {

    @Test
    public void opensWithoutAStoredUser() {
        // Only the flag is set here; no UserBean is saved.
        SpUtil.saveBoolean(app(), "fuction_have_connect_watch_women", true);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();

        // Reaching RESUMED shows that creation and resume completed without a stored user.
        assertTrue(profile.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    @Test
    public void femaleDeclinedStaysMaleWhenSaved() throws Exception {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        SpUtil.saveBoolean(app(), "fuction_have_connect_watch_women", true);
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
        // The returned BandFrames is not kept; only the connection it sets up matters here.
        new BandFrames().connected();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        profile.findViewById(R.id.profile_sex).performClick();
        idle();
        // Choosing female from the picker brings up a confirmation dialog instead of switching at
        // once.
        profile.OnPopClickC(new String[]{profile.getString(R.string.profile_sex_f)});
        settle();
        // the confirmation for female: the user declines it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the decline, the row still reads male.
        assertEquals(profile.getString(R.string.profile_sex_m),
                ((TextView) profile.findViewById(R.id.profile_sex_content)).getText().toString());
        profile.findViewById(R.id.profile_but).performClick();
        settle();

        // The saved user keeps M.
        assertEquals("M", SqlHelperUtil.getUserbean(app()).getSex());
    }
}
