/*
 * Parses the sort options in a "sort" response array into Filter objects, with a fixed default
 * option placed first. When the request's type parameter is "activity", the list is stored as
 * FilterHelper's price filters. A filter_refreshed event is then posted on the shared EventBus.
 */
package app.local;

import android.text.TextUtils;

import com.norbeza.zhoumo.data.Filter;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivitySortCallback implements ResponseHandler {
    @Override
    public void handler(ApiRequest apiRequest, ApiResponse response) {
        if (response.hasError())
            return;
        String type = apiRequest.getParam("type");

        JSONArray arr = response.jsonObject.optJSONArray("sort");
        // An error response, a missing array or an empty array all return here. No event is posted
        // and the stored filters stay as they were.
        if (arr == null || arr.length() <= 0)
            return;
        // Add default filter
        ArrayList<Filter> filters = new ArrayList<>(arr.length());
        // The default option always takes index 0, so a "sort" array of 3 entries gives up to 4
        // filters.
        Filter defaultOption = new Filter();
        defaultOption.key = "default";
        defaultOption.name = "\u9ed8\u8ba4";
        filters.add(defaultOption);

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Iterator<String> keyIter = obj.keys();
                // Only the first key of each object is read, used as the filter key, with its
                // value as the name. Entries that are not objects, that have no keys, or that have
                // an empty key or name are skipped. Any JSONException is ignored, so one bad entry
                // does not stop the rest.
                if (keyIter.hasNext()) {
                    String key = keyIter.next(); // The first key
                    String name = obj.getString(key);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name))
                        continue;
                    Filter filter = new Filter();
                    filter.key = key;
                    filter.name = name;
                    filters.add(filter);
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        if (filters.size() > 0) {
            // For any other type nothing is stored, but the event below is still posted.
            if ("activity".equals(type)) {
                FilterHelper.setPriceFilters(filters);
            }
            // Fire event
            BusEvent event = new BusEvent();
            event.name = "filter_refreshed";
            EventBus.getInstance().post(event);
        }
    }
}
