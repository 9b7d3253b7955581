/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * The FROM part of a select or delete with its WHERE conditions (several where calls are joined
 * by AND; "?" takes the next argument), ORDER BY, GROUP BY, LIMIT and OFFSET.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    enum Kind { SELECT, DELETE }

    private final Class<? extends Model> mType;
    private final Kind mKind;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mGroupBy;
    private String mHaving;
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<? extends Model> type, Kind kind) {
        mType = type;
        mKind = kind;
    }

    public From where(String where) {
        return where(where, (Object[]) null);
    }

    public From where(String where, Object... args) {
        return and(where, args);
    }

    public From and(String where, Object... args) {
        return join(" AND ", where, args);
    }

    public From or(String where, Object... args) {
        return join(" OR ", where, args);
    }

    private From join(String op, String where, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(op);
        }
        mWhere.append('(').append(where).append(')');
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From having(String having) {
        mHaving = having;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        return offset(String.valueOf(offset));
    }

    public From offset(String offset) {
        mOffset = offset;
        return this;
    }

    private String tableName() {
        return TableInfo.of(mType).getTableName();
    }

    private String whereSql() {
        return mWhere.length() > 0 ? " WHERE " + mWhere : "";
    }

    private String tailSql(String limit) {
        StringBuilder sql = new StringBuilder();
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
            if (mHaving != null) {
                sql.append(" HAVING ").append(mHaving);
            }
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
            if (mOffset != null) {
                sql.append(" OFFSET ").append(mOffset);
            }
        } else if (mOffset != null) {
            sql.append(" LIMIT -1 OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    public String toSql() {
        if (mKind == Kind.DELETE) {
            return "DELETE FROM " + tableName() + whereSql();
        }
        return "SELECT * FROM " + tableName() + whereSql() + tailSql(mLimit);
    }

    public Object[] getArguments() {
        return mArgs.toArray();
    }

    /** The rows as beans (select), or runs the delete and gives an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        // For a delete, ActiveAndroid's execute returns null and notifies the content resolver of
        // the change. This stub returns an empty list and sends no notification.
        if (mKind == Kind.DELETE) {
            ActiveAndroid.execSQL(toSql(), getArguments());
            return new ArrayList<>();
        }
        return (List<T>) query(toSql());
    }

    /** The first row as a bean, or null (a delete removes the rows and gives null). */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (mKind == Kind.DELETE) {
            ActiveAndroid.execSQL(toSql(), getArguments());
            return null;
        }
        List<Model> list = query("SELECT * FROM " + tableName() + whereSql() + tailSql("1"));
        return list.isEmpty() ? null : (T) list.get(0);
    }

    public int count() {
        String sql = "SELECT COUNT(*) FROM " + tableName() + whereSql() + tailSql(mLimit);
        if (mGroupBy != null || mLimit != null || mOffset != null) {
            sql = "SELECT COUNT(*) FROM (SELECT * FROM " + tableName() + whereSql() + tailSql(mLimit) + ")";
        }
        Cursor cursor = ActiveAndroid.rawQuery(sql, getArguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        String sql = "SELECT EXISTS(SELECT 1 FROM " + tableName() + whereSql() + tailSql(mLimit) + ")";
        Cursor cursor = ActiveAndroid.rawQuery(sql, getArguments());
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private List<Model> query(String sql) {
        TableInfo info = TableInfo.of(mType);
        Cursor cursor = ActiveAndroid.rawQuery(sql, getArguments());
        try {
            if (!cursor.moveToFirst()) {
                return new ArrayList<>();
            }
            List<Model> list = new ArrayList<>(cursor.getCount());
            do {
                list.add(info.fromCursor(cursor));
            } while (cursor.moveToNext());
            return list;
        } finally {
            cursor.close();
        }
    }
}
