/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Inserts data sets into the account's history and reads back today's totals.
 */
public class HistoryClient {
    private final String account;
    private final String packageName;

    HistoryClient(String account, String packageName) {
        this.account = account;
        this.packageName = packageName;
    }

    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("4: The user must be signed in to make this API call."));
        }
        for (DataPoint point : dataSet.getDataPoints()) {
            if (point.getEndTime(TimeUnit.MILLISECONDS) <= 0) {
                return Tasks.forException(new IllegalArgumentException("Data point does not have the timestamp set: " + point));
            }
        }
        synchronized (FitStore.DATA) {
            FitStore.DATA.add(new FitStore.Entry(account, dataSet));
        }
        return Tasks.forResult(null);
    }

    /**
     * Today's points of the type as one point: the sum of its values, or for heart rate their
     * average.
     */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("4: The user must be signed in to make this API call."));
        }
        // Totals only the points this app inserted in this process, for this account and type,
        // whose end time lies between local midnight and now, whereas Google Fit totals the
        // account's data from all its sources.
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();

        Field field = dataType.getFields().get(0);
        double sum = 0;
        int count = 0;
        synchronized (FitStore.DATA) {
            for (FitStore.Entry entry : FitStore.DATA) {
                if (!entry.account.equals(account) || !entry.dataSet.getDataType().getName().equals(dataType.getName())) {
                    continue;
                }
                for (DataPoint point : entry.dataSet.getDataPoints()) {
                    long pointEnd = point.getEndTime(TimeUnit.MILLISECONDS);
                    if (pointEnd < start || pointEnd > end) {
                        continue;
                    }
                    sum += field.getFormat() == Field.FORMAT_INT32 ? point.getValue(field).asInt() : point.getValue(field).asFloat();
                    count++;
                }
            }
        }
        DataSource source = new DataSource.Builder()
                .setDataType(dataType)
                .setType(DataSource.TYPE_DERIVED)
                .setAppPackageName(packageName)
                .setStreamName("daily_total")
                .build();
        DataSet total = DataSet.create(source);
        if (count > 0) {
            // Heart rate gives its mean as one value of the bpm type, whereas Google Fit's daily
            // heart-rate total is a summary type holding average, maximum and minimum.
            if (dataType.getName().equals(DataType.TYPE_HEART_RATE_BPM.getName())) {
                sum = sum / count;
            }
            DataPoint point = total.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            if (field.getFormat() == Field.FORMAT_INT32) {
                point.setIntValues((int) sum);
            } else {
                point.setFloatValues((float) sum);
            }
            total.add(point);
        }
        return Tasks.forResult(total);
    }
}
