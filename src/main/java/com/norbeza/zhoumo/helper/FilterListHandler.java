/*
 * Stores the genre filter list returned by the server into FilterHelper, choosing the POI or
 * activity field by the request's type parameter. An error response clears FilterHelper.loaded, so
 * the next getter call reloads. Only an activity list posts ACT_FILTER_NOTIFICATION for listeners
 * to refresh.
 */
package com.norbeza.zhoumo.helper;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

import org.json.JSONArray;

final class FilterListHandler implements ZWResponseHandler {
	
	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		if (response.isError()) {
			FilterHelper.loaded = false;
			return;
		}
		
		JSONArray filterArray = response.json.optJSONArray("list");
		ArrayList<Filter> filters = new ArrayList<Filter>();
		// parseFilters never returns null and always begins with the 全部 entry, even when list is
		// missing.
		filters.addAll(FilterHelper.parseFilters(filterArray));
		String type =  request.getParam("type");
		if ("poi".equals(type)) {
			FilterHelper.poiFilters = filters;
		} else if ("activity".equals(type)) {
			FilterHelper.activityFilters = filters;
			
			//发出更新筛选信息广播
			NSNotification _notification = new NSNotification();
			_notification.name = FilterHelper.ACT_FILTER_NOTIFICATION;
			NSNotificationCenter.getInstance().postNotification(_notification);
		}
	}
	
}
