/*
 * Reports the result of a follow or unfollow request from WebviewFavoriteApi.setFavorite: onError
 * with the response's error code and message on failure, otherwise onSuccess; the response body is
 * not read.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.order.api.FenreFenApi.FavoriteCallback;

public class FollowResponseHandler implements ResponseHandler {
    public final WebviewFavoriteApi webviewApi;

    public final FavoriteCallback callback;

    public FollowResponseHandler(WebviewFavoriteApi webviewApi, FavoriteCallback favoriteCallback) {
        this.webviewApi = webviewApi;
        this.callback = favoriteCallback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            callback.onSuccess();
        }
    }
}
