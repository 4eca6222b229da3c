/*
 * Applies a genre picked in the nearby list's spinner popup. The chosen Filter's id becomes the
 * list query's genre_id, the spinner label and the selected row are updated, and the list reloads.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.ui.listeners2.SpinnerPopupWindow;

public class FilterSelectListener implements SpinnerPopupWindow.ItemClickListener {

    public final NearbyListFragment fragment;

    public FilterSelectListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes genreFilters, so the popup's rows must be in the same order.
        Filter filter = fragment.genreFilters.get(position);
        NearbyListFragment.getListParam(fragment).genre_id = String.valueOf(filter.id);
        fragment.genreSpinnerText.setText(filter.toString());
        // Puts the genre spinner's arrow back into its down state.
        NearbyListFragment.setPopupArrowDownFor(fragment, fragment.genreDropIcon, fragment.genreSpinnerText);
        fragment.genreAdapter.setSelectedPosition(position);
        // Refresh runs last, so the reload uses the new genre_id.
        fragment.listView.refresh();
    }
}
