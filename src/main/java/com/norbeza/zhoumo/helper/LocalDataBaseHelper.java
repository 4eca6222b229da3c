/*
 * Keeps search history in a SQLite table keyed by keyword with a local timestamp, reached through
 * a lazily created instance bound to the application context. Saving a keyword replaces its row,
 * so its timestamp becomes the current time. Both readers list keywords newest first, up to a
 * limit.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbeza.zhoumo.ZhoumoApp;

import java.util.ArrayList;

public class LocalDataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "localdata.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "search_history";

	private static LocalDataBaseHelper instance;
	public static LocalDataBaseHelper getInstance() {
		if (instance==null) {
			instance = new LocalDataBaseHelper(ZhoumoApp.getInstance(), DB_NAME, null, DB_VERSION);
		}
		return instance;
	}
	
	
	
	public LocalDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// keyword is the primary key, so each keyword has at most one row. When updatetime is
		// omitted it is filled with the local time, to the second.
		String sql = String.format("CREATE TABLE IF NOT EXISTS %s (keyword VARCHAR PRIMARY KEY," +
				" updatetime TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')))", TABLE_NAME);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * 更新时间或插入
	 */
	public void saveKeyword(String keyword) {
		// REPLACE deletes any existing row with the same keyword and inserts a new one, so
		// updatetime is reset by its default and the keyword moves to the top of the history.
		String sql = String.format("REPLACE INTO %s(keyword)" +
					" VALUES(?)", TABLE_NAME);
		getWritableDatabase().execSQL(sql, new Object[]{keyword});
	}
	
	private void insertKeyword(String keyword) {
		
	}
	
	private void unusedUpdate(String keyword,int retryCount) {
 
	}
	
	/**
	 * Aliases rowid as _id, the column CursorAdapter requires; the caller owns the cursor and must
	 * close it. Keywords saved within the same second have no set order.
	 */
	public Cursor queryHistory(int limit) {
		String sql = String.format("SELECT rowid _id,keyword FROM %s order by updatetime desc LIMIT %d", TABLE_NAME,limit);
		return getReadableDatabase().rawQuery(sql, null);
	}
	
	public ArrayList<String> getRecentKeywords(int limit) {
		ArrayList<String> ret=new ArrayList<String>();
		// Uses the same ordering as queryHistory, but copies the keywords and closes the cursor
		// itself. A limit of 3 returns at most the three latest keywords.
		String sql = String.format("SELECT keyword FROM %s order by updatetime desc LIMIT %d", TABLE_NAME,limit);
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String keyword = cursor.getString(0);	
			ret.add(keyword);
		}
		cursor.close();
		return ret;
	}

	/**
	 * 清空本地搜索表
	 */
	public void clearHistory() {
		// Removes all rows but keeps the table.
		deleteFromTable(TABLE_NAME);
	}
	
	private void deleteFromTable(String TABLE_NAME) {
		String sql = String.format("DELETE FROM %s", TABLE_NAME);
		getWritableDatabase().execSQL(sql);
	}
}
