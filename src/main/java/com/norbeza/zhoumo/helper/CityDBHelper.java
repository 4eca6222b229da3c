/*
 * Stores the city list in a SQLite table and rebuilds it in memory as a list plus a section index.
 * insertCities parses a JSON array, appends each city to the caller's list and writes it inside
 * one transaction. loadCities reads the rows back in insertion order in the same way. Both fill
 * sections with the list position where each new section begins, so the list must be grouped by
 * section for the index to be meaningful.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbeza.zhoumo.data.City;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "city";

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// row_id AUTOINCREMENT keeps insertion order, which loadCities relies on to rebuild the
		// sections as they were inserted.
		String sql = String.format("CREATE TABLE IF NOT EXISTS %s (row_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"id INTEGER, " +
				"name VARCHAR, " +
				"pinyin VARCHAR)", TABLE_NAME);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Drops every stored city and recreates an empty table.
	 */
	public void resetTable() {
		// 删除
		String sql = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME);
		getWritableDatabase().execSQL(sql);

		// 重建
		onCreate(getWritableDatabase());
	}

	/**
	 * Appends to citys, or to a new list when it is null, and needs a non-null sections map.
	 * Example: with 2 cities already in the list and rows in sections A, A, B, it records A→2 and
	 * B→4. A section that reappears later is overwritten with its later start.
	 */
	public ArrayList<City> loadCities(ArrayList<City> citys,HashMap<String, Integer> sections) {
		if (citys == null) citys = new ArrayList<City>();
		int start = citys.size();
		int i = 0;
		String sql = String.format("SELECT * FROM %s ORDER BY row_id", TABLE_NAME);
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			City city = new City(cursor);
			if (i==0) {sections.put(city.getSection(), start);} 
			else { 
				City lastCity = citys.get(start + i -1);
				String section = city.getSection();
				if (!section.equals(lastCity.getSection())) {
					sections.put(section, start + i);
				}
			}
			i++;
			citys.add(city);
		}
		cursor.close();
		return citys;
	}

	/**
	 * 解析并保存城市
	 */
	public ArrayList<City> insertCities(JSONArray array,ArrayList<City> citys,HashMap<String, Integer> sections) {
		if (citys == null) citys = new ArrayList<City>();
		int start = citys.size();
		try {
			// SQLiteOpenHelper hands back the same open database on each getWritableDatabase call,
			// so all inserts share this transaction.
			getWritableDatabase().beginTransaction(); //手动设置开始事务
			for (int i=0; i<array.length(); i++) {
				try {
					JSONObject json = array.getJSONObject(i);
					City city = new City(json);
					if (citys.size()==start) {sections.put(city.getSection(), start);} 
					else { 
						City lastCity = citys.get(citys.size() -1);
						String section = city.getSection();
						if (!section.equals(lastCity.getSection())) {
							sections.put(section, citys.size());
						}
					}
					citys.add(city);
					String sql = String.format("INSERT INTO %s(id,name,pinyin)"
							+" VALUES(?,?,?)", TABLE_NAME);
					getWritableDatabase().execSQL(sql,
							new Object[]{city.getId(), city.getName(), city.getPinyin()});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			getWritableDatabase().setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getWritableDatabase().endTransaction(); //处理完成
		}
		return citys;
	}
}
