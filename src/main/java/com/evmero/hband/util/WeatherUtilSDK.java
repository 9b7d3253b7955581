/*
 * Finds the phone's location, turns it into a city address, decides whether the cached forecast
 * can be reused, and otherwise fetches a new forecast and hands it to the watch. startLocation
 * requests a Google location, which is converted to GCJ-02 and reverse-geocoded on a worker
 * thread; a QWeather city lookup replaces the result when the geocoder fails or returns Chinese
 * text. getWeatherInfo then checks the JSON saved under weather_json. A fresh bean is resent only
 * when its CRC differs from weather_crc, while a missing or stale one triggers a fetch from the VC
 * service or QWeather, chosen by mWeatherType. Each fetch that succeeds becomes WeatherEvery3Hour
 * and WeatherEveryDay lists, and sendWeather saves the resulting bean before passing it to
 * WeatherHandlerPackage; failed QWeather forecast requests in the fetch chains go to WeatherUtil
 * through useSelfServer.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherHourlyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.gps.util.GoogleMapLocationUtils;
import com.evmero.hband.handler.WeatherHandlerPackage;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TGoogleAddressResult;
import com.evmero.hband.modle.CityAddress;
import com.evmero.hband.modle.Days;
import com.evmero.hband.modle.Hours;
import com.evmero.hband.modle.TimeBeanJson;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;
import com.evmero.hband.modle.WeatherInfoRsp;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 天气SDK
 */
public class WeatherUtilSDK {

    private static final String TAG = WeatherUtilSDK.class.getSimpleName();

    /*
        发送天气类型
         */
    private static final int WEATHTYPE_DAY_AND_HOUR = 1;    //每日+每时天气预报
    private static final int WEATHTYPE_DAY = 3;             //每日天气预报
    /**
     * Used for SharedPreferences reads and writes through SpUtil, for every QWeather call, and for
     * the app version that selects the HTTP client.
     */
    private Context mContext;

    /**
     * Selects the provider: 6 means QWeather first, and any other value means the VC service first
     * with QWeather as its fallback. The initial WEATHTYPE_DAY holds only until startLocation
     * reloads the value from preferences, where a missing entry yields 0.
     */
    int mWeatherType = WEATHTYPE_DAY;
    double gaodeLatitude = 0.0;
    double gaodeLongitude = 0.0;
    /**
     * Sends a finished WeatherBeanKt to the watch. It is used both for a cached bean whose CRC
     * differs and for the freshly built bean in sendWeather.
     */
    WeatherHandlerPackage weatherHandlerPackage = new WeatherHandlerPackage();
    Handler mUiHandler = new Handler(Looper.getMainLooper());
    int errorLocationAccount = 0;
    /**
     * Server-side fallback reached through useSelfServer when a QWeather forecast request errors
     * or returns a non-OK code.
     */
    WeatherUtil mWeatherUtil;
    boolean isRecoderWeather = true;

    /**
     * 超时 时间
     */
    public static final int LOCATION_TIMEOUT = 15;

    private final Runnable aMapLocationFailTask = new Runnable() {
        @Override
        public void run() {
            errorLocationAccount = 0;
            HBLogger.weatherLocationLog("【高德定位】 定位失败" + LOCATION_TIMEOUT + "秒后，开始Google定位");

            stopLocation();
            startGoogleLocation();
        }
    };

    /**
     * Stores the context and creates the WeatherUtil fallback once, so every fallback made by this
     * instance goes through the same object.
     */
    public WeatherUtilSDK(Context context) {
        this.mContext = context;

        mWeatherUtil = new WeatherUtil(mContext);
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        //开始定位
        isRecoderWeather = SpUtil.getBoolean(mContext, "recording_weather", true);
        // Preferences are reread on every call, so a changed weather type takes effect at the next
        // location run. With no stored type the value is 0, which routes getWeatherInfo to the VC
        // service.
        mWeatherType = SpUtil.getInt(mContext, "int_weather_type", 0);
        //启动谷歌定位
        startGoogleLocation();

        HBLogger.weatherLocationLog("【高德定位】-------> 开始定位");
    }

    /**
     * Only writes a log line; nothing in this method stops or cancels a location request.
     */
    public void stopLocation() {
        HBLogger.weatherLocationLog("【高德定位】-------> 停止定位");
    }


