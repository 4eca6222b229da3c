/*
 * Lets the user choose a point on an AMap map and stores it as the app's current location through
 * LocationHelper. setupMap starts from LocationHelper's last location and registers long-click,
 * info-window and keyword-watcher listeners. Every change of point goes through updateLocation,
 * which clears the map, stores the LatLng and starts an asynchronous reverse geocode;
 * onRegeocodeSearched then adds a marker with the address. The locate button makes this class the
 * map's LocationSource, and the first error-free fix moves the point and turns location display
 * off again. Keyword search runs a POI search reported to FakeLocationPoiSearchListener; Save
 * hands the point over and finishes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norbeza.zhoumo.R;

import app.util.ViewHelper;
import app.util.ToastUtils;
import app.ui.listeners.FakeLocationLongClickListener;
import app.ui.listeners.FakeLocationInfoWindowAdapter;
import app.ui.listeners.FakeLocationSearchWatcher;
import app.ui.listeners.FakeLocationPoiSearchListener;
import app.local.LocationHelper;

import java.util.List;

public class FakeLocationActivity extends Activity implements
        AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener, LocationSource, AMapLocationListener {
    public AMap aMap;
    public MapView mapView;
    public AutoCompleteTextView keywordInput;
    /**
     * The point last passed to updateLocation; null until one exists, which blocks saving.
     */
    public LatLng location;
    /**
     * Kept so getPoiQuery returns the query of the latest search.
     */
    public PoiSearch.Query poiQuery;
    public GeocodeSearch geocodeSearch;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Created in activate and destroyed in deactivate; null means no updates are requested.
     */
    public LocationManagerProxy locationManager;

    private void enableMyLocation() {
        // The map then drives activate and deactivate on this LocationSource.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    private void saveLocation() {
        if (location == null) {
            ToastUtils.showToast(this, "未能获取位置信息，不能保存！");
            return;
        }
        // The Location built here carries only latitude and longitude; provider name, time and
        // accuracy are left unset.
        Location current = new Location("");
        current.setLatitude(location.latitude);
        current.setLongitude(location.longitude);
        LocationHelper.getInstance().onLocationUpdated(current);
        finish();
    }

    private void searchKeyword() {
        String keyword = keywordInput.getText().toString();
        // The text is not trimmed, so a keyword of only spaces is still searched.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(this, "请输入搜索地点");
        } else {
            searchPoi(keyword);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // A second activate reuses the existing manager and only swaps the listener; updates are
        // requested every 2000 ms or 10 m of movement.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData("lbs", 2000, 10.0f, this);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        // Nulling the manager afterwards lets a later activate start fresh and makes a second
        // call, as from onDestroy, skip the cleanup.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                searchKeyword();
                break;
            case R.id.btn_save:
                saveLocation();
                break;
            case R.id.btn_locate:
                enableMyLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        mapView = (MapView) findViewById(R.id.map);
        keywordInput = (AutoCompleteTextView) findViewById(R.id.auto_keyword);
        mapView.onCreate(savedInstanceState);
        setupMap();
        ViewHelper.setActivityClickListenerByIds(this, this, new int[]{R.id.btn_search, R.id.btn_save, R.id.btn_locate});
    }

    @Override
    public void onDestroy() {
        // Location updates stop before the map view is destroyed.
        deactivate();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes without a listener or with a nonzero error code are ignored.
        if (locationChangedListener != null && aLocation != null
                && aLocation.getErrorCode() == 0) {
            locationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
            updateLocation(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
            // Turning location display off right after the first valid fix means only one fix
            // moves the chosen point.
            aMap.setMyLocationEnabled(false);
            aMap.setLocationSource(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMapLoaded() {
        // location was set in setupMap from LocationHelper before the map loaded; when present the
        // camera jumps from the initial zoom 6 to 16 on it.
        if (location != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
        }else {
            ToastUtils.showToast(this,"未能成功获取位置");
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The map was already cleared by updateLocation, so a failed lookup leaves it without a
        // marker; rCode is not checked.
        if (result == null || result.getRegeocodeAddress() == null) {
            ToastUtils.showToast(this, "未能获取地址信息,请检查网络是否连接.");
            return;
        }
        addMarker(result.getRegeocodeAddress().getFormatAddress());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    private void addMarker(String snippet) {
        // The position is read from the field when the geocode result arrives, not taken from the
        // geocoded point.
        aMap.addMarker(new MarkerOptions()
                .position(location)
                .snippet(snippet)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.release_activity_location_icon_indicator))
                .draggable(true))
                .showInfoWindow();
    }

    private void setupMap() {
        Location myLocation = LocationHelper.getInstance().getCurrentLocation();
        // geocodeSearch must exist before updateLocation runs, since updateLocation queries it.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        if (myLocation != null) {
            location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // aMap is still null on this first call, so updateLocation skips clearing the map.
            updateLocation(location);
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLongClickListener(new FakeLocationLongClickListener(this));
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(new FakeLocationInfoWindowAdapter(this));
        keywordInput.addTextChangedListener(new FakeLocationSearchWatcher(this));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(6));
    }


    public PoiSearch.Query getPoiQuery() {
        return poiQuery;
    }

    /**
     * These static forwards give the listener classes access to the activity's query, city display
     * and relocation.
     */
    public static PoiSearch.Query getPoiQuery(FakeLocationActivity activity) {
        return activity.getPoiQuery();
    }

    public static void showCitiesOf(FakeLocationActivity activity, List<SuggestionCity> cities) {
        activity.showCitiesOf(cities);
    }

    public static void relocate(FakeLocationActivity activity, LatLng location) {
        activity.updateLocation(location);
    }

    public void searchPoi(String keyword) {
        // Empty category and city strings, first page of 10 results.
        poiQuery = new PoiSearch.Query(keyword, "", "");
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(new FakeLocationPoiSearchListener(this));
        poiSearch.searchPOIAsyn();
    }

    public void showCitiesOf(List<SuggestionCity> cities) {
        showSuggestedCities(cities);
    }

    private void showSuggestedCities(List<SuggestionCity> cities) {
        // One line per suggested city with name, city code and ad code; an empty list shows only
        // the heading.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.showToast(this, infomation);

    }


    private void updateLocation(LatLng location) {
        if (aMap != null) {
            // Clearing removes the previous marker before the new address arrives.
            aMap.clear();
        }
        this.location = location;
        LatLonPoint point = new LatLonPoint(location.latitude, location.longitude);
        // The reverse geocode uses a radius of 10 in AMap coordinates and reports to
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 10, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


}
