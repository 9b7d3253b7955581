/*
 * Holds one ECG measurement as an ActiveAndroid row. Summary values stay as int columns, while
 * each waveform and per-beat series is kept as a JSON string and turned back into an int array by
 * its getter. Rows are keyed by EDBFlag, which joins account, binding state, device address,
 * second-precise time and type, so saving a record with the same key replaces the earlier row. The
 * first constructor takes series already encoded as text; the second encodes int arrays itself
 * with the shared Gson and also sets filterCount, uploadflag and ecgmodel. compareTo orders
 * records by start time, ascending.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.util.BaseUtil;

/**
 * DB 存储心电测量结果
 */
@Table(name = "EcgResultSqls")
public class EcgResultSql extends Model implements Comparable<EcgResultSql> {

    Gson gson = new Gson();

    // 心电数据模式
    @Column(name = "ecgmodels")
    int ecgmodel = 1;

    // 账号+绑定状态+设备mac地址+精确到秒的时间+类型
    @Column(name = "ECGRSlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String EDBFlag;

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    @Column(name = "timeBeans")
    public TimeBean timeBean;//日期时间

    /**
     * Date-only copy of timeBean.getDateForDb(), set by both constructors; setTimeBean does not
     * refresh it or EDBFlag, so code that changes the time must also call setDate and setEDBFlag
     * to keep them in step.
     */
    @Column(name = "Dates")
    public String Date;

    @Column(name = "isBinds")
    public boolean isBind;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "types")
    public int type;
    @Column(name = "states")
    public int state;

    //自定义参数
    @Column(name = "frequencys")
    public int frequency;
    @Column(name = "drawfrequencys")
    public int drawfrequency;
    @Column(name = "durations")
    public int duration;
    //计算参数
    @Column(name = "result8s")
    public String result8;
    @Column(name = "aveHearts")
    public int aveHeart;
    @Column(name = "aveResRates")
    public int aveResRate;
    /**
     * Filtered-waveform length from the array constructor: -1 when that array is empty, left at 0
     * when it is null. The string constructor sets it to -1.
     */
    @Column(name = "filterCounts")
    int filterCount;
    @Column(name = "aveHrvs")
    public int aveHrv;
    @Column(name = "aveQTs")
    public int aveQT;
    @Column(name = "leadSigns")
    public int leadSign;
    // 最大振幅
    @Column(name = "maxpowers")
    public String maxpower;


    //原始波形
    @Column(name = "originSigns")
    public String originSign;
    //滤波波形
    @Column(name = "filterSignalss")
    public String filterSignals;
    //detect
    @Column(name = "ecgDetectHeartss")
    public String ecgDetectHearts;
    @Column(name = "ecgDetectHrvss")
    public String ecgDetectHrvs;
    @Column(name = "ecgDetectRrss")
    public String ecgDetectRrs;
    @Column(name = "ecgDetectResRatess")
    public String ecgDetectResRates;
    @Column(name = "ecgDetectQtcs")
    public String ecgDetectQtcs;
    /**
     * Set only by the array constructor and setUploadflag; the string constructor leaves it at 0.
     */
    @Column(name = "uploadflags")
    int uploadflag;//上传标记
    /**
     * Neither constructor sets this; it is filled only through setRequestId.
     */
    @Column(name = "requestIds")
    String requestId;
    /**
     * Neither constructor sets this either; it stays 0 until setEcgId is called.
     */
    @Column(name = "ecgId")
    public int ecgId;

    /**
     * ActiveAndroid needs a no-argument constructor so it can create instances when loading rows
     * and then fill in the columns.
     */
    public EcgResultSql() {
    }


