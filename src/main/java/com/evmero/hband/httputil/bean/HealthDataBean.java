package com.evmero.hband.httputil.bean;

import java.util.List;

/**
 * One day of health data as the server keeps it (healths/gethealtdataforv2), in the layout
 * HttpUploadHealth sends: the day, its data version, the band address, the 5-minute original
 * records and the SpO2 records. Times are "HH:mm" within the day.
 */
public class HealthDataBean {
    private String account;
    private String mac;
    private String date;
    private String dataVersion;
    private String deviceVersion;
    private List<OriginalItem> originals;
    private List<Spo2hItem> spo2hs;

    public String getAccount() {
        return account;
    }

    public String getMac() {
        return mac;
    }

    public String getDate() {
        return date;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public List<OriginalItem> getOriginals() {
        return originals;
    }

    public List<Spo2hItem> getSpo2hs() {
        return spo2hs;
    }

    @Override
    public String toString() {
        return "HealthDataBean{" +
                "account='" + account + '\'' +
                ", mac='" + mac + '\'' +
                ", date='" + date + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", originals=" + (originals == null ? 0 : originals.size()) +
                ", spo2hs=" + (spo2hs == null ? 0 : spo2hs.size()) +
                '}';
    }

    /**
     * One 5-minute original record: heart rate, sport, steps, blood pressure, wear, the two
     * temperatures, distance and calories.
     */
    public static class OriginalItem {
        public String time;
        public int position;
        public int rate;
        public int sport;
        public int step;
        public int high;
        public int low;
        public int wear;
        public int tempOne;
        public int tempTwo;
        public int dis;
        public int cal;
        public int protocolType;
    }

    /**
     * One SpO2 record with the values the band measures beside it.
     */
    public static class Spo2hItem {
        public String time;
        public int heart;
        public int sport;
        public int oxygen;
        public int apneaResult;
        public int isHypoxia;
        public int hypoxiaTime;
        public int hypopnea;
        public int cardiacLoad;
        public int hrv;
        public int step;
        public int respirationRate;
        public int temp1;
    }
}
