/*
 * Holds a price range from l to h and an optional list of price details, all parsed from JSON. -1
 * stands for a missing bound. details stays null when "detail" is absent or empty, and entries
 * that report isEmpty are dropped.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActPrice implements Serializable {

	public float l = -1;
	public float h = -1;
	
	public List<ActPriceDetail> details;

	public ActPrice() {
	}

	public List<ActPriceDetail> getDetails() {
		return details;
	}

	public float getH() {
		return h;
	}

	public float getL() {
		return l;
	}

	public ActPrice setH(float h) {
		this.h = h;
		return this;
	}

	public ActPrice setL(float l) {
		this.l = l;
		return this;
	}

	public ActPrice(JSONObject json) {
		if (json == null)
			return;
		try {
			// getDouble throws when "l" is missing or not numeric, and the catch turns that into
			// -1.
			setL((float) json.getDouble("l"));
		} catch (JSONException ex) {
			setL(-1);
		}
		try {
			setH((float) json.getDouble("h"));
		} catch (JSONException ex) {
			setH(-1);
		}

		// A failing entry aborts the remaining ones, but details already added stay, so the list
		// may be partial.
		try {
			JSONArray detail = json.getJSONArray("detail");
			int count = detail.length();
			if(count > 0){
				details = new ArrayList<ActPriceDetail>(count);
				for(int i = 0; i < count; i++){
					JSONObject obj = detail.getJSONObject(i);
					ActPriceDetail d = new ActPriceDetail(obj);
					if(!d.isEmpty())
						details.add(d);
				}
			}
		} catch (JSONException ignored) {
		}
	}

}
