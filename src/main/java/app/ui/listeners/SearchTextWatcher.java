/*
 * Keeps the clear button and the suggestion drop-down in step with the search text after each
 * edit. Non-empty text shows the clear button and opens the drop-down. Empty text hides the button
 * and closes the drop-down. Nothing happens once the activity is finishing.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.SearchActivity;

public class SearchTextWatcher implements TextWatcher {
    public final SearchActivity activity;
    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.isFinishing()) {
            return;
        }

        if (s.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);

            // The drop-down is only opened or closed while the field is attached to a window,
            // because a popup needs a window token to show.
            if (activity.searchInput != null && activity.searchInput.getWindowToken() != null) {
                activity.searchInput.showDropDown();
            }
        } else {
            activity.clearButton.setVisibility(View.GONE);


            if (activity.searchInput != null && activity.searchInput.getWindowToken() != null) {
                activity.searchInput.dismissDropDown();
            }

        }

    }
}
