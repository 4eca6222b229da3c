/*
 * Shows a paged list of activities near a location, with popups for picking a genre, a date sort
 * and a nearby point of interest. Fragment arguments may fix a latitude and longitude. If they
 * don't, loadNearbyPois uses the current or last known device location, writes it into listParam
 * and refreshes the list. When a location is known, a refresh clears the adapter and calls
 * loadMore. onLoadMore then asks poiService for 15 more items, starting at the loaded count and
 * using listParam's genre, coordinates and sort. The popup click and dismiss handlers are separate
 * listener classes that receive this fragment and reach its state through the public fields and
 * the static accessors at the end.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.Nullable;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseLazyFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.PoiApi;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.local.FilterHelper;
import app.local.LocationHelper;
import app.adapter.ActListAdapter;
import app.adapter.TextAdapter;
import app.discover.listeners.DismissDialogClickListener;
import app.discover.listeners.FilterSelectListener;
import app.discover.listeners.LocationSettingsDialogListener;
import app.discover.listeners.NearbyFilterClickListener;
import app.discover.listeners.NearbyFilterDismissListener;
import app.discover.listeners.NearbyGenreDismissListener;
import app.discover.listeners.NearbyPoiItemClickListener;
import app.discover.listeners.NearbyPoiResponseHandler;
import app.discover.listeners.NearbyRecycleListener;
import app.discover.listeners.NearbySortDismissListener;
import app.discover.listeners.NearbySortItemClickListener;
import app.discover.listeners.NearbyWeekDataCallback;
import app.ui.listeners2.SpinnerPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, refresh, load-more and event-bus listener, so onClick, onRefresh,
 * onLoadMore and onEvent are all called by the views and the bus wired up below.
 */
