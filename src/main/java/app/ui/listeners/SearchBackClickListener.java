/*
 * Click listener that sends a tap on the search screen's back control to onBackPressed, so it
 * behaves like the system back key.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class SearchBackClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
