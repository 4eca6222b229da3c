/*
 * Loads the complaint types from an API response into the activity's tag list and refreshes the
 * tag adapter with that list; an error response is logged and its message is shown as a toast.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;

import java.util.HashMap;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.AppLog;
import app.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderComplaintsTypesHandler implements ResponseHandler {
    private final OrderComplaintsActivity activity;

    public OrderComplaintsTypesHandler(OrderComplaintsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!response.hasError()) {
            try {
                // Each entry in "list" becomes a map of its "type" and "name" strings, appended to
                // the activity's existing tag list.
                JSONArray array = response.jsonObject.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", obj.getString("type"));
                    map.put("name", obj.getString("name"));
                    OrderComplaintsActivity.getTagList(activity).add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OrderComplaintsActivity.getTagAdapter(activity).replaceItems(OrderComplaintsActivity.getTagList(activity));
        } else {
            AppLog.instance.error("request error!!!");
            ToastUtils.showToast(activity, response.errorMessage);
        }
    }
}
