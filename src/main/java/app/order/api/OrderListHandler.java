/*
 * Parses an order list response for an OrderListCallback. Errors go to onError. Otherwise each
 * element of the "list" array becomes an OrderInfo, and the list is delivered together with the
 * body's "count".
 */
package app.order.api;

import com.norbeza.zhoumo.data.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class OrderListHandler implements ResponseHandler {
    public final OrderService client;
    public final OrderApi.OrderListCallback callback;

    public OrderListHandler(OrderService client, OrderApi.OrderListCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }

        // count is read from the body, not taken from list.size(), so the two can differ, e.g.
        // count 42 with 10 list entries; optInt gives 0 when the field is absent.
        int count = response.jsonObject.optInt("count");
        JSONObject jsonObject = response.jsonObject;
        ArrayList<OrderInfo> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // A missing "list" array gives length 0, so onSuccess then receives an empty list rather
        // than null.
        int length = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < length; i++) {
            // optJSONObject yields null for a non-object element, and that null still goes to
            // OrderInfo, keeping the list size equal to the array length.
            JSONObject obj = jsonArray.optJSONObject(i);
            list.add(new OrderInfo(obj));
        }

        callback.onSuccess(list, count);
    }
}
