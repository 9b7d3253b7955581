/*
 * Holds one ECG measurement as an ActiveAndroid table row, keeping scalar results in int columns
 * and arrays as Gson JSON text. The two filling constructors build the unique EDBFlag key from
 * account, bind flag, address, start time and type. The array constructor serializes int arrays
 * itself, while the string constructor expects JSON that is already made. Getters for array
 * columns parse the JSON again on each call, so a stored string must stay a JSON int array, or a
 * string array for maxpower. The risk, index, QRS, PWV, ST, SDNN, RMSSD, requestId and ecgId
 * fields are set by no constructor and stay 0 or null until their setters run.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.util.BaseUtil;

@Table(name = "EcgDiagnosisSqls")
public class EcgDiagnosisSql extends Model
        implements Comparable<EcgDiagnosisSql>{


    Gson gson = new Gson();

    /**
     * Leaves every field at its Java default except the initialized ones, so filterCount is 0 here
     * rather than the -1 the string constructor sets, and ecgmodel is 6.
     */
    public EcgDiagnosisSql(){

    }

    /**
     * With onUniqueConflict REPLACE, saving another record whose key has the same five parts
     * replaces the stored row instead of failing, so saving one measurement twice does not
     * duplicate it.
     */
    @Column(name = "ECGRSlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String EDBFlag;//唯一键  0 账号 1 是否绑定 2 蓝牙地址 3 该次测量开始的时间 4 ECG类型
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;//蓝牙地址
    @Column(name = "Dates")
    public String Date;//检测日期
    @Column(name = "isBinds")
    public boolean isBind; //是否绑定设备
    @Column(name = "Accounts")
    public String Account;//测量人账号
    @Column(name = "types")
    public int type;
    @Column(name = "states")
    public int state;
    /**
     * Start time of the measurement; the key, Date, getEndTimeBean and compareTo all derive from
     * it.
     */
    @Column(name = "timeBeans")
    public TimeBean timeBean;
    @Column(name = "frequencys")
    public int frequency;
    @Column(name = "drawfrequencys")
    public int drawfrequency;
    /**
     * Both constructors fill this from their time argument, and getEndTimeBean adds it to
     * timeBean.
     */
    @Column(name = "durations")
    public int duration;
    /**
     * In the array constructor this holds the resultSignalDetect array, and filterCount records
     * its length.
     */
    @Column(name = "filterSignalss")
    public String filterSignals;
    /**
     * A value of -1 marks no detected samples: the string constructor always sets -1, the array
     * constructor sets -1 for an empty array and the length otherwise, and the field stays 0 when
     * that array is null.
     */
    @Column(name = "filterCounts")
    public int filterCount;

    /**
     * In the array constructor this is filled from its filterSignals argument, not from
     * resultSignalDetect.
     */
    @Column(name = "result8s")
    public String result8;//json格式数组
    @Column(name = "aveHearts")
    public int aveHeart;

    @Column(name = "aveResRates")
    public int aveResRate;
    @Column(name = "aveHrvs")
    public int aveHrv;
    @Column(name = "aveQTs")
    public int aveQT;

    @Column(name = "diseaseRisks")
    public int diseaseRisk;
    @Column(name = "pressureIndexs")
    public int pressureIndex;
    @Column(name = "fatigueIndexs")
    public int fatigueIndex;
    @Column(name = "myocarditisRisks")
    public int myocarditisRisk;
    @Column(name = "chdRisks")
    public int chdRisk;
    @Column(name = "angioscleroticRisks")
    public int angioscleroticRisk;
    /**
     * JSON int array; getRisk32IntArray falls back to 32 zeros if this text cannot be parsed.
     */
    @Column(name = "risk32s")
    public String risk32Str;
    @Column(name = "qrsTimes")
    public int qrsTime;
    @Column(name = "qrsAmps")
    public int qrsAmp;
    @Column(name = "pwvMeanVals")
    public int pwvMeanVal;
    @Column(name = "stMeanAmps")
    public int stMeanAmp;
    @Column(name = "diseaseSdnns")
    public int diseaseSdnn;
    @Column(name = "diseaseRmssds")
    public int diseaseRmssd;

    @Column(name = "leadSigns")
    public int leadSign;
    /**
     * Read back by getMaxpower as a JSON string array, so text given to setMaxpower(String) must
     * already have that form.
     */
    @Column(name = "maxpowers")
    public String maxpower;
    @Column(name = "originSigns")
    public String originSign;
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

    @Column(name = "uploadflags")
    public int uploadflag;

    /**
     * Unlike the other columns this one is package-private; 6 stays until a filling constructor or
     * setEcgmodel replaces it.
     */
    @Column(name = "ecgmodels")
    int  ecgmodel = 6;

    @Column(name = "requestIds")
    public String requestId;
    @Column(name = "ecgId")
    public int ecgId;

    /**
     * Stores every array column as the given text without parsing it, so a string that is not a
     * JSON int array only fails later in the matching getter.
     */
    public EcgDiagnosisSql(String address, boolean isBind, String userId,
                           int type, int state, TimeBean timeBean, int frequency, int drawFrequency,
                           int time, String result8, String risk32Str, int aveHeart,
                           int aveResRate, int aveHrv, int aveQt, int leadSign,
                           String maxpower, String originSignString, String filterSignalString,
                           String resultHearts, String resultHrvs, String resultRr,
                           String resultResRates, String resultQtcs, int uploadflag,int ecgmodel) {
        // For userId "u1", isBind true, address "addr" and type 2 the key is
        // "u1-true-addr-<time>-2", where <time> is whatever getDateAndClockAndSecondForDb returns;
        // a null timeBean throws here before the rest of the record is filled.
        EDBFlag = userId + "-" + isBind + "-" + address + "-" + timeBean.getDateAndClockAndSecondForDb() + "-" + type;
        BluetoothAddress = address;
        this.timeBean = timeBean;
        // Date comes from the same timeBean, so the two only stay consistent if setDate and
        // setTimeBean are changed together.
        this.Date = timeBean.getDateForDb();
        this.isBind = isBind;
        this.Account = userId;
        this.type = type;
        this.state = state;
        this.frequency = frequency;
        this.drawfrequency = drawFrequency;
        this.duration = time;
        this.result8 = result8;
        this.aveHeart = aveHeart;
        this.aveResRate = aveResRate;
        // Fixed at -1 whatever filterSignalString holds, so getFilterCount does not reflect that
        // string's length for records built this way.
        this.filterCount = -1;
        this.aveHrv = aveHrv;
        this.aveQT = aveQt;
        this.leadSign = leadSign;
        this.maxpower = maxpower;
        this.originSign = originSignString;
        this.filterSignals = filterSignalString;
        this.ecgDetectHearts = resultHearts;
        this.ecgDetectHrvs = resultHrvs;
        this.ecgDetectRrs = resultRr;
        this.ecgDetectResRates = resultResRates;
        this.ecgDetectQtcs = resultQtcs;

        this.risk32Str = risk32Str;
        this.ecgmodel = ecgmodel;
        this.uploadflag = uploadflag;
    }

    /**
     * Serializes each non-null array with gson; a null array leaves its column null.
     */
    public EcgDiagnosisSql(String address, boolean isBind, String userId,
                           int type, int state, TimeBean timeBean, int frequency, int drawFrequency,
                           int time, int[] filterSignals, int[] results32,int aveHeart,
                           int aveResRate, int aveHrv,int aveQt,int leadSign,
                           int[] originSignal,int[] resultSignalDetect,int[] ecgDetectHearts,int[] ecgDetectHrvs,
                           int[] ecgDetectRrs, int[] ecgDetectResRates, int[] ecgDetectQtcs, int uploadflag,
                           int ecgmodel) {
        EDBFlag = userId + "-" + isBind + "-" + address + "-" + timeBean.getDateAndClockAndSecondForDb() + "-" + type;
        BluetoothAddress = address;
        this.timeBean = timeBean;
        this.Date = timeBean.getDateForDb();
        this.isBind = isBind;
        this.Account = userId;
        this.type = type;
        this.state = state;
        this.frequency = frequency;
        this.drawfrequency = drawFrequency;
        this.duration = time;
        if (filterSignals!=null){
            // The filterSignals argument lands in result8 and is read back by getResult8 and
            // getDiagnosis8IntArray.
            this.result8 = gson.toJson(filterSignals);
        }
        if (results32!=null){
            this.risk32Str = gson.toJson(results32);
        }
        this.aveHeart = aveHeart;
        this.aveResRate = aveResRate;
        this.aveHrv = aveHrv;
        this.aveQT = aveQt;
        this.leadSign = leadSign;
        if (originSignal!=null){
            this.originSign = gson.toJson(originSignal);
        }
        if (resultSignalDetect!=null){
            // An empty array gives filterCount -1 and a three-element array gives 3.
            if (resultSignalDetect.length<=0){
                this.filterCount = -1;
            }else {
                this.filterCount = resultSignalDetect.length;
            }
            // Written even for an empty array, so the column then holds "[]" rather than null.
            this.filterSignals = gson.toJson(resultSignalDetect);
        }
        if (ecgDetectHearts!=null){
            this.ecgDetectHearts = gson.toJson(ecgDetectHearts);
        }
        if (ecgDetectHrvs!=null){
            this.ecgDetectHrvs = gson.toJson(ecgDetectHrvs);
        }
        if (ecgDetectRrs!=null){
            this.ecgDetectRrs = gson.toJson(ecgDetectRrs);
        }
        if (ecgDetectResRates!=null){
            this.ecgDetectResRates = gson.toJson(ecgDetectResRates);
        }
        if (ecgDetectQtcs!=null){
            this.ecgDetectQtcs = gson.toJson(ecgDetectQtcs);
        }
        this.uploadflag = uploadflag;
        this.ecgmodel = ecgmodel;
    }

    public String getOriginSign() {
        return originSign;
    }

    public void setOriginSign(String originSign) {
        this.originSign = originSign;
    }

    /**
     * Null or empty text returns an empty array, and unparsable JSON is logged with its text and
     * also returns an empty array, so callers never get null from this getter.
     */
    public int[] getFilterSignals() {
        if (filterSignals==null||filterSignals.equals("")){
            return new int[0];
        }
        int[] signals=null;
        try {
            signals = gson.fromJson(filterSignals, int[].class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t("ECG波形数据").d("错误 ： EcgResultSql => filterSignals = "+filterSignals);
            signals = new int[0];
        }
        return signals;
    }

    public void setFilterSignals(String filterSignals) {
        this.filterSignals = filterSignals;
    }

    public int getFilterCount() {
        return filterCount;
    }

    public void setFilterCount(int filterCount) {
        this.filterCount = filterCount;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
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

    /**
     * The end time is computed from the start timeBean and duration by BaseUtil rather than
     * stored.
     */
    public TimeBean getEndTimeBean(){
        return BaseUtil.getEndTimeBean(timeBean,duration);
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

    public int getDrawfrequency() {
        return drawfrequency;
    }

    public void setDrawfrequency(int drawfrequency) {
        this.drawfrequency = drawfrequency;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Alias of getLeadSign and setLeadSign; both pairs read and write the same leadSign column.
     */
    public int getLeadOffType(){
        return leadSign;
    }
    public void setLeadOffType(int leadOffType){
        this.leadSign = leadOffType;
    }


    /**
     * Same parse as getDiagnosis8IntArray, and neither one catches a Gson parse error.
     */
    public int[] getResult8() {
        return gson.fromJson(result8,int[].class);
    }
    public int[] getDiagnosis8IntArray(){
        return gson.fromJson(result8,int[].class);
    }
    public void setResult8(String result8) {
        this.result8 = result8;
    }

    public int getAveHeart() {
        return aveHeart;
    }

    public void setAveHeart(int aveHeart) {
        this.aveHeart = aveHeart;
    }

    public void setMaxpower(String maxpower) {
        this.maxpower = maxpower;
    }


    public int getLeadSign() {
        return leadSign;
    }

    public void setLeadSign(int leadSign) {
        this.leadSign = leadSign;
    }

    public int getAveResRate() {
        return aveResRate;
    }

    public void setAveResRate(int aveResRate) {
        this.aveResRate = aveResRate;
    }

    public int getAveQT() {
        return aveQT;
    }

    public void setAveQT(int aveQT) {
        this.aveQT = aveQT;
    }

    public int getAveHrv() {
        return aveHrv;
    }

    public void setAveHrv(int aveHrv) {
        this.aveHrv = aveHrv;
    }
    /**
     * Alias of getAveQT and setAveQT; both pairs use the aveQT column.
     */
    public int getQtTime(){
        return aveQT;
    }
    public void setQtTime(int qtTime){
        this.aveQT = qtTime;
    }

    public int getDiseaseRisk() {
        return diseaseRisk;
    }

    public void setDiseaseRisk(int diseaseRisk) {
        this.diseaseRisk = diseaseRisk;
    }

    public int getPressureIndex() {
        return pressureIndex;
    }

    public void setPressureIndex(int pressureIndex) {
        this.pressureIndex = pressureIndex;
    }

    public int getFatigueIndex() {
        return fatigueIndex;
    }

    public void setFatigueIndex(int fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
    }

    public int getMyocarditisRisk() {
        return myocarditisRisk;
    }

    public void setMyocarditisRisk(int myocarditisRisk) {
        this.myocarditisRisk = myocarditisRisk;
    }

    public int getChdRisk() {
        return chdRisk;
    }

    public void setChdRisk(int chdRisk) {
        this.chdRisk = chdRisk;
    }

    public int getAngioscleroticRisk() {
        return angioscleroticRisk;
    }

    public void setAngioscleroticRisk(int angioscleroticRisk) {
        this.angioscleroticRisk = angioscleroticRisk;
    }

    public String getRisk32Str() {
        return risk32Str;
    }

    /**
     * On a parse error this returns 32 zeros instead of throwing; an array that parses is returned
     * at whatever length the text gives.
     */
    public int[] getRisk32IntArray(){
        try {
            return gson.fromJson(risk32Str,int[].class);
        }catch (Exception e){
            e.printStackTrace();
            return new int[32];
        }
    }
    public void setRisk32Str(String risk32Str) {
        this.risk32Str = risk32Str;
    }

    public int getQrsTime() {
        return qrsTime;
    }

    public void setQrsTime(int qrsTime) {
        this.qrsTime = qrsTime;
    }

    public int getQrsAmp() {
        return qrsAmp;
    }

    public void setQrsAmp(int qrsAmp) {
        this.qrsAmp = qrsAmp;
    }

    public int getPwvMeanVal() {
        return pwvMeanVal;
    }

    public void setPwvMeanVal(int pwvMeanVal) {
        this.pwvMeanVal = pwvMeanVal;
    }

    public int getStMeanAmp() {
        return stMeanAmp;
    }

    public void setStMeanAmp(int stMeanAmp) {
        this.stMeanAmp = stMeanAmp;
    }

    public int getDiseaseSdnn() {
        return diseaseSdnn;
    }

    public void setDiseaseSdnn(int diseaseSdnn) {
        this.diseaseSdnn = diseaseSdnn;
    }

    public int getDiseaseRmssd() {
        return diseaseRmssd;
    }

    public void setDiseaseRmssd(int diseaseRmssd) {
        this.diseaseRmssd = diseaseRmssd;
    }

    public int getEcgmodel() {
        return ecgmodel;
    }

    public void setEcgmodel(int ecgmodel) {
        this.ecgmodel = ecgmodel;
    }

    /**
     * These getters parse the stored text on every call and return a new array, so changing the
     * result leaves the record's column unchanged.
     */
    public int[] getOriginSignals(){
        return gson.fromJson(originSign, int[].class);
    }

    public int[] getEcgDetectHearts() {
        return gson.fromJson(ecgDetectHearts, int[].class);
    }

    public int[] getEcgDetectQtcs() {
        return gson.fromJson(ecgDetectQtcs, int[].class);
    }

    public void setEcgDetectQtcs(String ecgDetectQtcs) {
        this.ecgDetectQtcs = ecgDetectQtcs;
    }

    public void setEcgDetectHearts(String ecgDetectHearts) {
        this.ecgDetectHearts = ecgDetectHearts;
    }

    public int[] getEcgDetectHrvs() {
        return gson.fromJson(ecgDetectHrvs, int[].class);
    }

    public void setEcgDetectHrvs(String ecgDetectHrvs) {
        this.ecgDetectHrvs = ecgDetectHrvs;
    }

    public int[] getEcgDetectRrs() {
        return gson.fromJson(ecgDetectRrs, int[].class);
    }

    public void setEcgDetectRrs(String ecgDetectRrs) {
        this.ecgDetectRrs = ecgDetectRrs;
    }

    public int[] getEcgDetectResRates() {
        return gson.fromJson(ecgDetectResRates, int[].class);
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

    /**
     * Pairs with setMaxpower(String[]), which writes the array through gson in the form this parse
     * expects.
     */
    public String[] getMaxpower() {
        return gson.fromJson(maxpower, String[].class);
    }

    public void setMaxpower(String[] maxpower) {
        this.maxpower = gson.toJson(maxpower);
    }

    @Override
    public int compareTo(EcgDiagnosisSql another) {
        // Integer.compare clamps the timeBean comparison to -1, 0 or 1, so a raw result of 5
        // becomes 1; both records need a non-null timeBean.
        int compare = timeBean.compareTo(another.timeBean);
        return Integer.compare(compare, 0);
    }

    public String getRequestId(){
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getEcgId() {
        return ecgId;
    }

    public void setEcgId(int ecgId) {
        this.ecgId = ecgId;
    }

    @Override
    public String toString() {
        // Some columns appear under other names (leadOffType, diagnosis8Str, heartRate, respRate,
        // hrv, qtTime), and requestId and ecgId are left out.
        return "EcgDiagnosisSql{" +
                "gson=" + gson +
                ", EDBFlag='" + EDBFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", Date='" + Date + '\'' +
                ", isBind=" + isBind +
                ", Account='" + Account + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", timeBean=" + timeBean +
                ", frequency=" + frequency +
                ", drawfrequency=" + drawfrequency +
                ", duration=" + duration +
                ", originSign='" + originSign + '\'' +
                ", ecgmodel=" + ecgmodel +
                ", maxpower='" + maxpower + '\'' +
                ", ecgDetectHearts='" + ecgDetectHearts + '\'' +
                ", ecgDetectHrvs='" + ecgDetectHrvs + '\'' +
                ", ecgDetectRrs='" + ecgDetectRrs + '\'' +
                ", ecgDetectResRates='" + ecgDetectResRates + '\'' +
                ", ecgDetectQtcs='" + ecgDetectQtcs + '\'' +
                ", uploadflag=" + uploadflag +
                ", filterSignals='" + filterSignals + '\'' +
                ", filterCount=" + filterCount +
                ", leadOffType=" + leadSign +
                ", diagnosis8Str='" + result8 + '\'' +
                ", heartRate=" + aveHeart +
                ", respRate=" + aveResRate +
                ", hrv=" + aveHrv +
                ", qtTime=" + aveQT +
                ", diseaseRisk=" + diseaseRisk +
                ", pressureIndex=" + pressureIndex +
                ", fatigueIndex=" + fatigueIndex +
                ", myocarditisRisk=" + myocarditisRisk +
                ", chdRisk=" + chdRisk +
                ", angioscleroticRisk=" + angioscleroticRisk +
                ", risk32Str='" + risk32Str + '\'' +
                ", qrsTime=" + qrsTime +
                ", qrsAmp=" + qrsAmp +
                ", pwvMeanVal=" + pwvMeanVal +
                ", stMeanAmp=" + stMeanAmp +
                ", diseaseSdnn=" + diseaseSdnn +
                ", diseaseRmssd=" + diseaseRmssd +
                '}';
    }

}
