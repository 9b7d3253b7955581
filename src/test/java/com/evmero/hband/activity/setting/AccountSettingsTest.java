/*
 * Robolectric tests of the account screens: deleting an account, uploading a profile change for a
 * signed-in user, showing the profile with its BMI, and the Google Fit link state. The first two
 * tests register and log in an account against the HttpServerStandIn from server(), then check
 * both the server and the local state. The others put the user or flags straight into SpUtil and
 * SqlHelperUtil before building the activity. After each click the tests call idle() or await(),
 * so main-looper and background work has run before anything is asserted.
 */
package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.newAccount;
import static com.evmero.hband.httputil.ServerTestSupport.registerAndLogin;
import static com.evmero.hband.activity.ScreenTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


import com.evmero.hband.R;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import retrofit2.Response;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /** Collects one answer of the app's HTTP client. */
    static class Answer<T> extends Subscriber<T> {
        /**
         * Both fields are volatile, so the test thread polling done through await() sees writes
         * made on whatever thread delivers the answer. value holds the last item passed to onNext.
         */
        volatile T value;
        volatile boolean done;

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            // An error also ends the wait, but value keeps whatever onNext last stored, which is
            // null if nothing arrived.
            done = true;
        }

        @Override
        public void onNext(T t) {
            value = t;
        }
    }

    @Test
    public void deletingTheAccountClearsItAndOpensLogin() throws Exception {
        HttpServerStandIn server = server();
        String account = newAccount();
        registerAndLogin(account, "abc12345");
        // The account must exist on the server before the deletion, so the later assertFalse shows
        // that the deletion reached the server.
        assertTrue(server.hasAccount(account));

        // setup() takes the activity through create, start and resume before the button is looked
        // up.
        UnRegisterAccountActivity unregister = Robolectric.buildActivity(UnRegisterAccountActivity.class).setup().get();
        idle();
        unregister.findViewById(R.id.unregister_but).performClick();
        idle();
        // The deletion only goes on after the latest dialog, opened by the button, is confirmed.
        confirmLatestDialog();
        // Waits until the screen has started its next activity. peekNextStartedActivity leaves the
        // start queued, so getNextStartedActivity can still take it.
        await(() -> shadowOf(unregister).peekNextStartedActivity() != null);
        Intent next = shadowOf(unregister).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.hasAccount(account));
        // The is_logginout flag must read true once the account is gone.
        assertTrue(SpUtil.getBoolean(app(), "is_logginout", false));
        // The local data are cleared on a thread of their own; the test ends after it.
        await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(UnRegisterAccountActivity.class.getName()))));
    }

    @Test
    public void signedInProfileChangeIsUploadedToTheServer() throws Exception {
        // Only started here; the HttpServerStandIn reference is not needed in this test.
        server();
        String account = newAccount();
        registerAndLogin(account, "abc12345");
        // Both flags are false, which describes the signed-in user this test covers, unlike the
        // tourist setups in the other tests.
        SpUtil.saveBoolean(app(), "account_is_tourist", false);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setNickname("Runner");
        user.setSex("M");
        user.setBirthDate("1990-01-01");
        user.setStature("180");
        user.setWeight("81.0");
        user.setTargetStep("8000");
        user.setSkinColor(2);
        // The profile screen starts from this local user; the server copy is only checked at the
        // end.
        SqlHelperUtil.saveUserBean(app(), user);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        profile.findViewById(R.id.profile_height).performClick();
        idle();
        // Feeds the height picker's result straight into the activity's popup callback, as
        // choosing 172 would.
        profile.OnPopClickC(new String[]{"172"});
        profile.findViewById(R.id.profile_but).performClick();
        // Saving finishes the screen, so isFinishing() turning true marks the end of the save.
        await(profile::isFinishing);
        assertEquals("172", SqlHelperUtil.getUserbean(app()).getStature());

        Answer<Response<com.evmero.hband.httputil.bean.TUserBean>> stored = new Answer<>();
        // Reads the profile back from the server with the access token from the single LoginBean
        // row written at login, so the check covers the upload and not only the local database.
        com.evmero.hband.httputil.CHttpUtilCommon.getInstance("1.0.0").getPersonInfo(stored,
                new com.activeandroid.query.Select().from(LoginBean.class).<LoginBean>executeSingle().getAccessToken());
        await(() -> stored.done);
        // The server copy has the new stature and still the nickname set before the edit.
        assertEquals("172", stored.value.body().getStature());
        assertEquals("Runner", stored.value.body().getNickname());
    }

    @Test
    public void profileShowsTheUserAndOpensBmi() {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setNickname("Runner");
        user.setSex("M");
        user.setBirthDate("1990-01-01");
        user.setStature("180");
        user.setWeight("81.0");
        user.setSkinColor(2);
        SqlHelperUtil.saveUserBean(app(), user);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Runner", ((android.widget.TextView) profile.findViewById(R.id.profile_nickname_content)).getText().toString());
        // BMI from weight 81.0 and height 180: 81 / (1.8 × 1.8) = 81 / 3.24 = 25.0, shown with one
        // decimal.
        assertEquals("25.0", ((android.widget.TextView) profile.findViewById(R.id.profile_bmi_content)).getText().toString());
        profile.findViewById(R.id.profile_bmi).performClick();
        idle();
        // follow() gives the BMIActivity that the BMI row click started; at 25.0 it shows the fat
        // band.
        BMIActivity bmi = follow(profile, BMIActivity.class);
        assertEquals(bmi.getString(R.string.bmi_level_fat),
                ((android.widget.TextView) bmi.findViewById(R.id.bmi_level)).getText().toString());
    }

    @Test
    public void googleFitShowsTheLinkButtonWhenNotLinked() {
        // With the binder flag false, the screen shows the link view and hides the unlink view.
        SpUtil.saveBoolean(app(), "is_google_fit_binder", false);
        GoogleFitSportActivity fit = Robolectric.buildActivity(GoogleFitSportActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, fit.findViewById(R.id.view_binder).getVisibility());
        assertEquals(View.GONE, fit.findViewById(R.id.view_unbinder).getVisibility());
    }
}
