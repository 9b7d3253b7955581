package com.evmero.hband.httputil.bean;

import com.evmero.hband.util.BaseUtil;

/**
 * One day the server holds sport-model or GPS data for, with that day's data version
 * (sportdata/BatchGetSportDataVersion, sportdata/BatchGetGPSDataVersion).
 */
public class SportModelDataBean {
    private String date;
    private String dataversion;
    /**
     * How many entries (sessions or GPS trips) the server holds for the day.
     */
    private int count;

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

    public int getCount() {
        return count;
    }

    public int getDataVersionInt() {
        return BaseUtil.getInterValue(dataversion);
    }

    @Override
    public String toString() {
        return "SportModelDataBean{" +
                "date='" + date + '\'' +
                ", dataversion='" + dataversion + '\'' +
                ", count=" + count +
                '}';
    }
}
