/*
 * Plain holder of a name and description for a list entry of type act_list, with no extra value.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONObject;

public class ActList implements OPItems.OPItem,TypeItem {

	String description;
	String name;

	public ActList() {
	}
	
	public ActList(JSONObject object) {
		
	}

	@Override
	public void fromJson(JSONObject object) {

	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Tells OPItems consumers to treat this entry as an act_list item.
	 */
	@Override
	public OPItems.OPItemType getItemType() {
		return OPItems.OPItemType.act_list;
	}

	@Override
	public String getExtra() {
		return null;
	}

}
