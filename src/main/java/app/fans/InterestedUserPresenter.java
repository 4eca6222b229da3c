package app.fans;

public interface InterestedUserPresenter {

    /**
     * Starts the list over: the next page loaded is the first.
     */
    void refresh();

    /**
     * Loads the page after the users loaded so far.
     */
    void loadMore();
}
