/*
 * Applies a choice from the calendar's sort popup. The clicked position indexes the filter list
 * passed in at construction, that filter's key becomes the list's sort parameter, and the list
 * reloads.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

import java.util.List;

import app.ui.listeners2.SpinnerPopupWindow;

public class CalendarSortItemClickListener implements SpinnerPopupWindow.ItemClickListener {
    public final CalendarFragment fragment;
    /**
     * Raw list whose entries are cast to Filter; pos must be a valid index into it.
     */
    public final List filters;

    public CalendarSortItemClickListener(CalendarFragment fragment, List filters) {
        this.fragment = fragment;
        this.filters = filters;
    }

    @Override
    public void onItemClick(int pos) {
        Filter filter = (Filter) filters.get(pos);
        fragment.listParam.sort = filter.key;
        fragment.actList.refresh();
    }
}
