/*
 * Backs a city picker. The city list is loaded from a local database or, if that is empty, from a
 * poi.List request, and two header rows for the located city and the hot cities are put in front
 * of it. A list adapter shows the result, filters it by name or pinyin and jumps to a group by
 * letter. A separate hot-city request, sent at once or after a location notification, fills the
 * small grids drawn inside those header rows. Tapping a grid cell either restarts location or
 * finishes the view with a result.
 */
package com.norbeza.zhoumo.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.city.CityPickerView;
import app.city.CitySearchView;
import app.local.CityDatabaseHelper;
import app.local.LocationHelper;
import app.util.DisplayUtils;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.network.task.ApiTask;
import com.norbeza.zhoumo.client.PoiRequests;
import com.norbeza.zhoumo.data.City;
import app.common.util.ThemeHelper;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityPresenterImpl implements EventListener, CitySearchView {

    /**
     * Id of the header rows and of the "重试" cell; the grid click handler tests it to recognise
     * that cell.
     */
    final static int INVALID_ID = -1;
    @NonNull
    private Context context;
    private CityPickerView view;
    @NonNull
    private City currentCity;
    CityDatabaseHelper cityDb;
    CityAdapter cityAdapter;
    CityGridAdapter hotCityAdapter;
    CityGridAdapter locateCityAdapter;
    private boolean hotCityLoaded;
    String keyword;
    private boolean needLocate;
    private boolean hasLocatedCity;

    /**
     * Falls back to the default city so currentCity is never null; both adapters call
     * currentCity.getName() to highlight the matching entry.
     */
    public SearchCityPresenterImpl(@NonNull Context context, CityPickerView view) {
        this.context = context;
        this.view = view;
        currentCity = LocationHelper.getInstance().getCurrentCity();
        if (currentCity == null) {
            currentCity = LocationHelper.getDefaultCity();
        }
    }

    /**
     * Creates the database helper and the adapter, so it must run before search, onDestroy or any
     * callback. setLocating should be called first, since loadCities reads needLocate.
     */
    @Override
    public void start() {
        cityDb = new CityDatabaseHelper(context);
        cityAdapter = new CityAdapter(context);
        view.setAdapter(cityAdapter);
        view.setLetterSelectListener(cityAdapter);
        cityAdapter.loadCities();
    }

    /**
     * Builds a new header row on each call; getView draws the located-city grid instead of a name
     * for this group label.
     */
    @Override
    public City getLocatedCity() {
        City city = new City();
        city.setId(INVALID_ID);
        city.setGroup("定位城市");
        return city;
    }

    /**
     * Despite the name, returns the header row for the "热门城市" group, which getView draws as the
     * hot-city grid.
     */
    @Override
    public City getCurrentCity() {
        City city = new City();
        city.setId(INVALID_ID);
        city.setGroup("热门城市");
        return city;
    }

    @Override
    public ArrayList<City> getSearchResults() {
        return null;
    }

    @Override
    public void search(CharSequence s) {
        // Filtering runs asynchronously; its result replaces shownCities in publishResults.
        cityAdapter.getFilter().filter(s);
    }

    @Override
    public void setQueryText(CharSequence charSequence) {
        // Read by the grid click handler: any query text stops the located cell from returning
        // resultEmpty.
        keyword = charSequence.toString();
    }

    @Override
    public void setLocating(boolean needLocate) {
        this.needLocate = needLocate;
    }

    @Override
    public void onEvent(BusEvent notificationObject) {
        // Both branches request hot cities again, but only a payload that is a Location ends the
        // subscription. A notification without one leaves the presenter listening for the next.
        if ("LOCATION_NOTIFICATION".equals(notificationObject.name)){
            if(notificationObject.payload != null && notificationObject.payload instanceof Location){
                cityAdapter.requestHotCities();
                EventBus.getInstance().unsubscribe("LOCATION_NOTIFICATION", this);
            }else{
                cityAdapter.requestHotCities();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe("LOCATION_NOTIFICATION", this);
        // cityDb is created in start, so this relies on start having run.
        cityDb.close();
    }

    /**
     * List adapter for all cities. allCities holds everything loaded and shownCities holds what is
     * displayed, either the full list or a filter result. letterIndex maps a group name to its
     * first row in shownCities, and hotCities and locateCities back the grids inside the two
     * header rows.
     */
    class CityAdapter extends BaseAdapter implements Filterable, ResponseHandler, MyLetterListView.LetterSelectListener {

        Context context;
        private LayoutInflater inflater;
        private ArrayList<City> allCities;
        private ArrayList<City> shownCities;
        private ArrayList<City> hotCities = new ArrayList<>();
        private ArrayList<City> locateCities = new ArrayList<>();
        /**
         * groupIndex holds the full list's group offsets, which leave out the two header rows;
         * letterIndex points either at this map or at a filter's own map.
         */
        private HashMap<String, Integer> groupIndex;
        private HashMap<String, Integer> letterIndex;

        @Override
        public Object getItem(int i){
            return getCityAt(i);
        }

        public CityAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.groupIndex = new HashMap();
            this.letterIndex = new HashMap();
        }

        CityFilter filter;
        /**
         * Guards allCities, which the filter reads on its worker thread while appendCities may
         * replace it.
         */
        private final Object lock = new Object();

        /**
         * Treats a missing list as empty, so getCount returns 0 before any cities load.
         */
        private int sizeOf(ArrayList array) {
            return array == null ? 0 : array.size();
        }

        @Override
        public int getCount() {
            return sizeOf(shownCities);
        }

        public City getCityAt(int position) {
            // There is no bounds check, so position must be below getCount.
            return shownCities != null ? shownCities.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a ViewHolder in its tag and the app font; a recycled row reuses both.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_search_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                FontManager.applyTypeface(context, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every part is reset first, because a recycled row may previously have been a header
            // row or a plain city row.
            holder.alpha.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            holder.loadView.setVisibility(View.GONE);
            holder.name.setTextColor(context.getResources().getColor(R.color.main_tips1));
            holder.name.setText(shownCities.get(position).getName());
            // Highlights the current city in the theme's accent color, over the default color set
            // above.
            if (currentCity.getName().equals(shownCities.get(position).getName())) {
                if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                    holder.name.setTextColor(context.getResources().getColor(R.color.main_red));
                } else {
                    holder.name.setTextColor(context.getResources().getColor(R.color.main_blue));
                }
            }
            // Letter headers and dividers come from comparing neighbours, and a missing neighbour
            // at either end compares as the empty string. For groups [定位城市, 热门城市, A, A, B], row 2
            // shows the letter A and its line. Row 3 hides the letter and, because row 4 starts
            // group B, hides its line too.
            String currentGroupName = shownCities.get(position).getGroup();
            String prevGroupName = position -1 >= 0 ? shownCities.get(position -1).getGroup():"";
            String nextGroupName = position + 1 < getCount() ? shownCities.get(position + 1).getGroup():"";
            if(!currentGroupName.equals(prevGroupName)){
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentGroupName);
            }else{
                holder.alpha.setVisibility(View.GONE);
            }
            if(!currentGroupName.equals(nextGroupName)){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            // Header rows hide the name and show the grid, or the loading view while the list is
            // empty. A new grid adapter is built on each bind and stored so handler can notify it;
            // it wraps the current list object, so a replaced locateCities shows only after the
            // next bind.
            if(currentGroupName.equals("定位城市")) {
                holder.name.setVisibility(View.GONE);
                if (locateCities.size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.loadView.setVisibility(View.GONE);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.loadView.setVisibility(View.VISIBLE);
                }
                locateCityAdapter = new CityGridAdapter(context, locateCities);
                holder.gridView.setAdapter(locateCityAdapter);
            }else if(currentGroupName.equals("热门城市")){
                holder.name.setVisibility(View.GONE);
                if (hotCities.size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.loadView.setVisibility(View.GONE);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                    holder.loadView.setVisibility(View.VISIBLE);
                }
                hotCityAdapter = new CityGridAdapter(context, hotCities);
                holder.gridView.setAdapter(hotCityAdapter);
            }else{
                holder.gridView.setVisibility(View.GONE);
                holder.loadView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.alpha)
            TextView alpha;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.line)
            View line;
            @BindView(R.id.grid)
            ExpandableGridView gridView;
            @BindView(R.id.load_view)
            RelativeLayout loadView;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        public void loadCities() {
            loadCachedCities();
            LocationHelper locationCache = LocationHelper.getInstance();
            // When locating is wanted and no current or cached location exists, the hot cities
            // wait for a location notification handled in onEvent; otherwise they are requested
            // now. The cast requires context to be a FragmentActivity.
            if(needLocate && locationCache.getCurrentLocation() ==null && LocationHelper.getCachedLocation() == null) {
                Log.d("poiclient", "poiclient::need locate");
                EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", SearchCityPresenterImpl.this);
                LocationHelper.getInstance().requestLocationPermission((FragmentActivity) context, true);
            }else{
                requestHotCities();
            }
        }

        private void requestHotCities() {
            Log.d("poiClient", "poiclient::request hot city");
            // handler expects this reply under the method name "other.HotCity".
            new ApiTask(this).execute(PoiRequests.hotCityParams());
        }

        /**
         * The two header rows are inserted into the given list, which becomes allCities. On the
         * first load shownCities is that same list object. The group offsets do not include the
         * headers, which is why onLetterSelected adds 2.
         */
        private void appendCities(ArrayList<City> cities) {
            synchronized (lock) {
                allCities = cities;
                allCities.add(0, getLocatedCity());
                allCities.add(1, getCurrentCity());
            }
            if (shownCities == null) {
                shownCities = cities;
            } else {
                shownCities.addAll(cities);
            }
            letterIndex = this.groupIndex;
            notifyDataSetInvalidated();
        }

        private void loadCachedCities() {
            // groupIndex is handed to the database query and becomes letterIndex in appendCities;
            // an empty result falls through to the network request.
            ArrayList<City> cities = cityDb.loadCities(null, groupIndex);
            if (cities.size() > 0) {
                appendCities(cities);
            } else {
                requestCityList();
            }
        }

        private void requestCityList() {
            // Asks for all cities in a single page (page size Integer.MAX_VALUE) sorted by pinyin;
            // the reply reaches handler as "poi.List".
            ApiRequest request = new ApiRequest("poi.List", false);
            request.addParam("des_type", "2");
            request.addParam("offset", "0");
            request.addParam("pagesize", String.valueOf(Integer.MAX_VALUE));
            request.addParam("sort", "pinyin");
            new ApiTask(this).execute(request);
        }

        @Override
        public void handler(ApiRequest r, ApiResponse response) {
            // Dispatches on the request's method name; replies for any other method are ignored.
            if (r.getMethod().equals("other.HotCity")) {
                if (!response.isError()) {
                    // Only the first successful hot-city reply is cached, keyed by method name.
                    if (PoiRequests.responseCache.get(r.getMethod()) == null) {
                        PoiRequests.responseCache.put(r.getMethod(), response);
                    }
                    // Each successful reply appends one entry to locateCities. That entry is the
                    // returned poi as a located city when it has a name and some location is
                    // known; otherwise it is a "重试" cell whose click restarts location.
                    hasLocatedCity = false;
                    try {
                        JSONObject object = response.json.getJSONObject("poi");
                        City city = new City(object);
                        LocationHelper locationCache = LocationHelper.getInstance();
                        if (!TextUtils.isEmpty(city.getName()) && (LocationHelper.getCachedLocation() != null||locationCache.getCurrentLocation() != null)) {
                            hasLocatedCity = true;
                            city.setGroup("定位城市");
                        } else {
                            city = getLocatedCity();
                            city.setName("重试");
                        }
                        locateCities.add(city);
                        if(locateCityAdapter != null){
                            locateCityAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // hotCityLoaded stops later replies, such as after a retry, from adding the
                    // hot cities twice; it is set only when the array is present.
                    if (!hotCityLoaded) {
                        JSONArray array = response.json.optJSONArray("hotcity");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    JSONObject object = array.getJSONObject(i);
                                    City city = new City(object);
                                    city.setGroup("热门城市");
                                    hotCities.add(city);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hotCityLoaded = true;
                            if(hotCityAdapter != null) {
                                hotCityAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // On an error the same test runs on a new City, and locateCities still gains
                    // an entry, so the header row stops showing its loading view.
                    LocationHelper locationCache = LocationHelper.getInstance();
                    City city = new City();
                    if (!TextUtils.isEmpty(city.getName()) && (LocationHelper.getCachedLocation() != null||locationCache.getCurrentLocation() != null)) {
                        hasLocatedCity = true;
                        city.setGroup("定位城市");
                    } else {
                        city = getLocatedCity();
                        city.setName("重试");
                    }
                    locateCities.add(city);
                }
                // Rebinding the list rebuilds both grid adapters in the header rows.
                cityAdapter.notifyDataSetChanged();
            } else if (r.getMethod().equals("poi.List")) {
                // appendCities runs even on an error, so the two header rows still appear, above
                // whatever cities were saved.
                ArrayList<City> cities = new ArrayList<>();
                if (!response.isError()) {
                    JSONArray array = response.json.optJSONArray("list");
                    if (array != null) {
                        cityDb.saveCities(array, cities, groupIndex);
                    }
                }
                appendCities(cities);
            }
        }

        @Override
        public void onLetterSelected(String s) {
            // "热" jumps to row 0, the top of the list where the header rows sit.
            if ("热".equals(s)) {
                view.setSelectedPosition(0);
            } else {
                // Letters are upper-cased to match the keys, and a letter with no group does
                // nothing. Only the full list's groupIndex needs the shift: a group stored at 30
                // selects row 32 when letterIndex is groupIndex. A filter's map already counts
                // rows of the filtered list.
                String c = s.toUpperCase();
                if (letterIndex.get(c) != null) {
                    int groupStartIndex = letterIndex.get(c);
                    // the full list starts with the located and hot city header rows
                    view.setSelectedPosition(letterIndex == groupIndex ? groupStartIndex + 2 : groupStartIndex);
                }
            }
        }

        @Override
        public Filter getFilter() {
            // One filter is created on first use and reused for every query.
            if (filter == null) {
                filter = new CityFilter();
            }
            return filter;
        }

        class CityFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                FilterData data = new FilterData();
                results.values = data;
                if (prefix == null || prefix.length() == 0) {
                    synchronized (lock) {
                        ArrayList<City> cities = new ArrayList<>();
                        if (allCities != null) {
                            cities.addAll(allCities);
                        }
                        results.count = cities.size();
                        data.filteredCities = cities;
                        data.groupIndex = groupIndex;
                    }
                } else {
                    ArrayList<City> cities = new ArrayList<>();
                    HashMap<String, Integer> index = new HashMap<>();
                    ArrayList<City> source = new ArrayList<>();
                    synchronized (lock) {
                        if (allCities != null) {
                            source.addAll(allCities);
                        }
                    }
                    for (City city : filterCities(source, prefix, index)) {
                        // contains drops repeats as judged by City.equals.
                        if (!cities.contains(city)) {
                            cities.add(city);
                        }
                    }
                    data.groupIndex = index;
                    data.filteredCities = cities;
                    results.count = cities.size();
                }
                return results;
            }

            private ArrayList<City> filterCities(ArrayList<City> source, CharSequence prefix, HashMap<String, Integer> map) {
                // A city matches when its name contains the upper-cased prefix or its pinyin
                // starts with the prefix in any case; for prefix "bei" the pinyin test looks for
                // "bei" and the name test for "BEI". Each group's first matching row is recorded,
                // so matches in groups A, A, B give {A: 0, B: 2}.
                String key = prefix.toString().toUpperCase();
                ArrayList<City> cities = new ArrayList<>();
                for (City city : source) {
                    if (city.getName() != null && city.getName().indexOf(key) >= 0
                            || city.getNamePinyin() != null && city.getNamePinyin().toLowerCase().startsWith(key.toLowerCase())) {
                        int count = cities.size();
                        if (map != null) {
                            if (count == 0) {
                                map.put(city.getGroup(), 0);
                            } else {
                                City lastCity = cities.get(count - 1);
                                String group = city.getGroup();
                                if (!group.equals(lastCity.getGroup())) {
                                    map.put(group, count);
                                }
                            }
                        }
                        cities.add(city);
                    }
                }
                return cities;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                FilterData data = (FilterData) results.values;
                shownCities = data.filteredCities;
                letterIndex = data.groupIndex;
                notifyDataSetInvalidated();
            }

            class FilterData {
                HashMap<String, Integer> groupIndex;
                ArrayList<City> filteredCities;
            }
        }
    }

    /**
     * Grid adapter for one header row. It keeps the list it was given, so added items show after
     * notifyDataSetChanged, while a replaced list needs a new adapter.
     */
    class CityGridAdapter extends BaseAdapter {

        Context context;
        private ArrayList<City> cities;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int i){
            return getCity(i);
        }

        CityGridAdapter(Context context, ArrayList<City> cityList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            cities = cityList;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        public City getCity(int position) {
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
            final City city = getCity(position);
            TextView textView = (TextView) convertView.findViewById(R.id.item_tag);
            textView.setTextColor(context.getResources().getColor(R.color.main_tips2));
            // The "重试" cell is drawn in red with a refresh icon and centred padding.
            if (city.getName().equals("重试")) {
                textView.setTextColor(context.getResources().getColor(R.color.main_red));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.refresh_city, 0, 0, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(DisplayUtils.dpToPx(context, 15), 0, DisplayUtils.dpToPx(context, 15), 0);
            }
            textView.setText(city.getName());
            if (city.getName().equals(currentCity.getName())) {
                if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                    textView.setTextColor(context.getResources().getColor(R.color.main_red));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.main_blue));
                }
            }
            // Tapping the "重试" cell clears locateCities, shows the loading view again and restarts
            // location, whose notification sends a new hot-city request through onEvent. The first
            // located cell, while locating, after a real located city and with no query text,
            // finishes with resultEmpty and no city. Any other cell finishes with RESULT_OK and
            // the city in the "city" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(city.getId() == INVALID_ID && city.getName().equals("重试")){
                        cityAdapter.locateCities = new ArrayList<>();
                        cityAdapter.notifyDataSetChanged();
                        EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", SearchCityPresenterImpl.this);
                        LocationHelper.getInstance().requestLocationPermission((FragmentActivity) context, true);
                    }else if(needLocate && hasLocatedCity && position == 0 && TextUtils.isEmpty(keyword) && city.getGroup().equals("定位城市")) {
                        Intent data = new Intent();
                        view.setResult(SearchCityActivity.resultEmpty, data);
                        view.finish();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("city", city);
                        view.setResult(Activity.RESULT_OK, data);
                        view.finish();
                    }
                }
            });
            return convertView;
        }
    }
}
