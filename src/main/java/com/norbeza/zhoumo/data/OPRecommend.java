/*
 * A week item of type master_recommend that holds a titled list of Recommend objects read from the
 * "list" array, with plain getters and setters.
 */
package com.norbeza.zhoumo.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPRecommend implements WeekItem{
	public long id;
	public String title;
	public List recommends;
	
	
	public OPRecommend(JSONObject json) {
		if (json == null) {
			return;
		}
		
		this.id = json.optLong("id");
		this.title = json.optString("title");
		
		try {
			// If "list" is missing or not an array, getJSONArray throws before recommends is
			// created, so it stays null. If an element is not an object, the loop stops and the
			// earlier entries remain.
			JSONArray array = json.getJSONArray("list");
			this.recommends = new ArrayList();
			
			for(int i = 0; i < array.length(); i++) {
				recommends.add(new Recommend(array.getJSONObject(i)));
			}
			
		} catch (JSONException e) {
		}
	}
	public long getId() {
		return id;
	}
	public List getRecommends() {
		return recommends;
	}
	public String getTitle() {
		return title;
	}
	@Override
	public WeekItemType getWeekItemType() {
		return WeekItemType.master_recommend;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setRecommends(List recommends) {
		this.recommends = recommends;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
