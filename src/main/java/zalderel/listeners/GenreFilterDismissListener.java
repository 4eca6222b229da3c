/*
 * Runs when the genre popup closes. It hides the fragment's sort background and turns the
 * action-bar title arrow back to point down. It then logs a genre-change analytics event, which
 * records the chosen genre id only when an item was clicked.
 */
package zalderel.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.adapter.TextAdapter;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class GenreFilterDismissListener implements PopupWindow.OnDismissListener {

    public final ZaldeRelListFragment fragment;
    public final TextAdapter adapter;

    public GenreFilterDismissListener(ZaldeRelListFragment fragment, TextAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        fragment.sortBackground.setVisibility(View.GONE);
        // The title arrow is reset only when the host activity is a BaseActionBarActivity; other
        // hosts keep their title drawables.
        if (fragment.getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) fragment.getActivity()).setTitleDrawables(0, 0, R.drawable.arrow_black_down, 0);
        }

        HashMap<String, String> params = new HashMap<>(2);
        params.put("isfold", "0");
        // When a click is reported, the adapter's selected position picks the genre; a null item
        // is logged with an empty genre_id.
        if (fragment.sortPopup.isItemClicked()) {
            Filter selectedGenre = (Filter) adapter.getItem(adapter.getSelectedPosition());
            params.put("genre_id", selectedGenre != null ? String.valueOf(selectedGenre.id) : "");
        }
        AnalyticsTracker.trackEvent("genreactlist.genre.changed", params);
    }
}
