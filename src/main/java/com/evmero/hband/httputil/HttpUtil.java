/*
 * Sends the app's server requests through one OkHttp client whose interceptors stamp each request
 * with the package name and app version and then pass it to BaseUrlInterceptor. Most calls take a
 * Retrofit service from getService, which rebuilds Retrofit only when the chosen base address
 * changes. They hand the resulting RxJava observable to toMain, so the network work runs on an io
 * thread and the subscriber hears the reply on the main thread. Login and register first ask
 * whether the account exists and chain the real call only on the right answer. Timeline weather
 * and file downloads build one-off Retrofit instances on a host or client of their own.
 */
package com.evmero.hband.httputil;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.httputil.bean.TAppAvailable;
import com.evmero.hband.httputil.bean.TClientNumber;
import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.httputil.bean.TUIThemePage;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.httputil.bean.TWeather;
import com.evmero.hband.modle.AppVersion;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.modle.WeatherInfoRsp;
import com.evmero.hband.modle.WechatSportBean;
import com.evmero.hband.util.SpUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Retrofit client over HttpService: accounts, versions and files, the dial catalogue, weather and
 * the reports the app sends. BASE_URL is the app's server; CHttpUtilCommon.changeApiBaseUrl
 * points it at the host the "custom_service_host" setting names. Replies the screens show come
 * back on the main thread; file downloads come back on an io thread, where the body is written.
 */
