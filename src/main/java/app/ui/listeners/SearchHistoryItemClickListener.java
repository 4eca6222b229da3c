/*
 * Handles a tap on a search history row. The keyword at that position is first added to
 * SearchHistoryDb and then searched. After that the keyboard is hidden and a search.history.click
 * event is sent with the keyword.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.common.util.AnalyticsTracker;
import app.local.SearchHistoryDb;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

import java.util.HashMap;

public class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;
    public SearchHistoryItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // This reads from the parent list's adapter, so the item there must be a String.
        String keyword = (String)parent.getItemAtPosition(pos);
        SearchHistoryDb.getInstance().addKeyword(keyword);
        activity.doSearch(keyword);
        activity.hideKeyboard();
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("history", keyword);
        AnalyticsTracker.trackEvent("search.history.click", params);

    }
}
