/*
 * Holds app-wide filter option lists (district, category, sort, price, date, genre, area), link
 * items, headline items and the current selection as static state shared by every caller. Every
 * getter except getSortFilters calls init() on first use. init clears all lists and sends requests
 * to DiscoverApi and a GenreServiceImpl, passing static callback objects to receive the responses.
 * The parse methods turn JSON arrays into Filter lists, optionally led by an "all" entry with id
 * 0.
 */
package app.local;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.HeadLinesItem;
import com.norbeza.zhoumo.data.LinkItem;

import app.order.api.DiscoverApi;
import app.order.api.FilterApi;
import app.order.api.GenreServiceImpl;

import app.event.EventBus;
import app.event.EventListener;
import app.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选
 */
public class FilterHelper {

    public static final String TAG = "FilterHelper";
    public static final String FILTER_REFRESHED = "filter_refreshed";
    public static final String FILTER_CHANGED = "filter_changed";
    public static final String ALL_GENRE_CHANGED = "all_genre_changed";
    /**
     * Set by init() before its requests go out, so getters called while data is loading do not
     * send the requests again; nothing here sets it back to false.
     */
    public static boolean initialized = false;

    //地区
    public static ArrayList<Filter> districtFilters = new ArrayList<Filter>();
    //活动类别
    public static ArrayList<Filter> categoryFilters = new ArrayList<Filter>();
    //排序
    public static ArrayList<Filter> sortFilters = new ArrayList<Filter>();
    //价格
    public static ArrayList<Filter> priceFilters = new ArrayList<Filter>();
    //时间
    public static ArrayList<Filter> dateFilters = new ArrayList<Filter>();
    //活动类型
    public static ArrayList<Filter> genreFilters = new ArrayList<Filter>();
    //地区
    public static ArrayList<Filter> areaFilters = new ArrayList<Filter>();
    public static ArrayList<LinkItem> links = new ArrayList<LinkItem>();

    public static String selectedName;
    public static LinkItem selectedLink;

    public static ArrayList<HeadLinesItem> headLines = new ArrayList<>();


    /**
     * Subscribed to location-change events on every init() call, including calls that return early
     * because the helper is already initialized.
     */
    public static EventListener eventBusListener = new LocationEventListener();


    /**
     * These three shared instances are handed to the DiscoverApi calls in init(), so every init
     * reuses the same handler objects.
     */
    public static ResponseHandler activityStartListener = new FilterTagCallback();
    public static ResponseHandler activityStopListener = new ActivitySortCallback();
    public static ResponseHandler activityResumeListener = new SortCallback();


    /**
     * Each setter replaces the shared reference instead of copying, so callers holding the old
     * list keep it; the argument is returned for chained use.
     */
    public static LinkItem setSelectedLink(LinkItem selectedLink) {
        FilterHelper.selectedLink = selectedLink;
        return selectedLink;
    }

    public static ArrayList<Filter> setCategoryFilters(ArrayList<Filter> categoryFilters) {
        FilterHelper.categoryFilters = categoryFilters;
        return categoryFilters;
    }

    public static ArrayList<Filter> setAreaFilters(ArrayList<Filter> areaFilters) {
        FilterHelper.areaFilters = areaFilters;
        return areaFilters;
    }

    public static ArrayList<Filter> setDateFilters(ArrayList<Filter> dateFilters) {
        FilterHelper.dateFilters = dateFilters;
        return dateFilters;
    }

    public static ArrayList<HeadLinesItem> setHeadLines(ArrayList<HeadLinesItem> headLines) {
        FilterHelper.headLines = headLines;
        return headLines;
    }

    public static ArrayList<Filter> setPriceFilters(ArrayList<Filter> priceFilters) {
        FilterHelper.priceFilters = priceFilters;
        return priceFilters;
    }

    public static ArrayList<Filter> setGenreFilters(ArrayList<Filter> genreFilters) {
        FilterHelper.genreFilters = genreFilters;
        return genreFilters;
    }

    public static ArrayList<Filter> setDistrictFilters(ArrayList<Filter> districtFilters) {
        FilterHelper.districtFilters = districtFilters;
        return districtFilters;
    }

    public static ArrayList<LinkItem> setLinks(ArrayList<LinkItem> links) {
        FilterHelper.links = links;
        return links;
    }

    public static ArrayList<Filter> setSortFilters(ArrayList<Filter> sortFilters) {
        FilterHelper.sortFilters = sortFilters;
        return sortFilters;
    }

