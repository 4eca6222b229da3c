/*
 * Sends location-related requests: nearby POIs, hot cities and all cities. getHotCities first
 * checks the static hotCityCache and, on a hit, answers the handler directly without a network
 * task. Coordinates come from arguments or from LocationHelper.
 */
package app.order.api;

import android.location.Location;
import android.support.v4.util.LruCache;
import android.util.Log;

import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public class PoiApi {

    public static final String POI_FOLLOW_ACTION = "poi.follow";
    public static final String POI_CANCEL_FOLLOW_ACTION = "poi.cancelfollow";
    public static final String HOT_CITY_ACTION = "other.HotCity";
    public static final String NEARBY_PATH = "/poi/nearby";

    public static final String ALLCITIES_PATH = "/other/allcity";

    /**
     * A static LRU cache of at most 6 responses, shared across callers. The shown code only reads
     * it, with the key HOT_CITY_ACTION.
     */
    public static LruCache<String, ApiResponse> hotCityCache = new LruCache<String, ApiResponse>(6);

    public static UpdateCheckTask getNearbyPois(double lat, double lon, ResponseHandler handler) {
        ApiRequest request = new ApiRequest(NEARBY_PATH, "GET", false);
        // Coordinates are sent as their String.valueOf decimal text.
        request.putParam("lat", String.valueOf(lat));
        request.putParam("lon", String.valueOf(lon));

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;
    }

    public static UpdateCheckTask getHotCities(ResponseHandler handler) {

        ApiRequest request = new ApiRequest(HOT_CITY_ACTION, false);

        ApiResponse response = hotCityCache.get(HOT_CITY_ACTION);
        // On a cache hit the handler is called at once with the cached response and the unfilled
        // request, and null is returned instead of a task. handler must therefore be non-null, and
        // callers must accept a null result.
        if (response != null) {
            Log.d("poiClient", "poiclient::hotcity has cache");
            handler.handler(request, response);
            return null;
        }
        // Falls back to the last known location. When neither location exists, the request is sent
        // without lat and lon.
        Location loc = LocationHelper.getInstance().getCurrentLocation();
        if (loc == null) {
            loc = LocationHelper.getInstance().getLastLocation();
        }
        if (loc != null) {
            request.putParam("lon", String.valueOf(loc.getLongitude()));
            request.putParam("lat", String.valueOf(loc.getLatitude()));
        }
        Log.d("poiClient", "poiclient::hotcity no cache");

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;

    }

    public static UpdateCheckTask getAllCities(ResponseHandler handler) {

        ApiRequest request = new ApiRequest(ALLCITIES_PATH, "GET", false);
        // Unlike getHotCities, this uses only the current location, with no fallback and no cache.
        Location loc = LocationHelper.getInstance().getCurrentLocation();
        if (loc != null) {
            request.putParam("lat", String.valueOf(loc.getLatitude()));
            request.putParam("lon", String.valueOf(loc.getLongitude()));
        }

        UpdateCheckTask task = new UpdateCheckTask(handler);
        task.execute(request);

        return task;

    }

}
