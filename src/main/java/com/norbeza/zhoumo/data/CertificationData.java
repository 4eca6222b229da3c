/*
 * One certification item with a required flag, a key, an image URL and a title. toJson and the
 * JSONObject constructor use the same four keys, so a round trip keeps all four fields.
 */
package com.norbeza.zhoumo.data;

import app.util.JsonSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationData implements Serializable, JsonSerializable{

	public int isMust;
	public String key;
	public String url;
	public String title;

	public CertificationData() {
	}

	public int getIsMust() {
		return isMust;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("is_must", isMust);
			object.put("key", key);
			// The url field is stored under "img_url", not "url".
			object.put("img_url", url);
			object.put("title", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public CertificationData(JSONObject data){
		// data must not be null. Missing keys give 0 or "".
		setIsMust(data.optInt("is_must"));
		setKey(data.optString("key"));
		setUrl(data.optString("img_url"));
		setTitle(data.optString("title"));
	}

}
