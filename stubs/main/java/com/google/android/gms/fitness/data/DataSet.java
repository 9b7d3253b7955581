/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data points of one data source.
 */
public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("DataSource should be specified");
        }
        return new DataSet(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataSource() != dataSource
                && !dataPoint.getDataSource().getStreamIdentifier().equals(dataSource.getStreamIdentifier())) {
            throw new IllegalArgumentException("Conflicting data sources found");
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    @Override
    public String toString() {
        return "DataSet{" + dataSource + ", " + dataPoints + "}";
    }
}
