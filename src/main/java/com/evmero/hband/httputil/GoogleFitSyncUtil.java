/*
 * Uploads step, calorie, distance, heart-rate and sleep records from the local database to Google
 * Fit. Uploads happen only after the user has bound Google Fit, and at most about once an hour.
 * updateData works out which days to send, then schedules one timer task per day, five seconds
 * apart. Each task starts a worker thread that reads that day's half-hour records once and passes
 * the same list in turn to the step, calorie, distance and heart-rate uploaders, which each sort
 * it in place. It then uploads sleep as Fit sessions. The only sync state is the stored last-sync
 * time, read by updateData and rewritten when a step upload succeeds.
 */
package com.evmero.hband.httputil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.CalendarUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GoogleFitSyncUtil {
    private static final String TAG = "GoogleFitSyncUtil";
    private Context mContext;
    /**
     * Read once in the constructor and used as the prefix of every data-source stream name built
     * here, e.g. "<app name> - step".
     */
    private String mAppName;

    public GoogleFitSyncUtil(Context context) {
        this.mContext = context;
        mAppName = context.getResources().getString(R.string.app_name);
    }

    /**
     * Entry point for a sync pass; it returns at once and does all the work on a Timer thread plus
     * one new thread per day.
     */
    public void updateData() {
        // Nothing is uploaded until this flag is true.
        boolean isBinder = SpUtil.getBoolean(mContext, "is_google_fit_binder", false);
        if (!isBinder) {//是否执行了绑定Google
            Logger.t(TAG).i("isBinderGoogleFit:" + isBinder);
            return;
        }
        // An empty value means no successful step upload has yet stored a sync time, so the
        // first-sync branch below runs.
        String updateGoogleFitTime = SpUtil.getString(mContext, "update_google_fit_time", "");//上次同步的时间
        List<String> dateList = new ArrayList<>();//需要更新的日期集合
        Calendar lastCalendar;//上次更新时间对应的日历
        String lastUpdateDay;//上次更新时间的年月日
        // The first sync sends three days: the day before yesterday, yesterday and today. The
        // cutoff calendar is parsed from the oldest of those day strings.
        if (TextUtils.isEmpty(updateGoogleFitTime)) {//说明第一次更新,把前天的值全部更新进去
            lastUpdateDay = DateUtil.getBeforeYesterday();
            dateList.add(lastUpdateDay);
            dateList.add(DateUtil.getYesterday());
            dateList.add(DateUtil.getToday());
            lastCalendar = CalendarUtil.getCalendar1(lastUpdateDay);
        } else {
            // The stored time is parsed back into a calendar, and its year-month-day part becomes
            // the day that uses this exact cutoff.
            lastCalendar = CalendarUtil.getCalendar2(updateGoogleFitTime);
            lastUpdateDay = CalendarUtil.toString1(lastCalendar);
            Logger.t(TAG).i("上次同步时间:" + updateGoogleFitTime);
            // Despite the name this difference is in milliseconds, because both operands come from
            // getTimeInMillis.
            long intervalTimeAtSecond = CalendarUtil.getNowCalendar().getTimeInMillis() - lastCalendar.getTimeInMillis();//现在与上次同步时间的时间差
            // The limit is 1000*60*60 - 874 = 3,599,126 ms, just under one hour, so a pass 59
            // minutes after the last sync returns here and one at 60 minutes proceeds.
            if (intervalTimeAtSecond < (1000 * 60 * 60 - 874)) {//如果实际间隔小于预设间隔则不更新数据
                Logger.t(TAG).i("低于60分钟");
                return;
            }
            // Adds every day from the last sync day through today, so days missed while the app
            // was idle are caught up.
            List<String> needUpdateDate = getNeedUpdateDate(lastCalendar);
            dateList.addAll(needUpdateDate);
        }

        // One Timer serves all day tasks; a Timer runs its tasks one after another on a single
        // background thread.
        Timer timer = new Timer();
        for (int i = 0; i < dateList.size(); i++) {
            String day = dateList.get(i);
            String finalLastUpdateDay = lastUpdateDay;
            Calendar finalLastCalendar = lastCalendar;
            // Only the last scheduled task cancels the timer, letting its thread end once every
            // day has been handed off. Cancelling earlier would drop the tasks still pending.
            boolean isLastTask = i == dateList.size() - 1;
            // Task i waits i*5 seconds, so three days start at 0 s, 5 s and 10 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Calendar calendar;
                    // Only the day the last sync fell on uses the saved sync moment as its cutoff.
                    // Every other day uses the calendar parsed from its own day string, so records
                    // from earlier in that day are not skipped.
                    if (day.equals(finalLastUpdateDay)) {
                        calendar = finalLastCalendar;
                    } else if (day.equals(DateUtil.getToday())) {
                        calendar = CalendarUtil.getCalendar1(day);
                    } else {
                        calendar = CalendarUtil.getCalendar1(day);
                    }
                    // This try only covers creating and starting the worker thread. Exceptions
                    // thrown later inside that thread's run() are not caught here.
                    try {
                        updateGoogleFit(calendar.getTimeInMillis(), day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isLastTask) {
                        timer.cancel();
                    }
                }
            }, i * 5 * 1000);

        }
        // The current time is only formatted and logged here; the stored sync time is written in
        // updateStepHistory's success callback.
        String updateTime = CalendarUtil.toString2(CalendarUtil.getNowCalendar());
        Logger.t(TAG).i("保存同步时间:"+updateTime);
    }

    /**
     * 更新某天的数据到Google
     *
     * @param lastSyncTime 上次同步时间
     * @param day          同步的那天的年月日
     */
    private void updateGoogleFit(long lastSyncTime, String day) {
        // Database reads and Fit calls run on a fresh thread per day, so threads for different
        // days can overlap if one day takes longer than five seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The same list instance goes to all four uploaders, each of which sorts it in
                // place before reading it.
                List<HalfHourRate> halfHourRateDataList = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
                if (halfHourRateDataList != null) {
                    updateStepHistory(lastSyncTime, halfHourRateDataList);
                    updateKcalHistory(lastSyncTime, halfHourRateDataList);
                    updateKmHistory(lastSyncTime, halfHourRateDataList);
                    updateHeartHistory(lastSyncTime, halfHourRateDataList);
                }
                // This setting chooses the sleep source: segmented sleep records with merging, or
                // the plain sleep table.
                boolean isNewSleepFunction = SpUtil.getBoolean(mContext, "precision_sleep_function", false);
                //更新新睡眠数据
                if (isNewSleepFunction) {
                    updateSleepV1History(day);
                } else {
                    updateSleepHistory(day);
                }
            }
        }).start();
    }

    /**
     * Returns day strings from the given calendar's day through today, inclusive.
     */
    private List<String> getNeedUpdateDate(Calendar calendar) {
        List<String> dateList = new ArrayList<>();
        String calendarOne = CalendarUtil.toString1(calendar);
        String calendarTwo = DateUtil.getToday();
        int diffDaybetweenDate = DateUtil.getDiffDaybetweenDate(calendarOne, calendarTwo);
        // The bound is inclusive: a day difference of 2 gives i = 0, 1, 2, which is three dates
        // starting at the calendar's day, and a difference of 0 gives just that day.
        for (int i = 0; i <= diffDaybetweenDate; i++) {
            Calendar calendarAddDay = CalendarUtil.getCalendarAddDay(calendar, i);
            dateList.add(CalendarUtil.toString1(calendarAddDay));
        }
        return dateList;
    }

    /**
     * 更新睡眠到Google
     *
     * @param day 同步的那天的年月日
     */
    private void updateSleepHistory(String day) {
        // Sleep is looked up under the previous day's key, one day before the day being synced.
        String tempDay = DateUtil.getOffsetDate(day, -1);
        List<SleepBean> sleepListData = SqlHelperUtil.getInstance().getSleepListData(tempDay);
        if (sleepListData == null || sleepListData.isEmpty()) {
            Logger.t(TAG).i("sleeplistBlock is null:" + day);
            return;
        }

        // Each stored sleep record becomes its own session, running from sleep-down to sleep-up.
        for (int i = 0; i < sleepListData.size(); i++) {
            SleepBean sleepBean = sleepListData.get(i);
            TimeBean timeSleepDown = sleepBean.getSleepDown();
            TimeBean timeSleepUp = sleepBean.getSleepUp();
            String dateForClockSleepDown = timeSleepDown.getDateAndClockForSleepSecond();
            String dateForClockSleepUp = timeSleepUp.getDateAndClockForSleepSecond();
            long sleepDownTime = CalendarUtil.getCalendar2(dateForClockSleepDown).getTimeInMillis();
            long sleepUpTime = CalendarUtil.getCalendar2(dateForClockSleepUp).getTimeInMillis();
            // The identifier is built from the start time only, so two records with the same start
            // time get the same session identifier.
            Session sleep = new Session.Builder()
                    .setName("Sleep")
                    .setIdentifier("identifier" + sleepDownTime)
                    .setDescription("des")
                    .setStartTime(sleepDownTime, TimeUnit.MILLISECONDS)
                    .setEndTime(sleepUpTime, TimeUnit.MILLISECONDS)
                    .setActivity("sleep")
                    .build();
            SessionInsertRequest request = new SessionInsertRequest.Builder()
                    .setSession(sleep)
                    .build();
            Logger.t(TAG).i("Fitness.getSessionsClient().insertSession(sleep):" + dateForClockSleepDown + "," + dateForClockSleepUp);
            // If no Google account is signed in, the method returns at this point and no later
            // record in the list is sent.
            GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
            if (gsa == null) {
                return;
            }
            Fitness.getSessionsClient(mContext, gsa)
                    .insertSession(request).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Logger.t(TAG).i("insertData(sleep) fail:" + e.getLocalizedMessage());
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.t(TAG).i("insertData(sleep) success");
                }
            });
        }
    }

    /**
     * Sends one sleep session for the day, built from segmented sleep records that are first
     * joined into chains by getMergeSleepList.
     */
    private void updateSleepV1History(String day) {
        List<SleepInfoBean> sleepListData = SqlHelperUtil.getInstance().getSleepInfoListData(day);
        if (sleepListData == null || sleepListData.isEmpty()) {
            Logger.t(TAG).i("sleeplistBlock is null:" + day);
            return;
        }
        Logger.t(TAG).i("sleeplistBlock=" + sleepListData.size());

        long sleepDownTime = 0, sleepUpTime = 0;
        // Parsing the merged times is guarded, so a bad time string logs the error and skips the
        // upload instead of throwing on the worker thread.
        try {
            List<SleepInfoBean> mergeSleepList = getMergeSleepList(sleepListData);
            if (mergeSleepList == null || mergeSleepList.isEmpty()) {
                return;
            }
            int size = mergeSleepList.size();
            // A single session spans from the first merged entry's sleep time to the last merged
            // entry's wake time, taken in list order. Any gaps between merged entries are
            // therefore inside one session.
            SleepInfoBean firstSleep = mergeSleepList.get(0);
            SleepInfoBean lastSleep = mergeSleepList.get(size - 1);
            TimeBean timeSleepDown = firstSleep.getSleepTime();
            TimeBean timeSleepUp = lastSleep.getWakeTime();


            String dateForClockSleepDown = timeSleepDown.getDateAndClockForSleepSecond();
            String dateForClockSleepUp = timeSleepUp.getDateAndClockForSleepSecond();

            sleepDownTime = CalendarUtil.getCalendar2(dateForClockSleepDown).getTimeInMillis();
            sleepUpTime = CalendarUtil.getCalendar2(dateForClockSleepUp).getTimeInMillis();

            Logger.t(TAG).i("Fitness.getSessionsClient().insertSession(sleep):" + dateForClockSleepDown + "," + dateForClockSleepUp);
        } catch (Exception e) {
            // 解析失败时不上传
            Logger.t(TAG).e(e, "updateSleepV1History parse fail");
            return;
        }

        // The start and end times used here are only reached if the try block completed, so the
        // zero initial values are never uploaded.
        Session sleep = new Session.Builder()
                .setName("Sleep")
                .setIdentifier("identifier" + sleepDownTime)
                .setDescription("des")
                .setStartTime(sleepDownTime, TimeUnit.MILLISECONDS)
                .setEndTime(sleepUpTime, TimeUnit.MILLISECONDS)
                .setActivity("sleep")
                .build();
        SessionInsertRequest request = new SessionInsertRequest.Builder()
                .setSession(sleep)
                .build();
        Logger.t(TAG).i("Fitness.getSessionsClient().insertSession(sleep)");
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getSessionsClient(mContext, gsa)
                .insertSession(request).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(sleep) fail:" + e.getLocalizedMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(sleep) success");
            }
        });
    }

    /**
     * 更新那天的日总步数到Google
     *
     * @param startTime 同步的那天的开始时间
     * @param stopTime  同步的那天的结束时间
     * @param day       同步的那天的年月日
     */
    private void updateSumStepHistory(long startTime, long stopTime, String day) {
        // Sends one step-delta point covering the whole interval, taken from the day's total
        // instead of half-hour records.
        SportBean sportData = SqlHelperUtil.getInstance().getSportData(day);
        if (sportData == null) {
            return;
        }
        //添加一个数据源descriptor
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setAppPackageName(mContext)
                .setStreamName(mAppName + " - step")
                .build();
        DataSet dataSet = DataSet.create(ds);

        DataPoint dataPoint = DataPoint.create(ds);
        int stepCount = sportData.getStepCount();

        // The single point carries the day's total step count over the startTime-stopTime
        // interval.
        dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).setIntValues(stepCount);
        dataSet.add(dataPoint);
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        // A point was just added, so this check only matters if the data set rejected it.
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(step) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(step) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新日总卡路理到Google
     *
     * @param startTime 同步的那天的开始时间
     * @param stopTime  同步的那天的结束时间
     * @param day       同步的那天的年月日
     */
    private void updateSumKcalHistory(long startTime, long stopTime, String day) {
        // Calorie counterpart of updateSumStepHistory: one point with the day's total calories
        // over the given interval.
        SportBean sportData = SqlHelperUtil.getInstance().getSportData(day);
        if (sportData == null) {
            return;
        }
        //添加一个数据源descriptor
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setAppPackageName(mContext)
                .setStreamName(mAppName + " - kcal")
                .build();
        DataSet dataSet = DataSet.create(ds);

        DataPoint dataPoint = DataPoint.create(ds);
        // The value is narrowed to float because the Fit calories field is set with setFloat.
        float calValue = (float) sportData.getCalValue();
        dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).getValue(Field.FIELD_CALORIES).setFloat(calValue);
        dataSet.add(dataPoint);
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(kcal)");
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(kcal) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(kcal) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新那天的日平均心率到Google
     *
     * @param startTime 同步的那天的开始时间
     * @param stopTime  同步的那天的结束时间
     * @param day       同步的那天的年月日
     */
    private void updateAverHeartHistory(long startTime, long stopTime, String day) {
        // Sends one heart-rate point over the interval, holding the day's average of the plausible
        // half-hour readings.
        List<HalfHourRate> halfHourRateList = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
        if (halfHourRateList == null || halfHourRateList.isEmpty()) {
            return;
        }
        DataSource datasource = new DataSource.Builder()
                .setStreamName(mAppName + " - rate")
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setAppPackageName(mContext)
                .build();

        DataSet dataSet = DataSet.create(datasource);
        if (halfHourRateList == null || halfHourRateList.isEmpty()) {
            return;
        }
        // Sorting happens in place, so the caller's list order changes as well.
        Collections.sort(halfHourRateList);
        int size = halfHourRateList.size();
        HalfHourRate update = halfHourRateList.get(0);
        HalfHourRate firstUpdate = halfHourRateList.get(size - 1);
        Logger.t(TAG).i("startT:" + firstUpdate.getTime() + ",stopT:" + update.getTime());
        Logger.t(TAG).i("updateHeartHistory size:" + size);

        double sum = 0;
        int count = 0;
        // The loop stops at size - 1, so the last element after sorting never counts toward the
        // average.
        for (int i = 0; i < size - 1; i++) {
            HalfHourRate halfHour = halfHourRateList.get(i);
            float rateValue = halfHour.getRate() * 1.0f;
            // Only readings strictly between 30 and 200 bpm count; 30 and 200 themselves are
            // rejected.
            if (rateValue > 30 && rateValue < 200) {
                sum = sum + rateValue;
                count++;
            }
        }

        DataPoint dataPoint = dataSet.createDataPoint();
        float averageRate = 0;
        // The average is truncated to a whole number. For sorted rates 72, 75, 250, 80: 80 is
        // skipped as the last element and 250 is out of range, so sum = 147, count = 2, and 73.5
        // becomes 73.
        if(count !=0){
            int i = (int) (sum / count);
            averageRate = i * 1.0f;
        }else{
            // When no reading qualifies, a fixed 70 bpm is sent instead of skipping the upload.
            averageRate = 70;
        }

        dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).getValue(Field.FIELD_BPM).setFloat(averageRate);
        dataSet.add(dataPoint);
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }

        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(rate)");
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(rate) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(rate) fail:" + e.getLocalizedMessage());
            }
        });
    }


    /**
     * 更新n分钟步数到Google
     *
     * @param lastTime     上次同步时间
     * @param halfHourRate 30分钟的数据
     */
    private void updateStepHistory(long lastTime, List<HalfHourRate> halfHourRate) {
        //添加一个数据源descriptor
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setAppPackageName(mContext)
                .setStreamName(mAppName + " - step")
                .build();
        //创建数据集
        DataSet dataSet = DataSet.create(ds);

        // Turns consecutive half-hour records into step-delta points. A successful upload is the
        // only place the last-sync time is stored.
        if (halfHourRate == null || halfHourRate.isEmpty()) {
            return;
        }
        // Each interval runs from record i+1's time to record i's time, so it goes forward in time
        // only if the sort puts newer records first. With that order, element 0 is the newest
        // record.
        Collections.sort(halfHourRate);
        int size = halfHourRate.size();
        Logger.t(TAG).i("updateStepHistory size:" + size);
        // This stays empty when the first pair has a null time. An empty stored value makes the
        // next updateData take its first-sync branch.
        String thisDayLasterUpdateTime = "";
        // With n records there are at most n-1 points, one per adjacent pair, e.g. 4 records give
        // 3 intervals and 1 record gives none.
        for (int i = 0; i < size - 1; i++) {
            HalfHourRate halfHour = halfHourRate.get(i);
            DataPoint dataPoint = DataPoint.create(ds);
            int stepValue = halfHour.getStepValue();
            TimeBean withBeforeTime = halfHourRate.get(i + 1).getTime();
            TimeBean timeBean = halfHour.getTime();
            if (withBeforeTime != null && timeBean != null) {
                // Element 0 is read before the cutoff test below, so the newest record's time is
                // kept even if its own interval gets skipped.
                if (i == 0) {
                    thisDayLasterUpdateTime = timeBean.getDateAndClockForSleepSecond();
                    timeBean.getDateForDb();
                    Logger.t(TAG).i("最后一条数据的更新时间：" + thisDayLasterUpdateTime);
                }
                String dateAndClockForSleepStart = withBeforeTime.getDateAndClockForSleepSecond();
                String dateAndClockForSleepStop = timeBean.getDateAndClockForSleepSecond();
                long startTime = CalendarUtil.getCalendar2(dateAndClockForSleepStart).getTimeInMillis();
                long stopTime = CalendarUtil.getCalendar2(dateAndClockForSleepStop).getTimeInMillis();
                // Intervals starting before the cutoff were sent in an earlier pass. Dropping them
                // avoids uploading the same steps twice.
                if (startTime < lastTime) {//此条数据已经同步
                    continue;
                }
                dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).setIntValues(stepValue);
                dataSet.add(dataPoint);
                Logger.t(TAG).i("updateStepHistory dataPoint:" + dateAndClockForSleepStart + "-" + dateAndClockForSleepStop+",stepValue="+stepValue);
            }
        }
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(step)");
        // A missing account returns before any upload, so the stored sync time is left unchanged
        // and the same range is retried next pass.
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }

        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }

        String finalThisDayLasterUpdateTime = thisDayLasterUpdateTime;
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(step) success:" + finalThisDayLasterUpdateTime);
                // Each day's thread can reach this callback, so the stored cutoff ends up as
                // whichever day's newest record time is saved last.
                SpUtil.saveString(mContext, "update_google_fit_time", finalThisDayLasterUpdateTime);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(step) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新n分钟卡路理到Google
     *
     * @param lastTime     上次同步时间
     * @param halfHourRate 30分钟的数据
     */
    private void updateKcalHistory(long lastTime, List<HalfHourRate> halfHourRate) {
        //添加一个数据源descriptor
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setAppPackageName(mContext)
                .setStreamName(mAppName + " - kcal").build();
        DataSet dataSet = DataSet.create(ds);
        // Same pairing, ordering and cutoff rules as updateStepHistory, writing calories and
        // leaving the stored sync time untouched.
        if (halfHourRate == null || halfHourRate.isEmpty()) {
            return;
        }
        Collections.sort(halfHourRate);
        int size = halfHourRate.size();
        Logger.t(TAG).i("updateKcalHistory size:" + size);
        for (int i = 0; i < size - 1; i++) {
            HalfHourRate halfHour = halfHourRate.get(i);
            DataPoint dataPoint = DataPoint.create(ds);
            // The value is read before the null-time check, but it is only used for pairs that
            // pass that check and the cutoff.
            float calValue = (float) halfHour.getCalValue();
            TimeBean withBeforeTime = halfHourRate.get(i + 1).getTime();
            TimeBean timeBean = halfHour.getTime();
            if (withBeforeTime == null || timeBean == null) {
                continue;
            }

            String dateAndClockForSleepStart = withBeforeTime.getDateAndClockForSleepSecond();
            String dateAndClockForSleepStop = timeBean.getDateAndClockForSleepSecond();
            long startTime = CalendarUtil.getCalendar2(dateAndClockForSleepStart).getTimeInMillis();
            long stopTime = CalendarUtil.getCalendar2(dateAndClockForSleepStop).getTimeInMillis();
            // Unlike the step uploader there is no i == 0 bookkeeping, so skipped pairs leave no
            // trace.
            if (startTime < lastTime) {
                continue;
            }
            dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).getValue(Field.FIELD_CALORIES).setFloat(calValue);
            Logger.t(TAG).i("updateKcalHistory dataPoint:" + dateAndClockForSleepStart + "-" + dateAndClockForSleepStop+",calValue="+calValue);
            dataSet.add(dataPoint);
        }
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(kcal)");
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(kcal) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(kcal) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新n分钟公里数到Google
     *
     * @param lastTime     上次同步时间
     * @param halfHourRate 30分钟的数据
     */
    private void updateKmHistory(long lastTime, List<HalfHourRate> halfHourRate) {
        //添加一个数据源descriptor
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_DISTANCE_DELTA)
                .setAppPackageName(mContext)
                .setStreamName(mAppName + " - km")
                .build();
        DataSet dataSet = DataSet.create(ds);
        // Distance counterpart of the step uploader, using the same pairing of adjacent records
        // and the same cutoff.
        if (halfHourRate == null || halfHourRate.isEmpty()) {
            return;
        }
        Collections.sort(halfHourRate);
        int size = halfHourRate.size();
        for (int i = 0; i < size - 1; i++) {
            HalfHourRate halfHour = halfHourRate.get(i);
            DataPoint dataPoint = DataPoint.create(ds);
            // The stored distance is scaled by 1000 before being written into the distance field,
            // which Google Fit measures in meters. For example, 1.5 becomes 1500.0.
            float disValue = (float) halfHour.getDisValue() * 1000;
            TimeBean withBeforeTime = halfHourRate.get(i + 1).getTime();
            TimeBean timeBean = halfHour.getTime();
            if (withBeforeTime == null || timeBean == null) {
                continue;
            }
            String dateAndClockForSleepStart = withBeforeTime.getDateAndClockForSleepSecond();
            String dateAndClockForSleepStop = timeBean.getDateAndClockForSleepSecond();
            long startTime = CalendarUtil.getCalendar2(dateAndClockForSleepStart).getTimeInMillis();
            long stopTime = CalendarUtil.getCalendar2(dateAndClockForSleepStop).getTimeInMillis();
            if (startTime < lastTime) {
                continue;
            }
            dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).getValue(Field.FIELD_DISTANCE).setFloat(disValue);
            Logger.t(TAG).i("updateKmHistory dataPoint:" + dateAndClockForSleepStart + "-" + dateAndClockForSleepStop+",disValue="+disValue);
            dataSet.add(dataPoint);

        }
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(disValue)");
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(km) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(km) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新n分钟心率到Google
     *
     * @param lastTime     上次同步时间
     * @param halfHourRate 30分钟的数据
     */
    private void updateHeartHistory(long lastTime, List<HalfHourRate> halfHourRate) {
        DataSource datasource = new DataSource.Builder()
                .setStreamName(mAppName + " - rate")
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setAppPackageName(mContext)
                .build();


        // Sends each adjacent-pair interval as a heart-rate point holding the newer record's rate,
        // with the same cutoff as the other uploaders.
        DataSet dataSet = DataSet.create(datasource);
        if (halfHourRate == null || halfHourRate.isEmpty()) {
            return;
        }
        Collections.sort(halfHourRate);
        int size = halfHourRate.size();
        HalfHourRate update = halfHourRate.get(0);
        HalfHourRate firstUpdate = halfHourRate.get(size - 1);
        for (int i = 0; i < size - 1; i++) {
            HalfHourRate halfHour = halfHourRate.get(i);
            // Points here come from dataSet.createDataPoint, which ties each point to this data
            // set's own source.
            DataPoint dataPoint = dataSet.createDataPoint();

            float rateValue = halfHour.getRate() * 1.0f;
            TimeBean withBeforeTime = halfHourRate.get(i + 1).getTime();
            TimeBean timeBean = halfHour.getTime();
            if (withBeforeTime == null || timeBean == null) {
                continue;
            }
            String dateAndClockForSleepStart = withBeforeTime.getDateAndClockForSleepSecond();
            String dateAndClockForSleepStop = timeBean.getDateAndClockForSleepSecond();
            long startTime = CalendarUtil.getCalendar2(dateAndClockForSleepStart).getTimeInMillis();
            long stopTime = CalendarUtil.getCalendar2(dateAndClockForSleepStop).getTimeInMillis();
            // The cutoff compares each interval's start to the sync moment, so a pair that
            // straddles it is dropped as a whole.
            if (startTime < lastTime) {
                continue;
            }
            Logger.t(TAG).i("updateHeartHistory dataPoint:" + dateAndClockForSleepStart + "-" + dateAndClockForSleepStop+",rateValue="+rateValue);
            dataPoint.setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS).getValue(Field.FIELD_BPM).setFloat(rateValue);
            dataSet.add(dataPoint);

        }
        List<DataPoint> dataPointList = dataSet.getDataPoints();
        if (dataSet.isEmpty() || dataPointList.isEmpty()) {
            return;
        }
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(rate)");
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            return;
        }

        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.t(TAG).i("insertData(rate) success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.t(TAG).i("insertData(rate) fail:" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Joins linked sleep segments into whole nights. Segments are chained when one segment's wake
     * time equals the next one's sleep time; getLaster() == 1 marks a segment that has a
     * predecessor.
     */
    private List<SleepInfoBean> getMergeSleepList(List<SleepInfoBean> sourceSleepList) {
        List<SleepInfoBean> mergeSleepList = new ArrayList<>();
        // Only chain ends, entries whose getNext() is not 1, start a merge, so each chain is
        // walked at most once from its end.
        List<SleepInfoBean> endSleep = findEndSleep(sourceSleepList);//找到最后睡眠对象
        if (endSleep.isEmpty()) {
            return mergeSleepList;
        }
        // For example, segments A 22:00-01:00, B 01:00-03:00 and C 03:00-06:00, with B and C
        // flagged as having a predecessor. Starting from C, the walk finds B, then A, and yields
        // one entry from 22:00 to 06:00 with sleep line A+B+C.
        for (SleepInfoBean sleep : endSleep) {
            //获取上一个睡眠对象,看起睡时间是否相同
            if (sleep.getLaster() != 1) {
                // A chain end with no predecessor is already a whole night and is kept as is.
                Log.i(TAG, " getMergeSleepList: singleSleep=" + sleep.getSleepTime().getClockAndSecond() + "-" + sleep.getWakeTime().getClockAndSecond());
                mergeSleepList.add(sleep);
                continue;
            }
            Log.i(TAG, " getMergeSleepList: before merge=" + sleep.getSleepTime().getClockAndSecond() + "-" + sleep.getWakeTime().getClockAndSecond());
            // This is the chain end's current start time, which moves back one segment per step of
            // the walk.
            TimeBean sleepTime = sleep.getSleepTime();
            SleepInfoBean sleepBefore = findBeforeSleep(sourceSleepList, sleepTime);
            // If a flagged segment has no matching predecessor, the loop ends without adding
            // anything for that chain.
            while (sleepBefore != null) {
                sleepBefore = findBeforeSleep(sourceSleepList, sleepTime);
                if (sleepBefore == null) {
                    break;
                }
                String beforeSleepLine = sleepBefore.getSleepLine();
                String afterSleepLine = sleep.getSleepLine();
                // These setters change an entry of the source list itself, so the database list
                // passed in is altered by merging.
                sleep.setSleepTime(sleepBefore.getSleepTime());
                // Earlier segments' lines are prepended, so the combined line reads in time order.
                sleep.setSleepLine(beforeSleepLine + afterSleepLine);
                // The walk stops at the first predecessor that has no predecessor of its own, i.e.
                // the head of the chain.
                if (sleepBefore.getLaster() != 1) {
                    Log.i(TAG, " getMergeSleepList: after merge=" + sleep.getSleepTime().getClockAndSecond() + "-" + sleep.getWakeTime().getClockAndSecond() + ",SIBFlag=" + sleep.getSIBFlag());

                    // A copy is stored so the result is a separate object from the source entry
                    // the walk has been mutating.
                    mergeSleepList.add(copySleepBean(sleep));
                    break;
                }
                // Moving the start time back makes the next search look for the segment that ended
                // when this predecessor began.
                sleepTime = sleepBefore.getSleepTime();
            }
        }
        return mergeSleepList;
    }

    /**
     * Returns the first entry, in list order, whose wake time matches the given start, or null if
     * none matches.
     */
    private SleepInfoBean findBeforeSleep(List<SleepInfoBean> sleepList, TimeBean sleepStartTime) {
        for (SleepInfoBean sleep : sleepList) {//找到上一段睡眠
            TimeBean wakeTime = sleep.getWakeTime();
            boolean isSame = sameTime(sleepStartTime, wakeTime);
            if (isSame) {
                return sleep;
            }
        }
        return null;
    }

    /**
     * Times count as equal only when their formatted strings match exactly, so they must agree
     * down to the second.
     */
    private boolean sameTime(TimeBean now, TimeBean before) {
        Logger.t(TAG).i("sameTime: "+now.getDateAndClockAndSecondForDb()+","+before.getDateAndClockAndSecondForDb());
        if (now.getDateAndClockAndSecondForDb().equals(before.getDateAndClockAndSecondForDb())) {
            return true;
        }
        return false;
    }

    /**
     * Keeps every entry whose getNext() is not 1, i.e. segments nothing follows; an empty input
     * gives an empty result.
     */
    private List<SleepInfoBean> findEndSleep(List<SleepInfoBean> sourceSleepList) {
        List<SleepInfoBean> s = new ArrayList<>();
        for (SleepInfoBean sleep : sourceSleepList) {
            if (sleep.getNext() != 1) {
                s.add(sleep);
            }
        }
        return s;
    }

    /**
     * Builds a new bean carrying the same value from each getter passed to its matching setter.
     */
    SleepInfoBean copySleepBean(SleepInfoBean source) {
        SleepInfoBean one = new SleepInfoBean();
        one.setDate(source.getDate());
        one.setBind(source.isBind());
        one.setAccount(source.getAccount());
        one.setSleepTime(source.getSleepTime());
        one.setWakeTime(source.getWakeTime());
        one.setGetUpTimes(source.getGetUpTimes());
        one.setDeepDuration(source.getDeepDuration());
        one.setLightDuration(source.getLightDuration());
        one.setSleepDuration(source.getSleepDuration());
        one.setSleepQuality(source.getSleepQuality());
        one.setGetUpToDeepAve(source.getGetUpToDeepAve());
        one.setFirstDeepDuration(source.getFirstDeepDuration());
        one.setOtherDuration(source.getOtherDuration());
        one.setGetUpDuration(source.getGetUpDuration());
        one.setSleepLine(source.getSleepLine());
        one.setSleepTag(source.getSleepTag());
        one.setGetUpScore(source.getGetUpScore());
        one.setExitSleepMode(source.getExitSleepMode());
        one.setDeepScore(source.getDeepScore());
        one.setSleepEfficiencyScore(source.getSleepEfficiencyScore());
        one.setFallAsleepScore(source.getFallAsleepScore());
        one.setSleepTimeScore(source.getSleepTimeScore());
        one.setBluetoothAddress(source.getBluetoothAddress());
        one.setDeepAndLightMode(source.getDeepAndLightMode());
        one.setOnePointDuration(source.getOnePointDuration());
        one.setAccurateType(source.getAccurateType());
        one.setInsomniaTag(source.getInsomniaTag());
        one.setInsomniaScore(source.getInsomniaScore());
        one.setInsomniaTimes(source.getInsomniaTimes());
        one.setInsomniaLength(source.getInsomniaLength());
        one.setInsomniaDuration(source.getInsomniaDuration());
        one.setLaster(source.getLaster());
        one.setNext(source.getNext());
        one.setStartInsomniaTime(source.getStartInsomniaTime());
        one.setStopInsomniaTime(source.getStopInsomniaTime());
        one.setSleepSourceLine(source.getSleepSourceLine());
        return one;
    }
}
