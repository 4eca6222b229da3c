/*
 * Serves search-history strings to an ArrayAdapter whose filter ignores the typed constraint:
 * performFiltering always reports the whole items list and publishResults only refreshes the view.
 * So every history entry stays visible whatever is typed.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norbeza.zhoumo.R;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    private Filter filter;
    List<String> items;

    public SearchHistoryAdapter(Context context, List<String> items){
        super(context, R.layout.search_history_item, items);
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and the same instance is reused afterwards.
        if(filter == null)
            filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    results.values = items;
                    results.count = items.size();
                    return  results;
                }
            };
        return filter;
    }
}
