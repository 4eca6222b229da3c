/*
 * Parses a follower-list response into User objects and hands them, with the response's "count"
 * value, to a UserListCallback; on error only onError runs. ShopService.loadShopPage installs it
 * for the "/shopfollow" request.
 */
package app.order.api;

import com.norbeza.zhoumo.data.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class FollowListHandler implements ResponseHandler {

    public final ShopService shopService;
    public final UserListCallback callback;

    public FollowListHandler(ShopService service, UserListCallback callback) {
        this.shopService = service;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
            return;
        }
        // optInt yields 0 when "count" is absent or not numeric, and the value is passed on as
        // sent, separate from users.size().
        int count = response.jsonObject.optInt("count");
        JSONArray jsonUsers = response.jsonObject.optJSONArray("list");
        if (jsonUsers == null) {
            jsonUsers = new JSONArray();
        }
        ArrayList<User> users = new ArrayList<>(jsonUsers.length());
        for (int i = 0; i < jsonUsers.length(); i++) {
            try {
                final JSONObject jsonObject = jsonUsers.getJSONObject(i);
                User user = new User(jsonObject);
                users.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onUserList(users, count);
    }
}
