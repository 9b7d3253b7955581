/*
 * Keeps weather forecasts for the device's location and sends them to the watch. getWeatherInfo
 * reads the last forecast saved as JSON under "weather_json". If nothing is stored, the location
 * no longer matches, or the data no longer covers the needed days or hours, it calls
 * requestWeatherHttp. Otherwise it resends to the watch only when the stored "weather_crc" differs
 * from the forecast's crc. The request is signed and answered asynchronously. onNext converts the
 * response through getWeathers and the per-day and per-3-hour builders, saves it with saveWeather,
 * and pushes it through weatherHandlerPackage.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.handler.WeatherHandlerPackage;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TGoogleAddressResult;
import com.evmero.hband.httputil.bean.TWeather;
import com.evmero.hband.modle.CityAddress;
import com.evmero.hband.modle.TimeBeanJson;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;
import com.evmero.hband.util.log.HBLogger;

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

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

public class WeatherUtil {
    private static final String TAG = "WeatherUtil";
    private Context mContext;
    /**
     * Sends a finished forecast to the watch; used both for a cached forecast whose crc differs
     * and for a freshly downloaded one.
     */
    WeatherHandlerPackage weatherHandlerPackage = new WeatherHandlerPackage();
    int mWeatherType = 3;

    public WeatherUtil(Context context) {
        this.mContext = context;
    }

    /**
     * type chooses which parts of the cached forecast must still be current (1 checks days and
     * 3-hour slots, 3 checks days only). It is also sent to the server as the "type" parameter.
     * Any other value makes every call fetch again, because isWeatherDataValid then returns false.
     */
    public void getWeatherInfo(final double lat, final double lon, final CityAddress cityAddress,int type) {
        final String stringLocation = cityAddress.toString();
        String localWeatherString = SpUtil.getString(mContext, "weather_json", "");
        Gson gson = new Gson();
        // Gson returns null for the empty default string, so a first run takes the no-data branch
        // below.
        WeatherBeanKt weatherBean = gson.fromJson(localWeatherString, WeatherBeanKt.class);
        if (weatherBean == null) {
            Logger.t(TAG).i("天气:数据库不存数据");
            HBLogger.bleConnectLog("天气:数据库不存数据");
            requestWeatherHttp(cityAddress, lat, lon, stringLocation,type);
            return;
        }
        // The location check comes before the freshness check, so moving far enough or changing
        // address always forces a download, even if the cached days are still current.
        if(!isLocationValit(weatherBean,lat,lon,stringLocation)){
                Logger.t(TAG).i("天气:地理编码不一致");
                HBLogger.bleConnectLog("天气:地理编码不一致");
                requestWeatherHttp(cityAddress, lat, lon, stringLocation,type);
                return;
        }

        boolean isCheckEveryDay = true;
        boolean isCheckEveryHour=false;
        switch (type){
            case 1:
                isCheckEveryHour=true;
                isCheckEveryDay=true;
                break;
            case 3:
                isCheckEveryHour=false;
                isCheckEveryDay=true;
                break;
            default:
                isCheckEveryHour=false;
                isCheckEveryDay=false;
                break;
        }

        Logger.t(TAG).i("天气:数据库存在地理编码一样的数据，要判断逐天:"+isCheckEveryDay+",要判断逐时:"+isCheckEveryHour);
        boolean isWeatherVailt =  isWeatherDataValid(weatherBean,isCheckEveryDay,isCheckEveryHour);//判断数据是否有效
        if(isWeatherVailt){
            // A stored crc that matches means the watch already holds this forecast. A different
            // or missing value (default 0) triggers a resend without any network request.
            int crc = SpUtil.getInt(mContext, "weather_crc", 0);
            if (crc != weatherBean.getCrc()) {
                Logger.t(TAG).i("天气:数据有效，crc不一致，需要重新发送");
                weatherHandlerPackage.tellTheWatch(weatherBean, mContext);
                HBLogger.bleConnectLog("天气:数据有效，crc不一致，需要重新发送");
            } else {
                Logger.t(TAG).i("天气:数据有效，crc一致,无需操作");
                HBLogger.bleConnectLog("天气:数据有效，crc一致,无需操作");
            }
        }else {
            Logger.t(TAG).i("天气:数据无效");
            HBLogger.bleConnectLog("天气:数据无效");
            // The request is asynchronous, so this method returns before the new forecast is saved
            // or sent.
            requestWeatherHttp(cityAddress, lat, lon, stringLocation,type);
        }


    }

    /**
     * Builds and signs the weather request, then handles the reply in a Subscriber. A successful
     * reply is converted, saved and sent to the watch. Errors are only logged, with no retry.
     */
    private void requestWeatherHttp(CityAddress cityAddress, final double lat, final double lon, final String stringLocation, int type) {
        // The firmware version kept under this preference key is sent as "deviceVersion"; an empty
        // string is sent when none is stored.
        String string = SpUtil.getString(mContext, "info_oadverison_fortest", "");
            String cntr = cityAddress.getCountryName();
            String admin = cityAddress.getAdminArea();
            String locality = cityAddress.getLocality();
            String subLocality = cityAddress.getSubLocality();
            // The request is made only if a coordinate is positive or any address field is
            // present. For example, lat -33 and lon -70 with all address fields null skip the
            // request entirely.
            if (lat > 0 || lon > 0 || cntr != null || admin != null || locality != null || subLocality != null) {
                // Both coordinates at exactly 0 are treated as no position, even when address
                // fields are present.
                if (lat == 0 && lon == 0) {
                    return;
                }
                // Null address parts become empty strings so the map and the signature never
                // contain null values.
                if (cntr == null) {
                    cntr = "";
                }
                if (admin == null) {
                    admin = "";
                }
                if (locality == null) {
                    locality = "";
                }
                if (subLocality == null) {
                    subLocality = "";
                }

                HBLogger.bleConnectLog("requestWeatherHttp 天气:获取服务器天气");
                Logger.t(TAG).i("天气:获取服务器天气");
                String cntrFromData = cntr;
                String adminFromData = admin;
                String localityFromData = locality;
                String subLocalityFromData = subLocality;
                Map<String, String> map = new HashMap<>();
                map.put("lon", lon + "");
                map.put("lat", lat + "");

                map.put("cnty", cntrFromData);
                map.put("admin", adminFromData);
                map.put("locality", localityFromData);
                map.put("subLocality", subLocalityFromData);
                String deviceInfoNumber = BleInfoUtil.getDeviceNumber(mContext);
                String appVersion = BaseUtil.getAppVersion(mContext);
                map.put("deviceNumber", deviceInfoNumber);
                map.put("deviceVersion", string);
                map.put("system", "Android");
                map.put("appVer", appVersion);
                map.put("type",String.valueOf(type));
                map.put("appType", HBandApplication.httpAppType);


                // Request signature: upper-case MD5 of the sorted parameters plus the app secret
                String timestamp = System.currentTimeMillis() / 1000 + "";
                // The signature base is built from the parameter map and the timestamp by
                // BaseUtil.getMapSecret, with the app secret appended. The same timestamp must be
                // passed with the request below, or the signature will not match.
                String stringSign = BaseUtil.getMapSecret(map, timestamp) + "&secret=" + HttpUtil.app_secret;
                String stringSignTemp = MD5.stringToMD5(stringSign);
                // The upper-cased digest travels as the request's signature argument under the
                // name status.
                String status = stringSignTemp.toUpperCase();
                Logger.t(TAG).i("stringSignTemp:" + status);
                map.remove("timestamp");
                map.remove("key");

                HttpUtil.getInstance(BaseUtil.getAppVersion(mContext))
                        .getWeatherList(map, status, timestamp, new Subscriber<Response<TWeather>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.t(TAG).i("天气:获取服务器天气错误");
                                HBLogger.bleConnectLog("天气:获取服务器天气错误");
                                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                                    Logger.t(TAG).i("天气错误:" + stackTraceElement.toString());
                                }
                            }

                            @Override
                            public void onNext(Response<TWeather> tWeatherResponse) {
                                Logger.t(TAG).i("stringResponse code:" + tWeatherResponse.code());
                                // Any exception while converting, saving or sending is caught
                                // below, so a malformed body leaves the stored forecast unchanged.
                                if (tWeatherResponse.isSuccessful()) {
                                    try {
                                        WeatherBeanKt weathers = getWeathers(tWeatherResponse, lat, lon, stringLocation);
                                        saveWeather(weathers);
                                        HBLogger.bleConnectLog("天气:保存并下发服务器天气saveWeather：" + weathers);
                                        Logger.t(TAG).i("天气:保存并下发服务器天气saveWeather：" + weathers);
                                        weatherHandlerPackage.tellTheWatch(weathers, mContext);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ResponseBody errorBody = tWeatherResponse.errorBody();
                                    if (errorBody != null) {
                                        Logger.t(TAG).i("status:" + errorBody.toString());
                                    }
                                }
                            }
                        });
            }
    }


    /**
     * With no address string, the check compares coordinates instead. The cached lat/lon strings
     * are parsed and the position counts as the same place when calcGpsDistance returns at most
     * 30000. With an address, the string must equal the stored location4 exactly, including case.
     */
    private boolean isLocationValit(WeatherBeanKt locationBean, double lat, double lon, String stringLocation) {
        boolean result = false;
        if(TextUtils.isEmpty(stringLocation)){
            double weatherLat = BaseUtil.getDoubleValue(locationBean.getLat());
            double weatherLon = BaseUtil.getDoubleValue(locationBean.getLon());
            double distance = GPSConverterUtils.calcGpsDistance(new LatLng(weatherLat,weatherLon),new LatLng(lat,lon));
            if(distance<=30000){
                result=true;
            }

        }else{
            if(stringLocation.equals(locationBean.getLocation4())){
                result=true;
            }
        }
        return result;
    }

    /**
     * Both lists are always evaluated and logged, even when only one is needed. If both flags are
     * set, both must pass; if only one flag is set, that list decides; with neither flag the
     * result is false, which forces a new download.
     */
    private boolean isWeatherDataValid(WeatherBeanKt weatherBean, boolean isCheckEveryDay, boolean isCheckEveryHour) {
        boolean everyDayWeatherVailt = isEveryDayWeatherValit(weatherBean.getWeatherEverdayList());
        Logger.t(TAG).i("天气:逐天的天气是否有效-》"+everyDayWeatherVailt);
        boolean every3HourWeatherVailt = is3HourWeatherVailt(weatherBean.getWeatherEvery3HourList());
        Logger.t(TAG).i("天气:逐时的天气是否有效-》"+every3HourWeatherVailt);
        boolean result = false;
        if (isCheckEveryDay && isCheckEveryHour) {
            if ((everyDayWeatherVailt && every3HourWeatherVailt)) {
                return true;
            }else {
                return false;
            }
        }

        if(isCheckEveryDay){
            return everyDayWeatherVailt;
        }

        if (isCheckEveryHour){
            return every3HourWeatherVailt;
        }
        return result;
    }


    /**
     * The list counts as current only if at least one slot is more than 180 minutes away from the
     * system time and at least one is at or below zero by DateUtil.getDiffDaybetweenMinute. A null
     * or empty list is invalid.
     */
    private boolean is3HourWeatherVailt(List<WeatherEvery3Hour> weatherEvery3Hours) {
        boolean result = false;
        if(weatherEvery3Hours!=null&&!weatherEvery3Hours.isEmpty()){
            boolean validBigger = false;
            boolean validNew = false;
            for(WeatherEvery3Hour weatherEvery3Hour:weatherEvery3Hours){
                // Each entry's time is converted to seconds and compared with the current system
                // time in minutes.
                int minute = DateUtil.getDiffDaybetweenMinute(weatherEvery3Hour.getTimeBean().getDateAndClockForSleepSecond(), DateUtil.getSystemTime());
                if(minute>180){
                    validBigger=true;
                }
                if(minute<=0){
                    validNew=true;
                }
            }
            if(validBigger&&validNew){
                return  true;
            }
        }
        return result;
    }

    /**
     * The list is valid only if one entry's date string equals today exactly and another is at
     * least one day later by getDiffDaybetweenDate. A null or empty list is invalid.
     */
    private Boolean isEveryDayWeatherValit(List<WeatherEveryDay> weatherEveryDays) {
        boolean result = false;
        if (weatherEveryDays != null && !weatherEveryDays.isEmpty()) {
            String systemDate = DateUtil.getToday();
            boolean validHave = false;
            boolean validFuture = false;
            for (WeatherEveryDay weatherEveryDay : weatherEveryDays) {
                String weatherDate = weatherEveryDay.getTimeBean().getDateForDb();
                int dateMinusCal = DateUtil.getDiffDaybetweenDate(systemDate, weatherDate);
                if (weatherDate.equals(systemDate)) {
                    validHave = true;
                }
                if (dateMinusCal >= 1) {
                    validFuture = true;
                }
            }
            if (validHave && validFuture) {
                return true;
            }
        }
        return result;
    }



    /**
     * Converts the server body into a WeatherBeanKt. The coordinates passed in are stored as
     * strings, so the next isLocationValit distance check compares against the position used for
     * this request.
     */
    private WeatherBeanKt getWeathers(Response<TWeather> response, double lat, double lon, String stringLocation) {
        TWeather tw = response.body();

        // changeTimeZone parses the update time and shifts it by the device's raw offset. If the
        // text does not match "yyyy-MM-dd HH:mm", parseUTCCalendar returns null and the exception
        // ends up in onNext's catch.
        TimeBeanJson updateTimeBean = changeTimeZone(tw.getUpdate());
        int crc = 0;

        // The crc covers only the update date and the location string. Two downloads on the same
        // date for the same place therefore get the same crc, and getWeatherInfo treats them as
        // already sent.
        String locationKey = updateTimeBean.getDateForDb() + "," + stringLocation;
        try {
            crc = AlarmCrcUtil.getAlarmCrc16(locationKey.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String weatherAddress = tw.getLocation();
        // The server's location name is preferred; the city field is used only when location is
        // null or empty.
        String city = TextUtils.isEmpty(weatherAddress)?tw.getCity():weatherAddress;
        int type = BaseUtil.getInterValue(tw.getType());
        List<TWeather.TEveryDayWeather> forecast = tw.getForecast();

        List<TWeather.THour3Weather> hourly = tw.getHourly();
        String slon = lon + "";
        String slat = lat + "";
        String slocation4 = tw.getLocation();
        List<WeatherEvery3Hour> hour3Weather = getHour3WeatherList(hourly);

        List<WeatherEveryDay> everyDayWeatherList = getWeatherEveryDayList(forecast);
        return new WeatherBeanKt(crc,city,type, updateTimeBean,hour3Weather,everyDayWeatherList,slon,slat,slocation4,stringLocation,"服务器");
    }

    /**
     * Keeps the server order one-to-one; a null or empty hourly list yields an empty list, not
     * null.
     */
    private List<WeatherEvery3Hour> getHour3WeatherList(List<TWeather.THour3Weather> everyDayWeather) {
        List<WeatherEvery3Hour> result = new ArrayList<>();
        if(everyDayWeather!=null&&!everyDayWeather.isEmpty()){
            for(TWeather.THour3Weather tHourWeather:everyDayWeather){
                WeatherEvery3Hour hour3Weather = getHour3Weather(tHourWeather);
                result.add(hour3Weather);
            }
        }
        return result;

    }



    /**
     * Same one-to-one mapping for daily forecasts; an empty result makes isEveryDayWeatherValit
     * fail on the next check.
     */
    private List<WeatherEveryDay> getWeatherEveryDayList(List<TWeather.TEveryDayWeather> forecast) {
        List<WeatherEveryDay> every3HourWeathers = new ArrayList<>();
        if(forecast!=null&&!forecast.isEmpty()){
            for(TWeather.TEveryDayWeather forecastWeather:forecast){
                WeatherEveryDay hour3Weather  = getWeatherEveryDay(forecastWeather);
                every3HourWeathers.add(hour3Weather);
            }
        }
        return every3HourWeathers;
    }

    /**
     * The temperature is rounded to whole Celsius first, and Fahrenheit is derived from that
     * rounded value, so both always describe the same reading.
     */
    private WeatherEvery3Hour getHour3Weather(TWeather.THour3Weather tHour3Weather) {
        int uv = BaseUtil.getInterValue(tHour3Weather.getUvi());
        String vis = tHour3Weather.getVis();
        TimeBeanJson everyHourTime = getUpdateTimeBean(tHour3Weather.getTime());
        int tempureC = BaseUtil.getInterRoundValue(tHour3Weather.getTemp());
        int skyConn = BaseUtil.getInterValue(tHour3Weather.getCode());
        int tempureF=tempTureCtoF(tempureC);
        String wind_sc = tHour3Weather.getWind_sc();


        return new WeatherEvery3Hour(everyHourTime,tempureF,tempureC,uv,skyConn,wind_sc,vis);
    }

    /**
     * The daily date is read from the first 10 characters as yyyy-MM-dd. Highs and lows are
     * rounded in Celsius before conversion, e.g. 25 gives 77°F.
     */
    private WeatherEveryDay getWeatherEveryDay(TWeather.TEveryDayWeather tHour3Weather) {
        TimeBeanJson timeBean = getDateBean(tHour3Weather.getDate());
        String maxTemp = tHour3Weather.getMaxTemp();
        String minTemp = tHour3Weather.getMinTemp();

        int tempH = BaseUtil.getInterRoundValue(maxTemp);
        int tempHf=tempTureCtoF(tempH);
        int tempL = BaseUtil.getInterRoundValue(minTemp);
        int tempLf=tempTureCtoF(tempL);
        int uv = BaseUtil.getInterValue(tHour3Weather.getUvi());
        int skyConnDay = BaseUtil.getInterValue(tHour3Weather.getDayCode());
        int skyConnNight = BaseUtil.getInterValue(tHour3Weather.getNightCode());
        String windScale = tHour3Weather.getWind_sc();
        String windDir = tHour3Weather.getVis();
        return new WeatherEveryDay(timeBean,tempHf,tempLf,tempH,tempL,uv,skyConnDay,skyConnNight,windScale,windDir);
    }

    /**
     * Splits a Chinese address into province, city and district by scanning for the province,
     * city, district and county characters. For example "X省Y市Z区" gives ["X省","Y市","Z区"]. A second
     * city marker fills the third slot, and parts with no marker stay "".
     */
    private String[] getCityArrayGaode(String cityString) {
        String result[] = new String[]{"", "", ""};
        StringBuffer sb = new StringBuffer();
        char[] charArray = cityString.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            sb.append(c);
            if (charArray[i] == '省') {
                result[0] = sb.toString();
                sb.setLength(0);
            } else if (charArray[i] == '市') {
                if ("".equals(result[1])) {
                    result[1] = sb.toString();
                } else {
                    result[2] = sb.toString();
                }
                sb.setLength(0);
            } else if (charArray[i] == '区' || charArray[i] == '县') {
                // The buffer is not cleared here, so a later marker would include this district
                // text in its part.
                result[2] = sb.toString();
            }
        }
        return result;
    }

    /**
     * Takes the first long_name found for each of sublocality, locality, country and
     * administrative_area_level_1, walking results in order. It stops after the first result that
     * has filled all four. Each component fills at most one field because of the else-if chain.
     * The return order is country, admin, locality, sublocality.
     */
    private String[] getCityArrayGoogle(TGoogleAddressResult tGoogleAddressResult) {
        String cntr ="";
        String admin = "";
        String locality = "";
        String subLocality = "";
        List<TGoogleAddressResult.ResultsBean> results = tGoogleAddressResult.getResults();
        if (results != null && !results.isEmpty()) {
            for (int i = 0; i < results.size(); i++) {
                List<TGoogleAddressResult.ResultsBean.AddressComponentsBean> addressComponents = results.get(i).getAddress_components();
                for (int j = 0; j < addressComponents.size(); j++) {
                    List<String> types = addressComponents.get(j).getTypes();
                    String long_name = addressComponents.get(j).getLong_name();
                    if (types.contains("sublocality") && TextUtils.isEmpty(subLocality)) {
                        subLocality = long_name;
                    } else if (types.contains("locality") && TextUtils.isEmpty(locality)) {
                        locality = long_name;
                    } else if (types.contains("country") && TextUtils.isEmpty(cntr)) {
                        cntr = long_name;
                    } else if (types.contains("administrative_area_level_1") && TextUtils.isEmpty(admin)) {
                        admin = long_name;
                    }
                }
                if (!TextUtils.isEmpty(subLocality) && !TextUtils.isEmpty(cntr) && !TextUtils.isEmpty(locality) && !TextUtils.isEmpty(admin)) {
                    break;
                }
            }
        }
        return new String[]{cntr,admin,locality,subLocality};
    }



    /**
     * Adds the device time zone's whole-hour raw offset to the parsed time. For example, 20:00
     * with +8 becomes 04:00 the next day, because the lenient Calendar rolls the date over.
     */
    private TimeBeanJson changeTimeZone(String dateString) {

        Calendar calendar = parseUTCCalendar(dateString);
        int timeZone = getTimeZone(calendar);
        addHour(calendar, timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        TimeBeanJson tbj = new TimeBeanJson(year, month, day, hour, minute, second);
        return tbj;
    }
    /**
     * Parses in the default time zone and returns null when the text cannot be parsed. Callers
     * that dereference the result fail on such input.
     */
    public static Calendar parseUTCCalendar(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date updateDate;
        Calendar calendar = null;
        try {
            updateDate = dateFormat.parse(dateString);
            calendar = Calendar.getInstance();
            calendar.setTime(updateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    private int getTimeZone(Calendar updateCalendar) {
        // getRawOffset excludes daylight saving, and integer division drops partial hours, so a
        // +5:30 zone gives 5.
        int updateTimeZone = updateCalendar.getTimeZone().getRawOffset() / 1000 / 60 / 60;
        return updateTimeZone;
    }

    private void addHour(Calendar updateCalendar, int timeZone) {
        int hour = updateCalendar.get(Calendar.HOUR_OF_DAY);
        // Setting HOUR_OF_DAY beyond 0–23 relies on Calendar's default leniency to carry into the
        // day, month and year.
        updateCalendar.set(Calendar.HOUR_OF_DAY, hour + timeZone);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" or longer. The date comes from characters 0–10 and the clock from
     * 11–16. Null, empty or shorter input returns an unset TimeBeanJson, and seconds are never
     * set.
     */
    private TimeBeanJson getUpdateTimeBean(String updateTime) {

        TimeBeanJson beanJson = new TimeBeanJson();
        if (TextUtils.isEmpty(updateTime)) {
            return beanJson;
        }
        if (updateTime.length() < 16) {
            return beanJson;
        }
        String substring = updateTime.substring(0, 10);
        String substring1 = updateTime.substring(11, 16);

        TimeBeanJson beanDate = getDateBean(substring);
        TimeBeanJson beanClock = getTimeBean(substring1);
        beanJson.setYear(beanDate.getYear());
        beanJson.setMonth(beanDate.getMonth());
        beanJson.setDay(beanDate.getDay());
        beanJson.setHour(beanClock.getHour());
        beanJson.setMinute(beanClock.getMinute());
        return beanJson;
    }

    /**
     * Reads "HH:mm" positionally; the separator character at index 2 is not checked.
     */
    private TimeBeanJson getTimeBean(String timeClock) {
        TimeBeanJson timeBean = new TimeBeanJson();
        if (TextUtils.isEmpty(timeClock)) {
            return timeBean;
        }
        if (timeClock.length() < 5) {
            return timeBean;
        }
        String hour = timeClock.substring(0, 2);
        String minute = timeClock.substring(3, 5);
        int iHour = BaseUtil.getInterValue(hour);
        int iMinute = BaseUtil.getInterValue(minute);
        timeBean.setHour(iHour);
        timeBean.setMinute(iMinute);
        return timeBean;
    }

    /**
     * Fixed positions: year 0–4, month 5–7, day 8–10. Input shorter than 10 characters gives an
     * unset bean.
     */
    private TimeBeanJson getDateBean(String updateTime) {
        TimeBeanJson result = new TimeBeanJson();
        if (updateTime.length() < 10) {
            return result;
        }
        String year = updateTime.substring(0, 4);
        String month = updateTime.substring(5, 7);
        String day = updateTime.substring(8, 10);
        int iYear = BaseUtil.getInterValue(year);
        int iMonth = BaseUtil.getInterValue(month);
        int iDay = BaseUtil.getInterValue(day);
        result.setYear(iYear);
        result.setMonth(iMonth);
        result.setDay(iDay);
        return result;
    }

    /**
     * Overwrites the only cached forecast; getWeatherInfo reads it back from the same key. The crc
     * preference is not written here.
     */
    private void saveWeather(WeatherBeanKt weatherBean) {
        if (weatherBean == null) {
            return;
        }
        Gson gson = new Gson();
        String string = gson.toJson(weatherBean);
        SpUtil.saveString(mContext, "weather_json", string);
    }

    //华氏度和摄氏度之间的换算

    private int tempTureFtoC(int tempF){
       // Rounds to the nearest degree, e.g. 77°F gives 25°C and 50°F gives 10°C.
       return  (int)(Math.round((tempF-32)/1.8));
    }

    private int tempTureCtoF(int tempC){
        // The cast truncates toward zero, e.g. -1°C gives 30.2 and so 30, and -21°C gives -5.8 and
        // so -5.
        return (int)(tempC*1.8+32);
    }
}
