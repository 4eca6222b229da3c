/*
 * Receives presenter results: a page of items to show, later pages to append, or an error message.
 */
package zalderel.listeners;

import com.norbeza.zhoumo.data.WeekItem;

import java.util.List;

public interface GenreListView {

    void showWeekItems(List<? extends WeekItem> list);

    void appendWeekItems(List<? extends WeekItem> list, boolean isLast);

    void showError(String errorMessage);
}
