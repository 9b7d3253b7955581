/*
 * Robolectric tests of the goal, BMI, about and help screens for a tourist user. tourist() runs
 * before each test and stores a tourist account with height, weight and step and sleep goals,
 * which the goal screens read and overwrite through SqlHelperUtil. Each screen gets its input as
 * an intent extra or a preference. The tests read the results back from the database, SpUtil,
 * toasts and view text.
 */
package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoalsAndAboutTest {

    @Before
    public void tourist() {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        SpUtil.saveString(app(), "info_account_name", "tourister");
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setStature("170");
        user.setWeight("60.0");
        user.setTargetStep("8000");
        user.setTargetSleepTime("8.0");
        SqlHelperUtil.saveUserBean(app(), user);
    }

    @Test
    public void stepAndSleepGoalsAreSaved() {
        // The goalsport extra carries the proposed step goal as a string, so pressing OK saves it
        // without any picker step.
        SetSportGoalActivity sport = Robolectric.buildActivity(SetSportGoalActivity.class,
                new Intent().putExtra("goalsport", "10000")).setup().get();
        idle();
        assertEquals(sport.getString(R.string.setgoal_tip_sport), ((TextView) sport.findViewById(R.id.setgoal_tip)).getText().toString());
        sport.findViewById(R.id.setgoal_ok).performClick();
        idle();
        assertEquals(sport.getString(R.string.setgoal_updatesport_success), ShadowToast.getTextOfLatestToast());
        assertTrue(sport.isFinishing());
        UserBean user = SqlHelperUtil.getUserbean(app());
        assertEquals("10000", user.getTargetStep());
        // Saving the step goal also fills in a target distance, which must come out above zero.
        assertTrue(BaseUtil.getFloatValue(user.getTargetDis()) > 0);

        SetSleepGoalActivity sleep = Robolectric.buildActivity(SetSleepGoalActivity.class,
                new Intent().putExtra("goalsleep", "7.5")).setup().get();
        idle();
        assertEquals(sleep.getString(R.string.head_title_sleepgoal), sleep.baseHeadTv.getText().toString());
        sleep.findViewById(R.id.setgoal_ok).performClick();
        idle();
        assertEquals("7.5", SqlHelperUtil.getUserbean(app()).getTargetSleepTime());
        // The step goal of 10000 must survive the sleep save, so saving one goal leaves the other
        // in place.
        assertEquals("10000", SqlHelperUtil.getUserbean(app()).getTargetStep());
    }

    @Test
    public void bmiShowsItsBand() {
        // bmivalue is passed as a double; 26.3 falls in the fat band.
        BMIActivity bmi = Robolectric.buildActivity(BMIActivity.class, new Intent().putExtra("bmivalue", 26.3)).setup().get();
        idle();
        assertEquals("26.3", ((TextView) bmi.findViewById(R.id.bmi_value)).getText().toString());
        assertEquals(bmi.getString(R.string.bmi_level_fat), ((TextView) bmi.findViewById(R.id.bmi_level)).getText().toString());
        // The band edges: 18.5 is already normal while 18.4 is still thin, and 30 is obese.
        assertEquals(bmi.getString(R.string.bmi_level_normal), bmi.getLevel(18.5));
        assertEquals(bmi.getString(R.string.bmi_level_thin), bmi.getLevel(18.4));
        assertEquals(bmi.getString(R.string.bmi_level_obese), bmi.getLevel(30));
    }

    @Test
    public void aboutShowsTheInstalledAndTheServersNewerVersion() {
        // The stored version_app is shown as the newer version, after the aboutus_new_version text
        // and a space.
        SpUtil.saveString(app(), "version_app", "99.0.0");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        idle();
        assertTrue(((TextView) about.findViewById(R.id.aboutus_version)).getText().toString().contains(BaseUtil.getAppVersion(about)));
        assertEquals(about.getString(R.string.aboutus_new_version) + " 99.0.0",
                ((TextView) about.findViewById(R.id.aboutus_new_version)).getText().toString());
    }

    @Test
    public void aboutAsksTheServerForItsNewestVersion() throws Exception {
        com.evmero.hband.standin.HttpServerStandIn server = com.evmero.hband.activity.ScreenTestSupport.server();
        // The server reports 98.0.0 as its newest version; the finally block resets it whatever
        // the outcome.
        server.putAppVersion("98.0.0");
        try {
            SpUtil.saveString(app(), "info_devicenumber_form_connect", "4242");
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            TextView newVersion = about.findViewById(R.id.aboutus_new_version);
            // The answer arrives asynchronously, so the test polls the view text; contentEquals
            // compares with the CharSequence without converting it.
            com.evmero.hband.activity.ScreenTestSupport.await(
                    () -> (about.getString(R.string.aboutus_new_version) + " 98.0.0").contentEquals(newVersion.getText()));
            // The fetched version is also stored as version_app, the value the previous test shows
            // the screen displays.
            assertEquals("98.0.0", SpUtil.getString(app(), "version_app", ""));
        } finally {
            server.putAppVersion("");
        }
    }

    @Test
    public void keepAliveHelpOpensFromTheHelpCenter() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        idle();
        help.findViewById(R.id.help_whitelist).performClick();
        idle();
        // The help center opens WhiteListHelpActivity, whose permission button then opens
        // PermissionCheckActivity; the chain is followed one start at a time.
        WhiteListHelpActivity whiteList = follow(help, WhiteListHelpActivity.class);
        whiteList.findViewById(R.id.whitelist_but_permission).performClick();
        idle();
        follow(whiteList, PermissionCheckActivity.class);
    }
}
