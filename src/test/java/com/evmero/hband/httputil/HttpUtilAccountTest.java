/*
 * Drives the account calls of HttpUtil and CHttpUtilCommon against the shared server, awaiting
 * each through a ServerTestSupport.Result subscriber. One test registers, logs in and fetches the
 * profile using the token as "token " plus its Base64 form. Others check the reply to a wrong
 * password, the error messages for an unknown user and a taken name, and that after
 * changeApiBaseUrl the mail code comes from a newly started server.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.collection.ArrayMap;

import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.Base64CoderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import retrofit2.Response;

/**
 * Sign up, log in (token kept, profile fetched), and the refusals LoginActivity turns into its
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilAccountTest {
    /**
     * Set before every test by setUp; the switch test points the client back at this server's host
     * when it ends.
     */
    private HttpServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.server();
    }

    private static Map<String, String> body(String account, String pwd) {
        Map<String, String> body = new ArrayMap<>();
        body.put("username", account);
        body.put("password", pwd);
        return body;
    }

    @Test
    public void signUpLogInAndFetchProfile() throws Exception {
        String account = ServerTestSupport.newAccount();
        HttpUtil http = HttpUtil.getInstance(ServerTestSupport.APP_VERSION);

        ServerTestSupport.Result<Response<String>> registered = new ServerTestSupport.Result<>();
        http.register(account, body(account, "secret1"), registered);
        registered.await();
        // Registration succeeds with 204 and no body, unlike login's 200.
        assertEquals(204, registered.value.code());
        assertEquals(true, server.hasAccount(account));

        ServerTestSupport.Result<Response<TLoginBean>> login = new ServerTestSupport.Result<>();
        http.login(account, body(account, "secret1"), login);
        login.await();
        assertEquals(200, login.value.code());
        // This is the raw token. The profile call needs it as "token " plus its Base64 form, the
        // same form registerAndLogin stores.
        String token = login.value.body().getAccessToken();
        assertNotNull(token);

        ServerTestSupport.Result<Response<TUserBean>> profile = new ServerTestSupport.Result<>();
        CHttpUtilCommon.getInstance(ServerTestSupport.APP_VERSION)
                .getPersonInfo(profile, "token " + Base64CoderUtil.encode(token));
        profile.await();
        assertEquals(200, profile.value.code());
        assertEquals(account, profile.value.body().getAccount());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "right-pwd");

        ServerTestSupport.Result<Response<TLoginBean>> login = new ServerTestSupport.Result<>();
        HttpUtil.getInstance(ServerTestSupport.APP_VERSION).login(account, body(account, "wrong-pwd"), login);
        login.await();
        // LoginActivity shows its login-failed message for this reply.
        assertEquals(401, login.value.code());
        // A wrong password arrives as a reply rather than a failure: error stays null and only the
        // 401 code tells it apart.
        assertNull(login.error);
    }

    @Test
    public void unknownUserAndTakenNameFailWithTheMessagesLoginActivityChecks() throws Exception {
        String account = ServerTestSupport.newAccount();
        HttpUtil http = HttpUtil.getInstance(ServerTestSupport.APP_VERSION);

        ServerTestSupport.Result<Response<TLoginBean>> login = new ServerTestSupport.Result<>();
        http.login(account, body(account, "x1"), login);
        login.await();
        // An unknown user ends in onError, and its message must match this exact text, so any
        // change to the server's wording breaks the check.
        assertEquals("用户不存在", login.error.getMessage());

        ServerTestSupport.registerAndLogin(account, "x1");
        ServerTestSupport.Result<Response<String>> again = new ServerTestSupport.Result<>();
        http.register(account, body(account, "x2"), again);
        again.await();
        // Registering the same name a second time also ends in onError, with its own exact
        // message.
        assertEquals("用户已经存在", again.error.getMessage());
    }

    @Test
    public void forgottenPasswordCodeComesFromTheServerSwitchedTo() throws Exception {
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd1");
        CHttpUtilCommon common = CHttpUtilCommon.getInstance(ServerTestSupport.APP_VERSION);
        Map<String, String> code = new ArrayMap<>();
        code.put("UserName", account);
        code.put("Language", "en");
        ServerTestSupport.Result<Response<String>> first = new ServerTestSupport.Result<>();
        common.sendEmailCode(code, first);
        first.await();
        assertNotNull(server.getMailCode(account));

        // The band's client server takes over (as AfterGetDeviceNumber switches it).
        HttpServerStandIn client = HttpServerStandIn.start();
        try {
            common.changeApiBaseUrl(client.getHost());
            ServerTestSupport.Result<Response<String>> registered = new ServerTestSupport.Result<>();
            HttpUtil.getInstance(ServerTestSupport.APP_VERSION).register(account, body(account, "pwd1"), registered);
            registered.await();
            ServerTestSupport.Result<Response<String>> again = new ServerTestSupport.Result<>();
            common.sendEmailCode(code, again);
            again.await();
            assertEquals(200, again.value.code());
            // The new code is found on the second server, so the request went to the switched base
            // URL.
            assertNotNull(client.getMailCode(account));
        } finally {
            // Restoring the host in finally keeps a failed check from leaving the client pointed
            // at a server that is about to stop.
            common.changeApiBaseUrl(server.getHost());
            client.stop();
        }
    }
}
