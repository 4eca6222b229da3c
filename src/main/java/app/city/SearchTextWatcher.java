/*
 * Re-filters the city search on each text change by passing the current text to
 * SearchCityActivity.filterCities. The before and after callbacks do nothing.
 */
package app.city;

import android.text.Editable;
import android.text.TextWatcher;

import com.norbeza.zhoumo.city.SearchCityActivity;

public class SearchTextWatcher implements TextWatcher {
    public final SearchCityActivity activity;

    public SearchTextWatcher(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole current text, not only the changed range.
        activity.filterCities(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
