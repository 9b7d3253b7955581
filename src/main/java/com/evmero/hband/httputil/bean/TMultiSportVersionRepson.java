package com.evmero.hband.httputil.bean;

/**
 * One entry of multisport/getmultisportversions: a day the server holds multi-packet sport data
 * for, with its version.
 */
public class TMultiSportVersionRepson {
    private String date;
    private String dataVersion;

    public String getDate() {
        return date;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    @Override
    public String toString() {
        return "TMultiSportVersionRepson{" +
                "date='" + date + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                '}';
    }
}
