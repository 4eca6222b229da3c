package com.norbeza.zhoumo.data;

import n.b.a.d_2;

import org.json.JSONObject;

/**
 * Parsed exactly as OPActs. It differs only in the item type it reports.
 */
public class OPSpecial extends OPActs {

	public OPSpecial(JSONObject json) {
		super(json);
	}

    @d_2
    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.special;
    }

}
