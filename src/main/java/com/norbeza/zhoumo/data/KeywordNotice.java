/*
 * A week item holding a keyword notice read from a JSON object; getWeekItemType reports it as
 * keywordnotice.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONObject;

public class KeywordNotice implements WeekItem {

	/**
	 * Expects a non-null object; a null argument throws NullPointerException at the first read.
	 */
	public KeywordNotice(JSONObject json) {
		itemType = json.optString("item_type");
		icon = json.optString("icon");
		title = json.optString("title");
		content = json.optString("content");
		notice = json.optString("notice");
		link = json.optString("link");
	}
	public String itemType;
	public String icon;
	public String title;
	public String content;
	public String notice;
	public String link;
	@Override
	public WeekItemType getWeekItemType() {
		
		return WeekItemType.keywordnotice;
	}
}
