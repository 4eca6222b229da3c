/*
 * Tracks the device position through the AMap LocationManagerProxy and, failing that, a cached or
 * user-chosen city, and broadcasts results as ACTION_LOCATION_CHANGED events on EventBus. A cycle
 * runs requestLocationPermission, then startLocating. startLocating requests updates, schedules
 * StartLocateTask to re-request after 10 s and schedules LocateRunnable to fall back to cached
 * data after 20 s. The first accepted fix passes through LocationCallback to onLocationUpdated,
 * which stops everything, saves the point and posts it. The last point and city are stored in
 * SharedPreferences as small JSON strings, and fillParams copies them into API requests as lat/lon
 * or city_id. State lives in public fields of a lazily created singleton that reset() discards.
 */
package app.local;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.City;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.util.AppUtil;
import app.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位
 */
public class LocationHelper implements EventListener {

    public static final String TAG = "LocationHelper";
    public static final String ACTION_LOCATION_CHANGED = "LOCATION_NOTIFICATION";

    public LocationManagerProxy locationManager;
    public LocationCallback locationListener;
    /**
     * Cleared by reset(), so the next getInstance() builds a fresh helper, which subscribes again.
     */
    public static LocationHelper instance;

    public LocationHelper() {
        // Lets a network loss during locating trigger the fallback in onEvent.
        EventBus.getInstance().subscribe("notification_lost_network", this);
    }

    //控制 20 秒定位的超时

    public static final long LOCATE_TIMEOUT_MS = 20 * 1000;

    //控制每 10 秒再启动下一次定位

    public static final long LOCATION_INTERVAL = 10 * 1000;

    //记录上次获取坐标的时间=请求＋返回成功

    public long lastLocateTime;

    //正在定位的标志

    public boolean locating;

    //10秒内坐标未改变，则用缓存的，不定位了

    public static final long CACHE_VALID_MS = 10 * 1000;

    //定位请求的间隔，以及判断两次定位是否变化的阈值
    public static final long MIN_UPDATE_INTERVAL = 5 * 1000;

    //当前位置
    public Location currentLocation;
    //最后定位成功
    public Location lastLocation;
    /**
     * Copy of the prior currentLocation, made in onLocationUpdated so hasLocationChanged can
     * compare two points.
     */
    public Location previousLocation;

    //最后定位所在城市
    public City currentCity;
    /**
     * Set by setCurrentCity from the city it replaces; used by hasLocationChanged and to suppress
     * repeat city events.
     */
    public City previousCity;
    public City pendingCity;

    public Handler handler;
    public Runnable startLocateTask;
    public Runnable retryTask;

    {
        // new Handler() binds to the Looper of the constructing thread, so the first getInstance()
        // must run on a thread with a Looper; both tasks are posted to it.
        retryTask = new LocateRunnable(this);
        startLocateTask = new StartLocateTask(this);
        handler = new Handler();
    }
    public static final String PREFS_NAME = "location-city-info";
    public static final String PREFS_LAST_CITY = "last-location-city";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_CITY = "city";

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void setPendingCity(City city) {
        pendingCity = city;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public City getCurrentCity() {
        return currentCity;
    }

    public City getPendingCity() {
        return pendingCity;
    }

    /**
     * With two known points it returns false for identical coordinates and otherwise returns the
     * result of AppUtil.isWithinDistance on the pair, with MIN_UPDATE_INTERVAL (5000) as the
     * limit. Without both points it uses cities: the same city as before, or no location and no
     * city, gives false, anything else gives true. For example, currentLocation null, currentCity
     * set and previousCity null gives true.
     */
    public boolean hasLocationChanged() {
        if (currentLocation != null && previousLocation != null) {
            if (currentLocation.getLatitude() == previousLocation.getLatitude()
                    && currentLocation.getLongitude() == previousLocation.getLongitude()) {
                return false;
            } else if (!AppUtil.isWithinDistance(previousLocation.getLatitude(), previousLocation.getLongitude(),
                    currentLocation.getLatitude(), currentLocation.getLongitude(), MIN_UPDATE_INTERVAL)) {
                return false;
            } else {
                return true;
            }
        } else if (currentCity != null && currentCity.equals(previousCity)) {
            return false;
        } else if (currentLocation == null && currentCity == null) {
            return false;
        }
        return true;
    }

    public boolean isLocationUnknown() {
        return currentLocation == null && currentCity == null;
    }

    //重置状态

    public synchronized void reset() {
        // The listener is muted before the manager is destroyed, so a fix already on its way does
        // not reach onLocationUpdated and refill the state being cleared.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationListener.setIgnoreUpdates(true);
            locationManager.destroy();
        }
        locating = false;
        currentLocation = null;
        lastLocation = null;
        pendingCity = null;
        currentCity = null;
        previousCity = null;
        locationManager = null;
        locationListener = null;
        // Callers still holding the old object keep a detached helper; getInstance() will create a
        // new one.
        instance = null;
        EventBus.getInstance().unsubscribe("notification_lost_network", this);
    }

