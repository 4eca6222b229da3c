/*
 * Message screen presenter that marks messages read through MessageApi and reports back to the
 * view through LoadCallback.
 */
package app.message;

import app.order.api.MessageApi;
import app.order.api.MessageApiImpl;

public class MessagePresenterImpl implements MessagePresenter {


    /**
     * Set only by beginRefreshing and cleared only by setRefreshing(false).
     */
    public boolean refreshing = false;
    public MessageView view;
    public MessageApi loader;

    public MessagePresenterImpl(MessageView view) {
        this.view = view;
        loader = new MessageApiImpl();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Only a true-to-false change hides progress, so a repeated setRefreshing(false) does
        // nothing. setRefreshing(true) never sets the flag.
        if (refresh == false && refreshing == true) {
            refreshing = false;
            view.hideProgress();
        }
    }

    @Override
    public void beginRefreshing() {
        refreshing = true;
    }


    @Override
    public void loadData() {
        loader.markMessagesRead(new LoadCallback(this));
    }

}