public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * The app's server ("<host>/api/"). Until a setting names the host this is a local address.
     */
    public static String BASE_URL = "http://127.0.0.1/api/";
    /**
     * The test server, used instead of BASE_URL while isUseTestURL is set (back door switch).
     */
    public static String BASE_URL_TEST = "http://127.0.0.1:8080/api/";
    /**
     * Host that requests carrying the "url_name: ui" header go to (BaseUrlInterceptor).
     */
    public static String BASE_URL_REPLACE = "http://127.0.0.1/";
    /**
     * Read by getService and downloadFile on every call. Flipping it makes the next getService
     * rebuild Retrofit on BASE_URL_TEST, while calls already started keep the address they began
     * with.
     */
    public static boolean isUseTestURL = false;
    /**
     * Secret the weather request signature is made with.
     */
    public static String app_secret = "hband";
    /**
     * Key sent beside the weather request signature.
     */
    private static final String APP_KEY = "hband";
    /**
     * Setting that names the host of the weather timeline service; without it the service's own
     * address (HttpService.VC_WEATHER_BASE_URL) is used.
     */
    public static final String SP_WEATHER_HOST = "custom_weather_host";

    /**
     * Messages of the Throwables that login and register pass to the subscriber's onError when the
     * account check stops the chain; subscribers see them as getMessage().
     */
    private static final String ERROR_USER_NOT_EXIT = "用户不存在";
    private static final String ERROR_USER_EXIT = "用户已经存在";
    private static final String ERROR_NETWORK = "网络请求错误";

    /**
     * Seconds OkHttp waits to open a connection; read and write timeouts stay at OkHttp's
     * defaults.
     */
    private static final int CONNECT_TIME_OUT = 30;
    /**
     * volatile so that a thread which sees a non-null instance in getInstance's unlocked check
     * also sees the fully built client.
     */
    private static volatile HttpUtil instance;

    /**
     * Shared by every service built here. downloadFile and getVcWeatherInfo reuse it or derive
     * from it, so they keep the same header, BaseUrlInterceptor and timeout.
     */
    private final OkHttpClient client;
    /**
     * The cached Retrofit and the address it was built on. getService compares the current address
     * with retrofitBaseUrl to tell whether the cache is stale, and touches both only under its
     * lock.
     */
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private HttpUtil(final String appversion) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        //每个请求附带包名和app版本
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Application interceptors run in the order they were added, so this header is
                // already on the request when BaseUrlInterceptor sees it. With appversion "2.1.0"
                // the header reads "packagename: <PACKEAGE_NAME_ID>/2.1.0".
                Request request = chain.request().newBuilder()
                        .addHeader("packagename", HBandApplication.PACKEAGE_NAME_ID + "/" + appversion)
                        .build();
                return chain.proceed(request);
            }
        });
        builder.addInterceptor(new BaseUrlInterceptor());
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * One client for the app; only the appversion of the first call goes into the header.
     */
    public static HttpUtil getInstance(String appversion) {
        // Double-checked locking: the unlocked test keeps later calls off the lock, and the second
        // test inside it stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    Logger.t(TAG).i("httpcreat HttpUtil");
                    instance = new HttpUtil(appversion);
                }
            }
        }
        return instance;
    }

    /**
     * The service on the current server address; rebuilt when the address changed.
     */
    private synchronized HttpService getService() {
        // Example: if BASE_URL changes from A/api/ to B/api/ after the first call, the comparison
        // fails, a new Retrofit is built on B/api/, and later calls share it until the address
        // changes again. create() makes a fresh proxy each time, which is cheap next to building
        // Retrofit.
        String baseUrl = isUseTestURL ? BASE_URL_TEST : BASE_URL;
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = getRetrofit(baseUrl, client);
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(HttpService.class);
    }

    private static Retrofit getRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        // Retrofit rejects a base address that does not end in "/", so callers pass addresses that
        // already do. The Gson converter turns bodies into the bean types, and the RxJava adapter
        // lets HttpService methods return Observable.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                //增加返回值为Oservable<T>的支持
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    private static <T> void toMain(Observable<T> observable, Subscriber<T> subscriber) {
        // subscribeOn puts the request on an io thread, because Android refuses network work on
        // the main thread. observeOn moves onNext, onError and onCompleted to the main thread so
        // subscribers can touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The reply of users/CheckUserNameForV2 is "true" when the name is taken.
     */
    private static boolean isUserExit(Response<String> response) {
        // Boolean.parseBoolean is true only for "true" in any letter case. Any other text, or a
        // null body, reads as false, meaning the name is free.
        return Boolean.parseBoolean(response.body());
    }

    //登录: 先查询帐号是否存在
    public void login(String account, final Map<String, String> options, Subscriber<Response<TLoginBean>> subscriber) {
        final HttpService service = getService();
        // service.login is subscribed only inside flatMap, so the login request is never sent
        // unless the check passes. A non-2xx check reply becomes ERROR_NETWORK, and a reply other
        // than "true" becomes ERROR_USER_NOT_EXIT. Transport errors of the check reach onError
        // unchanged.
        toMain(service.isExit(account).flatMap(new Func1<Response<String>, Observable<Response<TLoginBean>>>() {
            @Override
            public Observable<Response<TLoginBean>> call(Response<String> response) {
                if (!response.isSuccessful()) {
                    return Observable.error(new Throwable(ERROR_NETWORK));
                }
                if (!isUserExit(response)) {
                    return Observable.error(new Throwable(ERROR_USER_NOT_EXIT));
                }
                return service.login(options);
            }
        }), subscriber);
    }

    //注册: 帐号已存在时不注册
    public void register(String account, final Map<String, String> options, Subscriber<Response<String>> subscriber) {
        final HttpService service = getService();
        // Mirrors login with the test reversed: a "true" reply yields ERROR_USER_EXIT, while a
        // null or non-boolean body lets the registration request go ahead.
        toMain(service.isExit(account).flatMap(new Func1<Response<String>, Observable<Response<String>>>() {
            @Override
            public Observable<Response<String>> call(Response<String> response) {
                if (!response.isSuccessful()) {
                    return Observable.error(new Throwable(ERROR_NETWORK));
                }
                if (isUserExit(response)) {
                    return Observable.error(new Throwable(ERROR_USER_EXIT));
                }
                return service.register(options);
            }
        }), subscriber);
    }

    //此app是否可用
    public void customAppaVailable(Subscriber<Response<TAppAvailable>> subscriber, String appId, String deviceNumber, String appType) {
        toMain(getService().customAppaVailable(appId, deviceNumber, appType), subscriber);
    }

    //设备号对应的客户服务器
    public void getDeviceNumber(String deviceNumber, Subscriber<Response<TClientNumber>> subscriber) {
        toMain(getService().getClientNumber(deviceNumber), subscriber);
    }

    //在客户服务器上重新登录
    public void convertDevice(Map<String, String> body, Subscriber<Response<TLoginBean>> subscriber) {
        toMain(getService().autoConvertUser(body), subscriber);
    }

    //固件版本
    public void getOadVersion(Map<String, String> options, Subscriber<Response<OadBean>> subscriber) {
        toMain(getService().getOadVersion(options), subscriber);
    }

    //app版本
    public void getAppChinaVersion(Subscriber<Response<AppVersion>> subscriber, String type, String deviceNumber, String appVersion) {
        toMain(getService().getAppVersion(type, deviceNumber, appVersion), subscriber);
    }

    //表盘列表
    public void getUiTheme(Map<String, String> options, Subscriber<Response<List<TUiTheme>>> subscriber) {
        toMain(getService().getUiTheme(options), subscriber);
    }

    //表盘列表,分页
    public void getUiThemeWithPage(Map<String, String> options, Subscriber<Response<TUIThemePage>> subscriber) {
        toMain(getService().getUiThemeWithPage(options), subscriber);
    }

    //服务器天气: 签名和时间戳放在请求头
    public void getWeatherList(Map<String, String> options, String sign, String timeStamp, Subscriber<Response<TWeather>> subscriber) {
        // APP_KEY is fixed here. sign and timeStamp are passed through as given; nothing in this
        // method computes or checks the signature.
        toMain(getService().getWeatherList(APP_KEY, sign, timeStamp, options), subscriber);
    }

    //VC天气
    public void getVcWeatherInfo(String location, String key, Subscriber<Response<WeatherInfoRsp>> subscriber) {
        // The setting is read on every call, so a changed host takes effect on the next request.
        // Without an application context the built-in address is used.
        String host = HttpService.VC_WEATHER_BASE_URL;
        Context context = HBandApplication.mContext;
        if (context != null) {
            host = SpUtil.getString(context, SP_WEATHER_HOST, host);
        }
        // Adds the trailing slash Retrofit demands: a host ending in /v7 becomes /v7/.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        // A new Retrofit is built on every call and never cached, so it leaves getService's cache
        // for the app's server alone. It still uses the shared client and its interceptors.
        HttpService service = getRetrofit(host, client).create(HttpService.class);
        toMain(service.getVcWeatherInfo(location, key), subscriber);
    }

    //连接后上传手环版本
    public void updateVersionAfterConnect(JsonObject json, Subscriber<Response<String>> subscriber) {
        toMain(getService().updateVersionAfterConnect(json), subscriber);
    }

    //上传电池信息
    public void addPowerInfo(JsonArray json, Subscriber<Response<String>> subscriber) {
        toMain(getService().addPowerInfo(json), subscriber);
    }

    //上传手机信息
    public void uploadPhoneInfo(JsonArray json, Subscriber<Response<String>> subscriber) {
        toMain(getService().uploadPhoneInfo(json), subscriber);
    }

    //上传异常睡眠数据
    public void updateErrorSleep(JsonObject json, Subscriber<Response<String>> subscriber) {
        toMain(getService().errorSleep(json), subscriber);
    }

    //绑定微信运动
    public void binderWechatSport(JsonObject json, Subscriber<Response<WechatSportBean>> subscriber) {
        toMain(getService().binderwechatsport(json), subscriber);
    }

    /**
     * Downloads url (absolute, or relative to the server). The listener hears the bytes read while
     * the subscriber reads the body, which it does on the io thread onNext comes on.
     */
    public void downloadFile(String url, final OnDownLoadProgressListener listener, Subscriber<Response<ResponseBody>> subscriber) {
        // newBuilder keeps the shared client's interceptors and timeout. The added network
        // interceptor wraps the response body in ProgressResponseBody, so counting happens as the
        // subscriber reads the bytes, not when the headers arrive.
        OkHttpClient downloadClient = client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        // With no listener or no body the response passes through unwrapped, and
                        // no progress is reported.
                        if (listener == null || response.body() == null) {
                            return response;
                        }
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                }).build();
        // Takes the address current at this call and builds its own Retrofit on the download
        // client, separate from getService's cache.
        String baseUrl = isUseTestURL ? BASE_URL_TEST : BASE_URL;
        HttpService service = getRetrofit(baseUrl, downloadClient).create(HttpService.class);
        // An empty or null url falls back to the base address itself.
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        // observeOn stays on io: onNext receives a body still streaming from the network, and
        // reading it on the main thread would be refused by Android. The subscriber writes the
        // file there and has to post any view updates itself.
        service.downloadAppFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Body that tells the listener how much of it has been read.
     */
    static class ProgressResponseBody extends ResponseBody {
        /**
         * The wrapped body: type and length are delegated to it, and its source is read through
         * the counting wrapper.
         */
        private final ResponseBody responseBody;
        private final OnDownLoadProgressListener listener;
        /**
         * Built on the first source() call and reused afterwards, so repeated calls share one
         * stream and one running total instead of restarting the count.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, OnDownLoadProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // OkHttp reports -1 when the server sent no length, and the listener then receives -1
            // as the total.
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // super.read returns -1 at the end of the stream; that value is not added to
                    // the total, but update is still called with the done flag set. Example: a
                    // 1000-byte body read as 400, then 600, then end reports (400,1000,false),
                    // (1000,1000,false), (1000,1000,true).
                    long bytesRead = super.read(sink, byteCount);
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called on every read, on whichever thread reads the body (an io thread for
                    // downloadFile), so a listener that touches views has to post to the main
                    // thread.
                    listener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
