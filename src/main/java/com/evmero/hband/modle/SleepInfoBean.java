/*
 * Holds one sleep session as an ActiveAndroid row in the SleepInfo table, with its scores,
 * durations and sleep curves. A caller first sets the identity through setSIBFlag or the
 * three-argument setBindDataBean. Each fills account, bind flag, device address and both times,
 * derives Date with getSleepDate and builds the unique key from those values. Insomnia intervals
 * are stored as two parallel JSON integer arrays, written by setInsomniaBeanList and read back
 * into a new list by getInsomniaBeanList through this instance's Gson. compareTo orders sessions
 * by the date-and-clock string of their sleep time.
 */
package com.evmero.hband.modle;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.evmero.hband.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "SleepInfo")
public class SleepInfoBean extends Model implements Comparable<Object> {
    /**
     * Unique key: account-isBind-bluetoothAddress-sleep time
     */
    @Column(name = "SIBFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    String SIBFlag;
    /**
     * The day the session is counted for, as returned by getSleepDate. It can differ from the
     * calendar day on which the sleep started.
     */
    @Column(name = "Dates")
    String Date;
    @Column(name = "isBinds")
    boolean isBind;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "BluetoothAddresss")
    String BluetoothAddress;
    /**
     * Its date-and-clock string ends the unique key and is what compareTo sorts by.
     */
    @Column(name = "sleeptimes")
    TimeBean sleepTime;
    @Column(name = "waketimes")
    TimeBean wakeTime;
    @Column(name = "sleeptags")
    int sleepTag;
    @Column(name = "getupscores")
    int getUpScore;
    @Column(name = "deepscores")
    int deepScore;
    @Column(name = "sleepefficiencyscores")
    int sleepEfficiencyScore;
    @Column(name = "fallasleepscores")
    int fallAsleepScore;
    @Column(name = "sleeptimescores")
    int sleepTimeScore;
    @Column(name = "exitsleepmodes")
    int exitSleepMode;
    @Column(name = "sleepqualitys")
    int sleepQuality;

    @Column(name = "getuptimess")
    int getUpTimes;

    @Column(name = "deepandlightmodes")
    int deepAndLightMode;

    @Column(name = "deepdurations")
    int deepDuration;

    @Column(name = "lightdurations")
    int lightDuration;

    @Column(name = "otherdurations")
    int otherDuration;

    @Column(name = "sleepdurations")
    int sleepDuration;

    @Column(name = "firstdeepdurations")
    int firstDeepDuration;

    @Column(name = "getupdurations")
    int getUpDuration;

    @Column(name = "getuptodeepaves")
    int getUpToDeepAve;

    @Column(name = "onepointdurations")
    int onePointDuration;

    @Column(name = "accurateTypes")
    int accurateType;

    @Column(name = "insomniatags")
    int insomniaTag;

    @Column(name = "insomniascores")
    int insomniaScore;

    @Column(name = "insomniatimess")
    int insomniaTimes;

    @Column(name = "insomnialengths")
    int insomniaLength;

    /**
     * Not a column. getInsomniaBeanList builds a new list from startInsomniaTime and
     * stopInsomniaTime without reading this field, and setInsomniaBeanList does not write it.
     */
    List<InsomniaTimeBean> insomniaBeanList;

    /**
     * JSON array of insomnia start times
     */
    @Column(name = "startInsomniaTimes")
    public String startInsomniaTime;

    /**
     * JSON array of insomnia stop times
     */
    @Column(name = "stopInsomniaTimes")
    public String stopInsomniaTime;

    @Column(name = "sleeplines")
    String sleepLine;

    @Column(name = "insomniaDurations")
    int insomniaDuration;
    @Column(name = "sleepsourcelines")
    String sleepSourceLine;


    @Column(name = "lasters")
    int laster;
    @Column(name = "nexts")
    int next;

    /**
     * Per-instance converter for the two insomnia JSON columns. Both insomnia accessors use
     * whatever converter is set here, and setGson replaces it.
     */
    Gson gson = new Gson();

    /**
     * Kept in memory only. The three-argument setBindDataBean copies its account, bind flag and
     * address into the stored columns.
     */
    BindDataBean bindDataBean;


    /**
     * Sets the identity for a bound device: isBind is forced to true whatever the caller intends.
     * The key joins account, true, address and the sleep start clock with hyphens, so sessions of
     * the same account and device differ only by start time. Under the IGNORE conflict rule,
     * saving a second row with the same key is dropped and the first row stays. A null sleepTime
     * or wakeTime throws NullPointerException inside getSleepDate.
     */
    public void setSIBFlag(String account, String bluetoothAddress, TimeBean sleepTime, TimeBean wakeTime) {
        this.Account = account;
        this.isBind = true;
        this.BluetoothAddress = bluetoothAddress;
        this.Date = getSleepDate(sleepTime,wakeTime);
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        SIBFlag = account + "-" + isBind + "-" + bluetoothAddress + "-" + sleepTime.getDateAndClockForDb();
    }

