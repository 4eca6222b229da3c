/*
 * Holds one bookable product with dates, times, repeat weekdays and tickets. It is parsed from
 * JSON and written back under the same keys by toJson. isEmpty lets callers tell an untouched
 * entry from one with input.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import app.util.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable, JsonSerializable {
	public long id;
	public String name; // 标题
	public String dateStart; // 开始日期
	public String dateEnd; // 结束日期
	public String timeStart; // 开始时间
	public String timeEnd; // 截至时间
	public ArrayList<Integer> weekRepeat = new ArrayList<Integer>();
	public ArrayList<Ticket> tickets = new ArrayList<Ticket>();

	public Product() {
	}

	/**
	 * Only the first ticket is checked, so a list whose first ticket is empty counts as empty
	 * whatever later tickets hold.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(name) && TextUtils.isEmpty(dateStart)
				&& TextUtils.isEmpty(dateEnd) && TextUtils.isEmpty(timeStart)
				&& TextUtils.isEmpty(timeEnd) && weekRepeat.isEmpty()
				&& (tickets.isEmpty() || tickets.get(0).isEmpty());
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			// An id of 0 or less is left out of the output, as for a product not yet created.
			if (id > 0) {
				object.put("id", id);
			}
			object.put("name", name);
			object.put("date_start", dateStart);
			// putOpt adds nothing when dateEnd is null.
			object.putOpt("date_end", dateEnd);
			object.put("time_start", timeStart);
			object.put("time_end", timeEnd);
			// Empty weekday and ticket lists are omitted rather than written as empty arrays.
			if (weekRepeat != null && !weekRepeat.isEmpty()) {
				object.putOpt("week_repeat", new JSONArray(weekRepeat));
			}
			if (tickets != null && !tickets.isEmpty()) {
				JSONArray ticArray = new JSONArray();
				for (Ticket itemTic : tickets) {
					ticArray.put(itemTic.toJson());
				}
				object.putOpt("ticket", ticArray);
			}

		} catch (JSONException e) {
			// A JSONException is only printed, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * The argument must be non-null, as there is no null check. Missing strings become "" via
	 * optString, so a later toJson writes "" for them rather than dropping the keys.
	 */
	public Product(JSONObject jsonObject) {
		this.id = jsonObject.optLong("id");
		this.name = jsonObject.optString("name");
		this.timeStart = jsonObject.optString("time_start");
		this.timeEnd = jsonObject.optString("time_end");
		this.dateStart = jsonObject.optString("date_start");
		this.dateEnd = jsonObject.optString("date_end");
		JSONArray weekArray = jsonObject.optJSONArray("week_repeat");
		if (weekArray != null && weekArray.length() > 0) {
			for (int i = 0; i < weekArray.length(); i++) {
				// optInt returns 0 for an entry that is not a number.
				int week = weekArray.optInt(i);
				this.weekRepeat.add(week);
			}
		}
		JSONArray ticketArray = jsonObject.optJSONArray("ticket");
		if (ticketArray != null && ticketArray.length() > 0) {
			for (int i = 0; i < ticketArray.length(); i++) {
				JSONObject ticket = ticketArray.optJSONObject(i);
				tickets.add(new Ticket(ticket));
			}
		}
	}

}
