/*
 * Seeds the local database with a canned sport session and then builds an upload request for it.
 * test parses the embedded JSON with Gson into day records. For each record it saves the session
 * heads, their per-minute packages and their GPS points through ActiveAndroid inside one
 * transaction, then stores a per-day version row. Two seconds later, on the main looper, it
 * constructs an HttpUploadSportModel from the same device values. Every row is written under one
 * fixed account, and the private helpers are reached only through this chain.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.os.Handler;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.httputil.bean.TSportGPSData;
import com.evmero.hband.httputil.bean.TSportModelData;
import com.evmero.hband.httputil.bean.TSportModelHead;
import com.evmero.hband.httputil.bean.TSportModelOrigin;
import com.evmero.hband.httputil.sportmodeldata.HttpUploadSportModel;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.SportModelVcsBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

import java.util.List;

/**
 * Holds only static members and keeps no state between calls. Each call to test saves new head,
 * package and GPS rows, while the day version row is looked up first and updated when it already
 * exists.
 */
public class SportModeTestUtil {

    /**
     * Sample payload: an array with one day record whose dataObject holds one session head. That
     * head's oneMinuteData has four packages, which matches its recordCount of 4, and each package
     * carries twelve GPS points. The head and package values are strings and are converted with
     * BaseUtil.getInterValue before use. The last two points of the fourth package are zeros and
     * are stored like the others, because no step filters points.
     */
    static String json1 = "[\n" +
            "    {\n" +
            "        \"date\": \"2023-04-07T00:00:00+08:00\",\n" +
            "        \"dataVersion\": \"5\",\n" +
            "        \"dataObject\": [\n" +
            "            {\n" +
            "                \"type\": \"1\",\n" +
            "                \"model\": \"4\",\n" +
            "                \"mac\": \"05:E1:D2:25:48:CE\",\n" +
            "                \"testVersion\": \"00.32.04.00\",\n" +
            "                \"deviceNumber\": \"9626\",\n" +
            "                \"totalTime\": \"233\",\n" +
            "                \"beginTime\": \"2023-04-07 16:10:27\",\n" +
            "                \"endTime\": \"2023-04-07 16:14:20\",\n" +
            "                \"averPace\": \"906\",\n" +
            "                \"aerobTime\": \"4\",\n" +
            "                \"totalSport\": \"120\",\n" +
            "                \"totalStep\": \"999\",\n" +
            "                \"totalCal\": \"95270\",\n" +
            "                \"totalDis\": \"250\",\n" +
            "                \"averHeart\": \"98\",\n" +
            "                \"pauseTime\": \"0\",\n" +
            "                \"pauseCount\": \"0\",\n" +
            "                \"crcValue\": \"24514\",\n" +
            "                \"recordCount\": \"4\",\n" +
            "                \"isHide\": \"0\",\n" +
            "                \"oneMinuteData\": [\n" +
            "                    {\n" +
            "                        \"packageCount\": \"1\",\n" +
            "                        \"heartValue\": \"101\",\n" +
            "                        \"sportValue\": \"33\",\n" +
            "                        \"stepValue\": \"67\",\n" +
            "                        \"calValue\": \"3482\",\n" +
            "                        \"disValue\": \"67\",\n" +
            "                        \"isPause\": \"0\",\n" +
            "                        \"gpsDatas\": [\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551344\",\n" +
            "                                \"longitude\": \"113.936729\",\n" +
            "                                \"rssi\": \"5\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551392\",\n" +
            "                                \"longitude\": \"113.936737\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551464\",\n" +
            "                                \"longitude\": \"113.936707\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551512\",\n" +
            "                                \"longitude\": \"113.936646\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551548\",\n" +
            "                                \"longitude\": \"113.936600\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551588\",\n" +
            "                                \"longitude\": \"113.936554\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551611\",\n" +
            "                                \"longitude\": \"113.936493\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551613\",\n" +
            "                                \"longitude\": \"113.936432\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551619\",\n" +
            "                                \"longitude\": \"113.936371\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551628\",\n" +
            "                                \"longitude\": \"113.936302\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551636\",\n" +
            "                                \"longitude\": \"113.936256\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551603\",\n" +
            "                                \"longitude\": \"113.936241\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            }\n" +
            "                        ]\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"packageCount\": \"2\",\n" +
            "                        \"heartValue\": \"99\",\n" +
            "                        \"sportValue\": \"35\",\n" +
            "                        \"stepValue\": \"106\",\n" +
            "                        \"calValue\": \"5510\",\n" +
            "                        \"disValue\": \"64\",\n" +
            "                        \"isPause\": \"0\",\n" +
            "                        \"gpsDatas\": [\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551577\",\n" +
            "                                \"longitude\": \"113.936279\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551535\",\n" +
            "                                \"longitude\": \"113.936287\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551479\",\n" +
            "                                \"longitude\": \"113.936272\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551428\",\n" +
            "                                \"longitude\": \"113.936264\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551373\",\n" +
            "                                \"longitude\": \"113.936241\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551315\",\n" +
            "                                \"longitude\": \"113.936226\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551271\",\n" +
            "                                \"longitude\": \"113.936234\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551224\",\n" +
            "                                \"longitude\": \"113.936241\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551186\",\n" +
            "                                \"longitude\": \"113.936249\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551155\",\n" +
            "                                \"longitude\": \"113.936249\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551117\",\n" +
            "                                \"longitude\": \"113.936249\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551069\",\n" +
            "                                \"longitude\": \"113.936249\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            }\n" +
            "                        ]\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"packageCount\": \"3\",\n" +
            "                        \"heartValue\": \"100\",\n" +
            "                        \"sportValue\": \"37\",\n" +
            "                        \"stepValue\": \"103\",\n" +
            "                        \"calValue\": \"5355\",\n" +
            "                        \"disValue\": \"69\",\n" +
            "                        \"isPause\": \"0\",\n" +
            "                        \"gpsDatas\": [\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551023\",\n" +
            "                                \"longitude\": \"113.936249\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550982\",\n" +
            "                                \"longitude\": \"113.936279\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550964\",\n" +
            "                                \"longitude\": \"113.936317\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550907\",\n" +
            "                                \"longitude\": \"113.936325\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550859\",\n" +
            "                                \"longitude\": \"113.936325\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550810\",\n" +
            "                                \"longitude\": \"113.936340\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550779\",\n" +
            "                                \"longitude\": \"113.936386\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550764\",\n" +
            "                                \"longitude\": \"113.936440\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550743\",\n" +
            "                                \"longitude\": \"113.936493\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550785\",\n" +
            "                                \"longitude\": \"113.936546\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550833\",\n" +
            "                                \"longitude\": \"113.936569\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550882\",\n" +
            "                                \"longitude\": \"113.936562\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            }\n" +
            "                        ]\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"packageCount\": \"4\",\n" +
            "                        \"heartValue\": \"92\",\n" +
            "                        \"sportValue\": \"29\",\n" +
            "                        \"stepValue\": \"77\",\n" +
            "                        \"calValue\": \"4002\",\n" +
            "                        \"disValue\": \"57\",\n" +
            "                        \"isPause\": \"0\",\n" +
            "                        \"gpsDatas\": [\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550928\",\n" +
            "                                \"longitude\": \"113.936569\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.550980\",\n" +
            "                                \"longitude\": \"113.936577\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551037\",\n" +
            "                                \"longitude\": \"113.936607\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551081\",\n" +
            "                                \"longitude\": \"113.936646\",\n" +
            "                                \"rssi\": \"9\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551134\",\n" +
            "                                \"longitude\": \"113.936668\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551180\",\n" +
            "                                \"longitude\": \"113.936668\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551231\",\n" +
            "                                \"longitude\": \"113.936668\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551283\",\n" +
            "                                \"longitude\": \"113.936668\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551334\",\n" +
            "                                \"longitude\": \"113.936684\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"22.551355\",\n" +
            "                                \"longitude\": \"113.936684\",\n" +
            "                                \"rssi\": \"10\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"0.000000\",\n" +
            "                                \"longitude\": \"0.000000\",\n" +
            "                                \"rssi\": \"0\"\n" +
            "                            },\n" +
            "                            {\n" +
            "                                \"latitude\": \"0.000000\",\n" +
            "                                \"longitude\": \"0.000000\",\n" +
            "                                \"rssi\": \"0\"\n" +
            "                            }\n" +
            "                        ]\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "\n" +
            "]";