    /**
     * 谷歌地图
     */
    private void startGoogleLocation() {
        // Each Google location passed to this listener starts the whole chain: coordinate
        // conversion, reverse geocoding off the main thread, then either a QWeather city lookup or
        // a direct getWeatherInfo call.
        GoogleMapLocationUtils.getInstance().startLocation(new GoogleMapLocationUtils.GoogleMapLocationListener() {
            @Override
            public void onGoogleMapLocation(com.google.android.gms.maps.model.LatLng latLng) {

                // Google reports WGS-84 coordinates. They are converted to GCJ-02 before any
                // lookup, and the converted pair is what reaches geocoding, QWeather and the saved
                // bean.
                LatLng aMapLatLng = GPSConverterUtils.WGS84_To_GCJ02(
                        latLng.latitude, latLng.longitude);

                // Geocoder.getFromLocation blocks, so it runs in doBackground. onDo receives its
                // result, on the thread the logs label as the main thread, and chooses the next
                // step.
                HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<CityAddress>() {
                    @Override
                    public CityAddress doBackground() {
                        CityAddress cityAddress = getXLocalInfo(aMapLatLng.latitude, aMapLatLng.longitude);
                        Logger.t(TAG).i("-doBackground-  子线程：" + Thread.currentThread().toString()
                                + " 解析地理位置 = " + cityAddress
                        );

                        HBLogger.weatherLocationLog("####### -doBackground-  子线程："
                                + Thread.currentThread().toString() + " 地理位置解析完毕 = " + cityAddress);
                        return cityAddress;
                    }

                    @Override
                    public void onDo(CityAddress cityAddress) {
                        Logger.t(TAG).i("-onDo-  主线程：" + Thread.currentThread().toString()
                                + " 获取地理位置完毕 = " + cityAddress
                        );

                        HBLogger.weatherLocationLog("####### -onDo-  主线程："
                                + Thread.currentThread().toString() + " 获取地理位置完毕 = " + cityAddress);

                        if (cityAddress == null) {
                            Logger.t(TAG).e("谷歌地图定位失败");
                            HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码--->失败");
                        } else {
                            Logger.t(TAG).e("谷歌地图定位成功：" + cityAddress.toString());
                            HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码--->成功  cityAddress = " + cityAddress.toString());
                        }
                        // No address means QWeather geocodes the point. An address whose locality
                        // holds Chinese characters is also replaced by a QWeather lookup. Only a
                        // non-Chinese or missing locality goes straight to getWeatherInfo with the
                        // geocoder's address.
                        if (cityAddress == null) {
                            Logger.t(TAG).i("cityAddress:Gaode解析");
                            HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码失败,调用高德地理编码解析 aMapLatLng =  "
                                    + aMapLatLng.toString());
                            getXLocalHefen(aMapLatLng.latitude, aMapLatLng.longitude);
                        } else {
                            Logger.t(TAG).i("cityAddress:Local解析");
                            String locality = cityAddress.getLocality();
                            HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码成功 locality =  " + locality);
                            // The geocoder was asked for English names, so a Chinese locality
                            // triggers a second lookup through QWeather with Lang.EN, again using
                            // the converted coordinates.
                            if (isChinese(locality)) {
                                HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码成功 locality =  "
                                        + locality + ",是中文,用高德再取一次");
                                getXLocalHefen(aMapLatLng.latitude, aMapLatLng.longitude);
                            } else {
                                HBLogger.weatherLocationLog("【谷歌定位】-本地解析地理编码成功 获取天气信息");
                                getWeatherInfo(aMapLatLng.latitude, aMapLatLng.longitude, cityAddress);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 高德
     */
    private void startGetWeatherInfo(){
        //开始定位
        HBLogger.weatherLocationLog("【获取天气详情】 ------------->");
        //不能在定位回调中进行耗时操作
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<CityAddress>() {
            @Override
            public CityAddress doBackground() {

                // 获取号当前设备位置的详细xy的地址信息
                CityAddress cityAddress = getXLocalInfo(gaodeLatitude, gaodeLongitude);

                return cityAddress;
            }

            @Override
            public void onDo(CityAddress cityAddress) {

                if (cityAddress == null) {
                    Logger.t(TAG).i("cityAddress:Gaode解析");
                    HBLogger.weatherLocationLog("【获取天气详情】 -------------> 本地解析地址错误,开始高德SDK解析地址");
                    getXLocalHefen(gaodeLatitude, gaodeLongitude);
                } else {
                    Logger.t(TAG).i("cityAddress:Local解析");
                    String locality = cityAddress.getLocality();
                    HBLogger.weatherLocationLog("【获取天气详情】 ------------->" +
                            "本地解析成功,Latitude=" + gaodeLatitude +
                            ",Longitude=" + gaodeLongitude +
                            ",locality=" + locality);
                    boolean isChinese = isChinese(locality);
                    if (isChinese) {
                        Logger.t(TAG).i("cityAddress:Local解析有中文");
                        HBLogger.weatherLocationLog("【获取天气详情】 ------------->" +
                                "本地解析成功，有中文，用高德再获取一次，locality ="
                                + locality);
                        getXLocalHefen(gaodeLatitude, gaodeLongitude);
                    } else {
                        //获取天气信息
                        getWeatherInfo(gaodeLatitude, gaodeLongitude, cityAddress);
                    }
                }
            }
        });
    }

    /* 判断字符串中是否包含中文

     * @param str:待校验字符串

     * @return true包含中文字符  false不包含中文字符

     */

    public boolean isChinese(String str) {
        // Null and empty input count as containing no Chinese, so a missing locality takes the
        // non-Chinese branch in the callers.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // The class covers the CJK ideographs U+4E00 to U+9FA5. find() succeeds on a single such
        // character anywhere, so a mixed string like "Nanshan 区" returns true while pure Latin
        // text returns false.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");

        Matcher m = p.matcher(str);

        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * 获取本地的地址信息
     *
     * @return
     */
    private CityAddress getXLocalInfo(double lat, double lng) {

        // Reverse-geocodes with the platform Geocoder, asking for one English result, and copies
        // its country code, country, admin area, locality and sub-locality into a CityAddress. It
        // returns null both when the geocoder throws IOException and when it finds no address, and
        // callers treat null as the signal to try QWeather. It must run off the main thread
        // because getFromLocation blocks.
        List<Address> gpsCitylist;

        String msg = "lat/lng:" + lat + "/" + lng;

        HBLogger.weatherLocationLog("【本地解析】 -getXLocalInfo- " + msg);

        // Locale.ENGLISH asks for English names; the isChinese check in the callers catches
        // results that still come back in Chinese.
        Geocoder geocoder = new Geocoder(HBandApplication.instance, Locale.ENGLISH);
        try {
            // 以经纬度获取地址信息,数量为1
            gpsCitylist = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.t(TAG).i("天气:获取本地解析失败");
            HBLogger.weatherLocationLog("【本地解析】 ------------->获取本地解析失败:" + msg);
            return null;
        }
        Logger.t(TAG).i("天气:获取本地解析成功：" + gpsCitylist.size());
        HBLogger.weatherLocationLog("【本地解析】 ------------->获取本地解析:List<Address>:" + gpsCitylist.size());
        CityAddress cityAddress = null;
        // Only the first address is read, matching the maximum of 1 requested above.
        if (gpsCitylist.size() > 0) {
            Address address1 = gpsCitylist.get(0);
            String CountryCode = address1.getCountryCode();        // 国家短码
            String CountryName = address1.getCountryName();        // 国家
            String AdminArea = address1.getAdminArea();            // 省，直辖市
            String Locality = address1.getLocality();              // 市，区
            String SubLocality = address1.getSubLocality();        // 县，镇
            cityAddress = new CityAddress(CountryCode, CountryName, AdminArea, Locality, SubLocality);
            Logger.t(TAG).i("天气:获取本地解析成功="+cityAddress.toString());
            HBLogger.weatherLocationLog("【本地解析】 ------------->获取本地解析成功, " + msg + "cityAddress" + cityAddress);
        }
        return cityAddress;
    }

    /*
        和风天气地理位置解析
    locationStr = longitude + "," + latitude; 地址位置
     */
    private void getXLocalHefen(double latitude, double longtitude) {

        // QWeather expects longitude first, so lat 22.5 and lng 113.9 become "113.9,22.5". The
        // parameters arrive as latitude, longtitude and are swapped here.
        String locationStr = longtitude + "," + latitude;

        HBLogger.weatherLocationLog("【和风解析】-locationStr = " + locationStr);

        Logger.t(TAG).i("getXLocalHefen locationStr:"+locationStr);

        // Looks up at most one city, in English. Only an OK code with a non-empty list continues
        // to getWeatherInfo. An error callback, a non-OK code or an empty list only logs, so no
        // weather is fetched on those paths.
        QWeather.getGeoCityLookup(mContext, locationStr, 1, Lang.EN, new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                HBLogger.weatherLocationLog("【和风解析】-onError- 解析异常： " + throwable.getMessage());
                Logger.t(TAG).i("getXLocalHefen onError");
            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                // onSuccess can still carry a non-OK status, so the code is checked before the
                // location list is read.
                String code = geoBean.getCode().getCode();

                if (code.equals(Code.OK.getCode())) {
                    Logger.t(TAG).i("getXLocalHefen onSuccess:"+code);
                    List<GeoBean.LocationBean> list = geoBean.getLocationBean();

                    if (list == null || list.isEmpty()) {
                        HBLogger.weatherLocationLog("【和风解析】-onSuccess- 返回的位置信息为空");
                        return;
                    }
                    GeoBean.LocationBean locationBean = list.get(0);

                    String Country = locationBean.getCountry();
                    String AdminArea = locationBean.getAdm1();
                    String Locality = locationBean.getAdm2();
                    String SubLocality = locationBean.getName();

                    // No country code is read from the lookup result, so that field stays empty.
                    // adm1 becomes the admin area, adm2 the locality and the place name the
                    // sub-locality, which getWeathersFromDailyBean later prefers as the displayed
                    // city.
                    CityAddress cityAddress = new CityAddress("", Country,
                            AdminArea, Locality, SubLocality);

                    HBLogger.weatherLocationLog("【和风解析】-onSuccess- cityAddress = " + cityAddress);
                    Logger.t(TAG).i("cityAddress:"+cityAddress.toString());
                    getWeatherInfo(latitude,longtitude,cityAddress);

                } else {
                    HBLogger.weatherLocationLog("【和风解析】-onSuccess- 返回Code 异常:" + code);
                }
            }
        });
    }

    /*
    定位获取以及解析成功，开始获取天气
     */
    private void getWeatherInfo(double lat, double lng, CityAddress cityAddress) {

        // Chooses between resending the bean cached under weather_json, doing nothing, or fetching
        // anew. A missing bean and one older than 15 hours both trigger a fetch: through
        // requestWeatherSDK when mWeatherType is 6, and requestVCWeatherData otherwise. A fresh
        // bean is sent again only when its CRC differs from the integer stored under weather_crc.
        HBLogger.weatherLocationLog("=========>定位获取以及解析成功，开始获取天气<=========");

        HBLogger.weatherLocationLog("=========> " + cityAddress + "<=========");

        String weatherBeanStr = SpUtil.getString(mContext, "weather_json", "");
        Gson gson = new Gson();

        HBLogger.weatherLocationLog("=========>获取【本地保存的JSON天气数据】: " + weatherBeanStr);

        // A null result is treated as having no cache, which leads to the fetch branch below.
        WeatherBeanKt weatherBean = gson.fromJson(weatherBeanStr, WeatherBeanKt.class);

		/*
        1.天数据有效，crc一致，不发
        2.天数据有效，crc不一致，发
        3.天数据无效，发
         */
        if (weatherBean == null) {
            //本地没Json，需要重新获取
            Logger.t(TAG).i("天气:数据库没存数据:" + mWeatherType);
            HBLogger.weatherLocationLog("=========>本地没有保存过天气数据--->开始获取天气<=========");
            if (mWeatherType == 6) {
                requestWeatherSDK(cityAddress,lat,lng);
            } else {
                requestVCWeatherData(cityAddress,lat,lng);
            }
        } else {

            // Age check against the bean's own timestamp; see isWeatherDataValid for the
            // 900-minute limit.
            boolean isValid = isWeatherDataValid(weatherBean);

            HBLogger.weatherLocationLog("=========>【本地保存的天气数据】是否有效: " + isValid);

            if (isValid) {

                // Defaults to 0 when no CRC was stored, so in that case a bean with a nonzero CRC
                // is resent.
                int spCRC = SpUtil.getInt(mContext, "weather_crc", 0);

                HBLogger.weatherLocationLog("==================》 手表端天气CRC:" + spCRC);
                HBLogger.weatherLocationLog("==================》 本地保存的CRC:" + weatherBean.getCrc());

                // A fresh bean with a matching CRC ends the whole chain here: nothing is fetched
                // and nothing is sent.
                if (spCRC != weatherBean.getCrc()) {
                    Logger.t(TAG).i("天气:数据有效，crc不一致，需要重新发送");
                    HBLogger.weatherLocationLog("=========>天气数据有效且crc不一致，直接发送天气数据到手表");
                    weatherHandlerPackage.tellTheWatch(weatherBean,mContext);
                } else {
                    Logger.t(TAG).i("天气:数据有效，crc一致,无需操作");
                    HBLogger.weatherLocationLog("=========>天气数据有效但crc一致,无需发送天气数据到手表---->END。");
                }
            } else {
                Logger.t(TAG).i("天气:数据无效");
                HBLogger.weatherLocationLog("=========>本地天气数据超时（>15小时）需重新获取--->开始获取天气<=========");
                if (mWeatherType == 6) {
                    requestWeatherSDK(cityAddress,lat,lng);
                } else {
                    requestVCWeatherData(cityAddress,lat,lng);
                }
            }
        }
    }

    /**
     * 和风天气SDK获取天气
     *
     * 天气类型为6时获取实时+逐小时+逐天预报，否则获取72小时预报
     */
    private void requestWeatherSDK(CityAddress cityAddress,double lat,double lng) {
        // getWeatherInfo calls this directly only when mWeatherType is 6. The VC paths call it as
        // a fallback, and after getWeatherInfo chose VC the type is not 6, so those fallbacks take
        // the else branch and the 72-hour request.
        HBLogger.weatherLocationLog("【请求和风天气SDK】-requestWeatherSDK- lat = "
                + lat + " , lng = " + lng + " , cityAddress = "
                + cityAddress + " , WeatherType = " + mWeatherType);

        // Both branches pass 1 as the type, which sendWeather stores as the bean's source.
        if (mWeatherType == 6) {
            HBLogger.weatherLocationLog("【请求和风天气SDK】-requestWeatherSDK-"
                    + " 天气:请求数据：逐天预报");
            getWeatherDayAndHour(lat,lng, cityAddress, 1);

        } else {
            Logger.t(TAG).i("天气:请求数据：逐天预报+逐小时天气预报");
            HBLogger.weatherLocationLog("【请求和风天气SDK】-requestWeatherSDK-"
                    + " 天气:请求数据：逐天预报+逐小时天气预报");
            get72HourWeather(lat,lng,cityAddress,1);
        }

    }

    /**
     * Chains three QWeather requests in order. Current conditions form a one-element list, the
     * 24-hour forecast is appended to that same list, and the 3-day forecast then supplies the
     * daily entries before sendWeather. Each callback starts the next request only after the
     * previous one succeeded; any failure leaves the chain through useSelfServer, and isArray
     * travels through to become the bean source.
     */
    private void getWeatherDayAndHour(double lat,double lng, CityAddress cityAddress, int isArray) {
        getWeatherNow(lat,lng, cityAddress, new CallBackWeatherEvery3Hour() {
            @Override
            public void getWeatherEvery3HourList(List<WeatherEvery3Hour> list) {
                getWeatherHour72(lat,lng, cityAddress, list, new CallBackWeatherEvery3Hour() {
                    @Override
                    public void getWeatherEvery3HourList(List<WeatherEvery3Hour> list) {
                        getWeatherDay3(lat,lng, cityAddress, isArray,list);
                    }
                });

            }
        });
    }

    /**
     * Runs the 72-hour path for a fixed coordinate pair, geocoding on the calling thread first.
     * getXLocalInfo blocks, so this must not be called on the main thread.
     */
    public void test72() {
        double latitude = 22.548693;
        double longitude = 113.942373;
        CityAddress cityAddress = getXLocalInfo(latitude, longitude);
        get72HourWeather(latitude, longitude, cityAddress, 1);

    }


    /*
    将一天内的3小时数据聚合成一天的天气
     */
    private WeatherEveryDay allDayHourWeather2DayWeather(List<WeatherEvery3Hour> every3HourList) {

        // Folds one calendar day of hourly entries into a WeatherEveryDay. It uses the max and min
        // temperature over all entries, daytime and night states from getRealWeatherStateForDay,
        // and the time, wind level, yellow level and visibility of the first entry. Returns null
        // for a null or empty list; aggregateWeatherData2Send only calls it with lists holding at
        // least one entry.
        if (every3HourList == null || every3HourList.isEmpty()) {
            return null;
        }

        int hourSize = every3HourList.size();

        WeatherEvery3Hour firstHour = every3HourList.get(0);
        WeatherEvery3Hour lastHour = every3HourList.get(hourSize - 1);

        // Seeding both extremes with the first entry keeps them valid without sentinel values;
        // temperatures 18, 24, 21 and 16 give max 24 and min 16.
        int max = firstHour.getTemperatureC();
        int min = firstHour.getTemperatureC();

        for (int i = 0; i < every3HourList.size(); i++) {
            WeatherEvery3Hour every3Hour = every3HourList.get(i);
            int tempC = every3Hour.getTemperatureC();
            if (tempC >= max) {
                max = tempC;
            }
            if (tempC <= min) {
                min = tempC;
            }
        }

        TimeBeanJson timeBean = firstHour.getTimeBean();

        WeatherEveryDay weatherEveryDay = new WeatherEveryDay();
        // The day flag and time bean come from the first entry, so a day whose list starts at
        // 15:00 carries 15:00 rather than midnight.
        weatherEveryDay.setWeatherEveryDayFlag(firstHour.getTimeBean().getDateAndClockAndSecondForDb());
        weatherEveryDay.setTimeBean(timeBean);
        weatherEveryDay.setTemperatureMaxC(max);
        weatherEveryDay.setTemperatureMinC(min);
        weatherEveryDay.setTemperatureMaxF(tempTureCtoF(max));
        weatherEveryDay.setTemperatureMinF(tempTureCtoF(min));
        int[] weatherState = getRealWeatherStateForDay(every3HourList);
        weatherEveryDay.setWeatherStateWhiteDay(weatherState[0]);
        weatherEveryDay.setWeatherStateNightDay(weatherState[1]);

        // Wind, yellow level and visibility are not aggregated; the earliest entry of the day
        // speaks for the whole day.
        weatherEveryDay.setWindLevel(firstHour.getWindLevel());
        weatherEveryDay.setYellowLevel(firstHour.getYellowLevel());
        weatherEveryDay.setCanSeeWay(firstHour.getCanSeeWay());

        Log.v("72小时天气数据", "每日=========>> " + getDailyInfo(weatherEveryDay));
        HBLogger.weatherLocationLog( "聚合而成的每日天气==>>" + getDailyInfo(weatherEveryDay));
        return weatherEveryDay;
    }

    /**
     * 获取一天的白天，夜晚的真实天气状态
     *
     * @param every3HourList
     * @return
     */
    private int[] getRealWeatherStateForDay(List<WeatherEvery3Hour> every3HourList) {
        // Returns {daytime state, night state}, starting from the defaults 1 and 155. Entries
        // whose state falls outside 0..155 are left out of the vote. Hours 6 through 18 count as
        // daytime and the rest as night, and each half takes its most frequent state through
        // getMaxCount.
        int[] weatherStateResult = new int[]{1, 155};

        if (every3HourList.isEmpty()) {
            return weatherStateResult;
        }

        List<WeatherEvery3Hour> dayTimeWeatherLIst = new ArrayList<>();
        List<WeatherEvery3Hour> nightTimeWeatherList = new ArrayList<>();
        //区分白天、夜间 的天气数据

        for (int i = 0; i < every3HourList.size(); i++) {
            WeatherEvery3Hour every3Hour = every3HourList.get(i);
            int hour = every3Hour.getTimeBean().getHour();
            int weatherState = every3Hour.getWeatherState();
            if (isInRang(weatherState, 0, 155)) {
                // Both bounds are inclusive, so an 18:00 entry counts as daytime and a 19:00 or
                // 03:00 entry as night.
                if (isInRang(hour, 6, 18)) {
                    dayTimeWeatherLIst.add(every3Hour);
                } else {
                    nightTimeWeatherList.add(every3Hour);
                }
            }
        }

        if (!dayTimeWeatherLIst.isEmpty()) {
            Log.v("72小时天气数据", "===============>>白天<<===============");
            for (WeatherEvery3Hour weather : dayTimeWeatherLIst) {
                Log.v("72小时天气数据", "白天=========>> " + getWeatherHourlyInfo(weather));
            }
        }

        if (!nightTimeWeatherList.isEmpty()) {
            Log.v("72小时天气数据", "===============>>夜间<<===============");
            for (WeatherEvery3Hour weather : nightTimeWeatherList) {
                Log.v("72小时天气数据", "夜间=========>> " + getWeatherHourlyInfo(weather));
            }
        }

        // With no daytime entries, the state of the first entry is used, clamped to 0..155. That
        // entry may be a night one, or the out-of-range one skipped above.
        if (dayTimeWeatherLIst.isEmpty()) {
            //白天没有天气，取第一个天气
            weatherStateResult[0] = getRealWeatherState(every3HourList.get(0).getWeatherState());
        } else {
            int[] weatherStateArray = new int[dayTimeWeatherLIst.size()];
            for (int i = 0; i < dayTimeWeatherLIst.size(); i++) {
                weatherStateArray[i] = dayTimeWeatherLIst.get(i).getWeatherState();
            }

            int dayWeather = getMaxCount(weatherStateArray);
            // A winning state of 0 is replaced by 1. For example, daytime states 101, 101, 13 give
            // 101, while 0, 0, 5 give 0 and then 1.
            weatherStateResult[0] = isInRang(dayWeather, 1, 155) ? dayWeather : 1 ;
        }

        // Mirrors the daytime rule, reading the last entry when no night entries exist.
        if (nightTimeWeatherList.isEmpty()) {
            //夜间没有天气，取最后一个天气
            weatherStateResult[1] = getRealWeatherState(every3HourList.get(every3HourList.size() - 1).getWeatherState());
        } else {
            int[] weatherStateArray = new int[nightTimeWeatherList.size()];
            for (int i = 0; i < nightTimeWeatherList.size(); i++) {
                weatherStateArray[i] = nightTimeWeatherList.get(i).getWeatherState();
            }
            int nightWeather = getMaxCount(weatherStateArray);
            // A winning 0 at night becomes 155, the same value as the night default.
            weatherStateResult[1] = isInRang(nightWeather, 1, 155) ? nightWeather : 155;
        }

        return weatherStateResult;
    }

    /**
     * 获取数组中出现相同最多的数据
     *
     * @param arr
     * @return
     */
    public static int getMaxCount(int[] arr) {
        // Returns the most frequent value by counting each element against the whole array. Ties
        // go to the element that appears first, because only a strictly greater count moves the
        // index: [3, 5, 5, 3] gives counts [2, 2, 2, 2] and returns 3. The array must be
        // non-empty, since searchFrequency[0] is read unconditionally; both callers build it from
        // non-empty lists.
        int arrLength = arr.length;
        // 将数组的每一项的统计数据放在一个新的数组里
        int[] searchFrequency = new int[arrLength];

        // 使用for循环结果，获取每一项的统计数据
        for (int i = 0; i < arr.length; i++) {
            int count = 0;

            for (int j = 0; j < arr.length; j++) {
                if (arr[j] == arr[i]) {
                    count++;
                }
            }

            searchFrequency[i] = count;
        }

        //遍历一遍查找数组，找到最大出现的为max,下标为templete
        int max = searchFrequency[0];
        int templete = 0;
        for (int i = 1; i < arrLength; ++i) {
            if (searchFrequency[i] > max) {
                max = searchFrequency[i];
                templete = i;
            }
        }
        return arr[templete];
    }

    /**
     * Clamps to the 0..155 range of the state codes: -3 gives 0 and 200 gives 155.
     */
    private int getRealWeatherState(int originState) {
        return Math.min(155, Math.max(0, originState));
    }

    /**
     * Maps a state code to a Chinese label for the logs. Ranges are inclusive and checked in
     * order, so 12 is 晴转多云 and 13 is 阴天, while anything outside 0..155 falls through to 未知.
     */
    public static String getWeatherStateDes(int weatherState) {

        if (isInRang(weatherState, 0, 4)) {
            return "晴";
        } else if (isInRang(weatherState, 5, 12)) {
            return "晴转多云";
        } else if (isInRang(weatherState, 13, 16)) {
            return "阴天";
        } else if (isInRang(weatherState, 17, 20)) {
            return "阵雨";
        } else if (isInRang(weatherState, 21, 24)) {
            return "雷阵雨";
        } else if (isInRang(weatherState, 25, 32)) {
            return "冰雹";
        } else if (isInRang(weatherState, 33, 40)) {
            return "小雨";
        } else if (isInRang(weatherState, 41, 48)) {
            return "中雨";
        } else if (isInRang(weatherState, 49, 56)) {
            return "大雨";
        } else if (isInRang(weatherState, 57, 72)) {
            return "暴雨";
        } else if (isInRang(weatherState, 73, 84)) {
            return "小雪";
        } else if (isInRang(weatherState, 85, 100)) {
            return "大雪";
        } else if (isInRang(weatherState, 101, 155)) {
            return "多云";
        }

        return "未知";
    }


    /**
     * A null list means no entry carried that date, which is printed as an explicit none line.
     */
    private void printWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList, String dateStr) {
        if (weatherEvery3HourList == null) {
            Log.e("72小时天气数据", dateStr + "==============无=============");
            return;
        }
        for (WeatherEvery3Hour weatherEvery3Hour : weatherEvery3HourList) {
            Log.e("72小时天气数据", "【" + dateStr + "】:" + getWeatherHourlyInfo(weatherEvery3Hour));
            HBLogger.weatherLocationLog("小时天气【" + dateStr + "】:" + getWeatherHourlyInfo(weatherEvery3Hour));
        }
    }

    /**
     * Requests the 24-hour forecast for a fixed location string and only logs every field of each
     * hour; nothing is converted, saved or sent.
     */
    public void test() {
        Lang lang = getLanuage();
        String locationStr = "112.491718,23.068154";
        QWeather.getWeather24Hourly(mContext, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.t(TAG).i("getWeatherHour72 getWeatherNow onError:" + throwable.getMessage());
            }

            @Override
            public void onSuccess(WeatherHourlyBean weatherHourlyBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherHourlyBean.getCode().getCode()))

                {
                    Logger.t(TAG).i("getWeatherHour72 updateTime:" + weatherHourlyBean.getBasic().getUpdateTime());

                    List<WeatherHourlyBean.HourlyBean> hourlyBeans = weatherHourlyBean.getHourly();
                    for (int i = 0; i < hourlyBeans.size(); i++) {
                        Logger.t(TAG).i("--getWeatherHour72--");
                        WeatherHourlyBean.HourlyBean hourlyBean = hourlyBeans.get(i);

                        Logger.t(TAG).i("cloud:" + hourlyBean.getCloud());
                        Logger.t(TAG).i("dew:" + hourlyBean.getDew());
                        Logger.t(TAG).i("fxTime:" + hourlyBean.getFxTime());
                        Logger.t(TAG).i("humidity:" + hourlyBean.getHumidity());
                        Logger.t(TAG).i("icon:" + hourlyBean.getIcon());
                        Logger.t(TAG).i("pop:" + hourlyBean.getPop());
                        Logger.t(TAG).i("precip:" + hourlyBean.getPrecip());
                        Logger.t(TAG).i("pressure:" + hourlyBean.getPressure());
                        Logger.t(TAG).i("temp:" + hourlyBean.getTemp());
                        Logger.t(TAG).i("text:" + hourlyBean.getText());
                        Logger.t(TAG).i("wind360:" + hourlyBean.getWind360());
                        Logger.t(TAG).i("windDir:" + hourlyBean.getWindDir());
                        Logger.t(TAG).i("windScale:" + hourlyBean.getWindScale());
                        Logger.t(TAG).i("windSpeed:" + hourlyBean.getWindSpeed());
                    }
                }
            }
        });
    }

    /**
     * Despite its name, this asks QWeather for the 24-hour forecast. On an OK code the converted
     * hours are appended to the caller's list, so the callback receives the current-conditions
     * entry followed by the hourly entries. Errors and other codes go to useSelfServer, and the
     * callback is then never invoked.
     */
    private void getWeatherHour72(double lat, double lng, CityAddress cityAddress, List<WeatherEvery3Hour> every3HourList, CallBackWeatherEvery3Hour callBackWeatherEvery3Hour) {
        String locationStr = lng + "," + lat;
        Lang lang = getLanuage();
        Logger.t(TAG).i("getWeatherHour72 getLanuage:" + lang);
        QWeather.getWeather24Hourly(mContext, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.t(TAG).i("getWeatherHour72 getWeatherNow onError:" + throwable.getMessage());
                useSelfServer(lat, lng, cityAddress);
            }

            @Override
            public void onSuccess(WeatherHourlyBean weatherHourlyBean) {

                if (Code.OK.getCode().equalsIgnoreCase(weatherHourlyBean.getCode().getCode())) {
                    Logger.t(TAG).i("getWeatherHour72 updateTime:" + weatherHourlyBean.getBasic().getUpdateTime());
                    List<WeatherHourlyBean.HourlyBean> hourlyBeanList = weatherHourlyBean.getHourly();
                    //逐小时数据追加到实时天气之后
                            List<WeatherEvery3Hour> every3HourListNew = getHour3WeatherList(hourlyBeanList);
                              // addAll changes the list passed in; that same list object is what
                              // getWeatherDay3 finally passes to sendWeather.
                              every3HourList.addAll(every3HourListNew);
                callBackWeatherEvery3Hour.getWeatherEvery3HourList(every3HourList);
                } else {
                    Code code = Code.toEnum(weatherHourlyBean.getCode().getCode());
                    Logger.t(TAG).i("getWeatherHour72 failed code: " + code);
                    useSelfServer(lat, lng, cityAddress);
                }
            }
        });
    }

    private void updateWeatherWith72Hour(Context context, double lat, double lng, CityAddress cityAddress, int type, CallBackWeatherEvery3Hour callBackWeatherEvery3Hour) {

        String locationStr = lng + "," + lat;
        Lang lang = getLanuage();
        QWeather.getWeather72Hourly(context, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onSuccess(WeatherHourlyBean weatherHourlyBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherHourlyBean.getCode().getCode()))

                {
                    List<WeatherHourlyBean.HourlyBean> hourlyBeans = weatherHourlyBean.getHourly();
                    for (int i = 0; i < hourlyBeans.size(); i++) {
                        WeatherHourlyBean.HourlyBean hourlyBean = hourlyBeans.get(i);
                        Log.e("72小时天气数据", "3小时:" + getHourlyInfo(hourlyBean));
                    }

                    List<WeatherEvery3Hour> every3HourListNew = getHour3WeatherList(hourlyBeans);
                    for (WeatherEvery3Hour weatherEvery3Hour : every3HourListNew) {
                        Log.e("72小时天气数据", "转换后的3小时:" + weatherEvery3Hour.toString());
                    }
                    callBackWeatherEvery3Hour.getWeatherEvery3HourList(every3HourListNew);
                } else {
                    //在此查看返回数据失败的原因
                    Code code = Code.toEnum(weatherHourlyBean.getCode().getCode());
                    Logger.t(TAG).i("getWeatherDay3 failed code: " + code);
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess-"
                            + " getWeather3D 返回错误Code, 开始使用自己的服务器获取天气");
                    useSelfServer(lat, lng, cityAddress);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });


    }

    /**
     * 获取72小时的天气数据
     *
     * @param lat
     * @param lng
     * @param cityAddress
     * @param type
     */
    private void get72HourWeather(double lat, double lng, CityAddress cityAddress, int type) {
        // Fetches QWeather's 72-hour forecast and converts every hour with getHour3WeatherList. It
        // passes the list, the response's update time and the provider label to
        // aggregateWeatherData2Send. An error callback or a non-OK code switches to useSelfServer.
        String locationStr = lng + "," + lat;
        Lang lang = getLanuage();

        Log.e("72小时天气数据", "开始获取72小时天气 坐标:" + locationStr);
        QWeather.getWeather72Hourly(mContext, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onError(Throwable throwable) {
                HBLogger.weatherLocationLog("【和风天气】-onError- getWeather72Hourly: " + throwable.getMessage());
                useSelfServer(lat, lng, cityAddress);
            }

            @Override
            public void onSuccess(WeatherHourlyBean weatherHourlyBean) {
                if (Code.OK.getCode().equalsIgnoreCase(weatherHourlyBean.getCode().getCode()))

                {
                    List<WeatherHourlyBean.HourlyBean> hourlyBeans = weatherHourlyBean.getHourly();
                    for (int i = 0; i < hourlyBeans.size(); i++) {
                        WeatherHourlyBean.HourlyBean hourlyBean = hourlyBeans.get(i);
                        Log.e("72小时天气数据", "3小时:" + getHourlyInfo(hourlyBean));
                    }

                    List<WeatherEvery3Hour> every3HourList = getHour3WeatherList(hourlyBeans);
                    // The update time from basic, not the time of any hour, becomes the bean's
                    // timestamp. It feeds both the CRC date and the 15-hour validity check.
                    String updateTime = weatherHourlyBean.getBasic().getUpdateTime();
                    for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {
                        Log.e("72小时天气数据", "转换后的3小时:" + weatherEvery3Hour.toString());
                        HBLogger.weatherLocationLog("72小时天气数据>>>>>" + weatherEvery3Hour.toString());
                    }

                    aggregateWeatherData2Send(updateTime, lat, lng, every3HourList, cityAddress, type, "和风天气");
                } else {
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess- getWeather72Hourly 返回错误Code: "
                            + weatherHourlyBean.getCode().getCode());
                    useSelfServer(lat, lng, cityAddress);
                }

            }
        });
    }

    /**
     * Turns a flat hourly list into what sendWeather needs. The first 24 entries form the hourly
     * series, and up to three WeatherEveryDay entries for today, tomorrow and the day after are
     * each aggregated from the entries whose flag contains that date. A fourth date is bucketed
     * and logged but not sent.
     */
    private void aggregateWeatherData2Send(String updateTime, double lat, double lng, List<WeatherEvery3Hour> every3HourList, CityAddress cityAddress, int type, String provide) {
        for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {
            Log.e("72小时天气数据", "转换后的3小时:" + weatherEvery3Hour.toString());
        }

        //取最近24小时的数据
        List<WeatherEvery3Hour> weatherEvery3HourListRecent24Hour = new ArrayList<>();
        // Expects at least 24 entries; List.get throws IndexOutOfBoundsException for a shorter
        // list. The first 24 are taken in list order, not filtered by date.
        for (int i = 0; i < 24; i++) {
            WeatherEvery3Hour hour = every3HourList.get(i);
            weatherEvery3HourListRecent24Hour.add(hour);
            Log.e("72小时天气数据", "最近24小时:" + every3HourList.get(i).toString());
        }



        Log.e("72小时天气数据", "==================================================");

        //拆分成各各天的数据
        String dateToday = DateUtil.getOffsetDay(0);

        // Dates are offsets 0 to 3 from DateUtil.getOffsetDay. Matching below is a substring test
        // of each entry's flag against these strings, so both must use the same date format.
        String dateTomorrow = DateUtil.getOffsetDay(1);

        String dateTomorrowTomorrow = DateUtil.getOffsetDay(2);


        String dateTomTomTomorrow = DateUtil.getOffsetDay(3);

        //key 是日期，flag 是时间
        Map<String, List<WeatherEvery3Hour>> weatherEvery3HourMap = new HashMap<>();
        // Each local is assigned when its bucket is first created and points at the same list
        // stored in the map, so entries added later through the map also appear in it. A local
        // stays null when no entry matched that date.
        List<WeatherEvery3Hour> weatherEvery3HourListToday = null;
        List<WeatherEvery3Hour> weatherEvery3HourListTomorrow = null;
        List<WeatherEvery3Hour> weatherEvery3HourListTomorrowTomorrow = null;

        for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {

            // Entries with an empty flag are skipped. The four checks are independent ifs, so a
            // flag containing two of the dates would land in both buckets.
            String weatherFlag = weatherEvery3Hour.getWeatherEvery3HourFlag();
            if (TextUtils.isEmpty(weatherFlag) || weatherFlag == null) {
                continue;
            }

            if (weatherFlag.contains(dateToday)) {
                //是今天的天气
                if (weatherEvery3HourMap.containsKey(dateToday)) {
                    weatherEvery3HourMap.get(dateToday).add(weatherEvery3Hour);
                } else {
                    weatherEvery3HourListToday = new ArrayList<>();
                    weatherEvery3HourListToday.add(weatherEvery3Hour);
                    weatherEvery3HourMap.put(dateToday, weatherEvery3HourListToday);
                }
            }

            if (weatherFlag.contains(dateTomorrow)) {
                //是明天的天气
                if (weatherEvery3HourMap.containsKey(dateTomorrow)) {
                    weatherEvery3HourMap.get(dateTomorrow).add(weatherEvery3Hour);
                } else {
                    weatherEvery3HourListTomorrow = new ArrayList<>();
                    weatherEvery3HourListTomorrow.add(weatherEvery3Hour);
                    weatherEvery3HourMap.put(dateTomorrow, weatherEvery3HourListTomorrow);
                }
            }

            if (weatherFlag.contains(dateTomorrowTomorrow)) {
                //是后天的天气
                if (weatherEvery3HourMap.containsKey(dateTomorrowTomorrow)) {
                    weatherEvery3HourMap.get(dateTomorrowTomorrow).add(weatherEvery3Hour);
                } else {
                    weatherEvery3HourListTomorrowTomorrow = new ArrayList<>();
                    weatherEvery3HourListTomorrowTomorrow.add(weatherEvery3Hour);
                    weatherEvery3HourMap.put(dateTomorrowTomorrow, weatherEvery3HourListTomorrowTomorrow);
                }
            }

            if (weatherFlag.contains(dateTomTomTomorrow)) {
                //是大后天的天气
                if (weatherEvery3HourMap.containsKey(dateTomTomTomorrow)) {
                    weatherEvery3HourMap.get(dateTomTomTomorrow).add(weatherEvery3Hour);
                } else {
                    List<WeatherEvery3Hour> weatherEvery3HourListTomTomTomorrow = new ArrayList<>();
                    weatherEvery3HourListTomTomTomorrow.add(weatherEvery3Hour);
                    weatherEvery3HourMap.put(dateTomTomTomorrow, weatherEvery3HourListTomTomTomorrow);
                }
            }
        }


        Log.d("72小时天气数据", "今天:" + dateToday);
        Log.d("72小时天气数据", "明天:" + dateTomorrow);
        Log.d("72小时天气数据", "后天:" + dateTomorrowTomorrow);
        Log.d("72小时天气数据", "大后天:" + dateTomTomTomorrow);

        Log.e("72小时天气数据", "===========================" + dateToday + "================");
        List<WeatherEvery3Hour> weatherEvery3HourListToday2 = weatherEvery3HourMap.get(dateToday);
        printWeatherEvery3HourList(weatherEvery3HourListToday2, dateToday);

        Log.e("72小时天气数据", "===========================" + dateTomorrow + "================");
        List<WeatherEvery3Hour> weatherEvery3HourListTomorrow2 = weatherEvery3HourMap.get(dateTomorrow);
        printWeatherEvery3HourList(weatherEvery3HourListTomorrow2, dateTomorrow);

        Log.e("72小时天气数据", "===========================" + dateTomorrowTomorrow + "================");
        List<WeatherEvery3Hour> weatherEvery3HourListTomorrowTomorrow2 = weatherEvery3HourMap.get(dateTomorrowTomorrow);
        printWeatherEvery3HourList(weatherEvery3HourListTomorrowTomorrow2, dateTomorrowTomorrow);

        Log.e("72小时天气数据", "===========================" + dateTomTomTomorrow + "================");
        List<WeatherEvery3Hour> weatherEvery3HourListTomTomTomorrow = weatherEvery3HourMap.get(dateTomTomTomorrow);
        printWeatherEvery3HourList(weatherEvery3HourListTomTomTomorrow, dateTomTomTomorrow);

        List<WeatherEveryDay> weatherEveryDayList = new ArrayList<>();
        // Only the first three days are aggregated, in fixed order. A day with no entries is left
        // out, so the list can hold fewer than three items and later days then move forward one
        // slot.
        if (weatherEvery3HourListToday != null) {
            WeatherEveryDay weatherEveryDay = allDayHourWeather2DayWeather(weatherEvery3HourListToday);
            weatherEveryDayList.add(weatherEveryDay);
        }
        if (weatherEvery3HourListTomorrow != null) {
            WeatherEveryDay weatherEveryDay = allDayHourWeather2DayWeather(weatherEvery3HourListTomorrow);
            weatherEveryDayList.add(weatherEveryDay);
        }
        if (weatherEvery3HourListTomorrowTomorrow != null) {
            WeatherEveryDay weatherEveryDay = allDayHourWeather2DayWeather(weatherEvery3HourListTomorrowTomorrow);
            weatherEveryDayList.add(weatherEveryDay);
        }
        List<WeatherEvery3Hour> weatherHour24List = new ArrayList<>();
        for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {
            if (!weatherEvery3Hour.getWeatherEvery3HourFlag().contains(dateTomTomTomorrow)) {
                weatherHour24List.add(weatherEvery3Hour);
            }
        }
        //发送到手表上去

        sendWeather(updateTime, weatherEveryDayList, weatherEvery3HourListRecent24Hour, lat, lng, cityAddress, type, provide);
    }

    /**
     * Log-only summary of a raw QWeather hour. The bracket lists wind direction in degrees,
     * precipitation, pressure, humidity, cloud and dew point, in that order.
     */
    private String getHourlyInfo(WeatherHourlyBean.HourlyBean hourlyBean) {
        return "时间:"
                + hourlyBean.getFxTime()
                + ",温度:"
                + hourlyBean.getTemp()
                + ",天气:["
                + hourlyBean.getWind360()
                + "," + hourlyBean.getPrecip()
                + "," + hourlyBean.getPressure()
                + "," + hourlyBean.getHumidity()
                + "," + hourlyBean.getCloud()
                + "," + hourlyBean.getDew()
                + "]";
    }

    /**
     * Log-only; pairs each state code with its label from getWeatherStateDes.
     */
    private String getDailyInfo(WeatherEveryDay weatherEveryDay) {

        int dayState = weatherEveryDay.getWeatherStateWhiteDay();
        int nightState = weatherEveryDay.getWeatherStateNightDay();

        return "时间:" + weatherEveryDay.getTimeBean().getDateAndClockAndSecondForDb()
                + ", 最高温:" + weatherEveryDay.getTemperatureMaxC()
                + ", 最低温:" + weatherEveryDay.getTemperatureMinC()
                + ", 白天天气:" + dayState + " - " + getWeatherStateDes(dayState)
                + ", 夜间天气:" + nightState + " - " + getWeatherStateDes(nightState);
    }

    private String getWeatherHourlyInfo(WeatherEvery3Hour weatherEvery3Hour) {
        return "时间:" + weatherEvery3Hour.getTimeBean().getDateAndClockAndSecondForDb()
                + ", 天气:" + weatherEvery3Hour.getWeatherState() + " - " + getWeatherStateDes(weatherEvery3Hour.getWeatherState())
                + ", 温度:" + weatherEvery3Hour.getTemperatureC()
                + ", 风速:" + weatherEvery3Hour.getWindLevel()
                + ", 预警等级:" + weatherEvery3Hour.getYellowLevel()
                + ", 能见度:" + weatherEvery3Hour.getCanSeeWay();
    }


    /**
     * Requests current conditions. On an OK code it wraps the single converted entry in a new list
     * for the callback, which becomes the head of the list getWeatherHour72 appends to. Failures
     * go to useSelfServer without calling back.
     */
    private void getWeatherNow(double lat, double lng, CityAddress cityAddress, CallBackWeatherEvery3Hour callBackWeatherEvery3Hour) {
        // 传入的是两个浮点数值 纬度，经度
        String locationStr = lng + "," + lat;
        Lang lang = getLanuage();
        Logger.t(TAG).i("getLanuage:" + lang + " locationStr = " + locationStr);
        HBLogger.weatherLocationLog("【请求和风天气SDK】-getWeatherNow-> QWeather");
        QWeather.getWeatherNow(mContext, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                HBLogger.weatherLocationLog("【和风天气】-onError-");
                Logger.t(TAG).i("getWeatherNow getWeatherNow onError:" + throwable.getMessage());
                useSelfServer(lat, lng, cityAddress);
            }

            @Override
            public void onSuccess(WeatherNowBean weatherNowBean) {
                Logger.t(TAG).i("getWeatherNow onSuccess weatherNowBean:" + weatherNowBean.toString());
                if (Code.OK.getCode().equalsIgnoreCase(weatherNowBean.getCode().getCode())) {
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess-  getWeatherNow");
                    String updateTime = weatherNowBean.getBasic().getUpdateTime();
                    Logger.t(TAG).i("getWeatherNow updateTime:" + updateTime);
                    List<WeatherEvery3Hour> weatherEvery3HourList = new ArrayList<>();
                    WeatherEvery3Hour weatherEvery3Hour = getHour3WeatherFromNowBean(weatherNowBean);
                    weatherEvery3HourList.add(weatherEvery3Hour);
                    callBackWeatherEvery3Hour.getWeatherEvery3HourList(weatherEvery3HourList);
                } else {
                    // 在此查看返回数据失败的原因
                    Code code = Code.toEnum(weatherNowBean.getCode().getCode());
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess-"
                            + " getWeatherNow 返回错误Code, 开始使用自己的服务器获取天气");
                    useSelfServer(lat, lng, cityAddress);
                    Logger.t(TAG).i("getWeatherNow failed code: " + code);
                }
            }
        });
    }


    /**
     * Last step of the type-6 chain. It requests the 3-day forecast, logs each day's date,
     * temperatures and UV index, converts the days with getWeatherEveryDayList, and sends them
     * together with the hourly list built by the earlier steps. The bean's timestamp is this
     * response's update time. Errors and non-OK codes go to useSelfServer, and the hourly list is
     * dropped.
     */
    private void getWeatherDay3(double lat, double lng, CityAddress cityAddress, int type, List<WeatherEvery3Hour> weatherEvery3HourList) {
        String locationStr = lng + "," + lat;
        Lang lang = getLanuage();

        Logger.t(TAG).i("getLanuage:" + lang);
        HBLogger.weatherLocationLog("【请求和风天气SDK】-getWeatherDay3-> QWeather");

        QWeather.getWeather3D(mContext, locationStr, lang, Unit.METRIC, new QWeather.OnResultWeatherDailyListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.t(TAG).i("逐天预报 weatherDailyBean onError");
                useSelfServer(lat, lng, cityAddress);
            }

            @Override
            public void onSuccess(WeatherDailyBean weatherDailyBean) {

                if (Code.OK.getCode().equalsIgnoreCase(weatherDailyBean.getCode().getCode())) {
                    Logger.t(TAG).i("getWeatherDay3 updateTime:" + weatherDailyBean.getBasic().getUpdateTime());
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess-  getWeather3D");
                    List<WeatherDailyBean.DailyBean> dailyBeans = weatherDailyBean.getDaily();
                    //打印日志
                    StringBuilder sb = new StringBuilder();
                    for (WeatherDailyBean.DailyBean dailyBean : dailyBeans) {

                        // Parsed only for the log line; the stored value comes from the same
                        // conversion inside getWeatherEveryDay.
                        int yellowLevel = BaseUtil.getInterValue(dailyBean.getUvIndex());

                        sb.append("fxDate").append(" = ").append(dailyBean.getFxDate())
                                .append("  ").append("tempMax").append(" = ")
                                .append(dailyBean.getTempMax())
                                .append("  ").append("tempMin").append(" = ")
                                .append(dailyBean.getTempMin())
                                .append("  ").append("uvIndex").append(" = ")
                                .append(dailyBean.getUvIndex())
                                .append("  ").append("yellowLevel").append(" = ")
                                .append(yellowLevel)
                                .append("\n");
                    }
                    HBLogger.weatherLocationLog(sb.toString());
                    List<WeatherEveryDay> weatherEveryDayList = getWeatherEveryDayList(dailyBeans);

                    String updateTime = weatherDailyBean.getBasic().getUpdateTime();

                    sendWeather(updateTime, weatherEveryDayList, weatherEvery3HourList, lat, lng, cityAddress, type, "HeFen");
                } else {
                    // 在此查看返回数据失败的原因
                    Code code = Code.toEnum(weatherDailyBean.getCode().getCode());
                    Logger.t(TAG).i("getWeatherDay3 failed code: " + code);
                    HBLogger.weatherLocationLog("【和风天气】-onSuccess- getWeather3D 返回错误Code, 开始使用自己的服务器获取天气");
                    useSelfServer(lat, lng, cityAddress);
                }
            }
        });

    }

    /**
     * Hands the request to WeatherUtil with the current mWeatherType. cityAddress must be
     * non-null, because toString is called on it for the log.
     */
    private void useSelfServer(double lat, double lng, CityAddress cityAddress) {

        HBLogger.weatherLocationLog("【使用服务器天气】-useSelfServer- cityAddress = " + cityAddress + ",lat/lng : " + lat + "/" + lng);
        Logger.t(TAG).i("获取天气------ latitude = " + lat + " , longitude = " + lng + " cityAddress = " + cityAddress.toString());
        mWeatherUtil.getWeatherInfo(lat, lng, cityAddress, mWeatherType);
    }

    /**
     * Maps the device language to a QWeather Lang. Chinese splits into traditional or simplified
     * through isTraditionalChinese. Any other language code is uppercased and looked up as a Lang
     * constant, e.g. "de" becomes "DE". A code with no matching constant makes valueOf throw, and
     * the method falls back to Lang.EN.
     */
    private Lang getLanuage() {
        String locLang = Locale.getDefault().getLanguage();
        Lang lang;
        // Only the language part is read here; the country matters only for Chinese, inside
        // isTraditionalChinese.
        if (locLang.equals("zh")) {
            boolean isTrad = isTraditionalChinese();
            if (isTrad) {
                lang = Lang.ZH_HANT;
            } else {
                lang = Lang.ZH_HANS;
            }
        } else {
            try {
                lang = Lang.valueOf(locLang.toUpperCase(Locale.ROOT));
                if (lang == null) {
                    lang = Lang.EN;
                }
            } catch (Exception e) {
                lang = Lang.EN;
            }
        }
        return lang;
    }

    /**
     * Treats Chinese with country TW or HK as traditional. For other Chinese locales the locale
     * script decides where available, Hant meaning traditional and Hans simplified. Any other
     * script value, including none, falls back to whether the display language name contains 繁體.
     */
    private boolean isTraditionalChinese() {
        String locLang = Locale.getDefault().getLanguage();
        String locCountry = Locale.getDefault().getCountry();
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        if (locLang.equalsIgnoreCase("zh")) {
            if (!locCountry.equalsIgnoreCase("tw")
                    && !locCountry.equalsIgnoreCase("hk")) {
                boolean isTrad = displayLanguage.contains("繁體");
                // Locale.getScript exists only from API 21 (LOLLIPOP), so older devices decide by
                // the display name alone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return isTrad;
                } else {
                    String script = Locale.getDefault().getScript();
                    switch (script) {
                        case "Hant":
                            return true;
                        case "Hans":
                            return false;
                        default:
                            return isTrad;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 天气数据发送
     */
    private void sendWeather(String updateTime, List<WeatherEveryDay> weatherEveryDayList,
                             List<WeatherEvery3Hour> weatherEvery3HourList, double lat, double lng,
                             CityAddress cityAddress, int type, String provide) {

        // Builds the bean from the lists, the coordinates, the address and the provider label; the
        // timestamp and CRC both derive from updateTime.
        WeatherBeanKt weatherBean = getWeathersFromDailyBean(
                updateTime,
                weatherEveryDayList,
                weatherEvery3HourList,
                lat, lng,
                cityAddress,
                provide);
        // The source type is set before saving, and saving happens before sending. The next
        // getWeatherInfo run therefore compares against exactly this bean, with its timestamp and
        // CRC.
        weatherBean.setSource(type);
        //保存天气数据
        saveWeather(weatherBean);
        Logger.t(TAG).i("天气:保存并下发服务器天气："+weatherBean);

        HBLogger.weatherLocationLog("【和风天气】-sendWeather- 保存天气数据 并下发天气数据到设备-------->Sending..." + weatherBean);


        //发送
        weatherHandlerPackage.tellTheWatch(weatherBean, mContext);

        HBLogger.weatherLocationLog("【===============天气发送完成==============】");
    }

    /**
     * 判断天数是否有效
     */
    private boolean isWeatherDataValid(WeatherBeanKt weatherBean) {
        //判断发送是否更新过了 判断天数是否有效

        TimeBeanJson timeBeanWeatherSave = weatherBean.getTimeBean();
        // Compares the bean's saved timestamp with DateUtil's current system time in minutes; up
        // to 900 minutes, which is 15 hours, counts as valid. A bean stamped 08:00 is still valid
        // at 22:30 (870 minutes) and stale at 23:30 (930 minutes).
        String updateTime = timeBeanWeatherSave.getDateAndClockForSleepSecond();

        String currentHour = DateUtil.getSystemTime();

        int diffDaybetweenMinute = DateUtil.getDiffDaybetweenMinute(updateTime, currentHour);

        Logger.t(TAG).i("天气:currentHour:" + currentHour + ",updateTime=" + updateTime + ",diffDaybetweenMinute=" + diffDaybetweenMinute);
        //超过15小时判定需要更新  15*60=900
        return diffDaybetweenMinute <= 900;
    }

    /**
     * Assembles the WeatherBeanKt from the timestamp parsed out of updateTime, a CRC over date and
     * address, a display city, the hourly and daily lists, and the coordinates as strings.
     * Longitude is passed before latitude, followed by the locality, the full address text and the
     * provider label.
     */
    private WeatherBeanKt getWeathersFromDailyBean(
            String updateTime,
            List<WeatherEveryDay> weatherEveryDayList,
            List<WeatherEvery3Hour> weatherEvery3HourList,
            double lat, double lng,
            CityAddress cityAddress, String provide) {

        TimeBeanJson timeBeanJson = changeTimeZoneSDK(updateTime);
        Logger.t(TAG).i("updateTime:" + updateTime);
        Logger.t(TAG).i("timeBean:" + timeBeanJson.toString());
        // The CRC input is "<date>," followed by cityAddress.toString(). It changes only when the
        // update date or the address text changes, not when temperatures change, so two fetches on
        // the same day at the same place produce the same CRC.
        String dataFlag = timeBeanJson.getDateForDb() + ",";
        String resultString = dataFlag + cityAddress.toString();
        //crc校验的byte数组
        int crc16 = 0;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch does not
            // run in practice and crc16 keeps the computed value.
            crc16 = AlarmCrcUtil.getAlarmCrc16(resultString.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The display city falls back from sub-locality to locality to country name, skipping null
        // and empty values at each step.
        String city = cityAddress.getSubLocality();
        if (TextUtils.isEmpty(city)) {
            city = cityAddress.getLocality();
        }
        if (TextUtils.isEmpty(city)) {
            city = cityAddress.getCountryName();
        }
        String locality = cityAddress.getLocality();

        return new WeatherBeanKt(crc16, city, 3,
                timeBeanJson,
                weatherEvery3HourList,
                weatherEveryDayList,
                lng + "", lat + "", locality, cityAddress.toString(), provide);
    }

    /**
     * Converts each raw hour in order; null or empty input yields an empty list, never null.
     */
    private List<WeatherEvery3Hour> getHour3WeatherList(List<WeatherHourlyBean.HourlyBean> hourlyBeans) {

        List<WeatherEvery3Hour> result = new ArrayList<>();
        if (hourlyBeans == null || hourlyBeans.isEmpty()) {
            return result;
        }

        for (WeatherHourlyBean.HourlyBean hourlyBean : hourlyBeans) {
            WeatherEvery3Hour every3Hour = getHour3WeatherFromHourlyBean(hourlyBean);
            result.add(every3Hour);
        }
        return result;
    }

    /**
     * Same contract for days: order is kept, and null or empty input gives an empty list.
     */
    private List<WeatherEveryDay> getWeatherEveryDayList(List<WeatherDailyBean.DailyBean> dailyBeans) {
        List<WeatherEveryDay> result = new ArrayList<>();
        if (dailyBeans == null || dailyBeans.isEmpty()) {
            return result;
        }
        for (WeatherDailyBean.DailyBean dailyBean : dailyBeans) {

            WeatherEveryDay weatherEveryDay = getWeatherEveryDay(dailyBean);

            result.add(weatherEveryDay);
        }
        return result;
    }

    /**
     * Turns current conditions into one WeatherEvery3Hour. The time is the response's update time
     * read in the device time zone, and the temperature is rounded to whole Celsius and converted
     * to Fahrenheit. The QWeather icon number is mapped by WeatherStatueChange.changeCode, and
     * wind scale and visibility are carried as strings. The fourth constructor argument is 0.
     */
    private WeatherEvery3Hour getHour3WeatherFromNowBean(WeatherNowBean weatherNowBean) {
        WeatherNowBean.NowBaseBean nowBaseBean = weatherNowBean.getNow();

        String updateTime = weatherNowBean.getBasic().getUpdateTime();
        TimeBeanJson timeBeanJson = changeTimeZoneSDK(updateTime);
        String atom = nowBaseBean.getVis();
        //格式的转换
        int highTemT2_0 = BaseUtil.getInterRoundValue(nowBaseBean.getTemp());
        int weatherState2_0 = BaseUtil.getInterValue(nowBaseBean.getIcon());
        int highTemF2_0 = tempTureCtoF(highTemT2_0);
        String windLevel = nowBaseBean.getWindScale();

        int newWeatherState = WeatherStatueChange.changeCode(weatherState2_0);

        WeatherEvery3Hour weatherEvery3Hour = new WeatherEvery3Hour(timeBeanJson,
                highTemF2_0,
                highTemT2_0,
                0,
                newWeatherState, windLevel, atom);
        return weatherEvery3Hour;
    }

    /**
     * Hourly variant: the time comes from fxTime, read field by field without time-zone
     * conversion. Visibility is fixed to "0" because it is not read from the hourly data here.
     */
    private WeatherEvery3Hour getHour3WeatherFromHourlyBean(WeatherHourlyBean.HourlyBean hourlyBean) {

        TimeBeanJson timeBeanJson = getUpdateTimeBean(hourlyBean.getFxTime());
        //格式的转换
        int highTemT2_0 = BaseUtil.getInterRoundValue(hourlyBean.getTemp());
        int weatherState2_0 = BaseUtil.getInterValue(hourlyBean.getIcon());
        int highTemF2_0 = tempTureCtoF(highTemT2_0);
        String windLevel = hourlyBean.getWindScale();

        int newWeatherState = WeatherStatueChange.changeCode(weatherState2_0);

        WeatherEvery3Hour weatherEvery3Hour = new WeatherEvery3Hour(timeBeanJson,
                highTemF2_0, highTemT2_0, 0, newWeatherState, windLevel, "0");
        return weatherEvery3Hour;
    }

    /**
     * Converts one QWeather day: the date comes from fxDate, with rounded max and min in Celsius
     * plus their Fahrenheit values. The UV index becomes the yellow level, day and night icons are
     * mapped through changeCode, and the daytime wind scale and visibility are kept as strings.
     */
    private WeatherEveryDay getWeatherEveryDay(WeatherDailyBean.DailyBean dailyBean) {
        TimeBeanJson timeBeanJson = getDateBean(dailyBean.getFxDate());
        //格式的转换
        String highTempString = dailyBean.getTempMax();
        String lowTempString = dailyBean.getTempMin();
        int highTmpTureC = BaseUtil.getInterRoundValue(highTempString);
        int highTmpTureF = tempTureCtoF(highTmpTureC);
        int lowTempTureC = BaseUtil.getInterRoundValue(lowTempString);
        int lowTempTureF = tempTureCtoF(lowTempTureC);
        int yellowLevel = BaseUtil.getInterValue(dailyBean.getUvIndex());
        int weatherAm = BaseUtil.getInterValue(dailyBean.getIconDay());
        int weatherPm = BaseUtil.getInterValue(dailyBean.getIconNight());
        String windLevel = dailyBean.getWindScaleDay();
        String atom = dailyBean.getVis();

        int newWeatherAm = WeatherStatueChange.changeCode(weatherAm);
        int newWeatherPm = WeatherStatueChange.changeCode(weatherPm);

        return new WeatherEveryDay(timeBeanJson,
                highTmpTureF,
                lowTempTureF,
                highTmpTureC,
                lowTempTureC,
                yellowLevel,
                newWeatherAm,
                newWeatherPm,
                windLevel,
                atom);

    }

    private String[] getCityArrayGoogle(TGoogleAddressResult tGoogleAddressResult) {
        String country = "";
        String state = "";
        String county = "";
        String city = "";

        List<TGoogleAddressResult.ResultsBean> resultsBeanList = tGoogleAddressResult.getResults();

        if (resultsBeanList == null || resultsBeanList.isEmpty()) {
            return new String[]{country, state, county, city};
        }

        for (int i = 0; i < resultsBeanList.size(); i++) {
            TGoogleAddressResult.ResultsBean resultsBean = resultsBeanList.get(i);
            List<TGoogleAddressResult.ResultsBean.AddressComponentsBean> addressComponentsBeanList
                    = resultsBean.getAddress_components();

            for (int j = 0; j < addressComponentsBeanList.size(); j++) {
                TGoogleAddressResult.ResultsBean.AddressComponentsBean addressComponentsBean
                        = addressComponentsBeanList.get(j);
                List<String> typeList = addressComponentsBean.getTypes();
                String longName = addressComponentsBean.getLong_name();
                if (typeList.contains("sublocality") && TextUtils.isEmpty(city)) {
                    city = longName;
                } else if (typeList.contains("locality") && TextUtils.isEmpty(county)) {
                    county = longName;
                } else if (typeList.contains("country") && TextUtils.isEmpty(country)) {
                    country = longName;
                } else if (typeList.contains("administrative_area_level_1") && TextUtils.isEmpty(state)) {
                    state = longName;
                }
            }

            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country) && !TextUtils.isEmpty(county) && !TextUtils.isEmpty(state)) {
                //所有需要的都取到了
                break;
            }

        }


        return new String[]{country, state, county, city};
    }

    /**
     * Parses a QWeather timestamp and reads its fields back in the device's default time zone,
     * shifting Calendar's 0-based month to 1..12. Because the Calendar holds an instant, a time
     * stamped 17:15 at +0800 reads as 09:15 on a device set to UTC+0.
     */
    private TimeBeanJson changeTimeZoneSDK(String updateTime) {
        Calendar calendar2 = parseCalendarSDK(updateTime);

        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH) + 1;
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar2.get(Calendar.MINUTE);
        int second2 = calendar2.get(Calendar.SECOND);

        return new TimeBeanJson(year2, month2, day2, hour2, minute2, second2);
    }

    /**
     * 解析和风天气的时间
     * <p>
     * 2020-07-06T17:15+08:00
     */
    public static Calendar parseCalendarSDK(String timeIn) {
        // Uses minutes plus zone, with no seconds field, so seconds come out as 0. A new formatter
        // per call avoids sharing a SimpleDateFormat between threads. On a parse failure the
        // method returns null instead of throwing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        Calendar calendar = null;
        try {
            Date date = simpleDateFormat.parse(timeIn);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 2020-07-06T17:15+08:00
     *
     * @param updateTime
     * @return
     */
    private TimeBeanJson getUpdateTimeBean(String updateTime) {
        // Reads date and time by position from text like 2020-07-06T17:15+08:00: characters 0..9
        // give 2020-07-06 and 11..15 give 17:15. The offset is ignored, so the hour stays as
        // written, unlike in changeTimeZoneSDK. Null, empty, or fewer than 16 characters yields an
        // empty TimeBeanJson.
        TimeBeanJson timeBeanJson = new TimeBeanJson();
        if (TextUtils.isEmpty(updateTime)) {
            return timeBeanJson;
        }
        if (updateTime.length() < 16) {
            return timeBeanJson;
        }

        String dateStr = updateTime.substring(0, 10);
        TimeBeanJson dateTimeBean = getDateBean(dateStr);
        String timeStr = updateTime.substring(11, 16);
        TimeBeanJson timeTimeBean = getTimeBean(timeStr);
        timeBeanJson.setYear(dateTimeBean.getYear());
        timeBeanJson.setMonth(dateTimeBean.getMonth());
        timeBeanJson.setDay(dateTimeBean.getDay());
        timeBeanJson.setHour(timeTimeBean.getHour());
        timeBeanJson.setMinute(timeTimeBean.getMinute());
        return timeBeanJson;
    }

    /**
     * 18:15
     *
     * @param timeStr
     * @return
     */
    private TimeBeanJson getTimeBean(String timeStr) {
        // Fixed positions: "18:15" gives hour 18 and minute 15. Null, empty, or fewer than 5
        // characters gives an empty bean.
        TimeBeanJson timeBeanJson = new TimeBeanJson();
        if (TextUtils.isEmpty(timeStr)) {
            return timeBeanJson;
        }
        if (timeStr.length() < 5) {
            return timeBeanJson;
        }
        int hour = BaseUtil.getInterValue(timeStr.substring(0, 2));
        int minute = BaseUtil.getInterValue(timeStr.substring(3, 5));

        timeBeanJson.setHour(hour);
        timeBeanJson.setMinute(minute);

        return timeBeanJson;
    }

    /**
     * 2018-08-07
     *
     * @param dateStr
     * @return
     */
    private TimeBeanJson getDateBean(String dateStr) {
        // Fixed positions: "2018-08-07" gives year 2018, month 8, day 7, and fewer than 10
        // characters gives an empty bean. There is no empty check here, unlike the time helpers,
        // so the argument must not be null.
        TimeBeanJson dateTimeBean = new TimeBeanJson();

        if (dateStr.length() < 10) {
            return dateTimeBean;
        }

        int year = BaseUtil.getInterValue(dateStr.substring(0, 4));
        int month = BaseUtil.getInterValue(dateStr.substring(5, 7));
        int day = BaseUtil.getInterValue(dateStr.substring(8, 10));

        dateTimeBean.setYear(year);
        dateTimeBean.setMonth(month);
        dateTimeBean.setDay(day);

        return dateTimeBean;
    }

    /**
     * 保存天气json
     *
     * @param weatherBean
     */
    private void saveWeather(WeatherBeanKt weatherBean) {
        // Writes under weather_json, the key getWeatherInfo reads as its cache. A null bean leaves
        // the previous cache in place.
        if (weatherBean == null) {
            return;
        }
        Gson gson = new Gson();
        String weatherJson = gson.toJson(weatherBean);
        SpUtil.saveString(mContext, "weather_json", weatherJson);
    }


    // Conversion between Celsius and Fahrenheit C = ( F - 32 ) / 1.8   F = 1.8C + 32
    private int tempTureFtoC(int f) {
        double temp = Math.round((f - 32) / 1.8);
        return (int) temp;
    }

    /**
     * 请求VC天气（测试）
     * @param lat
     * @param lng
     * @param pointId
     */
    public void requestVCWeatherTest(double lat, double lng, String pointId) {
        // Test variant of requestVCWeatherData. The address holds only pointId, as its
        // sub-locality, so that id becomes the displayed city. Every day and hour of the response
        // is logged before the same conversion and aggregation run.
        CityAddress cityAddress = new CityAddress("",
                "", "", "", pointId);
        // VC takes latitude first, the opposite of the longitude-first strings built for QWeather.
        String location = lat + "," + lng;
        String key = "YOUR_VC_API_KEY";
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getVcWeatherInfo(location,
                key, new Subscriber<Response<WeatherInfoRsp>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("-onCompleted-");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("-onError- : " + e.getMessage());
            }

            @Override
            public void onNext(Response<WeatherInfoRsp> weatherInfoRspResponse) {
                if (weatherInfoRspResponse.isSuccessful()) {
                    Logger.t(TAG).i("-onNext- :: " + weatherInfoRspResponse.toString());
                    WeatherInfoRsp weatherInfoRsp = weatherInfoRspResponse.body();
                    if (weatherInfoRsp != null) {
                        Logger.t(TAG).i("VC天气 -----:: " + weatherInfoRsp.toString());


                        List<Days> daysList = weatherInfoRsp.getDays();

                        for (Days days : daysList) {
                            Logger.t(TAG).i("VC天气 -【天】-:: " + days.toString());

                            List<Hours> hours = days.getHours();
                            for (Hours hour : hours) {
                                Logger.t(TAG).i("VC天气 -【小时】-:: " + hour.toString());
                            }
                        }

                        List<WeatherEvery3Hour> every3HourList = VcWeatherUtils.INSTANCE.getHourWeatherList(weatherInfoRsp);


                        String day = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.US));

                        SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
                        try {
                            // The device's current date is joined with the response's
                            // current-conditions time in HH:mm:ss form. The result is reformatted
                            // into the pattern parseCalendarSDK reads, so the VC timestamp follows
                            // the same path as QWeather's update time.
                            Date date = parseDateFormat.parse(day + " " + weatherInfoRsp.getCurrentConditions().getDatetime());
                            String dateString = simpleDateFormat.format(date);

                            for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {
                                Log.e("72小时天气数据", "转换后的3小时：" + weatherEvery3Hour.toString());
                                HBLogger.weatherLocationLog("72小时天气数据>>>>" + weatherEvery3Hour.toString());
                            }
                            //发送

                            aggregateWeatherData2Send(dateString, lat, lng, every3HourList, cityAddress, mWeatherType, "VC天气");
                        } catch (ParseException e) {
                            // A parse failure here is rethrown instead of falling back to QWeather
                            // as requestVCWeatherData does.
                            throw new RuntimeException(e);

                        }

                    } else {
                        HBLogger.weatherLocationLog("VC天气请求失败，请求和风天气");
                        // A null body falls back to QWeather, while an unsuccessful response only
                        // logs.
                        requestWeatherSDK(cityAddress, lat, lng);
                    }
                } else {
                    Logger.t(TAG).i("-onNext- :: 失败");
                }
            }
        });
    }


    /**
     * Passes the list built so far from one QWeather request to the next in getWeatherDayAndHour.
     */
    interface CallBackWeatherEvery3Hour {
        void getWeatherEvery3HourList(List<WeatherEvery3Hour> weatherEvery3HourList);
    }

    /**
     * Counts VC failures already handled inside onNext during the current request, so onError can
     * tell whether a QWeather fallback has been started.
     */
    private int errorCount = 0;

    /**
     * 请求VC的天气信息
     */
    public void requestVCWeatherData(CityAddress cityAddress,double lat, double lng) {
        // Reset for each request. Every failure branch in onNext increments it before falling
        // back, so a later onError on the same subscription does not start a second QWeather
        // request.
        errorCount = 0;
        HBLogger.weatherLocationLog("【请求VC天气】-requestVCWeatherData- lat = "
                + lat + " lng = " + lng + " WeatherType = " + mWeatherType);
        Logger.t(TAG).i("【请求VC天气】-requestVCWeatherData- lat = "
                + lat + " lng = " + lng + " WeatherType = " + mWeatherType);
        String appVersion = BaseUtil.getAppVersion(mContext);
        // Latitude first, as the VC request expects; the QWeather strings elsewhere are longitude
        // first.
        String location = lat + "," + lng;
        String myToken = "YOUR_VC_API_KEY";

        HttpUtil.getInstance(appVersion).getVcWeatherInfo(location,
                myToken,
                new Subscriber<Response<WeatherInfoRsp>>() {
                    @Override
                    public void onCompleted() {
                        Logger.t(TAG).i("-onCompleted-");
                        HBLogger.weatherLocationLog("【请求VC天气】---> onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t(TAG).i("-onError- : " + e.getMessage());
                        HBLogger.weatherLocationLog("【请求VC天气异常】---> errorMsg:"+e.getMessage()+" errorCount = " + errorCount);
                        // Skips the fallback when a branch in onNext has already started one.
                        if (errorCount == 0) {
                            HBLogger.weatherLocationLog("【请求VC天气异常】---> 开始切换成【和风天气】获取天气");
                            requestWeatherSDK(cityAddress, lat, lng);
                        }
                    }

                    @Override
                    public void onNext(Response<WeatherInfoRsp> weatherInfoRspResponse) {
                        if (weatherInfoRspResponse.isSuccessful()) {
                            Logger.t(TAG).i("-onNext- :: " + weatherInfoRspResponse.toString());
                            WeatherInfoRsp weatherInfoRsp = weatherInfoRspResponse.body();
                            if (weatherInfoRsp != null) {

                                // The converted hourly entries go through
                                // aggregateWeatherData2Send, with mWeatherType as the source type
                                // and "VC天气" as the provider. The same 24-entry slice and daily
                                // aggregation apply as for QWeather's 72-hour data.
                                List<WeatherEvery3Hour> every3HourList = VcWeatherUtils.INSTANCE.getHourWeatherList(weatherInfoRsp);

                                String day = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
                                SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
                                try {
                                    // The current-conditions time carries no date, so the device's
                                    // date is prefixed. A time after local midnight still gets
                                    // today's date.
                                    Date date = parseDateFormat.parse(day + " " + weatherInfoRsp.getCurrentConditions().getDatetime());
                                    String dateString = simpleDateFormat.format(date);

                                    for (WeatherEvery3Hour weatherEvery3Hour : every3HourList) {
                                        Log.e("72小时天气数据", "转换后的3小时:" + weatherEvery3Hour.toString());
                                        HBLogger.weatherLocationLog("72小时天气数据>>>>" + weatherEvery3Hour.toString());
                                    }

                                    //发送
                                    aggregateWeatherData2Send(dateString,
                                            lat,
                                            lng,
                                            every3HourList,
                                            cityAddress,
                                            mWeatherType,
                                            "VC天气");
                                } catch (ParseException e) {
                                    // Each of the three failure branches increments errorCount
                                    // before calling requestWeatherSDK.
                                    errorCount++;
                                    HBLogger.weatherLocationLog("【请求VC天气解析异常】---> msg:"+e.getMessage());
                                    HBLogger.weatherLocationLog("VC天气请求失败，请求和风天气");
                                    requestWeatherSDK(cityAddress, lat, lng);
                                }

                            } else {
                                errorCount++;
                                HBLogger.weatherLocationLog("VC天气请求失败，请求和风天气：weatherInfoRsp = null");
                                requestWeatherSDK(cityAddress, lat, lng);
                            }

                        } else {
                            errorCount++;
                            Logger.t(TAG).i("-onNext- :: 失败");
                            HBLogger.weatherLocationLog("VC天气请求失败，请求和风天气：Response not successfully");
                            requestWeatherSDK(cityAddress, lat, lng);
                        }
                    }
                });
    }


    /**
     * Inclusive on both ends: isInRang(18, 6, 18) and isInRang(6, 6, 18) are true, and
     * isInRang(19, 6, 18) is false.
     */
    public static boolean isInRang(int value, int min, int max) {
        if (value >= min && value <= max) {
            return true;
        }
        return false;
    }


    //Conversion between Celsius and Fahrenheit C = ( F - 32 ) / 1.8   F = 1.8C + 32
    private int tempTureCtoF(int c) {
        // F = 1.8C + 32, truncated toward zero by the int cast rather than rounded: 21 gives 69.8
        // and then 69, and -18 gives -0.4 and then 0.
        double temp = c * 1.8 + 32;
        return (int) temp;
    }
}
