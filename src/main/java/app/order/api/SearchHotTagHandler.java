/*
 * Builds a list of SearchHotTag values from the "list" array of a successful response and passes
 * it to onTagsLoaded. An error response goes to onError with its code and message.
 */
package app.order.api;

import com.norbeza.zhoumo.data.SearchHotTag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class SearchHotTagHandler implements ResponseHandler {
    public final MiscApi api;
    public final HomeApi.SearchHotTagCallback callback;

    public SearchHotTagHandler(MiscApi api, HomeApi.SearchHotTagCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            JSONArray userTypesArray = response.jsonObject.optJSONArray("list");
            int tagCount = userTypesArray.length();
            // Capacity is sized to the array length. Entries that fail getJSONObject are logged
            // and skipped, so the final size can be smaller.
            ArrayList<SearchHotTag> tags = new ArrayList<>(tagCount);
            for (int idx = 0; idx < tagCount; idx++) {
                try {
                    tags.add(new SearchHotTag(userTypesArray.getJSONObject(idx)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callback.onTagsLoaded(tags);
        }
    }
}
