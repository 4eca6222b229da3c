/*
 * Handles taps on a subgenre row when the tapped row differs from the current selection. It stores
 * the subgenre id in the fragment's list parameters, using an empty string for the all entry, and
 * moves the selection. It then logs an analytics event whose name depends on lazy-load mode, hands
 * the parameters to the presenter and refreshes the list.
 */
package zalderel.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class GenreSubgenreItemClickListener implements AdapterView.OnItemClickListener {

    public final ZaldeRelListFragment fragment;

    public GenreSubgenreItemClickListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // INVALID_POSITION is -1, which cannot be used as an index into the adapter.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }

        String tagId = String.valueOf(((Filter) fragment.childGenreAdapter.getItem(position)).id);
        // Tapping the row that is already selected does nothing, so no duplicate event or reload
        // happens.
        if (fragment.childGenreAdapter.getSelectedPosition() != position) {
            // The all entry clears the subgenre and always selects row 0; for example, tapping it
            // at position 3 still highlights position 0.
            if (tagId.equals(String.valueOf(fragment.allFilter.id))) {
                fragment.listParam.subgenre_id = "";
                fragment.childGenreAdapter.setSelectedPosition(0);
            } else {
                fragment.listParam.subgenre_id = tagId;
                fragment.childGenreAdapter.setSelectedPosition(position);
            }
            if (fragment.isLazyLoad()) {
                HashMap<String, String> params = new HashMap<>(1);
                params.put("subgenre_id", fragment.listParam.subgenre_id);
                AnalyticsTracker.trackEvent("feature.genreactlist.subgenre.click", params);
            } else {
                HashMap<String, String> params = new HashMap<>(1);
                params.put("subgenre_id", fragment.listParam.subgenre_id);
                AnalyticsTracker.trackEvent("genreactlist.subgenre.click", params);
            }
            // The presenter receives the updated parameters before the list view, if present, is
            // refreshed.
            ZaldeRelListFragment.getPresenter(fragment).setListParam(fragment.listParam);

            if (fragment.listView != null) {
                fragment.listView.refresh();
            }
        }
    }

}
