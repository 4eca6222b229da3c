/*
 * Handles a genre pick in the calendar's spinner popup. It logs an analytics event, stores the
 * chosen filter's id as the list's genre_id, updates the label and arrow, then reloads the list.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

import app.common.util.AnalyticsTracker;
import app.ui.listeners2.SpinnerPopupWindow;

public class CalendarGenreItemClickListener implements SpinnerPopupWindow.ItemClickListener {
    public final CalendarFragment fragment;

    public CalendarGenreItemClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int pos) {
        AnalyticsTracker.trackEvent("calendar.genre.changed", null);

        // pos indexes the fragment's filter list, so it must be in range, and each entry must be a
        // Filter for the cast.
        Filter filter = (Filter) CalendarFragment.getFilters(fragment).get(pos);
        fragment.listParam.genre_id = String.valueOf(filter.id);
        fragment.spinnerText.setText(filter.toString());
        fragment.dropIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.point_down));
        fragment.spinnerText.setTextColor(fragment.getResources().getColor(R.color.main_tips2));
        // The refresh comes last, so the reload sees the genre_id written above.
        fragment.actList.refresh();
    }
}
