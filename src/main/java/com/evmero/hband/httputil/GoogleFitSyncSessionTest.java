/*
 * Sends today's step, heart-rate and sleep records from the local database to the Google Fit
 * Sessions API, one session per call. The step and heart methods each read today's half-hour rows,
 * sort them, turn each neighbouring pair into a timed data point, and send one session with that
 * data set. The sleep method first joins linked sleep records through getMergeSleepList,
 * findEndSleep, findBeforeSleep and sameTime, then sends a session that only spans them and
 * carries no data. All three only log the insert's result, and each uses the account that last
 * signed in, read through the context passed to the constructor.
 */
package com.evmero.hband.httputil;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each public method reads the database and sends its request on its own, so the three may be
 * called in any order and repeated calls send new sessions.
 */
public class GoogleFitSyncSessionTest {
    /**
     * Passed to the data sources, for their app package, and to both the sign-in lookup and the
     * Sessions client.
     */
    private Context mContext;

    public GoogleFitSyncSessionTest(Context context) {
        mContext = context;
    }

    private static final String TAG = GoogleFitSyncSessionTest.class.getSimpleName();

    /**
     * Raw step-count deltas go to an app-owned stream; with no rows for today nothing is built or
     * sent.
     */
    public void updateTodayStepHistory() {
        //step
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setAppPackageName(mContext)
                .setStreamName("hband")
                .build();
        DataSet dataSet = DataSet.create(ds);
        List<HalfHourRate> halfHourRate = SqlHelperUtil.getInstance().getHalfHourRateListData(DateUtil.getToday());
        long startT = 0;
        long stopT = 0;
        if (halfHourRate != null && !halfHourRate.isEmpty()) {
            // After sorting, the session starts at the last element's time and ends at the first
            // element's time.
            Collections.sort(halfHourRate);
            int size = halfHourRate.size();
            // the sorted list runs from the latest record to the earliest
            long start = halfHourRate.get(size - 1).getTime().getLongTime();
            long stop = halfHourRate.get(0).getTime().getLongTime();
            startT = start;
            stopT = stop;
            Logger.t(TAG).i("startT:" + halfHourRate.get(size - 1).getTime() + ",stopT:" + halfHourRate.get(0).getTime());
            Logger.t(TAG).i("start:" + start + ",stop:" + stop);
            Logger.t(TAG).i("updateTodayStepHistory size:" + size);
            // Each point runs from element i+1's time to element i's time and holds element i's
            // step value; with three rows t0, t1, t2 this gives [t1,t0] and [t2,t1], and t2 only
            // supplies a start, so a single row gives an empty data set and a session whose start
            // equals its end.
            for (int i = 0; i < size - 1; i++) {
                HalfHourRate r = halfHourRate.get(i);
                DataPoint dataPoint = DataPoint.create(ds);
                dataPoint.setTimeInterval(halfHourRate.get(i + 1).getTime().getLongTime(),
                        r.getTime().getLongTime(), TimeUnit.MILLISECONDS)
                        .setIntValues(r.getStepValue());
                dataSet.add(dataPoint);
            }
        }
        // This check matches the one above, so startT and stopT here always come from that sorted
        // list.
        if (halfHourRate != null && !halfHourRate.isEmpty()) {
            // The name, identifier and description are the same fixed strings on every call, and
            // only the two times change.
            Session session = new Session.Builder()
                    .setName("Step")
                    .setIdentifier("identifier")
                    .setDescription("des")
                    .setStartTime(startT, TimeUnit.MILLISECONDS)
                    .setEndTime(stopT, TimeUnit.MILLISECONDS)
                    .setActivity(FitnessActivities.RUNNING)
                    .build();

            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(dataSet)
                    .build();

            Logger.t(TAG).i("Inserting the session step in the Sessions API");
            // If no one has signed in, this is the account the Sessions client is built with.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            // The insert runs asynchronously, the method returns at once, and the listeners below
            // only log the outcome.
            Fitness.getSessionsClient(mContext, account)
                    .insertSession(insertRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Logger.t(TAG).i("onSuccess");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Logger.t(TAG).i("onFailure:" + e.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * Today's sleep records are merged into whole sleeps before the span is taken, so one session
     * covers every merged sleep.
     */
    public void updateTodaySleepHistory() {
        List<SleepInfoBean> listSleep = SqlHelperUtil.getInstance().getSleepV1List(DateUtil.getToday());
        long startT = 0;
        long stopT = 0;
        // A null list from the database throws inside getMergeSleepList, so it is logged here and
        // nothing is sent, as happens for an empty merge.
        try {
            List<SleepInfoBean> sleepHistory = getMergeSleepList(listSleep);
            if (sleepHistory == null || sleepHistory.isEmpty()) {
                return;
            }
            int size = sleepHistory.size();
            // Start is the first merged sleep's sleep time and stop is the last one's wake time,
            // in the order the merge built its result.
            SleepInfoBean sib0 = sleepHistory.get(0);
            SleepInfoBean sib1 = sleepHistory.get(size - 1);
            long start = sib0.getSleepTime().getLongTime();
            startT = start;
            long stop = sib1.getWakeTime().getLongTime();
            stopT = stop;

            Logger.t(TAG).i("startT:" + sib0.getSleepTime() + ",stopT:" + sib1.getWakeTime());
            Logger.t(TAG).i("start:" + start + ",stop:" + stop);
        } catch (Exception e) {
            Log.e(TAG, "updateTodaySleepHistory: reading sleep times failed", e);
            return;
        }
        // Reached only when the merge yielded segments and both times were read.
        Session session = new Session.Builder()
                .setName("Sleep")
                .setIdentifier("identifier")
                .setDescription("des")
                .setStartTime(startT, TimeUnit.MILLISECONDS)
                .setEndTime(stopT, TimeUnit.MILLISECONDS)
                .setActivity(FitnessActivities.SLEEP)
                .build();
        // Unlike the step and heart requests, no data set is added, so only the session's span and
        // activity are sent.
        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .build();

        Logger.t(TAG).i("Inserting the session sleep in the Sessions API");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        Fitness.getSessionsClient(mContext, account)
                .insertSession(insertRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Logger.t(TAG).i("onSuccess");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.t(TAG).i("onFailure:" + e.getLocalizedMessage());
                    }
                });

    }

    /**
     * Follows the same steps as updateTodayStepHistory, with the same pairing of neighbouring
     * rows, but writes heart-rate values to a separate stream.
     */
    public void updateTodayHeartHistory() {
        DataSource ds = new DataSource.Builder()
                .setStreamName("heart")
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setAppPackageName(mContext)
                .build();
        DataSet dataSet = DataSet.create(ds);
        List<HalfHourRate> halfHourRate = SqlHelperUtil.getInstance().getHalfHourRateListData(DateUtil.getToday());
        long startT = 0;
        long stopT = 0;
        if (halfHourRate != null && !halfHourRate.isEmpty()) {
            Collections.sort(halfHourRate);
            int size = halfHourRate.size();
            // the sorted list runs from the latest record to the earliest
            long start = halfHourRate.get(size - 1).getTime().getLongTime();
            long stop = halfHourRate.get(0).getTime().getLongTime();
            startT = start;
            stopT = stop;
            Logger.t(TAG).i("startT:" + halfHourRate.get(size - 1).getTime() + ",stopT:" + halfHourRate.get(0).getTime());
            Logger.t(TAG).i("start:" + start + ",stop:" + stop);
            Logger.t(TAG).i("updateTodayHeartHistory size:" + size);
            for (int i = 0; i < size - 1; i++) {
                HalfHourRate r = halfHourRate.get(i);
                DataPoint dataPoint = DataPoint.create(ds);
                // Element i's rate goes in as a float over the same [time of i+1, time of i]
                // interval used for steps.
                dataPoint.setTimeInterval(halfHourRate.get(i + 1).getTime().getLongTime(),
                        r.getTime().getLongTime(), TimeUnit.MILLISECONDS)
                        .setFloatValues(r.getRate() * 1);//TODO:set decrete type
                dataSet.add(dataPoint);
            }
        }
        if (halfHourRate != null && !halfHourRate.isEmpty()) {
            Session session = new Session.Builder()
                    .setName("Heart")
                    .setIdentifier("identifier")
                    .setDescription("des")
                    .setStartTime(startT, TimeUnit.MILLISECONDS)
                    .setEndTime(stopT, TimeUnit.MILLISECONDS)
                    .setActivity(FitnessActivities.UNKNOWN)
                    .build();
            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(dataSet)
                    .build();

            Logger.t(TAG).i("Inserting the session heart in the Sessions API");
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
            Fitness.getSessionsClient(mContext, account)
                    .insertSession(insertRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Logger.t(TAG).i("onSuccess");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Logger.t(TAG).i("onFailure:" + e.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * 合并睡眠数据：
     * 先取出next!=1的记录；laster!=1的记录直接加入结果；
     * laster=1的记录则向前查找醒来时间与其入睡时间相同的记录并合并睡眠线，
     * 直到找到的记录laster!=1为止。
     */
    private List<SleepInfoBean> getMergeSleepList(List<SleepInfoBean> listsleep) {
        // For example, with A 22:00-01:00 (laster 0, next 1), B 01:00-03:00 (laster 1, next 1) and
        // C 03:00-06:00 (laster 1, next 0), only C ends a chain. B's and then A's lines are put in
        // front of C's, and one 22:00-06:00 sleep results.
        List<SleepInfoBean> listResult = new ArrayList<>();
        // Only records whose next is not 1 can end a chain, and each chain is built backwards from
        // them.
        List<SleepInfoBean> listend = findEndSleep(listsleep);
        if (listend.isEmpty()) {
            return listResult;
        }
        for (SleepInfoBean single : listend) {
            // A record that does not continue an earlier one is added as the same object, not a
            // copy.
            if (single.getLaster() != 1) {
                Log.i(TAG, " getMergeSleepList: singleSleep=" + single.getSleepTime().getClockAndSecond() + "-" + single.getWakeTime().getClockAndSecond());
                listResult.add(single);
                continue;
            }

            Log.i(TAG, " getMergeSleepList: before merge=" + single.getSleepTime().getClockAndSecond() + "-" + single.getWakeTime().getClockAndSecond());
            TimeBean startT = single.getSleepTime();
            SleepInfoBean before = findBeforeSleep(listsleep, startT);
            // If no record's wake time matches, the loop ends and the chain is dropped from the
            // result.
            while (before != null) {
                String bLine = before.getSleepLine();
                String sLine = single.getSleepLine();
                // This changes the record inside the caller's list, moving its sleep time earlier
                // and putting the earlier sleep line in front, so the caller's list no longer
                // holds the raw data.
                single.setSleepTime(before.getSleepTime());
                single.setSleepLine(bLine + sLine);
                // A record whose laster is not 1 starts the chain, so the merged record is copied
                // into the result and the walk stops.
                if (before.getLaster() != 1) {
                    Log.i(TAG, " getMergeSleepList: after merge=" + single.getSleepTime().getClockAndSecond() + "-" + single.getWakeTime().getClockAndSecond()+",SIBFlag="+single.getSIBFlag());
                    listResult.add(copySleepBean(single));
                    break;
                }
                // The next search looks for a record whose wake time equals this record's sleep
                // time.
                startT = before.getSleepTime();
                before = findBeforeSleep(listsleep, startT);
            }
        }
        return listResult;
    }

    /**
     * Returns the first record in list order whose wake time equals startT, or null when none
     * does.
     */
    private SleepInfoBean findBeforeSleep(List<SleepInfoBean> listsleep, TimeBean startT) {
        for (SleepInfoBean single : listsleep) {
            boolean sameTime = sameTime(startT, single.getWakeTime());
            if (sameTime) {
                return single;
            }
        }


        return null;
    }

    private boolean sameTime(TimeBean startTime, TimeBean endTime) {
        Logger.t(TAG).i("sameTime: " + startTime.getDateAndClockAndSecondForDb() + "," + endTime.getDateAndClockAndSecondForDb());
        // Two times match only when their database date-clock-second strings are equal, and every
        // comparison is logged.
        if (startTime.getDateAndClockAndSecondForDb().equals(endTime.getDateAndClockAndSecondForDb())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the records whose next flag is not 1, in their original order, and returns an empty
     * list for empty input.
     */
    private List<SleepInfoBean> findEndSleep(List<SleepInfoBean> listsleep) {
        List<SleepInfoBean> listsleepResult = new ArrayList<>();
        for (SleepInfoBean single : listsleep) {
            if (single.getNext() != 1) {
                listsleepResult.add(single);
            }
        }
        return listsleepResult;
    }

    /**
     * Builds a new bean that takes each property of the source through its setter; object values
     * such as the times are set as the same references the source returns.
     */
    SleepInfoBean copySleepBean(SleepInfoBean sourcesib) {
        SleepInfoBean sib = new SleepInfoBean();
        sib.setDate(sourcesib.getDate());
        sib.setBind(sourcesib.isBind());
        sib.setAccount(sourcesib.getAccount());
        sib.setSleepTime(sourcesib.getSleepTime());
        sib.setWakeTime(sourcesib.getWakeTime());
        sib.setGetUpTimes((sourcesib.getGetUpTimes()));//清醒次数
        sib.setDeepDuration(sourcesib.getDeepDuration());//深睡时长
        sib.setLightDuration(sourcesib.getLightDuration());//浅睡时长
        sib.setSleepDuration(sourcesib.getSleepDuration());//睡眠总时长
        sib.setSleepQuality(sourcesib.getSleepQuality());//睡眠质量
        sib.setGetUpToDeepAve(sourcesib.getGetUpToDeepAve());//醒和深睡比
        sib.setFirstDeepDuration(sourcesib.getFirstDeepDuration());//第一次深睡时长
        sib.setOtherDuration(sourcesib.getOtherDuration());//其他时段时长
        sib.setGetUpDuration(sourcesib.getGetUpDuration());//清醒时长
        sib.setSleepLine(sourcesib.getSleepLine());//睡眠线字符串
        sib.setSleepTag(sourcesib.getSleepTag());//睡眠标签
        sib.setGetUpScore(sourcesib.getGetUpScore());
        sib.setExitSleepMode(sourcesib.getExitSleepMode());
        sib.setDeepScore(sourcesib.getDeepScore());
        sib.setSleepEfficiencyScore(sourcesib.getSleepEfficiencyScore());
        sib.setFallAsleepScore(sourcesib.getFallAsleepScore());
        sib.setSleepTimeScore(sourcesib.getSleepTimeScore());
        sib.setBluetoothAddress(sourcesib.getBluetoothAddress());
        sib.setDeepAndLightMode(sourcesib.getDeepAndLightMode());
        sib.setOnePointDuration(sourcesib.getOnePointDuration());
        sib.setAccurateType(sourcesib.getAccurateType());
        sib.setInsomniaTag(sourcesib.getInsomniaTag());
        sib.setInsomniaScore(sourcesib.getInsomniaScore());
        sib.setInsomniaTimes(sourcesib.getInsomniaTimes());
        sib.setInsomniaLength(sourcesib.getInsomniaLength());
        sib.setInsomniaDuration(sourcesib.getInsomniaDuration());
        sib.setLaster(sourcesib.getLaster());
        sib.setNext(sourcesib.getNext());
        sib.setStartInsomniaTime(sourcesib.getStartInsomniaTime());
        sib.setStopInsomniaTime(sourcesib.getStopInsomniaTime());
        sib.setSleepSourceLine(sourcesib.getSleepSourceLine());
        return sib;
    }
}