    public static String setSelectedName(String selectedName) {
        FilterHelper.selectedName = selectedName;
        return selectedName;
    }

    /**
     * Triggers init() once and returns the live shared list, which may still be empty until the
     * requests started there have delivered their data.
     */
    public static ArrayList<Filter> getCategoryFilters() {
        if (!initialized) {
            init();
        }
        return categoryFilters;
    }

    public static LinkItem getSelectedLink() {
        if (!initialized) {
            init();
        }
        return selectedLink;
    }

    public static ArrayList<Filter> getAreaFilters() {
        if (!initialized) {
            init();
        }
        return areaFilters;
    }

    public static List<Filter> getDateFilters() {
        if (!initialized) {
            init();
        }
        return dateFilters;
    }

    public static ArrayList<HeadLinesItem> getHeadLines() {
        if (!initialized) {
            init();
        }
        return headLines;
    }

    public static List<Filter> getPriceFilters() {
        if (!initialized) {
            init();
        }
        return priceFilters;
    }

    public static ArrayList<LinkItem> getLinks() {
        if (!initialized) {
            init();
        }
        return links;
    }

    public static ArrayList<Filter> getDistrictFilters() {
        if (!initialized) {
            init();
        }
        return districtFilters;
    }

    public static ArrayList<Filter> getGenreFilters() {
        if (!initialized) {
            init();
        }
        return genreFilters;
    }

    public static String getSelectedName() {
        if (!initialized) {
            init();
        }
        return selectedName;
    }

    public static ArrayList<Filter> getSortFilters() {
        // Unlike the other getters this never calls init(); a null or empty list instead triggers
        // a genre-list request, and the current list, possibly empty or null, is returned at once.
        if (sortFilters == null || sortFilters.isEmpty()) {
            DiscoverApi.getGenreList(new GenreListCallback());
        }
        return sortFilters;
    }

    public static void init() {
        //注册事件监听
        EventBus.getInstance().subscribe(LocationHelper.ACTION_LOCATION_CHANGED, eventBusListener);
        // Only the first call past this point resets state and sends requests; later calls stop
        // here.
        if (initialized) {
            return;
        }
        // Marked before the requests are sent, so a getter reached from one of their callbacks
        // does not start init() over.
        initialized = true;
        // Lists are cleared in place, so references handed out earlier also become empty until
        // refilled.
        districtFilters.clear();
        categoryFilters.clear();
        sortFilters.clear();
        priceFilters.clear();
        dateFilters.clear();
        genreFilters.clear();
        areaFilters.clear();
        links.clear();
        headLines.clear();
        selectedName = null;
        selectedLink = null;
        FilterApi genreApi = new GenreServiceImpl();
        DiscoverApi.getDiscover("activity", activityStartListener);
        DiscoverApi.getOtherSort("activity", activityStopListener);
        DiscoverApi.getNearbySort("activity", activityResumeListener);
        genreApi.getFilters(new FilterRefreshCallback());
    }

    /**
     * Returns an empty list, never null, for a null or empty array. Elements are read with
     * optJSONObject, so a non-object element reaches the Filter constructor as null.
     */
    public static ArrayList<Filter> parseFilters(JSONArray arr) {
        ArrayList<Filter> filters = new ArrayList<Filter>();
        if (arr == null || arr.length() <= 0) {
            return filters;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            Filter filter = new Filter(obj);
            filters.add(filter);
        }
        return filters;
    }

    /**
     * Price filters get the same leading id-0 entry as any list built by parseFiltersWithAll.
     */
    public static ArrayList<Filter> parsePriceFilters(JSONArray arr) {
        return parseFiltersWithAll(arr);
    }

    /**
     * Always starts with a synthetic entry of id 0 named 全部分类, so a null array still yields one
     * element and an array of two objects yields three filters. Elements that are not JSON objects
     * make getJSONObject throw and are skipped after a printed stack trace.
     */
    public static ArrayList<Filter> parseFiltersWithAll(JSONArray arr) {
        ArrayList<Filter> filters = new ArrayList<Filter>();
        Filter allDateFilter = new Filter();
        allDateFilter.id = 0;
        allDateFilter.name = "全部分类";
        filters.add(allDateFilter);
        if (arr == null || arr.length() <= 0) {
            return filters;
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Filter filter = new Filter(obj);
                filters.add(filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filters;
    }

    /**
     * Areas are parsed without the leading id-0 entry.
     */
    public static ArrayList<Filter> parseAreas(JSONArray arr) {
        return parseFilters(arr);
    }
}