    /**
     * Stores each series string unchanged, so every one must already be a JSON int array, and
     * maxpower a JSON string array, for the getters to decode it. timeBean must be non-null
     * because both the key and Date are read from it. uploadflag and ecgmodel keep their defaults
     * of 0 and 1.
     */
    public EcgResultSql(String bluetoothaddress, boolean isBind, String account, int type, int state, TimeBean timeBean,
                        int frequency, int drawfrequency, int duration, String result8, int aveHeart, int aveResRate, int aveHrv, int aveQT,
                        int leadsign, String maxpower, String originsign, String filtersignals,
                        String ecgdetectHeart, String ecgDetectHrvs, String ecgDetectRrs, String ecgDetectResRates, String ecgdetectQtc) {
        // Example: account "u1", isBind true and type 2 give "u1-true-<address>-<second-precise
        // time>-2". The column's unique REPLACE rule makes a later save with the same five parts
        // overwrite the earlier row instead of adding a new one.
        EDBFlag = account + "-" + isBind + "-" + bluetoothaddress + "-" + timeBean.getDateAndClockAndSecondForDb() + "-" + type;
        BluetoothAddress = bluetoothaddress;
        this.timeBean = timeBean;
        Date = timeBean.getDateForDb();
        this.isBind = isBind;
        Account = account;
        this.type = type;
        this.state = state;
        this.frequency = frequency;
        this.drawfrequency = drawfrequency;
        this.duration = duration;
        this.result8 = result8;
        this.aveHeart = aveHeart;
        this.aveResRate = aveResRate;
        // This constructor never counts samples, so it marks the count as unknown with -1.
        this.filterCount = -1;
        this.aveHrv = aveHrv;
        this.aveQT = aveQT;
        this.leadSign = leadsign;
        this.maxpower = maxpower;
        this.originSign = originsign;
        this.filterSignals = filtersignals;
        this.ecgDetectHearts = ecgdetectHeart;
        this.ecgDetectHrvs = ecgDetectHrvs;
        this.ecgDetectRrs = ecgDetectRrs;
        this.ecgDetectResRates = ecgDetectResRates;
        this.ecgDetectQtcs = ecgdetectQtc;

    }

    /**
     * key 生成的唯一标记
     */
    public EcgResultSql(String bluetoothaddress, boolean isBind, String account, int type, int state, TimeBean timeBean,
                        int frequency, int drawfrequency, int duration, int[] result8, int aveHeart, int aveResRate, int aveHrv,
                        int aveQT, int leadsign, int[] originsign, int[] filtersignals, int[] ecgdetectHeart,
                        int[] ecgdetectHrvs, int[] ecgdetectRrs, int[] ecgdetectResRates, int[] ecgdetectQtcs,
                        int uploadflag, int ecgmodel) {

        // Same key formula as the other constructor, so records built by either one collide when
        // given identical inputs.
        EDBFlag = account + "-" + isBind + "-" + bluetoothaddress + "-" + timeBean.getDateAndClockAndSecondForDb() + "-" + type;
        BluetoothAddress = bluetoothaddress;
        this.timeBean = timeBean;
        Date = timeBean.getDateForDb();
        this.isBind = isBind;
        Account = account;
        this.type = type;
        this.state = state;
        this.frequency = frequency;
        this.drawfrequency = drawfrequency;
        this.duration = duration;
        this.aveHeart = aveHeart;
        this.aveResRate = aveResRate;
        this.aveHrv = aveHrv;
        this.aveQT = aveQT;
        this.leadSign = leadsign;
        // Only this constructor sets the mode; the other keeps the field default of 1. maxpower is
        // not set here and stays null.
        this.ecgmodel = ecgmodel;


        // A null array leaves its column null, and the matching getter then returns null. Gson
        // writes an array such as {12, -3} as "[12,-3]".
        if (result8 != null) {
            this.result8 = gson.toJson(result8);
        }

        if (originsign != null) {
            this.originSign = gson.toJson(originsign);
        }
        if (filtersignals != null) {
            // Example: a 5-sample array gives filterCount 5. An empty array gives -1 but is still
            // stored as "[]". A null array skips this whole block, so filterCount stays at 0.
            if (filtersignals.length <= 0) {
                this.filterCount = -1;
            } else {
                this.filterCount = filtersignals.length;
            }
            this.filterSignals = gson.toJson(filtersignals);
        }
        if (ecgdetectHeart != null) {
            this.ecgDetectHearts = gson.toJson(ecgdetectHeart);
        }
        if (ecgdetectHrvs != null) {
            this.ecgDetectHrvs = gson.toJson(ecgdetectHrvs);
        }
        if (ecgdetectRrs != null) {
            this.ecgDetectRrs = gson.toJson(ecgdetectRrs);
        }
        if (ecgdetectResRates != null) {
            this.ecgDetectResRates = gson.toJson(ecgdetectResRates);
        }
        if (ecgdetectQtcs != null) {
            this.ecgDetectQtcs = gson.toJson(ecgdetectQtcs);
        }

        this.uploadflag = uploadflag;

    }

