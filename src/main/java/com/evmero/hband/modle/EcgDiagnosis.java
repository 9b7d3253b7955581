/*
 * Carries one ECG result as plain mutable fields: a success flag, a TimeBean, frequency,
 * drawFrequency and duration values, a lead-off type, the originSign, filterSignals and maxPower
 * arrays, and a set of scalar measurements and risk values plus type and state codes. A producer
 * can either call the full constructor for the measurement fields and fill the remaining fields
 * through setters, or start from the empty constructor and set everything. No method checks,
 * converts or derives anything; each getter returns exactly what was last stored, and array fields
 * are handed out by reference. toString renders all 29 fields into one string.
 */
package com.evmero.hband.modle;

import java.util.Arrays;

public class EcgDiagnosis {
        /**
         * Read through isSuccess() and written through setSuccess; it stays false on any object
         * built by either constructor until setSuccess is called.
         */
        private boolean isSuccess;
        private TimeBean timeBean;
        private int frequency;
        private int drawFrequency;
        private int duration;
        private int leadOffType;
        private int[] originSign;
        /**
         * The only array field holding String elements rather than ints; it is not touched by
         * either constructor.
         */
        private String[] maxPower;
        private int[] filterSignals;
        private int[] diagnosis8;
        private int heartRate;
        private int respRate;
        private int hrv;
        private int qtTime;
        private int diseaseRisk;
        private int pressureIndex;
        private int fatigueIndex;
        private int myocarditisRisk;
        private int chdRisk;
        private int angioscleroticRisk;
        private int[] risk32;
        private int qrsTime;
        private int qrsAmp;
        private int pwvMeanVal;
        private int stMeanAmp;
        private int diseaseSdnn;
        private int diseaseRmssd;
        private int type;
        private int state;

    /**
     * Leaves every field at its Java default: false for isSuccess, null for timeBean and the five
     * arrays, and 0 for every int field.
     */
    public EcgDiagnosis() {
    }

    /**
     * Sets exactly the 19 fields from leadOffType through diseaseRmssd. The other 10 fields
     * (isSuccess, timeBean, frequency, drawFrequency, duration, originSign, maxPower,
     * filterSignals, type and state) stay false, null or 0 until their setters run.
     */
    public EcgDiagnosis(int leadOffType, int[] diagnosis8, int heartRate, int respRate, int hrv, int qtTime,
            int diseaseRisk, int pressureIndex, int fatigueIndex, int myocarditisRisk, int chdRisk,
            int angioscleroticRisk, int[] risk32, int qrsTime, int qrsAmp, int pwvMeanVal, int stMeanAmp,
            int diseaseSdnn, int diseaseRmssd) {
        this.leadOffType = leadOffType;
        // diagnosis8 and risk32 are kept as the caller's array references, with no null or length
        // check, so writes the caller makes to them afterwards show up here.
        this.diagnosis8 = diagnosis8;
        this.heartRate = heartRate;
        this.respRate = respRate;
        this.hrv = hrv;
        this.qtTime = qtTime;
        this.diseaseRisk = diseaseRisk;
        this.pressureIndex = pressureIndex;
        this.fatigueIndex = fatigueIndex;
        this.myocarditisRisk = myocarditisRisk;
        this.chdRisk = chdRisk;
        this.angioscleroticRisk = angioscleroticRisk;
        this.risk32 = risk32;
        this.qrsTime = qrsTime;
        this.qrsAmp = qrsAmp;
        this.pwvMeanVal = pwvMeanVal;
        this.stMeanAmp = stMeanAmp;
        this.diseaseSdnn = diseaseSdnn;
        this.diseaseRmssd = diseaseRmssd;
    }

    public int getLeadOffType() {
            return leadOffType;
        }

        /**
         * Like every setter in this class, this accepts any int, including negatives and 0, with
         * no range check.
         */
        public void setLeadOffType(int leadOffType) {
            this.leadOffType = leadOffType;
        }

