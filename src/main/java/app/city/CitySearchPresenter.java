/*
 * Drives a city picker screen. The list adapter loads cities from a local database, or, when that
 * is empty, requests the whole pinyin-sorted list from the server and saves it. It then puts two
 * header rows above the cities, one for the located city and one for hot cities, and each header
 * row is drawn as a grid. A single hot-city reply fills both grids. When locating is enabled and
 * no fix exists, that request waits for a location bus event. Typing filters the list on the
 * filter's worker thread, a letter sidebar scrolls through it, and clicking a grid cell either
 * retries locating or finishes the screen with the chosen city. start() must run before search,
 * onDestroy or bus events, because it creates the database helper and the adapter.
 */
package app.city;

import android.support.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.MyLetterListView;

import app.common.util.ThemeHelper;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.CityDatabaseHelper;
import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.order.api.PoiApi;
import app.util.DisplayUtils;
import app.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearchPresenter implements CitySearchView, EventListener {
    private static final int NO_POSITION = -1;

    @NonNull
    private FragmentActivity activity;
    private CityPickerView view;
    /**
     * Created in start(). Every method that reaches the adapter assumes start() has already run.
     */
    private CityListAdapter adapter;
    /**
     * Set in the constructor from the location helper, or from its default city when the helper
     * has none. It is only compared by name, to highlight the matching row or grid cell.
     */
    @NonNull
    private City currentCity;
    /**
     * Set by setQueryText. The click listener checks whether it is empty before taking the
     * located-city result path.
     */
    private String keyword;
    /**
     * Both grid adapter fields are replaced each time getView binds a header row, so they always
     * point at the most recently bound grid. The response handler notifies them when data arrives.
     */
    private HotCityGridAdapter hotCityAdapter;
    private HotCityGridAdapter locatedCityAdapter;
    /**
     * Opened in start() and closed in onDestroy().
     */
    private CityDatabaseHelper dbHelper;
    //是否是需开启定位的页面
    private boolean locationEnabled;
    //是否在该页面定位过
    private boolean cityLocated;
    //是否已经请求过热门城市
    private boolean hotCityLoaded;

    public CitySearchPresenter(@NonNull FragmentActivity activity, CityPickerView view) {
        this.activity = activity;
        this.view = view;
        this.currentCity = LocationHelper.getInstance().getCurrentCity();
        //如果城市为null,取默认城市
        if (null == currentCity) {
            currentCity = LocationHelper.getDefaultCity();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe("LOCATION_NOTIFICATION", this);
        dbHelper.close();
    }

    @Override
    public void search(CharSequence query) {
        adapter.getFilter().filter(query);
    }

    @Override
    public void setQueryText(CharSequence keyword) {
        this.keyword = keyword.toString();
    }

    @Override
    public void setLocating(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    @Override
    public void start() {
        dbHelper = new CityDatabaseHelper(activity);
        adapter = new CityListAdapter(activity);
        view.setAdapter(adapter);
        view.setLetterSelectListener(adapter);
        adapter.initialize();
    }

    @Override
    public City getLocatedCity() {
        City city = new City();
        city.setId(-1L);
        city.setGroup("定位城市");
        return city;
    }

    @Override
    public City getCurrentCity() {
        City city = new City();
        city.setId(-1L);
        city.setGroup("热门城市");
        return city;
    }

    //通知渲染
    @Override
    public void onEvent(BusEvent event) {
        // Either kind of payload triggers the hot-city request. The subscription is dropped only
        // when the payload is a Location, so an empty notification leaves the presenter listening
        // for a later one.
        if ("LOCATION_NOTIFICATION".equals(event.name)) {
            if (null == event.payload || !(event.payload instanceof Location)) {
                adapter.requestHotCities();
            } else {
                adapter.requestHotCities();
                EventBus.getInstance().unsubscribe("LOCATION_NOTIFICATION", this);
            }
        }
    }

    @Override
    public ArrayList<City> getSearchResults() {
        return null;
    }

    /**
     * Adapter for the cells inside one header row. It holds the list it is given by reference, so
     * cities appended to that list appear after notifyDataSetChanged.
     */
    class HotCityGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<City> cities;

        HotCityGridAdapter(Context context, ArrayList<City> cities) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public City getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_grid_tags, parent, false);
            }
            final City city = getItem(position);
            TextView itemTag = (TextView) convertView.findViewById(R.id.item_tag);
            // The colour is reset first because convertView may still carry a highlight from a
            // city bound earlier.
            itemTag.setTextColor(context.getResources().getColor(R.color.main_tips2));
            // The retry placeholder gets red text, a refresh icon and horizontal padding so it
            // reads as a button.
            if ("重试".equals(city.getName())) {
                itemTag.setTextColor(context.getResources().getColor(R.color.main_red));
                itemTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.refresh_city, 0, 0, 0);
                itemTag.setGravity(Gravity.CENTER);
                itemTag.setPadding(DisplayUtils.dpToPx(context, 15.0F), 0, DisplayUtils.dpToPx(context, 15.0F), 0);
            }
            itemTag.setText(city.getName());
            //默认城市变色
            if (city.getName().equals(currentCity.getName())) {
                if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                    itemTag.setTextColor(context.getResources().getColor(R.color.main_red));
                } else {
                    itemTag.setTextColor(context.getResources().getColor(R.color.main_blue));
                }
            }
            // Each bind gets a new listener that captures this city and its position. Position 0
            // is what the click handler checks for the located cell.
            convertView.setOnClickListener(new HotCityClickListener(this, city, position));
            return convertView;
        }
    }

    /**
     * Main list adapter. It is also the filter source, the handler for both network replies and
     * the listener for the letter sidebar.
     */
    class CityListAdapter extends BaseAdapter implements Filterable, ResponseHandler, MyLetterListView.LetterSelectListener {

        private LayoutInflater inflater;

        /**
         * The list actually displayed. It stays null until the first results arrive and is
         * replaced by each publishResults call.
         */
        private ArrayList<City> cities;//data_source + 定位城市 + 热门城市

        private ArrayList<City> hotCities;//热门城市
        private ArrayList<City> locatedCities;//定位城市
        /**
         * The master list that filtering reads. It is guarded by lock because performFiltering
         * reads it off the main thread.
         */
        private ArrayList<City> headerCities;//定位 + 热门 + 按字母排序的城市
        /**
         * Passed to the database helper when cities are loaded or saved. showHeaderCities makes it
         * the active letterIndex.
         */
        private HashMap<String, Integer> letterPositions;

        //保存letter in "A B ..." => where in "A ..." [cities里面的位置,除去了头部的定（跟热门）"
        private HashMap<String, Integer> letterIndex;
        private CityFilter filter;
        private final Object lock = new Object();
        private FragmentActivity activity;


        CityListAdapter(FragmentActivity activity) {
            this.inflater = LayoutInflater.from(activity);
            this.hotCities = new ArrayList<>();
            this.locatedCities = new ArrayList<>();
            this.activity = activity;
            this.letterPositions = new HashMap<>();
            this.letterIndex = new HashMap<>();

        }

        @Override
        public int getCount() {
            // Returns 0 while cities is null, so the list is empty until the first results are
            // shown.
            return sizeOf(cities);
        }

        @Override
        public City getItem(int position) {
            if (cities != null) {
                return cities.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.widget.Filter getFilter() {
            if (filter == null) {
                filter = new CityFilter();
            }
            return filter;
        }

        //每一个item里第一项与第最后一项的纵线，区分地区
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_search_item, parent, false);
                holder = new CityViewHolder(convertView);
                convertView.setTag(holder);
                FontManager.applyTypeface(activity, convertView);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            // Every visibility and the text colour are reset because one recycled view may serve
            // header rows and plain rows.
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.main_tips1));
            holder.nameView.setText(cities.get(position).getName());
            //默认城市红色显示
            if (currentCity.getName().equals(cities.get(position).getName())) {
                if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                    holder.nameView.setTextColor(activity.getResources().getColor(R.color.main_red));
                } else {
                    holder.nameView.setTextColor(activity.getResources().getColor(R.color.main_blue));
                }
            }
            //加入是否切换城市的判断
            String group = cities.get(position).getGroup();
            // A section header shows only on the first row of a group, and the divider hides on
            // the last row. For groups A, A, B: row 0 shows "A" with a line, row 1 hides both the
            // header and the line, and row 2 shows "B" without a line.
            String prevGroup = (position - 1) >= 0 ? cities.get(position - 1).getGroup() : "";
            String nextGroup = (position + 1) < getCount() ? cities.get(position + 1).getGroup() : "";
            if (!group.equals(prevGroup)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(group);
            } else {
                holder.alphaView.setVisibility(View.GONE);
            }
            if (!group.equals(nextGroup)) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }

            // Header rows hide the name and show the loading view until their list has at least
            // one city, then show the grid instead.
            if (group.equals("定位城市")) {
                holder.nameView.setVisibility(View.GONE);
                if (locatedCities.size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                }
                // A new grid adapter is built on every bind and stored on the presenter, so the
                // response handler's notify reaches the grid currently on screen.
                CitySearchPresenter.this.locatedCityAdapter = new HotCityGridAdapter(activity, locatedCities);
                holder.gridView.setAdapter(locatedCityAdapter);
            } else if (group.equals("热门城市")) {
                holder.nameView.setVisibility(View.GONE);
                if (hotCities.size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                }
                CitySearchPresenter.this.hotCityAdapter = new HotCityGridAdapter(activity, hotCities);
                holder.gridView.setAdapter(hotCityAdapter);
            } else {
                holder.gridView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void handler(ApiRequest request, ApiResponse response) {
            // Dispatches on the request path, because both the hot-city request and the full-list
            // request report to this handler.
            if (request.getRequestPath().equals("other.HotCity")) {
                if (!response.hasError()) {
                    // Caches the response under its path only when nothing is stored yet, so the
                    // first successful reply is the one kept.
                    if (PoiApi.hotCityCache.get(request.getRequestPath()) == null) {
                        PoiApi.hotCityCache.put(request.getRequestPath(), response);
                    }
                    // Reset before parsing, so the flag ends up true only when this reply gives a
                    // named city and a location fix exists.
                    CitySearchPresenter.this.cityLocated = false;
                    try {
                        JSONObject poi = response.jsonObject.getJSONObject("poi");
                        City city = new City(poi);
                        LocationHelper locationHelper = LocationHelper.getInstance();
                        if (!TextUtils.isEmpty(city.getName())
                                && (locationHelper.getLastLocation() != null
                                || locationHelper.getCurrentLocation() != null)) {
                            CitySearchPresenter.this.cityLocated = true;
                            city.setGroup("定位城市");
                        } else {
                            city = CitySearchPresenter.this.getLocatedCity();
                            city.setName("重试");
                        }
                        // A saved city whose id differs from the parsed one replaces it entirely,
                        // group included. cityLocated keeps whatever value the check above set.
                        City savedCity = LocationHelper.getSavedCity();
                        if (null != savedCity) {
                            if (city.getId() != savedCity.getId()) {
                                city = savedCity;
                            }
                        }
                        // Each reply appends to the list. A retry click starts a fresh list before
                        // locating again.
                        locatedCities.add(city);
                        if (null != locatedCityAdapter) {
                            locatedCityAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The flag stops later replies, such as one after a retry, from adding the hot
                    // cities twice. It is set only when a "hotcity" array is present, so a reply
                    // without one leaves it false.
                    if (!hotCityLoaded) {
                        JSONArray array = response.jsonObject.optJSONArray("hotcity");
                        if (array != null) {
                            // An entry that fails to parse is skipped, and the remaining entries
                            // are still added.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject json = array.getJSONObject(i);
                                    City city = new City(json);
                                    city.setGroup("热门城市");
                                    hotCities.add(city);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hotCityLoaded = true;
                            if (null != hotCityAdapter) {
                                hotCityAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    //当请求定位城市出错或者自动定位失败时，仍旧显示城市
                    LocationHelper locationHelper = LocationHelper.getInstance();
                    City city = new City();
                    if (!TextUtils.isEmpty(city.getName())
                            && (locationHelper.getLastLocation() != null
                            || locationHelper.getCurrentLocation() != null)) {
                        CitySearchPresenter.this.cityLocated = true;
                        city.setGroup("定位城市");
                    } else {
                        city = CitySearchPresenter.this.getLocatedCity();
                        city.setName("重试");
                    }
                    // This path does not notify the grid adapter directly. The list-wide notify
                    // below rebinds the header row, which builds a new grid adapter over
                    // locatedCities.
                    locatedCities.add(city);
                }
                // Rebinds the visible rows, so the header rows switch from the loading view to
                // their grids.
                adapter.notifyDataSetChanged();
            } else if (request.getRequestPath().equals("poi.List")) {
                // On an error or a missing "list" array, result stays empty and showHeaderCities
                // still runs, so only the two header rows appear.
                ArrayList<City> result = new ArrayList<>();
                if (!response.hasError()) {
                    JSONArray array = response.jsonObject.optJSONArray("list");
                    if (null != array) {
                        // The array, result and letterPositions are handed to the helper. Whatever
                        // it adds to result is what gets shown.
                        dbHelper.saveCities(array, result, letterPositions);
                    }
                }
                showHeaderCities(result);
            }
        }

        private int sizeOf(ArrayList list) {
            return list == null ? 0 : list.size();
        }

        private void loadCities() {
            // Loads locally first. Only an empty database triggers the network request, and that
            // reply also ends in showHeaderCities.
            ArrayList<City> result = dbHelper.loadCities(null, letterPositions);
            if (result.size() > 0) {
                showHeaderCities(result);
            } else {
                requestPoiList();
            }
        }

        private void showHeaderCities(ArrayList<City> result) {
            // The two placeholders are inserted at indexes 0 and 1, which is why unfiltered letter
            // positions are shifted by 2 when scrolling. When cities was still null, it becomes
            // this same list object.
            synchronized (lock) {
                this.headerCities = result;
                this.headerCities.add(0, CitySearchPresenter.this.getLocatedCity());
                this.headerCities.add(1, CitySearchPresenter.this.getCurrentCity());
            }
            if (cities == null) {
                cities = result;
            } else {
                // When cities already holds a list, the new rows are appended to it rather than
                // replacing it.
                cities.addAll(result);
            }
            // Switches back to the unfiltered map, whose offsets do not count the two header rows.
            this.letterIndex = letterPositions;
            notifyDataSetInvalidated();
        }

        private void requestPoiList() {
            ApiRequest request = new ApiRequest("poi.List", false);
            request.putParam("des_type", "2");
            request.putParam("offset", "0");
            // Asks for every destination in one page sorted by pinyin. The task is given this
            // adapter, and its handler processes the "poi.List" reply.
            request.putParam("pagesize", String.valueOf(Integer.MAX_VALUE));
            request.putParam("sort", "pinyin");
            new UpdateCheckTask(this).execute(request);
        }

        private void requestHotCities() {
            Log.d("poiClient", "poiclient::request hot city");
            PoiApi.getHotCities(this);
        }

        public void initialize() {
            // The list loads first. With locating enabled and no fix, the hot-city request is
            // deferred to onEvent after the permission flow; otherwise it is sent at once.
            loadCities();
            LocationHelper locationHelper = LocationHelper.getInstance();
            if (CitySearchPresenter.this.locationEnabled && locationHelper.getCurrentLocation() == null
                    && locationHelper.getLastLocation() == null) {
                Log.d("poiclient", "poiclient::need locate");
                EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", CitySearchPresenter.this);
                LocationHelper.getInstance().requestLocationPermission(activity, true);
            } else {
                requestHotCities();
            }
        }

        //点击字母，滚动到对应位置
        @Override
        public void onLetterSelected(String letter) {
            // The hot label scrolls to row 0, the top of the list, where the two header rows sit.
            if ("热".equals(letter)) {
                view.setSelectedPosition(0);
            } else {
                String key = letter.toUpperCase();
                if (letterIndex.get(key) != null) {
                    // Unfiltered positions skip the two header rows, so 2 is added; for example,
                    // "B" stored as 5 selects row 7. A filtered group map already counts from the
                    // start of the filtered list, so nothing is added.
                    int section = letterIndex.get(key) + (letterIndex == letterPositions ? 2 : 0);
                    view.setSelectedPosition(section);
                }
            }
        }

        private class CityFilter extends android.widget.Filter {

            /**
             * A city matches when its name contains the uppercased query, or its pinyin starts
             * with the query ignoring case. For each group, the map records the index of that
             * group's first match when it follows a different group. For example, matches in
             * groups B, B, C give B→0 and C→2.
             */
            private ArrayList<City> filterList(ArrayList<City> src, CharSequence prefix, HashMap<String, Integer> group) {
                String prefixString = prefix.toString().toUpperCase();
                ArrayList<City> result = new ArrayList<City>();
                for (City city : src) {
                    if ((city.getName() != null && city.getName().indexOf(prefixString) >= 0)
                            || (city.getNamePinyin() != null && city.getNamePinyin().toLowerCase().startsWith(prefixString.toLowerCase()))) {
                        int count = result.size();
                        if (group != null) {
                            if (count == 0) {
                                group.put(city.getGroup(), 0);
                            } else {
                                City prevCity = result.get(count - 1);
                                String curGroup = city.getGroup();
                                String prevGroup = prevCity.getGroup();
                                if (!curGroup.equals(prevGroup)) {
                                    group.put(curGroup, count);
                                }
                            }
                        }
                        result.add(city);
                    }
                }
                return result;
            }

            //返回字符前缀过滤的结果
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // A FilterData object is always attached, so publishResults can cast and read it
                // even when no city matches.
                FilterResults results = new FilterResults();
                FilterData data = new FilterData();
                results.values = data;
                if (prefix != null && prefix.length() != 0) {
                    ArrayList<City> result = new ArrayList<City>();
                    HashMap<String, Integer> group = new HashMap<String, Integer>();
                    synchronized (lock) {
                        if (headerCities != null) {
                            ArrayList<City> filtered = filterList(headerCities, prefix, group);
                            for (City city : filtered) {
                                // A city already in the result, judged by City's equals, is not
                                // added again.
                                if (!result.contains(city)) {
                                    result.add(city);
                                }
                            }
                        }
                    }
                    data.letterIndex = group;
                    data.cities = result;
                    results.count = result.size();
                } else {
                    synchronized (lock) {
                        // A copy is made so the displayed list is a different object from
                        // headerCities.
                        ArrayList<City> allCities = new ArrayList<City>();
                        if (headerCities != null) {
                            allCities.addAll(headerCities);
                        }
                        results.count = allCities.size();
                        data.cities = allCities;
                        data.letterIndex = letterPositions;
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. It swaps the displayed list and the letter index
                // together, then rebuilds all rows.
                FilterData data = (FilterData) filterResults.values;
                cities = data.cities;
                letterIndex = data.letterIndex;
                notifyDataSetInvalidated();
            }

            /**
             * Carries both the list and the letter map through FilterResults, whose values field
             * holds a single object.
             */
            private class FilterData {
                private HashMap<String, Integer> letterIndex;
                private ArrayList<City> cities;
            }
        }

        private class CityViewHolder {
            final TextView alphaView;
            final TextView nameView;
            final View lineView;
            public final ExpandableGridView gridView;
            public final RelativeLayout loadingView;

            private CityViewHolder(View root) {
                alphaView = (TextView) root.findViewById(R.id.alpha);
                nameView = (TextView) root.findViewById(R.id.name);
                lineView = root.findViewById(R.id.line);
                gridView = (ExpandableGridView) root.findViewById(R.id.grid);
                loadingView = (RelativeLayout) root.findViewById(R.id.load_view);
            }
        }
    }

    /**
     * Handles taps on grid cells in both header rows. The captured city and position choose among
     * retrying, returning the located city and returning a picked city.
     */
    class HotCityClickListener implements View.OnClickListener {

        private final HotCityGridAdapter adapter;
        private final City city;
        private final int position;

        public HotCityClickListener(HotCityGridAdapter adapter, City city, int position) {
            this.adapter = adapter;
            this.city = city;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A retry cell replaces the located list with an empty one, so the row shows the
            // loading view, and then subscribes and asks for location again. The cast holds
            // because each grid adapter is built with the FragmentActivity.
            if (city.getId() == -1L && "重试".equals(city.getName())) {//需要重试获取定位
                CitySearchPresenter.this.adapter.locatedCities = new ArrayList<City>();
                CitySearchPresenter.this.adapter.notifyDataSetChanged();
                EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", CitySearchPresenter.this);
                LocationHelper.getInstance().requestLocationPermission((FragmentActivity) adapter.context, true);
            } else if (locationEnabled && cityLocated && position == 0 && TextUtils.isEmpty(keyword) && "定位城市".equals(city.getGroup())) {
                Intent intent = new Intent();
                if (!("重试".equals(city.getName()))) {
                    if (TextUtils.isEmpty(city.getName())) {//定位城市出错
                        view.setResult(33, intent);
                    } else {
                        intent.putExtra("city", city);
                        view.setResult(Activity.RESULT_OK, intent);
                    }
                }
                view.finish();
            } else {
                // Any other cell, including a hot city, returns the tapped city with RESULT_OK and
                // closes the screen.
                Intent intent = new Intent();
                intent.putExtra("city", city);
                view.setResult(Activity.RESULT_OK, intent);
                view.finish();
            }
        }
    }
}
