package com.evmero.hband.httputil.bean;

import com.google.gson.JsonElement;

/**
 * One entry of multisport/getmultisports: a day of multi-packet sport data as it was uploaded
 * through multisport/addmultisports.
 */
public class TMultiSportData {
    private String date;
    private String dataVersion;
    private JsonElement dataObject;

    public String getDate() {
        return date;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public JsonElement getDataObject() {
        return dataObject;
    }

    @Override
    public String toString() {
        return "TMultiSportData{" +
                "date='" + date + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", dataObject=" + dataObject +
                '}';
    }
}
