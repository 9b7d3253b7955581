/*
 * Stores the summary of one sport session as an ActiveAndroid row: start and stop times, steps,
 * distance, calories, pause data and flags. The main constructor sets the raw values and then
 * computes sportTime and, from it, the pace peisu. That order is required because the pace divides
 * sportTime by distance. The unique flag is built from account, address, bind state and start
 * time, so a session saved again with the same start replaces the stored row. The getters format
 * distance, calories, times and pace for display. compareTo sorts rows by start time, reversed.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.LButil;

/**
 * 运动模式头
 */
@Table(name = "SportModelHead")
public class SportModelHeadBean extends Model implements Comparable {

    /**
     * Unique key built by the sixteen-argument constructor. crc is not part of it, so only the
     * start time tells two sessions of one account and device apart.
     */
    @Column(name = "SMHFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String SMHFlag;

    @Column(name = "Dates")
    String Date;

    @Column(name = "Accounts")
    public String Account;

    @Column(name = "BluetoothAddresss")
    String BluetoothAddress;

    @Column(name = "isBinds")
    boolean isBind;

    @Column(name = "startTimes")
    private TimeBean startTime;

    @Column(name = "stopTimes")
    private TimeBean stopTime;

    @Column(name = "sportTimes")
    private int sportTime;

    /**
     * Not annotated as a column, so it is not saved with the row.
     */
    private int realSportTime;

    @Column(name = "stepCounts")
    private int stepCount;

    /**
     * Treated as metres: the km and mile getters divide it by 1000.
     */
    @Column(name = "distances")
    private int distance;

    /**
     * Stored in calories, as getCal documents; getKcalStr and getKCal divide by 1000 for the
     * kilocalorie figure.
     */
    @Column(name = "kcals")
    private int kcal;

    @Column(name = "sportCounts")
    private int sportCount;

    @Column(name = "recordCounts")
    private int recordCount;

    @Column(name = "pauseCounts")
    private int pauseCount;

    @Column(name = "pauseTimes")
    private int pauseTime;

    @Column(name = "crcs")
    private int crc;

    @Column(name = "isHides")
    private int isHide;

    @Column(name = "sportTypes")
    private int sportType;

    @Column(name = "hasGpsInfos")
    private boolean hasGpsInfo;

    public SportModelHeadBean() {
        super();
    }


    /**
     *  @param account
     * @param bluetoothAddress
     * @param isBind
     * @param startTime
     * @param stopTime
     * @param stepCount
     * @param distance
     * @param kcal
     * @param sportCount
     * @param recordCount
     * @param pauseCount
     * @param pauseTime
     * @param crc
     * @param isHide
     * @param sportType
     * @param hasGpsInfo
     */
    public SportModelHeadBean(String account, String bluetoothAddress, boolean isBind, TimeBean
            startTime, TimeBean stopTime, int stepCount, int distance, int kcal, int sportCount,
                              int recordCount, int pauseCount, int pauseTime, int crc, int isHide,
                              int sportType,boolean hasGpsInfo) {
        // The delegated constructor must run first so that sportTime and peisu exist before the
        // identity fields are added. startTime must be non-null because it is dereferenced below.
        this(startTime, stopTime, stepCount, distance, kcal, sportCount, recordCount, pauseCount,
                pauseTime, crc, isHide);
        // For account "a", address "b" and isBind false, the flag is "a-b-false-" followed by the
        // start time's date-clock-second text.
        this.SMHFlag = account + "-" + bluetoothAddress + "-" + isBind + "-" + startTime
                .getDateAndClockAndSecondForDb();
        this.Date = startTime.getDateForDb();
        this.Account = account;
        this.BluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.sportType = sportType;
        this.hasGpsInfo=hasGpsInfo;
    }


    /**
     * Every field read by setSportTime (start, stop, recordCount, pauseTime) and by setPeisu
     * (distance) is assigned before the two calls. Swapping the two calls would compute the pace
     * from a sportTime of 0.
     */
    public SportModelHeadBean(TimeBean startTime, TimeBean stopTime, int stepCount, int distance,
                              int kcal, int sportCount, int recordCount, int pauseCount, int
                                      pauseTime, int crc, int isHide) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.stepCount = stepCount;
        this.distance = distance;
        this.kcal = kcal;
        this.sportCount = sportCount;
        this.recordCount = recordCount;
        this.pauseCount = pauseCount;
        this.pauseTime = pauseTime;
        this.crc = crc;
        this.isHide = isHide;
        setSportTime();
        setPeisu();
    }


