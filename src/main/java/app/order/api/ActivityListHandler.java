/*
 * Turns a successful activity-list response into WeekItem entries, each built as an Act, and
 * passes them with the total count to a WeekItemCallback. An error response goes to onError
 * instead and nothing is parsed.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class ActivityListHandler implements ResponseHandler {

    public final ShopService network;
    public final ShopRepository.WeekItemCallback callback;

    public ActivityListHandler(ShopService network, ShopRepository.WeekItemCallback callback) {
        this.network = network;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            // The array under "list" is read with opt and cast, and the count with optInt, which
            // gives 0 when "count" is absent.
            JSONArray array = (JSONArray) response.jsonObject.opt("list");
            int count = response.jsonObject.optInt("count");
            List<WeekItem> lists = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // A JSONException on one element is printed and only that element is skipped, so
                // the list can end up shorter than the array.
                try {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    lists.add(new Act(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // count is the server's figure and is passed unchanged, so it need not equal
            // lists.size(), for example when only one page is returned.
            callback.onSuccess(lists, count);
        }
    }
}
