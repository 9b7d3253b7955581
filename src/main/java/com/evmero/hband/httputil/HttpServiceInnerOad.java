/*
 * A second Retrofit interface lists device packages and device UI files and downloads them; its
 * relative paths use their own base URL.
 */
package com.evmero.hband.httputil;

import com.evmero.hband.httputil.bean.TInnerOadInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpServiceInnerOad {
    @GET("DevicePackage/List")
    Observable<Response<TInnerOadInfo>> getInnerOadInfo();
    /**
     * Uses the same endpoint as the line above but returns a Call, which the caller can run
     * synchronously instead of subscribing.
     */
    @GET("DevicePackage/List")
    Call<TInnerOadInfo> getInnerOadInfoCall();

    @GET("deviceui/list")
    Observable<Response<TInnerOadInfo>> getInnerUiInfo();
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadAppFile(@Url String url);
}
