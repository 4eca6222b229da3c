/*
 * Stores a loaded area filter list in FilterHelper and posts a filter_refreshed event. When
 * loading fails, or the list is incomplete, it clears FilterHelper.initialized instead.
 */
package app.local;

import com.norbeza.zhoumo.data.Filter;

import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.FilterApi;

import java.util.ArrayList;

final public class FilterRefreshCallback implements FilterApi.FilterListCallback {
    @Override
    public void onLoaded(int totalCount, ArrayList<Filter> filters) {
        if (filters == null)
            return;

        // A count mismatch throws the list away but still posts the event. Example: totalCount 20
        // with 15 filters.
        if (totalCount != filters.size()) {
            FilterHelper.initialized = false;
        } else {
            FilterHelper.setAreaFilters(filters);
        }
        // Fire event
        EventBus.getInstance().post(new BusEvent("filter_refreshed"));
    }

    @Override
    public void onError(String error, String errorDetailCode) {
        FilterHelper.initialized = false;
    }
}
