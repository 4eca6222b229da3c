/*
 * Reports only the outcome of a request to a ShopDoneCallback: onSuccess with no data, or onError
 * with the response's error code and message. Any body is ignored.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class SuccessHandler implements ResponseHandler {

    public final ShopService network;
    public final ShopRepository.ShopDoneCallback callback;

    public SuccessHandler(ShopService network, ShopRepository.ShopDoneCallback callback) {
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        }else {
            callback.onSuccess();
        }
    }

}
