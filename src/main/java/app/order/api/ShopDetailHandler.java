/*
 * Turns a shop-detail response into a Shop built from the whole response object and hands it to
 * ShopCallback.onSuccess. An error is forwarded to onError with its code and message.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Shop;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopDetailHandler implements ResponseHandler {

    public final ShopService network;
    public final ShopRepository.ShopCallback callback;

    public ShopDetailHandler(ShopService network, ShopRepository.ShopCallback callback) {
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        }else {
            Shop shop = new Shop(response.jsonObject);
            callback.onSuccess(shop);
        }
    }

}
