/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * The table of one Model class: its name (@Table), its id column "Id" and its @Column fields.
 * The table is created (CREATE TABLE IF NOT EXISTS) the first time the class is used.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    public static final String ID_NAME = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private volatile boolean created;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    /** The table of a model class, made in the database if this is its first use. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info;
        synchronized (INFOS) {
            info = INFOS.get(type);
            if (info == null) {
                info = new TableInfo(type);
                INFOS.put(type, info);
            }
        }
        if (!info.created) {
            info.create();
        }
        return info;
    }

    static void clear() {
        synchronized (INFOS) {
            INFOS.clear();
        }
    }

    public String getTableName() {
        return tableName;
    }

    public Class<? extends Model> getType() {
        return type;
    }

    /**
     * ActiveAndroid makes the tables of its known models when the database is first created. This
     * stub instead makes each table on the first use of its class.
     */
    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID_NAME).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Column column = f.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(f.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        sql.append(')');
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        boolean inTransaction = db.inTransaction();
        db.execSQL(sql.toString());
        // Made inside a transaction, the table goes if that transaction rolls back: check again.
        if (!inTransaction) {
            created = true;
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** A Java value as stored in SQLite. */
    public static Object toSqlValue(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Model) {
            return ((Model) v).getId();
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Calendar) {
            return ((Calendar) v).getTimeInMillis();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof byte[]) {
            return v;
        }
        return v.toString();
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                String name = f.getAnnotation(Column.class).name();
                Object v = toSqlValue(f.get(model));
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof byte[]) {
                    values.put(name, (byte[]) v);
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new model filled from the cursor's current row. */
    public Model fromCursor(Cursor cursor) {
        Model model = newInstance();
        try {
            int idIndex = cursor.getColumnIndex(ID_NAME);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setIdFromDb(cursor.getLong(idIndex));
            }
            for (Field f : fields) {
                int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                if (index < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                f.set(model, readValue(cursor, index, t));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == String.class) {
            return cursor.getString(index);
        } else if (t == byte[].class) {
            return cursor.getBlob(index);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (t == Calendar.class) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(cursor.getLong(index));
            return c;
        } else if (t.isEnum()) {
            return Enum.valueOf((Class) t, cursor.getString(index));
        } else if (Model.class.isAssignableFrom(t)) {
            return Model.load((Class<? extends Model>) t, cursor.getLong(index));
        }
        throw new IllegalArgumentException("unsupported column type " + t);
    }

    private Model newInstance() {
        try {
            Constructor<? extends Model> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }
}
