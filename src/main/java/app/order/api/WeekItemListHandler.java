/*
 * Parses a user-activity reply into UserAct objects, typed as WeekItem, for a
 * WeekItemListCallback. It passes them on together with the reply's "count" field, which is 0 when
 * absent.
 */
package app.order.api;

import com.norbeza.zhoumo.data.UserAct;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class WeekItemListHandler implements ResponseHandler {

	public final UserApiImpl userApi;
	public final UserApi.WeekItemListCallback callback;

	public WeekItemListHandler(UserApiImpl api, UserApi.WeekItemListCallback cb) {
		userApi = api;
		callback = cb;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
			// Returning here keeps the parsing below away from error replies.
			return;
		}
		// opt returns null when "list" is absent, and the loop below has no null check, so a
		// successful reply must carry a "list" array.
		JSONArray jsonArray = (JSONArray) response.jsonObject.opt("list");
		int count = response.jsonObject.optInt("count");
		ArrayList<WeekItem> weekItems = new ArrayList<WeekItem>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// An entry that raises JSONException is logged and dropped. The list can then be
			// shorter than the array while count stays as sent; for example, three entries with
			// one bad entry give two items.
			try {
				JSONObject json = (JSONObject) jsonArray.get(i);
				UserAct userAct = new UserAct(json);
				weekItems.add(userAct);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		callback.onWeekItemList(weekItems, count);
	}
}
