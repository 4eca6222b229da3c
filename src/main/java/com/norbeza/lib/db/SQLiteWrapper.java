/*
 * Keeps one wrapper per open helper and sends inserts, queries, deletes, keyed updates and counts
 * to that helper's writable database. Each columns class is turned into its table name. The
 * database is fetched again on every call, and the batch insert and update each run in one
 * transaction. An exception midway through a batch therefore rolls the whole batch back.
 */
package com.norbeza.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Table operations addressed by columns class (see {@link DBOpenHelper#tableName(Class)}) on the
 * database of one open helper. close() closes the database; the next operation opens it again.
 */
public class SQLiteWrapper {
    private static SQLiteWrapper instance;
    private final SQLiteOpenHelper helper;

    private SQLiteWrapper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized SQLiteWrapper getInstance(SQLiteOpenHelper helper) {
        // A call with a different helper replaces the shared instance; earlier callers keep their
        // reference to the old wrapper.
        if (instance == null || instance.helper != helper) instance = new SQLiteWrapper(helper);
        return instance;
    }

    private SQLiteDatabase db() {
        // getWritableDatabase opens or creates the database on demand and may run the helper's
        // create or upgrade on first use.
        return helper.getWritableDatabase();
    }

    public long insert(Class table, ContentValues values) {
        // A null map gives -1, the same value SQLiteDatabase.insert returns on failure.
        if (values == null) return -1;
        return db().insert(DBOpenHelper.tableName(table), null, values);
    }

    public void insert(Class table, List<ContentValues> valuesList) {
        if (valuesList == null) return;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert(DBOpenHelper.tableName(table), null, values);
            }
            // Without this call endTransaction rolls back, so it must come after the whole loop; a
            // row that merely fails to insert does not throw and does not undo the others.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor query(Class table, String selection, String[] selectionArgs) {
        return query(table, null, selection, selectionArgs);
    }

    public Cursor query(Class table, String[] columns, String selection, String[] selectionArgs) {
        return query(table, columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor query(Class table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db().query(DBOpenHelper.tableName(table), columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    public int delete(Class table, String whereClause, String[] whereArgs) {
        return db().delete(DBOpenHelper.tableName(table), whereClause, whereArgs);
    }

    /** Updates each row whose keyColumn equals the value of that column in its values. */
    public void update(Class table, List<ContentValues> valuesList, String keyColumn) {
        if (valuesList == null) return;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                // The key is bound as text from the row's own values, so each row must contain
                // keyColumn. Example: keyColumn "uid" with values {uid: 7, name: "a"} updates rows
                // where uid = '7', rewriting uid with the same value.
                db.update(DBOpenHelper.tableName(table), values, keyColumn + " = ?",
                        new String[]{values.getAsString(keyColumn)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int count(Class table, String whereClause) {
        // A null whereClause counts every row; the long from queryNumEntries is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db(), DBOpenHelper.tableName(table), whereClause);
    }

    public void close() {
        helper.close();
    }
}
