/*
 * A week item of type special that adds a link, read from "link", to what OPActs parses.
 */
package com.norbeza.zhoumo.data;

import org.jetbrains.annotations.NotNull;

import org.json.JSONObject;

public class OPSpecial extends OPActs {

	private String link;

	public OPSpecial(JSONObject json) {
		// The parent constructor gets json even when it is null; link is read only from a non-null
		// object.
		super(json);
		if (json != null) {
			link = json.optString("link");
		}
	}

	public String getLink() {
		return link;
	}

    @NotNull
    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.special;
    }

}
