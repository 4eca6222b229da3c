/*
 * Adapts a network response into an ad callback. On success the response's JSON object is wrapped
 * in an AD and handed to onAdLoaded; otherwise the response's error code and message go to
 * onError.
 */
package app.order.api;

import com.norbeza.zhoumo.data.AD;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class AdResultHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.AdCallback callback;

    public AdResultHandler(MiscApi api, HomeApi.AdCallback callback) {
        this.api = api;
        this.callback = callback;

    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!response.hasError()) {
            AD ad = new AD(response.jsonObject);
            callback.onAdLoaded(ad);
        } else {
            callback.onError(response.errorCode, response.errorMessage);
        }
    }
}
