/*
 * Holds what Gson parses from the ECG download reply. Gson sets the fields by reflection since
 * there are no setters, and every getter hands back the field itself. Key names must match the
 * field names letter for letter, except originalSignals, which also accepts a capitalised key.
 * Missing keys leave strings and lists null and filterCount 0.
 */
package com.evmero.hband.httputil.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of ecg/getecgdata: the ECG records stored after the requested time, with the server time
 * and data type the next download starts from. Each record holds the fields HttpECGUtil uploads
 * under the same names; values come back as text.
 */
public class TEcg {
    /**
     * Both time and type stay exactly as the text the server sent; nothing here parses them.
     */
    private String time;
    private String type;
    /**
     * Null when the reply has no datas key, so callers have to check before iterating, as toString
     * does.
     */
    private List<EcgData> datas;

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public List<EcgData> getDatas() {
        return datas;
    }

    /**
     * Prints the number of records instead of the records, each of which can hold long signal
     * lists.
     */
    @Override
    public String toString() {
        return "TEcg{" +
                "time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", datas=" + (datas == null ? 0 : datas.size()) +
                '}';
    }

    /**
     * One ECG measurement. Scalar values are strings, so any numeric use needs parsing by the
     * caller; Gson reads a JSON number sent for a string field as its text.
     */
    public static class EcgData {
        /**
         * The band address and the test's date and time, kept as received.
         */
        private String mac;
        private String date;
        private String testTime;
        private String type;
        private String state;
        private String duration;
        /**
         * Eight numbered result slots, each a plain string; nothing in this class assigns a
         * meaning to them.
         */
        private String result1;
        private String result2;
        private String result3;
        private String result4;
        private String result5;
        private String result6;
        private String result7;
        private String result8;
        private String frequency;
        private String uploadFrequency;
        private String aveHeart;
        private String aveResRate;
        private String aveHrv;
        private String aveQT;
        private String lead;
        private String ecgType;
        private String diseaseRisk;
        private String pressureIndex;
        private String fatigueIndex;
        private String myocarditisRisk;
        private String chdRisk;
        private String angiosclerosisRisk;
        private String qrsTime;
        private String qrsAmp;
        private String pwvMeanVal;
        private String stMeanAmp;
        private String diseaseSdnn;
        private String diseaseRmssd;
        private String requestId;
        /**
         * The only int field: a missing key leaves it 0, while a non-numeric value makes Gson fail
         * the whole parse.
         */
        private int filterCount;
        /**
         * Gson reads either "originalSignals" or "OriginalSignals"; if both appear, the later one
         * in the object wins. Serialising always writes "originalSignals".
         */
        @SerializedName(value = "originalSignals", alternate = {"OriginalSignals"})
        private List<String> originalSignals;
        /**
         * The signal and series fields are lists of strings, one element per JSON array entry;
         * numeric arrays are read as their text.
         */
        private List<String> filterSignals;
        private List<String> hearts;
        private List<String> hrvs;
        private List<String> resRates;
        private List<String> rrs;
        private List<String> qts;
        private List<String> riskParamArr;

        public String getMac() {
            return mac;
        }

        public String getDate() {
            return date;
        }

        public String getTestTime() {
            return testTime;
        }

        public String getType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public String getDuration() {
            return duration;
        }

        public String getResult1() {
            return result1;
        }

        public String getResult2() {
            return result2;
        }

        public String getResult3() {
            return result3;
        }

        public String getResult4() {
            return result4;
        }

        public String getResult5() {
            return result5;
        }

        public String getResult6() {
            return result6;
        }

        public String getResult7() {
            return result7;
        }

        public String getResult8() {
            return result8;
        }

        public String getFrequency() {
            return frequency;
        }

        public String getUploadFrequency() {
            return uploadFrequency;
        }

        public String getAveHeart() {
            return aveHeart;
        }

        public String getAveResRate() {
            return aveResRate;
        }

        public String getAveHrv() {
            return aveHrv;
        }

        public String getAveQT() {
            return aveQT;
        }

        public String getLead() {
            return lead;
        }

        public String getEcgType() {
            return ecgType;
        }

        public String getDiseaseRisk() {
            return diseaseRisk;
        }

        public String getPressureIndex() {
            return pressureIndex;
        }

        public String getFatigueIndex() {
            return fatigueIndex;
        }

        public String getMyocarditisRisk() {
            return myocarditisRisk;
        }

        public String getChdRisk() {
            return chdRisk;
        }

        public String getAngiosclerosisRisk() {
            return angiosclerosisRisk;
        }

        public String getQrsTime() {
            return qrsTime;
        }

        public String getQrsAmp() {
            return qrsAmp;
        }

        public String getPwvMeanVal() {
            return pwvMeanVal;
        }

        public String getStMeanAmp() {
            return stMeanAmp;
        }

        public String getDiseaseSdnn() {
            return diseaseSdnn;
        }

        public String getDiseaseRmssd() {
            return diseaseRmssd;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getFilterCount() {
            return filterCount;
        }

        /**
         * Returns the list Gson built, not a copy, so changes made through it show in this record.
         */
        public List<String> getOriginalSignals() {
            return originalSignals;
        }

        public List<String> getFilterSignals() {
            return filterSignals;
        }

        public List<String> getHearts() {
            return hearts;
        }

        public List<String> getHrvs() {
            return hrvs;
        }

        public List<String> getResRates() {
            return resRates;
        }

        public List<String> getRrs() {
            return rrs;
        }

        public List<String> getQts() {
            return qts;
        }

        public List<String> getRiskParamArr() {
            return riskParamArr;
        }

        /**
         * Prints only identifying and summary fields; results, risk values and all signal lists
         * are left out.
         */
        @Override
        public String toString() {
            return "EcgData{" +
                    "mac='" + mac + '\'' +
                    ", date='" + date + '\'' +
                    ", testTime='" + testTime + '\'' +
                    ", type='" + type + '\'' +
                    ", state='" + state + '\'' +
                    ", ecgType='" + ecgType + '\'' +
                    ", aveHeart='" + aveHeart + '\'' +
                    ", requestId='" + requestId + '\'' +
                    '}';
        }
    }
}
