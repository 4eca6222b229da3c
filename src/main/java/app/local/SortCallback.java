/*
 * Builds sort options from a "sort" response array as Filter objects behind a fixed default
 * option. When the request's type parameter is "activity", it stores them as FilterHelper's date
 * filters, then posts filter_refreshed. The parsing matches ActivitySortCallback; only the
 * FilterHelper list that receives the result differs.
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

public final class SortCallback implements ResponseHandler {
    @Override
    public void handler(ApiRequest apiRequest, ApiResponse response) {
        if (response.hasError())
            return;
        String type = apiRequest.getParam("type");

        JSONArray arr = response.jsonObject.optJSONArray("sort");
        // An error response, or a missing or empty array, ends here without posting any event.
        if (arr == null || arr.length() <= 0)
            return;
        // Add default filter
        ArrayList<Filter> filters = new ArrayList<>(arr.length());
        // The default option sits at index 0 ahead of the parsed entries. For example, 3 valid
        // entries give 4 filters.
        Filter defaultOption = new Filter();
        defaultOption.key = "default";
        defaultOption.name = "\u9ed8\u8ba4";
        filters.add(defaultOption);

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                Iterator<String> keyIter = obj.keys();
                // Only the first key/value pair of each object is read. An empty key or name skips
                // the entry, and JSON errors skip it silently.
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
            // For other types nothing is stored, yet the event is still posted.
            if ("activity".equals(type)) {
                FilterHelper.setDateFilters(filters);
            }
            // Fire event
            BusEvent event = new BusEvent();
            event.name = "filter_refreshed";
            EventBus.getInstance().post(event);
        }
    }
}
