/*
 * Stores one day's weather for one location as an ActiveAndroid row in the WeatherBean table, and
 * orders such beans by date. The row key WeatherFlags is Date plus a dash plus locationGps, and
 * its unique column ignores any later insert with the same key, so the first saved row for that
 * key stays. Date is taken from the TimeBean's getDateForDb in the constructor. The key is rebuilt
 * only in the six-argument constructor, setLocationGps and setCrc.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WeatherBean")
public class WeatherBean extends Model implements Comparable<WeatherBean> {
    //唯一标识：日期-地址
    @Column(name = "WeatherFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    String WeatherFlags;
    /**
     * Copied once from timeBean in the constructor. setDate and setTimeBean each change one
     * without the other, and neither rebuilds WeatherFlags.
     */
    @Column(name = "Dates")
    String Date;
    @Column(name = "WeatherTimes")
    TimeBean timeBean;
    //天气状态
    @Column(name = "weathStatuss")
    int weathStatus;
    //最高温
    @Column(name = "highTemperatures")
    int highTemperature;
    //最低温
    @Column(name = "lowTemperatures")
    int lowTemperature;

    @Column(name = "locationGpss")
    String locationGps;
    @Column(name = "crcs")
    int crc;

    public WeatherBean() {
    }

    /**
     * Leaves locationGps, crc and WeatherFlags unset, so a bean made this way has a null key until
     * setLocationGps or setCrc runs; timeBean must not be null.
     */
    public WeatherBean(TimeBean timeBean, int weathStatus, int highTemperature, int lowTemperature) {
        this.timeBean = timeBean;
        this.Date = timeBean.getDateForDb();
        this.weathStatus = weathStatus;
        this.highTemperature = highTemperature;
        this.lowTemperature = lowTemperature;
    }

    //未来一段时间内的天气：时间，类型，最高温度，最低温度，crc，地址
    public WeatherBean(TimeBean timeBean, int weathStatus, int highTemperature, int lowTemperature, int crc, String locationGps) {
        this(timeBean, weathStatus, highTemperature, lowTemperature);
        setLocationGps(locationGps);
        setCrc(crc);
        // Repeats the key build already done in setLocationGps; with a date value d and location
        // "a,b" the key is "d-a,b".
        WeatherFlags = Date + "-" + locationGps;
    }

    public String getLocationGps() {
        return locationGps;
    }

    public void setLocationGps(String locationGps) {
        this.locationGps = locationGps;
        WeatherFlags = Date + "-" + locationGps;
    }

    public String getWeatherFlags() {
        return WeatherFlags;
    }

    public void setWeatherFlags(String weatherFlags) {
        WeatherFlags = weatherFlags;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public TimeBean getTimeBean() {
        return timeBean;
    }

    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    public int getWeathStatus() {
        return weathStatus;
    }

    public void setWeathStatus(int weathStatus) {
        this.weathStatus = weathStatus;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
        // Rebuilds the key from Date and locationGps even though crc is not part of it, so calling
        // this after setDate brings the key up to date.
        WeatherFlags = Date + "-" + locationGps;
    }

    @Override
    public String toString() {
        return "WeatherBean{" +
                "WeatherFlags='" + WeatherFlags + '\'' +
                ", Date='" + Date + '\'' +
                ", timeBean=" + timeBean +
                ", weathStatus=" + weathStatus +
                ", highTemperature=" + highTemperature +
                ", lowTemperature=" + lowTemperature +
                ", locationGps='" + locationGps + '\'' +
                ", crc=" + crc +
                '}';
    }

    /**
     * Orders by the string order of each TimeBean's getDateForDb value, not by the Date field. Two
     * beans with equal dates compare as 0 whatever their location, and a null o also gives 0.
     */
    @Override
    public int compareTo(WeatherBean o) {
        String me = getTimeBean().getDateForDb();
        int result = 0;
        if (o instanceof WeatherBean) {
            String other = ((WeatherBean) o).getTimeBean().getDateForDb();
            result = me.compareTo(other);
        }
        return result;
    }
}
