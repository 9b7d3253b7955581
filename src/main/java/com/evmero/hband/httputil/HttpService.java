/*
 * Declares the HTTP API of a Retrofit client, which covers weather, custom-app checks, UI themes,
 * login and registration, payment, firmware and app versions, file download, and uploads of logs
 * and device data. Each call returns an RxJava Observable of a Retrofit Response, so callers get
 * the HTTP status along with the parsed body. Relative paths resolve against the base URL of the
 * Retrofit instance that builds this interface.
 */
package com.evmero.hband.httputil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evmero.hband.httputil.bean.TAppAvailable;
import com.evmero.hband.httputil.bean.TClientNumber;
import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.httputil.bean.TPayReq;
import com.evmero.hband.httputil.bean.TUIThemePage;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.httputil.bean.TWeather;
import com.evmero.hband.modle.AppVersion;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.modle.WeatherInfoRsp;
import com.evmero.hband.modle.WechatSportBean;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {
    /**
     * An absolute host for the weather timeline service, kept apart from the relative paths
     * declared below.
     */
    String VC_WEATHER_BASE_URL = "https://weather.visualcrossing.com";
    /**
     * locationInfo is inserted as a path segment and the key is sent as the key query parameter.
     */
    @GET("VisualCrossingWebServices/rest/services/timeline/{locationInfo}")
    Observable<Response<WeatherInfoRsp>>getVcWeatherInfo(@Path("locationInfo") String cityId, @Query("key") String key);

    /**
     * The three auth values go in request headers, and each map entry is added as a query
     * parameter.
     */
    @GET("weather/weather")
    Observable<Response<TWeather>> getWeatherList(@Header("X-Auth-Key")
                                                          String key, @Header("X-Auth-Sign") String sign, @Header("X-Auth-TimeStamp")
                                                          String timeStamp, @QueryMap Map<String, String> options);

    @GET("system/customappavailable")
    Observable<Response<TAppAvailable>> customAppaVailable(@Query("appId")
                                                                   String appId, @Query("deviceNumber") String deviceNumber, @Query("appType")
                                                                   String appType);
    /**
     * Parses the body as a list of themes; the paged variant below returns one TUIThemePage
     * instead.
     */
    @GET("system/getthemes")
    Observable<Response<List<TUiTheme>>> getUiTheme(@QueryMap Map<String, String> options);

    @GET("system/GetThemesPage")
    Observable<Response<TUIThemePage>> getUiThemeWithPage(@QueryMap Map<String, String> options);
    /**
     * The map is sent as the request body, written by the converter of the Retrofit instance.
     */
    @POST("clientserver/AutoConvertUser")
    Observable<Response<TLoginBean>> autoConvertUser(@Body Map<String,String> body);

    @POST("Pay/GetWechat")
    Observable<Response<TPayReq>> getPayInfo(@Body JsonObject json);

    @GET("clientserver/getclientnumber")
    Observable<Response<TClientNumber>> getClientNumber(@Query("devicenumber")
                                                                String deviceNumber);

    /**
     * The two firmware version lookups take the same query-map shape and both parse to OadBean,
     * but they use different paths.
     */
    @GET("Version/GetVersionForNewV1")
    Observable<Response<OadBean>> getOadVersion(@QueryMap Map<String, String> options);
    @GET("Version/GetVersionForSport")
    Observable<Response<OadBean>> getOadVersionSport(@QueryMap Map<String, String> options);

    @GET("Version/GetVersionForV2")
    Observable<Response<AppVersion>> getAppVersion(@Query("Type")
                                                           String type, @Query("deviceNumber") String deviceNumber, @Query("appVersion")
                                                           String appVersion);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadAppFile(@Url String url);

    /**
     * The upload calls below send a Gson JsonObject or JsonArray as the body and read the reply as
     * a String.
     */
    @POST("version/AddDeviceMessage")
    Observable<Response<String>> updateVersionAfterConnect(@Body JsonObject json);

    @POST("advice/AddAdviceForSport")
    Observable<Response<String>> feedback(@Body JsonObject json);

    @POST("sos/device")
    Observable<Response<String>> postSOSAction(@Body JsonObject json);

    @POST("Send/SendDataErrorToServerForSport")
    Observable<Response<String>> uploadCrashLog(@Body JsonObject json);

    @POST("system/addburyingpoint")
    Observable<Response<String>> addBuryingpoint(@Body JsonObject json);

    @POST("version/AddUpdateFaileInfo")
    Observable<Response<String>> updateErrorOad(@Body JsonObject json);

    @POST("System/addwechatsportdevice")
    Observable<Response<WechatSportBean>> binderwechatsport(@Body JsonObject json);

    @POST("System/androidbleconnectlog")
    Observable<Response<String>> uploadPhoneInfo(@Body JsonArray json);

    /**
     * 上传异常睡眠数据
     */
    @POST("Send/SendDataErrorToServerForV2")
    Observable<Response<String>> errorSleep(@Body JsonObject json);

    @POST("users/verifyforv2")
    Observable<Response<TLoginBean>> login(@Body Map<String,String> body);

    /**
     * The username goes in the query string of a POST that has no body.
     */
    @POST("users/CheckUserNameForV2")
    Observable<Response<String>> isExit(@Query("username") String username);

    @POST("users/registerforv2")
    Observable<Response<String>> register(@Body Map<String,String> body);

    @POST("system/addpowerinfo")
    Observable<Response<String>> addPowerInfo(@Body JsonArray json);
}
