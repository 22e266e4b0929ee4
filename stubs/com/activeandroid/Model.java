// Stands in for ActiveAndroid's Model: a row of the table named by @Table (or the class name), its @Column fields stored under an Id key.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();

    private Long mId;

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).mId);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    // Any other type is stored as its toString here, while ActiveAndroid stores an
                    // enum by its name and converts types such as Date through its serializers.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = tableName(getClass());
        if (mId == null) {
            // ActiveAndroid uses insert here, which gives -1 on failure; insertOrThrow in this
            // stub throws instead.
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[] { mId.toString() });
        }
        return mId;
    }

    public final void delete() {
        // ActiveAndroid also drops the entity from its cache and notifies the content resolver;
        // this stub only deletes the row.
        ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id=?", new String[] { String.valueOf(mId) });
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(tableName(type) + "." + foreignKey + "=?", mId).execute();
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", \"").append(column.name()).append("\" ");
            if (Model.class.isAssignableFrom(t)) {
                sql.append("INTEGER REFERENCES ").append(tableName(t)).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' ')).append(" ON UPDATE ")
                        .append(column.onUpdate().name().replace('_', ' '));
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                sql.append("REAL");
            } else if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                sql.append("INTEGER");
            } else {
                sql.append("TEXT");
            }
        }
        return sql.append(')').toString();
    }

    /** Builds one instance of type from the cursor's current row; a Model column is loaded by its Id. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each call builds a new instance, while ActiveAndroid first returns the instance its
            // entity cache already holds for that Id.
            T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Field types missing from the chain below, such as float, short and enums, stay
                // unset here, although ActiveAndroid loads them.
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    @SuppressWarnings("unchecked")
                    List<Model> related = new Select().from((Class<? extends Model>) t)
                            .where("Id=?", cursor.getLong(index)).limit(1).execute();
                    field.set(model, related.isEmpty() ? null : related.get(0));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }
}
