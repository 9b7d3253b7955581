/*
 * Keeps one account's ECG records in step between the local ActiveAndroid tables and the server
 * reached through CHttpUtilCommon. downLoadEcg reads a stored version time with getUploadTime,
 * sends it with the request, saves the returned time and type as a new EcgResultVersion, and has
 * saveEcgData turn each record into an EcgDiagnosisSql row (ecgType 6 or 9) or an EcgResultSql
 * row, both flagged as uploaded. uploadEcg and uploadEcg_diagnosis each select their table's rows
 * with uploadflags 0, send them as one JSON batch, and on a reply save a version row and set every
 * sent row's flag to 1. All network work is asynchronous, and results are handled only inside the
 * Subscriber callbacks.
 */
package com.evmero.hband.httputil.ecgdata;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TEcg;
import com.evmero.hband.httputil.bean.TEcgRepson;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.EcgResultVersion;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The class holds no state beyond the two constructor values, so each call reads fresh rows from
 * the database. No call order is required, but download results and upload flag changes land only
 * after the network reply.
 */
public class HttpECGUtil {
    static final String TAG = HttpECGUtil.class.getSimpleName();
    /**
     * Used as the Accounts value in every query and stored in each row and version record this
     * class creates, so rows of other accounts are never read or changed here.
     */
    String account;

    /**
     * Passed to CHttpUtilCommon.getInstance on every network call. It plays no part in any query.
     */
    String apperversion;

    public HttpECGUtil(String account, String apperversion) {
        this.account = account;
        this.apperversion = apperversion;
    }

    /**
     * Returns the result rows still waiting to be sent: same account, isBinds true and uploadflags
     * 0. ActiveAndroid joins chained where clauses with AND. The uploadEcg callback takes rows out
     * of this set by setting their flag to 1 and saving them.
     */
    List<EcgResultSql> getEcgDataList() {
        List<EcgResultSql> ecgResultSqls =new Select()
                .from(EcgResultSql.class)
                .where("Accounts=?", account)
                .where("isBinds=?", true)
                .where("uploadflags=?", 0).execute();

        return ecgResultSqls;
    }

    /**
     * Same filter as getEcgDataList, applied to the diagnosis table. It feeds uploadEcg_diagnosis,
     * whose callback sets the flag to 1 on each row it sent.
     */
    List<EcgDiagnosisSql> getEcgDiagnosisSqlList() {
        List<EcgDiagnosisSql> ecgDiagnosisSqls =new Select()
                .from(EcgDiagnosisSql.class)
                .where("Accounts=?", account)
                .where("isBinds=?", true)
                .where("uploadflags=?", 0).execute();

        return ecgDiagnosisSqls;
    }

