/*
 * Parses the response's "list" array with FilterHelper.parseAreas, stores the result as the sort
 * filters, and posts an all_genre_changed event.
 */
package app.local;

import com.norbeza.zhoumo.data.Filter;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;

final public class GenreListCallback implements ResponseHandler {
    @Override
    public void handler(ApiRequest apiRequest, ApiResponse response) {
        if (response.hasError())
            return;
        try {
            ArrayList<Filter> results = new ArrayList<>();
            // getJSONArray throws when "list" is missing or is not an array. The stored sort
            // filters then stay unchanged, but the event is still posted.
            results.addAll(FilterHelper.parseAreas(response.jsonObject.getJSONArray("list")));
            FilterHelper.setSortFilters(results);
        } catch (JSONException e) {
            // ignore
        }
        BusEvent event = new BusEvent();
        event.name = "all_genre_changed";
        EventBus.getInstance().post(event);
    }
}
