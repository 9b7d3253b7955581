/*
 * Rewrites outgoing OkHttp requests so that one class of calls can go to another server. The app
 * marks a request with a private url_name header. This interceptor strips that header and, for the
 * value ui, swaps the scheme, host and port for those of HttpUtil.BASE_URL_REPLACE. Requests
 * without the header pass through untouched.
 */
package com.evmero.hband.httputil;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类名：BaseUrlInterceptor<p/>
 */
public class BaseUrlInterceptor implements Interceptor {
    public static final String TAG= "BaseUrlInterceptor";
    /**
     * Turns the ui redirection on or off. It is true unless set elsewhere, and when false, ui
     * requests keep their original server.
     */
    boolean isNeedReplace = true;
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //获取request
        //从request中获取原有的HttpUrl实例oldHttpUrl
        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        //获取request的创建者builder
        List<String> headerValues = request.headers("url_name");
        // Only the first url_name value is used.
        if (headerValues != null && headerValues.size() > 0) {
            //如果有这个header，先将配置的header删除，因此header仅用作app和okhttp之间使用
            builder.removeHeader("url_name");
            //匹配获得新的BaseUrl
            String urlName = headerValues.get(0);
            //以访问后台的类型区分，目前只有ui类型的访问需要替换
            HttpUrl newBaseUrl;
            // HttpUrl.parse returns null for a malformed string, so BASE_URL_REPLACE must be a
            // full http or https URL.
            if ("ui".equals(urlName) && isNeedReplace) {
                newBaseUrl = HttpUrl.parse(HttpUtil.BASE_URL_REPLACE);
                Logger.t(TAG).e("替换基地址==> newBaseUrl = " + newBaseUrl);
            } else {
                newBaseUrl = oldHttpUrl;
            }
            HttpUrl finalUrl = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            //重建新的HttpUrl，修改需要修改的url部分
            return chain.proceed(builder.url(finalUrl).build());
            //重建这个request，通过builder.url(finalUrl).build()；
            // 然后返回一个response至此结束修改
        }
        // Requests with no url_name header reach the network unchanged.
        return chain.proceed(request);
    }
}
