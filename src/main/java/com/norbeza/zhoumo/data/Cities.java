/*
 * City lists and the current city, bound by Gson through the SerializedName keys. The getters
 * never return null: a missing list gives a new empty ArrayList, and a missing current city gives
 * a new City. These fresh objects are not stored back, so changes made to them are lost.
 */
package com.norbeza.zhoumo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cities implements Serializable {
	@SerializedName("hotcity")
	public List<City> hotCities;

	@SerializedName("allcity")
	public List<City> allCities;

	/**
	 * The "poi" key fills the current city.
	 */
	@SerializedName("poi")
	public City currentCity;

	public List<City> getAllCities() {
		return allCities == null ? new ArrayList<City>() : allCities;
	}

	public City getCurrentCity() {
		return currentCity == null ? new City() : currentCity;
	}

	public List<City> getHotCities() {
		return hotCities == null ? new ArrayList<City>() : hotCities;
	}

	public void setAllCities(List<City> allCities) {
		this.allCities = allCities;
	}

	public void setCurrentCity(City currentCity) {
		this.currentCity = currentCity;
	}

	public void setHotCities(List<City> hotCities) {
		this.hotCities = hotCities;
	}

}
