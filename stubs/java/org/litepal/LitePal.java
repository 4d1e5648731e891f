// Stand-in for LitePal (org.litepal, not served here): the object storage the app calls, on the framework
// SQLite (litepal.db). Each entity class gets a table named after it, made by reflection from its fields:
// long/int/boolean/double/String fields are columns, `id` is the primary key, static/transient and
// @Column(ignore = true) fields are skipped, a field of an entity type is a many-to-one link stored as
// <field>_id, and a List field of an entity type is a one-to-many list, linked through the item class's
// field of the owner's type.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    /** Entity classes whose table has been created or brought up to date on the open database. */
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePal() {
    }

    /**
     * Opens litepal.db for the application; a later call for the same application keeps it open.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        appContext = app;
        tables.clear();
        // Name and version are fixed here and litepal.xml is never read; LitePal takes the
        // database name, version and mapped classes from litepal.xml.
        helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    /**
     * With isEager, the one-to-many lists of each object are filled from the database as well.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, null, null, isEager);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * Deletes the row with this id; returns the number of rows deleted.
     */
    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The work of LitePalSupport.save(): an object whose id is set updates its row (inserted again
     * when the row is gone), any other is inserted and gets the new id.
     */
    public static boolean saveModel(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        SQLiteDatabase db = db(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(modelClass)) {
                Object value = field.get(model);
                if (field.getName().equals("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                if (!isEntity(field.getType())) {
                    put(values, field.getName(), value);
                } else if (value != null && idOf(value) > 0) {
                    values.put(column(field), idOf(value));
                }
            }
            long id = idOf(model);
            if (id <= 0 || db.update(table(modelClass), values, "id=?", new String[]{String.valueOf(id)}) == 0) {
                id = db.insert(table(modelClass), "id", values);
                if (id == -1) {
                    return false;
                }
                Field idField = idField(modelClass);
                if (idField != null) {
                    idField.set(model, idField.getType() == int.class ? (Object) (int) id : (Object) id);
                }
            }
            for (Field field : fields(modelClass)) {
                Class<?> itemClass = itemClass(field);
                Field back = backReference(itemClass, modelClass);
                if (back == null || field.get(model) == null) {
                    continue;
                }
                ContentValues link = new ContentValues();
                link.put(column(back), id);
                for (Object item : (List<?>) field.get(model)) {
                    if (item != null && idOf(item) > 0) {
                        db(itemClass).update(table(itemClass), link, "id=?", new String[]{String.valueOf(idOf(item))});
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, boolean isEager) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db(modelClass).query(table(modelClass), null, where, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    read(cursor, field, model);
                }
                for (Field field : fields(modelClass)) {
                    Field back = isEager ? backReference(itemClass(field), modelClass) : null;
                    if (back != null) {
                        field.set(model, new ArrayList<>(query(itemClass(field), column(back) + "=?",
                                new String[]{String.valueOf(idOf(model))}, false)));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * The open database, with the table of modelClass created or given its missing columns first.
     */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each class's table is made or given its missing columns on its first use after
        // initialize, whatever the version; LitePal changes tables only when litepal.xml's version
        // rises, and then also drops the columns of removed fields.
        if (tables.add(modelClass)) {
            String table = table(modelClass);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> existing = new HashSet<>();
            try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (info.moveToNext()) {
                    existing.add(info.getString(info.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            }
            for (Field field : fields(modelClass)) {
                String type = sqlType(field.getType());
                if (type != null && !existing.contains(column(field).toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(field) + " " + type);
                }
            }
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /**
     * The stored fields of an entity class and its entity superclasses.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && (column == null || !column.ignore())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static boolean isEntity(Class<?> type) {
        return LitePalSupport.class.isAssignableFrom(type);
    }

    /**
     * The column type of a field, or null when the field is no column (lists, other types).
     */
    private static String sqlType(Class<?> type) {
        // Only long, int, boolean, double, String and entity fields become columns here; LitePal
        // also maps float, short, byte, char and Date fields.
        if (type == long.class || type == int.class || type == boolean.class || isEntity(type)) {
            return "INTEGER";
        }
        if (type == double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static String column(Field field) {
        return isEntity(field.getType()) ? field.getName() + "_id" : field.getName();
    }

    private static Field idField(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        return null;
    }

    private static long idOf(Object model) throws IllegalAccessException {
        Field idField = idField(model.getClass());
        return idField == null ? 0 : ((Number) idField.get(model)).longValue();
    }

    /**
     * The entity class of a one-to-many list field (a List or ArrayList of entities); otherwise null.
     */
    private static Class<?> itemClass(Field field) {
        Type type = field.getGenericType();
        if (!field.getType().isAssignableFrom(ArrayList.class) || !(type instanceof ParameterizedType)) {
            return null;
        }
        Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
        return item instanceof Class && isEntity((Class<?>) item) ? (Class<?>) item : null;
    }

    /**
     * The item class's link field of the owner's type, which holds a one-to-many list's link;
     * otherwise null.
     */
    private static Field backReference(Class<?> itemClass, Class<?> ownerClass) {
        if (itemClass == null) {
            return null;
        }
        for (Field back : fields(itemClass)) {
            if (isEntity(back.getType()) && back.getType().isAssignableFrom(ownerClass)) {
                return back;
            }
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Entity-type fields are never read back here, so many-to-one links come back null even with
     * isEager; LitePal's eager finds load those linked objects as well.
     */
    private static void read(Cursor cursor, Field field, Object model) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        Class<?> type = field.getType();
        if (index < 0) {
            return;
        }
        if (type == long.class) {
            field.setLong(model, cursor.getLong(index));
        } else if (type == int.class) {
            field.setInt(model, cursor.getInt(index));
        } else if (type == boolean.class) {
            field.setBoolean(model, cursor.getInt(index) != 0);
        } else if (type == double.class) {
            field.setDouble(model, cursor.getDouble(index));
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        }
    }
}
