/*
 * Shows a searchable, letter-indexed list of cities and returns the tapped one to the caller as
 * the EXTRA_CITY extra. CityAdapter merges two sources. A grouped city list is read from the local
 * database, or from the poi.List API when that is empty, and is appended. A hot-city response
 * carrying the located city and hot cities is prepended, with sectionOffset counting those leading
 * rows. The loading header stays until both sources have arrived. In picker mode the screen first
 * waits on the event bus for a location and offers a retry row when locating fails.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import app.local.CityDatabaseHelper;
import app.local.LocationHelper;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.PoiRequests;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityActivity extends BaseActionBarActivity implements EventListener {
	/**
	 * Result code sent when the user picks the located-city row rather than an ordinary entry.
	 */
	public final static int RESULT_CODE_HOT_CITY = 17;
	public final static int RESULT_CODE_LOCATED_CITY = 33;
	public final static String EXTRA_CITY = "city";
	public final static String EXTRA_NAME = "extra_name";
	/**
	 * Same value as the platform's Activity.RESULT_OK; sent for an ordinary pick.
	 */
	final static int RESULT_OK = -1;

	@Bind(R.id.filterEdit) EditText filterEdit;
	@Bind(R.id.city_list) ListView mCityListView;
	@Bind(R.id.cityLetterListView) MyLetterListView letterListView;

	CityAdapter cityAdapter;
	CityDatabaseHelper cityRepository;

	/**
	 * True when EXTRA_NAME was non-empty; gates locating, the retry entry and the located-city
	 * result code.
	 */
	boolean isPickerMode;
	/**
	 * Set by each hot-city response; true only when its located entry had a name.
	 */
	private boolean locatedCityFound;
	/**
	 * Keeps the hot-city array from being parsed again when a later hot-city response arrives
	 * after a new location.
	 */
	private boolean hotCitiesLoaded;
	/**
	 * Non-selectable header shown while data loads; removed and re-added around location attempts.
	 */
	View loadingHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_search);

		String name = getIntent().getStringExtra(EXTRA_NAME);
		initActionBar();
		View actionBarView = getSupportActionBar().getCustomView();
		TextView barTitle = (TextView) ButterKnife.findById(actionBarView, R.id.bar_title);
		// A non-empty name switches the screen into picker mode and becomes the bar title.
		if (!TextUtils.isEmpty(name)) {
			isPickerMode = true;
			barTitle.setText(name);
		}

		ButterKnife.findById(actionBarView, R.id.bar_right).setVisibility(View.GONE);
		ButterKnife.bind(this);
		cityRepository = new CityDatabaseHelper(this);

		loadingHeader = View.inflate(this, R.layout.loading, null);
		// Added before setAdapter so the ListView wraps the adapter with header support; the false
		// flag makes the header unclickable.
		mCityListView.addHeaderView(loadingHeader, null, false);
		cityAdapter = new CityAdapter(this);
		mCityListView.setAdapter(cityAdapter);
		// Letter taps go to the adapter, which jumps using its current letter positions.
		letterListView.setOnTouchingLetterChangedListener(cityAdapter);

		cityAdapter.loadCities();
	}

	@OnTextChanged(R.id.filterEdit)
	void onFilterTextChanged(CharSequence s) {
		// Reads the box itself rather than the passed text; Filter runs performFiltering on a
		// worker thread and publishes on the UI thread, so the rows change later.
		cityAdapter.getFilter().filter(filterEdit.getText().toString());
	}

	@OnItemClick(R.id.city_list)
	void onCityListItemClick(int position) {
		// Goes through the list's adapter, not cityAdapter, so the position counts any header rows
		// the same way the click did.
		City city = (City) mCityListView.getAdapter().getItem(position);
		// Id -1 marks the entry built by createLocationFailedCity.
		if (isPickerMode && city.getId() == -1) {
			// the "location failed" entry was tapped: locate again
			mCityListView.addHeaderView(loadingHeader, null, false);
			cityAdapter.removeCityAt(0);
			cityAdapter.notifyDataSetChanged();
			EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", this);
			LocationHelper.getInstance().requestLocationPermission(this, true);
		} else if (isPickerMode
				&& locatedCityFound
				&& position == 0
				&& TextUtils.isEmpty(filterEdit.getText())) {
			// Row 0 with no filter text is the located city, so the caller gets the separate
			// located-city result code.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CITY, city);
			setResult(RESULT_CODE_LOCATED_CITY, intent);
			finish();
		} else {
			// Every other pick, including any hot city, returns with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CITY, city);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onEvent(BusEvent event) {
		if ("LOCATION_NOTIFICATION".equals(event.name)) {
			// A Location payload means locating worked: hot cities are requested and the
			// subscription is dropped. Any other payload ends the loading state and puts the retry
			// entry at the top of the shown rows, and the activity stays subscribed.
			if (event.payload != null && event.payload instanceof Location) {
				cityAdapter.requestHotCities();
				EventBus.getInstance().unsubscribe("LOCATION_NOTIFICATION", this);
			} else {
				mCityListView.removeHeaderView(loadingHeader);
				// addCityAt at index 0 also bumps sectionOffset, keeping letter jumps aligned past
				// the new row.
				cityAdapter.addCityAt(0, cityAdapter.createLocationFailedCity());
				cityAdapter.notifyDataSetChanged();
			}
		}
	}

	class CityAdapter extends BaseAdapter implements Filterable, ApiListener, MyLetterListView.LetterSelectListener {

		/**
		 * Leading entries from hot-city responses: the located or failed entry, then hot cities.
		 */
		private ArrayList<City> allCities;
		/**
		 * Grouped city list from the database or the poi.List response.
		 */
		private ArrayList<City> hotCities;
		/**
		 * Rows currently displayed: leading entries followed by grouped cities, or the latest
		 * filter result.
		 */
		private ArrayList<City> shownCities;
		// number of entries placed before the letter-grouped cities
		private int sectionOffset = 0;
		/**
		 * Group to index within the grouped list, handed to the repository; shownLetterPositions
		 * is the map actually used for jumps and is swapped by the filter.
		 */
		private HashMap<String, Integer> letterPositions;
		private HashMap<String, Integer> shownLetterPositions;

		/**
		 * Guards only the empty-query copy in performFiltering.
		 */
		final private Object filterLock = new Object();
		private LayoutInflater inflater;
		Context context;
		CityFilter filter;

		public CityAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.letterPositions = new HashMap<String, Integer>();
			this.shownLetterPositions = new HashMap<String, Integer>();
		}

		private int countOf(ArrayList array) {
			return array == null ? 0 : array.size();
		}

		@Override
		public int getCount() {
			return countOf(shownCities);
		}

		@Override
		public Object getItem(int position) {
			return shownCities != null ? shownCities.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_search_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
				// Fonts are applied once per inflated row; recycled rows keep them.
				FontManager.applyTypeface(context, convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(shownCities.get(position).getName());

			// A group header shows on the first row of each group and the divider line is hidden
			// on its last row. Example: groups A, A, B give header with line, no header with line,
			// then header without line. Row 0 is compared with an empty string, so it gets a
			// header unless its group is empty.
			String currGroup = shownCities.get(position).getGroup();
			String lastGroup = position - 1 >= 0 ? shownCities.get(position - 1).getGroup() : "";
			String nextGroup = position + 1 < getCount() ? shownCities.get(position + 1).getGroup() : "";
			if (!currGroup.equals(lastGroup)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currGroup);
				holder.alphaLine.setVisibility(View.VISIBLE);
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alphaLine.setVisibility(View.GONE);
			}

			if (!currGroup.equals(nextGroup)) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * The grouped list is loaded first; hot cities are requested now unless picker mode has
		 * neither a current nor a cached location, in which case a location event must arrive
		 * first.
		 */
		public void loadCities() {
			loadPoiList();

			LocationHelper cityManager = LocationHelper.getInstance();
			if (isPickerMode && cityManager.getCurrentLocation() == null && LocationHelper.getCachedLocation() == null) {
				Log.d("poiclient", "poiclient::need locate");
				EventBus.getInstance().subscribe("LOCATION_NOTIFICATION", SearchCityActivity.this);
				LocationHelper.getInstance().requestLocationPermission(SearchCityActivity.this, true);
			} else {
				requestHotCities();
			}
		}

		public void removeCityAt(int location) {
			// Out-of-range indexes are ignored; removing inside the leading section shrinks
			// sectionOffset.
			if (location < shownCities.size()) {
				shownCities.remove(location);
				if (location < sectionOffset) {
					sectionOffset--;
				}
			}
		}

		public void addCityAt(int location, City city) {
			if (shownCities == null) {
				shownCities = new ArrayList<City>();
			}
			shownCities.add(location, city);
			// Inserting at or before the boundary counts as leading: with sectionOffset 3, adding
			// at 3 makes it 4.
			if (location <= sectionOffset) {
				sectionOffset++;
			}
		}

		private void prependCities(ArrayList<City> cities) {
			// The loading header goes only when the grouped list has already arrived; appendCities
			// removes it when the order is reversed.
			if (hotCities != null) {
				mCityListView.removeHeaderView(loadingHeader);
			}
			// The rebuilt list starts with the new entries; skipping the 定位城市 group below removes
			// a stale located or failed entry.
			ArrayList<City> leading = new ArrayList<City>(cities);
			if (allCities != null) {
				// A later response carries only the located entry; the hot cities held so far stay.
				for (City city : allCities) {
					if (!"定位城市".equals(city.getGroup())) {
						leading.add(city);
					}
				}
			}
			allCities = leading;
			if (shownCities == null) {
				shownCities = new ArrayList<City>(cities);
			} else {
				shownCities.addAll(0, cities);
			}
			// sectionOffset grows by the count prepended: one located entry plus ten hot cities
			// adds 11, while an empty list from an error leaves it as is.
			sectionOffset += cities.size();
			notifyDataSetInvalidated();
		}

		private void appendCities(ArrayList<City> cities) {
			// Removes the loading header when the hot-city response came first.
			if (allCities != null) {
				mCityListView.removeHeaderView(loadingHeader);
			}
			hotCities = cities;
			if (shownCities == null) {
				shownCities = new ArrayList<City>(cities);
			} else {
				shownCities.addAll(cities);
			}
			// The jump map now refers to the same letterPositions object, so later changes to that
			// map show through.
			shownLetterPositions = letterPositions;
			notifyDataSetInvalidated();
		}

		private void loadPoiList() {
			// The repository gets letterPositions along with the null argument; an empty result
			// falls back to the network.
			ArrayList<City> cities = cityRepository.loadCities(null, letterPositions);
			if (cities.size() > 0) {
				appendCities(cities);
			} else {
				requestPoiList();
			}
		}

		private void requestPoiList() {
			ApiParams params = new ApiParams("poi.List", false);
			params.put("des_type", "2");
			params.put("offset", "0");
			// Integer.MAX_VALUE as page size from offset 0 asks for the whole list in one page,
			// sorted by pinyin.
			params.put("pagesize", String.valueOf(Integer.MAX_VALUE));
			params.put("sort", "pinyin");
			new ApiRequest(this).send(new ApiParams[]{params});
		}

		private void requestHotCities() {
			Log.d("poiClient", "poiclient::request hot city");
			// The reply comes back through this adapter's onResponse.
			PoiRequests.requestHotCity(context, this);
		}

		private City createLocationFailedCity() {
			City locationFailedCity = new City();
			// Id -1 is what onCityListItemClick checks to offer a retry; the located-city group
			// keeps the entry among leading rows and lets prependCities drop it later.
			locationFailedCity.setId(-1);
			locationFailedCity.setName("无法获取当前位置信息");
			locationFailedCity.setGroup("定位城市");
			return locationFailedCity;
		}

		@Override
		public void onResponse(ApiParams params, ApiResponse response) {
			if (params.getMethod().equals("other.HotCity")) {
				ArrayList<City> cities = new ArrayList<City>();
				if (!response.isError()) {
					// Only the first successful response per method is cached; later ones leave
					// the cached copy alone.
					if (PoiRequests.responseCache.get(params.getMethod()) == null) {
						PoiRequests.responseCache.put(params.getMethod(), response);
					}
					JSONObject jsonObject;
					// Reset before parsing so a failed or nameless located city leaves it false.
					locatedCityFound = false;
					try {
						jsonObject = response.json.getJSONObject("poi");
						City locatedCity = new City(jsonObject);
						if (TextUtils.isEmpty(locatedCity.getName())) {
							locatedCity = createLocationFailedCity();
						} else {
							locatedCityFound = true;
							locatedCity.setGroup("定位城市");
						}
						cities.add(locatedCity);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Hot cities are parsed only once; the flag is set only when the array was
					// present, so a response without it lets a later one try again.
					if (!hotCitiesLoaded) {
						JSONArray jsonArray = response.json.optJSONArray("hotcity");
						City city;
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									jsonObject = jsonArray.getJSONObject(i);
									city = new City(jsonObject);
									city.setGroup("热门城市");
									cities.add(city);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							hotCitiesLoaded = true;
						}
					}
				}
				// Runs on error too, with an empty list, so the header logic still proceeds; the
				// offset and the rows already held stay.
				prependCities(cities);
			} else if (params.getMethod().equals("poi.List")) {
				ArrayList<City> cities = new ArrayList<City>();
				if (!response.isError()) {
					JSONArray jsonArray = response.json.optJSONArray("list");
					if (jsonArray != null) {
						// The array, the empty list and letterPositions go to the repository;
						// whatever it leaves in the list is appended.
						cityRepository.saveCities(jsonArray, cities, letterPositions);
					}
				}
				// Also runs on error with an empty list, which still clears the loading header if
				// the hot-city response came first.
				appendCities(cities);
			}
		}

		@Override
		public void onLetterSelected(String s) {
			// The 热门 label jumps to the top of the list.
			if ("热门".equals(s)) {
				mCityListView.setSelection(0);
			} else {
				String capitalizedLetter = s.toUpperCase();
				if (shownLetterPositions.get(capitalizedLetter) != null) {
					int position = shownLetterPositions.get(capitalizedLetter);
					// Grouped-list positions are shifted past the leading rows: B at 5 with
					// sectionOffset 11 selects row 16. Letters absent from the map do nothing.
					mCityListView.setSelection(position + sectionOffset);
				}
			}
		}

		@Override
		public Filter getFilter() {
			// One filter is made lazily and reused for every later query.
			if (filter == null) {
				filter = new CityFilter();
			}
			return filter;
		}

		class CityFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				FilterResult filterResult = new FilterResult();
				results.values = filterResult;

				// An empty query restores leading entries then the grouped list, with the
				// unfiltered letter map and a leading count equal to allCities' size.
				if (constraint == null || constraint.length() == 0) {
					synchronized (filterLock) {
						ArrayList<City> cities = new ArrayList<City>();
						if (allCities != null) {
							cities.addAll(allCities);
						}
						if (hotCities != null) {
							cities.addAll(hotCities);
						}
						results.count = cities.size();
						filterResult.cities = cities;
						filterResult.count = allCities != null ? allCities.size() : 0;
						filterResult.groupPositions = letterPositions;
					}
				} else {
					ArrayList<City> cities = new ArrayList<City>();

					if (allCities != null) {
						// Leading entries are matched without recording positions; their match
						// count becomes the new sectionOffset.
						final ArrayList<City> values = filterCities(allCities, constraint, null);
						cities.addAll(values);
						filterResult.count = values.size();
					} else {
						filterResult.count = 0;
					}

					HashMap<String, Integer> groupPositions = new HashMap<String, Integer>();
					if (hotCities != null) {
						// Grouped matches record their own group starts, counted within the
						// grouped matches alone, which onLetterSelected then shifts by the leading
						// count.
						final ArrayList<City> values = filterCities(hotCities, constraint, groupPositions);
						for (City city : values) {
							// Grouped matches already present among the leading matches are not
							// added twice.
							if (!cities.contains(city)) {
								cities.add(city);
							}
						}
					}
					filterResult.groupPositions = groupPositions;
					filterResult.cities = cities;
					results.count = cities.size();
				}
				return results;
			}

			class FilterResult {
				ArrayList<City> cities;
				HashMap<String, Integer> groupPositions;
				/**
				 * count carries the number of leading rows; publishResults copies it into
				 * sectionOffset.
				 */
				int count = 0;
			}

			// matches by name or pinyin prefix; records the first position of each group when groupPositions is given
			private ArrayList<City> filterCities(ArrayList<City> allCities,
									  CharSequence constraint,
			                          HashMap<String, Integer> groupPositions) {

				// The query is uppercased: names are searched for it anywhere, case-sensitively,
				// while pinyin must start with it ignoring case. Example: bei matches the pinyin
				// beijing.
				String filterString = constraint.toString().toUpperCase();
				ArrayList<City> newValues = new ArrayList<City>();

				for (City city : allCities) {
					if ((city.getName() != null
							&& city.getName().indexOf(filterString) >= 0)
							|| (city.getNamePinyin() != null
							&& city.getNamePinyin().toLowerCase().startsWith(filterString.toLowerCase()))) {

						int currPosition = newValues.size();
						if (groupPositions != null) {
							// Records where each group begins among the matches: groups A, A, B
							// give A at 0 and B at 2.
							if (currPosition == 0) {
								groupPositions.put(city.getGroup(), 0);
							} else {
								City lastCity = newValues.get(currPosition - 1);
								String cityGroup = city.getGroup();
								if (!cityGroup.equals(lastCity.getGroup())) {
									groupPositions.put(cityGroup, currPosition);
								}
							}
						}
						newValues.add(city);
					}
				}

				return newValues;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				FilterResult filterResult = (FilterResult) results.values;
				// publishResults runs on the UI thread, so the rows, leading count and jump map
				// are replaced before the list redraws.
				shownCities = filterResult.cities;
				sectionOffset = filterResult.count;
				shownLetterPositions = filterResult.groupPositions;
				notifyDataSetInvalidated();
			}
		}

		class ViewHolder {
			@Bind(R.id.alpha) TextView alpha;
			@Bind(R.id.image_view) ImageView alphaLine;
			@Bind(R.id.name) TextView name;
			@Bind(R.id.line) View line;

			public ViewHolder(View view) {
				// Binds the row's views through the generated ViewHolder binder.
				ButterKnife.bind(this, view);
			}
		}
	}
}
