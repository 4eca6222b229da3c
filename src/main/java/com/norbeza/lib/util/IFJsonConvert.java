/*
 * Declares one method by which an implementer renders itself as a JSONObject.
 */
package com.norbeza.lib.util;

import org.json.JSONObject;

public interface IFJsonConvert {
	public JSONObject toJson();
}