public class NearbyListFragment extends BaseLazyFragment implements View.OnClickListener,
    RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnLoadMoreListener, EventListener {
  public View divider;
  public LinearLayout spinnerPopWindow;
  public TextView locationSpinnerText;
  public RelativeLayout locationButton;
  public TextView genreSpinnerText;
  public RelativeLayout genreButton;
  public TextAdapter<Filter> genreAdapter;
  public SpinnerPopupWindow genrePopup;
  public SpinnerPopupWindow sortPopup;
  public SpinnerPopupWindow locationPopup;
  public TextAdapter<POI> locationAdapter;
  public ActListAdapter listAdapter;
  public TextAdapter<Filter> sortAdapter;
  public ArrayList<Filter> genreFilters;
  public ListView sortList;
  public View sortBackground;
  public RefreshAndLoadMoreListView listView;
  public TextView relocateText;
  /**
   * title, longitude and latitude come from the fragment arguments in onCreate as strings, and any
   * of them may be null.
   */
  public String title;
  public String longitude;
  public String latitude;
  public ArrayList<POI> pois = new ArrayList<POI>();
  /**
   * Holds the query state shared by refresh and paging: genre, coordinates and sort. Created in
   * onViewCreated with genre "0".
   */
  public ListParam listParam;
  public ActRepository poiService;
  /**
   * Parsed from the "fixed" argument. A value of 1 hides the location button.
   */
  public int fixedMode;
  public ImageView locationDropIcon;
  /**
   * Static, so it is shared by every instance. Set false when no location can be found, and read
   * by onRefresh to decide between loading and showing the empty layout.
   */
  public static boolean locationAvailable = true;
  public RelativeLayout emptyLocateLayout;
  public View poiBackground;
  public View firstLine;
  public ImageView genreDropIcon;
  /**
   * Built on first need in showLocationSettingsDialog and reused after that.
   */
  public AlertDialog locationSettingsDialog;

  /**
   * Copies the intent extras into the arguments, or an empty Bundle when there are none, so
   * getArguments in onCreate is never null. With an empty bundle, "fixed" falls back to "0".
   */
  public static NearbyListFragment fromIntent(Intent intent) {
      Bundle extras = intent.getExtras();
      if (extras == null) {
          extras = new Bundle();
      }
      NearbyListFragment fragment = new NearbyListFragment();
      fragment.setArguments(extras);
      return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.activity_nearby_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      spinnerPopWindow = (LinearLayout) view.findViewById(R.id.spinner_pop_window);
      spinnerPopWindow = (LinearLayout) view.findViewById(R.id.spinner_pop_window);
      locationSpinnerText = (TextView) view.findViewById(R.id.location_spinner_text);
      locationButton = (RelativeLayout) view.findViewById(R.id.location_btn);
      genreSpinnerText = (TextView) view.findViewById(R.id.genre_spinner_text);
      genreButton = (RelativeLayout) view.findViewById(R.id.genre_btn);
      sortList = (ListView) view.findViewById(R.id.sort_list);
      sortBackground = view.findViewById(R.id.sort_background);
      listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.act_list);
      divider = view.findViewById(R.id.line);
      locationDropIcon = (ImageView) view.findViewById(R.id.location_drop_icon);
      genreDropIcon = (ImageView) view.findViewById(R.id.genre_drop_icon);
      emptyLocateLayout = (RelativeLayout) view.findViewById(R.id.empty_locate);
      poiBackground = view.findViewById(R.id.poi_background);
      firstLine = view.findViewById(R.id.first_line);
      relocateText = (TextView) view.findViewById(R.id.relocate);
      // Makes the activity rerun onPrepareOptionsMenu so the sort menu item appears for this
      // fragment.
      getActivity().invalidateOptionsMenu();
      relocateText.setOnClickListener(this);
      listParam = new ListParam();
      // onLoadMore parses genre_id with Integer.valueOf, so it must start as a numeric string.
      listParam.genre_id = "0";
      listAdapter = new ActListAdapter(getActivity());
      listView.setAdapter(listAdapter);
      // The adapter handles its own row clicks.
      listView.setOnItemClickListener(listAdapter);
      listView.setOnRefreshListener(this);
      listView.setOnLoadMoreListener(this);
      listView.setNeedImgGetObserver(true);
      listView.setLoadMore(true);
      listView.setRecyclerListener(new NearbyRecycleListener(this));
      genreButton.setOnClickListener(this);
      // With fixedMode 1 (for example "fixed"="1" in the arguments), the location button is hidden
      // and only the genre and sort filters remain.
      if
      (fixedMode == 1) {
          locationButton.setVisibility(View.GONE);
      } else {
          locationButton.setVisibility(View.VISIBLE);
      }
      initLocationPopup();
      initSortPopup();
      initGenrePopup();

      // The static flag makes FilterHelper.init run only once across all fragments. Later filter
      // lists reach the adapters through the filter_refreshed event.
      if (!FilterHelper.initialized) {
          FilterHelper.init();
      }
  }

  /**
   * Fills the genre popup from FilterHelper's current genre filters and keeps that list in
   * genreFilters. FilterSelectListener handles a pick and NearbyGenreDismissListener handles
   * closing.
   */
  private void initGenrePopup() {
      genreFilters = FilterHelper.getGenreFilters();
      genreAdapter = new TextAdapter<Filter>(getActivity());
      genreAdapter.addItems(genreFilters);
      genrePopup = new SpinnerPopupWindow(getActivity());
      genrePopup.setAdapter(genreAdapter);
      genrePopup.setItemClickListener(new FilterSelectListener(this));
      genrePopup.setOnDismissListener(new NearbyGenreDismissListener(this));
  }

  /**
   * Builds the sort popup from the date filters. It is opened from the options menu, not from a
   * button in the layout.
   */
  private void initSortPopup() {
    List<Filter> list = FilterHelper.getDateFilters();
    sortPopup = new SpinnerPopupWindow(getActivity());
    sortAdapter = new TextAdapter<Filter>(getActivity());
    sortAdapter.addItems(list);

    sortPopup.setAdapter(sortAdapter);
    sortPopup.setItemClickListener(new NearbySortItemClickListener(this));
    sortPopup.setOnDismissListener(new NearbySortDismissListener(this));
  }

  /**
   * The location popup starts with an empty adapter, so its POI rows are added outside this
   * method. The location button opens it through NearbyFilterClickListener, not through onClick.
   */
  private void initLocationPopup() {
      locationPopup = new SpinnerPopupWindow(getActivity());
      locationAdapter = new TextAdapter<POI>(getActivity());
      locationPopup.setAdapter(locationAdapter);

      locationButton.setOnClickListener(new NearbyFilterClickListener(this));
      locationPopup.setItemClickListener(new NearbyPoiItemClickListener(this));
      locationPopup.setOnDismissListener(new NearbyFilterDismissListener(this));
  }

  /**
   * Lazy-load entry point: marks the page as loaded, then starts locating and fetching.
   */
  @Override
  public void loadData() {
      markLoaded();
      loadNearbyPois();
  }

  /**
   * Argument coordinates are used when at least one of them is set. Otherwise the current location
   * wins over the last known one. For example, if the current location is null and the last one is
   * 31.2, 121.4, listParam gets "31.2" and "121.4". With no location at all, it prompts for
   * settings, disables the location button, shows the empty layout and returns before any POI
   * request.
   */
  public void loadNearbyPois() {
      Location location = LocationHelper.getInstance().getCurrentLocation();
      Location lastLocation = LocationHelper.getInstance().getLastLocation();
      double lat, lon;
      if (TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude)) {
          if (location != null || lastLocation != null) {
              locationAvailable = true;
              if (emptyLocateLayout.getVisibility() == View.VISIBLE) {
                  emptyLocateLayout.setVisibility(View.GONE);
              }
              if (!locationButton.isClickable()) {
                  locationButton.setClickable(true);
              }
              locationButton.setEnabled(true);
              if (location != null) {
                  lat = location.getLatitude();
                  lon = location.getLongitude();
              } else {
                  lat = lastLocation.getLatitude();
                  lon = lastLocation.getLongitude();
              }
              // Stored as strings so onLoadMore can pass them straight to the activity request.
              listParam.lat = String.valueOf(lat);
              listParam.lon = String.valueOf(lon);
              listView.refresh();
          } else {
              locationAvailable = false;
              showLocationSettingsDialog();
              locationSpinnerText.setText("当前位置未知");
              locationButton.setEnabled(false);
              emptyLocateLayout.setVisibility(View.VISIBLE);
              return;
          }
      } else {
          // The argument strings are parsed for the POI call but copied unchanged into listParam.
          lat = Double.valueOf(latitude);
          lon = Double.valueOf(longitude);
          listParam.lat = latitude;
          listParam.lon = longitude;
          locationAvailable = true;
          listView.refresh();
      }
      // Reached only when coordinates exist. NearbyPoiResponseHandler receives the fragment to
      // handle the POI response.
      PoiApi.getNearbyPois(lat, lon, new NearbyPoiResponseHandler(this));
  }

  /**
   * If GPS is on, it only asks LocationHelper for a fresh fix. Otherwise it shows the settings
   * dialog, built once and shown only if it is not already visible, so repeated relocate taps
   * never stack dialogs.
   */
  public void showLocationSettingsDialog() {
      if (LocationHelper.isGpsEnabled(getActivity())) {
          LocationHelper.getInstance().requestLocation(getActivity());
      } else {
          if (locationSettingsDialog == null) {
              locationSettingsDialog = new AlertDialog.Builder(getActivity())
                  .setCancelable(true)
                  .setTitle("定位未开启")
                  .setMessage("请在系统「设置」 > 「位置信息」打开定位服务")
                  .setNegativeButton("取消", new DismissDialogClickListener(this))
                  .setNeutralButton("立即开启", new LocationSettingsDialogListener(this))
                  .create();
          }
          if (!locationSettingsDialog.isShowing()) {
              locationSettingsDialog.show();
          }
      }
  }

  /**
   * Dismisses first so the new size applies on reopen, then matches the popup to the filter bar's
   * width. Height is capped at 70% of the screen only when the rows overflow it. For example, 20
   * rows at 44dp on a density-2 screen take 1760px; on a 1920px screen the cap is 1344px, so the
   * height is set to 1344.
   */
  private void showGenrePopup() {
      if (genrePopup.isShowing()) {
          genrePopup.dismiss();
      }
      genrePopup.setWidth(spinnerPopWindow.getWidth());

      int itemHeight = DisplayUtils.dpToPx(getActivity(), 44);
      double maxPopHeightRatio = 0.7;
      int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * maxPopHeightRatio);
      if (genreAdapter.getCount() * itemHeight > maxHeight) {
          genrePopup.setHeight(maxHeight);
      }

      genrePopup.showAsDropDown(divider);
      HashMap<String, String> traceData = new HashMap<String, String>(1);
      traceData.put("isfold", "1");
      // The event name depends on whether the page is lazily loaded, so the two cases are counted
      // apart.
      if (isLazyLoad()) {
          AnalyticsTracker.trackEvent("feature.nearbylist.genre.changed",
              traceData);
      } else {
          AnalyticsTracker.trackEvent("nearbylist.genre.changed",
              traceData);
      }
  }

  /**
   * Same sizing as the genre popup, with no analytics event.
   */
  private void showLocationPopup() {
      if (locationPopup.isShowing()) {
          locationPopup.dismiss();
      }
      locationPopup.setWidth(spinnerPopWindow.getWidth());

      int itemHeight = DisplayUtils.dpToPx(getActivity(), 44);
      double maxPopHeightRatio = 0.7;
      int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * maxPopHeightRatio);
      if (locationAdapter.getCount() * itemHeight > maxHeight) {
          locationPopup.setHeight(maxHeight);
      }

      locationPopup.showAsDropDown(divider);
  }

  /**
   * Anchored below firstLine instead of divider. Its height is not capped and it is not dismissed
   * first.
   */
  public void showSortPopup() {
    sortPopup.setWidth(spinnerPopWindow.getWidth());
    sortPopup.showAsDropDown(firstLine);
    HashMap<String, String> traceData = new HashMap<String, String>(1);
    traceData.put("isfold", "1");
    AnalyticsTracker.trackEvent("nearby.activitylist.sort.click", traceData);
  }

  /**
   * Requests the next page of 15, starting at the number of items already loaded. If listParam is
   * null, a new one is created, but genre_id must still parse as an integer.
   */
  @Override
  public void onLoadMore() {
      if (listParam == null) {
          listParam = new ListParam();
      }
      poiService.getNearbyActivity(Integer.valueOf(listParam.genre_id),
          listParam.lat, listParam.lon,
          listAdapter.getLoadedCount(), 15,
          listParam.sort, new NearbyWeekDataCallback(this));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // On returning from the system settings screen, it asks for a location again.
      if (MainActivity.REQUEST_SETTINGS == requestCode) {
        LocationHelper.getInstance().requestLocation(getActivity());
      }
  }

  @Override
  public void onClick(View v) {
      // Only the relocate text and genre button route here. The location button has its own
      // listener.
      switch (v.getId()) {
          case R.id.relocate:
              loadNearbyPois();
              break;
          case R.id.genre_btn:
              // The overlay is shown and raised above the list before the popup opens.
              // setPopupArrowDown hides it again.
              poiBackground.setVisibility(View.VISIBLE);
              poiBackground.bringToFront();
              setPopupArrowUp(genreDropIcon, genreSpinnerText);
              showGenrePopup();
              break;
      }
  }

  /**
   * The up arrow and label use the red or blue variant that matches ThemeHelper's current theme.
   */
  private void setPopupArrowUp(ImageView dropIcon, TextView spinnerText) {
      // red theme
      if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
          dropIcon.setImageResource(R.drawable.point_up_red);
          spinnerText.setTextColor(getResources().getColor(R.color.main_red));
      } else {
          dropIcon.setImageResource(R.drawable.point_up_blue);
          spinnerText.setTextColor(getResources().getColor(R.color.main_blue));
      }
  }

  /**
   * Also hides poiBackground, so the same call closes the overlay for any popup.
   */
  private void setPopupArrowDown(ImageView dropIcon, TextView spinnerText) {
      dropIcon.setImageResource(R.drawable.point_down);
      spinnerText.setTextColor(getResources().getColor(R.color.main_tips2));
      poiBackground.setVisibility(View.GONE);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
      // The shared menu_text1 slot is reused as this page's sort button. The null check covers
      // menus that lack it.
      MenuItem sortMenuItem = menu.findItem(R.id.menu_text1);
      if (sortMenuItem != null) {
          sortMenuItem.setVisible(true);
          sortMenuItem.setTitle("排序");
      }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);

      // getArguments is expected to be non-null, which fromIntent guarantees.
      longitude = getArguments().getString("lon");
      latitude = getArguments().getString("lat");
      title = getArguments().getString("title");
      // Defaults to "0" when "fixed" is absent, leaving the location button visible.
      fixedMode = Integer.parseInt(getArguments().getString("fixed", "0"));
      poiService = new ActivityRequests();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // The sort entry opens the popup, then raises and shows sortBackground behind it.
      if (item.getItemId() == R.id.menu_text1) {
          showSortPopup();
          sortBackground.bringToFront();
          sortBackground.setVisibility(View.VISIBLE);
          return true;
      }

      return super.onOptionsItemSelected(item);
  }

  @Override
  public String getPageName() {
      return NearbyListFragment.class.getSimpleName();
  }

  /**
   * Resets the "no more" footer and clears the adapter. With a location, listView.loadMore starts
   * the first page from offset 0. Without one, it shows the empty-location layout.
   */
  @Override
  public void onRefresh() {
      listView.setFootNoMore(false);
      listAdapter.clearItems();
      emptyLocateLayout.setVisibility(View.GONE);
      if (locationAvailable) {
          listView.loadMore();
      } else {
          listView.startRefresh();
          emptyLocateLayout.setVisibility(View.VISIBLE);
      }
  }

  @Override
  public View getScrollableView() {
      return listView;
  }

  /**
   * Subscriptions follow visibility: onShow subscribes and onHide unsubscribes, so filter and
   * theme events arrive only while the page is shown.
   */
  @Override
  public void onHide() {
      EventBus.getInstance().unsubscribe(this, "filter_refreshed", "theme");
  }

  @Override
  public void onShow() {
      EventBus.getInstance().subscribe(this, "filter_refreshed", "theme");
  }

  /**
   * filter_refreshed rebuilds both popup lists from FilterHelper and replaces genreFilters. theme
   * only redraws the rows so their colors follow the new theme.
   */
  @Override
  public void onEvent(BusEvent event) {
    if ("filter_refreshed".equals(event.name)) {
        // 需要更新数据
        List<Filter> list = FilterHelper.getDateFilters();
        sortAdapter.clearItems();
        sortAdapter.addItems(list);

        genreAdapter.clearItems();
        genreFilters = FilterHelper.getGenreFilters();
        genreAdapter.addItems(genreFilters);
    } else if ("theme".equals(event.name)) {
        sortAdapter.notifyDataSetChanged();
        genreAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public JSONObject getExtraParams() {
    // Keeps any source set by the base class and adds "nearby" only when none is present. A
    // JSONException from put is printed and the params are returned as they are.
    JSONObject params = super.getExtraParams();

    try {
      if (params == null) {
        params = new JSONObject();
      }
      if (!params.has("source")) {
        params.put("source", "nearby");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return params;
  }

  // Accessors used by the split-out listeners in app.discover.listeners.
  public static ActListAdapter getListAdapter(NearbyListFragment f) { return f.listAdapter; }
  public static ListParam getListParam(NearbyListFragment f) { return f.listParam; }
  public static ArrayList<POI> getPois(NearbyListFragment f) { return f.pois; }
  public static TextAdapter<POI> getLocationAdapter(NearbyListFragment f) { return f.locationAdapter; }
  public static TextAdapter<Filter> getSortAdapter(NearbyListFragment f) { return f.sortAdapter; }
  public static SpinnerPopupWindow getSortPopup(NearbyListFragment f) { return f.sortPopup; }
  public static SpinnerPopupWindow getGenrePopup(NearbyListFragment f) { return f.genrePopup; }
  public static String getTitle(NearbyListFragment f) { return f.title; }
  public static String getLatitude(NearbyListFragment f) { return f.latitude; }
  public static String getLongitude(NearbyListFragment f) { return f.longitude; }
  /**
   * Changes the static flag for every instance, not for one fragment.
   */
  public static void setLocationAvailable(boolean available) { locationAvailable = available; }
  /**
   * The next three accessors expose the private popup and arrow helpers to the listener classes.
   */
  public static void setPopupArrowUpFor(NearbyListFragment f, ImageView dropIcon, TextView spinnerText) { f.setPopupArrowUp(dropIcon, spinnerText); }
  public static void setPopupArrowDownFor(NearbyListFragment f, ImageView dropIcon, TextView spinnerText) { f.setPopupArrowDown(dropIcon, spinnerText); }
  public static void showLocationPopupFor(NearbyListFragment f) { f.showLocationPopup(); }
}