    /**
     * 从服务器下载心电数据并保存到本地。
     */
    public void downLoadEcg() {
        // Either the downTime of a matching version row or the fixed epoch string, so the first
        // sync for an account still sends a usable time.
        String uploadTime = getUploadTime();


        Logger.t(TAG).i("downLoadEcg: uploadTime=" + uploadTime);
        // The four keys go to downloadEcgData as request parameters. dataType "1" matches the
        // types "1" filter that getUploadTime uses when it reads the version back.
        Map<String, String> params = new ArrayMap<>();
        params.put("dataType", "1");
        params.put("time", uploadTime);//版本号
        params.put("dataCount", "0");
        params.put("dayCount", "0");
        Subscriber<TEcg> subscriber = new Subscriber<TEcg>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                // Only the stack frames are logged, not the message. Nothing is saved on error, so
                // the next call sends the same time again.
                Logger.t(TAG).i("downLoadEcg error:");
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    Logger.t(TAG).i("onError: " + stackTraceElement.toString());
                }
            }

            @Override
            public void onNext(TEcg ecg) {
                Logger.t(TAG).i("onNext: downLoadEcg:" + ecg);
                // A version row is written before the data check, so even a reply with no records
                // leaves a new EcgResultVersion behind.
                new EcgResultVersion(account, ecg.getTime(), ecg.getType()).save();
                List<TEcg.EcgData> datas = ecg.getDatas();
                // A null or empty list ends the callback here; saveEcgData itself does no null
                // check on its list.
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                saveEcgData(datas);
            }
        };

        // The call returns at once. Records reach the database only when onNext runs, so callers
        // must not expect new rows right after downLoadEcg returns.
        CHttpUtilCommon.getInstance(apperversion).downloadEcgData(params, subscriber);
    }

    /**
     * 解析下载的数据并保存。
     */
    void saveEcgData(List<TEcg.EcgData> datas) {
        // Declared once outside the loop and reassigned for each non-diagnosis record. Diagnosis
        // records use their own local variable.
        EcgResultSql ecgResultSql;


        for (int i = 0; i < datas.size(); i++) {
            TEcg.EcgData ecg_data = datas.get(i);
            // A record whose state converts to 0 is skipped entirely: no TimeBean and no row is
            // written for it.
            int state = BaseUtil.getInterValue(ecg_data.getState());
            if (state == 0) {
                continue;
            }
            // Builds the date and time from the two strings by fixed character positions; see
            // getDateBean for what happens when they are short or empty.
            TimeBean dateBean = getDateBean(ecg_data.getDate(), ecg_data.getTestTime());

            String mac = ecg_data.getMac();
            int type = BaseUtil.getInterValue(ecg_data.getType());
            int duration = BaseUtil.getInterValue(ecg_data.getDuration());

            // The eight separate result fields are packed into one JSON text. For example, results
            // 3,0,1,0,0,0,0,2 become "[3,0,1,0,0,0,0,2]", which the row later gives back through
            // getResult8 for the upload's result1 to result8 keys.
            String resString = getJsonStr(new int[]{
                    BaseUtil.getInterValue(ecg_data.getResult1()),
                    BaseUtil.getInterValue(ecg_data.getResult2()),
                    BaseUtil.getInterValue(ecg_data.getResult3()),
                    BaseUtil.getInterValue(ecg_data.getResult4()),
                    BaseUtil.getInterValue(ecg_data.getResult5()),
                    BaseUtil.getInterValue(ecg_data.getResult6()),
                    BaseUtil.getInterValue(ecg_data.getResult7()),
                    BaseUtil.getInterValue(ecg_data.getResult8())});


            int frequency = BaseUtil.getInterValue(ecg_data.getFrequency());
            int uploadFrequency = BaseUtil.getInterValue(ecg_data.getUploadFrequency());

            int aveHeart = BaseUtil.getInterValue(ecg_data.getAveHeart());
            int aveResRate = BaseUtil.getInterValue(ecg_data.getAveResRate());
            int aveHrv = BaseUtil.getInterValue(ecg_data.getAveHrv());
            int aveQT = BaseUtil.getInterValue(ecg_data.getAveQT());
            int lead = BaseUtil.getInterValue(ecg_data.getLead());
            int ecgType = BaseUtil.getInterValue(ecg_data.getEcgType());

            // The raw original-signal strings are kept as one JSON array, and getOriginSign makes
            // a second array of the same length with each string cut at its first '$'. For
            // example, ["12$34","56"] gives ["12","56"].
            String maxpowerStr = getJsonStr(ecg_data.getOriginalSignals());
            String maxSignStr = getOriginSign(maxpowerStr);

            // Gson turns a null list into the text "null", so a missing array is stored as that
            // string and not as an empty array.
            String FilterSignalsString = getJsonStr(ecg_data.getFilterSignals());
            String heartsString = getJsonStr(ecg_data.getHearts());
            String hrvsString = getJsonStr(ecg_data.getHrvs());
            String resRateString = getJsonStr(ecg_data.getResRates());


            String rrsString = getJsonStr(ecg_data.getRrs());
            String qtsString = getJsonStr(ecg_data.getQts());
            String riskParamArr = getJsonStr(ecg_data.getRiskParamArr());

            Logger.t(TAG).i("下载了ECG数据：类型 = " + ecg_data.getEcgType());
            Logger.t(TAG).i("下载了ECG数据：" + ecg_data.toString());

            //ecgTag 为 true 表示是诊断的数据（ecgType 为 6 或 9）
            boolean ecgTag = false;
            // This check parses ecgType again with Integer.parseInt, apart from the getInterValue
            // value above. A non-numeric value throws, is caught and logged, and leaves ecgTag
            // false, so that record is filed as an ordinary result.
            try {
                if (ecg_data.getEcgType() != null &&
                        (Integer.parseInt(ecg_data.getEcgType()) == 6 || Integer.parseInt(ecg_data.getEcgType()) == 9)) {
                    ecgTag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //是诊断 保存到表EcgDiagnosisSql中
            if (ecgTag) {
                // Diagnosis rows also take riskParamArr and two trailing arguments, a fixed 1 and
                // ecgType, that the EcgResultSql constructor does not have.
                EcgDiagnosisSql diagnosisSql = new EcgDiagnosisSql(mac, true, account, type, state, dateBean,
                        frequency, uploadFrequency, duration,
                        resString, riskParamArr, aveHeart, aveResRate, aveHrv, aveQT, lead,
                        maxpowerStr, maxSignStr, FilterSignalsString, heartsString, hrvsString, rrsString, resRateString, qtsString
                        , 1, ecgType);//Diagnosis
                // The disease and risk metrics are not in the constructor and are set one by one.
                // Each key the upload sends back, such as diseaseRisk and chdRisk, is read from
                // these fields.
                diagnosisSql.setDiseaseRisk(BaseUtil.getInterValue(ecg_data.getDiseaseRisk()));
                diagnosisSql.setPressureIndex(BaseUtil.getInterValue(ecg_data.getPressureIndex()));
                diagnosisSql.setFatigueIndex(BaseUtil.getInterValue(ecg_data.getFatigueIndex()));
                diagnosisSql.setMyocarditisRisk(BaseUtil.getInterValue(ecg_data.getMyocarditisRisk()));
                diagnosisSql.setChdRisk(BaseUtil.getInterValue(ecg_data.getChdRisk()));
                diagnosisSql.setAngioscleroticRisk(BaseUtil.getInterValue(ecg_data.getAngiosclerosisRisk()));
                diagnosisSql.setQrsTime(BaseUtil.getInterValue(ecg_data.getQrsTime()));
                diagnosisSql.setQrsAmp(BaseUtil.getInterValue(ecg_data.getQrsAmp()));
                diagnosisSql.setPwvMeanVal(BaseUtil.getInterValue(ecg_data.getPwvMeanVal()));
                diagnosisSql.setStMeanAmp(BaseUtil.getInterValue(ecg_data.getStMeanAmp()));
                diagnosisSql.setDiseaseSdnn(BaseUtil.getInterValue(ecg_data.getDiseaseSdnn()));
                diagnosisSql.setDiseaseRmssd(BaseUtil.getInterValue(ecg_data.getDiseaseRmssd()));
                diagnosisSql.setFilterCount(ecg_data.getFilterCount());//过滤个数
                diagnosisSql.setUploadflag(1);//下载的数据标记为已上传

                // ecgType is stored through setEcgmodel as well; both upload methods send
                // getEcgmodel under the ecgType key.
                diagnosisSql.setEcgmodel(ecgType);
                diagnosisSql.setRequestId(ecg_data.getRequestId());

                // The TimeBean is written first, so it has its own row before the record that was
                // built with it is saved.
                dateBean.save();
                diagnosisSql.save();
            } else {//不是诊断 保存到EcgResultSql中
                // The ordinary path keeps the same waveform and average fields but has no risk
                // array and no diagnosis metrics.
                ecgResultSql = new EcgResultSql(mac, true, account, type, state, dateBean,
                        frequency, uploadFrequency, duration,
                        resString, aveHeart, aveResRate, aveHrv, aveQT, lead,
                        maxpowerStr, maxSignStr, FilterSignalsString, heartsString, hrvsString, rrsString, resRateString, qtsString);

                ecgResultSql.setFilterCount(ecg_data.getFilterCount());//过滤个数
                ecgResultSql.setUploadflag(1);//下载的数据标记为已上传

                ecgResultSql.setEcgmodel(ecgType);
                ecgResultSql.setRequestId(ecg_data.getRequestId());

                dateBean.save();
                // Each record is saved on its own with no transaction. A failure partway through
                // leaves the earlier records of the batch in place.
                ecgResultSql.save();
            }

        }


    }

    /**
     * Parses a JSON string array and cuts each element at its first '$'. A null or empty array
     * gives "" and not "[]", and so does the text "null" that getJsonStr makes from a missing
     * list.
     */
    String getOriginSign(String originSignals) {


        Gson gson = new Gson();
        String[] list = gson.fromJson(originSignals, String[].class);
        if (list != null && list.length != 0) {
            String[] maxs = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                String tmpString = list[i];
                // 含有 $ 时只取 $ 之前的部分
                if (tmpString.contains("$")) {
                    // split drops trailing empty parts. "ab$" gives ["ab"] and "$cd" gives ["",
                    // "cd"], so the kept part is "". A lone "$" gives a zero-length array, so the
                    // else branch keeps the whole string.
                    String[] sign = tmpString.split("\\$");
                    if (sign != null && sign.length >= 1) {
                        maxs[i] = sign[0];
                    } else {
                        maxs[i] = list[i];
                    }
                } else {
                    maxs[i] = list[i];
                }
            }

            return gson.toJson(maxs);

        } else {
            return "";
        }

    }

    /**
     * Gson writes an int array as a plain JSON array, for example {1,2} becomes "[1,2]".
     */
    String getJsonStr(int[] res) {
        Gson gson = new Gson();
        String json = gson.toJson(res);
        return json;
    }

    /**
     * Used for the string and signal lists of a downloaded record. A null list gives "null", which
     * getOriginSign reads back as an empty result.
     */
    String getJsonStr(List<String> list) {
        Gson gson = new Gson();
        String string = gson.toJson(list);
        return string;
    }


    /**
     * 上传数据
     */
    public void uploadEcg() {
        // Final so the onNext callback can mark exactly these rows as uploaded once the server
        // replies.
        final List<EcgResultSql> ecgDataList = getEcgDataList();
        if (ecgDataList != null && !ecgDataList.isEmpty()) {
            EcgResultSql ecgResultSql;
            // The request body has the shape {"type":"1","datas":[...]}, with one object per
            // pending row.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "1");
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < ecgDataList.size(); i++) {
                ecgResultSql = ecgDataList.get(i);
                TimeBean timeBean = ecgResultSql.getTimeBean();
                JsonObject json = new JsonObject();
                // The date and testTime keys match the two strings that getDateBean parses on
                // download, so the same format is expected to go both ways.
                json.addProperty("date", timeBean.getDateForDb());
                json.addProperty("testTime", timeBean.getClockAndSecond());
                json.addProperty("type", ecgResultSql.getType());
                json.addProperty("mac", ecgResultSql.getBluetoothAddress());
                json.addProperty("duration", ecgResultSql.getDuration());//心电扫描时间
                int[] result8 = ecgResultSql.getResult8();

                // The eight result keys are sent only when at least eight values are present.
                // Otherwise all of them are left out, not sent as zeros.
                if (result8 != null && result8.length >= 8) {
                    json.addProperty("result1", result8[0]);
                    json.addProperty("result2", result8[1]);
                    json.addProperty("result3", result8[2]);
                    json.addProperty("result4", result8[3]);
                    json.addProperty("result5", result8[4]);
                    json.addProperty("result6", result8[5]);
                    json.addProperty("result7", result8[6]);
                    json.addProperty("result8", result8[7]);
                }
                json.addProperty("aveHeart", ecgResultSql.getAveHeart());//平均心率
                json.addProperty("aveHrv", ecgResultSql.getAveHrv());
                json.addProperty("aveResRate", ecgResultSql.getAveResRate());
                json.addProperty("aveQT", ecgResultSql.getAveQT());

                json.addProperty("state", ecgResultSql.getState());
                json.addProperty("frequency", ecgResultSql.getFrequency());//频率
                json.addProperty("ecgType", ecgResultSql.getEcgmodel());

                // The JSON keys follow the download field names (uploadFrequency, lead), not the
                // getter names. Renaming a key changes what the server receives.
                json.addProperty("uploadFrequency", ecgResultSql.getDrawfrequency());
                json.addProperty("lead", ecgResultSql.getLeadSign());

                json.addProperty("filterCount", ecgResultSql.getFilterCount());
                String[] maxpower = ecgResultSql.getMaxpower();
                // This and each array below is added only when it is not null. A missing array
                // means the key is absent, not an empty list.
                if (maxpower != null) {
                    JsonArray maxpowerArray = new JsonArray();
                    for (String aMaxpower : maxpower) {
                        maxpowerArray.add(aMaxpower);
                    }
                    json.add("OriginalSignals", maxpowerArray);//原始信号数组
                }


                int[] rrs = ecgResultSql.getEcgDetectRrs();
                if (rrs != null) {
                    JsonArray jsonArrayRrs = new JsonArray();
                    for (int aRr : rrs) {
                        jsonArrayRrs.add(aRr);
                    }
                    json.add("rrs", jsonArrayRrs);
                }

                int[] filterSignals = ecgResultSql.getFilterSignals();
                if (filterSignals != null) {
                    JsonArray signalsArray = new JsonArray();
                    for (int filterSignal : filterSignals) {
                        signalsArray.add(filterSignal);
                    }
                    json.add("filterSignals", signalsArray);
                }

                int[] ecgDetectHearts = ecgResultSql.getEcgDetectHearts();
                if (ecgDetectHearts != null) {
                    JsonArray heartArray = new JsonArray();
                    for (int ecgDetectHeart : ecgDetectHearts) {
                        heartArray.add(ecgDetectHeart);
                    }
                    json.add("hearts", heartArray);
                }

                int[] ecgDetectHrvs = ecgResultSql.getEcgDetectHrvs();
                if (ecgDetectHrvs != null) {
                    JsonArray hrvArray = new JsonArray();
                    for (int ecgDetectHrv : ecgDetectHrvs) {
                        hrvArray.add(ecgDetectHrv);
                    }
                    json.add("hrvs", hrvArray);
                }

                int[] ecgDetectResRates = ecgResultSql.getEcgDetectResRates();
                if (ecgDetectResRates != null) {
                    JsonArray respArray = new JsonArray();
                    for (int ecgDetectResRate : ecgDetectResRates) {
                        respArray.add(ecgDetectResRate);
                    }
                    json.add("resRates", respArray);
                }

                int[] ecgDetectQtcs = ecgResultSql.getEcgDetectQtcs();
                if (ecgDetectQtcs != null) {
                    JsonArray qtcArray = new JsonArray();
                    for (int ecgDetectQtc : ecgDetectQtcs) {
                        qtcArray.add(ecgDetectQtc);
                    }
                    json.add("qts", qtcArray);
                }
                jsonArray.add(json);
            }
            Logger.t(TAG).i("jsonArray的size:" + jsonArray.size());
            if (jsonArray.size() > 0) {
                jsonObject.add("datas", jsonArray);
            } else {
                return;
            }
            Logger.t(TAG).i("jsonArray 上传");

            // onError only logs. The rows keep uploadflags 0 and go out again in full on the next
            // uploadEcg call.
            Subscriber<TEcgRepson> subscriber = new Subscriber<TEcgRepson>() {
                @Override
                public void onCompleted() {
                    Logger.t(TAG).i("uploadEcg onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t(TAG).i("uploadEcg onError");
                }

                @Override
                public void onNext(TEcgRepson tEcgRepson) {
                    Logger.t(TAG).i("uploadEcg onNext: " + tEcgRepson);
                    // The reply's time and type are turned into strings by concatenation and
                    // stored as a new version row for this account.
                    new EcgResultVersion(account, "" + tEcgRepson.getTime(), "" + tEcgRepson.getType()).save();
                    // Every row from the original query is marked sent, with no check per record.
                    // Rows that were added while the request was in flight keep flag 0 and wait
                    // for the next call.
                    for (int i = 0; i < ecgDataList.size(); i++) {
                        EcgResultSql ecgResultSql = ecgDataList.get(i);
                        ecgResultSql.setUploadflag(1);
                        ecgResultSql.save();
                    }
                }
            };

            CHttpUtilCommon.getInstance(apperversion).uploadEcgData(jsonObject, subscriber);

        }
    }

    /**
     * 上传 诊断结果 的数据。
     */
    public void uploadEcg_diagnosis() {
        // Mirrors uploadEcg for the diagnosis table. It adds the PWV mean and the disease metrics
        // to each object and sends them through the same uploadEcgData call, with "type" also "1".
        final List<EcgDiagnosisSql> ecgDataList = getEcgDiagnosisSqlList();
        if (ecgDataList != null && !ecgDataList.isEmpty()) {
            EcgDiagnosisSql ecgResultSql;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", "1");
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < ecgDataList.size(); i++) {
                ecgResultSql = ecgDataList.get(i);
                TimeBean timeBean = ecgResultSql.getTimeBean();
                JsonObject json = new JsonObject();
                json.addProperty("date", timeBean.getDateForDb());
                json.addProperty("testTime", timeBean.getClockAndSecond());
                json.addProperty("type", ecgResultSql.getType());
                json.addProperty("mac", ecgResultSql.getBluetoothAddress());
                json.addProperty("duration", ecgResultSql.getDuration());//心电扫描时间
                int[] result8 = ecgResultSql.getResult8();

                if (result8 != null && result8.length >= 8) {
                    json.addProperty("result1", result8[0]);
                    json.addProperty("result2", result8[1]);
                    json.addProperty("result3", result8[2]);
                    json.addProperty("result4", result8[3]);
                    json.addProperty("result5", result8[4]);
                    json.addProperty("result6", result8[5]);
                    json.addProperty("result7", result8[6]);
                    json.addProperty("result8", result8[7]);
                }
                json.addProperty("aveHeart", ecgResultSql.getAveHeart());//平均心率
                json.addProperty("aveHrv", ecgResultSql.getAveHrv());
                // The stored PWV mean goes out under the key avePWV, a name that is not used on
                // the download side.
                json.addProperty("avePWV", ecgResultSql.getPwvMeanVal());
                json.addProperty("aveResRate", ecgResultSql.getAveResRate());
                json.addProperty("aveQT", ecgResultSql.getAveQT());

                json.addProperty("state", ecgResultSql.getState());
                json.addProperty("frequency", ecgResultSql.getFrequency());//频率
                json.addProperty("ecgType", ecgResultSql.getEcgmodel());

                json.addProperty("uploadFrequency", ecgResultSql.getDrawfrequency());
                json.addProperty("lead", ecgResultSql.getLeadSign());

                //诊断数据
                json.addProperty("diseaseRisk", ecgResultSql.getDiseaseRisk());//疾病风险指数
                json.addProperty("pressureIndex", ecgResultSql.getPressureIndex());//心血管压力指数
                json.addProperty("fatigueIndex", ecgResultSql.getFatigueIndex());//心血管疲劳指数
                json.addProperty("myocarditisRisk", ecgResultSql.getMyocarditisRisk());//心肌炎风险。
                json.addProperty("chdRisk", ecgResultSql.getChdRisk());//心脏病风险测量数据
                json.addProperty("angiosclerosisRisk", ecgResultSql.getAngioscleroticRisk());//动脉硬化风险
                // The risk values come back as an int array and are sent under riskParamArr, the
                // same key saveEcgData read them from.
                int[] risk32IntArray = ecgResultSql.getRisk32IntArray();
                if (risk32IntArray != null) {
                    JsonArray riskArray = new JsonArray();
                    for (int risk : risk32IntArray) {
                        riskArray.add(risk);
                    }

                    json.add("riskParamArr", riskArray);//风险参数数组
                }
                json.addProperty("qrsTime", ecgResultSql.getQrsTime());//QRS 时间
                json.addProperty("qrsAmp", ecgResultSql.getQrsAmp());//QRS 幅度
                json.addProperty("stMeanAmp", ecgResultSql.getStMeanAmp());//ST 平均幅度

                json.addProperty("diseaseSdnn", ecgResultSql.getDiseaseSdnn());//SDNN
                json.addProperty("diseaseRmssd", ecgResultSql.getDiseaseRmssd());//RMSSD

                json.addProperty("filterCount", ecgResultSql.getFilterCount());
                String[] maxpower = ecgResultSql.getMaxpower();
                if (maxpower != null) {
                    JsonArray maxpowerArray = new JsonArray();
                    for (String aMaxpower : maxpower) {
                        maxpowerArray.add(aMaxpower);
                    }
                    json.add("OriginalSignals", maxpowerArray);//原始信号数组
                }


                int[] rrs = ecgResultSql.getEcgDetectRrs();
                if (rrs != null) {
                    JsonArray jsonArrayRrs = new JsonArray();
                    for (int aRr : rrs) {
                        jsonArrayRrs.add(aRr);
                    }
                    json.add("rrs", jsonArrayRrs);
                }

                int[] filterSignals = ecgResultSql.getFilterSignals();
                if (filterSignals != null) {
                    JsonArray signalsArray = new JsonArray();
                    for (int filterSignal : filterSignals) {
                        signalsArray.add(filterSignal);
                    }
                    json.add("filterSignals", signalsArray);
                }

                int[] ecgDetectHearts = ecgResultSql.getEcgDetectHearts();
                if (ecgDetectHearts != null) {
                    JsonArray heartArray = new JsonArray();
                    for (int ecgDetectHeart : ecgDetectHearts) {
                        heartArray.add(ecgDetectHeart);
                    }
                    json.add("hearts", heartArray);
                }

                int[] ecgDetectHrvs = ecgResultSql.getEcgDetectHrvs();
                if (ecgDetectHrvs != null) {
                    JsonArray hrvArray = new JsonArray();
                    for (int ecgDetectHrv : ecgDetectHrvs) {
                        hrvArray.add(ecgDetectHrv);
                    }
                    json.add("hrvs", hrvArray);
                }

                int[] ecgDetectResRates = ecgResultSql.getEcgDetectResRates();
                if (ecgDetectResRates != null) {
                    JsonArray respArray = new JsonArray();
                    for (int ecgDetectResRate : ecgDetectResRates) {
                        respArray.add(ecgDetectResRate);
                    }
                    json.add("resRates", respArray);
                }

                int[] ecgDetectQtcs = ecgResultSql.getEcgDetectQtcs();
                if (ecgDetectQtcs != null) {
                    JsonArray qtcArray = new JsonArray();
                    for (int ecgDetectQtc : ecgDetectQtcs) {
                        qtcArray.add(ecgDetectQtc);
                    }
                    json.add("qts", qtcArray);
                }
                jsonArray.add(json);
            }
            Logger.t(TAG).i("jsonArray的size:" + jsonArray.size());
            if (jsonArray.size() > 0) {
                jsonObject.add("datas", jsonArray);
            } else {
                return;
            }
            Logger.t(TAG).i("jsonArray 上传");

            Subscriber<TEcgRepson> subscriber = new Subscriber<TEcgRepson>() {
                @Override
                public void onCompleted() {
                    Logger.t(TAG).i("uploadEcg onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t(TAG).i("uploadEcg onError");
                }

                @Override
                public void onNext(TEcgRepson tEcgRepson) {
                    Logger.t(TAG).i("uploadEcg onNext: " + tEcgRepson);
                    // Besides the version row, this flips uploadflag on every diagnosis row it
                    // sent, which takes them out of getEcgDiagnosisSqlList's result.
                    new EcgResultVersion(account, "" + tEcgRepson.getTime(), "" + tEcgRepson.getType()).save();
                    for (int i = 0; i < ecgDataList.size(); i++) {
                        EcgDiagnosisSql ecgResultSql = ecgDataList.get(i);
                        ecgResultSql.setUploadflag(1);
                        ecgResultSql.save();
                    }
                }
            };

            CHttpUtilCommon.getInstance(apperversion).uploadEcgData(jsonObject, subscriber);

        }
    }

    /**
     * Reads fixed character positions: year from characters 0 to 3, month from 5 to 6 and day from
     * 8 to 9 of the date, skipping the separators. Time uses 0 to 1, 3 to 4 and 6 to 7, so
     * "08:30:15" gives hour 8, minute 30 and second 15.
     */
    TimeBean getDateBean(String date, String testTime) {
        int year, month, day, hour, minute, sec;

        TimeBean timeBean = new TimeBean();
        if (!TextUtils.isEmpty(date) && date.length() >= 10) {
            year = BaseUtil.getInterValue(date.substring(0, 4));
            month = BaseUtil.getInterValue(date.substring(5, 7));
            day = BaseUtil.getInterValue(date.substring(8, 10));
            timeBean.setYear(year);
            timeBean.setMonth(month);
            timeBean.setDay(day);
            // The time is parsed only when the date was long enough. A valid time with a short
            // date leaves every field at the TimeBean defaults.
            if (!TextUtils.isEmpty(testTime) && testTime.length() >= 8) {
                hour = BaseUtil.getInterValue(testTime.substring(0, 2));
                minute = BaseUtil.getInterValue(testTime.substring(3, 5));
                sec = BaseUtil.getInterValue(testTime.substring(6, 8));
                timeBean.setHour(hour);
                timeBean.setMinute(minute);
                timeBean.setSecond(sec);
            }
        }
        return timeBean;
    }

    /**
     * executeSingle returns the first matching row or null. A missing row or an empty downTime
     * falls back to the epoch string, which the download sends as its starting time.
     */
    String getUploadTime() {
        EcgResultVersion resultVersion = new Select().from(EcgResultVersion.class)
                .where("Accounts=?", account)
                .where("types=?", "1")
                .executeSingle();
        EcgResultVersion tmpDataForVersion = resultVersion;
        if (resultVersion != null) {
            String downTime = tmpDataForVersion.getDownTime();
            if (!TextUtils.isEmpty(downTime)) {
                return downTime;
            }
        }
        return "1970-01-01 00:00:00";
    }
}
