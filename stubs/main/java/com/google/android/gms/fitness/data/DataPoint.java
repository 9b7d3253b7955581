/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One reading of a data source over a time interval, with a value per field of its data type.
 */
public final class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long startNanos;
    private long endNanos;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        this.startNanos = timeUnit.toNanos(startTime);
        this.endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        int index = getDataType().getFields().indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field + " not a field of " + getDataType());
        }
        return values[index];
    }

    public DataPoint setIntValues(int... intValues) {
        if (intValues.length != values.length) {
            throw new IllegalArgumentException("Attempting to insert " + intValues.length + " values, but needed " + values.length);
        }
        for (int i = 0; i < intValues.length; i++) {
            values[i].setInt(intValues[i]);
        }
        return this;
    }

    public DataPoint setFloatValues(float... floatValues) {
        if (floatValues.length != values.length) {
            throw new IllegalArgumentException("Attempting to insert " + floatValues.length + " values, but needed " + values.length);
        }
        for (int i = 0; i < floatValues.length; i++) {
            values[i].setFloat(floatValues[i]);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DataPoint{").append(getDataType().getName()).append(' ');
        for (Value value : values) {
            sb.append(value).append(' ');
        }
        return sb.append('@').append(startNanos).append('-').append(endNanos).append('}').toString();
    }
}
