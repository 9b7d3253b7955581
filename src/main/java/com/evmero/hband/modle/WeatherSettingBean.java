/*
 * Carries the band's weather setting between the BLE code and its callers. The two-argument
 * constructor builds a request from open and weatherType. crc and weatherOprate are filled through
 * setters when a reply is read.
 */
package com.evmero.hband.modle;

import com.evmero.hband.ble.readmanager.WeatherHandler;

/**
 * The band's weather switch: on/off, the weather type (0 or 1), the band's weather CRC and, for
 * replies, what the operation gave.
 */
public class WeatherSettingBean {
    private boolean open;
    private int weatherType;
    private int crc;
    /**
     * Stays null unless set, so a request bean prints "weatherOprate=null".
     */
    private WeatherHandler.WeatherOprate weatherOprate;

    public WeatherSettingBean() {
    }

    /**
     * A bean made this way keeps crc at 0 and weatherOprate null.
     */
    public WeatherSettingBean(boolean open, int weatherType) {
        this.open = open;
        this.weatherType = weatherType;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public WeatherHandler.WeatherOprate getWeatherOprate() {
        return weatherOprate;
    }

    public void setWeatherOprate(WeatherHandler.WeatherOprate weatherOprate) {
        this.weatherOprate = weatherOprate;
    }

    @Override
    public String toString() {
        return "WeatherSettingBean{" +
                "open=" + open +
                ", weatherType=" + weatherType +
                ", crc=" + crc +
                ", weatherOprate=" + weatherOprate +
                '}';
    }
}
