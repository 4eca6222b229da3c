/*
 * Carries list-query parameters as String fields whose names double as keys. The constructors fill
 * the fields by reflection from same-named Intent extras or Bundle entries, and
 * setArgumentForRequest copies each non-null field into an ApiRequest under that same name. Only
 * the declared fields of this.getClass() are walked, so a subclass instance would see only the
 * subclass's own fields.
 */
package com.norbeza.zhoumo.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.net.ApiRequest;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ListParam implements Serializable{

	public String city_id;
	public String exclude_activity;
	public String genre_id;
	public String subgenre_id;
	public String poi_id;
	public String lat;
	public String lon;
	public String distance;
	public String same_city;
	public String fields;
	public String is_near;
	public String is_valid;
	public String start_time;
	public String end_time;
	public String limited_discount;
	public String sort;
	public String free;
	public String keyword;
	public String tags;
	public String tag;
	public String top_session;

	public String estime;
	public String eetime;
	public String setime;
	public String sstime;
	
	public ListParam(Intent intent) {
		if(intent == null){
			return;
		}
		try {

			Class<?> listParam = this.getClass();
			// Every declared field must be a String: field.set with a String on another type
			// throws IllegalArgumentException, which is caught outside the loop and skips all
			// remaining fields.
			for (Field field : listParam.getDeclaredFields()) {
				field.setAccessible(true);
				String key = field.getName();
				String value = null;
				// getStringExtra gives null for a missing or non-String extra. Empty strings are
				// skipped as well, so those fields stay null.
				value = intent.getStringExtra(key);

				if (!TextUtils.isEmpty(value)) {
					field.set(this, value);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public ListParam(Bundle bundle) {
		if(bundle == null){
			return;
		}
		try {

			Class<?> listParam = this.getClass();
			for (Field field : listParam.getDeclaredFields()) {
				field.setAccessible(true);
				String key = field.getName();
				Object value = null;
				value = bundle.get(key);

				// Any non-null value is stored through String.valueOf, so an Integer 3 becomes
				// "3", and an empty string is kept.
				if (value != null) {
					field.set(this, String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public ListParam() {
		
	}
	
	public void setArgumentForRequest(ApiRequest req){
		try {
			Class<?> listParam = this.getClass();
			// getDeclaredFields returns fields in no particular order, so the parameters are added
			// in an unspecified order; null fields are left out.
			for (Field field : listParam.getDeclaredFields()) {
				field.setAccessible(true);
				String key = field.getName();
				Object value = field.get(this);
				
				if(value != null){
					req.putParam(key, String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
}
