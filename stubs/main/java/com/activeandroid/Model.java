/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Base class of every stored bean: save() inserts a new row (or updates the row it was read
 * from / saved as), delete() removes it, getId() is the row id. A field holding another Model is
 * stored as that model's id and read back by loading that row.
 */
package com.activeandroid;

import android.database.Cursor;

public abstract class Model {
    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setIdFromDb(long id) {
        mId = id;
    }

    /**
     * Inserts the bean when it has no id yet, else updates its row. Returns the row id; an
     * insert skipped by a unique column's ON CONFLICT IGNORE gives -1.
     */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(info.getTableName(), null, info.toContentValues(this));
        } else {
            ActiveAndroid.getDatabase().update(info.getTableName(), info.toContentValues(this),
                    TableInfo.ID_NAME + "=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete(info.getTableName(), TableInfo.ID_NAME + "=?",
                new String[]{String.valueOf(mId)});
    }

    /** The stored row of the given id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = TableInfo.of(type);
        Cursor cursor = ActiveAndroid.rawQuery("SELECT * FROM " + info.getTableName()
                + " WHERE " + TableInfo.ID_NAME + "=?", new Object[]{id});
        try {
            return cursor.moveToFirst() ? type.cast(info.fromCursor(cursor)) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (mId == null || obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return mId.equals(((Model) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this) : 31 * getClass().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        com.activeandroid.annotation.Table table = getClass().getAnnotation(com.activeandroid.annotation.Table.class);
        return (table != null ? table.name() : getClass().getSimpleName()) + "@" + mId;
    }
}
