/*
 * Handles a tap on a row of the search field's drop-down. The row's string is read from the
 * field's own adapter, then searched, the keyboard is hidden, and a search.history.click analytics
 * event is sent with the string under the history key. It does not call SearchHistoryDb itself.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import app.common.util.AnalyticsTracker;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

import java.util.HashMap;

public class SearchHistoryAdapterClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;
    public SearchHistoryAdapterClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoCompleteTextView searchInput = activity.searchInput;
        // The cast requires the adapter's items to be Strings, and any other type throws
        // ClassCastException.
        String hint = (String) searchInput.getAdapter().getItem(position);

        activity.doSearch(hint);
        activity.hideKeyboard();

        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("history", hint);
        AnalyticsTracker.trackEvent("search.history.click", params);
    }
}