    /**
     * Works like setSIBFlag but takes account, bind flag and address from the given bean, so
     * isBind can be false here; the bean is also kept in memory. A null bean throws
     * NullPointerException at its first getter call.
     */
    public void setBindDataBean(BindDataBean bindDataBean, TimeBean sleepTime, TimeBean wakeTime) {
        this.bindDataBean = bindDataBean;
        this.Date = getSleepDate(sleepTime,wakeTime);
        this.Account = bindDataBean.getAccount();
        this.isBind = bindDataBean.isBind();
        this.BluetoothAddress = bindDataBean.getBluetoothAddress();
        this.sleepTime = sleepTime;
        this.wakeTime = wakeTime;
        SIBFlag = bindDataBean.getAccount() + "-" + bindDataBean.isBind() + "-" + bindDataBean.getBluetoothAddress() + "-" + sleepTime.getDateAndClockForDb();
    }

    /**
     * A sleep that starts and ends on the same day counts for the next day when it starts at 20:00 or later;
     * otherwise the wake date is used.
     */
    public static String getSleepDate(TimeBean sleepTime, TimeBean wakeTime) {
        // The two days are compared as their database date strings. Worked cases, for some day D:
        // sleep 21:30 on D and wake 23:50 on D gives D+1 through DateUtil.getOffsetDate. Sleep
        // 13:00 on D and wake 14:30 on D gives D. Sleep 23:00 on D and wake 07:00 on D+1 gives
        // D+1, the wake date.
        String sleepdate = sleepTime.getDateForDb();
        String wakeDate = wakeTime.getDateForDb();
        if (sleepdate.equals(wakeDate)) {
            if (sleepTime.getHour() >= 20) {
                return DateUtil.getOffsetDate(sleepdate, 1);
            } else
                return sleepdate;
        }
        // Whenever the days differ, the wake date is used whatever the sleep hour.
        return wakeDate;
    }



    public int getLaster() {
        return laster;
    }

