/*
 * Drives the account screens under Robolectric: login checks, sign-up followed by a password reset
 * on the test server, the forgotten-password mail check, the tourist path into the keep-alive
 * guide, the privacy screen's result and the changed-policy prompt. Each test builds its activity,
 * fills fields with type and presses buttons with click. It then reads the outcome from the latest
 * toast, the next started activity, or the accounts and mail codes the server holds. Screens
 * reached by navigation are taken over with follow, so later steps act on the activity the
 * previous step started.
 */
package com.evmero.hband.activity.account;

import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.newAccount;
import static com.evmero.hband.activity.ScreenTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.standin.HttpServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Sets the text straight on the view, without key events; an id that is not a TextView in the
     * current layout fails the cast.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click, so the toasts, dialogs and started activities the click leads to
     * exist before the caller asserts on them.
     */
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void emptyOrMalformedAccountGetsTheAppsMessage() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // in place before the first click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // With both fields empty, the login button answers with the not-null message, before any
        // format check.
        click(login, R.id.login_but_login);
        assertEquals(login.getString(R.string.login_err_account_notnull), ShadowToast.getTextOfLatestToast());

        // A valid password goes in alongside the bad account, so only the account's format can
        // cause the next toast.
        type(login, R.id.login_et_username, "not-a-mail");
        type(login, R.id.login_et_pwd, "abc12345");
        click(login, R.id.login_but_login);
        assertEquals(login.getString(R.string.login_err_account_invailt), ShadowToast.getTextOfLatestToast());

        // A valid account still needs the privacy tick.
        type(login, R.id.login_et_username, newAccount());
        // The password typed before stays in its field, so the missing privacy tick is the only
        // reason left to refuse.
        click(login, R.id.login_but_login);
        assertEquals(login.getString(R.string.ai_read_privacy), ShadowToast.getTextOfLatestToast());
        // None of the three refused clicks may have started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpThenForgottenPasswordResetsIt() throws Exception {
        // The server records registered accounts and mail codes; the test reads both back, to
        // check the sign-up and to type the reset code.
        HttpServerStandIn server = server();
        String account = newAccount();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // The privacy tick comes first, because without it the login button only toasts.
        click(login, R.id.login_privacy_img);
        click(login, R.id.login_tv_signup);
        // After the sign-up link, the same button shows the sign-up text, which proves the screen
        // switched mode before the form is sent.
        assertEquals(login.getString(R.string.login_sign_up), ((TextView) login.findViewById(R.id.login_but_login)).getText().toString());
        type(login, R.id.login_et_username, account);
        type(login, R.id.login_et_pwd, "abc12345");
        click(login, R.id.login_but_login);
        // The sign-up stops at a dialog that must be confirmed before the flow goes on.
        confirmLatestDialog();
        // Signed up and logged in; the profile is still empty, so the sign-up guide opens.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Checked only after the await, since the sign-up completes after the click returns.
        assertTrue(server.hasAccount(account));
        follow(login, KeepBackGroundActivity.class);

        // The account arrives through the "account" extra and must prefill the account field.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                new Intent().putExtra("account", account)).setup().get();
        idle();
        assertEquals(account, ((TextView) forget.findViewById(R.id.forget_et_account)).getText().toString());
        click(forget, R.id.forget_tv_sendcode);
        // The code is sent asynchronously, so the test waits until the server holds one for this
        // account and then types that exact code.
        await(() -> server.getMailCode(account) != null);
        type(forget, R.id.forget_et_code, server.getMailCode(account));
        type(forget, R.id.forget_et_pwd, "xyz98765");
        click(forget, R.id.forget_but_reset);
        // A successful reset finishes the screen; the toast is read only after that.
        await(forget::isFinishing);
        assertEquals(forget.getString(R.string.forget_reset_success), ShadowToast.getTextOfLatestToast());
        // After the reset, the server no longer holds a code for the account.
        assertNull(server.getMailCode(account));
    }

    @Test
    public void forgottenPasswordRefusesAMalformedMail() {
        // An account that is not a mail address is refused with the same message the login screen
        // uses.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class,
                new Intent().putExtra("account", "nobody")).setup().get();
        idle();
        click(forget, R.id.forget_tv_sendcode);
        assertEquals(forget.getString(R.string.login_err_account_invailt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touristPathAsksForPrivacyThenOpensTheKeepAliveGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        // The welcome screen uses the login button's id and, like the login screen, refuses to go
        // on until privacy is ticked.
        click(welcome, R.id.login_but_login);
        assertEquals(welcome.getString(R.string.ai_read_privacy), ShadowToast.getTextOfLatestToast());
        click(welcome, R.id.login_privacy_img);
        click(welcome, R.id.login_but_login);
        confirmLatestDialog();
        KeepBackGroundActivity keep = follow(welcome, KeepBackGroundActivity.class);
        // The battery button being found shows that the keep-alive guide's own layout is on
        // screen.
        assertNotNull(keep.findViewById(R.id.keepbg_but_battery));
        click(keep, R.id.keepbg_img_next);
        // Next on the guide leads straight into the first sign-up profile step.
        follow(keep, RegisterPerSkinColorActivity.class);
    }

    @Test
    public void privacyAgreeReturnsTheReadResult() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra(LoginActivity.KEY_PRIVACY_TYPE, LoginActivity.SERVICE_AGREEMENT)).setup().get();
        idle();
        assertEquals(privacy.getString(R.string.ai_user_agreement), privacy.baseHeadTv.getText().toString());
        // The header's right text acts as the agree action, which sets the result and finishes the
        // screen.
        privacy.findViewById(R.id.head_img_right_tv).performClick();
        idle();
        // The result code must be exactly 17, the value read back by whoever started this screen
        // for a result.
        assertEquals(17, shadowOf(privacy).getResultCode());
        assertTrue(privacy.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void changedPrivacyPolicyIsShownUntilAgreed() {
        // The controller is kept so that the same activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        idle();
        // The prompt is started for a result; its intent is reused both to build the prompt and to
        // deliver the answer back.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyUpdateActivity.class.getName(), asked.getComponent().getClassName());
        PrivacyUpdateActivity update = Robolectric.buildActivity(PrivacyUpdateActivity.class, asked).setup().get();
        idle();
        click(update, R.id.btnAgree);
        assertTrue(update.isFinishing());
        // The result delivered is RESULT_CANCELED even though the user agreed, yet login must stay
        // open. So both staying open and not asking again must rest on what the agree click
        // stored, not on the result code.
        shadowOf(login).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(login.isFinishing());
        // Clears the recorded starts, so that only what the next resume starts is checked.
        shadowOf(login).clearNextStartedActivities();
        // A fresh pause and resume must not open the prompt again once it has been agreed.
        controller.pause().resume();
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