    /**
     * Decodes maxpower as a JSON string array. It returns null when the column is null, and Gson
     * throws if the text is not such an array.
     */
    public String[] getMaxpower() {
        return gson.fromJson(this.maxpower, String[].class);
    }

    public void setMaxpower(String[] maxpower) {
        this.maxpower = gson.toJson(maxpower);
    }

    public void setDrawfrequency(int drawfrequency) {
        this.drawfrequency = drawfrequency;
    }

    public int getDrawfrequency() {
        return drawfrequency;
    }

    public String getEDBFlag() {
        return EDBFlag;
    }

    public void setEDBFlag(String EDBFlag) {
        this.EDBFlag = EDBFlag;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TimeBean getTimeBean() {
        return timeBean;
    }

    public TimeBean getEndTimeBean() {
        // BaseUtil works out the end from the start time and the duration column, so the result
        // follows whatever duration holds at call time.
        return BaseUtil.getEndTimeBean(timeBean, duration);
    }


    public void setTimeBean(TimeBean timeBean) {
        this.timeBean = timeBean;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Decodes the text again on every call, so each caller gets a new array; changing that array
     * leaves the stored text as it was.
     */
    public int[] getResult8() {
        return gson.fromJson(result8, int[].class);
    }

    /**
     * Takes raw text; it must be a JSON int array for getResult8 to decode it.
     */
    public void setResult8(String result8) {
        this.result8 = result8;
    }

    public int getAveHeart() {
        return aveHeart;
    }

    public void setAveHeart(int aveHeart) {
        this.aveHeart = aveHeart;
    }

    public int getAveResRate() {
        return aveResRate;
    }

    public void setAveResRate(int aveResRate) {
        this.aveResRate = aveResRate;
    }

    public int getAveHrv() {
        return aveHrv;
    }

    public void setAveHrv(int aveHrv) {
        this.aveHrv = aveHrv;
    }

    public int getAveQT() {
        return aveQT;
    }

    public void setAveQT(int aveQT) {
        this.aveQT = aveQT;
    }

    public int getLeadSign() {
        return leadSign;
    }

    public void setLeadSign(int leadSign) {
        this.leadSign = leadSign;
    }

    public void setOriginSign(String originSign) {
        this.originSign = originSign;
    }

    /**
     * Unlike the other series getters, this one returns an empty array instead of null for a null
     * or empty column. It also catches parse errors: it logs the bad text and returns an empty
     * array.
     */
    public int[] getFilterSignals() {

        if (filterSignals == null || filterSignals.equals("")) {
            return new int[0];
        }
        // Starting from an empty array is what makes a failed parse return empty, because the
        // assignment inside try never completes.
        int[] ts = new int[0];
        try {
            ts = gson.fromJson(this.filterSignals, int[].class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t("ECG波形数据").d("错误 ： EcgResultSql => filterSignals = " + filterSignals);
        }
        return ts;
    }

    /**
     * Returns null when no original waveform was stored, and Gson throws on text that is not a
     * JSON int array.
     */
    public int[] getOriginSignals() {
        return gson.fromJson(this.originSign, int[].class);
    }

    /**
     * Like the other series setters, this stores text as given. It must be a JSON int array, or
     * the matching getter fails; getFilterSignals instead logs the error and returns empty.
     */
    public void setFilterSignals(String filterSignals) {
        this.filterSignals = filterSignals;
    }


    public int[] getEcgDetectHearts() {
        return gson.fromJson(this.ecgDetectHearts, int[].class);
    }

    public int[] getEcgDetectQtcs() {
        return gson.fromJson(this.ecgDetectQtcs, int[].class);
    }

    public void setEcgDetectQtcs(String ecgDetectQtcs) {
        this.ecgDetectQtcs = ecgDetectQtcs;
    }

    public void setEcgDetectHearts(String ecgDetectHearts) {
        this.ecgDetectHearts = ecgDetectHearts;
    }

    public int[] getEcgDetectHrvs() {
        return gson.fromJson(this.ecgDetectHrvs, int[].class);
    }

    public void setEcgDetectHrvs(String ecgDetectHrvs) {
        this.ecgDetectHrvs = ecgDetectHrvs;
    }

    public int[] getEcgDetectRrs() {
        return gson.fromJson(this.ecgDetectRrs, int[].class);
    }

    public void setEcgDetectRrs(String ecgDetectRrs) {
        this.ecgDetectRrs = ecgDetectRrs;
    }

    public int[] getEcgDetectResRates() {
        return gson.fromJson(this.ecgDetectResRates, int[].class);
    }

    public void setEcgDetectResRates(String ecgDetectResRates) {
        this.ecgDetectResRates = ecgDetectResRates;
    }

    public int getUploadflag() {
        return uploadflag;
    }

    public void setUploadflag(int uploadflag) {
        this.uploadflag = uploadflag;
    }

    public int getFilterCount() {
        return filterCount;
    }

    public void setFilterCount(int filterCount) {
        this.filterCount = filterCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getEcgmodel() {
        return ecgmodel;
    }

    public void setEcgmodel(int ecgmodel) {
        this.ecgmodel = ecgmodel;
    }

    public int getEcgId() {
        return ecgId;
    }

    public void setEcgId(int ecgId) {
        this.ecgId = ecgId;
    }

    @Override
    public String toString() {
        // Prints series columns as array lengths, decoding each JSON string just to count it, and
        // prints empty text when the decoded array is null. getFilterSignals is decoded twice per
        // call, result8 is printed as its raw JSON, and the QTc series and maxpower are left out.
        return "EcgResultSql{" +
                "EDBFlag='" + EDBFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", timeBean=" + timeBean +
                ", frequency=" + frequency +
                ", duration=" + duration +
                ", result8=" + result8 +
                ", aveHeart=" + aveHeart +
                ", aveResRate=" + aveResRate +
                ", aveHrv=" + aveHrv +
                ", aveQT=" + aveQT +
                ", leadSign=" + leadSign +
                ", ecgId=" + ecgId +
                ", filterSignals=" + (getFilterSignals() != null ? getFilterSignals().length : "") +
                ", ecgDetectHearts=" + (getEcgDetectHearts() != null ? getEcgDetectHearts().length : "") +
                ", ecgDetectHrvs=" + (getEcgDetectHrvs() != null ? getEcgDetectHrvs().length : "") +
                ", ecgDetectRrs=" + (getEcgDetectRrs() != null ? getEcgDetectRrs().length : "") +
                ", ecgDetectResRates=" + (getEcgDetectResRates() != null ? getEcgDetectResRates().length : "") +
                '}';
    }

    @Override
    public int compareTo(EcgResultSql o) {
        // The order rests entirely on TimeBean.compareTo, and both timeBean fields must be
        // non-null; the comparison runs twice when the first result is not positive.
        if (timeBean.compareTo(o.timeBean) > 0) {
            return 1;
        } else if (timeBean.compareTo(o.timeBean) == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