    public void setLaster(int laster) {
        this.laster = laster;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getInsomniaDuration() {
        return insomniaDuration;
    }

    public void setInsomniaDuration(int insomniaDuration) {
        this.insomniaDuration = insomniaDuration;
    }

    public TimeBean getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(TimeBean sleepTime) {
        this.sleepTime = sleepTime;
    }

    public TimeBean getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(TimeBean wakeTime) {
        this.wakeTime = wakeTime;
    }

    public int getSleepTag() {
        return sleepTag;
    }

    public void setSleepTag(int sleepTag) {
        this.sleepTag = sleepTag;
    }

    public int getGetUpScore() {
        return getUpScore;
    }

    public void setGetUpScore(int getUpScore) {
        this.getUpScore = getUpScore;
    }

    public int getDeepScore() {
        return deepScore;
    }

    public void setDeepScore(int deepScore) {
        this.deepScore = deepScore;
    }

    public int getSleepEfficiencyScore() {
        return sleepEfficiencyScore;
    }

    public void setSleepEfficiencyScore(int sleepEfficiencyScore) {
        this.sleepEfficiencyScore = sleepEfficiencyScore;
    }

    public int getFallAsleepScore() {
        return fallAsleepScore;
    }

    public void setFallAsleepScore(int fallAsleepScore) {
        this.fallAsleepScore = fallAsleepScore;
    }

    public int getSleepTimeScore() {
        return sleepTimeScore;
    }

    public void setSleepTimeScore(int sleepTimeScore) {
        this.sleepTimeScore = sleepTimeScore;
    }

    public int getExitSleepMode() {
        return exitSleepMode;
    }

    public void setExitSleepMode(int exitSleepMode) {
        this.exitSleepMode = exitSleepMode;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public int getGetUpTimes() {
        return getUpTimes;
    }

    public void setGetUpTimes(int getUpTimes) {
        this.getUpTimes = getUpTimes;
    }

    public int getDeepAndLightMode() {
        return deepAndLightMode;
    }

    public void setDeepAndLightMode(int deepAndLightMode) {
        this.deepAndLightMode = deepAndLightMode;
    }

    public int getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(int deepDuration) {
        this.deepDuration = deepDuration;
    }

    public int getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(int lightDuration) {
        this.lightDuration = lightDuration;
    }

    public int getOtherDuration() {
        return otherDuration;
    }

    public void setOtherDuration(int otherDuration) {
        this.otherDuration = otherDuration;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getFirstDeepDuration() {
        return firstDeepDuration;
    }

    public void setFirstDeepDuration(int firstDeepDuration) {
        this.firstDeepDuration = firstDeepDuration;
    }

    public int getGetUpDuration() {
        return getUpDuration;
    }

    public void setGetUpDuration(int getUpDuration) {
        this.getUpDuration = getUpDuration;
    }

    public int getGetUpToDeepAve() {
        return getUpToDeepAve;
    }

    public void setGetUpToDeepAve(int getUpToDeepAve) {
        this.getUpToDeepAve = getUpToDeepAve;
    }

    public int getOnePointDuration() {
        return onePointDuration;
    }

    public void setOnePointDuration(int onePointDuration) {
        this.onePointDuration = onePointDuration;
    }

    public void setAccurateType(int accurateType) {
        this.accurateType = accurateType;
    }

    public int getAccurateType() {
        return accurateType;
    }

    public int getInsomniaTag() {
        return insomniaTag;
    }

    public void setInsomniaTag(int insomniaTag) {
        this.insomniaTag = insomniaTag;
    }

    public int getInsomniaScore() {
        return insomniaScore;
    }

    public void setInsomniaScore(int insomniaScore) {
        this.insomniaScore = insomniaScore;
    }

    public int getInsomniaTimes() {
        return insomniaTimes;
    }

    public void setInsomniaTimes(int insomniaTimes) {
        this.insomniaTimes = insomniaTimes;
    }

    public String getSleepLine() {
        return sleepLine;
    }

    public void setSleepLine(String sleepLine) {
        this.sleepLine = sleepLine;
    }

    public List<InsomniaTimeBean> getInsomniaBeanList() {
        // If either column is null or empty, the result is the shared immutable empty list. Adding
        // to the result then throws UnsupportedOperationException, which does not happen when both
        // arrays are present.
        if (TextUtils.isEmpty(this.startInsomniaTime) || TextUtils.isEmpty(this.stopInsomniaTime)) {
            return Collections.EMPTY_LIST;
        }
        // Malformed JSON in either column makes Gson throw here.
        int[] startArr = gson.fromJson(this.startInsomniaTime, int[].class);
        int[] stopArr = gson.fromJson(this.stopInsomniaTime, int[].class);
        List<InsomniaTimeBean> insomniaBeanList = new ArrayList<>(startArr.length);
        // Pairs are matched by index and cut to the shorter array. For example, start [10,50,90]
        // and stop [20,60] give two beans, (10,20) and (50,60), and 90 is dropped.
        int count = Math.min(startArr.length, stopArr.length);
        for (int i = 0; i < count; i++) {
            insomniaBeanList.add(new InsomniaTimeBean(startArr[i], stopArr[i]));
        }
        return insomniaBeanList;
    }

    /**
     * Stores the start and stop times of the list as JSON arrays in startInsomniaTime and stopInsomniaTime.
     *
     * @param insomniaBeanList
     */
    public void setInsomniaBeanList(List<InsomniaTimeBean> insomniaBeanList) {
        // A null or empty list returns early and leaves both JSON columns as they were, so earlier
        // intervals remain stored.
        if (insomniaBeanList == null || insomniaBeanList.isEmpty()) {
            return;
        }
        int size = insomniaBeanList.size();
        int[] startArr = new int[size];
        int[] stopArr = new int[size];
        // Each bean's start and stop go to the same index of the two arrays, so
        // getInsomniaBeanList restores the list in this order.
        for (int i = 0; i < size; i++) {
            InsomniaTimeBean insomniaTimeBean = insomniaBeanList.get(i);
            int startTime = insomniaTimeBean.getStartTime();
            startArr[i] = startTime;
            int stopTime = insomniaTimeBean.getStopTime();
            stopArr[i] = stopTime;
        }
        // Example: beans (10,20) and (50,60) store [10,50] in startInsomniaTime and [20,60] in
        // stopInsomniaTime.
        this.startInsomniaTime = gson.toJson(startArr);
        this.stopInsomniaTime = gson.toJson(stopArr);
    }


    public int getInsomniaLength() {
        return insomniaLength;
    }

    public void setInsomniaLength(int insomniaLength) {
        this.insomniaLength = insomniaLength;
    }

    public String getSleepSourceLine() {
        return sleepSourceLine;
    }

    public void setSleepSourceLine(String sleepSourceLine) {
        this.sleepSourceLine = sleepSourceLine;
    }


    public String getSIBFlag() {
        return SIBFlag;
    }

    /**
     * A shorter form than toString for log output, limited to key, identity and timing fields.
     */
    public String toLogString() {
        return "SleepInfoBean{" +
                "SIBFlag=" + SIBFlag +
                ",Account=" + Account +
                ",Date=" + Date +
                ",isBind=" + isBind +
                ", laster=" + laster +
                ", next=" + next +
                ",sleepTime=" + sleepTime +
                ", sleepDuration=" + sleepDuration +
                ", wakeTime=" + wakeTime;
    }

    @Override
    public String toString() {
        // Prints the insomniaBeanList field itself, not the list that getInsomniaBeanList rebuilds
        // from the JSON columns.
        return "SleepInfoBean{" +
                "SIBFlag='" + SIBFlag + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", sleepTime=" + sleepTime +
                ", wakeTime=" + wakeTime +
                ", sleepTag=" + sleepTag +
                ", getUpScore=" + getUpScore +
                ", deepScore=" + deepScore +
                ", sleepEfficiencyScore=" + sleepEfficiencyScore +
                ", fallAsleepScore=" + fallAsleepScore +
                ", sleepTimeScore=" + sleepTimeScore +
                ", exitSleepMode=" + exitSleepMode +
                ", sleepQuality=" + sleepQuality +
                ", getUpTimes=" + getUpTimes +
                ", deepAndLightMode=" + deepAndLightMode +
                ", deepDuration=" + deepDuration +
                ", lightDuration=" + lightDuration +
                ", otherDuration=" + otherDuration +
                ", sleepDuration=" + sleepDuration +
                ", firstDeepDuration=" + firstDeepDuration +
                ", getUpDuration=" + getUpDuration +
                ", getUpToDeepAve=" + getUpToDeepAve +
                ", onePointDuration=" + onePointDuration +
                ", accurateType=" + accurateType +
                ", insomniaTag=" + insomniaTag +
                ", insomniaScore=" + insomniaScore +
                ", insomniaTimes=" + insomniaTimes +
                ", insomniaLength=" + insomniaLength +
                ", insomniaBeanList=" + insomniaBeanList +
                ", startInsomniaTime='" + startInsomniaTime + '\'' +
                ", stopInsomniaTime='" + stopInsomniaTime + '\'' +
                ", sleepLine='" + sleepLine + '\'' +
                ", insomniaDuration=" + insomniaDuration +
                ", sleepSourceLine='" + sleepSourceLine + '\'' +
                ", laster=" + laster +
                ", next=" + next +
                ", bindDataBean=" + bindDataBean +
                '}';
    }


    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /**
     * Replaces the key directly without touching Account, isBind, BluetoothAddress or the times.
     * After this call the key and those columns can disagree.
     */
    public void setSIBFlag(String SIBFlag) {
        this.SIBFlag = SIBFlag;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public void setStartInsomniaTime(String startInsomniaTime) {
        this.startInsomniaTime = startInsomniaTime;
    }

    public void setStopInsomniaTime(String stopInsomniaTime) {
        this.stopInsomniaTime = stopInsomniaTime;
    }

    /**
     * Only stores the bean. Unlike the three-argument overload, it does not copy account, bind
     * flag or address and does not rebuild the key.
     */
    public void setBindDataBean(BindDataBean bindDataBean) {
        this.bindDataBean = bindDataBean;
    }

    public Gson getGson() {
        return gson;
    }

    public String getDate() {
        return Date;
    }

    public boolean isBind() {
        return isBind;
    }

    public String getAccount() {
        return Account;
    }

    public String getStartInsomniaTime() {
        return startInsomniaTime;
    }

    public String getStopInsomniaTime() {
        return stopInsomniaTime;
    }


    public BindDataBean getBindDataBean() {
        return bindDataBean;
    }

    @Override
    public int compareTo(Object o) {
        int compare = 0;
        // Reads this session's sleepTime before the type check, so a null sleepTime throws even
        // when o is of another type.
        String sleepTimeStr = sleepTime.getDateAndClockForDb();
        // Any object that is not a SleepInfoBean compares equal, returning 0.
        if (o instanceof SleepInfoBean) {
            SleepInfoBean sleepInfoBean = ((SleepInfoBean) o);
            String m = sleepInfoBean.getSleepTime().getDateAndClockForDb();
            // Uses plain String.compareTo on the two date-and-clock strings, so the order follows
            // the text of those strings, not a parsed time.
            compare = sleepTimeStr.compareTo(m);
        }
        return compare;
    }
}
