/*
 * Stores search keywords in a local SQLite table, one row per keyword with the time it was last
 * searched, and returns the most recent ones as a Cursor or a string list. addKeyword removes an
 * existing row before inserting, which refreshes its timestamp, and clearHistory empties the
 * table. One shared instance is opened with the application context.
 */
package app.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbeza.zhoumo.ZhoumoApp;

import java.util.ArrayList;

/**
 * 搜索历史本地数据库
 */
public class SearchHistoryDb extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "localdata.db";

    /**
     * 搜索历史表, 记录全部用户搜索历史, 按时间排序展现最近的 n 个不重复搜索词
     */
    public static final String TABLE_SEARCH_HISTORY = "search_history";

    public static SearchHistoryDb instance;

    public static SearchHistoryDb getInstance() {
        if (instance == null) {
            // Built from ZhoumoApp.getInstance(), so the application object must exist before the
            // first call.
            instance = new SearchHistoryDb(ZhoumoApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    public SearchHistoryDb(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // keyword is the primary key, so each keyword appears at most once. updatetime defaults to
        // local time at insert with one-second resolution, so keywords added within the same
        // second have no defined order.
        String createTableSql = String.format(
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "keyword VARCHAR PRIMARY KEY, " +
                        "updatetime TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')))",
                TABLE_SEARCH_HISTORY);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void ignoreUpgradeKey(String tableName, int version) {
    }

    private void ignoreKeyword(String str) {
    }

    /**
     * 获取最近的搜索词
     */
    public Cursor queryHistoryCursor(int limit) {
        // rowid is exposed as _id, the column name Android's CursorAdapter requires. The caller
        // owns the returned Cursor and must close it. limit is formatted as an integer, so 10
        // gives LIMIT 10.
        String sql = String.format(
                "SELECT rowid _id,keyword FROM %s order by updatetime desc LIMIT %d",
                TABLE_SEARCH_HISTORY, limit);
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * 获取最近的搜索关键词
     *
     * @param limit 最多返回多少
     * @return 搜索关键词列表
     */
    public ArrayList<String> getRecentKeywords(int limit) {
        ArrayList<String> list = new ArrayList<String>();
        String sql = String.format(
                "SELECT keyword FROM %s order by updatetime desc LIMIT %d",
                TABLE_SEARCH_HISTORY, limit);
        // Returns at most limit keywords, newest first.
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * 添加一条搜索内容到搜索历史库
     */
    public void addKeyword(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        // 删除之前的搜索记录
        String deleteSql = String.format("DELETE FROM %s WHERE keyword = ?",
                TABLE_SEARCH_HISTORY);
        // Deleting first lets the insert succeed despite the primary key and gives the keyword a
        // fresh timestamp. Adding an existing keyword therefore leaves one row dated now, at the
        // top of the list.
        db.execSQL(deleteSql, new Object[]{keyword});
        // 插入新的搜索记录
        String insertSql = String.format("INSERT INTO %s(keyword) VALUES(?)",
                TABLE_SEARCH_HISTORY);
        db.execSQL(insertSql, new Object[]{keyword});
    }

    /**
     * 清空表
     */
    public void clearHistory() {
        dropTable(TABLE_SEARCH_HISTORY);
    }

    private void dropTable(String tableName) {
        // Deletes every row but keeps the table, so later queries return nothing instead of
        // failing.
        String sql = String.format("DELETE FROM %s", tableName);
        getWritableDatabase().execSQL(sql);
    }

}
