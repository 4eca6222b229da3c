package app.order.api;

import com.norbeza.zhoumo.data.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ShopListHandler implements ResponseHandler {

	public final UserApiImpl userApi;
	public final UserApi.ShopListCallback callback;

	public ShopListHandler(UserApiImpl api, UserApi.ShopListCallback cb) {
		userApi = api;
		callback = cb;
	}

	/**
	 * Entries that fail to parse as a Shop are logged and dropped. The response count, 0 if
	 * absent, is passed as firstRecord whatever the list size.
	 */
	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
		} else {
			int count = response.jsonObject.optInt("count");
			JSONArray jsonArray = (JSONArray) response.jsonObject.opt("list");
			ArrayList<Shop> shops = new ArrayList<Shop>();
			for (int i = 0; jsonArray != null && i< jsonArray.length(); i++) {
				try {
					JSONObject json  = (JSONObject) jsonArray.get(i);
					Shop shop        = new Shop(json);
					shops.add(shop);
				} catch (JSONException ex){
					ex.printStackTrace();
				}
			}
			callback.onShopList(shops, count);
		}
	}
}
