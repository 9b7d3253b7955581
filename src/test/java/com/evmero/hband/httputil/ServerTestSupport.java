/*
 * Shared helpers for these tests. server starts the shared HttpServerStandIn, lets it write its
 * host into the app settings, then points CHttpUtilCommon at whatever custom_service_host holds.
 * newAccount makes a unique address on each call, and await polls a condition while running the
 * main looper. Result records one asynchronous reply, and registerAndLogin saves the LoginBean and
 * account name that later calls read.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.Base64CoderUtil;
import com.evmero.hband.util.SpUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Points the app at the server stand-in, the way the custom host setting does, and logs in the
 * way LoginActivity does.
 */
public final class ServerTestSupport {
    static final String APP_VERSION = "1.0.0";

    private ServerTestSupport() {
    }

    public static HttpServerStandIn server() throws Exception {
        HttpServerStandIn server = HttpServerStandIn.startShared();
        Context context = RuntimeEnvironment.getApplication();
        server.pointAppAt(context);
        // What LaunchActivity/LoginActivity do when a custom host is set.
        CHttpUtilCommon.getInstance(APP_VERSION).changeApiBaseUrl(
                SpUtil.getString(context, "custom_service_host", HttpUtil.BASE_URL));
        return server;
    }

    public static String newAccount() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    /** Waits for the condition, running the main looper meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The wait is limited to ten seconds. Idling the main looper on each round delivers
        // callbacks posted to it, which the conditions depend on.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background threads time to progress between checks.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Records the last value and any error. done is set on completion or on error, so await
     * returns either way and callers must check value or error themselves.
     */
    static class Result<T> extends Subscriber<T> {
        /**
         * The fields are volatile because the callbacks may run on a different thread from the one
         * polling in await.
         */
        volatile T value;
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void onCompleted() {
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        Result<T> await() throws Exception {
            ServerTestSupport.await(() -> done);
            return this;
        }
    }

    /** Registers and logs in through HttpUtil, keeping the token as LoginActivity does. */
    public static void registerAndLogin(String account, String pwd) throws Exception {
        Map<String, String> body = new ArrayMap<>();
        body.put("username", account);
        body.put("password", pwd);
        Result<Response<String>> registered = new Result<>();
        HttpUtil.getInstance(APP_VERSION).register(account, body, registered);
        registered.await();
        Result<Response<TLoginBean>> login = new Result<>();
        HttpUtil.getInstance(APP_VERSION).login(account, body, login);
        login.await();
        LoginBean loginBean = new LoginBean();
        loginBean.setOnlyOne(true);
        loginBean.setAccount(account);
        loginBean.setPwd(pwd);
        // The token is stored as "token " plus its Base64 form. If login failed, login.value is
        // null and this line throws.
        loginBean.setAccessToken("token " + Base64CoderUtil.encode(login.value.body().getAccessToken()));
        loginBean.save();
        SpUtil.saveString(RuntimeEnvironment.getApplication(), "info_account_name", account);
    }
}
