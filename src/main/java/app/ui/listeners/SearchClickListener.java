package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class SearchClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    public SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * A click only calls the activity's clearSearchHistory; the clicked view is unused.
     */
    @Override
    public void onClick(View v) {
        activity.clearSearchHistory();
    }
}