        /**
         * Returns the stored array itself, so a caller that writes into it changes this object's
         * data.
         */
        public int[] getDiagnosis8() {
            return diagnosis8;
        }

        public void setDiagnosis8(int[] diagnosis8) {
            this.diagnosis8 = diagnosis8;
        }

        public int getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        public int getRespRate() {
            return respRate;
        }

        public void setRespRate(int respRate) {
            this.respRate = respRate;
        }

        public int getHrv() {
            return hrv;
        }

        public void setHrv(int hrv) {
            this.hrv = hrv;
        }

        public int getQtTime() {
            return qtTime;
        }

        public void setQtTime(int qtTime) {
            this.qtTime = qtTime;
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

        /**
         * Returns the same array reference that was passed to the constructor or setRisk32; it may
         * be null.
         */
        public int[] getRisk32() {
            return risk32;
        }

        public void setRisk32(int[] risk32) {
            this.risk32 = risk32;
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

    /**
     * Returns the stored reference; it is null on a fresh object until setTimeBean is called.
     */
    public TimeBean getTimeBean() {
        return timeBean;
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

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Writes the isSuccess field. The parameter is named success, so the plain name on the left
     * refers to the field without needing this.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * Null on a fresh object from either constructor, and returned by reference once it is set.
     */
    public int[] getOriginSign() {
        return originSign;
    }

    public void setOriginSign(int[] originSign) {
        this.originSign = originSign;
    }

    /**
     * Returns the String array as stored; neither its elements nor its length are checked when it
     * is set.
     */
    public String[] getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String[] maxPower) {
        this.maxPower = maxPower;
    }

    /**
     * Null until setFilterSignals is called; like the other array getters, it hands out the live
     * array.
     */
    public int[] getFilterSignals() {
        return filterSignals;
    }

    public void setFilterSignals(int[] filterSignals) {
        this.filterSignals = filterSignals;
    }

    /**
     * type and state are stored and echoed as raw ints; nothing in this class interprets their
     * values.
     */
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

    /**
     * drawFrequency is independent of frequency; setting one never changes the other.
     */
    public int getDrawFrequency() {
        return drawFrequency;
    }

    public void setDrawFrequency(int drawFrequency) {
        this.drawFrequency = drawFrequency;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each of the five arrays as bracketed, comma-separated elements,
        // or as null when unset. timeBean goes through its own toString, or prints as null. For
        // example, a fresh no-arg instance prints isSuccess=false, timeBean=null, originSign=null
        // and 0 for every int field.
        return "EcgDiagnosis{" +
                "isSuccess=" + isSuccess +
                ", timeBean=" + timeBean +
                ", frequency=" + frequency +
                ", drawFrequency=" + drawFrequency +
                ", duration=" + duration +
                ", leadOffType=" + leadOffType +
                ", originSign=" + Arrays.toString(originSign) +
                ", maxPower=" + Arrays.toString(maxPower) +
                ", filterSignals=" + Arrays.toString(filterSignals) +
                ", diagnosis8=" + Arrays.toString(diagnosis8) +
                ", heartRate=" + heartRate +
                ", respRate=" + respRate +
                ", hrv=" + hrv +
                ", qtTime=" + qtTime +
                ", diseaseRisk=" + diseaseRisk +
                ", pressureIndex=" + pressureIndex +
                ", fatigueIndex=" + fatigueIndex +
                ", myocarditisRisk=" + myocarditisRisk +
                ", chdRisk=" + chdRisk +
                ", angioscleroticRisk=" + angioscleroticRisk +
                ", risk32=" + Arrays.toString(risk32) +
                ", qrsTime=" + qrsTime +
                ", qrsAmp=" + qrsAmp +
                ", pwvMeanVal=" + pwvMeanVal +
                ", stMeanAmp=" + stMeanAmp +
                ", diseaseSdnn=" + diseaseSdnn +
                ", diseaseRmssd=" + diseaseRmssd +
                ", type=" + type +
                ", state=" + state +
                '}';
    }
}
