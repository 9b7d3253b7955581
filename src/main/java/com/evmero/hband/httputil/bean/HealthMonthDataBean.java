package com.evmero.hband.httputil.bean;

/**
 * One day the server holds health data for (Healths/GetUserNewDataForV2), with that day's data
 * version.
 */
public class HealthMonthDataBean {
    private String date;
    private String dataversion;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDataversion() {
        return dataversion;
    }

    public void setDataversion(String dataversion) {
        this.dataversion = dataversion;
    }

    @Override
    public String toString() {
        return "HealthMonthDataBean{" +
                "date='" + date + '\'' +
                ", dataversion='" + dataversion + '\'' +
                '}';
    }
}
