/*
 * Talks to the firmware server through a lean OkHttp client that carries only a connect timeout,
 * with neither HttpUtil's package header nor its address interceptor. getService caches one
 * Retrofit per value of BASE_URL and rebuilds it when the field is reassigned. getOadList delivers
 * the firmware list on the main thread. downloadInnerOad builds a one-off client and Retrofit that
 * wrap the body in HttpUtil.ProgressResponseBody and hand it over on an io thread.
 */
package com.evmero.hband.httputil;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.httputil.bean.TInnerOadInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Client of the in-house firmware server (back door screens): its firmware list and file
 * downloads. BASE_URL follows the app's server unless it is set on its own.
 */
public class HttpUtilInnerOad {
    private static final String TAG = HttpUtilInnerOad.class.getSimpleName();
    /**
     * The in-house server ("<host>/api/"); the files are at BASE_URL + "DevicePackage/File".
     */
    public static String BASE_URL = HttpUtil.BASE_URL;
    /**
     * Seconds to open a connection, the same value HttpUtil uses.
     */
    private static final int CONNECT_TIME_OUT = 30;
    /**
     * volatile so the unlocked check in getInstance never sees a partly built object.
     */
    private static volatile HttpUtilInnerOad instance;

    /**
     * Has no interceptors: requests sent from here carry no packagename header and are not
     * rerouted.
     */
    private final OkHttpClient client;
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private HttpUtilInnerOad() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking, as in HttpUtil; this constructor takes no arguments.
     */
    public static HttpUtilInnerOad getInstance() {
        if (instance == null) {
            synchronized (HttpUtilInnerOad.class) {
                if (instance == null) {
                    instance = new HttpUtilInnerOad();
                }
            }
        }
        return instance;
    }

    /**
     * Assigning a new BASE_URL makes the next call here build a fresh Retrofit; the lock keeps the
     * cache and its address in step.
     */
    private synchronized HttpServiceInnerOad getService() {
        if (retrofit == null || !BASE_URL.equals(retrofitBaseUrl)) {
            retrofit = getRetrofit(client);
            retrofitBaseUrl = BASE_URL;
        }
        return retrofit.create(HttpServiceInnerOad.class);
    }

    /**
     * Reads the static BASE_URL at build time instead of taking a parameter, so the base is
     * whatever the field holds at that moment; Retrofit needs it to end in "/".
     */
    private static Retrofit getRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    //固件列表
    public void getOadList(Subscriber<Response<TInnerOadInfo>> subscriber) {
        // Logs the address the request is about to use.
        Logger.t(TAG).i("getOadList:" + BASE_URL);
        getService().getInnerOadInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The body is handed to the subscriber on an io thread, where it is written; the listener hears
     * the bytes read meanwhile.
     */
    public void downloadInnerOad(String url, final OnDownLoadProgressListener listener, Subscriber<Response<ResponseBody>> subscriber) {
        // Same progress wrapping as HttpUtil.downloadFile; a null listener or a missing body
        // leaves the response untouched.
        OkHttpClient downloadClient = client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response response = chain.proceed(chain.request());
                        if (listener == null || response.body() == null) {
                            return response;
                        }
                        return response.newBuilder()
                                .body(new HttpUtil.ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                }).build();
        // A fresh Retrofit on the current BASE_URL every time, separate from getService's cache.
        // url is passed on as given, with no fallback when it is empty.
        getRetrofit(downloadClient).create(HttpServiceInnerOad.class)
                .downloadAppFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }
}
