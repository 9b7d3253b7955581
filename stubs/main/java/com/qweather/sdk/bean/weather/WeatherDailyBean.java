/*
 * Stand-in for the QWeather Android SDK (not served here): it fetches from the weather service
 * the app is pointed at by the "custom_weather_host" setting (the server stand-in in runs and
 * tests), with only the members the app calls.
 */
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.Basic;
import com.qweather.sdk.bean.base.Code;

import java.util.List;

/**
 * Daily forecast of a place.
 */
public class WeatherDailyBean {
    private Code code;
    private Basic basic;
    private List<DailyBean> daily;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public Basic getBasic() {
        return basic;
    }

    public void setBasic(Basic basic) {
        this.basic = basic;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    public static class DailyBean {
        private String fxDate;
        private String tempMax;
        private String tempMin;
        private String iconDay;
        private String textDay;
        private String iconNight;
        private String textNight;
        private String windScaleDay;
        private String windScaleNight;
        private String humidity;
        private String precip;
        private String pressure;
        private String uvIndex;
        private String vis;

        public String getFxDate() {
            return fxDate;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getTextDay() {
            return textDay;
        }

        public String getIconNight() {
            return iconNight;
        }

        public String getTextNight() {
            return textNight;
        }

        public String getWindScaleDay() {
            return windScaleDay;
        }

        public String getWindScaleNight() {
            return windScaleNight;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPrecip() {
            return precip;
        }

        public String getPressure() {
            return pressure;
        }

        public String getUvIndex() {
            return uvIndex;
        }

        public String getVis() {
            return vis;
        }
    }
}
