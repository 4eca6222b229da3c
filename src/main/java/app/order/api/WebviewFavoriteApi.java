/*
 * Implements FenreFenApi for web-view favorites: follow or unfollow one item, and load a page of
 * favorites, each on a RequestTask whose handler reports to the caller's callback.
 */
package app.order.api;

import android.support.annotation.Nullable;

import app.net.ApiRequest;
import app.net.RequestTask;

public class WebviewFavoriteApi implements FenreFenApi {
    public static final String FOLLOW_PATH = "webview/%d/follow";
    public static final String CANCEL_FOLLOW_PATH = "webview/%d/cancelfollow";

    public static final String WEBVIEW_FAVORITE_PATH = "webviewfavorite";

    @Override
    public RequestTask setFavorite(long id, @Nullable String type,  boolean isFollow, FavoriteCallback callback) {
        // isFollow picks the template and id fills %d, so id 7 gives "webview/7/follow" when true
        // and "webview/7/cancelfollow" when false.
        String path = isFollow ? String.format(FOLLOW_PATH,id ):String.format(CANCEL_FOLLOW_PATH, id);
        ApiRequest req = new ApiRequest(path, "PUT", false);
        // The id is also sent as a parameter, together with type, which may be null.
        req.putParam("id", id);
        req.putParam("type", type);
        RequestTask task = new RequestTask(new FollowResponseHandler(this, callback));
        task.execute(req);
        return task;
    }

    @Override
    public RequestTask loadWebFavorites(int offset, int pageSize, FenreFenListCallback favoriteListCallback) {
        ApiRequest request = new ApiRequest(WEBVIEW_FAVORITE_PATH, "GET", false);
        request.putInt("offset", offset);
        request.putInt("pagesize", pageSize);

        RequestTask task = new RequestTask(new FavoriteListResponseHandler(this, favoriteListCallback));
        task.execute(request);

        return task;
    }
}
