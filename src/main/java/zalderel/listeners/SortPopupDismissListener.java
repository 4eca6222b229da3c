/*
 * Runs when the sort popup closes. It hides the fragment's sort background and resets the arrow on
 * both the normal and the pinned sort bars to a down arrow tinted for the current theme. It then
 * logs an analytics event that records the chosen sort key, but only when an item was clicked.
 */
package zalderel.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;

import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;

import java.util.HashMap;

public class SortPopupDismissListener implements PopupWindow.OnDismissListener {

    public final ZaldeRelListFragment fragment;

    public SortPopupDismissListener(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.sortBackground.setVisibility(View.GONE);

        // Only the red theme gets the red arrow; every other theme uses blue.
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            fragment.actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
            fragment.actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
        } else {
            fragment.actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
            fragment.actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
        }

        // Both branches build the same parameters; only the event name differs between lazy-load
        // and regular mode.
        if (fragment.isLazyLoad()) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("isfold", "0");
            // The sort key comes from the position the adapter holds as selected at the moment of
            // dismissal.
            if (fragment.filterPopup.isItemClicked()) {
                Filter selectedSort = fragment.filterAdapter.getItem(fragment.filterAdapter.getSelectedPosition());
                params.put("sort", selectedSort.key);
            }
            AnalyticsTracker.trackEvent("feature.genreactlist.sort.changed", params);
        } else {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("isfold", "0");
            if (fragment.filterPopup.isItemClicked()) {
                Filter selectedSort = fragment.filterAdapter.getItem(fragment.filterAdapter.getSelectedPosition());
                params.put("sort", selectedSort.key);
            }
            AnalyticsTracker.trackEvent("actcategory.activitylist.sort.click", params);
        }
    }
}
