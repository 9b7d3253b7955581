package com.evmero.hband.httputil.bean;

/**
 * Reply of ecg/addecgdata: the server time of the stored upload and the data type it was stored
 * under. The time is the version the next ECG download starts from.
 */
public class TEcgRepson {
    private String time;
    private String type;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TEcgRepson{" +
                "time='" + time + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
