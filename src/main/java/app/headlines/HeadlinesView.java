/*
 * Display operations that the headlines presenter and callback drive: loading and refresh state,
 * the load-more control, errors and the headline list.
 */
package app.headlines;

import com.norbeza.zhoumo.data.HeadLinesItem;

import java.util.ArrayList;

public interface HeadlinesView {
    void setLoading(boolean loading);
    void setRefreshing(boolean refreshing);
    void setLoadMoreVisible(boolean show, boolean enabled);
    void showError(String error);
    void showHeadlines(ArrayList<HeadLinesItem> items);
}
