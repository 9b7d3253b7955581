package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile's sex row on a phone that has had a women-capable watch connected. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSexTest {

    @Test
    public void opensWithoutAStoredUser() {
        SpUtil.saveBoolean(app(), "fuction_have_connect_watch_women", true);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();

        assertTrue(profile.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }
}
