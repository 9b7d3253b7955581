/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Opens one SQLite database for the app. Its name and version come from the manifest's
 * <meta-data> AA_DB_NAME (default "Application.db") and AA_DB_VERSION (default 1); AA_MODELS may
 * list model classes (comma-separated) whose tables are made at once. Any other model's table is
 * made on the first use of its class (see TableInfo).
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.os.Bundle;
import android.util.Log;

public final class ActiveAndroid {
    private static final String TAG = "ActiveAndroid";
    private static final String DEFAULT_DB_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private ActiveAndroid() {
    }

    /**
     * Opens the database once; later calls from the same application while it is open do
     * nothing. A new application instance (a restarted process) opens it again.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null) {
            if (sContext == app) {
                return;
            }
            dispose();
        }
        sContext = app;
        Bundle meta = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info", e);
        }
        String name = DEFAULT_DB_NAME;
        int version = 1;
        String models = null;
        if (meta != null) {
            if (meta.get("AA_DB_NAME") != null) {
                name = String.valueOf(meta.get("AA_DB_NAME"));
            }
            Object v = meta.get("AA_DB_VERSION");
            if (v instanceof Integer) {
                version = (Integer) v;
            } else if (v != null) {
                version = Integer.parseInt(v.toString().trim());
            }
            if (meta.get("AA_MODELS") != null) {
                models = String.valueOf(meta.get("AA_MODELS"));
            }
        }
        sHelper = new SQLiteOpenHelper(app, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made per model class (listed or on first use).
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // New tables are made on first use; existing rows are kept.
            }
        };
        TableInfo.clear();
        if (models != null) {
            for (String className : models.split(",")) {
                String trimmed = className.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                try {
                    Class<?> type = Class.forName(trimmed, true, app.getClassLoader());
                    if (Model.class.isAssignableFrom(type)) {
                        TableInfo.of(type.asSubclass(Model.class));
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "model class not found: " + trimmed);
                }
            }
        }
    }

    /** Closes the database; initialize opens it again. */
    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
        sContext = null;
        TableInfo.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return getDatabase().inTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] args) {
        getDatabase().execSQL(sql, toBindValues(args));
    }

    /** Runs a query binding each argument by its type (null, number, text, bytes). */
    public static Cursor rawQuery(String sql, Object[] args) {
        final Object[] values = toBindValues(args);
        SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < values.length; i++) {
                    Object v = values[i];
                    if (v == null) {
                        query.bindNull(i + 1);
                    } else if (v instanceof Long) {
                        query.bindLong(i + 1, (Long) v);
                    } else if (v instanceof Double) {
                        query.bindDouble(i + 1, (Double) v);
                    } else if (v instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) v);
                    } else {
                        query.bindString(i + 1, v.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        return getDatabase().rawQueryWithFactory(factory, sql, null, null);
    }

    /** Query arguments as SQLite values: booleans 1/0, models their id, dates their time. */
    public static Object[] toBindValues(Object[] args) {
        if (args == null) {
            return new Object[0];
        }
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            out[i] = TableInfo.toSqlValue(args[i]);
        }
        return out;
    }
}
