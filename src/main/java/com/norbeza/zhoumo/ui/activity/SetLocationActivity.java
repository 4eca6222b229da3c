/*
 * Lets the user pick a place on an AMap map and save it as a POI with a name, address, coordinates
 * and city. Several paths pick a point: the device's last known location, a tap on the map, the
 * first POI search hit and a single my-location fix. Each of them goes through reverseGeocode,
 * which clears the map, stores the point in latLng and asks for its address. onRegeocodeSearched
 * then stores the address and city and draws a marker with the address as its info window. Typing
 * in the keyword box requests input tips, and the search button runs a POI search in the current
 * city. Save checks the name field and latLng, then sends the POI through PoiRequests.addPoi.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import app.net.ApiConfig;
import com.norbeza.lib.net.api.ApiListener;
import app.util.FontManager;
import app.util.ToastUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.PoiRequests;
import com.norbeza.zhoumo.data.POI;
import app.local.LocationHelper;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.listener.HelpClickListener;

import java.util.List;

/**
 * 设置地点
 */
public class SetLocationActivity extends BaseActionBarActivity implements TextWatcher,
        View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, 
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, 
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, 
        LocationSource,GeocodeSearch.OnGeocodeSearchListener,PoiSearch.OnPoiSearchListener {

    @Bind(R.id.map)
    MapView mMap;

    @Bind(R.id.btn_search)
    Button mBtnSearch;

    @Bind(R.id.btn_save)
    Button mBtnSave;

    @Bind(R.id.edit_location_name)
    EditText mEditLocationName;

    @Bind(R.id.auto_keyword)
    AutoCompleteTextView mAutoKeyword;

    @Bind(R.id.btn_locate)
    ImageButton mBtnLocate;

    /**
     * Fetched from the MapView in initMap; null before that.
     */
    AMap aMap;

    public static final String addPoiKey = "addPoi";

    public POI poi = null;
    
    /**
     * Set by activate and cleared by deactivate; while null, incoming location fixes are ignored.
     */
    private OnLocationChangedListener locationListener;
    
	private LocationManagerProxy locationManager;

    /**
     * Filled by each reverse geocode, falling back to the province. It is empty until the first
     * result, so a search made earlier passes an empty city.
     */
    String city = "";

    /**
     * The currently selected point. It stays null until a location is known, and saveLocation
     * refuses to save while it is null.
     */
    LatLng latLng;

    /**
     * Formatted address from the latest successful reverse geocode; it goes into the saved POI.
     */
    String address = "";

    /**
     * Updated on every text change in the keyword box; used as the search term and as a default
     * place name.
     */
    String keyword = "";

    private GeocodeSearch geocodeSearch;

    private ProgressDialog progressDialog  = null;
    
    private PoiResult poiResult;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * Reset to 0 on every search, so only the first page is ever requested.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_location);
        ButterKnife.bind(this);
        initActionBar();
	    // The title and help link live in the custom action bar view, so they are looked up from
	    // it rather than from the content view.
	    View bar = getActionBarView();
	    TextView title = ButterKnife.findById(bar, R.id.bar_title);
	    title.setText(R.string.mark_act_location);
	    
	    TextView help = ButterKnife.findById(bar, R.id.bar_right);
	    help.setText(R.string.help);
	    help.setOnClickListener(new HelpClickListener(this, getSupportFragmentManager(), ApiConfig.HOW_TO_PUBLISH_URL, "address"));
	    
        // The MapView must get onCreate with the saved state before initMap calls getMap. The
        // other lifecycle methods below forward to it in the same way.
        mMap.onCreate(savedInstanceState);
        initMap();
        mBtnSearch.setOnClickListener(this);
        mBtnLocate.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
	    
	    // Applied after the bar's texts are set, so it covers the title and help views.
	    FontManager.applyTypeface(this, bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any location updates started by the locate button before the map is destroyed; if
        // none were started, it only clears the fields.
        deactivate();
        if (mMap != null) {
            mMap.onDestroy();
        }
        ButterKnife.unbind(this);
    }
    
    /**
     * The geocoder is created before the first reverseGeocode call because that call needs it. At
     * that point aMap is still null, so the map is not cleared, and centring waits for
     * onMapLoaded.
     */
    private void initMap() {
    	Location location = LocationHelper.getInstance().getCurrentLocation();
    	geocodeSearch = new GeocodeSearch(this);
    	geocodeSearch.setOnGeocodeSearchListener(this);
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            reverseGeocode(latLng);
        }
        if (aMap == null) {
            aMap = mMap.getMap();
        }
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        mAutoKeyword.addTextChangedListener(this);
    }
    
    /**
     * Registering this activity as the location source lets the map call activate, which starts
     * the location requests.
     */
    private void enableMyLocation() {
    	aMap.setLocationSource(this);
    	aMap.setMyLocationEnabled(true);
    }

    private void searchPoi() {
    	// keyword comes from afterTextChanged, so only whitespace still counts as a search term
    	// here.
    	if (TextUtils.isEmpty(keyword)) {
    		ToastUtils.showToast(this, "请输入搜索地点");
    	} else {
    		doPoiSearch();
    	}
    }
    
    protected void doPoiSearch() {
        // Each search replaces poiQuery; onPoiSearched compares each result's query against it to
        // drop results from older searches.
        pageNum = 0;
        poiQuery = new PoiSearch.Query(keyword, "", city);
        // At most 10 items per page.
        poiQuery.setPageSize(10);//设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);//设置查第一页
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 显示默认的marker在pop上
     */
    private void showDefaultMarker() {
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .snippet("address test long long long name")
                .draggable(true)
                .period(50)
                .perspective(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.release_activity_location_icon_indicator))
                .draggable(true));
        marker.showInfoWindow();
    }

    /**
     * 显示带有地址信息的marker
     *
     * @param address 地址
     */
    private void showAddressMarker(String address) {
        // Stored so that saveLocation sends the address shown in the marker.
        this.address = address;
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .snippet(address)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.release_activity_location_icon_indicator))
                .draggable(true));
        marker.showInfoWindow();
        // The keyword is copied in only when the name field is empty, so a name the user typed is
        // never overwritten; the keyword itself may be empty.
        if (TextUtils.isEmpty(mEditLocationName.getText())) {
            mEditLocationName.setText(keyword);
        }
    }
    
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMapLoaded() {
        // latLng is set here only if initMap found a last known location or a selection came in
        // before the map loaded; otherwise the map stays at its default view.
        if(latLng != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else {
            ToastUtils.showToast(this, "未能成功获取位置");
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The custom layout's root is itself a TextView, so the marker snippet, the address, is
        // its whole content.
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_address_info_pop, null);
        TextView textView = (TextView) layout;
        textView.setText(marker.getSnippet());
        FontManager.applyTypeface(this, layout);
        return layout;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
    	// A code of 0 is success. On failure, latLng has already moved to the new point but
    	// address and city keep their previous values.
    	if (i != 0 || result == null || result.getRegeocodeAddress() == null) {
			ToastUtils.showToast(this, "未能获取地址信息,请检查网络是否连接.");
			return;
		}
    	String address = result.getRegeocodeAddress().getFormatAddress();
    	city = result.getRegeocodeAddress().getCity();
    	// Some results have an empty city, in which case the province is used as the search scope
    	// instead.
    	if (TextUtils.isEmpty(city)) {
    		city = result.getRegeocodeAddress().getProvince();
    	}
        showAddressMarker(address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A new tips request is made on every keystroke with the trimmed text; the suggestions go
        // to KeywordTipsListener.
        Inputtips inputTips = new Inputtips(SetLocationActivity.this, new KeywordTipsListener(this));
        try {
            String newText = s.toString().trim();
            inputTips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
        } catch (AMapException e) {
            // A failed tips request is only logged, and typing goes on.
            e.printStackTrace();
		}
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored untrimmed, unlike the text sent for tips.
        keyword = s.toString();
    }
    
    /**
     * 展示城市建议列表
     */
    private void showCitySuggestions(List<SuggestionCity> cities) {
        // Builds one toast listing each suggested city's name, city code and ad code, one per
        // line.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode() +
                           "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        ToastUtils.showToast(this, infomation);
    }
    
    /**
     * POI搜索结果回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
    	// 0 is success; 27 and 32 get their own messages, and any other code is shown appended to
    	// a generic error.
    	if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result from an earlier search that finishes late is dropped without a message.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // On hits, the overlay is drawn and fitted to the view, then the first item
                    // becomes the selected point and the camera moves there at zoom 16.
                    if (poiItems != null && poiItems.size() > 0) {
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                        //moveToLocation
                        LatLng location = new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(), 
                        		poiItems.get(0).getLatLonPoint().getLongitude());
                        reverseGeocode(location);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showCitySuggestions(suggestionCities);
                    } else {
                    	ToastUtils.showToast(this, R.string.no_result);
                    }
                }
            } else {
            	ToastUtils.showToast(this, R.string.no_result);
            }
        } else if (rCode == 27) {
        	ToastUtils.showToast(this, R.string.error_network);
        } else if (rCode == 32) {
        	ToastUtils.showToast(this, R.string.error_key);
        } else {
        	ToastUtils.showToast(this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
    	
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through to the empty default and does nothing.
        switch (v.getId()) {
            case R.id.btn_search:
                searchPoi();
                break;
            case R.id.btn_save:
                saveLocation();
                break;
            case R.id.btn_locate:
            	enableMyLocation();
                break;
            default:
        }
    }

    /**
     * Created once when the activity is built and reused for every save.
     */
    private ApiListener saveCallback = new SaveLocationListener(this);

    private void saveLocation() {
        // The name is checked before the location, so a screen with neither only reports the
        // missing name.
        if (mEditLocationName.getText().toString().length() == 0) {
        	ToastUtils.showToast(this, "请填写地点名称！");
        } else if (latLng == null) {
        	ToastUtils.showToast(this, "未能获取位置信息，不能保存！");
        } else {
            // This local POI shadows the public field of the same name, which stays null.
            POI poi = new POI();
            poi.setTitle(mEditLocationName.getText().toString());
            poi.setAddress(address);
            poi.setLat(latLng.latitude);
            poi.setLon(latLng.longitude);
            poi.setCity(city);
            PoiRequests.addPoi(saveCallback, poi);
        }
    }
    
    @Override
    public void onMapClick(LatLng location) {
    	// A tap selects the tapped point and asks for its address.
    	reverseGeocode(location);
    }
    
    /**
     * 记录选中的位置并查询其地址
     */
    private void reverseGeocode(LatLng location) {
    	// aMap is null only when initMap makes the first call.
    	if (aMap != null)
    		aMap.clear();
    	latLng = location;
    	LatLonPoint latLonPoint = new LatLonPoint(location.latitude, location.longitude);
        // Searches within 10 metres of the point, with coordinates given in the AMap ("autonavi")
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }
    
    @Override
	public void activate(OnLocationChangedListener listener) {
		// The null check makes repeated activations reuse one manager. Updates come from the "lbs"
		// provider every 2000 ms or 10 m.
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		// Nulling the manager makes the next activate create a new one and request updates again.
		locationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate are ignored because the listener is null by then, and
		// so are failed fixes.
		if (locationListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
			// The fix goes to the map's my-location layer and becomes the selected point.
			// My-location is then switched off, so each press of the locate button uses a single
			// fix.
			locationListener.onLocationChanged(amapLocation);
			reverseGeocode(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
			aMap.setMyLocationEnabled(false);
			aMap.setLocationSource(null);
		}
	}

	/**
	 * The plain android.location callbacks are empty; only AMapLocation fixes are used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
}
