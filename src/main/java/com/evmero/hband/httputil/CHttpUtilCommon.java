/*
 * Sends the app's REST calls through Retrofit services built from the CHttpServiceCommon
 * interface, one public method per call, each subscribing a caller-supplied RxJava Subscriber.
 * getInstance must run before any other method, because it creates the static OkHttpClient.Builder
 * from which every createService variant builds its client. That builder carries a packagename
 * header interceptor and a 30-second connect timeout. One Retrofit instance is cached and rebuilt
 * when changeApiBaseUrl clears it or a new auth token appends an Authorization interceptor to the
 * shared builder. Most request methods first read the access token from the local LoginBean table
 * and return silently when it is empty.
 */
package com.evmero.hband.httputil;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.httputil.bean.HealthMonthDataBean;
import com.evmero.hband.httputil.bean.SportModelDataBean;
import com.evmero.hband.httputil.bean.TEcg;
import com.evmero.hband.httputil.bean.TEcgFilter;
import com.evmero.hband.httputil.bean.TEcgOrginG;
import com.evmero.hband.httputil.bean.TEcgRepson;
import com.evmero.hband.httputil.bean.TGpsData;
import com.evmero.hband.httputil.bean.TMultiSportData;
import com.evmero.hband.httputil.bean.TMultiSportVersionRepson;
import com.evmero.hband.httputil.bean.TSportModelData;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.HistoryBean;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 公共接口
 */