    /**
     * Runs the whole cycle: parse, save synchronously, then schedule the upload. Must be called
     * from a thread where ActiveAndroid is already initialised, because the saves happen in this
     * call.
     */
    public static void test(){
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type List<TSportModelData>, so
        // Gson builds elements of that class rather than generic maps. For json1 the list has
        // exactly one element.
        List<TSportModelData> sportModelDataList = gson.fromJson(json1, new TypeToken<List<TSportModelData>>() {}.getType());
        for(TSportModelData sportModelData :sportModelDataList){
            // Logs each parsed record under a fixed tag before it is saved, so the parsed values
            // can be compared with the stored rows.
            Logger.t("GSON-反序列化").i(sportModelData.toString());
            List<TSportModelHead> modelHeads = sportModelData.getDataObject();
            // Each day record's heads are saved in their own transaction, with the record's
            // dataVersion converted to an int (5 for the sample).
            saveSportModelHead(modelHeads, sportModelData.getDataVersionInt());
        }

        // The handler is bound to the main looper, so the runnable runs on the UI thread whichever
        // thread called test.
        Handler handler = new Handler(Looper.getMainLooper());
        // By the time this fires, the inserts above have already returned, because they ran
        // synchronously inside test.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadSportmodelData();
            }
        }, 2000);
    }

    /**
     * Builds the upload from fixed values rather than from the saved rows.
     */
    private static void uploadSportmodelData(){
        Logger.t("GSON-反序列化").i("上传数据-运动");
        // These three literals equal the mac, testVersion and deviceNumber fields of the sample
        // head, so the upload names the same device as the rows just saved.
        String mac = "05:E1:D2:25:48:CE";
        String firewareVersion = "00.32.04.00";
        String name = "9626";
        // Same fixed account as every saved bean and the version lookup. Changing it in one place
        // only would leave the upload and the stored rows under different accounts.
        String accounts = "10000000000";
        // Reads the client version through the application context, so HBandApplication.mContext
        // must be set before the delayed runnable fires.
        String clentVersion = BaseUtil.getAppVersion(HBandApplication.mContext);
        // The new instance is not stored and no method is called on it afterwards.
        new HttpUploadSportModel(accounts, mac,firewareVersion,name,clentVersion);
    }

    /**
     * Converts each TSportModelHead into a SportModelHeadBean and saves it together with its
     * packages and GPS points, then writes one version row for the day. A null list returns before
     * the transaction opens, so nothing is saved, not even the version row.
     */
    private static void saveSportModelHead(List<TSportModelHead> modelHeads,int dataVersion) {
        if (modelHeads == null) return;
        // Overwritten on every pass, so the version row ends up keyed by the begin date of the
        // last head in the list.
        String dates = "";
        // numbers counts every head saved; numbersHide counts heads whose isHide is 1. For the
        // sample they end at 1 and 0.
        int numbers = 0;
        int numbersHide = 0;
        String accounts = "10000000000";
        // Both flags are fixed to true and passed unchanged into every head bean.
        boolean isOk = true;
        boolean isUploadSuccess = true;
        // All inserts below, across every head, commit together. An exception before
        // setTransactionSuccessful skips that call, and endTransaction in the finally block then
        // rolls back everything written in this call.
        ActiveAndroid.beginTransaction(); //开启事务
        try {
            // The head fields model, testVersion, deviceNumber, totalTime and averPace are not
            // read anywhere in this loop.
            for (int i = 0,len = modelHeads.size(); i < len; i++) {
                TSportModelHead sportModelHeadOrigin = modelHeads.get(i);
                String mac = sportModelHeadOrigin.getMac();
                String beginTime = sportModelHeadOrigin.getBeginTime();
                // TimeUtil.getTimeBean turns the begin and end strings into TimeBeans. The begin
                // bean is reused below for the date key and for every package and GPS row.
                TimeBean beginDate = TimeUtil.getTimeBean(beginTime);
                String endTime = sportModelHeadOrigin.getEndTime();
                TimeBean finishDate = TimeUtil.getTimeBean(endTime);
                String stepsStr = sportModelHeadOrigin.getTotalStep();
                // For the sample head: steps 999, distance 250, calorie 95270, sport 120.
                int steps = BaseUtil.getInterValue(stepsStr);
                String disStr = sportModelHeadOrigin.getTotalDis();
                int distance = BaseUtil.getInterValue(disStr);//距离
                String calStr = sportModelHeadOrigin.getTotalCal();
                int calorie = BaseUtil.getInterValue(calStr);//卡路里
                String sportStr = sportModelHeadOrigin.getTotalSport();
                int sport = BaseUtil.getInterValue(sportStr);//强度

                // Taken from the head's recordCount (4 for the sample), not counted from
                // oneMinuteData, so nothing here checks that the two agree.
                String packageCountStr = sportModelHeadOrigin.getRecordCount();
                int packageCount = BaseUtil.getInterValue(packageCountStr);//包总数

                String pauseCountStr = sportModelHeadOrigin.getPauseCount();
                int interruptionNumber = BaseUtil.getInterValue(pauseCountStr);//暂停数

                String pauseTimeStr = sportModelHeadOrigin.getPauseTime();
                int interruptionTime = BaseUtil.getInterValue(pauseTimeStr);//暂停时长

                String crcValueStr = sportModelHeadOrigin.getCrcValue();
                // The CRC value (24514 for the sample) becomes deleteID and is passed down to
                // every package and GPS row, which ties them to this head.
                int deleteID = BaseUtil.getInterValue(crcValueStr);//CRC值，可作为id值

                String isHideStr = sportModelHeadOrigin.getIsHide();
                // Parsed as an int, so only the value 1 counts as hidden in the check below; any
                // other value is treated as visible.
                int isHidden = BaseUtil.getInterValue(isHideStr);

                String typeStr = sportModelHeadOrigin.getType();
                int dataType = BaseUtil.getInterValue(typeStr);//数据类型

                // Hidden heads are still saved like any other; being hidden only raises
                // numbersHide.
                if (isHidden == 1) {//运动隐藏
                    numbersHide++;
                }

                dates = beginDate.getDateForDb();

                // Average heart rate and aerobic time are not constructor arguments, so they are
                // set afterwards (98 and 4 for the sample). Both setters run before save, so the
                // stored row includes them.
                SportModelHeadBean sportModelHeadBean = new SportModelHeadBean(accounts, mac, isOk, beginDate, finishDate, steps, distance, calorie, sport, packageCount, interruptionNumber, interruptionTime, deleteID, isHidden, dataType, isUploadSuccess);
                String averHeartStr = sportModelHeadOrigin.getAverHeart();
                sportModelHeadBean.setAverrate(BaseUtil.getInterValue(averHeartStr));
                String aerobTimeStr = sportModelHeadOrigin.getAerobTime();
                sportModelHeadBean.setOxsporttimes(BaseUtil.getInterValue(aerobTimeStr));
                List<TSportModelOrigin> sportModelOrigins = sportModelHeadOrigin.getOneMinuteData();
                // Packages and GPS rows are written before the head row. If any of them throws,
                // the whole transaction rolls back, including heads saved on earlier passes.
                saveSportModelOrigin(sportModelOrigins, beginDate, mac, deleteID, dataType);
                // The start and stop TimeBeans are saved before the head so that their rows exist
                // when the head row that refers to them is written.
                sportModelHeadBean.getStartTime().save();
                sportModelHeadBean.getStopTime().save();
                sportModelHeadBean.save();
                // Incremented only after a successful save, so the count sent to the version row
                // matches the heads actually written.
                numbers++;
            }
            // Runs once, after the loop and still inside the transaction, so the version row
            // commits or rolls back together with the session data.
            saveDataVersion(dates, dataVersion, numbers, numbersHide);
            // Marks the transaction for commit. Without this call, endTransaction discards every
            // insert above.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Saves one SportModelOriginBean per package, each preceded by that package's GPS row. A null
     * list throws on size(), and the exception unwinds the caller's transaction.
     */
    private static void saveSportModelOrigin(List<TSportModelOrigin> sportModelOrigins, TimeBean timeBeanHead, String mac, int deleteID, int typeValue) {
        boolean isOk = true;
        String accounts = "10000000000";
        for (int i = 0; i < sportModelOrigins.size(); i++) {
            TSportModelOrigin sportModelOrigin = sportModelOrigins.get(i);
            // Null entries are skipped but still count toward sum below, so sum can exceed the
            // number of package rows written.
            if (sportModelOrigin != null) {
                String packageCountStr = sportModelOrigin.getPackagecount();
                int num = BaseUtil.getInterValue(packageCountStr);
                // Every package gets the full list size as sum and its own packageCount as num.
                // For the sample that gives sum 4 and num 1 to 4.
                int sum = sportModelOrigins.size();
                String heartStr = sportModelOrigin.getHeartValue();
                int heartrate = BaseUtil.getInterValue(heartStr);
                String stepsStr = sportModelOrigin.getStepValue();
                int steps = BaseUtil.getInterValue(stepsStr);
                String sportStr = sportModelOrigin.getSportValue();
                int sport = BaseUtil.getInterValue(sportStr);
                String disStr = sportModelOrigin.getDisValue();
                int distance = BaseUtil.getInterValue(disStr);
                String calStr = sportModelOrigin.getCalValue();
                int calorie = BaseUtil.getInterValue(calStr);
                // As the original comment notes, 1 marks a paused minute and 0 a resumed one. All
                // four sample packages carry 0.
                String stateStr = sportModelOrigin.getIsPause();//暂停状态1：暂停，0：恢复
                int state = BaseUtil.getInterValue(stateStr);

                // Every package is stamped with the head's begin TimeBean rather than a time of
                // its own. It is told apart by num, and linked to its head by deleteID.
                SportModelOriginBean sportModelOriginBean = new SportModelOriginBean(accounts, mac, isOk, timeBeanHead, num, sum, heartrate, steps, sport, distance, calorie, state, deleteID);
                // The GPS row for this package is written before the package row itself.
                saveSportGPSData(sportModelOrigin, timeBeanHead, mac, deleteID, typeValue);
                // The TimeBean is saved before the bean, the same order used for the head.
                sportModelOriginBean.getStartTime().save();
                sportModelOriginBean.save();
            }
        }
    }

    /**
     * Packs all GPS points of one package into a single SportModeGpsBean row, keyed by the head's
     * time, deleteID, type and this package's number.
     */
    private static void saveSportGPSData(TSportModelOrigin sportModelOrigin, TimeBean timeBeanHead, String mac, int deleteID, int typeValue) {
        String accounts = "10000000000";
        boolean isOk = true;
        // Re-reads the package number so the GPS row can be matched to its package through num
        // together with deleteID.
        String packageCountStr = sportModelOrigin.getPackagecount();
        int num = BaseUtil.getInterValue(packageCountStr);
        // A null list throws on size() and aborts the enclosing transaction. An empty list returns
        // below without saving any GPS row.
        List<TSportGPSData> mTSportGPSDatas = sportModelOrigin.getGpsDatas();
        //定义并数组空间
        int mTSportGPSDataSize = mTSportGPSDatas.size();
        if (mTSportGPSDataSize == 0) {
            return;
        }
        // Four parallel arrays of equal length: index j refers to the same point in all of them.
        // For a sample package the length is 12.
        int[] gpsSignal = new int[mTSportGPSDataSize];//信号强度
        int[] gpsSportState = new int[mTSportGPSDataSize];//行走状态
        double[] gpsLatitude = new double[mTSportGPSDataSize];//纬度
        double[] gpsLongitude = new double[mTSportGPSDataSize];//经度
        //保存
        for (int j = 0; j < mTSportGPSDataSize; j++) {
            // Copies the points in list order, so array order follows the order of gpsDatas in the
            // JSON.
            TSportGPSData mTSportGPSData = mTSportGPSDatas.get(j);
            gpsSignal[j] = mTSportGPSData.getSignal();
            gpsSportState[j] = mTSportGPSData.getSportState();
            gpsLatitude[j] = mTSportGPSData.getLatitude();
            gpsLongitude[j] = mTSportGPSData.getLongitude();
        }
        // One row holds every point of the package, rather than one row per point.
        SportModeGpsBean sportModeGpsBean = new SportModeGpsBean(accounts, mac, isOk, timeBeanHead, typeValue, deleteID, num, gpsSignal, gpsSportState, gpsLatitude, gpsLongitude);
        sportModeGpsBean.getStartTime().save();
        sportModeGpsBean.save();
    }

    /**
     * Records how many heads were saved for a day and the data version they came with. It looks up
     * an existing row for the account and date, and updates it or creates a new one.
     */
    private static void saveDataVersion(String dates, int dataVersion, int number, int hideNumber) {
        String accounts = "10000000000";
        // A null result means no row exists yet for this account and date.
        SportModelVcsBean sportModelVcs = getLocalSprotModelVcs(dates);
        // The update branch changes only the version and the day count, so a hide count stored
        // earlier stays as it was. Only a newly created row receives hideNumber.
        if (sportModelVcs != null) {//更新
            sportModelVcs.setDataVersion(dataVersion);
            // Replaces the stored count instead of adding to it. An existing count of 3 becomes 1
            // after a call that saved one head.
            sportModelVcs.setOneDayDataCount(number);
        } else {//增加
            sportModelVcs = new SportModelVcsBean(accounts, dates, dataVersion, number, hideNumber);
        }
        // Saves either the updated existing row or the new one, still inside the caller's
        // transaction.
        sportModelVcs.save();
    }

    /**
     * Queries SportModelVcsBean rows by the fixed account and the given date. executeSingle
     * returns one matching row, or null when there is none.
     */
    private static SportModelVcsBean getLocalSprotModelVcs(String dates) {
        String accounts = "10000000000";
        return new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", accounts)
                .where("Dates=?", dates)
                .executeSingle();
    }
}
