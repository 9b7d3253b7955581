/*
 * Holds one weather reply as text fields: the place, its type, the update time, a list of daily
 * forecasts and a list of 3-hour steps. Every measured value, temperatures included, is a string,
 * so a caller must parse it before comparing or computing. Both nested classes are read-only
 * holders, each printed only in part by its toString.
 */
package com.evmero.hband.httputil.bean;

import java.util.List;

/**
 * Reply of weather/weather: the weather of one place, its update time ("yyyy-MM-dd HH:mm"), the
 * daily forecast and the 3-hourly forecast. Values are text, as the server sends them.
 */
public class TWeather {
    private String city;
    private String location;
    private String type;
    private String update;
    /**
     * One entry per day; the getter hands back the list itself.
     */
    private List<TEveryDayWeather> forecast;
    /**
     * One entry per 3-hour step, kept apart from the daily list.
     */
    private List<THour3Weather> hourly;

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public String getUpdate() {
        return update;
    }

    public List<TEveryDayWeather> getForecast() {
        return forecast;
    }

    public List<THour3Weather> getHourly() {
        return hourly;
    }

    /**
     * Prints both lists through the nested classes' own toString.
     */
    @Override
    public String toString() {
        return "TWeather{" +
                "city='" + city + '\'' +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", update='" + update + '\'' +
                ", forecast=" + forecast +
                ", hourly=" + hourly +
                '}';
    }

    /**
     * One day: date "yyyy-MM-dd", highest and lowest temperature (°C), UV index, day and night
     * condition codes, wind scale and visibility.
     */
    public static class TEveryDayWeather {
        private String date;
        /**
         * Text, so ordering highs or lows needs parsing first, since string order differs from
         * number order, for example "9" sorts after "10".
         */
        private String maxTemp;
        private String minTemp;
        private String uvi;
        /**
         * The day and night codes are kept apart, so a display must choose which one to show.
         */
        private String dayCode;
        private String nightCode;
        private String wind_sc;
        private String vis;

        public String getDate() {
            return date;
        }

        public String getMaxTemp() {
            return maxTemp;
        }

        public String getMinTemp() {
            return minTemp;
        }

        public String getUvi() {
            return uvi;
        }

        public String getDayCode() {
            return dayCode;
        }

        public String getNightCode() {
            return nightCode;
        }

        public String getWind_sc() {
            return wind_sc;
        }

        public String getVis() {
            return vis;
        }

        /**
         * Prints only the date, the temperatures and the two codes; UV, wind and visibility are
         * left out.
         */
        @Override
        public String toString() {
            return "TEveryDayWeather{" +
                    "date='" + date + '\'' +
                    ", maxTemp='" + maxTemp + '\'' +
                    ", minTemp='" + minTemp + '\'' +
                    ", dayCode='" + dayCode + '\'' +
                    ", nightCode='" + nightCode + '\'' +
                    '}';
        }
    }

    /**
     * One 3-hour step: time "yyyy-MM-dd HH:mm", temperature (°C), condition code, UV index, wind
     * scale and visibility.
     */
    public static class THour3Weather {
        private String time;
        /**
         * Text like the daily temperatures, so it must be parsed before use as a number.
         */
        private String temp;
        private String code;
        private String uvi;
        private String wind_sc;
        private String vis;

        public String getTime() {
            return time;
        }

        public String getTemp() {
            return temp;
        }

        public String getCode() {
            return code;
        }

        public String getUvi() {
            return uvi;
        }

        public String getWind_sc() {
            return wind_sc;
        }

        public String getVis() {
            return vis;
        }

        /**
         * Prints only the time, temperature and code; UV, wind and visibility are left out.
         */
        @Override
        public String toString() {
            return "THour3Weather{" +
                    "time='" + time + '\'' +
                    ", temp='" + temp + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }
}
