/*
 * Turns a favorites-list response into FenreFenInfo objects for a FenreFenListCallback, or reports
 * the failure through onError. WebviewFavoriteApi.loadWebFavorites creates it and passes it to the
 * RequestTask that runs the request.
 */
package app.order.api;

import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.order.api.FenreFenApi.FenreFenListCallback;

public class FavoriteListResponseHandler implements ResponseHandler {
    public final WebviewFavoriteApi webviewApi;

    public final FenreFenListCallback callback;

    public FavoriteListResponseHandler(WebviewFavoriteApi webviewFavoriteApi, FenreFenListCallback favoriteListCallback) {
        this.webviewApi = webviewFavoriteApi;
        this.callback = favoriteListCallback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            JSONArray json = response.jsonObject.optJSONArray("list");
            // A missing or empty "list" gives zero items, so the callback still receives an empty
            // list.
            int count = (json == null || json.length() == 0) ? 0 : json.length();
            ArrayList<FenreFenInfo> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = json.optJSONObject(i);
                // JSONObject.NULL.equals is also true for a plain null, so non-object entries
                // (where optJSONObject gives null) and empty objects are skipped; [{"id":1}, {},
                // 5] adds one item.
                if (!JSONObject.NULL.equals(jsonObject) && jsonObject.length() != 0) {
                    list.add(new FenreFenInfo(jsonObject));
                }
            }
            callback.onWebFavorites(list);
        }
    }
}