    public TimeBean getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeBean startTime) {
        this.startTime = startTime;
    }

    public TimeBean getStopTime() {
        return stopTime;
    }

    public void setStopTime(TimeBean stopTime) {
        this.stopTime = stopTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getDistance() {
        return distance;
    }

    public boolean isHasGpsInfo() {
        return hasGpsInfo;
    }

    public void setHasGpsInfo(boolean hasGpsInfo) {
        this.hasGpsInfo = hasGpsInfo;
    }

    /**
     * Converts metres to kilometres and passes the text to BigDecimalUtil.getDownDouble with 2.
     * For example, 1234 m is passed as "1.234".
     */
    public String getDistanceKmStr() {
        String distaneStr = BigDecimalUtil.getDownDouble(distance / 1000.0 + "", 2) + "km";
        return distaneStr;
    }

    /**
     * Passes kilometres, not metres, to LButil.kmToLBKM1 and appends the unit.
     */
    public String getDistanecMileString() {
        double km = distance / 1000.0;
        return LButil.kmToLBKM1(km) + "mile";
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Divides by 1000 before formatting with 1. For example, 2500 is passed as "2.5".
     */
    public String getKcalStr() {
        return BigDecimalUtil.getDownDouble(kcal / 1000.0 + "", 1) + "";
    }

    public double getKCal() {
        return kcal / 1000.0;
    }

    /**
     * 卡路里（卡）
     *
     * @return
     */
    public int getCal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getSportCount() {
        return sportCount;
    }

    public void setSportCount(int sportCount) {
        this.sportCount = sportCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public String getPauseTimeStr() {
        return TimeBean.getSportModelTime(pauseTime);
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public String getSMHFlag() {
        return SMHFlag;
    }

    public void setSMHFlag(String SMHFlag) {
        this.SMHFlag = SMHFlag;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    /**
     * 有效运动时间(秒)
     */
    public int getSportTime() {
        return sportTime;
    }

    public String getSportTimeStr() {
        return TimeBean.getSportModelTime(sportTime);
    }

    public String getRealSportTimeStr() {
        return TimeBean.getSportModelTime(realSportTime);
    }

    /**
     * 开始时间-结束时间-暂停时间 = 运动时间
     */
    public void setSportTime() {
        // Each field difference can be negative. The total is still right within a day boundary:
        // start 23:59:50, stop 00:00:10 the next day gives 86400 - 82800 - 3540 - 40 = 20 s. A
        // month counts as 30 days and a year as 360 days.
        int yearD = stopTime.getYear() - startTime.getYear();
        int monthD = stopTime.getMonth() - startTime.getMonth();
        int dayD = stopTime.getDay() - startTime.getDay();
        int hourD = stopTime.getHour() - startTime.getHour();
        int minuteD = stopTime.getMinute() - startTime.getMinute();
        int secondD = stopTime.getSecond() - startTime.getSecond();

        sportTime = secondD + minuteD * 60 + hourD * 60 * 60 + dayD * 60 * 60 * 24 + monthD * 60
                * 60 * 24
                * 30 + yearD * 60 * 60 * 24 * 30 * 12;

        // A result of zero or less falls back to one minute per record. For example, 15 records
        // give 900 s.
        if (sportTime <= 0) {//没有停止，把记录时间变为运动时间
            sportTime = recordCount * 60;
        }

        // The pause is subtracted in both branches, so the result goes below zero when pauseTime
        // is larger than the elapsed time.
        sportTime -= pauseTime;
    }

    public int getRealSportTime() {
        return realSportTime;
    }

    public int getPeisuInt() {
        return peisu;
    }

    /**
     * Splits seconds per km into minutes and seconds. For example, 330 becomes 05'30''/km.
     * Anything above 6039 is shown as 00'00''.
     */
    public String getPeisuStr() {
        int m = peisu / 60;
        int s = peisu % 60;//km
        if (peisu > 6039) {//100:39
            m = 0;
            s = 0;
        }
        String time = TimeBean.getTwoStr(m) + "'" + TimeBean.getTwoStr(s) + "''" + "/km";
        return time;
    }

    public String getPeisuMileStr() {
        int m, s;
        // Works from sportTime and distance directly, not from peisu. sportTime * 1000 is int
        // arithmetic before the division by the miles figure. For example, 1800 s over 5000 m
        // gives 1800000 / 3106.9, about 579.4, and the int cast keeps 579, shown as 09'39''/mile.
        int peisu1 = (int) BigDecimalUtil.getDownDouble(sportTime * 1000 / (distance * 0.62138)
                + "", 1);
        m = peisu1 / 60;
        s = peisu1 % 60;
        if (peisu1 > 6039) {//100:39
            m = 0;
            s = 0;
        }
        String time = TimeBean.getTwoStr(m) + "'" + TimeBean.getTwoStr(s) + "''" + "/mile";
        return time;
    }

    /**
     * The float division is cut to an int. For example, 1800 s over 5000 m gives 360, so
     * 06'00''/km. A zero distance stores 0, which getPeisuStr shows as 00'00''.
     */
    public void setPeisu() {
        //秒/千米
        if (distance != 0) {
            peisu = (int) (sportTime * 1000f / distance);
        } else {
            peisu = 0;
        }
    }

    //氧吧运动时间
    public String getOxsporttimestr() {
        return TimeBean.getSportModelTime(oxsporttimes);
    }

    public int getOxsporttimes() {
        return oxsporttimes;
    }

    /**
     * Clamps the value to sportTime, so this must be called after sportTime has been computed;
     * otherwise the cap is 0.
     */
    public void setOxsporttimes(int oxsporttimes) {
        if (oxsporttimes > sportTime) {
            this.oxsporttimes = sportTime;
        } else {
            this.oxsporttimes = oxsporttimes;
        }
    }

    /**
     * 平均心跳
     */
    public int getAverrate() {
        return averrate;
    }

    public void setAverrate(int averrate) {
        this.averrate = averrate;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    @Override
    public String toString() {
        return "SportModelHeadBean{" +
                "SMHFlag='" + SMHFlag + '\'' +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", sportTime=" + sportTime +
                ", stepCount=" + stepCount +
                ", distance=" + distance +
                ", kcal=" + kcal +
                ", sportCount=" + sportCount +
                ", recordCount=" + recordCount +
                ", pauseCount=" + pauseCount +
                ", pauseTime=" + pauseTime +
                ", crc=" + crc +
                ", peisu=" + peisu +
                ", oxsporttimes=" + oxsporttimes +
                ", averrate=" + averrate +
                ", hasGpsInfo=" + hasGpsInfo +
                '}';
    }

    /**
     * Negates the comparison of the start times' getDateAndClockForSleepSecond values, so sorting
     * puts the larger value first. The cast throws ClassCastException if another type is passed.
     */
    @Override
    public int compareTo(Object another) {
        SportModelHeadBean shb = (SportModelHeadBean) another;
        int max = -startTime.getDateAndClockForSleepSecond().compareTo(shb.getStartTime()
                .getDateAndClockForSleepSecond());
        return max;
    }


    /**
     * Written only by setPeisu, which the main constructor calls; setDistance alone does not
     * update it.
     */
    @Column(name = "peisus")
    private int peisu;//配速  秒/千米

    @Column(name = "oxsporttimes")//氧吧运动时间
    private int oxsporttimes;

    @Column(name = "averrates")
    private int averrate;//平均心跳
}
