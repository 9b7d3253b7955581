/*
 * Checks that the home screen's title opens the developer back door on the eighth tap and not
 * before. It also checks that the back door's real-time log button starts ShowLogActivity.
 * RealTabHost shadows let MainActivity build its tabs, and a tourist account is stored in
 * preferences and the database before the home screen is built.
 */
package com.evmero.hband.activity.connected.backdoor;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.RealTabHost;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The developer back door: the eighth tap on the home title opens it, and it opens the live log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ShowBackActivityTest {

    @Test
    public void eightTapsOnTheHomeTitleOpenTheBackDoor() {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.save();
        SqlHelperUtil.saveUserBean(app(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drains every activity MainActivity started while opening, so the check after the seventh
        // tap sees only what the taps started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }

        // The title view belongs to the first fragment MainActivity holds.
        View title = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.head_tv_center);
        for (int i = 0; i < 7; i++) {
            title.performClick();
            idle();
        }
        // Seven taps start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        title.performClick();
        idle();
        // The eighth tap starts ShowBackActivity, and follow builds it from that intent.
        ShowBackActivity back = follow(main, ShowBackActivity.class);

        back.findViewById(R.id.btnRealTimeLog).performClick();
        idle();
        ScreenTestSupport.follow(back, ShowLogActivity.class);
    }
}
