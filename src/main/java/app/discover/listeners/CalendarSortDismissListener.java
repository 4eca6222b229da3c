/*
 * When the calendar sort popup closes, hides sortBackground and logs an analytics event with
 * isfold set to 0. The selected sort key is added only when the popup reports that an item was
 * clicked.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

import app.adapter.TextAdapter;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class CalendarSortDismissListener implements PopupWindow.OnDismissListener {
    public final CalendarFragment fragment;
    /**
     * Adapter whose selected position supplies the Filter whose key is logged.
     */
    public final TextAdapter adapter;

    public CalendarSortDismissListener(CalendarFragment fragment, TextAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        fragment.sortBackground.setVisibility(View.GONE);
        HashMap<String, String> args = new HashMap<>(2);
        args.put("isfold", "0");
        // Closing without a pick logs only isfold, so the event tells a dismissed popup apart from
        // a chosen sort.
        if (CalendarFragment.getSortPopup(fragment).isItemClicked()) {
            Filter filter = (Filter) adapter.getItem(adapter.getSelectedPosition());
            args.put("sort", filter.key);
        }
        AnalyticsTracker.trackEvent("calendar.activitylist.sort.click", args);
    }
}