    /**
     * 检测当前位置是否可用，否则恢复
     */
    public void restoreLastLocation() {
        // Acts only when the current point was cleared, for example by setCurrentCity, and an
        // earlier fix exists. The city is cleared so the restored point takes precedence, and the
        // change is broadcast.
        if (currentLocation == null && lastLocation != null) {
            currentLocation = lastLocation;
            currentCity = null;
            BusEvent event = new BusEvent();
            event.name = ACTION_LOCATION_CHANGED;
            event.payload = currentLocation;
            EventBus.getInstance().post(event);
        }
    }

    //停止定位

    public synchronized void stopLocating() {
        // The manager is destroyed and nulled so the next cycle obtains a fresh one; the listener
        // reference stays but is muted.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationListener.setIgnoreUpdates(true);
            locationManager.destroy();
            locationManager = null;
        }
        locating = false;
        // Cancelling both scheduled tasks ends the cycle, so the 20 s fallback cannot post cached
        // data after a real fix.
        handler.removeCallbacks(startLocateTask);
        handler.removeCallbacks(retryTask);
    }

    @Override
    public void onEvent(BusEvent event) {
        // Runs the fallback at once instead of waiting for the timeout; it does nothing if a fix
        // has already arrived.
        if ("notification_lost_network".equals(event.name) && locating) {
            retryTask.run();
        }
    }

    public void requestLocation(FragmentActivity activity) {
        requestLocationPermission(activity, false);
    }

    public synchronized void requestLocationPermission(FragmentActivity activity, boolean force) {
        // The observer calls startLocating(force) when permission is granted, or posts an error
        // event when it is denied.
        new RxPermissions(activity).request("android.permission.ACCESS_FINE_LOCATION").subscribe(new LocationPermissionObserver(this, force));
    }

    void startLocating(boolean force) {
        // 网络连接
        if (!force && !NetworkUtils.isNetworkAvailable(ZhoumoApp.getInstance())) {
            //1秒后再尝试
            handler.postDelayed(retryTask, 1000);
            // Skipped when force is set; otherwise retryTask runs after 1 s and posts cached data
            // instead of starting a request.
            return;
        }
        // 正在获取中
        if (locating) {
            // Blocks overlapping cycles, forced ones included.
            return;
        }
        // 10秒内坐标未改变，则用缓存的，不定位了
        if (!force && currentLocation != null && (System.currentTimeMillis() - lastLocateTime < CACHE_VALID_MS)) {
            // A recent fix is reused unless forced: if lastLocateTime was 4 s ago the call
            // returns, if 12 s ago it locates again.
            return;
        }

        // Set before the request, so any call made meanwhile returns at the guard above.
        locating = true;
        try {
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(ZhoumoApp.getInstance());
            }
            // A new callback per cycle keeps a muted older callback from delivering into this
            // cycle.
            locationListener = new LocationCallback();
            // MIN_UPDATE_INTERVAL is passed as the update time argument.
            locationManager.requestLocationData("lbs", MIN_UPDATE_INTERVAL, 100, locationListener);
            // 10 秒后重新启动定位
            handler.postDelayed(startLocateTask, LOCATION_INTERVAL);
            // 20 秒的超时处理
            handler.postDelayed(retryTask, LOCATE_TIMEOUT_MS);
        } catch (Exception e) {
            Log.e(TAG, "locate", e);
        }
    }

    public void onLocationUpdated(Location location) {
        // Only fixes with both coordinates above zero are accepted. For example, 31.2, 121.5
        // passes, while an empty 0, 0 fix is dropped and locating continues.
        if (location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        // One fix ends the cycle: updates stop, and the 10 s restart and 20 s fallback are
        // cancelled.
        stopLocating();
        Log.i(TAG, String.format("location = %f, %f", location.getLatitude(), location.getLongitude()));

        if (currentLocation != null) {
            // Copied because currentLocation is replaced next and hasLocationChanged needs the
            // earlier point.
            previousLocation = new Location(currentLocation);
        }
        currentLocation = location;
        lastLocation = location;
        // Feeds the CACHE_VALID_MS check in startLocating.
        lastLocateTime = System.currentTimeMillis();
        saveLocation(location);
        BusEvent event = new BusEvent();
        event.name = ACTION_LOCATION_CHANGED;
        event.payload = location;
        EventBus.getInstance().post(event);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        final LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled counts as location being on.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || net;
    }

    /**
     * Stored as JSON with lon and lat under KEY_LOCATION in PREFS_NAME; loadFromPrefs reads the
     * same keys.
     */
    public static void saveLocation(Location location) {
        Context context = ZhoumoApp.getInstance();
        if (context == null || location == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("lon", location.getLongitude());
            json.put("lat", location.getLatitude());
        } catch (JSONException e) {
        }
        saveToPrefs(json.toString(), KEY_LOCATION);

    }

    public static void saveToPrefs(String content, String key) {
        Context context = ZhoumoApp.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously, so the value is readable in this process at once but may
        // not be on disk yet.
        sharedPref.edit().putString(key, content).apply();
    }

    @Nullable
    public static Object loadFromPrefs(String key) {
        Context context = ZhoumoApp.getInstance();
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String locationJson = sharedPref.getString(key, null);
        JSONObject json = null;
        try {
            // A missing key gives a null string, which the JSONObject constructor rejects, so
            // absent and malformed values both return null here.
            json = new JSONObject(locationJson);
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(locationJson)) {
            return null;
        }
        // The key decides the type: KEY_LOCATION gives a Location with an empty provider name and
        // lat/lon read with optDouble, while any other key is parsed as a City.
        if (KEY_LOCATION.equals(key)) {
            Location location = new Location("");
            location.setLatitude(json.optDouble("lat"));
            location.setLongitude(json.optDouble("lon"));
            return location;
        }
        return new City(json);
    }

    public static void clearPrefs() {
        Context context = ZhoumoApp.getInstance();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Clears only PREFS_NAME; the city written by saveLastCity lives in PREFS_LAST_CITY and
        // survives.
        sharedPref.edit().clear().apply();
    }

    @Nullable
    public static Location getCachedLocation() {
        return (Location) loadFromPrefs(KEY_LOCATION);
    }

    @Nullable
    public static City getCachedCity() {
        return (City) loadFromPrefs(KEY_CITY);
    }

    /**
     * Chooses what locates a request. If no saved city exists, or the saved city (getSavedCity)
     * and the cached city share an id, fillLocationParams sends coordinates or city_id. Otherwise
     * the request gets city_id of the cached city, or of the saved one when none is cached. For
     * example, saved id 5 with cached id 7 sends city_id 7.
     */
    public static void fillParams(ApiRequest request) {
        if (request == null) {
            return;
        }
        LocationHelper helper = LocationHelper.getInstance();
        if (helper == null) {
            return;
        }

        final Location location = LocationHelper.getCachedLocation();
        final City city = LocationHelper.getCachedCity();
        final City savedCity = LocationHelper.getSavedCity();
        if (savedCity != null) {
            if (city != null && savedCity.getId() == city.getId()) {
                fillLocationParams(request, location, city);
            } else {
                request.putLong("city_id", city != null ? city.getId() : savedCity.getId());
            }
        } else {
            fillLocationParams(request, location, city);
        }
    }

    public static void fillLocationParams(ApiRequest request, Location location, City city) {
        // Zero coordinates count as absent, so an entry with only a city still sends city_id.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            request.putParam("lat", String.valueOf(location.getLatitude()));
            request.putParam("lon", String.valueOf(location.getLongitude()));
        } else if (city != null) {
            request.putLong("city_id", city.getId());
        }
    }

    /**
     * Written to its own prefs file, so clearPrefs does not remove it.
     */
    public static void saveLastCity(City city) {
        Context context = ZhoumoApp.getInstance();
        if (context == null || city == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", city.getId());
            json.put("name", city.getName());
        } catch (JSONException ignored) {
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_LAST_CITY, Context.MODE_PRIVATE);
        sharedPref.edit().putString(KEY_CITY, json.toString()).apply();
    }

    public static City getDefaultCity() {
        City defaultCity = new City();
        defaultCity.setName("上海");
        defaultCity.setId(10896L);
        return defaultCity;
    }

    /**
     * Falls back to the cached KEY_CITY entry when there is no context, no stored value or
     * unparsable JSON.
     */
    public static City getSavedCity() {

        Context context = ZhoumoApp.getInstance();

        if (context == null) {

            return getCachedCity();
        }

        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_LAST_CITY, Context.MODE_PRIVATE);
        String cityJson = sharedPref.getString(KEY_CITY, null);
        if (TextUtils.isEmpty(cityJson)) {
            return getCachedCity();
        }

        JSONObject json;
        try {
            json = new JSONObject(cityJson);

        } catch (Exception e) {
            return getCachedCity();
        }

        return new City(json);
    }

    /**
     * Choosing a city ends any locate cycle and clears currentLocation, so city-based parameters
     * and checks take over.
     */
    public void setCurrentCity(City city) {
        stopLocating();
        // previousCity moves only when a city was set, so passing null leaves the earlier
        // previousCity in place.
        if (currentCity != null) {
            previousCity = currentCity;
        }
        currentCity = city;
        currentLocation = null;
        saveCurrentCity(city);
        // No event is posted for null or for the same city as before per City.equals, so
        // re-selecting the current city is silent.
        if (currentCity != null && !currentCity.equals(previousCity)) {
            BusEvent event = new BusEvent();
            event.name = ACTION_LOCATION_CHANGED;
            event.payload = currentCity;
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Writes id and name under KEY_CITY in PREFS_NAME, the entry getCachedCity reads back.
     */
    public static void saveCurrentCity(City city) {
        Context context = ZhoumoApp.getInstance();
        if (context == null || city == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", city.getId());
            json.put("name", city.getName());
        } catch (JSONException ignored) {
        }
        saveToPrefs(json.toString(), KEY_CITY);
    }

    //处理定位回调
    class LocationCallback implements AMapLocationListener {

        /**
         * Set when locating stops or this callback is replaced, so late fixes from the SDK are
         * dropped instead of updating state.
         */
        public boolean ignoreUpdates = false;

        public LocationCallback() {
        }

        public void setIgnoreUpdates(boolean ignore) {
            this.ignoreUpdates = ignore;
        }

        private void dispatchLocation(Location location) {
            if (this.ignoreUpdates) {
                return;
            }
            onLocationUpdated(location);
        }

        /**
         * Both onLocationChanged overloads go through dispatchLocation; exceptions are logged so
         * they are not thrown back into the location SDK.
         */
        @Override
        public void onLocationChanged(AMapLocation location) {
            try {
                this.dispatchLocation(location);
            } catch (Exception e) {
                Log.e(TAG, "onLocationChanged#AMapLocation", e);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, String.format("AMapLocationListener#onProviderDisabled provider: %s", provider));
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, String.format("AMapLocationListener#onProviderEnabled provider: %s", provider));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle bundle) {
            Log.d(TAG, String.format("AMapLocationListener#onStatusChanged provider: %s, status: %d, bundle: %s", provider, status, bundle));
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                this.dispatchLocation(location);
            } catch (Exception e) {
                Log.e(TAG, "onLocationChanged#Location", e);
            }
        }
    }
}
