/*
 * One daily tip parsed from JSON. A null or empty object leaves every field at its default of 0 or
 * null, while a missing key in a non-empty object gives 0 or "".
 */
package com.norbeza.zhoumo.data;

import org.json.JSONObject;

public class DailyTip {
	public long id;

	public String title;

	public String icon;

	public String pic;

	public String content;

	public String link;

	public String sharePic;

	public DailyTip() {
	}

	public DailyTip(JSONObject data) {

		if (data == null || data.length() <= 0)
			return;

		id = data.optLong("id");
		title = data.optString("title");
		icon = data.optString("icon");
		pic = data.optString("pic");
		content = data.optString("content");
		link = data.optString("link");
		// The key is "share_pic".
		sharePic = data.optString("share_pic");
	}

}
