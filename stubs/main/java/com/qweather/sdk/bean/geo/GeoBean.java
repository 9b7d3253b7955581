/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

/**
 * City lookup reply: the places matching a name or coordinates.
 */
public class GeoBean {
    private Code code;
    private List<LocationBean> locationBean;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(List<LocationBean> locationBean) {
        this.locationBean = locationBean;
    }

    public static class LocationBean {
        private String name;
        private String id;
        private String lat;
        private String lon;
        private String adm2;
        private String adm1;
        private String country;
        private String tz;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getAdm2() {
            return adm2;
        }

        public String getAdm1() {
            return adm1;
        }

        public String getCountry() {
            return country;
        }

        public String getTz() {
            return tz;
        }

        @Override
        public String toString() {
            return "LocationBean{" + name + "," + adm2 + "," + adm1 + "," + country + "}";
        }
    }
}
