/*
 * Declares the Retrofit service for the app's backend. It covers account cancellation, the
 * profile, verification codes, passwords, daily health data, multi-package sport records, daily
 * sport and GPS batches, and ECG data. Retrofit builds the implementation at runtime, and every
 * method returns an RxJava Observable, so a request runs when the caller subscribes. Methods typed
 * Response<T> give access to the HTTP status and headers along with the parsed body. Methods typed
 * directly as a bean or list yield only the body. None adds a url_name header, so
 * BaseUrlInterceptor passes these requests through unchanged.
 */
package com.evmero.hband.httputil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.evmero.hband.modle.HistoryBean;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Paths are resolved against the Retrofit base URL. Their mixed casing, as in healths and Healths
 * or System, is sent exactly as written. Upload methods take a ready-built Gson JsonObject or
 * JsonArray, or a string map, so each caller builds the request JSON itself.
 */
public interface CHttpServiceCommon {

    //账户注销
    @POST("users/cancell")
    Observable<Response<String>> cancleAccount();

    /**
     * 获取个人信息
     *
     * @return
     */
    @GET("users/profile1forv2")
    Observable<Response<TUserBean>> getPersonInfo();


    /**
     * 获取多包版本
     *
     * @param array
     * @return
     */
    @GET("multisport/getmultisportversions")
    Observable<List<TMultiSportVersionRepson>> getMultiSportVersions(@Query("dates") String array);


    /**
     * 重置密码 获取验证码
     */
    @POST("send/sendmailcodeforv2")
    Observable<Response<String>> sendEmailcode(@Body Map<String, String> map);

    /**
     * 获取验证码 V3
     */
    @POST("send/SendMailCodeForV3")
    Observable<Response<String>> sendEmailcodeV3(@Body Map<String, String> map);

    /**
     * 忘记密码
     */
    @POST("users/findpasswordforv2")
    Observable<Response<String>> forgetPwd(@Body Map<String, String> map);

    /**
     * 更新用户信息
     */
    @POST("users/updateforv2")
    Observable<Response<TUserBean>> updatePersonaInfo(@Body Map<String, String> map);

    /**
     * 获取历史数据
     *
     * @param mac
     * @param type
     * @return
     */
    @GET("healths/GetUserHistoryForSport")
    Observable<Response<HistoryBean>> getHistoryData(@Query("userName") String mac, @Query("type") String type);


    //查询未读信息条数数据
    @GET("System/GetMyNewInforNumForV2")
    Observable<Response<ResponseBody>> getNewInfoCount();



    //获取天数据和健康最近睡眠
    @POST("healths/gethealtdataforv2")
    Observable<Response<HealthDataBean>> downloadHealthData(@Body Map<String,String> map);

    //获取天数据和健康最近睡眠的状态
    @POST("Healths/GetUserNewDataForV2")
    Observable<List<HealthMonthDataBean>> getMonthDataNoHeader(@Body Map<String,String> map);

    //上传健康数据
    @POST("healths/addhealthforv2")
    Observable<Response<String>> uploadHealthData(@Body JsonObject jsonObject);

    //批量上传健康数据
    @POST("healths/batchaddhealthforv4android")
    Observable<Response<String>> uploadMultHealthData(@Body JsonArray jsonArray);




    //===========================运动或者生命体征上传分多次===========================

    @POST("multisport/addmultisports")//上传多包运动记录接口
    Observable<Response<String>> addMultiSports(@Body JsonArray jsonArray);

    /**
     * The q value is a single pre-serialized string that Retrofit URL-encodes into the query.
     * Because the return type is a bare list, a non-2xx reply surfaces as an error on the
     * Observable, not as a Response with a status code.
     */
    @GET("multisport/getmultisports")
    Observable<List<TMultiSportData>> getMultiSports(@Query("q") String array);//获取多包

    //批量添加日常运动数据
    @POST("sportdata/BatchAddSportData")
    Observable<Response<String>> uploadMultSportData(@Body JsonArray jsonArray);

    //批量获取日常运动数据
    @POST("sportdata/BatchGetSportData")
    Observable<List<TSportModelData>> downloadMultSportData(@Body JsonObject jsonArray);

    //批量添加日常GPS数据
    @POST("sportdata/BatchAddGPSData")
    Observable<Response<String>> uploadMultGpsData(@Body JsonArray jsonArray);

    //批量获取日常GPS数据
    @POST("sportdata/BatchGetGPSData")
    Observable<List<TGpsData>> downloadMultGpsData(@Body JsonObject jsonArray);

    //批量新版本获取日常GPS
    @POST("sportdata/BatchGetGPSDataVersion")
    Observable<List<SportModelDataBean>> getGpstDataVersion(@Body JsonObject jsonArray);

    //批量新版本获取日常运动数据
    @POST("sportdata/BatchGetSportDataVersion")
    Observable<List<SportModelDataBean>> getSportDataVersion(@Body JsonObject jsonArray);



    //===========================心电-ECG===========================
    @GET("ecg/getecgdata")
    Observable<TEcg> getEcgData(@QueryMap Map<String,String> map);

    /**
     * This endpoint is declared twice with the same path and parameter. This variant parses the
     * reply into TEcgOrginG.
     */
    @GET("ecg/getecgfiltersignals")
    Observable<TEcgOrginG> getEcgFilterDataG(@Query("requestId") String requestId);

    /**
     * This variant parses the same endpoint's reply into TEcgFilter, so the caller chooses the
     * shape it needs. Each subscription to either variant sends its own HTTP request.
     */
    @GET("ecg/getecgfiltersignals")
    Observable<TEcgFilter> getEcgFilterDataE(@Query("requestId") String requestId);

    /**
     * Unlike the other uploads, this returns the parsed TEcgRepson body directly and not a
     * Response wrapper, so the caller sees no status code.
     */
    @POST("ecg/addecgdata")
    Observable<TEcgRepson> addEcgData(@Body JsonObject jsonObject);








}
