/*
 * Builds one form-field descriptor from JSON, reading its label, key, input type, length limit and
 * validation regex as strings and ints. Nested "info" objects are parsed recursively into
 * infoList. A "value" array becomes a list of PersonInfo entries in bookPeopleValue. The type
 * string is meant to be compared against the TYPE_ constants.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfo implements Serializable {

	public static final String TYPE_STRING = "string";
	public static final String TYPE_STRING_MULTI_LINE = "multi_line_string";
	public static final String TYPE_NUMBER = "number";
	public static final String TYPE_MULTI_INFO = "multi_info";
	public static final String TYPE_ADDRESS = "address";
	public static final String TYPE_SINGLE_CHOICE = "single_choice"; // 单选
	public static final String TYPE_SINGLE_SELECT = "single_select"; // 单选

	public String name;
	public String key;
	public int required;
	public String type;
	public int length; // 最大长度
	public String tip;
	public String regex;
	public String phonePrivate;
	public String tipsExtra;
	public String subtitle; // 副标题
	public String editAddress = "";
	public String credentialType = "";
	/**
	 * Holds the optString of "value", so an array value is stored as its JSON text while its
	 * elements also go to bookPeopleValue.
	 */
	public Object value;

	public ArrayList<PersonInfo> bookPeopleValue = new ArrayList<PersonInfo>();

	/**
	 * Null unless the JSON has an "info" array; elements that are not objects are skipped.
	 */
	public ArrayList<PersonInfo> infoList;

	public PersonInfo(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		name = jsonObject.optString("name");
		key = jsonObject.optString("key");
		required = jsonObject.optInt("required");
		type = jsonObject.optString("type");
		length = jsonObject.optInt("length");
		tip = jsonObject.optString("tip");
		regex = jsonObject.optString("regex");
		phonePrivate = jsonObject.optString("private");
		tipsExtra = jsonObject.optString("tips_extra");
		subtitle = jsonObject.optString("subtitle");
		value = jsonObject.optString("value");
		JSONArray subInfoByType = jsonObject.optJSONArray("info");
		if (subInfoByType != null) {
			infoList = new ArrayList<PersonInfo>();
			for (int i = 0; i < subInfoByType.length(); i++) {
				JSONObject subPeople = subInfoByType.optJSONObject(i);
				if (subPeople != null) {
					PersonInfo personpro = new PersonInfo(subPeople);
					infoList.add(personpro);
				}
			}
		}
		JSONArray valueArray = jsonObject.optJSONArray("value");
		if (valueArray != null) {
			int count = valueArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject json = valueArray.optJSONObject(i);
				// optJSONObject gives null for a non-object element; that element is not skipped
				// but becomes a PersonInfo with every field at its default, because the
				// constructor returns early on null.
				bookPeopleValue.add(new PersonInfo(json));
			}
		}
	}
}
