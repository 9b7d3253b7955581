/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Where data comes from: its data type, raw or derived, the app and the stream name.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final int type;
    private final String appPackageName;
    private final String streamName;

    private DataSource(Builder builder) {
        this.dataType = builder.dataType;
        this.type = builder.type;
        this.appPackageName = builder.appPackageName;
        this.streamName = builder.streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getStreamIdentifier() {
        return (type == TYPE_RAW ? "raw" : "derived") + ":" + dataType.getName() + ":" + appPackageName + ":" + streamName;
    }

    @Override
    public String toString() {
        return "DataSource{" + getStreamIdentifier() + "}";
    }

    public static final class Builder {
        private DataType dataType;
        private int type = -1;
        private String appPackageName = "";
        private String streamName = "";

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        /**
         * A null stream name is stored as an empty string here, while Google Fit's builder rejects
         * a null name with an IllegalArgumentException.
         */
        public Builder setStreamName(String streamName) {
            this.streamName = streamName == null ? "" : streamName;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
