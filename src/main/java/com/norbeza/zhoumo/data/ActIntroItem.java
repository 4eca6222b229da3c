/*
 * Holds one block of an activity intro (a title, text, image or video) and converts it to and from
 * JSON. The JSONObject constructor maps the "type" string to one of the int constants and reads
 * only the extra fields that type uses. toJson does the reverse, so a round trip keeps sizeScale
 * only for images and length and thumbnail only for videos. Each link is a nested object with
 * start, end and link values, and links are written only when the list is non-empty.
 */
package com.norbeza.zhoumo.data;

import app.util.JsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActIntroItem implements Serializable, JsonSerializable {

	public static final int ACT_INTRO_TYPE_TITLE = 0;
	public static final int ACT_INTRO_TYPE_TEXT = 1;
	public static final int ACT_INTRO_TYPE_IMAGE = 2;
	public static final int ACT_INTRO_TYPE_VIDEO = 3;


	/**
	 * -1 matches none of the four constants, so an item built with a missing or unknown "type"
	 * keeps -1, and toJson then writes no "type" key at all.
	 */
	public int type = -1;

	public String content;

	public double sizeScale;

	public long length;

	public String thumbnail;

	public List<IntroLink> links = new ArrayList<>();

	public String getContent() {
		return content;
	}

	public long getLength() {
		return length;
	}

	public double getSizeScale() {
		return sizeScale;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSizeScale(double sizeScale) {
		this.sizeScale = sizeScale;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			switch (type) {
			case ACT_INTRO_TYPE_TEXT:
				object.put("type", "text");
				break;
			case ACT_INTRO_TYPE_IMAGE:
				object.put("type", "image");
				// optDouble returns NaN when "sizeScale" is missing, and JSONObject.put rejects
				// NaN with a JSONException that would also skip content and links, so NaN becomes
				// 0 first; note that this changes the field itself.
				if (Double.isNaN(sizeScale)) sizeScale = 0;
				object.put("sizeScale", sizeScale);
				break;
			case ACT_INTRO_TYPE_VIDEO:
				object.put("type", "video");
				object.put("length", length);
				object.put("thumbnail", thumbnail);
				break;
			case ACT_INTRO_TYPE_TITLE:
				object.put("type", "title");
				break;
			}
			object.put("content", content);
			if (!links.isEmpty()) {
				JSONArray array = new JSONArray();
				for (IntroLink link : links) {
					JSONObject item = new JSONObject();
					item.put("start", link.start);
					item.put("end", link.end);
					item.put("link", link.link);
					array.put(item);
				}
				object.put("links", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public ActIntroItem() {

	}

	public ActIntroItem(JSONObject json) {
		String type = json.optString("type");
		if ("title".equals(type)) {
			this.type = ACT_INTRO_TYPE_TITLE;
		} else if ("text".equals(type)) {
			this.type = ACT_INTRO_TYPE_TEXT;
		} else if ("image".equals(type)) {
			this.type = ACT_INTRO_TYPE_IMAGE;
			sizeScale = json.optDouble("sizeScale");
		} else if ("video".equals(type)) {
			this.type = ACT_INTRO_TYPE_VIDEO;
			this.length = json.optLong("length");
			// optString yields "" rather than null for a missing key, so trim always has a string
			// to work on.
			this.thumbnail = json.optString("thumbnail").trim();
		}

		content = json.optString("content");

		// A malformed entry ends the loop through the catch, but the links added before it are
		// kept.
		if (json.has("links")) {
			try {
				JSONArray array = json.getJSONArray("links");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					IntroLink item = new IntroLink(array.getJSONObject(i));
					links.add(item);
				}
			} catch (JSONException ignored) {
			}
		}

	}

	/**
	 * A non-static inner class, so each IntroLink needs an enclosing ActIntroItem instance.
	 */
	public class IntroLink implements Serializable {
		public int start;
		public int end;
		public String link;

		public IntroLink() {
		}

		public IntroLink(JSONObject json) {
			if (json == null)
				return;
			// -1 marks a missing start or end.
			this.start = json.optInt("start", -1);
			this.end = json.optInt("end", -1);
			this.link = json.optString("link");
		}
	}

}
