/*
 * Array adapter over a list of history strings using the search history row layout. Its filter is
 * a SearchFilter built on first request and reused afterwards, and getItems returns the same list
 * the adapter was given.
 */
package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norbeza.zhoumo.R;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    private List<String> items;

    private Filter filter;

    public SearchHistoryAdapter(Context context, List<String> items) {
        super(context, R.layout.search_history_item, items);
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    @android.support.annotation.NonNull
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter(this);
        }
        return filter;
    }

}
