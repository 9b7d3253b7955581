/*
 * Holds one day of sport-model sessions: the day, its data version as text, and the session heads.
 * Unlike the other reply holders, each field has a setter, so the object can be built locally as
 * well as read.
 */
package com.evmero.hband.httputil.bean;

import com.evmero.hband.util.BaseUtil;

import java.util.List;

/**
 * One day of sport-model sessions as stored on the server (sportdata/BatchGetSportData), in the
 * layout HttpUploadSportModel sends: date, dataVersion and the day's session heads.
 */
public class TSportModelData {
    private String date;
    private String dataVersion;
    private List<TSportModelHead> dataObject;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * Converted through BaseUtil.getInterValue on every call; the result is not cached.
     */
    public int getDataVersionInt() {
        return BaseUtil.getInterValue(dataVersion);
    }

    public List<TSportModelHead> getDataObject() {
        return dataObject;
    }

    public void setDataObject(List<TSportModelHead> dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * The list is printed through each head's own toString.
     */
    @Override
    public String toString() {
        return "TSportModelData{" +
                "date='" + date + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", dataObject=" + dataObject +
                '}';
    }
}
