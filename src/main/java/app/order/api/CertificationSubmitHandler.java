/*
 * Relays the result of a certification submit to a ShopIdCallback. On failure it calls onError
 * with the response's code and message; otherwise it calls onSuccess with the response's data as a
 * string. ShopService.submitCertification creates it.
 */
package app.order.api;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class CertificationSubmitHandler implements ResponseHandler {

    public final ShopService shopService;
    public final ShopRepository.ShopIdCallback callback;

    public CertificationSubmitHandler(ShopService service, ShopRepository.ShopIdCallback callback) {
        this.shopService = service;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            callback.onSuccess(response.data.toString());
        }
    }

}
