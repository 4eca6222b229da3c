package app.master;

/**
 * Screen side of the master recommendation list; RecommendListPresenter calls it after each page.
 */
public interface RecommendListView {
    void showError(String msg);

    void setLoading(boolean loading);

    /** Shows the empty view when refreshing is true (nothing loaded). */
    void setRefreshing(boolean refreshing);

    void updateFooter(boolean hasNextPage, boolean partial);
}
