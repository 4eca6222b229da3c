package com.norbeza.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Creates one table per columns class in {@link #mClazz}: an _id key plus a column for each
 * {@link Column}-annotated constant. The table is named by the class's TABLE_NAME constant, or
 * else by the class's simple name.
 */
public abstract class DBOpenHelper extends SQLiteOpenHelper {
    protected Class[] mClazz = new Class[0];

    public DBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class clazz : mClazz) {
            db.execSQL(createTableSql(clazz));
        }
    }

    public static String tableName(Class clazz) {
        try {
            Field f = clazz.getField("TABLE_NAME");
            if (Modifier.isStatic(f.getModifiers())) return String.valueOf(f.get(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no explicit name
        }
        return clazz.getSimpleName();
    }

    /** CREATE TABLE IF NOT EXISTS, so an upgrade step may run again. */
    public static String createTableSql(Class clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz))
                .append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : clazz.getFields()) {
            Column c = f.getAnnotation(Column.class);
            if (c == null) continue;
            String name;
            try {
                name = String.valueOf(f.get(null));
            } catch (IllegalAccessException e) {
                continue;
            }
            if (BaseColumns._ID.equals(name)) continue;
            sql.append(", ").append(name).append(' ').append(sqlType(c.type()));
            if (c.notnull()) sql.append(" NOT NULL");
            if (c.unique()) sql.append(" UNIQUE");
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Column.Type type) {
        switch (type) {
            case INTEGER:
            case LONG:
            case BOOLEAN:
                return "INTEGER";
            case REAL:
                return "REAL";
            case BLOB:
                return "BLOB";
            default:
                return "TEXT";
        }
    }
}
