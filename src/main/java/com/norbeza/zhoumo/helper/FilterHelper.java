/*
 * Caches the filter, distance and sort option lists for activity and POI listings in static fields
 * shared with FilterListHandler, OptionsHandler and LocationObserver. The first getter call runs
 * loadFilters, which fills distances and sorts with built-in defaults and then asks FilterClient
 * for the activity genre list and sort options. The response handlers replace the cached lists and
 * post notifications. A failed genre response or a location notification clears loaded, so the
 * next getter call or the observer loads again.
 */
package com.norbeza.zhoumo.helper;

import android.content.Context;

import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.network.download.HttpDownloader;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.zhoumo.client.FilterClient;
import com.norbeza.zhoumo.data.Filter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterHelper {
	public final static String TAG = "FilterHelper";
	public final static String ACT_FILTER_NOTIFICATION = TAG+"_act_filter";
	public final static String SORT_FILTER_NOTIFICATION = TAG+"_sort_filter";

	/**
	 * Written by the handlers and by LocationObserver. False means the next getter call runs
	 * loadFilters.
	 */
	public static boolean loaded = false;
	static ArrayList<Filter> activitySorts;
	static ArrayList<Filter> activityFilters;
	static ArrayList<Filter> poiFilters;
	
	

	static ArrayList<Filter> poiSorts;
	
	static ArrayList<Filter> activityDistances;
	static ArrayList<Filter> poiDistances;
	
	/**
	 * Defaults used until an options response supplies its own distances.
	 */
	public static final int[] DISTANCE_OPTIONS = new int[]{5,20,50,100}; //距离筛选选项
	public final static String[][] SORT_OPTIONS = {{"default","默认排序"},{"distance","距离最近"},{"follownum","参加人数从多到少"},{"recommendnum","用户推荐度从高到低"}};
	
	/**
	 * Returns null until a genre list response for type activity has been stored.
	 */
	public static ArrayList<Filter> getActivityFilters(Context context) {
		if (!loaded) loadFilters(context);
		return activityFilters;
	}
	
	
	public static ArrayList<Filter> getActivityDistances(Context context) {
		if (!loaded) loadFilters(context);
		return activityDistances;
	}
	
	
	public static ArrayList<Filter> getActivitySorts(Context context) {
		if (!loaded) loadFilters(context);
		return activitySorts;
	}
	
	/**
	 * Stays null until a genre list response with type poi arrives; loadFilters itself only asks
	 * for activity data.
	 */
	public static ArrayList<Filter> getPoiFilters(Context context) {
		if (!loaded) loadFilters(context);
		return poiFilters;
	}
	
	public static ArrayList<Filter> getPoiDistances(Context context) {
		if (!loaded) loadFilters(context);
		return poiDistances;
	}
	
	public static ArrayList<Filter> getPoiSorts(Context context) {
		if (!loaded) loadFilters(context);
		return poiSorts;
	}
	
	private static Observer locationObserver = new LocationObserver();
	public static void loadFilters(Context context) {
		// Registration comes before the loaded check, so every call registers the observer,
		// including calls made from LocationObserver itself.
		NSNotificationCenter.getInstance().addObserverForName("LOCATION_NOTIFICATION", locationObserver);
		if (loaded) return;
		loaded = true;
		
		//距离筛选
		activityDistances = poiDistances = buildDistanceFilters(DISTANCE_OPTIONS);
		
		//排序
		activitySorts = poiSorts = buildDefaultSorts();
		
		
		// activityFilters keeps its previous value until FilterListHandler stores the new list.
		FilterClient.getGenreList(context, "activity", filterListHandler);
		FilterClient.getSortOptions("activity", optionsHandler);
	}
	
	/**
	 * 创建距离筛选项
	 */
	static ArrayList<Filter> buildDistanceFilters(int[] arrDistance) {
		// Returns null when there are no options; otherwise a 全部 entry with distance 0 comes
		// first. Example: {5, 20, 50, 100} gives five filters, with distances 0, 5, 20, 50 and
		// 100.
		if (arrDistance == null || arrDistance.length ==0) 
			return null;
		
		ArrayList<Filter> filters = new ArrayList<Filter>();
		Filter filter = new Filter();
		filter.setDistance(0); // 距离
		filter.setName("全部");
		filters.add(filter);
		
		for (int i = 0; i < arrDistance.length; i++) {
			int curDistance = arrDistance[i];
			filter = new Filter();
			filter.setDistance(curDistance); // 距离
			filter.setName(""+curDistance+"公里以内"); // 公里以内
			filters.add(filter);
		}
		
		return filters;
	}
		
	
	private static ArrayList<Filter> buildDefaultSorts() {
		ArrayList<Filter> sorts = new ArrayList<Filter>();
		for (int i=0; i<SORT_OPTIONS.length; i++) {
			String[] sort = SORT_OPTIONS[i];
			Filter filter = new Filter();
			filter.setSortKey(sort[0]);
			filter.setName(sort[1]);
			sorts.add(filter);
		}
		return sorts;
	}
	
	/**
	 * Every level starts with a 全部 entry of id 0, including a leaf whose lower array is missing or
	 * empty, so a leaf's subFilters holds just that one entry.
	 */
	static ArrayList<Filter> parseFilters (JSONArray list) {
		ArrayList<Filter> filters = new ArrayList<Filter>();
		Filter allFilter = new Filter();
		allFilter.setId(0); // 全部
		allFilter.setName("全部");
		filters.add(allFilter);
		
		
		if (list != null && list.length() > 0) {
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject item = list.getJSONObject(i);
					Filter filter = new Filter();
					filter.setId(item.optInt("id")); // 分类id
					filter.setName(item.optString("name")); // 分类名
					String icon = item.optString("icon_android_show");
					filter.setIcon(icon); // 角标
					if (icon != null) {
						URL imgUrl = null;
						try {
							imgUrl = new URL(icon);
							// Starts fetching each icon with no callback, so the image is
							// requested as soon as the list is parsed.
							HttpDownloader.getInstance().download(imgUrl, null);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					// Recurses into lower, so the nesting depth follows the JSON.
					ArrayList<Filter> subfilters = parseFilters(item.optJSONArray("lower"));
					filter.setSubFilters(subfilters); // 下级
					filters.add(filter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return filters;
	}
	
	public static ZWResponseHandler filterListHandler = new FilterListHandler();
	public static ZWResponseHandler optionsHandler = new OptionsHandler();
}
