/*
 * When the nearby genre popup closes, turns that spinner's arrow back down and logs an analytics
 * event. The event name depends on whether the fragment is lazily loaded. Both branches send
 * isfold as 0 and add the selected genre id only when the popup reports that an item was clicked.
 */
package app.discover.listeners;

import android.widget.PopupWindow;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class NearbyGenreDismissListener implements PopupWindow.OnDismissListener {
    public final NearbyListFragment fragment;

    public NearbyGenreDismissListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        NearbyListFragment.setPopupArrowDownFor(fragment, fragment.genreDropIcon, fragment.genreSpinnerText);
        // The selected filter is read before either branch, so the genre adapter needs a valid
        // selected position even when nothing was clicked.
        Filter filter = fragment.genreAdapter.getItem(fragment.genreAdapter.getSelectedPosition());
        // A lazily loaded fragment logs under the feature.nearbylist name; otherwise the
        // nearbylist name is used, with the same arguments.
        if (fragment.isLazyLoad()) {
            HashMap<String, String> args = new HashMap<>(2);
            args.put("isfold", "0");
            if (NearbyListFragment.getGenrePopup(fragment).isItemClicked()) {
                args.put("genre_id", String.valueOf(filter.id));
            }
            AnalyticsTracker.trackEvent("feature.nearbylist.genre.changed", args);
        } else {
            HashMap<String, String> args = new HashMap<>(2);
            args.put("isfold", "0");
            if (NearbyListFragment.getGenrePopup(fragment).isItemClicked()) {
                args.put("genre_id", String.valueOf(filter.id));
            }
            AnalyticsTracker.trackEvent("nearbylist.genre.changed", args);
        }
    }
}