public class CHttpUtilCommon {
    /**
     * Shared by every service this class creates; interceptors are only ever appended to it, and
     * each build() call produces a client with the interceptors added up to that moment.
     */
    static OkHttpClient.Builder httpClient;
    private static final String TAG = CHttpUtilCommon.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance sees a fully assigned reference.
     */
    private static volatile CHttpUtilCommon instance;
    /**
     * Captures HttpUtil.BASE_URL when the singleton is constructed; a later change to BASE_URL
     * reaches this builder only through changeApiBaseUrl, which replaces it.
     */
    Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpUtil.BASE_URL)
            //增加返回值为Gson的支持(以实体类返回)
            .addConverterFactory(GsonConverterFactory.create())
            //增加返回值为Oservable<T>的支持
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    /**
     * Built lazily on the first createService call and reused after that. It is rebuilt when a
     * new, different auth token arrives or the base URL changes.
     */
    Retrofit retrofit = null;
    /**
     * Seconds, applied only as the connect timeout; read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int CONNECT_TIME_OUT = 30;

    private CHttpUtilCommon() {
    }

    /**
     * appversion is used only by the call that creates the instance, so the packagename header
     * keeps the first caller's version and later arguments are ignored.
     */
    public static CHttpUtilCommon getInstance(String appversion) {
        if (instance == null) {
            synchronized (CHttpUtilCommon.class) {
                if (instance == null) {
                    Logger.t(TAG).i("httpcreat CHttpUtilCommon");

                    instance = new CHttpUtilCommon();
                    httpClient = new OkHttpClient().newBuilder();

                    //每个请求附带包名和app版本
                    Interceptor interceptor = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // addHeader appends rather than replaces; with appversion "2.1" the
                            // header value is PACKEAGE_NAME_ID followed by "/2.1".
                            Request.Builder requestBuilder = request.newBuilder().addHeader("packagename", HBandApplication.PACKEAGE_NAME_ID + "/" + appversion);
                            request = requestBuilder.build();
                            return chain.proceed(request);
                        }
                    };
                    httpClient.addInterceptor(interceptor);
                    //设置超时
                    httpClient.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
                }
            }
        }
        return instance;
    }

    /**
     * Runs an ActiveAndroid query on the calling thread and returns the first LoginBean's access
     * token, or "" when the table is empty; callers treat an empty result as not logged in.
     */
    public String getAuthorization() {
        //从db获取
        LoginBean loginBean = new Select().from(LoginBean.class).executeSingle();
        if (loginBean == null) {
            return "";
        }
        return loginBean.getAccessToken();
    }


    /**
     * Token for which the latest Authorization interceptor was added; starting at "" means an
     * empty token never adds one, and changeApiBaseUrl does not reset it.
     */
    private String lasterAuth = "";

    /**
     * For a host string H the new base becomes H + "/api/". Auth interceptors stay on the shared
     * httpClient, so the rebuilt client still sends the last token.
     */
    public synchronized void changeApiBaseUrl(String url) {
        HttpUtil.BASE_URL = url + "/api/";
        builder = new Retrofit.Builder()
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                //增加返回值为Oservable<T>的支持
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpUtil.BASE_URL);
        retrofit = null;
        Logger.t(TAG).e("使用客户服务器,changeApiBaseUrl=" + HttpUtil.BASE_URL);

    }

    /**
     * Unauthenticated service. changeApiBaseUrl clears the cached retrofit, so the next call
     * rebuilds it with the new base URL.
     */
    public synchronized <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            // The client built here also includes any Authorization interceptor appended by an
            // earlier token call, so an unauthenticated service can still send a token.
            OkHttpClient client = httpClient.build();
            retrofit = builder.client(client).build();
        }
        S s = retrofit.create(serviceClass);
        return s;

    }

    /**
     * Example: tokens A, then B, then A again add three interceptors, because each differs from
     * lasterAuth at the time. A null token, or one equal to lasterAuth, reuses the cached Retrofit
     * or builds it if absent.
     */
    public synchronized <S> S createService(Class<S> serviceClass, String authToken) {
        if (HttpUtil.isUseTestURL) {
            return createServiceWithBaseUrl(serviceClass, authToken);
        } else {
            if (authToken != null && !lasterAuth.equals(authToken)) {
                lasterAuth = authToken;
                // Interceptors run in the order added, and each replaces the Authorization header,
                // so the most recently added token is the one that reaches the server.
                httpClient.addInterceptor(getAuthorization(authToken));
                OkHttpClient client = httpClient.build();
                retrofit = builder.client(client).build();
            }
            if (retrofit == null) {
                OkHttpClient client = httpClient.build();
                retrofit = builder.client(client).build();
            }

            S s = retrofit.create(serviceClass);
            return s;
        }

    }

    /**
     * A new Retrofit pointing at BASE_URL_TEST is built on every call, always using the shared
     * httpClient and its accumulated interceptors.
     */
    public synchronized <S> S createServiceWithBaseUrl(Class<S> serviceClass, String authToken) {

        // Token handling matches createService. The Retrofit built here is local; on a new token
        // the cached one is cleared so it is rebuilt with that token.
        if (authToken != null && !lasterAuth.equals(authToken)) {
            lasterAuth = authToken;
            httpClient.addInterceptor(getAuthorization(authToken));
            retrofit = null;
        }

        // This local variable shadows the cached field; the field is only cleared above and is
        // never assigned here.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUtil.BASE_URL_TEST)
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create())
                //增加返回值为Oservable<T>的支持
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient.build())
                .build();

        S s = retrofit.create(serviceClass);
        return s;
    }


    /**
     * header() overwrites any Authorization value already on the request; the method and body are
     * passed through unchanged.
     */
    private Interceptor getAuthorization(final String authToken) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("Authorization", authToken)
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        };
    }


    //Retrofit request begin



    //获取用户信息
    public void getPersonInfo(Subscriber<retrofit2.Response<TUserBean>> subscriber, String accessToken) {
        // The token is used without an emptiness check; "" matches the initial lasterAuth, so no
        // Authorization interceptor is added for it. The work runs on a new thread, and results
        // arrive on the main thread.
        createService(CHttpServiceCommon.class, accessToken).getPersonInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(subscriber);
    }

    //获取邮件验证码
    public void sendEmailCode(Map<String, String> map, Subscriber<retrofit2.Response<String>> subscriber) {
        // Goes through the unauthenticated createService, yet the shared client may still carry an
        // Authorization interceptor from an earlier call.
        createService(CHttpServiceCommon.class).sendEmailcodeV3(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //忘记密码
    public void forgetPwd(Map<String, String> map, Subscriber<retrofit2.Response<String>> subscriber) {
        createService(CHttpServiceCommon.class).forgetPwd(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    //设置个人资料
    public void updatePersonInfo(Map<String, String> map, Subscriber<retrofit2.Response<TUserBean>> subscriber) {
        String auth = getAuthorization();
        // On an empty token the method returns before subscribing, so the subscriber gets no
        // onNext, onError or onCompleted; the same holds for every method with this check.
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).updatePersonaInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //删除账号
    public void cancleAccount(Subscriber<retrofit2.Response<String>> subscriber) {
        String auth = getAuthorization();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).cancleAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //下载健康数据,跳过本地版本号不低于服务器版本号的日期
    public void downloadHealthData(final String username, Map<String, String> map, List<DateVersionDown> strList, Subscriber<retrofit2.Response<HealthDataBean>> subscriber) {
        // Makes one listing request for the month, then one download request per date still
        // needed. There is no empty-token check here.
        createService(CHttpServiceCommon.class, getAuthorization()).getMonthDataNoHeader(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Func1<List<HealthMonthDataBean>, Boolean>() {
                    @Override
                    public Boolean call(List<HealthMonthDataBean> healthMonthDataBeans) {
                        // Prunes the server list in place. An entry is dropped when a local
                        // DateVersionDown date contains its date and the local version is at least
                        // the server version, which getInterValue turns into an int. Example:
                        // server version 3 with local version 3 is dropped; with local version 2
                        // it is kept and downloaded.
                        Iterator<HealthMonthDataBean> iter = healthMonthDataBeans.iterator();
                        while (iter.hasNext()) {
                            HealthMonthDataBean next = iter.next();
                            int serverVersionInt = BaseUtil.getInterValue(next.getDataversion());
                            Logger.t(TAG).i("getMonthDataAndDownloadMore,next=" + next.toString());
                            for (DateVersionDown dv : strList) {
                                int local = dv.getVersionInt();
                                if (dv.getDate().contains(next.getDate()) && (local >= serverVersionInt)) {
                                    iter.remove();
                                }
                            }

                        }
                        // Always true: the filter is used only for its removals, and the list
                        // passes on even when it is empty.
                        return true;
                    }
                })
                .map(new Func1<List<HealthMonthDataBean>, List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> call(List<HealthMonthDataBean> healthMonthDataBeans) {
                        // Each remaining entry becomes a request map {"username": username,
                        // "Date": entry date}, in list order.
                        List<Map<String, String>> map = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < healthMonthDataBeans.size(); i++) {
                            Map<String, String> paras = new ArrayMap<String, String>();
                            paras.put("username", username);
                            paras.put("Date", healthMonthDataBeans.get(i).getDate());
                            map.add(paras);
                        }
                        return map;
                    }
                })
                .flatMap(new Func1<List<Map<String, String>>, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(List<Map<String, String>> maps) {
                        // Splits the list into one emission per date, so each date gets its own
                        // download request.
                        return Observable.from(maps);
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<retrofit2.Response<HealthDataBean>>>() {
                    @Override
                    public Observable<retrofit2.Response<HealthDataBean>> call(Map<String, String> stringStringMap) {
                        // The token is re-read from the database on a background thread for each
                        // date. flatMap merges the responses, so they arrive in completion order
                        // rather than date order. If no dates remain, the subscriber only receives
                        // onCompleted.
                        return createService(CHttpServiceCommon.class, getAuthorization()).downloadHealthData(stringStringMap);
                    }
                })
                .subscribe(subscriber);
    }

    //上传健康数据
    public void uploadHealthData(JsonObject jsonObject, Subscriber<retrofit2.Response<String>> subscriber) {
        // Results are observed on the io scheduler, so a subscriber that touches UI must switch
        // threads itself; the upload, sport, GPS and ECG download methods below that observe on io
        // behave the same way.
        createService(CHttpServiceCommon.class, getAuthorization()).uploadHealthData(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void uploadMultHealthData(JsonArray jsonArray, Subscriber<retrofit2.Response<String>> subscriber) {
        createService(CHttpServiceCommon.class, getAuthorization()).uploadMultHealthData(jsonArray)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);


    }




    //获取历史血压、心跳、血氧数据
    public void getHistoryData(String dataType, String startTime, Subscriber<retrofit2.Response<HistoryBean>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).getHistoryData(dataType, startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    //更新运动数据
    public void updateMultSportModelData(JsonArray jsonArray, Subscriber<retrofit2.Response<String>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).uploadMultSportData(jsonArray)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //更新运动数据 -- 测试
    public void updateMultSportModelDataTest(JsonArray jsonArray, Subscriber<retrofit2.Response<String>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        // Test variants go to BASE_URL_TEST through createServiceWithBaseUrl whether or not
        // HttpUtil.isUseTestURL is set.
        createServiceWithBaseUrl(CHttpServiceCommon.class, getAuthorization()).uploadMultSportData(jsonArray)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    //获得最新的运动版本数据
    public void getSportDataVersion(final JsonObject json, final Subscriber<List<SportModelDataBean>> subscriber) {
        // The database read for the token is done in doBackground rather than on the calling
        // thread; onDo receives that String and skips the request when it is empty.
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<String>() {
            @Override
            public String doBackground() {
                return getAuthorization();
            }

            @Override
            public void onDo(String auth) {
                String authorization = auth;
                if (TextUtils.isEmpty(authorization)) {
                    return;
                }
                createService(CHttpServiceCommon.class, authorization).getSportDataVersion(json)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .subscribe(subscriber);
            }
        });

    }

    //请求required的运动版本数据
    public void downloadMultSportData(JsonObject jsonObject, Subscriber<List<TSportModelData>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).downloadMultSportData(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //请求required的运动版本数据 - 测试
    public void downloadMultSportDataTest(JsonObject jsonObject, Subscriber<List<TSportModelData>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createServiceWithBaseUrl(CHttpServiceCommon.class, getAuthorization()).downloadMultSportData(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


    //更新多条轨迹数据
    public void updateMultGpsModelData(JsonArray jsonArray, Subscriber<retrofit2.Response<String>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).uploadMultGpsData(jsonArray)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //获得轨迹数据版本
    public void getGpsDataVersion(JsonObject jsonObject, Subscriber<List<SportModelDataBean>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).getGpstDataVersion(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //请求required的轨迹版本数据
    public void downloadMultGpsData(JsonObject jsonObject, Subscriber<List<TGpsData>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).downloadMultGpsData(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //E 请求deviceID的数据
    public void downloadEcgFilterDataE(String deviceID, Subscriber<TEcgFilter> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        // Unlike the ECG upload and download calls, both filter-data requests deliver results on
        // the main thread.
        createService(CHttpServiceCommon.class, getAuthorization()).getEcgFilterDataE(deviceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //G 请求deviceID的数据
    public void downloadEcgFilterDataG(String deviceID, Subscriber<TEcgOrginG> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).getEcgFilterDataG(deviceID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    //ecg
    public void downloadEcgData(Map<String, String> map, Subscriber<TEcg> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).getEcgData(map)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void uploadEcgData(JsonObject jsonObject, Subscriber<TEcgRepson> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).addEcgData(jsonObject)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }
    //multi sport

    public void updateMultiSportWithGps(JsonArray list, Subscriber<retrofit2.Response<String>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, getAuthorization()).addMultiSports(list)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void downloadMultiSportsData(String appversion, Subscriber<List<TMultiSportData>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        // Reuses the token already read instead of querying the database a second time, as
        // downloadMultiSportsData and getMultiSportVersions both do.
        createService(CHttpServiceCommon.class, authorization).getMultiSports(appversion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    public void getMultiSportVersions(String appversion, Subscriber<List<TMultiSportVersionRepson>> subscriber) {
        String authorization = getAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        createService(CHttpServiceCommon.class, authorization).getMultiSportVersions(appversion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }


}
