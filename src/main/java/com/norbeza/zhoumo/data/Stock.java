/*
 * Holds a stock rule for an item: a limit type, a total cap and an inner Uptime that says when the
 * item goes on or off sale. Both classes build themselves from JSON and write themselves back with
 * toJson under the same keys.
 */
package com.norbeza.zhoumo.data;

import app.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数量或时间
 *"stock": {
            "type": 0,
            "max": 1,
            "uptime": {
                "type": 0,
                "advance_hour": 0,
                "advance_day": 0,
                "date": null
            }
        }
 *
 */
public class Stock implements Serializable, JsonSerializable {


	public static final int TYPE_NO_LIMIT = 0;
	public static final int TYPE_LIMIT_TOTAL = 1;
	public static final int TYPE_LIMIT_SINGLE = 2;

	/**
	 * Always returns false, whatever type, max or uptime hold; Uptime has its own emptiness test.
	 */
	public boolean isEmpty() {
		return false;
	}

	/**
	 * 上架时间类型
	 *
	 */
	public static final int TYPE_UPTIME_BEFORE_ACT = 1; //开局前几天上架
	public static final int TYPE_UPTIME_ASSIGN_DATE = 2;//指定时间上架
	public static final int TYPE_UPTIME_ADVANCE_TIME = 3;//提前几小时
	public static final int TYPE_UPTIME_BEFORE_ACT_END = 4;//开局前几天下架
	//限制：0·不限制；1:总数限制；2:单张票限制
	public int type;

	//总量
	public int max;

	/**
	 * A non-static inner class, so each Uptime is tied to an enclosing Stock and is serialized
	 * together with it.
	 */
	public class Uptime implements Serializable, JsonSerializable {

		//1·开局前几天；2·指定日期；3.提前时间；4·开局前几天，自动下架
		public int type;
		//提前小时数，
		public int advanceHour;
		//提前天数
		public int advanceDay;
		//具体日期
		public String date;

		public Uptime() {

		}

		/**
		 * Uptime types start at 1, so 0, the default when the key is absent, means no uptime rule
		 * is set.
		 */
		public boolean isEmpty() {
			return type <= 0 ;
		}

		public 	Uptime(JSONObject json) {
			if(json == null) {
				return;
			}
			type = json.optInt("type");
			advanceDay = json.optInt("advance_day");
			advanceHour =  json.optInt("advance_hour");
			// A JSON null date becomes an empty string rather than the text "null" that optString
			// returns for it.
			date = json.isNull("date") ? "" : json.optString("date");
		}

		@Override
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("type", type);
				json.put("advance_hour", advanceHour);
				json.put("advance_day", advanceDay);
				json.put("date", date);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	/**
	 * Starts as an empty Uptime so toJson has an object to write before any JSON is read; the JSON
	 * constructor replaces it, and a missing "uptime" key gives an Uptime with default values.
	 */
	public Stock.Uptime uptime = new Uptime();


	public Stock() {

	}
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("max", max);
			json.putOpt("uptime",uptime.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public Stock(JSONObject json) {
		if(json == null) {
			return;
		}
		type = json.optInt("type");
		max = json.optInt("max");
		uptime = new Uptime(json.optJSONObject("uptime"));
	}
	
}
