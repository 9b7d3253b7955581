/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherHourlyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Weather and city lookups. Each request runs on its own thread and reports on the main thread.
 * The service host is read from the app's settings ("hband_sp" / "custom_weather_host"); without
 * one the request fails.
 */
public final class QWeather {
    static final String SP_NAME = "hband_sp";
    static final String SP_HOST = "custom_weather_host";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private QWeather() {
    }

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    public interface OnResultWeatherHourlyListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherHourlyBean weatherHourlyBean);
    }

    public interface OnResultWeatherDailyListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherDailyBean weatherDailyBean);
    }

    public interface OnResultGeoListener {
        void onError(Throwable throwable);

        void onSuccess(GeoBean geoBean);
    }

    private interface Parser<T> {
        T parse(JsonObject json);
    }

    private interface Result<T> {
        void onError(Throwable throwable);

        void onSuccess(T bean);
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit, final OnResultWeatherNowListener listener) {
        request(context, "v7/weather/now", location, lang, unit, -1, new Parser<WeatherNowBean>() {
            @Override
            public WeatherNowBean parse(JsonObject json) {
                WeatherNowBean bean = new WeatherNowBean();
                bean.setCode(code(json));
                bean.setBasic(basic(json));
                if (json.has("now")) {
                    bean.setNow(GSON.fromJson(json.get("now"), WeatherNowBean.NowBaseBean.class));
                }
                return bean;
            }
        }, new Result<WeatherNowBean>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(WeatherNowBean bean) {
                listener.onSuccess(bean);
            }
        });
    }

    public static void getWeather24Hourly(Context context, String location, Lang lang, Unit unit, OnResultWeatherHourlyListener listener) {
        getHourly(context, "v7/weather/24h", location, lang, unit, listener);
    }

    public static void getWeather72Hourly(Context context, String location, Lang lang, Unit unit, OnResultWeatherHourlyListener listener) {
        getHourly(context, "v7/weather/72h", location, lang, unit, listener);
    }

    private static void getHourly(Context context, String path, String location, Lang lang, Unit unit, final OnResultWeatherHourlyListener listener) {
        request(context, path, location, lang, unit, -1, new Parser<WeatherHourlyBean>() {
            @Override
            public WeatherHourlyBean parse(JsonObject json) {
                WeatherHourlyBean bean = new WeatherHourlyBean();
                bean.setCode(code(json));
                bean.setBasic(basic(json));
                bean.setHourly(QWeather.<List<WeatherHourlyBean.HourlyBean>>list(json, "hourly",
                        new TypeToken<List<WeatherHourlyBean.HourlyBean>>() {
                        }));
                return bean;
            }
        }, new Result<WeatherHourlyBean>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(WeatherHourlyBean bean) {
                listener.onSuccess(bean);
            }
        });
    }

    public static void getWeather3D(Context context, String location, Lang lang, Unit unit, final OnResultWeatherDailyListener listener) {
        request(context, "v7/weather/3d", location, lang, unit, -1, new Parser<WeatherDailyBean>() {
            @Override
            public WeatherDailyBean parse(JsonObject json) {
                WeatherDailyBean bean = new WeatherDailyBean();
                bean.setCode(code(json));
                bean.setBasic(basic(json));
                bean.setDaily(QWeather.<List<WeatherDailyBean.DailyBean>>list(json, "daily",
                        new TypeToken<List<WeatherDailyBean.DailyBean>>() {
                        }));
                return bean;
            }
        }, new Result<WeatherDailyBean>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(WeatherDailyBean bean) {
                listener.onSuccess(bean);
            }
        });
    }

    public static void getGeoCityLookup(Context context, String location, int number, Lang lang, final OnResultGeoListener listener) {
        request(context, "v2/city/lookup", location, lang, null, number, new Parser<GeoBean>() {
            @Override
            public GeoBean parse(JsonObject json) {
                GeoBean bean = new GeoBean();
                bean.setCode(code(json));
                bean.setLocationBean(QWeather.<List<GeoBean.LocationBean>>list(json, "location",
                        new TypeToken<List<GeoBean.LocationBean>>() {
                        }));
                return bean;
            }
        }, new Result<GeoBean>() {
            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }

            @Override
            public void onSuccess(GeoBean bean) {
                listener.onSuccess(bean);
            }
        });
    }

    private static Code code(JsonObject json) {
        JsonElement code = json.get("code");
        return Code.toEnum(code == null ? "" : code.getAsString());
    }

    private static Basic basic(JsonObject json) {
        Basic basic = new Basic();
        if (json.has("updateTime")) {
            basic.setUpdateTime(json.get("updateTime").getAsString());
        }
        if (json.has("fxLink")) {
            basic.setFxLink(json.get("fxLink").getAsString());
        }
        return basic;
    }

    private static <T> T list(JsonObject json, String name, TypeToken<T> type) {
        JsonElement element = json.get(name);
        if (element == null || !element.isJsonArray()) {
            element = new JsonArray();
        }
        return GSON.fromJson(element, type.getType());
    }

    private static <T> void request(Context context, final String path, final String location, final Lang lang,
                                    final Unit unit, final int number, final Parser<T> parser, final Result<T> result) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final String host = sp.getString(SP_HOST, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (host == null || host.isEmpty()) {
                        throw new IOException("no weather service host set (" + SP_HOST + ")");
                    }
                    if (HeConfig.key.isEmpty()) {
                        throw new IllegalStateException("HeConfig.init was not called");
                    }
                    // The URL always starts at the host read from the settings and ignores
                    // HeConfig.switchToBizService and switchToDevService. In the QWeather SDK,
                    // those calls choose between the paid and the free service host.
                    StringBuilder url = new StringBuilder(host.endsWith("/") ? host : host + "/")
                            .append(path)
                            .append("?location=").append(URLEncoder.encode(location, "UTF-8"))
                            .append("&key=").append(URLEncoder.encode(HeConfig.key, "UTF-8"));
                    if (lang != null) {
                        url.append("&lang=").append(lang.getCode());
                    }
                    if (unit != null) {
                        url.append("&unit=").append(unit.getCode());
                    }
                    if (number > 0) {
                        url.append("&number=").append(number);
                    }
                    final T bean = parser.parse(JsonParser.parseString(get(url.toString())).getAsJsonObject());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onSuccess(bean);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onError(e);
                        }
                    });
                }
            }
        }, "QWeather").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
