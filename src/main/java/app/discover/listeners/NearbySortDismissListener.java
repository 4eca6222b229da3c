/*
 * When the nearby sort popup closes, hides sortBackground and logs an analytics event with isfold
 * set to 0. The chosen sort key is added only when the popup reports that an item was clicked.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class NearbySortDismissListener implements PopupWindow.OnDismissListener {
    public final NearbyListFragment fragment;

    public NearbySortDismissListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.sortBackground.setVisibility(View.GONE);
        HashMap<String, String> args = new HashMap<>(2);
        args.put("isfold", "0");
        if (NearbyListFragment.getSortPopup(fragment).isItemClicked()) {
            // The Filter comes from the fragment's sort adapter at its selected position, and it
            // is read only after a click is reported.
            Filter filter = (Filter) NearbyListFragment.getSortAdapter(fragment).getItem(NearbyListFragment.getSortAdapter(fragment).getSelectedPosition());
            args.put("sort", filter.key);
        }
        AnalyticsTracker.trackEvent("nearby.activitylist.sort.click", args);
    }
}
