/*
 * Holds one guarantee line, reading its icon from "icon" and its text from "title"; a null object
 * leaves both fields null.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

public class GuaranteeDetail implements Serializable{

	public GuaranteeDetail(JSONObject json) {
		if (json == null) {
			return;
		}
		
		this.guaranteeIcon = json.optString("icon");
		this.guaranteeText = json.optString("title");
	}
	public String guaranteeIcon;
	public String guaranteeText;

	public String getGuaranteeIcon() {
		return guaranteeIcon;
	}
	public String getGuaranteeText() {
		return guaranteeText;
	}

}
