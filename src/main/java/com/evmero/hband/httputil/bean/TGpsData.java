package com.evmero.hband.httputil.bean;

import com.evmero.hband.util.BaseUtil;

import java.util.List;

/**
 * One day of phone-GPS trips as the server keeps it (sportdata/BatchGetGPSData), in the layout
 * HttpUploadGPS sends: the day, its data version and the trips with their points.
 */
public class TGpsData {
    private String date;
    private String dataVersion;
    private List<TravelData> dataObject;

    public String getDate() {
        return date;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public int getDataVersionInt() {
        return BaseUtil.getInterValue(dataVersion);
    }

    public List<TravelData> getDataObject() {
        return dataObject;
    }

    @Override
    public String toString() {
        return "TGpsData{" +
                "date='" + date + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", dataObject=" + (dataObject == null ? 0 : dataObject.size()) +
                '}';
    }

    /**
     * One trip: its id, start and end time ("yyyy-MM-dd HH:mm:ss"), distance, calories, duration,
     * pace, source and points.
     */
    public static class TravelData {
        public String travelId;
        public String startTime;
        public String endTime;
        public double distance;
        public double cal;
        public String useTime;
        public int useTimeInt;
        public String peiSu;
        public String description;
        public List<PointData> points;
    }

    public static class PointData {
        public String time;
        public double latitude;
        public double longitude;
        public double distance;
    }
}
