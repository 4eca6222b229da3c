/*
 * Applies a genre chosen in the spinner popup. It takes the Filter at the clicked position from
 * the shared item list, shows its name as the activity title, marks that row selected in the
 * adapter and passes the genre id to the fragment.
 */
package zalderel.listeners;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.ui.listeners2.SpinnerPopupWindow;
import app.adapter.TextAdapter;

import java.util.List;

public class GenreFilterItemClickListener implements SpinnerPopupWindow.ItemClickListener {

    public final ZaldeRelListFragment fragment;
    public final List items;
    public final TextAdapter adapter;

    public GenreFilterItemClickListener(ZaldeRelListFragment fragment, List items, TextAdapter adapter) {
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int position) {
        Filter filter = (Filter) this.items.get(position);
        // If the host is not a BaseActionBarActivity or the item is null, nothing changes, not
        // even the selection.
        if (fragment.getActivity() instanceof BaseActionBarActivity && filter != null) {
            fragment.getActivity().setTitle(filter.name);
            adapter.setSelectedPosition(position);

            fragment.selectGenre(String.valueOf(filter.id));
        }
    }
}
