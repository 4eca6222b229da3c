/*
 * Holds one credential field description read from a JSON object: name, tip, regex, required, key
 * and subtitle, all kept as strings. org.json's optString gives an empty string for a missing key,
 * while a null object leaves every field null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

public class Credential implements Serializable
{
	String name;
	String tips;
	String required;
	String key;
	String regex;
	String subTitle;

	public Credential(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			name = jsonObject.optString("name");
			tips = jsonObject.optString("tip");
			regex = jsonObject.optString("regex");
			required = jsonObject.optString("required");
			key = jsonObject.optString("key");
			subTitle = jsonObject.optString("subtitle");
		}
	}

	public String getName()
	{
		return name;
	}

	public String getTips()
	{
		return tips;
	}

	public String getRequired() {
		return required;
	}

	public String getRegex() {
		return regex;
	}

	public String getKey() {
		return key;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
