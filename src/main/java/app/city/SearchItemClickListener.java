/*
 * Forwards a tap on a search result row to SearchCityActivity.onCityClicked. Only the row position
 * is passed, and the view and id arguments are not used.
 */
package app.city;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.city.SearchCityActivity;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchCityActivity activity;

    public SearchItemClickListener(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onCityClicked(position);
    }
}
