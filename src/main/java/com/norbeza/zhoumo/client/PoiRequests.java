package com.norbeza.zhoumo.client;

import android.content.Context;
import android.location.Location;
import android.support.v4.util.LruCache;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.zhoumo.data.POI;

import app.local.LocationHelper;
import app.order.api.PoiApi;

/**
 * The merchant's own act venues ("common act locations"): a paged search by title, and adding a
 * venue picked on the map; and the hot cities with the located one (other.HotCity) for the
 * city search. Each is sent at once and answers an ApiListener.
 */
public class PoiRequests {

    /** Answers the callers keep by API name (the first hot-city answer). */
    public static final LruCache<String, ApiResponse> responseCache = new LruCache<>(6);

    public static final String SHOP_POI_PATH = "/shoppoi";

    public static ApiRequest searchPoi(ApiListener listener, String keyword, int pageIndex, int pageSize) {
        ApiParams params = new ApiParams(SHOP_POI_PATH, "GET", true);
        params.put("title", keyword);
        params.put("offset", pageIndex * pageSize);
        params.put("pagesize", pageSize);
        return send(params, listener);
    }

    public static ApiRequest addPoi(ApiListener listener, POI poi) {
        ApiParams params = new ApiParams(SHOP_POI_PATH, "POST", true);
        params.put("title", poi.getTitle());
        params.put("address", poi.getAddress());
        params.put("lat", String.valueOf(poi.getLat()));
        params.put("lon", String.valueOf(poi.getLon()));
        params.put("city", poi.getCity());
        return send(params, listener);
    }

    /** other.HotCity with the device's position (the current one, else the last), as PoiApi asks for it. */
    public static ApiParams hotCityParams() {
        ApiParams params = new ApiParams(PoiApi.HOT_CITY_ACTION, false);
        Location loc = LocationHelper.getInstance().getCurrentLocation();
        if (loc == null) {
            loc = LocationHelper.getInstance().getLastLocation();
        }
        if (loc != null) {
            params.put("lon", String.valueOf(loc.getLongitude()));
            params.put("lat", String.valueOf(loc.getLatitude()));
        }
        return params;
    }

    public static ApiRequest requestHotCity(Context context, ApiListener listener) {
        return send(hotCityParams(), listener);
    }

    private static ApiRequest send(ApiParams params, ApiListener listener) {
        ApiRequest request = new ApiRequest(listener);
        request.send(new ApiParams[]{params});
        return request;
    }
}
