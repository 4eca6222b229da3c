/*
 * Requests point-of-interest lists, details, follow and unfollow, and hot cities. Lists and hot
 * cities take their location from the LocationHelper singleton, while details take it from the
 * caller. responseCache is a static LRU map shared by all callers. getHotCities looks it up under
 * the hotCityAction key and answers from it when an entry is present.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;
import android.location.Location;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import app.local.LocationHelper;

public class POIClient {
	public static final String poiListAction = "poi.List";

	public static final String poiDetailAction = "poi.detail";

	public static final String poiFollowAction = "poi.follow";

	public static final String poiCancelFollowAction = "poi.cancelfollow";

	public static final String hotCityAction = "other.HotCity";

	/**
	 * The capacity of 6 counts entries, because LruCache's default sizeOf is 1 per entry and no
	 * override is given.
	 */
	public static LruCache<String, ZWResponse> responseCache = new LruCache<String, ZWResponse>(6);

	/**
	 * lat/lon are sent only when a current location exists; unlike FilterClient.addLocationParams,
	 * there is no cached fallback.
	 */
	public static ZWClientAsyncTask listPois(Context context, String tag, int platform_id, int genre_id, int distance, String sort_type, String keyword, int offset, int pagesize,
			ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(poiListAction, false);

		Location location = LocationHelper.getInstance().getCurrentLocation();
		if (location != null) {
			request.addParam("lat", String.valueOf(location.getLatitude()));
			request.addParam("lon", String.valueOf(location.getLongitude()));
		}

		if (tag != null && tag.length() != 0) {
			request.addParam("tag", tag);
		}
		// platform_id is sent under parent_id. Zero ints are still sent rather than omitted.
		request.addIntParam("parent_id", platform_id);
		request.addIntParam("genre_id", genre_id);
		request.addIntParam("distance", distance);
		request.addParam("sort", sort_type);
		request.addParam("keyword", keyword);

		request.addIntParam("offset", offset);
		request.addIntParam("pagesize", pagesize);
		// Example: tag "", platform_id 0 and keyword "cafe" send no is_near, while tag null,
		// platform_id 0 and keyword "" send is_near=1.
		if ((tag == null || tag.length() == 0) && platform_id == 0 && (keyword == null || keyword.length() == 0)) {
			// 如果选用标签、选择三级分类、输入搜索词时，都不用传is_near
			request.addParam("is_near", "1");
		}

		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	/**
	 * Delegates with a null location, so no lat/lon are sent.
	 */
	public static ZWClientAsyncTask getPoiDetail(long poi_id, ZWResponseHandler responseHandler) {
		return getPoiDetailAt(poi_id, null, responseHandler);
	}

	public static ZWClientAsyncTask getPoiDetailAt(long poi_id, Location location, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(poiDetailAction, false);
		request.addLongParam("id", poi_id);

		// Coordinates are concatenated with "", which yields the same decimal text as
		// String.valueOf elsewhere.
		if (location != null) {
			request.addParam("lat", location.getLatitude() + "");
			request.addParam("lon", location.getLongitude() + "");
		}

		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	/**
	 * followPoi and cancelFollowPoi both send only poi_id, with the flag false.
	 */
	public static ZWClientAsyncTask followPoi(long poi_id, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(poiFollowAction, false);
		request.addLongParam("poi_id", poi_id);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask cancelFollowPoi(long poi_id, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(poiCancelFollowAction, false);
		request.addLongParam("poi_id", poi_id);
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}

	public static ZWClientAsyncTask getHotCities(Context context, ZWResponseHandler responseHandler) {
		ZWRequest request = new ZWRequest(hotCityAction, false);
		// On a cache hit the handler is called within this call with the cached response, and null
		// is returned, so callers must allow for a null task.
		ZWResponse cachedResponse = responseCache.get(hotCityAction);
		if (cachedResponse != null) {
			Log.d("poiClient", "poiclient::hotcity has cache");
			responseHandler.onResponse(request, cachedResponse);
			return null;
		} else {
			// Falls back to getLastLocation when there is no current location. With neither, the
			// request is sent without coordinates.
			Location location = LocationHelper.getInstance().getCurrentLocation();
			if (location == null) {
				location = LocationHelper.getInstance().getLastLocation();
			}
			if (location != null) {
				request.addParam("lon", String.valueOf(location.getLongitude()));
				request.addParam("lat", String.valueOf(location.getLatitude()));
			}
		}
		// Only a cache miss reaches this point, because a hit returns early.
		Log.d("poiClient", "poiclient::hotcity no cache");
		ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
		task.execute(request);
		return task;
	}
}
