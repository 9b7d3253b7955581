/*
 * Covers weather requests, whose result is stored as JSON under weather_json, and the upload and
 * download of phone-GPS trips. Each weather test registers a place's weather on the server, clears
 * weather_json and polls until it is non-empty, because the requests run asynchronously. They go
 * through WeatherUtil or WeatherUtilSDK: by place names, by a fixed place, or by a location fed
 * through PlayServicesStandIn. The trip test saves one Travel with three LocationPoints through
 * TravelDao, uploads with HttpUploadGPS, deletes everything for the account and restores it with
 * HttpDownGPS.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.httputil.gpsdata.HttpDownGPS;
import com.evmero.hband.httputil.gpsdata.HttpUploadGPS;
import com.evmero.hband.modle.CityAddress;
import com.evmero.hband.modle.GpsVcsBean;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.modle.WeatherBeanKt;
import com.evmero.hband.modle.WeatherEvery3Hour;
import com.evmero.hband.modle.WeatherEveryDay;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.standin.PlayServicesStandIn;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.WeatherUtil;
import com.evmero.hband.util.WeatherUtilSDK;
import com.google.gson.Gson;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Weather for the watch from the server, and phone-GPS trips up and down.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherAndGpsTest {

    @Test
    public void serverWeatherIsKeptForTheWatch() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        // The arguments are the place names, the coordinates and two more numbers for its weather.
        // The request below uses coordinates a hundredth of a degree away with the same names.
        server.putWeather("Nanshan", "Shenzhen", "Guangdong", "China", 22.53, 113.93, 26, 101);
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the stored JSON makes the await wait for this request rather than pass on an
        // earlier test's value.
        SpUtil.saveString(context, "weather_json", "");

        new WeatherUtil(context).getWeatherInfo(22.54, 113.94,
                new CityAddress("CN", "China", "Guangdong", "Shenzhen", "Nanshan"), 3);
        ServerTestSupport.await(() -> !SpUtil.getString(context, "weather_json", "").isEmpty());
        String json = SpUtil.getString(context, "weather_json", "");
        // Passing json as the message prints the stored text if the place name is missing.
        assertTrue(json, json.contains("Nanshan"));
    }

    @Test
    public void serverWeatherIsKeptInCelsiusAndFahrenheit() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        server.putWeather("Shekou", "Shenzhen", "Guangdong", "China", 22.48, 113.91, 26, 101);
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.saveString(context, "weather_json", "");

        new WeatherUtil(context).getWeatherInfo(22.48, 113.91,
                new CityAddress("CN", "China", "Guangdong", "Shenzhen", "Shekou"), 3);
        ServerTestSupport.await(() -> !SpUtil.getString(context, "weather_json", "").isEmpty());
        WeatherBeanKt weather = new Gson().fromJson(SpUtil.getString(context, "weather_json", ""), WeatherBeanKt.class);
        // the server's day: 28 °C at most, 24 °C at least
        WeatherEveryDay day = weather.getWeatherEverdayList().get(0);
        assertEquals(28, (int) day.getTemperatureMaxC());
        assertEquals(82, (int) day.getTemperatureMaxF());
        assertEquals(24, (int) day.getTemperatureMinC());
        assertEquals(75, (int) day.getTemperatureMinF());
        WeatherEvery3Hour hour = weather.getWeatherEvery3HourList().get(0);
        // The first 3-hour value must lie inside the day's range. Its Fahrenheit value follows the
        // same rule: 26 °C gives 78.8, kept as 78.
        assertTrue(hour.toString(), hour.getTemperatureC() >= 24 && hour.getTemperatureC() <= 28);
        assertEquals((int) (hour.getTemperatureC() * 1.8 + 32), (int) hour.getTemperatureF());
    }

    @Test
    public void timelineWeatherIsKeptForTheWatch() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        server.putWeather("Futian", "Shenzhen", "Guangdong", "China", 22.52, 114.05, 20, 305);
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.saveString(context, "weather_json", "");

        // Asks by place names and coordinates through the SDK path, which stores into the same
        // weather_json.
        new WeatherUtilSDK(context).requestVCWeatherData(
                new CityAddress("CN", "China", "Guangdong", "Shenzhen", "Futian"), 22.52, 114.05);
        ServerTestSupport.await(() -> !SpUtil.getString(context, "weather_json", "").isEmpty());
    }

    /** The phone's geocoder service (the host has none): names the place at Xili. */
    @Implements(Geocoder.class)
    public static class XiliGeocoder {
        /**
         * Returns one English Address for any coordinates, echoing them back, so whatever place is
         * looked up is named Xili in Shenzhen.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("CN");
            address.setCountryName("China");
            address.setAdminArea("Guangdong");
            address.setLocality("Shenzhen");
            address.setSubLocality("Xili");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * The shadow replaces Geocoder for this test only, so the fixed place resolves to Xili and the
     * stored JSON must name it.
     */
    @Test
    @Config(shadows = XiliGeocoder.class)
    public void qweatherHourlyForecastIsKeptForTheWatch() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        server.putWeather("Xili", "Shenzhen", "Guangdong", "China", 22.548, 113.942, 24, 101);
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.saveString(context, "weather_json", "");

        // asks the QWeather SDK for the 72-hour forecast of a fixed place
        new WeatherUtilSDK(context).test72();
        ServerTestSupport.await(() -> !SpUtil.getString(context, "weather_json", "").isEmpty());
        String json = SpUtil.getString(context, "weather_json", "");
        assertTrue(json, json.contains("Xili"));
    }

    @Test
    public void placeNamedByTheWeatherServiceIsKeptFieldByField() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        server.putWeather("Montmartre", "Paris", "Ile-de-France", "France", 48.886, 2.343, 18, 101);
        Context context = RuntimeEnvironment.getApplication();
        // Fine-location permission is granted so startLocation can begin locating.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SpUtil.saveString(context, "weather_json", "");

        // the phone's geocoder names nothing here, so the weather service names the place
        new WeatherUtilSDK(context).startLocation();
        // The location is fed after startLocation, so it reaches the request that call has begun.
        PlayServicesStandIn.setLocation(48.886, 2.343);
        ServerTestSupport.await(() -> !SpUtil.getString(context, "weather_json", "").isEmpty());
        WeatherBeanKt bean = new Gson().fromJson(SpUtil.getString(context, "weather_json", ""), WeatherBeanKt.class);
        assertEquals("Montmartre", bean.getCityName());
        assertEquals("Paris", bean.getLocation());
        // getLocation4 holds the address as text. The check looks for its CountryName field as
        // written, showing the place came field by field from the weather service.
        assertTrue(bean.getLocation4(), bean.getLocation4().contains("CountryName='France'"));
    }

    /**
     * start.substring(0, 17) keeps the date, hour and minute with the trailing colon. The three
     * points therefore get seconds 00, 10 and 20, and the trip's end time ends in 20.
     */
    private static void saveTrip(String account, String travelId, String start) {
        TravelDao dao = TravelDao.getInstance();
        // The DAO comes from getInstance, so its account is set before saving and again before
        // reading it back in the test.
        dao.setAccountName(account);
        for (int i = 0; i < 3; i++) {
            LocationPoint point = new LocationPoint();
            point.setTravelId(travelId);
            point.setLatitude(22.5 + i * 0.001);
            point.setLongitutde(113.9);
            point.setTime(start.substring(0, 17) + String.format("%02d", i * 10));
            // The first point has no preceding point and gets 0. The next two add 111 each,
            // matching the trip's total of 222.0.
            point.setDistance(i == 0 ? 0 : 111.0);
            dao.saveLoactionPoint(point);
        }
        Travel travel = new Travel();
        travel.setAccount(account);
        travel.setTravelId(travelId);
        travel.setStartTime(start);
        travel.setEndTime(start.substring(0, 17) + "20");
        travel.setDistnce(222.0);
        travel.setCal(12.5);
        travel.setUseTime("00:00:20");
        travel.setUseTimeInt(20);
        travel.setPeiSu("1'30\"");
        travel.setDescription("google");
        dao.saveTravel(travel);
    }

    @Test
    public void tripsGoUpAndComeBackOnAFreshInstall() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd123");
        String start = DateUtil.getToday() + " 07:30:00";
        saveTrip(account, account + "-trip1", start);

        // getDataVersion starts the upload. The test waits for the server's gps entry and then the
        // local GpsVcsBean, so the deletions do not race it.
        new HttpUploadGPS(account, ServerTestSupport.APP_VERSION).getDataVersion();
        ServerTestSupport.await(() -> server.getData(account, "gps").size() == 1);
        ServerTestSupport.await(() -> new Select().from(GpsVcsBean.class).where("Accounts=?", account).exists());

        // fresh install
        new Delete().from(Travel.class).where("Accounts=?", account).execute();
        // Points are stored by travel id rather than account, so they are deleted by it.
        new Delete().from(LocationPoint.class).where("TravelIds=?", account + "-trip1").execute();
        new Delete().from(GpsVcsBean.class).where("Accounts=?", account).execute();

        new HttpDownGPS(account, ServerTestSupport.APP_VERSION).getDataVersion();
        ServerTestSupport.await(() -> new Select().from(Travel.class).where("Accounts=?", account).exists());
        TravelDao dao = TravelDao.getInstance();
        dao.setAccountName(account);
        // Read back through the DAO for the account: one trip with its 222.0 distance and all
        // three points must return.
        List<Travel> travels = dao.getTravel();
        assertEquals(1, travels.size());
        assertEquals(222.0, travels.get(0).getDistnce(), 0.001);
        assertEquals(3, dao.getLoactionPoint(account + "-trip1").size());
    }
}
