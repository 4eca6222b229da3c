/*
 * Click listener that empties the search field of SearchActivity by setting its text to null,
 * which TextView treats as an empty string.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class ClearSearchClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public ClearSearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText(null);
    }
}
