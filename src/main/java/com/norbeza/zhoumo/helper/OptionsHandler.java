/*
 * Applies the distance and sort options returned by the server to FilterHelper, choosing the POI
 * or activity lists by the request's type parameter. An error response returns with no change,
 * which leaves the defaults from loadFilters in place. Distances are rebuilt through
 * buildDistanceFilters, and sorts become one filter per JSON object. A non-empty sort list posts
 * ACT_FILTER_NOTIFICATION.
 */
package com.norbeza.zhoumo.helper;

import android.text.TextUtils;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OptionsHandler implements ZWResponseHandler {
	
	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		if (response.isError()) {
			return;
		}
		
		String type = request.getParam("type");
		
		
		
		/** 设置距离筛选 */
		JSONArray distances = response.json.optJSONArray("distance");
		
		if (distances != null && distances.length() > 0) {
			int[] arrDistas = new int[distances.length()];
			int curDistance = 0;
			
			for (int i = 0; i < distances.length(); i++) {
				try {
					// Each entry is read as a string and parsed, and an element that raises
					// JSONException leaves its slot at 0. Example: ['3','10'] becomes {3, 10},
					// which gives filters for 0, 3 and 10.
					curDistance = Integer.valueOf(distances.getString(i));
					arrDistas[i] = curDistance;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (arrDistas != null && arrDistas.length > 0) {
				if ("poi".equals(type)) {
					FilterHelper.poiDistances = FilterHelper.buildDistanceFilters(arrDistas);
				} else if ("activity".equals(type)) {
					FilterHelper.activityDistances = FilterHelper.buildDistanceFilters(arrDistas);
				}
			}
		}
		
		/** 设置排序筛选 */
		JSONArray sorts = response.json.optJSONArray("sort");
		
		if (sorts != null && sorts.length() > 0) {			
			ArrayList<Filter> sortList = new ArrayList<Filter>(sorts.length());
			for (int i = 0; i < sorts.length(); i++) {
				try {
					JSONObject filter = sorts.getJSONObject(i);
					// Only the first key of each object is used: {distance: label} becomes a sort
					// filter with sortKey distance and that label. Objects with an empty key or
					// value are skipped.
					Iterator<String> iter = filter.keys();
					if (iter.hasNext()) {
						String key = iter.next();
						String value = filter.getString(key); 
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							Filter sort = new Filter();
							sort.setSortKey(key);
							sort.setName(value);
							sortList.add(sort);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// When every sort entry is skipped, the cached sorts stay as they are and nothing is
			// posted. Distance changes on their own never post a notification.
			if (sortList != null && sortList.size() > 0) {
				if ("poi".equals(type)) {
					FilterHelper.poiSorts = sortList;
				} else if ("activity".equals(type)) {
					FilterHelper.activitySorts = sortList;
				}
				
				//发出更新筛选信息广播
				NSNotification _notification = new NSNotification();
				// The activity notification name is posted for POI sorts too.
				_notification.name = FilterHelper.ACT_FILTER_NOTIFICATION;
				NSNotificationCenter.getInstance().postNotification(_notification);
			}
		}
	}
	
}
