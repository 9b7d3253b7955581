/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Start of an update: new Update(Bean.class).set("col = ?", v).where("key = ?", k).execute().
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }

    /** The SET part of an update and its WHERE conditions (several where calls are joined by AND). */
    public static final class Set {
        private final Class<? extends Model> mType;
        private final String mSet;
        private final List<Object> mArgs = new ArrayList<>();
        private final StringBuilder mWhere = new StringBuilder();

        Set(Class<? extends Model> type, String set, Object[] args) {
            mType = type;
            mSet = set;
            if (args != null) {
                mArgs.addAll(Arrays.asList(args));
            }
        }

        public Set where(String where, Object... args) {
            if (mWhere.length() > 0) {
                mWhere.append(" AND ");
            }
            mWhere.append('(').append(where).append(')');
            if (args != null) {
                mArgs.addAll(Arrays.asList(args));
            }
            return this;
        }

        public void execute() {
            String sql = "UPDATE " + TableInfo.of(mType).getTableName() + " SET " + mSet
                    + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
            ActiveAndroid.execSQL(sql, mArgs.toArray());
        }
    }
}
