/*
 * Builds Google Fit history data sets from the locally stored half-hour records of today or
 * yesterday and inserts them; it also reads today's step total back. Every outcome is only logged.
 * Step and heart inserts share one path: build a raw data source under the app package, add one
 * point per pair of neighbouring records, then insert through the History client of the last
 * signed-in Google account. The calls are asynchronous Tasks, so the methods return before Google
 * Fit answers.
 */
package com.evmero.hband.httputil;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hand-run checks of the Google Fit history API (Google Fit screen, test buttons): insert today's
 * or yesterday's half-hour steps or heart rates as history data, and read today's step total
 * back. Uses the last signed-in Google account.
 */
public class GoogleFitSyncHistoryTest {
    private static final String TAG = GoogleFitSyncHistoryTest.class.getSimpleName();
    private Context mContext;

    public GoogleFitSyncHistoryTest(Context context) {
        mContext = context;
    }

    public void testInsertTodayDayStep() {
        insertStep(DateUtil.getToday());
    }

    public void testInsertYesterTodayDayStep() {
        insertStep(DateUtil.getYesterday());
    }

    public void testInsertTodayDayHeart() {
        insertHeart(DateUtil.getToday());
    }

    public void testInsertYesterDayHeart() {
        insertHeart(DateUtil.getYesterday());
    }

    /**
     * Logs today's step total as Google Fit holds it.
     */
    public void readTodayStep() {
        // Without a signed-in Google account, only a log line is written.
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            Logger.t(TAG).i("readTodayStep: no Google account");
            return;
        }
        // The daily total arrives as a DataSet whose points' step fields are summed; an empty set
        // logs 0.
        Fitness.getHistoryClient(mContext, gsa)
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        int total = 0;
                        for (DataPoint dataPoint : dataSet.getDataPoints()) {
                            total += dataPoint.getValue(Field.FIELD_STEPS).asInt();
                        }
                        Logger.t(TAG).i("readTodayStep total:" + total);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.t(TAG).i("readTodayStep onFailure:" + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Each point spans from the earlier half-hour record to the later one and carries the later
     * record's steps.
     */
    private void insertStep(String day) {
        // The stream name, together with the app package and data type, identifies this source in
        // Google Fit, and step and heart use different names.
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setAppPackageName(mContext)
                .setStreamName("hband - step")
                .build();
        // Points are added to this set, and insert sends the whole set in one call.
        DataSet dataSet = DataSet.create(ds);
        List<HalfHourRate> halfHourRate = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
        // At least two records are needed because each point takes its start time from the next
        // record in sorted order and its end time from the current one. The last record gets no
        // point of its own, so 48 records give 47 points.
        if (halfHourRate != null && halfHourRate.size() > 1) {
            // The order comes from HalfHourRate's own comparison, which decides which neighbour
            // supplies the start time.
            Collections.sort(halfHourRate);
            for (int i = 0; i < halfHourRate.size() - 1; i++) {
                HalfHourRate r = halfHourRate.get(i);
                DataPoint dataPoint = DataPoint.create(ds);
                dataPoint.setTimeInterval(halfHourRate.get(i + 1).getTime().getLongTime(),
                        r.getTime().getLongTime(), TimeUnit.MILLISECONDS)
                        .setIntValues(r.getStepValue());
                dataSet.add(dataPoint);
            }
        }
        insert(dataSet, "step " + day);
    }

    private void insertHeart(String day) {
        DataSource ds = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setAppPackageName(mContext)
                .setStreamName("hband - rate")
                .build();
        DataSet dataSet = DataSet.create(ds);
        List<HalfHourRate> halfHourRate = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
        if (halfHourRate != null && halfHourRate.size() > 1) {
            Collections.sort(halfHourRate);
            for (int i = 0; i < halfHourRate.size() - 1; i++) {
                HalfHourRate r = halfHourRate.get(i);
                // Records with no rate are skipped, but a skipped record still supplies the start
                // time for the record before it.
                if (r.getRate() <= 0) {
                    continue;
                }
                DataPoint dataPoint = dataSet.createDataPoint();
                // The rate goes into the BPM field as a float.
                dataPoint.setTimeInterval(halfHourRate.get(i + 1).getTime().getLongTime(),
                        r.getTime().getLongTime(), TimeUnit.MILLISECONDS)
                        .getValue(Field.FIELD_BPM).setFloat(r.getRate());
                dataSet.add(dataPoint);
            }
        }
        insert(dataSet, "heart " + day);
    }

    private void insert(DataSet dataSet, final String what) {
        // An empty set, such as one for a day with fewer than two records, stops here before any
        // account lookup or network call.
        if (dataSet.isEmpty()) {
            Logger.t(TAG).i("insert " + what + ": no data");
            return;
        }
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(mContext);
        if (gsa == null) {
            Logger.t(TAG).i("insert " + what + ": no Google account");
            return;
        }
        Logger.t(TAG).i("Fitness.getHistoryClient().insertData(" + what + "):" + dataSet.getDataPoints().size());
        // The success and failure callbacks only log, tagged with the label passed in.
        Fitness.getHistoryClient(mContext, gsa)
                .insertData(dataSet)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Logger.t(TAG).i("insert " + what + " onSuccess");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.t(TAG).i("insert " + what + " onFailure:" + e.getLocalizedMessage());
                    }
                });
    }
}
