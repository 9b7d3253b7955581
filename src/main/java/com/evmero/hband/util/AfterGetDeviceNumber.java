/*
 * After the band's device number is known, doIt starts up to three server requests through
 * HttpUtil, each answered in its own RxJava Subscriber. compareTheOad compares the local firmware
 * version with the server's, stores the result as "version_is_new_oad" and broadcasts
 * "must_update_oad" when the server is newer. customAppaVailable ends the process when the server
 * reports the app as unavailable. isChangeHost asks whether the device belongs to a custom server
 * and then switches to it: a tourist only gets preferences written, while any other user first
 * logs in again through loginCustomHost. The preferences "is_custom_service",
 * "custom_service_host" and "custom_device_number" are the shared state these paths write. doIt
 * passes no result from one request to another.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TAppAvailable;
import com.evmero.hband.httputil.bean.TClientNumber;
import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

public class AfterGetDeviceNumber {

    private final String TAG = AfterGetDeviceNumber.class.getSimpleName();
    /**
     * The context is captured by every Subscriber below and is used after this object's methods
     * have returned, for preferences, device info and broadcasts.
     */
    private Context mContext;

    public AfterGetDeviceNumber(Context context) {
        mContext = context;
    }

    public void doIt() {
        compareTheOad();

        customAppaVailable();

        // This skips the host lookup when a custom host is already stored. The isChangeHost
        // callback checks the same condition again when its response arrives.
        if (BleInfoUtil.isCustomHost(mContext) == false) {
            isChangeHost();
        }

    }

    public void customAppaVailable() {
        // onError and onCompleted do nothing, so a failed request leaves the app running. Only a
        // successful response whose available value is 0 exits; any other value is only logged.
        final Subscriber subscriber = new Subscriber<Response<TAppAvailable>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<TAppAvailable> availableResponse) {
                if (availableResponse.isSuccessful()) {
                    TAppAvailable available = availableResponse.body();
                    int result = available.getAvailable();
                    Logger.t(TAG).i("Available:" + result);
                    if (result == 0) {
                        exitApp();
                    }
                }

            }
        };

        // The request sends the process name, the device number and the fixed OS string "Android".
        // The app version is given to HttpUtil.getInstance.
        String appName = PhoneUtil.getAppProcessName(mContext);
        String device = BleInfoUtil.getDeviceNumber(mContext);
        String os = "Android";

        String appversion = BaseUtil.getAppVersion(mContext);

        HttpUtil.getInstance(appversion).customAppaVailable(subscriber, appName, device, os);
    }

    public int exitApp() {
        Logger.t(TAG).i("exitApp");
        // System.exit(0) ends the whole process from whatever thread delivers onNext.
        System.exit(0);
        return 0;
    }


    public void compareTheOad() {
        // The local firmware version is read before the request is sent and is captured for the
        // callback. It defaults to "00.01.01" when nothing is stored.
        final String oadLocalVerison = SpUtil.getString(mContext, "info_oadverison", "00.01.01");

        final Subscriber subscriber = new Subscriber<Response<OadBean>>() {

            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("compareTheOad onError e = " + e.getMessage());
                // A failed request stores true, so a network error never leaves an update flagged.
                SpUtil.saveBoolean(mContext, "version_is_new_oad", true);
            }

            @Override
            public void onNext(Response<OadBean> oadBeanResponse) {
                if (oadBeanResponse.isSuccessful()) {
                    OadBean oadbean = oadBeanResponse.body();
                    Logger.t(TAG).i("oadbean=" + oadBeanResponse.body().toString());
                    OadBean.Version3Bean beanVersion = oadbean.getVersion3();
                    // A response without a version3 section also counts as up to date.
                    if (beanVersion == null) {
                        SpUtil.saveBoolean(mContext, "version_is_new_oad", true);
                        return;
                    }
                    //1获取本地版本号
                    int localVersionNumber = BaseUtil.VerisonStrTranInt(oadLocalVerison);
                    //2获取线上的oad版本号
                    String netversion = beanVersion.getNewVersion();  //线上版本
                    int netVersionNumber = BaseUtil.VerisonStrTranInt(netversion);
                    Logger.t(TAG).e("compareTheOad localVersionNumber = " + localVersionNumber + " , netVersionNumber = " + netVersionNumber);
                    //3比较
                    if (localVersionNumber >= netVersionNumber) {
                        SpUtil.saveBoolean(mContext, "version_is_new_oad", true);
                        Logger.t(TAG).e("compareTheOad 当前是最新版本");
                    } else {
                        SpUtil.saveBoolean(mContext, "version_is_new_oad", false);
                        Intent intent = new Intent("must_update_oad");
                        // The broadcast carries the server's AlertType so the receiver can choose
                        // how to prompt.
                        intent.putExtra("AlertType", oadbean.getVersion3().getAlertType());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                }
            }
        };
        String type_lan = Locale.getDefault().getLanguage();
        String testVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00");

        Map<String, String> map = new ArrayMap<>();
        map.put("type", "android");
        map.put("devicetype", BleInfoUtil.getDeviceNumber(mContext));
        map.put("testVersion", testVersion);
        map.put("lang", type_lan);

        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getOadVersion(map,
                subscriber);
    }


    public void isChangeHost() {
        Logger.t(TAG).i("isChangeHost");
        //3.检测是否有自定义host
        Subscriber subscriber = new Subscriber<Response<TClientNumber>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("onError");
            }

            @Override
            public void onNext(Response<TClientNumber> tClientNumberResponse) {
                Logger.t(TAG).i("onNext");
                if (tClientNumberResponse.isSuccessful()) {
                    TClientNumber tClientNumber = tClientNumberResponse.body();
                    Logger.t(TAG).i("isChangeHost tClientNumberResponse=" + tClientNumber.toString());

                    //就 是自定义服务器 就放弃此次自定义host的查询
                    //查询是否是自定义的帐号
                    if (BleInfoUtil.isCustomHost(mContext)) {
                        return;
                    }


                    Logger.t(TAG).i("isChangeHost is NOT CustomHost =" + tClientNumber.toString());
                    boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);

                    String clientNumber = tClientNumber.getClientNumber();
                    // A client number of "0" returns without writing anything. TextUtils.equals
                    // treats null as different from "0", so a null number goes on to the branches
                    // below.
                    if (TextUtils.equals(clientNumber, "0")) {
                        return;
                    }


                    // For a tourist only the three preferences are written. There is no login here
                    // and CHttpUtilCommon's base URL is not changed.
                    if (isTourist) {
                        //2.是游客

                        //情况1:如果是游客,只需修改本地存储即可
                        Logger.t(TAG).i("isChangeHost is isTourist =" + tClientNumber.toString());
                        SpUtil.saveBoolean(mContext, "is_custom_service", true);
                        SpUtil.saveString(mContext, "custom_service_host", tClientNumber.getClientUrl());
                        SpUtil.saveString(mContext, "custom_device_number", tClientNumber.getClientNumber());
                    } else {
                        //3.不是游客
                        //情况2 如果不是游客,要重新登录一次,并修改 access_token
                        Logger.t(TAG).i("isChangeHost is NOT isTourist =" + tClientNumber.toString());
                        // For a logged-in user nothing is written until the login on the new
                        // server succeeds in loginCustomHost.
                        loginCustomHost(tClientNumber.getClientNumber(), tClientNumber.getClientUrl());
                    }

                }
            }
        };

        String device = BleInfoUtil.getDeviceNumber(mContext);
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getDeviceNumber(device, subscriber);
    }

    /**
     * Logs in again on the custom server through convertDevice. On success it stores the new
     * token, writes the custom-host preferences and points CHttpUtilCommon at the new URL. If
     * there is no user or login row, the UUID, account and password stay empty strings and the
     * request is still sent.
     */
    public void loginCustomHost(String devicenumber, String url) {
        Logger.t(TAG).i("loginCustomHost is NOT isTourist");
        UserBean userbean = SqlHelperUtil.getUserbean(mContext);
        String uuid = "";
        if (userbean != null)
            uuid = userbean.getUUID();

        String account = "";
        String pwd = "";
        final LoginBean login = SqlHelperUtil.getLogin();
        if (login != null) {
            account = login.getAccount();
            pwd = login.getPwd();
        }


        Logger.t(TAG).i("loginCustomHost is NOT isTourist getInfo");

        Subscriber subscriber = new Subscriber<Response<TLoginBean>>() {

            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // A failed login writes no preference and leaves the base URL alone, so the app
                // stays on its current server. Each stack frame is logged on its own line.
                Logger.t(TAG).i("onError");
                StackTraceElement[] stackTrace = e.getStackTrace();
                for (int i = 0; i < stackTrace.length; i++) {
                    Logger.t(TAG).i(stackTrace[i].toString());
                }
            }

            @Override
            public void onNext(Response<TLoginBean> tLoginBeanResponse) {
                //登陆之后返回用户信息
                if (tLoginBeanResponse.isSuccessful()) {
                    TLoginBean tLoginBean = tLoginBeanResponse.body();

                    Logger.t(TAG).i("loginCustomHost onNext");
                    String token = tLoginBean.getAccessToken();
                    // The raw token is Base64-encoded by Base64CoderUtil and prefixed with "token
                    // " before it is stored.
                    token = "token " + Base64CoderUtil.encode(token);
                    // login is the row read before the request. If it was null, the token is
                    // dropped, but the host preferences and the base URL still switch below.
                    if (login != null) {
                        login.setAccessToken(token);
                        login.save();
                    }

                    SpUtil.saveBoolean(mContext, "is_custom_service", true);
                    SpUtil.saveString(mContext, "custom_service_host", url);
                    SpUtil.saveString(mContext, "custom_device_number", devicenumber);


                    CHttpUtilCommon cHttpUtilCommon = CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext));
                    // The base URL changes last, after the preferences already name the new host.
                    cHttpUtilCommon.changeApiBaseUrl(url);
                }
            }
        };

        Logger.t(TAG).i("loginCustomHost is NOT getInfo");

        Map<String, String> map = new ArrayMap<>();
        map.put("UserName", account);
        map.put("Password", pwd);
        map.put("ClientServerNumber", devicenumber);
        map.put("UUID", uuid);
        // ImeiCode is always sent as the fixed text "need permission", never a real identifier.
        map.put("ImeiCode", "need permission");
        map.put("SysType", HBandApplication.httpAppType);
        map.put("SysVersion", PhoneUtil.getSysversion());
        map.put("PhoneBand", PhoneUtil.getBand());
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).convertDevice(map,
                subscriber);
    }
}
