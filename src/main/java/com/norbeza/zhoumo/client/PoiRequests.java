package com.norbeza.zhoumo.client;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.zhoumo.data.POI;

/**
 * The merchant's own act venues ("common act locations"): a paged search by title, and adding a
 * venue picked on the map. Both are sent at once and answer an ApiListener.
 */
public class PoiRequests {

    public static final String SHOP_POI_PATH = "/shoppoi";

    public static ApiRequest searchPoi(ApiListener listener, String keyword, int pageIndex, int pageSize) {
        ApiParams params = new ApiParams(SHOP_POI_PATH, "GET", true);
        params.put("title", (Object) keyword);
        params.put("offset", pageIndex * pageSize);
        params.put("pagesize", pageSize);
        return send(params, listener);
    }

    public static ApiRequest addPoi(ApiListener listener, POI poi) {
        ApiParams params = new ApiParams(SHOP_POI_PATH, "POST", true);
        params.put("title", (Object) poi.getTitle());
        params.put("address", (Object) poi.getAddress());
        params.put("lat", (Object) String.valueOf(poi.getLat()));
        params.put("lon", (Object) String.valueOf(poi.getLon()));
        params.put("city", (Object) poi.getCity());
        return send(params, listener);
    }

    private static ApiRequest send(ApiParams params, ApiListener listener) {
        ApiRequest request = new ApiRequest(listener);
        request.send(new ApiParams[]{params});
        return request;
    }
}
