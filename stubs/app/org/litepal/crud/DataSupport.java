/*
 * Stand-in for LitePal's DataSupport, written for this project: a small replacement over Android's
 * SQLite. One table per model class (named after the class), created on first use with an
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" column and one column per non-static, non-transient field
 * of the class and its superclasses; a field named id is that id column. Rows are written and read
 * back by reflection. Conditions are LitePal's: the first string is the where clause, the rest fill
 * its "?" marks.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    /**
     * The file name is fixed here. LitePal itself takes the name, version and mapped classes from
     * assets/litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase database;
    private static Context databaseContext;

    private long baseObjId;

    protected DataSupport() {
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.mOrderBy = column;
        return query;
    }

    public static int count(Class<?> modelClass) {
        return countRows(modelClass, null);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return open(modelClass).delete(modelClass.getSimpleName(), whereClause(conditions), whereArgs(conditions));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the object, or updates its row when it was saved or read before, and keeps the row id.
     */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = open(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(modelClass)) {
                if (!isId(field)) {
                    put(values, field.getName(), field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0) {
            return db.update(modelClass.getSimpleName(), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(modelClass.getSimpleName(), null, values);
        if (id == -1) {
            return false;
        }
        setId(this, id);
        return true;
    }

    /** Deletes this object's row, when it was saved or read before; gives the number of rows deleted. */
    public int delete() {
        return baseObjId > 0 ? open(getClass()).delete(getClass().getSimpleName(), "id = ?",
                new String[]{String.valueOf(baseObjId)}) : 0;
    }

    /**
     * Writes to every row matching the conditions the fields of this object that differ from those
     * of a newly made instance, i.e. the fields its setters changed; the id is never written.
     */
    public int updateAll(String... conditions) {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = open(modelClass);
        ContentValues values = new ContentValues();
        try {
            Object fresh = newInstance(modelClass);
            for (Field field : fields(modelClass)) {
                Object value = field.get(this);
                if (!isId(field) && value != null && !value.equals(field.get(fresh))) {
                    put(values, field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (values.size() == 0) {
            return 0;
        }
        return db.update(modelClass.getSimpleName(), values, whereClause(conditions), whereArgs(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions, String orderBy) {
        SQLiteDatabase db = open(modelClass);
        String[] selected = null;
        if (columns != null) {
            selected = Arrays.copyOf(columns, columns.length + 1);
            selected[columns.length] = "id";
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(modelClass.getSimpleName(), selected, whereClause(conditions),
                whereArgs(conditions), null, null, orderBy);
        try {
            List<Field> fields = fields(modelClass);
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(isId(field) ? "id" : field.getName());
                    Object value = index == -1 ? null : read(cursor, index, field.getType());
                    if (value != null) {
                        field.set(model, value);
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static int countRows(Class<?> modelClass, String[] conditions) {
        return (int) DatabaseUtils.queryNumEntries(open(modelClass), modelClass.getSimpleName(),
                whereClause(conditions), whereArgs(conditions));
    }

    /**
     * The database file of the context given to LitePalApplication.initialize, reopened when that
     * context changes or the file was closed.
     */
    private static synchronized SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || databaseContext != context) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            databaseContext = context;
        }
        return database;
    }

    /**
     * The database with the model's table created if it is missing.
     */
    private static SQLiteDatabase open(Class<?> modelClass) {
        // LitePal builds tables for the classes mapped in litepal.xml and changes them when the
        // version there rises. This stub only adds a table that is missing; IF NOT EXISTS never
        // alters the columns of an existing one.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (!isId(field)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        SQLiteDatabase db = database();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic() && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id");
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field field : fields(model.getClass())) {
                if (isId(field)) {
                    Class<?> type = field.getType();
                    field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new model object: through its no-argument constructor, or, for classes without one
     * (MusicBean), allocated by sun.misc.Unsafe without running a constructor.
     */
    private static <T> T newInstance(Class<T> modelClass) {
        try {
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException e) {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                return modelClass.cast(unsafeClass.getMethod("allocateInstance", Class.class)
                        .invoke(theUnsafe.get(null), modelClass));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
