/*
 * Holds a guarantee section read from JSON: a title, a link taken from the "url" key, and a list
 * of GuaranteeDetail entries built from the "list" array.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guarantee implements Serializable{
	/**
	 * Starts as an empty list, so the constructor leaves it non-null even for a null object or a
	 * missing list.
	 */
	public ArrayList<GuaranteeDetail> guaranteeList = new ArrayList<GuaranteeDetail>();;
	public String guaranteeTitle;
	public String link;
	public Guarantee(JSONObject json) {
		if (json == null) {
			return;
		}
		this.guaranteeTitle = json.optString("title");
		this.link = json.optString("url");

		try {
			JSONObject jsonObject;
			JSONArray array = json.optJSONArray("list");
			// a missing "list" leaves the default empty list
			int length = array == null ? 0 : array.length();
			if (length > 0) {
				// The new list replaces the default before the loop, so if an element is not an
				// object the exception is swallowed and only the entries parsed before it remain.
				guaranteeList = new ArrayList<GuaranteeDetail>(
						length);
				for (int i = 0; i < length; i++) {
					jsonObject = array.getJSONObject(i);
					GuaranteeDetail guDetail = new GuaranteeDetail(
							jsonObject);
					this.guaranteeList
							.add(guDetail);
				}
			}
		} catch (JSONException e) {

		}

		

	}
	

	public ArrayList<GuaranteeDetail> getGuaranteeList() {
		return guaranteeList;
	}

	public String getGuaranteeTitle() {
		return guaranteeTitle;
	}

	public String getLink() {
		return link;
	}

}
