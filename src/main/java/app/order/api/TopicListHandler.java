/*
 * Parses a topic-list reply into LinkItems for a TopicListCallback. An error reply forwards its
 * code and message. Otherwise the "count" field (0 if absent) and every entry of "list" are
 * delivered together.
 */
package app.order.api;

import com.norbeza.zhoumo.data.LinkItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class TopicListHandler implements ResponseHandler {

	public final TopicApiImpl topicApi;
	public final TopicApi.TopicListCallback callback;

	public TopicListHandler(TopicApiImpl api, TopicApi.TopicListCallback cb) {
		topicApi = api;
		callback = cb;
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		if (response.hasError()) {
			callback.onError(response.errorCode, response.errorMessage);
		} else {
			try {
				int count = response.jsonObject.optInt("count");
				// getJSONArray throws when "list" is missing or not an array. That sends the whole
				// call to onError instead of producing an empty list.
				JSONArray jsonArray = response.jsonObject.getJSONArray("list");
				List<LinkItem> stories = new ArrayList<LinkItem>(jsonArray.length());

				int len = jsonArray.length();
				// A malformed entry stops the loop, so the callback gets either every item or an
				// error, never part of the list.
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					stories.add(new LinkItem(jsonObject));
				}
				callback.onTopicList(count, stories);
			} catch (JSONException ex) {
				// A parse failure is reported only through onError, with the response's errorCode
				// and the exception message; onTopicList is not called.
				callback.onError(response.errorCode, ex.getMessage());
			}
		}
	}
}
